import javax.microedition.lcdui.Image;

public final class GameScreen {
	private Image image;
	private static int frameCount2;
	private static int entityCapacity;
	private static int stateTimer = 0;
	private static int stateStep = 0;
	private static int[] activeList;
	private static short[] layerData;
	private static boolean paused;
	private static boolean boostActive;
	private static short[] mapData;
	private static short[] tileData;
	private static short[] frameData;
	private static short[] animData;
	private static short[] spawnData;
	private static short[] pathData;
	private static short[] eventData;
	public static int gameState;
	public static short x = 0;
	public static short y = 0;
	public static short z = 0;
	private static int[] pointBuf = new int[2];
	private static boolean initialized = false;
	private static String message;
	private static int levelIndex;
	private static int levelWidth;
	private static int levelHeight;
	private static ActorState currentState;
	private static boolean scrollLeft;
	private static boolean scrollRight;
	private static boolean scrollUp;
	private static boolean scrollDown;
	private static int levelScore;
	private static int levelStatus;
	private static int introCounter;
	private static int platformsNeeded;
	private static int enemyCount;
	private static int bonusCount;
	private static boolean uiReady;
	private static int viewLeft;
	private static int viewTop;
	private static int viewRight;
	private static int viewBottom;
	private static int cursorX;
	private static int cursorY;
	private static int scrollX;
	private static int scrollY;
	private static boolean assetsLoaded;
	public static byte gameMode;
	private static boolean hasSpawns;
	public static short[] sharedData;
	public static int slotOffsetX;
	public static int slotOffsetY;
	private static byte[] slotInUse;
	private static ActorState[] actorStates;
	public static int screenWidth;
	private static int angleScale;
	private static int[] posSelf;
	private static int[] posTarget;
	private static int[] posOther;
	private static int[] deltaPos;
	private static int[] rangeBuf;
	private static int[] distBuf;
	private static int[] boundsBuf;
	private static int diagLimit;
	private static int fastStep;
	private static int slowStep;
	private static int[] offsetBuf;
	private static int[] tmpBuf;
	private static int[] selfPos;
	private static int[] otherPos;

