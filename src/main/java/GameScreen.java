import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

final class GameScreen {

    private static String pressOkText = null;
    private static String takedownFailedText = null;
    private static String disarmFailedText = null;
    private static String evidenceFailedText = null;
    static String batmanName;
    static String oracleName;
    static String jokerName;
    static String twoFaceEvilName;
    static String twoFaceKindName;
    private static String[] localizedStrings = null;
    private static String[] loadingHints = null;
    private static Hashtable cache = new Hashtable();
    private static Animator currentAnim;
    private static Animator currentOverlay;
    private static Animator stageOneAnim;
    private static Animator stageOneOverlay;
    private static Animator stageTwoAnim;
    private static Animator stageTwoOverlay;
    private static boolean stageAnimFinished;
    private static Animator ambientTrack;
    private static Animator bottomSprite;
    private static int frameDelay = 5;
    private static int bottomLayer = 6;
    private static int cursorX;
    private static int actorCount;
    static int currentFrame;
    private static Enemy[] actors;
    private static Enemy currentSprite;
    private static Enemy trackedEnemy;
    private static Enemy lastEnemy;
    private static Enemy nearestEnemy;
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
    private static int pageIndex;
    private static int animFrame;
    private static int animTicks;
    private static int animStep;
    private static int blinkTicks;
    private static int cameraYOffset;
    public static int coinCount;
    private static int forcedX;
    private static int forcedY;
    private static boolean shakeActive;
    private static boolean[] objectiveFlags = new boolean[3];
    private static GameCanvas canvas;
    public static batarang_j2me midlet;
    private static int idleCounter = 0;
    public static Thread[] workerThreads = new Thread[6];
    private static boolean needsRedraw = true;
    private static boolean active = true;
    private static boolean idleFlag = false;
    public static Display display;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerY;
    public static int centerX;
    private static boolean repaintPending;
    private static Image backBuffer = null;
    private static Graphics backGraphics = null;
    public static String debugText = null;
    private static long lastFrameTime;
    private static long lastTickTime;
    private static long totalTime;
    public static int fpsCounter = 0;
    private static Thread gameThread;
    private static Thread soundThread;
    private static String modeKey;
    private static String currentSoundName;
    private static boolean cheatsEnabled;
    private static int keyCode;
    private static int keyRepeat;
    private static boolean musicOn = true;
    public static boolean soundEnabled = true;
    private static int canvasVariance;
    private static String currentMessage;
    private static boolean isLoading = false;
    private static boolean firstPaint = true;
    private static String caseTitle;
    private static String caseBody;
    private static String caseSubtitle;
    private static String caseFooter;
    private static String caseHint;
    private static String caseStatus;
    private static int bestScore;
    private static int bestTime;
    private static int hostageCount;
    private static int accumulatedValue;
    private static int gadgetCount;
    private static String briefingText;
    private static String debriefText;
    private static boolean isGameOver = false;
    private static int levelScore = 0;
    private static boolean isAdvancedMode = false;
    private static boolean batmanAlive = true;
    private static boolean jokerAlive = true;
    private static Player currentPlayer = null;
    private static int loadIndex = 0;
    private static boolean finished = false;
    private static MenuScreen currentDialog;
    private static int gameMode;
    public static int selectedDifficulty = 0;
    private static int playerX = 0;
    private static int playerY = 0;
    private static int lastRoundIndex = 0;
    private static int cameraX = 0;
    private static int bestRound = 0;
    private static int progress = 0;
    public static int comboCount = 0;
    private static int failCount = 0;
    private static int pickupCount = 0;
    private static int statusFlag = 0;
    private static int difficulty = 0;
    private static int[] levelCounts;
    private static int[] scoreThresholds = {2000, 4000, 8000, 12000, 16000, 20000, 24000, 30000, 40000};
    private static int[] animationTable = {10000, 10000, 23, 0, 24, 0, 27, 0, 24, 1, 24, 2, 25, 0, 26, 0, 26, 1, 26, 2, 29, 0, 32,
            0, 16, 0, 17, 0, 28, 0, 19, 0, 20, 0, 21, 0, 22, 0, 30, 0, 39, 0, 40, 0, 33, 0, 41, 0, 18, 0, 34, 0, 35, 0};
    private static int[] resourceIdPairs = {50331928, 7, 50331935, 7, 50331942, 7, 50331949, 7, 50331956, 7, 50331963, 7, 50331970,
            7, 50331977, 7, 50331984, 7, 50331991, 7};
    private static byte[] firstPattern;
    private static byte[] secondPattern;
    private static byte[] thirdPattern;
    private static byte[] fourthPattern;
    private static byte[] fifthPattern;
    private static byte[] sixthPattern;
    private static byte[] seventhPattern;
    private static byte[][] patterns;
    private static int[] cellValues;
    private static int[] mapHeights;
    private static int[] resourceIds = {50331998, 50332018, 50332038, 50332048, 50332068, 50332088, 50332108};
    private static String[] resultKeys;
    private static boolean completeFlag;
    private static int hitCount;
    private static int loadTotal;
    private static int loadStep;
    private static int hintIndex;
    private static boolean[] hintShown;
    private static int[] loadOffsets;
    private static int[] loadSizes;
    private static int[] clipStack;
    private static int clipDepth;
    private static boolean decodeDone;
    private static int decodeCount;
    private static String[] decodedLines;
    private static TextBlock decodedBlock;
    private static int bufferRows;
    private static int boxLeft;
    private static int bottomLimit;
    private static int boxRadius;
    private static int boxBottom;
    private static int boxTop;
    private static int decodeRate;
    private static int decodeBits;
    private static int buttonY;
    private static int cheatFlag;
    private static int cellPadding;
    private static int decodeTemp;
    private static int decodeShift;
    private static int columnCount;
    private static int decodeMask;
    private static boolean labelsReady;
    private static Command leftCommand;
    private static Command cancelCommand;
    private static char[] glyphBuffer;
    private static char[] labelChars;
    private static char[] altLeftLabel;
    private static char[] altRightLabel;
    private static char[] altLabel;
    private static ImageAsset fontSet;
    private static int leftSlot;
    private static int rightSlot;
    private static int bonusFlag;
    private static int fontBaseline;
    private static final char[] emptyLabel;
    private static int charIndex;
    static final int[] roundCounts;
    static final int[] roundTimes;
    static final int[] bonusCounts;
    static final int[] bonusTimes;
    static final int[] comboCounts;
    static final int[] comboTimes;
    static final int[] waveCounts;
    static final int[] waveTimes;
    private static int[] clipLengths;
    private static int[] fadeSteps;
    private static int[] bpmTable;
    private static String hintKeyPrefix;
    private static boolean cheatsActive;
    private static boolean gameOver;
    private static boolean isCutscene;
    private static boolean ignoreInput;
    private static boolean dialogPending;
    private static boolean paused;
    private static boolean isMenuOpen;
    private static int screenState;
    private static int menuPage;
    private static final int[] menuOffsets;
    private static int menuRow;
    private static final int[] menuSizes;
    private static int menuColumn;
    private static int scrollOffset;
    private static boolean scrolling;
    private static boolean scrollDone;
    private static int scrollTarget;
    private static boolean textWrapped;
    private static int textLineCount;
    private static int textLineHeight;
    private static int[] lineStarts;
    private static int[] lineEnds;
    private static DataInputStream dataStream;
    private static byte[] readBuffer;
    private static byte[] copyBuffer;
    private static Hashtable resourceCache;
    private static String[] resourceNames;
    private static String[] resourcePaths;
    private static int[] resourceOffsets;
    private static int[] resourceLengths;
    private static int resourceCount;
    private static short[] frameIndices;
    private static byte[][] imageData;
    private static short[] imageOffsets;
    private static ImageAsset[] images;
    private static byte[] imageFlags;
    private static short[] moduleIndices;
    private static byte[] moduleFlags;
    static int[] palette;
    private static short[] moduleX;
    private static short[] moduleY;
    private static short[] moduleSizes;
    static short[][] frameModules;
    static short[][] frameOffsets;
    private static boolean[] frameLoaded;
    private static short[] animationIndices;
    static byte[][] animationFrames;
    static short[][][] animationOffsets;
    static int[][][] animationTimes;
    private static short[] sequenceIndices;
    private static short[][] sequenceFrames;
    static short[][][] sequenceOffsets;
    static int[][][] sequenceTimes;
    private static byte[] sequenceFlags;
    private static boolean[][] collisionMasks;
    private static byte[][][] collisionData;
    static byte[][] collisionRows;
    private static int[][][] collisionBoxes;
    private static long randomSeed;
    private static ImageAsset splashImage;
    private static ImageAsset logoImage;
    private static Animator splashAnimator;
    private static Animator logoAnimator;
    private static int splashTimer;
    private static int splashStep;
    private static int splashAlpha;
    private static int logoX;
    private static int logoY;
    private static int logoWidth;
    private static int logoHeight;
    private static boolean splashDone;
    private static String[] dialogLines;
    private static String dialogTitle;
    private static String dialogText;
    private static TextBlock dialogBlock;
    private static int dialogX;
    private static int dialogY;
    private static int dialogWidth;
    private static int dialogHeight;
    private static int dialogScroll;
    private static int dialogLine;
    private static int dialogLineCount;
    private static int dialogTimer;
    private static int blinkPeriod;
    private static boolean blinkVisible;
    private static long blinkStart;
    private static long blinkLast;
    private static boolean popupShown;
    private static String popupText;
    private static TextBlock popupBlock;
    private static int popupTimer;
    private static boolean popupCentered;
    private static int popupX;
    private static int popupY;
    private static char[] dotChars;
    private static boolean loadingShown;
    private static Animator loadingAnimator;
    private static int loadingFrame;
    private static int loadingTicks;
    private static String[] menuItems;
    private static boolean menuDirty;
    private static String menuHeader;
    private static TextBlock menuBlock;
    private static int menuX;
    private static int menuY;
    private static int menuWidth;
    private static int menuHeight;
    private static int menuItemHeight;
    private static int menuScroll;
    private static int menuVisibleItems;
    private static char[][] menuItemChars;
    private static int hudX;
    private static int hudY;
    private static int hudWidth;
    private static int hudHeight;
    private static int healthValue;
    private static int healthMax;
    private static int energyValue;
    private static int energyMax;
    private static int scoreValue;
    private static Enemy focusEnemy;
    private static Animator healthBarAnimator;
    private static Animator energyBarAnimator;
    private static Animator iconAnimator;
    private static boolean inGame;
    public static boolean facingLeft;
    private static boolean isPainting;
    private static int tempoStep;
    private static int tempoTarget;
    private static int beatCounter;
    private static int beatLength;
    private static int baseTempo;
    private static EffectLayer effectLayer;
    private static int paintTimer;
    private static int paintX;
    private static int paintY;
    private static int paintWidth;
    private static int paintHeight;
    private static int paintStep;
    private static int paintLimit;
    private static boolean isCleared;
    private static int statsKills;
    private static int statsDisarms;
    private static int statsEvidence;
    private static int statsTime;
    private static int statsScore;
    private static int statsRank;
    private static String[] menuLabels;
    private static String[] statsLabels;
    private static String[] statsValues;
    private static String[] creditsLines;
    private static String[] helpLines;
    private static String[] aboutLines;
    private static String[] optionLabels;
    private static MenuScreen optionsScreen;
    private static int optionIndex;
    private static int audioCount;
    private static TextBlock helpBlock;
    private static TextBlock aboutBlock;
    private static TextBlock creditsBlock;
    private static boolean textScrolling;
    private static int textScroll;
    private static int audioChannel;
    private static String statusText;
    private static int[] audioOffsets;
    private static int audioPos;
    private static int transitionTimer;
    private static int transitionStep;
    private static int transitionX;
    private static int transitionY;
    private static int transitionWidth;
    private static int transitionHeight;
    private static int transitionColor;
    private static ImageAsset arrowUpImage;
    private static ImageAsset arrowDownImage;
    private static ImageAsset[] iconImages;
    public static ImageAsset fontImage;
    private static int iconX;
    private static int iconY;
    private static int iconIndex;
    private static boolean hasExtraInfo;
    private static boolean extraInfoShown;
    private static boolean exitRequested;
    private static boolean isBetaBuild;
    private static boolean isSceneLooping;
    private static int initStep;
    private static Vector pendingList;
    private static int sceneSlot;
    private static String sceneName;
    private static int sceneX;
    private static int sceneY;
    private static Enemy sceneActor;
    private static Animator sceneAnimator;
    private static Animator sceneOverlay;
    private static Animator sceneBackdrop;
    private static String currentLabel;
    private static boolean inGameWidgetShown;
    private static StringBuffer textBuffer;
    private static StringBuffer numberBuffer;
    private static final char[] lineBuffer;

