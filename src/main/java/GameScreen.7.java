import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;

final class GameScreen {

	private static String menuFooter = null;

	static String textA;

	static String textB;

	static String textC;

	static String textD;

	private static Animator menuAnim;

	private static int frameDelay = 5;

	private static int frameTime;

	private static int cursorX;

	private static Enemy currentSprite;

	static Animator bitmapFont;

	static int fontHeight;

	private static int pageIndex;

	public static int screenHeight;

	public static int screenHeight2;

	public static int centerY;

	private static long lastFrameTime;

	private static long lastTickTime;

	private static Thread gameThread;

	private static Thread soundThread;

	public static boolean soundEnabled = true;

	private static boolean batmanAlive = true;

	private static Player currentPlayer;

	private static MenuScreen currentDialog;

	private static byte[] tileData;

	private static BitmapFont decodeSource;

	private static int bottomLimit;

	private static int cellPadding;

	private static int columnCount;

	private static Command leftCommand;

	private static int menuSelection;

	private static boolean debugMode;

	private static boolean cacheDisabled;

	private static int loadIndex2;

	private static boolean isConfirming;

	private static int confirmChoice;

	private static int confirmResult;

	private static int[] packEntryIds;

	private static int[] packEntryOffsets;

	private static DataInputStream packStream;

	private static byte[] rawBytes;

	private static byte[] copyBuffer;

	private static Hashtable resourceCache;

	private static String[] resourceNames;

	private static String[] mainMenuItems;

	private static int[] resourceIds;

	private static int[] indexIds;

	private static int resourceIndex;

	private static short[] animFramesShort;

	private static byte[][] animFrames;

	private static short[] animIndexShort;

	private static SpriteImage[] animObjects;

	private static byte[] animBytes;

	private static short[] animShortsC;

	private static byte[] animBytesB;

	static int[] animInts;

	private static short[] animShortsD;

	private static short[] animShortsE;

	private static short[] animShortsF;

	static short[][] groupXs;

	static short[][] groupYs;

	private static boolean[] loadedFlags;

	private static short[] sectionCount;

	static byte[][] sampleBytes;

	static short[][][] sampleShorts;

	static int[][][] sampleInts;

	private static short[] mapShorts;

	private static short[][] mapShortRows;

	static short[][][] mapLayers;

	static int[][][] mapLayerInts;

	private static byte[] mapBytes;

	private static boolean[][] mapFlags;

	private static byte[][][] mapTileBytes;

	static byte[][] mapTileRows;

	private static int[][][] mapTileInts;

	private static long randomSeed;

	private static Animator cursorAnim;

	private static Animator screenAlt;

	private static int titleWidth;

	private static int menuTop;

	private static int hitCount2;

	private static int hitTimer;

	private static boolean flagE;

	private static String alertTextB;

	private static boolean flagG;

	private static boolean flagJ;

	private static void loadIndexTable() {
		try {
			DataInputStream is = openResource(538640880);
			indexIds = new int[is.readInt()];
			for (int i = 0; i < indexIds.length; i++) indexIds[i] = is.readInt();
			resourceNames = new String[is.readUnsignedByte()];
			mainMenuItems = new String[resourceNames.length];
			resourceIds = new int[resourceNames.length];
			for (int i = 0; i < resourceNames.length; i++) {
				resourceNames[i] = is.readUTF();
				mainMenuItems[i] = is.readUTF();
				resourceIds[i] = is.readInt();
			}
			is.close();
		} catch (IOException e) {
			return;
		}
	}

	private static void selectResource(final String modName) {
		if ("multi".equals(modName)) resourceIndex = -1; else {
			resourceIndex = resourceNames.length;
			while (--resourceIndex > 0 && !resourceNames[resourceIndex].equals(modName)) ;
		}
		resourceCache.clear();
	}

