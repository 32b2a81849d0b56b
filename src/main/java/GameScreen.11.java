import javax.microedition.lcdui.Image;

public final class GameScreen {
   private Image image;
   private int phase2;
   private static short[] codes;
   private static int frameCounter = 0;
   private static int[] indexTable;
   private static short[] commandOps;
   private static short[] commandArgs;
   private static boolean frozen;
   private static boolean paused;
   private static boolean active;
   private static short[] animFrames;
   private static short[] actionTable;
   private static short[] dataJ;
   private static short[] animIds;
   private static short[] dataL;
   private static short[] dataM;
   private static int queueCount2;
   private static short[] dataN;
   public static int entityCount;
   public static short offsetX = 0;
   public static short offsetY = 0;
   public static short anchorZ = 0;
   private static int gateIndex = 0;
   private static int frameSleepMode = 0;
   private static int fps = 0;
   private static boolean drawEnabled2 = true;
   private static int frameNo = 0;
   private static int pageTotal;
   private static int aimX;
   private static int aimY;
   private static int spare;
   private static int gameLimit;
   private static int bulletCount;
   private static int menuIndex;
   private static int bannerWidth;
   private static int bannerHeight;
   private static int keyState;
   private static int delayTicks;
   private static int dialogX;
   private static int anchorA;
   private static int anchorB;
   private static int anchorC;
   public static int cameraX;
   public static int cameraY;
   private static int fadeTicks;
   private static int lastStep;
   private static int modeState;
   private static int cooldown;
   private static int phase;
   private static int cooldownC;
   private static int delayTicks2;
   private static int pulseTicks;
   private static final long[] fixedTable;
   private static boolean flagD;
   private static boolean flagE2;
   private static boolean clampFlag;
   private static ActorState[] actorStates;
   public static int scale;
   private static int[] angleTable;
   private static int targetIndex;

   private static void setSlot1(int slot, int value) {
      Entity.keyCode[slot + 1] = value;
   }

   private static void setSlot2(int slot, int value) {
      Entity.keyCode[slot + 2] = value;
   }

   private static void setSlot3(int slot, int value) {
      Entity.keyCode[slot + 3] = value;
   }

   private static void setSlot4(int slot, int value) {
      Entity.keyCode[slot + 4] = value;
   }

   private static void setSlot5(int slot, int value) {
      Entity.keyCode[slot + 5] = value;
   }

   private static void tryMove(Entity entity, int slot, int amount, int kind) {
      if (frozen && (entity.getType() == 23 || entity.getType() == 121)) {
         amount = 0;
      }

      int value = Entity.keyCode[slot + 1];
      int requiredKind = Entity.keyCode[slot + 4];
      if (value > 0 && amount > 0 && (requiredKind == -1 || requiredKind == kind)) {
         if ((value -= amount) <= 0) {
            value = 0;
            applyToSlot(entity.getSlot(), 134);
            entity.release();
            int linkedSlot = entity.findSlot(6);
            if (linkedSlot != -1) {
               Entity.getEntity(Entity.keyCode[linkedSlot + 2]).release();
            }
         } else {
            applyToSlot(entity.getSlot(), 136);
            if (Entity.keyCode[slot + 5] == 1 && entity.isVisible()) {
               Entity.sendEvent(3, 11, ((Actor)entity).x, ((Actor)entity).y);
            }
         }

         if (kind < 3) {
            applyToSlot(entity.getSlot(), 138 + kind);
         }

         setAccum(slot, 0);
         setIndex(slot, value);
      }
   }

   private static void halveSlot3(int slot) {
      int half = Entity.keyCode[slot + 3] / 2;
      Entity.keyCode[slot + 3] = half;
   }

   private static void advance(int slot, int delta) {
      int current = Entity.keyCode[slot + 1];
      if (current > 0 && current < Entity.keyCode[slot + 2]) {
         int accum = Entity.keyCode[slot + 6] + delta;
         // every 512 accumulated units add one step, capped at the maximum in slot + 2
         if (accum > 512) {
            int next = current + Entity.keyCode[slot + 3];
            if (next > Entity.keyCode[slot + 2]) {
               next = Entity.keyCode[slot + 2];
            }

            setIndex(slot, next);
            accum = 0;
         }

         setAccum(slot, accum);
      }
   }

   private static void setIndex(int slot, int value) {
      Entity.keyCode[slot + 1] = value;
   }

   private static void setAccum(int slot, int value) {
      Entity.keyCode[slot + 6] = value;
   }

