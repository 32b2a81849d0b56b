import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    private Image image;
    private int flags;
    private static short[] moduleData;
    private static int frameCount;
    private static int loadedCount = 0;
    private static int pendingTotal = 0;
    private static int[] offsets;
    private static short[] moduleWidths;
    private static short[] moduleHeights;
    private static short[] frameData;
    private static short[] frameOffsets;
    private static short[] animData;
    private static int animCount;
    private static short[] animOffsets;
    private static byte[] paletteData;
    private static byte[] imageData;
    public static short keyCode = 0;
    private static int[] keyBuffer = new int[2];
    private static int keyBufferIndex = 0;
    private static int repeatKey;
    private static int repeatTime;
    private static int[] keyTimes = new int[2];
    private static boolean[] cheats = new boolean[3];
    private static GameCanvas gameScreen;
    public static cod7_2012_j2me midlet;
    private static int idleThreshold = 0;
    private static int minimumDelay = 0;
    public static Thread[] workerThreads = new Thread[11];
    public static int stage;
    public static Object[] args;
    private static int screenHeight;
    private static int screenWidth;
    private static int halfHeight;
    private static int halfWidth;
    private static boolean useDoubleBuffer;
    private static String orientation;
    private static int fixedHeight = 0;
    private static int fixedWidth = 0;
    private static String[] controlTable = new String[10];
    private static int runningTasks = 0;
    private static String wapType;
    private static String upsellUrl;
    public static int platformReqMode = 0;
    public static boolean soundRunning;
    private static boolean cheatsEnabled;
    private static boolean noVibration = false;
    public static boolean ignoreNotify = true;
    public static int screenOffset;
    private static String MIDletVersion;
    private static String gameLocale;
    public static int keyGapTime = 0;
    private static int textboxYOffset = 0;
    private static int currentWeapon;
    private static int defaultWeapon;
    private static int optionIndex;
    private static int optionCount;
    private static Image backBuffer;
    private static boolean charging;
    private static int soundVolume;
    private static int errorMessageIndex;
    private static int errorXOffset;
    private static Animation lyr2;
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
    private static Animation effectAnim;
    private static Animation hudAnim;
    private static Animation ammoAnim;
    private static Animation healthAnim;
    private static Animation weaponAnim;
    private static Animation crosshair;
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
    private static int dialogSlot;
    private static int dialogScroll;
    private static DrawItem[] drawItems;
    private static DataInputStream levelStream;
    private static Animation scoreText;
    private static String toWrite;
    private static GameScreen acore;
    private static GameFont menuFont;
    private static Animation lyr;
    private static int numItems;
    private static int lastHighlightIndex;
    private static int timer4;
    private static int lastCellIndex;
    private static boolean shrank;
    private static int levelIndex;
    private static boolean loading;
    private static int lastMenuIndex;
    private static int[] nums1;
    private static int[] nums2;
    private static int[] nums3;
    private static int[] nums4;
    private static boolean testLocalisation;
    private static boolean isdirlevelselect;
    private static String[] labelKeys;
    private static String[] labelValues;
    private static int[] keyIndices;
    private static int[] lookupTable;
    private static byte[] resourceSlots;
    private static boolean[] groupLoaded;
    private static byte[] groupSizes;
    private static boolean[][] entryLoaded;
    private static byte[][][] entryResources;
    private static int pendingCount;
    private static byte[] pendingEntries;
    private static boolean unusedReleased;
    private static Animation titleAnim;
    private static Animation cursorAnim;
    private static int scoreHandle;
    private static boolean ready;
    public static int screen;
    private static GameFont g2d;
    private static int scoreHandle2;
    private static int scoreHandle3;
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
                    tick();
                    break;
                case 5:
                    tick();
                    break;
                case 6: {
                    int level = levelIndex;
                    setState(8, 0);
                    clearLevel();
                    levelStream = openDataStream(level + 50332172);
                    releaseResource(level + 50332172);
                    MapData map = MapData.load(level + 6, 0, 0, (byte) -1, (byte) 0);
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
                                boolean[][] loaded = entryLoaded;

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
                                                            if (entryLoaded[group][index]) {
                                                                entryLoaded[group][index] = false;

                                                                for (int id = 0; id < 859; id++) {
                                                                    GameScreen sprite = getSprite(id, false);

                                                                    if (sprite != null) {
                                                                        boolean used = false;

                                                                        for (int other = 0; other < 10 && !used; other++) {
                                                                            if (groupLoaded[other]) {
                                                                                for (int entry = 0; entry < groupSizes[other]; entry++) {
                                                                                    if (entryLoaded[other][entry] && containsResource(entryResources[other][entry], id)) {
                                                                                        used = true;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        if (!used) {
                                                                            byte bank = resourceSlots[id];
                                                                            sprite.flags &= ~(1 << bank + 24);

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

                                                                for (int entry = 0; entry < groupSizes[group]; entry++) {
                                                                    if (entryLoaded[group][entry]) {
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
                            tick();
                        }

                        done = queueEmpty && isLoadFinished();
                    }

                    Animation intro = new Animation((byte) 0);
                    intro.init(0, 0);
                    intro.setFrame(7);
                    intro.update();
                    hudAnim = new Animation((byte) 0);
                    ammoAnim = new Animation((byte) 0);
                    healthAnim = new Animation((byte) 0);
                    weaponAnim = new Animation((byte) 0);
                    crosshair = new Animation((byte) 0);
                    effectAnim = new Animation((byte) 0);
                    hudAnim.init(5, 0);
                    ammoAnim.init(5, 0);
                    healthAnim.init(5, 0);
                    weaponAnim.init(5, 0);
                    crosshair.init(5, 0);
                    effectAnim.init(5, 0);
                    animTarget = -1;
                    animIndex = 0;
                    hudAnim.play(2, false, 0);
                    ammoAnim.play(3, false, 0);
                    healthAnim.play(4, false, 0);
                    weaponAnim.play(0, false, 0);
                    crosshair.play(1, false, 0);
                    crosshair.update();
                    weaponAnim.update();
                    hudAnim.update();
                    layoutHud();
                    crosshair.setPosition(viewWidth + viewOffsetX >> 1, viewHeight >> 1);
                    lives = 3;
                    targetRow = -1;
                    targetColumn = -1;
                    shotCount = 0;
                    lastTarget = -1;
                    firing = false;
                    targetIndex = -1;
                    targetLocked = false;
                    lyr2.init(8, 0);
                    setupMode(mapType, 222);
                    postEvent(184549915);
                    int textId = 570360142 + levelIndex;
                    dialogActive = true;
                    dialogScroll = 0;

                    if (dialogSlot == -1) {
                        dialogSlot = nextId();
                    }

                    // Center a square dialog box of the smaller screen side, leaving room for one text line
                    int min = Math.min(screenWidth, screenHeight);
                    int dialogY = screenHeight - min - g2d.getHeight() >> 1;
                    int slot = dialogSlot;
                    int dialogX = screenWidth - min >> 1;
                    int dialogHeight = min - g2d.getHeight();
                    nums1[slot] = dialogX;
                    nums2[slot] = dialogY;
                    nums3[slot] = min;
                    nums4[slot] = dialogHeight;
                    showText(getString(textId), dialogSlot, true, true, false);
                    releaseResource(textId);
                    skipRequested = false;
                    pauseRequested = false;
                    loading = false;
                    break;
                }
                case 7:
                    restartLevel(true);
                    loading = false;
                    break;
                case 8:
                    tick();
                    loading = false;
                    break;
                case 9:
                    try {
                        DataInputStream daainputstream = openResourceStream(537920031);
                        lookupTable = new int[daainputstream.readInt()];

                        for (int i = 0; i < lookupTable.length; i++) {
                            lookupTable[i] = daainputstream.readInt();
                        }

                        labelKeys = new String[daainputstream.readUnsignedByte()];
                        labelValues = new String[labelKeys.length];
                        keyIndices = new int[labelKeys.length];

                        for (int i = 0; i < labelKeys.length; i++) {
                            labelKeys[i] = daainputstream.readUTF();
                            labelValues[i] = daainputstream.readUTF();
                            keyIndices[i] = daainputstream.readInt();
                        }

                        daainputstream.close();
                    } catch (IOException e) {
                    }

                    applyConfig(false);
                    resize(gameScreen.getWidth(), gameScreen.getHeight());
                    boolean flag = false;
                    if (hasRecordStore(0)) {
                        ByteArrayInputStream bytearrayinputstream = null;
                        DataInputStream daainputstream1 = null;

                        try {
                            byte[] abyte0 = loadRecord(0);
                            bytearrayinputstream = new ByteArrayInputStream(abyte0);
                            daainputstream1 = new DataInputStream(bytearrayinputstream);
                            charging = daainputstream1.readBoolean();
                            flag = true;
                        } catch (IOException ioexception) {
                            deleteRecordStore(0);
                        } finally {
                            try {
                                if (bytearrayinputstream != null) {
                                    bytearrayinputstream.close();
                                }

                                if (daainputstream1 != null) {
                                    daainputstream1.close();
                                }
                            } catch (IOException ioexception1) {
                            }
                        }
                    }

                    if (!flag) {
                        charging = false;
                    }

                    if (cheats[2]) {
                        if (hasRecordStore(2)) {
                            defaultWeapon = loadRecord(2)[0];
                        } else {
                            defaultWeapon = currentWeapon;
                        }
                    }

                    g2d = new GameFont(-65528L);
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
                    hidePanel();
                    nums1 = new int[7];
                    nums2 = new int[7];
                    nums3 = new int[7];
                    nums4 = new int[7];
                    lastMenuIndex = 0;
                    shrank = false;
                    lastCellIndex = -1;
                    titleAnim = new Animation((byte) 0);
                    cursorAnim = new Animation((byte) 0);
                    scoreHandle = nextId();
                    ready = false;
                    toWrite = null;
                    scoreText = new Animation((byte) 0);
                    scoreHandle2 = nextId();
                    scoreHandle3 = nextId();
                    nextId();
                    lastHighlightIndex = -1;
                    timer4 = 1000;
                    menuFont = g2d;
                    byte[] abyte1 = loadResource(33554976);
                    acore = new GameScreen(abyte1, (byte) 0);
                    acore.setData(abyte1, 1);
                    lyr = new Animation((byte) 0);
                    numItems = 0;
                    loadMainMenu();
                    errorMessageIndex = nextId();
                    errorXOffset = 0;
                    bepsTimer = 0;
                    bepsCount = 0;
                    floatTextVisible = true;
                    lyr2 = new Animation((byte) 0);
                    mainMenu = new MenuSlot[3];

                    for (int j = 0; j < 3; j++) {
                        mainMenu[j] = new MenuSlot();
                    }

                    currentItem = new int[] {-1, -1, -1};
                    menuAnimationMode = 0;
                    menuFocused = false;
                    initEvents();
                    loadResources();
                    postEvent(184549927);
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
                selectLevel("en");
            } else {
                selectLevel(gameLocale);
            }

            leftKeyCodeValue = Integer.parseInt(getProperty("Glu-Left-Key-Code", String.valueOf(-6)));
            rightKeyCode = Integer.parseInt(getProperty("Glu-Right-Key-Code", String.valueOf(-7)));
            fireKeyCode = Integer.parseInt(getProperty("Glu-Back-Key-Code", String.valueOf(-8)));
            isSoftKeyReverse = parseBoolean(getProperty("Glu-Softkey-Reverse", (String) null));

            if (isSoftKeyReverse) {
                cooldownIndex = 2;
                softKeyRightPriority = 1;
            } else {
                cooldownIndex = 1;
                softKeyRightPriority = 2;
            }

            "OK".toCharArray();
            leftCommand = new Command("+", 1, cooldownIndex);
            rightCommand = new Command("-", 1, softKeyRightPriority);
            cooldownTicks = Integer.parseInt(getProperty("Glu-Left-Key-Offset", "0"));
            cooldownC = Integer.parseInt(getProperty("Glu-Right-Key-Offset", "0"));
            keyGapTime = Integer.parseInt(getProperty("Glu-Key-Gap-Time", "0"));
            textboxYOffset = Integer.parseInt(getProperty("Glu-Textbox-Y-Offset", "0"));
            soundVolume += Integer.parseInt(getProperty("Glu-Sound-Volume", "0"));

            if (soundVolume > 100) {
                soundVolume = 100;
            }

            if (soundVolume <= 0) {
                soundVolume = 10;
            }

            String s = getProperty("Glu-Key-Trans", (String) null);

            if (s != null && !s.equals("")) {
                try {
                    String[] astring = splitString(s, 32);

                    if ((astring.length & 1) == 0) {
                        int[] aint = new int[astring.length];

                        for (int i = 0; i < aint.length; i++) {
                            aint[i] = Integer.parseInt(astring[i]);
                        }

                        keyMap = aint;
                    }
                } catch (Exception exception) {
                    System.out.println("JADKEY__KEY_TRANSLATE_TABLE EXCEPTION");
                }
            }

            String s1 = getProperty("Glu-Control-Table", (String) null);

            if (s1 != null && !s1.equals("")) {
                try {
                    String[] astring1 = splitString(s1, 126);

                    for (int j = 0; j < astring1.length || j < controlTable.length; j++) {
                        controlTable[j] = astring1[j];
                    }
                } catch (Exception exception1) {
                }
            }

            parseBoolean(getProperty("Glu-Release-All-Keys", (String) null));
            cheats[2] = parseBoolean(getProperty("Glu-Demo-Enabled", (String) null));

            if (cheats[2]) {
                readDemoProperties();
            }

            ignoreNotify = parseBoolean(getProperty("Glu-Ignore-Notify", (String) null));
            wapType = getProperty("Glu-Wap-Type", "0");

            if (wapType.equals("2")) {
                wapType = "1";
            }

            upsellUrl = getProperty("Glu-Upsell-URL", (String) null);

            if (upsellUrl != null) {
                cheats[0] = parseBoolean(getProperty("Glu-Upsell-Enabled", (String) null));

                if (!wapType.equals("1")) {
                    cheats[0] = false;
                }
            }

            platformReqMode = Integer.parseInt(getProperty("Glu-Plat-Req-Mode", "0"));
            soundRunning = parseBoolean(getProperty("Glu-Force-Try-Catch", "true"));
            noVibration = parseBoolean(getProperty("Glu-No-Vibration", (String) null));
            useDoubleBuffer = parseBoolean(getProperty("Glu-Use-Double-Buffer", (String) null));
            cheatsEnabled = parseBoolean(getProperty("Glu-Cheats-Enable", (String) null));

            if (cheatsEnabled) {
                cheatsAllowed = cheatsEnabled;
            }

            testLocalisation = parseBoolean(getProperty("Glu-Test-Localisation", (String) null));
            idleThreshold = Integer.parseInt(getProperty("Glu-Idle-Threshold", "0"));
            minimumDelay = Integer.parseInt(getProperty("Glu-Minimum-Delay", "10"));
        }
    }

    private static void saveSettings() {
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;

        try {
            int i = 512;
            bytearrayoutputstream = new ByteArrayOutputStream(i);
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeBoolean(charging);
            i -= bytearrayoutputstream.size();

            while (i-- > 0) {
                bytearrayoutputstream.write(0);
            }

            bytearrayoutputstream.close();
            saveRecord(0, bytearrayoutputstream.toByteArray());
        } catch (IOException ioexception) {
        } finally {
            try {
                if (bytearrayoutputstream != null) {
                    bytearrayoutputstream.close();
                }

                if (dataoutputstream != null) {
                    dataoutputstream.close();
                }
            } catch (IOException ioexception1) {
            }
        }

    }

    public static void resize(int i, int j) {
        j += screenOffset;
        int k;

        if (orientation != null) {
            if (orientation.equals("landscape") && j < i || orientation.equals("portrait") && j > i) {
                fixedHeight = j;
                fixedWidth = i;
            } else if (fixedHeight == 0) {
                k = j;
                j = i;
                i = k;
            } else {
                j = fixedHeight;
                i = fixedWidth;
            }

            if (useDoubleBuffer) {
                createBackBuffer(gameScreen.getWidth(), gameScreen.getHeight());
            }
        } else if (useDoubleBuffer && (backBuffer == null || j > screenHeight || i > screenWidth)) {
            createBackBuffer(i, j);
        }

        screenWidth = i;
        halfWidth = i >>> 1;
        screenHeight = j;
        halfHeight = j >>> 1;

        if (screen == 3) {
            layoutItems(gameScreen.getWidth(), gameScreen.getHeight());
        }

    }
}