    static {
        firstPattern = new byte[10];
        secondPattern = new byte[10];
        thirdPattern = new byte[5];
        fourthPattern = new byte[10];
        fifthPattern = new byte[10];
        sixthPattern = new byte[10];
        seventhPattern = new byte[5];
        patterns = new byte[][]{firstPattern, secondPattern, thirdPattern, fourthPattern, fifthPattern, sixthPattern, seventhPattern};
        cellValues = new int[10];
        mapHeights = new int[15];
        levelCounts = new int[5];
        resultKeys = new String[]{
                "STR_CF_SUCCESSED_01",
                "STR_CF_SUCCESSED_02",
                "STR_CF_SUCCESSED_03",
                "STR_CF_FAILED_01",
                "STR_CF_FAILED_02",
                "STR_CF_FAILED_03",
                "STR_CF_SUCCESSED_LAST",
                "STR_CF_FAILED_LAST"
        };
        completeFlag = true;
        hitCount = 0;
        loadTotal = 0;
        loadStep = 1;
        hintIndex = 0;
        new Random(System.currentTimeMillis());
        hintShown = new boolean[5];
        loadOffsets = new int[5];
        loadSizes = new int[5];
        clipStack = new int[40];
        clipDepth = 0;
        decodeDone = false;
        decodedLines = null;
        decodedBlock = null;
        bufferRows = 0;
        emptyLabel = new char[]{' '};
        charIndex = 0;
        int[] bitValues = {
                1,
                2,
                4,
                8,
                16,
                32,
                64,
                128,
                256,
                512,
                1024,
                2048,
                4096,
                8192,
                16384,
                32768,
                65536,
                131072,
                262144,
                524288,
                1048576,
                2097152,
                4194304,
                8388608,
                16777216,
                33554432,
                67108864,
                134217728,
                268435456,
                536870912,
                1073741824,
                Integer.MIN_VALUE
        };
        roundCounts = new int[]{3, 2, 1};
        roundTimes = new int[]{1500, 3000, 5000};
        bonusCounts = new int[]{1, 1, 1};
        bonusTimes = new int[]{2000, 4000, 6000};
        comboCounts = new int[]{4, 3, 2};
        comboTimes = new int[]{2000, 3000, 4000};
        waveCounts = new int[]{5, 4, 3};
        waveTimes = new int[]{2000, 3000, 4000};
        clipLengths = new int[]{5, 6, 7, 8, 9, 10, 11, 12, 14, 15};
        fadeSteps = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 15};
        bpmTable = new int[]{10000, 9500, 9000, 8500, 8000, 7500, 7000, 6500, 6000, 5000};
        hintKeyPrefix = "STR_LOADING_HINT";
        cheatsActive = false;
        gameOver = false;
        isCutscene = false;
        ignoreInput = false;
        isMenuOpen = false;
        menuPage = 1;
        menuOffsets = new int[]{65536, 16384, 4096, 262144};
        menuRow = 0;
        menuSizes = new int[]{262144, 262144, 4096, 262144, 8192, 262144, 16384, 65536};
        menuColumn = 0;
        copyBuffer = new byte[128];
        resourceCache = new Hashtable();
        randomSeed = (System.currentTimeMillis() ^ 0x5deece66dL) & 0xffffffffffffL;
        String[][] keypadRows = {
                {"1", "2", "3"},
                {"4", "2", "6"},
                {"7", "8", "9"},
                {"*", "0", "#"}
        };
        blinkPeriod = 750;
        blinkVisible = true;
        blinkStart = 0L;
        blinkLast = 0L;
        dotChars = new char[]{'.'};
        inGame = false;
        facingLeft = false;
        isPainting = false;
        baseTempo = 0;
        paintTimer = 0;
        paintLimit = 1024;
        isCleared = false;
        menuLabels = new String[7];
        audioCount = 2;
        audioChannel = 1;
        audioOffsets = new int[10];
        audioPos = 0;
        hasExtraInfo = true;
        exitRequested = false;
        isBetaBuild = false;
        isSceneLooping = false;
        initStep = 0;
        pendingList = null;
        sceneSlot = 0;
        sceneName = "";
        currentLabel = null;
        inGameWidgetShown = false;
        textBuffer = new StringBuffer();
        numberBuffer = new StringBuffer(12);
        lineBuffer = new char[100];
        new Hashtable();
        new Vector(0, 1);
    }

    private static void loadStrings() {
        try {
            cache.clear();
            twoFaceKindName = null;
            twoFaceEvilName = null;
            jokerName = null;
            oracleName = null;
            batmanName = null;
            evidenceFailedText = null;
            disarmFailedText = null;
            takedownFailedText = null;
            pressOkText = null;

            resolveString(570360471, "GLU_STR_OKAY");
            resolveString(570360354, "STR_GRENADE_BUTTON");
            pressOkText = resolveString(570360330, "STR_PRESS_OK");
            resolveString(570360424, "STR_OF");
            takedownFailedText = resolveString(570360349, "STR_TAKEDOWN_FAILED");
            disarmFailedText = resolveString(570360453, "STR_DISARM_FAILED");
            evidenceFailedText = resolveString(570360361, "STR_EVIDENCE_FAILED");
            batmanName = resolveString(570360083, "STR_BATMAN_NAME");
            oracleName = resolveString(570360084, "STR_ORACLE_NAME");
            jokerName = resolveString(570360085, "STR_JOKER_NAME");
            twoFaceEvilName = resolveString(570360086, "STR_TWOFACE_EVIL_NAME");
            twoFaceKindName = resolveString(570360087, "STR_TWOFACE_KIND_NAME");
            resolveString(570360414, "STR_CF_SUCCESSED_01");
            resolveString(570360355, "STR_CF_SUCCESSED_02");
            resolveString(570360335, "STR_CF_SUCCESSED_03");
            resolveString(570360431, "STR_CF_FAILED_01");
            resolveString(570360377, "STR_CF_FAILED_02");
            resolveString(570360399, "STR_CF_FAILED_03");
            resolveString(570360313, "STR_CF_SUCCESSED_LAST");
            resolveString(570360353, "STR_CF_FAILED_LAST");
            localizedStrings = new String[CodeTable.codes.length];
            loadingHints = new String[19];
            for (int i = 0; i < 19; i++) {
                textBuffer.setLength(0);
                textBuffer.append(hintKeyPrefix).append(i + 1);
                loadingHints[i] = resolveString(i + 570360064, textBuffer.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getString(String key) {
        return (String) cache.get(key);
    }

    /*
     * Loads the string with the given id, replaces each $NAME reference with an already
     * resolved string and caches the result under the given key.
     */
    private static String resolveString(int id, String key) {
        Object unusedA = null;
        String cached;
        if ((cached = (String) cache.get(key)) != null) {
            return cached;
        }
        String template = loadResourceString(id);
        StringBuffer result = new StringBuffer();
        StringBuffer token = new StringBuffer();
        int pos = 0;
        while (pos < template.length()) {
            char ch;
            if ((ch = template.charAt(pos)) == '$') {
                pos++;
                token.setLength(0);
                while (pos < template.length()) {
                    char next = template.charAt(pos);
                    pos++;
                    if (next == '$') {
                        token.append(next);
                        break;
                    }
                    if (next == ' ' || next == '\n' || next == '\r' || next == '\t') {
                        pos--;
                        break;
                    }
                    token.append(next);
                }

                String name = token.toString();
                Object unusedB = null;
                String value;
                if ((value = (String) cache.get(name)) != null) {
                    result.append(value);
                    continue;
                }

                result.append('$').append(name);
                throw new RuntimeException(key + " " + result.toString());
            }
            result.append(ch);
            pos++;
        }

        String expanded = result.toString();
        cache.put(key, expanded);
        return expanded;
    }

    private static void switchStage(int stage) {
        switch (stage) {
            default:
                break;
            case 1:
                currentAnim = stageOneAnim;
                currentOverlay = stageOneOverlay;
                break;
            case 2:
                currentAnim = stageTwoAnim;
                currentOverlay = stageTwoOverlay;
                break;
        }
        currentAnim.restartForward();
        stageAnimFinished = false;
    }

    static void pushElement(Enemy element) {
        actors[actorCount++] = element;
    }
}
