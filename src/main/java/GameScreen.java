/*
 * Drives a whole J2ME game from static state. gameLoop runs on its own thread, turns queued key
 * bits into per-frame presses, and moves a numbered application state (audioCount) through
 * startup, intro, menus and text screens. States of 100 and up hand over to gameplay sub-states in
 * screenState, which load sprite sections, stream in waves of actors, resolve directional
 * targeting, throws and takedowns, and score the round. paint draws whatever is current, into an
 * off-screen image when double buffering is on, while handleKey and handleCommand only queue bits
 * for the next frame. Resources are numbered files or entries of pack files read through one
 * forward-only stream with a shared cache, strings are expanded from $NAME$ references, and
 * progress, settings, a play counter and a 60-cell grid persist in record stores; state changes go
 * through runState, setScreenState, setState2 and setState3.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Every member is static, so gameLoop, paint and the key callbacks all share one set of fields
 * without locking. The only synchronization is the loop handoff in gameLoop, which locks on the
 * canvas object.
 */
final class GameScreen {

    /**
     * Filled by loadStrings. pressOkText replaces the loading label once every section is in.
     * setState3(5) picks one of the three failure texts by the class of activeWidget.
     */
    private static String pressOkText = null;
    private static String takedownFailedText = null;
	private static String disarmFailedText = null;
    private static String menuFooter = null;
    /**
     * Set by loadStrings and package-visible so other classes can read the resolved names.
     */
    static String textA;
    static String textB;
    static String textC;
    static String textD;
    static String appHome;
    /**
     * Has one slot per CodeTable.codes entry. loadLevel fills a slot the first time a message
     * actor refers to that index, so each string is resolved once per loadStrings call.
     */
    private static String[] localizedStrings = null;
    /**
     * Holds the resolved text of the 19 numbered hint keys, hintKeyPrefix followed by 1 to 19.
     */
    private static String[] loadingHints = null;
    /**
     * Maps key names to expanded strings. resolveString both fills it and reads it for $NAME$
     * references, so a key must be resolved before any string that refers to it.
     */
    private static Hashtable cache = new Hashtable();
    /**
     * fontSmall and fontLarge point at one of two pairs of target-marker animators built in
     * loadNextSlot. switchStage picks the pair; fontSmall plays once and fontLarge loops after it.
     */
    private static Animator fontSmall;
    private static Animator fontLarge;
    private static Animator fontMedium;
    private static Animator helpPanel;
    private static Animator effectTrack;
    private static Animator aboutPanel;
    /**
     * False while fontSmall plays its one-shot part over the target. The frame loop sets it when
     * that part finishes, and update and paint then switch to fontLarge.
     */
    private static boolean musicEnabled;
    /**
     * Backdrop for the first layer of the current track stream, drawn behind kind-2 actors with
     * the far parallax offset. bottomSprite is the second layer's backdrop and uses the near
     * offset.
     */
    private static Animator ambientTrack;
    private static Animator bottomSprite;
    /**
     * Sequence indexes given to playFrom for ambientTrack and bottomSprite.
     */
    private static int frameDelay = 5;
    private static int bottomLayer = 6;
    /**
     * Half of the HUD counter animator's measured height, used as the y of the health number.
     */
    private static int cursorX;
    /**
     * Count of live entries at the front of actors. Entries at this index and beyond are null or
     * stale.
     */
    private static int cursor;
    /**
     * Spawn gate shared by all actors of a stream. An inactive actor activates only once the gate
     * reaches its threshold, and removing a finished actor whose threshold is at or above the gate
     * increments it.
     */
    static int currentFrame;
    /**
     * Holds up to 200 actors, allocated fresh each time a round finishes loading.
     */
    private static Enemy[] actors;
    /**
     * Best target in each direction from the current target, recomputed every playing frame.
     * currentSprite is for bit 64, activeElementB for 32, activeElementC for 256 and
     * activeElementD for 128: the left, right, up and down game actions in mapKeyCode.
     */
    private static Enemy currentSprite;
    private static Enemy activeElementB;
    private static Enemy activeElementC;
    private static Enemy activeElementD;
    /**
     * Marker drawn over the current target while it is stunned or a takedown prompt runs.
     */
    private static Animator leftButtonScreen;
    /**
     * Played backwards from sequence 4 and drawn at the four screen corners with different
     * transforms after a health loss. It is drawn only until it finishes.
     */
    private static Animator bannerPanel;
    /**
     * Health counter frame, restarted on each health loss together with bannerPanel.
     */
    private static Animator hudPanel;
    /**
     * Icon behind the remaining-time text in the top-left corner.
     */
    private static Animator footerPanel;
    static Animator cursorPanel;
    static Animator bitmapFont;
    /**
     * Measured Animator.bounds[4] of cursorPanel, package-visible for other classes.
     */
    static int fontHeight;
    /**
     * Ring of eight panels, updated and drawn on every playing frame after the HUD.
     */
    static SpriteRing background;
    /**
     * The currently selected target actor: directional keys move from it and the marker is drawn
     * over it. It is null when nothing is targetable.
     */
    private static Enemy player;
    /**
     * Rank 0 to 9, copied from difficulty when a round starts. It indexes clipLengths, fadeSteps
     * and bpmTable, which each have ten entries.
     */
    private static int currentLap = 0;
    /**
     * Smoothed camera position taken from Physics.shared, each axis clamped to -1024..1024.
     */
    private static int pageIndex;
    private static int animFrame;
    /**
     * Parallax offsets in pixels derived from the camera. animTicks and blinkTicks reach 15 at
     * full deflection and move the first layer; animStep and cameraYOffset reach 10 and move the
     * second.
     */
    private static int animTicks;
    private static int animStep;
    private static int blinkTicks;
    private static int cameraYOffset;
    /**
     * Public so other classes can change it. It starts at clipLengths[currentLap], drops by one on
     * each reported failure and by 1000 on end reason 4, and ends the round at zero or below.
     */
    public static int playerHealth;
    /**
     * Remaining round time in milliseconds, counting down by the capped frame step. Below zero the
     * round is lost, with its own message.
     */
    private static int elapsedTime;
    /**
     * Last reason passed to updateGame. setScreenState(102) chooses the failure message from it.
     */
    private static int endReason;
    /**
     * True when the last failure came from the takedown prompt; any other updateGame call clears
     * it. It selects a separate group of failure messages.
     */
    private static boolean paused;
    /**
     * Flags read from startup properties. Index 0 adds an extra main-menu item and loads its URL;
     * index 2 turns on the play, time and round limits.
     */
    private static boolean[] channelBusy = new boolean[3];
    private static GameCanvas canvas;
    public static batarang_j2me midlet;
    /**
     * Frame gap in milliseconds above which gameLoop calls stop(false). 0, the default, never
     * triggers.
     */
    private static int idleThreshold = 0;
    /**
     * Slot 0 holds the loading thread started in state 12. State 12 keeps showing progress until
     * other code clears the slot.
     */
    public static Thread[] workerThreads = new Thread[6];
    /**
     * Set by gameLoop before each paint and cleared at the end of paint. Without double buffering,
     * a platform repaint between frames therefore draws nothing new.
     */
    private static boolean needsRedraw = true;
    /**
     * True while the loop is suspended, so gameLoop only sleeps. start2 clears it and starts a new
     * loop thread.
     */
    private static boolean active = true;
    /**
     * Set by stop so that paint blanks the screen; cleared at the start of every frame.
     */
    private static boolean idleFlag = false;
    public static Display display;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerY;
    public static int centerX;
    /**
     * Double-buffering switch read from a startup property. When set, gameLoop paints into
     * backBuffer and the canvas paint call only copies that image.
     */
    private static boolean repaintPending;
    private static Image backBuffer = null;
    private static Graphics backGraphics = null;
    /**
     * When set at exit, this URL is opened instead of destroying the MIDlet.
     */
    public static String debugText = null;
    /**
     * Time of the previous frame, used to measure elapsed time.
     */
    private static long lastFrameTime;
    /**
     * Last accepted frame duration, substituted when a gap exceeds one second.
     */
    private static long lastTickTime;
    private static long totalTime;
    /**
     * When 0, the loop sleeps 1 ms per frame and the time limit in advanceTimer can expire. Any
     * other value makes the loop sleep 100 ms and holds the limit back.
     */
    public static int fpsCounter = 0;
    /**
     * gameThread is the thread meant to run the loop and soundThread is the one currently inside
     * it. The loop runs while the two are equal, so clearing or replacing gameThread ends it after
     * the current frame.
     */
    private static Thread gameThread;
    private static Thread soundThread;
    /**
     * Read from a startup property, with the value push stored as "2". "2" makes state 39 show a
     * confirm dialog and state 37 show the upgrade text.
     */
    private static String modeKey;
    /**
     * URL from a startup property, read only when channelBusy[0] is set.
     */
    private static String currentSoundName;
    /**
     * Startup property that allows typing the cheat key sequence on the about screen.
     */
    private static boolean cheatsEnabled;
    /**
     * Cheat override for the cell picked in initTrack: keyCode becomes the row and forcedY the
     * column. Both are -1 when unset.
     */
    private static int keyCode;
    private static int forcedY;
    private static boolean musicOn = true;
    public static boolean soundEnabled = true;
    /**
     * Extra pixels added to every height given to resizeBuffer, from a startup property.
     */
    private static int canvasVariance;
    /**
     * Version string shown on the about screen; 1.0.0 when the property is missing.
     */
    private static String currentMessage;
    /**
     * When set, releasing any key clears all held and queued keys.
     */
    private static boolean resetKeysOnRelease = false;
    /**
     * When set, the next paint clears the screen before drawing. runState, stop and the loading
     * spinner set it.
     */
    private static boolean needsRedraw2 = true;
    /**
     * Texts and URL for the mode switched on by channelBusy[2], read from startup properties with
     * string resources as defaults.
     */
    private static String caseTitle;
    private static String caseBody;
    private static String caseSubtitle;
    private static String caseFooter;
    private static String caseHint;
    private static String caseStatus;
    /**
     * Play limit from startup, -1 when there is none.
     */
    private static int bestScore;
    /**
     * Plays left, kept in record 2. It drops once per app run when a round starts.
     */
    private static int bestTime;
    /**
     * Time limit in milliseconds, -1 when there is none. accumulatedValue holds the time used
     * during play.
     */
    private static int hostageCount;
    private static int accumulatedValue;
    /**
     * Highest round index allowed under the round limit: the property value minus one, never below
     * 1.
     */
    private static int gadgetCount;
    /**
     * Text for the next state-38 screen, set just before switching to it.
     */
    private static String briefingText;
    private static String debriefText;
    /**
     * Stops the play counter from dropping more than once per app run.
     */
    private static boolean isGameOver = false;
    /**
     * audioCount at the moment state 38 or 51 opened. 100 or more means the screen was reached
     * from gameplay.
     */
    private static int levelScore = 0;
    /**
     * True when modeKey was "2" at the time state 37 opened.
     */
    private static boolean isAdvancedMode = false;
    /**
     * Sound switch: startPlayer does nothing while it is false. It is set from the start-up dialog
     * and toggled in the settings menu.
     */
    private static boolean soundOn = true;
    /**
     * Boolean saved as record 0 when leaving the settings state and read back at startup. It is
     * false when the record is missing or unreadable.
     */
    private static boolean jokerAlive = true;
    /**
     * Player for the current music or sound. stopPlayer releases it before another one starts.
     */
    private static Player currentPlayer = null;
    /**
     * Next spawnTable entry for loadNextSlot; loadTrackHeader and clearMessage reset it to 0.
     */
    private static int loadIndex = 0;
    /**
     * True when the round ended as won. It selects the result screen and its music.
     */
    private static boolean finished = false;
    /**
     * Score table shown by states 102 and 103.
     */
    private static MenuScreen result;
    /**
     * 0 plays numbered rounds from animTable; 1 plays five cells drawn from noteGrid.
     */
    private static int gameMode;
    /**
     * Number of track streams opened for the current round or cell. It is public, and onEvent
     * compares it with 2 to recognize a cell's second stream.
     */
    public static int difficulty2 = 0;
    /**
     * Which of the five mode-1 cells is being played, 0 to 4.
     */
    private static int levelIndex = 0;
    /**
     * Stream id of the first stream of the current mode-1 cell. Later streams add difficulty2 to
     * it.
     */
    private static int playerY = 0;
    /**
     * Round index in mode 0; -1 in mode 1.
     */
    private static int lastRoundIndex = 0;
    /**
     * Total score over all rounds, kept in record 1. readLevelIndex turns it into a rank.
     */
    private static int cameraX = 0;
    /**
     * Highest unlocked round index, kept in record 1. Values from 4 and from 10 widen the mode-1
     * cell choice.
     */
    private static int bestRound = 0;
    /**
     * Score of the current run, added to cameraX when a round is won.
     */
    private static int progress = 0;
    /**
     * Public counter, scored at 100 points per unit on a win.
     */
    public static int comboCount = 0;
    /**
     * Hits by a throw launched from the corner, worth 10 points each.
     */
    private static int failCount = 0;
    /**
     * Hits by a chained throw, worth 30 points each.
     */
    private static int flagQ = 0;
    /**
     * Mode-1 cells solved in this run.
     */
    private static int successCount = 0;
    /**
     * Rank from readLevelIndex, set by initTrack.
     */
    private static int difficulty = 0;
    /**
     * Remaining milliseconds recorded for each of the five mode-1 cells, summed into the time
     * score.
     */
    private static int[] levelCounts;
    /**
     * Total-score thresholds for ranks 1 to 9. The rank is the number of thresholds at or below
     * the total, so 5000 gives rank 2 and 40000 or more gives 9.
     */
    private static int[] scoreThresholds = {2000, 4000, 8000, 12000, 16000, 20000, 24000, 30000, 40000};
    /**
     * 27 (section, variant) pairs that loadNextSlot loads one per frame; loadTrackHeader
     * overwrites the first pair. Every first argument given to Animator in loadNextSlot (16, 19,
     * 21, 28, 33, 39, 40, 41) appears here as a section.
     */
    private static int[] spawnTable = {10000, 10000, 23, 0, 24, 0, 27, 0, 24, 1, 24, 2, 25, 0, 26, 0, 26, 1, 26, 2, 29, 0, 32,
            0, 16, 0, 17, 0, 28, 0, 19, 0, 20, 0, 21, 0, 22, 0, 30, 0, 39, 0, 40, 0, 33, 0, 41, 0, 18, 0, 34, 0, 35, 0};
    /**
     * Ten pairs, one per round: the first stream id of the round, then the number of streams it
     * plays through before it counts as won.
     */
    private static int[] animTable = {50331928, 7, 50331935, 7, 50331942, 7, 50331949, 7, 50331956, 7, 50331963, 7, 50331970, 7, 50331977, 7, 50331984, 7, 50331991, 7};
    /**
     * Per-cell state of the seven noteGrid rows; a value above 0 marks a solved cell.
     */
    private static byte[] firstPattern;
    private static byte[] secondPattern;
    private static byte[] thirdPattern;
    private static byte[] fourthPattern;
    private static byte[] fifthPattern;
    private static byte[] sixthPattern;
    private static byte[] seventhPattern;
    /**
     * Seven rows of 10, 10, 5, 10, 10, 10 and 5 cells, 60 in all, saved row by row as record 5.
     */
    private static byte[][] noteGrid;
    /**
     * Five pairs for mode 1: the row of each chosen cell and the first stream id of its content.
     */
    private static int[] cellValues;
    /**
     * Five triples (row, column, solved flag). showLevelResult writes them and they are merged
     * into noteGrid when the results are confirmed.
     */
    private static int[] mapHeights;
    /**
     * First stream id for each noteGrid row. A cell's streams start at this value plus twice its
     * column.
     */
    private static int[] cellThresholds = {50331998, 50332018, 50332038, 50332048, 50332068, 50332088, 50332108};
    /**
     * Holds three success keys, three failure keys, then the final success and final failure key.
     * showLevelResult relies on this order.
     */
    private static String[] hintTexts;
    /**
     * True when every noteGrid cell is solved; set by formatCompletionPercent.
     */
    private static boolean completeFlag;
    /**
     * Mode-1 bookkeeping. lostCount counts flagged actors created by the cell's second stream,
     * killCount counts flagged actors defeated, and phase becomes 1 once a flagged actor appears.
     */
    private static int killCount;
    private static int lostCount;
    private static int phase;
    /**
     * Next hint key shown by the in-game cheat viewer.
     */
    private static int hintIndex;
    /**
     * Five timer slots used through startTimer and tickTimer. hintShown marks a slot as running,
     * and a timerPeriod above 0 makes it repeat.
     */
    private static boolean[] hintShown;
    private static int[] timerRemaining;
    private static int[] timerPeriod;
    /** 裁剪矩形栈，每项四个值。 */
    private static int[] clipStack;
    /**
     * Next free position in clipStack; each push adds four.
     */
    private static int clipStackTop;
    /**
     * True when the current message is modal: it stays until dismissed and freezes gameplay while
     * open.
     */
    private static boolean decodeDone;
    /**
     * Milliseconds the current message has been showing.
     */
    private static int decodeCount;
    /**
     * Wrapped lines of the current message.
     */
    private static String[] decodeNames;
    private static BitmapFont decodeSource;
    /**
     * Message box state: 0 hidden, 1 requested, 3 showing, 2 closing. The playing frame moves 1 to
     * 3 and 2 to 0 on the next frame.
     */
    private static int bufferRows;
    /**
     * Message box geometry, computed in loadNextSlot and showMessage.
     */
    private static int boxLeft;
    private static int bottomLimit;
    private static int boxRadius;
    private static int boxBottom;
    private static int boxTop;
    /**
     * Left x and right limit of the message text inside the box.
     */
    private static int decodeRate;
    private static int decodeBits;
    /**
     * Y of the first message line.
     */
    private static int buttonY;
    /**
     * Key bits pressed this frame, copied from keysPending at the start of the frame.
     */
    private static int keysPressed;
    /**
     * Bits of the keys currently held down.
     */
    private static int keysHeld;
    /**
     * Bits queued by handleKey and handleCommand since the previous frame.
     */
    private static int keysPending;
    /**
     * Soft-key codes from startup properties, defaulting to -6, -7 and -8.
     */
    private static int leftSoftKey;
    private static int rightSoftKey;
    private static int backKey;
    /**
     * When set, the two soft keys and the command priorities are exchanged.
     */
    private static boolean softKeysSwapped;
    /**
     * The two commands are told apart only by their priority in handleCommand.
     */
    private static Command leftCommand;
    private static Command cancelCommand;
    /**
     * Current soft-key labels. EMPTY_LABEL means the key does nothing; the check compares by
     * identity.
     */
    private static char[] leftLabel;
    private static char[] rightLabel;
	/**
	 * Label texts loaded in runInitStep step 3.
	 */
	private static char[] altLeftLabel;
	private static char[] backLabel;
	private static char[] altLabel;
    /**
     * Strip of three soft-key icons side by side.
     */
    private static SpriteImage softKeyIcons;
    /**
     * Icon index 0 to 2 for each soft key, -1 for none.
     */
    private static int leftAction;
    private static int rightAction;
    /**
     * Command priorities 1 and 2, swapped when softKeysSwapped is set.
     */
    private static int okPriority;
    private static int backPriority;
    /** 空标签。 */
    private static final char[] EMPTY_LABEL;
    /**
     * Height of the soft-key bar; zero until setSoftKeys first runs.
     */
    private static int softKeyHeight;
    static final int[] roundCounts;
    static final int[] roundTimes;
    static final int[] bonusCounts;
    static final int[] bonusTimes;
    static final int[] comboCounts;
    static final int[] comboTimes;
    static final int[] waveCounts;
    static final int[] waveTimes;
    /**
     * Starting health for each rank 0 to 9.
     */
    private static int[] clipLengths;
    /**
     * How many throws a chain may reach, per rank.
     */
    private static int[] fadeSteps;
    /**
     * Recharge time in milliseconds before the power throw is ready again, per rank.
     */
    private static int[] bpmTable;
    /**
     * Prefix of the numbered hint keys.
     */
    private static String hintKeyPrefix;
    /**
     * In-game cheats, switched on by the key sequence. godMode keeps health from dropping.
     */
    private static boolean cheatsEnabled2;
    private static boolean godMode;
    /**
     * Cheat that unlocks every round in the round list.
     */
    private static boolean isCutscene;
    /**
     * Set by the restart entry of the pause menu, so that state 100 rebuilds the track from
     * scratch.
     */
    private static boolean ignoreInput;
    /**
     * Set after the result screen is confirmed; runState then reloads the track header on the next
     * switch.
     */
    private static boolean dialogPending;
    /**
     * Set by stop so the next playing frame opens the pause menu.
     */
    private static boolean paused2;
    /**
     * True once the loading screen reached 100 percent and is waiting for confirm.
     */
    private static boolean isMenuOpen;
    /**
     * Gameplay sub-state: 1 loading, 101 playing, 102 round result, 103 mode-1 summary, 105
     * all-solved message.
     */
    private static int screenState;
    /**
     * Next hint number, 1 to 19, for the cheat viewer on the loss screen.
     */
    private static int menuPage;
    /**
     * Key-bit sequence that, typed during play in mode 1 with cheats on, jumps to state 105.
     * menuRow counts the matched keys.
     */
    private static final int[] menuOffsets;
    private static int menuRow;
    /**
     * Key-bit sequence typed on the about screen to switch cheats on. menuColumn counts the
     * matched keys.
     */
    private static final int[] menuSizes;
    private static int menuColumn;
    private static int scrollOffset;
    /**
     * Startup property that makes loadResourceString return the ids of locale-pack strings instead
     * of their text.
     */
    private static boolean debugMode;
	/**
	 * While set, the resource cache stores nothing new and drops each entry as it is read.
	 */
	private static boolean cacheDisabled;
    private static int scrollTarget;
    /**
     * Set while the app is stopped; loadAllResources waits on it.
     */
    private static boolean isConfirming;
	/**
	 * Position of packStream, in bytes from the start of the pack.
	 */
	private static int confirmResult;
    private static int textLineHeight;
	/**
	 * Entry ids and start offsets of the open pack. packEntryOffsets has one extra entry marking
	 * the end of the last entry.
	 */
	private static int[] packEntryIds;
	private static int[] packEntryOffsets;
	/**
	 * Forward-only stream over the open pack.
	 */
	private static DataInputStream packStream;
	/**
	 * Bytes of the last pack entry or cached resource opened.
	 */
	private static byte[] rawBytes;
	private static byte[] copyBuffer;
	/**
	 * Cache keyed by the low 15 bits of a resource id, holding byte arrays or decoded strings.
	 */
	private static Hashtable resourceCache;
    /**
     * Names, display names and pack ids of the entries in the index table. resourceIndex selects
     * one, or is -1 when the index asks for a choice.
     */
    private static String[] resourceNames;
    private static String[] resourcePaths;
	private static int[] resourceIds;
    /**
     * Redirect table: ids of kind 0x06000000 are replaced by the indexIds entry at their low 15
     * bits.
     */
    private static int[] indexIds;
    private static int resourceIndex;
	/**
	 * Image count per pack, walked by encodeItemId.
	 */
	private static short[] animFramesShort;
	/**
	 * Two byte blocks swapped into image data at byte 41 before decoding.
	 */
	private static byte[][] animFrames;
	/**
	 * Image resource index for each of the 274 image slots. animBytes names the animFrames block
	 * to swap in, -1 for none.
	 */
	private static short[] animIndexShort;
	/**
	 * Decoded image per slot, shared by every item that maps to that slot.
	 */
	private static SpriteImage[] animObjects;
	private static byte[] animBytes;
	/**
	 * Image slot for each of the 586 simple items; animBytesB holds each item's kind bits.
	 */
	private static short[] animShortsC;
    private static byte[] animBytesB;
	/**
	 * Data for the 23 composite items numbered from 586, with their width and height in
	 * animShortsD and animShortsE.
	 */
	static int[] animInts;
	private static short[] animShortsD;
	private static short[] animShortsE;
	private static short[] animShortsF;
	/**
	 * Three point groups read by loadTables, package-visible for other classes.
	 */
	static short[][] groupXs;
	static short[][] groupYs;
    /**
     * Per section, 42 in all: the loaded flag and every table read by loadSection.
     * unloadUnusedSlots clears a section's tables once none of its variants is in use.
     */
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
    /**
     * Per section and variant: the loaded flag and the bit set of items the variant needs.
     */
    private static boolean[][] mapFlags;
    private static byte[][][] mapTileBytes;
    static byte[][] mapTileRows;
    private static int[][][] mapTileInts;
	/**
	 * 48-bit state for nextRandomSeed, seeded from the clock with the same scrambling
	 * java.util.Random applies.
	 */
	private static long randomSeed;
    /**
     * Indicators drawn above and below a list or text screen when it can scroll that way.
     */
    private static SpriteImage logo;
    private static SpriteImage cursorIcon;
    /**
     * Looping selection marker, and the title image of list menus.
     */
    private static Animator cursorAnim;
    private static Animator screenAlt;
    private static int splashTimer;
    /**
     * Height of the title image; list layout starts below it.
     */
    private static int menuTop;
    /**
     * Y of the line above the list heading (hitCount2) and of the line below it (hitTimer).
     */
    private static int hitCount2;
    private static int hitTimer;
    private static int logoY;
    /**
     * Height available to list items.
     */
    private static int listHeight;
    private static int logoHeight;
    /**
     * True while a list menu is shown.
     */
    private static boolean flagE;
    /**
     * Items, title and optional second title line of the shown list.
     */
    private static String[] alertTexts;
    private static String alertTextA;
    private static String alertTextB;
    private static BitmapFont alertActor;
    private static int dialogX;
    private static int dialogY;
    private static int dialogWidth;
    private static int dialogHeight;
    private static int dialogScroll;
    private static int dialogLine;
    /**
     * Index of the selected list item.
     */
    private static int alertPhase;
    private static int alertFlash;
    /**
     * Blink timing for the single blinking main-menu item, which toggles every 750 ms.
     */
    private static int blinkPeriod;
    private static boolean blinkOn;
    private static long flashStart;
    private static long blinkStart;
    /**
     * True while the loading or info screen is shown.
     */
    private static boolean flagG;
    /**
     * Text below the loading bar.
     */
    private static String entryLabel;
    /**
     * Font of that screen; fadeTimer is the bar fill in percent.
     */
    private static BitmapFont fadeActor;
    private static int fadeTimer;
    /**
     * True when the info screen should be drawn.
     */
    private static boolean hasHighScores;
    /**
     * Cycles 0 to 3 every 200 ms. It is the number of dots after the label and the label's blink
     * phase.
     */
    private static int holdTimer;
    private static int holdIndex;
    private static char[] holdChars;
    /**
     * True once loading has finished and the label asks for confirm; the label then blinks.
     */
    private static boolean isInteracting;
    /**
     * Loading-bar animation: sequence 0 is the frame, 1 the fill, 2 the bottom edge.
     */
    private static Animator interactScreen;
    /**
     * Measured width of the bar; interactIndex is the measured height of its bottom edge.
     */
    private static int barWidth;
    private static int interactIndex;
    /**
     * Hint text lines shown inside the loading frame.
     */
    private static String[] highScoreNames;
    /**
     * True while a scrolling text screen is shown.
     */
    private static boolean textActive;
    private static String interactText;
    private static BitmapFont interactActor;
    private static int menuX;
    private static int menuY;
    private static int menuWidth;
    private static int menuHeight;
    private static int menuItemHeight;
    private static int menuScroll;
    private static int menuVisibleItems;
    /**
     * Wrapped text from the font. Row 0 holds the characters, row 1 the start and row 2 the length
     * of each line, as paintScrollText reads them.
     */
    private static char[][] interactGrid;
    private static int hudX;
    private static int stateTicks;
    private static int currentState;
    private static int fadeSaveX;
    private static int fadeSaveY;
    /**
     * Start point of the current throw.
     */
    private static int drawX;
    private static int drawY;
    /**
     * Corner start point for unchained throws.
     */
    private static int drawXAlt;
    private static int bottomEdge;
    /**
     * Target of the current throw.
     */
    private static Enemy activeEntity;
    /**
     * Throw animations: A for the normal throw, B for the power throw, C for the recharge meter.
     */
    private static Animator gridScreenA;
    private static Animator gridScreenB;
    private static Animator gridScreenC;
    /**
     * True while a throw is chained from the previous target's position instead of the screen
     * corner.
     */
    private static boolean inGame;
    /**
     * True while the current throw is the power throw; public for other classes.
     */
    public static boolean isPowerThrow;
    /**
     * True when the power throw is charged and can be fired.
     */
    private static boolean isPainting;
    /**
     * Size and placement of the recharge meter.
     */
    private static int clipWidth;
    private static int clipHeight;
    private static int clipX;
    private static int clipY;
    /**
     * Remaining recharge time in milliseconds; it counts down only while not charged.
     */
    private static int baseTempo;
    /**
     * Trail emitter for chained throws: a ring of 25 panels, emitting every delay milliseconds.
     */
    private static Slot canvasHolder;
    /**
     * Throws in the current chain. Another link is allowed while this is below
     * fadeSteps[currentLap].
     */
    private static int paintTimer;
    /**
     * Quadratic weights of the throw path at the current progress, scaled by 1024.
     */
    private static int paintIndex;
    private static int paintSlot;
    private static int paintOffset;
    private static int paintStep;
    private static int paintStart;
    /**
     * Flight time in milliseconds of the current throw.
     */
    private static int paintLimit;
    /**
     * True once the target has been reset, 200 ms before the throw lands.
     */
    private static boolean isCleared;
    /**
     * Start, control and end coordinates of the throw path.
     */
    private static int clearTimer;
    private static int clearIndex;
    private static int clearSlot;
    private static int clearCount;
    private static int clearMax;
    private static int clearStep;
    /**
     * Confirm-dialog texts. [0] is the pending message, split at '|' into a title [1] and a detail
     * [2]; [3] is the extra main-menu item.
     */
    private static String[] menuLabels;
    private static String[] statsLabels;
    private static String[] statsValues;
    private static String[] creditsLines;
    private static String[] hintItems;
    private static String[] levelNames;
    /**
     * Statistics screen shown in state 27.
     */
    private static MenuScreen audioLayer;
    /**
     * Count of leading main-menu items, which depends on channelBusy[2]; it is also the selection
     * restored in mode 1.
     */
    private static int audioIndex;
    /**
     * Application state number. States 100 and up are gameplay, and every change goes through
     * runState.
     */
    private static int audioCount;
    /**
     * Fonts created at startup; audioActorC draws the HUD numbers.
     */
    private static BitmapFont audioActorA;
    private static BitmapFont audioActorB;
    private static BitmapFont audioActorC;
    /**
     * True when the last confirm-dialog choice was confirmItems[1].
     */
    private static boolean isAudioOn;
    /**
     * States entered after confirmItems[1] and after the other item of the confirm dialog.
     */
    private static int audioVolume;
    private static int audioChannel;
    /**
     * URL to open when leaving through state 41.
     */
    private static String audioName;
    /**
     * Back stack of up to 10 entries, each with the state in the low 16 bits and the list
     * selection above them. audioPos is the stack size.
     */
    private static int[] audioOffsets;
    private static int audioPos;
    /**
     * Intro animation values. audioLen and audioRepeat are the draw position; audioSpeed and
     * audioPhase are the centred rest position.
     */
    private static int audioLen;
    private static int audioRepeat;
    private static int audioFade;
    private static int audioGain;
    private static int audioPan;
    private static int audioSpeed;
    private static int audioPhase;
    /**
     * The intro image, and the image currently drawn by the intro and splash states.
     */
    private static SpriteImage audioSceneA;
    private static SpriteImage audioSceneB;
    /**
     * Splash images loaded by initialize, shown one per state-14 step.
     */
    private static SpriteImage[] audioScenes;
    /**
     * Image drawn above the splash and the title, loaded on the first entry to state 14.
     */
    public static SpriteImage audioScene;
    /**
     * Number of splash images already shown.
     */
    private static int frameIndex;
    private static int iconY;
    private static int iconIndex;
	private static boolean hasExtraInfo;
    /**
     * Request to restart the menu music; gameLoop honours it on the next frame in state 18.
     */
    private static boolean isSceneReady;
    private static boolean exitRequested;
    /**
     * Toggled by '*' on the about screen when cheats are allowed; it chooses the alternative about
     * text.
     */
    private static boolean isBetaBuild;
    /**
     * True after the first pass of state 5 has read properties and records; later frames run
     * runInitStep.
     */
    private static boolean isSceneLooping;
    /**
     * Next step of runInitStep, reset to 0 when a step throws.
     */
    private static int initStep;
	private static Vector infoBuffer;
    /**
     * Spinner position and character used in state 12.
     */
    private static int sceneSlot;
    private static String sceneName;
    private static int sceneX;
    private static int sceneY;
    private static Enemy sceneActor;
    /**
     * Takedown animations: mainScreen for stages 1, 3 and 4, sceneScreenB for the prompt,
     * gameOverScreen for a failure.
     */
    private static Animator mainScreen;
    private static Animator sceneScreenB;
    private static Animator gameOverScreen;
    /**
     * Failure text drawn at the centre while timer 1 runs.
     */
    private static String currentLabel;
	/**
	 * True when the prompted widget is a Drop. It changes the draw order and skips the middle
	 * takedown stage.
	 */
	private static boolean inGameWidgetShown;
    /**
     * Shared scratch buffers. textBuilderB holds the time text and lineBuffer the 100-character
     * chunks drawn by drawText.
     */
    private static StringBuffer textBuffer;
    private static StringBuffer textBuilderB;
	private static final char[] lineBuffer;
    /**
     * Index of the resource loadAllResources is loading, used for progress.
     */
    private static int loadIndex2;
    /**
     * Milliseconds spent in the current throw state.
     */
    private static int gridRows;
    /**
     * Settings menu items built by buildInfoLines.
     */
    private static String[] aboutItems;
    private static int cellIndex = 0;
    /**
     * Width of the title image; when it is 10 or less, the logo above the title is not drawn.
     */
    private static int titleWidth;
    /**
     * Vertical offset that centres whole items in listHeight when the list scrolls.
     */
    private static int itemOffset;
    /**
     * Width used to centre list items.
     */
    private static int alertLevel;
    /**
     * Items that fit on screen, never more than the item count.
     */
    private static int visibleItems;
    /**
     * Index of the first visible item.
     */
    private static int alertRate;
    /**
     * Total number of items.
     */
    private static int alertDelay;
	/**
	 * Length of rawBytes when a stream came from the cache; openResource sets it to -1.
	 */
	private static int menuSelection;
	/**
	 * Id of the pack currently open in packStream.
	 */
	private static int confirmChoice;
	/**
	 * Display names of the index-table entries, shown in state 4.
	 */
	private static String[] mainMenuItems;
    private static int brushColor;
    private static int maxItemWidth;
    private static int alertTimer;
    private static int alertCount;
    private static int interactX;
    private static int interactY;
    private static int interactW;
    private static int interactH;
    private static int interactCol;
    private static int interactRow;
    private static int interactSlot;
    private static int textOffset;
    /**
     * Main menu, pause menu and confirm-dialog items, built in runInitStep.
     */
    private static String[] levelMenuItems;
    private static String[] helpItems;
    private static String[] confirmItems;
	/**
	 * Progress figures for state 12: the expected total and the splash images decoded so far.
	 */
	private static int audioLoadProgress;
	private static int loadedSprites;
	/**
	 * Milliseconds since setState3 last changed state.
	 */
	private static int sceneCursor;
	/**
	 * Takedown state: 0 idle, 5 prompt, 1, 3 and 4 the takedown stages, 6 failure.
	 */
	private static int sceneLimit;
	/**
	 * Actor the takedown acts on; it is cleared once the actor finishes.
	 */
	private static Enemy activeWidget;