	private static byte[] loadResourceBytes(int fileId) {
		if ((fileId & 0x1F000000) == 0x06000000)
			fileId = indexIds[fileId & 0x7FFF];
		byte[] buffer;
		Object bs = getCachedResource(fileId);
		if (bs instanceof byte[])
			return (byte[]) bs;
		buffer = null;
		DataInputStream is = openResource(fileId);
		if (is != null) {
			try {
				if (rawBytes != null) {
					buffer = rawBytes;
					is.close();
				} else if (menuSelection >= 0)
					buffer = readBytes(is, menuSelection);
				else {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					int nBytes = 0;
					while ((nBytes = is.read(copyBuffer)) != -1)
						os.write(copyBuffer, 0, nBytes);
					buffer = os.toByteArray();
					os.close();
					is.close();
				}
				putCachedResource(fileId, buffer);
			} catch (IOException e1) {}
		}
		return buffer;
	}

	public static DataInputStream openResourceStream(int fileId) {
		if ((fileId & 0x1F000000) == 0x06000000)
			fileId = indexIds[fileId & 0x7FFF];
		Object bs = getCachedResource(fileId);
		if (bs instanceof byte[]) {
			rawBytes = (byte[]) bs;
			menuSelection = rawBytes.length;
			return new DataInputStream(new ByteArrayInputStream(rawBytes));
		}
		return openResource(fileId);
	}

	private static DataInputStream openResource(final int fileId) {
		menuSelection = -1;
		rawBytes = null;
		try {
			// entries inside a pack file are read from the shared pack stream
			if ((fileId & 0x20000000) != 0) {
				int packId = fileId >>> 16 & 0xFF;
				int entryId = fileId & 0x7FFF;
				if (packId == 0xFF)
					packId = resourceIds[resourceIndex] & 0x7FFF;
				if (packId != confirmChoice) readPackDirectory(packId);
				int entryIndex = packEntryIds.length;
				while (--entryIndex >= 0 && (packEntryIds[entryIndex] & 0x7FFF) != entryId)
					;
				int entryOffset = packEntryOffsets[entryIndex];
				int entryLength = packEntryOffsets[entryIndex + 1] - entryOffset;
				// the pack stream only moves forward, so reopen it to go back
				if (entryOffset < confirmResult)
					readPackDirectory(packId);
				entryOffset -= confirmResult;
				for (; entryOffset > 0; entryOffset -= packStream.skip(entryOffset));
				if (entryLength == 0)
					rawBytes = new byte[1];
				else
					rawBytes = readBytes(packStream, entryLength);
				DataInputStream entryStream = new DataInputStream(new ByteArrayInputStream(rawBytes));
				confirmResult = packEntryOffsets[entryIndex + 1];
				return entryStream;
			}
			String path = "/" + Integer.toHexString(fileId & 0x7FFF);
			String ext = null;
			switch (fileId & 0x1F000000) {
			case 0x0A000000:
				ext = ".mp3";
				break;
			case 0x0B000000:
				ext = ".mid";
				break;
			case 0x0C000000:
				ext = ".mmf";
				break;
			case 0x0D000000:
				ext = ".wav";
				break;
			case 0x0E000000:
				ext = ".qcp";
				break;
			case 0x0F000000:
				ext = ".ott";
				break;
			case 0x12000000:
				ext = ".amr";
				break;
			default:
				ext = ".glu";
				break;
			}
			path = path + ext;
			InputStream fileStream = path.getClass().getResourceAsStream(path);
			if (fileStream == null)
				return null;
			return new DataInputStream(fileStream);
		} catch (IOException e1) {}
		catch (OutOfMemoryError e2) {
			if (resourceCache.size() > 0) {
				resourceCache.clear();
				return openResource(fileId);
			}
			throw e2;
		}
		return null;
	}

	private static void readPackDirectory(int packId) {
		try {
			if (packStream != null) packStream.close();
			confirmChoice = packId & 0x7FFF;
			packStream = openResourceStream(confirmChoice);
			int type = packStream.readUnsignedShort();
			boolean useRangeCompression = (type & 0x8000) != 0;
			boolean useIntOffsets = (type & 0x4000) != 0;
			int cnt = packStream.readUnsignedShort();
			final int[] idxData = packEntryIds = new int[cnt];
			final int[] lengthData = packEntryOffsets = new int[cnt + 1];
			confirmResult = 2 + 2 + (cnt << 1) + 4;
			if (useIntOffsets)
				confirmResult += cnt << 1;
			int rangeStart = 0;
			if (useRangeCompression) {
				rangeStart = packStream.readUnsignedShort();
				confirmResult += 2;
			}
			for (int i = 0; i < cnt; i++) {
				if (useRangeCompression) idxData[i] = rangeStart + i; else {
					idxData[i] = packStream.readUnsignedShort();
					confirmResult += 2;
				}
				idxData[i] |= 0x20000000 | confirmChoice << 16;
				lengthData[i] = useIntOffsets ? packStream.readInt() : packStream.readUnsignedShort();
			}
			lengthData[cnt] = packStream.readInt();
			return;
		} catch (IOException e) {}
	}

