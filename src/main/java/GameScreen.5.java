import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class GameScreen {
    private static String menuTitle = null;

    private static String hintText = null;

    private static String menuFooter = null;

    static String textA;

    static String textB;

    static String textC;

    static String textD;

    private static String[] loadingHints = null;

    private static Animator fontLarge;

    private static Animator fontMedium;

    private static Animator helpPanel;

    private static Animator effectTrack;

    private static Animator aboutPanel;

    private static int frameDelay = 5;

    private static int cursorX;

    private static int cursor;

    static int currentFrame;

    private static Enemy[] actors;

    private static Enemy currentSprite;

    private static Enemy activeElementB;

    private static Animator leftButtonScreen;

    private static Animator bannerPanel;

    private static Animator hudPanel;

    private static Animator footerPanel;

    static Animator cursorPanel;

    static Animator bitmapFont;

    static int fontHeight;

    static SpriteRing background;

    private static Enemy player;

    private static int currentLap = 0;

    public static int coinCount;

    private static int elapsedTime;

    private static boolean[] channelBusy = new boolean[3];

    public static Thread[] workerThreads = new Thread[6];

    private static boolean active = true;

    public static int screenHeight;

    public static int screenHeight2;

    public static int fpsCounter = 0;

    private static Thread gameThread;

    private static Thread soundThread;

    private static int forcedX;

    private static int forcedY;

    private static String caseHint;

    private static String caseStatus;

    private static int bestScore;

    private static int bestTime;

    private static int hostageCount;

    private static int accumulatedValue;

    private static int gadgetCount;

    private static String briefingText;

    private static boolean isGameOver = false;

    private static Player currentPlayer = null;

    private static int loadIndex = 0;

    private static boolean finished = false;

    private static int gameMode;

    public static int difficulty2 = 0;

    private static int playerX = 0;

    private static int playerY = 0;

    private static int lastRoundIndex = 0;

    private static int cameraX = 0;

    private static int bestRound = 0;

    private static int progress = 0;

    public static int comboCount = 0;

    private static int failCount = 0;

    private static int flagQ = 0;

    private static int stageFlag = 0;

    private static int difficulty = 0;

    private static int[] levelCounts;

    private static int[] scoreThresholds = {2000, 4000, 8000, 12000, 16000, 20000, 24000, 30000, 40000};

    private static int[] animTable = {50331928, 7, 50331935, 7, 50331942, 7, 50331949, 7, 50331956, 7, 50331963, 7, 50331970, 7, 50331977, 7, 50331984, 7, 50331991, 7};

    private static byte[][] noteGrid;

    private static int[] cellValues;

    private static int[] mapHeights;

    private static int[] cellThresholds = {50331998, 50332018, 50332038, 50332048, 50332068, 50332088, 50332108};

    private static boolean completeFlag;

    private static int killCount;

    private static int lostCount;

    private static int phase;

    private static boolean[] hintShown;

    private static int[] loadOffsets;

    private static BitmapFont decodeSource;

    private static int boxLeft;

    private static int bottomLimit;

    private static int boxRadius;

    private static int decodeRate;

    private static int decodeBits;

    private static int buttonY;

    private static int cellPadding;

    private static int columnCount;

    private static int[] clipLengths;

    private static int[] bpmTable;

    private static boolean cheatsEnabled2;

    private static int[] indexIds;

    private static byte[] animBytesB;

    private static boolean[] loadedFlags;

    static byte[][] sampleBytes;

    static short[][][] sampleShorts;

    static int[][][] sampleInts;

    private static short[][] mapShortRows;

    static short[][][] mapLayers;

    static int[][][] mapLayerInts;

    private static byte[] mapBytes;

    private static boolean[][] mapFlags;

    private static byte[][][] mapTileBytes;

    static byte[][] mapTileRows;

    private static int[][][] mapTileInts;

    private static int alertPhase;

    private static int drawXAlt;

    private static int bottomEdge;

    private static Animator gridScreenA;

    private static Animator gridScreenB;

    private static Animator gridScreenC;

    public static boolean facingLeft;

    private static boolean isPainting;

    private static int clipWidth;

    private static int clipHeight;

    private static int baseTempo;

    private static Slot canvasHolder;

    private static BitmapFont audioActorB;

    private static Animator mainScreen;

    private static Animator sceneScreenB;

    private static Animator gameOverScreen;

    private static StringBuffer textBuffer;

    private static boolean advanceTimer(final int delta) {
        if (hostageCount < 0) {
            return false;
        }
        accumulatedValue += delta;
        if (fpsCounter == 0 && accumulatedValue >= hostageCount) {
            briefingText = caseStatus;
            return true;
        }
        return false;
    }

    private static boolean shouldSwitchToPrimary() {
        if (bestScore > 0 && bestTime <= 0 && (!isGameOver)) {
            briefingText = caseHint;
            return true;
        }
        return false;
    }

    private static boolean shouldSwitchToSecondary() {
        if (bestRound > gadgetCount && alertPhase > gadgetCount) {
            briefingText = caseHint;
            return true;
        }
        return false;
    }

    private static InputStream openMidiStream(int id) {
        InputStream stream = null;
        if ((id & 0x1F000000) == 100663296) {
            id = indexIds[id & 0x7FFF];
        }
        String path = "/" + Integer.toHexString(id & 0x7FFF);
        try{
            stream = path.getClass().getResourceAsStream(path + ".mid");
        }catch(Exception e){
            e.printStackTrace();
        }
        return stream;
    }

    private static Player createMediaPlayer(final int id) {
        final String type;
        Player created = null;
        final int kind = id & 0x1F000000;
        if (kind == 184549376) {
            type = "audio/midi";
        } else if (kind == 167772160) {
            type = "audio/mpeg";
        } else {
            type = "audio/x-wav";
        }
        try{
            created = Manager.createPlayer(openMidiStream(id), type);
        }catch(Exception e){
        }
        return created;
    }

    private static void stopPlayer() {
        if (currentPlayer == null) {
            return;
        }
        try{
            currentPlayer.stop();
            currentPlayer.deallocate();
        }catch(Exception e){
        }
        currentPlayer.close();
        currentPlayer = null;
    }

    private static void shuffleInto(final int[] source, final int[] target) {
        final int length = target.length;
        final int[] used = new int[length];
        for (int i = 0; i < length; i++) {
            while (true) {
                boolean duplicate = false;
                final int pick = nextRandom(length);
                for (int j = 0; j < i; j++) {
                    if (used[j] == pick) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    target[i] = source[pick];
                    used[i] = pick;
                    break;
                }
            }
        }
    }

    private static void clearNoteGrid() {
        final int length = noteGrid.length;
        for (int i = 0; i < length; i++) {
            final int length2 = noteGrid[i].length;
            for (int j = 0; j < length2; j++) {
                noteGrid[i][j] = 0;
            }
        }
    }

    private static void loadNoteGrid() {
        final byte[] data;
        if ((data = readRecord(5, 1)) != null) {
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            final DataInputStream dataStream = new DataInputStream(byteStream);
            try{
                final int length = noteGrid.length;
                for (int i = 0; i < length; i++) {
                    final int length2 = noteGrid[i].length;
                    for (int j = 0; j < length2; j++) {
                        noteGrid[i][j] = dataStream.readByte();
                    }
                }
                byteStream.close();
                dataStream.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    private static int readLevelIndex() {
        final byte[] data;
        if ((data = readRecord(1, 1)) != null) {
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            final DataInputStream dataStream = new DataInputStream(byteStream);
            try{
                bestRound = dataStream.readInt();
                cameraX = dataStream.readInt();
                byteStream.close();
                dataStream.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        int level = 0;
        final int length = scoreThresholds.length;
        for (level = 0; level < length; level++) {
            if (cameraX < scoreThresholds[level]) {
                break;
            }
        }
        return level;
    }

    private static void initTrack(final int mode, final int lastRound) {
        gameMode = mode;
        lastRoundIndex = lastRound;
        playerX = 0;
        progress = 0;
        comboCount = 0;
        failCount = 0;
        flagQ = 0;
        difficulty = readLevelIndex();
        if (gameMode == 1) {
            stageFlag = 0;
            for (int i = 0; i < levelCounts.length; i++) {
                levelCounts[i] = 0;
            }
            loadNoteGrid();
            final int[] slots = new int[5 + ((bestRound >= 4) ? 1 : 0) + ((bestRound >= 10) ? 1 : 0)];
            slots[0] = 0;
            slots[1] = 1;
            slots[2] = 3;
            slots[3] = 4;
            slots[4] = 5;
            if (bestRound >= 4) {
                slots[5] = 6;
            }
            if (bestRound >= 10) {
                slots[6] = 2;
            }
            // Each slot: row in the low 16 bits, filled count above it, 0x40000000 once the row is complete
            final int[] order = slots;
            final int length = noteGrid.length;
            for (int r = 0; r < length; r++) {
                int pos = -1;
                for (int k = 0; k < order.length; k++) {
                    if (order[k] == r) {
                        pos = k;
                        break;
                    }
                }
                if (pos != -1) {
                    final int length2 = noteGrid[r].length;
                    int filled = 0;
                    for (int c = 0; c < length2; c++) {
                        if (noteGrid[r][c] > 0) {
                            filled++;
                        }
                    }
                    final int[] array = order;
                    final int n = pos;
                    array[n] |= filled << 16;
                    if (filled == length2) {
                        final int[] array2 = order;
                        final int n2 = pos;
                        array2[n2] |= 0x40000000;
                    }
                }
            }
            final int[] sorted = slots;
            final int length3 = slots.length;
            for (int a = 0; a < length3; a++) {
                int key = sorted[a];
                for (int b = a + 1; b < length3; b++) {
                    if (sorted[b] < key) {
                        sorted[a] = sorted[b];
                        sorted[b] = key;
                        key = sorted[a];
                    }
                }
            }
            final int[] packed = slots;
            final int length4 = slots.length;
            for (int a = 0; a < length4; a++) {
                final int value = packed[a] & 0xBFFFFFFF;
                final int filled = value >> 16;
                int row = value & 0xFFFF;
                final int length2 = noteGrid[row].length;
                int range = 4;
                if (bestRound >= 4) {
                    range = ((length2 > 5) ? (4 + 3) : length2);
                }
                if (bestRound >= 10 && length2 > 5) {
                    range += 3;
                }
                if (range > length2) {
                    range = length2;
                }
                int pick = nextRandom(range);
                if (a == 0 || a == 1) {
                    if (filled < range) {
                        while (noteGrid[row][pick] != 0) {
                            pick = nextRandom(range);
                        }
                    }
                } else if (filled > 0) {
                    while (noteGrid[row][pick] == 0) {
                        pick = nextRandom(range);
                    }
                }
                if (cheatsEnabled2 && forcedX != -1 && forcedY != -1) {
                    row = forcedX;
                    pick = forcedY;
                }
                packed[a] = row | pick << 16;
            }
            final int[] first5 = new int[5];
            System.arraycopy(slots, 0, first5, 0, 2);
            final int[] tail = new int[slots.length - 2];
            System.arraycopy(slots, 2, tail, 0, tail.length);
            final int[] shuffledTail = new int[tail.length];
            shuffleInto(tail, shuffledTail);
            System.arraycopy(shuffledTail, 0, first5, 2, 3);
            final int[] shuffled5 = new int[5];
            shuffleInto(first5, shuffled5);
            for (int a = 0; a < 5; a++) {
                final int row = shuffled5[a] & 0xFFFF;
                final int filled = shuffled5[a] >> 16;
                cellValues[a << 1] = row;
                cellValues[(a << 1) + 1] = cellThresholds[row] + (filled << 1);
                mapHeights[a * 3] = 0;
                mapHeights[a * 3 + 1] = 0;
                mapHeights[a * 3 + 2] = 0;
            }
        }
    }

    private static void loadTrackHeader() {
        difficulty2 = 0;
        lostCount = 0;
        phase = 0;
        loadIndex = 0;
        finished = false;
        final DataInputStream stream = openTrackStream(true);
        difficulty2--;
        try{
            stream.readByte();
            final byte code = stream.readByte();
            spawnTable[0] = SpriteFrames.frames[code * 3];
            spawnTable[1] = SpriteFrames.frames[code * 3 + 2];
            stream.close();
        }catch(IOException e){
        }
    }

    private static DataInputStream openTrackStream(final boolean first) {
        int index = 0;
        switch (gameMode) {
            case 0:
                index = animTable[lastRoundIndex << 1] + difficulty2;
                break;
            case 1:
                if (first) {
                    index = cellValues[(playerX << 1) + 1];
                    playerY = index;
                } else {
                    index = playerY + difficulty2;
                }
                break;
        }
        difficulty2++;
        return openResourceStream(index);
    }

    private static void unloadUnusedSlots(final boolean once) {
        for (int entry = 0; entry < spawnTable.length / 2; entry++) {
            final int slotId = spawnTable[entry << 1];
            final int slotIndex = spawnTable[(entry << 1) + 1];
            final int slot = slotId;
            if (loadedFlags[slot]) {
                final int col = slotIndex;
                final int rowKey = slot;
                boolean removed = false;
                if (mapFlags[rowKey][col]) {
                    mapFlags[rowKey][col] = false;
                    for (int spriteId = 0; spriteId < 586; spriteId++) {
                        SpriteImage sprite;
                        if ((sprite = getSlot(spriteId, false)) != null) {
                            boolean inUse = false;
                            for (int other = 0; other < 42 && !inUse; other++) {
                                if (loadedFlags[other]) {
                                    for (int tile = 0; tile < mapBytes[other]; tile++) {
                                        if (mapFlags[other][tile] && isBitSet(mapTileBytes[other][tile], spriteId)) {
                                            inUse = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!inUse) {
                                final byte layer = animBytesB[spriteId];
                                final SpriteImage target = sprite;
                                final int shift = 24 + layer;
                                target.packedSize &= ~(1 << shift);
                                if (!target.hasLoadedFlag()) {
                                    target.image = null;
                                }
                                if (!sprite.hasLoadedFlag()) {
                                    setSlot(spriteId, (SpriteImage)null);
                                }
                            }
                        }
                    }
                    mapTileInts[rowKey][col] = null;
                    removed = true;
                }
                if (removed) {
                    int used = 0;
                    for (int tile = 0; tile < mapBytes[slot]; tile++) {
                        if (mapFlags[slot][tile]) {
                            used = 1;
                            break;
                        }
                    }
                    if (used == 0) {
                        final int freed = slot;
                        if (loadedFlags[freed]) {
                            loadedFlags[freed] = false;
                            mapTileInts[freed] = null;
                            sampleBytes[freed] = null;
                            sampleShorts[freed] = null;
                            sampleInts[freed] = null;
                            mapShortRows[freed] = null;
                            mapLayers[freed] = null;
                            mapLayerInts[freed] = null;
                            mapFlags[freed] = null;
                            mapTileBytes[freed] = null;
                            mapTileRows[freed] = null;
                        }
                    }
                }
            }
            if (!once) {
                break;
            }
        }
        System.gc();
    }

    private static int loadNextSlot() {
        System.gc();
        final int count = spawnTable.length / 2;
        final int slotId = spawnTable[loadIndex << 1];
        final int slotIndex = spawnTable[(loadIndex << 1) + 1];
        try{
            loadSection(slotId, slotIndex);
            loadIndex++;
        }catch(OutOfMemoryError e){
            unloadUnusedSlots(true);
            loadTrackHeader();
            System.gc();
            Thread.yield();
        }
        Thread.yield();
        if (count == loadIndex) {
            final int lap = difficulty;
            currentFrame = 0;
            actors = new Enemy[200];
            cursor = 0;
            currentLap = lap;
            coinCount = clipLengths[currentLap];
            loadOffsets[1] = 0;
            hintShown[1] = false;
            gridScreenA = new Animator(16, 0);
            gridScreenB = new Animator(16, 0);
            gridScreenC = new Animator(39, 0);
            drawXAlt = screenHeight2 - Animator.bounds[4] + 20;
            bottomEdge = screenHeight - 20;
            gridScreenC.play(0);
            gridScreenC.measureBounds();
            clipWidth = Animator.bounds[4];
            clipHeight = Animator.bounds[5];
            baseTempo = bpmTable[currentLap];
            isPainting = false;
            facingLeft = false;
            final Actor[] actorList = new Actor[25];
            for (int i = 0; i < actorList.length; i++) {
                actorList[i] = new Panel(16, 3);
            }
            canvasHolder = new Slot(new SpriteRing(actorList));
            setState2(0);
            (mainScreen = new Animator(28, 0)).playFrom(0, false);
            (sceneScreenB = new Animator(19, 0)).playFrom(4, false);
            (gameOverScreen = new Animator(19, 0)).playFrom(6, false);
            setState3(0);
            loadLevel();
            final int mode = lastRoundIndex;
            switch(mode){
                case -1:
                    switch(cellValues[playerX<<1]){
                        case 0:
                            elapsedTime=120000;
                            break;
                        case 1:
                            elapsedTime=120000;
                            break;
                        case 2:
                            elapsedTime=120000;
                            break;
                        case 3:
                            elapsedTime=180000;
                            break;
                        case 4:
                            elapsedTime=120000;
                            break;
                        case 5:
                            elapsedTime=120000;
                            break;
                        case 6:
                            elapsedTime=120000;
                            break;
                    }
                    break;
                case 0:
                    elapsedTime=180000;
                    break;
                case 1:
                    elapsedTime=180000;
                    break;
                case 2:
                    elapsedTime=240000;
                    break;
                case 3:
                    elapsedTime=300000;
                    break;
                case 4:
                    elapsedTime=300000;
                    break;
                case 5:
                    elapsedTime=300000;
                    break;
                case 6:
                    elapsedTime=300000;
                    break;
                case 7:
                    elapsedTime=300000;
                    break;
                case 8:
                    elapsedTime=300000;
                    break;
                case 9:
                    elapsedTime=360000;
                    break;
            }
            killCount = 0;
            player = null;
            fontMedium = new Animator(19, 0);
            helpPanel = new Animator(19, 0);
            effectTrack = new Animator(19, 0);
            aboutPanel = new Animator(19, 0);
            fontMedium.playFrom(1, false);
            helpPanel.playFrom(0, true);
            effectTrack.playFrom(3, false);
            aboutPanel.playFrom(2, true);
            switchStage(1);
            (leftButtonScreen = new Animator(19, 0)).play(4);
            final Panel[] panelList = new Panel[8];
            for (int i = 0; i < panelList.length; i++) {
                panelList[i] = new Panel(21, 1);
            }
            background = new SpriteRing(panelList);
            (bannerPanel = new Animator(21, 0)).playFrom(4, false);
            bannerPanel.reverse();
            (hudPanel = new Animator(40, 0)).playFrom(1, false);
            hudPanel.reverse();
            hudPanel.measureBounds();
            cursorX = Animator.bounds[5] / 2;
            (footerPanel = new Animator(41, 0)).play(0);
            (cursorPanel = new Animator(33, 0)).play(0);
            cursorPanel.measureBounds();
            fontHeight = Animator.bounds[4];
            (bitmapFont = new Animator(21, 0)).playFrom(8, true);
            setState(0);
            decodeSource = audioActorB;
            boxLeft = 15;
            bottomLimit = screenHeight2 - 5;
            boxRadius = screenHeight2 / 25;
            decodeRate = boxLeft + boxRadius;
            decodeBits = bottomLimit - boxRadius;
        }
        return 100 * loadIndex / count;
    }

    private static int timeToNextThreshold(final int value) {
        final int length = scoreThresholds.length;
        int result = 0;
        if (value < scoreThresholds[length - 1]) {
            for (int i = 0; i < length; i++) {
                if (value < scoreThresholds[i]) {
                    result = scoreThresholds[i] - value;
                    break;
                }
            }
        }
        return result;
    }

    private static String formatCompletionPercent() {
        textBuffer.setLength(0);
        final int length = noteGrid.length;
        int total = 0;
        int filled = 0;
        for (int row = 0; row < length; row++) {
            final int length2 = noteGrid[row].length;
            total += length2;
            for (int col = 0; col < length2; col++) {
                if (noteGrid[row][col] > 0) {
                    filled++;
                }
            }
        }
        completeFlag = (filled == total);
        textBuffer.append(filled * 100 / total).append("%");
        return textBuffer.toString();
    }

    public static void onEvent(final int kind, final Object payload) {
        if (gameMode == 0) {
            return;
        }
        switch (kind) {
            case 0:
                if (phase == 1) {
                    if (((Enemy)payload).showShadow) {
                        killCount++;
                        return;
                    }
                }
                break;
            case 1:
                return;
            case 2:
                if (difficulty2 == 2) {
                    if (((Enemy)payload).showShadow) {
                        lostCount++;
                        phase = 1;
                    }
                }
                break;
            case 3:
                if (phase == 1) {
                    if (killCount >= lostCount) {
                        prepareLevelInfo();
                        return;
                    }
                }
                break;
            case 4:
                ((Integer)payload).intValue();
                return;
            case 6:
                if (phase == 1) {
                    if (((Enemy)payload).showShadow) {
                        prepareLevelInfo();
                        return;
                    }
                }
                break;
            case 5:
                if (difficulty2 == 2) {
                    if (playerX < 4) {
                        playerX++;
                        runState(100);
                        return;
                    }
                    finished = true;
                    runState(102);
                    return;
                }
                break;
            case 7:
                if (phase == 0) {
                    if (difficulty2 == 2) {
                        if (coinCount > 0) {
                            prepareLevelInfo();
                            return;
                        }
                    }
                }
                break;
            default:
                return;
        }
    }

}
