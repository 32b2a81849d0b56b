import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class GameScreen {

	private Image image;

	private static int introElapsed;
	
	private static int screenWidth;
	
	private static int mapOffsetX;

	private static int softKeyRightPriority;
	private static int lastIndex;

	private static int pageTotal;

	private static int ammoCount;
	private static byte currentWeapon;
	private static int ammoOwner;

	private static int lastPressedKey;
	private static int lastHeldKey;
	public static short anchorZ = 0;
	private static int frameCounter = 0;
	private static int[] indexTable;
	
	public static int rightKeyCode;
	
	private static int animStep;
	private static GameScreen introScreen;
	private static byte[] sinTable;

	private static boolean frozen;
	private static int fireKeyCode;
	private static int actionCounter;
	private static int fxTicks;
	private static int[] dirVector = new int[2];
	private static int[] pointBuffer = new int[2];
	private static int busyCount;
	private static int queueCount2;
	private static int[] keyMap;
	private static int lastKey = -1;
	private static byte defaultWeapon;
	private static long deadlineMillis;
	private static int cooldownA = 0;
	private static int chargeLevel;
	
	private static short[] animFrames;
	private static boolean flagB;
	private static boolean debugMarker;
	private static final long[] vectorTempB;
	private static int frameTimeout = 0;
	private static int cursorIndex = 0;
	private static int actorCount;
	private static int ammoReference;
	private static int gridX = 0;
	private static final long[] fixedTable;
	private static int alphaBlend;
	private static String currentTitle;
	private static boolean paused2;
	private static int clipDepth;
	private static int bestStatus;

	private static ActorState tickAnim;

	private static long dotSum;
	private static String exitUrl = null;

	private static boolean menuVisible;
	private static int currentTrack;
	
	private static int screenWidth2;
	private static ActorState menuAnim;

	private static int screenHeight2;

	private static int busyDepth;
	private static int burstCount;
	private static int fpsFrames = 0;
	private static boolean inputEnabled = true;
	private static boolean firstFrame = true;
	private static String[] recordNames = new String[10];
	private static int keyState;
	private static int pressedFlags;

	public static int screenMode;
	private static Graphics graphics;
	private static GameCanvas canvas;

	private static boolean drawEnabled2 = true;
	private static boolean flagGamma;
	private static String fontName;
	private static boolean debugFlag;
	private static String demoUrl;
	private static boolean dragEnabled;
	
	public static int stage;

	private static Random random;
	private static ActorState ammoAnim;

	private static int remainingSlot;

	private static int bestScore;

	private static boolean flagD;

	public static Thread gameThread;
	public static boolean soundRunning;

	private static int sceneY1;

	private static final long[] dirVectorA;
	private static Command leftCommand;
	private static Command rightCommand;

	private static int[] angleTable;
	private static boolean collisionDetected;

	private static int[] clipStack;
	private static ActorState bulletAnim;
	private static ActorState bulletAnimAlt;
	private static boolean flagE;
	private static char[] charBuffer;
	private static ActorState weaponAnim;
	private static Font2 textRenderer;
	private static final char[][] charBuffers;
	private static int charBufferDepth;
	private static int cursorWidth;
	private static int ammoBar;

	private static void updateIntroAnimation(int dt) throws IOException {
		boolean bool = false;

		introElapsed += Math.min(dt, 200);
		if (bestStatus == 0) {
			int i = screenWidth + introScreen.getWidth2() >> 1;
			int j = (mapOffsetX - introScreen.getHeight2()) / 2;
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
		setState(16);
		bestStatus = 4;
	}

	private static void drawIntro() {
		if (bestStatus == 4)
			return;
		if (introScreen != null)
			if (bestStatus == 0) {
				introScreen.drawRegion(0, 30, introScreen.getHeight2(), 0, chargeLevel, bestScore, 0);
			} else if (bestStatus == 1) {
				int i = 30;
				if (introElapsed > 250)
					i += 9;
				introScreen.drawRegion(0, i, introScreen.getHeight2(), 0, (screenWidth - introScreen.getWidth2() >> 1),
						(mapOffsetX - introScreen.getHeight2() >> 1), 0);
			} else {
				introScreen.drawImage((screenWidth - introScreen.getWidth2() >> 1),
						(mapOffsetX - introScreen.getHeight2() >> 1), 0);
			}
	}

	private static void startIntro() throws IOException {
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

	private static String formatArgs(String text, String[] args) {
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
		fillRect(0, 0, screenWidth, mapOffsetX);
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
		setClip(0, 0, screenWidth, mapOffsetX);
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
		cursorWidth = menuAnim.frameMetrics[4];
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
				weaponAnim.updateFrame();
				remainingSlot = weaponAnim.frameMetrics[4];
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
				weaponAnim.updateFrame();
				remainingSlot = weaponAnim.frameMetrics[4];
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

	private static void setHudMode(byte stateSelect) {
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
		menuAnim.setAnimation(animation, false, 0);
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
			menuAnim.draw();
			int hudX = menuAnim.x;
			int hudY = menuAnim.y;
			int ammoX = hudX + ((cursorWidth >> 1) + ammoAnim.frameMetrics[4]);
			int ammoTotal = ammoCount;

			ammoAnim.frameIndex = 0;
			if (collisionDetected) {
				for (int n = 0; n < ammoTotal; n++) {
					ammoAnim.setPosition(ammoX, hudY);
					ammoAnim.draw();
					ammoX += ammoAnim.frameMetrics[4];
				}
			}
			int n;
			if (flagD) {
				n = screenWidth - 20 - bulletAnim.frameMetrics[4] * 10;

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
					n += bulletAnim.frameMetrics[4];
				}
				tickAnim.setPosition(n, hudY);
				tickAnim.draw();
			}
			n = (currentTrack != -1) && (busyDepth > 0) ? 1 : 0;
			if (n != 0) {
				weaponAnim.setPosition(screenWidth - 20 - (remainingSlot >> 1), menuAnim.y);
				weaponAnim.draw();
				if (sceneY1 >= 0)
					textRenderer.drawString(new StringBuffer().append(" ").append(sceneY1).toString(),
							screenWidth - 20 - remainingSlot, menuAnim.y, 10);
			}
			n = burstCount >= 0 ? 1 : 0;
			if (n != 0) {
				int textX = screenWidth - 20 - 20;
				int textY = menuAnim.y + 10 - (textRenderer.getHeight() >> 1);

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
				textRenderer.drawChars(timeChars, 0, length, textX, textY, 0, 0, screenWidth, mapOffsetX, 10);
				if (charBufferDepth > 0)
					charBufferDepth -= 1;
				else
					fail("Trying to release an unrequested array!");
			}
		}
		if ((debugFlag) && (debugMarker)) {
			graphics.setColor(16711680);
			fillRect(screenWidth - 10, menuAnim.y, 10, 10);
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
			if (flagGamma) {
				leftDirection = -1;
				rightDirection = 1;
			}
			boolean softKey = false;

			int code = 0;

			if (key == fxTicks || key == -fxTicks) {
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
		case 35:
			action = 1024;
			break;
		case 42:
			action = 512;
			break;
		case 48:
			action = 1048576;
			break;
		case 49:
			action = 524288;
			break;
		case 50:
			action = 262400;
			break;
		case 51:
			action = 131072;
			break;
		case 52:
			action = 65600;
			break;
		case 53:
			action = 16810000;
			break;
		case 54:
			action = 16416;
			break;
		case 55:
			action = 8192;
			break;
		case 56:
			action = 4224;
			break;
		case 57:
			action = 2048;
			break;
		default: {
			int gameAction = 0;
			try {
				gameAction = ((Canvas) canvas).getGameAction(keyCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (gameAction) {
			case 1:
				action = 256;
				break;
			case 2:
				action = 64;
				break;
			case 5:
				action = 32;
				break;
			case 6:
				action = 128;
				break;
			case 8:
				action = 16777232;
				break;
			case 9:
				action = 8;
				break;
			case 10:
				action = 4;
				break;
			case 11:
				action = 2;
				break;
			case 12:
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
		if ((priority = command.getPriority()) == lastIndex) {
			addPressedFlags(20971520);
		} else if (priority == softKeyRightPriority) {
			addPressedFlags(10485760);
		}
	}
}
