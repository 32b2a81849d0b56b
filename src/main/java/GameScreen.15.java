import java.util.Hashtable;
import javax.microedition.lcdui.Image;

// Script command handlers, sound and spawn helpers, and component slot bookkeeping.
public final class GameScreen {
    private Image image;
    private static short[] codes;
    private static int frameCount2;
    private static int cooldownA = 0;
    private static int[] indexTable;
    private static short[] commandOps;
    private static short[] commandArgs;
    private static boolean paused;
    private static boolean active;
    private static short[] animFrames;
    private static short[] actionTable;
    private static short[] dataJ;
    private static short[] dataL;
    public static int offsetX;
    public static short offsetX2 = 0;
    public static short offsetY = 0;
    public static short anchorZ = 0;
    private static int[] lastKeys = new int[2];
    private static int lastKey = -1;
    private static int animStep;
    private static int alphaBlend;
    private static int busyCount;
    private static int frameTimeout = 0;
    private static int cursorIndex = 0;
    public static Object[] entityRefs;
    private static boolean debugMode = false;
    private static int mapOffsetX;
    private static int screenWidth;
    private static int boardLeft;
    private static int boardTop;
    private static int gateCount = 0;
    private static int gateIndex = 0;
    private static long lastFrameDelta;
    private static int frameSleepMode = 0;
    public static int platformReqMode = 0;
    private static int fps = 0;
    public static int lastIndex2;
    private static int frameNo = 0;
    private static String currentName;
    private static int pageTotal;
    private static int aimX;
    private static int aimY;
    private static int dialogY;
    private static int gameLimit;
    private static Hashtable playerCache;
    private static int delayTicks;
    private static boolean flagB;
    private static boolean flagC;
    private static boolean clearBackground;
    private static int dialogX;
    private static boolean autoRepeat;
    private static int anchorA;
    private static int anchorB;
    private static int anchorC;
    private static int fadeTicks;
    private static int lastStep;
    private static int modeState;
    private static int cooldown;
    private static int stepDelay;
    private static boolean active2;
    private static boolean flagW;
    private static int cooldownC;
    private static boolean collisionDetected;
    private static byte currentWeapon;
    private static byte defaultWeapon;
    private static int burstCount;
    private static int burstIndex;
    private static int fxTicks;
    private static int fireKeyCode;
    private static int cooldownTicks;
    private static int cooldownIndex;
    private static int lastIndex;
    private static int focusIndex;
    private static CollisionRule[] blocks;
    public static byte defaultFlag;
    public static World displayHost;
    private static Font2 textRenderer;
    public static int boundsX2;
    public static int boundsY2;
    private static ActorState[] actorStates;
    public static int screenWidth2;
    private static int angleScale;
    private static int[][] branchTable;
    private static int rangeX;
    private static int rangeY;
    private static int sequenceType;
    private static int verticalOffset;
    private static int burstTotal;

    private static void applyTimerCommand(Entity entity, int index, short[] script) {
// Clears the azimuth target, then switches to state 3 or restores the default weapon.
        short value = script[index];
        setAzimuth(-1);
        if (value == 1) {
            setState((byte) 3);
        } else if (value == 2) {
            setState((byte) 3);
            setAzimuth(entity.getId());
        } else {
            currentWeapon = defaultWeapon;
            collisionDetected = true;
        }
    }

    private static void setAimLock(Entity entity, int index, short[] script) {
// Locks aim on this entity, or falls back to the default focus.
        focusIndex = (script[index] == 1) ? entity.getId() : lastKey;
    }

    private static void findAimTarget() {
// Locks aim on the owner of the first type-23 slot, or falls back to the default focus.
        int found;
        if ( ( found = getOwner(findSlotFor(23, true)) ) != -1 ) {
            focusIndex = found;
        } else {
            focusIndex = lastKey;
        }
    }

    private static void setAiState(int index, short[] script) {
// Stores a one-based script value as a zero-based index.
        cooldownC = (int)(script[index] - 1);
    }