	private static String loadResourceString(int fileId) {
		if (debugMode && (fileId & 0x20000000) != 0 && (fileId >>> 16 & 0xFF) == 0xFF)
			return String.valueOf(fileId);
		if (fileId != 0 && fileId != 32767) try {
			String temp;
			Object bs = getCachedResource(fileId);
			if (bs instanceof String) return (String) bs;
			byte[] buffer = bs instanceof byte[] ? (byte[]) bs : loadResourceBytes(fileId);
			if (buffer.length == 1 && buffer[0] == 0) temp = ""; else temp = new String(buffer, "UTF-8");
			putCachedResource(fileId, temp);
			return temp;
		} catch (Exception e) {}
		return null;
	}

	private static int[] loadIntArray(int fileId) {
		if ((fileId & 0x1F000000) == 0x05000000) {
			try {
				DataInputStream is = openResourceStream(fileId);
				final int[] rsrc = new int[is.readShort()];
				for (int i = 0; i < rsrc.length; i++) rsrc[i] = is.readInt();
				is.close();
				return rsrc;
			} catch (Exception e) {}
		}
		if ((fileId & 0x1F000000) == 0x08000000) {
			readPackDirectory(fileId);
			final int[] packRsrcs = new int[packEntryIds.length];
			System.arraycopy(packEntryIds, 0, packRsrcs, 0, packEntryIds.length);
			return packRsrcs;
		}
		return new int[] { fileId };
	}

	private static byte[][] loadAllResources(final int[] is) {
		final byte[][] bs = new byte[is.length][];
		for (loadIndex2 = 0; loadIndex2 < is.length; loadIndex2++) {
			while (isConfirming) sleepThread(100L);
			bs[loadIndex2] = loadResourceBytes(is[loadIndex2]);
			if (loadIndex2 % 5 == 0) Thread.yield();
		}
		return bs;
	}

	private static void evictResource(int fileId) {
		resourceCache.remove(new Integer(fileId & 0x7FFF));
	}

	private static Object getCachedResource(int fileId) {
		Integer k = new Integer(fileId & 0x7FFF);
		Object v = resourceCache.get(k);
		if (v != null && cacheDisabled) resourceCache.remove(k);
		return v;
	}

	private static void putCachedResource(int fileId, Object obj) {
		if (cacheDisabled) return;
		if (obj != null) resourceCache.put(new Integer(fileId & 0x7FFF), obj);
	}

	private static void startPlayer(final int i) {
		stopPlayer();
		if (batmanAlive && i != 0) {
			stopPlayer();
			currentPlayer = createPlayer(i);
			try {
				currentPlayer.start();
			} catch (Exception e) {}
		}
	}

