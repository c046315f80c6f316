import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final class GameScreen {

    private static String menuTitle;
    private static String hintText;
    private static String menuFooter;
    static String textA;
    static String textB;
    static String textC;
    static String textD;
    static String appHome;
    private static String[] localizedStrings;
    private static String[] loadingHints = null;
    private static Hashtable cache = new Hashtable();
    private static Animation fontSmall;
    private static Animation fontLarge;
    private static Animation effectTrack;
    private static Animation aboutPanel;
    private static boolean musicEnabled;
    private static Animation ambientTrack;
    private static Animation bottomSprite;
    private static int frameDelay = 5;
    private static int cursorX;
    private static int cursor;
    static int currentFrame;
    private static Enemy[] actors;
    private static Enemy currentSprite;
    private static Enemy activeElementB;
    private static Enemy activeElementC;
    private static Enemy activeElementD;
    private static Animation bannerPanel;
    private static Animation hudPanel;
    static Animation bitmapFont;
    static Background background;
    private static Enemy player;
    private static int currentLap = 0;
    private static int pageIndex;
    private static int animFrame;
    private static int animTicks;
    private static int animStep;
    private static int blinkTicks;
    private static int cameraYOffset;
    public static int coinCount;
    private static int elapsedTime;
    private static boolean paused;
    private static boolean[] channelBusy = new boolean[3];
    private static GameCanvas canvas;
    public static batarang_j2me midlet;
    private static int idleThreshold = 0;
    public static Thread[] workerThreads = new Thread[6];
    private static boolean needsRedraw = true;
    private static boolean active = true;
    private static boolean idleFlag = false;
    public static Display display;
    public static int screenHeight;
    public static int screenHeight2;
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
    private static int forcedX;
    private static int forcedY;
    public static boolean soundEnabled = true;
    private static String currentMessage;
    private static boolean isLoading = false;
    private static String caseTitle;
    private static String caseBody;
    private static String caseSubtitle;
    private static String caseFooter;
    private static String caseHint;
    private static String caseStatus;
    private static int bestScore;
    private static int bestTime;
    private static int hostageCount;
    private static int gadgetCount;
    private static String briefingText;
    private static String debriefText;
    private static boolean isGameOver = false;
    private static int levelScore = 0;
    private static boolean isAdvancedMode = false;
    private static boolean batmanAlive = true;
    private static boolean jokerAlive = true;
    private static boolean finished = false;
    private static int gameMode;
    public static int difficulty2 = 0;
    private static int lastRoundIndex = 0;
    private static int bestRound = 0;
    private static int[] animTable = {50331928, 7, 50331935, 7, 50331942, 7, 50331949, 7, 50331956, 7, 50331963, 7, 50331970, 7, 50331977, 7, 50331984, 7, 50331991, 7};
    private static byte[][] noteGrid;
    private static int[] mapHeights;
    private static boolean completeFlag;
    private static boolean[] hintShown;
    private static boolean decodeDone;
    private static int decodeCount;
    private static String[] decodeNames;
    private static int bufferRows;
    private static int bottomLimit;
    private static int cheatFlag;
    private static int cellPadding;
    private static int decodeTempD;
    private static int decodeTempE;
    private static int columnCount;
    private static int decodeTempG;
    private static boolean isDecoding;
    private static Command leftCommand;
    private static Command cancelCommand;
    private static char[] okText = null;
    private static SpriteImage fontSet;
    private static int bonusFlag;
    private static int fontBaseline;
    private static int[] fadeSteps;
    private static int[] bpmTable;
    private static String levelPrefix;
    private static boolean cheatsEnabled2;
    private static boolean gameOver;
    private static boolean isCutscene;
    private static boolean ignoreInput;
    private static boolean dialogPending;
    private static boolean paused2;
    private static boolean isMenuOpen;
    private static int screenState;
    private static int menuPage;
    private static final int[] menuOffsets;
    private static int menuRow;
    private static final int[] menuSizes;
    private static int menuColumn;
    private static boolean debugMode;
    private static int loadIndex2;
    private static String[] resourceNames;
    private static int resourceIndex;
    private static SpriteImage logo;
    private static SpriteImage cursorIcon;
    private static Animation cursorAnim;
    private static boolean flagE;
    private static String[] alertTexts;
    private static int alertPhase;
    private static int alertFlash;
    private static boolean flagG;
    private static String entryLabel;
    private static int fadeTimer;
    private static int holdTimer;
    private static int holdIndex;
    private static boolean isInteracting;
    private static String[] highScoreNames;
    private static int gridRows;
    private static int currentState;
    private static int fadeSaveX;
    private static int fadeSaveY;
    private static int drawX;
    private static int drawY;
    private static Enemy activeEntity;
    private static Animation gridScreenA;
    private static Animation gridScreenB;
    private static Animation gridScreenC;
    private static boolean inGame;
    public static boolean facingLeft;
    private static boolean isPainting;
    private static int clipX;
    private static int clipY;
    private static int baseTempo;
    private static Slot canvasHolder;
    private static int paintTimer;
    private static int paintIndex;
    private static int paintSlot;
    private static int paintOffset;
    private static int paintStep;
    private static int paintStart;
    private static int paintLimit;
    private static boolean isCleared;
    private static int clearTimer;
    private static int clearIndex;
    private static int clearSlot;
    private static int clearCount;
    private static int clearMax;
    private static int clearStep;
    private static String[] menuLabels;
    private static String[] aboutItems;
    private static int audioCount;
    private static BitmapFont audioActorA;
    private static BitmapFont audioActorB;
    private static BitmapFont audioActorC;
    private static boolean isAudioOn;
    private static int audioVolume;
    private static int audioChannel;
    private static String audioName;
    private static int audioPos;
    private static int audioLen;
    private static int audioRepeat;
    private static int audioFade;
    private static int audioGain;
    private static int audioPan;

    public static void gameLoop() {
        Thread thread = Thread.currentThread();
        synchronized (canvas) {
            while (soundThread != null) {
                if (gameThread != thread) {
                    return;
                }
                sleepThread(50L);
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
                sleepThread(50L);
            } else {
                cheatFlag = decodeTempD;
                decodeTempD = 0;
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
                    if (hasFlag(256)) {
                        int index = alertPhase - 1;
                        if (index < 0) {
                            index = alertTexts.length - 1;
                        }
                        scrollListTo(index, false);
                    } else if (hasFlag(128)) {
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
                boolean selectPressed = hasFlag(16);
                boolean backPressed = (hasFlag(8388608) || hasFlag(2097152));
                boolean confirmPressed = (hasFlag(16) || hasFlag(4194304));
                if (cheatsEnabled2 && audioCount != 48 && audioCount < 100 && hasFlag(512)) {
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
                        if (hasFlag(512)) {
                            isBetaBuild = !isBetaBuild;
                        }
                        // key sequence that turns the cheat menu on
                        if (cheatFlag != 0) {
                            if (hasFlag(menuSizes[menuColumn])) {
                                if (++menuColumn >= menuSizes.length) {
                                    menuColumn = 0;
                                    cheatsEnabled2 = true;
                                    startPlayer(184549947);
                                }
                            } else {
                                menuColumn = hasFlag(menuSizes[0]) ? 1 : 0;
                            }
                        }
                    }
                    if (audioCount == 34 && backPressed) {
                        nextState = 101;
                    }
                    audioLen = audioLenStart;
                    audioRepeat = audioRepeatStart;
                    int demoState = 0;
                    if (channelBusy[2]) {
                        boolean demoBack = (hasFlag(8388608) || hasFlag(2097152));
                        boolean demoConfirm = (hasFlag(16) || hasFlag(4194304));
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
                        boolean gameBack = hasFlag(2097152);
                        boolean gameConfirm = (hasFlag(4194304) || hasFlag(16));
                        if (cheatFlag != 0) {
                            if (cheatsEnabled2 && hasFlag(menuOffsets[menuRow]) && gameMode != 0) {
                                if (++menuRow >= menuOffsets.length) {
                                    menuRow = 0;
                                    setScreen(105);
                                }
                            } else {
                                menuRow = hasFlag(menuOffsets[0]) ? 1 : 0;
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
                                                setScreen(101);
                                            }
                                        } else if ((fadeTimer = loadNextSlot()) == 100) {
                                            isMenuOpen = true;
                                            isInteracting = true;
                                            entryLabel = menuTitle;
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
                                                        setState(3);
                                                        break;
                                                    case 2:
                                                        decodeNames = null;
                                                        setState(0);
                                                        break;
                                                    case 3:
                                                        decodeCount += step;
                                                        if (decodeDone && decodeCount > 250 && hasFlag(16777216)
                                                                || !decodeDone && decodeCount > 4000) {
                                                            cheatFlag = 0;
                                                            setState(2);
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
                                                    int targetX = clampAxis(player.position / 120);
                                                    int targetY = clampAxis(-player.offset / 120);
                                                    Physics.shared.setTarget(targetX, targetY);
                                                } else {
                                                    Physics.shared.setTarget(0, 0);
                                                }
                                                Physics.shared.step(step);
                                                pageIndex = clampAxis(Physics.shared.getX());
                                                animFrame = clampAxis(Physics.shared.getY());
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
                                                            if (difficulty2 >= target && coinCount > 0) {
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
                                                if (hasFlag(16777216)
                                                        && player != null
                                                        && player.isStunned()
                                                        && isIdle()) {
                                                    activeWidget = player;
                                                    setState3(5);
                                                    player.caught = true;
                                                }
                                                boolean keyHandled = false;
                                                int key = 0;
                                                if (hasFlag(64)) {
                                                    key = 64;
                                                } else if (hasFlag(32)) {
                                                    key = 32;
                                                } else if (hasFlag(256)) {
                                                    key = 256;
                                                } else if (hasFlag(128)) {
                                                    key = 128;
                                                } else if (hasFlag(8192)) {
                                                    key = 8192;
                                                } else if (hasFlag(2048)) {
                                                    key = 2048;
                                                } else if (hasFlag(524288)) {
                                                    key = 524288;
                                                } else if (hasFlag(131072)) {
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
                                                        switchStage(facingLeft ? 2 : 1);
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
                                                        if (isPainting && hasFlag(1048576)
                                                                && isIdle()) {
                                                            if ((activeEntity = player) != null
                                                                    && !activeEntity.isStunned()) {
                                                                facingLeft = true;
                                                                switchStage(2);
                                                                isPainting = false;
                                                                baseTempo = bpmTable[currentLap];
                                                                setState2(3);
                                                            }
                                                            break;
                                                        }
                                                        if (hasFlag(16777216)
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
                                                        if (facingLeft) {
                                                            gridScreenB.advance((step << 11) / 1024);
                                                        } else {
                                                            gridScreenA.advance(step * 1843 / 1024);
                                                        }
                                                        if (gridRows > paintLimit) {
                                                            if (facingLeft) {
                                                                if (activeEntity != null) {
                                                                    activeEntity.distract();
                                                                }
                                                                facingLeft = false;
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
                                                            slot.level.advance(step);
                                                            if ((slot.index += step) > slot.delay) {
                                                                slot.level.moveTo(fadeSaveX, fadeSaveY);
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
                                                boolean actionHeld = (cellPadding & 0x1000000) != 0;
                                                bragTimer += step;
                                                if (activeWidget != null
                                                        && activeWidget.finished) {
                                                    activeWidget = null;
                                                }
                                                if (activeWidget == null && (sceneLimit == 5 || sceneLimit == 1 || sceneLimit == 3)) {
                                                    setState3(6);
                                                    resetTimer(1, 2000);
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
                                                            if (isInGameWidgetShown) {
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
                                                        if (bragTimer > 300 && !actionHeld) {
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
                                                if (elapsedTime < 0 || coinCount <= 0) {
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
                                            } catch (IOException ioexception) {
                                                ioexception.printStackTrace();
                                            }
                                            clearNoteGrid();
                                            dialogPending = true;
                                            switch (gameMode) {
                                                case 0:
                                                    cellPadding = 0;
                                                    cheatFlag = 0;
                                                    decodeTempD = 0;
                                                    isSceneReady = true;
                                                    gameState = 33;
                                                    break;
                                                case 1:
                                                    if (finished) {
                                                        gameState = 103;
                                                        break;
                                                    }
                                                    isSceneReady = true;
                                                    cellPadding = 0;
                                                    cheatFlag = 0;
                                                    decodeTempD = 0;
                                                    gameState = 18;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else if (!finished) {
                                            if (cheatsEnabled2 && hasFlag(1024)) {
                                                alertTexts2.setLength(0);
                                                alertTexts2.append(levelPrefix);
                                                if (menuPage > 19) {
                                                    menuPage = 1;
                                                }
                                                alertTexts2.append(new StringBuffer().append("").append(menuPage++).toString());
                                                openScrollText(getString(alertTexts2.toString()),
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
                                        boolean wasBatmanAlive = batmanAlive;
                                        boolean wasJokerAlive = jokerAlive;
                                        batmanAlive = !wasBatmanAlive || false & wasBatmanAlive;
                                        jokerAlive = true & wasJokerAlive;
                                        if (wasBatmanAlive) {
                                            stopPlayer();
                                        } else {
                                            startPlayer(184549947);
                                        }
                                        if (batmanAlive) {
                                            isSceneReady = true;
                                        }
                                    }
                                    buildInfoLines();
                                    openMenu(aboutItems, loadResourceString(570360396), audioActorA);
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
                                        runState(38);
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
                                    clearFlags(-1);
                                    break;
                                case 48:
                                    if (selectedText.equals("God mode")) {
                                        gameOver = !gameOver;
                                    } else if (selectedText.equals("Disable cheats")) {
                                        cheatsEnabled2 = false;
                                        gameOver = false;
                                        Enemy.debugMode = false;
                                    } else if (selectedText.equals("Unlock levels")) {
                                        gameOver = false;
                                        isCutscene = !isCutscene;
                                    } else if (selectedText.equals("show info")) {
                                        Enemy.debugMode = !Enemy.debugMode;
                                    }
                                    clearFlags(-1);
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
                                decodeTempE = Integer.parseInt(getPropertyOr("Glu-Left-Key-Code", String.valueOf(-6)));
                                columnCount = Integer.parseInt(getPropertyOr("Glu-Right-Key-Code", String.valueOf(-7)));
                                decodeTempG = Integer.parseInt(getPropertyOr("Glu-Back-Key-Code", String.valueOf(-8)));
                                if (isDecoding = parseBoolean(getPropertyOr("Glu-Softkey-Reverse", null))) {
                                    bonusFlag = 2;
                                    fontBaseline = 1;
                                } else {
                                    bonusFlag = 1;
                                    fontBaseline = 2;
                                }
                                fontSet = new SpriteImage(loadResourceBytes(33555030));
                                okText = "OK".toCharArray();
                                leftCommand = new Command("+", 1, bonusFlag);
                                cancelCommand = new Command("-", 1, fontBaseline);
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
                                forcedX = Integer.parseInt(getPropertyOr("Glu-Cheats-CFMissionType", "-1"));
                                forcedY = Integer.parseInt(getPropertyOr("Glu-Cheats-CFMission", "-1")) - 1;
                                debugMode = parseBoolean(getPropertyOr("Glu-Test-Localisation", null));
                                idleThreshold = Integer.parseInt(getPropertyOr("Glu-Idle-Threshold", "0"));
                                isLoading = parseBoolean(getPropertyOr("Glu-Release-All-Keys", null));
                                resizeBuffer(((Displayable) canvas).getWidth(), ((Displayable) canvas).getHeight());
                                logo = new SpriteImage(getResource(33555107));
                                cursorIcon = new SpriteImage(getResource(33554947));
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
                                        if (recordStoreExists(0)) {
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
                                            if (recordStoreExists(2)) {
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
                                batmanAlive = isAudioOn;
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
                                    audioLen = screenHeight2 - audioFade + audioFade * (1500 - audioPan) / 1500;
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
                                    fadeTimer = (audioFadeStart + loadIndex2) * 100 / (sceneTimer + 1);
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
                                    resetTimer(0, 2500);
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
                sleepThread(sleepTime);
            }
        } while (gameThread == soundThread);
        soundThread = null;
    }
}