    private static void applyBranchTable(int index, short[] script) {
// Applies a branch/state table selected by script index.
        short value = script[index];
        Entity entity = null;
        for (int i = 0; i < Entity.count; i++) {
            Entity candidate;
            if ((candidate = Entity.get(i)).getType() == 23) {
                entity = candidate;
                break;
            }
        }
        if (entity == null) {
            return;
        }
        int slot;
        if ((slot = entity.lookupComponent(44)) != -1) {
            int v = branchTable[value][0];
            Entity.componentData[slot + 1] = v;
        }
        int slot2;
        if ((slot2 = entity.findComponent(19)) != -1) {
            int v = branchTable[value][1];
            Entity.componentData[slot2 + 2] = v;
            setIndex(slot2, branchTable[value][1]);
        }
        int slot3;
        int slot4;
        if ((slot3 = entity.findComponent(6)) != -1 && (slot4 = Entity.get(Entity.componentData[slot3 + 2]).findComponent(21)) != -1) {
            int v = branchTable[value][2];
            Entity.componentData[slot4 + 3] = v;
            int v2 = branchTable[value][3];
            Entity.componentData[slot4 + 4] = v2;
        }
        setState((byte)(branchTable[value][4]));
    }

    private static void setActorScale(Entity entity, int index, short[] script) {
// Moves the actor to script-given cell coordinates; -1 keeps that axis.
        short xValue = script[index];
        index = (int)(index + 1);
        short yValue = script[index];
        if (xValue != -1) {
            ((Actor) entity).x =  (xValue << 10) * screenWidth2;
        }
        if (yValue != -1) {
            ((Actor) entity).y =  (yValue << 10) * screenWidth2;
        }
    }

    private static void setArmor(Entity entity, int index, short[] script) {
// Stores a script value in the actor's component 14.
        short value = script[index];
        int slot;
        if ((slot = entity.findComponent(14)) != -1) {
            Entity.componentData[slot + 10] = value;
        }
    }

    private static void setActorEnabled(Entity entity, int index, short[] script) {
// Sets the actor's enabled flag from the script.
        entity.setEnabled(script[index] == 1);
    }

    private static void markActorVisible(Entity entity) {
// Raises the flag in the actor's component 42.
        int slot;
        if ((slot = entity.lookupComponent(42)) != -1) {
            Entity.componentData[slot + 3] = 1;
        }
    }

    private static void applyEntityTiming(Entity entity, int index, short[] script) {
// Sets an action and a state on the entity's slot.
        short slotValue = script[index];
        index = (int)(index + 1);
        short timing = script[index];
        int slot;
        if ((slot = acquireSlot(entity.getId())) != -1) {
            setSlotAction(slot, slotValue, timing);
            setStateAt(slot, timing);
        }
    }

    private static void applyStepCondition(Entity entity, int index, short[] script) {
// Picks one of two states at random, with the given chance out of 1024.
        short slotValue = script[index];
        index = (int)(index + 1);
        short valueA = script[index];
        index = (int)(index + 1);
        short valueB = script[index];
        index = (int)(index + 1);
        short valueC = script[index];
        int slot = acquireSlot(entity.getId());
        if (valueA > randomBetween(0, 1024)) {
            setSlotAction(slot, slotValue, valueB);
            setStateAt(slot, valueB);
        } else {
            setSlotAction(slot, slotValue, valueC);
            setStateAt(slot, valueC);
        }
    }

    private static void triggerAlertNearby(Entity entity, int index, short[] script) {
// Finds nearby actors and plays/triggers an action.
        short value = script[index];
        if (entity.findComponent(28) == -1) {
            rangeX = (int) (screenWidth2 >> 1);
            rangeY = (int)(angleScale);
            initAlertSlot( entity.addComponent(28));
            int selfId = entity.getId();
            int[] delta = new int[2];
            int alerted = 0;
            for (int i = 0; i < Entity.capacity; i++) {
                Entity other;
                int otherType;
                if (i != selfId && (otherType = (other = Entity.get(i)).getType()) != -1
                        && i != selfId && !other.isDead() && (isAncestor(otherType, 21) || isAncestor(otherType, 249))) {
                    delta[0] = (int)(Math.abs(((Actor)entity).x - ((Actor)other).x));
                    delta[1] = (int)(Math.abs(((Actor)entity).y- ((Actor)other).y));
                    int slot;
                    if (delta[0] < (int)(rangeX <<10)
                            && delta[1]< (int)(rangeY << 10) && (slot = other.findComponent(19)) != -1) {
                        alerted = 1;
                        tryMove(other, slot, value, 0);
                        applyToSlot(other.getId(), 218);
                    }
                }
            }
            if (alerted != 0) {
                applyToSlot(entity.getId(), 141);
            } else {
                applyToSlot(entity.getId(), 142);
            }
            System.currentTimeMillis();
        }
    }

