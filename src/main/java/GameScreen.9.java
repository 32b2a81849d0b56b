import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    private Image image;
    private int spriteFrame;
    private static short[] codes;
    private static Actor[] action;
    private static int tickCount;
    private static int tickTotal;
    private static int startTick = 0;
    private static int elapsedTicks = 0;
    private static int[] indexTable;
    private static short[] commandOps;
    private static short[] commandArgs;
    private static boolean frozen;
    private static boolean paused;
    private static boolean active;
    private static short[] nextLinks;
    private static short[] animFrames;
    private static short[] groupStarts;
    private static short[] actionTable;
    private static short[] actionArgs;
    private static short[] animIds;
    private static short[] animArgs;
    private static short[] nextIcons;
    private static short[] iconTable;
    private static int viewX;
    private static int[] lastKeys = new int[2];
    private static int viewY = 0;
    private static int lastSelection = -1;
    private static int levelCount;
    private static int stateValue;
    private static int loadStep;
    private static boolean[] flags = new boolean[3];
    private static int eventCount = 0;
    private static boolean soundLocked = true;
    private static int screenHeight;
    private static int screenWidth;
    private static int inputMask;
    private static boolean dataLoaded;
    private static String statusText;
    private static int scoreValue = 0;
    private static int bonusValue = 0;
    private static boolean replayHidden = false;
    public static boolean keysEnabled = true;
    private static boolean drawEnabled2 = true;
    private static int textTopOffset = 0;
    private static String messageText;
    private static int trialCount;
    private static int triesLeft;
    private static int appMode;
    private static int gameLimit;
    private static boolean tryConsumed;
    private static boolean paused2;
    private static boolean audioReady;
    private static int areaLeft;
    private static int areaTop;
    private static int areaWidth;
    private static int areaHeight;
    private static int[] levelOrder;
    private static int keyState;
    private static boolean keepTextState;
    private static int[] menuBounds;
    private static int keyRepeat;
    private static boolean accurateScroll;
    private static final long[] timeTable;
    private static Random random;
    private static int aimX;
    private static int actionCounter;
    private static long deadlineMillis;
    private static Command backCommand;
    public static Ticker displayHost;
    private static int frameTick;
    private static int[][] itemGrid;
    private static GameScreen gameCanvas2;
    private static Font2 textRenderer;
    private static boolean inMenu;
    private static boolean menuDirty;
    private static int pendingLevel;
    private static char[] titleChars;
    private static char[] helpChars;
    private static char[] aboutText;
    private static int idleTicks;
    private static boolean pendingReset;
    private static int unloadTimerGroups;
    private static int[] boundsX;
    private static int[] boundsY;
    private static int[] boundsW;
    private static int[] boundsH;
    private static boolean cacheDisabled;
    private static String[] itemLabels;
    private static int indicatorPos;
    private static byte[] fileBuffer;
    private static ActorState[] actorStates;
    private static String[] itemTexts;
    private static int[] itemActions;
    private static int itemTotal;
    private static int menuIndex2;
    private static int firstVisibleItem;
    private static int visibleItemCount;
    private static int listOriginY;
    private static int[] menuSpec;
    private static int cellHeight;
    private static int keySoundID;
    private static int prevItem;
    private static int activeRow;
    private static boolean hasTitle;
    private static boolean menuVisible2;
    public static int currentKey;
    private static Font2 font;
    private static int[] columnBounds;
    private static int rowSpacing;
    private static int[] visibleRows;
    private static int scrollPos;
    private static boolean drawEnabled;
    private static String currentText;
    private static int bufferIndex;
    private static boolean fixedWidth;
    private static boolean shadowed;
    private static boolean hasOverflow;
    private static int menuLeft;
    private static int firstCharIndex;
    private static int menuRight;
    private static int menuBottom;
    private static boolean atEnd;
    private static char[][] textRows;
    private static int menuSpacing;
    private static int lineWidth;
    private static boolean textComplete;
    private static boolean animateText;
    private static int currentLine;
    private static int secondLine;
    private static int holdTicks;
    private static int drawnCount;
    public static int scale;
    private static int angleScale;
    private static int entryCount;
    private static int entryTotal;
    private static byte[] entryFlags;
    private static byte entryIndex;
    private static Level[] entries;
    private static int pointerX;
    private static int pointerY;
    private static int pendingIndex;
    private static boolean dragging;
    private static boolean dragEnabled;
    private static boolean dragging2;
    private static boolean released;

    private static void handleInput() {
        boolean up = hasFlags(256);
        boolean down = hasFlags(128);
        if (dragEnabled) {
            // top edge of the soft key captions
            int softKeyTop = screenHeight - textRenderer.getHeight() * 3 / 2;
            if (menuSpec[6] != 0 && pointerY > softKeyTop && pointerX < 2 * textRenderer.stringWidth(getString(menuSpec[6]))) {
                String result;
                if (menuSpec[5] == 1000 && (result = getResult(itemActions[menuIndex2])) != null) {
                    itemTexts[menuIndex2] = result;
                }
            } else if (menuSpec[4] != 0 && pointerY > softKeyTop && pointerX > screenWidth - 2 * textRenderer.stringWidth(getString(menuSpec[4]))) {
                getResult(menuSpec[3]);
            } else {
                int itemStartY = listOriginY;
                int arrowGap = gameCanvas2.getHeight2() / 4;
                if (itemTotal > visibleItemCount) {
                    // leave room for the upper scroll arrow
                    itemStartY += gameCanvas2.getHeight2() + arrowGap;
                }
                int itemH = cellHeight + cellHeight / 4;
                if (pointerY < itemStartY) {
                    if (itemTotal > visibleItemCount) {
                        up = true;
                    }
                } else if (pointerY > itemStartY + itemH * visibleItemCount) {
                    if (itemTotal > visibleItemCount) {
                        down = true;
                    }
                } else {
                    int index;
                    if ((index = firstVisibleItem + (pointerY - itemStartY) / itemH) == menuIndex2) {
                        if (menuSpec[5] == 1000) {
                            String result;
                            if ((result = getResult(itemActions[menuIndex2])) != null) {
                                itemTexts[menuIndex2] = result;
                            }
                        } else {
                            getResult(menuSpec[5]);
                        }
                    } else {
                        setSelectedItem(index, firstVisibleItem);
                    }
                }
            }
        }
        flushQueue();
        if (up) {
            if (menuIndex2 == 0) {
                setSelectedItem(itemTotal - 1, itemTotal - visibleItemCount);
                return;
            }
            if (menuIndex2 - 1 < firstVisibleItem) {
                setSelectedItem(menuIndex2 - 1, menuIndex2 - 1);
                return;
            }
            setSelectedItem(menuIndex2 - 1, firstVisibleItem);
            return;
        }
        if (down) {
            if (menuIndex2 == itemTotal - 1) {
                setSelectedItem(0, 0);
                return;
            }
            if (menuIndex2 + 1 >= firstVisibleItem + visibleItemCount) {
                setSelectedItem(menuIndex2 + 1, menuIndex2 - visibleItemCount + 2);
                return;
            }
            setSelectedItem(menuIndex2 + 1, firstVisibleItem);
            return;
        }
        if (hasFlags(8388608)) {
            getResult(menuSpec[3]);
            return;
        }
        if (hasFlags(16777216)) {
            if (menuSpec[5] == 1000) {
                String result;
                if ((result = getResult(itemActions[menuIndex2])) != null) {
                    itemTexts[menuIndex2] = result;
                }
                return;
            }
            getResult(menuSpec[5]);
        }
    }

    private static void refreshLabels() {
        for (int i = 0; i < itemTotal; i++) {
            String label;
            if ((label = messageForCode(itemActions[i])) != null) {
                itemTexts[i] = label;
            }
        }
    }

    private static void buildMenu(int[] items) {
        menuSpec = items;
        int count = items[7];
        itemTotal = 0;
        int maxLevel;
        if ((maxLevel = readFirstByte() + 1) >= 15) {
            maxLevel = 14;
        }
        for (int i = 0; i < count; i++) {
            Thread.yield();
            int base = 8 + (i << 1);
            int textId = items[base];
            int code;
            if (((code = items[base + 1]) <= 2000 || code - 2000 <= maxLevel) && (!replayHidden || code != 1004) && (code != -5 || flags[2])
                    && (code != 1018 || flags[1]) && (code != -4 || flags[0])) {
                // toggle items show their current state
                if (code == 1004) {
                    textId = audioReady ? 570360114 : 570360115;
                } else if (code == 1003) {
                    textId = paused2 ? 570360112 : 570360113;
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
        showPanel();
        setStatusText(items[1]);
        int itemHeight = cellHeight;
        int gap = itemHeight / 4;
        int row = activeRow;
        layoutPanel(row);
        int available = boundsH[row];
        int listHeight;
        if ((listHeight = itemTotal * (itemHeight + gap) - gap) <= boundsH[row]) {
            visibleItemCount = itemTotal;
        } else {
            // room for the scroll arrows above and below the list
            int arrowsHeight = (gameCanvas2.getHeight2() << 1) + gameCanvas2.getHeight2() / 4;
            listHeight = (visibleItemCount = (available - arrowsHeight) / (itemHeight + gap)) * (itemHeight + gap) - gap + arrowsHeight;
        }
        listOriginY = boundsY[row] + (boundsH[row] - listHeight) / 2;
        if (items[2] != -1) {
            listOriginY += textRenderer.getHeight();
            boundsH[row] = listOriginY - boundsY[row];
            layoutText(getString(items[2]), row, false, true, false);
            hasTitle = true;
        } else {
            hasTitle = false;
        }
        frameTick = 0;
        firstVisibleItem = 0;
        menuIndex2 = 0;
        setLabels(items[6], items[4]);
        flushQueue();
    }

    private static void setActive(boolean active) {
        paused2 = active;
        if (active) {
            audioReady = false;
        }
        applySettings();
    }

    private static void dispatchEvent(int id, boolean force) {
        int offset = id - 184549915;
        if (audioReady && !force && id > 0 && (id == 184549916 || id == 184549917 || id == 184549926 || id == 184549918)) {
            releaseAudio();
        }
        if (paused2) {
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
        setState(value);
        menuVisible2 = true;
        aimX = 0;
        if (currentKey >= 100) {
            currentKey = 8;
            return;
        }
        currentKey = 6;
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
                hidePanel();
                for (int i = 0; i < 859; i++) {
                    setSprite(i, (GameScreen) null);
                }
                for (int i = 0; i < 10; i++) {
                    unloadGroup(i);
                }
                cleanup();
                initMenus();
                if (animType == 15) {
                    setState(-8);
                } else {
                    setState(1);
                }
                stopAllSounds();
                preloadSound(184549921);
                playSound(184549921, false);
                menuVisible2 = true;
                break;
            case 8: {
                System.currentTimeMillis();
                stopAllSounds();
                if (keepTextState) {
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
                setState(2);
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
                if (keepTextState) {
                    drawMenuButton(levelOrder[keyState], true);
                }
                dispatchEvent(184549915, true);
                break;
            case 10:
                menuVisible2 = false;
                animType = 105;
                break;
            case 12:
                setState(0);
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
                    pendingReset = true;
                    initLoadingText();
                    unloadTimerGroups = 0;
                    break;
                case 103:
                    enterState(12);
                    break;
                case 104:
                    if (!flags[2] && pendingLevel > readFirstByte()) {
                        saveRecord(1, new byte[]{(byte) pendingLevel});
                    }
                    if (pendingLevel == 14) {
                        enterState(15);
                        break;
                    }
                    enterState(13);
                    if (flags[2] && pendingLevel + 1 >= gameLimit && gameLimit != 0) {
                        enterState(-8);
                    }
                    break;
                case 105:
                    resetState(false);
                    break;
                case 106:
                    resetState(true);
                    break;
                case 108:
                case 109:
                    idleTicks = 2000;
                    break;
                case 110:
                    pendingReset = true;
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
                    if (flags[2] && !tryConsumed && trialCount > 0) {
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
        currentKey = animType;
    }

    private static void layoutItems(int width, int height) {
        scrollPos = 0;
        indicatorPos = 0;
        columnBounds = new int[4];
        rowSpacing = font.getHeight() * 5 / 4;
        int shown;
        visibleRows = new int[shown = Math.min(height / rowSpacing - 2, itemLabels.length)];
        for (int i = 0; i < itemLabels.length; i++) {
            if (i < shown) {
                visibleRows[i] = i;
            }
            columnBounds[2] = Math.max(font.stringWidth(itemLabels[i]), columnBounds[2]);
        }
        columnBounds[2] += font.getHeight() << 1;
        columnBounds[3] = shown * rowSpacing;
        columnBounds[0] = width / 2 - (columnBounds[2] >> 1);
        columnBounds[1] = height / 2 - (columnBounds[3] >> 1);
    }

    private static void loadResources() throws IOException {
        sleep(20L);
        cacheDisabled = false;
        initTables(loadIntTable());
        preloadSound(184549921);
        DataInputStream in = openResource(50332206);
        codes = new short[3200];
        action = new Actor[400];
        commandOps = new short[200];
        clearObjects();
        fileBuffer = new byte[448];
        actorStates = new ActorState[448];
        for (int i = 0; i < 448; ++i) {
            actorStates[i] = new ActorState((byte) 0);
            actorStates[i].available = true;
        }
        Entity.reset();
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
        indexTable = new int[400];
        resetTables();
        removeCached(50332206);
        cleanup();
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
        copyItem(idx, currentLine);
        copyItem(idx, secondLine);
        int numSampleBaseLines;
        int drawingHeight = (numSampleBaseLines = (textRows = textRenderer.wrapText(text, boundsW[currentLine]))[1].length) * textRenderer.getHeight();
        if (!hasOffset && drawingHeight > numSampleBaseLines) {
            if (boundsH[currentLine] <= 0) {
                boundsH[currentLine] = drawingHeight;
            } else {
                // make room for the scroll arrows
                int ww = gameCanvas2.getHeight2();
                hasOverflow = true;
                shiftItemX(currentLine, ww);
                shiftItemY(currentLine, -ww << 1);
            }
        }
        menuLeft = Math.min(numSampleBaseLines, boundsH[currentLine] / textRenderer.getHeight());
        if (hasOffset) {
            int usedHeight = menuLeft * textRenderer.getHeight();
            if (usedHeight < boundsH[currentLine]) {
                // center the text vertically in its box
                int spare = boundsH[currentLine] - usedHeight;
                shiftItemX(currentLine, spare / 2);
                shiftItemY(currentLine, -spare);
                shiftItemX(secondLine, spare / 2);
                shiftItemY(secondLine, -spare);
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
            if (pointerY <= menuBottom + boundsY[currentLine]) {
                scrollUp = true;
            }
            if (pointerY >= menuBottom + boundsY[currentLine] + boundsH[currentLine]) {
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
        if (currentKey == 8) {
            if (boundsY[currentLine] < gameCanvas2.getHeight2()) {
                menuBottom = gameCanvas2.getHeight2() - boundsY[currentLine] + 1;
            }
            if (textTopOffset > 0) {
                menuBottom = gameCanvas2.getHeight2() - boundsY[currentLine] + textTopOffset;
            }
        }
        int top = menuBottom + boundsY[currentLine];
        int sy = top + (fixedWidth ? 0 : (boundsH[currentLine] - menuLeft * textRenderer.getHeight()) / 2);
        // draw the visible rows
        for (int i = 0; i < menuLeft; i++) {
            int sx = menuRight + boundsX[currentLine];
            char partStartOffset = offsets[i + firstCharIndex];
            int partLen = lengths[i + firstCharIndex];
            if (charLimit >= 0 && partStartOffset + partLen > charLimit) {
                partLen = charLimit - partStartOffset;
            }
            if (partLen > 0) {
                if (shadowed) {
                    int strW = textRenderer.substringWidth(currentText, partStartOffset, lengths[i + firstCharIndex]);
                    sx += (boundsW[currentLine] - strW) / 2;
                }
                textRenderer.drawChars(chars, partStartOffset, partLen, sx, sy, 0, 0, w, h, 20);
                drawnCount++;
            }
            sy += textRenderer.getHeight();
        }
        if (hasOverflow) {
            // up and down arrows
            int arrowX = menuRight + boundsX[secondLine] + (boundsW[secondLine] - gameCanvas2.getWidth2()) / 2;
            sinFixed(frameTick / 4);
            if (firstCharIndex != 0) {
                gameCanvas2.drawImage(arrowX, menuBottom + boundsY[currentLine] - gameCanvas2.getHeight2(), 0);
            }
            if (firstCharIndex + menuLeft < length) {
                gameCanvas2.drawImage(arrowX, menuBottom + boundsY[currentLine] + boundsH[currentLine], 1);
            }
        }
    }

    public static void drawSprite(short gx, short gy, int sid, int f) {
        Level level = entries[sid];
        level.sprite.drawRegion(level.frameX[f], level.frameWidth, level.frameHeight, level.frameY[f], gx, gy, 20);
    }

    private static boolean loadEntries(DataInputStream stream) {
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

    private static void resetPointer() {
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
}
