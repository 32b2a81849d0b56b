import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import java.util.Random;
import java.util.Vector;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import java.io.InputStream;

public final class GameScreen {

    private Image image;

    
    private static short[] codes;

    
    private static int slotCount;

    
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
    private static short[] slotRangeStart;

    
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

    
    public static short viewRight = 0;
 
    
    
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



    private static int screenWidth;

    
    
    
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


    private static int dialogWindow;

    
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
	
    	slotRangeStart = new short[46];
    	flagBytes = new byte[90];
	
    	slotRangeStart[1] = (short) (slotRangeStart[0] + 5);
    	flagBytes[0] = 1;
    	flagBytes[45] = 1;
    	thresholds[0] = (short) hitDelay;
    	pendingCommand += 5;
	
    	slotRangeStart[2] = (short) (slotRangeStart[1] + 60);
    	flagBytes[1] = 6;
    	flagBytes[46] = 5;
    	thresholds[1] = (short) hitRadius;
    	pendingCommand += 10;
	
    	slotRangeStart[3] = (short) (slotRangeStart[2] + 40);
    	flagBytes[2] = 4;
    	flagBytes[47] = 4;
    	thresholds[2] = (short) missileValue;
    	pendingCommand += 10;
	
    	slotRangeStart[4] = (short) (slotRangeStart[3] + 30);
    	flagBytes[3] = 3;
    	flagBytes[48] = 1;
    	thresholds[3] = (short) spawnValue;
    	pendingCommand += 10;
	
    	slotRangeStart[5] = (short) (slotRangeStart[4] + 18);
    	flagBytes[4] = 3;
    	flagBytes[49] = 3;
    	thresholds[4] = (short) ricochetValue;
    	pendingCommand += 6;
	
    	slotRangeStart[6] = (short) (slotRangeStart[5] + 200);
    	flagBytes[5] = 1;
    	flagBytes[50] = 1;
    	thresholds[5] = (short) burstValue;
    	pendingCommand += 200;
	
    	slotRangeStart[7] = (short) (slotRangeStart[6] + 300);
    	flagBytes[6] = 3;
    	flagBytes[51] = 2;
    	thresholds[6] = (short) chainValue;
    	pendingCommand += 100;
	
    	slotRangeStart[8] = (short) (slotRangeStart[7] + 30);
    	flagBytes[7] = 3;
    	flagBytes[52] = 2;
    	thresholds[7] = (short) splashValue;
    	pendingCommand += 10;
	
    	slotRangeStart[9] = (short) (slotRangeStart[8] + 700);
    	flagBytes[8] = 7;
    	flagBytes[53] = 5;
    	thresholds[8] = (short) bombValue;
    	pendingCommand += 100;
	
    	slotRangeStart[10] = (short) (slotRangeStart[9] + 10);
    	flagBytes[9] = 1;
    	flagBytes[54] = 1;
    	thresholds[9] = (short) drainValue;
    	pendingCommand += 10;
	
    	slotRangeStart[11] = (short) (slotRangeStart[10] + 1600);
    	flagBytes[10] = 8;
    	flagBytes[55] = 5;
    	thresholds[10] = (short) blastWidth;
    	pendingCommand += 200;
	
    	slotRangeStart[12] = (short) (slotRangeStart[11] + 600);
    	flagBytes[11] = 6;
    	flagBytes[56] = 5;
    	thresholds[11] = (short) blastHeight;
    	pendingCommand += 100;
	
    	slotRangeStart[13] = (short) (slotRangeStart[12] + 60);
    	flagBytes[12] = 6;
    	flagBytes[57] = 5;
    	thresholds[12] = (short) blastTime;
    	pendingCommand += 10;
	
    	slotRangeStart[14] = (short) (slotRangeStart[13] + 1200);
    	flagBytes[13] = 6;
    	flagBytes[58] = 6;
    	thresholds[13] = (short) dashValue;
    	pendingCommand += 200;
	
    	slotRangeStart[15] = (short) (slotRangeStart[14] + 1200);
    	flagBytes[14] = 12;
    	flagBytes[59] = 5;
    	thresholds[14] = (short) knockValue;
    	pendingCommand += 100;
	
    	slotRangeStart[16] = (short) (slotRangeStart[15] + 1200);
    	flagBytes[15] = 6;
    	flagBytes[60] = 4;
    	thresholds[15] = (short) shieldValue;
    	pendingCommand += 200;
	
    	slotRangeStart[17] = (short) (slotRangeStart[16] + 1400);
    	flagBytes[16] = 7;
    	flagBytes[61] = 7;
    	thresholds[16] = (short) beamValue;
    	pendingCommand += 200;
	
    	slotRangeStart[18] = (short) (slotRangeStart[17] + 70);
    	flagBytes[17] = 7;
    	flagBytes[62] = 7;
    	thresholds[17] = (short) laserValue;
    	pendingCommand += 10;
	
    	slotRangeStart[19] = (short) (slotRangeStart[18] + 70);
    	flagBytes[18] = 7;
    	flagBytes[63] = 7;
    	thresholds[18] = (short) shockValue;
    	pendingCommand += 10;
	
    	slotRangeStart[20] = (short) (slotRangeStart[19] + 800);
    	flagBytes[19] = 8;
    	flagBytes[64] = 6;
    	thresholds[19] = (short) spreadValue;
    	pendingCommand += 100;
	
    	slotRangeStart[21] = (short) (slotRangeStart[20] + 600);
    	flagBytes[20] = 3;
    	flagBytes[65] = 3;
    	thresholds[20] = 1;
    	pendingCommand += 200;
	
    	slotRangeStart[22] = (short) (slotRangeStart[21] + 1200);
    	flagBytes[21] = 12;
    	flagBytes[66] = 8;
    	thresholds[21] = (short) freezeValue;
    	pendingCommand += 100;
	
    	slotRangeStart[23] = (short) (slotRangeStart[22] + 2200);
    	flagBytes[22] = 11;
    	flagBytes[67] = 8;
    	thresholds[22] = (short) pierceValue;
    	pendingCommand += 200;
	
    	slotRangeStart[24] = (short) (slotRangeStart[23] + 500);
    	flagBytes[23] = 5;
    	flagBytes[68] = 3;
    	thresholds[23] = (short) armorBonus;
    	pendingCommand += 100;
	
    	slotRangeStart[25] = (short) (slotRangeStart[24] + 60);
    	flagBytes[24] = 6;
    	flagBytes[69] = 5;
    	thresholds[24] = (short) trailValue;
    	pendingCommand += 10;
	
    	slotRangeStart[26] = (short) (slotRangeStart[25] + 40);
    	flagBytes[25] = 4;
    	flagBytes[70] = 4;
    	thresholds[25] = (short) sparkValue;
    	pendingCommand += 10;
	
    	slotRangeStart[27] = (short) (slotRangeStart[26] + 92);
    	flagBytes[26] = 4;
    	flagBytes[71] = 3;
    	thresholds[26] = (short) recoilValue;
    	pendingCommand += 23;
	
    	slotRangeStart[28] = (short) (slotRangeStart[27] + 50);
    	flagBytes[27] = 5;
    	flagBytes[72] = 5;
    	thresholds[27] = (short) haloValue;
    	pendingCommand += 10;
	
    	slotRangeStart[29] = (short) (slotRangeStart[28] + 50);
    	flagBytes[28] = 5;
    	flagBytes[73] = 5;
    	thresholds[28] = (short) pushValue;
    	pendingCommand += 10;
	
    	slotRangeStart[30] = (short) (slotRangeStart[29] + 60);
    	flagBytes[29] = 6;
    	flagBytes[74] = 6;
    	thresholds[29] = (short) boostValue;
    	pendingCommand += 10;
	
    	slotRangeStart[31] = (short) (slotRangeStart[30] + 75);
    	flagBytes[30] = 3;
    	flagBytes[75] = 1;
    	thresholds[30] = (short) hitRange;
    	pendingCommand += 25;
	
    	slotRangeStart[32] = (short) (slotRangeStart[31] + 100);
    	flagBytes[31] = 10;
    	flagBytes[76] = 10;
    	thresholds[31] = (short) stunValue;
    	pendingCommand += 10;
	
    	slotRangeStart[33] = (short) (slotRangeStart[32] + 60);
    	flagBytes[32] = 6;
    	flagBytes[77] = 6;
    	thresholds[32] = (short) slowValue;
    	pendingCommand += 10;
	
    	slotRangeStart[34] = (short) (slotRangeStart[33] + 120);
    	flagBytes[33] = 12;
    	flagBytes[78] = 12;
    	thresholds[33] = (short) wardValue;
    	pendingCommand += 10;
	
    	slotRangeStart[35] = (short) (slotRangeStart[34] + 40);
    	flagBytes[34] = 4;
    	flagBytes[79] = 4;
    	thresholds[34] = (short) mineValue;
    	pendingCommand += 10;
	
    	slotRangeStart[36] = (short) (slotRangeStart[35] + 30);
    	flagBytes[35] = 3;
    	flagBytes[80] = 3;
    	thresholds[35] = (short) orbValue;
    	pendingCommand += 10;
	
    	slotRangeStart[37] = (short) (slotRangeStart[36] + 40);
    	flagBytes[36] = 4;
    	flagBytes[81] = 4;
    	thresholds[36] = (short) flakValue;
    	pendingCommand += 10;
	
    	slotRangeStart[38] = (short) (slotRangeStart[37] + 30);
    	flagBytes[37] = 3;
    	flagBytes[82] = 3;
    	thresholds[37] = (short) pullValue;
    	pendingCommand += 10;
	
    	slotRangeStart[39] = (short) (slotRangeStart[38] + 20);
    	flagBytes[38] = 2;
    	flagBytes[83] = 2;
    	thresholds[38] = (short) rangeValue;
    	pendingCommand += 10;
	
    	slotRangeStart[40] = (short) (slotRangeStart[39] + 1200);
    	flagBytes[39] = 6;
    	flagBytes[84] = 5;
    	pendingCommand += 200;
	
    	slotRangeStart[41] = (short) (slotRangeStart[40] + 18);
    	flagBytes[40] = 3;
    	flagBytes[85] = 2;
    	pendingCommand += 6;
	
    	slotRangeStart[42] = (short) (slotRangeStart[41] + 40);
    	flagBytes[41] = 4;
    	flagBytes[86] = 3;
    	pendingCommand += 10;
	
    	slotRangeStart[43] = (short) (slotRangeStart[42] + 92);
    	flagBytes[42] = 4;
    	flagBytes[87] = 3;
    	pendingCommand += 23;
	
    	slotRangeStart[44] = (short) (slotRangeStart[43] + 50);
    	flagBytes[43] = 2;
    	flagBytes[88] = 1;
    	pendingCommand += 25;
	
    	slotRangeStart[45] = (short) (slotRangeStart[44] + 30);
    	flagBytes[44] = 3;
    	flagBytes[89] = 2;
    	pendingCommand += 10;
	