    private static void setSprite2(int index, short[] script) {
// Selects which group of sounds later sound commands may play.
        sequenceType = script[index];
    }

    private static void playSoundEventIf(Entity entity, int id, int flag) {
// Plays a sound event for an entity.
        int code = id + 184549915;
        if (sequenceType == 1) {
            if (code == 184549916 || code == 184549917 || code == 184549915) {
                stopAllSounds();
            } else{
                return;
            }
        } else if (sequenceType == 2) {
            if (code != 184549921 && code != 184549920) {
                return;
            }
        } else if (sequenceType == 3) {
            if (code != 184549927 && code != 184549920) {
                return;
            }
        }
        if (id < 0) {
            return;
        }
        if (id < 0) {
            System.out.println("stopSound ");
            stopAllSounds();
        } else if (entity.isOnScreen() || isAncestor(entity.getType(), 5)) {
            System.out.println("playSound ");
            dispatchEvent(code, flag == 1);
        }
    }

    private static void playSoundFromScript(Entity entity, int index, short[] script) {
// Reads a sound id/flags from script and dispatches a sound event.
        short slot = script[index];
        index = (int)(index + 1);
        playSoundEventIf(entity, slot, script[index]);
    }

    private static void playWeaponSound(Entity entity, int index, short[] script) {
// Plays weapon sound selected by current weapon mode.
        short slot = script[index];
        int sound = 7;
        int slot2;
        int slot3;
        boolean inPlayingState;
        if (((slot2 = entity.findComponent(11)) != -1) && (slot3 = Entity.componentData[slot2 + 5]) != -1 && Entity.get(slot3).getType() == 23) {
            inPlayingState = true;
        } else {
            inPlayingState = false;
        }
        if (inPlayingState) {
        System.out.println("Hud.getCurrentWeapon "+currentWeapon);

            switch (currentWeapon) {
                case 0:
                    sound = 7;
                    break;
                case 1:
                    sound = 6;
                    break;
                case 2:
                case 3:
                    sound = 7;
                    break;
                default:
                    return;
            }
        }
        playSoundEventIf( entity, sound, slot);
    }

    private static void spawnActorAt(int index, short[] script) {
// Spawns an actor of the given type at script-given coordinates and registers it.
        short typeId = script[index];
        index = (int)(index + 1);
        short x = script[index];
        index = (int)(index + 1);
        short y = script[index];
        index = (int)(index + 1);
        index = (int)(index + 1);
        short flags = script[index];
        index = (int)(index + 1);
        short enabled = script[index];
        Entity created;
        addEntity( created = Entity.create( typeId, (int) x, (int) y, (byte) flags, (byte) 0));
        created.setFlipped(enabled == 1);
    }

    private static void spawnIfBelowLimit(Entity entity, int index, short[] script) {
// Spawns an actor only if fewer than the limit of its type exist.
        short typeId = script[index];

        index = (int)(index + 1);
        index = (int)(index + 1);
        index = (int)(index + 1);
        index = (int)(index + 1);
        index = (int)(index + 1);
        index = (int)(index + 1);
        index = (int)(index + 1);
        index = (int)(index + 1);
        short limit = script[index];
        index = (int)(index + 1);
        int count = 0;
        for (int i = 0; i < Entity.count; i++) {
            if (Entity.get(i).typeId == (int) typeId) {
                count++;
            }
        }
        if (count <  limit) {
            spawnActorWithDelay( entity, (int)(index - 9), script);
        }
    }

    private static Entity spawnChild(Entity parent, int type,
            int dx, int dy, int facing) {
// Creates a child actor offset from its parent, on the parent's team.
        Entity child;
        (child = Entity.create( type, ((Actor) parent).x+dx, ((Actor) parent).y+dy, ((Actor) parent).team, (byte)0)).setFlipped(facing == 1);
        ((Actor) child).team = ((Actor)parent).team;
        int owner = getOwner( addEntity(child));
        int slot;
        if ((slot = parent.findComponent(27)) != -1) {
            setTargetId(slot, owner);
        }
        return child;
    }