	private static void loadTables() {
		if (loadedFlags != null) return;
		try {
			DataInputStream is = openResourceStream(50332336);
			evictResource(50332336);
			animFrames = new byte[2][];
			for (int i = 0; i < animFrames.length; i++) {
				animFrames[i] = new byte[is.readShort()];
				is.read(animFrames[i]);
			}
			animFramesShort = new short[18];
			for (int i = 0; i < animFramesShort.length; i++) animFramesShort[i] = is.readShort();
			animIndexShort = new short[274];
			animBytes = new byte[animIndexShort.length];
			animObjects = new SpriteImage[274];
			for (int i = 0; i < animIndexShort.length; i++) {
				animIndexShort[i] = is.readShort();
				animBytes[i] = is.readByte();
			}
			animShortsC = new short[586];
			animBytesB = new byte[animShortsC.length];
			for (int i = 0; i < animShortsC.length; i++) {
				animShortsC[i] = is.readShort();
				animBytesB[i] = is.readByte();
			}
			animInts = new int[23];
			animShortsD = new short[animInts.length];
			animShortsE = new short[animInts.length];
			for (int i = 0; i < animInts.length; i++) {
				animInts[i] = is.readInt();
				animShortsD[i] = is.readShort();
				animShortsE[i] = is.readShort();
			}
			animShortsF = new short[3];
			groupXs = new short[animShortsF.length][];
			groupYs = new short[animShortsF.length][];
			for (short i = 0; i < animShortsF.length; i = (short) (i + 1)) {
				final short size = is.readShort();
				animShortsF[i] = size;
				groupXs[i] = new short[size];
				groupYs[i] = new short[size];
				for (int j = 0; j < size; j++) {
					groupXs[i][j] = is.readShort();
					groupYs[i][j] = is.readShort();
				}
			}
			loadedFlags = new boolean[42];
			mapTileInts = new int[42][][];
			sectionCount = new short[42];
			sampleBytes = new byte[42][];
			sampleShorts = new short[42][][];
			sampleInts = new int[42][][];
			mapShorts = new short[42];
			mapShortRows = new short[42][];
			mapLayers = new short[42][][];
			mapLayerInts = new int[42][][];
			mapBytes = new byte[42];
			mapFlags = new boolean[42][];
			mapTileBytes = new byte[42][][];
			mapTileRows = new byte[42][];
			is.close();
		} catch (Exception e) {
			return;
		}
	}

	private static void loadSection(int section, int variant) {
		try {
			if (!loadedFlags[section]) {
				loadedFlags[section] = true;
				DataInputStream is = openResourceStream(50332337 + section);
				evictResource(50332337 + section);
				final short sampleCount = is.readShort();
				sectionCount[section] = sampleCount;
				sampleBytes[section] = new byte[sampleCount];
				sampleShorts[section] = new short[sampleCount][];
				sampleInts[section] = new int[sampleCount][];
				for (int i = 0; i < sampleCount; i++) {
					final byte entryCount = is.readByte();
					sampleBytes[section][i] = entryCount;
					sampleShorts[section][i] = new short[entryCount];
					sampleInts[section][i] = new int[entryCount];
					for (int j = 0; j < entryCount; j++) {
						sampleShorts[section][i][j] = is.readShort();
						sampleInts[section][i][j] = (is.readShort() << 16 | is.readShort() & 0xFFFF);
					}
				}
				final short layerCount = is.readShort();
				mapShorts[section] = layerCount;
				mapShortRows[section] = new short[layerCount];
				mapLayers[section] = new short[layerCount][];
				mapLayerInts[section] = new int[layerCount][];
				for (int j = 0; j < layerCount; j++) {
					final byte entryCount = is.readByte();
					mapShortRows[section][j] = entryCount;
					mapLayers[section][j] = new short[entryCount];
					mapLayerInts[section][j] = new int[entryCount];
					for (int k = 0; k < entryCount; k++) {
						mapLayers[section][j][k] = is.readShort();
						mapLayerInts[section][j][k] = 10 * is.readShort();
					}
				}
				final byte tileCount = is.readByte();
				mapTileInts[section] = new int[tileCount][];
				mapBytes[section] = tileCount;
				mapFlags[section] = new boolean[tileCount];
				mapTileBytes[section] = new byte[tileCount][];
				mapTileRows[section] = new byte[tileCount];
				for (int l = 0; l < tileCount; l++) {
					final int bitCount = is.readUnsignedShort();
					// header holds the bit count and the set-bit count, followed by the bitmap
					final byte[] bits = new byte[4 + (bitCount + 7) / 8];
					writeShort(bits, 0, (short) bitCount);
					is.readFully(bits, 2, 2 + (bitCount + 7) / 8);
					mapTileBytes[section][l] = bits;
					mapTileRows[section][l] = is.readByte();
				}
				is.close();
			}
		} catch (Exception e) {}
		if (!mapFlags[section][variant]) {
			mapFlags[section][variant] = true;
			final byte[] map = new byte[36];
			writeShort(map, 0, (short) 249);
			int[] is = null;
			// first pass collects the needed images, second pass decodes them
			for (int pass = 0; pass < 2; pass++) {
				for (int k = 0; k < 586; k++) {
					if (isBitSet(mapTileBytes[section][variant], k)) {
						final short imageId = animIndexShort[animShortsC[k]];
						final SpriteImage currentLam = getSlot(k, true);
						final byte kind = animBytesB[k];
						if ((currentLam.packedSize & 1 << kind + 24) == 0x0) if (pass == 0) {
							if (currentLam.image != null) continue;
							final int bit = imageId;
							final byte[] buffer = map;
							int added = 0;
							final int n = 4 + bit / 8;
							final byte b = buffer[n];
							if (!isBitSet(buffer, bit)) {
								buffer[n] = (byte) (b | 1 << bit % 8);
								++added;
							}
							writeShort(buffer, 2, (short) (readHeaderWord(buffer) + added));
						} else {
							final byte[] data = loadResourceBytes(encodeItemId(imageId));
							if (animBytes[animShortsC[k]] != -1) swapBytes(data, animFrames[animBytes[animShortsC[k]]]);
							currentLam.load(data, kind);
							if (animBytes[animShortsC[k]] != -1) swapBytes(data, animFrames[animBytes[animShortsC[k]]]);
						}
					}
				}
				if (pass == 0) {
					is = new int[readHeaderWord(map)];
					int count = 0;
					for (int k = 0; k < 249; k++) {
						if (isBitSet(map, k)) is[count++] = encodeItemId(k);
					}
					loadAllResources(is);
				} else {
					final int[] array = is;
					for (int i = 0; i < array.length; i++) {
						if ((array[i] & 0x40000000) == 0x0) evictResource(array[i]);
					}
				}
			}
		}
	}