	private static void updateUnit(Entity lo, int target, int delta) {
		int selfIdx = lo.getId();
		int timer = getTimer2(target);
		int newValue;
		if (timer > Entity.keyCode[target + 3] - 1) {
			newValue = Entity.keyCode[target + 9] + delta;
			if (newValue > Entity.keyCode[target + 2]) {
				newValue = 0;
				setTimer2(target, 0);
				applyToSlot(selfIdx, 217);
			}

			Entity.keyCode[target + 9] = newValue;
		} else if (Entity.keyCode[target + 11] == 1) {
			newValue = Entity.keyCode[target + 8] + delta;
			int linkIdx;
			if (newValue > Entity.keyCode[target + 1] && (linkIdx = lo.findLink(8)) != -1) {
				int targetRef = Entity.keyCode[linkIdx + 5];
				int targetHeading = getHeading(linkIdx);
				boolean useAlt = timer % 2 == 0;
				int heading = targetHeading;
				int targetEntity = targetRef;
				int slotIdx = target;
				Entity mover = lo;
				if (targetEntity != -1) {
					posSelf[0] = ((Actor) mover).posX;
					posSelf[1] = ((Actor) mover).posY;
					int linkSlot = mover.findSlotOfType(39);
					if (linkSlot != -1 && updateSlot(Entity.keyCode[linkSlot + 5])) {
						posSelf[0] += slotOffsetX << 10;
						posSelf[1] += slotOffsetY << 10;
					}

					int attachIdx = mover.findLink(11);
					if (attachIdx != -1) {
						mover = Entity.getEntity(Entity.keyCode[attachIdx + 5]);
					}

					Entity targetObj = Entity.getEntity(targetEntity);
					posTarget[0] = ((Actor) targetObj).posX;
					posTarget[1] = ((Actor) targetObj).posY;
					int bestId = -1;
					int kind = Entity.keyCode[slotIdx + 5];
					boolean sameKind = false;
					int exclude = -1;
					int mover23 = mover.findLink(23);
					int targetLink23 = targetObj.findLink(23);
					int altLink;
					if (Entity.keyCode[slotIdx + 7] != 0) {
						if (mover23 != -1) {
							exclude = Entity.keyCode[mover23 + 3];
						}

						if (targetLink23 != -1 && Entity.keyCode[targetLink23 + 1] == 1) {
							sameKind = kind == 79;
							if (exclude == Entity.keyCode[targetLink23 + 3]) {
								exclude = -1;
							}
						}

						int excludeIdx = exclude;
						int typeA = sameKind ? 94 : 98;
						Entity moverObj = mover;
						exclude = mover.getId();
						bestId = -1;
						int skipA = -1;
						int skipB = -1;
						int bestDist = 1024;
						int cand = moverObj.findLink(6);
						if (cand != -1) {
							skipA = Entity.keyCode[cand + 2];
						}

						cand = moverObj.findLink(11);
						if (cand != -1) {
							skipB = Entity.keyCode[cand + 5];
						}

						for (int idx = 0; idx < frameCount2; ++idx) {
							Entity candEnt;
							if ((candEnt = Entity.getEntity(getOwner(idx))).isAlive() && candEnt.entityId != exclude && candEnt.entityId != skipA && candEnt.entityId != skipB && candEnt.entityId != excludeIdx) {
								int candType;
								int rectLink;
								int rectSlot;
								if ((candType = candEnt.getType()) != -1 && candType != 23 && matchesType(candEnt.getType(), typeA) && (rectLink = candEnt.findLink(10)) != -1 && matchesType(candType, 21) && (rectSlot = getLink(rectLink)) != -1) {
									posOther[0] = ((Actor) candEnt).posX;
									posOther[1] = ((Actor) candEnt).posY;
									fillSlotRect(rectSlot, boundsBuf);
									// widen the bounds by the rectangle of the candidate's ready owner
									int ownerLink = candEnt.findLink(6);
									int ownerSlot;
									if (ownerLink != -1 && Entity.keyCode[ownerLink + 2] != -1 && Entity.getEntity(Entity.keyCode[ownerLink + 2]).isReady() && (ownerSlot = Entity.getEntity(Entity.keyCode[ownerLink + 2]).findSlotOfType(39)) != -1) {
										int[] ownerRect = getSlotRect(Entity.keyCode[ownerSlot + 5]);
										boundsBuf[0] = Math.min(boundsBuf[0], ownerRect[0]);
										boundsBuf[1] = Math.min(boundsBuf[1], ownerRect[1]);
										boundsBuf[2] = Math.max(boundsBuf[2], ownerRect[2]);
										boundsBuf[3] = Math.max(boundsBuf[3], ownerRect[3]);
									}

									int dist;
									if ((dist = sweepDistance(posSelf, posTarget, posOther, boundsBuf, distBuf)) <= bestDist) {
										bestId = candEnt.entityId;
										bestDist = dist;
									}
								}
							}
						}

						distBuf[0] = bestDist;
						if (bestId == -1) {
							bestId = targetEntity;
						}
					} else {
						int altRef = -1;
						if (targetLink23 != -1) {
							altRef = Entity.keyCode[targetLink23 + 3];
						}

						if (altRef != -1 && Entity.keyCode[targetLink23 + 1] == 1) {
							Entity altObj = Entity.getEntity(altRef);
							int altLink2;
							if ((altLink2 = altObj.findLink(10)) != -1) {
								int altSlot;
								if ((altSlot = getLink(altLink2)) != -1) {
									distBuf[0] = 1024;
									posOther[0] = ((Actor) altObj).posX;
									posOther[1] = ((Actor) altObj).posY;
									fillSlotRect(altSlot, boundsBuf);
									int dist;
									if ((dist = sweepDistance(posSelf, posTarget, posOther, boundsBuf, distBuf)) <= distBuf[0]) {
										bestId = altObj.entityId;
										distBuf[0] = dist;
									}
								}
							}
						}

						if (bestId == -1) {
							bestId = targetEntity;
						}
					}

					if (bestId != -1) {
						deltaPos[0] = posSelf[0] - posTarget[0];
						deltaPos[1] = posSelf[1] - posTarget[1];
						Entity bestObj = Entity.getEntity(bestId);
						if (Entity.keyCode[slotIdx + 6] == 1 && useAlt && mover.isLocked()) {
							if (bestId != targetEntity) {
								posTarget[0] = posSelf[0] + ((posTarget[0] - posSelf[0]) * distBuf[0] >> 10);
								posTarget[1] = posSelf[1] + ((posTarget[1] - posSelf[1]) * distBuf[0] >> 10);
							}

							Entity spawned;
							(spawned = Entity.createEntity(kind, posSelf[0], posSelf[1], ((Actor) mover).dir, (byte) 0)).setActive(true);
							acquireSlot(spawned);
							if ((altLink = spawned.findLink(22)) != -1) {
								rangeBuf[0] = 0;
								rangeBuf[1] = 1024;
								if (deltaPos[0] > 0) {
									angleBetween(deltaPos, rangeBuf);
								} else {
									angleBetween(deltaPos, rangeBuf);
								}

								initTrack(altLink, spawned, posTarget[0], posTarget[1]);
							}

							if ((altLink = spawned.findLink(15)) != -1) {
								updateAttachment(spawned, altLink, heading);
							}
						}

						if ((altLink = bestObj.findLink(19)) != -1) {
							int amount = Entity.keyCode[slotIdx + 4];
							if (mover.getType() == 23 && boostActive) {
								amount <<= 2;
							}

							if (kind != 79) {
								int applyFlag;
								if (kind != 178) {
									applyFlag = 1;
								} else {
									applyFlag = 0;
								}

								linkPair(bestObj, altLink, amount, applyFlag);
							} else {
								linkPair(bestObj, altLink, amount, 0);
							}
						}

						kind = deltaPos[0] > 0 ? 221 : 219;
						applyToSlot(bestObj.getId(), kind);
					}
				}

				newValue = 0;
				++timer;
				setTimer2(slotIdx, timer);
			}

			Entity.keyCode[target + 8] = newValue;
			if (timer > Entity.keyCode[target + 3] - 1) {
				applyToSlot(selfIdx, 216);
			}
		}
	}

