import javax.microedition.lcdui.Image;

public final class GameScreen {

    private Image image;

    private int state;
    
    private static short[] codes;
    
    private static int frameCount2;
    
    private static int flashTimer;
    
    private static int fpsFrames = 0;

    
    private static int cooldownA = 0;

    private static int frameCounter = 0;
    
    private static int[] indexTable;
    
    private static short[] commandOps;
    
    private static short[] commandArgs;
    
    private static boolean active;
    
    private static short[] animFrames;
    
    private static short[] actionTable;
    
    private static short[] dataJ;
    
    private static short[] animIds;
    
    private static short[] dataL;
    
    private static short[] dataM;
    
    private static int queueCount2;
    
    /** Start index of each command type's slot range */
    private static short[] dataN;
    
    /** Total number of entity slots */
    public static int entityCount;
    
    /** Per command type: slot count, then (from index 45) the slots filled by parameters */
    private static byte[] flagBytes;
    
    private static int pendingCommand;
    
    private static short[] thresholds;
    
    private static short[] pathData;
    
    private static byte[] byteBuffer;
    
    public static short offsetX = 0; 
    
    public static short offsetY = 0;
    
    public static short anchorZ = 0; 
    
    public static short keyD = 0;    
    
    /** Drag start point (x, y) */
    private static int[] scrollPos2 = new int[2]; 
    
    /** Last pointer position (x, y) */
    private static int[] keyBuffer = new int[2]; 
    
    /** Drag direction (x, y) */
	private static int[] lastKeys = new int[2];
    
    private static int gridX = 0; 
    
    private static int lastKey = -1;
    
    private static int cursor;
    
    private static int animStep;       
    
    private static int alphaBlend;
    
    private static int busyCount;

    private static byte byteState = 0;

    private static int[] deltaVec = new int[2]; 
    
    private static int frameTimeout = 0;
    
    private static int cursorIndex = 0;

    private static int mapOffsetX;

    private static int screenWidth;
    
    private static int boardLeft;
    
    private static int boardTop;
    
    private static int gateCount = 0;

    private static int gateIndex = 0;

    private static int frameSleepMode = 0;

    private static int fps = 0;

    private static int frameNo = 0;

    private static int pageTotal;

    private static int aimX;

    private static int aimY;
    
    private static int selectRow;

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
    
    private static int fadeTicks;
    
    private static int lastStep;
    
    private static int modeState;
    
    private static int cooldown;
    
    private static Font2 textRenderer;
    
    private static int hitRadius;
    
    private static int hitRange;
    
    private static int hitDelay;
    
    private static int blastWidth;
    
    private static int blastHeight;
    
    private static int blastTime;
    
    private static int armorBonus;
    
    private static int shieldValue;
    
    private static int boostValue;
    
    private static int spreadValue;
    
    private static int stunValue;
    
    private static int slowValue;
    
    private static int knockValue;
    
    private static int pierceValue;
    
    private static int ricochetValue;
    
    private static int chainValue;
    
    private static int splashValue;
    
    private static int spawnValue;
    
    private static int trailValue;
    
    private static int recoilValue;
    
    private static int burstValue;
    
    private static int drainValue;
    
    private static int rangeValue;
    
    private static int freezeValue;
    
    private static int shockValue;
    
    private static int pullValue;
    
    private static int dashValue;
    
    private static int pushValue;
    
    private static int sparkValue;
    
    private static int bombValue;
    
    private static int beamValue;
    
    private static int laserValue;
    
    private static int missileValue;
    
    private static int flakValue;
    
    private static int mineValue;
    
    private static int orbValue;
    
    private static int haloValue;
    
    private static int wardValue;

