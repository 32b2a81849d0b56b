import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameScreen {
    private Image image;
    private int phase2;
    private static short[] codes;
    private static int tickCount = 0;
    private static int frameCount = 0;
    private static int[] indexTable;
    private static short[] commandOps;
    private static short[] commandArgs;
    private static boolean paused;
    private static boolean escapeRequested;
    private static short[] scriptData;
    private static short[] eventData;
    private static short[] triggerData;
    private static short[] actionData;
    private static short[] conditionData;
    private static short[] paramData;
    private static int scriptLength;
    private static short[] layerData;
    public static int gameState;
    private static int scriptCursor;
    private static byte[] rawData;
    public static short viewTop = 0;
    public static short viewMiddle = 0;
    public static short viewBottom = 0;
    private static int focusStep = 0;
    private static int focusEntity = -1;
    private static int focusOffsetX;
    private static int focusOffsetY;
    private static int focusSpeed;
    private static int focusDuration;
    private static byte focusState = 0;
    private static int soundState = 0;
    private static Player soundPlayer;
    private static int timer;
    private static int delay;
    private static int step;
    private static int limit;
    private static int offset;
    private static int duration;
    public static int cameraX;
    public static int cameraY;
    private static int delayTicks2;
    private static int cursor;
    private static boolean linked;
    private static int ammoCount;
    private static int savedX;
    private static int savedY;
    private static int savedState;
    private static int pendingEvent;
    private static int eventTimer;
    private static int eventCount;
    private static int selectedIndex;
    private static int menuIndex;
    private static int menuOffset;
    private static int playerIndex;
    private static boolean initialized;
    private static boolean loaded;
    private static final int[] directionTable;
    public static int[] resourceInts;
    public static short[] resourceShorts;
    public static int screenWidth;
    private static int angleScale;
    private static int[] deltaVec;
    private static int[] upVec;

    private static void steerToward(Entity self, int index) {
        int target = self.getIndex();
        int code = -1;
        int group = -1;
        boolean player = false;
        int allyIndex;
        if ((allyIndex = self.findComponent(11)) != -1) {
            Entity ally;
            if ((ally = Entity.get(Entity.components[allyIndex + 5])).getType() != -1) player = ally.isFriendly();
            int focusSlot;
            if ((focusSlot = ally.findComponent(38)) != -1) group = (int) Entity.components[focusSlot + 1];
        } else {
            player = self.isActive();
        }

        if (self.isEngaged() ||
                Entity.components[index + 4] == -1) {
            if (group != -1) {
                code = findClosestUnitStrict(self, player, group, -1, (int) Entity.components[index + 3], false);
            }

            if (code == -1) {
                code = findClosestUnitStrict(self, player, (int) Entity.components[index + 1], (int) Entity.components[index + 2], (int) Entity.components[index + 3], true);
            }
        } else {
            code = findClosestUnit(self, player, (int) Entity.components[index + 1], (int) Entity.components[index + 2], (int) Entity.components[index + 4], (int) Entity.components[index + 3]);
        }

        if (code != Entity.components[index + 5]) {
            setTargetIndex2(index, code);
            if (code != -1) {
                applyToSlot(target, 210);
            } else {
                applyToSlot(target, 211);
            }
        }

        if (code != -1) {
            if (allyIndex != -1 && Entity.components[allyIndex + 4] == 1) {
                return;
            }
            Actor targetActor = Entity.get(code);
            int selfX = ((Actor) self).x;
            int selfY = ((Actor) self).y;
            int targetX = targetActor.x;
            int targetY = targetActor.y;
            deltaVec[0] = selfX - targetX;
            deltaVec[1] = selfY - targetY;
            upVec[0] = 0;
            upVec[1] = 1024;
            // Angle from the target to this entity, measured in degrees against the +y axis
            int heading;
            if ((deltaVec[0] != 0 || deltaVec[1] != 0) && (heading = deltaVec[0] > 0 ? 360 - angleBetween(deltaVec, upVec) : angleBetween(deltaVec, upVec)) != getHeading(index)) {
                int spriteSlot;
                if ((spriteSlot = self.findComponent(15)) != -1) {
                    setAttachmentAngle(self, spriteSlot, heading);
                }
                setHeading(index, heading);
            }
        }
    }

    private static void setTargetIndex2(int index, int value) {
        Entity.components[index + 5] = value;
    }

    private static int getHeading(int index) {
        return Entity.components[index + 6];
    }

    private static void setHeading(int index, int value) {
        Entity.components[index + 6] = value;
    }

    private static void decayRemaining(int index) {
        if (Entity.components[index + 1] < 0) {
            setRemaining(index, randomBetween(Entity.components[index + 6], -Entity.components[index + 1]));
        }
    }

    private static void stepCountdown(Entity self, int index, int delta) {
        if (Entity.components[index + 1] <= 0) return;
        if (Entity.components[index + 5] == -1) {
            Entity.components[index + 5] = Entity.components[index + 1];
        }
        int value = Entity.components[index + 1] - delta;
        setRemaining(index, value);
        if (value <= 0) {
            applyToSlot(self.getIndex(), Entity.components[index + 2] + 125);
            int matches = Entity.components[index + 4] - 1;
            Entity.components[index + 4] = matches;
            if (matches > 0) {
                setRemaining(index, Entity.components[index + 5]);
            } else if (Entity.components[index + 3] == 1) {
                self.postEvent(16);
            }
        }
    }

    private static void setRemaining(int index, int value) {
        Entity.components[index + 1] = value;
    }

    private static void decayRemainingB(int index) {
        if (Entity.components[index + 1] < 0) {
            setRemainingB(index, randomBetween(Entity.components[index + 6], -Entity.components[index + 1]));
        }
    }

    private static void stepCountdownB(Entity self, int index, int delta) {
        if (Entity.components[index + 1] <= 0) return;
        if (Entity.components[index + 5] == -1) {
            Entity.components[index + 5] = Entity.components[index + 1];
        }
        int value = Entity.components[index + 1] - delta;
        setRemainingB(index, value);
        if (value <= 0) {
            applyToSlot(self.getIndex(), Entity.components[index + 2] + 125);
            int matches = Entity.components[index + 4] - 1;
            Entity.components[index + 4] = matches;
            if (matches > 0) {
                setRemainingB(index, Entity.components[index + 5]);
            } else if (Entity.components[index + 3] == 1) {
                self.postEvent(16);
            }
        }
    }

    private static void setRemainingB(int index, int value) {
        Entity.components[index + 1] = value;
    }

    private static void alignSpritesToPlayer(Entity source) {
        for (int slot = 0; slot < Entity.count; ++slot) {
            Entity follow = Entity.get(slot);
            if (follow.kind == 23) {
                ((Actor) follow).x = ((Actor) source).x;
                ((Actor) follow).y = ((Actor) source).y;
                int spriteSlot;
                if ((spriteSlot = follow.findComponent(15)) != -1) {
                    if (source.getType() == 168) {
                        setAttachmentAngle(follow, spriteSlot, 270);
                    } else if (source.getType() == 169) {
                        setAttachmentAngle(follow, spriteSlot, 270);
                    } else {
                        setAttachmentAngle(follow, spriteSlot, 90);
                    }
                }
            }
        }
    }

    private static void syncFollowerState(Entity self, int index) {
        if (self.getType() == 168 || self.getType() == 170 || self.getType() == 169) {
            alignSpritesToPlayer(self);
        }

        if (self.getType() == 23) {
            setSpeed(self.findComponent(14), 0);

            Entity.components[index + 2] = cameraX;
            Entity.components[index + 3] = cameraY;
        }
    }

    private static void updateEdgeFacing(Entity self, int index) {
        int facingSlot;
        if ((facingSlot = self.findComponent(19)) != -1 && Entity.components[facingSlot + 1] <= 0) {
            self.facing = -1;
        } else {
            if (self.kind == 168 || self.kind == 170) {
                alignSpritesToPlayer(self);
            }

            // Shift the facing by one while the player is in the top or bottom third of the view
            int playerY = ((Actor) Entity.get(playerIndex)).y >> 10;
            int areaHeight = viewBottom - viewTop;
            int zone = areaHeight / 3;
            int shift = 0;
            if (playerY < viewTop + zone) {
                shift = -1;
            } else if (playerY > viewBottom - zone) {
                shift = 1;
            }

            if (self.facing != Entity.components[index + 1] + shift) {
                self.facing = Entity.components[index + 1] + shift;
                int spriteSlot;
                if ((spriteSlot = self.findComponent(13)) != -1) {
                    setLimit(spriteSlot, 1);
                    updateAttachment(self, spriteSlot, Entity.components[index + 1] + shift, true);
                }
            }

        }
    }

    private static void resetAndPlaceSprite(Entity self, int index) {
        self.facing = -1;
        if (self.getType() == 23) {
            int spriteSlot;
            if ((spriteSlot = self.findComponent(13)) != -1) {
                setLimit(spriteSlot, 1);
                updateAttachment(self, spriteSlot, 12, true);
            }

            ((Actor) self).x = (int) Entity.components[index + 2];
            ((Actor) self).y = (int) Entity.components[index + 3];
        }

    }

    private static void checkSpawnHit(Entity self, int index) {
        int hit = findClosestUnit(self, true, Entity.components[index + 2], -1, Entity.components[index + 3] * screenWidth, 0);
        if (hit != -1) {
            applyToSlot(self.getIndex(), 125 + Entity.components[index + 1]);
        }

    }

    private static void clearState(int index) {
        setState(index, 0);
    }

    private static void updateToggleState(Entity self, int index) {
        int kind = Entity.components[index + 1];
        int last = Entity.components[index + 3];
        int now = hasNearbyMatch(self, kind, false) ? 1 : 0;
        if (last != now) {
            int event = now == 1 ? 289 : 290;
            applyToSlot(self.getIndex(), event);
        }

        setState(index, now);
    }

    private static void setState(int index, int value) {
        Entity.components[index + 3] = value;
    }

    private static void setPhaseOne(int index) {
        setPhase(index, 1);
    }

    private static void advancePhase(Entity self, int index) {
        if (Entity.components[index + 2] == 1) {
            setPhase(index, 2);
        } else {
            applyToSlot(self.getIndex(), (int) Entity.components[index + 1] + 125);
            self.postEvent(35);
        }
    }

    private static void setPhase(int index, int value) {
        Entity.components[index + 2] = value;
    }

    private static void spendAmmo(Entity self, int slot) {
        if (Entity.components[slot + 3] == 0) {
            self.postEvent(27);
        } else {
            int target;
            if ((target = (int) Entity.components[slot + 4]) > 0) {
                if (Entity.get(target).isDestroyed()) {
                    setTargetId(slot, -1);
                    applyToSlot(self.getIndex(), Entity.components[slot + 2] + 125);
                    int ammo = Entity.components[slot + 3] - 1;
                    Entity.components[slot + 3] = (int) ammo;
                }
            }
        }
    }

    private static void setTargetId(int index, int value) {
        Entity.components[index + 4] = value;
    }

    private static boolean isLinkReady(Entity self) {
        int patrolSlot;
        if ((patrolSlot = self.findComponent(6)) != -1) {
            int advanceSlot = Entity.get(Entity.components[patrolSlot + 2]).findComponent(8);
            if (Entity.components[advanceSlot + 5] != -1) {
                return true;
            }
        }

        return false;
    }

    private static void emitStateChange(Entity self, int index, int state) {
        int speed = 0;
        int value = 0;
        int motionSlot = self.findComponent(14);
        int followSlot = self.findComponent(15);
        if (state == 1) {
            speed = (int) Entity.components[index + 6];
            value = (int) Entity.components[index + 4];
        } else if (state == 2) {
            speed = 0;
            value = (int) Entity.components[index + 5];
        }

        setSpeed(motionSlot, speed * screenWidth);
        setAttachmentOffset(self, followSlot, value);
        showVisible(self);
        if (isLinkReady(self)) {
            updateNeighbor(self);
        }

    }

    private static void resetActionState(int index) {
        setSubState(index, -2);
        setKind(index, 0);
    }

    private static void processTargetActions(Entity self, int index) {
        if (getKind(index) != 2) {
            int selfSlot;
            if ((selfSlot = Entity.components[index + 9]) != -1) {
                Entity other;
                int result;
                if (selfSlot != -2) {
                    other = Entity.get(Entity.components[index + 10]);
                    if (other.getType() == Entity.components[index + 1]) {
                        if (other.isActive()) {
                            other.setActive(false);
                            result = 2;
                        } else {
                            result = 3;
                        }
                    } else if (other.getType() == Entity.components[index + 2]) {
                        if (other.isActive()) {
                            other.setActive(false);
                            setKind(index, 0);
                            result = 1;
                        } else {
                            result = 4;
                        }
                    } else {
                        result = -1;
                    }
                } else {
                    result = -1;
                }

                if (result == 1) {
                    emitStateChange(self, index, 2);
                    applyToSlot(self.getIndex(), 264);
                    updateNeighbor(self);
                    applyToSlot(self.getIndex(), 228);
                    setSubState(index, -1);
                    setKind(index, 2);
                } else {
                    boolean escape = false;
                    boolean thorn = false;
                    boolean aim = true;
                    int speedSlot = self.findComponent(14);
                    int overlaySlot = self.findComponent(15);
                    int itemType = Entity.components[index + 1];
                    int fallbackType = Entity.components[index + 2];
                    int multiplier = Entity.components[index + 3] * screenWidth;
                    Entity hitEntity = null;
                    int colliderType;
                    if (getKind(index) == 1) {
                        colliderType = findClosestUnit(self, true, fallbackType, -1, Integer.MAX_VALUE, 0);
                        hitEntity = Entity.get(colliderType);
                    } else {
                        if ((colliderType = findClosestUnit(self, true, fallbackType, -1, Integer.MAX_VALUE, 0)) != -1) {
                            thorn = true;
                            hitEntity = Entity.get(colliderType);
                            if (getMode3(index) == 1 && hitEntity.isEngaged()) {
                                escape = true;
                            }
                        }

                        if (escape) {
                            setKind(index, 1);
                        } else if ((colliderType = findClosestUnit(self, true, itemType, -1, multiplier, 0)) == -1) {
                            colliderType = thorn ? -2 : -1;
                            aim = false;
                        } else {
                            hitEntity = Entity.get(colliderType);
                            if (getMode3(index) == 1 && !hitEntity.isEngaged()) {
                                colliderType = -2;
                                aim = false;
                            }
                        }
                    }

                    if (aim) {
                        int[] selfVec = {((Actor) self).x, ((Actor) self).y};
                        int[] targetVec = {((Actor) hitEntity).x, ((Actor) hitEntity).y};
                        int[] dir = new int[]{selfVec[0] - targetVec[0], selfVec[1] - targetVec[1]};
                        aimWithAngle(self, speedSlot, dir, !isLinkReady(self));
                        if (Entity.components[overlaySlot + 3] != 2) {
                            setGateState(overlaySlot, 2);
                        }
                    }

                    if (colliderType == -1) {
                        emitStateChange(self, index, 2);
                        applyToSlot(self.getIndex(), 264);
                        updateNeighbor(self);
                        applyToSlot(self.getIndex(), 228);
                    } else {
                        boolean blocked = getMode3(index) == 1 && colliderType == -2;

                        boolean nearLink = false;
                        if (Entity.components[index + 8] != 0 && result != -1) {
                            int linkSlot;
                            if ((linkSlot = self.findComponent(6)) != -1) {
                                int advanceSlot;
                                if ((advanceSlot = Entity.get(Entity.components[linkSlot + 2]).findComponent(8)) != -1 && Entity.components[advanceSlot + 5] != -1) {
                                    nearLink = true;
                                }
                            }
                        }

                        if (blocked || nearLink) {
                            emitStateChange(self, index, 2);
                            applyToSlot(self.getIndex(), 264);
                            updateNeighbor(self);
                        } else {
                            emitStateChange(self, index, 1);
                            applyToSlot(self.getIndex(), 265);
                            setSubState(index, -1);
                        }
                    }
                }
            }
        }
    }

    private static int getMode3(int index) {
        return Entity.components[index + 7];
    }

    private static void setSubState(int index, int value) {
        Entity.components[index + 9] = value;
    }

    private static int getKind(int index) {
        return Entity.components[index + 11];
    }

    private static void setKind(int index, int value) {
        Entity.components[index + 11] = value;
    }

    private static void applyAmmoLevel(Entity self, int index, short[] stream) {
        ++index;
        int newAmount = (int) stream[index];
        boolean reset = false;
        if (ammoCount < newAmount) {
            reset = true;
        }

        ammoCount = newAmount;
        if (reset) {
            applyToSlot(self.getIndex(), 252);
        }

    }

    private static void resetTimeLimit() {
        delayTicks2 = 500;
    }

    private static void setToggleFlag(Entity self, int index, short[] stream) {
        int stateFlag = (int) stream[index];
        int cameraSlot;
        if ((cameraSlot = self.findComponent(30)) != -1) {
            if (stateFlag == 1) {
                setPhase5(cameraSlot, 1);
                setCounter2(cameraSlot, 0);
            } else {
                setPhase5(cameraSlot, 0);
                setCounter2(cameraSlot, 0);
            }
        }

    }

    private static void applyAreaEffect2(Entity self, int index, short[] stream) {
        int opZ = (int) stream[index];
        ++index;
        int slot = (int) stream[index];
        ++index;
        ++index;
        int radius = (int) stream[index] * angleScale;
        int selfY = ((Actor) self).y;

        for (int targetSlot = 0; targetSlot < Entity.capacity; ++targetSlot) {
            if (targetSlot != self.index) {
                Entity target = Entity.get(targetSlot);
                int type;
                if ((type = target.kind) != -1 &&
                        isAncestor(type, slot) && selfY - ((Actor) target).y > radius) {
                    applyEffect(slotForObject(targetSlot), opZ + 125);
                }
            }
        }

    }

    private static void applyDelayed(Entity self, int index, short[] stream) {
        int eventId = (int) stream[index];
        ++index;
        short event = stream[index];
        reassignSlots(eventId + 125, event, self.index);
    }

    private static void applyToTypeTarget(Entity self, int index, short[] stream) {
        int opZ = (int) stream[index];
        ++index;
        int slot = (int) stream[index];
        int targetIndex = -1;
        int selfSlot;
        if (slot == 2) {
            if ((selfSlot = self.findComponent(11)) != -1) {
                targetIndex = (int) Entity.components[selfSlot + 5];
            }
        } else if (slot == 1) {
            if ((selfSlot = self.findComponent(6)) != -1) {
                targetIndex = (int) Entity.components[selfSlot + 2];
            }
        } else if (slot == 3) {
            if ((selfSlot = self.findComponent(7)) != -1) {
                targetIndex = (int) Entity.components[selfSlot + 2];
            }
        } else {
            targetIndex = self.index;
        }

        if ((slot = slotForObject(targetIndex)) != -1) {
            applyEffect(slot, opZ + 125);
        }

    }

    private static void applyToNearbyMatches(Entity self, int index, short[] stream) {
        int opZ = (int) stream[index];
        ++index;
        int slot = (int) stream[index];
        int[] selfRect = new int[4];
        int[] selfPos = new int[2];
        int[] otherRect = new int[4];
        int[] otherPos = new int[2];
        self.getBounds(selfPos, selfRect);
        int index1 = findSlotFor(slot, true);

        while (index1 != -1) {
            // Repeat the same slot while its owner changes during the effect
            while (true) {
                int objIndex;
                Entity other = Entity.get(objIndex = getOwner(index1));
                if (objIndex != self.index && isAncestor(codes[index1 << 4], slot)) {
                    other.getBounds(otherPos, otherRect);
                    if (other.isVisible() && (rectsOverlap(selfRect, selfPos, otherRect, otherPos) || rectsOverlap(otherRect, otherPos, selfRect, selfPos))) {
                        applyEffect(index1, opZ + 125);
                    }
                }

                int newObjIndex;
                if (objIndex == (newObjIndex = getOwner(index1)) || newObjIndex == -1) {
                    index1 = nextMatchingSlot(slot, index1);
                    break;
                }
            }
        }

    }

    private static void startSomeEffect(Entity self, int index, short[] stream) {
        int opZ = (int) stream[index];
        ++index;
        int angle = (int) stream[index];
        ++index;
        int shift = (int) stream[index];
        ++index;
        int duration = (int) stream[index];
        ++index;
        int type = (int) stream[index];
        int slot = self.getIndex();
        boolean requireMatch = type != 0;
        short duration2 = (short) shift;
        short shift2 = (short) duration;
        short shift3 = (short) angle;
        short opZ2 = (short) opZ;
        int slot2 = slot;
        Actor source;
        if ((source = Entity.get(slot)) != null) {
            focusEntity = slot2;
            focusOffsetX = opZ2 * screenWidth;
            focusOffsetY = shift3 * angleScale;
            focusSpeed = shift2 * screenWidth;
            focusDuration = duration2;
            focusStep = shift2 * screenWidth;
            focusState = 1;
            moveTo(source.x + focusOffsetX, source.y + focusOffsetY, requireMatch);
        }

    }

    private static void aimAndFire(Entity self, int index, short[] stream) {
        int opZ = (int) stream[index];
        ++index;
        int kindA = (int) stream[index];
        ++index;
        short kindB = stream[index];
        ++index;
        short angle = stream[index];
        ++index;
        short snap = stream[index];
        int target;
        if ((target = findClosestUnit(self, true, opZ, -1, 134217727, 0)) != -1) {
            Actor targetEntity = Entity.get(target);
            int[] selfVec = new int[]{((Actor) self).x, ((Actor) self).y};
            int[] targetVec = new int[]{targetEntity.x, targetEntity.y};
            int[] relative = new int[]{selfVec[0] - targetVec[0], selfVec[1] - targetVec[1]};
            int[] forward = new int[]{0, 1024};
            int feedback = relative[0] > 0 ? (360 - angleBetween(relative, forward)) : angleBetween(relative, forward);
            int quarter = 0;
            if (feedback >= 45 && feedback < 315) {
                if (45 <= feedback && feedback < 135) {
                    quarter = 90;
                } else if (135 <= feedback && feedback < 225) {
                    quarter = 180;
                } else if (225 <= feedback && feedback < 315) {
                    quarter = 270;
                }
            } else {
                quarter = 0;
            }

            if (kindA == 1) {
                setPosition(self, kindB, quarter, snap);
                quarter = -1;
            }

            linkTarget(self, quarter, angle, snap);
        }

    }

    private static void applyFollowEffect(Entity self, int index, short[] stream) {
        short opZ = stream[index];
        int index1;
        if ((index1 = slotForObject(self.getIndex())) != -1) {
            flushPending(index1);
            resetStep(index1);
            setLink2(index1, opZ);
            setStateAt(index1, opZ);
        }

    }

    private static void applyFacingEffect(Entity self, int index, short[] stream) {
        int opZ = (int) stream[index];
        ++index;
        short opZ2 = stream[index];
        ++index;
        short opZ3 = stream[index];
        int index1 = slotForObject(self.getIndex());
        flushPending(index1);
        resetStep(index1);
        if (opZ > randomBetween(0, 1024)) {
            setLink2(index1, opZ2);
            setStateAt(index1, opZ2);
        } else {
            setLink2(index1, opZ3);
            setStateAt(index1, opZ3);
        }

    }

    private static boolean hasNearbyMatch(Entity self, int typeId, boolean allowSubtype) {
        int slot;
        if ((slot = self.findComponent(10)) != -1) {
            int rectSlot;
            if ((rectSlot = getLink(slot)) != -1) {
                int[] rect = new int[4];
                int[] selfPos = new int[]{((Actor) self).x, ((Actor) self).y};
                int[] pos = new int[2];
                fillSlotRect(rectSlot, rect);

                for (int index = findSlotFor(typeId, true); index != -1; index = nextMatchingSlot(typeId, index)) {
                    int objIndex = getOwner(index);
                    if (matchesType(codes[index << 4], typeId, allowSubtype)) {
                        Entity other = Entity.get(objIndex);
                        pos[0] = ((Actor) other).x;
                        pos[1] = ((Actor) other).y;
                        if (pointInRect(rect, selfPos, pos)) {
                            boolean takenA = other.isVisible();
                            boolean takenB = self.isVisible();
                            if (takenA == takenB) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    private static boolean matchesType(int value, int match, boolean allowSubtype) {
        if (!allowSubtype) {
            if (value == match) return true;

        } else {

            if (isAncestor(value, match)) return true;

        }

        return false;
    }

    private static void applyConditional(Entity self, int index, short[] stream) {
        int typeId = (int) stream[index];
        ++index;
        int flag = (int) stream[index];
        if (hasNearbyMatch(self, typeId, flag == 1)) {
            applyToSlot(self.getIndex(), 287);
        } else {
            applyToSlot(self.getIndex(), 288);
        }

    }

    private static void countActive(int index, short[] stream) {
        int typeId = (int) stream[index];
        ++index;
        int limit = (int) stream[index];
        ++index;
        int event = (int) stream[index];
        int matches = 0;

        for (int slot = 0; slot < Entity.count; ++slot) {
            Entity entity = Entity.get(slot);
            if (entity.isAlive() && isAncestor(entity.kind, typeId)) {
                ++matches;
            }
        }

        if (matches > limit) {
            reassignSlots(event + 125, 5, -1);
        }

    }

    private static void releaseLinkedTarget(Entity self) {
        int slot;
        Entity target;
        if ((slot = self.findComponent(6)) != -1 &&
                getSection(((Actor) (target = Entity.get(Entity.components[slot + 2]))).sectionId).isComplete()) {
            target.setActive(false);
        }

    }
}