	private static int getTimer2(int offset) {
		return Entity.keyCode[offset + 10];
	}

	private static void setTimer2(int offset, int value) {
		Entity.keyCode[offset + 10] = value;
	}

	private static void setMode3(int offset, int value) {
		Entity.keyCode[offset + 11] = value;
	}

	private static void resetIfNegative(int offset) {
		if (Entity.keyCode[offset + 1] < 0) {
			setCounter(offset, randomBetween(0, -Entity.keyCode[offset + 1]));
		}

	}

	private static void stepCounter(Entity lo, int offset, int step) {
		if (Entity.keyCode[offset + 1] > 0) {
			if (Entity.keyCode[offset + 5] == -1) {
				int count;
				Entity.keyCode[offset + 5] = count = Entity.keyCode[offset + 1];
			}

			int count = Entity.keyCode[offset + 1];
			short carry = (short) ((short) Entity.keyCode[offset + 6] + step);
			while (carry >= 1000) {
				carry -= 1000;
				--count;
			}

			Entity.keyCode[offset + 6] = carry;
			setCounter(offset, count);
			if (count <= 0) {
				applyToSlot(lo.getId(), Entity.keyCode[offset + 2] + 125);
				int remaining;
				Entity.keyCode[offset + 4] = remaining = Entity.keyCode[offset + 4] - 1;
				if (remaining > 0) {
					setCounter(offset, Entity.keyCode[offset + 5]);
				} else if (Entity.keyCode[offset + 3] == 1) {
					lo.setAction(18);
				}

			}
		}
	}

	private static void setCounter(int offset, int value) {
		Entity.keyCode[offset + 1] = value;
	}

	private static void triggerIdle(Entity lo) {
		lo.triggerEvent(37);
	}

	private static void setBase(int offset, int value) {
		Entity.keyCode[offset + 2] = value;
	}

