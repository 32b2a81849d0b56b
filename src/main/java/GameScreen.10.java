import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen {
  private Image image;
  private static short[] codes;
  private static int[] indexTable;
  private static short[] commandOps;
  private static short[] commandArgs;
  private static boolean active;
  private static short[] animFrames;
  private static short[] actionTable;
  private static short[] dataL;
  public static int entityCount;
  private static int pendingCommand;
  public static short offsetX = 0;
  public static short anchorZ = 0;
  public static short keyD = 0;
  private static int lastKey = -1;
  private static int cursor;
  private static int animStep;
  private static int alphaBlend;
  private static int busyCount;
  private static int deltaVec[] = new int[2];
  private static int overlapLimit[] = new int[2];
  private static int lastInputTime = 0;
  private static int focusIndex = 0;
  private static int mapOffsetX;
  private static int screenWidth;
  private static int boardLeft;
  private static int boardTop;
  private static int noteAnimIndex = 0;
  private static int comboTimer = 0;
  private static int elementTypeIndex = 0;
  private static String statusText;
  private static int fps = 0;
  private static String errorText;
  private static int frameNo = 0;
  private static int pageTotal;
  private static int aimX;
  private static int aimY;
  private static int slot5;
  private static int delayTicks;
  private static int anchorB;
  private static int anchorC;
  private static int lastActorIndex;
  private static int clipDepth;
  private static boolean collisionDetected;
  private static boolean menuVisible;
  private static int animationIndex;
  private static boolean flagE;
  private static boolean clampFlag;
  private static boolean bufferedFlag;
  private static CollisionRule[] blocks;
  private static Font2 textRenderer;
  private static GameScreen[] peerSprites;
  private static boolean menuVisible2;
  public static int screenMode;
  public static int scale;
  private static int pointerX;
  private static int pointerY;
  private static int pendingIndex;
  private static boolean dragging;
  private static boolean dragEnabled;
  private static boolean dragging2;
  private static boolean released;
  private static int stateIdle;
  private static int statePressed;
  private static int stateReleased;
  private static int inputState;
  private static long lastTickTime;
  private static Vector pendingEntries;
  private static Node[][] pendingGrid;
  private static int[] scratchZ;
  private static int[] scratchAa;
  private static int[] scratchAb;
  private static int[] scratchAc;
  private static int[] scratchAd;
  private static int[] scratchAe;
  private static int[] scratchAf;
  private static int[] scratchAg;
  private static int maxSpeed;
  private static int speedThreshold;
  private static int speedScale;

  public static void requestPress(final int pointX, final int pointY) {
    if (released) return;
    if (!(inputState == statePressed || inputState == stateIdle)) return;
    inputState = stateIdle;
    pendingIndex = pointX;
    pointerX = pointX;
    pointerY = pointY;
  }

  public static void onPress(final int pointX, final int pointY) {
    if (released) return;
    if (menuVisible2) {
      if (lastTickTime > System.currentTimeMillis()) return;
      else lastTickTime = System.currentTimeMillis() + 250;
    }

    if (!(inputState == 0 || inputState == stateReleased)) return;

    inputState = statePressed;
    if (screenMode == 102 && bufferedFlag) {
      addPressedFlags(16);
      released = true;
    } else {
      dragEnabled = true;
      dragging = true;

      requestPress(pointX, pointY);
    }
  }

  public static void onRelease(final int pointX, final int pointY) {
    inputState = stateReleased;
    if (released) {
      released = false;
    } else {
      pendingIndex = pointX;
      pointerX = pointX;
      pointerY = pointY;
      dragging2 = true;
      dragging = false;
    }
  }

  private static void flushQueue() {
    if (pendingIndex != -1 || dragging2) {
      pendingEntries.copyInto(pendingGrid);
      pendingEntries.size();
      dragEnabled = false;
      dragging2 = false;
      pendingIndex = -1;
    }
  }

  private static void fail(String message) {
    String s = "[ASSERT!]" + message;
    System.out.println(s);
    System.err.println(s);
    throw new RuntimeException(s);
  }

  private static int writeInt(int value, char[] buf, int offset) {
    if (value == 0) {
      buf[offset] = '0';
      return 1;
    }

    boolean isNegative;
    if (isNegative = value < 0) {
      value = -value;
    }
    int integerSize;
    int div;
    for (div = 10, integerSize = 1; div <= value; integerSize++) {
      div *= 10;
    }
    int length = isNegative ? (integerSize + 1) : integerSize;
    if (isNegative) {
      buf[offset] = '-';
    }
    for (int i = 0, _offset; i < integerSize; i++) {
      _offset = offset + length - 1 - i;
      div = 1;
      for (int j = 0; j < i; j++) {
        div *= 10;
      }
      buf[_offset] = (char)(value / div - (value / div / 10 * 10) + '0');
    }
    return length;
  }

  private static void clampToBounds(final Entity lo, final int base) {
    final int MINX = (Entity.keyCode[base + 1] << 10) * scale;
    final int MINY = (Entity.keyCode[base + 2] << 10) * scale;
    final int WIDTH = (Entity.keyCode[base + 3] << 10) * scale;
    final int HEIGHT = (Entity.keyCode[base + 4] << 10) * scale;
    final int MAXX = MINX + WIDTH;
    final int MAXY = MINY + HEIGHT;

    if (((Actor)lo).posX < MINX) {
      ((Actor)lo).posX = MINX;
      final int index = lo.findSlot(14);
      if (index != -1) {
        setTimer(index, MINX);
      }
    } else if (((Actor)lo).posX > MAXX) {
      ((Actor)lo).posX = MAXX;
      final int index = lo.findSlot(14);
      if (index != -1) {
        setTimer(index, MAXX);
      }
    }
    if (((Actor)lo).posY < MINY) {
      ((Actor)lo).posY = MINY;
      final int index = lo.findSlot(14);
      if (index != -1) {
        setPhase2(index, MINY);
      }
    } else if (((Actor)lo).posY > MAXY) {
      ((Actor)lo).posY = MAXY;
      final int index = lo.findSlot(14);
      if (index != -1) {
        setPhase2(index, MAXY);
      }
    }
  }

  private static void resetMotion(final int slotOffset) {
    setPhase5(slotOffset, 0);
    setCounter2(slotOffset, 0);
  }

  private static void tickTimer(final Entity lo, final int slotOffset, final int delta) {
    if (Entity.keyCode[slotOffset + 1] == 1) {
      final int time = Entity.keyCode[slotOffset + 2] + delta;
      setCounter2(slotOffset, time);
      if (time > 5000) {
        setPhase5(slotOffset, 0);
        Entity.sendMessage(lo.getIndex(), 253);
      }
    }
  }

  private static void setPhase5(final int line, final int flag) {
    Entity.keyCode[line + 1] = flag;
  }

  private static void setCounter2(final int line, final int value) {
    Entity.keyCode[line + 2] = value;
  }

  private static void showActor(final Entity lo) {
    lo.setActive(true);
  }

  private static void refreshActor(final Entity lo) {
    applyAttachment(lo, true, !isEditableObject(lo.getIndex()));
  }

  private static boolean matchesTarget(final Entity lo, final int attachIndex) {
    int index;
    int attachedTo;
    boolean rv = true;
    if ((index = lo.findSlot(10)) != -1) {
      attachedTo = Entity.keyCode[index + 1];
      if (Entity.keyCode[index + 4] == 0 ? !isAncestor(attachIndex, attachedTo) : attachIndex != attachedTo) {
        if (attachedTo != -1) {
          rv = false;
        } else {
          rv = true;
        }
      } else {
        rv = true;
      }
    }
    return rv;
  }

  private static void linkTarget(final Entity lo, final int target) {
    int index;
    if ((index = lo.findLinkSlot(39)) != -1) {
      setLink(target, Entity.keyCode[index + 5]);
    } else {
      setLink(target, -1);
    }
  }

  private static void updateChase(final Entity lo, final int line) {
    int iWalkDir;
    int animCmd;
    int touching;
    int blockHit;

    if (lo.typeId == 23) {
      lastActorIndex = lo.getIndex();
    }
    final int index = lo.getIndex();
    final int line2 = lo.findSlot(14);
    final int iType = Entity.keyCode[line + 1];
    if (line2 != -1 && getLink(line) != -1) {
      if (Entity.keyCode[line2 + 1] <= 0) {
        return;
      }
      scratchAb[0] = getTimerX(line2);
      scratchAb[1] = getPhaseY(line2);
      scratchAc[0] = ((Actor)lo).posX;
      scratchAc[1] = ((Actor)lo).posY;
      fillSlotRect(getLink(line), scratchAd);

      animCmd = 0;
      iWalkDir = 0;
      touching = 0;
      blockHit = 0;

      if (Entity.keyCode[line + 3] == 1) {
        final int[] rect = new int[4];
        rect[0] = scratchAd[0];
        rect[1] = scratchAd[1];
        rect[2] = scratchAd[2];
        rect[3] = scratchAd[3];
        // the first enabled rule of kind 3 that reports a hit decides the result
        int result = 0;
        for (int i = 0; i < blocks.length
            && (blocks[i].kind != 3 || !blocks[i].enabled
                || (result = blocks[i].resolve(scratchAb, scratchAc, rect, scratchAa)) <= 0); i++) {
        }
        blockHit = result;
        if (result > 0) {
          ((Actor)lo).posX = scratchAc[0];
          ((Actor)lo).posY = scratchAc[1];
          if (blockHit == 2) {
            iWalkDir = 1;
            animCmd = 1;
          }
        }
      }

      setTarget(line, -1);

      if (iType != -1) {
        final boolean isOK = Entity.keyCode[line + 2] == 1;
        for (int i = 0; i < Entity.totalEntities; i++) {
          final Entity chaseTo = Entity.getEntity(i);
          final int typeKey = chaseTo.getTypeKey();
          if (chaseTo.isAlive() && i != index && chaseTo.isReady() && (lo.typeId != 23 || chaseTo.isPaused())
            && (Entity.keyCode[line + 4] == 0 ? isAncestor(typeKey, iType) : typeKey == iType))
          {
            final int[] rel_a = scratchZ;
            rel_a[1] = 0; rel_a[0] = 0;
            final int[] oka = scratchAd;
            int tileIndex = 0;
            int attachLine;
            int rectSlot;
            if ((attachLine = chaseTo.findSlot(10)) != -1 && (rectSlot = getLink(attachLine)) != -1) {
              final boolean isChasePointOK = Entity.keyCode[attachLine + 2] == 1;
              scratchAe[0] = ((Actor)chaseTo).posX;
              scratchAe[1] = ((Actor)chaseTo).posY;
              scratchAf[0] = scratchAe[0];
              scratchAf[1] = scratchAe[1];

              fillSlotRect(rectSlot, scratchAg);
              int cameraLine;
              if ((cameraLine = chaseTo.findSlot(14)) != -1) {
                scratchAe[0] = getTimerX(cameraLine);
                scratchAe[1] = getPhaseY(cameraLine);
              }

              if (rectsOverlap(oka, scratchAc, scratchAg, scratchAf)) {
                tileIndex = 1;
                final int[] t_ab = scratchAa;
                final int[] t_scratchZ = scratchZ;
                final int[] t_from = scratchAb;
                final int[] t_to = scratchAc;
                final int[] t_rect = oka;
                final int[] t_h1 = scratchAe;
                final int[] t_h2 = scratchAg;
                final int[] t_rel_b = scratchAf;

                deltaVec[0] = t_rel_b[0] - t_h1[0] - (t_to[0] - t_from[0]);
                deltaVec[1] = t_rel_b[1] - t_h1[1] - (t_to[1] - t_from[1]);


                t_scratchZ[1] = Integer.MIN_VALUE;
                t_scratchZ[0] = Integer.MIN_VALUE;
                overlapLimit[1] = Integer.MAX_VALUE;
                overlapLimit[0] = Integer.MAX_VALUE;

                int pos;

                for (pos = 0; pos < 2; pos++) {
                  if (t_from[pos] + t_rect[pos + 2] < t_h1[pos] + t_h2[pos] &&
                    deltaVec[pos] < 0
                    ) {
                    t_scratchZ[pos] = ((t_from[pos] + t_rect[pos + 2] -
                      (t_h1[pos] + t_h2[pos])) << 10
                      ) /
                      deltaVec[pos];
                  }
                  else if (t_h1[pos] + t_h2[pos + 2] < t_from[pos] + t_rect[pos] &&
                           deltaVec[pos] > 0
                           ) {
                    t_scratchZ[pos] = ((t_from[pos] + t_rect[pos] -
                      (t_h1[pos] + t_h2[pos + 2])) << 10
                      ) /
                      deltaVec[pos];
                  }
                  if (t_h1[pos] + t_h2[pos + 2] > t_from[pos] + t_rect[pos] &&
                    deltaVec[pos] < 0
                    ) {
                    overlapLimit[pos] = ((t_from[pos] + t_rect[pos] -
                      (t_h1[pos] + t_h2[pos + 2])) << 10
                      ) /
                      deltaVec[pos];
                  }
                  else if (t_from[pos] + t_rect[pos + 2] > t_h1[pos] + t_h2[pos] &&
                           deltaVec[pos] > 0
                           ) {
                    overlapLimit[pos] = ((t_from[pos] + t_rect[pos + 2] -
                      (t_h1[pos] + t_h2[pos])) << 10
                      ) /
                      deltaVec[pos];
                  }
                }
                t_ab[0] = Math.max(t_scratchZ[0], t_scratchZ[1]);
                t_ab[1] = Math.min(overlapLimit[0], overlapLimit[1]);

                t_scratchZ[0] = t_scratchZ[0] == Integer.MIN_VALUE ? Integer.MAX_VALUE : t_scratchZ[0];
                t_scratchZ[1] = t_scratchZ[1] == Integer.MIN_VALUE ? Integer.MAX_VALUE : t_scratchZ[1];

                if (!(t_ab[0] == Integer.MIN_VALUE ||
                      t_ab[0] > t_ab[1]
                      )) {
                  // Collision
                  if (scratchZ[0] == scratchZ[1]) {
                    tileIndex = 4;
                  }
                  else if (scratchZ[0] < scratchZ[1]) {
                    tileIndex = 2;
                  }
                  else {
                    tileIndex = 3;
                  }

                  scratchZ[1] = 0;
                  scratchZ[0] = 0;

                  if (!isChasePointOK) {
                    if (tileIndex == 2 || tileIndex == 4) {
                      scratchZ[0] = 1;
                    }
                    if (tileIndex == 3 || tileIndex == 4) {
                      scratchZ[1] = 1;
                    }

                    if (!isOK) {
                      final int dist = scratchAa[0] - 128;
                      if (scratchZ[0] == scratchZ[1]) {
                        scratchAc[0] = scratchAb[0] + (((scratchAc[0] - scratchAb[0]) * dist) >> 10);
                        scratchAc[0] = scratchAc[0];
                        scratchAc[1] = scratchAb[1] + (((scratchAc[1] - scratchAb[1]) * dist) >> 10);
                        scratchAc[1] = scratchAc[1];
                      }
                      else if (scratchZ[0] > scratchZ[1]) {
                        scratchAc[0] = scratchAb[0] + (((scratchAc[0] - scratchAb[0]) * dist) >> 10);
                        scratchAc[0] = scratchAc[0];
                      }
                      else {
                        scratchAc[1] = scratchAb[1] + (((scratchAc[1] - scratchAb[1]) * dist) >> 10);
                        scratchAc[1] = scratchAc[1];
                      }
                    }
                  }
                }
              }
            }
            if (tileIndex > 1) {
              setTarget(line, i);
              if (scratchZ[0] != 0 || scratchZ[1] != 0) {
                ((Actor)lo).posX = scratchAc[0];
                ((Actor)lo).posY = scratchAc[1];
                if (blockHit == 0) {
                  animCmd |= scratchZ[0];
                  iWalkDir |= scratchZ[1];
                }
                else {
                  iWalkDir = 1;
                  animCmd = 1;
                }
              }
              if (tileIndex == 2 || tileIndex == 4) {
                postEvent(index, 128);
                if (matchesTarget(chaseTo, lo.getTypeKey())) {
                  postEvent(i, 130);
                }
              }
              if (tileIndex == 3 || tileIndex == 4) {
                postEvent(index, 129);
                if (matchesTarget(chaseTo, lo.getTypeKey())) {
                  postEvent(i, 131);
                }
              }
              final int separateType = slotForObject(i);
              int iLink;
              if (((iLink = lo.findSlot(33)) != -1) &&
                  ((Entity.keyCode[iLink + 2] == codes[(separateType << 4)]) ||
                   (Entity.keyCode[iLink + 1] == codes[(separateType << 4)])
                  ))
              {
                setSubState(iLink, tileIndex);
                Entity.keyCode[iLink + 10] = i;
              }
              if (codes[(separateType << 4)] == 164) {
                postEvent(lo.getIndex(), 295);
              }
              if (codes[(separateType << 4)] == 163) {
                postEvent(lo.getIndex(), 294);
              }
            }
            if (tileIndex > 0) {
              if (getMode(line) == 0) {
                postEvent(index, 132);
                setMode(line, 1);
              }
              touching = 1;
            }
          }
        }
        if (getMode(line) == 1 && touching == 0) {
          postEvent(index, 133);
          setMode(line, 0);
        }
      }
      Entity.keyCode[line2 + 6] = animCmd;
      Entity.keyCode[line2 + 7] = iWalkDir;
    }
  }

  private static void setTarget(final int line, final int target) {
    Entity.keyCode[line + 5] = target;
  }

  private static int getLink(final int line) {
    return Entity.keyCode[line + 6];
  }

  private static void setLink(final int line, final int link) {
    Entity.keyCode[line + 6] = link;
  }

  private static int getMode(final int line) {
    return Entity.keyCode[line + 7];
  }

  private static void setMode(final int line, final int flag) {
    Entity.keyCode[line + 7] = flag;
  }

  private static void attachTo(final Entity me, final int attachTo_index, final int offsetX, final int offsetY,
                               final boolean followX, final boolean followWalk)
  {
    if (attachTo_index != -1) {
      final Entity that = Entity.getEntity(attachTo_index);
      final Entity other = that;
      if (followX && attachTo_index != -1) {
        ((Actor)me).posX = ((Actor)other).posX + offsetX;
        ((Actor)me).posY = ((Actor)other).posY + offsetY;
      }
      if (followWalk) {
        final int line1 = me.findSlot(15);
        final int line2 = other.findSlot(15);
        if (line1 != -1 && line2 != -1) {
          updateAttachment(me, line1, Entity.keyCode[line2 + 1]);
        }
      }
    }
  }

  private static void followAttach(final Entity lo, final int line) {
    attachTo(lo, Entity.keyCode[line + 5], Entity.keyCode[line + 2], Entity.keyCode[line + 3], Entity.keyCode[line + 1] == 1, Entity.keyCode[line + 4] == 1);
  }

  private static void clearAnchor(final int line) {
    setAnchor(line, -1);
  }

  private static void setFacing(final int line, final int state) {
    Entity.keyCode[line + 1] = state;
  }

  private static void setOffsetX(final int line, final int offset) {
    Entity.keyCode[line + 2] = offset;
  }

  private static void setOffsetY(final int line, final int offset) {
    Entity.keyCode[line + 3] = offset;
  }

  private static void setSector(final int line, final int sector) {
    Entity.keyCode[line + 4] = sector;
  }

  private static void setAnchor(final int line, final int anchor_index) {
    Entity.keyCode[line + 5] = anchor_index;
  }

  private static void followAnchor(final Entity lo, final int line) {
    attachTo(lo, Entity.keyCode[line + 5], Entity.keyCode[line + 2], Entity.keyCode[line + 3], Entity.keyCode[line + 1] == 1, Entity.keyCode[line + 4] == 1);
  }

  private static void detach(final Entity lo, final int line) {
    setRotationSlot(line, -1);
    setGateIndex(line, -1);
    lo.setAnimation(23);
  }

  private static void setSavedFacing(final int line, final int facing) {
    Entity.keyCode[line + 1] = facing;
  }

  private static void setGateIndex(final int line, final int patrolIdx) {
    Entity.keyCode[line + 3] = patrolIdx;
  }

  private static void setRotationSlot(final int line, final int rotSlot) {
    Entity.keyCode[line + 4] = rotSlot;
  }

  private static int computeDirection(final int line, final int facing) {
    int sectorOffset = 0;
    int directionFixX = 0;

    if (Entity.keyCode[line + 3] == 1) {
      // dir_8
      final int degree = facing + 23;
      sectorOffset = degree < 360 ? (degree / 45) : ((degree - 360) / 45);
    } else if (Entity.keyCode[line + 3] == 0) {
      // dir_4
      final int degree = facing;
      sectorOffset = degree > 315 || degree < 45 ? 0 : (degree > 135 && degree < 225 ? 2 : (degree > 180 ? 3 : 1));
    } else if (Entity.keyCode[line + 3] == 2) {
      // dir_8, sectors 5..7 folded onto 3..1
      final int degree = facing + 23;
      sectorOffset = degree < 360 ? (degree / 45) : ((degree - 360) / 45);
      switch (sectorOffset) {
        case 5: sectorOffset = 3; directionFixX = 2; break;
        case 6: sectorOffset = 2; directionFixX = 2; break;
        case 7: sectorOffset = 1; directionFixX = 2; break;
      }
    } else if (Entity.keyCode[line + 3] == 3) {
      // dir_4, left side folded onto the right
      final int degree = facing;
      if (degree > 315 || degree < 45) {
        sectorOffset = 0;
      } else if (degree > 135 && degree < 225) {
        sectorOffset = 2;
      } else {
        sectorOffset = 1;
        directionFixX = degree >= 180 ? 2 : 0;
      }
    }

    Entity.keyCode[line + 4] = sectorOffset;
    Entity.keyCode[line + 5] = directionFixX;
    return sectorOffset;
  }

  private static void updateAttachment(final Entity lo, final int line, final int state) {
    final int attachTo_index = Entity.keyCode[line + 2];
    final int line_walk = lo.findSlot(13);
    if (attachTo_index != -1 && line_walk != -1 && state != Entity.keyCode[line + 1]) {
      setFacingIndex(line, state);
      final int sector = Entity.keyCode[line + 4];
      final int fixY = Entity.keyCode[line + 5];

      final int trueRot = computeDirection(line, state);

      if (fixY != Entity.keyCode[line + 5] ||
        sector != Entity.keyCode[line + 4]
        )
      {
        setPhase3(line_walk, Entity.keyCode[line + 5]);
        setSlotAnimation(lo, line_walk, attachTo_index + trueRot, true);
      }
    }
  }

  private static void updateAttachmentTo(final Entity lo, final int line, final int attachTo_index) {
    int line_walk;
    if ((line_walk = lo.findSlot(13)) != -1) {
      Entity.keyCode[line + 2] = attachTo_index;

      final int trueRot = computeDirection(line, Entity.keyCode[line + 1]);
      setPhase3(line_walk, Entity.keyCode[line + 5]);
      setSlotAnimation(lo, line_walk, attachTo_index + trueRot, false);
    }
  }

  private static void resetAttachment(final Entity lo, final int line) {
    final int oldState = Entity.keyCode[line + 1];
    setFacingIndex(line, -1);
    // force an update because direction has not changed
    updateAttachment(lo, line, oldState);

    lo.setAnimation(15);
    lo.pendingCode = -1;
  }

  private static void setFacingIndex(final int line, final int i) {
    Entity.keyCode[line + 1] = i;
  }

  private static void setGateState(final int line, final int state) {
    Entity.keyCode[line + 3] = state;
  }

  private static void stopActor(final Entity lo) {
    lo.setAnimation(20);
  }

  private static void initState(final int line) {
    maxSpeed = 5 * scale / 24;
    speedThreshold = 256;
    speedScale = 1;
    setSlot1(line, 0);
    setSlot2(line, 0);
    setSlot3(line, -1);
    setSlot4(line, 1);
    setSlot5(line, 0);
  }

  private static void stepMovement(final Entity lo, final int line, final int delta) {
    int tempTimer;
    if ((tempTimer = Entity.keyCode[line + 5]) < speedThreshold) {
      setSlot5(line, tempTimer + delta);
      return;
    }
    int tempX = Entity.keyCode[line + 1];
    int tempY = Entity.keyCode[line + 2];
    int momentumX = Entity.keyCode[line + 3];
    int momentumY = Entity.keyCode[line + 4];

    if (tempX == 0) {
      momentumX = 2 * randomBetween(0, 2) - 1;
      momentumY = 2 * randomBetween(0, 2) - 1;
      setSlot3(line, momentumX);
      setSlot4(line, momentumY);
    }
    final int sp = (speedScale * delta) / 32;
    final int newX = tempX + momentumX * sp;
    final int newY = tempY + momentumY * sp;

    if ((momentumX * newX) >= maxSpeed) {
      setSlot3(line, -momentumX);
      setSlot4(line, -momentumY);
    }
    ((Actor)lo).posX += (newX - tempX) << 10;
    ((Actor)lo).posY += (newY - tempY) << 10;
    setSlot1(line, newX);
    setSlot2(line, newY);

    setSlot5(line, 0);
  }
}