   private static final boolean tryLink(int[] bounds, int[] origin, int[] point, int slot) {
      if (pointInRect(bounds, origin, point)) {
         if (getMode2(slot) != 1) {
            int track = Entity.keyCode[slot + 2];
            setMusicTrackNoLoop(track);
            setMode2(slot, 1);
         }

         return true;
      } else {
         return false;
      }
   }

   private static void initPose(Entity entity, int slot) {
      int[] bounds = new int[4];
      int[] origin = new int[2];
      entity.getBounds(origin, bounds);
      Entity.keyCode[slot + 3] = origin[0];
      Entity.keyCode[slot + 4] = origin[1];
      Entity.keyCode[slot + 5] = bounds[0];
      Entity.keyCode[slot + 6] = bounds[1];
      Entity.keyCode[slot + 7] = bounds[2];
      Entity.keyCode[slot + 8] = bounds[3];
      setMode2(slot, 0);
   }

   private static void chooseTarget(int slot) {
      int targetType = Entity.keyCode[slot + 1];
      int[] point = new int[2];
      int[] bounds = new int[]{
         Entity.keyCode[slot + 5],
         Entity.keyCode[slot + 6],
         Entity.keyCode[slot + 7],
         Entity.keyCode[slot + 8]
      };
      int[] origin = new int[]{Entity.keyCode[slot + 3], Entity.keyCode[slot + 4]};
      if (targetType == 23) {
         point[0] = cameraX;
         point[1] = cameraY;
         if (tryLink(bounds, origin, point, slot)) {
            return;
         }
      } else {
         int match = findSlotFor(targetType, true);

         while (match != -1) {
            int entityId = getEntityId(match);
            if (isAncestor(codes[match << 4], targetType)) {
               Actor target = Entity.getEntity(entityId);
               point[0] = target.x;
               point[1] = target.y;
               if (tryLink(bounds, origin, point, slot)) {
                  return;
               }
            }

            match = nextMatchingSlot(targetType, match);
         }
      }

      if (getMode2(slot) == 1) {
         setMusicTrackNoLoop(-1);
         setMode2(slot, 0);
      }
   }

   private static void releaseTarget(int slot) {
      if (getMode2(slot) == 1) {
         setMusicTrackNoLoop(-1);
      }
   }

   private static int getMode2(int slot) {
      return Entity.keyCode[slot + 9];
   }

   private static void setMode2(int slot, int value) {
      Entity.keyCode[slot + 9] = value;
   }

   private static void clampStepNegative(int slot) {
      if (Entity.keyCode[slot + 1] < 0) {
         setStep(slot, randomBetween(0, -Entity.keyCode[slot + 1]));
      }
   }

   private static void stepAlong(Entity entity, int slot, int elapsed) {
      if (Entity.keyCode[slot + 4] == -1) {
         Entity.keyCode[slot + 4] = Entity.keyCode[slot + 1];
      }

      int remaining = Entity.keyCode[slot + 1];
      // progress is kept in thousandths; each full 1000 takes one unit off the remaining count
      short fraction = (short)((short)Entity.keyCode[slot + 5] + elapsed);

      while (fraction >= 1000) {
         fraction -= 1000;
         --remaining;
      }

      Entity.keyCode[slot + 5] = fraction;
      setStep(slot, remaining);
      setTimerValue(remaining);
      if (remaining <= 0) {
         entity.setAction(32);
         applyToSlot(entity.getSlot(), Entity.keyCode[slot + 2] + 125);
         if (Entity.keyCode[slot + 3] == 1) {
            entity.setFlag(32);
         }
      }
   }

   private static void clearLink() {
      setTimerValue(-1);
   }

   private static void setStep(int slot, int value) {
      Entity.keyCode[slot + 1] = value;
   }

   private static void aimAt(Entity entity, int slot, int angle) {
      int attachmentSlot = entity.findSlot(15);
      if (attachmentSlot != -1) {
         updateAttachment(entity, attachmentSlot, angle);
         setBearing(slot, angle);
      }

      if (Entity.keyCode[slot + 3] == 1) {
         // eight-way movement uses the precomputed direction table
         setOffsetX2(slot, angleTable[angle / 45]);
         setOffsetY2(slot, angleTable[angle / 45 + 6]);
      } else {
         setOffsetX2(slot, sinFixed(angle));
         setOffsetY2(slot, -sinFixed(angle + 90));
      }
   }