	private static void assignTarget(Entity lo, int offset, int target, boolean force) {
		int targetId;
		if ((targetId = lo.pendingTarget) != -1) {
			target = targetId;
		}

		if (target != Entity.keyCode[offset + 1] || force) {
			int linkSlot;
			if ((linkSlot = lo.findSlotOfType(39)) != -1) {
				boolean changed = true;
				int slotIdx;
				if (Entity.keyCode[linkSlot + 4] == 1) {
					int tileX = Entity.keyCode[linkSlot + 1];
					int tileY = Entity.keyCode[linkSlot + 2];
					targetId = target;
					ActorState state;
					// reuse a state whose tile and frame already match
					int i = 0;
					while (true) {
						if (i >= 448) {
							targetId = -1;
							break;
						}

						if ((state = actorStates[i + 1 - 1]).kind == tileX && state.x == tileY && state.y == targetId) {
							slotInUse[i] = 1;
							targetId = i + 1;
							break;
						}

						++i;
					}

					if (targetId == -1) {
						slotIdx = allocateSlot();
					} else {
						changed = false;
						slotIdx = targetId;
					}

					setSlotIndex(linkSlot, slotIdx);
					setSlotPosition(slotIdx, tileX, tileY);
				} else {
					slotIdx = Entity.keyCode[linkSlot + 5];
				}

				if (changed | force) {
					setSlotFrame(slotIdx, target, Entity.keyCode[offset + 4], Entity.keyCode[offset + 2] == 1);
					if (Entity.keyCode[offset + 5] == 1) {
						placeSlot(slotIdx, ((Actor) lo).posX >> 10, ((Actor) lo).posY >> 10);
						lo.extent = (short) Math.max(Math.abs(getSlotX(slotIdx)), Math.abs(getSlotWidth(slotIdx)));
						((Actor) lo).size = (short) Math.max(Math.abs(getSlotY(slotIdx)), Math.abs(getSlotHeight(slotIdx)));
						Entity.keyCode[offset + 1] = target;
					}
				}
			}
		}
	}

	private static void forceAssignTarget(Entity lo, int offset) {
		assignTarget(lo, offset, Entity.keyCode[offset + 1], true);
	}

	private static void engageTarget(Entity lo, int offset) {
		int slotIdx = -1;
		int linkSlot;
		if ((linkSlot = lo.findSlotOfType(39)) != -1) {
			slotIdx = Entity.keyCode[linkSlot + 5];
		}

		int actorIdx;
		if ((actorIdx = slotIdx) != -1) {
			if (isSlotReady(actorIdx)) {
				return;
			}

			if (Entity.keyCode[linkSlot + 4] != 1 || !actorStates[actorIdx - 1].busy) {
				setSlotMode(actorIdx, offset);
				if (isSlotReady(actorIdx)) {
					applyToSlot(lo.getId(), 127);
				}

				if (!lo.isLocked() && Entity.keyCode[linkSlot + 3] == 1) {
					ActorState state;
					(state = actorStates[actorIdx - 1]).moveBy((((Actor) lo).posX >> 10) - x, (((Actor) lo).posY >> 10) - y);
					state.update();
				}
			}
		}

	}

	private static void setLimit(int offset, int value) {
		Entity.keyCode[offset + 2] = value;
	}

	private static void setPhase3(int offset, int value) {
		Entity.keyCode[offset + 4] = value;
	}

	private static void initSpeeds(int offset) {
		diagLimit = angleScale << 1;
		fastStep = angleScale;
		slowStep = angleScale / 6;
		setPosX(offset, 0);
		setPosY(offset, 0);
		setDirX(offset, 0);
		setDirY(offset, -1);
	}

	private static void moveTowardTarget(Entity lo, int offset, int speed) {
		int startX = Entity.keyCode[offset + 1];
		int startY = Entity.keyCode[offset + 2];
		int dirX = Entity.keyCode[offset + 3];
		int dirY = Entity.keyCode[offset + 4];
		int fastDist = fastStep * speed / 32;
		int slowDist = slowStep * speed / 32;
		int dist = dirY < 0 ? fastDist : slowDist;
		int newX = startX + dirX * dist;
		int newY = startY + dirY * dist;
		((Actor) lo).posX += newX - startX << 10;
		((Actor) lo).posY += newY - startY << 10;
		if (newY * dirY >= diagLimit && dist == fastDist) {
			setDirX(offset, -dirX);
			setDirY(offset, -dirY);
		}

		if (newY * dirY >= 0 && dist == slowDist) {
			applyToSlot(lo.getId(), 230);
			lo.setAction(28);
		}

		setPosX(offset, newX);
		setPosY(offset, newY);
	}