    /**
     * Initializes command slot ranges and per-type parameter tables.
     */
    private static void buildTables() {

    	thresholds = new short[39];
    	pathData = new short[39];
    	byteBuffer = new byte[39];
	
    	dataN = new short[46];
    	flagBytes = new byte[90];
	
    	dataN[1] = (short) (dataN[0] + 5);
    	flagBytes[0] = 1;
    	flagBytes[45] = 1;
    	thresholds[0] = (short) hitDelay;
    	pendingCommand += 5;
	
    	dataN[2] = (short) (dataN[1] + 60);
    	flagBytes[1] = 6;
    	flagBytes[46] = 5;
    	thresholds[1] = (short) hitRadius;
    	pendingCommand += 10;
	
    	dataN[3] = (short) (dataN[2] + 40);
    	flagBytes[2] = 4;
    	flagBytes[47] = 4;
    	thresholds[2] = (short) missileValue;
    	pendingCommand += 10;
	
    	dataN[4] = (short) (dataN[3] + 30);
    	flagBytes[3] = 3;
    	flagBytes[48] = 1;
    	thresholds[3] = (short) spawnValue;
    	pendingCommand += 10;
	
    	dataN[5] = (short) (dataN[4] + 18);
    	flagBytes[4] = 3;
    	flagBytes[49] = 3;
    	thresholds[4] = (short) ricochetValue;
    	pendingCommand += 6;
	
    	dataN[6] = (short) (dataN[5] + 200);
    	flagBytes[5] = 1;
    	flagBytes[50] = 1;
    	thresholds[5] = (short) burstValue;
    	pendingCommand += 200;
	
    	dataN[7] = (short) (dataN[6] + 300);
    	flagBytes[6] = 3;
    	flagBytes[51] = 2;
    	thresholds[6] = (short) chainValue;
    	pendingCommand += 100;
	
    	dataN[8] = (short) (dataN[7] + 30);
    	flagBytes[7] = 3;
    	flagBytes[52] = 2;
    	thresholds[7] = (short) splashValue;
    	pendingCommand += 10;
	
    	dataN[9] = (short) (dataN[8] + 700);
    	flagBytes[8] = 7;
    	flagBytes[53] = 5;
    	thresholds[8] = (short) bombValue;
    	pendingCommand += 100;
	
    	dataN[10] = (short) (dataN[9] + 10);
    	flagBytes[9] = 1;
    	flagBytes[54] = 1;
    	thresholds[9] = (short) drainValue;
    	pendingCommand += 10;
	
    	dataN[11] = (short) (dataN[10] + 1600);
    	flagBytes[10] = 8;
    	flagBytes[55] = 5;
    	thresholds[10] = (short) blastWidth;
    	pendingCommand += 200;
	
    	dataN[12] = (short) (dataN[11] + 600);
    	flagBytes[11] = 6;
    	flagBytes[56] = 5;
    	thresholds[11] = (short) blastHeight;
    	pendingCommand += 100;
	
    	dataN[13] = (short) (dataN[12] + 60);
    	flagBytes[12] = 6;
    	flagBytes[57] = 5;
    	thresholds[12] = (short) blastTime;
    	pendingCommand += 10;
	
    	dataN[14] = (short) (dataN[13] + 1200);
    	flagBytes[13] = 6;
    	flagBytes[58] = 6;
    	thresholds[13] = (short) dashValue;
    	pendingCommand += 200;
	
    	dataN[15] = (short) (dataN[14] + 1200);
    	flagBytes[14] = 12;
    	flagBytes[59] = 5;
    	thresholds[14] = (short) knockValue;
    	pendingCommand += 100;
	
    	dataN[16] = (short) (dataN[15] + 1200);
    	flagBytes[15] = 6;
    	flagBytes[60] = 4;
    	thresholds[15] = (short) shieldValue;
    	pendingCommand += 200;
	
    	dataN[17] = (short) (dataN[16] + 1400);
    	flagBytes[16] = 7;
    	flagBytes[61] = 7;
    	thresholds[16] = (short) beamValue;
    	pendingCommand += 200;
	
    	dataN[18] = (short) (dataN[17] + 70);
    	flagBytes[17] = 7;
    	flagBytes[62] = 7;
    	thresholds[17] = (short) laserValue;
    	pendingCommand += 10;
	
    	dataN[19] = (short) (dataN[18] + 70);
    	flagBytes[18] = 7;
    	flagBytes[63] = 7;
    	thresholds[18] = (short) shockValue;
    	pendingCommand += 10;
	
    	dataN[20] = (short) (dataN[19] + 800);
    	flagBytes[19] = 8;
    	flagBytes[64] = 6;
    	thresholds[19] = (short) spreadValue;
    	pendingCommand += 100;
	
    	dataN[21] = (short) (dataN[20] + 600);
    	flagBytes[20] = 3;
    	flagBytes[65] = 3;
    	thresholds[20] = 1;
    	pendingCommand += 200;
	
    	dataN[22] = (short) (dataN[21] + 1200);
    	flagBytes[21] = 12;
    	flagBytes[66] = 8;
    	thresholds[21] = (short) freezeValue;
    	pendingCommand += 100;
	
    	dataN[23] = (short) (dataN[22] + 2200);
    	flagBytes[22] = 11;
    	flagBytes[67] = 8;
    	thresholds[22] = (short) pierceValue;
    	pendingCommand += 200;
	
    	dataN[24] = (short) (dataN[23] + 500);
    	flagBytes[23] = 5;
    	flagBytes[68] = 3;
    	thresholds[23] = (short) armorBonus;
    	pendingCommand += 100;
	
    	dataN[25] = (short) (dataN[24] + 60);
    	flagBytes[24] = 6;
    	flagBytes[69] = 5;
    	thresholds[24] = (short) trailValue;
    	pendingCommand += 10;
	
    	dataN[26] = (short) (dataN[25] + 40);
    	flagBytes[25] = 4;
    	flagBytes[70] = 4;
    	thresholds[25] = (short) sparkValue;
    	pendingCommand += 10;
	
    	dataN[27] = (short) (dataN[26] + 92);
    	flagBytes[26] = 4;
    	flagBytes[71] = 3;
    	thresholds[26] = (short) recoilValue;
    	pendingCommand += 23;
	
    	dataN[28] = (short) (dataN[27] + 50);
    	flagBytes[27] = 5;
    	flagBytes[72] = 5;
    	thresholds[27] = (short) haloValue;
    	pendingCommand += 10;
	
    	dataN[29] = (short) (dataN[28] + 50);
    	flagBytes[28] = 5;
    	flagBytes[73] = 5;
    	thresholds[28] = (short) pushValue;
    	pendingCommand += 10;
	
    	dataN[30] = (short) (dataN[29] + 60);
    	flagBytes[29] = 6;
    	flagBytes[74] = 6;
    	thresholds[29] = (short) boostValue;
    	pendingCommand += 10;
	
    	dataN[31] = (short) (dataN[30] + 75);
    	flagBytes[30] = 3;
    	flagBytes[75] = 1;
    	thresholds[30] = (short) hitRange;
    	pendingCommand += 25;
	
    	dataN[32] = (short) (dataN[31] + 100);
    	flagBytes[31] = 10;
    	flagBytes[76] = 10;
    	thresholds[31] = (short) stunValue;
    	pendingCommand += 10;
	
    	dataN[33] = (short) (dataN[32] + 60);
    	flagBytes[32] = 6;
    	flagBytes[77] = 6;
    	thresholds[32] = (short) slowValue;
    	pendingCommand += 10;
	
    	dataN[34] = (short) (dataN[33] + 120);
    	flagBytes[33] = 12;
    	flagBytes[78] = 12;
    	thresholds[33] = (short) wardValue;
    	pendingCommand += 10;
	
    	dataN[35] = (short) (dataN[34] + 40);
    	flagBytes[34] = 4;
    	flagBytes[79] = 4;
    	thresholds[34] = (short) mineValue;
    	pendingCommand += 10;
	
    	dataN[36] = (short) (dataN[35] + 30);
    	flagBytes[35] = 3;
    	flagBytes[80] = 3;
    	thresholds[35] = (short) orbValue;
    	pendingCommand += 10;
	
    	dataN[37] = (short) (dataN[36] + 40);
    	flagBytes[36] = 4;
    	flagBytes[81] = 4;
    	thresholds[36] = (short) flakValue;
    	pendingCommand += 10;
	
    	dataN[38] = (short) (dataN[37] + 30);
    	flagBytes[37] = 3;
    	flagBytes[82] = 3;
    	thresholds[37] = (short) pullValue;
    	pendingCommand += 10;
	
    	dataN[39] = (short) (dataN[38] + 20);
    	flagBytes[38] = 2;
    	flagBytes[83] = 2;
    	thresholds[38] = (short) rangeValue;
    	pendingCommand += 10;
	
    	dataN[40] = (short) (dataN[39] + 1200);
    	flagBytes[39] = 6;
    	flagBytes[84] = 5;
    	pendingCommand += 200;
	
    	dataN[41] = (short) (dataN[40] + 18);
    	flagBytes[40] = 3;
    	flagBytes[85] = 2;
    	pendingCommand += 6;
	
    	dataN[42] = (short) (dataN[41] + 40);
    	flagBytes[41] = 4;
    	flagBytes[86] = 3;
    	pendingCommand += 10;
	
    	dataN[43] = (short) (dataN[42] + 92);
    	flagBytes[42] = 4;
    	flagBytes[87] = 3;
    	pendingCommand += 23;
	
    	dataN[44] = (short) (dataN[43] + 50);
    	flagBytes[43] = 2;
    	flagBytes[88] = 1;
    	pendingCommand += 25;
	
    	dataN[45] = (short) (dataN[44] + 30);
    	flagBytes[44] = 3;
    	flagBytes[89] = 2;
    	pendingCommand += 10;
	
    	entityCount = dataN[45];
    }