	static int getItemPair(final int n) {
		int i = 0;
		int j = 0;
		if (isSimpleItem(n)) {
			final SpriteImage currentLam = getSlot(n, false);
			if ((animBytesB[n] & 0x4) == 0x0) {
				i = currentLam.getWidth();
				j = currentLam.getHeight();
			} else {
				i = currentLam.getHeight();
				j = currentLam.getWidth();
			}
		} else {
			i = animShortsD[n - 586];
			j = animShortsE[n - 586];
		}
		return i << 16 | j;
	}

	static boolean isSimpleItem(final int i) {
		return i < 586;
	}

	private static void setSlot(int i, SpriteImage lam) {
		animObjects[animShortsC[i]] = lam;
	}

	static SpriteImage getSlot(final int n, final boolean b) {
		SpriteImage currentLam = animObjects[animShortsC[n]];
		if (b && currentLam == null) {
			currentLam = new SpriteImage();
			setSlot(n, currentLam);
		}
		return currentLam;
	}

	static byte getItemKind(final int i) {
		return animBytesB[i];
	}

	// the pack number is found by walking the per-pack image counts
	private static int encodeItemId(int index) {
		int i = 0;
		int rest = index;
		while (rest >= animFramesShort[i]) rest -= animFramesShort[i++];
		return 571015899 + (i << 16) + index;
	}

	public static int nextRandom(int i) {
		if (i <= 0) throw new IllegalArgumentException("n must be positive");
		if ((i & -i) == i)
			return (int) ((i * (long) nextRandomSeed()) >> 31);
		int result, bits;
		do {
			bits = nextRandomSeed();
			result = bits % i;
		} while (bits - result + (i - 1) < 0);
		return result;
	}

	private static int nextRandomSeed() {
		return (int) ((randomSeed = (randomSeed * 25214903917L + 11L) & 0x0000FFFFFFFFFFFFL) >>> 17);
	}

	private static void resetFlags() {
		flagE = false;
		flagJ = false;
		flagG = false;
	}

	private static void initTitleFonts() {
		loadSection(36, 0);
		(cursorAnim = new Animator(36, 0)).playFrom(1, true);
		cursorAnim.measureBounds();
		(screenAlt = new Animator(36, 0)).play(0);
		screenAlt.measureBounds();
		titleWidth = Animator.bounds[4];
		hitTimer = (hitCount2 = (menuTop = Animator.bounds[5]) + 8) + 1 + 27;
	}

	private static void showMenu(final String[] string_list2, final String menuTitle, final BitmapFont menuFont) {
		alertTextB = null;
		hitTimer = (hitCount2 = menuTop + 8) + 1 + 27;
		openList(string_list2, menuTitle, menuFont, screenHeight2, screenHeight);
	}

}