	private static void setPosX(int offset, int value) {
		Entity.keyCode[offset + 1] = value;
	}

	private static void setPosY(int offset, int value) {
		Entity.keyCode[offset + 2] = value;
	}

	private static void setDirX(int offset, int value) {
		Entity.keyCode[offset + 3] = value;
	}

	private static void setDirY(int offset, int value) {
		Entity.keyCode[offset + 4] = value;
	}

	private static void clearTicks(int offset) {
		setTicks(offset, 0);
	}

	private static void scanNearby(Entity lo, int offset, int step) {
		int ticks;
		if ((ticks = Entity.keyCode[offset + 3] + step) > 1500) {
			int lx = ((Actor) lo).posX;
			int ly = ((Actor) lo).posY;
			int px = lx;
			int radius = Entity.keyCode[offset + 1] * screenWidth;
			int idx = 0;

			while (idx < Entity.entityTotal) {
				Entity other;
				if ((other = Entity.getEntity(idx)).typeIndex != -1 && matchesType(other.typeIndex, Entity.keyCode[offset + 2]) && !other.isLocked()) {
					int[] delta;
					(delta = new int[2])[0] = Math.abs((px >> 10) - (((Actor) other).posX >> 10));
					delta[1] = Math.abs((ly >> 10) - (((Actor) other).posY >> 10));
					if (vectorLength(delta) <= radius) {
						acquireSlot(other);
						applyEffect(slotForObject(idx), 246);
					}
				}

				++idx;
			}

			ticks = 0;
		}

		setTicks(offset, ticks);
	}

	private static void setTicks(int offset, int value) {
		Entity.keyCode[offset + 3] = value;
	}

	private static int pickRandomUnit(Entity lo, boolean who, int minRange, int maxRange, int targetType) {
		int[] ids = new int[]{137, 138, 139, 140};
		int minDist = minRange << 10;
		int maxDist = maxRange << 10;
		int selfIdx = lo.getId();
		int bestId = -1;
		selfPos[0] = ((Actor) lo).posX;
		selfPos[1] = ((Actor) lo).posY;
		int count = 0;

		int idx;
		Entity cand;
		int candType;
		for (idx = 0; idx < frameCount2; ++idx) {
			cand = Entity.getEntity(getOwner(idx));
			candType = cand.getType();
			if (cand.entityId != selfIdx && !cand.isHidden() && cand.isFlagged() == who && matchesType(candType, ids[targetType])) {
				otherPos[0] = ((Actor) cand).posX;
				otherPos[1] = ((Actor) cand).posY;
				offsetBuf[0] = Math.abs(otherPos[0] - ((Actor) lo).posX);
				offsetBuf[1] = Math.abs(otherPos[1] - ((Actor) lo).posY);
				int dist;
				if (offsetBuf[0] < maxDist && offsetBuf[1] < maxDist && (dist = vectorLength(offsetBuf)) > minDist && dist <= maxDist && applyBlocks(selfPos, otherPos, tmpBuf) == 0) {
					++count;
				}
			}
		}

		if (count > 0) {
			if (count == 1) {
				--count;
			} else {
				count = randomBetween(0, count);
			}

			int seen = 0;

			for (idx = 0; idx < frameCount2 && seen <= count; ++idx) {
				cand = Entity.getEntity(getOwner(idx));
				candType = cand.getType();
				if (cand.entityId != selfIdx && !cand.isHidden() && cand.isFlagged() == who && matchesType(candType, ids[targetType])) {
					otherPos[0] = ((Actor) cand).posX;
					otherPos[1] = ((Actor) cand).posY;
					offsetBuf[0] = Math.abs(otherPos[0] - ((Actor) lo).posX);
					offsetBuf[1] = Math.abs(otherPos[1] - ((Actor) lo).posY);
					if (offsetBuf[0] < maxDist && offsetBuf[1] < maxDist) {
						int dist;
						if ((dist = vectorLength(offsetBuf)) > minDist && dist <= maxDist && applyBlocks(selfPos, otherPos, tmpBuf) == 0) {
							if (seen == count) {
								bestId = cand.entityId;
							}

							++seen;
						}
					}
				}
			}
		}

		return bestId;
	}