   private static void aimWithAngle(Entity entity, int slot, int[] direction, boolean turnAttachment) {
      int[] up = new int[]{0, 1024};
      int angle = direction[0] > 0 ? 360 - angleBetween(direction, up) : angleBetween(direction, up);
      int length = vectorLength(direction);
      int[] unit;
      if (length == 0) {
         aimAt(entity, slot, angle);
      } else {
         divideVector(unit = new int[2], direction, -length);
         setBearing(slot, angle);
         setOffsetX2(slot, unit[0]);
         setOffsetY2(slot, unit[1]);
         int attachmentSlot;
         if (turnAttachment && (attachmentSlot = entity.findSlot(15)) != -1) {
            updateAttachment(entity, attachmentSlot, angle);
         }
      }
   }

   private static void initFromObject(Entity entity, int slot) {
      setTimer(slot, ((Actor)entity).x);
      setPhase2(slot, ((Actor)entity).y);
      setSpeed(slot, Entity.keyCode[slot + 1] * scale);
      aimAt(entity, slot, 0);
   }

   private static void moveBy(Entity entity, int slot, int dt) {
      int step = Entity.keyCode[slot + 1] * dt >> 10;
      if (Entity.keyCode[slot + 10] == 1) {
         step >>= 1;
      }

      int dx = step * Entity.keyCode[slot + 4] >> 10;
      int dy = step * Entity.keyCode[slot + 5] >> 10;
      int oldX = ((Actor)entity).x;
      int oldY = ((Actor)entity).y;
      int newX = oldX + dx;
      int newY = oldY + dy;
      if (Entity.keyCode[slot + 6] == 0) {
         setTimer(slot, oldX);
      }

      if (Entity.keyCode[slot + 7] == 0) {
         setPhase2(slot, oldY);
      }

      ((Actor)entity).x = newX;
      ((Actor)entity).y = newY;
   }

   private static void setSpeed(int slot, int value) {
      Entity.keyCode[slot + 1] = value;
   }

   private static void setBearing(int slot, int value) {
      Entity.keyCode[slot + 2] = value;
   }

   private static void setOffsetX2(int slot, int value) {
      Entity.keyCode[slot + 4] = value;
   }

   private static void setOffsetY2(int slot, int value) {
      Entity.keyCode[slot + 5] = value;
   }

   private static int getTimer(int slot) {
      return Entity.keyCode[slot + 8];
   }

   private static void setTimer(int slot, int value) {
      Entity.keyCode[slot + 8] = value;
   }

   private static int getPhase(int slot) {
      return Entity.keyCode[slot + 9];
   }

   private static void setPhase2(int slot, int value) {
      Entity.keyCode[slot + 9] = value;
   }

   private static void initTrack(int slot, Entity entity, int targetX, int targetY) {
      int startX = ((Actor)entity).x;
      int startY = ((Actor)entity).y;
      Entity.keyCode[slot + 1] = startX;
      Entity.keyCode[slot + 2] = startY;
      Entity.keyCode[slot + 3] = targetX;
      Entity.keyCode[slot + 4] = targetY;
      int speed = Entity.keyCode[slot + 5] * scale;
      int[] delta;
      (delta = new int[2])[0] = startX - targetX;
      delta[1] = startY - targetY;
      int distance;
      int duration = ((distance = Math.max(vectorLength(delta), 1)) << 10) / speed;
      Entity.keyCode[slot + 9] = duration;
      Entity.keyCode[slot + 10] = distance;
      int stateRef = entity.findRef(39);
      if (Entity.keyCode[slot + 7] == 1 && stateRef != -1) {
         int stateIndex = Entity.keyCode[stateRef + 5];
         ActorState state;
         int[] weights = (state = actorStates[stateIndex - 1]).weights;
         int oldSum = state.getWeightSum();
         int newSum = 0;

         // rescale the animation weights so they span the move's duration
         for (int w = 0; w < weights.length; ++w) {
            weights[w] = weights[w] * duration / oldSum;
            newSum += weights[w];
         }

         state.setWeightSum(newSum);
      }
   }

   private static void clampSlot5(int slot) {
      if (Entity.keyCode[slot + 5] < 0) {
         Entity.keyCode[slot + 5] = -Entity.keyCode[slot + 5];
      }
   }