    private static void spawnActorWithDelay(Entity entity, int index, short[] script) {
// Spawns a child actor and optionally links it to the parent through components 11 and 6.
        short typeId = script[index];
        index = (int)(index + 1);
        short offX = script[index];
        index = (int)(index + 1);
        short offY = script[index];
        index = (int)(index + 1);
        short facing = script[index];
        index = (int)(index + 1);
        short delayed = script[index];
        index = (int)(index + 1);
        short flagA = script[index];
        index = (int)(index + 1);
        short flagB = script[index];
        int px = offX*screenWidth2;
        int py = offY*angleScale;
        Entity child = spawnChild(entity, (int) typeId,px, py,  facing);
        if (delayed == 1) {
            if (child.slotIndex < entity.slotIndex) {
                child.moveToSlot( findInsertIndex(child, false,true));
            }
            int slot;
            setOffsetX(slot = child.addComponent(11), px);
            setOffsetY(slot, py);
            setSector(slot, (int)(flagB));
            setFacing(slot, 0);
            setAnchor(slot, entity.getId());
            if (flagA == 1) {
                int slot2;
                setSlot22( slot2 = entity.addComponent(6), child.getId());
                setFacing(slot, 1);
                setPrevIndex(slot2, 1);
            }
        }
    }

    private static void spawnHeavyActor(Entity entity, int index, short[] script) {
// Like spawnActorWithDelay, but links through components 12 and 7.
        short typeId = script[index];
        index = (int)(index + 1);
        short offX = script[index];
        index = (int)(index + 1);
        short offY = script[index];
        index = (int)(index + 1);
        short facing = script[index];
        index = (int)(index + 1);
        short delayed = script[index];
        index = (int)(index + 1);
        short flagA = script[index];
        index = (int)(index + 1);
        short flagB = script[index];
        int px = offX*screenWidth2;
        int py = offY*angleScale;
        Entity child = spawnChild(entity, typeId, px, py, facing);
        if (delayed == 1) {
            if (child.slotIndex < entity.slotIndex) {
                child.moveToSlot( findInsertIndex(child, false,true));
            }
            int slot;
            setOffsetX(slot = child.addComponent(12), px);
            setOffsetY(slot, py);
            setSector(slot, flagB);
            setFacing(slot, 0);
            setAnchor(slot, entity.getId());
            if (flagA == 1) {
                int slot2;
                setSlot22( slot2 = entity.addComponent(7), child.getId());
                setFacing(slot, 1);
                setPrevIndex(slot2, 1);
            }
        }
    }

    private static void applyAreaEffect(Entity entity, int index, short[] script) {
// Registers every actor of the given type whose bounds overlap the area.
        short typeId = script[index];
        int slot;
        int linked;
        if ((slot = entity.findComponent(10)) != -1 && (linked = getLink(slot)) != -1) {
            int[] rectA = getSlotRect(linked);
            int[] pos = new int[] {((Actor) entity).x, ((Actor) entity).y};
            int[] rectB = new int[4];
            int[] center = new int[2];
            for (int i = 0; i < Entity.capacity; i++) {
                Entity other;
                if ((other = Entity.get(i)).typeId != -1 && isAncestor( other.typeId, (int) typeId)) {
                    center[0] = ((Actor) other).x;
                    center[1] = ((Actor) other).y;
                    int slot2;
                    if ((slot2 = other.lookupComponent(39)) != -1) {
                        fillSlotRect( Entity.componentData[slot2 + 5], rectB);
                    }
                    if (rectsOverlap( rectA, pos, rectB,center)) {
                        addEntity(other);
                    }
                }
            }
        }
    }

    private static void placeActor(Entity entity, int index, short[] script) {
// Spawns an effect of the given type at the actor's position.
        short typeId = script[index];
        index = (int)(index + 1);
        index = (int)(index + 1);
        Entity.spawnEffect( typeId, (int) script[index], ((Actor) entity).x, ((Actor) entity).y);
    }

