import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
	private Image image;
	private int loadedParts;
	private static short[] lookupShorts;
	private static int counter = 0;
	private static int position = 0;
	private static int[] intTable;
	private static short[] mapShorts;
	private static short[] valueShorts;
	private static boolean enabled;
	private static short[] extraShorts;
	private static int total;
	private static short[] listShorts;
	private static int limit;
	public static short primaryValue = 0;
	public static short secondaryValue = 0;
	private static int[] pair = new int[2];
	private static int rangeStart;
	private static int rangeEnd;
	private static int offsetX = 0;
	private static int offsetY = 0;
	private static boolean paused = false;
	private static long timestamp;
	private static String message;
	public static int state = 0;
	private static String title;
	private static int screenWidth;
	private static int screenHeight;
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
	private static final long[] timings;
	private static Random random;
	private static Command backCommand;
	private static char[] charBuffer;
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
	private static Hashtable cache;
	private static int[] slotRefs;
	private static int packedIndex;
	private static byte[] queueData;
	private static int queueCount;
	private static boolean draining;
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
	private static boolean[] groupLoaded;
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
	private static int pendingCount;
	private static byte[] pendingEntries;
	private static boolean dirty;
	private static int cursorIndex2;
	private static int firstVisible;

	private static DataInputStream openStream(int id) throws IOException {
		currentEntry = -1;
		entryData = null;
		if ((id & 0x20000000) != 0) {
			// packed entry: bank number in bits 16-23, entry id in the low 15 bits
			int bank = id >>> 16 & 0xff;
			int entryId = id & 0x7fff;
			if (bank == 255) {
				bank = slotRefs[packedIndex] & 0x7fff;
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
				entryData = new byte[1];
			} else {
				entryData = readBytes(bankStream, size);
			}
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(entryData));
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
		if (localisationTest && (id & 0x20000000) != 0 && (id >>> 16 & 0xff) == 255) {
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
					data = readResource(id);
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

	private static int[] loadResourceList() {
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
			data[loadIndexCursor] = readResource(ids[loadIndexCursor]);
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
									sprite.loadFrame((byte[]) null, (int) frame);
								}
							} else {
								byte[] data = readResource(toResourceId(kind));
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
		for (int i = 0; i < 448; i++) {
			if (fileBuffer[i] == 0) {
				fileBuffer[i] = 1;
				return i + 1;
			}
		}
		return -1;
	}

	public static void releaseSlot2(int slot) {
		ActorState bca = actorStates[slot - 1];
		bca.reset();
		bca.setPosition(0, 0);
		bca.stop();
		fileBuffer[slot - 1] = 0;
	}

	public static void lockSlot(int slot) {
		ActorState bca = actorStates[slot - 1];
		bca.stop();
		bca.setOffset(0, 0);
		fileBuffer[slot - 1] = 1;
	}

	public static void setSlotPosition(int slot, int x, int y) {
		ActorState bca = actorStates[slot - 1];
		bca.setPosition(x, y);
	}

	public static void setSlotFrame(int slot, int frame, int value, boolean resetAnim) {
		ActorState actor = actorStates[slot - 1];
		actor.setAnimation(frame, resetAnim, value);
	}

	public static final void setSlotValue2(int slot, int value) {
		ActorState actor = actorStates[slot - 1];
		actor.setValue(value);
	}

	public static void setSlotMode(int slot, int value) {
		ActorState actor = actorStates[slot - 1];
		actor.setMode(value);
	}

	public static void setSlotBounds(int slot, int width, int height, int wrapParam) {
		ActorState actor = actorStates[slot - 1];
		actor.setOffset(width, height);
		actor.setWrap(wrapParam == 1);
	}

	public static final boolean isSlotReady(int slot) {
		return actorStates[slot - 1].isReady();
	}

	private static int getSlotState(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.getState();
	}

	private static void placeSlot(int slot, int x, int y) {
		ActorState actor = actorStates[slot - 1];
		actor.setOffset(x, y);
		actor.update();
		lastOp = 1;
		actor.step();
		if (!hasBounds) {
			actor.update();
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

	private static boolean updateSlot(int slot) {
		lastOp = 2;
		ActorState actor = actorStates[slot - 1];
		return actor.step();
	}

	private static int getSlotX(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.bounds[0];
	}

	private static int getSlotY(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.bounds[1];
	}

	private static int getSlotWidth(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.bounds[2];
	}

	private static int getSlotHeight(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.bounds[3];
	}

	private static int getSlotClipX(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.clipBounds[0];
	}

	private static int getSlotClipY(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.clipBounds[1];
	}

	private static int getSlotClipWidth(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.clipBounds[2];
	}

	private static int getSlotClipHeight(int slot) {
		ActorState actor = actorStates[slot - 1];
		return actor.clipBounds[3];
	}

	public static final int[] getSlotRect(int slot) {
		ActorState o3 = actorStates[slot - 1];
		int[] rect = new int[4];
		rect[0] = o3.clipBounds[0] << 10;
		rect[1] = o3.clipBounds[1] << 10;
		rect[2] = o3.clipBounds[2] << 10;
		rect[3] = o3.clipBounds[3] << 10;
		return rect;
	}

	public static final void fillSlotRect(int slot, int[] rect) {
		ActorState o3 = actorStates[slot - 1];
		rect[0] = o3.clipBounds[0] << 10;
		rect[1] = o3.clipBounds[1] << 10;
		rect[2] = o3.clipBounds[2] << 10;
		rect[3] = o3.clipBounds[3] << 10;
	}

	private static void addQueueEntry(int group, int action) {
		dirty = false;
		for (int i = 0; i < pendingCount; i++) {
			if (pendingEntries[i << 1] == group && pendingEntries[(i << 1) + 1] == action)
				return;
		}
		pendingEntries[pendingCount << 1] = (byte) group;
		pendingEntries[(pendingCount << 1) + 1] = (byte) action;
		pendingCount++;
	}

	private static void setCursor (int cursor2,int cursor){
		firstVisible = cursor;
		cursorIndex2 = cursor2;

	}
}