	private static int findClosestUnitStrict(Entity selfObj, boolean allowUnreachable, int primaryType, int fallbackType, int checkLine, boolean matchFlag) {
		if (!selfObj.isEnabled()) {
			return -1;
		} else {
			int selfIdx = selfObj.getId();
			int bestId = -1;
			int bestDist = Integer.MAX_VALUE;
			selfPos[0] = ((Actor) selfObj).posX;
			selfPos[1] = ((Actor) selfObj).posY;
			boolean foundPrimary = primaryType == fallbackType || fallbackType == -1;

			for (int idx = 0; idx < frameCount2; ++idx) {
				Entity cand;
				int candType = (cand = Entity.getEntity(getOwner(idx))).getType();
				if (cand.entityId != selfIdx && !cand.isHidden() && cand.isFlagged() == allowUnreachable) {
					int matchKind = 0;
					if (matchesTypeFiltered(candType, primaryType, matchFlag)) {
						matchKind = 1;
					} else if (!foundPrimary && matchesTypeFiltered(candType, fallbackType, matchFlag)) {
						matchKind = 2;
					}

					if (matchKind > 0 && cand.isLocked()) {
						// the first primary match discards any fallback found so far
						if (!foundPrimary && matchKind == 1) {
							bestDist = Integer.MAX_VALUE;
							foundPrimary = true;
						}

						otherPos[0] = ((Actor) cand).posX;
						otherPos[1] = ((Actor) cand).posY;
						offsetBuf[0] = otherPos[0] - ((Actor) selfObj).posX;
						offsetBuf[1] = otherPos[1] - ((Actor) selfObj).posY;
						int dist;
						if ((dist = vectorLength(offsetBuf)) >= 0 && dist < bestDist && (checkLine == 0 || applyBlocks(selfPos, otherPos, tmpBuf) == 0)) {
							bestId = cand.entityId;
							bestDist = dist;
						}
					}
				}
			}

			return bestId;
		}
	}

	private static int findClosestUnit(Entity selfObj, boolean allowUnreachable, int primaryType, int fallbackType, int maxDist, int matchFallback) {
		if (!selfObj.isEnabled()) {
			return -1;
		} else {
			int selfIdx = selfObj.getId();
			int bestId = -1;
			int bestDist = maxDist;
			selfPos[0] = ((Actor) selfObj).posX;
			selfPos[1] = ((Actor) selfObj).posY;
			boolean foundPrimary = primaryType == fallbackType || fallbackType == -1;

			for (int idx = 0; idx < frameCount2; ++idx) {
				Entity cand;
				int candType = (cand = Entity.getEntity(getOwner(idx))).getType();
				if (cand.entityId != selfIdx && !cand.isHidden() && cand.isFlagged() == allowUnreachable) {
					int matchKind = 0;
					if (matchesType(candType, primaryType)) {
						matchKind = 1;
					} else if (!foundPrimary && matchesType(candType, fallbackType)) {
						matchKind = 2;
					}

					if (matchKind > 0) {
						otherPos[0] = ((Actor) cand).posX;
						otherPos[1] = ((Actor) cand).posY;
						offsetBuf[0] = Math.abs(otherPos[0] - ((Actor) selfObj).posX);
						offsetBuf[1] = Math.abs(otherPos[1] - ((Actor) selfObj).posY);
						if (offsetBuf[0] < maxDist && offsetBuf[1] < maxDist) {
							// the first primary match discards any fallback found so far
							if (!foundPrimary && matchKind == 1) {
								bestDist = Integer.MAX_VALUE;
								foundPrimary = true;
							}

							int dist;
							if ((dist = vectorLength(offsetBuf)) >= 0 && dist < bestDist && (matchFallback == 0 || applyBlocks(selfPos, otherPos, tmpBuf) == 0)) {
								bestId = cand.entityId;
								bestDist = dist;
							}
						}
					}
				}
			}

			return bestId;
		}
	}

	private static void restartUnit(Entity lo, int offset) {
		setHeading(offset, -1);
		setTargetIndex2(offset, -1);
		int scaled = Entity.keyCode[offset + 4] * screenWidth;
		Entity.keyCode[offset + 4] = scaled;
		steerToward(lo, offset);
	}
}