    private static void spawnWeaponProjectile(Entity entity, int index, short[] script) {
// Spawns a projectile and initializes its track target/direction.
        short typeId = script[index];
        index = (int)(index + 1);
        short mode = script[index];
        int baseX =  ((Actor)entity).x;
        int baseY =  ((Actor)entity).y;
        int slot;
        if ((slot = entity.lookupComponent(39)) != -1 && isSlotActive( Entity.componentData[slot + 5])) {
            baseX += boundsX2 << 10;
            baseY += boundsY2 << 10;
        }
        byte type;
        switch (mode) {
            case 0:
                type = findFirstLoopIndex();
                break;
            case 1:
                byte firstType = findFirstLoopIndex();
                byte lastType = findLastLoopIndex();
                byte avoidA;
                int found;
                if ( (found = findSlotFor(23, false)) == -1) {
                    avoidA = firstType;
                } else {
                    avoidA = ((Actor) Entity.get( getOwner( found))).team;
                }
                type = firstType;
                for (byte candidate = 0; candidate < blocks.length; candidate++) {
                    if (candidate != avoidA && candidate != firstType
                            && candidate != lastType && blocks[candidate].isEnabled()
                            && blocks[candidate].getKind() == 2) {
                        type = candidate;
                        break;
                    }
                }
                break;
            case 2:
                type = findLastLoopIndex();
                break;
            case 3:
                type = ((Actor) entity).team;
                break;
            default:
                type = findFirstLoopIndex();
                break;
        }
        Entity projectile;
        addEntity( projectile = Entity.create( typeId, baseX,baseY, type, (byte) 0));
        int trackSlot;
        int weaponSlot;
        int targetIdx;
        if (((trackSlot = projectile.findComponent(22)) != -1) && (weaponSlot = entity.findComponent(8)) != -1 && (targetIdx = Entity.componentData[weaponSlot + 5]) != -1) {
            Entity target = Entity.get(targetIdx);
            Entity target2 = target;
            if (typeId == 85) {
                applyToSlot(target2.getId(), 249);
            }
            int[] from = new int[2];
            int[] to = new int[2];
            from[0] = baseX -  ((Actor)target).x;
            from[1] = baseY -  ((Actor)target).y;
            to[0] = 0;
            to[1] = 1024;
            int angle = (from[0]) > 0 ? 
                      360 - angleBetween( from, to):
                      angleBetween( from, to);
            initTrack( trackSlot, (Entity) projectile, 
                     ((Actor)target).x, 
                     ((Actor)target).y);
            int angleSlot;
            if ((angleSlot = projectile.findComponent(15)) != -1) {
                updateAttachment( projectile, angleSlot,
                                 angle);
            }
        }
    }

    private static void refreshTargetFlag(Entity entity) {
// Signals 210 when the actor has a target, 211 otherwise.
        int slot;
        if ((slot = entity.findComponent(8)) != -1) {
            if (Entity.componentData[slot + 5] != -1) {
                applyToSlot(entity.slotIndex, 210);
            } else {
                applyToSlot(entity.slotIndex, 211);
            }
        } else {
            applyToSlot(entity.slotIndex, 211);
        }
    }

    private static void applyToSlotFromScript(int index, short[] script) {
// Adds or removes component 0 on the owner of the first type-23 slot.
        short mode = script[index];
        Entity entity = Entity.get( getOwner(findSlotFor(23, false)));
        if (mode == 1) {
            entity.addComponent(0);
        } else {
            entity.removeComponent(0);
        }
    }

    private static void setFlagFromScript(Entity entity, int index,
            short[] script) {
// Sets the entity's enabled flag from the script.
        entity.setEnabled(script[index] == 1);
    }

    private static void resetGameSetup() {
// Resets all entities and the world.
        Entity.resetAll();
        displayHost.reset();
    }

    private static void refreshWeaponTarget(Entity entity) {
// Updates an equipped entity attachment/weapon target.
        int slot;
        if ((slot = entity.findComponent(11)) == -1) {
            slot = entity.findComponent(12);
        }
        int targetSlot;
        if ((targetSlot = Entity.componentData[slot + 5]) == -1) {
            return;
        }
        Entity target;
        int slotA = (target = Entity.get( targetSlot)).findComponent(14);
        int slotB = target.findComponent(15);
        if (slotA != -1 && slotB != -1) {
            updateAttachment( target, slotB, Entity.componentData[slotA + 2]);
            updateNeighbor(target);
        }
    }

