import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameScreen {

    private Image image;
    private int fpsFrames;
    private static short codes[];
    private static int tickCount;
    private static int frameCounter;
    private static int timerStart = 0;
    private static int timerElapsed = 0;
    private static int timerPaused = 0;
    private static int indexTable[];
    private static short commandOps[];
    private static short commandArgs[];
    private static boolean paused;
    private static boolean active;
    private static short animFrames[];
    private static short actionTable[];
    private static short auxData[];
    private static short linkData[];
    private static short pathData[];
    private static int dataCount;
    private static short extraData[];
    public static int entityCount;
    private static int byteCount;
    private static byte byteBuffer[];
    public static short offsetX = 0, offsetY = 0,
            anchorZ = 0, keyD = 0;
    private static int lastKey = 0;
    private static int cursor = -1;
    private static int animStep;
    private static int animTarget;
    private static int dirVector[] = new int[2];
    private static int offsetVector[] = new int[2];
    private static int normalVector[] = new int[2];
    private static int cursorIndex = 0;
    private static int boardTop;
    private static int screenWidth;
    private static int mapOffsetX;
    private static int gateCount = 0;
    private static int gateIndex = 0;
    private static long lastTime;
    private static int fps = 0;
    private static Player currentPlayer;
    private static ActorState animator;
    private static int bannerHeight;
    private static Animation segments[];
    private static int levelOrder[];
    private static int keyState;
    private static boolean cutsceneActive;
    private static boolean flagB;
    private static boolean flagC;
    private static boolean clearBackground;
    private static int delayTicks;
    private static boolean autoRepeat;
    private static int dialogX;
    private static int anchorA;
    private static int anchorB;
    private static int anchorC;
    private static int fadeTicks;
    private static int lastStep;
    private static int modeState;
    private static boolean clipped;
    private static boolean enabled;
    private static boolean fallFlag;
    private static int cooldownC;
    private static boolean debugFlag;
    private static int chargeLevel;
    private static int bestStatus;
    private static int introElapsed;
    private static int clipDepth;
    private static boolean collisionDetected;
    private static int cooldownA;
    private static boolean bufferedFlag;
    public static byte defaultFlag;
    private static boolean blockFlag;
    public static int scale;
    private static int stepSize;

    private static void applyRelation(Entity currentEntity, int scriptNumber, short script[]) {
        short senderID = script[scriptNumber++];
        short ownTrigger = script[scriptNumber++];
        short senderTrigger = script[scriptNumber];
        int senderTriggerIndex, senderTriggerRecord, routeAnimationIndex, ownTriggerIndex;
        if ((senderTriggerIndex = currentEntity.findComponent(11)) != -1) {
            setSector(senderTriggerIndex, senderID);
            setPhase3(senderTriggerIndex, ownTrigger);
            setLimit(senderTriggerIndex, senderTrigger);
            if (senderTrigger != 1) {
                routeAnimationIndex = currentEntity.findComponent(15);
                ownTriggerIndex = currentEntity.findComponent(8);
                if (routeAnimationIndex != -1 && ownTriggerIndex != -1 && (senderTriggerRecord = getHeading(ownTriggerIndex)) >= 0) {
                    updateAttachment(currentEntity, routeAnimationIndex, senderTriggerRecord);
                }
            } else {
                int senderTriggerSector = Entity.get(Entity.componentData[senderTriggerIndex + 5]).findComponent(14);
                int ownTriggerSector = currentEntity.findComponent(15);
                if (senderTriggerSector != -1 && ownTriggerSector != -1) {
                    updateAttachment(currentEntity, ownTriggerSector, Entity.componentData[senderTriggerSector + 2]);
                }
            }
        }
    }

    private static void updateNeighbor(Entity entity) {
        int originIndex;
        if ((originIndex = entity.findComponent(6)) != -1) {
            Entity other;
            int slotIndex, ownAroundIndex, thatRouteIndex, ownRouteIndex;
            other = Entity.get(Entity.componentData[originIndex + 2]);
            slotIndex = entity.findComponent(14);
            ownAroundIndex = other.findComponent(11);
            thatRouteIndex = other.findComponent(15);
            ownRouteIndex = entity.findComponent(15);
            if (slotIndex != -1 && ownAroundIndex != -1) {
                updateAttachment(entity, ownRouteIndex, Entity.componentData[thatRouteIndex + 1]);
            }
        }
    }

    private static void showVisible(Entity entity) {
        int followerIndex;
        Entity follower;
        if ((followerIndex = entity.findComponent(6)) != -1) {
            follower = Entity.get(Entity.componentData[followerIndex + 2]);
            if (getSection(((Actor) follower).section).isVisible()) {
                follower.setShown(true);
            }
            return;
        }
    }

    private static void revealSprite(Entity entity) {
        showVisible(entity);
    }

    private static void clearSlots(Entity entityToClear) {
        int entityIndex, clickFixedIndex, cellStart;
        if ((entityIndex = slotForObject(entityToClear.getId())) != -1) {
            clickFixedIndex = entityIndex;
            cellStart = (entityIndex << 4) + 3;
            for (int i = cellStart + 1, cellStop = cellStart + 13 - 1; i < cellStop; i++) {
                codes[i] = -1;
            }
            setPhase4(clickFixedIndex, 0);
            return;
        } else {
            return;
        }
    }

    private static void resolveCollision(Entity entityToCheck) {
        int collisionRouteIndex;
        int collisionRoutineOwner;
        if ((collisionRouteIndex = entityToCheck.findComponent(23)) != -1 && (collisionRoutineOwner = Entity.componentData[collisionRouteIndex + 3]) != -1) {
            Entity collisionRouteOwner;
            int collisionAxisOrientation, senderSlotIndex, receiverSlotIndex;
            collisionRouteOwner = Entity.get(collisionRoutineOwner);
            collisionAxisOrientation = Entity.componentData[collisionRouteIndex + 2];
            senderSlotIndex = entityToCheck.findComponent(10);
            receiverSlotIndex = collisionRouteOwner.findComponent(10);
            if (senderSlotIndex != -1 && receiverSlotIndex != -1) {
                int entityCollisionRect, templateCollisionRect, rightOrBottom, leftOrTop, other22, slot22;
                entityCollisionRect = collisionDetectedSlot(senderSlotIndex);
                templateCollisionRect = collisionDetectedSlot(receiverSlotIndex);
                rightOrBottom = ((Actor) entityToCheck).x >> 10;
                leftOrTop = ((Actor) entityToCheck).y >> 10;
                other22 = ((Actor) collisionRouteOwner).x >> 10;
                slot22 = ((Actor) collisionRouteOwner).y >> 10;
                if (collisionAxisOrientation == 1) {
                    if (Math.abs(((Actor) collisionRouteOwner).y - ((Actor) entityToCheck).y) <= Entity.componentData[collisionRouteIndex + 4] + 128
                            && getSlotClipX(entityCollisionRect) + rightOrBottom <= getSlotClipWidth(templateCollisionRect) + other22
                            && getSlotClipWidth(entityCollisionRect) + rightOrBottom >= getSlotClipX(templateCollisionRect) + other22) {
                        setSavedFacing(collisionRouteIndex, 1);
                        applyToSlot(entityToCheck.getId(), 224);
                        return;
                    }
                } else if (Math.abs(((Actor) collisionRouteOwner).x - ((Actor) entityToCheck).x) <= Entity.componentData[collisionRouteIndex + 4] + 128
                        && getSlotClipY(entityCollisionRect) + leftOrTop <= getSlotClipHeight(templateCollisionRect) + slot22
                        && getSlotClipHeight(entityCollisionRect) + leftOrTop >= getSlotClipY(templateCollisionRect) + slot22) {
                    setSavedFacing(collisionRouteIndex, 1);
                    applyToSlot(entityToCheck.getId(), 224);
                    return;
                }
            }
        }
        setSavedFacing(collisionRouteIndex, 0);
        setGateIndex(collisionRouteIndex, -1);
        applyToSlot(entityToCheck.getId(), 225);
    }

    private static void clearFlag(Entity entityToCheck) {
        int collisionRouteIndex;
        if ((collisionRouteIndex = entityToCheck.findComponent(23)) != -1) {
            setSavedFacing(collisionRouteIndex, 0);
            return;
        } else {
            return;
        }
    }

    private static void applyMove(Entity entityToCheck, int scriptNumber, short script[]) {
        short moveTypeValue = script[scriptNumber];
        int leaderIndex;
        if ((leaderIndex = entityToCheck.findComponent(37)) != -1 && Entity.componentData[leaderIndex + 2] == 1) {
            setBase(leaderIndex, 0);
            applyToSlot(Entity.componentData[leaderIndex + 1], 248);
        }
        int collisionRouteIndex;
        int collisionRouteOwnerIndex;
        if ((collisionRouteIndex = entityToCheck.findComponent(23)) != -1 && (collisionRouteOwnerIndex = entityToCheck.findComponent(10)) != -1) {
            int senderSlotIndex;
            Entity asssociatedEntity;
            senderSlotIndex = Entity.componentData[collisionRouteOwnerIndex + 5];
            asssociatedEntity = Entity.get(senderSlotIndex);
            if (senderSlotIndex != -1 && asssociatedEntity.getType() != -1 && isAncestor(asssociatedEntity.getType(), 96)) {
                setGateIndex(collisionRouteIndex, senderSlotIndex);
                Entity.componentData[collisionRouteIndex + 2] = moveTypeValue;
                setRotationSlot(collisionRouteIndex, Math.abs(moveTypeValue == 1 ? ((Actor) asssociatedEntity).y - ((Actor) entityToCheck).y : ((Actor) asssociatedEntity).x - ((Actor) entityToCheck).x));
            }
        }
    }

    private static void debugLog(Entity entityToCheck) {
        System.out.println((new StringBuffer()).append("[ AG ][ SCIPT ] - f_debug call in  ").append(entityToCheck.getType()).toString());
    }

    private static void applyTimeout(Entity entity, int scriptNumber, short scriptData[]) {
        short timeoutValue = scriptData[scriptNumber];
        entity.removeComponent(timeoutValue);
    }

    private static void applySpeed(Entity entity, int scriptNumber, short scriptData[]) {
        short speedValue = scriptData[scriptNumber];
        entity.enableComponent(speedValue);
    }

    private static void loadLevel(int step, short scriptData[]) {
        short targetScreen, fadeMode, streamId, segmentId, loopCount, banner;
        targetScreen = scriptData[++step];
        fadeMode = scriptData[++step];
        streamId = scriptData[++step];
        segmentId = scriptData[++step];
        loopCount = scriptData[++step];
        if (scriptData[++step] == 1) {
            rebuildOrder();
        }
        banner = segmentId;
        handleSelection();
        int centerX = Math.min(screenWidth, boardTop);
        int centerY = boardTop - 25;
        levelOrder[0] = targetScreen;
        levelOrder[1] = -1;
        levelOrder[2] = -1;
        keyState = 0;
        flagC = banner < 0;
        flagB = true;
        cutsceneActive = false;
        animator.load(banner + 1);
        animator.reset();
        delayTicks = 0x307701;
        dialogX = 10;
        anchorB = centerX - 20;
        anchorC = centerY - (animator.metrics[5] + 10);
        autoRepeat = false;
        anchorA = centerY - (anchorC + 20);
        bannerHeight = anchorA - (animator.metrics[5] << 1) / 3;
        drawMenuButton(targetScreen, false);
        segments[0].start(-animator.metrics[4], -animator.metrics[4] / 6, 600, 0);
        segments[1].start(segments[0].value >> 10, dialogX * 2, 350, 400);
        segments[0].next = segments[1];
        segments[1].next = null;
        animator.moveTo(segments[0].getValue(), bannerHeight);
        resetState();
        levelOrder[0] = targetScreen;
        levelOrder[1] = fadeMode;
        levelOrder[2] = streamId;
        keyState = 0;
        clearBackground = loopCount != 0;
    }

    private static void linkTarget(Entity entity, int destIndex, int speedValue, int ignoreWalls) {
        int linkRouteIndex;
        if ((linkRouteIndex = entity.findComponent(15)) != -1) {
            setTarget(linkRouteIndex, ignoreWalls);
            if (speedValue != -1) {
                setAttachmentOffset(entity, linkRouteIndex, speedValue);
            }
            if (destIndex != -1) {
                updateAttachment(entity, linkRouteIndex, destIndex);
            }
            return;
        } else {
            return;
        }
    }

    private static void linkChild(Entity entity, int scriptNumber, short script[]) {
        short destIndex = script[scriptNumber++];
        short speedValue = script[scriptNumber++];
        short ignoreWalls = script[scriptNumber];
        linkTarget(entity, destIndex, speedValue, ignoreWalls);
    }

    private static void applyFlag(Entity entity, int step, short script[]) {
        short value = script[step];
        entity.setEnabled(value == 1);
    }

    private static void moveToward(Entity entity, Entity target, int x, int y) {
        Entity pathTarget;
        int routeIndex;
        pathTarget = Entity.create(82, x, y, ((Actor) (entity)).section, (byte) 0);
        acquireSlot(pathTarget);
        setSlot22(routeIndex = target.addComponent(6), pathTarget.getId());
        setPrevIndex(routeIndex, 0);
        applyToSlot(entity.getId(), 236);
    }

    private static void updateFollow(Entity entity) {
        if (!entity.isActive()) {
            return;
        }
        int followerIndex, targetPos_x, targetPos_y;
        Entity leader;
        Entity follower;
        int secondFollowerIndex;
        int secondFollower;
        int parentFamilly;
        if ((followerIndex = entity.findComponent(6)) == -1 || (secondFollowerIndex = (follower = Entity.get(Entity.componentData[followerIndex + 2])).findComponent(8)) == -1) {
            return;
        }
        secondFollower = Entity.componentData[secondFollowerIndex + 5];
        if (secondFollower == -1) {
            targetPos_x = ((Actor) follower).x;
            targetPos_y = ((Actor) follower).y;
            final int entityRouteSlot = entity.findComponent(15);
            if (entityRouteSlot == -1) {
                secondFollower = follower.getId();
            } else {
                int entityRoute = Entity.componentData[entityRouteSlot + 1];
                if (entityRoute > 315 || entityRoute < 45) {
                    targetPos_y -= stepSize;
                    if (targetPos_y >> 10 < offsetY) {
                        targetPos_y = offsetY << 10;
                    }
                } else if (entityRoute <= 135 || entityRoute >= 225) {
                    if (entityRoute > 180) {
                        targetPos_x -= stepSize;
                        if (targetPos_x >> 10 < offsetX) {
                            targetPos_x = offsetX << 10;
                        }
                    } else {
                        targetPos_x += stepSize;
                        if (targetPos_x >> 10 > anchorZ) {
                            targetPos_x = anchorZ << 10;
                        }
                    }
                } else {
                    targetPos_y += stepSize;
                    if (targetPos_y >> 10 > keyD) {
                        targetPos_y = keyD << 10;
                    }
                }
                moveToward(entity, follower, targetPos_x, targetPos_y);
            }
        }
        if (secondFollower != -1) {
            leader = Entity.get(secondFollower);
            targetPos_x = ((Actor) leader).x;
            targetPos_y = ((Actor) leader).y;
            if ((parentFamilly = leader.lookupComponent(39)) != -1) {
                targetPos_y += getSlotClipHeight(Entity.componentData[parentFamilly + 5]) << 10;
            }
            moveToward(entity, follower, targetPos_x, targetPos_y);
        }
        return;
    }

    private static void tickCooldown() {
        if (--cooldownC < 0) {
            reassignSlots(254, 5, -1);
            cooldownC = 5;
        }
    }

    private static void decrementTimer() {
        cooldownA--;
    }

    private static void resetCursor(int scriptNumber, short values[]) {
        short cursorNumber = values[scriptNumber++];
        short playTime = values[scriptNumber];
        setMusicTrack(-1, -1);
        setMusicTrack(cursorNumber, playTime);
    }

    private static void detachFromGroup(Entity entityToCheck) {
        int objectA_Index, collisionRoutineObjectA;
        if ((objectA_Index = entityToCheck.findComponent(6)) != -1) {
            collisionRoutineObjectA = Entity.componentData[objectA_Index + 2];
            queueDetach(slotForObject(collisionRoutineObjectA));
            entityToCheck.removeComponent(6);
        }
    }

    private static void detachMember(Entity entity) {
        int followerIndex;
        if ((followerIndex = entity.findComponent(7)) != -1) {
            queueDetach(slotForObject(Entity.componentData[followerIndex + 2]));
            entity.removeComponent(7);
        }
    }

    private static void addToGroup(Entity entityToCheck) {
        int objectA_Index, collisionRoutineObjectA, collisionRoutineObjectB;
        if ((objectA_Index = entityToCheck.findComponent(6)) != -1) {
            collisionRoutineObjectA = Entity.componentData[objectA_Index + 2];
            queueDetach(slotForObject(collisionRoutineObjectA));
        }
        collisionRoutineObjectB = entityToCheck.getId();
        queueDetach(slotForObject(collisionRoutineObjectB));
    }

    private static void scanNearby(Entity entity, int scriptNumber, short script[]) {
        short relationRule = script[scriptNumber];
        int scannerIndex, scannerRectIndex;
        if ((scannerIndex = entity.findComponent(10)) != -1 && (scannerRectIndex = collisionDetectedSlot(scannerIndex)) != -1) {
            int scannerRectangle[] = new int[4];
            int scannerPosition[] = {
                ((Actor) entity).x, ((Actor) entity).y
            };
            int neighborBox[] = new int[4];
            int neighborPosition[] = new int[2];
            findSlotBounds(scannerRectIndex, scannerRectangle);
            int ruleSlot = findSlotFor(relationRule, true);
            while (ruleSlot != -1) {
                while (true) {
                    int owner;
                    if ((owner = getOwner(ruleSlot)) != entity.getId() && isAncestor(codes[ruleSlot << 4], relationRule)) {
                        Entity.get(owner).getBounds(neighborPosition, neighborBox);
                        if (rectsOverlap(scannerRectangle, scannerPosition, neighborBox, neighborPosition)) {
                            queueDetach(ruleSlot);
                        }
                    }
                    int currentOwner = getOwner(ruleSlot);
                    // the same slot is checked again while its owner keeps changing
                    if (owner == currentOwner || currentOwner == -1) {
                        ruleSlot = nextMatchingSlot(relationRule, ruleSlot);
                        break;
                    }
                }
            }
        }
    }

    private static void queueUnit(Entity entityToCheck) {
        int objectA_Index;
        if ((objectA_Index = entityToCheck.findComponent(6)) != -1) {
            releaseSlot3(slotForObject(Entity.componentData[objectA_Index + 2]));
        }
        releaseSlot3(slotForObject(entityToCheck.getId()));
    }

    private static void setModeHigh() {
        modeState = 'm';
    }

    private static void setModeLow() {
        modeState = 'l';
    }

    private static void applyEffect(int step, short script[]) {
        short top = script[step++];
        short middle = script[step];
        if (top < 10) {
            addQueueEntry(top, middle);
        }
    }

    private static void applyControl(int step, short script[]) {
        short type;
        boolean value;
        type = script[step++];
        value = script[step] == 1;
        CollisionRule rule;
        switch ((rule = getSection(type)).kind) {
            case 1:
                rule.setSolid(value);
                break;
            case 2:
                rule.setOpen(value);
                return;
            case 3:
                rule.setActive(value);
                return;
            default:
                return;
        }
    }

    private static void setPosition(Entity entity, int mobile, int target, int routeIndex) {
        int parentSlotIndex;
        if ((parentSlotIndex = entity.findComponent(14)) != -1) {
            if (mobile != -1) {
                setSpeed(parentSlotIndex, mobile * scale);
            }
            if (target != -1) {
                aimAt(entity, parentSlotIndex, target);
            }
            Entity.componentData[parentSlotIndex + 3] = routeIndex;
        }
    }

    private static void applySpawn(Entity entity, int step, short values[]) {
        short mobile = values[step++];
        short target = values[step++];
        short routeIndex = values[step];
        setPosition(entity, mobile, target, routeIndex);
    }

    private static void applyDamage(Entity entity, int step, short values[]) {
        short destOwnerOffset = values[step];
        int entityByeSlot;
        if ((entityByeSlot = entity.findComponent(6)) != -1) {
            setPrevIndex(entityByeSlot, destOwnerOffset);
            return;
        }
    }

    private static void applySelect(Entity entity, int scriptNumber, short script[]) {
        short values = script[scriptNumber];
        int entityObjectIndex, stepPosition;
        if ((entityObjectIndex = slotForObject(entity.getId())) != -1) {
            flushPending(entityObjectIndex);
            resetStep(entityObjectIndex);
            if (popState(entityObjectIndex) == -1) {
                releaseSlot3(entityObjectIndex);
                return;
            }
            if (values != 0) {
                stepPosition = getLink2(entityObjectIndex);
                setStateAt(entityObjectIndex, stepPosition);
            }
        } else {
            return;
        }
    }

    private static void beginCharge(Entity entity) {
        int modeIndex;
        if ((modeIndex = entity.findComponent(21)) != -1) {
            setMode3(modeIndex, 1);
            if (getTimer2(modeIndex) > Entity.componentData[modeIndex + 3] - 1) {
                applyToSlot(entity.parentId, 216);
                return;
            }
        }
    }

    private static void endCharge(Entity entity) {
        int modeIndex;
        if ((modeIndex = entity.findComponent(21)) != -1) {
            setMode3(modeIndex, 0);
        }
    }

    private static void insertItem(Entity entity, int entityScript, short script[]) {
        short bottomOffset = script[entityScript++];
        short clickFixed = script[entityScript];
        int selfssy, entitySypolicyIndex, holidindodind, cellStart;
        if ((selfssy = slotForObject(entity.getId())) != -1) {
            if (clickFixed == 1) {
                flushPending(selfssy);
            }
            entitySypolicyIndex = bottomOffset;
            cellStart = (selfssy << 4) + 3;
            for (holidindodind = cellStart + 13 - 1; holidindodind > cellStart; holidindodind--) {
                codes[holidindodind] = codes[holidindodind - 1];
            }
            codes[cellStart] = (short) entitySypolicyIndex;
            setStateAt(selfssy, entitySypolicyIndex);
            return;
        } else {
            return;
        }
    }

    private static void collideOthers(Entity entity, int scriptNumber, short script[]) {
        short rangeBounds = script[scriptNumber++];
        short ruleId = script[scriptNumber++];
        short knockType = script[scriptNumber++];
        short fixMode = script[scriptNumber];
        int ownSlot = entity.getId();
        int objectPosition[] = new int[2];
        int adjustedRange = rangeBounds * scale;
        for (int index = 0; index < Entity.count; index++) {
            Entity destinationEntity;
            int destinationType;
            if (index != ownSlot && (destinationType = (destinationEntity = Entity.get(index)).getType()) != -1 && index != ownSlot
                    && !destinationEntity.isRemoved() && isAncestor(destinationType, ruleId)
                    && entity.getLayer() == destinationEntity.getLayer()) {
                int rect1[] = new int[2];
                int rect2[] = new int[4];
                destinationEntity.getBounds(rect1, rect2);
                int radius = Math.min(Math.abs(rect2[0] - rect2[2]), Math.abs(rect2[1] - rect2[3])) >> 1;
                int halfWidth = rect2[2] - rect2[0] >> 1;
                int halfHeight = rect2[3] - rect2[1] >> 1;
                objectPosition[0] = ((Actor) entity).x - (rect2[0] + halfWidth + rect1[0]);
                objectPosition[1] = ((Actor) entity).y - (rect2[1] + halfHeight + rect1[1]);
                int distance;
                int slotObjectA;
                if ((distance = vectorLength(objectPosition)) >= 0 && distance < adjustedRange + radius
                        && (slotObjectA = destinationEntity.findComponent(19)) != -1) {
                    int slotObjectB;
                    if (knockType != 1 && (slotObjectB = destinationEntity.findComponent(23)) != -1 && Entity.componentData[slotObjectB + 1] == 1) {
                        int originalBounds[] = {
                            ((Actor) entity).x, ((Actor) entity).y
                        };
                        int targetPosition[] = {
                            ((Actor) destinationEntity).x, ((Actor) destinationEntity).y
                        };
                        int ruleRecord;
                        if ((ruleRecord = Entity.componentData[slotObjectB + 3]) != -1 && slotForObject(ruleRecord) != -1) {
                            Entity comparisonEntity = Entity.get(ruleRecord);
                            Actor comparisonMode = comparisonEntity;
                            int comparisonRect = collisionDetectedSlot(comparisonEntity.findComponent(10));
                            int sweepResult[] = new int[2];
                            if (sweepDistance(originalBounds, targetPosition, new int[] {
                                comparisonMode.x, comparisonMode.y}, getSlotRect(comparisonRect), sweepResult) <= 1024) {
                                continue;
                            }
                        }
                    }
                    tryMove(destinationEntity, slotObjectA, knockType, fixMode);
                    int reactionEvent = 221;
                    if (distance != 0) {
                        int upVector[] = {
                            0, 1024
                        };
                        reactionEvent = (objectPosition[0] > 0 ? 360 - angleBetween(objectPosition, upVector) : angleBetween(objectPosition, upVector)) > 180 ? 221 : 219;
                    }
                    applyToSlot(destinationEntity.getId(), reactionEvent);
                }
            }
        }
    }

    private static void applyPosition(Entity entityToCheck, int scriptNumber, short script[]) {
        short packetUpValue = script[scriptNumber++];
        short ruleRecord = script[scriptNumber++];
        short ruleSlot = script[scriptNumber];
        int packetSlotIndex;
        if ((packetSlotIndex = entityToCheck.findComponent(13)) != -1) {
            setPacketUp(packetSlotIndex, packetUpValue);
            Entity.componentData[packetSlotIndex + 3] = ruleRecord;
            setPacketFlag(packetSlotIndex, ruleSlot);
            startRoute(entityToCheck, packetSlotIndex, Entity.componentData[packetSlotIndex + 1], true);
        }
    }

    private static void checkFlagged(Entity entityToCheck) {
        boolean result = false;
        int destinationHealthMeterIndex;
        if ((destinationHealthMeterIndex = entityToCheck.findComponent(26)) != -1 && Entity.componentData[destinationHealthMeterIndex + 1] != -1) {
            result = true;
        }
        if (result) {
            applyToSlot(entityToCheck.getId(), 227);
            return;
        } else {
            applyToSlot(entityToCheck.getId(), 228);
            return;
        }
    }

    private static void applyPathing(Entity entityToCheck, int scriptNumber, short script[]) {
        short moveSpeed = script[scriptNumber++];
        short moveTargetIndex = script[scriptNumber];
        int pathSlot;
        int senderRoute;
        if ((pathSlot = entityToCheck.findComponent(14)) != -1
                && (senderRoute = findTarget(entityToCheck, entityToCheck.getZone(), moveTargetIndex, -1, moveSpeed * scale, 0)) != -1) {
            Entity sender = Entity.get(senderRoute);
            int scanObjectPosition[] = {
                ((Actor) entityToCheck).x, ((Actor) entityToCheck).y
            };
            int scanVictimPosition[] = {
                ((Actor) sender).x, ((Actor) sender).y
            };
            int senderEntityIndex;
            int collisionRouteObjectA;
            if ((senderEntityIndex = sender.findComponent(10)) != -1 && (collisionRouteObjectA = collisionDetectedSlot(senderEntityIndex)) != -1) {
                int collisionRect[] = getSlotRect(collisionRouteObjectA);
                collisionRect[0] += scanVictimPosition[0];
                collisionRect[1] += scanVictimPosition[1];
                collisionRect[2] += scanVictimPosition[0];
                collisionRect[3] += scanVictimPosition[1];
                int axis = 0;
                int side = 1;
                int startPoint[] = {
                    0, 0, 0, 0
                };
                if (collisionRect[2] - collisionRect[0] < collisionRect[3] - collisionRect[1]) {
                    axis = 1;
                    side = 0;
                }
                // pick the box edge facing the entity
                if (scanObjectPosition[axis] > collisionRect[axis] && scanObjectPosition[axis] < collisionRect[axis + 2]) {
                    startPoint[axis] = collisionRect[axis];
                    startPoint[axis + 2] = collisionRect[axis + 2];
                    if (scanObjectPosition[side] < collisionRect[side]) {
                        startPoint[side + 2] = startPoint[side] = collisionRect[side];
                    } else {
                        startPoint[side + 2] = startPoint[side] = collisionRect[side + 2];
                    }
                } else {
                    startPoint[side] = collisionRect[side];
                    startPoint[side + 2] = collisionRect[side + 2];
                    if (scanObjectPosition[axis] < collisionRect[axis]) {
                        startPoint[axis + 2] = startPoint[axis] = collisionRect[axis];
                    } else {
                        startPoint[axis + 2] = startPoint[axis] = collisionRect[axis + 2];
                    }
                }
                // closest point of that edge to the entity replaces the target position
                int endPoint[] = scanVictimPosition;
                int point[] = scanObjectPosition;
                int edge[] = startPoint;
                dirVector[0] = edge[2] - edge[0];
                dirVector[1] = edge[3] - edge[1];
                offsetVector[0] = point[0] - edge[0];
                offsetVector[1] = point[1] - edge[1];
                long dot;
                if ((dot = dotProduct(offsetVector, dirVector)) <= 0L) {
                    endPoint[0] = edge[0];
                    endPoint[1] = edge[1];
                } else {
                    long dot2 = dotProduct(dirVector, dirVector);
                    if (dot >= dot2) {
                        endPoint[0] = edge[2];
                        endPoint[1] = edge[3];
                    } else {
                        int t = (int) ((dot << 10) / dot2);
                        endPoint[0] = edge[0] + ((edge[2] - edge[0]) * t >> 10);
                        endPoint[1] = edge[1] + ((edge[3] - edge[1]) * t >> 10);
                    }
                }
            }
            int scanDestination[] = {
                scanObjectPosition[0] - scanVictimPosition[0], scanObjectPosition[1] - scanVictimPosition[1]
            };
            int leaderRoute;
            if ((leaderRoute = entityToCheck.findComponent(37)) != -1) {
                Entity.componentData[leaderRoute + 1] = senderRoute;
                setBase(leaderRoute, 1);
                applyToSlot(senderRoute, 246);
            }
            applyToSlot(entityToCheck.getId(), 227);
            aimWithAngle(entityToCheck, pathSlot, scanDestination, true);
            return;
        } else {
            applyToSlot(entityToCheck.getId(), 228);
            return;
        }
    }

    private static void applyHold(Entity entity, int scriptNumber, short script[]) {
        short leavePacket = script[scriptNumber++];
        short hiddenState = script[scriptNumber];
        if (hiddenState > 0) {
            entity.counter += 1;
        } else {
            entity.counter = leavePacket;
        }
    }

    private static void readCollisionBox(Entity entity, int scriptNumber, short script[]) {
        int objectRecord, holdDuration;
        Entity object22;
        holdDuration = findSlotFor(script[scriptNumber], true);
        objectRecord = getOwner(holdDuration);
        object22 = Entity.get(objectRecord);
        if (object22.lookupComponent(39) == -1) {
            throw new RuntimeException("[ AG ][ ERROR ] - Try to get collision box from character with no visual");
        }
        int scale2;
        int objectPosition[] = {
            0, 0
        };
        int range[] = new int[4];
        object22.getBounds(objectPosition, range);
        scale2 = entity.addComponent(1);
        holdDuration = (objectPosition[0] + range[0] >> 10) / scale;
        int entityOffset = (objectPosition[1] + range[1] >> 10) / scale;
        int entityOrientation = (range[2] - range[0] >> 10) / scale;
        int entityRoute = (range[3] - range[1] >> 10) / scale;
        Entity.componentData[scale2 + 1] = holdDuration;
        Entity.componentData[scale2 + 2] = entityOffset;
        Entity.componentData[scale2 + 3] = entityOrientation;
        Entity.componentData[scale2 + 4] = entityRoute;
        return;
    }

}