    /**
     * Gets the number of slots a command type uses.
     */
    private static int readFlagA(int index) {
        return flagBytes[index];
    }

    /**
     * Gets how many of a command type's slots are filled from script parameters.
     */
    private static int readFlagB(int index) {
        return flagBytes[index + 39 + 6];
    }

    /**
     * Finds the first free slot in the range of the given type.
     */
    public static final int findFreeEntry(int index) {
        int slot = dataN[index];
        short end = dataN[index + 1];
        for (; slot < end; slot++) {
            if (Entity.stateFlags[slot] == -32767) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Executes a command from the bytecode table.
     */
    public static final void runCommand(int kindIndex, Entity owner, int entryId, int scratchBase, int paramBase, Object params) {
        short value;
        if (kindIndex == 0) {
            if (Entity.stateFlags[scratchBase] != 0 || byteBuffer[entryId] == 1) {
                return;
            }
            if (byteBuffer[entryId] == 2) {
                value = thresholds[entryId];
            } else {
                value = pathData[entryId];
            }

            switch (entryId) {
                case 0:
                    refreshActor(owner);
                    return;
                case 1:
                    clampToBounds(owner, scratchBase);
                    return;
                case 2:
                    updateEdgeFacing(owner, scratchBase);
                    return;
                case 3:
                    followTarget(owner, scratchBase);
                    return;
                case 4:
                    endMove(owner);
                    return;
                case 5:
                    return;
                case 6:
                    linkSlot2(owner, scratchBase);
                    return;
                case 7:
                    linkSlot3(owner, scratchBase);
                    return;
                case 8:
                    steerToward(owner, scratchBase);
                    return;
                case 9:
                    captureCenter(owner);
                    return;
                case 10:
                    updateChase(owner, scratchBase);
                    return;
                case 11:
                    followAttach(owner, scratchBase);
                    return;
                case 12:
                    followAnchor(owner, scratchBase);
                    return;
                case 13:
                    engageTarget(owner, value);
                    return;
                case 14:
                    moveBy(owner, scratchBase, value);
                    return;
                case 15:
                    return;
                case 16:
                    stepCountdown(owner, scratchBase, value);
                    return;
                case 17:
                    stepCountdownB(owner, scratchBase, value);
                    return;
                case 18:
                    stepCounter(owner, scratchBase, value);
                    return;
                case 19:
                    advance(scratchBase, value);
                    return;
                case 20:
                    return;
                case 21:
                    updateUnit(owner, scratchBase, value);
                    return;
                case 22:
                    updateCurve(owner, scratchBase, value);
                    return;
                case 23:
                    return;
                case 24:
                    advanceTimer(owner, scratchBase, value);
                    return;
                case 25:
                    scanNearby(owner, scratchBase, value);
                    return;
                case 26:
                    chaseTarget(owner, scratchBase);
                    return;
                case 27:
                    spendAmmo(owner, scratchBase);
                    return;
                case 28:
                    moveTowardTarget(owner, scratchBase, value);
                    return;
                case 29:
                    stepMovement(owner, scratchBase, value);
                    return;
                case 30:
                    tickTimer(owner, scratchBase, value);
                    return;
                case 31:
                    chooseTarget(scratchBase);
                    return;
                case 32:
                    stepAlong(owner, scratchBase, value);
                    return;
                case 33:
                    processTargetActions(owner, scratchBase);
                    return;
                case 34:
                    updateToggleState(owner, scratchBase);
                    return;
                case 35:
                    advancePhase(owner, scratchBase);
                    return;
                case 36:
                    checkSpawnHit(owner, scratchBase);
                    return;
                case 37:
                    triggerIdle(owner);
                    return;
                default:
                    return;
            }
        }

        if (kindIndex == 3) {
            if (Entity.stateFlags[scratchBase] != 0) {
                return;
            }
            switch (entryId) {
                case 39:
                    updateActorVisual(owner, scratchBase);
                    return;
                case 40:
                    return;
                case 41:
                    return;
                case 42:
                    updateMovingActor(owner, scratchBase);
                    return;
                case 43:
                    moveActorTowardTarget(owner, scratchBase);
                    return;
                case 44:
                    tickCooldownEffect(owner, scratchBase);
                    return;
                default:
                    return;
            }
        }

        if (kindIndex == 1) {
            int fillCount = readFlagB(entryId);
            int[] rawArray = Entity.getScratch();

            // Copy script parameters into the slots; -32767 keeps the old value
            for (int i = 1; i < fillCount; i++) {
                if ((value = ((short[]) params)[paramBase + i - 1]) != -32767) {
                    rawArray[i + scratchBase] = value;
                }
                else if(rawArray[i + scratchBase] == -32767) {
                    rawArray[i + scratchBase] = 0;
                }
            }

            switch (entryId) {
                case 0:
                    showActor(owner);
                    break;
                case 2:
                    syncFollowerState(owner, scratchBase);
                    break;
                case 3:
                    snapToTarget(owner, scratchBase);
                    break;
                case 5:
                    pauseBriefly(owner);
                    break;
                case 8:
                    restartUnit(owner, scratchBase);
                    break;
                case 10:
                    linkTarget(owner, scratchBase);
                    break;
                case 13:
                    forceAssignTarget(owner, scratchBase);
                    break;
                case 14:
                    initFromObject(owner, scratchBase);
                    break;
                case 15:
                    resetAttachment(owner, scratchBase);
                    break;
                case 16:
                    decayRemaining(scratchBase);
                    break;
                case 17:
                    decayRemainingB(scratchBase);
                    break;
                case 18:
                    resetIfNegative(scratchBase);
                    break;
                case 19:
                    halveSlot3(scratchBase);
                    break;
                case 20:
                    stopActor(owner);
                    break;
                case 22:
                    clampSlot5(scratchBase);
                    break;
                case 23:
                    detach(owner, scratchBase);
                    break;
                case 24:
                    holdPosition(owner, scratchBase);
                    break;
                case 25:
                    clearTicks(scratchBase);
                    break;
                case 26:
                    findNearest(owner, scratchBase);
                    break;
                case 28:
                    clearSlot6(scratchBase);
                    break;
                case 29:
                    initState(scratchBase);
                    break;
                case 30:
                    resetMotion(scratchBase);
                    break;
                case 31:
                    initPose(owner, scratchBase);
                    break;
                case 32:
                    clampStepNegative(scratchBase);
                    break;
                case 33:
                    resetActionState(scratchBase);
                    break;
                case 34:
                    clearState(scratchBase);
                    break;
                case 35:
                    setPhaseOne(scratchBase);
                    break;
                case 38:
                    sendIdle(owner);
                    break;
                case 39:
                    initSpriteSlot(owner, scratchBase);
                    break;
                case 40:
                    clearSlotLink(scratchBase);
                    break;
                case 41:
                    clearPendingFx(scratchBase);
                    break;
                case 42:
                    allocateBurstSlot(scratchBase);
                    break;
                case 43:
                    allocateEffectSlot(scratchBase);
                    break;
                case 44:
                    resetCooldown(scratchBase);
                    break;
                default:
                    break;
            }

            int limit = readFlagA(entryId);

            int clearIdx = fillCount;
            while (clearIdx < limit) {
                if (Entity.stateFlags[clearIdx + scratchBase] == -32767) {
                    Entity.stateFlags[clearIdx + scratchBase] = 0;
                }
                clearIdx++;
            }

            return;
        }

        if (kindIndex == 2) {
            switch (entryId) {
                case 2:
                    resetAndPlaceSprite(owner, scratchBase);
                    break;
                case 5:
                    requestRelease(owner);
                    break;
                case 6:
                    clearSlot2(scratchBase);
                    break;
                case 11:
                    clearAnchor(scratchBase);
                    break;
                case 31:
                    releaseTarget(scratchBase);
                    break;
                case 32:
                    clearLink();
                    break;
                case 39:
                    releaseSlot(scratchBase);
                    break;
                case 41:
                    markFxPending(scratchBase);
                    break;
                case 42:
                    releaseBurstSlot(scratchBase);
                    break;
                case 43:
                    releaseTimerSlot(scratchBase);
                    break;
                default:
                    break;
            }

            int limit = readFlagA(entryId);

            // Mark the remaining slots as free
            int clearIdx = 1;
            while (clearIdx < limit) {
                Entity.stateFlags[clearIdx + scratchBase] = -32767;
                clearIdx++;
            }

            return;
        }

        switch (entryId) {
            case 45:
                placeActor(owner, paramBase, (short[]) params);
                return;
            case 46:
                startSomeEffect(owner, paramBase, (short[]) params);
                return;
            case 47:
                playSoundFromScript(owner, paramBase, (short[]) params);
                return;
            case 48:
                playWeaponSound(owner, paramBase, (short[]) params);
                return;
            case 49:
                setRunMode(paramBase, (short[]) params);
                return;
            case 50:
                applyFlag(owner, paramBase, (short[]) params);
                return;
            case 51:
                applyAreaEffect(owner, paramBase, (short[]) params);
                return;
            case 52:
                loadLevel(paramBase, (short[]) params);
                return;
            case 53:
                updateTargetIcon(owner);
                return;
            case 54:
                applySpawn(owner, paramBase, (short[]) params);
                return;
            case 55:
                linkChild(owner, paramBase, (short[]) params);
                return;
            case 56:
                applyRelation(owner, paramBase, (short[]) params);
                return;
            case 57:
                releaseLinkedTarget(owner);
                return;
            case 58:
                revealSprite(owner);
                return;
            case 59:
                applyDamage(owner, paramBase, (short[]) params);
                return;
            case 60:
                beginCharge(owner);
                return;
            case 61:
                endCharge(owner);
                return;
            case 62:
                addToGroup(owner);
                return;
            case 63:
                queueUnit(owner);
                return;
            case 64:
                detachFromGroup(owner);
                return;
            case 65:
                detachMember(owner);
                return;
            case 66:
                applyPathingScan(owner, paramBase, (short[]) params);
                return;
            case 67:
                setModeLow();
                return;
            case 68:
                setModeHigh();
                return;
            case 69:
                applyMove(owner, paramBase, (short[]) params);
                return;
            case 70:
                resolveCollision(owner);
                return;
            case 71:
                clearFlag(owner);
                return;
            case 72:
                applyFollowEffect(owner, paramBase, (short[]) params);
                return;
            case 73:
                applyEntityTiming(owner, paramBase, (short[]) params);
                return;
            case 74:
                applyStepCondition(owner, paramBase, (short[]) params);
                return;
            case 75:
                insertItem(owner, paramBase, (short[]) params);
                return;
            case 76:
                applySelect(owner, paramBase, (short[]) params);
                return;
            case 77:
                clearSlots(owner);
                return;
            case 78:
                applyPathing(owner, paramBase, (short[]) params);
                return;
            case 79:
                checkFlagged(owner);
                return;
            case 80:
                applyToNearbyMatches(owner, paramBase, (short[]) params);
                return;
            case 81:
                applyAreaEffect2(owner, paramBase, (short[]) params);
                return;
            case 82:
                applyToTypeTarget(owner, paramBase, (short[]) params);
                return;
            case 83:
                applyDelayed(owner, paramBase, (short[]) params);
                return;
            case 84:
                applyFacingEffect(owner, paramBase, (short[]) params);
                return;
            case 85:
                applyTimeout(owner, paramBase, (short[]) params);
                return;
            case 86:
                applySpeed(owner, paramBase, (short[]) params);
                return;
            case 87:
                applyControl(paramBase, (short[]) params);
                return;
            case 88:
                resetGameState();
                return;
            case 89:
                applyHold(owner, paramBase, (short[]) params);
                return;
            case 90:
                spawnActorAt(paramBase, (short[]) params);
                return;
            case 91:
                spawnActorWithDelay(owner, paramBase, (short[]) params);
                return;
            case 92:
                spawnHeavyActor(owner, paramBase, (short[]) params);
                return;
            case 93:
                spawnIfBelowLimit(owner, paramBase, (short[]) params);
                return;
            case 94:
                setActorScale(owner, paramBase, (short[]) params);
                return;
            case 95:
                applyEffect(paramBase, (short[]) params);
                return;
            case 96:
                return;
            case 97:
                setAimLock(owner, paramBase, (short[]) params);
                return;
            case 98:
                findAimTarget();
                return;
            case 99:
                checkPeakSpeed(owner, paramBase, (short[]) params);
                return;
            case 100:
                updateFollow(owner);
                return;
            case 101:
                spawnWeaponProjectile(owner, paramBase, (short[]) params);
                return;
            case 102:
                collideOthers(owner, paramBase, (short[]) params);
                return;
            case 103:
                triggerAlertNearby(owner, paramBase, (short[]) params);
                return;
            case 104:
                decrementTimer();
                return;
            case 105:
                tickCooldown();
                return;
            case 106:
                setAiState(paramBase, (short[]) params);
                return;
            case 107:
                setToggleFlag(owner, paramBase, (short[]) params);
                return;
            case 108:
                resetCursor(paramBase, (short[]) params);
                return;
            case 109:
                countActive(paramBase, (short[]) params);
                return;
            case 110:
                applyConditional(owner, paramBase, (short[]) params);
                return;
            case 111:
                setDelayFromScript(owner, paramBase, (short[]) params);
                return;
            case 112:
                applyClearSlot(owner, paramBase, (short[]) params);
                return;
            case 113:
                setActorEnabled(owner, paramBase, (short[]) params);
                return;
            case 114:
                setArmor(owner, paramBase, (short[]) params);
                return;
            case 115:
                readCollisionBox(owner, paramBase, (short[]) params);
                return;
            case 116:
                debugLog(owner);
                return;
            case 117:
                applyBranchTable(paramBase, (short[]) params);
                return;
            case 118:
                setCurrentWeapon(paramBase, (short[]) params);
                return;
            case 119:
                applyPosition(owner, paramBase, (short[]) params);
                return;
            case 120:
                applyTimerCommand(owner, paramBase, (short[]) params);
                return;
            case 121:
                aimAndFire(owner, paramBase, (short[]) params);
                return;
            case 122:
                refreshWeaponTarget(owner);
                return;
            case 123:
                resetTimeLimit();
                return;
            case 124:
                markActorVisible(owner);
                return;
            default:
                return;
        }
    }

    /**
     * Checks a bit in the bit array that follows a 4-byte header.
     */
    private static boolean isFlagSet(byte[] bits, int position) {
        if ((bits[4 + position / 8] & (1 << (position % 8))) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads a 16-bit big-endian value from bytes 2 and 3 of the array.
     */
    private static int readBigEndianShort(byte[] bytes) {
        return 0xffff & (short) (bytes[2] << 8 & 0xff00 | bytes[3] & 0xff);
    }

    /**
     * Resets the drawing offsets and the drag tracking state.
     */
    private static void resetOffsets() {
        offsetX = 0;
        offsetY = 0;
        anchorZ = 0;
        keyD = 0;
        scrollPos2[0] = 0;
        scrollPos2[1] = 0;
        keyBuffer[0] = 0;
        keyBuffer[1] = 0;
        lastKeys[0] = 0;
        lastKeys[1] = 0;
        lastKey = -1;
        byteState = 0;
    }

    /**
     * Tracks the pointer; the first point starts a drag, later points
     * update the normalized drag direction.
     */
    private static void updateDragTarget(int px, int py, boolean first) {
        if (px == keyBuffer[0] && py == keyBuffer[1]) {
            return;
        }
        keyBuffer[0] = px;
        keyBuffer[1] = py;
        gridX = alphaBlend;
        int[] target;
        int axis;
        int axisValue;
        if (first) {
            scrollPos2[0] = px;
            scrollPos2[1] = py;
            if (byteState == 1) {
                clampView();
            }
            lastKeys[0] = 0;
            target = lastKeys;
            axis = 1;
            axisValue = 0;
        } else {
            lastKeys[0] = keyBuffer[0] - scrollPos2[0] >> 1;
            lastKeys[1] = keyBuffer[1] - scrollPos2[1] >> 1;
            normalizeVector(lastKeys, lastKeys);
            lastKeys[0] = lastKeys[0] < 128 && lastKeys[0] >= 0 ? 128 : lastKeys[0];
            lastKeys[1] = lastKeys[1] < 128 && lastKeys[1] >= 0 ? 128 : lastKeys[1];
            lastKeys[0] = keyBuffer[0] - scrollPos2[0] < 0 ? -lastKeys[0] : lastKeys[0];
            target = lastKeys;
            axis = 1;
            axisValue = keyBuffer[1] - scrollPos2[1] < 0 ? -lastKeys[1] : lastKeys[1];
        }
        target[axis] = axisValue;
    }
}