    private static void setSlotDurationFromScript(Entity entity,
            int index, short[] script) {
// Stores a runtime duration override in an entity slot.
        short value = script[index];
        int slot = entity.addComponent(35);
        Entity.componentData[slot + 1] = value;
        enableTimer(slot, 1);
    }

    private static void allocateEffectSlotAt(int slot) {
// Allocates an effect resource under a owner slot.
        int allocated = allocateSlot();
        setSlotValue(slot, allocated);
        setSpriteAction(allocated, 5,  0);
        setSlotFrame(allocated,  8, 0, false);
        verticalOffset =
                (int)(angleScale * 35 / 24);
    }

    private static void moveActorTowardTarget(Entity entity, int slot) {
// Draws a timer indicator above the actor while it is on screen.
        int ownerSlot;
        if ( (ownerSlot = entity.findComponent(30)) != -1 && Entity.componentData[ownerSlot + 1] == 1) {
            int value = Entity.componentData[ownerSlot + 2];
            int x = (int) (((Actor) entity).x  >>10);
            int y = (int)(((Actor) entity).y >>10);
            int dx = (int)(x- offsetX2);
            int dy = (int)(y-offsetY);
            int id;
            int amount =
                    (int)((getSlotState(
                            id = Entity.componentData[slot + 1])
                                    - 1) * value / 5000);
            if (entity.isOnScreen()) {
                setSlotValue2(id, amount);
                setSlotBounds(id,  dx,
                        (int)(dy - verticalOffset), 0);
            }
        }
    }

    private static void releaseSlot2Wrapper(int slot) {
// Releases a slot assignment from a resource/effect owner.
        releaseSlot2( Entity.componentData[slot + 1]);
        setSlotValue(slot, -32767);
    }

    private static void setSlotValue(int slot, int value) {
// Updates a runtime slot/index stored on the entity.
        Entity.componentData[slot + 1] = value;
    }

    private static void allocateBurstSlotAt(int slot) {
// Allocates a burst/effect frame resource for an actor.
        int allocated = allocateSlot();
        setBurstValue(slot, allocated);
        setSpriteAction( allocated, 5, 0);
        setSlotFrame(allocated, 5, 0, false);
        int value = (int)(angleScale * Entity.componentData[slot + 1] / 24);
        Entity.componentData[slot + 1] = value;
        burstTotal = (int)(burstTotal + 1);
    }

    private static void updateMovingActor(Entity entity, int slot) {
// Draws the actor's meter from component 19 above it unless the meter is full.
        int x = (int) (((Actor) entity).x  >>10);
        int y = (int)(((Actor) entity).y >>10);
        int dx = (int)(x- offsetX2);
        int dy = (int)(y-offsetY);
        int cSlot;
        if ( (cSlot = entity.findComponent(19)) != -1) {
            int id = Entity.componentData[slot + 2];
            int cur = Entity.componentData[cSlot + 1];
            int max = Entity.componentData[cSlot + 2];
            int extra = 0;
            int exSlot;
            if ( (exSlot = entity.lookupComponent(44)) != -1) {
                extra = Entity.componentData[exSlot + 2];
            }
            if (cur != 0 && 
                (cur != max || 
                Entity.componentData[slot + 3] == 1 && extra <= 0) )
            {
                int amount =
                        (getSlotState(id)) - (int)((getSlotState(id) * cur / max));
                if (entity.isOnScreen()) {
                    setSlotValue2(id, amount);
                    setSlotBounds(id,  dx,
                            (int)(dy - 28 - Entity.componentData[slot + 1]), 0);
                }
            }
        }
    }

    private static void releaseBurstSlotAt(int slot) {
// Releases a burst/effect frame resource from an actor.
        releaseSlot2( Entity.componentData[slot + 2]);
        setBurstValue(slot, -32767);
        burstTotal = (int)(burstTotal - 1);
    }

    private static void setBurstValue(int slot, int value) {
// Updates a runtime burst slot/index stored on the entity.
        Entity.componentData[slot + 2] = value;
    }