   private static void updateCurve(Entity entity, int slot, int dt) {
      int elapsed = Entity.keyCode[slot + 8] + dt;
      Entity.keyCode[slot + 8] = elapsed;
      int duration = Entity.keyCode[slot + 9];
      long travelled = Entity.keyCode[slot + 5] * scale * elapsed >> 10;
      int startX = Entity.keyCode[slot + 1];
      int startY = Entity.keyCode[slot + 2];
      int endX = Entity.keyCode[slot + 3];
      int endY = Entity.keyCode[slot + 4];
      int distance;
      if ((distance = Entity.keyCode[slot + 10]) != 0 && duration >> 1 != 0) {
         long stepX = travelled * (endX - startX) / distance;
         long stepY = travelled * (endY - startY) / distance;
         int posX = startX + (int)stepX;
         int posY = startY + (int)stepY;
         int lift = 0;
         // optional arc whose height peaks halfway through the move
         if (Entity.keyCode[slot + 6] == 1) {
            lift = (elapsed > duration >> 1 ? duration - elapsed : elapsed) * 24576 / (duration >> 1);
         }

         ((Actor)entity).x = posX;
         ((Actor)entity).y = posY - lift;
         if (elapsed > duration) {
            ((Actor)entity).x = Entity.keyCode[slot + 3];
            ((Actor)entity).y = Entity.keyCode[slot + 4];
            entity.setFlag(22);
            applyToSlot(entity.getSlot(), 243);
         }
      } else {
         applyToSlot(entity.getSlot(), 243);
      }
   }

   private static void endMove(Entity entity) {
      applyToSlot(entity.getSlot(), 245);
   }

   private static void linkPair(Entity entity, int otherId, int slotType, boolean enabled) {
      if (enabled && otherId != -1) {
         Entity other = Entity.getEntity(otherId);
         int otherSlot;
         if ((otherSlot = other.findSlot(slotType)) != -1) {
            int follow = 0;
            int exclusive = 0;
            int offsetDx = 0;
            int offsetDy = 0;
            switch (slotType) {
               case 11:
                  follow = Entity.keyCode[otherSlot + 1];
                  exclusive = Entity.keyCode[otherSlot + 4];
                  offsetDx = Entity.keyCode[otherSlot + 2];
                  offsetDy = Entity.keyCode[otherSlot + 3];
                  break;
               case 12:
                  follow = Entity.keyCode[otherSlot + 1];
                  exclusive = Entity.keyCode[otherSlot + 4];
                  offsetDx = Entity.keyCode[otherSlot + 2];
                  offsetDy = Entity.keyCode[otherSlot + 3];
                  break;
               default:
                  break;
            }

            if (follow == 1) {
               ((Actor)other).x = ((Actor)entity).x + offsetDx;
               ((Actor)other).y = ((Actor)entity).y + offsetDy;
            }

            if (exclusive == 1) {
               return;
            }
         }

         int moveSlot = entity.findSlot(13);
         int headingSlot = entity.findSlot(14);
         if (moveSlot != -1 && headingSlot != -1) {
            int attachmentSlot = entity.findSlot(15);
            int otherAttachmentSlot = other.findSlot(15);
            if (attachmentSlot != -1 && otherAttachmentSlot != -1) {
               int heading = Entity.keyCode[headingSlot + 2];
               int otherHeading = Entity.keyCode[otherAttachmentSlot + 1];
               int angle = heading;
               // snap to the other attachment's angle when they differ by more than 45 degrees
               if (heading - otherHeading > 45) {
                  angle = otherHeading;
               } else if (heading - otherHeading < -45) {
                  angle = otherHeading;
               }

               updateAttachment(entity, attachmentSlot, angle);
            }
         }
      }
   }

   private static void linkSlot2(Entity entity, int slot) {
      linkPair(entity, Entity.keyCode[slot + 2], 11, Entity.keyCode[slot + 1] == 1);
   }

   private static void clearSlot2(int slot) {
      setSlot22(slot, -1);
   }

   private static void setPrevIndex(int slot, int value) {
      Entity.keyCode[slot + 1] = value;
   }

   public static final int getSlot2(int slot) {
      return Entity.keyCode[slot + 2];
   }

   private static void setSlot22(int slot, int value) {
      Entity.keyCode[slot + 2] = value;
   }

   private static void linkSlot3(Entity entity, int slot) {
      linkPair(entity, Entity.keyCode[slot + 2], 12, Entity.keyCode[slot + 1] == 1);
   }

   private static void snapToTarget(Entity entity, int slot) {
      int linkSlot;
      int targetId;
      if ((linkSlot = entity.findSlot(11)) != -1 && (targetId = Entity.keyCode[linkSlot + 5]) != -1) {
         Actor target = Entity.getEntity(targetId);
         int targetX = target.x;
         int targetY = target.y;
         setSnapX(slot, targetX);
         setSnapY(slot, targetY);
      }
   }