    	entityCount = slotRangeStart[45];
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
        int slot = slotRangeStart[index];
        short end = slotRangeStart[index + 1];
        for (; slot < end; slot++) {
            if (Entity.componentData[slot] == -32767) {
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
            if (Entity.componentData[scratchBase] != 0 || byteBuffer[entryId] == 1) {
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
            if (Entity.componentData[scratchBase] != 0) {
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
            int[] rawArray = Entity.componentData;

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
                if (Entity.componentData[clearIdx + scratchBase] == -32767) {
                    Entity.componentData[clearIdx + scratchBase] = 0;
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
                Entity.componentData[clearIdx + scratchBase] = -32767;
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
    private static boolean isBitSet(byte[] bits, int position) {
        if ((bits[4 + position / 8] & (1 << (position % 8))) != 0) {
            return true;
        }
        return false;
    }


    /**
     * Reads a 16-bit big-endian value from bytes 2 and 3 of the array.
     */
    private static int getCount(byte[] bytes) {
        return 0xffff & (short) (bytes[2] << 8 & 0xff00 | bytes[3] & 0xff);
    }


    /**
     * Resets the drawing offsets and the drag tracking state.
     */
    private static void resetCamera() {
        offsetX = 0;
        offsetY = 0;
        viewRight = 0;
        viewBottom = 0;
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
    private static void moveTo(int px, int py, boolean first) {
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
            lastKeys[0] = Math.abs(lastKeys[0]) < 128 ? (keyBuffer[0] - scrollPos2[0] < 0 ? -128 : 128) : lastKeys[0];
            lastKeys[1] = Math.abs(lastKeys[1]) < 128 ? (keyBuffer[1] - scrollPos2[1] < 0 ? -128 : 128) : lastKeys[1];
            lastKeys[0] = keyBuffer[0] - scrollPos2[0] < 0 ? -lastKeys[0] : lastKeys[0];
            target = lastKeys;
            axis = 1;
            axisValue = keyBuffer[1] - scrollPos2[1] < 0 ? -lastKeys[1] : lastKeys[1];
        }
        target[axis] = axisValue;
    }

    private static int[] normalVector = new int[2];

    private static int[] rectB = new int[2];

    private static int[] overlapLimit = new int[2];

    private static boolean[] featureFlags = new boolean[3];

    private static GameCanvas canvas;

    private static String currentTitle;

    private static String[] recordNames = new String[10];

    public static int screenOffset;

    private static int areaWidth;

    private static int areaHeight;


    // Moves the camera (10-bit fixed point) towards its target at a speed scaled by dt.
    private static void updateCamera(int dt) {
        if (lastKey == -1) {
            return;
        }
        Entity entity = Entity.get(lastKey);
        if (entity.getType() == -1) {
            return;
        }
        if (byteState == 2) {
            int targetX = cursor + entity.x;
            int targetY = animStep + entity.y;
            int slot;
            if ((slot = entity.findComponent(14)) != -1 && busyCount != 0) {
                int scale;
                int dx = (scale = busyCount * Entity.componentData[slot + 1] >> 10) * Entity.componentData[slot + 4] >> 10;
                int dy = scale * Entity.componentData[slot + 5] >> 10;
                int newX = targetX + dx;
                int newY = targetY + dy;
                if (dx != 0 || dy != 0) {
                    moveTo(newX, newY, false);
                }
            } else {
                scrollPos2[0] = targetX;
                scrollPos2[1] = targetY;
            }
        }
        for (int axis = 0; axis < 2; axis++) {
            if (scrollPos2[axis] != keyBuffer[axis]) {
                int step = (lastKeys[axis] * gridX >> 10) * dt << 1 >> 10;
                if (Math.abs(scrollPos2[axis] - keyBuffer[axis]) <= step << 1) {
                    scrollPos2[axis] = keyBuffer[axis];
                } else {
                    scrollPos2[axis] += scrollPos2[axis] < keyBuffer[axis] ? step : -step;
                }
            }
        }
        if (byteState == 1 && scrollPos2[0] == keyBuffer[0] && scrollPos2[1] == keyBuffer[1]) {
            int[] keys = lastKeys;
            lastKeys[1] = 0;
            keys[0] = 0;
            if (lastKey != -1) {
                byteState = 2;
                applyToSlot(lastKey, 214);
            } else {
                byteState = 0;
            }
        }
        clampView();
    }


    // Keeps the visible window inside the area and recomputes its edges.
    private static void clampView() {
        short halfW = (short) (screenWidth >> 1);
        short halfH = (short) (screenHeight >> 1);
        short centerX = (short) (scrollPos2[0] >> 10);
        short centerY = (short) (scrollPos2[1] >> 10);
        if (centerX < halfW) {
            centerX = halfW;
        }

        if (centerY < halfH) {
            centerY = halfH;
        }

        if (centerX + halfW > mapWidth) {
            centerX = (short)(mapWidth - halfW);
        }

        if (centerY + halfH > mapHeight) {
            centerY = (short)(mapHeight - halfH);
        }

        offsetX = (short)(centerX - halfW);
        offsetY = (short)(centerY - halfH);
        viewRight = (short)(offsetX + screenWidth);
        viewBottom = (short)(offsetY + screenHeight - 26);
    }


    // In clamp mode pushes the entity back into the view; otherwise reports whether it is visible.
    static boolean applyAttachment(Entity e, boolean clampMode, boolean shrink) {
        boolean inside = false;
        int centerX = e.x >> 10;
        int centerY = e.y >> 10;
        int stateId = e.getType();
        short left = (short) (centerX - e.halfWidth);
        short right = (short) (centerX + e.halfWidth);
        short top = (short) (centerY - e.halfHeight);
        short bottom = (short) (centerY + e.halfHeight);
        if (stateId == 266) {
            bottom = (short) (centerY + (e.halfHeight >> 2));
        }

        int limitLeft = offsetX;
        int limitRight = viewRight;
        int limitTop = offsetY;
        int limitBottom = viewBottom;
        if (stateId == 96 || stateId == 179) {
            limitLeft -= screenWidth;
            limitRight += screenWidth;
            limitTop -= screenHeight;
            limitBottom += screenHeight;
        }

        if (clampMode) {
            if (shrink) {
                left = (short) (((left - centerX) * 3 >> 2) + centerX);
                right = (short) (((right - centerX) * 3 >> 2) + centerX);
                top = (short) (((top - centerY) * 3 >> 2) + centerY);
                bottom = (short) (((bottom - centerY) * 3 >> 2) + centerY);
            }

            if (left < offsetX) {
                e.x = (offsetX + e.halfWidth) << 10;
            }

            if (right > viewRight) {
                e.x = (viewRight - e.halfWidth) << 10;
            }

            if (top < offsetY) {
                e.y = (offsetY + e.halfHeight) << 10;
            }

            if (bottom > viewBottom) {
                e.y = (viewBottom - e.halfHeight) << 10;
            }

            inside = true;
        } else {
            if (left > limitLeft || right < limitRight || top > limitTop || bottom < limitBottom) {
                if ((left < limitLeft || left > limitRight) && (right < limitLeft || right > limitRight)) {
                    if ((top < limitTop || top > limitBottom) && (bottom < limitTop || bottom > limitBottom) || (left < limitLeft || left > limitRight) && (right < limitLeft || right > limitRight) && (left > limitLeft || right < limitRight)) {
                        return inside;
                    }
                } else {
                    if (top >= limitTop && top <= limitBottom || bottom >= limitTop && bottom <= limitBottom || top <= limitTop && bottom >= limitBottom) {
                        inside = true;
                    }

                    return inside;
                }
            }

            inside = true;
        }

        return inside;
    }


    private static boolean pointInRect(int[] rect, int[] offset, int[] point) {
        if (point[0] >= offset[0] + rect[0] && point[0] <= offset[0] + rect[2] && point[1] >= offset[1] + rect[1] && point[1] <= offset[1] + rect[3]) {
            return true;
        } else {
            return false;
        }
    }


    private static boolean rectsOverlap(int[] a, int[] b, int[] c, int[] d) {
        if ((b[0] + a[0] < d[0] + c[0] || d[0] + c[2] < b[0] + a[0]) && (b[0] + a[0] >= d[0] + c[0] || b[0] + a[2] < d[0] + c[0]) || (b[1] + a[1] < d[1] + c[1] || d[1] + c[3] < b[1] + a[1]) && (b[1] + a[1] >= d[1] + c[1] || b[1] + a[3] < d[1] + c[1])) {
            return false;
        } else {
            return true;
        }
    }


    private static int sweepDistance(int[] a, int[] b, int[] c, int[] d, int[] out) {
        out[0] = 0;
        out[1] = 1024;
        if (!clipInterval(c[0] + d[0], c[0] + d[2], a[0], b[0], out)) {
            return Integer.MAX_VALUE;
        } else if (!clipInterval(c[1] + d[1], c[1] + d[3], a[1], b[1], out)) {
            return Integer.MAX_VALUE;
        } else {
            return out[0];
        }
    }


    public static final boolean sweepCheck(int[] a, int[] b, int[] c, int[] d, int[] out) {
        out[0] = Integer.MAX_VALUE;
        out[1] = Integer.MAX_VALUE;
        intersectSegments(out, c, d, a, b);
        if (out[0] >= 0 && out[0] <= 1024 && out[1] >= 0 && out[1] <= 1024) {
            return true;
        } else {
            out[0] = 0;
            out[1] = 0;
            return false;
        }
    }


    // Tests the corners of a moving box against segment a-b; writes the earliest hit fraction to f[0].
    public static final boolean sweepRect(int[] a, int[] b, int[] c, int[] d, int[] e, int[] f, int[] g) {
        boolean hit = false;
        normalVector[0] = c[0];
        normalVector[1] = c[1];
        rectB[0] = d[0];
        rectB[1] = d[1];
        g[0] = -(b[1] - a[1]);
        g[1] = b[0] - a[0];
        normalizeVector(g, g);
        deltaVec[0] = d[0] - c[0];
        deltaVec[1] = d[1] - c[1];
        int len;
        if ((len = vectorLength(deltaVec)) != 0 && (dotProduct(deltaVec, g) << 10) / len <= 0) {
            int best = Integer.MAX_VALUE;
            int[] res = new int[2];

            for (int i = 1; i < 4; i += 2) {
                normalVector[1] = c[1] + e[i];
                rectB[1] = d[1] + e[i];

                for (int j = 0; j < 4; j += 2) {
                    normalVector[0] = c[0] + e[j];
                    rectB[0] = d[0] + e[j];
                    res[1] = Integer.MAX_VALUE;
                    res[0] = Integer.MAX_VALUE;
                    intersectSegments(res, normalVector, rectB, a, b);
                    if (res[0] >= 0 && res[0] <= 1024 && res[1] >= 0 && res[1] <= 1024) {
                        if (res[0] < best) {
                            best = res[0];
                        }

                        hit = true;
                    }
                }
            }

            if (hit) {
                f[0] = best;
            }

            return hit;
        } else {
            return false;
        }
    }


    // Narrows the parametric range [range[0], range[1]] to where base->target lies within [lo, hi].
    private static final boolean clipInterval(int lo, int hi, int base, int target, int[] range) {
        int d;
        if (Math.abs(d = target - base) < 128) {
            if (base >= lo && base <= hi) {
                return true;
            } else {
                return false;
            }
        } else {
            int t0 = (lo - base << 10) / d;
            int t1 = (hi - base << 10) / d;
            if (t0 > t1) {
                int tmp = t0;
                t0 = t1;
                t1 = tmp;
            }

            if (range[0] <= t1 && t0 <= range[1]) {
                range[0] = Math.max(range[0], t0);
                range[1] = Math.min(range[1], t1);
                return true;
            } else {
                return false;
            }
        }
    }


    public static GameCanvas createCanvas() {
        canvas = new GameCanvas();
        orientation = "portrait";
        screenOffset = Integer.parseInt(getProperty("Glu-Canvas-Variance", "0"));
        resize(canvas.getWidth(), canvas.getHeight());
        return canvas;
    }

    private static short[] moduleData;

    private static int loadedCount = 0;

    private static int pendingTotal = 0;

    private static int[] offsets;

    private static short[] moduleWidths;

    private static short[] moduleHeights;

    private static short[] frameData;

    private static short[] animData;

    private static int animCount;

    private static short[] animOffsets;

    private static byte[] paletteData;

    private static byte[] imageData;

    public static short keyCode = 0;

    private static int keyBufferIndex = 0;

    private static int repeatKey;

    private static int repeatTime;

    private static int[] keyTimes = new int[2];

    private static boolean[] cheats = new boolean[3];

    public static cod7_2012_j2me midlet;

    private static int idleThreshold = 0;

    private static int minimumDelay = 0;

    public static Thread[] workerThreads = new Thread[11];

    public static int stage;

    public static Object[] args;

    private static int screenHeight;

    private static int halfHeight;

    private static int halfWidth;

    private static boolean useDoubleBuffer;

    private static String orientation;

    private static int fixedHeight = 0;

    private static int fixedScreenWidth = 0;

    private static boolean fixedWidth;

    private static String[] controlTable = new String[10];

    private static int runningTasks = 0;

    private static String wapType;

    private static String upsellUrl;

    public static int platformReqMode = 0;

    public static boolean soundRunning;

    private static boolean cheatsEnabled;

    private static boolean noVibration = false;

    public static boolean ignoreNotify = true;

    private static String MIDletVersion;

    private static String gameLocale;

    public static int keyGapTime = 0;

    private static int textboxYOffset = 0;

    private static int optionIndex;

    private static int optionCount;

    private static Image backBuffer;

    private static boolean charging;

    private static int soundVolume;

    private static int errorXOffset;

    private static MenuSlot[] mainMenu;

    private static int[] currentItem;

    private static int menuAnimationMode;

    private static boolean menuFocused;

    private static boolean floatTextVisible;

    private static int bepsTimer;

    private static int bepsCount;

    private static int mapType;

    private static int levelTime;

    private static boolean cheatsAllowed;

    private static GameScreen activeScreen;

    private static final long[] timestamps;

    private static int lives;

    private static byte targetRow;

    private static byte targetColumn;

    private static int animIndex;

    private static int animTarget;

    private static Animation hudAnim;

    private static int viewOffsetX;

    private static boolean targetLocked;

    private static boolean firing;

    private static int targetIndex;

    private static int shotCount;

    private static int lastTarget;

    private static int leftKeyCodeValue;

    public static int rightKeyCode;

    private static int fireKeyCode;

    private static boolean isSoftKeyReverse;

    private static Command leftCommand;

    private static Command rightCommand;

    private static int cooldownTicks;

    private static int cooldownC;

    private static int cooldownIndex;

    private static int softKeyRightPriority;

    private static int[] keyMap;

    private static int focusIndex;

    private static boolean dialogActive;

    private static int dialogSlot = -1;

    private static int dialogScroll;

    private static DrawItem[] drawItems;

    private static DataInputStream levelStream;

    private static String toWrite;

    private static GameFont menuFont;

    private static int numItems;

    private static int lastHighlightIndex;

    private static int timer4;

    private static int lastCellIndex;

    private static boolean shrank;

    private static int levelIndex;

    private static int lastMenuIndex;

    private static boolean testLocalisation;

    private static boolean isdirlevelselect;

    private static String[] languageCodes;

    private static String[] languageNames;

    private static int[] keyIndices;

    private static int[] resourceAliases;

    private static boolean[] groupLoaded;

    private static byte[] pendingEntries;

    private static boolean unusedReleased;

    private static boolean ready;

    public static int screen;

    private static GameFont g2d;

    public static int viewWidth;

    private static int viewHeight;

    private static boolean skipRequested;

    private static boolean pauseRequested;

    private static int frameTimer;


    public static void runTask() {
        runningTasks++;

        try {
            switch (stage) {
                case 0:
                    loadResources();
                    break;
                case 2:
                    midlet.platformRequest((String) args[0]);
                    sleep(100L);
                    midlet.notifyDestroyed();
                    break;
                case 3:
                    midlet.notifyDestroyed();
                    break;
                case 4:
                    loadQueue();
                    break;
                case 5:
                    loadQueue();
                    break;
                case 6: {
                    int level = GameScreen.level;
                    setState(8, 0);
                    clearLevel();
                    partStream = openResource(level + 50332172);
                    removeCached(level + 50332172);
                    Entity map = Entity.create(level + 6, 0, 0, (byte) -1, (byte) 0);
                    mapType = map.getType();
                    applyMap(map);
                    resetPlayer();
                    levelTime = 0;
                    frameTimer = 0;
                    focusIndex = -1;
                    resetCamera();

                    // First release loaded entries that are not queued, then load the queued ones one per pass
                    boolean done = false;

                    while (!done) {
                        boolean queueEmpty;

                        if (pendingCount > 0) {
                            if (!unusedReleased) {
                                boolean[][] loaded = maskReady;

                                if (loaded != null) {
                                    for (int group = 0; group < loaded.length; group++) {
                                        if (loaded[group] != null) {
                                            for (int index = 0; index < loaded[group].length; index++) {
                                                if (loaded[group][index]) {
                                                    boolean queued = false;

                                                    for (int slot = 0; slot < pendingCount; slot++) {
                                                        int pos = slot << 1;

                                                        if (pendingEntries[pos] == group && pendingEntries[pos + 1] == index) {
                                                            queued = true;
                                                            break;
                                                        }
                                                    }

                                                    if (!queued) {
                                                        if (group != -1 && index != -1 && groupLoaded[group]) {
                                                            if (maskReady[group][index]) {
                                                                maskReady[group][index] = false;

                                                                for (int id = 0; id < 859; id++) {
                                                                    GameScreen sprite = getSprite(id, false);

                                                                    if (sprite != null) {
                                                                        boolean used = false;

                                                                        for (int other = 0; other < 10 && !used; other++) {
                                                                            if (groupLoaded[other]) {
                                                                                for (int entry = 0; entry < maskCount[other]; entry++) {
                                                                                    if (maskReady[other][entry] && isBitSet(maskData[other][entry], id)) {
                                                                                        used = true;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        if (!used) {
                                                                            byte bank = spriteFlags[id];
                                                                            sprite.loadedParts &= ~(1 << bank + 24);

                                                                            if (!sprite.isInUse()) {
                                                                                sprite.image = null;
                                                                            }

                                                                            if (!sprite.isInUse()) {
                                                                                setSprite(id, null);
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                                boolean anyLoaded = false;

                                                                for (int entry = 0; entry < maskCount[group]; entry++) {
                                                                    if (maskReady[group][entry]) {
                                                                        anyLoaded = true;
                                                                        break;
                                                                    }
                                                                }

                                                                if (!anyLoaded) {
                                                                    unloadGroup(group);
                                                                }
                                                            }
                                                        }

                                                        System.gc();

                                                        if (loaded[group] == null) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                System.gc();
                                unusedReleased = true;
                            } else if (pendingCount > 0) {
                                int pos = pendingCount - 1 << 1;
                                loadEntry(pendingEntries[pos], pendingEntries[pos + 1]);
                                pendingCount--;
                            }

                            queueEmpty = false;
                        } else {
                            queueEmpty = true;
                            loadQueue();
                        }

                        done = queueEmpty && isLoadFinished();
                    }

                    Animation intro = new Animation((byte) 0);
                    intro.init(0, 0);
                    intro.setAnimation(7);
                    intro.computeBounds();
                    hudAnim = new Animation((byte) 0);
                    ammoAnim = new Animation((byte) 0);
                    bulletAnim = new Animation((byte) 0);
                    weaponAnim = new Animation((byte) 0);
                    tickAnim = new Animation((byte) 0);
                    bulletAnimAlt = new Animation((byte) 0);
                    hudAnim.init(5, 0);
                    ammoAnim.init(5, 0);
                    bulletAnim.init(5, 0);
                    weaponAnim.init(5, 0);
                    tickAnim.init(5, 0);
                    bulletAnimAlt.init(5, 0);
                    animTarget = -1;
                    animIndex = 0;
                    hudAnim.setAnimation(2, false, 0);
                    ammoAnim.setAnimation(3, false, 0);
                    bulletAnim.setAnimation(4, false, 0);
                    weaponAnim.setAnimation(0, false, 0);
                    tickAnim.setAnimation(1, false, 0);
                    tickAnim.computeBounds();
                    weaponAnim.computeBounds();
                    hudAnim.computeBounds();
                    layoutHud();
                    tickAnim.setPosition(viewWidth + viewOffsetX >> 1, viewHeight >> 1);
                    lives = 3;
                    targetRow = -1;
                    targetColumn = -1;
                    shotCount = 0;
                    lastTarget = -1;
                    firing = false;
                    targetIndex = -1;
                    targetLocked = false;
                    animator.init(8, 0);
                    setupMode(mapType, 222);
                    preloadSound(184549915);
                    int textId = 570360142 + level;
                    bufferedFlag = true;
                    dialogScroll = 0;

                    if (dialogSlot == -1) {
                        dialogSlot = allocWindow();
                    }

                    // Center a square dialog box of the smaller screenMode side, leaving room for one text line
                    int min = Math.min(screenWidth, screenHeight);
                    int dialogY = screenHeight - min - g2d.getHeight() >> 1;
                    int slot = dialogSlot;
                    int dialogX = screenWidth - min >> 1;
                    int dialogHeight = min - g2d.getHeight();
                    windowX[slot] = dialogX;
                    windowY[slot] = dialogY;
                    windowWidth[slot] = min;
                    windowHeight[slot] = dialogHeight;
                    layoutText(getString(textId), dialogSlot, true, true, false);
                    removeCached(textId);
                    skipRequested = false;
                    pauseRequested = false;
                    loading = false;
                    break;
                }
                case 7:
                    resetState(true);
                    loading = false;
                    break;
                case 8:
                    loadQueue();
                    loading = false;
                    break;
                case 9:
                    try {
                        DataInputStream in = openResource(537920031);
                        resourceAliases = new int[in.readInt()];

                        for (int i = 0; i < resourceAliases.length; i++) {
                            resourceAliases[i] = in.readInt();
                        }

                        languageCodes = new String[in.readUnsignedByte()];
                        languageNames = new String[languageCodes.length];
                        keyIndices = new int[languageCodes.length];

                        for (int i = 0; i < languageCodes.length; i++) {
                            languageCodes[i] = in.readUTF();
                            languageNames[i] = in.readUTF();
                            keyIndices[i] = in.readInt();
                        }

                        in.close();
                    } catch (IOException e) {
                    }

                    applyConfig(false);
                    resize(canvas.getWidth(), canvas.getHeight());
                    boolean loaded = false;
                    if (hasRecordStore(0)) {
                        ByteArrayInputStream bytes = null;
                        DataInputStream in = null;

                        try {
                            byte[] record = loadRecord(0);
                            bytes = new ByteArrayInputStream(record);
                            in = new DataInputStream(bytes);
                            soundEnabled = in.readBoolean();
                            loaded = true;
                        } catch (Exception e) {
                            deleteRecordStore(0);
                        } finally {
                            try {
                                if (bytes != null) {
                                    bytes.close();
                                }

                                if (in != null) {
                                    in.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    }

                    if (!loaded) {
                        soundEnabled = false;
                    }

                    if (cheats[2]) {
                        if (hasRecordStore(2)) {
                            triesLeft = loadRecord(2)[0];
                        } else {
                            triesLeft = playLimit;
                        }
                    }

                    g2d = new GameFont(-65528L);
                    textRenderer = smallFont = g2d;
                    initLoadingText();
                    break;
                case 10:
                    getString(570360067).toCharArray();
                    getString(570360068).toCharArray();
                    getString(570360069).toCharArray();
                    getString(570360070).toCharArray();
                    getString(570360071).toCharArray();
                    getString(570360096).toCharArray();
                    isdirlevelselect = true;
                    g2d = new GameFont(144116326292521224L);
                    sleep(10L);
                    hideTitle();
                    windowX = new int[7];
                    windowY = new int[7];
                    windowWidth = new int[7];
                    windowHeight = new int[7];
                    lastMenuIndex = 0;
                    shrank = false;
                    lastCellIndex = -1;
                    titleSprite = new Animation((byte) 0);
                    markerSprite = new Animation((byte) 0);
                    listWindow = allocWindow();
                    ready = false;
                    toWrite = null;
                    arrowSprite = new Animation((byte) 0);
                    textWindow = allocWindow();
                    arrowWindow = allocWindow();
                    allocWindow();
                    lastHighlightIndex = -1;
                    timer4 = 1000;
                    menuFont = g2d;
                    textRenderer = menuFont;
                    byte[] arrowBytes = loadResource(33554976);
                    scrollArrows = new GameScreen(arrowBytes, (byte) 0);
                    scrollArrows.loadFrame(arrowBytes, 1);
                    backgroundSprite = new Animation((byte) 0);
                    numItems = 0;
                    loadMainMenu();
                    dialogWindow = allocWindow();
                    errorXOffset = 0;
                    bepsTimer = 0;
                    bepsCount = 0;
                    floatTextVisible = true;
                    // the dialog portrait: group 8, selected at each level start (stage 6)
                    animator = new Animation((byte) 0);
                    levelOrder = new int[3];
                    mainMenu = new MenuSlot[3];

                    for (int j = 0; j < 3; j++) {
                        mainMenu[j] = new MenuSlot();
                    }

                    currentItem = new int[] {-1, -1, -1};
                    menuAnimationMode = 0;
                    menuFocused = false;
                    loadTables();
                    loadResources();
                    preloadSound(184549927);
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
        } finally {
            runningTasks--;
            workerThreads[stage] = null;
        }
    }


    public static void applyConfig(boolean flag) {
        if (!flag) {
            MIDletVersion = getProperty("MIDlet-Version", "1.0.0");
            gameLocale = getProperty("Glu-Locale", "multi");

            if (gameLocale.equals("multi")) {
                selectLanguage("en");
            } else {
                selectLanguage(gameLocale);
            }

            leftKeyCodeValue = Integer.parseInt(getProperty("Glu-Left-Key-Code", String.valueOf(-6)));
            rightKeyCode = Integer.parseInt(getProperty("Glu-Right-Key-Code", String.valueOf(-7)));
            fireKeyCode = Integer.parseInt(getProperty("Glu-Back-Key-Code", String.valueOf(-8)));
            isSoftKeyReverse = parseBoolean(getProperty("Glu-Softkey-Reverse", null));

            if (isSoftKeyReverse) {
                cooldownIndex = 2;
                softKeyRightPriority = 1;
            } else {
                cooldownIndex = 1;
                softKeyRightPriority = 2;
            }

            charBuffer = "OK".toCharArray();
            leftCommand = new Command("+", 1, cooldownIndex);
            rightCommand = new Command("-", 1, softKeyRightPriority);
            cooldownTicks = Integer.parseInt(getProperty("Glu-Left-Key-Offset", "0"));
            rightLabelOffset = Integer.parseInt(getProperty("Glu-Right-Key-Offset", "0"));
            keyGapTime = Integer.parseInt(getProperty("Glu-Key-Gap-Time", "0"));
            textTopOffset = Integer.parseInt(getProperty("Glu-Textbox-Y-Offset", "0"));
            soundVolume += Integer.parseInt(getProperty("Glu-Sound-Volume", "0"));

            if (soundVolume > 100) {
                soundVolume = 100;
            }

            if (soundVolume <= 0) {
                soundVolume = 10;
            }

            String keyTransText = getProperty("Glu-Key-Trans", null);

            if (keyTransText != null && !keyTransText.equals("")) {
                try {
                    String[] codes = splitString(keyTransText, 32);

                    if ((codes.length & 1) == 0) {
                        int[] table = new int[codes.length];

                        for (int i = 0; i < table.length; i++) {
                            table[i] = Integer.parseInt(codes[i]);
                        }

                        keyMap = table;
                    }
                } catch (Exception e) {
                    System.out.println("JADKEY__KEY_TRANSLATE_TABLE EXCEPTION");
                }
            }

            String controlText = getProperty("Glu-Control-Table", null);

            if (controlText != null && !controlText.equals("")) {
                try {
                    String[] controls = splitString(controlText, 126);

                    for (int j = 0; j < controls.length || j < controlTable.length; j++) {
                        controlTable[j] = controls[j];
                    }
                } catch (Exception e) {
                }
            }

            parseBoolean(getProperty("Glu-Release-All-Keys", null));
            cheats[2] = parseBoolean(getProperty("Glu-Demo-Enabled", null));

            if (cheats[2]) {
                readDemoProperties();
            }

            ignoreNotify = parseBoolean(getProperty("Glu-Ignore-Notify", null));
            wapType = getProperty("Glu-Wap-Type", "0");

            if (wapType.equals("2")) {
                wapType = "1";
            }

            upsellUrl = getProperty("Glu-Upsell-URL", null);

            if (upsellUrl != null) {
                cheats[0] = parseBoolean(getProperty("Glu-Upsell-Enabled", null));

                if (!wapType.equals("1")) {
                    cheats[0] = false;
                }
            }

            platformReqMode = Integer.parseInt(getProperty("Glu-Plat-Req-Mode", "0"));
            soundRunning = parseBoolean(getProperty("Glu-Force-Try-Catch", "true"));
            noVibration = parseBoolean(getProperty("Glu-No-Vibration", null));
            useDoubleBuffer = parseBoolean(getProperty("Glu-Use-Double-Buffer", null));
            cheatsEnabled = parseBoolean(getProperty("Glu-Cheats-Enable", null));

            if (cheatsEnabled) {
                cheatsAllowed = cheatsEnabled;
            }

            testLocalisation = parseBoolean(getProperty("Glu-Test-Localisation", null));
            frameTimeout = Integer.parseInt(getProperty("Glu-Idle-Threshold", "0"));
            minFrameDelay = Integer.parseInt(getProperty("Glu-Minimum-Delay", "10"));
        }
    }


    private static void saveSettings() {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;

        try {
            int i = 512;
            bytes = new ByteArrayOutputStream(i);
            out = new DataOutputStream(bytes);
            out.writeBoolean(soundEnabled);
            i -= bytes.size();

            while (i-- > 0) {
                bytes.write(0);
            }

            bytes.close();
            saveRecord(0, bytes.toByteArray());
        } catch (IOException e) {
        } finally {
            try {
                if (bytes != null) {
                    bytes.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }

    }


    public static void resize(int i, int j) {
        j += screenOffset;
        int k;

        if (orientation != null) {
            if (orientation.equals("landscape") && j < i || orientation.equals("portrait") && j > i) {
                fixedHeight = j;
                fixedScreenWidth = i;
            } else if (fixedHeight == 0) {
                k = j;
                j = i;
                i = k;
            } else {
                j = fixedHeight;
                i = fixedScreenWidth;
            }

            if (useDoubleBuffer) {
                createBackBuffer(canvas.getWidth(), canvas.getHeight());
            }
        } else if (useDoubleBuffer && (backBuffer == null || j > screenHeight || i > screenWidth)) {
            createBackBuffer(i, j);
        }

        screenWidth = i;
        halfWidth = i >>> 1;
        screenHeight = j;
        halfHeight = j >>> 1;

        if (screenMode == 3) {
            layoutItems(canvas.getWidth(), canvas.getHeight());
        }

    }

	
	private static int cursorIndex2;

	private static int dotCounter;

	
	private static boolean[] flags = cheats;

	
	private static int cursorPos;

	
	private static Actor[] layers;

	
	private static boolean frozen;

	private static boolean flagGamma = true;

	private static boolean flagDelta = true;

	
	private static int minFrameDelay = 0;

	private static boolean debugMode = false;

	public static Object[] launchArgs;

	private static int frameTicks;

	private static int scoreTimer;

	private static boolean drawEnabled2 = true;


	public static Thread gameThread;

	private static long lastFrameTime;

	private static long lastFrameDelta;

	private static long totalTime;


	private static Thread loopOwner;

	
	private static boolean blockFlag;

	private static boolean modeSlotGetter;

			
	private static int screenLayout;

	public static int screenMode;

	
	private static String infoText;

	
	private static String playExpText;

	
	private static String timeExpText;

	
	private static String currentName;

	
	private static String locale;

	
	private static String labelLeft;

	
	private static String labelRight;

	
	private static String demoUrl;

	
	private static String exitUrl = null;

	
	private static int playLimit;

	
	private static int timeLimit;


	private static int animationIndex;


	private static Graphics g;

	
	private static Graphics backGraphics;

	
	private static boolean softkeyReverse;

	
	private static String blinkText;

	private static boolean menuVisible2;

	private static boolean highlightOnly;

	private static boolean wasPaused;

	private static int blinkCounter;

	
	private static boolean threadExited;

	private static int blinkTimer;


	private static boolean menuDirty;

	
	private static int menuCount;

	
	private static String[] menuItems = new String[4];

	
	
	private static GameScreen scrollArrows;

	
	
	
	private static String[] itemTexts = new String[16];

	
	
	private static int rowSpacing;

	private static int[] columnBounds;

	private static int scrollPos;

	
	private static int[] visibleIndices;

	
	private static int focusRow;

	
	private static char[] aboutText;

	private static int itemTotal;

	private static int visibleCount;

	private static int firstVisible;

	private static boolean dragging;

	private static boolean draining;

	
	private static int listOriginY;

	
	private static int pendingHelp;

	private static boolean dragEnabled;

	private static int pointerX;

	private static int pointerY;

	private static char[] loadingDots = {'.', '.', '.'};

		
	private static int[] itemIds;

	
	private static char[] helpChars;

	private static int cellHeight;

	
	private static boolean hasTitle;

	private static long blinkStartTime;

	private static boolean blinkOn;

	private static int[] actionIds;

	private static int pendingTimer;

	private static GameScreen overlay;

	private static int pendingScreen;

	private static int demoTimer;

			
	public static void runGameLoop()
	{
		Thread current = Thread.currentThread();
		
		// only one thread may run the loop; wait until the previous one has left it
		synchronized(canvas)
		{
			while(loopOwner != null)
			{
				if(gameThread != current)
				{
					return;
				}
				sleep(50L);
			}
			
			loopOwner = current;
		}
		
		do
		{
			debugMode = false;
			
			try
			{
				long curTime;
				long elapsed;
				// at least 10 ms between two frames
				while((elapsed = (curTime = System.currentTimeMillis()) - lastFrameTime) < 10L)
				{
				
				}
				
				lastFrameTime = curTime;
				if(frameTimeout > 0 && elapsed > frameTimeout)
				{
					requestStop(false);
				}
				
				if(elapsed > 1000L)
				{
					elapsed = lastFrameDelta;
				}
				
				if(cheatsAllowed && elapsed > 0L)
				{
					fps = 1000 / (int) elapsed;
				}
				
				lastFrameDelta = elapsed;
				if(flagDelta)
				{
					sleep(50L);
				}
				else
				{
					synchronized(midlet)
					{
						keyState = pressedFlags;
						pressedFlags = 0;
						int dt = (int) elapsed;
						
						if((screenMode == 101 || draining) && (blinkCounter += dt) >= 100)
						{
							blinkCounter = 0;
							loadingTextLength++;
							if(loadingTextLength > loadingText.length())
							{
								loadingTextLength = 1;
							}
						}
						
						if(!draining)
						{
							if(menuVisible2)
							{
								backgroundSprite.update(dt);
								if(screenLayout == 3)
								{
									updateIntroAnimation(dt);
								}
								else if(screenLayout == 1)
								{
									// keep the cursor row inside the visible part of the list
									if(firstVisible + visibleItemCount > itemTotal)
									{
										firstVisible = menuIndex - visibleItemCount + 1;
										if(firstVisible < 0)
										{
											firstVisible = 0;
										}
									}
									else if(menuIndex >= firstVisible + visibleItemCount)
									{
										firstVisible = menuIndex - visibleItemCount + 1;
									}
									
									advanceTime(dt);
									handleInput();
									if(hasTitle)
									{
										updateScroll();
									}
								}
								else if(screenLayout == 0)
								{
									advanceTime(dt);
									boolean tapped = dragEnabled;
									updateScroll();
									boolean rightPressed = hasFlags(8388608);
									boolean leftPressed = hasFlags(16777216);
									
									if(tapped)
									{
										int lY = screenHeight - textRenderer.getHeight() * 5 / 2;
										// the soft labels trade sides with Glu-Softkey-Reverse
										int px = isSoftKeyReverse ? screenWidth - pointerX : pointerX;
										if(itemIds[4] != 1000 && pointerY > lY && px < 3 * textRenderer.stringWidth(isSoftKeyReverse ? rightLabel : leftLabel))
										{
											leftPressed = true;
										}
										else if(itemIds[2] != 1000 && pointerY > lY && px > screenWidth - 3 * textRenderer.stringWidth(isSoftKeyReverse ? leftLabel : rightLabel))
										{
											rightPressed = true;
										}
									}
									
									flushQueue();
									if(rightPressed || leftPressed)
									{
										if(rightPressed && itemIds[2] != 1000)
										{
											int getAction = itemIds[2];
											getResult(getAction);
										}
										else if(leftPressed && itemIds[4] != 1000)
										{
											int getAction = itemIds[4];
											getResult(getAction);
										}
									}
								}
								else if(screenLayout == 4)
								{
									int previousTimer = demoTimer;
									demoTimer += dt;
									boolean demoTimerOver = previousTimer < 3000 && demoTimer >= 3000;
									advanceTime(dt);
									if(demoTimerOver || hasFlags(16777216) && !hasFlags(4194304))
									{
										getResult(actionIds[2]);
										
										if(actionIds[2] == -2)
										{
											blockFlag = false;
											modeSlotGetter = false;
											
											showTitle();
											stopAllSounds();
											preloadSound(184549921);
											playSound(184549921, false);
										}
									}
									if(dragEnabled)
									{
										getResult(actionIds[2]);
										if(actionIds[2] == -2)
										{
											blockFlag = false;
											modeSlotGetter = false;
											showTitle();
											stopAllSounds();
											preloadSound(184549921);
											playSound(184549921, false);
										}
									}
									flushQueue();
								}
								if(nextMenu != -1)
								{
									openMenu(nextMenu);
									nextMenu = -1;
								}
								else if(selectedAction != 1000)
								{
									handleAction();
								}
							}
							
							int alive = 0;
							int getTickCountRet = 0;
							if(screenMode >= 100)
							{
								// demo time limit
								if(flags[2])
								{
									if(!menuDirty)
									{
										elapsedTicks = elapsedTicks + dt;
										if(timeLimit > 0 && elapsedTicks > timeLimit)
										{
											alive = 1;
											getTickCountRet = 15;
										}
									}
								}
								
								if(alive == 0)
								{
									getTickCountRet = updateState2(dt);
								}
							}
							
							switch(screenMode)
							{
								case 1:
									screenMode = 2;
									startWorker(9);
									break;
								
								case 2:
									++dotCounter;
									if(workerThreads[9] == null)
									{
										getTickCountRet = 4;
									}
									break;
								
								case 3:
									if(hasFlags(16777216))
									{
										getTickCountRet = 13;
									}
									else if(hasFlags(256))
									{
										if(focusRow > 0)
										{
											--focusRow;
											if(scrollPos > 0)
											{
												--scrollPos;
											}
											else if(scrollPos == 0)
											{
												for(int ind = 0; ind < visibleIndices.length; ++ind)
												{
													--visibleIndices[ind];
												}
											}
										}
									}
									else if(hasFlags(128) && focusRow < languageNames.length - 1)
									{
										++focusRow;
										if(scrollPos < visibleIndices.length - 1)
										{
											++scrollPos;
										}
										else if(scrollPos == visibleIndices.length - 1)
										{
											for(int ind = 0; ind < visibleIndices.length; ++ind)
											{
												++visibleIndices[ind];
											}
										}
									}
									
									if(dragging)
									{
										if(pointerX > columnBounds[0] && pointerX < columnBounds[0] + columnBounds[2] && pointerY > columnBounds[1] && pointerY < columnBounds[1] + columnBounds[3])
										{
											int ind = (pointerY - columnBounds[1]) / rowSpacing;
											if(ind == scrollPos)
											{
												getTickCountRet = 13;
											}
											else
											{
												focusRow -= scrollPos - ind;
												scrollPos = ind;
											}
										}
										else if(focusRow > scrollPos && pointerX > columnBounds[0] && pointerX < columnBounds[0] + columnBounds[2] && pointerY > 0 && pointerY < columnBounds[1])
										{
											if(focusRow > 0)
											{
												--focusRow;
												if(scrollPos > 0)
												{
													--scrollPos;
												}
												else if(scrollPos == 0)
												{
													for(int ind = 0; ind < visibleIndices.length; ++ind)
													{
														--visibleIndices[ind];
													}
												}
											}
										}
										else if(languageNames.length - visibleIndices.length > focusRow - scrollPos && pointerX > columnBounds[0] && pointerX < columnBounds[0] + columnBounds[2] && pointerY > columnBounds[1] + columnBounds[3] && pointerY < screenHeight)
										{
											if(focusRow < languageNames.length - 1)
											{
												++focusRow;
												if(scrollPos < visibleIndices.length - 1)
												{
													++scrollPos;
												}
												else if(scrollPos == visibleIndices.length - 1)
												{
													for(int i = 0; i < visibleIndices.length; ++i)
													{
														visibleIndices[i]++;
													}
												}
											}
										}
										else if(pointerY < screenHeight && pointerY > screenHeight - 2 * textRenderer.getHeight())
										{
											int ind = 3 * textRenderer.stringWidth("\u007b");
											
											if(isSoftKeyReverse)
											{
												if(pointerX > screenWidth - ind && pointerX < screenWidth)
												{
													getTickCountRet = 13;
												}
											}
											else if(pointerX > 0 && pointerX < ind)
											{
												getTickCountRet = 13;
											}
										}
									}
									break;
								
								case 4:
									++dotCounter;
									if(workerThreads[10] == null)
									{
										if(gameLocale.equals("multi"))
										{
											getTickCountRet = 3;
											layoutItems(canvas.getWidth(), canvas.getHeight());
										}
										else
										{
											getTickCountRet = 13;
										}
									}
									break;
								
								case 5:
									if(workerThreads[0] == null)
									{
										getTickCountRet = 6;
									}
									break;
								
								case 7:
									stopAllSounds();
									System.gc();
									getTickCountRet = 100;
									break;
								
								case 13:
									selectLanguage(languageCodes[focusRow]);
									if(flags[2])
									{
										try
										{
											readDemoProperties();
										}
										catch (Exception ex)
										{
											System.out.println(new StringBuffer().append("Exception reading demo properties after lang screen ").append(ex).toString());
										}
									}
									initMenus();
									menuVisible2 = true;
									getTickCountRet = 12;
									break;
								
								default:
									break;
							}
							
							if(getTickCountRet != 0)
							{
								updateState(getTickCountRet);
							}
						}
					}
					
					if(screenMode == 11)
					{
						gameThread = null;
						if(exitUrl != null)
						{
							GameCanvas.openUrl(midlet, exitUrl);
						}
						else
						{
							((MIDlet) midlet).notifyDestroyed();
						}
					}
				}
				
				if(!flagDelta)
				{
					flagGamma = true;
					if(useDoubleBuffer && backGraphics != null)
					{
						g = backGraphics;
						paintScreen();
					}
					
					canvas.repaint();
					canvas.serviceRepaints();
				}
				
				long sleepTime = 100L;
				if(frameSleepMode == 0)
				{
					sleepTime = Math.max(0L - elapsed, minFrameDelay);
				}
				
				totalTime += elapsed;
				if(sleepTime > 0L)
				{
					sleep(sleepTime);
				}
			}
			catch (Exception ex)
			{
				System.out.println(new StringBuffer().append("Exception at run(): ").append(ex).toString());
				if(screenMode != 3 && screenMode != 4 && screenMode != 13 && screenMode != 12)
				{
					gameThread = null;
				}
			}
		}
		while(gameThread == loopOwner);
		
		loopOwner = null;
	}

	
	public static void paintScreen()
	{
		graphics = g;
		try
		{
			synchronized(midlet)
			{
				if(useDoubleBuffer && g != backGraphics)
				{
					drawImage(backBuffer, 0, 0, 0);
				}
				else
				{
					if(!flagGamma)
					{
						return;
					}
					
					if(drawEnabled2)
					{
						fillScreen();
						clearScreen();
						drawEnabled2 = false;
					}
					
					if(screenMode != 101 && !draining)
					{
						setColor(67080);
						setClip(0, 0, canvas.getWidth(), canvas.getHeight());
						fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
						if(screenMode >= 100)
						{
							switch(screenMode)
							{
								case 102:
									render();
									break;
								
								case 108:
									render();
									drawTitle(helpChars);
									drawSoftLabels();
									break;
								
								case 109:
									render();
									drawTitle(aboutText);
									drawSoftLabels();
									break;
								
								case 110:
									drawLoading();
									break;
								
								default:
									break;
							}
						}
						else
						{
							switch(screenMode)
							{
								case 1:
								case 2:
								case 4:
									fillScreen();
									clearScreen();
									
									setColor(16777215);
									loadingDots[2] = dotCounter % 3 == 2 ? '.' : ' ';
									loadingDots[1] = dotCounter % 3 > 0 ? '.' : ' ';
									drawChars(loadingDots, 0, loadingDots.length, halfWidth, halfHeight, 17);
									break;
								
								case 3:
								{
									setClip(0, 0, canvas.getWidth(), canvas.getHeight());
									setColor(0);
									fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
									setColor(0);
									fillRect(columnBounds[0], columnBounds[1] + scrollPos * rowSpacing, columnBounds[2], rowSpacing);
									setColor(6895617);
									drawRect(columnBounds[0], columnBounds[1] + scrollPos * rowSpacing, columnBounds[2], rowSpacing);
									drawRect(columnBounds[0] + 2, columnBounds[1] + scrollPos * rowSpacing + 2, columnBounds[2] - 4, rowSpacing - 4);
									setColor(13857027);
									drawRect(columnBounds[0] + 1, columnBounds[1] + scrollPos * rowSpacing + 1, columnBounds[2] - 2, rowSpacing - 2);
									
									for(int ind = 0; ind < visibleIndices.length; ++ind)
									{
										textRenderer.drawString(languageNames[visibleIndices[ind]], canvas.getWidth() >> 1, columnBounds[1] + ind * rowSpacing + rowSpacing / 8, 17);
									}
									
									int rowPad = rowSpacing / 2;
									int i;
									int startX;
									int startY;
									// arrow above the list when rows are hidden above
									if(focusRow > scrollPos)
									{
										startX = canvas.getWidth() >> 1;
										startY = columnBounds[1] - rowPad;
										
										for(i = 0; i < 6; ++i)
										{
											drawLine(startX - i, startY + i, startX + i, startY + i);
										}
									}
									
									// arrow below the list when rows are hidden below
									if(languageNames.length - visibleIndices.length > focusRow - scrollPos)
									{
										startX = canvas.getWidth() >> 1;
										startY = columnBounds[1] + columnBounds[3] + rowPad;
										
										for(i = 0; i < 6; ++i)
										{
											drawLine(startX - i, startY - i, startX + i, startY - i);
										}
									}
									
									if(isSoftKeyReverse)
									{
										textRenderer.drawString("\u007b", canvas.getWidth() - textRenderer.stringWidth("\u007b") / 2 + rightLabelOffset, canvas.getHeight() - textRenderer.getHeight() + screenOffset, 24);
									}
									else
									{
										textRenderer.drawString("\u007b", textRenderer.stringWidth("\u007b") / 2 + cooldownTicks, canvas.getHeight() - textRenderer.getHeight() + screenOffset, 20);
									}
									break;
								}
								
								case 5:
									drawEnabled2 = true;
									break;
								
								default:
									break;
							}
						}
						
						if(menuVisible2)
						{
							if(menuCount != 0 && !textOnly)
							{
								backgroundSprite.draw(canvas.getWidth() >> 1, 0);
							}
							else
							{
								setColor(0);
								fillRect(0, 0, screenWidth, screenHeight);
							}
							
							int j;
							if(screenLayout == 3)
							{
								drawIntro();
							}
							else if(screenLayout == 1)
							{
								drawOverlay();
								if(hasTitle)
								{
									drawText();
								}
								
								j = cellHeight;
								int spacing = j / 4;
								int col = screenWidth;
								boolean scrollEnabled = itemTotal > visibleItemCount;
								int y = listOriginY;
								int arrowHeight = scrollArrows.getHeight() / 4;
								if(scrollEnabled)
								{
									y += scrollArrows.getHeight() + arrowHeight;
								}
								
								for(int i = firstVisible; i < firstVisible + visibleItemCount; ++i)
								{
									if(itemTexts[i] != null)
									{
										int x = i == menuIndex ? 20 : 15;
										if(textOnly)
										{
											if(i == menuIndex)
											{
												setColor(13421772 /* 0xCCCCCC */);
												drawRect(x, y + textRenderer.getHeight(), textRenderer.stringWidth(itemTexts[i]), 1);
											}
										}
										else if(i == menuIndex)
										{
											markerSprite.draw(x, y);
										}
										else
										{
											arrowSprite.draw(x, y);
										}
										
										if(itemTexts[i] != null)
										{
											String label = itemTexts[i];
											if(label.equals(getString(570360077)) && flags[2])
											{
												label = getString(570360372);
											}
											
											if(label.equals(getString(570360122)))
											{
												if(System.currentTimeMillis() - blinkStartTime > 400L)
												{
													blinkOn = !blinkOn;
													blinkStartTime = System.currentTimeMillis();
												}
												
												if(blinkOn)
												{
													textRenderer.drawString(label, x, y);
												}
											}
											else
											{
												textRenderer.drawString(label, x, y);
											}
										}
										
										y += j + spacing;
									}
								}
								
								if(scrollEnabled)
								{
									j = (col - scrollArrows.getWidth()) / 2;
									spacing = y - spacing;
									scrollArrows.drawImage(j, listOriginY, 0);
									scrollArrows.drawImage(j, spacing, 1);
								}
							}
							else if(screenLayout == 0)
							{
								drawOverlay();
								drawText();
							}
							else if(screenLayout == 4)
							{
								if(overlay != null)
								{
									setColor(0);
									fillRect(0, 0, screenWidth, screenHeight);
									j = (screenWidth - overlay.getWidth()) / 2;
									int spacing = (screenHeight - overlay.getHeight()) / 2;
									overlay.drawImage(j, spacing, 0);
								}
								
								drawOverlay();
							}
							
							if(flags[2] && currentMenu == 17)
							{
								textRenderer.drawString(getString(570360356), canvas.getWidth() >> 1, canvas.getHeight() - textRenderer.getHeight(), 17);
							}
						}
					}
					else
					{
						drawLoading();
						drawIntro();
					}
					
					if(debugMode)
					{
						fillScreen();
						clearScreen();
					}
				}
				
				flagGamma = false;
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	
	protected static void requestStop(boolean killLoop) {
		stopAllSounds();
		if(!flagDelta) {
			if(killLoop) {
				gameThread = null;
				flagDelta = true;
				threadExited = true;
			}
			wasPaused = true;
			pauseOnStop();
			stopAllSounds();
			drawEnabled2 = true;
		}
		debugMode = true;
	}

	
	protected static void startThread()
	{
		if(flagDelta)
		{
			flagDelta = false;
			threadExited = false;
			lastFrameTime = System.currentTimeMillis();
			lastFrameDelta = 1000L;
			gameThread = new Thread(canvas);
			gameThread.start();
		}
	}

	
	// reads a JAD property, trimmed, or the fallback when it is missing
	public static String getProperty(String name, String fallback)
	{
		String value;
		if((value = ((MIDlet) midlet).getAppProperty(name)) == null)
		{
			return fallback;
		}
		return value.trim();
	}

	
	private static void startWorker(int workerIndex)
	{
		stage = workerIndex;
		launchArgs = null;
		workerThreads[workerIndex] = new Thread(midlet);
		workerThreads[workerIndex].start();
	}

	
	private static void readDemoProperties()
	{
		demoUrl = getProperty("Glu-Demo-URL", null);
		if(demoUrl == null)
		{
			flags[2] = false;
		}
		else
		{
			menuItems[3] = getProperty("Glu-Demo-Menu", getString(570360361));
			playLimit = Integer.parseInt(getProperty("Glu-Demo-Play-Limit", "0"));
			timeLimit = Integer.parseInt(getProperty("Glu-Demo-Time-Limit", "0"));
			gameLimit = Integer.parseInt(getProperty("Glu-Demo-Game-Limit", "0"));
			if(playLimit == 0 && timeLimit == 0 && gameLimit == 0)
			{
				gameLimit = 1;
			}
			
			infoText = getProperty("Glu-Demo-Info-Text", getString(570360362));
			playExpText = getProperty("Glu-Demo-Play-Exp", getString(570360370));
			timeExpText = getProperty("Glu-Demo-Time-Exp-Prompt", getString(570360373));
			currentName = getProperty("Glu-Demo-Upgrade-Prompt", getString(570360369));
			getProperty("Glu-Demo-Unavailable-Text", getString(570360368));
		}
	}

	
	public static void setGraphics(Graphics input)
	{
		g = input;
	}

	
	private static void createBackBuffer(int width, int height)
	{
		backBuffer = null;
		backBuffer = Image.createImage(width, height);
		backGraphics = backBuffer.getGraphics();
	}

	
	private static void translateY(int i) {
		g.translate(0, i);
	}

	
	public static int getColor()
	{
		return g.getColor();
	}

	
	private static void setColorRedBlue(int red, int blue)
	{
		g.setColor(red, 0, blue);
	}

	
	public static void setColor(int color)
	{
		g.setColor(color);
	}

	
	public static void setFont(Font font)
	{
		g.setFont(font);
	}

	
	public static int getClipX()
	{
		return g.getClipX();
	}

	
	public static int getClipY()
	{
		return g.getClipY();
	}

	
	public static int getClipWidth()
	{
		return g.getClipWidth();
	}

	
	public static int getClipHeight()
	{
		return g.getClipHeight();
	}

	
	public static void setClip(int x, int y, int w, int h)
	{
		g.setClip(x, y, w, h);
	}

	
	private static void drawLine(int x1, int y1, int x2, int y2)
	{
		g.drawLine(x1, y1, x2, y2);
	}

	
	public static void fillRect(int x, int y, int w, int h)
	{
		g.fillRect(x, y, w, h);
	}

	
	private static void drawRect(int x, int y, int w, int h)
	{
		g.drawRect(x, y, w, h);
	}

	
	public static void drawChars(char[] chars, int offset, int length, int x, int y, int anchor)
	{
		g.drawChars(chars, offset, length, x, y, anchor);
	}

	
	private static void drawImage(Image img, int x, int y, int anchor)
	{
		g.drawImage(img, x, y, anchor);
	}

	
	private static void drawRegion(Image image, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
	{
		g.drawRegion(image, 0, y_src, width, height, transform, x_dest, y_dest, anchor);
	}

   private static short[] scriptCodes;

   private static int queueLength;

   private static int tickCount = 0;

   private static int[] valueTable;

   private static short[] scriptOffsets;

   private static boolean showFps;

   private static short[] scriptArgs;

   private static short[] scriptLabels;

   private static short[] scriptTargets;

   private static short[] scriptValues;

   private static short[] scriptLines;

   private static int previousActions;

   private static short[] scriptJumps;

   public static int gameMode;

   private static int[] targetPos = new int[2];

   private static int[] scrollSpeed = new int[2];

   private static int hudMode = 0;

   public static Object[] resources;

   private static int hudHeight;

   private static String statusText;

   private static long lastTime;

   private static int measuredFps = 0;

   private static boolean loading = false;

   private static String messageText;

   private static Graphics graphics;

   private static Player currentPlayer;

   private static Hashtable playerCache;

   private static String titleText;

   private static ActorState animator;

   private static int dialogFrame;

   private static Tween[] segments;

   private static int[] levelOrder;

   private static int orderIndex;

   private static boolean cutsceneActive;

   private static boolean flagB;

   private static boolean flagC;

   private static boolean clearBackground;

   private static int[] textMetrics;

   private static int frameColor;

   private static boolean autoRepeat;

   private static int dialogH;

   private static int dialogY;

   private static int frameDelta;

   private static int levelState;

   private static boolean active2;

   private static boolean flagW;

   private static boolean clipped;

   private static boolean enabled;

   private static boolean fallFlag;

   private static int phase;

   private static int idleTime;

   private static int fadeTimer;

   private static boolean debugFlag;

   private static int pulseTicks;

   private static int lastActorIndex;

   private static final long[] resourceKeys;

   private static int ammoMax;

   private static int ammoValue;

   private static int ammoBar;

   private static boolean ammoVisible;

   private static int ammoOwner;

   private static int burstIndex;

   private static int actionCounter;

   private static boolean bufferedFlag;

   private static int menuPulse;

   private static String menuLabel;

   private static int messageTimer;

   private static Decoration[] decorations;

   private static int[] menuBounds = new int[10];

   private static int bufferIndex;

   private static boolean shadowed;

   private static int menuLeft;

   private static int firstCharIndex;

   private static int menuRight;

   private static int menuBottom;

   private static int menuSpacing;

   private static int lineWidth;

   private static boolean flagAb;

   private static boolean flagAc;

   private static int textWindow;

   private static int holdTimer;

   private static int drawnCount;

   private static int entryCount;

   private static int entryTotal;

   private static byte[] entryFlags;

   private static Level[] entries;

   private static boolean dragging2;

   private static int idleCount;

   
   private static void preloadSound(int soundId) {
     if (soundId != 0) {
       if (playerCache == null)
         playerCache = new Hashtable(); 
       Integer integer = new Integer(soundId);
       // Players are rebuilt on every load when the midlet asks for it
       if (playerCache.get(integer) == null || cod7_2012_j2me.recreatePlayers) {
         if (cod7_2012_j2me.recreatePlayers)
           closePlayer(soundId); 
         Player player;
         if ((player = createPlayer(soundId)) != null)
           playerCache.put(integer, player); 
         removeCached(soundId);
       } 
     } 
   }

   
   private static Player createPlayer(int soundId) {
     Player player = null;
     int format;
     String contentType;
     if ((format = soundId & 0x1f000000) == 184549376) {
       contentType = "audio/midi";
     } else if (format == 167772160) {
       contentType = "audio/mpeg";
     } else if (format == 301989888) {
       contentType = "audio/amr";
     } else if (format == 268435456) {
       contentType = "audio/adpcm";
     } else {
       contentType = "audio/x-wav";
     } 
     try {
       player = Manager.createPlayer(openResource(soundId), contentType);
     } catch (Exception exception) {}
     return player;
   }

   
   public static byte[] loadResource(int id) throws IOException {
     byte[] first = null;
       if ((id & 486539264) == 100663296) {
         int v = id & 32767;
         if ((id & 16711680) == 0) {
           int v1 = resourceAliases[v];
           int v2 = resourceAliases[v + 2];
           first = loadResource(v1);
           byte[] second = loadResource2(v2);
           // A patched resource: the base data with a second block copied in at offset 41
           if (second != null) {
             byte[] bs = first;
             int patchOffset = 41;
             byte[] arr = new byte[first.length];
             
             for (int i = 0; i < first.length; i++) {
                 arr[i] = bs[i];
             }
             
             for (int i = 0; i < second.length; i++) {
               arr[i + patchOffset] = second[i];
             }
             
             first = arr;
           }
         }
       }
       
       if (first == null)
         first = loadResource2(id); 
       return first;
  }

   
   private static void playSound(int soundId, boolean loop) {
     if (!soundEnabled || soundId == 0)
       return; 
     if (soundEnabled && soundId != 0) {
       if (cod7_2012_j2me.stopAllFirst) {
         stopAllSounds();
       } else {
         stopSound(soundId);
       } 
       Player player;
       if (cod7_2012_j2me.recreatePlayers || playerCache == null) {
         preloadSound(soundId);
         Integer integer = new Integer(soundId);
         player = (Player)playerCache.get(integer);
       } else {
         int n = soundId;
         Integer integer = new Integer(n);
         player = (Player)playerCache.get(integer);
       } 
       if (player == null)
         player = createPlayer(soundId); 
       currentPlayer = player;
       try {
         if (loop) {
           player.setLoopCount(-1);
         } else {
           player.setLoopCount(1);
         } 
         player.start();
       } catch (Exception exception) {}
     } 
   }

   
   public static void stopAllSounds() {
     // Stop all sounds
     if (playerCache == null)
       return;
     for (Enumeration enumeration = playerCache.keys(); enumeration.hasMoreElements();) {
       int n = ((Integer)enumeration.nextElement()).intValue();
       stopSound(n);
     } 
   }

   
   private static void stopSound(int soundId) {
     if (playerCache == null)
       return; 
     Integer integer = new Integer(soundId);
     Player player = (Player)playerCache.get(integer);
     if (player != null && (player
       .getState() == Player.STARTED || player
       .getState() == Player.PREFETCHED)) {
       try {
         player.stop();
         if (!cod7_2012_j2me.recreatePlayers)
           player.deallocate(); 
       } catch (Exception exception) {}
       if (currentPlayer == player)
         currentPlayer = null; 
       if (cod7_2012_j2me.recreatePlayers)
         closePlayer(soundId);
     } 
   }

   
   private static synchronized void releaseAudio() {
     if (!quietMode)
       return; 
     cod7_2012_j2me.handleAudio();
   }

   
   private static void closePlayer(int soundId) {
     if (soundId == 0 || playerCache == null)
       return; 
     Integer integer = new Integer(soundId);
     Player player;
     if ((player = (Player)playerCache.remove(integer)) != null)
       player.close(); 
   }

   
   private static void drawMenuButton(int textId, boolean readMetrics) {
     int offset = 0;
     if (canvas.getHeight() <= 160)
       offset = -20;
     windowX[dialogWindow] = dialogX + 15;
     windowWidth[dialogWindow] = dialogY - 30;
     windowY[dialogWindow] = dialogH + 15 - 20;
     windowHeight[dialogWindow] = bannerHeight - 30 + 20 + offset;
     Thread.yield();
     if (!readMetrics) {
       layoutText(getString(textId + 570360169), dialogWindow, true, false, flagC);
     } else {
       String text = getString(textId + 570360169);
       int line;
       int[] metrics = menuBounds;
       layoutText(text, line = dialogWindow, true, false, flagAc);
       bufferIndex = metrics[0];
       firstCharIndex = metrics[1];
       menuRight = metrics[2];
       menuBottom = metrics[3];
       menuSpacing = metrics[4];
       lineWidth = metrics[5];
       menuLeft = metrics[7];
       textComplete = (metrics[6] == 1);
       shadowed = (metrics[9] == 1);
     } 
     Thread.yield();
     removeCached(textId + 570360169);
     resetInput();
   }

   
   private static void drawOverlay2() {
     if (!flagB) {
       return;
     }
     Font2 bfont;
     String s;
     if (clearBackground) {
       graphics.setColor(0);
       fillRect(0, 0, screenWidth, screenHeight);
     } 
     if (autoRepeat) {
       if (!flagC) {
         dialogX = screenWidth - dialogY >> 1;
         dialogH = screenHeight - bannerHeight >> 1;
         if (canvas.getWidth() <= canvas.getHeight()) {
           dialogH += (animator.bounds[5] - 10 >> 1);
         } else {
           dialogX += (animator.bounds[4] - 10 >> 1);
         } 
         windowX[textWindow] = dialogX + 15;
         windowWidth[textWindow] = dialogY - 30;
         windowY[textWindow] = dialogH + 15 - -20;
         windowHeight[textWindow] = bannerHeight - 30 - 20;
         if (autoRepeat) {
           int boxX = dialogX + (dialogY - dialogY) / 2;
           int boxY = dialogH + (bannerHeight - (bannerHeight - 40)) / 2;
           graphics.setColor(frameColor);
           fillRect(boxX, boxY, dialogY, bannerHeight - 40);
           graphics.setColor(0);
           fillRect(boxX + 7, boxY + 7, dialogY - 14, bannerHeight - 40 - 14);
         } 
       } 
       drawText();
       if (drawnCount > 0) {
         bfont = textRenderer;
         if (titleText == null) {
           titleText = getString(570360355);
         }
         s = titleText;
         graphics.setColor(0);
         fillRect((screenWidth - bfont.stringWidth(s)) / 2, screenHeight - bfont.getHeight(), bfont.stringWidth(s), bfont.getHeight());
         bfont.drawString(s, (screenWidth - bfont.stringWidth(s)) / 2, screenHeight - bfont.getHeight());
       } 
     } 
     if (!flagC) {
       animator.draw();
     }
   }

   
   private static void resetState(boolean complete) {
     holdTimer = 0;
     clearLevel();
     if (complete) {
       entryCount = 0;
       entryTotal = 0;
       entryFlags = null;
       entries = null;
     } 
     resetTables();
     Entity.resetAll();
     cache.clear();
     levelState = -1;
     idleTime = 0;
     idleCount = 0;
     fadeTimer = 0;
     active2 = false;
     flagW = false;
     clipped = false;
     enabled = false;
     fallFlag = false;
     focusIndex = -1;
     clearBackground = false;
     flagB = false;
     lastStep = -1;
     modeState = 0;
     System.gc();
   }

   
   private static void startTimer() {
     levelState = 2000;
     setSoftLabels(0, 570360118);
   }

   
   private static void tickTimer(int ticks) {
     if (levelState >= 0) {
       if (levelState == 0) {
         levelState = -1;
       } else if (ticks >= levelState) {
         levelState = 0;
       } else {
         levelState -= ticks;
       } 
     } 
   }

   
   private static boolean isEditableObject(int objIndex) {
     if (objIndex == -1)
       return false; 
     int type;
     if ((type = Entity.get(objIndex).getType()) != 82 && type != 128 && type != 160 && type != 161 && type != 162 &&
       type != 129 && type != 172 && type != 173 && type != 171)
       return false; 
     return true;
   }

   
   private static void handleSelection() {
     clearFlagV();
     if (focusIndex != -1)
       clearSelectionFlags(); 
   }

   
   private static void clearSelectionFlags() {
     if (focusIndex == -1)
       return; 
     if (flagW) {
       flagW = false;
       applyToSlot(focusIndex, 169);
     } 
     if (clipped) {
       clipped = false;
       applyToSlot(focusIndex, 166);
     } 
     if (enabled) {
       enabled = false;
       applyToSlot(focusIndex, 168);
     } 
     if (fallFlag) {
       fallFlag = false;
       applyToSlot(focusIndex, 167);
     } 
   }

   
   private static void clearFlagV() {
     if (focusIndex == -1)
       return; 
     if (active2) {
       active2 = false;
       applyToSlot(focusIndex, 165);
     } 
   }

   
   private static int updateGame(int dt) {
     dt = dt * 3 >> 2;
     frameDelta = dt;
     if (fadeTimer > 0 && !flagB &&
       (fadeTimer -= frameDelta) < 0) {
       fadeTimer = 0;
     }
     if (bufferedFlag) {
       if (bufferedFlag) {
         bufferedFlag = !textComplete;
         updateScroll();
         if (!bufferedFlag) {
           burstIndex = 0;
           actionCounter = 0;
           applyToSlot(lastStep, 269);
         } 
       } 
       menuPulse += Math.min(200, dt);
       if (menuPulse > 400)
         menuPulse = 0; 
     } else if (flagB) {
       if (messageTimer > 0)
         messageTimer -= dt; 
       updateCamera(dt);
       rebuildOrder();
       if (flagB) {
         if (cutsceneActive) {
           if (segments[0].isFinished()) {
             flagB = false;
             burstIndex = 0;
             actionCounter = 0;
             System.currentTimeMillis();
             resetInput();
           } else {
             segments[0].update(dt);
           } 
         } else {
           if (autoRepeat)
             holdTimer -= dt; 
           if (!segments[0].isFinished()) {
             segments[0].update(dt);
             if (segments[0].isFinished()) {
               autoRepeat = true;
               holdTimer = 350;
             } 
           } 
           if (segments[0].isFinished()) {
             updateScroll();
             if (textComplete) {
               orderIndex++;
               if (orderIndex == levelOrder.length || levelOrder[orderIndex] == -1) {
                 cutsceneActive = true;
                 autoRepeat = false;
                 flagB = false;
                 burstIndex = 0;
                 actionCounter = 0;
                 System.currentTimeMillis();
                 resetInput();
               } else {
                 drawMenuButton(levelOrder[orderIndex], false);
               } 
             } 
           } 
         } 
         animator.setPosition(segments[0].getValue(), dialogFrame);
         blinkTimer += Math.min(200, dt);
         if (blinkTimer > 400)
           blinkTimer = 0; 
         animator.update(dt);
       } 
       tickTimer(dt);
     } else {
       int lastBit = 16777216;
       int changed = 0;
       if (messageTimer > 0)
         messageTimer -= dt; 
       int target = focusIndex;
       changed = actionCounter ^ previousActions;
       previousActions = actionCounter;
       // Send a press or release event for every key bit that changed
       if (changed != 0) {
         int bit = 16, eventOffset = 0;
         while (bit <= lastBit) {
           if ((changed & bit) != 0) {
             if ((previousActions & bit) != 0) {
               applyToSlot(target, 144 + eventOffset);
             } else {
               applyToSlot(target, 165 + eventOffset);
             } 
           }
           eventOffset++;
           bit <<= 1;
         } 
       } 
       if (pulseTicks > 0)
         pulseTicks -= dt; 
       if (dragEnabled) {
         if (pointerY < 0 && pointerX >= 0 && pointerX < 0) {
           if (pointerX < 0) {
             applyToSlot(focusIndex, 160);
             resetInput();
           } else if (pointerX < 0) {
             applyToSlot(focusIndex, 149);
             resetInput();
             pulseTicks = 0;
           } 
         } else {
           if (pointerY >= screenHeight && pointerY <= screenHeight && pointerX >= screenHeight && pointerX <= screenHeight && focusIndex != -1 && isAncestor(Entity.get(focusIndex).typeId, 160)) {
             
             applyToSlot(focusIndex, 144);
           } else {
             boolean flag = true;
             if (focusIndex != -1 && (Entity.get(focusIndex).typeId == 23 ||
               Entity.get(focusIndex).typeId == 171)) {
               int actorIndex = focusIndex;
               if (
                 Entity.get(focusIndex).typeId == 171 &&
                 lastActorIndex != -1) {
                 actorIndex = lastActorIndex;
               }
               int actorX = Entity.get(actorIndex).x >> 10;
               int actorY = Entity.get(actorIndex).y >> 10;
               int targetX = offsetX + pointerX;
               int targetY = offsetY + pointerY - 26;
               if (Math.abs(actorX - targetX) <= 8 && Math.abs(actorY - targetY) <= 8) {
                 flag = false;
                 clearSelectionFlags();
                 applyToSlot(focusIndex, 144);
                 active2 = true;
               } 
             } 
             if (isEditableObject(focusIndex) && flag) {
               int targetX = offsetX + pointerX;
               int targetY = offsetY + pointerY - 26;
               boolean near = false;
               if (focusIndex != -1 && !isAncestor(Entity.get(focusIndex)
                 .typeId, 160)) {
                 int actorX = Entity.get(focusIndex).x >> 10;
                 int actorY = Entity.get(focusIndex).y >> 10;
                 if (Math.abs(actorX - targetX) <= 8 && Math.abs(actorY - targetY) <= 8) {
                   
                   near = true;
                 } 
               } 
               if (near) {
                 if (pulseTicks <= 0 && Entity.get(focusIndex).typeId != 171) {
                   applyToSlot(focusIndex, 144);
                   pulseTicks = 1000;
                 } 
               } else if (pulseTicks <= 0) {
                 Entity.get(focusIndex).x = targetX << 10;
                 Entity.get(focusIndex).y = targetY << 10;
                 if (
                   isAncestor(Entity.get(focusIndex).typeId, 160)) {
                   clampToBounds(Entity.get(focusIndex), Entity.get(focusIndex).findComponent(1));
                 }
               } 
             } 
           } 
         } 
       } else if (dragging2) {
         handleSelection();
       } 
       if (dragging && focusIndex != -1)
         if (isEditableObject(focusIndex)) {
           int targetX = offsetX + pointerX;
           int targetY = offsetY + pointerY - 26;
           Entity.get(focusIndex).x = targetX << 10;
           Entity.get(focusIndex).y = targetY << 10;
         } else if (Entity.get(focusIndex).typeId == 23) {
           int actorX = Entity.get(focusIndex).x >> 10;
           int actorY = Entity.get(focusIndex).y >> 10;
           int targetX = offsetX + pointerX;
           int targetY = offsetY + pointerY - 26;
           if (Math.abs(actorX - targetX) <= 8 && Math.abs(actorY - targetY) <= 8) {
             
             clearSelectionFlags();
           } else {
             int dx = targetX - actorX;
             int dy = targetY - actorY;
             int[] direction = { dx << 10, dy << 10 };
             int[] reference = { 0, 1024 };
             int angle = direction[0] > 0 ? 360 - angleBetween(direction, reference) : angleBetween(direction, reference);
             angle += 23;
             if (angle < 0) {
               angle += 360;
             }
             // One of eight 45-degree sectors around the actor
             int sector = angle < 360 ? (angle / 45) : ((angle - 360) / 45);
             boolean sectorLow = (sector < 2 || sector > 6);
             boolean sectorMidLow = (sector > 0 && sector < 4);
             boolean sectorMidHigh = (sector > 2 && sector < 6);
             boolean sectorHigh = (sector > 4);
             if (flagW != sectorMidHigh) {
               flagW = sectorMidHigh;
               if (sectorMidHigh) {
                 applyToSlot(focusIndex, 148);
               } else {
                 applyToSlot(focusIndex, 169);
               } 
             } 
             if (clipped != sectorHigh) {
               clipped = sectorHigh;
               if (sectorHigh) {
                 applyToSlot(focusIndex, 145);
               } else {
                 applyToSlot(focusIndex, 166);
               } 
             } 
             if (enabled != sectorLow) {
               enabled = sectorLow;
               if (sectorLow) {
                 applyToSlot(focusIndex, 147);
               } else {
                 applyToSlot(focusIndex, 168);
               } 
             } 
             if (fallFlag != sectorMidLow) {
               fallFlag = sectorMidLow;
               if (sectorMidLow) {
                 applyToSlot(focusIndex, 146);
               } else {
                 applyToSlot(focusIndex, 167);
               } 
             } 
           } 
         }  
       flushQueue();
       if (phase == 0) {
         advanceFrame(dt);
       }
       if (phase != 1) {
         if (flagD) {
           int block = Entity.get(ammoOwner).findComponent(19);
           if (block != -1) {
             if (ammoValue == 0) {
               ammoMax = Entity.componentData[block + 2];
               ammoBar = 10;
             } 
             ammoValue = Entity.componentData[block + 1];
             ammoBar = ammoValue * 10 / ammoMax;
           } 
         } 
         updateCamera(dt);
       } 
       if (phase != 2)
         rebuildOrder(); 
       if (idleCount > 13) {
         int farthest = 0;
         int farthestIndex = -1;
         for (int index = 0; index < Entity.count; index++) {
           int type;
           Entity entity;
           if ((type = (entity = Entity.get(index)).getType()) != -1 && 
             entity.isAlive() && isAncestor(type, 21)
             && slotForObject(index) != -1 && entity.isEnabled() &&
             !isAncestor(type, 24) && !isAncestor(type, 27) && !isAncestor(type, 34) && !isAncestor(type, 266) &&
             !isAncestor(type, 265) && !isAncestor(type, 263)) {
             int dx = scrollPos2[0] - entity.x;
             int dy = scrollPos2[1] - entity.y;
             int distance = dx * dx + dy * dy;
             if (distance > farthest) {
               farthest = distance;
               farthestIndex = index;
             } 
           } 
         } 
         if (farthestIndex != -1) {
           applyEffect(slotForObject(farthestIndex), 248);
         }
       } 
       tickTimer(dt);
     } 
     phase = phase++ % 3;
     return modeState;
   }

   
   private static void render() {
     if (bufferedFlag) {
       setColorRedBlue(0, 0);
       fillRect(0, 0, screenWidth, screenHeight);
       int size = Math.min(screenWidth, screenHeight);
       int top = screenHeight - size - textRenderer.getHeight() >> 1;
       int left = (screenWidth - size) / 2;
       windowX[textWindow] = left;
       windowY[textWindow] = top;
       drawText();
       if (menuPulse > 200) {
         Font2 bfont = textRenderer;
         if (menuLabel == null) {
           menuLabel = getString(570360355);
         }
         String label = menuLabel;
         bfont.drawString(label, (screenWidth - bfont.stringWidth(label)) / 2, screenHeight - bfont.getHeight());
       } 
       return;
     } else if (messageTimer > 0 || fadeTimer > 0) {
       graphics.setColor(0);
       fillRect(0, 0, screenWidth, screenHeight);
     } else {
       translateY(26);
       int index;
       for (index = 0; index < decorations.length; index++) {
         if (decorations[index].visible) {
           decorations[index].draw();
         }
       } 
       for (index = 0; index < drawCount; index++) {
         layers[index].draw();
       } 
       if (debugFlag && showFps) {
         if (fpsFrames >= 4) {
           fps = measuredFps;
           fpsFrames = 0;
         } else {
           fpsFrames++;
         } 
         setColorRedBlue(255, 255);
         String fpsText = "FPS: " + fps;
         graphics.drawString(fpsText, screenWidth - 10, 30, 24);
       } 
       translateY(-26);
       graphics.setColor(0);
       fillRect(0, 0, screenWidth, 26);
       drawHud();
       if (focusIndex != -1 && !flagB && isAncestor(Entity.get(focusIndex)
         .typeId, 160)) {
         textRenderer.drawString(getString(570360126), screenWidth - textRenderer.stringWidth(getString(570360126)) >> 1, screenHeight - textRenderer
             .getHeight());
       } 
       
     } 
     drawOverlay2();
     if (levelState != -1) {
       drawSoftLabels();
     }
   }

   
   private static byte[] readBytes(DataInputStream dataInputStream, int byteCount) throws IOException {
     byte[] buffer = new byte[byteCount];
     dataInputStream.readFully(buffer);
     return buffer;
   }


   private static short putShort(byte[] data, int offset, short value) {
     data[offset] = (byte)(value >> 8);
     data[offset + 1] = (byte)value;
     return value;
   }


	private static int introElapsed;

	private static int lastIndex;


	private static int ammoCount;

	private static byte currentWeapon;


	private static int lastPressedKey;

	private static int lastHeldKey;

	private static GameScreen introScreen;

	private static byte[] sinTable;

	private static int fxTicks;

	private static int[] dirVector = new int[2];

	private static int[] pointBuffer = new int[2];

	private static byte defaultWeapon;

	private static long deadlineMillis;

	private static int chargeLevel;

	private static boolean debugMarker;

	private static final long[] vectorTempB;

	private static int actorCount;

	private static int ammoReference;

	private static final long[] fixedTable;

	private static int clipDepth;

	private static int bestStatus;


	private static ActorState tickAnim;


	private static long dotSum;


	private static boolean menuVisible;

	private static int currentTrack;

	
	private static int screenWidth2;


	private static int screenHeight2;


	private static int busyDepth;

	private static int burstCount;

	private static boolean inputEnabled = true;

	private static boolean firstFrame = true;

	private static int pressedFlags;

	private static String fontName;


	private static Random random;

	private static ActorState ammoAnim;


	private static int remainingSlot;


	private static int bestScore;


	private static boolean flagD;


	private static int sceneY1;


	private static final long[] dirVectorA;


	private static int[] angleTable;

	private static boolean collisionDetected;


	private static int[] clipStack;

	private static ActorState bulletAnim;

	private static ActorState bulletAnimAlt;

	private static boolean flagE;

	private static char[] charBuffer;

	private static ActorState weaponAnim;

	private static final char[][] charBuffers;

	private static int charBufferDepth;

	private static int cursorWidth;


	private static void updateIntroAnimation(int dt) throws IOException {
		boolean bool = false;

		introElapsed += Math.min(dt, 200);
		if (bestStatus == 0) {
			int i = screenWidth + introScreen.getWidth() >> 1;
			int j = (screenHeight - introScreen.getHeight()) / 2;
			if (introElapsed > 1500) {
				bestStatus = 1;
				introElapsed = 0;
			} else {
				// Bouncing logo: parabolic height over each 500 ms period
				int k = introElapsed % 500;
				k -= 250;
				bestScore = (j * (k * k) / 62500);
				chargeLevel = (screenWidth - i + i * (1500 - introElapsed) / 1500);
			}
		} else if (bestStatus == 1) {
			if (introElapsed >= 500) {
				bestStatus = 2;
				introElapsed = 0;
			}
		} else if ((bestStatus == 2) && (introElapsed > 2100)) {
			bool = true;
		}

		if (bool || ((hasFlags(16777216)) && (!hasFlags(4194304))))
			finishIntro();
		if (dragEnabled) {
			finishIntro();
		}
	}


	private static void finishIntro() throws IOException {
		introScreen = null;
		stopAllSounds();
		openMenu(16);
		bestStatus = 4;
	}


	private static void drawIntro() {
		if (bestStatus == 4)
			return;
		if (introScreen != null)
			if (bestStatus == 0) {
				introScreen.drawRegion(0, 30, introScreen.getHeight(), 0, chargeLevel, bestScore, 0);
			} else if (bestStatus == 1) {
				int i = 30;
				if (introElapsed > 250)
					i += 9;
				introScreen.drawRegion(0, i, introScreen.getHeight(), 0, (screenWidth - introScreen.getWidth() >> 1),
						(screenHeight - introScreen.getHeight() >> 1), 0);
			} else {
				introScreen.drawImage((screenWidth - introScreen.getWidth() >> 1),
						(screenHeight - introScreen.getHeight() >> 1), 0);
			}
	}


	private static void showFormMenu() throws IOException {
		introScreen = new GameScreen(loadResource(33554989), (byte) 0);
		bestStatus = 0;
		introElapsed = 0;
		removeCached(33554989);
		initLoadingText();
		updateIntroAnimation(0);
		playSound(184549927, false);
	}


	// Returns the sine of an angle in degrees, scaled by 1024
	private static int sinFixed(int angle) {
		int sign = 0;
		int negate = 0;
		if (angle < 0) {
			negate = 1;
			angle = -angle;
		}
		for (; angle >= 360; angle -= 360)
			;
		if (angle > 180) {
			angle = 360 - angle;
			sign = 1;
		}
		if ((angle > 90) && (angle <= 180)) {
			angle = 180 - angle;
		}
		int i;
		int j;
		if ((i = angle * 90 / 90) < 90) {
			if (sinTable == null) {
				// Sine per degree, scaled by 256 and stored as unsigned bytes
				sinTable = new byte[] { 0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83,
						87, 91, 95, 100, 104, 108, 112, 116, 120, 124, -128, -125, -121, -117, -113, -110, -106, -102,
						-99, -95, -92, -89, -85, -82, -79, -75, -72, -69, -66, -63, -60, -58, -55, -52, -49, -47, -44,
						-42, -39, -37, -35, -33, -30, -28, -26, -24, -23, -21, -19, -18, -16, -14, -13, -12, -10, -9, -8,
						-7, -6, -5, -4, -4, -3, -2, -2, -1, -1, -1, -1, -1, -1 };
			}
			j = sinTable[i];

			if (j < 0) {
				j += 256;
			}
		} else {
			j = 256;
		}
		if (sign != 0) {
			j = -j;
		}
		if (negate != 0) {
			j = -j;
		}
		return j << 2;
	}


	private static void divideVector(int[] result, int[] vector, int divisor) {
		result[0] = ((vector[0] << 10) / divisor);
		result[1] = ((vector[1] << 10) / divisor);
	}


	private static void normalizeVector(int[] result, int[] vector) {
		int temp;
		if ((temp = vectorLength(vector)) != 0) {
			divideVector(result, vector, temp);
		} else {
			result[1] = 0;
			result[0] = 0;
		}
	}


	// Angle in degrees between two vectors, via an arc cosine lookup table
	private static int angleBetween(int[] a, int[] b) {
		int sign = (dotProduct(a, b) << 10) / (vectorLength(a) * vectorLength(b) >> 10);
		boolean negative = false;
		if (sign < -1024) {
			sign = -1024;
		} else if (sign > 1024) {
			sign = 1024;
		}
		if (sign < 0) {
			sign = -sign;
			negative = true;
		}
		if (angleTable == null) {
			angleTable = new int[] { 0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 21, 22, 23, 24, 26,
					27, 28, 30, 31, 32, 34, 35, 36, 38, 39, 41, 42, 44, 46, 47, 49, 51, 53, 55, 57, 59, 61, 64, 66, 70,
					73, 78, 90 };
		}

		int ret = sign * (angleTable.length - 1) >> 10;
		ret = angleTable[ret];

		if (negative) {
			ret = -ret;
		}
		return  90 - ret;
	}


	private static int vectorLength(int[] vector) {
		int x = vector[0] >> 5;
		int squareX = x * x;
		int y = vector[1] >> 5;
		int sum;
		int length;
		if ((sum = squareX + y * y) < 0) {
			length = 65535;
		} else if (sum != 0) {
			// Integer square root by Newton's iteration
			int scaled;
			int estimate = scaled = sum << 2;
			int next;
			while (true) {
				next = (estimate + scaled / estimate) / 2;
				if (estimate <= next) {
					break;
				}
				estimate = next;
			}
			length = next >>> 1;
		} else {
			length = 0;
		}
		return length << 5;
	}


	public static final int dotProduct(int[] a, int[] b) {
		return (a[0] * b[0] >> 10) + (a[1] * b[1] >> 10);
	}


	private static long dotProductLong(int[] a, int[] b) {
		return ((long) a[0] * (long) b[0] >> 10) + ((long) a[1] * (long) b[1] >> 10);
	}


	// Intersection parameters of the segments p1-p2 and q1-q2, scaled by 1024
	private static boolean intersectSegments(int[] result1, int[] p1, int[] p2, int[] q1, int[] q2) {
		boolean result = false;
		dirVectorA[0] = (p2[0] - p1[0]);
		dirVectorA[1] = (p2[1] - p1[1]);
		vectorTempB[0] = (q2[0] - q1[0]);
		vectorTempB[1] = (q2[1] - q1[1]);
		long dir3;
		if ((dir3 = dirVectorA[0] * vectorTempB[1] - dirVectorA[1] * vectorTempB[0]) != 0L) {
			fixedTable[0] = (long) (q1[0] - p1[0]);
			fixedTable[1] = (long) (q1[1] - p1[1]);
			result1[0] = (int) ((fixedTable[0] * vectorTempB[1] - fixedTable[1] * vectorTempB[0] << 10) / dir3);
			result1[1] = (int) ((fixedTable[0] * dirVectorA[1] - fixedTable[1] * dirVectorA[0] << 10) / dir3);

			result = true;
		}

		return result;
	}


	private static int randomBetween(int min, int max) {
		if (min == max)
			return min;
		return min + Math.abs(random.nextInt()) / (2147483647 / (max - min) + 1);
	}


	public static int binarySearch(int[] values, int target, int upperBound) {
		int lowerBound = 0;
		if (upperBound < 0) {
			upperBound = values.length - 1;
		}
		while (lowerBound <= upperBound) {
			int i;
			int value = values[(i = lowerBound + upperBound >> 1)];
			if (target < value) {
				upperBound = i - 1;
			} else {
				if (target > value) {
					lowerBound = i + 1;
				} else
					return i;
			}
		}
		return -1;
	}


	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
			gameThread = null;
		}
	}


	private static String recordStoreName(int id) {
		return new StringBuffer().append("cod7_j2me").append("_").append(String.valueOf(id)).toString();
	}


	private static void deleteRecordStore(int recordStoreId) {
		try {
			RecordStore.deleteRecordStore(recordStoreName(recordStoreId));
		} catch (Exception e) {
		}
	}


	private static boolean hasRecordStore(int recordStoreId) {
		RecordStore store = null;
		int count = 0;
		try {
			store = RecordStore.openRecordStore(recordStoreName(recordStoreId), false);
			count = store.getNumRecords();
		} catch (Exception e) {
		}
		closeStore(store);
		if (count != 0) {
			return true;
		}
		return false;
	}


	private static byte[] loadRecord(int recordStoreId) {
		RecordStore store = null;
		byte[] data = null;
		try {
			store = RecordStore.openRecordStore(recordStoreName(recordStoreId), false);
			data = store.getRecord(1);
		} catch (Exception e) {
		}
		closeStore(store);
		return data;
	}


	private static boolean saveRecord(int recordStoreId, byte[] data) {
		boolean result = false;
		RecordStore recordStore = null;
		String recordStoreName = recordStoreName(recordStoreId);
		try {
			try {
				try {
					recordStore = RecordStore.openRecordStore(recordStoreName, false);
				} catch (Exception e) {
					closeStore(null);
					recordStore = RecordStore.openRecordStore(recordStoreName, true);
				}
				recordStore.setRecord(1, data, 0, data.length);
				result = true;
			} catch (InvalidRecordIDException e) {
				recordStore.addRecord(data, 0, data.length);
				result = true;
			}
		} catch (Exception e) {
		}
		closeStore(recordStore);
		return result;
	}


	private static void closeStore(RecordStore recordStore) {
		if (recordStore != null)
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {
			}
	}


	private static String format(String text, String[] args) {
		for (int i = 0; i < args.length; i++) {
			text = replaceAll(text, new StringBuffer().append("%").append(i).append("s").toString(), args[i]);
		}
		text = replaceAll(text, "%s", "s");

		return text;
	}


	private static String replaceAll(String source, String find, String replaceWith) {
		int i = -1;
		if (replaceWith == null) {
			replaceWith = "";
		}
		for (i = source.indexOf(find); i != -1; i = source.indexOf(find)) {
			source = new StringBuffer().append(source.substring(0, i)).append(replaceWith)
					.append(source.substring(i + find.length())).toString();
		}
		return source;
	}


	public static boolean parseBoolean(String string) {
		if (string != null)
			if (("true".equals(string.toLowerCase())) || ("1".equals(string))) {
				return true;
			}
		return false;
	}


	private static String[] splitString(String string, int splitAfterValueOf) {
		Vector v = new Vector();
		int startIndex = 0;

		int endIndex = 0;
		while ((endIndex = string.indexOf(splitAfterValueOf, startIndex)) != -1) {
			v.addElement(string.substring(startIndex, endIndex));

			startIndex = endIndex + 1;
		}

		v.addElement(string.substring(startIndex));

		String[] array = new String[v.size()];
		v.copyInto(array);

		return array;
	}


	private static void clearScreen() {
		graphics.setColor(0);
		fillRect(0, 0, screenWidth, screenHeight);
	}


	public static void pushClip() {
		clipStack[clipDepth] = graphics.getClipX();
		clipStack[clipDepth + 1] = graphics.getClipY();
		clipStack[clipDepth + 2] = graphics.getClipWidth();
		clipStack[clipDepth + 3] = graphics.getClipHeight();
		
		clipDepth += 4;
	}


	public static void popClip() {
		clipDepth -= 4;
		setClip(clipStack[clipDepth], clipStack[clipDepth + 1], clipStack[clipDepth + 2], clipStack[clipDepth + 3]);
	}


	private static void fillScreen() {
		setClip(0, 0, screenWidth, screenHeight);
	}


	private static void setAzimuth(int azimuth) {
		if (azimuth == -1)
			flagD = false;
		else {
			flagD = true;
		}
		ammoOwner = azimuth;
	}


	private static void updateCursorWidth() {
		cursorWidth = hudAnim.bounds[4];
	}


	public static final boolean isSoundOn() {
		return collisionDetected;
	}


	private static void setMusicTrack(int track, int volume) {
		if (track == -1)
			decrementBusy();
		else {
			incrementBusy();
			if (currentTrack != track) {
				weaponAnim.setAnimation(track, false, 0);
				currentTrack = track;
				weaponAnim.computeBounds();
				remainingSlot = weaponAnim.bounds[4];
			}
			sceneY1 = volume;
		}
	}


	private static void setMusicTrackNoLoop(int track) {
		if (track == -1)
			decrementBusy();
		else {
			incrementBusy();
			if (currentTrack != track) {
				weaponAnim.setAnimation(track, false, 0);
				currentTrack = track;
				weaponAnim.computeBounds();
				remainingSlot = weaponAnim.bounds[4];
			}
			sceneY1 = -1;
		}
	}


	private static void decrementBusy() {
		busyDepth -= 1;
		if (busyDepth < 0)
			busyDepth = 0;
	}


	private static void incrementBusy() {
		busyDepth += 1;
	}


	private static void setTimerValue(int value) {
		if (value < 0)
			burstCount = -1;
		else
			burstCount = value;
	}


	private static void setState(byte stateSelect) {
		byte stateSelect8 = stateSelect;
		currentWeapon = stateSelect;
		collisionDetected = true;
		int animation;
		switch (stateSelect) {
			case 0:
				animation = 1;
				break;
			case 1:
				animation = 7;
				break;
			case 2:
				animation = 6;
				break;
			case 3:
				animation = 6;
				stateSelect8 = defaultWeapon;
				collisionDetected = false;
				break;
			default:
				menuVisible = false;
				collisionDetected = false;
				return;
		}
		defaultWeapon = stateSelect8;
		hudAnim.setAnimation(animation, false, 0);
		updateCursorWidth();
		menuVisible = true;
	}


	public static final int getAmmoCount() {
		return ammoCount;
	}


	private static void drawHud() {
		if (lastKey == -1) {
			return;
		}
		if ((menuVisible) && (!flagB) && (Entity.get(lastKey).getType() != 160)) {
			hudAnim.draw();
			int hudX = hudAnim.x;
			int hudY = hudAnim.y;
			int ammoX = hudX + ((cursorWidth >> 1) + ammoAnim.bounds[4]);
			int ammoTotal = ammoCount;

			ammoAnim.frameIndex = 0;
			if (collisionDetected) {
				for (int n = 0; n < ammoTotal; n++) {
					ammoAnim.setPosition(ammoX, hudY);
					ammoAnim.draw();
					ammoX += ammoAnim.bounds[4];
				}
			}
			int n;
			if (flagD) {
				n = screenWidth - 20 - bulletAnim.bounds[4] * 10;

				tickAnim.setPosition(n, hudY);
				tickAnim.draw();
				for (int i1 = 0; i1 < 10; i1++) {
					if (i1 > ammoBar) {
						bulletAnim.setPosition(n, hudY);
						bulletAnim.draw();
					} else {
						bulletAnimAlt.setPosition(n, hudY);
						bulletAnimAlt.draw();
					}
					n += bulletAnim.bounds[4];
				}
				tickAnim.setPosition(n, hudY);
				tickAnim.draw();
			}
			n = (currentTrack != -1) && (busyDepth > 0) ? 1 : 0;
			if (n != 0) {
				weaponAnim.setPosition(screenWidth - 20 - (remainingSlot >> 1), hudAnim.y);
				weaponAnim.draw();
				if (sceneY1 >= 0)
					textRenderer.drawString(new StringBuffer().append(" ").append(sceneY1).toString(),
							screenWidth - 20 - remainingSlot, hudAnim.y, 10);
			}
			n = burstCount >= 0 ? 1 : 0;
			if (n != 0) {
				int textX = screenWidth - 20 - 20;
				int textY = hudAnim.y + 10 - (textRenderer.getHeight() >> 1);

				char[] requested;
				if (charBufferDepth < 5) {
					requested = charBuffers[(charBufferDepth++)];
				} else {
					fail("Failed to give a char array");
					requested = null;
				}
				char[] timeChars = requested;
				int timerValue = burstCount;
				char[] target = timeChars;
				int remaining = timerValue;
				int minutes = timerValue / 60;
				int seconds = remaining % 60;
				// Formats the timer as m:ss
				int length = writeInt(minutes, target, 0);
				target[(length++)] = ':';
				if (seconds < 10) {
					target[(length++)] = '0';
					target[(length++)] = (char) (48 + seconds);
				} else {
					length += writeInt(seconds, target, length);
				}
				textRenderer.drawChars(timeChars, 0, length, textX, textY, 0, 0, screenWidth, screenHeight, 10);
				if (charBufferDepth > 0)
					charBufferDepth -= 1;
				else
					fail("Trying to release an unrequested array!");
			}
		}
		if ((debugFlag) && (debugMarker)) {
			graphics.setColor(16711680);
			fillRect(screenWidth - 10, hudAnim.y, 10, 10);
		}
	}


	private static void resetInput() {
		keyState = 0;
		pressedFlags = 0;
		actionCounter = 0;
		lastPressedKey = -999;
		lastHeldKey = -999;
		resetState();
	}


	private static int mapKeySize(int key) {
		int size = -1;
		switch (key) {
			case 524288:
				size = 320;
				break;
			case 262400:
			case 256:
				size = 256;
				break;
			case 131072:
				size = 288;
				break;
			case 65600:
			case 64:
				size = 64;
				break;
			case 16416:
			case 32:
				size = 32;
				break;
			case 8192:
				size = 192;
				break;
			case 4224:
			case 128:
				size = 128;
				break;
			case 2048:
				size = 160;
		}
		return size;
	}


	public static void handleKey(int keyCode, boolean pressed) {

		int size;

		if (System.currentTimeMillis() < deadlineMillis) {
			return;
		}
		if ((flagE) && (keyMap != null)) {
			for (int i = 0; i < keyMap.length; i += 2) {
				if (keyMap[i] == keyCode) {
					keyCode = keyMap[(i + 1)];
				}
			}
		}
		int mapped = mapKeyCode(keyCode);
		if ((screenMode == 102) && ((size = mapKeySize(mapped)) != -1)) {
			if (pressed) {
				int ty = size;
				if ((size == 256) || (ty == 128)) {
					int j;
					if ((lastPressedKey != -999)
							&& ((j = mapKeySize(mapKeyCode(lastPressedKey))) != 256)
							&& (j != 128))
						actionCounter = 0;
					actionCounter &= -385;
					lastPressedKey = keyCode;
					actionCounter |= size;
				} else if ((size == 32) || (size == 64)) {
					int j;
					if ((lastPressedKey != -999)
							&& ((j = mapKeySize(mapKeyCode(lastPressedKey))) != 256)
							&& (j != 128)) {
						actionCounter = 0;
						lastPressedKey = -999;
					}
					actionCounter &= -97;
					lastHeldKey = keyCode;
					actionCounter |= size;
				} else {
					lastPressedKey = -999;
					lastHeldKey = -999;
					lastPressedKey = keyCode;
					actionCounter = size;
				}
			} else {
				if (lastPressedKey != keyCode) {
					if (lastHeldKey != keyCode) {
						return;
					}
					lastHeldKey = -999;
				} else {
					lastPressedKey = -999;
				}
				actionCounter &= (size ^ 0xFFFFFFFF);
			}
			return;
		}

		if (pressed) {
			int key = keyCode;
			int leftDirection = 1;
			int rightDirection = -1;
			if (isSoftKeyReverse) {
				leftDirection = -1;
				rightDirection = 1;
			}
			boolean softKey = false;

			int code = 0;

			if (key == leftKeyCodeValue || key == -leftKeyCodeValue) {
				code = leftDirection;
				softKey = true;
			} else if (key == rightKeyCode || key == -rightKeyCode) {
				code = rightDirection;
				softKey = true;
			}
			if (softKey) {
				Command command = leftCommand;
				if (code == -1)
					command = rightCommand;
				if (charBuffer != null) {
					handleCommand(command);
				}
				return;
			}
			if (keyCode == fireKeyCode) {
				addPressedFlags(10485760);
				return;
			}
			int action = mapped;
			if ((action != 4194304) && (action != 2097152)) {
				actionCounter |= action;
			}
			addPressedFlags(mapped);
		} else {
			removeReleasedFlags(mapped);
		}
	}


	private static int mapKeyCode(int keyCode) {
		int action = 0;
		switch (keyCode) {
		case Canvas.KEY_POUND:
			action = 1024;
			break;
		case Canvas.KEY_STAR:
			action = 512;
			break;
		case Canvas.KEY_NUM0:
			action = 1048576;
			break;
		case Canvas.KEY_NUM1:
			action = 524288;
			break;
		case Canvas.KEY_NUM2:
			action = 262400;
			break;
		case Canvas.KEY_NUM3:
			action = 131072;
			break;
		case Canvas.KEY_NUM4:
			action = 65600;
			break;
		case Canvas.KEY_NUM5:
			action = 16810000;
			break;
		case Canvas.KEY_NUM6:
			action = 16416;
			break;
		case Canvas.KEY_NUM7:
			action = 8192;
			break;
		case Canvas.KEY_NUM8:
			action = 4224;
			break;
		case Canvas.KEY_NUM9:
			action = 2048;
			break;
		default: {
			int gameAction = 0;
			try {
				gameAction = canvas.getGameAction(keyCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (gameAction) {
			case Canvas.UP:
				action = 256;
				break;
			case Canvas.LEFT:
				action = 64;
				break;
			case Canvas.RIGHT:
				action = 32;
				break;
			case Canvas.DOWN:
				action = 128;
				break;
			case Canvas.FIRE:
				action = 16777232;
				break;
			case Canvas.GAME_A:
				action = 8;
				break;
			case Canvas.GAME_B:
				action = 4;
				break;
			case Canvas.GAME_C:
				action = 2;
				break;
			case Canvas.GAME_D:
				action = 1;
				break;
			default:
				action = 33554432;
			}
		}
		}
		return action;
	}


	private static boolean hasFlags(int bit) {
		if ((keyState & bit) == bit) {
			return true;
		}
		return false;
	}


	private static void addPressedFlags(int flags) {
		pressedFlags |= flags;
	}


	public static void removeReleasedFlags(int bit) {
		actionCounter &= (bit ^ 0xFFFFFFFF);
	}


	public static void handleCommand(Command command) {
		if (command == null) {
			return;
		}
		int priority;
		if ((priority = command.getPriority()) == cooldownIndex) {
			addPressedFlags(20971520);
		} else if (priority == softKeyRightPriority) {
			addPressedFlags(10485760);
		}
	}

    // The blank final arrays: the vector scratch of the segment intersection and the number
    // buffers of the HUD timer; the others are not read.
    static {
        vectorTempB = new long[2];
        fixedTable = new long[2];
        dirVectorA = new long[2];
        charBuffers = new char[5][12];
        timestamps = null;
        resourceKeys = null;
        timings = null;
        timeTable = null;
        directionTable = null;
    }

    private static void hideTitle() {
        titleVisible = false;
    }

    private static void requestRepaint() {
        drawEnabled2 = true;
    }

    // a stop request (hideNotify, pauseApp, a frame that took too long) pauses a level in play
    private static void pauseOnStop() {
        pauseRequested = screenMode == 102;
    }

    // after the last level: the highest level is complete
    private static void saveProgress(boolean complete) {
        if (complete && !flags[2]) {
            saveRecord(1, new byte[]{(byte) level});
        }
    }

    // the sound and quiet settings take effect at once: no sound keeps playing when it is off
    private static void applySettings() {
        if (!soundEnabled || quietMode) {
            stopAllSounds();
        }
    }

    // The level's HUD sprites (group 5): the mode icon (hudAnim), the bar's caps (tickAnim) and its
    // empty and full segments (bulletAnim, bulletAnimAlt); they sit in the 26-pixel bar at the top of the screen.
    private static void layoutHud() {
        tickAnim.setAnimation(10, false, 0);
        tickAnim.computeBounds();
        bulletAnimAlt.setAnimation(9, false, 0);
        bulletAnimAlt.computeBounds();
        bulletAnim.computeBounds();
        ammoAnim.computeBounds();
        hudAnim.setPosition(4, 13);
    }

    // Menu definitions, read by getMenuDef/openMenu/buildMenu and the menu input code:
    // kind 0 text page: {0, textId, rightAction, rightLabel, leftAction, leftLabel, centred}
    //   (action 1000 = key does nothing, label 0 = no label; textId 570360371 = About, 570360363 = Help)
    // kind 1 list: {1, titleId, headerTextId or -1, rightAction, rightLabel, leftAction (1000 = item's
    //   own code), leftLabel, count, textId, code, ...}
    // kind 3 logo intro (then menu 16); kind 4 splash: {4, imageId or -1, action after 3 s or select}
    // Called in stage 10 (before initMenus).
    private static void loadMainMenu() {
        menuDefs = new int[][] {
            // 0: first prompt, enable sound? (fire/left = yes 1007, right = no 1008; both go to 11)
            {0, 570360092, 1008, 570360075, 1007, 570360074, 1},
            // 1: main menu: Play, Buy (demo only), Options, Help, About, More Games (upsell only), Exit
            {1, 570360107, -1, 10, 570360117, 1000, 570360116, 7,
                570360077, 1016, 570360361, -5, 570360078, -3, 570360079, 5, 570360082, 6,
                570360122, -4, 570360117, 1017},
            // 2: pause menu: Resume, Restart, Options, Controls, Quit to main menu
            {1, 570360099, -1, 1005, 570360118, 1000, 570360116, 5,
                570360083, 1005, 570360085, 1006, 570360078, -3, 570360088, 8, 570360086, 1002},
            // 3: options outside the game: sound, vibration, the three toggles, reset progress
            {1, 570360078, -1, -2, 570360118, 1000, 570360116, 6,
                570360112, 1003, 570360114, 1004, 570360101, 1019, 570360103, 1020, 570360105, 1021,
                570360091, 7},
            // 4: options inside the game (back goes to the pause menu)
            {1, 570360078, -1, -2, 570360118, 1000, 570360116, 5,
                570360112, 1003, 570360114, 1004, 570360101, 1019, 570360103, 1020, 570360105, 1021},
            // 5: help page (text built from 570360363 + 570360357)
            {0, 570360363, -2, 570360118, 1000, 0, 0},
            // 6: about page (text built from template 570360371)
            {0, 570360371, -2, 570360118, 1000, 0, 1},
            // 7: reset progress? yes 1011 (then main menu), no back to options
            {0, 570360093, -3, 570360075, 1011, 570360074, 1},
            // 8: controls page (from the pause menu; back returns to it)
            {0, 570360357, -2, 570360118, 1000, 0, 0},
            // 9: level select, items 2000+n shown up to the highest unlocked level
            {1, 570360100, -1, -2, 570360118, 1000, 570360116, 15,
                570360127, 2000, 570360128, 2001, 570360129, 2002, 570360130, 2003, 570360131, 2004,
                570360132, 2005, 570360133, 2006, 570360134, 2007, 570360135, 2008, 570360136, 2009,
                570360137, 2010, 570360138, 2011, 570360139, 2012, 570360140, 2013, 570360141, 2014},
            // 10: quit the game? (main menu right soft key) yes 1017, no back
            {0, 570360094, -2, 570360075, 1017, 570360074, 1},
            // 11: after the sound prompt: logo intro (finishIntro opens 16)
            {3},
            // 12: mission failed: Retry, Quit to main menu
            {1, 570360095, 570360095, 1000, 0, 1000, 570360116, 2,
                570360089, 1006, 570360086, 1002},
            // 13: mission complete: Next mission, Quit to main menu
            {1, 570360097, 570360097, 1000, 0, 1000, 570360116, 2,
                570360090, 1010, 570360086, 1002},
            // 14: not used
            null,
            // 15: game complete page, OK goes to the main menu
            {0, 570360098, 1000, 0, 1002, 570360116, 1},
            // 16: after the intro: splash with the logo, then the main menu (-2 starts the menu music)
            {4, 33554989, -2}
        };
    }

    private static short[] cellTable;

    private static int originX;

    private static int originY;

    private static short[] cellFlags;

    private static boolean firstOption;

    private static boolean thirdOption;

    private static boolean secondOption;

    private static short[] frameTable;

    private static short[] moduleTable;

    private static short[] animTable;

    private static short[] offsetTable;

    private static short[] sizeTable;

    public static int statusValue;

    private static short[] colorTable;

    private static int[] pointBufferAlt = new int[2];

    private static int counter = 0;

    private static int timerValue;

    private static int timerLimit;

    private static int timerStep;

    private static boolean[] modeFlags = cheats;

    public static int displayMode;

    private static String pendingLink = null;

    private static long startTime;

    private static int elapsed = 0;

    private static Thread transThread;

    private static String linkEnabled;

    private static String linkTarget;

    private static int messageCount = 0;

    private static boolean showBuildInfo;

    private static boolean initialized = false;

    public static boolean running = true;

    private static String versionText;

    private static int pendingCount = 0;

    private static String exitLink;

    private static String confirmText;

    private static String resultText;

    private static String failText;

    private static int scoreLimit;

    private static int score;

    private static int timeElapsed;

    private static int levelLimit;

    private static boolean completed;

    private static Image buffer;

    private static boolean soundEnabled;

    private static boolean quietMode;

    private static Player player;

    private static Hashtable cache = new Hashtable();

    private static int tick;

    private static Sprite mainSprite;

    private static boolean layersReady;

    private static int frameDelay;

    private static boolean useAltMenus;

    private static GameScreen instance;

    private static final long[] timings;

    private static boolean swapSoftKeys;

    private static int leftLabelOffset;

    private static int rightLabelOffset;

    private static boolean pointerOnly;

    private static int mapWidth;

    private static int mapHeight;

    private static MapPart[] mapParts;

    private static DataInputStream partStream;

    private static byte partsLoaded;

    public static byte dynamicParts;

    public static Rect mapBounds;

    private static int animTime;

    private static Sprite titleSprite;

    private static int titleSpriteHeight;

    private static boolean titleVisible;

    private static boolean titleCentered;

    private static String leftLabel;

    private static String rightLabel;

    private static String hintLabel;

    private static int[][] menuDefs;

    private static Sprite backgroundSprite;

    private static int menuTransition;

    private static int menuKind;

    private static int nextMenu = -1;

    private static boolean continueAvailable;

    private static int selectedAction;

    private static int currentMenu;

    private static boolean textOnly;

    private static int level;

    private static char[] titleChars;

    private static int countdown;

    private static boolean busy;

    private static int introTime;

    private static boolean needStartMusic;

    private static int loadingTextLength;

    private static String loadingText;

    private static int messageWindow;

    private static int[] currentMenuDef;

    private static int nextWindowId;

    private static int[] windowX;

    private static int[] windowY;

    private static int[] windowWidth;

    private static int[] windowHeight;

    private static int resourceLength;

    private static byte[] resourceBytes;

    private static byte[] readBuffer = new byte[1024];

    private static int languageIndex;

    private static int selectionIndex;

    private static int scrollOffset;

    private static Sprite arrowSprite;

    private static Sprite markerSprite;

    private static int markerHeight;

    private static int savedSelection;

    private static int savedScroll;

    private static int[] screenDef;

    private static int overlayFrame;

    private static boolean introShown;

    public static int state;

    private static BitmapFont smallFont;

    private static boolean pointerPressed;


    private static void clearLevel() {
        mapWidth = 0;
        mapHeight = 0;
        partsLoaded = 0;
        dynamicParts = 0;
        mapParts = null;
        mapBounds = null;
    }


    public static final MapPart getPart(int index) {
        if (mapParts != null) {
            return mapParts[index];
        }
        return null;
    }


    private static byte findFirstLoopIndex() {
        for (int i = 0; i < mapParts.length; i++) {
            if (mapParts[i].kind == 2 && mapParts[i].visible) {
                return (byte) i;
            }
        }
        return -1;
    }


    public static final byte findLastLoopIndex() {
        for (int i = mapParts.length - 1; i >= 0; i--) {
            if (mapParts[i].kind == 2 && mapParts[i].visible) {
                return (byte) i;
            }
        }
        return -1;
    }


    private static int applyBlocks(int[] xs, int[] ys, int[] hits) {
        int result = 0;
        for (int i = 0; i < mapParts.length; i++) {
            if (mapParts[i].kind == 3 && mapParts[i].visible && (result = mapParts[i].hitTest(xs, ys, hits)) > 0) {
                return result;
            }
        }
        return result;
    }


    // Reads one map part per call; returns true once loading has finished or failed.
    private static boolean isLoadFinished() {
        try {
            if (mapParts != null) {
                if (partsLoaded == mapParts.length) {
                    partStream.close();
                    partStream = null;
                    for (int i = 0; i < Entity.count; i++) {
                        Entity obj;
                        if (isAncestor((obj = Entity.get(i)).typeId, 4) || obj.typeId == 23 || obj.typeId == 121) {
                            acquireSlot(obj);
                        }
                    }
                    return true;
                }
                switch (partStream.readByte()) {
                    case 1:
                        mapParts[partsLoaded++] = new MapPart(partStream);
                        return false;
                    case 2:
                        dynamicParts++;
                        mapParts[partsLoaded] = new MapPart(partsLoaded);
                        mapParts[partsLoaded++].load(partStream);
                        return false;
                    case 3:
                        mapParts[partsLoaded++] = new MapPart(partStream, (byte) 0);
                        return false;
                    default:
                        return false;
                }
            }
            if (!readHeader(partStream)) {
                return false;
            }
            try {
                mapParts = new MapPart[partStream.readByte()];
                blocks = mapParts;
                decorations = mapParts;
                mapWidth = partStream.readShort();
                mapHeight = partStream.readShort();
                mapBounds = new Rect((short) 0, (short) 0, (short) mapWidth, (short) mapHeight);
                return false;
            } catch (IOException e) {
                try {
                    e.printStackTrace();
                    partStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    return true;
                }
            }
            return true;
        } catch (IOException e) {
            try {
                e.printStackTrace();
                partStream.close();
                return true;
            } catch (IOException closeError) {
                closeError.printStackTrace();
                return true;
            }
        }
    }


    public static final boolean isPartComplete(int index) {
        return getPart(index).isComplete();
    }


    private static void advanceTime(int delta) {
        animTime += delta;
        if (!textOnly) {
            titleSprite.update(delta);
        }
    }


    private static void drawOverlay() {
        if (titleVisible && !textOnly) {
            if (titleCentered) {
                if (titleSprite.bounds == null) {
                    titleSprite.computeBounds();
                }
                titleSprite.setPosition(screenWidth - titleSprite.bounds[4] >> 1, screenHeight - titleSprite.bounds[5] >> 1);
            }
            titleSprite.draw();
        }
        if (hintLabel != null) {
            textRenderer.drawString(hintLabel, screenWidth - textRenderer.stringWidth(hintLabel) - 5, 0);
        }
        drawSoftLabels();
    }


    private static void drawSoftLabels() {
        int y = screenHeight - textRenderer.getHeight();
        textRenderer.drawString(leftLabel, 5 + cooldownTicks, y);
        textRenderer.drawString(rightLabel, screenWidth - (textRenderer.stringWidth(rightLabel) + 5) + rightLabelOffset, y);
    }


    private static void setHint(int textId) {
        if (textOnly && textId != -1) {
            hintLabel = getString(textId);
            textRenderer.stringWidth(hintLabel);
            return;
        }
        hintLabel = null;
    }


    private static void setSoftLabels(int leftId, int rightId) {
        if (isSoftKeyReverse) {
            int swap = leftId;
            leftId = rightId;
            rightId = swap;
        }
        if (leftId != 0) {
            leftLabel = getString(leftId);
        } else {
            leftLabel = "";
        }
        if (rightId != 0) {
            rightLabel = getString(rightId);
            return;
        }
        rightLabel = "";
    }


    private static void showTitle() {
        if (textOnly) {
            return;
        }
        if (titleVisible) {
            return;
        }
        titleVisible = true;
        titleSprite.computeBounds();
        int y = textRenderer.getHeight() - 10;
        int x = (screenWidth - titleSprite.bounds[4]) / 2;
        if (canvas.getHeight() < 149) {
            titleSprite.setPosition(x, -titleSpriteHeight - 100);
            return;
        }
        titleSprite.setPosition(x, y);
    }


    private static void layoutWindow(int window) {
        int lineHeight = textRenderer.getHeight();
        int top = 0;
        int bottomMargin = lineHeight + lineHeight / 4;
        if (titleVisible) {
            if (!textOnly) {
                top = lineHeight + (titleSpriteHeight + textRenderer.getHeight());
            } else {
                top = lineHeight;
            }
        }
        if (hintLabel == null) {
            top -= 18;
            if (canvas.getHeight() < 149) {
                top = 10;
            }
        }
        windowX[window] = 4;
        windowY[window] = top;
        int width = screenWidth - 8;
        windowWidth[window] = width;
        int height = screenHeight - (top + bottomMargin);
        windowHeight[window] = height;
    }


    private static int[] getMenuDef(int menu) {
        return menuDefs[menu];
    }


    private static void prepareSprites() {
        if (!textOnly) {
            loadEntry(7, 0);
        }
    }


    private static void initMenus() throws IOException {
        if (!textOnly) {
            backgroundSprite.init(7, 0);
            backgroundSprite.setAnimation(1);
        }
        if (!textOnly) {
            titleSprite.init(7, 0);
            titleSprite.reset();
            titleVisible = false;
            titleSprite.computeBounds();
            titleSpriteHeight = titleSprite.bounds[3] - titleSprite.bounds[1];
        }
        if (!textOnly) {
            arrowSprite.init(7, 0);
            arrowSprite.setAnimation(2);
            markerSprite.init(7, 0);
            markerSprite.setAnimation(3);
            markerSprite.computeBounds();
            cellHeight = markerSprite.bounds[5];
        }
        openMenu(0);
        // after openMenu, which saves the cursor of the menu it leaves
        savedScroll = -1;
        savedSelection = -1;
    }


    private static void openMenu(int menu) throws IOException {
        if (currentMenu != menu && (currentMenu == 2 || currentMenu == 1)) {
            savedSelection = menuIndex;
            savedScroll = firstVisible;
        }
        int inGame = 0;
        if (screenMode >= 100 || screenMode == 8) {
            inGame = 1;
        }
        int target;
        switch (menu) {
            case -3:
                target = inGame != 0 ? 4 : 3;
                break;
            case -2:
                target = inGame != 0 ? 2 : 1;
                break;
            default:
                target = menu;
                break;
        }
        currentMenu = target;
        // Negative menus are plain message boxes
        if (target < 0) {
            screenLayout = 0;
            int message;
            if ((message = currentMenu) == -4) {
                if (wapType.equals("1")) {
                    showMessage(getString(570360124), -2, 1009);
                    return;
                }
                showMessage(replaceAll(replaceAll(getString(570360123), "|", "\n"), "%0s", upsellUrl), -2, 1000);
                return;
            }
            String text;
            int action;
            if (message == -6) {
                text = replaceAll(playExpText, "|", "\n");
                action = -2;
            } else if (message == -8) {
                text = replaceAll(infoText, "|", "\n");
                action = 1001;
            } else {
                if (message == -7) {
                    String[] values = {String.valueOf(triesLeft), String.valueOf(timeLimit / 1000)};
                    String summary = format(replaceAll(timeExpText, "|", "\n"), values);
                    if (playLimit > 0) {
                        String line = replaceAll(getString(570360374), "%p", String.valueOf(triesLeft));
                        summary = new StringBuffer().append(summary).append(line).toString();
                    }
                    if (timeLimit > 0) {
                        String line = replaceAll(getString(570360367), "%t", String.valueOf((timeLimit - elapsedTicks) / 1000));
                        summary = new StringBuffer().append(summary).append(line).toString();
                    }
                    if (gameLimit > 0) {
                        String line = replaceAll(getString(570360364), "%g", String.valueOf(gameLimit));
                        summary = new StringBuffer().append(summary).append(line).toString();
                    }
                    showMessage(summary, -2, 1012);
                    return;
                }
                if (message != -5) {
                    return;
                }
                text = replaceAll(currentName, "|", "\n");
                if (continueAvailable) {
                    action = 1001;
                } else {
                    action = -2;
                }
            }
            showMessage(text, action, 1014);
            return;
        }
        if (currentMenu == 1) {
            menuCount = 1;
            stopAllSounds();
            preloadSound(184549921);
            playSound(184549921, false);
        }
        screenLayout = getMenuDef(currentMenu)[0];
        int[] def;
        if ((def = getMenuDef(currentMenu))[0] == 0) {
            int[] current = def;
            if (messageWindow == -1) {
                messageWindow = allocWindow();
            }
            itemIds = current;
            showTitle();
            setHint(-1);
            int window;
            layoutWindow(window = messageWindow);
            String text;
            if (current[1] == 570360371) {
                text = format(getString(570360371),
                        new String[]{getString(570360076), MIDletVersion, getString(570360087), getString(570360080), getString(570360081),
                        showBuildInfo ? new StringBuffer().append("\n\n$Name:  $\n\n").append(getString(570360121)).toString() : ""});
            } else if (current[1] == 570360363) {
                text = new StringBuffer().append(getString(570360363)).append("\n\n").append(getString(570360357)).toString();
            } else {
                text = getString(current[1]);
            }
            layoutText(text, window, false, current[6] == 1, false);
            setSoftLabels(current[5], current[3]);
        } else if (def[0] == 1) {
            showListMenu(def);
        } else if (def[0] == 3) {
            showFormMenu();
        } else if (screenLayout == 4) {
            int[] current = def;
            actionIds = def;
            titleVisible = false;
            setHint(-1);
            overlayFrame = 0;
            setSoftLabels(0, 0);
            if (current[1] >= 0) {
                overlay = new GameScreen(loadResource(current[1]), (byte) 0);
            } else {
                menuCount = 1;
                titleVisible = true;
                titleCentered = true;
            }
            removeCached(current[1]);
            requestRepaint();
        }
        if ((currentMenu == 2 || currentMenu == 1) && savedSelection != -1 && savedScroll != -1) {
            setSelectedItem(savedSelection, savedScroll);
        }
    }


    private static String getResult(int action) {
        selectedAction = action;
        return optionLabel(action);
    }


    private static String optionLabel(int action) {
        int textId;
        if (action == 1003) {
            textId = soundEnabled ? 570360112 : 570360113;
        } else if (action == 1004) {
            textId = quietMode ? 570360114 : 570360115;
        } else if (action == 1019) {
            textId = frozen ? 570360101 : 570360102;
        } else if (action == 1020) {
            textId = active ? 570360103 : 570360104;
        } else {
            if (action != 1021) {
                return null;
            }
            textId = paused ? 570360105 : 570360106;
        }
        return getString(textId);
    }


    private static void handleAction() throws IOException {
        if (selectedAction < 1000) {
            nextMenu = selectedAction;
            closeMenu();
        } else if (selectedAction == 1017) {
            if (modeFlags[2]) {
                continueAvailable = true;
                nextMenu = -5;
            } else {
                updateState(11);
            }
        } else if (selectedAction == 1001) {
            updateState(11);
        } else if (selectedAction == 1003) {
            setSoundEnabled(!soundEnabled);
            if (soundEnabled) {
                playSound(184549927, false);
            } else {
                stopAllSounds();
            }
            saveSettings();
        } else if (selectedAction == 1004) {
            boolean enabled;
            quietMode = enabled = !quietMode;
            if (enabled) {
                soundEnabled = false;
                stopAllSounds();
            }
            applySettings();
            if (quietMode) {
                releaseAudio();
            }
            saveSettings();
        } else if (selectedAction == 1007) {
            nextMenu = 11;
            closeMenu();
            setSoundEnabled(true);
        } else if (selectedAction == 1008) {
            nextMenu = 11;
            closeMenu();
            setSoundEnabled(false);
        } else if (selectedAction == 1005) {
            updateState(9);
        } else if (selectedAction == 1006) {
            updateState(10);
        } else if (selectedAction == 1002) {
            updateState(6);
        } else if (selectedAction == 1009) {
            exitUrl = wapType.equals("1") ? upsellUrl : null;
            updateState(11);
        } else if (selectedAction == 1014) {
            exitUrl = demoUrl;
            updateState(11);
        } else if (selectedAction == 1010) {
            if (screenMode == 104) {
                updateState(106);
            }
        } else if (selectedAction == 1012) {
            startOrContinue();
        } else if (selectedAction == 1016) {
            if (modeFlags[2]) {
                if (playLimit != 0 && triesLeft <= 0 && !tryConsumed) {
                    nextMenu = -6;
                } else {
                    nextMenu = -7;
                }
            } else {
                startOrContinue();
            }
        } else if (selectedAction == 1011) {
            deleteRecordStore(1);
            nextMenu = -2;
            closeMenu();
        } else if (selectedAction == 1013) {
            saveRecord(1, new byte[]{14});
        } else if (selectedAction == 1019) {
            frozen = !frozen;
            saveSettings();
        } else if (selectedAction == 1020) {
            active = !active;
            saveSettings();
        } else if (selectedAction == 1021) {
            paused = !paused;
            saveSettings();
        } else if (selectedAction >= 3000) {
            selectLanguage(languageCodes[selectedAction - 3000]);
        } else if (selectedAction >= 2000) {
            level = selectedAction - 2000;
            updateState(7);
        }
        selectedAction = 1000;
        refreshLabels();
    }


    private static void startOrContinue() throws IOException {
        if (readSavedLevel() == -1) {
            level = 0;
            updateState(7);
            return;
        }
        nextMenu = 9;
        closeMenu();
    }


    private static void closeMenu() {
        if (screenLayout != 3 && screenLayout != 1 && screenLayout != 0 && screenLayout == 4) {
            if (actionIds[2] == -2) {
                titleVisible = true;
            }
            titleCentered = false;
            overlay = null;
        }
    }


    private static void swapPalette(byte[] data, byte[] block) {
        for (int i = 0; i < block.length; i++) {
            byte saved = data[i + 41];
            data[i + 41] = block[i];
            block[i] = saved;
        }
    }


    private static int readSavedLevel() {
        byte[] record;
        if ((record = loadRecord(1)) == null) {
            return -1;
        }
        return record[0];
    }


    private static int updateState2(int delta) {
        int next = 0;
        switch (screenMode) {
            case 100:
                introShown = false;
                next = 101;
                break;
            case 101:
                if (introTime < 2000 && (introTime += delta) >= 2000) {
                    startWorker(6);
                }
                if (!loading) {
                    next = 102;
                    needStartMusic = true;
                }
                break;
            case 102:
                {
                    boolean exitPressed = hasFlags(2097152);
                    if (needStartMusic) {
                        playSound(184549915, true);
                        needStartMusic = false;
                    }
                    if (dragEnabled) {
                        int px = pointerX;
                        int py = pointerY;
                        int softX = px;
                        // a tap on the soft-key corner below the screen counts as the exit key
                        if ((py > screenHeight && (softX > screenWidth && !isSoftKeyReverse || softX < 0 && isSoftKeyReverse) ? 1 : 0) != 0) {
                            exitPressed = true;
                        }
                    }
                    if (!pointerOnly && (exitPressed || pauseRequested) || pointerOnly && pauseRequested) {
                        next = 8;
                        pauseRequested = false;
                        break;
                    }
                    next = updateGame(delta);
                    break;
                }
            case 105:
                next = 100;
                break;
            case 106:
                if (modeFlags[2] && level + 1 >= gameLimit && gameLimit != 0) {
                    next = 15;
                    break;
                }
                if (level < 14) {
                    level++;
                    next = 100;
                    break;
                }
                next = 107;
                break;
            case 107:
                saveProgress(true);
                next = 6;
                break;
            case 108:
                {
                    updateGame(delta);
                    if ((countdown -= delta) <= 0) {
                        next = 103;
                    }
                    break;
                }
            case 109:
                if ((countdown -= delta) <= 0) {
                    next = 104;
                }
                break;
            case 110:
                if (!loading) {
                    playSound(184549915, true);
                    next = 102;
                }
                break;
            default:
                break;
        }
        return next;
    }


    private static void drawTitle(char[] subtitle) {
        graphics.setColor(0);
        fillRect(0, 0, screenWidth, screenHeight / 3);
        fillRect(0, screenHeight - screenHeight / 3, screenWidth, screenHeight / 3);
        smallFont.drawCentered(titleChars, screenWidth >> 1, screenHeight / 3 - smallFont.getHeight() - 2);
        smallFont.drawCentered(subtitle, screenWidth >> 1, screenHeight - screenHeight / 3 + 2);
    }


    private static void initLoadingText() {
        dotCounter = 0;
        loadingText = null;
        loadingTextLength = (loadingText = getString(570360084)).length() - 3;
    }


    private static void drawLoading() {
        setColorRedBlue(0, 0);
        fillRect(0, 0, screenWidth, screenHeight);
        if (screenMode < 5) {
            loadingText = "...";
        }
        smallFont.drawChars(loadingText.toCharArray(), 0, loadingTextLength, (screenWidth - smallFont.stringWidth(loadingText)) / 2,
                screenHeight - (smallFont.getHeight() << 1), 0, 0, screenWidth, screenHeight, 0);
    }


    private static int softLabelFor(int action) {
        if (action == -2) {
            return 570360118;
        }
        if (action == 1000) {
            return 0;
        }
        if (action != 1001 && action >= 1000) {
            return 570360116;
        }
        return 570360117;
    }


    private static void showMessage(String text, int rightAction, int leftAction) {
        if (messageWindow == -1) {
            messageWindow = allocWindow();
        }
        itemIds = new int[]{0, -1, rightAction, -1, leftAction, -1};
        showTitle();
        setHint(-1);
        int window;
        layoutWindow(window = messageWindow);
        layoutText(text, window, false, true, false);
        setSoftLabels(softLabelFor(leftAction), softLabelFor(rightAction));
        requestRepaint();
    }


    private static int allocWindow() {
        int id = nextWindowId;
        nextWindowId++;
        return id;
    }


    private static void copyItem(int from, int to) {
        windowX[to] = windowX[from];
        windowY[to] = windowY[from];
        windowWidth[to] = windowWidth[from];
        windowHeight[to] = windowHeight[from];
    }


    private static void shiftItemX(int window, int dy) {
        windowY[window] += dy;
    }


    private static void shiftItemY(int window, int dh) {
        windowHeight[window] += dh;
    }


    private static void selectLanguage(String code) {
        if ("multi".equals(code)) {
            languageIndex = -1;
        } else {
            languageIndex = languageCodes.length;
            while (--languageIndex > 0 && !languageCodes[languageIndex].equals(code)) {}
        }
        cache.clear();
    }


    private static byte[] loadResource2(int id) throws IOException {
        // ids in this range are aliases into the resource table
        if ((id & 0x1f000000) == 100663296) {
            id = resourceAliases[id & 0x7fff];
        }
        Object cached;
        if ((cached = getCached(id)) instanceof byte[]) {
            return (byte[]) cached;
        }
        byte[] data = null;
        DataInputStream stream;
        if ((stream = openStream(id)) != null) {
            try {
                if (resourceBytes != null) {
                    data = resourceBytes;
                    stream.close();
                } else if (resourceLength >= 0) {
                    data = readBytes(stream, resourceLength);
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int read;
                    while ((read = stream.read(readBuffer)) != -1) {
                        out.write(readBuffer, 0, read);
                    }
                    data = out.toByteArray();
                    out.close();
                    stream.close();
                }
                putCached(id, data);
            } catch (IOException e) {}
        }
        return data;
    }


    public static DataInputStream openResource(int id) throws IOException {
        if ((id & 0x1f000000) == 100663296) {
            id = resourceAliases[id & 0x7fff];
        }
        Object cached;
        if ((cached = getCached(id)) instanceof byte[]) {
            resourceLength = (resourceBytes = (byte[]) cached).length;
            return new DataInputStream(new ByteArrayInputStream(resourceBytes));
        }
        return openStream(id);
    }

	// A GameScreen instance is an image (PNG). Bits 24..31 of loadedParts are the transforms
	// (javax.microedition.lcdui.game.Sprite.TRANS_*, 0..7) the image is registered for:
	// bank t of a sprite id is getSpriteFlag(id); the scroll arrow uses 0 (up) and 1 (flipped = down).
	GameScreen() {
	}

	GameScreen(byte[] data) {
		this(data, (byte) 0);
	}

	GameScreen(byte[] data, byte bank) {
		loadFrame(data, bank);
	}

	// null data: the image is already there, only register the transform
	void loadFrame(byte[] data, int bank) {
		if (data != null && image == null) {
			image = Image.createImage(data, 0, data.length);
		}
		loadedParts |= 1 << bank + 24;
	}

	boolean isInUse() {
		return (loadedParts & 0xff000000) != 0;
	}

	int getWidth() {
		return image.getWidth();
	}

	int getHeight() {
		return image.getHeight();
	}

	// the whole image, top-left at (x, y), drawn with transform t
	void drawImage(int x, int y, int transform) {
		drawRegion(image, 0, image.getWidth(), image.getHeight(), transform, x, y, 20);
	}

	// the region (0, ySrc, w, h): images are strips of frames stacked downwards (tiles, intro logo)
	void drawRegion(int ySrc, int w, int h, int transform, int x, int y, int anchor) {
		drawRegion(image, ySrc, w, h, transform, x, y, anchor);
	}

	// the region (xSrc, ySrc, w, h), untransformed, top-left at (x, y) (bitmap font glyphs)
	void drawRegion(int xSrc, int ySrc, int w, int h, int x, int y) {
		g.drawRegion(image, xSrc, ySrc, w, h, 0, x, y, 20);
	}

	// group g with its mask m (the images that mask lists) ready for drawing
	static void loadEntry(int group, int mask) {
		loadTables();
		loadGroup(group);
		try {
			loadGroupImages(group, mask);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private int loadedParts;

	private static short[] lookupShorts;

	private static int position = 0;

	private static int[] intTable;

	private static short[] mapShorts;

	private static short[] valueShorts;

	private static short[] extraShorts;

	private static int total;

	private static short[] listShorts;

	private static int limit;

	public static short primaryValue = 0;

	public static short secondaryValue = 0;

	private static int[] pair = new int[2];

	private static int rangeStart;

	private static int rangeEnd;

	private static boolean paused = false;

	private static long timestamp;

	private static String message;

	private static String title;

	private static Image bufferImage;

	private static Graphics bufferGraphics;

	private static boolean keyUp;

	private static boolean keyDown;

	private static boolean keyLeft;

	private static boolean keyRight;

	private static boolean keyFire;

	private static boolean keySelect;

	private static boolean keyBack;

	private static boolean keyStar;

	private static boolean keyPound;

	private static boolean keyAny;

	private static Command backCommand;

	private static CollisionRule[] blocks;

	private static DataInputStream dataStream;

	public static byte defaultFlag;

	private static int currentEntry;

	private static boolean localisationTest;

	private static boolean cacheDisabled;

	private static int loadIndexCursor;

	private static boolean loadPaused;

	private static int currentBank;

	private static int streamOffset;

	private static int[] entryIds;

	private static int[] entryOffsets;

	private static DataInputStream bankStream;

	private static byte[] entryData;

	private static int[] slotRefs;

	private static int packedIndex;

	private static byte[] queueData;

	private static int queueCount;

	private static short[] levelSizes;

	private static byte[][] paletteChunks;

	private static short[] spriteKinds;

	private static GameScreen[] peerSprites;

	private static byte[] spriteGroup;

	private static short[] spriteIndex;

	private static byte[] spriteFlags;

	private static byte[] spriteLevels;

	public static int[] frameIds;

	public static short[] frameX;

	public static short[] frameY;

	public static byte[] frameCount;

	private static short[] groupSizes;

	public static short[][] groupKeysA;

	public static short[][] groupKeysB;

	private static short[] frameGroupCount;

	public static byte[][] frameSizes;

	public static short[][][] frameBoxes;

	public static int[][][] frameOffsets;

	private static short[] layerCount;

	public static byte[][] layerSizes;

	public static short[][][] layerBoxes;

	public static int[][][] layerOffsets;

	private static short[] pointCount;

	private static short[][] pointKinds;

	public static short[][][] pointBoxes;

	public static int[][][] pointOffsets;

	private static byte[] maskCount;

	private static boolean[][] maskReady;

	private static byte[][][] maskData;

	public static byte[][] maskFlags;

	public static int lastOp;

	public static boolean hasBounds;

	public static int boundsX2;

	public static int boundsY2;

	public static int boundsW2;

	public static int boundsH2;

	private static byte[] fileBuffer;

	private static ActorState[] actorStates;


	private static DataInputStream openStream(int id) throws IOException {
		resourceLength = -1;
		resourceBytes = null;
		if ((id & 0x20000000) != 0) {
			// packed entry: bank number in bits 16-23, entry id in the low 15 bits
			int bank = id >>> 16 & 0xff;
			int entryId = id & 0x7fff;
			if (bank == 255) {
				bank = keyIndices[languageIndex] & 0x7fff;
			}
			if (bank != currentBank) {
				openBank(bank);
			}
			int index = entryIds.length;
			while (--index >= 0 && (entryIds[index] & 0x7fff) != entryId) {}
			int start = entryOffsets[index];
			int size = entryOffsets[index + 1] - start;
			if (start < streamOffset) {
				// the bank stream only moves forward, so reopen it to go back
				openBank(bank);
			}
			for (int skip = start - streamOffset; skip > 0; skip -= (int) bankStream.skip(skip)) {}
			if (size == 0) {
				resourceBytes = new byte[1];
			} else {
				resourceBytes = readBytes(bankStream, size);
			}
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(resourceBytes));
			streamOffset = entryOffsets[index + 1];
			return stream;
		}
		String path = new StringBuffer().append("/").append(Integer.toHexString(id & 0x7fff)).toString();
		InputStream in = path.getClass().getResourceAsStream(path);
		if (in != null) {
			return new DataInputStream(in);
		}
		return null;
	}


	private static void openBank(int bank) {
		try {
			if (bankStream != null) {
				bankStream.close();
			}
			currentBank = bank & 0x7fff;
			bankStream = openResource(currentBank);
			// header flags: 0x8000 = ids are sequential, 0x4000 = offsets are ints
			int header = bankStream.readUnsignedShort();
			boolean sequential = (header & 0x8000) != 0;
			boolean wideOffsets = (header & 0x4000) != 0;
			int count = bankStream.readUnsignedShort();
			entryIds = new int[count];
			entryOffsets = new int[count + 1];
			streamOffset = 4 + (count << 1) + 4;
			if (wideOffsets) {
				streamOffset += count << 1;
			}
			int firstId = 0;
			if (sequential) {
				firstId = bankStream.readUnsignedShort();
				streamOffset += 2;
			}
			for (int i = 0; i < count; i++) {
				if (sequential) {
					entryIds[i] = firstId + i;
				} else {
					entryIds[i] = bankStream.readUnsignedShort();
					streamOffset += 2;
				}
				entryIds[i] |= currentBank << 16 | 0x20000000;
				entryOffsets[i] = wideOffsets ? bankStream.readInt() : bankStream.readUnsignedShort();
			}
			entryOffsets[count] = bankStream.readInt();
		} catch (IOException e) {
		}
	}


	private static String getString(int id) {
		if (testLocalisation && (id & 0x20000000) != 0 && (id >>> 16 & 0xff) == 255) {
			return String.valueOf(id);
		}
		if (id != 0 && id != 32767) {
			try {
				Object cached = getCached(id);
				if (cached instanceof String) {
					return (String) cached;
				}
				byte[] data;
				if (cached instanceof byte[]) {
					data = (byte[]) cached;
				} else {
					data = loadResource(id);
				}
				String text;
				if (data.length == 1 && data[0] == 0) {
					text = "";
				} else {
					text = new String(data, "UTF-8");
				}
				putCached(id, text);
				return text;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}


	private static int[] loadIntTable() {
		try {
			DataInputStream stream = openResource(621806110);
			short count = stream.readShort();
			int[] ids = new int[count];
			for (int i = 0; i < count; i++) {
				ids[i] = stream.readInt();
			}
			stream.close();
			return ids;
		} catch (Exception e) {
			return new int[]{621806110};
		}
	}


	private static byte[][] readResources(int[] ids) throws IOException {
		byte[][] data = new byte[ids.length][];
		loadIndexCursor = 0;
		while (loadIndexCursor < ids.length) {
			while (loadPaused) {
				sleep(100L);
			}
			data[loadIndexCursor] = loadResource(ids[loadIndexCursor]);
			if (loadIndexCursor % 5 == 0) {
				Thread.yield();
			}
			loadIndexCursor++;
		}
		return data;
	}


	private static void removeCached(int id) {
		cache.remove(new Integer(id & 0x7fff));
	}


	private static Object getCached(int id) {
		Integer key = new Integer(id & 0x7fff);
		Object value = cache.get(key);
		if (value != null && cacheDisabled) {
			cache.remove(key);
		}
		return value;
	}


	private static void putCached(int id, Object value) {
		if (!cacheDisabled && value != null) {
			cache.put(new Integer(id & 0x7fff), value);
		}
	}


	// the sprite tables, read once: they come before any sprite group is loaded
	private static void loadTables() {
		if (groupLoaded != null) {
			return;
		}
		try {
			DataInputStream in = openResource(50332215);
			removeCached(50332215);
			paletteChunks = new byte[1][];
			for (int i = 0; i <= 0; i++) {
				paletteChunks[i] = new byte[in.readShort()];
				in.read(paletteChunks[i]);
			}

			levelSizes = new short[7];
			for (int i = 0; i < levelSizes.length; i++) {
				levelSizes[i] = in.readShort();
			}

			spriteKinds = new short[531];
			spriteGroup = new byte[531];
			peerSprites = new GameScreen[531];
			for (int i = 0; i < spriteKinds.length; i++) {
				spriteKinds[i] = in.readShort();
				spriteGroup[i] = in.readByte();
			}

			spriteIndex = new short[859];
			spriteFlags = new byte[859];
			spriteLevels = new byte[859];
			for (int i = 0; i < spriteIndex.length; i++) {
				spriteIndex[i] = in.readShort();
				spriteFlags[i] = in.readByte();
				spriteLevels[i] = in.readByte();
			}

			frameIds = new int[49];
			frameX = new short[49];
			frameY = new short[49];
			frameCount = new byte[49];
			for (int i = 0; i < frameIds.length; i++) {
				frameIds[i] = in.readInt();
				frameX[i] = in.readShort();
				frameY[i] = in.readShort();
				frameCount[i] = in.readByte();
			}

			groupSizes = new short[1];
			groupKeysA = new short[1][];
			groupKeysB = new short[1][];
			for (short g = 0; g <= 0; g++) {
				short n = in.readShort();
				groupSizes[g] = n;
				groupKeysA[g] = new short[n];
				groupKeysB[g] = new short[n];
				for (int i = 0; i < n; i++) {
					groupKeysA[g][i] = in.readShort();
					groupKeysB[g][i] = in.readShort();
				}
			}

			groupLoaded = new boolean[10];
			frameGroupCount = new short[10];
			frameSizes = new byte[10][];
			frameBoxes = new short[10][][];
			frameOffsets = new int[10][][];
			layerCount = new short[10];
			layerSizes = new byte[10][];
			layerBoxes = new short[10][][];
			layerOffsets = new int[10][][];
			pointCount = new short[10];
			pointKinds = new short[10][];
			pointBoxes = new short[10][][];
			pointOffsets = new int[10][][];
			maskCount = new byte[10];
			maskReady = new boolean[10][];
			maskData = new byte[10][][];
			maskFlags = new byte[10][];
			// (group, mask) byte pairs waiting to be loaded
			pendingEntries = new byte[256];
			queueData = new byte[256];

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private static void loadQueue() throws IOException {
		draining = true;
		for (int i = 0; i < queueCount; i++) {
			byte group = queueData[i << 1];
			byte mask = queueData[(i << 1) + 1];
			new StringBuffer().append("loadQueue() ").append(group).append("/").append(mask).toString();
			loadGroup(group);
			loadGroupImages(group, mask);
			System.gc();
		}
		queueCount = 0;
		draining = false;
	}


	private static void enqueue(int group, int mask) {
		queueData[queueCount << 1] = (byte) group;
		queueData[(queueCount << 1) + 1] = (byte) mask;
		queueCount++;
	}


	public static boolean isSpriteIndex(int index) {
		if (index < 859) {
			return true;
		}
		return false;
	}


	public static boolean isEmptyFrame(int index) {
		if (index >= 859 && frameIds[index - 859] == -1) {
			return true;
		}
		return false;
	}


	private static void loadGroup(int group) {
		try {
			if (!groupLoaded[group]) {
				groupLoaded[group] = true;
				DataInputStream stream = openResource(group + 50332216);
				removeCached(group + 50332216);

				short frames = stream.readShort();
				frameGroupCount[group] = frames;
				frameSizes[group] = new byte[frames];
				frameBoxes[group] = new short[frames][];
				frameOffsets[group] = new int[frames][];
				for (int i = 0; i < frames; i++) {
					byte size = stream.readByte();
					frameSizes[group][i] = size;
					frameOffsets[group][i] = new int[size];
					frameBoxes[group][i] = new short[size];
					for (int j = 0; j < size; j++) {
						frameBoxes[group][i][j] = stream.readShort();
						frameOffsets[group][i][j] = stream.readShort() << 16 | 0xffff & stream.readShort();
					}
				}

				short layers = stream.readShort();
				layerCount[group] = layers;
				layerSizes[group] = new byte[layers];
				layerBoxes[group] = new short[layers][];
				layerOffsets[group] = new int[layers][];
				for (int i = 0; i < layers; i++) {
					byte size = stream.readByte();
					layerSizes[group][i] = size;
					layerBoxes[group][i] = new short[size];
					layerOffsets[group][i] = new int[size];
					for (int j = 0; j < size; j++) {
						layerBoxes[group][i][j] = stream.readShort();
						layerOffsets[group][i][j] = stream.readShort() << 16 | 0xffff & stream.readShort();
					}
				}

				short points = stream.readShort();
				pointCount[group] = points;
				pointKinds[group] = new short[points];
				pointBoxes[group] = new short[points][];
				pointOffsets[group] = new int[points][];
				for (int i = 0; i < points; i++) {
					byte size = stream.readByte();
					pointKinds[group][i] = (short) size;
					pointBoxes[group][i] = new short[size];
					pointOffsets[group][i] = new int[size];
					for (int j = 0; j < size; j++) {
						pointBoxes[group][i][j] = stream.readShort();
						pointOffsets[group][i][j] = 10 * stream.readShort();
					}
				}

				byte masks = stream.readByte();
				maskCount[group] = masks;
				maskReady[group] = new boolean[masks];
				maskData[group] = new byte[masks][];
				maskFlags[group] = new byte[masks];
				for (int i = 0; i < masks; i++) {
					byte[][] groupMasks = maskData[group];
					int bitCount = stream.readUnsignedShort();
					// bit set: total bit count at 0, set-bit count at 2, bits from 4
					byte[] mask = new byte[4 + (bitCount + 7) / 8];
					putShort(mask, 0, (short) bitCount);
					stream.readFully(mask, 2, 2 + (bitCount + 7) / 8);
					groupMasks[i] = mask;
					maskFlags[group][i] = stream.readByte();
				}
				stream.close();
				try {
					Thread.yield();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private static void unloadGroup(int group) {
		if (groupLoaded[group]) {
			groupLoaded[group] = false;
			frameSizes[group] = null;
			frameBoxes[group] = null;
			frameOffsets[group] = null;
			layerSizes[group] = null;
			layerBoxes[group] = null;
			layerOffsets[group] = null;
			pointKinds[group] = null;
			pointBoxes[group] = null;
			pointOffsets[group] = null;
			maskReady[group] = null;
			maskData[group] = null;
			maskFlags[group] = null;
		}
	}


	private static void loadGroupImages(int group, int maskIndex) throws IOException {
		if (!maskReady[group][maskIndex]) {
			maskReady[group][maskIndex] = true;
			// bit set of the image resources that still have to be read
			byte[] needed = new byte[57];
			putShort(needed, 0, (short) 421);
			int[] ids = null;
			int visited = 0;
			// pass 0 collects and preloads the needed resources, pass 1 builds the frames
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < 859; i++) {
					if (isBitSet(maskData[group][maskIndex], i)) {
						if (visited % 15 == 0) {
							try {
								Thread.yield();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						visited++;
						short kind = spriteKinds[spriteIndex[i]];
						GameScreen sprite = getSprite(i, true);
						byte frame = spriteFlags[i];
						if ((sprite.loadedParts & 1 << frame + 24) == 0) {
							if (pass == 0) {
								if (sprite.image == null) {
									int byteIndex = 4 + kind / 8;
									byte bits = needed[byteIndex];
									int added = 0;
									if (!isBitSet(needed, kind)) {
										needed[byteIndex] = (byte) (bits | 1 << kind % 8);
										added = 1;
									}
									putShort(needed, 2, (short) (getCount(needed) + added));
								} else {
									sprite.loadFrame(null, frame);
								}
							} else {
								byte[] data = loadResource(toResourceId(kind));
								if (spriteGroup[spriteIndex[i]] != -1) {
									swapPalette(data, paletteChunks[spriteGroup[spriteIndex[i]]]);
								}
								sprite.loadFrame(data, frame);
								if (spriteGroup[spriteIndex[i]] != -1) {
									swapPalette(data, paletteChunks[spriteGroup[spriteIndex[i]]]);
								}
							}
						}
					}
				}
				if (pass == 0) {
					ids = new int[getCount(needed)];
					int n = 0;
					for (int k = 0; k < 421; k++) {
						if (isBitSet(needed, k)) {
							ids[n++] = toResourceId(k);
						}
					}
					readResources(ids);
				} else {
					int[] loaded = ids;
					for (int k = 0; k < loaded.length; k++) {
						if ((loaded[k] & 0x40000000) == 0) {
							removeCached(loaded[k]);
						}
					}
				}
			}
		}
	}


	private static void setSprite(int index, GameScreen sprite) {
		peerSprites[spriteIndex[index]] = sprite;
	}


	public static GameScreen getSprite(int index, boolean create) {
		GameScreen r = peerSprites[spriteIndex[index]];
		if (create && r == null) {
			r = new GameScreen();
			setSprite(index, r);
		}
		return r;
	}


	public static byte getSpriteFlag(int index) {
		return spriteFlags[index];
	}


	private static int toResourceId(int index) {
		int n = 0;
		for (int k = index; k >= levelSizes[n]; k -= levelSizes[n], n++) {}
		return 571015746 + (n << 16) + index;
	}


	// slot handles are 1-based; 0 in fileBuffer marks a free slot
	public static int allocateSlot() {
		for (int i = 0; i < fileBuffer.length; i++) {
			if (fileBuffer[i] == 0) {
				fileBuffer[i] = 1;
				return i + 1;
			}
		}
		return -1;
	}


	public static void releaseSlot2(int slot) {
		ActorState state = actorStates[slot - 1];
		state.reset();
		state.setPosition(0, 0);
		state.stop();
		fileBuffer[slot - 1] = 0;
	}


	public static void lockSlot(int slot) {
		ActorState state = actorStates[slot - 1];
		state.stop();
		state.setPosition(0, 0);
		fileBuffer[slot - 1] = 1;
	}


	// sprite slot of a visual component: select group and mask (component 39 +1, +2)
	public static void setSlotGroup(int slot, int group, int mask) {
		actorStates[slot - 1].init(group, mask);
	}


	public static void setSlotFrame(int slot, int frame, int value, boolean resetAnim) {
		actorStates[slot - 1].setAnimation(frame, resetAnim, value);
	}


	public static final void setSlotStep(int slot, int step) {
		actorStates[slot - 1].setValue(step);
	}


	public static void advanceSlotAnimation(int slot, int dt) {
		actorStates[slot - 1].update(dt);
	}


	public static void drawSlotAt(int slot, int x, int y, int wrapParam) {
		ActorState actor = actorStates[slot - 1];
		actor.setPosition(x, y);
		actor.setWrap(wrapParam == 1);
		// only the draw handlers (phase 3) place a sprite here: shared sprites and meters
		actor.draw();
	}


	public static final boolean isSlotReady(int slot) {
		return actorStates[slot - 1].isReady();
	}


	private static int getSlotStepCount(int slot) {
		return actorStates[slot - 1].getStepCount();
	}


	private static void placeSlot(int slot, int x, int y) {
		ActorState actor = actorStates[slot - 1];
		actor.setPosition(x, y);
		actor.computeBounds();
		lastOp = 1;
		actor.step();
		if (!hasBounds) {
			actor.computeBounds();
			actor.clipBounds = actor.bounds;
		} else {
			actor.clipBounds = new int[6];
			actor.clipBounds[0] = boundsX2;
			actor.clipBounds[1] = boundsY2;
			actor.clipBounds[2] = boundsX2 + boundsW2;
			actor.clipBounds[3] = boundsY2 + boundsH2;
			actor.clipBounds[4] = boundsW2;
			actor.clipBounds[5] = boundsH2;
		}
	}


	// the slot's frame has an attachment point: boundsX2/boundsY2
	private static boolean hasSlotAttachment(int slot) {
		lastOp = 2;
		return actorStates[slot - 1].step();
	}


	private static int getSlotX(int slot) {
		return actorStates[slot - 1].bounds[0];
	}


	private static int getSlotY(int slot) {
		return actorStates[slot - 1].bounds[1];
	}


	private static int getSlotWidth(int slot) {
		return actorStates[slot - 1].bounds[2];
	}


	private static int getSlotHeight(int slot) {
		return actorStates[slot - 1].bounds[3];
	}


	private static int getSlotClipX(int slot) {
		return actorStates[slot - 1].clipBounds[0];
	}


	private static int getSlotClipY(int slot) {
		return actorStates[slot - 1].clipBounds[1];
	}


	private static int getSlotClipWidth(int slot) {
		return actorStates[slot - 1].clipBounds[2];
	}


	private static int getSlotClipHeight(int slot) {
		return actorStates[slot - 1].clipBounds[3];
	}


	public static final int[] getSlotRect(int slot) {
		ActorState state = actorStates[slot - 1];
		int[] rect = new int[4];
		rect[0] = state.clipBounds[0] << 10;
		rect[1] = state.clipBounds[1] << 10;
		rect[2] = state.clipBounds[2] << 10;
		rect[3] = state.clipBounds[3] << 10;
		return rect;
	}


	public static final void fillSlotRect(int slot, int[] rect) {
		ActorState state = actorStates[slot - 1];
		rect[0] = state.clipBounds[0] << 10;
		rect[1] = state.clipBounds[1] << 10;
		rect[2] = state.clipBounds[2] << 10;
		rect[3] = state.clipBounds[3] << 10;
	}


	private static void addQueueEntry(int group, int action) {
		unusedReleased = false;
		for (int i = 0; i < pendingCount; i++) {
			if (pendingEntries[i << 1] == group && pendingEntries[(i << 1) + 1] == action)
				return;
		}
		pendingEntries[pendingCount << 1] = (byte) group;
		pendingEntries[(pendingCount << 1) + 1] = (byte) action;
		pendingCount++;
	}


	private static void setSelectedItem (int cursor2,int cursor){
		firstVisible = cursor;
		menuIndex = cursor2;

	}

    private static int tickTotal;

    private static int startTick = 0;

    private static int elapsedTicks = 0;

    private static short[] nextLinks;

    private static short[] groupStarts;

    private static short[] actionArgs;

    private static short[] animArgs;

    private static short[] nextIcons;

    private static short[] iconTable;

    private static int viewX;

    private static int viewY = 0;

    private static int lastSelection = -1;

    private static int levelCount;

    private static int stateValue;

    private static int loadStep;

    private static int eventCount = 0;

    private static boolean soundLocked = false;

    private static int inputMask;

    private static boolean dataLoaded;

    private static int scoreValue = 0;

    private static int bonusValue = 0;

    private static boolean replayHidden = false;

    public static boolean keysEnabled = true;

    private static int textTopOffset = 0;

    private static int trialCount;

    private static int triesLeft;

    private static int appMode;

    private static boolean tryConsumed;

    private static int areaLeft;

    private static int areaTop;

    private static boolean keepTextState;

    private static int keyRepeat;

    private static boolean accurateScroll;

    private static final long[] timeTable;

    private static int frameTick;

    private static int[][] itemGrid;

    private static boolean inMenu;

    private static int pendingLevel;

    private static int idleTicks;

    private static boolean pendingReset;

    private static int unloadTimerGroups;

    private static int indicatorPos;

    private static int[] itemActions = new int[16];

    private static int menuIndex;

    private static int firstVisibleItem;

    private static int visibleItemCount;

    private static int[] menuSpec;

    private static int keySoundID;

    private static int prevItem;

    private static int listWindow;

    public static int currentKey;

    private static int[] visibleRows;

    private static boolean drawEnabled;

    private static String currentText;

    private static boolean hasOverflow;

    private static boolean atEnd;

    private static char[][] textRows;

    private static boolean textComplete;

    private static boolean animateText;

    private static int arrowWindow;

    private static int holdTicks;

    public static int scale;

    private static int angleScale;

    private static byte entryIndex;

    private static int pendingIndex;

    private static boolean released;


    private static void handleInput() {
        boolean up = hasFlags(256);
        boolean down = hasFlags(128);
        if (dragEnabled) {
            // top edge of the soft key captions
            int softKeyTop = screenHeight - textRenderer.getHeight() * 3 / 2;
            // the soft labels trade sides with Glu-Softkey-Reverse
            int px = isSoftKeyReverse ? screenWidth - pointerX : pointerX;
            if (menuSpec[6] != 0 && pointerY > softKeyTop && px < 2 * textRenderer.stringWidth(getString(menuSpec[6]))) {
                String result;
                if (menuSpec[5] == 1000 && (result = getResult(itemActions[menuIndex])) != null) {
                    itemTexts[menuIndex] = result;
                }
            } else if (menuSpec[4] != 0 && pointerY > softKeyTop && px > screenWidth - 2 * textRenderer.stringWidth(getString(menuSpec[4]))) {
                getResult(menuSpec[3]);
            } else {
                int itemStartY = listOriginY;
                int arrowGap = scrollArrows.getHeight() / 4;
                if (itemTotal > visibleItemCount) {
                    // leave room for the upper scroll arrow
                    itemStartY += scrollArrows.getHeight() + arrowGap;
                }
                int itemH = cellHeight + cellHeight / 4;
                if (pointerY < itemStartY) {
                    if (itemTotal > visibleItemCount) {
                        up = true;
                    }
                } else if (pointerY >= itemStartY + itemH * visibleItemCount) {
                    if (itemTotal > visibleItemCount) {
                        down = true;
                    }
                } else {
                    int index;
                    if ((index = firstVisible + (pointerY - itemStartY) / itemH) == menuIndex) {
                        if (menuSpec[5] == 1000) {
                            String result;
                            if ((result = getResult(itemActions[menuIndex])) != null) {
                                itemTexts[menuIndex] = result;
                            }
                        } else {
                            getResult(menuSpec[5]);
                        }
                    } else {
                        setSelectedItem(index, firstVisible);
                    }
                }
            }
        }
        flushQueue();
        if (up) {
            if (menuIndex == 0) {
                setSelectedItem(itemTotal - 1, itemTotal - visibleItemCount);
                return;
            }
            if (menuIndex - 1 < firstVisible) {
                setSelectedItem(menuIndex - 1, menuIndex - 1);
                return;
            }
            setSelectedItem(menuIndex - 1, firstVisible);
            return;
        }
        if (down) {
            if (menuIndex == itemTotal - 1) {
                setSelectedItem(0, 0);
                return;
            }
            if (menuIndex + 1 >= firstVisible + visibleItemCount) {
                setSelectedItem(menuIndex + 1, menuIndex - visibleItemCount + 2);
                return;
            }
            setSelectedItem(menuIndex + 1, firstVisible);
            return;
        }
        if (hasFlags(8388608)) {
            getResult(menuSpec[3]);
            return;
        }
        if (hasFlags(16777216)) {
            if (menuSpec[5] == 1000) {
                String result;
                if ((result = getResult(itemActions[menuIndex])) != null) {
                    itemTexts[menuIndex] = result;
                }
                return;
            }
            getResult(menuSpec[5]);
        }
    }


    private static void refreshLabels() {
        for (int i = 0; i < itemTotal; i++) {
            String label;
            if ((label = optionLabel(itemActions[i])) != null) {
                itemTexts[i] = label;
            }
        }
    }


    private static void showListMenu(int[] items) {
        menuSpec = items;
        int count = items[7];
        itemTotal = 0;
        int maxLevel;
        if ((maxLevel = readSavedLevel() + 1) >= 15) {
            maxLevel = 14;
        }
        for (int i = 0; i < count; i++) {
            Thread.yield();
            int base = 8 + (i << 1);
            int textId = items[base];
            int code;
            if (((code = items[base + 1]) <= 2000 || code - 2000 <= maxLevel) && (!noVibration || code != 1004) && (code != -5 || flags[2])
                    && (code != 1018 || flags[1]) && (code != -4 || flags[0])) {
                // toggle items show their current state
                if (code == 1004) {
                    textId = quietMode ? 570360114 : 570360115;
                } else if (code == 1003) {
                    textId = soundEnabled ? 570360112 : 570360113;
                } else if (code == 1019) {
                    textId = frozen ? 570360101 : 570360102;
                } else if (code == 1020) {
                    textId = active ? 570360103 : 570360104;
                } else if (code == 1021) {
                    textId = paused ? 570360105 : 570360106;
                }
                itemActions[itemTotal] = code;
                itemTexts[itemTotal] = getString(textId);
                if (inMenu) {
                    textRenderer.stringWidth(itemTexts[itemTotal]);
                }
                itemTotal++;
            }
        }
        showTitle();
        setHint(items[1]);
        int itemHeight = cellHeight;
        int gap = itemHeight / 4;
        int row = listWindow;
        layoutWindow(row);
        int available = windowHeight[row];
        int listHeight;
        if ((listHeight = itemTotal * (itemHeight + gap) - gap) <= windowHeight[row]) {
            visibleItemCount = itemTotal;
        } else {
            // room for the scroll arrows above and below the list
            int arrowsHeight = (scrollArrows.getHeight() << 1) + scrollArrows.getHeight() / 4;
            listHeight = (visibleItemCount = (available - arrowsHeight) / (itemHeight + gap)) * (itemHeight + gap) - gap + arrowsHeight;
        }
        listOriginY = windowY[row] + (windowHeight[row] - listHeight) / 2;
        if (items[2] != -1) {
            listOriginY += textRenderer.getHeight();
            windowHeight[row] = listOriginY - windowY[row];
            layoutText(getString(items[2]), row, false, true, false);
            hasTitle = true;
        } else {
            hasTitle = false;
        }
        frameTick = 0;
        firstVisible = 0;
        menuIndex = 0;
        setSoftLabels(items[6], items[4]);
        flushQueue();
    }


    private static void setSoundEnabled(boolean active) {
        soundEnabled = active;
        if (active) {
            quietMode = false;
        }
        applySettings();
    }


    private static void dispatchEvent(int id, boolean force) {
        int offset = id - 184549915;
        if (quietMode && !force && id > 0 && (id == 184549916 || id == 184549917 || id == 184549926 || id == 184549918)) {
            releaseAudio();
        }
        if (soundEnabled) {
            System.currentTimeMillis();
            if (offset >= 0 && offset <= 0 && !soundLocked) {
                playSound(id, force);
            }
        }
    }


    public static int mixBits(int keyStates, int keys) {
        return keys ^ (keyStates & 4 | keyStates << (keys >> 2) & 2 | keyStates >> (keys >> 2) & 1);
    }


    private static void enterState(int value) throws IOException {
        inMenu = true;
        openMenu(value);
        menuVisible2 = true;
        aimX = 0;
        if (screenMode >= 100) {
            screenMode = 8;
            return;
        }
        screenMode = 6;
    }


    private static void updateState(int animType) throws IOException {
        resetInput();
        deadlineMillis = System.currentTimeMillis() + 200L;
        switch (animType) {
            case 4:
                startWorker(10);
                break;
            case 6:
            case 15:
                resetState(true);
                inMenu = false;
                hideTitle();
                for (int i = 0; i < 859; i++) {
                    setSprite(i, null);
                }
                for (int i = 0; i < 10; i++) {
                    unloadGroup(i);
                }
                System.gc();
                initMenus();
                if (animType == 15) {
                    openMenu(-8);
                } else {
                    openMenu(1);
                }
                stopAllSounds();
                preloadSound(184549921);
                playSound(184549921, false);
                menuVisible2 = true;
                break;
            case 8: {
                System.currentTimeMillis();
                stopAllSounds();
                if (flagB) {
                    // remember the text layout so it can be restored
                    menuBounds[0] = bufferIndex;
                    menuBounds[1] = firstCharIndex;
                    menuBounds[2] = menuRight;
                    menuBounds[3] = menuBottom;
                    menuBounds[4] = menuSpacing;
                    menuBounds[5] = lineWidth;
                    menuBounds[7] = menuLeft;
                    menuBounds[6] = textComplete ? 1 : 0;
                    menuBounds[9] = shadowed ? 1 : 0;
                    menuBounds[8] = 1;
                }
                keySoundID = -1;
                prevItem = -1;
                inMenu = true;
                openMenu(2);
                menuVisible2 = true;
                aimX = 0;
                break;
            }
            case 9:
                menuVisible2 = false;
                animType = 102;
                aimX = 0;
                actionCounter = 0;
                startTimer();
                if (flagB) {
                    drawMenuButton(levelOrder[orderIndex], true);
                } else if (bufferedFlag && textComplete) {
                    // a text page of the pause menu (Controls) took the briefing's text: it starts again
                    layoutText(getString(570360142 + level), dialogSlot, true, true, false);
                }
                dispatchEvent(184549915, true);
                break;
            case 10:
                menuVisible2 = false;
                animType = 105;
                break;
            case 12:
                openMenu(0);
                menuVisible2 = true;
                break;
            default:
                break;
        }
        if (animType >= 100) {
            menuDirty = false;
            switch (animType) {
                case 100:
                    titleChars = getString(570360161).toCharArray();
                    helpChars = getString(570360163).toCharArray();
                    aboutText = getString(570360162).toCharArray();
                    break;
                case 101:
                    stopAllSounds();
                    loading = true;
                    initLoadingText();
                    introTime = 0;
                    break;
                case 103:
                    enterState(12);
                    break;
                case 104:
                    if (!flags[2] && level > readSavedLevel()) {
                        saveRecord(1, new byte[]{(byte) level});
                    }
                    if (level == 14) {
                        enterState(15);
                        break;
                    }
                    enterState(13);
                    if (flags[2] && level + 1 >= gameLimit && gameLimit != 0) {
                        enterState(-8);
                    }
                    break;
                case 105:
                    resetState(false);
                    break;
                case 106:
                    resetState(true);
                    // "next" leaves the level-complete menu (else its items keep taking taps in the next level)
                    menuVisible2 = false;
                    break;
                case 108:
                case 109:
                    countdown = 2000;
                    break;
                case 110:
                    loading = true;
                    initLoadingText();
                    startWorker(8);
                    break;
                default:
                    break;
            }
        } else {
            switch (animType) {
                case 5:
                    startWorker(0);
                    break;
                case 7:
                    if (flags[2] && !tryConsumed && playLimit > 0) {
                        triesLeft--;
                        tryConsumed = true;
                        saveRecord(2, new byte[]{(byte) triesLeft});
                    }
                    actionCounter = 0;
                    menuVisible2 = false;
                    break;
                default:
                    break;
            }
            drawEnabled2 = true;
        }
        screenMode = animType;
    }


    private static void layoutItems(int width, int height) {
        scrollPos = 0;
        focusRow = 0;
        columnBounds = new int[4];
        rowSpacing = textRenderer.getHeight() * 5 / 4;
        int shown;
        visibleIndices = new int[shown = Math.min(height / rowSpacing - 2, languageNames.length)];
        for (int i = 0; i < languageNames.length; i++) {
            if (i < shown) {
                visibleIndices[i] = i;
            }
            columnBounds[2] = Math.max(textRenderer.stringWidth(languageNames[i]), columnBounds[2]);
        }
        columnBounds[2] += textRenderer.getHeight() << 1;
        columnBounds[3] = shown * rowSpacing;
        columnBounds[0] = width / 2 - (columnBounds[2] >> 1);
        columnBounds[1] = height / 2 - (columnBounds[3] >> 1);
    }


    private static void loadResources() throws IOException {
        sleep(20L);
        cacheDisabled = false;
        readResources(loadIntTable());
        preloadSound(184549921);
        DataInputStream in = openResource(50332206);
        codes = new short[3200];
        layers = new Actor[Entity.capacity];
        commandOps = new short[200];
        clearObjects();
        fileBuffer = new byte[448];
        actorStates = new ActorState[448];
        for (int i = 0; i < actorStates.length; ++i) {
            actorStates[i] = new ActorState((byte) 0);
            actorStates[i].available = true;
        }
        Entity.reset();
        // /22e, the entity types and their scripts (all shorts; A..E are the five counts):
        //  A types t:  nextLinks[t] = parent type (-1 = none; isAncestor walks it),
        //              animFrames[t] = offset in nextIcons of t's template (-1 = no template):
        //              { first script state (-1 = none), then per component: kind k (0..44) and its
        //              readFlagB(k) - 1 parameters (-32767 = 0), ..., -1 }. Entity.create attaches
        //              them in this order (runCommand phase 1); a slot acquired for the entity
        //              starts its script in the first state.
        //  B states s: groupStarts[s] = first handler of s; s's handlers end at groupStarts[s + 1].
        //  C handlers h: actionTable[h] = the event it answers (125 = entering the state, see
        //              setStateAt), actionArgs[h] = first action; h's actions end at actionArgs[h + 1].
        //  D actions a: animIds[a] = script command 45..124, animArgs[a] = offset of its arguments
        //              in nextIcons (runCommand(animIds[a], owner, animIds[a], 0, animArgs[a], nextIcons)).
        //  E nextIcons: the pool of templates and arguments.
        // B and C each end with one extra entry (the end of the last state / handler).
        DataInputStream dataInput = in;
        try {
            short NextLinkCount = dataInput.readShort();
            short GroupsCount = dataInput.readShort();
            short GroupActionsCount = dataInput.readShort();
            short ActionFramesCount = dataInput.readShort();
            short NextIconsCount = dataInput.readShort();

            nextLinks = new short[NextLinkCount];
            animFrames = new short[NextLinkCount];
            for (int i = 0; i < NextLinkCount; ++i) {
                nextLinks[i] = dataInput.readShort();
                animFrames[i] = dataInput.readShort();
            }
            groupStarts = new short[GroupsCount];
            for (int i = 0; i < GroupsCount; ++i) {
                groupStarts[i] = dataInput.readShort();
            }
            actionTable = new short[GroupActionsCount];
            actionArgs = new short[GroupActionsCount];
            for (int i = 0; i < GroupActionsCount; ++i) {
                actionTable[i] = dataInput.readShort();
                actionArgs[i] = dataInput.readShort();
            }
            animIds = new short[ActionFramesCount];
            animArgs = new short[ActionFramesCount];
            for (int i = 0; i < ActionFramesCount; ++i) {
                animIds[i] = dataInput.readShort();
                animArgs[i] = dataInput.readShort();
            }
            nextIcons = new short[NextIconsCount];
            for (int i = 0; i < NextIconsCount; ++i) {
                nextIcons[i] = dataInput.readShort();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        commandArgs = new short[nextLinks.length];
        indexTable = new int[Entity.capacity];
        resetTables();
        removeCached(50332206);
        System.gc();
    }


    private static void layoutText(String text, int idx, boolean hasOffset, boolean centered, boolean animate) {
        hasOverflow = false;
        firstCharIndex = 0;
        menuSpacing = 0;
        textComplete = !hasOffset;
        menuRight = 0;
        menuBottom = 0;
        drawEnabled = true;
        atEnd = false;
        fixedWidth = hasOffset;
        shadowed = centered;
        currentText = text;
        copyItem(idx, textWindow);
        copyItem(idx, arrowWindow);
        int numSampleBaseLines;
        int drawingHeight = (numSampleBaseLines = (textRows = textRenderer.wrapText(text, windowWidth[textWindow]))[1].length) * textRenderer.getHeight();
        if (!hasOffset && drawingHeight > numSampleBaseLines) {
            if (windowHeight[textWindow] <= 0) {
                windowHeight[textWindow] = drawingHeight;
            } else {
                // make room for the scroll arrows
                int ww = scrollArrows.getHeight();
                hasOverflow = true;
                shiftItemX(textWindow, ww);
                shiftItemY(textWindow, -ww << 1);
            }
        }
        menuLeft = Math.min(numSampleBaseLines, windowHeight[textWindow] / textRenderer.getHeight());
        if (hasOffset) {
            int usedHeight = menuLeft * textRenderer.getHeight();
            if (usedHeight < windowHeight[textWindow]) {
                // center the text vertically in its box
                int spare = windowHeight[textWindow] - usedHeight;
                shiftItemX(textWindow, spare / 2);
                shiftItemY(textWindow, -spare);
                shiftItemX(arrowWindow, spare / 2);
                shiftItemY(arrowWindow, -spare);
            }
        }
        // last visible row: offset plus length
        int depth = Math.max(Math.min(numSampleBaseLines - 1, firstCharIndex + menuLeft - 1), 0);
        int end = textRows[1][depth] + textRows[2][depth];
        animateText = animate;
        if (animate) {
            lineWidth = 0;
            return;
        }
        lineWidth = end;
    }


    private static void updateScroll() {
        int length;
        int depth = Math.max(Math.min((length = textRows[2].length) - 1, firstCharIndex + menuLeft - 1), 0);
        lineWidth = textRows[1][depth] + textRows[2][depth];
        atEnd = depth >= length - 1;
        boolean scrollKeyPressed = hasFlags(16);
        if (accurateScroll && holdTicks <= 0) {
            scrollKeyPressed = scrollKeyPressed || dragEnabled;
        }
        if (!textComplete && scrollKeyPressed) {
            if (atEnd) {
                textComplete = true;
            } else {
                // skip empty line breaks after the current page
                int len = textRows[2].length;
                int off;
                for (off = firstCharIndex + menuLeft; off < len - 1 && textRows[2][off] == '\u0001' && textRows[0][off] == '\n'; off++) {
                }
                firstCharIndex = off;
                if (off + menuLeft > length) {
                    menuLeft = length - firstCharIndex;
                }
            }
        }
        int xLength = textRows[1].length;
        boolean scrollUp = hasFlags(256);
        boolean scrollDown = hasFlags(128);
        if (dragEnabled) {
            if (pointerY <= menuBottom + windowY[textWindow]) {
                scrollUp = true;
            }
            if (pointerY >= menuBottom + windowY[textWindow] + windowHeight[textWindow]) {
                scrollDown = true;
            }
        }
        if (!fixedWidth) {
            if (scrollUp) {
                firstCharIndex -= 2;
            } else if (scrollDown) {
                firstCharIndex += 2;
            }
            if (firstCharIndex + menuLeft >= xLength) {
                firstCharIndex = xLength - menuLeft;
            }
            if (firstCharIndex < 0) {
                firstCharIndex = 0;
            }
        }
        flushQueue();
    }


    private static void drawText() {
        drawnCount = 0;
        if (!drawEnabled) {
            return;
        }
        int w = screenWidth;
        int h = screenHeight;
        int length = textRows[1].length;
        char[] chars = textRows[0];
        char[] offsets = textRows[1];
        char[] lengths = textRows[2];
        int charLimit = fixedWidth ? lineWidth : -1;
        if (screenMode == 8) {
            if (windowY[textWindow] < scrollArrows.getHeight()) {
                menuBottom = scrollArrows.getHeight() - windowY[textWindow] + 1;
            }
            if (textTopOffset > 0) {
                menuBottom = scrollArrows.getHeight() - windowY[textWindow] + textTopOffset;
            }
        }
        int top = menuBottom + windowY[textWindow];
        int sy = top + (fixedWidth ? 0 : (windowHeight[textWindow] - menuLeft * textRenderer.getHeight()) / 2);
        // draw the visible rows
        for (int i = 0; i < menuLeft; i++) {
            int sx = menuRight + windowX[textWindow];
            char partStartOffset = offsets[i + firstCharIndex];
            int partLen = lengths[i + firstCharIndex];
            if (charLimit >= 0 && partStartOffset + partLen > charLimit) {
                partLen = charLimit - partStartOffset;
            }
            if (partLen > 0) {
                if (shadowed) {
                    int strW = textRenderer.substringWidth(currentText, partStartOffset, lengths[i + firstCharIndex]);
                    sx += (windowWidth[textWindow] - strW) / 2;
                }
                textRenderer.drawChars(chars, partStartOffset, partLen, sx, sy, 0, 0, w, h, 20);
                drawnCount++;
            }
            sy += textRenderer.getHeight();
        }
        if (hasOverflow) {
            // up and down arrows
            int arrowX = menuRight + windowX[arrowWindow] + (windowWidth[arrowWindow] - scrollArrows.getWidth()) / 2;
            sinFixed(frameTick / 4);
            if (firstCharIndex != 0) {
                scrollArrows.drawImage(arrowX, menuBottom + windowY[textWindow] - scrollArrows.getHeight(), 0);
            }
            if (firstCharIndex + menuLeft < length) {
                scrollArrows.drawImage(arrowX, menuBottom + windowY[textWindow] + windowHeight[textWindow], 1);
            }
        }
    }


    public static void drawSprite(short gx, short gy, int sid, int f) {
        Level level = entries[sid];
        level.sprite.drawRegion(level.frameX[f], level.frameWidth, level.frameHeight, level.frameY[f], gx, gy, 20);
    }


    private static boolean readHeader(DataInputStream stream) {
        try {
            if (entryFlags == null) {
                entryCount = stream.readByte();
                entryTotal = stream.readByte();
                if (entries == null) {
                    entries = new Level[entryCount];
                }
                entryFlags = new byte[entryCount];
                for (int i = 0; i < entryTotal; i++) {
                    entryIndex = stream.readByte();
                    entryFlags[entryIndex] = 1;
                }
                return false;
            }
            // loads at most one missing entry per call
            for (int i = 0; i < entryCount; i++) {
                if (entryFlags[i] == 0) {
                    if (entries[i] != null) {
                        entries[i] = null;
                    }
                } else if (entries[i] == null || entries[i].sprite == null) {
                    int idx = i;
                    try {
                        DataInputStream str = openResource(idx + 50332136);
                        Level child;
                        (child = new Level(str)).sprite = new GameScreen(loadResource(idx + 33554938));
                        removeCached(idx + 33554938);
                        entries[idx] = child;
                        scale = Math.min(scale, child.frameWidth);
                        angleScale = Math.min(angleScale, child.frameHeight);
                        str.close();
                        return false;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return false;
                    }
                }
            }
            entryFlags = null;
            System.gc();
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return true;
        }
    }


    private static void resetState() {
        pointerX = -1;
        pointerY = -1;
        pendingIndex = -1;
        dragEnabled = false;
        dragging2 = false;
        if (dragging) {
            released = true;
        }
        dragging = false;
        clearSelectionFlags();
        clearFlagV();
    }

  private static int lastInputTime = 0;

  private static int noteAnimIndex = 0;

  private static int comboTimer = 0;

  private static int elementTypeIndex = 0;

  private static String errorText;

  private static int slot5;

  private static boolean clampFlag;

  private static int stateIdle;

  private static int statePressed;

  private static int stateReleased;

  private static int inputState;

  private static long lastTickTime;

  private static Object[][] pendingGrid = new Object[0][];

  private static Vector pointerQueue = new Vector();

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
      pointerQueue.copyInto(pendingGrid);
      pointerQueue.size();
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
    final int MINX = (Entity.componentData[base + 1] << 10) * scale;
    final int MINY = (Entity.componentData[base + 2] << 10) * scale;
    final int WIDTH = (Entity.componentData[base + 3] << 10) * scale;
    final int HEIGHT = (Entity.componentData[base + 4] << 10) * scale;
    final int MAXX = MINX + WIDTH;
    final int MAXY = MINY + HEIGHT;

    if (lo.x < MINX) {
      lo.x = MINX;
      final int index = lo.findComponent(14);
      if (index != -1) {
        setTimer(index, MINX);
      }
    } else if (lo.x > MAXX) {
      lo.x = MAXX;
      final int index = lo.findComponent(14);
      if (index != -1) {
        setTimer(index, MAXX);
      }
    }
    if (lo.y < MINY) {
      lo.y = MINY;
      final int index = lo.findComponent(14);
      if (index != -1) {
        setPhase2(index, MINY);
      }
    } else if (lo.y > MAXY) {
      lo.y = MAXY;
      final int index = lo.findComponent(14);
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
    if (Entity.componentData[slotOffset + 1] == 1) {
      final int time = Entity.componentData[slotOffset + 2] + delta;
      setCounter2(slotOffset, time);
      if (time > 5000) {
        setPhase5(slotOffset, 0);
        applyToSlot(lo.getId(), 253);
      }
    }
  }


  private static void setPhase5(final int line, final int flag) {
    Entity.componentData[line + 1] = flag;
  }


  private static void setCounter2(final int line, final int value) {
    Entity.componentData[line + 2] = value;
  }


  private static void showActor(final Entity lo) {
    lo.setActive(true);
  }


  private static void refreshActor(final Entity lo) {
    applyAttachment(lo, true, !isEditableObject(lo.getId()));
  }


  private static boolean matchesTarget(final Entity lo, final int attachIndex) {
    int index;
    int attachedTo;
    boolean rv = true;
    if ((index = lo.findComponent(10)) != -1) {
      attachedTo = Entity.componentData[index + 1];
      if (Entity.componentData[index + 4] == 0 ? !isAncestor(attachIndex, attachedTo) : attachIndex != attachedTo) {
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
    if ((index = lo.findComponent(39)) != -1) {
      setLink(target, Entity.componentData[index + 5]);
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
      lastActorIndex = lo.getId();
    }
    final int index = lo.getId();
    final int line2 = lo.findComponent(14);
    final int iType = Entity.componentData[line + 1];
    if (line2 != -1 && getLink(line) != -1) {
      if (Entity.componentData[line2 + 1] <= 0) {
        return;
      }
      scratchAb[0] = getTimerX(line2);
      scratchAb[1] = getPhaseY(line2);
      scratchAc[0] = lo.x;
      scratchAc[1] = lo.y;
      fillSlotRect(getLink(line), scratchAd);

      animCmd = 0;
      iWalkDir = 0;
      touching = 0;
      blockHit = 0;

      if (Entity.componentData[line + 3] == 1) {
        final int[] rect = new int[4];
        rect[0] = scratchAd[0];
        rect[1] = scratchAd[1];
        rect[2] = scratchAd[2];
        rect[3] = scratchAd[3];
        // the first enabled rule of kind 3 that reports a hit decides the result
        int result = 0;
        for (int i = 0; i < blocks.length
            && (blocks[i].kind != 3 || !blocks[i].visible
                || (result = blocks[i].resolve(scratchAb, scratchAc, rect, scratchAa)) <= 0); i++) {
        }
        blockHit = result;
        if (result > 0) {
          lo.x = scratchAc[0];
          lo.y = scratchAc[1];
          if (blockHit == 2) {
            iWalkDir = 1;
            animCmd = 1;
          }
        }
      }

      setTarget(line, -1);

      if (iType != -1) {
        final boolean isOK = Entity.componentData[line + 2] == 1;
        for (int i = 0; i < Entity.count; i++) {
          final Entity chaseTo = Entity.get(i);
          final int typeKey = chaseTo.getType();
          if (chaseTo.isAlive() && i != index && chaseTo.isReady() && (lo.typeId != 23 || chaseTo.isVisible())
            && (Entity.componentData[line + 4] == 0 ? isAncestor(typeKey, iType) : typeKey == iType))
          {
            final int[] rel_a = scratchZ;
            rel_a[1] = 0; rel_a[0] = 0;
            final int[] oka = scratchAd;
            int tileIndex = 0;
            int attachLine;
            int rectSlot;
            if ((attachLine = chaseTo.findComponent(10)) != -1 && (rectSlot = getLink(attachLine)) != -1) {
              final boolean isChasePointOK = Entity.componentData[attachLine + 2] == 1;
              scratchAe[0] = chaseTo.x;
              scratchAe[1] = chaseTo.y;
              scratchAf[0] = scratchAe[0];
              scratchAf[1] = scratchAe[1];

              fillSlotRect(rectSlot, scratchAg);
              int cameraLine;
              if ((cameraLine = chaseTo.findComponent(14)) != -1) {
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
                lo.x = scratchAc[0];
                lo.y = scratchAc[1];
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
                applyToSlot(index, 128);
                if (matchesTarget(chaseTo, lo.getType())) {
                  applyToSlot(i, 130);
                }
              }
              if (tileIndex == 3 || tileIndex == 4) {
                applyToSlot(index, 129);
                if (matchesTarget(chaseTo, lo.getType())) {
                  applyToSlot(i, 131);
                }
              }
              final int separateType = slotForObject(i);
              int iLink;
              if (((iLink = lo.findComponent(33)) != -1) &&
                  ((Entity.componentData[iLink + 2] == codes[(separateType << 4)]) ||
                   (Entity.componentData[iLink + 1] == codes[(separateType << 4)])
                  ))
              {
                setSubState(iLink, tileIndex);
                Entity.componentData[iLink + 10] = i;
              }
              if (codes[(separateType << 4)] == 164) {
                applyToSlot(lo.getId(), 295);
              }
              if (codes[(separateType << 4)] == 163) {
                applyToSlot(lo.getId(), 294);
              }
            }
            if (tileIndex > 0) {
              if (getMode(line) == 0) {
                applyToSlot(index, 132);
                setMode(line, 1);
              }
              touching = 1;
            }
          }
        }
        if (getMode(line) == 1 && touching == 0) {
          applyToSlot(index, 133);
          setMode(line, 0);
        }
      }
      Entity.componentData[line2 + 6] = animCmd;
      Entity.componentData[line2 + 7] = iWalkDir;
    }
  }


  private static void setTarget(final int line, final int target) {
    Entity.componentData[line + 5] = target;
  }


  private static int getLink(final int line) {
    return Entity.componentData[line + 6];
  }


  private static void setLink(final int line, final int link) {
    Entity.componentData[line + 6] = link;
  }


  private static int getMode(final int line) {
    return Entity.componentData[line + 7];
  }


  private static void setMode(final int line, final int flag) {
    Entity.componentData[line + 7] = flag;
  }


  private static void attachTo(final Entity me, final int attachTo_index, final int offsetX, final int offsetY,
                               final boolean followX, final boolean followWalk)
  {
    if (attachTo_index != -1) {
      final Entity that = Entity.get(attachTo_index);
      final Entity other = that;
      if (followX && attachTo_index != -1) {
        me.x = other.x + offsetX;
        me.y = other.y + offsetY;
      }
      if (followWalk) {
        final int line1 = me.findComponent(15);
        final int line2 = other.findComponent(15);
        if (line1 != -1 && line2 != -1) {
          updateAttachment(me, line1, Entity.componentData[line2 + 1]);
        }
      }
    }
  }


  private static void followAttach(final Entity lo, final int line) {
    attachTo(lo, Entity.componentData[line + 5], Entity.componentData[line + 2], Entity.componentData[line + 3], Entity.componentData[line + 1] == 1, Entity.componentData[line + 4] == 1);
  }


  private static void clearAnchor(final int line) {
    setAnchor(line, -1);
  }


  private static void setFacing(final int line, final int state) {
    Entity.componentData[line + 1] = state;
  }


  private static void setOffsetX(final int line, final int offset) {
    Entity.componentData[line + 2] = offset;
  }


  private static void setOffsetY(final int line, final int offset) {
    Entity.componentData[line + 3] = offset;
  }


  private static void setSector(final int line, final int sector) {
    Entity.componentData[line + 4] = sector;
  }


  private static void setAnchor(final int line, final int anchor_index) {
    Entity.componentData[line + 5] = anchor_index;
  }


  private static void followAnchor(final Entity lo, final int line) {
    attachTo(lo, Entity.componentData[line + 5], Entity.componentData[line + 2], Entity.componentData[line + 3], Entity.componentData[line + 1] == 1, Entity.componentData[line + 4] == 1);
  }


  private static void detach(final Entity lo, final int line) {
    setRotationSlot(line, -1);
    setGateIndex(line, -1);
    lo.disableComponent(23);
  }


  private static void setSavedFacing(final int line, final int facing) {
    Entity.componentData[line + 1] = facing;
  }


  private static void setGateIndex(final int line, final int patrolIdx) {
    Entity.componentData[line + 3] = patrolIdx;
  }


  private static void setRotationSlot(final int line, final int rotSlot) {
    Entity.componentData[line + 4] = rotSlot;
  }


  private static int computeDirection(final int line, final int facing) {
    int sectorOffset = 0;
    int directionFixX = 0;

    if (Entity.componentData[line + 3] == 1) {
      // dir_8
      final int degree = facing + 23;
      sectorOffset = degree < 360 ? (degree / 45) : ((degree - 360) / 45);
    } else if (Entity.componentData[line + 3] == 0) {
      // dir_4
      final int degree = facing;
      sectorOffset = degree > 315 || degree < 45 ? 0 : (degree > 135 && degree < 225 ? 2 : (degree > 180 ? 3 : 1));
    } else if (Entity.componentData[line + 3] == 2) {
      // dir_8, sectors 5..7 folded onto 3..1
      final int degree = facing + 23;
      sectorOffset = degree < 360 ? (degree / 45) : ((degree - 360) / 45);
      switch (sectorOffset) {
        case 5: sectorOffset = 3; directionFixX = 2; break;
        case 6: sectorOffset = 2; directionFixX = 2; break;
        case 7: sectorOffset = 1; directionFixX = 2; break;
      }
    } else if (Entity.componentData[line + 3] == 3) {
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

    Entity.componentData[line + 4] = sectorOffset;
    Entity.componentData[line + 5] = directionFixX;
    return sectorOffset;
  }


  private static void updateAttachment(final Entity lo, final int line, final int state) {
    final int attachTo_index = Entity.componentData[line + 2];
    final int line_walk = lo.findComponent(13);
    if (attachTo_index != -1 && line_walk != -1 && state != Entity.componentData[line + 1]) {
      setFacingIndex(line, state);
      final int sector = Entity.componentData[line + 4];
      final int fixY = Entity.componentData[line + 5];

      final int trueRot = computeDirection(line, state);

      if (fixY != Entity.componentData[line + 5] ||
        sector != Entity.componentData[line + 4]
        )
      {
        setPhase3(line_walk, Entity.componentData[line + 5]);
        setSlotAnimation(lo, line_walk, attachTo_index + trueRot, true);
      }
    }
  }


  private static void setAttachmentOffset(final Entity lo, final int line, final int attachTo_index) {
    int line_walk;
    if ((line_walk = lo.findComponent(13)) != -1) {
      Entity.componentData[line + 2] = attachTo_index;

      final int trueRot = computeDirection(line, Entity.componentData[line + 1]);
      setPhase3(line_walk, Entity.componentData[line + 5]);
      setSlotAnimation(lo, line_walk, attachTo_index + trueRot, false);
    }
  }


  private static void resetAttachment(final Entity lo, final int line) {
    final int oldState = Entity.componentData[line + 1];
    setFacingIndex(line, -1);
    // force an update because direction has not changed
    updateAttachment(lo, line, oldState);

    lo.disableComponent(15);
    lo.animationId = -1;
  }


  private static void setFacingIndex(final int line, final int i) {
    Entity.componentData[line + 1] = i;
  }


  private static void setGateState(final int line, final int state) {
    Entity.componentData[line + 3] = state;
  }


  private static void stopActor(final Entity lo) {
    lo.disableComponent(20);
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
    if ((tempTimer = Entity.componentData[line + 5]) < speedThreshold) {
      setSlot5(line, tempTimer + delta);
      return;
    }
    int tempX = Entity.componentData[line + 1];
    int tempY = Entity.componentData[line + 2];
    int momentumX = Entity.componentData[line + 3];
    int momentumY = Entity.componentData[line + 4];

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
    lo.x += (newX - tempX) << 10;
    lo.y += (newY - tempY) << 10;
    setSlot1(line, newX);
    setSlot2(line, newY);

    setSlot5(line, 0);
  }

   private static int spare;

   public static int cameraX;

   public static int cameraY;

   private static int delayTicks2;

   private static boolean flagE2;


   private static void setSlot1(int slot, int value) {
      Entity.componentData[slot + 1] = value;
   }


   private static void setSlot2(int slot, int value) {
      Entity.componentData[slot + 2] = value;
   }


   private static void setSlot3(int slot, int value) {
      Entity.componentData[slot + 3] = value;
   }


   private static void setSlot4(int slot, int value) {
      Entity.componentData[slot + 4] = value;
   }


   private static void setSlot5(int slot, int value) {
      Entity.componentData[slot + 5] = value;
   }


   private static void tryMove(Entity entity, int slot, int amount, int kind) {
      if (frozen && (entity.getType() == 23 || entity.getType() == 121)) {
         amount = 0;
      }

      int value = Entity.componentData[slot + 1];
      int requiredKind = Entity.componentData[slot + 4];
      if (value > 0 && amount > 0 && (requiredKind == -1 || requiredKind == kind)) {
         if ((value -= amount) <= 0) {
            value = 0;
            applyToSlot(entity.getId(), 134);
            int linkedSlot = entity.findComponent(6);
            if (linkedSlot != -1) {
               Entity.get(Entity.componentData[linkedSlot + 2]).release();
            }
            entity.release();
         } else {
            applyToSlot(entity.getId(), 136);
            if (Entity.componentData[slot + 5] == 1 && entity.isVisible()) {
               Entity.spawnEffect(3, 11, entity.x, entity.y);
            }
         }

         if (kind < 3) {
            applyToSlot(entity.getId(), 138 + kind);
         }

         setAccum(slot, 0);
         setIndex(slot, value);
      }
   }


   private static void halveSlot3(int slot) {
      int half = Entity.componentData[slot + 3] / 2;
      Entity.componentData[slot + 3] = half;
   }


   private static void advance(int slot, int delta) {
      int current = Entity.componentData[slot + 1];
      if (current > 0 && current < Entity.componentData[slot + 2]) {
         int accum = Entity.componentData[slot + 6] + delta;
         // every 512 accumulated units add one step, capped at the maximum in slot + 2
         if (accum > 512) {
            int next = current + Entity.componentData[slot + 3];
            if (next > Entity.componentData[slot + 2]) {
               next = Entity.componentData[slot + 2];
            }

            setIndex(slot, next);
            accum = 0;
         }

         setAccum(slot, accum);
      }
   }


   private static void setIndex(int slot, int value) {
      Entity.componentData[slot + 1] = value;
   }


   private static void setAccum(int slot, int value) {
      Entity.componentData[slot + 6] = value;
   }


   private static final boolean tryLink(int[] bounds, int[] origin, int[] point, int slot) {
      if (pointInRect(bounds, origin, point)) {
         if (getMode2(slot) != 1) {
            int track = Entity.componentData[slot + 2];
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
      Entity.componentData[slot + 3] = origin[0];
      Entity.componentData[slot + 4] = origin[1];
      Entity.componentData[slot + 5] = bounds[0];
      Entity.componentData[slot + 6] = bounds[1];
      Entity.componentData[slot + 7] = bounds[2];
      Entity.componentData[slot + 8] = bounds[3];
      setMode2(slot, 0);
   }


   private static void chooseTarget(int slot) {
      int targetType = Entity.componentData[slot + 1];
      int[] point = new int[2];
      int[] bounds = new int[]{
         Entity.componentData[slot + 5],
         Entity.componentData[slot + 6],
         Entity.componentData[slot + 7],
         Entity.componentData[slot + 8]
      };
      int[] origin = new int[]{Entity.componentData[slot + 3], Entity.componentData[slot + 4]};
      if (targetType == 23) {
         point[0] = cameraX;
         point[1] = cameraY;
         if (tryLink(bounds, origin, point, slot)) {
            return;
         }
      } else {
         int match = findSlotFor(targetType, true);

         while (match != -1) {
            int entityId = getOwner(match);
            if (isAncestor(codes[match << 4], targetType)) {
               Actor target = Entity.get(entityId);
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
      return Entity.componentData[slot + 9];
   }


   private static void setMode2(int slot, int value) {
      Entity.componentData[slot + 9] = value;
   }


   private static void clampStepNegative(int slot) {
      if (Entity.componentData[slot + 1] < 0) {
         setStep(slot, randomBetween(0, -Entity.componentData[slot + 1]));
      }
   }


   private static void stepAlong(Entity entity, int slot, int elapsed) {
      if (Entity.componentData[slot + 4] == -1) {
         Entity.componentData[slot + 4] = Entity.componentData[slot + 1];
      }

      int remaining = Entity.componentData[slot + 1];
      // progress is kept in thousandths; each full 1000 takes one unit off the remaining count
      short fraction = (short)((short)Entity.componentData[slot + 5] + elapsed);

      while (fraction >= 1000) {
         fraction -= 1000;
         --remaining;
      }

      Entity.componentData[slot + 5] = fraction;
      setStep(slot, remaining);
      setTimerValue(remaining);
      if (remaining <= 0) {
         entity.disableComponent(32);
         applyToSlot(entity.getId(), Entity.componentData[slot + 2] + 125);
         if (Entity.componentData[slot + 3] == 1) {
            entity.removeComponent(32);
         }
      }
   }


   private static void clearLink() {
      setTimerValue(-1);
   }


   private static void setStep(int slot, int value) {
      Entity.componentData[slot + 1] = value;
   }


   private static void aimAt(Entity entity, int slot, int angle) {
      int attachmentSlot = entity.findComponent(15);
      if (attachmentSlot != -1) {
         updateAttachment(entity, attachmentSlot, angle);
         setBearing(slot, angle);
      }

      if (Entity.componentData[slot + 3] == 1) {
         // eight-way movement uses the precomputed direction table
         setOffsetX2(slot, eightWay[angle / 45]);
         setOffsetY2(slot, eightWay[angle / 45 + 6]);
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
         if (turnAttachment && (attachmentSlot = entity.findComponent(15)) != -1) {
            updateAttachment(entity, attachmentSlot, angle);
         }
      }
   }


   private static void initFromObject(Entity entity, int slot) {
      setTimer(slot, entity.x);
      setPhase2(slot, entity.y);
      setSpeed(slot, Entity.componentData[slot + 1] * scale);
      aimAt(entity, slot, 0);
   }


   private static void moveBy(Entity entity, int slot, int dt) {
      int step = Entity.componentData[slot + 1] * dt >> 10;
      if (Entity.componentData[slot + 10] == 1) {
         step >>= 1;
      }

      int dx = step * Entity.componentData[slot + 4] >> 10;
      int dy = step * Entity.componentData[slot + 5] >> 10;
      int oldX = entity.x;
      int oldY = entity.y;
      int newX = oldX + dx;
      int newY = oldY + dy;
      if (Entity.componentData[slot + 6] == 0) {
         setTimer(slot, oldX);
      }

      if (Entity.componentData[slot + 7] == 0) {
         setPhase2(slot, oldY);
      }

      entity.x = newX;
      entity.y = newY;
   }


   private static void setSpeed(int slot, int value) {
      Entity.componentData[slot + 1] = value;
   }


   private static void setBearing(int slot, int value) {
      Entity.componentData[slot + 2] = value;
   }


   private static void setOffsetX2(int slot, int value) {
      Entity.componentData[slot + 4] = value;
   }


   private static void setOffsetY2(int slot, int value) {
      Entity.componentData[slot + 5] = value;
   }


   private static int getTimerX(int slot) {
      return Entity.componentData[slot + 8];
   }


   private static void setTimer(int slot, int value) {
      Entity.componentData[slot + 8] = value;
   }


   private static int getPhaseY(int slot) {
      return Entity.componentData[slot + 9];
   }


   private static void setPhase2(int slot, int value) {
      Entity.componentData[slot + 9] = value;
   }


   private static void initTrack(int slot, Entity entity, int targetX, int targetY) {
      int startX = entity.x;
      int startY = entity.y;
      Entity.componentData[slot + 1] = startX;
      Entity.componentData[slot + 2] = startY;
      Entity.componentData[slot + 3] = targetX;
      Entity.componentData[slot + 4] = targetY;
      int speed = Entity.componentData[slot + 5] * scale;
      int[] delta;
      (delta = new int[2])[0] = startX - targetX;
      delta[1] = startY - targetY;
      int distance;
      int duration = ((distance = Math.max(vectorLength(delta), 1)) << 10) / speed;
      Entity.componentData[slot + 9] = duration;
      Entity.componentData[slot + 10] = distance;
      int stateRef = entity.findComponent(39);
      if (Entity.componentData[slot + 7] == 1 && stateRef != -1) {
         int stateIndex = Entity.componentData[stateRef + 5];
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
      if (Entity.componentData[slot + 5] < 0) {
         Entity.componentData[slot + 5] = -Entity.componentData[slot + 5];
      }
   }


   private static void updateCurve(Entity entity, int slot, int dt) {
      int elapsed = Entity.componentData[slot + 8] + dt;
      Entity.componentData[slot + 8] = elapsed;
      int duration = Entity.componentData[slot + 9];
      long travelled = Entity.componentData[slot + 5] * scale * elapsed >> 10;
      int startX = Entity.componentData[slot + 1];
      int startY = Entity.componentData[slot + 2];
      int endX = Entity.componentData[slot + 3];
      int endY = Entity.componentData[slot + 4];
      int distance;
      if ((distance = Entity.componentData[slot + 10]) != 0 && duration >> 1 != 0) {
         long stepX = travelled * (endX - startX) / distance;
         long stepY = travelled * (endY - startY) / distance;
         int posX = startX + (int)stepX;
         int posY = startY + (int)stepY;
         int lift = 0;
         // optional arc whose height peaks halfway through the move
         if (Entity.componentData[slot + 6] == 1) {
            lift = (elapsed > duration >> 1 ? duration - elapsed : elapsed) * 24576 / (duration >> 1);
         }

         entity.x = posX;
         entity.y = posY - lift;
         if (elapsed > duration) {
            entity.x = Entity.componentData[slot + 3];
            entity.y = Entity.componentData[slot + 4];
            entity.removeComponent(22);
            applyToSlot(entity.getId(), 243);
         }
      } else {
         applyToSlot(entity.getId(), 243);
      }
   }


   private static void endMove(Entity entity) {
      applyToSlot(entity.getId(), 245);
   }


   private static void linkPair(Entity entity, int otherId, int slotType, boolean enabled) {
      if (enabled && otherId != -1) {
         Entity other = Entity.get(otherId);
         int otherSlot;
         if ((otherSlot = other.findComponent(slotType)) != -1) {
            int follow = 0;
            int exclusive = 0;
            int offsetDx = 0;
            int offsetDy = 0;
            switch (slotType) {
               case 11:
                  follow = Entity.componentData[otherSlot + 1];
                  exclusive = Entity.componentData[otherSlot + 4];
                  offsetDx = Entity.componentData[otherSlot + 2];
                  offsetDy = Entity.componentData[otherSlot + 3];
                  break;
               case 12:
                  follow = Entity.componentData[otherSlot + 1];
                  exclusive = Entity.componentData[otherSlot + 4];
                  offsetDx = Entity.componentData[otherSlot + 2];
                  offsetDy = Entity.componentData[otherSlot + 3];
                  break;
               default:
                  break;
            }

            if (follow == 1) {
               other.x = entity.x + offsetDx;
               other.y = entity.y + offsetDy;
            }

            if (exclusive == 1) {
               return;
            }
         }

         int moveSlot = entity.findComponent(13);
         int headingSlot = entity.findComponent(14);
         if (moveSlot != -1 && headingSlot != -1) {
            int attachmentSlot = entity.findComponent(15);
            int otherAttachmentSlot = other.findComponent(15);
            if (attachmentSlot != -1 && otherAttachmentSlot != -1) {
               int heading = Entity.componentData[headingSlot + 2];
               int otherHeading = Entity.componentData[otherAttachmentSlot + 1];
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
      linkPair(entity, Entity.componentData[slot + 2], 11, Entity.componentData[slot + 1] == 1);
   }


   private static void clearSlot2(int slot) {
      setSlot22(slot, -1);
   }


   private static void setPrevIndex(int slot, int value) {
      Entity.componentData[slot + 1] = value;
   }


   public static final int getSlot2(int slot) {
      return Entity.componentData[slot + 2];
   }


   private static void setSlot22(int slot, int value) {
      Entity.componentData[slot + 2] = value;
   }


   private static void linkSlot3(Entity entity, int slot) {
      linkPair(entity, Entity.componentData[slot + 2], 12, Entity.componentData[slot + 1] == 1);
   }


   private static void snapToTarget(Entity entity, int slot) {
      int linkSlot;
      int targetId;
      if ((linkSlot = entity.findComponent(11)) != -1 && (targetId = Entity.componentData[linkSlot + 5]) != -1) {
         Actor target = Entity.get(targetId);
         int targetX = target.x;
         int targetY = target.y;
         setSnapX(slot, targetX);
         setSnapY(slot, targetY);
      }
   }


   private static void followTarget(Entity entity, int slot) {
      int linkSlot;
      int targetId;
      if ((linkSlot = entity.findComponent(11)) != -1 && (targetId = Entity.componentData[linkSlot + 5]) != -1) {
         Actor target = Entity.get(targetId);
         int targetX = target.x;
         int targetY = target.y;
         entity.x = entity.x + targetX - Entity.componentData[slot + 1];
         entity.y = entity.y + targetY - Entity.componentData[slot + 2];
         setSnapX(slot, targetX);
         setSnapY(slot, targetY);
      }
   }


   private static void setSnapX(int slot, int value) {
      Entity.componentData[slot + 1] = value;
   }


   private static void setSnapY(int slot, int value) {
      Entity.componentData[slot + 2] = value;
   }


   private static void holdPosition(Entity entity, int slot) {
      int held = Entity.componentData[slot + 1];
      if (entity.findComponent(41) != -1) {
         Entity.componentData[slot + 1] = held;
      }

      setSlot5Value(slot, 0);
   }


   private static void advanceTimer(Entity entity, int slot, int dt) {
      int period = -1;
      int timerRef = entity.findComponent(41);
      if (timerRef != -1) {
         period = Entity.componentData[timerRef + 3];
      }

      if (period != -1) {
         int time = Entity.componentData[slot + 5];
         if ((time += dt) >= Entity.componentData[slot + 3]) {
            time = 0;
         }

         setSlot5Value(slot, time);
      }
   }


   private static void setSlot5Value(int slot, int value) {
      Entity.componentData[slot + 5] = value;
   }


   private static void setTargetIndex(int slot, int value) {
      Entity.componentData[slot + 1] = value;
   }


   private static void setDistance(int slot, int value) {
      Entity.componentData[slot + 2] = value;
   }


   private static void setTurnIndex(int slot, int value) {
      Entity.componentData[slot + 3] = value;
   }


   private static void findNearest(Entity entity, int slot) {
      targetIndex = -1;
      setTargetIndex(slot, targetIndex);
      setDistance(slot, -1);
      int found = pickRandomUnit(entity, entity.isEnabled(), 1, scale, 0);
      if (found != -1) {
         int turn = Entity.get(found).getType() - 137;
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
      if ((targetIndex = Entity.componentData[slot + 1]) == -1) {
         retarget = true;
      }

      if (targetIndex != -1) {
         Actor target = Entity.get(targetIndex);
         int[] gap;
         (gap = new int[2])[0] = Math.abs(entity.x - target.x);
         gap[1] = Math.abs(entity.y - target.y);
         int distance;
         // look for a new target when the current one is too close or out of range
         if ((distance = vectorLength(gap)) <= 1 * scale << 10 || distance > Entity.componentData[slot + 2]) {
            retarget = true;
         }

         setDistance(slot, distance);
      }

      if (retarget) {
         int headingSlot;
         if ((headingSlot = entity.findComponent(14)) != -1) {
            targetIndex = pickRandomUnit(
               entity, entity.isEnabled(), 1 * scale, 10 * scale, Entity.componentData[slot + 3]
            );
            setTargetIndex(slot, targetIndex);
            if (targetIndex != -1) {
               Actor target = Entity.get(targetIndex);
               int[] from = new int[]{entity.x, entity.y};
               int[] to = new int[]{target.x, target.y};
               int[] direction = new int[]{from[0] - to[0], from[1] - to[1]};
               int[] gap;
               (gap = new int[2])[0] = Math.abs(entity.x - target.x);
               gap[1] = Math.abs(entity.y - target.y);
               setDistance(slot, vectorLength(gap));
               applyToSlot(entity.getId(), 227);
               aimWithAngle(entity, headingSlot, direction, true);
               return;
            }
         }

         applyToSlot(entity.getId(), 228);
      }
   }


   private static void pauseBriefly(Entity entity) {
      entity.disableComponent(5);
   }


   private static void requestRelease(Entity entity) {
      entity.setBlocked(true);
   }


   private static void captureCenter(Entity entity) {
      cameraX = entity.x;
      cameraY = entity.y;
   }


   private static void sendIdle(Entity entity) {
      entity.disableComponent(38);
   }

	private static int entityCapacity;

	private static int stateTimer = 0;

	private static int stateStep = 0;

	private static int[] activeList;

	private static short[] layerData;

	private static boolean boostActive;

	private static short[] mapData;

	private static short[] tileData;

	private static short[] spawnData;

	private static short[] eventData;

	public static int gameState;

	public static short x = 0;

	public static short y = 0;

	public static short z = 0;

	private static int[] pointBuf = new int[2];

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

	private static int cursorX;

	private static int cursorY;

	private static int scrollX;

	private static int scrollY;

	private static boolean assetsLoaded;

	private static boolean hasSpawns;

	public static short[] sharedData;

	private static byte[] slotInUse;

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
		if (timer > Entity.componentData[target + 3] - 1) {
			newValue = Entity.componentData[target + 9] + delta;
			if (newValue > Entity.componentData[target + 2]) {
				newValue = 0;
				setTimer2(target, 0);
				applyToSlot(selfIdx, 217);
			}

			Entity.componentData[target + 9] = newValue;
		} else if (Entity.componentData[target + 11] == 1) {
			newValue = Entity.componentData[target + 8] + delta;
			int linkIdx;
			if (newValue > Entity.componentData[target + 1] && (linkIdx = lo.findComponent(8)) != -1) {
				int targetRef = Entity.componentData[linkIdx + 5];
				int targetHeading = getHeading(linkIdx);
				boolean useAlt = timer % 2 == 0;
				int heading = targetHeading;
				int targetEntity = targetRef;
				int slotIdx = target;
				Entity mover = lo;
				if (targetEntity != -1) {
					posSelf[0] = mover.x;
					posSelf[1] = mover.y;
					int linkSlot = mover.findComponent(39);
					if (linkSlot != -1 && hasSlotAttachment(Entity.componentData[linkSlot + 5])) {
						posSelf[0] += boundsX2 << 10;
						posSelf[1] += boundsY2 << 10;
					}

					int attachIdx = mover.findComponent(11);
					if (attachIdx != -1) {
						mover = Entity.get(Entity.componentData[attachIdx + 5]);
					}

					Entity targetObj = Entity.get(targetEntity);
					posTarget[0] = targetObj.x;
					posTarget[1] = targetObj.y;
					int bestId = -1;
					int kind = Entity.componentData[slotIdx + 5];
					boolean sameKind = false;
					int exclude = -1;
					int mover23 = mover.findComponent(23);
					int targetLink23 = targetObj.findComponent(23);
					int altLink;
					if (Entity.componentData[slotIdx + 7] != 0) {
						if (mover23 != -1) {
							exclude = Entity.componentData[mover23 + 3];
						}

						if (targetLink23 != -1 && Entity.componentData[targetLink23 + 1] == 1) {
							sameKind = kind == 79;
							if (exclude == Entity.componentData[targetLink23 + 3]) {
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
						int cand = moverObj.findComponent(6);
						if (cand != -1) {
							skipA = Entity.componentData[cand + 2];
						}

						cand = moverObj.findComponent(11);
						if (cand != -1) {
							skipB = Entity.componentData[cand + 5];
						}

						for (int idx = 0; idx < slotCount; ++idx) {
							Entity candEnt;
							if ((candEnt = Entity.get(getOwner(idx))).isAlive() && candEnt.entityId != exclude && candEnt.entityId != skipA && candEnt.entityId != skipB && candEnt.entityId != excludeIdx) {
								int candType;
								int rectLink;
								int rectSlot;
								if ((candType = candEnt.getType()) != -1 && candType != 23 && matchesType(candEnt.getType(), typeA) && (rectLink = candEnt.findComponent(10)) != -1 && matchesType(candType, 21) && (rectSlot = getLink(rectLink)) != -1) {
									posOther[0] = candEnt.x;
									posOther[1] = candEnt.y;
									fillSlotRect(rectSlot, boundsBuf);
									// widen the bounds by the rectangle of the candidate's ready owner
									int ownerLink = candEnt.findComponent(6);
									int ownerSlot;
									if (ownerLink != -1 && Entity.componentData[ownerLink + 2] != -1 && Entity.get(Entity.componentData[ownerLink + 2]).isReady() && (ownerSlot = Entity.get(Entity.componentData[ownerLink + 2]).findComponent(39)) != -1) {
										int[] ownerRect = getSlotRect(Entity.componentData[ownerSlot + 5]);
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
							altRef = Entity.componentData[targetLink23 + 3];
						}

						if (altRef != -1 && Entity.componentData[targetLink23 + 1] == 1) {
							Entity altObj = Entity.get(altRef);
							int altLink2;
							if ((altLink2 = altObj.findComponent(10)) != -1) {
								int altSlot;
								if ((altSlot = getLink(altLink2)) != -1) {
									distBuf[0] = 1024;
									posOther[0] = altObj.x;
									posOther[1] = altObj.y;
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
						Entity bestObj = Entity.get(bestId);
						if (Entity.componentData[slotIdx + 6] == 1 && useAlt && mover.isOnScreen()) {
							if (bestId != targetEntity) {
								posTarget[0] = posSelf[0] + ((posTarget[0] - posSelf[0]) * distBuf[0] >> 10);
								posTarget[1] = posSelf[1] + ((posTarget[1] - posSelf[1]) * distBuf[0] >> 10);
							}

							Entity spawned;
							(spawned = Entity.create(kind, posSelf[0], posSelf[1], mover.section, (byte) 0)).setActive(true);
							acquireSlot(spawned);
							if ((altLink = spawned.findComponent(22)) != -1) {
								rangeBuf[0] = 0;
								rangeBuf[1] = 1024;
								if (deltaPos[0] > 0) {
									angleBetween(deltaPos, rangeBuf);
								} else {
									angleBetween(deltaPos, rangeBuf);
								}

								initTrack(altLink, spawned, posTarget[0], posTarget[1]);
							}

							if ((altLink = spawned.findComponent(15)) != -1) {
								updateAttachment(spawned, altLink, heading);
							}
						}

						if ((altLink = bestObj.findComponent(19)) != -1) {
							int amount = Entity.componentData[slotIdx + 4];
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

								tryMove(bestObj, altLink, amount, applyFlag);
							} else {
								tryMove(bestObj, altLink, amount, 0);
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

			Entity.componentData[target + 8] = newValue;
			if (timer > Entity.componentData[target + 3] - 1) {
				applyToSlot(selfIdx, 216);
			}
		}
	}


	private static int getTimer2(int offset) {
		return Entity.componentData[offset + 10];
	}


	private static void setTimer2(int offset, int value) {
		Entity.componentData[offset + 10] = value;
	}


	private static void setMode3(int offset, int value) {
		Entity.componentData[offset + 11] = value;
	}


	private static void resetIfNegative(int offset) {
		if (Entity.componentData[offset + 1] < 0) {
			setCounter(offset, randomBetween(0, -Entity.componentData[offset + 1]));
		}

	}


	private static void stepCounter(Entity lo, int offset, int step) {
		if (Entity.componentData[offset + 1] > 0) {
			if (Entity.componentData[offset + 5] == -1) {
				int count;
				Entity.componentData[offset + 5] = count = Entity.componentData[offset + 1];
			}

			int count = Entity.componentData[offset + 1];
			short carry = (short) ((short) Entity.componentData[offset + 6] + step);
			while (carry >= 1000) {
				carry -= 1000;
				--count;
			}

			Entity.componentData[offset + 6] = carry;
			setCounter(offset, count);
			if (count <= 0) {
				applyToSlot(lo.getId(), Entity.componentData[offset + 2] + 125);
				int remaining;
				Entity.componentData[offset + 4] = remaining = Entity.componentData[offset + 4] - 1;
				if (remaining > 0) {
					setCounter(offset, Entity.componentData[offset + 5]);
				} else if (Entity.componentData[offset + 3] == 1) {
					lo.disableComponent(18);
				}

			}
		}
	}


	private static void setCounter(int offset, int value) {
		Entity.componentData[offset + 1] = value;
	}


	private static void triggerIdle(Entity lo) {
		lo.disableComponent(37);
	}


	private static void setBase(int offset, int value) {
		Entity.componentData[offset + 2] = value;
	}


	/** (Re)starts animation `target` on the entity's animation component (13). */
	private static void setSlotAnimation(Entity lo, int offset, int target, boolean force) {
		int targetId;
		if ((targetId = lo.animationId) != -1) {
			target = targetId;
		}

		if (target != Entity.componentData[offset + 1] || force) {
			int linkSlot;
			if ((linkSlot = lo.findComponent(39)) != -1) {
				boolean changed = true;
				int slotIdx;
				if (Entity.componentData[linkSlot + 4] == 1) {
					int tileX = Entity.componentData[linkSlot + 1];
					int tileY = Entity.componentData[linkSlot + 2];
					targetId = target;
					ActorState state;
					// reuse a state whose tile and frame already match
					int i = 0;
					while (true) {
						if (i >= actorStates.length) {
							targetId = -1;
							break;
						}

						if ((state = actorStates[i + 1 - 1]).spriteGroup == tileX && state.spriteMask == tileY && state.animation == targetId) {
							fileBuffer[i] = 1;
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
					setSlotGroup(slotIdx, tileX, tileY);
				} else {
					slotIdx = Entity.componentData[linkSlot + 5];
				}

				if (changed | force) {
					setSlotFrame(slotIdx, target, Entity.componentData[offset + 4], Entity.componentData[offset + 2] == 1);
					if (Entity.componentData[offset + 5] == 1) {
						placeSlot(slotIdx, lo.x >> 10, lo.y >> 10);
						lo.halfWidth = (short) Math.max(Math.abs(getSlotX(slotIdx)), Math.abs(getSlotWidth(slotIdx)));
						lo.halfHeight = (short) Math.max(Math.abs(getSlotY(slotIdx)), Math.abs(getSlotHeight(slotIdx)));
						Entity.componentData[offset + 1] = target;
					}
				}
			}
		}
	}


	private static void forceAssignTarget(Entity lo, int offset) {
		setSlotAnimation(lo, offset, Entity.componentData[offset + 1], true);
	}


	private static void engageTarget(Entity lo, int offset) {
		int slotIdx = -1;
		int linkSlot;
		if ((linkSlot = lo.findComponent(39)) != -1) {
			slotIdx = Entity.componentData[linkSlot + 5];
		}

		int actorIdx;
		if ((actorIdx = slotIdx) != -1) {
			if (isSlotReady(actorIdx)) {
				return;
			}

			if (Entity.componentData[linkSlot + 4] != 1 || !actorStates[actorIdx - 1].busy) {
				advanceSlotAnimation(actorIdx, offset);
				if (isSlotReady(actorIdx)) {
					applyToSlot(lo.getId(), 127);
				}

				if (!lo.isOnScreen() && Entity.componentData[linkSlot + 3] == 1) {
					ActorState state;
					(state = actorStates[actorIdx - 1]).setPosition((lo.x >> 10) - offsetX, (lo.y >> 10) - offsetY);
					state.computeBounds();
				}
			}
		}

	}


	private static void setLimit(int offset, int value) {
		Entity.componentData[offset + 2] = value;
	}


	private static void setPhase3(int offset, int value) {
		Entity.componentData[offset + 4] = value;
	}


	private static void clearSlot6(int offset) {
		diagLimit = angleScale << 1;
		fastStep = angleScale;
		slowStep = angleScale / 6;
		setPosX(offset, 0);
		setPosY(offset, 0);
		setDirX(offset, 0);
		setDirY(offset, -1);
	}


	private static void moveTowardTarget(Entity lo, int offset, int speed) {
		int startX = Entity.componentData[offset + 1];
		int startY = Entity.componentData[offset + 2];
		int dirX = Entity.componentData[offset + 3];
		int dirY = Entity.componentData[offset + 4];
		int fastDist = fastStep * speed / 32;
		int slowDist = slowStep * speed / 32;
		int dist = dirY < 0 ? fastDist : slowDist;
		int newX = startX + dirX * dist;
		int newY = startY + dirY * dist;
		lo.x += newX - startX << 10;
		lo.y += newY - startY << 10;
		if (newY * dirY >= diagLimit && dist == fastDist) {
			setDirX(offset, -dirX);
			setDirY(offset, -dirY);
		}

		if (newY * dirY >= 0 && dist == slowDist) {
			applyToSlot(lo.getId(), 230);
			lo.disableComponent(28);
		}

		setPosX(offset, newX);
		setPosY(offset, newY);
	}


	private static void setPosX(int offset, int value) {
		Entity.componentData[offset + 1] = value;
	}


	private static void setPosY(int offset, int value) {
		Entity.componentData[offset + 2] = value;
	}


	private static void setDirX(int offset, int value) {
		Entity.componentData[offset + 3] = value;
	}


	private static void setDirY(int offset, int value) {
		Entity.componentData[offset + 4] = value;
	}


	private static void clearTicks(int offset) {
		setTicks(offset, 0);
	}


	private static void scanNearby(Entity lo, int offset, int step) {
		int ticks;
		if ((ticks = Entity.componentData[offset + 3] + step) > 1500) {
			int lx = lo.x;
			int ly = lo.y;
			int px = lx;
			int radius = Entity.componentData[offset + 1] * scale;
			int idx = 0;

			while (idx < Entity.count) {
				Entity other;
				if ((other = Entity.get(idx)).typeId != -1 && matchesType(other.typeId, Entity.componentData[offset + 2]) && !other.isOnScreen()) {
					int[] delta;
					(delta = new int[2])[0] = Math.abs((px >> 10) - (other.x >> 10));
					delta[1] = Math.abs((ly >> 10) - (other.y >> 10));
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
		Entity.componentData[offset + 3] = value;
	}


	private static int pickRandomUnit(Entity lo, boolean who, int minRange, int maxRange, int targetType) {
		int[] ids = new int[]{137, 138, 139, 140};
		int minDist = minRange << 10;
		int maxDist = maxRange << 10;
		int selfIdx = lo.getId();
		int bestId = -1;
		selfPos[0] = lo.x;
		selfPos[1] = lo.y;
		int count = 0;

		int idx;
		Entity cand;
		int candType;
		for (idx = 0; idx < slotCount; ++idx) {
			cand = Entity.get(getOwner(idx));
			candType = cand.getType();
			if (cand.entityId != selfIdx && cand.isActive() && cand.isEnabled() == who && matchesType(candType, ids[targetType])) {
				otherPos[0] = cand.x;
				otherPos[1] = cand.y;
				offsetBuf[0] = Math.abs(otherPos[0] - lo.x);
				offsetBuf[1] = Math.abs(otherPos[1] - lo.y);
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

			for (idx = 0; idx < slotCount && seen <= count; ++idx) {
				cand = Entity.get(getOwner(idx));
				candType = cand.getType();
				if (cand.entityId != selfIdx && cand.isActive() && cand.isEnabled() == who && matchesType(candType, ids[targetType])) {
					otherPos[0] = cand.x;
					otherPos[1] = cand.y;
					offsetBuf[0] = Math.abs(otherPos[0] - lo.x);
					offsetBuf[1] = Math.abs(otherPos[1] - lo.y);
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
			selfPos[0] = selfObj.x;
			selfPos[1] = selfObj.y;
			boolean foundPrimary = primaryType == fallbackType || fallbackType == -1;

			for (int idx = 0; idx < slotCount; ++idx) {
				Entity cand;
				int candType = (cand = Entity.get(getOwner(idx))).getType();
				if (cand.entityId != selfIdx && cand.isActive() && cand.isEnabled() == allowUnreachable) {
					int matchKind = 0;
					if (matchesType(candType, primaryType, matchFlag)) {
						matchKind = 1;
					} else if (!foundPrimary && matchesType(candType, fallbackType, matchFlag)) {
						matchKind = 2;
					}

					if (matchKind > 0 && cand.isOnScreen()) {
						// the first primary match discards any fallback found so far
						if (!foundPrimary && matchKind == 1) {
							bestDist = Integer.MAX_VALUE;
							foundPrimary = true;
						}

						otherPos[0] = cand.x;
						otherPos[1] = cand.y;
						offsetBuf[0] = otherPos[0] - selfObj.x;
						offsetBuf[1] = otherPos[1] - selfObj.y;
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
			selfPos[0] = selfObj.x;
			selfPos[1] = selfObj.y;
			boolean foundPrimary = primaryType == fallbackType || fallbackType == -1;

			for (int idx = 0; idx < slotCount; ++idx) {
				Entity cand;
				int candType = (cand = Entity.get(getOwner(idx))).getType();
				if (cand.entityId != selfIdx && cand.isActive() && cand.isEnabled() == allowUnreachable) {
					int matchKind = 0;
					if (matchesType(candType, primaryType)) {
						matchKind = 1;
					} else if (!foundPrimary && matchesType(candType, fallbackType)) {
						matchKind = 2;
					}

					if (matchKind > 0) {
						otherPos[0] = cand.x;
						otherPos[1] = cand.y;
						offsetBuf[0] = Math.abs(otherPos[0] - selfObj.x);
						offsetBuf[1] = Math.abs(otherPos[1] - selfObj.y);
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
		int scaled = Entity.componentData[offset + 4] * scale;
		Entity.componentData[offset + 4] = scaled;
		steerToward(lo, offset);
	}

    private static boolean escapeRequested;

    private static short[] scriptData;

    private static short[] triggerData;

    private static short[] actionData;

    private static short[] conditionData;

    private static short[] paramData;

    private static int scriptLength;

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

    private static int offset;

    private static int duration;

    private static boolean linked;

    private static int savedX;

    private static int savedY;

    private static int savedState;

    private static int pendingEvent;

    private static int eventTimer;

    private static int selectedIndex;

    private static int menuOffset;

    private static int playerIndex;

    private static boolean loaded;

    private static final int[] directionTable;

    public static int[] resourceInts;

    public static short[] resourceShorts;

    private static int[] upVec;


    private static void steerToward(Entity self, int index) {
        int target = self.getId();
        int code = -1;
        int group = -1;
        boolean player = false;
        int allyIndex;
        if ((allyIndex = self.findComponent(11)) != -1) {
            Entity ally;
            if ((ally = Entity.get(Entity.componentData[allyIndex + 5])).getType() != -1) player = ally.isEnabled();
            int focusSlot;
            if ((focusSlot = ally.findComponent(38)) != -1) group = Entity.componentData[focusSlot + 1];
        } else {
            player = self.isActive();
        }

        if (self.isOnScreen() ||
                Entity.componentData[index + 4] == -1) {
            if (group != -1) {
                code = findClosestUnitStrict(self, player, group, -1, Entity.componentData[index + 3], false);
            }

            if (code == -1) {
                code = findClosestUnitStrict(self, player, Entity.componentData[index + 1], Entity.componentData[index + 2], Entity.componentData[index + 3], true);
            }
        } else {
            code = findClosestUnit(self, player, Entity.componentData[index + 1], Entity.componentData[index + 2], Entity.componentData[index + 4], Entity.componentData[index + 3]);
        }

        if (code != Entity.componentData[index + 5]) {
            setTargetIndex2(index, code);
            if (code != -1) {
                applyToSlot(target, 210);
            } else {
                applyToSlot(target, 211);
            }
        }

        if (code != -1) {
            if (allyIndex != -1 && Entity.componentData[allyIndex + 4] == 1) {
                return;
            }
            Actor targetActor = Entity.get(code);
            int selfX = self.x;
            int selfY = self.y;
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
                    updateAttachment(self, spriteSlot, heading);
                }
                setHeading(index, heading);
            }
        }
    }


    private static void setTargetIndex2(int index, int value) {
        Entity.componentData[index + 5] = value;
    }


    private static int getHeading(int index) {
        return Entity.componentData[index + 6];
    }


    private static void setHeading(int index, int value) {
        Entity.componentData[index + 6] = value;
    }


    private static void decayRemaining(int index) {
        if (Entity.componentData[index + 1] < 0) {
            setRemaining(index, randomBetween(Entity.componentData[index + 6], -Entity.componentData[index + 1]));
        }
    }


    private static void stepCountdown(Entity self, int index, int delta) {
        if (Entity.componentData[index + 1] <= 0) return;
        if (Entity.componentData[index + 5] == -1) {
            Entity.componentData[index + 5] = Entity.componentData[index + 1];
        }
        int value = Entity.componentData[index + 1] - delta;
        setRemaining(index, value);
        if (value <= 0) {
            applyToSlot(self.getId(), Entity.componentData[index + 2] + 125);
            int matches = Entity.componentData[index + 4] - 1;
            Entity.componentData[index + 4] = matches;
            if (matches > 0) {
                setRemaining(index, Entity.componentData[index + 5]);
            } else if (Entity.componentData[index + 3] == 1) {
                self.disableComponent(16);
            }
        }
    }


    private static void setRemaining(int index, int value) {
        Entity.componentData[index + 1] = value;
    }


    private static void decayRemainingB(int index) {
        if (Entity.componentData[index + 1] < 0) {
            setRemainingB(index, randomBetween(Entity.componentData[index + 6], -Entity.componentData[index + 1]));
        }
    }


    private static void stepCountdownB(Entity self, int index, int delta) {
        if (Entity.componentData[index + 1] <= 0) return;
        if (Entity.componentData[index + 5] == -1) {
            Entity.componentData[index + 5] = Entity.componentData[index + 1];
        }
        int value = Entity.componentData[index + 1] - delta;
        setRemainingB(index, value);
        if (value <= 0) {
            applyToSlot(self.getId(), Entity.componentData[index + 2] + 125);
            int matches = Entity.componentData[index + 4] - 1;
            Entity.componentData[index + 4] = matches;
            if (matches > 0) {
                setRemainingB(index, Entity.componentData[index + 5]);
            } else if (Entity.componentData[index + 3] == 1) {
                self.disableComponent(17);
            }
        }
    }


    private static void setRemainingB(int index, int value) {
        Entity.componentData[index + 1] = value;
    }


    private static void alignSpritesToPlayer(Entity source) {
        for (int slot = 0; slot < Entity.count; ++slot) {
            Entity follow = Entity.get(slot);
            if (follow.typeId == 23) {
                follow.x = source.x;
                follow.y = source.y;
                int spriteSlot;
                if ((spriteSlot = follow.findComponent(15)) != -1) {
                    if (source.getType() == 168) {
                        updateAttachment(follow, spriteSlot, 270);
                    } else if (source.getType() == 169) {
                        updateAttachment(follow, spriteSlot, 270);
                    } else {
                        updateAttachment(follow, spriteSlot, 90);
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

            Entity.componentData[index + 2] = cameraX;
            Entity.componentData[index + 3] = cameraY;
        }
    }


    private static void updateEdgeFacing(Entity self, int index) {
        int facingSlot;
        if ((facingSlot = self.findComponent(19)) != -1 && Entity.componentData[facingSlot + 1] <= 0) {
            self.facing = -1;
        } else {
            if (self.typeId == 168 || self.typeId == 170) {
                alignSpritesToPlayer(self);
            }

            // Shift the facing by one while the player is in the top or bottom third of the view
            int playerY = Entity.get(lastActorIndex).y >> 10;
            int areaHeight = viewBottom - offsetY;
            int zone = areaHeight / 3;
            int shift = 0;
            if (playerY < offsetY + zone) {
                shift = -1;
            } else if (playerY > viewBottom - zone) {
                shift = 1;
            }

            if (self.facing != Entity.componentData[index + 1] + shift) {
                self.facing = Entity.componentData[index + 1] + shift;
                int spriteSlot;
                if ((spriteSlot = self.findComponent(13)) != -1) {
                    setLimit(spriteSlot, 1);
                    setSlotAnimation(self, spriteSlot, Entity.componentData[index + 1] + shift, true);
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
                setSlotAnimation(self, spriteSlot, 12, true);
            }

            self.x = Entity.componentData[index + 2];
            self.y = Entity.componentData[index + 3];
        }

    }


    private static void checkSpawnHit(Entity self, int index) {
        int hit = findClosestUnit(self, true, Entity.componentData[index + 2], -1, Entity.componentData[index + 3] * scale, 0);
        if (hit != -1) {
            applyToSlot(self.getId(), 125 + Entity.componentData[index + 1]);
        }

    }


    private static void clearState(int index) {
        setState(index, 0);
    }


    private static void updateToggleState(Entity self, int index) {
        int kind = Entity.componentData[index + 1];
        int last = Entity.componentData[index + 3];
        int now = hasNearbyMatch(self, kind, false) ? 1 : 0;
        if (last != now) {
            int event = now == 1 ? 289 : 290;
            applyToSlot(self.getId(), event);
        }

        setState(index, now);
    }


    private static void setState(int index, int value) {
        Entity.componentData[index + 3] = value;
    }


    private static void setPhaseOne(int index) {
        setPhase(index, 1);
    }


    private static void advancePhase(Entity self, int index) {
        if (Entity.componentData[index + 2] == 1) {
            setPhase(index, 2);
        } else {
            applyToSlot(self.getId(), Entity.componentData[index + 1] + 125);
            self.disableComponent(35);
        }
    }


    private static void setPhase(int index, int value) {
        Entity.componentData[index + 2] = value;
    }


    private static void spendAmmo(Entity self, int slot) {
        if (Entity.componentData[slot + 3] == 0) {
            self.disableComponent(27);
        } else {
            int target;
            if ((target = Entity.componentData[slot + 4]) > 0) {
                if (!Entity.get(target).isAlive()) {
                    setTargetId(slot, -1);
                    applyToSlot(self.getId(), Entity.componentData[slot + 2] + 125);
                    int ammo = Entity.componentData[slot + 3] - 1;
                    Entity.componentData[slot + 3] = ammo;
                }
            }
        }
    }


    private static void setTargetId(int index, int value) {
        Entity.componentData[index + 4] = value;
    }


    private static boolean isLinkReady(Entity self) {
        int patrolSlot;
        if ((patrolSlot = self.findComponent(6)) != -1) {
            int advanceSlot = Entity.get(Entity.componentData[patrolSlot + 2]).findComponent(8);
            if (Entity.componentData[advanceSlot + 5] != -1) {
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
            speed = Entity.componentData[index + 6];
            value = Entity.componentData[index + 4];
        } else if (state == 2) {
            speed = 0;
            value = Entity.componentData[index + 5];
        }

        setSpeed(motionSlot, speed * scale);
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
            if ((selfSlot = Entity.componentData[index + 9]) != -1) {
                Entity other;
                int result;
                if (selfSlot != -2) {
                    other = Entity.get(Entity.componentData[index + 10]);
                    if (other.getType() == Entity.componentData[index + 1]) {
                        if (other.isActive()) {
                            other.setActive(false);
                            result = 2;
                        } else {
                            result = 3;
                        }
                    } else if (other.getType() == Entity.componentData[index + 2]) {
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
                    applyToSlot(self.getId(), 264);
                    updateNeighbor(self);
                    applyToSlot(self.getId(), 228);
                    setSubState(index, -1);
                    setKind(index, 2);
                } else {
                    boolean escape = false;
                    boolean thorn = false;
                    boolean aim = true;
                    int speedSlot = self.findComponent(14);
                    int overlaySlot = self.findComponent(15);
                    int itemType = Entity.componentData[index + 1];
                    int fallbackType = Entity.componentData[index + 2];
                    int multiplier = Entity.componentData[index + 3] * scale;
                    Entity hitEntity = null;
                    int colliderType;
                    if (getKind(index) == 1) {
                        colliderType = findClosestUnit(self, true, fallbackType, -1, Integer.MAX_VALUE, 0);
                        hitEntity = Entity.get(colliderType);
                    } else {
                        if ((colliderType = findClosestUnit(self, true, fallbackType, -1, Integer.MAX_VALUE, 0)) != -1) {
                            thorn = true;
                            hitEntity = Entity.get(colliderType);
                            if (getMode3(index) == 1 && hitEntity.isOnScreen()) {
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
                            if (getMode3(index) == 1 && !hitEntity.isOnScreen()) {
                                colliderType = -2;
                                aim = false;
                            }
                        }
                    }

                    if (aim) {
                        int[] selfVec = {self.x, self.y};
                        int[] targetVec = {hitEntity.x, hitEntity.y};
                        int[] dir = new int[]{selfVec[0] - targetVec[0], selfVec[1] - targetVec[1]};
                        aimWithAngle(self, speedSlot, dir, !isLinkReady(self));
                        if (Entity.componentData[overlaySlot + 3] != 2) {
                            setGateState(overlaySlot, 2);
                        }
                    }

                    if (colliderType == -1) {
                        emitStateChange(self, index, 2);
                        applyToSlot(self.getId(), 264);
                        updateNeighbor(self);
                        applyToSlot(self.getId(), 228);
                    } else {
                        boolean blocked = getMode3(index) == 1 && colliderType == -2;

                        boolean nearLink = false;
                        if (Entity.componentData[index + 8] != 0 && result != -1) {
                            int linkSlot;
                            if ((linkSlot = self.findComponent(6)) != -1) {
                                int advanceSlot;
                                if ((advanceSlot = Entity.get(Entity.componentData[linkSlot + 2]).findComponent(8)) != -1 && Entity.componentData[advanceSlot + 5] != -1) {
                                    nearLink = true;
                                }
                            }
                        }

                        if (blocked || nearLink) {
                            emitStateChange(self, index, 2);
                            applyToSlot(self.getId(), 264);
                            updateNeighbor(self);
                        } else {
                            emitStateChange(self, index, 1);
                            applyToSlot(self.getId(), 265);
                            setSubState(index, -1);
                        }
                    }
                }
            }
        }
    }


    private static int getMode3(int index) {
        return Entity.componentData[index + 7];
    }


    private static void setSubState(int index, int value) {
        Entity.componentData[index + 9] = value;
    }


    private static int getKind(int index) {
        return Entity.componentData[index + 11];
    }


    private static void setKind(int index, int value) {
        Entity.componentData[index + 11] = value;
    }


    private static void checkPeakSpeed(Entity self, int index, short[] stream) {
        ++index;
        int newAmount = (int) stream[index];
        boolean reset = false;
        if (ammoCount < newAmount) {
            reset = true;
        }

        ammoCount = newAmount;
        if (reset) {
            applyToSlot(self.getId(), 252);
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
        int selfY = self.y;

        for (int targetSlot = 0; targetSlot < Entity.capacity; ++targetSlot) {
            if (targetSlot != self.entityId) {
                Entity target = Entity.get(targetSlot);
                int type;
                if ((type = target.typeId) != -1 &&
                        isAncestor(type, slot) && selfY - target.y > radius) {
                    applyEffect(slotForObject(targetSlot), opZ + 125);
                }
            }
        }

    }


    private static void applyDelayed(Entity self, int index, short[] stream) {
        int eventId = (int) stream[index];
        ++index;
        short event = stream[index];
        reassignSlots(eventId + 125, event, self.entityId);
    }


    private static void applyToTypeTarget(Entity self, int index, short[] stream) {
        int opZ = (int) stream[index];
        ++index;
        int slot = (int) stream[index];
        int targetIndex = -1;
        int selfSlot;
        if (slot == 2) {
            if ((selfSlot = self.findComponent(11)) != -1) {
                targetIndex = Entity.componentData[selfSlot + 5];
            }
        } else if (slot == 1) {
            if ((selfSlot = self.findComponent(6)) != -1) {
                targetIndex = Entity.componentData[selfSlot + 2];
            }
        } else if (slot == 3) {
            if ((selfSlot = self.findComponent(7)) != -1) {
                targetIndex = Entity.componentData[selfSlot + 2];
            }
        } else {
            targetIndex = self.entityId;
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
                if (objIndex != self.entityId && isAncestor(codes[index1 << 4], slot)) {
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
        int slot = self.getId();
        boolean requireMatch = type != 0;
        short duration2 = (short) shift;
        short shift2 = (short) duration;
        short shift3 = (short) angle;
        short opZ2 = (short) opZ;
        int slot2 = slot;
        Actor source;
        if ((source = Entity.get(slot)) != null) {
            lastKey = slot2;
            cursor = opZ2 * scale;
            animStep = shift3 * angleScale;
            alphaBlend = shift2 * scale;
            busyCount = duration2;
            gridX = shift2 * scale;
            byteState = 1;
            moveTo(source.x + cursor, source.y + animStep, requireMatch);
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
            int[] selfVec = new int[]{self.x, self.y};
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
        if ((index1 = slotForObject(self.getId())) != -1) {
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
        int index1 = slotForObject(self.getId());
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
                int[] selfPos = new int[]{self.x, self.y};
                int[] pos = new int[2];
                fillSlotRect(rectSlot, rect);

                for (int index = findSlotFor(typeId, true); index != -1; index = nextMatchingSlot(typeId, index)) {
                    int objIndex = getOwner(index);
                    if (matchesType(codes[index << 4], typeId, allowSubtype)) {
                        Entity other = Entity.get(objIndex);
                        pos[0] = other.x;
                        pos[1] = other.y;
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
            applyToSlot(self.getId(), 287);
        } else {
            applyToSlot(self.getId(), 288);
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
            if (entity.isAlive() && isAncestor(entity.typeId, typeId)) {
                ++matches;
            }
        }

        if (matches > limit) {
            reassignSlots(event + 125, 5, -1);
        }

    }


    // ---- entities: script slots, events, script VM, per-frame world ----
    // Script slot s (of 200, the first slotCount in use, kept dense) is the record
    // codes[s*16 ..]: +0 type the slot answers to in type queries, +1 owner entity id,
    // +2 resume state (setLink2/getLink2), +3 current state, +4..+15 saved states (state stack,
    // -1 = empty). indexTable[entity] = its slot or -1. commandOps[s] = events waiting in
    // slotQueue while s runs a handler; slotStep[s] = next action of that handler, -1 = idle.

    /** Event delivered to a slot whenever setStateAt puts it into a state (script "enter"). */
    static final int ENTER_EVENT = 125;

    private static final int SLOT_QUEUE = 8;

    private static int[] slotStep;

    private static short[] slotQueue;

    /** reassignSlots broadcasts waiting for the next frame: (event, type, sender) triples. */
    private static int[] broadcasts;

    private static int broadcastCount;

    /** Owners of slots queueDetach marked; released at the end of the frame. */
    private static int[] detachQueue;

    private static int detachCount;

    /** Number of actors in the draw list `layers` (rebuildOrder). */
    private static int drawCount;

    /** Periodic event 254 countdown of script action 105 (frames of that action). */
    private static int scriptCountdown = 5;

    /** Eight-way unit directions: x of sector s at [s], y at [s + 6] (1024 = 1.0). */
    private static int[] eightWay = {0, 724, 1024, 724, 0, -724, -1024, -724, 0, 724, 1024, 724, 0, -724};

    /** Start-up (once, before Entity.reset): component ranges, world scratch, registry buffers. */
    private static void clearObjects() {
        buildTables();
        slotStep = new int[200];
        slotQueue = new short[200 * SLOT_QUEUE];
        broadcasts = new int[96];
        detachQueue = new int[64];
        displayHost = new World();
        random = new Random();
        scale = 32767;
        angleScale = 32767;
        scratchZ = new int[2];
        scratchAa = new int[2];
        scratchAb = new int[2];
        scratchAc = new int[2];
        scratchAd = new int[4];
        scratchAe = new int[2];
        scratchAf = new int[2];
        scratchAg = new int[4];
        posSelf = new int[2];
        posTarget = new int[2];
        posOther = new int[2];
        deltaPos = new int[2];
        rangeBuf = new int[2];
        distBuf = new int[2];
        boundsBuf = new int[4];
        offsetBuf = new int[2];
        tmpBuf = new int[2];
        selfPos = new int[2];
        otherPos = new int[2];
        upVec = new int[2];
    }

    /** Empties the slot registry (start-up and level reset). */
    private static void resetTables() {
        for (int i = 0; i < codes.length; i++) {
            codes[i] = -1;
        }
        for (int i = 0; i < indexTable.length; i++) {
            indexTable[i] = -1;
        }
        for (int s = 0; s < 200; s++) {
            commandOps[s] = 0;
            slotStep[s] = -1;
        }
        slotCount = 0;
        broadcastCount = 0;
        detachCount = 0;
        scriptCountdown = 5;
    }

    /** World reset of script action 88: registry and camera. */
    static void resetWorld() {
        resetTables();
        resetCamera();
    }

    /** Per level, before the map: nothing of the last level's player is followed or shown. */
    private static void resetPlayer() {
        lastActorIndex = -1;
        targetIndex = -1;
        cameraX = 0;
        cameraY = 0;
        boostActive = active;
        setAzimuth(-1);
        setTimerValue(-1);
    }

    /** Type hierarchy (nextLinks = parent type): is `type` `base` or one of its descendants? */
    static boolean isAncestor(int type, int base) {
        for (int n = 0; n < 64 && type >= 0; n++) {
            if (type == base) {
                return true;
            }
            if (type >= nextLinks.length) {
                return false;
            }
            type = nextLinks[type];
        }
        return false;
    }

    private static boolean matchesType(int type, int base) {
        return matchesType(type, base, true);
    }

    /** Attaches the components of the type's template (see loadResources) to a new entity. */
    static void attachTemplate(Entity e, int type) {
        int o;
        if (type < 0 || type >= animFrames.length || (o = animFrames[type]) < 0) {
            return;
        }
        for (o++; nextIcons[o] != -1 && e.typeId != -1; ) {
            int k = nextIcons[o];
            e.attach(k, nextIcons, o + 1);
            o += readFlagB(k);
        }
    }

    private static int initialState(int type) {
        int o;
        if (type < 0 || type >= animFrames.length || (o = animFrames[type]) < 0) {
            return -1;
        }
        return nextIcons[o];
    }

    // ------------------------------------------------------------------ slot registry

    private static int getOwner(int slot) {
        return slot >= 0 && slot < slotCount ? codes[(slot << 4) + 1] : -1;
    }

    private static int slotForObject(int entity) {
        return entity >= 0 && entity < indexTable.length ? indexTable[entity] : -1;
    }

    /** The entity's slot; a new one (its type's script started) if it has none. */
    private static int acquireSlot(int entity) {
        Entity e = Entity.get(entity);
        if (e.typeId == -1) {
            return -1;
        }
        int s = indexTable[entity];
        if (s != -1) {
            return s;
        }
        if (slotCount == 200) {
            throw new RuntimeException("script slots full");
        }
        s = slotCount++;
        int c = s << 4;
        codes[c] = (short) e.typeId;
        codes[c + 1] = (short) entity;
        for (int i = 2; i < 16; i++) {
            codes[c + i] = -1;
        }
        commandOps[s] = 0;
        slotStep[s] = -1;
        indexTable[entity] = s;
        int state = initialState(e.typeId);
        if (state >= 0) {
            setLink2(s, (short) state);
            setStateAt(s, state);
        }
        return s;
    }

    static int acquireSlot(Entity e) {
        return acquireSlot(e.getId());
    }

    /** The level controller: its script starts, and the briefing's end (269) goes to it. */
    private static void applyMap(Entity map) {
        lastStep = map.getId();
        acquireSlot(map);
    }

    /** Frees a slot; the last slot moves into its place (a handler finds its slot again by owner). */
    private static void freeSlot(int slot) {
        int c = slot << 4;
        indexTable[codes[c + 1]] = -1;
        int last = --slotCount;
        if (slot != last) {
            int l = last << 4;
            for (int i = 0; i < 16; i++) {
                codes[c + i] = codes[l + i];
            }
            for (int i = 0; i < SLOT_QUEUE; i++) {
                slotQueue[slot * SLOT_QUEUE + i] = slotQueue[last * SLOT_QUEUE + i];
            }
            commandOps[slot] = commandOps[last];
            slotStep[slot] = slotStep[last];
            indexTable[codes[c + 1]] = slot;
            c = l;
        }
        for (int i = 0; i < 16; i++) {
            codes[c + i] = -1;
        }
        commandOps[last] = 0;
        slotStep[last] = -1;
    }

    /** The entity's slot goes (Entity.release). */
    static void dropSlot(int entity) {
        int s = slotForObject(entity);
        if (s != -1) {
            freeSlot(s);
        }
    }

    /** Entity.moveToSlot: the slot follows its owner to the new id. */
    static void moveSlotOwner(int from, int to) {
        int s = indexTable[from];
        indexTable[from] = -1;
        indexTable[to] = s;
        if (s != -1) {
            codes[(s << 4) + 1] = (short) to;
        }
    }

    /** The slot's entity is removed from the world (its script ends with it). */
    private static void releaseSlot3(int slot) {
        int owner = getOwner(slot);
        if (owner != -1) {
            Entity.get(owner).release();
        }
    }

    /** As releaseSlot3, at the end of the frame. */
    private static void queueDetach(int slot) {
        int owner = getOwner(slot);
        if (owner != -1 && detachCount < detachQueue.length) {
            detachQueue[detachCount++] = owner;
        }
    }

    private static int findSlotFor(int type, boolean sub) {
        for (int s = 0; s < slotCount; s++) {
            if (matchesType(codes[s << 4], type, sub)) {
                return s;
            }
        }
        return -1;
    }

    private static int nextMatchingSlot(int type, int slot) {
        for (int s = slot + 1; s < slotCount; s++) {
            if (isAncestor(codes[s << 4], type)) {
                return s;
            }
        }
        return -1;
    }

    /** Puts the slot into `state`; the state's enter handler (ENTER_EVENT) follows. */
    private static void setStateAt(int slot, int state) {
        if (slot < 0 || slot >= slotCount) {
            return;
        }
        codes[(slot << 4) + 3] = (short) state;
        applyEffect(slot, ENTER_EVENT);
    }

    private static void setLink2(int slot, short state) {
        codes[(slot << 4) + 2] = state;
    }

    private static int getLink2(int slot) {
        return codes[(slot << 4) + 2];
    }

    /** Returns to the saved state below the current one (no enter event); -1 when none is left. */
    private static int popState(int slot) {
        int c = (slot << 4) + 3;
        for (int i = 0; i < 12; i++) {
            codes[c + i] = codes[c + i + 1];
        }
        codes[c + 12] = -1;
        return codes[c];
    }

    /** Keeps `depth` saved states below the current one. */
    private static void setPhase4(int slot, int depth) {
        for (int i = (slot << 4) + 4 + depth; i < (slot << 4) + 16; i++) {
            codes[i] = -1;
        }
    }

    /** Ends the handler the slot is running after its current action. */
    private static void resetStep(int slot) {
        slotStep[slot] = -1;
    }

    /** Drops the events raised for the slot while its handler ran. */
    private static void flushPending(int slot) {
        commandOps[slot] = 0;
    }

    /** The slot answers to type queries as `type` and resumes at `state` (actions 73, 74). */
    private static void setSlotAction(int slot, short type, short state) {
        codes[slot << 4] = type;
        setLink2(slot, state);
    }

    // ------------------------------------------------------------------ events

    /** Delivers an event to the entity's script (none: dropped). */
    static void applyToSlot(int entity, int event) {
        applyEffect(slotForObject(entity), event);
    }

    /**
     * Delivers an event to a slot: its current state's handler for the event runs now, or,
     * when the slot is running a handler, after it (queued, at most SLOT_QUEUE).
     */
    private static void applyEffect(int slot, int event) {
        if (slot < 0 || slot >= slotCount) {
            return;
        }
        if (slotStep[slot] >= 0) {
            int n = commandOps[slot];
            if (n < SLOT_QUEUE) {
                slotQueue[slot * SLOT_QUEUE + n] = (short) event;
                commandOps[slot] = (short) (n + 1);
            }
            return;
        }
        int owner = codes[(slot << 4) + 1];
        runHandler(slot, event);
        while ((slot = slotForObject(owner)) != -1 && slotStep[slot] < 0 && commandOps[slot] > 0) {
            int q = slot * SLOT_QUEUE;
            int next = slotQueue[q];
            int n = commandOps[slot] - 1;
            for (int i = 0; i < n; i++) {
                slotQueue[q + i] = slotQueue[q + i + 1];
            }
            commandOps[slot] = (short) n;
            runHandler(slot, next);
        }
    }

    /** Runs the actions of the slot's handler for `event` in its current state, if it has one. */
    private static void runHandler(int slot, int event) {
        int state = codes[(slot << 4) + 3];
        if (state < 0 || state + 1 >= groupStarts.length) {
            return;
        }
        int h = groupStarts[state];
        int end = groupStarts[state + 1];
        while (h < end && actionTable[h] != event) {
            h++;
        }
        if (h == end) {
            return;
        }
        int owner = codes[(slot << 4) + 1];
        Entity e = Entity.get(owner);
        int last = actionArgs[h + 1];
        slotStep[slot] = actionArgs[h];
        while ((slot = slotForObject(owner)) != -1) {
            int a = slotStep[slot];
            if (a < 0 || a >= last) {
                slotStep[slot] = -1;
                return;
            }
            slotStep[slot] = a + 1;
            runCommand(animIds[a], e, animIds[a], 0, animArgs[a], nextIcons);
        }
    }

    /** Sends `event` to every slot of type `type` (or a descendant) except sender's, at the next frame. */
    private static void reassignSlots(int event, int type, int sender) {
        if (broadcastCount < broadcasts.length) {
            broadcasts[broadcastCount++] = event;
            broadcasts[broadcastCount++] = type;
            broadcasts[broadcastCount++] = sender;
        }
    }

    /** As reassignSlots, now. */
    private static void broadcast(int event, int type, int sender) {
        int[] owners = new int[slotCount];
        int n = 0;
        for (int s = 0; s < slotCount; s++) {
            int owner = codes[(s << 4) + 1];
            if (owner != sender && isAncestor(codes[s << 4], type)) {
                owners[n++] = owner;
            }
        }
        for (int i = 0; i < n; i++) {
            applyToSlot(owners[i], event);
        }
    }

    /** After loading: the level type's scripts get `event` (222 = level loaded). */
    private static void setupMode(int type, int event) {
        broadcast(event, type, -1);
    }

    // ------------------------------------------------------------------ per frame

    /** Ticks every entity (phase 0, each kind gets dt), then the frame's broadcasts and detaches. */
    private static void advanceFrame(int dt) {
        for (int k = 0; k < 39; k++) {
            pathData[k] = (short) dt;
        }
        for (int i = 0; i < Entity.count; i++) {
            Entity e = Entity.get(i);
            if (e.typeId != -1) {
                e.tick();
            }
        }
        int n = broadcastCount;
        if (n > 0) {
            int[] b = new int[n];
            System.arraycopy(broadcasts, 0, b, 0, n);
            broadcastCount = 0;
            for (int i = 0; i < n; i += 3) {
                broadcast(b[i], b[i + 1], b[i + 2]);
            }
        }
        while (detachCount > 0) {
            Entity.get(detachQueue[--detachCount]).release();
        }
    }

    /** Draw list: the actors with a visual, sorted by y (lower ones in front). */
    private static void rebuildOrder() {
        int n = 0;
        for (int i = 0; i < Entity.count; i++) {
            Entity e = Entity.get(i);
            if (e.typeId != -1 && e.findComponent(39) != -1) {
                int j = n++;
                while (j > 0 && layers[j - 1].y > e.y) {
                    layers[j] = layers[j - 1];
                    j--;
                }
                layers[j] = e;
            }
        }
        drawCount = n;
    }

    /** Free entity id for a child that must tick after its parent (after every used id). */
    private static int findInsertIndex(Entity e, boolean fromStart, boolean unused) {
        return Entity.freeIndex(fromStart);
    }

    /** Entity.setFlipped: turns the facing component (15) to `angle`. */
    static void faceEntity(Entity e, int angle) {
        int slot = e.findComponent(15);
        if (slot != -1) {
            updateAttachment(e, slot, angle);
        }
    }

    static boolean hasSlotRect(int handle) {
        return actorStates[handle - 1].clipBounds != null;
    }

    /** A kind 1 map part: its tiles inside the view, at world (x, y) - view offset. */
    static void drawTileLayer(int sid, int x, int y, int cols, int rows, byte[] tiles) {
        Level set;
        if (entries == null || sid >= entries.length || (set = entries[sid]) == null || set.sprite == null) {
            return;
        }
        int w = set.frameWidth;
        int h = set.frameHeight;
        int c0 = Math.max(0, (offsetX - x) / w);
        int c1 = Math.min(cols, (offsetX + screenWidth - x) / w + 1);
        int r1 = Math.min(rows, (offsetY + screenHeight - y) / h + 1);
        for (int r = Math.max(0, (offsetY - y) / h); r < r1; r++) {
            for (int c = c0; c < c1; c++) {
                int f = tiles[r * cols + c];
                if (f >= 0) {
                    drawSprite((short) (x + c * w - offsetX), (short) (y + r * h - offsetY), sid, f);
                }
            }
        }
    }


    private static void releaseLinkedTarget(Entity self) {
        int slot;
        Entity target;
        if ((slot = self.findComponent(6)) != -1 &&
                getPart((target = Entity.get(Entity.componentData[slot + 2])).section).isComplete()) {
            target.setActive(false);
        }

    }

    private static int timerStart = 0;

    private static int timerElapsed = 0;

    private static int timerPaused = 0;

    private static short auxData[];

    private static short linkData[];

    private static int dataCount;

    private static short extraData[];

    private static int byteCount;

    private static int offsetVector[] = new int[2];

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
            if (getPart(follower.section).isVisible()) {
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
                entityCollisionRect = getLink(senderSlotIndex);
                templateCollisionRect = getLink(receiverSlotIndex);
                rightOrBottom = entityToCheck.x >> 10;
                leftOrTop = entityToCheck.y >> 10;
                other22 = collisionRouteOwner.x >> 10;
                slot22 = collisionRouteOwner.y >> 10;
                if (collisionAxisOrientation == 1) {
                    if (Math.abs(collisionRouteOwner.y - entityToCheck.y) <= Entity.componentData[collisionRouteIndex + 4] + 128
                            && getSlotClipX(entityCollisionRect) + rightOrBottom <= getSlotClipWidth(templateCollisionRect) + other22
                            && getSlotClipWidth(entityCollisionRect) + rightOrBottom >= getSlotClipX(templateCollisionRect) + other22) {
                        setSavedFacing(collisionRouteIndex, 1);
                        applyToSlot(entityToCheck.getId(), 224);
                        return;
                    }
                } else if (Math.abs(collisionRouteOwner.x - entityToCheck.x) <= Entity.componentData[collisionRouteIndex + 4] + 128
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
                setRotationSlot(collisionRouteIndex, Math.abs(moveTypeValue == 1 ? asssociatedEntity.y - entityToCheck.y : asssociatedEntity.x - entityToCheck.x));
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
        int centerX = Math.min(screenWidth, screenHeight);
        int centerY = screenHeight - 25;
        levelOrder[0] = targetScreen;
        levelOrder[1] = -1;
        levelOrder[2] = -1;
        orderIndex = 0;
        flagC = banner < 0;
        flagB = true;
        cutsceneActive = false;
        animator.setAnimation(banner + 1);
        animator.reset();
        frameColor = 0x307701;
        dialogX = 10;
        dialogY = centerX - 20;
        bannerHeight = centerY - (animator.bounds[5] + 10);
        autoRepeat = false;
        dialogH = centerY - (bannerHeight + 20);
        dialogFrame = dialogH - (animator.bounds[5] << 1) / 3;
        drawMenuButton(targetScreen, false);
        if (segments == null) {
            segments = new Tween[] {new Tween(), new Tween()};
        }
        segments[0].start(-animator.bounds[4], -animator.bounds[4] / 6, 600, 0);
        segments[1].start(segments[0].value >> 10, dialogX * 2, 350, 400);
        segments[0].next = segments[1];
        segments[1].next = null;
        animator.setPosition(segments[0].getValue(), dialogFrame);
        resetState();
        levelOrder[0] = targetScreen;
        levelOrder[1] = fadeMode;
        levelOrder[2] = streamId;
        orderIndex = 0;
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
        pathTarget = Entity.create(82, x, y, entity.section, (byte) 0);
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
            targetPos_x = follower.x;
            targetPos_y = follower.y;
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
                        if (targetPos_x >> 10 > viewRight) {
                            targetPos_x = viewRight << 10;
                        }
                    }
                } else {
                    targetPos_y += stepSize;
                    if (targetPos_y >> 10 > viewBottom) {
                        targetPos_y = viewBottom << 10;
                    }
                }
                moveToward(entity, follower, targetPos_x, targetPos_y);
            }
        }
        if (secondFollower != -1) {
            leader = Entity.get(secondFollower);
            targetPos_x = leader.x;
            targetPos_y = leader.y;
            if ((parentFamilly = leader.findComponent(39)) != -1) {
                targetPos_y += getSlotClipHeight(Entity.componentData[parentFamilly + 5]) << 10;
            }
            moveToward(entity, follower, targetPos_x, targetPos_y);
        }
        return;
    }


    private static void tickCooldown() {
        if (--scriptCountdown < 0) {
            reassignSlots(254, 5, -1);
            scriptCountdown = 5;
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


    private static void applyPathingScan(Entity entity, int scriptNumber, short script[]) {
        short relationRule = script[scriptNumber];
        int scannerIndex, scannerRectIndex;
        if ((scannerIndex = entity.findComponent(10)) != -1 && (scannerRectIndex = getLink(scannerIndex)) != -1) {
            int scannerRectangle[] = new int[4];
            int scannerPosition[] = {
                entity.x, entity.y
            };
            int neighborBox[] = new int[4];
            int neighborPosition[] = new int[2];
            fillSlotRect(scannerRectIndex, scannerRectangle);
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
        switch ((rule = getPart(type)).kind) {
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
                applyToSlot(entity.entityId, 216);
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
                    && destinationEntity.isAlive() && isAncestor(destinationType, ruleId)
                    && entity.section == destinationEntity.section) {
                int rect1[] = new int[2];
                int rect2[] = new int[4];
                destinationEntity.getBounds(rect1, rect2);
                int radius = Math.min(Math.abs(rect2[0] - rect2[2]), Math.abs(rect2[1] - rect2[3])) >> 1;
                int halfWidth = rect2[2] - rect2[0] >> 1;
                int halfHeight = rect2[3] - rect2[1] >> 1;
                objectPosition[0] = entity.x - (rect2[0] + halfWidth + rect1[0]);
                objectPosition[1] = entity.y - (rect2[1] + halfHeight + rect1[1]);
                int distance;
                int slotObjectA;
                if ((distance = vectorLength(objectPosition)) >= 0 && distance < adjustedRange + radius
                        && (slotObjectA = destinationEntity.findComponent(19)) != -1) {
                    int slotObjectB;
                    if (knockType != 1 && (slotObjectB = destinationEntity.findComponent(23)) != -1 && Entity.componentData[slotObjectB + 1] == 1) {
                        int originalBounds[] = {
                            entity.x, entity.y
                        };
                        int targetPosition[] = {
                            destinationEntity.x, destinationEntity.y
                        };
                        int ruleRecord;
                        if ((ruleRecord = Entity.componentData[slotObjectB + 3]) != -1 && slotForObject(ruleRecord) != -1) {
                            Entity comparisonEntity = Entity.get(ruleRecord);
                            Actor comparisonMode = comparisonEntity;
                            int comparisonRect = getLink(comparisonEntity.findComponent(10));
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
            setLimit(packetSlotIndex, packetUpValue);
            Entity.componentData[packetSlotIndex + 3] = ruleRecord;
            setPhase3(packetSlotIndex, ruleSlot);
            setSlotAnimation(entityToCheck, packetSlotIndex, Entity.componentData[packetSlotIndex + 1], true);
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
                && (senderRoute = findClosestUnit(entityToCheck, entityToCheck.isEnabled(), moveTargetIndex, -1, moveSpeed * scale, 0)) != -1) {
            Entity sender = Entity.get(senderRoute);
            int scanObjectPosition[] = {
                entityToCheck.x, entityToCheck.y
            };
            int scanVictimPosition[] = {
                sender.x, sender.y
            };
            int senderEntityIndex;
            int collisionRouteObjectA;
            if ((senderEntityIndex = sender.findComponent(10)) != -1 && (collisionRouteObjectA = getLink(senderEntityIndex)) != -1) {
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
                if ((dot = dotProductLong(offsetVector, dirVector)) <= 0L) {
                    endPoint[0] = edge[0];
                    endPoint[1] = edge[1];
                } else {
                    long dot2 = dotProductLong(dirVector, dirVector);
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
        if (object22.findComponent(39) == -1) {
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

// Script command handlers, sound and spawn helpers, and component slot bookkeeping.

    public static short offsetX2 = 0;

    public static Object[] entityRefs;

    public static int lastIndex2;

    private static int stepDelay;

    public static World displayHost;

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
        scriptCountdown = script[index] - 1;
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
        if ((slot = entity.findComponent(44)) != -1) {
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
        index = index + 1;
        short yValue = script[index];
        if (xValue != -1) {
            entity.x =  (xValue << 10) * scale;
        }
        if (yValue != -1) {
            entity.y =  (yValue << 10) * scale;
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
        if ((slot = entity.findComponent(42)) != -1) {
            Entity.componentData[slot + 3] = 1;
        }
    }


    private static void applyEntityTiming(Entity entity, int index, short[] script) {
// Sets an action and a state on the entity's slot.
        short slotValue = script[index];
        index = index + 1;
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
        index = index + 1;
        short valueA = script[index];
        index = index + 1;
        short valueB = script[index];
        index = index + 1;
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
            rangeX = scale >> 1;
            rangeY = angleScale;
            clearSlot6( entity.addComponent(28));
            int selfId = entity.getId();
            int[] delta = new int[2];
            int alerted = 0;
            for (int i = 0; i < Entity.capacity; i++) {
                Entity other;
                int otherType;
                if (i != selfId && (otherType = (other = Entity.get(i)).getType()) != -1
                        && i != selfId && other.isAlive() && (isAncestor(otherType, 21) || isAncestor(otherType, 249))) {
                    delta[0] = Math.abs(entity.x - other.x);
                    delta[1] = Math.abs(entity.y- other.y);
                    int slot;
                    if (delta[0] < (rangeX <<10)
                            && delta[1]< (rangeY << 10) && (slot = other.findComponent(19)) != -1) {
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


    private static void setRunMode(int index, short[] script) {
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
        index = index + 1;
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
        index = index + 1;
        short x = script[index];
        index = index + 1;
        short y = script[index];
        index = index + 1;
        index = index + 1;
        short flags = script[index];
        index = index + 1;
        short enabled = script[index];
        Entity created;
        acquireSlot( created = Entity.create( typeId, (int) x, (int) y, (byte) flags, (byte) 0));
        created.setFlipped(enabled == 1);
    }


    private static void spawnIfBelowLimit(Entity entity, int index, short[] script) {
// Spawns an actor only if fewer than the limit of its type exist.
        short typeId = script[index];

        index = index + 1;
        index = index + 1;
        index = index + 1;
        index = index + 1;
        index = index + 1;
        index = index + 1;
        index = index + 1;
        index = index + 1;
        short limit = script[index];
        index = index + 1;
        int count = 0;
        for (int i = 0; i < Entity.count; i++) {
            if (Entity.get(i).typeId == (int) typeId) {
                count++;
            }
        }
        if (count <  limit) {
            spawnActorWithDelay( entity, index - 9, script);
        }
    }


    private static Entity spawnChild(Entity parent, int type,
            int dx, int dy, int facing) {
// Creates a child actor offset from its parent, in the parent's section.
        Entity child;
        (child = Entity.create( type, parent.x+dx, parent.y+dy, parent.section, (byte)0)).setFlipped(facing == 1);
        child.section = parent.section;
        int owner = getOwner( acquireSlot(child));
        int slot;
        if ((slot = parent.findComponent(27)) != -1) {
            setTargetId(slot, owner);
        }
        return child;
    }


    private static void spawnActorWithDelay(Entity entity, int index, short[] script) {
// Spawns a child actor and optionally links it to the parent through components 11 and 6.
        short typeId = script[index];
        index = index + 1;
        short offX = script[index];
        index = index + 1;
        short offY = script[index];
        index = index + 1;
        short facing = script[index];
        index = index + 1;
        short delayed = script[index];
        index = index + 1;
        short flagA = script[index];
        index = index + 1;
        short flagB = script[index];
        int px = offX*scale;
        int py = offY*angleScale;
        Entity child = spawnChild(entity, (int) typeId,px, py,  facing);
        if (delayed == 1) {
            if (child.entityId < entity.entityId) {
                child.moveToSlot( findInsertIndex(child, false,true));
                // the child has a new id: the spawner (component 27) waits on that one
                int spawner = entity.findComponent(27);
                if (spawner != -1) {
                    setTargetId(spawner, child.getId());
                }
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
        index = index + 1;
        short offX = script[index];
        index = index + 1;
        short offY = script[index];
        index = index + 1;
        short facing = script[index];
        index = index + 1;
        short delayed = script[index];
        index = index + 1;
        short flagA = script[index];
        index = index + 1;
        short flagB = script[index];
        int px = offX*scale;
        int py = offY*angleScale;
        Entity child = spawnChild(entity, typeId, px, py, facing);
        if (delayed == 1) {
            if (child.entityId < entity.entityId) {
                child.moveToSlot( findInsertIndex(child, false,true));
                // the child has a new id: the spawner (component 27) waits on that one
                int spawner = entity.findComponent(27);
                if (spawner != -1) {
                    setTargetId(spawner, child.getId());
                }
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
            int[] pos = new int[] {entity.x, entity.y};
            int[] rectB = new int[4];
            int[] center = new int[2];
            for (int i = 0; i < Entity.capacity; i++) {
                Entity other;
                if ((other = Entity.get(i)).typeId != -1 && isAncestor( other.typeId, (int) typeId)) {
                    center[0] = other.x;
                    center[1] = other.y;
                    int slot2;
                    if ((slot2 = other.findComponent(39)) != -1) {
                        fillSlotRect( Entity.componentData[slot2 + 5], rectB);
                    }
                    if (rectsOverlap( rectA, pos, rectB,center)) {
                        acquireSlot(other);
                    }
                }
            }
        }
    }


    private static void placeActor(Entity entity, int index, short[] script) {
// Spawns an effect of the given type at the actor's position.
        short typeId = script[index];
        index = index + 1;
        index = index + 1;
        Entity.spawnEffect( typeId, (int) script[index], entity.x, entity.y);
    }


    private static void spawnWeaponProjectile(Entity entity, int index, short[] script) {
// Spawns a projectile and initializes its track target/direction.
        short typeId = script[index];
        index = index + 1;
        short mode = script[index];
        int baseX =  entity.x;
        int baseY =  entity.y;
        int slot;
        if ((slot = entity.findComponent(39)) != -1 && hasSlotAttachment( Entity.componentData[slot + 5])) {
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
                    avoidA = Entity.get( getOwner( found)).section;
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
                type = entity.section;
                break;
            default:
                type = findFirstLoopIndex();
                break;
        }
        Entity projectile;
        acquireSlot( projectile = Entity.create( typeId, baseX,baseY, type, (byte) 0));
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
            from[0] = baseX -  target.x;
            from[1] = baseY -  target.y;
            to[0] = 0;
            to[1] = 1024;
            int angle = (from[0]) > 0 ? 
                      360 - angleBetween( from, to):
                      angleBetween( from, to);
            initTrack( trackSlot, projectile, 
                     target.x, 
                     target.y);
            int angleSlot;
            if ((angleSlot = projectile.findComponent(15)) != -1) {
                updateAttachment( projectile, angleSlot,
                                 angle);
            }
        }
    }


    private static void updateTargetIcon(Entity entity) {
// Signals 210 when the actor has a target, 211 otherwise.
        int slot;
        if ((slot = entity.findComponent(8)) != -1) {
            if (Entity.componentData[slot + 5] != -1) {
                applyToSlot(entity.entityId, 210);
            } else {
                applyToSlot(entity.entityId, 211);
            }
        } else {
            applyToSlot(entity.entityId, 211);
        }
    }


    private static void setCurrentWeapon(int index, short[] script) {
// Adds or removes component 0 on the owner of the first type-23 slot.
        short mode = script[index];
        Entity entity = Entity.get( getOwner(findSlotFor(23, false)));
        if (mode == 1) {
            entity.addComponent(0);
        } else {
            entity.removeComponent(0);
        }
    }


    private static void applyClearSlot(Entity entity, int index,
            short[] script) {
// Sets the entity's enabled flag from the script.
        entity.setEnabled(script[index] == 1);
    }


    private static void resetGameState() {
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


    private static void setDelayFromScript(Entity entity,
            int index, short[] script) {
// Stores a runtime duration override in an entity slot.
        short value = script[index];
        int slot = entity.addComponent(35);
        Entity.componentData[slot + 1] = value;
        setPhase(slot, 1);
    }


    private static void allocateEffectSlot(int slot) {
// Allocates an effect resource under a owner slot.
        int allocated = allocateSlot();
        setSlotValue(slot, allocated);
        setSlotGroup(allocated, 5,  0);
        setSlotFrame(allocated,  8, 0, false);
        verticalOffset =
                angleScale * 35 / 24;
    }


    private static void moveActorTowardTarget(Entity entity, int slot) {
// Draws a timer indicator above the actor while it is on screen.
        int ownerSlot;
        if ( (ownerSlot = entity.findComponent(30)) != -1 && Entity.componentData[ownerSlot + 1] == 1) {
            int value = Entity.componentData[ownerSlot + 2];
            int x = entity.x  >>10;
            int y = entity.y >>10;
            int dx = x- offsetX;
            int dy = y-offsetY;
            int id;
            int amount =
                    (getSlotStepCount(
                            id = Entity.componentData[slot + 1])
                                    - 1) * value / 5000;
            if (entity.isOnScreen()) {
                setSlotStep(id, amount);
                drawSlotAt(id,  dx,
                        dy - verticalOffset, 0);
            }
        }
    }


    private static void releaseTimerSlot(int slot) {
// Releases a slot assignment from a resource/effect owner.
        releaseSlot2( Entity.componentData[slot + 1]);
        setSlotValue(slot, -32767);
    }


    private static void setSlotValue(int slot, int value) {
// Updates a runtime slot/index stored on the entity.
        Entity.componentData[slot + 1] = value;
    }


    private static void allocateBurstSlot(int slot) {
// Allocates a burst/effect frame resource for an actor.
        int allocated = allocateSlot();
        setBurstValue(slot, allocated);
        setSlotGroup( allocated, 5, 0);
        setSlotFrame(allocated, 5, 0, false);
        int value = angleScale * Entity.componentData[slot + 1] / 24;
        Entity.componentData[slot + 1] = value;
        burstTotal = burstTotal + 1;
    }


    private static void updateMovingActor(Entity entity, int slot) {
// Draws the actor's meter from component 19 above it unless the meter is full.
        int x = entity.x  >>10;
        int y = entity.y >>10;
        int dx = x- offsetX;
        int dy = y-offsetY;
        int cSlot;
        if ( (cSlot = entity.findComponent(19)) != -1) {
            int id = Entity.componentData[slot + 2];
            int cur = Entity.componentData[cSlot + 1];
            int max = Entity.componentData[cSlot + 2];
            int extra = 0;
            int exSlot;
            if ( (exSlot = entity.findComponent(44)) != -1) {
                extra = Entity.componentData[exSlot + 2];
            }
            if (cur != 0 && 
                (cur != max || 
                Entity.componentData[slot + 3] == 1 && extra <= 0) )
            {
                int amount =
                        (getSlotStepCount(id)) - (getSlotStepCount(id) * cur / max);
                if (entity.isOnScreen()) {
                    setSlotStep(id, amount);
                    drawSlotAt(id,  dx,
                            dy - 28 - Entity.componentData[slot + 1], 0);
                }
            }
        }
    }


    private static void releaseBurstSlot(int slot) {
// Releases a burst/effect frame resource from an actor.
        releaseSlot2( Entity.componentData[slot + 2]);
        setBurstValue(slot, -32767);
        burstTotal = burstTotal - 1;
    }


    private static void setBurstValue(int slot, int value) {
// Updates a runtime burst slot/index stored on the entity.
        Entity.componentData[slot + 2] = value;
    }


    private static void clearSlotLink(int slot) {
// Clears a runtime link between effect and helper slots.
        Entity.componentData[slot + 2] = -1;
    }


    private static void resetCooldown(int slot) {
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
            setCooldown(slot, remaining - frameDelta);
            String text;
            if ((remaining > 1000 || remaining / 200 % 2 == 0)
                    && (text = getString( Entity.componentData[slot + 1])) != null) {
                int x = entity.x  >>10;
                int y = entity.y >>10;
                int dx = x- offsetX;
                int dy = y-offsetY;
                textRenderer.drawString(text, dx,
                        dy - 28, 33);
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
            setSlotGroup(id, frame, value);
            entity.setAction((byte) frame);
        } else {
            setSlotGroup(id,
                    entity.getAction(), value);
        }
        if (entity.animationId != -1) {
            setSlotFrame( id, entity.animationId, 0, false);
            placeSlot( id, entity.x >>10,
                    entity.y >>10);
            entity.halfWidth =  (short)Math.max(Math.abs(getSlotX( id)),
                    Math.abs(getSlotWidth( id)));
            entity.halfHeight =  (short)Math.max(Math.abs(getSlotY( id)),
                    Math.abs(getSlotHeight( id)));
        }
    }


    private static void updateActorVisual(Entity entity, int slot) {
// Draws the actor relative to the camera.
        if (!entity.isActive()) {
            return;
        }
        int x = entity.x  >>10;
        int y = entity.y >>10;
        int id = Entity.componentData[slot + 5];
        int dx = x- offsetX;
        int dy = y-offsetY;
        if (!entity.hasSprite()) {
            actorStates[id - 1].draw( dx, dy);
            return;
        }
        if (entity.getAction() == 4 || !entity.isOnScreen()) {
            return;
        }
        drawSlotAt( Entity.componentData[slot + 5],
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