    private static void clearSlotLink2(int slot) {
// Clears a runtime link between effect and helper slots.
        Entity.componentData[slot + 2] = -1;
    }

    private static void resetCooldown2(int slot) {
// Restarts the cooldown timer.
        setCooldown(slot, 5000);
    }

    private static void tickCooldownEffect(Entity entity, int slot) {
// Updates cooldown timer and visual feedback for entities.
        if (flagB) {
            return;
        }
        int remaining;
        if ((remaining = Entity.componentData[slot + 2]) > 0) {
            setCooldown(slot, (int)(remaining - cooldown));
            String text;
            if ((remaining > 1000 || remaining / 200 % 2 == 0)
                    && (text = getString( Entity.componentData[slot + 1])) != null) {
                int x = (int) (((Actor) entity).x  >>10);
                int y = (int)(((Actor) entity).y >>10);
                int dx = (int)(x- offsetX2);
                int dy = (int)(y-offsetY);
                textRenderer.drawString(text, dx,
                        (int)(dy - 28), 33);
            }
        }
    }

    private static void setCooldown(int slot, int value) {
// Stores the cooldown timer.
        Entity.componentData[slot + 2] = value;
    }

    private static void clearPendingFx(int slot) {
// Clears the effect value when none or only the pending marker is set.
        int value;
        if ((value = Entity.componentData[slot + 3]) == 0 || value == -32767) {
            setFxValue(slot, -1);
        }
    }

    private static void markFxPending(int slot) {
// Marks an effect as pending for timed processing.
        setFxValue(slot, -32767);
    }

    private static void setFxValue(int slot, int value) {
// Updates effect-state metadata on an entity.
        Entity.componentData[slot + 3] = value;
    }

    private static void initSpriteSlot(Entity entity, int slot) {
// Prepares an entity sprite slot for first use.
        if (Entity.componentData[slot + 4] != 0) {
            return;
        }
        int id;
        if ((id = Entity.componentData[slot + 5]) == 0 || id == -32767) {
            id = allocateSlot();
            setSlotIndex(slot, id);
        }
        int frame = Entity.componentData[slot + 1];
        int value = Entity.componentData[slot + 2];
        if (frame != 255) {
            setSpriteAction(id, frame, (int)(value));
            entity.setAction((byte) frame);
        } else {
            setSpriteAction(id,
                    entity.getAction(), (int)(value));
        }
        if (entity.animationId != -1) {
            setSlotFrame( id, (int)(entity.animationId), 0, false);
            placeSlot( id, (int)(((Actor) entity).x >>10),
                    (int)(((Actor) entity).y >>10));
            entity.halfWidth =  (short)Math.max(Math.abs(getSlotX( id)),
                    Math.abs(getSlotWidth( id)));
            ((Actor) entity).halfHeight =  (short)Math.max(Math.abs(getSlotY( id)),
                    Math.abs(getSlotHeight( id)));
        }
    }

    private static void updateActorVisual(Entity entity, int slot) {
// Draws the actor relative to the camera.
        if (!entity.isActive()) {
            return;
        }
        int x = (int) (((Actor) entity).x  >>10);
        int y = (int)(((Actor) entity).y >>10);
        int id = Entity.componentData[slot + 5];
        int dx = (int)(x- offsetX2);
        int dy = (int)(y-offsetY);
        if (!entity.hasSprite()) {
            actorStates[id - 1].draw( dx, dy);
            return;
        }
        if (entity.getAction() == 4 || !entity.isOnScreen()) {
            return;
        }
        setSlotBounds( Entity.componentData[slot + 5],
                dx, dy, Entity.componentData[slot + 3]);
    }

    private static void releaseSlot(int slot) {
// Releases an actor-owned resource slot.
        int id = Entity.componentData[slot + 5];
        if (Entity.componentData[slot + 4] == 0) {
            releaseSlot2(id);
        }
        setSlotIndex(slot, -32767);
    }

    public static final int getSlotIndex(int slot) {
// Returns the sprite id stored in the slot.
        return Entity.componentData[slot + 5];
    }

    private static void setSlotIndex(int slot, int value) {
// Updates an entity slot index/id.
        Entity.componentData[slot + 5] = value;
    }

}