   private static void followTarget(Entity entity, int slot) {
      int linkSlot;
      int targetId;
      if ((linkSlot = entity.findSlot(11)) != -1 && (targetId = Entity.keyCode[linkSlot + 5]) != -1) {
         Actor target = Entity.getEntity(targetId);
         int targetX = target.x;
         int targetY = target.y;
         ((Actor)entity).x = ((Actor)entity).x + targetX - Entity.keyCode[slot + 1];
         ((Actor)entity).y = ((Actor)entity).y + targetY - Entity.keyCode[slot + 2];
         setSnapX(slot, targetX);
         setSnapY(slot, targetY);
      }
   }

   private static void setSnapX(int slot, int value) {
      Entity.keyCode[slot + 1] = value;
   }

   private static void setSnapY(int slot, int value) {
      Entity.keyCode[slot + 2] = value;
   }

   private static void holdPosition(Entity entity, int slot) {
      int held = Entity.keyCode[slot + 1];
      if (entity.findRef(41) != -1) {
         Entity.keyCode[slot + 1] = held;
      }

      setSlot5Value(slot, 0);
   }

   private static void advanceTimer(Entity entity, int slot, int dt) {
      int period = -1;
      int timerRef = entity.findRef(41);
      if (timerRef != -1) {
         period = Entity.keyCode[timerRef + 3];
      }

      if (period != -1) {
         int time = Entity.keyCode[slot + 5];
         if ((time += dt) >= Entity.keyCode[slot + 3]) {
            time = 0;
         }

         setSlot5Value(slot, time);
      }
   }

   private static void setSlot5Value(int slot, int value) {
      Entity.keyCode[slot + 5] = value;
   }

   private static void setTargetIndex(int slot, int value) {
      Entity.keyCode[slot + 1] = value;
   }

   private static void setDistance(int slot, int value) {
      Entity.keyCode[slot + 2] = value;
   }

   private static void setTurnIndex(int slot, int value) {
      Entity.keyCode[slot + 3] = value;
   }

   private static void findNearest(Entity entity, int slot) {
      targetIndex = -1;
      setTargetIndex(slot, targetIndex);
      setDistance(slot, -1);
      int found = spawnChild(entity, entity.getParent(), 1, scale, 0);
      if (found != -1) {
         int turn = Entity.getEntity(found).getType() - 137;
         if (turn >= 0 && turn < 4) {
            setTurnIndex(slot, turn);
         } else {
            setTurnIndex(slot, 0);
         }
      } else {
         setTurnIndex(slot, 0);
      }
   }

   private static void chaseTarget(Entity entity, int slot) {
      boolean retarget = false;
      if ((targetIndex = Entity.keyCode[slot + 1]) == -1) {
         retarget = true;
      }

      if (targetIndex != -1) {
         Actor target = Entity.getEntity(targetIndex);
         int[] gap;
         (gap = new int[2])[0] = Math.abs(((Actor)entity).x - target.x);
         gap[1] = Math.abs(((Actor)entity).y - target.y);
         int distance;
         // look for a new target when the current one is too close or out of range
         if ((distance = vectorLength(gap)) <= 1 * scale << 10 || distance > Entity.keyCode[slot + 2]) {
            retarget = true;
         }

         setDistance(slot, distance);
      }

      if (retarget) {
         int headingSlot;
         if ((headingSlot = entity.findSlot(14)) != -1) {
            targetIndex = spawnChild(
               entity, entity.getParent(), 1 * scale, 10 * scale, Entity.keyCode[slot + 3]
            );
            setTargetIndex(slot, targetIndex);
            if (targetIndex != -1) {
               Actor target = Entity.getEntity(targetIndex);
               int[] from = new int[]{((Actor)entity).x, ((Actor)entity).y};
               int[] to = new int[]{target.x, target.y};
               int[] direction = new int[]{from[0] - to[0], from[1] - to[1]};
               int[] gap;
               (gap = new int[2])[0] = Math.abs(((Actor)entity).x - target.x);
               gap[1] = Math.abs(((Actor)entity).y - target.y);
               setDistance(slot, vectorLength(gap));
               applyToSlot(entity.getSlot(), 227);
               aimWithAngle(entity, headingSlot, direction, true);
               return;
            }
         }

         applyToSlot(entity.getSlot(), 228);
      }
   }

   private static void pauseBriefly(Entity entity) {
      entity.setAction(5);
   }

   private static void requestRelease(Entity entity) {
      entity.setBlocked(true);
   }

   private static void captureCenter(Entity entity) {
      cameraX = ((Actor)entity).x;
      cameraY = ((Actor)entity).y;
   }

   private static void sendIdle(Entity entity) {
      entity.setAction(38);
   }
}