    static {
        // Row lengths of noteGrid. loadNoteGrid, clearNoteGrid and the save in the result state
        // walk rows in this order, so changing a length changes the layout of record 5.
        firstPattern = new byte[10];
        secondPattern = new byte[10];
        thirdPattern = new byte[5];
        fourthPattern = new byte[10];
        fifthPattern = new byte[10];
        sixthPattern = new byte[10];
        seventhPattern = new byte[5];
        // Row order fixes the row numbers used by cellThresholds and initTrack.
        noteGrid = new byte[][]{firstPattern, secondPattern, thirdPattern, fourthPattern, fifthPattern, sixthPattern, seventhPattern};
        cellValues = new int[10];
        mapHeights = new int[15];
        levelCounts = new int[5];
        hintTexts = new String[]{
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
        killCount = 0;
        lostCount = 0;
        phase = 1;
        hintIndex = 0;
        new Random(System.currentTimeMillis());
        hintShown = new boolean[5];
        timerRemaining = new int[5];
        timerPeriod = new int[5];
        // Room for ten saved clip rectangles of four ints each.
        clipStack = new int[40];
        clipStackTop = 0;
        decodeDone = false;
        decodeNames = null;
        decodeSource = null;
        bufferRows = 0;
        // Compared by identity, so a label counts as empty only when it is this exact array.
        EMPTY_LABEL = new char[]{' '};
        softKeyHeight = 0;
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
        cheatsEnabled2 = false;
        godMode = false;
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
        // Same 48-bit scrambling java.util.Random applies to a seed, so nextRandom behaves like a
        // Random seeded with the clock.
        randomSeed = (System.currentTimeMillis() ^ 0x5deece66dL) & 0xffffffffffffL;
        String[][] keypadRows = {
                {"1", "2", "3"},
                {"4", "2", "6"},
                {"7", "8", "9"},
                {"*", "0", "#"}
        };
        blinkPeriod = 750;
        blinkOn = true;
        flashStart = 0L;
        blinkStart = 0L;
        holdChars = new char[]{'.'};
        inGame = false;
        isPowerThrow = false;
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
        infoBuffer = null;
        sceneSlot = 0;
        sceneName = "";
        currentLabel = null;
        inGameWidgetShown = false;
        textBuffer = new StringBuffer();
        textBuilderB = new StringBuffer(12);
        lineBuffer = new char[100];
        new Hashtable();
        new Vector(0, 1);
    }

    /**
     * Clears the string cache and resolves the fixed keys in a set order, keeping some results in
     * fields. Keys are resolved even when the result is dropped, so later strings can refer to
     * them. An exception, including the one resolveString throws for an unknown reference, is
     * printed and stops the remaining keys.
     */
    private static void loadStrings() {
        try {
            // Starting from an empty cache makes every key re-read from the current locale's
            // resources; the fields are nulled so none keeps stale text.
            cache.clear();
            appHome = null;
            textD = null;
            textC = null;
            textB = null;
            textA = null;
            menuFooter = null;
            disarmFailedText = null;
            takedownFailedText = null;
            pressOkText = null;

            resolveString(570360471, "GLU_STR_OKAY");
            resolveString(570360354, "STR_GRENADE_BUTTON");
            pressOkText = resolveString(570360330, "STR_PRESS_OK");
            resolveString(570360424, "STR_OF");
            takedownFailedText = resolveString(570360349, "STR_TAKEDOWN_FAILED");
            disarmFailedText = resolveString(570360453, "STR_DISARM_FAILED");
            menuFooter = resolveString(570360361, "STR_EVIDENCE_FAILED");
            textA = resolveString(570360083, "STR_BATMAN_NAME");
            textB = resolveString(570360084, "STR_ORACLE_NAME");
            textC = resolveString(570360085, "STR_JOKER_NAME");
            textD = resolveString(570360086, "STR_TWOFACE_EVIL_NAME");
            appHome = resolveString(570360087, "STR_TWOFACE_KIND_NAME");
            resolveString(570360414, "STR_CF_SUCCESSED_01");
            resolveString(570360355, "STR_CF_SUCCESSED_02");
            resolveString(570360335, "STR_CF_SUCCESSED_03");
            resolveString(570360431, "STR_CF_FAILED_01");
            resolveString(570360377, "STR_CF_FAILED_02");
            resolveString(570360399, "STR_CF_FAILED_03");
            resolveString(570360313, "STR_CF_SUCCESSED_LAST");
            resolveString(570360353, "STR_CF_FAILED_LAST");
            // Replaced so that loadLevel resolves message strings again for the new locale.
            localizedStrings = new String[CodeTable.codes.length];
            loadingHints = new String[19];
            // Hint i+1 is stored under hintKeyPrefix plus its number and loaded from consecutive
            // ids: hint 1 uses the first id and hint 19 the id 18 above it.
            for (int i = 0; i < 19; i++) {
                textBuffer.setLength(0);
                textBuffer.append(hintKeyPrefix).append(i + 1);
                loadingHints[i] = resolveString(i + 570360064, textBuffer.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the cached expansion, or null when the key has not been resolved since the last
     * loadStrings.
     */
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
        // A key resolved earlier is returned as is, even if this call passes a different id.
        if ((cached = (String) cache.get(key)) != null) {
            return cached;
        }
        // The template is the locale's string resource with this id.
        String template = loadResourceString(id);
        StringBuffer result = new StringBuffer();
        StringBuffer token = new StringBuffer();
        int pos = 0;
        while (pos < template.length()) {
            char ch;
            // A $ starts a reference name, which ends at the next $ (consumed) or before
            // whitespace (kept). With N cached as Bob, "Hi $N$!" becomes "Hi Bob!" and "$N and"
            // becomes "Bob and".
            if ((ch = template.charAt(pos)) == '$') {
                pos++;
                token.setLength(0);
                while (pos < template.length()) {
                    char next = template.charAt(pos);
                    pos++;
                    if (next == '$') {
                        break;
                    }
                    // Stepping back leaves the whitespace character for the outer loop to copy.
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
                    // Skips the copy below, because pos already points past the reference.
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
                fontSmall = fontMedium;
                fontLarge = helpPanel;
                break;
            case 2:
                fontSmall = effectTrack;
                fontLarge = aboutPanel;
                break;
        }
        fontSmall.restartForward();
        musicEnabled = false;
    }

    private static void reset() {
        clearMessage();
    }

    static void pushElement(Enemy element) {
        actors[cursor++] = element;
    }

    private static void loadLevel() {

        currentFrame = 0;
        DataInputStream input = openTrackStream(false);

        try {
            input.readByte();

            for (int layer = 0; layer < 2; ++layer) {
                byte spriteIndex = input.readByte();
                input.readShort();
                input.readShort();
                if (layer == 0) {
                    ambientTrack = new Animator(SpriteFrames.frames[spriteIndex * 3], SpriteFrames.frames[spriteIndex * 3 + 2]);
                    ambientTrack.playFrom(frameDelay, true);
                    ambientTrack.measureBounds();
                } else {
                    bottomSprite = new Animator(SpriteFrames.frames[spriteIndex * 3], SpriteFrames.frames[spriteIndex * 3 + 2]);
                    bottomSprite.playFrom(bottomLayer, true);
                    bottomSprite.measureBounds();
                }


                for (short remaining = input.readShort(); remaining > 0; --remaining) {
                    byte type = input.readByte();
                    byte variant = input.readByte();
                    short limitValue = input.readShort();
                    short offsetValue = input.readShort();
                    byte direction = input.readByte();
                    byte threshold = input.readByte();
                    boolean showShadow = input.readBoolean();
                    Enemy actor = null;
                    switch (type) {
                        case 0:
                            actor = new Walker2(variant, layer == 0 ? 2 : 1);

                            break;
                        case 1:
                            actor = new Sentinel(variant, layer == 0 ? 2 : 1);

                            break;
                        case 2:
                            actor = new ShooterSprite(variant, layer == 0 ? 2 : 1);
                            break;
                        case 3:
                            actor = new ChaserSprite(variant, layer == 0 ? 2 : 1);
                            break;
                        case 4:
                            actor = new PlayerSprite(variant, layer == 0 ? 2 : 1);
                            break;
                        case 5:
                            actor = new Patroller(variant, layer == 0 ? 2 : 1);
                            break;
                        case 6:
                            actor = new Walker(variant, layer == 0 ? 2 : 1);
                            break;
                        case 7:
                            actor = new Hunter(variant, layer == 0 ? 2 : 1);
                            break;
                        case 8:
                            actor = new ClimberSprite(variant, layer == 0 ? 2 : 1);
                            break;
                        case 9:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                            actor = new MessageSprite(type);
                            boolean newline = input.readBoolean();
                            ((MessageSprite) actor).newline = newline;
                            short stringIndex = input.readShort();
                            textBuffer.setLength(0);

                            // message text is stored as a zero-terminated char sequence
                            char ch;
                            while ((ch = input.readChar()) != 0) {
                                textBuffer.append(ch);
                            }
                            String text ;
                            text = textBuffer.toString();
                            if (localizedStrings[stringIndex] == null) {
                                localizedStrings[stringIndex] = resolveString(CodeTable.codes[stringIndex], text);
                            }

                            ((MessageSprite) actor).text = textBuffer.toString();
                            onEvent(4, new Integer(variant));
                            break;
                        case 10:
                            actor = new Player2(variant, layer == 0 ? 2 : 1);
                            break;
                        case 11:
                            actor = new SlideState(variant, layer == 0 ? 2 : 1);
                            break;
                        case 12:
                            actor = new ThrowerSprite(variant, layer == 0 ? 2 : 1);
                            break;
                        case 13:
                            actor = new ShiftSprite(variant, layer == 0 ? 2 : 1);
                            break;
                        case 14:
                            actor = new Drop(variant, layer == 0 ? 2 : 1);
                            break;
                        case 19:
                            actor = new TimedSprite(variant, layer == 0 ? 2 : 1);
                            actor.retries = input.readByte();
                            break;
                        case 20:
                            actor = new Dropper(variant, layer == 0 ? 2 : 1);
                            byte dropType = input.readByte();
                            ((Dropper) actor).dropType = dropType;
                            break;
                        case 21:
                            actor = new JumpSprite(variant, layer == 0 ? 2 : 1);
                    }

                    actor.limit = limitValue << 10;
                    actor.position = 120 << 10;
                    actor.position *= direction == 0 ? -1 : 1;
                    actor.offset = offsetValue << 10;
                    actor.direction = direction;
                    actor.threshold = threshold;
                    actor.setShowShadow(showShadow);
                    actor.setState(7);
                    onEvent(2, actor);
                    pushElement(actor);
                }
            }

            input.close();
        } catch (IOException e) {
        }

    }

    private static Enemy findTarget(int direction) {
        Enemy best = null;

        for (int index = 0; index < cursor; ++index) {
            best = pickBetterTarget(direction, actors[index], best);
        }

        return best;
    }

    private static boolean isTargetable(Enemy actor) {
        if (actor != null && actor.isInteractive() && !actor.finished
                && actor.state != 7 && actor.state != 8 && actor.state != 6) {
            return true;
        } else {
            return false;
        }
    }

    // Returns the candidate if it lies in the given direction from the player and is closer than the current best.
    private static Enemy pickBetterTarget(int direction, Enemy candidate, Enemy best) {
        if (candidate == player) {
            return best;
        } else if (candidate == null) {
            return best;
        } else if (candidate.finished) {
            return best;
        } else if (!candidate.fromSpawn) {
            return best;
        } else if (player == null) {
            return best;
        } else if (candidate.isInteractive() && candidate.state != 7 && candidate.state != 8 && candidate.state != 6) {
            int dx = candidate.getScreenX() - player.getScreenX();
            int dy = candidate.getDistanceLeft() - player.getDistanceLeft();
            int forward = 0;
            int sideways = 0;
            int distance = dx * dx + dy * dy;
            int bestDx = 0;
            int bestDy = 0;
            int bestDistance = 0;
            if (best != null) {
                bestDx = best.getScreenX() - player.getScreenX();
                bestDy = best.getDistanceLeft() - player.getDistanceLeft();
                bestDistance = bestDx * bestDx + bestDy * bestDy;
            }

            // project the offset onto the axis of the requested direction
            switch (direction) {
                case 32:
                    forward = dx;
                    sideways = dy;
                    break;
                case 64:
                    forward = -dx;
                    sideways = -dy;
                    break;
                case 128:
                    forward = dy;
                    sideways = -dx;
                    break;
                case 256:
                    forward = -dy;
                    sideways = dx;
                    break;
                case 2048:
                    forward = dx + dy;
                    sideways = dx - dy;
                    break;
                case 8192:
                    forward = -dx + dy;
                    sideways = -dx - dy;
                    break;
                case 131072:
                    forward = dx - dy;
                    sideways = dx + dy;
                    break;
                case 524288:
                    forward = -dx - dy;
                    sideways = dx - dy;
            }

            switch (direction) {
                case 32:
                case 64:
                case 128:
                case 256:
                    sideways /= 2;
                    break;
                case 2048:
                case 8192:
                case 131072:
                case 524288:
                    sideways <<= 1;
            }

            if (forward > 0 && Math.abs(forward) > Math.abs(sideways) && (best == null || bestDistance > distance)) {
                best = candidate;
            }

            return best;
        } else {
            return best;
        }
    }

    public static void updateGame(int mode) {
        endReason = mode;
        if (isResults()) {
            setState3(6);
            startTimer(1, 2000);
            paused = true;
            bannerPanel.restartForward();
            hudPanel.restartForward();
            if (!cheatsEnabled2 || !godMode) {
                --playerHealth;
            }
        } else if (isIdle()) {
            bannerPanel.restartForward();
            hudPanel.restartForward();
            if (!cheatsEnabled2 || !godMode) {
                --playerHealth;
            }
        } else {
            paused = false;
        }

        if (mode == 4) {
            playerHealth -= 1000;
            if (!isIdle()) {
                setState3(6);
            }
        }

    }

    // Flag bits start at byte 4 of the header.
    private static boolean isBitSet(byte[] data, int bit) {
        return (data[4 + bit / 8] & 1 << bit % 8) != 0;
    }

    // Reads the unsigned big-endian 16-bit value at bytes 2 and 3.
    private static int readHeaderWord(byte[] data) {
        short word = (short) (data[2] << 8 & '\uff00' | data[3] & 255);
        return '\uffff' & word;
    }

    public static GameCanvas createCanvas() {
        canvas = new GameCanvas();
        display = Display.getDisplay(midlet);
        canvasVariance = Integer.parseInt(getPropertyOr("Glu-Canvas-Variance", "0"));
        resizeBuffer(((Displayable) canvas).getWidth(), ((Displayable) canvas).getHeight());
        return canvas;
    }

    public static void resizeBuffer(int width, int height) {
        height += canvasVariance;
        if (repaintPending && (backBuffer == null || height > screenHeight || width > screenWidth)) {
            backBuffer = null;
            backBuffer = Image.createImage(width, height);
            backGraphics = backBuffer.getGraphics();
        }

        screenWidth = width;
        centerX = width >>> 1;
        screenHeight = height;
        centerY = height >>> 1;
    }

    public static void gameLoop() {
        Thread thread = Thread.currentThread();
        synchronized (canvas) {
            while (soundThread != null) {
                if (gameThread != thread) {
                    return;
                }
                sleep(50L);
            }
            soundThread = thread;
        }
        do {
            idleFlag = false;
            long now;
            long elapsed;
            // wait until at least 10 ms have passed since the previous frame
            while ((elapsed = (now = System.currentTimeMillis()) - lastFrameTime) < 10L) {
                /*empty*/
            }
            lastFrameTime = now;
            if (idleThreshold > 0 && elapsed > idleThreshold) {
                stop(false);
            }
            if (elapsed > 1000L) {
                elapsed = lastTickTime;
            }
            lastTickTime = elapsed;
            if (active) {
                sleep(50L);
            } else {
                keysPressed = keysPending;
                keysPending = 0;
                int dt = (int) elapsed;
                if (flagE) {
                    if (cursorAnim != null) {
                        cursorAnim.advance(dt);
                    }
                    if (alertFlash != 0) {
                        if (alertFlash < 0) {
                            alertFlash += (dt * 100) / 1000;
                            alertFlash = Math.min(alertFlash, 0);
                        } else {
                            alertFlash -= (dt * 100) / 1000;
                            alertFlash = Math.max(alertFlash, 0);
                        }
                    }
                    if (isKeyPressed(256)) {
                        int index = alertPhase - 1;
                        if (index < 0) {
                            index = alertTexts.length - 1;
                        }
                        scrollListTo(index, false);
                    } else if (isKeyPressed(128)) {
                        int index = alertPhase + 1;
                        if (index >= alertTexts.length) {
                            index = 0;
                        }
                        scrollListTo(index, false);
                    }
                }
                handleScrollKeys();
                if (flagG && (holdIndex += dt) >= 200) {
                    holdIndex = 0;
                    holdTimer = (holdTimer + 1) % 4;
                }
                boolean selectPressed = isKeyPressed(16);
                boolean backPressed = (isKeyPressed(8388608) || isKeyPressed(2097152));
                boolean confirmPressed = (isKeyPressed(16) || isKeyPressed(4194304));
                if (cheatsEnabled2 && audioCount != 48 && audioCount < 100 && isKeyPressed(512)) {
                    pushStackEntry();
                    runState(48);
                } else {
                    if (audioCount == 18 && isSceneReady) {
                        stopPlayer();
                        startPlayer(184550055);
                        isSceneReady = false;
                    }
                    int nextState = 0;
                    if (audioCount == 26 && cheatsEnabled) {
                        if (isKeyPressed(512)) {
                            isBetaBuild = !isBetaBuild;
                        }
                        // key sequence that turns the cheat menu on
                        if (keysPressed != 0) {
                            if (isKeyPressed(menuSizes[menuColumn])) {
                                if (++menuColumn >= menuSizes.length) {
                                    menuColumn = 0;
                                    cheatsEnabled2 = true;
                                    startPlayer(184549947);
                                }
                            } else {
                                menuColumn = isKeyPressed(menuSizes[0]) ? 1 : 0;
                            }
                        }
                    }
                    if (audioCount == 34 && backPressed) {
                        nextState = 101;
                    }
                    audioLen = audioSpeed;
                    audioRepeat = audioPhase;
                    int demoState = 0;
                    if (channelBusy[2]) {
                        boolean demoBack = (isKeyPressed(8388608) || isKeyPressed(2097152));
                        boolean demoConfirm = (isKeyPressed(16) || isKeyPressed(4194304));
                        if (audioCount >= 100 && screenState >= 101 && hostageCount > 0) {
                            if (advanceTimer(dt) || shouldSwitchToSecondary()) {
                                stopPlayer();
                                briefingText = caseStatus;
                                setSoftKeys(3);
                                demoState = 38;
                                runState(38);
                            }
                        } else {
                            switch (audioCount) {
                                case 32:
                                    if (channelBusy[2]) {
                                        if (channelBusy[2]
                                                && !isGameOver
                                                && bestTime > 0) {
                                            bestTime--;
                                            writeRecord(2, 1, new byte[]{(byte) bestTime});
                                        }
                                        isGameOver = true;
                                    }
                                    break;
                                case 36:
                                    if (demoConfirm) {
                                        stopPlayer();
                                        demoState = 33;
                                    }
                                    break;
                                case 37:
                                    if (demoConfirm) {
                                        demoState = 41;
                                    } else if (levelScore >= 100 ? demoConfirm : demoBack) {
                                        if (!isAdvancedMode
                                                && levelScore >= 100) {
                                            demoState = 43;
                                        } else {
                                            demoState = 18;
                                        }
                                    }
                                    break;
                                case 38:
                                    if (demoConfirm) {
                                        audioName = caseTitle;
                                        demoState = 41;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (demoState != 0) {
                        nextState = demoState;
                    } else if (audioCount >= 100) {
                        boolean gameBack = isKeyPressed(2097152);
                        boolean gameConfirm = (isKeyPressed(4194304) || isKeyPressed(16));
                        if (keysPressed != 0) {
                            if (cheatsEnabled2 && isKeyPressed(menuOffsets[menuRow]) && gameMode != 0) {
                                if (++menuRow >= menuOffsets.length) {
                                    menuRow = 0;
                                    setScreenState(105);
                                }
                            } else {
                                menuRow = isKeyPressed(menuOffsets[0]) ? 1 : 0;
                            }
                        }
                        int gameState = 0;
                        if (screenState == 1 && gameBack) {
                            highScoreNames = null;
                            isSceneReady = true;
                            if (gameMode == 1) {
                                lastRoundIndex = 0;
                            }
                            gameState = (gameMode == 0 ? 33 : 18);
                        } else {
                            if (paused2 || gameBack) {
                                stopPlayer();
                                if (screenState == 101) {
                                    gameState = 34;
                                }
                            }
                            if (gameState == 0) {
                                switch (screenState) {
                                    case 1:
                                        if (isMenuOpen) {
                                            if (gameConfirm) {
                                                setScreenState(101);
                                            }
                                        } else if ((fadeTimer = loadNextSlot()) == 100) {
                                            isMenuOpen = true;
                                            isInteracting = true;
                                            entryLabel = pressOkText;
                                            setSoftKeys(3);
                                        }
                                        break;
                                    case 101: {
                                        int step = dt;
                                        if (dt > 125) {
                                            step = 125;
                                        }
                                        try {
                                            if (step > 0) {
                                                switch (bufferRows) {
                                                    case 1:
                                                        decodeCount = 0;
                                                        setMessageState(3);
                                                        break;
                                                    case 2:
                                                        decodeNames = null;
                                                        setMessageState(0);
                                                        break;
                                                    case 3:
                                                        decodeCount += step;
                                                        if (decodeDone && decodeCount > 250 && isKeyPressed(16777216)
                                                                || !decodeDone && decodeCount > 4000) {
                                                            keysPressed = 0;
                                                            setMessageState(2);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                if (bufferRows != 0 && decodeDone) {
                                                    break;
                                                }
                                                elapsedTime -= step;
                                                tickTimer(1, step);
                                                ambientTrack.advance(step);
                                                bottomSprite.advance(step);
                                                if (player != null) {
                                                    int targetX = clampFixed(player.position / 120);
                                                    int targetY = clampFixed(-player.offset / 120);
                                                    Physics.shared.setTarget(targetX, targetY);
                                                } else {
                                                    Physics.shared.setTarget(0, 0);
                                                }
                                                Physics.shared.step(step);
                                                pageIndex = clampFixed(Physics.shared.getX());
                                                animFrame = clampFixed(Physics.shared.getY());
                                                animTicks = 15 * pageIndex / 1024;
                                                blinkTicks = 15 * animFrame / 1024;
                                                animStep = 10 * pageIndex / 1024;
                                                cameraYOffset = 10 * animFrame / 1024;
                                                if (cursor == 0) {
                                                    onEvent(7, (Object) null);
                                                    boolean roundOver;
                                                    switch (gameMode) {
                                                        case 0: {
                                                            int target = animTable[(lastRoundIndex << 1) + 1];
                                                            if (difficulty2 >= target && playerHealth > 0) {
                                                                finished = true;
                                                                runState(102);
                                                                roundOver = true;
                                                                break;
                                                            }
                                                            roundOver = false;
                                                            break;
                                                        }
                                                        case 1:
                                                            roundOver = difficulty2 >= 2;
                                                            break;
                                                        default:
                                                            roundOver = false;
                                                            break;
                                                    }
                                                    if (!roundOver) {
                                                        loadLevel();
                                                    }
                                                }
                                                // drop finished actors and close the gap
                                                for (int index = 0; index < cursor; index++) {
                                                    Enemy actor;
                                                    if ((actor = actors[index]).finished) {
                                                        if (currentFrame <= actor.threshold) {
                                                            currentFrame++;
                                                        }
                                                        for (int next = index + 1; next < cursor; next++) {
                                                            actors[next - 1] = actors[next];
                                                        }
                                                        actors[--cursor] = null;
                                                        index--;
                                                    }
                                                }
                                                int spawned = 0;
                                                for (int index = 0; index < cursor; index++) {
                                                    if (actors[index].fromSpawn) {
                                                        spawned++;
                                                    }
                                                }
                                                for (int index = 0; index < cursor; index++) {
                                                    Enemy actor = actors[index];
                                                    if (!actor.fromSpawn) {
                                                        if (currentFrame < actor.threshold || spawned >= 2) {
                                                            continue;
                                                        }
                                                        actor.fromSpawn = true;
                                                    }
                                                    actor.update(step);
                                                    actor.screenX = centerX + actor.position / 1024;
                                                    actor.screenY = centerY - actor.offset / 1024;
                                                    if (actor.kind == 1) {
                                                        actor.screenX -= animStep;
                                                        actor.screenY -= cameraYOffset;
                                                    } else if (actor.kind == 2) {
                                                        actor.screenX -= animTicks;
                                                        actor.screenY -= blinkTicks;
                                                    }
                                                }
                                                currentSprite = findTarget(64);
                                                activeElementB = findTarget(32);
                                                activeElementC = findTarget(256);
                                                activeElementD = findTarget(128);
                                                if (isKeyPressed(16777216)
                                                        && player != null
                                                        && player.isStunned()
                                                        && isIdle()) {
                                                    activeWidget = player;
                                                    setState3(5);
                                                    player.caught = true;
                                                }
                                                boolean keyHandled = false;
                                                int key = 0;
                                                if (isKeyPressed(64)) {
                                                    key = 64;
                                                } else if (isKeyPressed(32)) {
                                                    key = 32;
                                                } else if (isKeyPressed(256)) {
                                                    key = 256;
                                                } else if (isKeyPressed(128)) {
                                                    key = 128;
                                                } else if (isKeyPressed(8192)) {
                                                    key = 8192;
                                                } else if (isKeyPressed(2048)) {
                                                    key = 2048;
                                                } else if (isKeyPressed(524288)) {
                                                    key = 524288;
                                                } else if (isKeyPressed(131072)) {
                                                    key = 131072;
                                                }
                                                if (key != 0 && isIdle()) {
                                                    keyHandled = true;
                                                }
                                                if (keyHandled) {
                                                    Enemy target = null;
                                                    switch (key) {
                                                        case 32:
                                                            if (activeElementB != null) {
                                                                target = activeElementB;
                                                            }
                                                            break;
                                                        case 64:
                                                            if (currentSprite != null) {
                                                                target = currentSprite;
                                                            }
                                                            break;
                                                        case 128:
                                                            if (activeElementD != null) {
                                                                target = activeElementD;
                                                            }
                                                            break;
                                                        case 256:
                                                            if (activeElementC != null) {
                                                                target = activeElementC;
                                                            }
                                                            break;
                                                        default:
                                                            for (int index = 0; index < cursor; index++) {
                                                                target = pickBetterTarget(key,
                                                                        actors[index], target);
                                                            }
                                                            break;
                                                    }
                                                    if (target != null) {
                                                        player = target;
                                                        switchStage(isPowerThrow ? 2 : 1);
                                                        if (currentState == 4
                                                                && activeEntity != player
                                                                && player != null
                                                                && paintTimer < fadeSteps[currentLap]) {
                                                            activeEntity = player;
                                                            paintLimit = 300;
                                                            inGame = true;
                                                            setState2(3);
                                                        }
                                                    }
                                                }
                                                if (musicEnabled) {
                                                    fontLarge.advance(step);
                                                } else {
                                                    fontSmall.advance(step);
                                                    if (fontSmall.isFinished()) {
                                                        fontSmall.restartForward();
                                                        musicEnabled = true;
                                                    }
                                                }
                                                clipX = 2;
                                                clipY = screenHeight - 2;
                                                gridRows += step;
                                                if (baseTempo >= 0 && !isPainting && (baseTempo -= step) < 0) {
                                                    baseTempo = 0;
                                                    isPainting = true;
                                                    gridScreenC.playFrom(2, true);
                                                }
                                                gridScreenC.advance(step);
                                                switch (currentState) {
                                                    case 0:
                                                        if (isPainting && isKeyPressed(1048576)
                                                                && isIdle()) {
                                                            if ((activeEntity = player) != null
                                                                    && !activeEntity.isStunned()) {
                                                                isPowerThrow = true;
                                                                switchStage(2);
                                                                isPainting = false;
                                                                baseTempo = bpmTable[currentLap];
                                                                setState2(3);
                                                            }
                                                            break;
                                                        }
                                                        if (isKeyPressed(16777216)
                                                                && isIdle()
                                                                && (activeEntity = player) != null
                                                                && !activeEntity.isStunned()) {
                                                            setState2(3);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                switch (currentState) {
                                                    case 3: {
                                                        if (isPowerThrow) {
                                                            gridScreenB.advance((step << 11) / 1024);
                                                        } else {
                                                            gridScreenA.advance(step * 1843 / 1024);
                                                        }
                                                        if (gridRows > paintLimit) {
                                                            if (isPowerThrow) {
                                                                if (activeEntity != null) {
                                                                    activeEntity.distract();
                                                                }
                                                                isPowerThrow = false;
                                                                switchStage(1);
                                                                setState2(0);
                                                                break;
                                                            }
                                                            setState2(4);
                                                            break;
                                                        }
                                                        if (!isCleared
                                                                && gridRows > paintLimit - 200) {
                                                            isCleared = true;
                                                            if (activeEntity != null) {
                                                                activeEntity.reset();
                                                            }
                                                        }
                                                        // quadratic curve from the draw point to the target
                                                        int progress;
                                                        paintIndex = (progress = 1024 * gridRows / paintLimit) - 1024;
                                                        paintSlot = progress - 512 << 1;
                                                        paintOffset = paintIndex * paintSlot >> 10;
                                                        paintStep = -(progress * paintIndex) >> 8;
                                                        paintStart = progress * paintSlot >> 10;
                                                        clearTimer = drawX;
                                                        if (activeEntity != null) {
                                                            clearIndex = activeEntity.screenX;
                                                        }
                                                        clearSlot = (clearTimer + clearIndex) / 2;
                                                        clearCount = drawY;
                                                        if (activeEntity != null) {
                                                            clearMax = activeEntity.screenY;
                                                        }
                                                        if (inGame) {
                                                            clearStep = (clearCount + clearMax) / 2;
                                                        } else {
                                                            clearStep = clearMax / 2;
                                                        }
                                                        fadeSaveX = clearTimer * paintOffset + clearSlot * paintStep + clearIndex * paintStart >> 10;
                                                        fadeSaveY = clearCount * paintOffset + clearStep * paintStep + clearMax * paintStart >> 10;
                                                        if (inGame) {
                                                            Slot slot = canvasHolder;
                                                            slot.level.updateAll(step);
                                                            if ((slot.index += step) > slot.delay) {
                                                                slot.level.emit(fadeSaveX, fadeSaveY);
                                                                slot.index = 0;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    case 4:
                                                        if (gridRows > 200) {
                                                            setState2(0);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                boolean actionHeld = (keysHeld & 0x1000000) != 0;
                                                sceneCursor += step;
                                                if (activeWidget != null
                                                        && activeWidget.finished) {
                                                    activeWidget = null;
                                                }
                                                if (activeWidget == null && (sceneLimit == 5 || sceneLimit == 1 || sceneLimit == 3)) {
                                                    setState3(6);
                                                    startTimer(1, 2000);
                                                    paused = true;
                                                    setState3(6);
                                                }
                                                switch (sceneLimit) {
                                                    case 1:
                                                        if (activeWidget != null && activeWidget instanceof JumpSprite) {
                                                            activeWidget.takeDown();
                                                            setState3(0);
                                                            break;
                                                        }
                                                        mainScreen.advance(step);
                                                        if (mainScreen.isFinished()) {
                                                            if (inGameWidgetShown) {
                                                                activeWidget.takeDown();
                                                                setState3(4);
                                                                break;
                                                            }
                                                            setState3(3);
                                                        }
                                                        break;
                                                    case 3:
                                                        mainScreen.advance(step);
                                                        if (mainScreen.isFinished()) {
                                                            activeWidget.takeDown();
                                                            setState3(4);
                                                        }
                                                        break;
                                                    case 4:
                                                        mainScreen.advance(step);
                                                        if (mainScreen.isFinished()) {
                                                            setState3(0);
                                                            onEvent(3, (Object) null);
                                                        }
                                                        break;
                                                    case 5:
                                                        if (sceneScreenB.isFinished()) {
                                                            setState3(1);
                                                            break;
                                                        }
                                                        if (sceneCursor > 300 && !actionHeld) {
                                                            if (activeWidget != null) {
                                                                activeWidget.caught = false;
                                                            }
                                                            setState3(0);
                                                            break;
                                                        }
                                                        sceneScreenB.advance(step);
                                                        break;
                                                    case 6:
                                                        gameOverScreen.advance(step);
                                                        if (gameOverScreen.isFinished()) {
                                                            setState3(0);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                if (!isTargetable(player)) {
                                                    player = null;
                                                    for (int index = 0; index < cursor; index++) {
                                                        Enemy actor;
                                                        if (isTargetable(actor = actors[index])) {
                                                            player = actor;
                                                            break;
                                                        }
                                                    }
                                                }
                                                hudPanel.advance(step);
                                                if (!bannerPanel.isFinished()) {
                                                    bannerPanel.advance(step);
                                                }
                                                background.updateAll(step);
                                                bitmapFont.advance(step);
                                                if (elapsedTime < 0 || playerHealth <= 0) {
                                                    finished = false;
                                                    runState(102);
                                                }
                                            }
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                        break;
                                    }
                                    case 102:
                                        if (gameConfirm) {
                                            loadNoteGrid();
                                            for (int row = 0; row < 5; row++) {
                                                int base = row * 3;
                                                int gridX = mapHeights[base];
                                                int gridY = mapHeights[base + 1];
                                                int value;
                                                if ((value = mapHeights[base + 2]) != 0) {
                                                    noteGrid[gridX][gridY] = (byte) value;
                                                }
                                            }
                                            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(512);
                                            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);

                                            try {
                                                int rows = noteGrid.length;
                                                for (int row = 0; row < rows; row++) {
                                                    int columns = noteGrid[row].length;
                                                    for (int column = 0; column < columns; column++) {
                                                        dataoutputstream.writeByte(noteGrid[row][column]);
                                                    }
                                                }
                                                bytearrayoutputstream.flush();
                                                writeRecord(5, 1, bytearrayoutputstream.toByteArray());
                                                bytearrayoutputstream.close();
                                                dataoutputstream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            clearNoteGrid();
                                            dialogPending = true;
                                            switch (gameMode) {
                                                case 0:
                                                    keysHeld = 0;
                                                    keysPressed = 0;
                                                    keysPending = 0;
                                                    isSceneReady = true;
                                                    gameState = 33;
                                                    break;
                                                case 1:
                                                    if (finished) {
                                                        gameState = 103;
                                                        break;
                                                    }
                                                    isSceneReady = true;
                                                    keysHeld = 0;
                                                    keysPressed = 0;
                                                    keysPending = 0;
                                                    gameState = 18;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else if (!finished) {
                                            if (cheatsEnabled2 && isKeyPressed(1024)) {
                                                textBuffer.setLength(0);
                                                textBuffer.append(hintKeyPrefix);
                                                if (menuPage > 19) {
                                                    menuPage = 1;
                                                }
                                                textBuffer.append(new StringBuffer().append("").append(menuPage++).toString());
                                                showTextScreen(getString(textBuffer.toString()),
                                                        loadResourceString(570360357),
                                                        audioActorA);
                                            } else {
                                                handleScrollKeys();
                                            }
                                        }
                                        break;
                                    case 103:
                                        if (gameConfirm) {
                                            clearNoteGrid();
                                            isSceneReady = true;
                                            gameState = (completeFlag ? 105 : 18);
                                        }
                                        break;
                                    case 105:
                                        if (gameConfirm) {
                                            clearNoteGrid();
                                            gameState = 18;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        nextState = gameState;
                    } else {
                        if (backPressed && !confirmPressed) {
                            if (audioPos > 0) {
                                nextState = 1;
                            } else if (audioCount == 18) {
                                menuLabels[0] = loadResourceString(570360467);
                                audioVolume = 43;
                                nextState = 35;
                                pushStackEntry();
                            } else if (audioCount == 33) {
                                nextState = 18;
                                lastRoundIndex = 0;
                            } else if (channelBusy[2]
                                    && backPressed
                                    && (audioCount == 37
                                    || audioCount == 38)) {
                                isSceneReady = true;
                                nextState = 18;
                            }
                        }
                        if (confirmPressed && !backPressed) {
                            int selectedIndex = alertPhase;
                            String selectedText = alertTexts != null ? alertTexts[alertPhase] : "";
                            switch (audioCount) {
                                case 18:
                                    if (selectedText.equals(loadResourceString(570360462))
                                            || selectedText.equals(loadResourceString(570360485))) {
                                        if (channelBusy[2]) {
                                            nextState = 50;
                                        } else {
                                            nextState = 33;
                                        }
                                    } else if (selectedText.equals(loadResourceString(570360309))) {
                                        if (channelBusy[2]) {
                                            briefingText = caseSubtitle;
                                            nextState = 38;
                                        } else {
                                            nextState = 32;
                                            initTrack(1, -1);
                                            ignoreInput = false;
                                        }
                                    } else if (selectedText.equals(loadResourceString(570360396))) {
                                        nextState = 23;
                                        hasExtraInfo = true;
                                    } else if (selectedText.equals(loadResourceString(570360308))) {
                                        nextState = 25;
                                    } else if (selectedText.equals(loadResourceString(570360344))) {
                                        nextState = 27;
                                    } else if (selectedText.equals(loadResourceString(570360408))) {
                                        nextState = 39;
                                    } else if (channelBusy[2] && selectedText.equals(menuLabels[3])) {
                                        nextState = 37;
                                    } else {
                                        menuLabels[0] = loadResourceString(570360467);
                                        audioVolume = 43;
                                        nextState = 35;
                                    }
                                    break;
                                case 23:
                                    if (selectedText.equals(loadResourceString(570360460))) {
                                        menuLabels[0] = loadResourceString(570360352);
                                        audioVolume = 24;
                                        nextState = 35;
                                        break;
                                    }
                                    if (selectedText.startsWith(loadResourceString(570360348))) {
                                        boolean wasSoundOn = soundOn;
                                        boolean wasJokerAlive = jokerAlive;
                                        soundOn = !wasSoundOn;
                                        jokerAlive = true & wasJokerAlive;
                                        if (wasSoundOn) {
                                            stopPlayer();
                                        } else {
                                            startPlayer(184549947);
                                        }
                                        if (soundOn) {
                                            isSceneReady = true;
                                        }
                                    }
                                    buildInfoLines();
                                    showMenu(aboutItems, loadResourceString(570360396), audioActorA);
                                    scrollListTo(selectedIndex, false);
                                    break;
                                case 25:
                                    if (selectedText.equals(loadResourceString(570360327))) {
                                        nextState = 28;
                                    } else if (selectedText.equals(loadResourceString(570360342))) {
                                        nextState = 29;
                                    } else if (selectedText.equals(loadResourceString(570360325))) {
                                        nextState = 30;
                                    } else if (selectedText.equals(loadResourceString(570360344))) {
                                        nextState = 31;
                                    } else if (selectedText.equals(loadResourceString(570360362))) {
                                        nextState = 26;
                                    }
                                    break;
                                case 33:
                                    nextState = 32;
                                    if (channelBusy[2]
                                            && shouldSwitchToSecondary()) {
                                        nextState = 38;
                                    } else {
                                        initTrack(0, selectedIndex);
                                        ignoreInput = false;
                                    }
                                    break;
                                case 34:
                                    if (selectedText.equals(loadResourceString(570360358))) {
                                        menuLabels[0] = loadResourceString(570360416);
                                        ignoreInput = true;
                                        audioVolume = 100;
                                        nextState = 35;
                                    } else if (selectedText.equals(loadResourceString(570360308))) {
                                        nextState = 25;
                                    } else if (selectedText.equals(loadResourceString(570360396))) {
                                        nextState = 23;
                                        hasExtraInfo = false;
                                    } else if (selectedText.equals(loadResourceString(570360430))) {
                                        menuLabels[0] = loadResourceString(570360405);
                                        audioVolume = 18;
                                        nextState = 35;
                                    } else {
                                        nextState = 101;
                                    }
                                    releaseKey(-1);
                                    break;
                                case 48:
                                    if (selectedText.equals("God mode")) {
                                        godMode = !godMode;
                                    } else if (selectedText.equals("Disable cheats")) {
                                        cheatsEnabled2 = false;
                                        godMode = false;
                                        Enemy.debugMode = false;
                                    } else if (selectedText.equals("Unlock levels")) {
                                        godMode = false;
                                        isCutscene = !isCutscene;
                                    } else if (selectedText.equals("show info")) {
                                        Enemy.debugMode = !Enemy.debugMode;
                                    }
                                    releaseKey(-1);
                                    break;
                                default:
                                    break;
                            }
                            if (nextState != 0) {
                                pushStackEntry();
                            }
                            switch (audioCount) {
                                case 4:
                                    selectResource(resourceNames[selectedIndex]);
                                    nextState = 5;
                                    break;
                                case 20:
                                    nextState = 18;
                                    break;
                                case 35:
                                    nextState = (selectedText.equals(loadResourceString(570360446))
                                            ? audioVolume
                                            : audioChannel);
                                    if ((isAudioOn = selectedText.equals(loadResourceString(570360446))) && audioVolume == 18) {
                                        if (exitRequested) {
                                            exitRequested = false;
                                            reset();
                                        }
                                        isSceneReady = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        switch (audioCount) {
                            case 2:
                                audioCount = 3;
                                break;
                            case 3:
                                loadTables();
                                loadIndexTable();
                                Thread.yield();
                                currentMessage = getPropertyOr("MIDlet-Version", "1.0.0");
                                selectResource(getPropertyOr("Glu-Locale", null));
                                leftSoftKey = Integer.parseInt(getPropertyOr("Glu-Left-Key-Code", String.valueOf(-6)));
                                rightSoftKey = Integer.parseInt(getPropertyOr("Glu-Right-Key-Code", String.valueOf(-7)));
                                backKey = Integer.parseInt(getPropertyOr("Glu-Back-Key-Code", String.valueOf(-8)));
                                if (softKeysSwapped = parseBoolean(getPropertyOr("Glu-Softkey-Reverse", null))) {
                                    okPriority = 2;
                                    backPriority = 1;
                                } else {
                                    okPriority = 1;
                                    backPriority = 2;
                                }
                                softKeyIcons = new SpriteImage(loadResourceBytes(33555030));
                                leftLabel = "OK".toCharArray();
                                leftCommand = new Command("+", 1, okPriority);
                                cancelCommand = new Command("-", 1, backPriority);
                                soundEnabled = parseBoolean(getPropertyOr("Glu-Ignore-Notify", null));
                                if ((modeKey = getPropertyOr("Glu-Wap-Type", "0")).equals("push")) {
                                    modeKey = "2";
                                }
                                channelBusy[0] = parseBoolean(getPropertyOr("Glu-Upsell-Enabled", null));
                                if (channelBusy[0]) {
                                    currentSoundName = getPropertyOr("Glu-Upsell-URL", null);
                                }
                                repaintPending = parseBoolean(getPropertyOr("Glu-Use-Double-Buffer", null));
                                cheatsEnabled = parseBoolean(getPropertyOr("Glu-Cheats-Enable", null));
                                keyCode = Integer.parseInt(getPropertyOr("Glu-Cheats-CFMissionType", "-1"));
                                forcedY = Integer.parseInt(getPropertyOr("Glu-Cheats-CFMission", "-1")) - 1;
                                debugMode = parseBoolean(getPropertyOr("Glu-Test-Localisation", null));
                                idleThreshold = Integer.parseInt(getPropertyOr("Glu-Idle-Threshold", "0"));
                                resetKeysOnRelease = parseBoolean(getPropertyOr("Glu-Release-All-Keys", null));
                                resizeBuffer(((Displayable) canvas).getWidth(), ((Displayable) canvas).getHeight());
                                logo = new SpriteImage(getResourceBytes(33555107));
                                cursorIcon = new SpriteImage(getResourceBytes(33554947));
                                evictResource(33555107);
                                evictResource(33554947);
                                Thread.yield();
                                audioActorA = new BitmapFont(144117580422971902L);
                                audioActorB = new BitmapFont(144117919725388450L);
                                audioActorC = audioActorA;
                                initTitleFonts();
                                nextState = resourceIndex == -1 ? 4 : 5;
                                break;
                            case 5:
                                try {
                                    if (!isSceneLooping) {
                                        channelBusy[2] = parseBoolean(getPropertyOr("Glu-Demo-Enabled", null));
                                        if (channelBusy[2]) {
                                            caseTitle = getPropertyOr("Glu-Demo-URL", null);
                                            menuLabels[3] = getPropertyOr("Glu-Demo-Menu", loadResourceString(570360400));
                                            bestScore = Integer.parseInt(getPropertyOr("Glu-Demo-Play-Limit", "0"));
                                            bestScore = bestScore == 0 ? -1 : bestScore;
                                            hostageCount = Integer.parseInt(getPropertyOr("Glu-Demo-Time-Limit", "0"));
                                            hostageCount = hostageCount == 0 ? -1 : hostageCount;
                                            gadgetCount = Integer.parseInt(getPropertyOr("Glu-Demo-Game-Limit", "0"));
                                            gadgetCount--;
                                            gadgetCount = gadgetCount <= 0 ? 1 : gadgetCount;
                                            caseFooter = getPropertyOr("Glu-Demo-Info-Text", loadResourceString(570360407));
                                            caseHint = getPropertyOr("Glu-Demo-Play-Exp", loadResourceString(570360478));
                                            caseStatus = getPropertyOr("Glu-Demo-Time-Exp-Prompt", loadResourceString(570360489));
                                            caseBody = getPropertyOr("Glu-Demo-Upgrade-Prompt", loadResourceString(570360477));
                                            getPropertyOr("Glu-Demo-Upgrade-Prompt", loadResourceString(570360373));
                                            caseSubtitle = getPropertyOr("Glu-Demo-Unavailable-Text", loadResourceString(570360472));
                                            debriefText = caseBody;
                                        }
                                        boolean settingsLoaded = false;
                                        if (hasRecord(0)) {
                                            ByteArrayInputStream bytearrayinputstream = null;
                                            DataInputStream datainputstream = null;

                                            try {
                                                byte[] settings = readRecord(0, 1);
                                                datainputstream = new DataInputStream(bytearrayinputstream = new ByteArrayInputStream(settings));
                                                jokerAlive = datainputstream.readBoolean();
                                                settingsLoaded = true;
                                            } catch (IOException ioexception) {
                                                deleteRecordStore(0);
                                            } finally {
                                                try {
                                                    if (bytearrayinputstream != null) {
                                                        bytearrayinputstream.close();
                                                    }
                                                    if (datainputstream != null) {
                                                        datainputstream.close();
                                                    }
                                                } catch (IOException ioexception) {
                                                }
                                            }
                                        }
                                        if (!settingsLoaded) {
                                            jokerAlive = false;
                                        }
                                        if (channelBusy[2]) {
                                            if (hasRecord(2)) {
                                                byte[] demoRecord = readRecord(2, 1);
                                                bestTime = demoRecord[0];
                                            } else {
                                                bestTime = bestScore;
                                            }
                                        }
                                        Thread.yield();
                                        byte[] progress;

                                        if ((progress = readRecord(1, 1)) != null) {
                                            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(progress);
                                            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);

                                            try {
                                                bestRound = datainputstream.readInt();
                                                bytearrayinputstream.close();
                                                datainputstream.close();
                                            } catch (IOException ioexception) {
                                                ioexception.printStackTrace();
                                            }
                                        }
                                        isSceneLooping = true;
                                    } else if (runInitStep()) {
                                        nextState = 6;
                                    }
                                    Thread.yield();
                                } catch (Exception exception) {
                                }
                                break;
                            case 7:
                            case 8:
                                soundOn = isAudioOn;
                                nextState = 9;
                                break;
                            case 9:
                                audioPan += Math.min(dt, 200);
                                if (selectPressed) {
                                    nextState = 12;
                                } else if (audioPan > 1500) {
                                    nextState = 10;
                                } else {
                                    // bouncing intro motion
                                    int swing = audioPan % 500 - 250;
                                    audioRepeat = audioGain * (swing * swing) / 62500;
                                    audioLen = screenWidth - audioFade + audioFade * (1500 - audioPan) / 1500;
                                    audioSceneB = audioScenes[0];
                                }
                                break;
                            case 10:
                                if (selectPressed) {
                                    nextState = 12;
                                } else {
                                    if (tickTimer(1, dt)) {
                                        audioPan++;
                                    }
                                    if (audioPan < audioScenes.length) {
                                        audioSceneB = audioScenes[audioPan];
                                    } else {
                                        nextState = 11;
                                    }
                                }
                                break;
                            case 11:
                                if (selectPressed || tickTimer(1, dt)) {
                                    nextState = 12;
                                }
                                break;
                            case 12:
                                if (workerThreads[0] == null) {
                                    fadeTimer = 100;
                                    nextState = 13;
                                } else {
                                    fadeTimer = (loadedSprites + loadIndex2) * 100 / (audioLoadProgress + 1);
                                }
                                break;
                            case 13:
                                if (selectPressed || tickTimer(1, dt)) {
                                    audioSceneA = null;
                                    nextState = 14;
                                } else {
                                    audioPan += dt;
                                }
                                break;
                            case 14:
                            case 15:
                                if (!hintShown[0]) {
                                    startTimer(0, 2500);
                                } else if (tickTimer(0, dt) || selectPressed) {
                                    nextState = audioCount;
                                }
                                break;
                            case 17:
                                nextState = 18;
                                break;
                            case 32:
                                stopPlayer();
                                nextState = 100;
                                break;
                            case 41:
                                debugText = audioName;
                                nextState = 43;
                                break;
                            default:
                                break;
                        }
                    }
                    if (nextState != 0) {
                        runState(nextState);
                    }
                }
                if (audioCount == 43) {
                    gameThread = null;
                    stopPlayer();
                    if (debugText != null) {
                        GameCanvas.exitRequested = true;
                        GameCanvas.openUrl(midlet, debugText);
                    } else {
                        ((MIDlet) midlet).notifyDestroyed();
                    }
                }
            }
            if (!active) {
                needsRedraw = true;
                if (repaintPending && backGraphics != null) {
                    paint(backGraphics);
                }
                ((Canvas) canvas).repaint();
                ((Canvas) canvas).serviceRepaints();
            }
            long sleepTime = 100L;
            if (fpsCounter == 0) {
                sleepTime = Math.max(0L - elapsed, 1L);
            }
            totalTime += elapsed;
            if (sleepTime > 0L) {
                sleep(sleepTime);
            }
        } while (gameThread == soundThread);
        soundThread = null;
    }

    public static void paint(Graphics graphics) {
        try {
            if (repaintPending && graphics != backGraphics) {
                graphics.drawImage(backBuffer, 0, 0, 0);
            } else {
                if (!needsRedraw) {
                    return;
                }
                if (needsRedraw2) {
                    resetClip(graphics);
                    fillScreen(graphics, 0);
                    needsRedraw2 = false;
                }
                if (audioCount >= 100) {
                    if (screenState != 1 && screenState != 105) {
                        try {
                            switch (screenState) {
                                case 102:
                                    resetClip(graphics);
                                    fillScreen(graphics, 0);
                                    if (finished) {
                                        result.paint(graphics);
                                    } else {
                                        paintScrollText(graphics);
                                    }
                                    break;
                                case 103:
                                    resetClip(graphics);
                                    fillScreen(graphics, 0);
                                    result.paint(graphics);
                                    break;
                                default: {
                                    // игровой экран
                                    fillScreen(graphics, 5592405);
                                    ambientTrack.draw(graphics, centerX - animTicks, centerY - blinkTicks);
                                    if (inGameWidgetShown) {
                                        paintWidget(graphics, 2);
                                    }
                                    for (int i = 0; i < cursor; i++) {
                                        Enemy actor = actors[i];
                                        if (actor.fromSpawn && !actor.finished && actor.kind == 2) {
                                            actor.draw(graphics);
                                        }
                                    }
                                    if (!inGameWidgetShown) {
                                        paintWidget(graphics, 2);
                                    }
                                    bottomSprite.draw(graphics, centerX - animStep, centerY - cameraYOffset);
                                    if (inGameWidgetShown) {
                                        paintWidget(graphics, 1);
                                    }
                                    for (int i = 0; i < cursor; i++) {
                                        Enemy actor = actors[i];
                                        if (actor.fromSpawn && !actor.finished && actor.kind == 1) {
                                            actor.draw(graphics);
                                        }
                                    }
                                    if (!inGameWidgetShown) {
                                        paintWidget(graphics, 1);
                                    }
                                    for (int i = 0; i < cursor; i++) {
                                        Enemy actor = actors[i];
                                        if (actor.fromSpawn && !actor.finished && actor.kind == 0) {
                                            actor.draw(graphics);
                                        }
                                    }

                                    // marker above the player
                                    if (player != null && (isResults() || isIdle())) {
                                        if (player.isStunned()) {
                                            leftButtonScreen.draw(graphics, player.screenX, player.screenY - player.getHeight());
                                        } else if (isIdle()) {
                                            int markerX = player.screenX;
                                            int markerY = player.screenY - player.getHeight();
                                            if (musicEnabled) {
                                                fontLarge.draw(graphics, markerX, markerY);
                                            } else {
                                                fontSmall.draw(graphics, markerX, markerY);
                                            }
                                        }
                                    }

                                    graphics.setColor(16777215);
                                    // height of the filled part of the bar
                                    int fill = (bpmTable[currentLap] - baseTempo) * clipHeight / bpmTable[currentLap];
                                    if (!isPainting) {
                                        gridScreenC.play(0);
                                        gridScreenC.draw(graphics, clipX, clipY);
                                        graphics.setClip(clipX, clipY - fill, clipWidth, clipHeight);
                                        gridScreenC.play(1);
                                        gridScreenC.draw(graphics, clipX, clipY);
                                        resetClip(graphics);
                                    } else {
                                        gridScreenC.draw(graphics, clipX, clipY);
                                    }

                                    switch (currentState) {
                                        case 3:
                                            if (isPowerThrow) {
                                                gridScreenB.draw(graphics, fadeSaveX, fadeSaveY);
                                            } else {
                                                gridScreenA.draw(graphics, fadeSaveX, fadeSaveY);
                                            }
                                            if (inGame) {
                                                canvasHolder.level.drawAll(graphics);
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    paintWidget(graphics, 0);
                                    if (hintShown[1]) {
                                        audioActorA.drawString(graphics, currentLabel, screenWidth / 2, screenHeight / 2, 3);
                                    }

                                    // таймер
                                    footerPanel.draw(graphics, 2, 2);
                                    int time = elapsedTime < 0 ? 0 : elapsedTime;
                                    int seconds = time / 1000;
                                    int hours = seconds / 3600;
                                    int minutes = seconds % 3600 / 60;
                                    int secs = seconds % 60;
                                    textBuilderB.setLength(0);
                                    if (hours > 0) {
                                        if (hours < 10) {
                                            textBuilderB.append("0");
                                        }
                                        textBuilderB.append(hours).append(" ");
                                    }
                                    if (minutes < 10) {
                                        textBuilderB.append("0");
                                    }
                                    textBuilderB.append(minutes).append(" ");
                                    if (secs < 10) {
                                        textBuilderB.append("0");
                                    }
                                    textBuilderB.append(secs);
                                    drawText(textBuilderB, graphics, audioActorC, 4, 4, 20);

                                    int coinX = screenWidth - 2;
                                    hudPanel.draw(graphics, coinX, 2);
                                    textBuffer.setLength(0);
                                    textBuffer.append(playerHealth);
                                    drawText(textBuffer, graphics, audioActorC, coinX - 1, cursorX + 1, 10);
                                    background.drawAll(graphics);
                                    if (!bannerPanel.isFinished()) {
                                        bannerPanel.setTransform(0);
                                        bannerPanel.draw(graphics, 0, screenHeight);
                                        bannerPanel.setTransform(2);
                                        bannerPanel.draw(graphics, screenWidth, screenHeight);
                                        bannerPanel.setTransform(1);
                                        bannerPanel.draw(graphics, 0, 0);
                                        bannerPanel.setTransform(3);
                                        bannerPanel.draw(graphics, screenWidth, 0);
                                    }

                                    if (cheatsEnabled2 && isKeyPressed(512) && gameMode != 0) {
                                        if (hintIndex == hintTexts.length) {
                                            hintIndex = 0;
                                        }
                                        textBuffer.setLength(0);
                                        textBuffer.append(hintTexts[hintIndex++]);
                                        showMessage(getString(textBuffer.toString()), true);
                                    }

                                    if (bufferRows != 0 && bufferRows == 3) {
                                        int lineHeight = decodeSource.getHeight();
                                        graphics.setColor(15658734);
                                        graphics.fillRoundRect(boxLeft, boxTop, bottomLimit - boxLeft, boxBottom - boxTop, boxRadius << 1, boxRadius << 1);
                                        graphics.setColor(1118481);
                                        graphics.drawRoundRect(boxLeft, boxTop, bottomLimit - boxLeft, boxBottom - boxTop, boxRadius << 1, boxRadius << 1);
                                        int lineY = buttonY;
                                        for (int i = 0; i < decodeNames.length; i++) {
                                            decodeSource.drawString(graphics, decodeNames[i], decodeRate, lineY, 0);
                                            lineY += lineHeight;
                                        }
                                    }

                                    if (gameMode == 1 && cheatsEnabled2) {
                                        int cell = cellValues[levelIndex << 1];
                                        int step = (cellValues[(levelIndex << 1) + 1] - cellThresholds[cell]) / 2;
                                        textBuffer.setLength(0);
                                        textBuffer.append(cell).append(':').append(step + 1);
                                        drawText(textBuffer, graphics, audioActorA, screenWidth, centerY, 40);
                                    }
                                    break;
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                } else {
                    switch (audioCount) {
                        case 3:
                        case 5: {
                            needsRedraw2 = true;
                            resetClip(graphics);
                            fillScreen(graphics, 0);
                            graphics.setColor(16777215);
                            Thread.yield();
                            // spinner character
                            int spinnerChar = 92;
                            switch (initStep & 3) {
                                case 0:
                                    spinnerChar = 45;
                                    break;
                                case 1:
                                    spinnerChar = 47;
                                    break;
                                case 2:
                                    spinnerChar = 124;
                                    break;
                                default:
                                    break;
                            }
                            graphics.drawChar((char) spinnerChar, centerX, screenHeight / 2, 17);
                            break;
                        }
                        case 9:
                        case 10:
                        case 11:
                            needsRedraw2 = true;
                            if (audioSceneB != null) {
                                audioSceneB.draw(graphics, audioLen, audioRepeat);
                            }
                            break;
                        case 12:
                            needsRedraw2 = true;
                            sceneName = "\\";
                            if (sceneSlot > 3) {
                                sceneSlot = 0;
                            }
                            switch (sceneSlot & 3) {
                                case 0:
                                    sceneName = "-";
                                    break;
                                case 1:
                                    sceneName = "/";
                                    break;
                                case 2:
                                    sceneName = "|";
                                    break;
                                default:
                                    break;
                            }
                            sceneSlot++;
                            audioActorA.drawString(graphics, sceneName, screenWidth / 2, screenHeight - screenHeight / 4, 3);
                            audioSceneA.draw(graphics, audioSpeed, audioPhase);
                            break;
                        case 13: {
                            needsRedraw2 = true;
                            graphics.setColor(0);
                            audioSceneA.draw(graphics, audioSpeed, audioPhase);
                            int lineCount = (audioSceneA.getHeight() * audioPan << 2) / 1000 / 10 / 3 + 1;
                            for (int row = 0; row < 10; row++) {
                                int width = audioSceneA.getWidth();
                                int rowY = audioRepeat + audioSceneA.getHeight() * row / 10;
                                for (int line = 0; line < lineCount; line++) {
                                    graphics.drawLine(audioLen, rowY + line, audioLen + width, rowY + line);
                                }
                            }
                            break;
                        }
                        case 14:
                        case 15:
                            fillScreen(graphics, 0);
                            audioSceneB.drawAnchored(graphics, screenWidth >> 1, screenHeight >> 1, 3, 0);
                            if (audioScene != null && frameIndex - 1 == 2) {
                                audioScene.drawAnchored(graphics, screenWidth >> 1, (screenHeight >> 1) / 2, 3, 0);
                            }
                            if (channelBusy[2] && frameIndex - 1 == 2) {
                                audioActorA.drawString(graphics, loadResourceString(570360343), screenWidth / 2, screenHeight - screenHeight / 4, 3);
                            }
                            break;
                        case 27:
                            resetClip(graphics);
                            audioLayer.paint(graphics);
                            break;
                        default:
                            break;
                    }
                }

                if (audioCount != 5) {
                    if (flagE) {
                        int centerColumn = alertLevel >> 1;
                        int lineHeight = alertActor.getHeight();
                        fillScreen(graphics, 0);
                        if (screenAlt != null && alertTextB == null) {
                            screenAlt.draw(graphics, (screenWidth - titleWidth) / 2, 0);
                            if (audioScene != null && titleWidth > 10) {
                                int halfHeight = audioScene.getHeight() >> 1;
                                audioScene.drawAnchored(graphics, screenWidth >> 1, menuTop - halfHeight - 20, 3, 0);
                            }
                        }
                        int topLine = hitCount2;
                        if (alertTextA != null) {
                            graphics.setColor(1197193);
                            graphics.drawLine(0, topLine, screenWidth, topLine);
                        }
                        if (alertTextA != null) {
                            int titleY = (hitTimer + topLine) / 2;
                            alertActor.drawString(graphics, alertTextA, centerColumn, titleY, 3);
                            if (alertTextB != null) {
                                alertActor.drawString(graphics, alertTextB, centerColumn, titleY + titleY, 3);
                            }
                        }
                        topLine++;
                        graphics.setColor(1197193);
                        int bottomLine = hitTimer;
                        if (alertTextB != null) {
                            bottomLine = ((hitTimer + topLine) / 2 << 1) + topLine + lineHeight;
                        }
                        graphics.drawLine(0, bottomLine, screenWidth, bottomLine);
                        int itemTop = hitTimer + 1;
                        itemTop += 3;
                        if (alertRate != 0) {
                            logo.drawAnchored(graphics, centerColumn, itemTop, 17, 0);
                        }
                        itemTop += 11;
                        int itemY;
                        if (visibleItems == alertDelay) {
                            // all items fit: center the list
                            int itemsHeight = visibleItems * (lineHeight + 7) - 7;
                            itemY = itemTop + (listHeight - itemsHeight) / 2;
                        } else {
                            itemY = itemTop + itemOffset;
                        }
                        for (int item = alertRate; item < alertRate + visibleItems; item++) {
                            if (item == alertPhase) {
                                pushClip(graphics);
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                cursorAnim.draw(graphics, centerX, itemY + lineHeight / 2);
                                popClip(graphics);
                            }
                            String text = alertTexts[item];
                            if (alertTexts[item].equals(loadResourceString(570360408))) {
                                if (audioCount == 18) {
                                    if ((flashStart = System.currentTimeMillis()) - blinkStart >= blinkPeriod && blinkOn) {
                                        blinkOn = false;
                                        blinkStart = System.currentTimeMillis();
                                    } else if (flashStart - blinkStart >= blinkPeriod && !blinkOn) {
                                        blinkOn = true;
                                        blinkStart = System.currentTimeMillis();
                                    }
                                }
                                if (blinkOn) {
                                    text = loadResourceString(570360408);
                                } else {
                                    text = " ";
                                }
                            }
                            alertActor.drawString(graphics, text, centerColumn, itemY, 17);
                            itemY += lineHeight;
                            itemY += 7;
                        }
                        int footerY = screenHeight - 17 - 1;
                        graphics.setColor(1197193);
                        graphics.drawLine(0, footerY, screenWidth, footerY);
                        if (visibleItems < alertDelay && alertRate + visibleItems != alertDelay) {
                            cursorIcon.drawAnchored(graphics, centerColumn, footerY - 3 - 9, 17, 0);
                        }
                    }
                    paintScrollText(graphics);
                    if (flagG && hasHighScores) {
                        fillScreen(graphics, 0);
                        if (interactScreen != null) {
                            int barX = centerX;
                            int rowY = centerY / 4;
                            graphics.setColor(16777215);
                            int rowHeight = fadeActor.getHeight();
                            interactScreen.play(0);
                            interactScreen.draw(graphics, barX, rowY);
                            interactScreen.play(1);
                            int fillRight = barX - barWidth / 2 + fadeTimer * barWidth / 100;
                            pushClip(graphics);
                            graphics.setClip(0, 0, fillRight, screenHeight);
                            interactScreen.draw(graphics, barX, rowY);
                            popClip(graphics);
                            interactScreen.play(2);
                            rowY += 4;
                            interactScreen.draw(graphics, barX, rowY + highScoreNames.length * rowHeight - 6);
                            int listBottom = rowY + highScoreNames.length * rowHeight;
                            graphics.drawLine(barX - barWidth / 2, rowY, barX - barWidth / 2, listBottom);
                            graphics.drawLine(barX + barWidth / 2 - 1, rowY, barX + barWidth / 2 - 1, listBottom);
                            for (int i = 0; i < highScoreNames.length; i++) {
                                fadeActor.drawString(graphics, highScoreNames[i], barX, rowY, 17);
                                rowY += rowHeight;
                            }
                            int labelWidth = fadeActor.stringWidth(entryLabel);
                            int charsWidth = fadeActor.charsWidth(holdChars);
                            int labelX = screenWidth - labelWidth >> 1;
                            int labelY = rowY + (5 + interactIndex);
                            if (!isInteracting) {
                                fadeActor.drawString(graphics, entryLabel, labelX, labelY, 20);
                                int charX = labelX + (labelWidth + 1);
                                for (int i = 0; i < holdTimer; i++) {
                                    fadeActor.drawChars(graphics, holdChars, charX, labelY);
                                    charX += charsWidth + 2;
                                }
                            } else if (holdTimer != 3) {
                                fadeActor.drawString(graphics, entryLabel, labelX, labelY, 20);
                            }
                        }
                    }
                }

                // soft key labels
                if (softKeyHeight > 0) {
                    resetClip(graphics);
                    int keyWidth = softKeyIcons.getWidth() / 3;
                    int leftKey;
                    if ((leftKey = softKeysSwapped ? rightAction : leftAction) != -1) {
                        softKeyIcons.drawStrip(graphics, keyWidth * leftKey, keyWidth, softKeyHeight, 0, screenHeight - softKeyHeight);
                    }
                    int rightKey;
                    if ((rightKey = softKeysSwapped ? leftAction : rightAction) != -1) {
                        softKeyIcons.drawStrip(graphics, keyWidth * rightKey, keyWidth, softKeyHeight, screenWidth - keyWidth, screenHeight - softKeyHeight);
                    }
                }
                if (idleFlag) {
                    resetClip(graphics);
                    fillScreen(graphics, 0);
                }
            }

            if (cheatsEnabled2 && (System.currentTimeMillis() & 0x100L) == 0L) {
                textBuffer.setLength(0);
                textBuffer.append("I am cheater");
                if (godMode) {
                    textBuffer.append(" (god mode)");
                }
                drawText(textBuffer, graphics, audioActorA, 0, 0, 20);
            }
            needsRedraw = false;
        } catch (Exception e) {
        }
    }

    protected static void stop(boolean releasePlayer) {
        if (!active) {
            if (releasePlayer) {
                gameThread = null;
                active = true;
                isConfirming = true;
                try {
                    stopPlayer();
                } catch (Exception e) {
                }
            }
            paused2 = true;
            releaseKey(-1);
            needsRedraw2 = true;
        }
        idleFlag = true;
    }

    protected static void start2() {
        if (active) {
            active = false;
            if (audioCount <= 14 && frameIndex - 1 != 2 || audioCount == 35 && audioVolume == 7 && audioChannel == 8) {
                isSceneReady = false;
            }
            isConfirming = false;
            lastFrameTime = System.currentTimeMillis();
            lastTickTime = 1000L;
            (gameThread = new Thread(canvas)).start();
        }
    }

    private static String getPropertyOr(String key, String defaultValue) {
        String value;
        return (value = ((MIDlet) midlet).getAppProperty(key)) == null ? defaultValue : value.trim();
    }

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
        levelIndex = 0;
        progress = 0;
        comboCount = 0;
        failCount = 0;
        flagQ = 0;
        difficulty = readLevelIndex();
        if (gameMode == 1) {
            successCount = 0;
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
                if (cheatsEnabled2 && keyCode != -1 && forcedY != -1) {
                    row = keyCode;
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
                    index = cellValues[(levelIndex << 1) + 1];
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
            playerHealth = clipLengths[currentLap];
            timerRemaining[1] = 0;
            hintShown[1] = false;
            gridScreenA = new Animator(16, 0);
            gridScreenB = new Animator(16, 0);
            gridScreenC = new Animator(39, 0);
            drawXAlt = screenWidth - Animator.bounds[4] + 20;
            bottomEdge = screenHeight - 20;
            gridScreenC.play(0);
            gridScreenC.measureBounds();
            clipWidth = Animator.bounds[4];
            clipHeight = Animator.bounds[5];
            baseTempo = bpmTable[currentLap];
            isPainting = false;
            isPowerThrow = false;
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
                    switch(cellValues[levelIndex<<1]){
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
            setMessageState(0);
            decodeSource = audioActorB;
            boxLeft = 15;
            bottomLimit = screenWidth - 5;
            boxRadius = screenWidth / 25;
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
                        showLevelResult();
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
                        showLevelResult();
                        return;
                    }
                }
                break;
            case 5:
                if (difficulty2 == 2) {
                    if (levelIndex < 4) {
                        levelIndex++;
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
                        if (playerHealth > 0) {
                            showLevelResult();
                            return;
                        }
                    }
                }
                break;
            default:
                return;
        }
    }

    /**
     * 记录关卡结果并显示结束提示。
     */
    private static void showLevelResult()
    {
        MessageSprite sprite = new MessageSprite(9);
        sprite.newline = true;
        sprite.threshold = -1;
        sprite.visible = false;
        sprite.setState(7);
        sprite.fromSpawn = true;
        pushElement(sprite);
        int success;
        if (gameMode == 0)
        {
            success = 0;
        }
        else
        {
            success = 0;
            int caseType = cellValues[levelIndex << 1];
            int offset = (cellValues[(levelIndex << 1) + 1] - cellThresholds[caseType]) / 2;
            mapHeights[levelIndex * 3] = caseType;
            mapHeights[levelIndex * 3 + 1] = offset;
            switch (phase)
            {
            case 0:
                mapHeights[levelIndex * 3 + 2] = 1;
                success = 1;
                break;
            case 1:
                if (killCount == lostCount)
                {
                    mapHeights[levelIndex * 3 + 2] = 1;
                    success = 1;
                }
                break;
            default:
                break;
            }
        }
        successCount += success != 0 ? 1 : 0;
        levelCounts[levelIndex] = elapsedTime;
        StringBuffer buff = textBuffer;
        if (gameMode != 0)
        {
            // 提示文本前半为成功提示，后半为失败提示
            int total = (hintTexts.length - 2) / 2;
            int index;
            if (success != 0)
            {
                if (levelIndex < 4)
                {
                    index = nextRandom(total);
                }
                else
                {
                    index = total << 1;
                }
            }
            else if (levelIndex < 4)
            {
                index = total + nextRandom(total);
            }
            else
            {
                index = (total << 1) + 1;
            }
            buff.setLength(0);
            buff.append(hintTexts[index]);
        }
        sprite.text = textBuffer.toString();
    }

    /**
     * 读取指定长度的字节。
     */
    private static byte[] readBytes(DataInputStream dataInputStream, int length)
    throws IOException
    {
        byte abyte0[] = new byte[length];
        dataInputStream.readFully(abyte0);
        return abyte0;
    }

    /**
     * 把短整数写入字节数组。
     */
    private static short writeShort(byte abyte0[], int offset, short word0)
    {
        abyte0[offset] = (byte)(word0 >> 8);
        abyte0[offset + 1] = (byte)word0;
        return word0;
    }

    /**
     * 读取资源字节；链接资源会把附加数据叠加到基础数据的第 41 字节处。
     */
    public static byte[] getResourceBytes(int id)
    {
        if ((id & 0x1f000000) == 100663296)
        {
            int index = id & 0x7fff;
            if ((id & 0xff0000) == 0)
            {
                int baseId = indexIds[index];
                int extraId = indexIds[index + 2];
                byte abyte0[] = getResourceBytes(baseId);
                byte abyte1[] = loadResourceBytes(extraId);
                if (abyte1 == null)
                {
                    return abyte0;
                }
                byte abyte2[] = new byte[abyte0.length];
                System.arraycopy(abyte0, 0, abyte2, 0, abyte0.length);
                System.arraycopy(abyte1, 0, abyte2, 41, abyte1.length);
                return abyte2;
            }
        }
        return loadResourceBytes(id);
    }

    /**
     * 把数值限制在 [-1024, 1024]。
     */
    private static int clampFixed(int value)
    {
        if (value < -1024)
        {
            value = -1024;
        }
        else if (value > 1024)
        {
            value = 1024;
        }
        return value;
    }

    /**
     * 对排好序的数组做二分查找。
     *
     * 若 `high < 0`，把查找上界改成 `a.length - 1`；命中时返回下标，找不到返回 `-1`。
     */
    public static int binarySearch(int a[], int key, int low, int high)
    {
        if (high < 0)
        {
            high = a.length - 1;
        }
        int start = 0;
        while (start <= high)
        {
            int mid = start + high >> 1;
            int value = a[mid];
            if (key < value)
            {
                high = mid - 1;
                continue;
            }
            if (key <= value)
            {
                return mid;
            }
            start = mid + 1;
        }
        return -1;
    }

    /**
     * 休眠当前线程；被中断时清除游戏线程引用。
     */
    private static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
            return;
        }
        catch (InterruptedException interruptedexception)
        {
            gameThread = null;
            return;
        }
    }

    /**
     * 根据 RMS 编号得到实际存档名。
     */
    private static String recordStoreName(int id)
    {
        return (new StringBuffer()).append(String.valueOf("Batman Guardian of Gotham")).append("_").append(String.valueOf(id)).toString();
    }

    /**
     * 删除对应 RMS 记录。
     */
    private static void deleteRecordStore(int id)
    {
        try
        {
            RecordStore.deleteRecordStore(recordStoreName(id));
            return;
        }
        catch (Exception e1)
        {
            return;
        }
    }

    /**
     * 记录是否存在。
     */
    private static boolean hasRecord(int id)
    {
        RecordStore recordStore = null;
        int count = 0;
        try
        {
            recordStore = RecordStore.openRecordStore(recordStoreName(id), false);
            count = recordStore.getNumRecords();
        }
        catch (Exception exception) { }
        closeRecordStore(recordStore);
        if (count != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 读取 RMS 记录。
     */
    private static byte[] readRecord(int id, int recordId)
    {
        RecordStore recordStore = null;
        byte data[] = null;
        try
        {
            recordStore = RecordStore.openRecordStore(recordStoreName(id), false);
            data = recordStore.getRecord(1);
        }
        catch (Exception exception) { }
        closeRecordStore(recordStore);
        return data;
    }

    /**
     * 写入 RMS 记录，不存在时创建。
     */
    private static boolean writeRecord(int id, int recordId, byte data[])
    {
        boolean written = false;
        RecordStore recordStore = null;
        String name = recordStoreName(id);
        try
        {
            try
            {
                try
                {
                    recordStore = RecordStore.openRecordStore(name, false);
                }
                catch (Exception exception)
                {
                    closeRecordStore((RecordStore)null);
                    recordStore = RecordStore.openRecordStore(name, true);
                }
                recordStore.setRecord(1, data, 0, data.length);
                written = true;
            }
            catch (InvalidRecordIDException invalidrecordidexception)
            {
                // 新建的存档还没有记录
                recordStore.addRecord(data, 0, data.length);
                written = true;
            }
        }
        catch (Exception exception1) { }
        closeRecordStore(recordStore);
        return written;
    }

    /**
     * 关闭 RMS，并吞掉关闭异常。
     */
    private static void closeRecordStore(RecordStore recordStore)
    {
        if (recordStore != null)
        {
            try
            {
                recordStore.closeRecordStore();
                return;
            }
            catch (Exception exception)
            {
                return;
            }
        }
    }

    /**
     * 格式化带占位符（%0s、%1s……）的字符串。
     */
    private static String format(String s1, String args[])
    {
        for (int i = 0; i < args.length; i++)
        {
            s1 = replaceAll(s1, (new StringBuffer()).append("%").append(i).append("s").toString(), args[i]);
        }
        return replaceAll(s1, "%s", "s");
    }

    /**
     * 全字符串 replace 工具。
     */
    private static String replaceAll(String s1, String s, String s3)
    {
        if (s3 == null)
        {
            s3 = "";
        }
        int index;
        for (; (index = s1.indexOf(s)) != -1; s1 = (new StringBuffer()).append(s1.substring(0, index)).append(s3).append(s1.substring(index + s.length())).toString()) { }
        return s1;
    }

    /**
     * 将 Vector 转为字符串数组。
     */
    private static String[] toStringArray(Vector v)
    {
        String as[] = new String[v.size()];
        v.copyInto(as);
        return as;
    }

    /**
     * 把字符串解析为布尔值。
     */
    private static boolean parseBoolean(String s1)
    {
        if (s1 != null && ("true".equals(s1.toLowerCase()) || "1".equals(s1)))
        {
            return true;
        }
        return false;
    }

    /**
     * 启动一个计时器。
     */
    private static void startTimer(int slot, int duration)
    {
        timerPeriod[slot] = 0;
        timerRemaining[slot] = duration;
        hintShown[slot] = true;
    }

    /**
     * 推进计时器；到期时返回 true，有周期的计时器会重新开始。
     */
    private static boolean tickTimer(int slot, int elapsed)
    {
        boolean flag = false;
        if (hintShown[slot])
        {
            timerRemaining[slot] -= elapsed;
            if (timerRemaining[slot] <= 0)
            {
                if (timerPeriod[slot] > 0)
                {
                    timerRemaining[slot] += timerPeriod[slot];
                }
                else
                {
                    hintShown[slot] = false;
                }
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 用一种颜色填满屏幕。
     */
    public static void fillScreen(Graphics graphics, int color)
    {
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * 把当前裁剪矩形入栈。
     */
    public static void pushClip(Graphics graphics)
    {
        clipStack[clipStackTop] = graphics.getClipX();
        clipStack[clipStackTop + 1] = graphics.getClipY();
        clipStack[clipStackTop + 2] = graphics.getClipWidth();
        clipStack[clipStackTop + 3] = graphics.getClipHeight();
        clipStackTop += 4;
    }

    /**
     * 恢复上一保存的裁剪矩形。
     */
    public static void popClip(Graphics graphics)
    {
        clipStackTop -= 4;
        graphics.setClip(clipStack[clipStackTop], clipStack[clipStackTop + 1], clipStack[clipStackTop + 2], clipStack[clipStackTop + 3]);
    }

    /**
     * 裁剪回整屏。
     */
    public static void resetClip(Graphics graphics)
    {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * 消息框状态是否为 0 或 2。
     */
    static boolean isMessageIdle()
    {
        if (bufferRows != 2 && bufferRows != 0)
        {
            return false;
        }
        return true;
    }

    /**
     * 切换消息框状态。
     */
    private static void setMessageState(int state)
    {
        bufferRows = state;
        switch (state)
        {
        case 0:
        case 1:
        case 2:
            stopPlayer();
            return;

        case 3:
            startPlayer(184549954);
            break;

        default:
            break;
        }
    }

    /**
     * 显示消息框，并按文本行数计算其位置。
     */
    static void showMessage(String message, boolean modal)
    {
        decodeDone = modal;
        setMessageState(1);
        decodeNames = null;
        decodeNames = wrapText(message, decodeSource, decodeBits - decodeRate);
        int textHeight = decodeNames.length * decodeSource.getHeight();
        boxBottom = screenHeight - 5;
        buttonY = boxBottom - boxRadius - textHeight;
        boxTop = buttonY - boxRadius;
    }

    /**
     * 处理按键按下与松开。
     */
    public static void handleKey(int keyCode, boolean pressed)
    {
        int keyBits = mapKeyCode(keyCode);
        if (pressed)
        {
            int direction = 1;
            int otherDirection = -1;
            if (softKeysSwapped)
            {
                direction = -1;
                otherDirection = 1;
            }
            boolean handled;
            softKey:
            {
                if (keyCode != leftSoftKey && keyCode != -leftSoftKey)
                {
                    if (keyCode != rightSoftKey && keyCode != -rightSoftKey)
                    {
                        handled = false;
                        break softKey;
                    }
                    direction = otherDirection;
                }
                Command command = leftCommand;
                char label[] = leftLabel;
                if (direction == -1)
                {
                    command = cancelCommand;
                    label = rightLabel;
                }
                if (label != EMPTY_LABEL)
                {
                    handleCommand(command);
                }
                handled = true;
            }
            if (handled)
            {
                return;
            }
            if (keyCode == backKey && rightLabel != EMPTY_LABEL)
            {
                queueKey(10485760);
                return;
            }
            if (keyBits != 4194304 && keyBits != 2097152)
            {
                keysHeld |= keyBits;
            }
            queueKey(keyBits);
            return;
        }
        releaseKey(keyBits);
        if (resetKeysOnRelease)
        {
            releaseKey(-1);
            keysPressed = 0;
            keysPending = 0;
        }
    }

    /**
     * 把 Java 按键码映射到游戏内部位标志。
     */
    private static int mapKeyCode(int keyCode)
    {
        if (-23 == keyCode)
        {
            keyCode = -14;
        }
        if (48 == keyCode)
        {
            return 1048576;
        }
        if (49 == keyCode)
        {
            return 524288;
        }
        if (50 == keyCode)
        {
            return 262400;
        }
        if (51 == keyCode)
        {
            return 131072;
        }
        if (52 == keyCode)
        {
            return 65600;
        }
        if (53 == keyCode)
        {
            return 16810000;
        }
        if (54 == keyCode)
        {
            return 16416;
        }
        if (55 == keyCode)
        {
            return 8192;
        }
        if (56 == keyCode)
        {
            return 4224;
        }
        if (57 == keyCode)
        {
            return 2048;
        }
        if (35 == keyCode)
        {
            return 1024;
        }
        if (42 == keyCode)
        {
            return 512;
        }
        int action = 0;
        try
        {
            action = ((Canvas) canvas).getGameAction(keyCode);
        }
        catch (Exception exception) { }
        switch (action)
        {
        case 1:
            return 256;

        case 2:
            return 64;

        case 5:
            return 32;

        case 6:
            return 128;

        case 8:
            return 16777232;

        case 9:
            return 8;

        case 10:
            return 4;

        case 11:
            return 2;

        case 12:
            return 1;

        default:
            return 33554432;
        }
    }

    /**
     * 本帧是否按下了给定按键位。
     */
    private static boolean isKeyPressed(int bits)
    {
        if ((keysPressed & bits) != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 记录待处理的按键位。
     */
    private static void queueKey(int bits)
    {
        keysPending |= bits;
    }

    /**
     * 清除按住的按键位。
     */
    private static void releaseKey(int bits)
    {
        keysHeld &= ~bits;
    }

    /**
     * 按命令优先级转换成确认或返回按键。
     */
    public static void handleCommand(Command command)
    {
        if (command != null)
        {
            int priority = command.getPriority();
            if (priority == okPriority)
            {
                queueKey(20971520);
                return;
            }
            if (priority == backPriority)
            {
                queueKey(10485760);
            }
        }
    }

    /**
     * 按标志位设置左右软键文字与动作。
     */
    private static void setSoftKeys(int flags)
    {
        switch (flags & 0x15)
        {
        case 1:
            leftLabel = altLabel;
            leftAction = 0;
            break;

        case 4:
            leftLabel = altLeftLabel;
            leftAction = 0;
            break;

        case 16:
            leftLabel = "Grenade".toCharArray();
            leftAction = 0;
            break;

        default:
            leftLabel = EMPTY_LABEL;
            leftAction = -1;
            break;
        }
        switch (flags & 0xa)
        {
        case 2:
            rightLabel = backLabel;
            rightAction = 1;
            break;

        case 8:
            rightLabel = backLabel;
            rightAction = 2;
            break;

        default:
            rightLabel = EMPTY_LABEL;
            rightAction = -1;
            break;
        }
        softKeyHeight = softKeyIcons.getHeight();
    }

    /**
     * 把第二个数组与第一个数组从第 41 字节起的内容互换。
     */
    private static void swapSaveBlock(byte abyte0[], byte abyte1[])
    {
        for (int i = 0; i < abyte1.length; i++)
        {
            byte byte0 = abyte0[i + 41];
            abyte0[i + 41] = abyte1[i];
            abyte1[i] = byte0;
        }
    }

    /**
     * 切换画面状态并准备对应内容。
     */
    private static void setScreenState(int state)
    {
        paused2 = false;
        screenState = state;
        switch (state)
        {
        case 1:
            fadeTimer = 0;
            loadTrackHeader();
            isMenuOpen = false;
            return;

        case 100:
            if (shouldSwitchToPrimary())
            {
                briefingText = caseHint;
                runState(38);
            }
            else
            {
                if (ignoreInput)
                {
                    ignoreInput = false;
                    loadTrackHeader();
                    initTrack(gameMode, lastRoundIndex);
                }
                loadTrackHeader();
                int variant = nextRandom(16);
                textBuffer.setLength(0);
                textBuffer.append(hintKeyPrefix).append(variant + 1);
                showInfoScreen(true, getString(textBuffer.toString()), audioActorA, true);
                hasHighScores = true;
                fadeTimer = 0;
                screenState = 1;
                isMenuOpen = false;
            }
            setSoftKeys(0);
            return;

        case 101:
            highScoreNames = null;
            closeScreens();
            setSoftKeys(8);
            return;

        case 102:
            stopPlayer();
            if (finished)
            {
                startPlayer(184549899);
            }
            else
            {
                startPlayer(184549901);
            }
            closeScreens();
            if (finished)
            {
                int timeScore;
                if (gameMode == 1)
                {
                    int totalTime = 0;
                    for (int i = 0; i < levelCounts.length; i++)
                    {
                        totalTime += levelCounts[i];
                    }
                    timeScore = totalTime / 1000 * 5;
                }
                else
                {
                    timeScore = elapsedTime / 1000 * 5;
                }
                int defeatScore = playerHealth * 50;
                int collectScore = failCount * 10;
                int bonusScore = comboCount * 100;
                int comboScore = flagQ * 30;
                String labels[] = new String[]{null, loadResourceString(570360392), loadResourceString(570360307), loadResourceString(570360401),
                        loadResourceString(570360306), loadResourceString(570360319), loadResourceString(570360389)};
                String values[] = new String[labels.length];
                values[0] = loadResourceString(570360454);
                values[1] = String.valueOf(timeScore);
                values[2] = String.valueOf(defeatScore);
                values[3] = String.valueOf(collectScore);
                values[4] = String.valueOf(comboScore);
                values[5] = String.valueOf(bonusScore);
                progress += timeScore;
                progress += defeatScore;
                progress += collectScore;
                progress += bonusScore;
                progress += comboScore;
                int newTotal = cameraX + progress;
                if (gameMode == 0)
                {
                    bestRound += bestRound == lastRoundIndex ? 1 : 0;
                }
                cameraX = newTotal;
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(512);
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                try
                {
                    dataoutputstream.writeInt(bestRound);
                    dataoutputstream.writeInt(newTotal);
                    bytearrayoutputstream.flush();
                    writeRecord(1, 1, bytearrayoutputstream.toByteArray());
                    bytearrayoutputstream.close();
                    dataoutputstream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                values[6] = String.valueOf(timeToNextThreshold(cameraX));
                result = new MenuScreen(true, loadResourceString(570360312), labels, values, audioActorA, true);
            }
            else
            {
                textBuffer.setLength(0);
                textBuffer.append(hintKeyPrefix);
                if (elapsedTime < 0)
                {
                    textBuffer.append("19");
                }
                else
                {
                    switch (endReason)
                    {
                    case 4:
                        textBuffer.append("16");
                        break;

                    case 5:
                        textBuffer.append("17");
                        break;

                    case 6:
                        textBuffer.append("15");
                        break;

                    case 7:
                        textBuffer.append("18");
                        break;

                    default:
                        if (paused)
                        {
                            switch (endReason)
                            {
                            case 1:
                                textBuffer.append("10");
                                break;

                            case 2:
                                textBuffer.append("8");
                                break;

                            case 3:
                                textBuffer.append("9");
                                break;

                            default:
                                break;
                            }
                            break;
                        }
                        int variant = nextRandom(2);
                        if (endReason == 3)
                        {
                            textBuffer.append(variant + 3);
                            break;
                        }
                        // 统计仍然活跃的敌人数量
                        int nearby = 0;
                        for (int i = 0; i < cursor; i++)
                        {
                            Enemy npc = actors[i];
                            if (npc.fromSpawn && (npc instanceof Walker2 || npc instanceof ShooterSprite
                                    || npc instanceof Swoop || npc instanceof Sentinel || npc instanceof Walker
                                    || npc instanceof Patroller || npc instanceof SlideState || npc instanceof JumpSprite
                                    || npc instanceof ChaserSprite || npc instanceof ClimberSprite || npc instanceof ShiftSprite
                                    || npc instanceof Hunter))
                            {
                                nearby++;
                            }
                        }
                        if (nearby >= 3)
                        {
                            textBuffer.append(variant + 6);
                            break;
                        }
                        if (endReason == 1)
                        {
                            textBuffer.append("5");
                            break;
                        }
                        textBuffer.append(variant + 1);
                        break;
                    }
                }
                showTextScreen(getString(textBuffer.toString()), loadResourceString(570360357), audioActorA);
            }
            setSoftKeys(1);
            return;

        case 103:
            {
                closeScreens();
                String labels[] = new String[]{loadResourceString(570360439), loadResourceString(570360422)};
                String values[] = new String[labels.length];
                values[0] = String.valueOf(successCount * 100 / 5);
                values[0] = (new StringBuffer()).append(values[0]).append("%").toString();
                loadNoteGrid();
                values[1] = formatCompletionPercent();
                result = new MenuScreen(true, loadResourceString(570360332), labels, values, audioActorA, false);
                setSoftKeys(1);
                return;
            }

        case 105:
            closeScreens();
            showTextScreen(loadResourceString(570360451), null, audioActorA);
            break;

        default:
            break;
        }
    }

    /**
     * 清空消息界面的上下文状态。
     */
    private static void clearMessage()
    {
        dialogPending = false;
        loadIndex = 0;
        result = null;
        unloadUnusedSlots(false);
    }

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
			while (isConfirming) sleep(100L);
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
		if (soundOn && i != 0) {
			stopPlayer();
			currentPlayer = createMediaPlayer(i);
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
				is.readFully(animFrames[i]);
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
							if (animBytes[animShortsC[k]] != -1) swapSaveBlock(data, animFrames[animBytes[animShortsC[k]]]);
							currentLam.load(data, kind);
							if (animBytes[animShortsC[k]] != -1) swapSaveBlock(data, animFrames[animBytes[animShortsC[k]]]);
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

	private static void closeScreens() {
		flagE = false;
		textActive = false;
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
		alert(string_list2, menuTitle, menuFont, screenWidth, screenHeight);
	}

    private static void alert(String[] ss, String s, BitmapFont a, int flag, int y) {
        closeScreens();
        flagE = true;
        alertTexts = ss;
        alertTextA = s;
        alertActor = a;
        alertLevel = flag;

        alertTimer = hitTimer + 1;
        alertCount = y - alertTimer - 17 - 1;
        alertDelay = alertTexts.length;
        maxItemWidth = 0;
        for (int i = 0; i < alertDelay; ++i) {
            maxItemWidth = Math.max(maxItemWidth,
                    alertActor.charsWidth(alertTexts[i].toCharArray()));
        }
        listHeight = alertCount;
        listHeight -= 28; // heading
        visibleItems = listHeight / (7 + alertActor.getHeight());
        itemOffset = (listHeight - (visibleItems * (alertActor.getHeight() + 7) - 7)) / 2;
        visibleItems = Math.min(visibleItems, alertDelay);
        alertRate = 0;
        alertPhase = 0;
        alertFlash = 0;
    }

    private static void scrollListTo(int newIndex, boolean alwaysAtHead) {
        Math.abs(alertPhase - newIndex);
        int j;
        if ((j = alertPhase - newIndex) != 0) {
            Math.abs(j);
        }
        if (newIndex >= alertDelay) {
            newIndex = alertDelay - 1;
            alertRate = newIndex - visibleItems + 1;
            if (alertRate < 0) {
                alertRate = 0;
            }
        } else if (newIndex < 0) {
            newIndex = 0;
            alertRate = 0;
        } else {
            if (alertRate + visibleItems <= newIndex) {
                alertRate = newIndex - visibleItems + 1;
            }
            if (newIndex < alertRate) {
                alertRate = newIndex;
            }
        }
        alertPhase = newIndex;
    }

    private static void showInfoScreen(boolean flag, String s, BitmapFont a, boolean flag1) {
        closeScreens();
        flagG = true;
        isInteracting = false;
        fadeActor = a;
        if (flag) {
            clearMessage();
            loadSection(37, 0);
            interactScreen = new Animator(37, 0);
            interactScreen.play(0);

            interactScreen.measureBounds();
            barWidth = Animator.bounds[4];

            highScoreNames = wrapText(s, fadeActor, barWidth - 12);
            entryLabel = loadResourceString(570360450);
            interactScreen.play(2);

            interactScreen.measureBounds();
            interactIndex = Animator.bounds[5];

        } else {
            interactScreen = null;
            entryLabel = s;
        }
        hasHighScores = flag1;
        holdIndex = 0;
        holdTimer = 0;
    }

    private static void showTextScreen(String s, String s1, BitmapFont a) {
        closeScreens();
        textActive = true;
        interactText = s1;
        interactActor = a;
        interactX = 10;
        interactY = 28;
        interactW = screenWidth - 20;
        interactH = screenHeight - interactY - 17 - 1;
        interactGrid = interactActor.wrapText(s, interactW);
        interactSlot = interactGrid[1].length;
        int textArea = interactH - 28;

        interactCol = textArea / interactActor.getHeight();
        textOffset = (textArea - interactCol * interactActor.getHeight()) / 2;
        interactCol = Math.min(interactCol, interactSlot);
        interactRow = 0;
    }

    private static void handleScrollKeys() {
        if (!textActive) {
            return;
        }
        if (isKeyPressed(256)) {
            interactRow -= 1;
            interactRow = Math.max(0, interactRow);
            return;
        }
        if (isKeyPressed(128)) {
            interactRow = Math.min(++interactRow, interactSlot
                    - interactCol);
        }
    }

    private static void paintScrollText(Graphics g) {
        if (!textActive) {
            return;
        }
        int bX;
        int lH;
        fillScreen(g, 0);
        bX = interactX;
        lH = interactActor.getHeight();
        if (interactText != null) {
            interactActor.drawString(g, interactText, interactX + (interactW >> 1),
                    13, 3);
        }
        g.setColor(1197193);
        g.drawLine(0, 27, screenWidth, 27);
        if (interactRow != 0) {
            logo.drawAnchored(g, interactX + (interactW >> 1), 31, 17, 0);
        }
        int l = 31 + (9 + textOffset);
        char[] c2 = interactGrid[0];
        char[] c3 = interactGrid[1];
        char[] c4 = interactGrid[2];
        for (int i = interactRow; i < interactRow + interactCol; i++, l += lH) {

            interactActor.drawClipped(g, c2, c3[i], c4[i], bX, l, interactX,
                    interactY, interactW, interactH, 20);
        }

        int i = screenHeight - 17 - 1;

        g.setColor(1197193);
        g.drawLine(0, i, screenWidth, i);

        if (interactCol < interactSlot
                && interactRow + interactCol != interactSlot) {
            cursorIcon.drawAnchored(g, interactX + (interactW >> 1), i - 3
                    - 9, 17, 0);
        }
    }

    public static boolean isInGame() {
        return inGame;
    }

    private static void setState2(int i) {
        currentState = i;
        gridRows = 0;
        if (activeEntity != null && activeEntity.finished) {
            activeEntity = null;
        }
        switch (currentState) {
        case 0:

            gridScreenA.playFrom(0, false);

            gridScreenB.playFrom(2, false);

            inGame = false;
            paintTimer = 0;
            return;

        case 3:
            isCleared = false;

            if (isPowerThrow) {
                paintLimit = (1024 * gridScreenB.getTotalDuration() / 2048);
            } else if (!inGame)
                paintLimit = (1024 * gridScreenA.getTotalDuration() / 1843);

            paintTimer++;
            if (inGame) {
                canvasHolder.index = canvasHolder.delay;

                drawX = fadeSaveX;
                drawY = fadeSaveY;
            } else {
                drawX = drawXAlt;
                drawY = bottomEdge;
            }
            return;

        case 4:
            canvasHolder.level.resetAll();

            gridScreenA.playFrom(1, true);

            if (activeEntity != null) {
                char collidesWithBat = 0;
                if (!activeEntity.isStunned() && !activeEntity.isDisappeared())
                    collidesWithBat = '\001';
                if (activeEntity.registerHit()) {
                    setState2(0);
                    return;
                }
                if (collidesWithBat != 0) {
                    if (inGame)
                        flagQ++;
                    else
                        failCount++;
                }

            }

            return;
        }

    }

    public static int mixBits(int a, int b) {
        return b ^ ((a & 0x4) | (a << (b >> 2)) & 0x2 | (a >> (b >> 2)) & 0x1);
    }

    private static void runState(int i) {
        if (dialogPending)
            loadTrackHeader();

        if (audioCount == 34) {
            isSceneReady = true;
        }
        int restoreIndex = -1;
        switch (audioCount) {
        case 23: {
            ByteArrayOutputStream localByteArrayOutputStream = null;
            DataOutputStream localDataOutputStream = null;

            try {
                localByteArrayOutputStream = new ByteArrayOutputStream(512);

                localDataOutputStream = new DataOutputStream(
                        localByteArrayOutputStream);

                localDataOutputStream.writeBoolean(jokerAlive);

                // pad the record to a fixed size
                int i2 = 512 - localByteArrayOutputStream.size();
                while (i2-- > 0) {
                    localByteArrayOutputStream.write(0);
                }
                localByteArrayOutputStream.close();

                writeRecord(0, 1, localByteArrayOutputStream.toByteArray());
            }

            catch (IOException localIOException2) {
            }

            finally {
                try {
                    if (localByteArrayOutputStream != null) {
                        localByteArrayOutputStream.close();
                    }
                    if (localDataOutputStream != null)
                        localDataOutputStream.close();
                } catch (IOException localIOException3) {
                }
            }
            break;
        }
        case 35:
            menuLabels[0] = null;
            audioVolume = 0;
            audioChannel = 1;
            break;

        default:

            break;
        }

        int l = 0;
        switch (i) {
        case 1: {
            // low 16 bits hold the state, high bits the list selection
            int entry = audioOffsets[(--audioPos)];
            i = entry & 0xFFFF;
            restoreIndex = entry >>> 16;
            break;
        }

        case 6:
            audioVolume = 7;
            audioChannel = 8;
            menuLabels[0] = loadResourceString(570360336);
            i = 35;

            break;

        case 14:

            if (audioScene == null)
                try {
                    audioScene = new SpriteImage(
                            loadResourceBytes(587137561));
                } catch (Exception localException1) {
                    audioScene = null;
                }

            if (frameIndex < audioScenes.length) {
                audioSceneB = audioScenes[(frameIndex++)];

                if (frameIndex == audioScenes.length)
                    startPlayer(184550055);
                break;
            }
            audioScenes = null;
            frameIndex = 0;
            audioSceneB = null;
            i = 17;
            break;

        case 24:
            deleteRecordStore(1);
            deleteRecordStore(0);

            deleteRecordStore(5);

            clearNoteGrid();
            cameraX = 0;
            bestRound = 0;
            i = 1;
            break;

        case 39:

            if ("2".equals(modeKey)) {
                audioName = currentSoundName;

                menuLabels[0] = loadResourceString(570360476);

                audioVolume = 41;

                i = 35;
            } else {
                i = 40;
            }

            break;

        default:
            break;
        }

        boolean handled = false;
        if (channelBusy[2]) {
            int next = 0;
            switch (i) {
            case 36:

                if (channelBusy[2]) {
                    String str2 = replaceAll(caseFooter, "|", "\n");
                    String s;

                    if (bestScore >= 0) {
                        s = loadResourceString(570360494);
                        str2 = str2 + replaceAll(s, "%p", String.valueOf(bestTime));
                    }

                    if (hostageCount >= 0) {
                        s = loadResourceString(570360455);

                        int k = (hostageCount - accumulatedValue) / 1000;
                        str2 = str2 + replaceAll(s, "%t", String.valueOf(k));

                        if (k < 0) {
                            briefingText = caseHint;
                            setSoftKeys(3);
                            runState(38);
                            next = 38;
                            break;
                        }
                    }

                    if (gadgetCount != 0) {
                        s = loadResourceString(570360425);

                        str2 = str2
                                + replaceAll(s, "%g", String.valueOf(gadgetCount + 1));
                    }

                    showTextScreen(str2, null, audioActorA);
                    setSoftKeys(3);
                    next = 33;
                }

                break;

            case 37:
                isAdvancedMode = "2".equals(modeKey);

                if (isAdvancedMode) {
                    showTextScreen(caseBody, null, audioActorA);
                    audioName = caseTitle;
                    next = 37;
                } else {
                    showTextScreen(debriefText, null, audioActorA);
                    if (levelScore >= 100) {
                        setSoftKeys(1);
                    } else {
                        setSoftKeys(3);
                    }
                    next = 37;
                }
                break;

            case 38:
                levelScore = audioCount;

                showTextScreen(briefingText, null, audioActorA);
                next = 38;
                break;

            case 50:
                if (channelBusy[2]) {
                    if (gameMode == 1) {
                        next = 51;
                        runState(51);

                    } else if ((advanceTimer(0))
                            || (shouldSwitchToPrimary())
                            || (shouldSwitchToSecondary())) {

                        briefingText = caseHint;
                        setSoftKeys(3);
                        next = 38;
                        runState(38);
                    } else {
                        next = 36;
                        runState(36);
                    }
                }

                break;

            case 51:
                levelScore = audioCount;
                showTextScreen(caseSubtitle, null, audioActorA);
                next = 51;
                break;

            default:
                break;
            }
            if (next != 0) {
                i = next;
                handled = next != 35;
            }
        }

        if (!handled) {
            if (i >= 100) {
                audioPos = 0;
                setScreenState(i);
            } else {
                switch (i) {
                case 4:

                    showMenu(mainMenuItems, null, audioActorA);
                    l = 1;
                    break;

                case 9:
                    {
                    closeScreens();
                    int i1 = audioSceneA.getHeight();
                    audioScenes = new SpriteImage[3];
                    audioScenes[0] = new SpriteImage(audioSceneA, 0, 60, i1);

                    audioScenes[1] = new SpriteImage(audioSceneA, 0, 79, i1);
                    audioScenes[2] = audioSceneA;

                    audioPan = 0;
                    audioFade = (screenWidth + audioSceneA
                            .getWidth()) >> 1;
                    audioGain = (screenHeight - i1)
                            / 2;

                    audioSpeed = (screenWidth - audioSceneA
                            .getWidth())
                            / 2;

                    audioPhase = audioGain;
                    startPlayer(184549947);

                }

                    break;

                case 10:
                    audioPan = 0;

                    audioLen = audioSpeed;
                    audioRepeat = audioPhase;
                    startTimer(1, 250);
                    timerPeriod[1] = 250;
                    break;

                case 11:

                    audioSceneB = audioSceneA;

                    startTimer(1, 800);
                    break;

                case 12:

                    showInfoScreen(false, loadResourceString(570360450), audioActorA, false);

                    workerThreads[0] = new Thread(midlet);
                    workerThreads[0].start();
                    break;

                case 13:
                    audioPan = 0;
                    closeScreens();
                    startTimer(1, 1000);
                    break;

                case 18:

                    showMenu(levelMenuItems, null, audioActorA);

                    if (gameMode == 1) {
                        scrollListTo(audioIndex, false);
                    }
                    audioName = null;
                    l = 3;
                    audioPos = 0;
                    break;

                case 23:
                    buildInfoLines();
                    showMenu(aboutItems, loadResourceString(570360396),
                            audioActorA);
                    l = 4;
                    break;

                case 25:

                    showMenu(hintItems, loadResourceString(570360308),
                            audioActorA);
                    l = 3;
                    break;

                case 26: {
                    String s2;

                    if ((isBetaBuild) && (cheatsEnabled)) {
                        s2 = loadResourceString(570360378);
                    } else {
                        s2 = loadResourceString(570360484);
                        String[] args = { loadResourceString(570360339),
                                currentMessage, loadResourceString(570360452),
                                loadResourceString(570360382),
                                loadResourceString(570360338), " " };

                        if (cheatsEnabled) {
                            args[5] = "$Name: BATARANG_20100430-0630_J $";
                        }
                        s2 = format(s2, args);
                    }

                    showTextScreen(s2, loadResourceString(570360362),
                            audioActorA);

                    break;
                }

                case 27: {
                    closeScreens();
                    String[] labels = {
                            loadResourceString(570360390),
                            loadResourceString(570360389),
                            loadResourceString(570360412),
                            loadResourceString(570360383)};
                    String[] ss = new String[4];

                    int level = readLevelIndex() + 1;

                    ss[0] = ((level == scoreThresholds.length + 1) ? loadResourceString(570360328)
                            : String.valueOf(level));

                    ss[1] = String.valueOf(timeToNextThreshold(cameraX));

                    loadNoteGrid();

                    ss[2] = formatCompletionPercent();
                    ss[3] = String.valueOf(cameraX);
                    audioLayer = new MenuScreen(false,
                            loadResourceString(570360344), labels,
                            ss, audioActorA, false);
                    break;
                }

                case 28:
                    showTextScreen(loadResourceString(570360395), loadResourceString(570360327),
                            audioActorA);
                    break;

                case 29:
                    showTextScreen(loadResourceString(570360442), loadResourceString(570360342),
                            audioActorA);
                    break;

                case 30:
                    showTextScreen(loadResourceString(570360438), loadResourceString(570360325),
                            audioActorA);
                    break;

                case 31:
                    showTextScreen(loadResourceString(570360448), loadResourceString(570360344),
                            audioActorA);
                    break;

                case 32:
                    audioPos = 0;

                    brushColor = 0;
                    break;

                case 33: {
                    if (hasExtraInfo) {
                        startPlayer(184550055);
                        hasExtraInfo = false;
                    }
                    int count = isCutscene ? levelNames.length : bestRound + 1;
                    if (count > levelNames.length) {
                        count = levelNames.length;
                    }
                    String[] ss = new String[count];
                    System.arraycopy(levelNames, 0, ss, 0, count);
                    showMenu(ss, loadResourceString(570360462), audioActorA);
                    scrollListTo(bestRound, false);
                    l = 3;
                    break;
                }

                case 34:

                    showMenu(helpItems, null, audioActorA);

                    l = 3;
                    ignoreInput = false;
                    break;

                case 35: {
                    String s1 = menuLabels[0];
                    String title = s1;
                    String detail = null;
                    int indexOf;
                    if (s1 != null && (indexOf = s1.indexOf('|')) != -1) {
                        title = s1.substring(0, indexOf);
                        detail = s1.substring(indexOf + 1);
                    }
                    menuLabels[1] = title;
                    menuLabels[2] = detail;
                    alertTextB = menuLabels[2];
                    if (alertTextB != null) {
                        hitCount2 = 9;
                        hitTimer = 37;
                    }
                    alert(confirmItems, menuLabels[1], audioActorA, screenWidth, screenHeight);
                    l = 1;
                    break;
                }

                case 40: {
                    String s2 = replaceAll(loadResourceString(570360495), "|", "\n");

                    showTextScreen(replaceAll(s2, "%0s", currentSoundName),
                            null, audioActorA);

                    break;
                }

                case 41:

                case 43:
                    closeScreens();

                    audioPos = 0;

                    break;

                case 48:
                    showMenu(new String[] { "God mode", "Disable cheats",
                            "Unlock levels", "show info" }, null, audioActorA);
                    l = 3;
                    break;

                default:
                    break;
                }

                if (audioPos > 0) {
                    l |= 2;
                }
                setSoftKeys(l);

                needsRedraw2 = true;
            }
        }

        if (i == 1) {
            runState(i);
        } else {
            audioCount = i;
        }

        if ((flagE) && (restoreIndex != -1))
            scrollListTo(restoreIndex, false);
    }

    // state in the low 16 bits, list selection above
    private static void pushStackEntry() {
        audioOffsets[(audioPos++)] = (audioCount | alertPhase << 16);
    }

	// Runs one step of the staged initialisation; returns true once all steps are done.
	private static boolean runInitStep() {
		try {
			Thread.yield();
			switch (initStep++) {
			default:
				break;
			case 0:
				loadAllResources(loadIntArray(622526939));
				break;
			case 1:
				audioSceneA = new SpriteImage(getResourceBytes(33555064));
				evictResource(33555064);
				break;
			case 2:
				int[] audioIds = loadIntArray(622526935);
				for (int i = 0; i < audioIds.length; i++) {
					Thread.yield();
					Thread.yield();
				}
				break;
			case 3:
				altLabel = loadResourceString(570360471).toCharArray();
				backLabel = loadResourceString(570360375).toCharArray();
				altLeftLabel = loadResourceString(570360486).toCharArray();
				break;
			case 4:
				infoBuffer = new Vector(20);
				audioIndex = 0;

				if (channelBusy[2]) {
					infoBuffer.addElement(menuLabels[3]);
					audioIndex++;
				}
				if (channelBusy[2]) {
					infoBuffer.addElement(loadResourceString(570360485));
				} else {
					infoBuffer.addElement(loadResourceString(570360462));
				}
				audioIndex++;

				infoBuffer.addElement(loadResourceString(570360309));
				if (channelBusy[0]) {
					infoBuffer.addElement(loadResourceString(570360408));
				}
				infoBuffer.addElement(loadResourceString(570360344));
				infoBuffer.addElement(loadResourceString(570360396));
				infoBuffer.addElement(loadResourceString(570360308));
				if (channelBusy[1]) {
					infoBuffer.addElement(loadResourceString(0));
				}
				infoBuffer.addElement(loadResourceString(570360329));

				levelMenuItems = toStringArray(infoBuffer);
				break;
			case 5:
				levelNames = new String[] {
						loadResourceString(570360423),
						loadResourceString(570360360),
						loadResourceString(570360398),
						loadResourceString(570360326),
						loadResourceString(570360350),
						loadResourceString(570360456),
						loadResourceString(570360464),
						loadResourceString(570360402),
						loadResourceString(570360432),
						loadResourceString(570360376), };
				break;
			case 6:
				hintItems = new String[] {
						loadResourceString(570360327),
						loadResourceString(570360342),
						loadResourceString(570360325),
						loadResourceString(570360344),
						loadResourceString(570360362) };
				break;
			case 7:
				infoBuffer.removeAllElements();
				infoBuffer.addElement(loadResourceString(570360391));
				infoBuffer.addElement(loadResourceString(570360358));
				infoBuffer.addElement(loadResourceString(570360396));
				infoBuffer.addElement(loadResourceString(570360308));
				infoBuffer.addElement(loadResourceString(570360430));

				helpItems = toStringArray(infoBuffer);

				infoBuffer = null;
				break;
			case 8:
				confirmItems = new String[] {
						loadResourceString(570360374),
						loadResourceString(570360446) };
				break;
			case 9:
				loadStrings();
				break;
			case 10:
				audioActorA = new BitmapFont(144117580422971902L);
				audioActorB = new BitmapFont(144117919725388450L);
				audioActorC = audioActorA;
				break;
			case 11:
				initTitleFonts();
				break;
			case 12:
				return true;
			}
			System.gc();
			Thread.yield();
		} catch (Exception e) {
			System.gc();
			initStep = 0;
		}
		return false;
	}

	public static void initialize() {
		sleep(20);
		int[] gifs = loadIntArray(622526940);
		int[] gifsCopy = loadIntArray(622526934);
		audioLoadProgress = 40;
		loadedSprites = 0;
		loadAllResources(gifs);
		cacheDisabled = true;
		audioScenes = new SpriteImage[gifsCopy.length];
		for (int i = 0; i < gifsCopy.length; i++) {
			Thread.yield();
			audioScenes[i] = new SpriteImage(getResourceBytes(gifsCopy[i]));
			loadedSprites++;
		}
		cacheDisabled = false;
		loadResourceString(570360441);
	}

	private static void buildInfoLines() {
		Vector infoBuffer = new Vector(4);

		infoBuffer.addElement(new StringBuffer()
				.append(loadResourceString(570360348)).append(" ")
				.append(soundOn ? loadResourceString(570360366)
						: loadResourceString(570360466)).toString());
		if (!musicOn) {
			infoBuffer
					.addElement(new StringBuffer()
							.append(loadResourceString(570360491))
							.append(" ")
							.append(jokerAlive ? loadResourceString(570360366)
									: loadResourceString(570360466)).toString());
		}
		if (hasExtraInfo) {
			infoBuffer.addElement(loadResourceString(570360460));
		}
		aboutItems = toStringArray(infoBuffer);
	}

	public static boolean isIdle() {
		return sceneLimit == 0;
	}

	public static boolean isResults() {
		return sceneLimit == 5;
	}

	public static void resetToMenu() {
		setState3(6);
	}

	private static void setState3(int st) {
		sceneLimit = st;
		sceneCursor = 0;
		if (activeWidget != null && activeWidget.finished)
			activeWidget = null;
		switch (sceneLimit) {
		case 0:
			mainScreen.restartForward();
			if (activeWidget != null)
				activeWidget.caught = false;
			break;

		case 1:
			mainScreen.play(0);
			break;

		case 3:
			mainScreen.play(1);
			break;

		case 4:
			mainScreen.play(2);
			break;

		case 5:
			currentLabel = takedownFailedText;
			if (activeWidget != null) {
				if (activeWidget instanceof ClimberSprite
						|| activeWidget instanceof JumpSprite)
					currentLabel = disarmFailedText;
				else if (activeWidget instanceof Drop)
					currentLabel = menuFooter;
			}
			sceneScreenB.restartForward();
			inGameWidgetShown = activeWidget != null
					&& activeWidget instanceof Drop;
			break;

		case 6:
			if (activeWidget != null)
				activeWidget.caught = false;
			startPlayer(0);
			gameOverScreen.restartForward();
			break;
		}
	}

	private static void paintWidget(Graphics g, int k) {
		if (activeWidget != null && k == activeWidget.kind) {
			if (activeWidget instanceof JumpSprite && sceneLimit != 5)
				return;

			switch (sceneLimit) {
			case 0:
				break;

			case 1:
				mainScreen.draw(g, activeWidget.screenX
						- (inGameWidgetShown ? 0 : 22), activeWidget.screenY);
				break;

			case 3:
				mainScreen.draw(g, activeWidget.screenX, activeWidget.screenY);
				break;

			case 4:
				mainScreen.draw(g, activeWidget.screenX
						- (inGameWidgetShown ? 0 : 22), activeWidget.screenY);
				break;

			case 5:
				sceneScreenB.draw(g, activeWidget.getScreenX(),
						activeWidget.getDistanceLeft());
				break;

			case 6:
				gameOverScreen.draw(g, activeWidget.getScreenX(),
						activeWidget.getDistanceLeft());
				break;
			}
		}
	}

	public static boolean isInGame2() {
		return sceneLimit == 1 || sceneLimit == 3
				|| sceneLimit == 4;
	}

	// Splits the text into lines that fit the given width in the given font.
	private static String[] wrapText(String text, BitmapFont font, int width) {
		Vector v = new Vector();

		Object lastToken = null;
		for (int textWidth, length = text.length(), position = 0; position < length;) {
			textWidth = measureLine(text, position, font, width);
			v.addElement(text.substring(position, textWidth));
			position = skipLineBreaks(text, textWidth);
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}

	private static int skipLineBreaks(String text, int start) {
		char ch;
		for (int textLength = text.length(); start < textLength; start++) {
			if ((ch = text.charAt(start)) == '\r' || ch == '\n') {
				char ch2;
				if (++start <= textLength - 1
						&& ((ch2 = text.charAt(start)) == '\r' || ch2 == '\n')
						&& ch2 != ch)
					start++;
				break;
			}
			if ((ch & 0xFFFF) > ' ')
				break;
		}

		return start;
	}

	// Returns the end index of the line starting at start, breaking after
	// whitespace, '@' or '-' once the line exceeds the width.
	private static int measureLine(String text, int start, BitmapFont font,
			int width) {
		char ch = 0;
		boolean disallowWrap = false, wasSplitter = false, wasWhitespace = true, wasAdjacentSplitter = false, canWrap = false;
		int positionBegin = start, positionEnditionSpace = start;
		int lineWidth = 0;

		int textLength = text.length();
		for (; start != textLength; start++) {
			if ((ch = text.charAt(start)) == '\r' || ch == '\n') {
				if (!wasSplitter)
					positionEnditionSpace = start;
				break;
			}

			lineWidth += font.charWidth(ch);

			wasWhitespace = (ch == ' ' || ch == '\t');
			if (wasWhitespace || wasAdjacentSplitter) {
				if (disallowWrap)
					canWrap = true;
				if (!wasSplitter || !canWrap)
					positionEnditionSpace = start;
				wasSplitter = true;
			}

			if (!wasWhitespace) {
				if (wasSplitter)
					positionBegin = start;
				if (!canWrap)
					positionEnditionSpace = start;
				if (lineWidth > width) {
					if (canWrap)
						start = positionBegin;
					break;
				}
				wasSplitter = false;
				disallowWrap = true;
			}
			wasAdjacentSplitter = (ch == '@' || ch == '-');
		}

		if (start == textLength && !wasSplitter)
			positionEnditionSpace = start;

		return positionEnditionSpace;
	}

	private static void drawText(StringBuffer text, Graphics g,
			BitmapFont font, int x, int y, int a) {
		if (a == 0)
			a = Graphics.TOP | Graphics.LEFT;
		int textLength = text.length();
		
		int textWidth = 0;
		BitmapFont font2t = font;
		StringBuffer text2 = text;
		int length = text.length();

		int i;
		for (i = 0; i < length; i++)
			textWidth += font2t.charWidth(text2.charAt(i));

		// Centred and right-aligned text is shifted and drawn left-aligned.
		switch (a & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) {
		case Graphics.HCENTER:
			a ^= Graphics.HCENTER | Graphics.LEFT;
			x -= textWidth / 2;
			break;

		case Graphics.RIGHT:
			a ^= Graphics.LEFT | Graphics.RIGHT;
			x -= textWidth;
			break;
		}

		for (i = 0; i < textLength; i += length) {
			length = Math.min(textLength - i, 100);
			text.getChars(i, i + length, lineBuffer, 0);

			font.drawClipped(g, lineBuffer, 0, length, x, y, g.getClipX(), g
					.getClipY(), g.getClipWidth(), g.getClipHeight(), a);
			x += font.charsWidth(lineBuffer, 0, length);
		}
	}

}
