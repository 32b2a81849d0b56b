import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameScreen {
    private Image image;
    private int phase;
    private static short[] cellTable;
    private static int originX;
    private static int originY;
    private static int offsetX = 0;
    private static int offsetY = 0;
    private static int[] valueTable;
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
    private static int[] pointBuffer = new int[2];
    private static int[] pointBufferAlt = new int[2];
    private static int counter = 0;
    private static int lastIndex = -1;
    private static int timerValue;
    private static int timerLimit;
    private static int timerStep;
    private static boolean[] modeFlags = new boolean[3];
    private static GameCanvas canvas;
    public static int displayMode;
    private static int screenHeight;
    private static int screenWidth;
    private static int areaWidth;
    private static int areaHeight;
    private static boolean ready;
    private static int frameCount = 0;
    private static int tickCount = 0;
    private static String pendingLink = null;
    private static long startTime;
    private static long lastTime;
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
    private static String infoText;
    private static int scoreLimit;
    private static int score;
    private static int timeLimit;
    private static int timeElapsed;
    private static int levelLimit;
    private static boolean completed;
    private static Graphics graphics;
    private static Image buffer;
    private static boolean soundEnabled;
    private static boolean quietMode;
    private static Player player;
    private static Hashtable cache;
    private static int tick;
    private static Sprite mainSprite;
    private static MapLayer[] layers;
    private static boolean layersReady;
    private static int frameDelay;
    private static boolean useAltMenus;
    private static GameScreen instance;
    private static final long[] timings;
    private static boolean swapSoftKeys;
    private static int leftLabelOffset;
    private static int rightLabelOffset;
    private static char[] charBuffer;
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
    private static int[][] altMenuDefs;
    private static BitmapFont font;
    private static Sprite backgroundSprite;
    private static int menuTransition;
    private static int menuKind;
    private static int nextMenu;
    private static boolean continueAvailable;
    private static int selectedAction;
    private static int currentMenu;
    private static boolean textOnly;
    private static boolean pauseRequested;
    private static int level;
    private static char[] titleChars;
    private static int countdown;
    private static boolean busy;
    private static int introTime;
    private static boolean needStartMusic;
    private static int loadingTextLength;
    private static int loadingDots;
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
    private static byte[] readBuffer;
    private static Hashtable textCache;
    private static String[] languageCodes;
    private static int[] resourceAliases;
    private static int languageIndex;
    private static int selectionIndex;
    private static int scrollOffset;
    private static Sprite arrowSprite;
    private static Sprite markerSprite;
    private static int markerHeight;
    private static int savedSelection;
    private static int savedScroll;
    private static int[] screenDef;
    private static GameScreen overlay;
    private static int overlayFrame;
    private static boolean introShown;
    public static int state;
    private static BitmapFont smallFont;
    private static int pointerX;
    private static int pointerY;
    private static boolean pointerPressed;

    private static void resetParts() {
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

    private static byte firstActiveDynamicPart() {
        for (int i = 0; i < mapParts.length; i++) {
            if (mapParts[i].kind == 2 && mapParts[i].visible) {
                return (byte) i;
            }
        }
        return -1;
    }

    public static final byte lastActiveDynamicPart() {
        for (int i = mapParts.length - 1; i >= 0; i--) {
            if (mapParts[i].kind == 2 && mapParts[i].visible) {
                return (byte) i;
            }
        }
        return -1;
    }

    private static int hitTestParts(int[] xs, int[] ys, int[] hits) {
        int result = 0;
        for (int i = 0; i < mapParts.length; i++) {
            if (mapParts[i].kind == 3 && mapParts[i].visible && (result = mapParts[i].hitTest(xs, ys, hits)) > 0) {
                return result;
            }
        }
        return result;
    }

    // Reads one map part per call; returns true once loading has finished or failed.
    private static boolean loadNextPart() {
        try {
            if (mapParts != null) {
                if (partsLoaded == mapParts.length) {
                    partStream.close();
                    partStream = null;
                    for (int i = 0; i < Obj.count; i++) {
                        Obj obj;
                        if (inGroup((obj = Obj.get(i)).type, 4) || obj.type == 23 || obj.type == 121) {
                            registerObject(obj);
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

    private static void advanceTitle(int delta) {
        animTime += delta;
        if (!textOnly) {
            titleSprite.advance(delta);
        }
    }

    private static void drawTitleBar() {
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
            font.drawString(hintLabel, screenWidth - font.stringWidth(hintLabel) - 5, 0);
        }
        drawSoftLabels();
    }

    private static void drawSoftLabels() {
        int y = screenHeight - font.height();
        font.drawString(leftLabel, 5 + leftLabelOffset, y);
        font.drawString(rightLabel, screenWidth - (font.stringWidth(rightLabel) + 5) + rightLabelOffset, y);
    }

    private static void setHint(int textId) {
        if (textOnly && textId != -1) {
            hintLabel = getString(textId);
            font.stringWidth(hintLabel);
            return;
        }
        hintLabel = null;
    }

    private static void setSoftLabels(int leftId, int rightId) {
        if (swapSoftKeys) {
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
        int y = font.height() - 10;
        int x = (screenWidth - titleSprite.bounds[4]) / 2;
        if (((Canvas) canvas).getHeight() < 149) {
            titleSprite.setPosition(x, -titleSpriteHeight - 100);
            return;
        }
        titleSprite.setPosition(x, y);
    }

    private static void layoutWindow(int window) {
        int lineHeight = font.height();
        int top = 0;
        int bottomMargin = lineHeight + lineHeight / 4;
        if (titleVisible) {
            if (!textOnly) {
                top = lineHeight + (titleSpriteHeight + font.height());
            } else {
                top = lineHeight;
            }
        }
        if (hintLabel == null) {
            top -= 18;
            if (((Canvas) canvas).getHeight() < 149) {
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
        if (useAltMenus) {
            return menuDefs[menu];
        }
        return altMenuDefs[menu];
    }

    private static void prepareSprites() {
        if (!textOnly) {
            loadSpriteSet(7, 0);
        }
    }

    private static void initMenus() throws IOException {
        if (!textOnly) {
            backgroundSprite.load(7, 0);
            backgroundSprite.setAnimation(1);
        }
        if (!textOnly) {
            titleSprite.load(7, 0);
            titleSprite.reset();
            titleVisible = false;
            titleSprite.computeBounds();
            titleSpriteHeight = titleSprite.bounds[3] - titleSprite.bounds[1];
        }
        savedScroll = -1;
        savedSelection = -1;
        if (!textOnly) {
            arrowSprite.load(7, 0);
            arrowSprite.setAnimation(2);
            markerSprite.load(7, 0);
            markerSprite.setAnimation(3);
            markerSprite.computeBounds();
            markerHeight = markerSprite.bounds[5];
        }
        openMenu(0);
    }

    private static void openMenu(int menu) throws IOException {
        if (currentMenu != menu && (currentMenu == 2 || currentMenu == 1)) {
            savedSelection = selectionIndex;
            savedScroll = scrollOffset;
        }
        int inGame = 0;
        if (state >= 100 || state == 8) {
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
            menuKind = 0;
            int message;
            if ((message = currentMenu) == -4) {
                if (linkEnabled.equals("1")) {
                    showMessage(getString(570360124), -2, 1009);
                    return;
                }
                showMessage(replace(replace(getString(570360123), "|", "\n"), "%0s", linkTarget), -2, 1000);
                return;
            }
            String text;
            int action;
            if (message == -6) {
                text = replace(failText, "|", "\n");
                action = -2;
            } else if (message == -8) {
                text = replace(infoText, "|", "\n");
                action = 1001;
            } else {
                if (message == -7) {
                    String[] values = {String.valueOf(score), String.valueOf(timeLimit / 1000)};
                    String summary = format(replace(resultText, "|", "\n"), values);
                    if (scoreLimit > 0) {
                        String line = replace(getString(570360374), "%p", String.valueOf(score));
                        summary = new StringBuffer().append(summary).append(line).toString();
                    }
                    if (timeLimit > 0) {
                        String line = replace(getString(570360367), "%t", String.valueOf((timeLimit - timeElapsed) / 1000));
                        summary = new StringBuffer().append(summary).append(line).toString();
                    }
                    if (levelLimit > 0) {
                        String line = replace(getString(570360364), "%g", String.valueOf(levelLimit));
                        summary = new StringBuffer().append(summary).append(line).toString();
                    }
                    showMessage(summary, -2, 1012);
                    return;
                }
                if (message != -5) {
                    return;
                }
                text = replace(confirmText, "|", "\n");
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
            menuTransition = 1;
            stopMusic();
            loadSound(184549921);
            playSound(184549921, false);
        }
        menuKind = getMenuDef(currentMenu)[0];
        int[] def;
        if ((def = getMenuDef(currentMenu))[0] == 0) {
            int[] current = def;
            if (messageWindow == -1) {
                messageWindow = allocWindow();
            }
            currentMenuDef = current;
            showTitle();
            setHint(-1);
            int window;
            layoutWindow(window = messageWindow);
            String text;
            if (current[1] == 570360371) {
                text = format(getString(570360371),
                        new String[]{getString(570360076), versionText, getString(570360087), getString(570360080), getString(570360081),
                        showBuildInfo ? new StringBuffer().append("\n\n$Name:  $\n\n").append(getString(570360121)).toString() : ""});
            } else if (current[1] == 570360363) {
                text = new StringBuffer().append(getString(570360363)).append("\n\n").append(getString(570360357)).toString();
            } else {
                text = getString(current[1]);
            }
            setWindowText(text, window, false, current[6] == 1, false);
            setSoftLabels(current[5], current[3]);
        } else if (def[0] == 1) {
            showListMenu(def);
        } else if (def[0] == 3) {
            showFormMenu();
        } else if (menuKind == 4) {
            int[] current = def;
            screenDef = def;
            titleVisible = false;
            setHint(-1);
            overlayFrame = 0;
            setSoftLabels(0, 0);
            if (current[1] >= 0) {
                overlay = new GameScreen(loadResource(current[1]), (byte) 0);
            } else {
                menuTransition = 1;
                titleVisible = true;
                titleCentered = true;
            }
            loadScreen(current[1]);
            requestRepaint();
        }
        if ((currentMenu == 2 || currentMenu == 1) && savedSelection != -1 && savedScroll != -1) {
            selectionIndex = savedSelection;
            scrollOffset = savedScroll;
        }
    }

    private static String selectAction(int action) {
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
            textId = firstOption ? 570360101 : 570360102;
        } else if (action == 1020) {
            textId = secondOption ? 570360103 : 570360104;
        } else {
            if (action != 1021) {
                return null;
            }
            textId = thirdOption ? 570360105 : 570360106;
        }
        return getString(textId);
    }

    private static void performAction() throws IOException {
        if (selectedAction < 1000) {
            nextMenu = selectedAction;
            closeMenu();
        } else if (selectedAction == 1017) {
            if (modeFlags[2]) {
                continueAvailable = true;
                nextMenu = -5;
            } else {
                changeState(11);
            }
        } else if (selectedAction == 1001) {
            changeState(11);
        } else if (selectedAction == 1003) {
            setSoundEnabled(!soundEnabled);
            if (soundEnabled) {
                playSound(184549927, false);
            } else {
                stopMusic();
            }
            saveSettings();
        } else if (selectedAction == 1004) {
            boolean enabled;
            quietMode = enabled = !quietMode;
            if (enabled) {
                soundEnabled = false;
                stopMusic();
            }
            updateAudio();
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
            changeState(9);
        } else if (selectedAction == 1006) {
            changeState(10);
        } else if (selectedAction == 1002) {
            changeState(6);
        } else if (selectedAction == 1009) {
            pendingLink = linkEnabled.equals("1") ? linkTarget : null;
            changeState(11);
        } else if (selectedAction == 1014) {
            pendingLink = exitLink;
            changeState(11);
        } else if (selectedAction == 1010) {
            if (state == 104) {
                changeState(106);
            }
        } else if (selectedAction == 1012) {
            startOrContinue();
        } else if (selectedAction == 1016) {
            if (modeFlags[2]) {
                if (scoreLimit != 0 && score <= 0 && !completed) {
                    nextMenu = -6;
                } else {
                    nextMenu = -7;
                }
            } else {
                startOrContinue();
            }
        } else if (selectedAction == 1011) {
            clearSave(1);
            nextMenu = -2;
            closeMenu();
        } else if (selectedAction == 1013) {
            writeRecord(1, new byte[]{14});
        } else if (selectedAction == 1019) {
            firstOption = !firstOption;
            saveSettings();
        } else if (selectedAction == 1020) {
            secondOption = !secondOption;
            saveSettings();
        } else if (selectedAction == 1021) {
            thirdOption = !thirdOption;
            saveSettings();
        } else if (selectedAction >= 3000) {
            selectLanguage(languageCodes[selectedAction - 3000]);
        } else if (selectedAction >= 2000) {
            level = selectedAction - 2000;
            changeState(7);
        }
        selectedAction = 1000;
    }

    private static void startOrContinue() throws IOException {
        if (readSavedLevel() == -1) {
            level = 0;
            changeState(7);
            return;
        }
        nextMenu = 9;
        closeMenu();
    }

    private static void closeMenu() {
        if (menuKind != 3 && menuKind != 1 && menuKind != 0 && menuKind == 4) {
            if (screenDef[2] == -2) {
                titleVisible = true;
            }
            titleCentered = false;
            overlay = null;
        }
    }

    private static void swapBlock(byte[] data, byte[] block) {
        for (int i = 0; i < block.length; i++) {
            byte saved = data[i + 41];
            data[i + 41] = block[i];
            block[i] = saved;
        }
    }

    private static int readSavedLevel() {
        byte[] record;
        if ((record = readRecord(1)) == null) {
            return -1;
        }
        return record[0];
    }

    private static int updateState(int delta) {
        int next = 0;
        switch (state) {
            case 100:
                introShown = false;
                next = 101;
                break;
            case 101:
                if (introTime < 2000 && (introTime += delta) >= 2000) {
                    fireEvent(6);
                }
                if (!busy) {
                    next = 102;
                    needStartMusic = true;
                }
                break;
            case 102:
                {
                    boolean exitPressed = isKeyPressed(2097152);
                    if (needStartMusic) {
                        startMusic(184549915, true);
                        needStartMusic = false;
                    }
                    if (pointerPressed) {
                        int px = pointerX;
                        int py = pointerY;
                        int softX = px;
                        // a tap on the soft-key corner below the screen counts as the exit key
                        if ((py > screenHeight && (softX > screenWidth && !swapSoftKeys || softX < 0 && swapSoftKeys) ? 1 : 0) != 0) {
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
                if (modeFlags[2] && level + 1 >= levelLimit && levelLimit != 0) {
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
                if (!busy) {
                    startMusic(184549915, true);
                    next = 102;
                }
                break;
            default:
                break;
        }
        return next;
    }

    private static void drawLetterbox(char[] subtitle) {
        graphics.setColor(0);
        fillRect(0, 0, screenWidth, screenHeight / 3);
        fillRect(0, screenHeight - screenHeight / 3, screenWidth, screenHeight / 3);
        smallFont.drawCentered(titleChars, screenWidth >> 1, screenHeight / 3 - smallFont.height() - 2);
        smallFont.drawCentered(subtitle, screenWidth >> 1, screenHeight - screenHeight / 3 + 2);
    }

    private static void initLoadingText() {
        loadingDots = 0;
        loadingText = null;
        loadingTextLength = (loadingText = getString(570360084)).length() - 3;
    }

    private static void drawLoadingScreen() {
        setDrawColor(0, 0);
        fillRect(0, 0, screenWidth, screenHeight);
        if (state < 5) {
            loadingText = "...";
        }
        smallFont.drawChars(loadingText.toCharArray(), 0, loadingTextLength, (screenWidth - smallFont.stringWidth(loadingText)) / 2,
                screenHeight - (smallFont.height() << 1), 0, 0, screenWidth, screenHeight, 0);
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
        currentMenuDef = new int[]{0, -1, rightAction, -1, leftAction, -1};
        showTitle();
        setHint(-1);
        int window;
        layoutWindow(window = messageWindow);
        setWindowText(text, window, false, true, false);
        setSoftLabels(softLabelFor(leftAction), softLabelFor(rightAction));
        requestRepaint();
    }

    private static int allocWindow() {
        int id = nextWindowId;
        nextWindowId++;
        return id;
    }

    private static void copyWindow(int from, int to) {
        windowX[to] = windowX[from];
        windowY[to] = windowY[from];
        windowWidth[to] = windowWidth[from];
        windowHeight[to] = windowHeight[from];
    }

    private static void shiftWindowY(int window, int dy) {
        windowY[window] += dy;
    }

    private static void growWindowHeight(int window, int dh) {
        windowHeight[window] += dh;
    }

    private static void selectLanguage(String code) {
        if ("multi".equals(code)) {
            languageIndex = -1;
        } else {
            languageIndex = languageCodes.length;
            while (--languageIndex > 0 && !languageCodes[languageIndex].equals(code)) {}
        }
        textCache.clear();
    }

    private static byte[] loadResource(int id) throws IOException {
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
                    data = readFully(stream, resourceLength);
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
                putCached(id, (Object) data);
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
}
