import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

final class GameScreen {
    private static String pendingMessage = null;
    private static String pendingTitle = null;
    static String appName;
    static String appVendor;
    static String appVersion;
    static String platformName;
    static String localeName;
    private static String[] loadedStrings = null;
    private static Sprite splashSprite;
    private static int loadStepCount = 5;
    private static int loadStep;
    private static int loadProgress;
    private static Entity focusEntity;
    static Sprite titleSprite;
    static Sprite menuSprite;
    private static int animFrame;
    private static int animTicks;
    private static int animStep;
    private static boolean[] channelBusy = new boolean[3];
    public static batarang_j2me midlet;
    public static Thread[] workerThreads = new Thread[6];
    private static boolean active = true;
    public static int screenHeight;
    public static int screenHeight2;
    private static long lastTickTime;
    private static String modeKey;
    private static String currentSoundName;
    private static boolean cheatsEnabled;
    private static String currentMessage;
    private static boolean needsRedraw2 = true;
    private static String caseBody;
    private static String debriefText;
    private static String caseSubtitle;
    private static String caseFooter;
    private static String caseHint;
    private static int bestScore;
    private static int bestTime;
    private static int hostageCount;
    private static int accumulatedValue;
    private static int gadgetCount;
    private static String briefingText;
    private static String resultText;
    private static int levelScore = 0;
    private static boolean isAdvancedMode = false;
    private static boolean jokerAlive = true;
    private static int gameMode;
    private static int score = 0;
    private static int bestRound = 0;
    private static int failCount = 0;
    private static int inGameFailCount = 0;
    private static int[] scoreThresholds = { 2000, 4000, 8000, 12000, 16000,
            20000, 24000, 30000, 40000 };
    private static byte[] saveBuffer;
    private static int[] loadSizes;
    private static int bottomLimit;
    private static int brushColor;
    private static int cursorX;
    private static int cursorY;
    private static char[] glyphBuffer;
    private static boolean isCutscene;
    private static boolean ignoreInput;
    private static boolean dialogPending;
    private static String[] mainMenuItems;
    private static Picture upArrow;
    private static Picture downArrow;
    private static int maxItemWidth;
    private static int hitCount2;
    private static int hitTimer;
    private static int itemOffset;
    private static int listHeight;
    private static boolean listActive;
    private static String[] alertTexts;
    private static String alertTextA;
    private static String alertTextB;
    private static BitmapFont alertActor;
    private static int alertTimer;
    private static int alertLevel;
    private static int alertCount;
    private static int visibleItems;
    private static int alertRate;
    private static int alertDelay;
    private static int alertPhase;
    private static int alertFlash;
    private static boolean infoActive;
    private static String entryLabel;
    private static BitmapFont fadeActor;
    private static boolean hasHighScores;
    private static int holdTimer;
    private static int holdIndex;
    private static boolean isInteracting;
    private static Sprite interactScreen;
    private static int barWidth;
    private static int interactIndex;
    private static String[] highScoreNames;
    private static boolean textActive;
    private static String interactText;
    private static BitmapFont interactActor;
    private static int interactX;
    private static int interactY;
    private static int interactW;
    private static int interactH;
    private static int interactCol;
    private static int interactRow;
    private static int interactSlot;
    private static char[][] interactGrid;
    private static int textOffset;
    private static int stateTicks;
    private static int currentState;
    private static int fadeSaveX;
    private static int fadeSaveY;
    private static int drawX;
    private static int drawY;
    private static int drawXAlt;
    private static int bottomEdge;
    private static Entity activeEntity;
    private static Sprite gridScreenA;
    private static Sprite gridScreenB;
    private static boolean inGame;
    public static boolean facingLeft;
    private static Stage canvasHolder;
    private static int paintTimer;
    private static int paintLimit;
    private static boolean isCleared;
    private static String[] menuLabels;
    private static String[] levelMenuItems;
    private static String[] helpItems;
    private static String[] aboutItems;
    private static String[] confirmItems;
    private static String[] levelNames;
    private static String[] hintItems;
    private static InfoPanel audioLayer;
    private static int audioIndex;
    private static int audioCount;
    private static BitmapFont audioActorA;
    private static int audioVolume;
    private static int audioChannel;
    private static String audioName;
    private static int[] audioOffsets;
    private static int audioPos;
    private static int audioLen;
    private static int audioRepeat;
    private static int audioFade;
    private static int audioGain;
    private static int audioPan;
    private static int audioSpeed;
    private static int audioPhase;
    private static Picture audioSceneA;
    private static Picture audioSceneB;
    private static Picture[] audioScenes;
    public static Picture audioScene;
    private static int frameIndex;
    private static boolean pendingStart;
    private static boolean isSceneReady;
    private static boolean isBetaBuild;

    private static void alert(String[] ss, String s, BitmapFont a, int flag, int y) {
        closeScreens();
        listActive = true;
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
        infoActive = true;
        isInteracting = false;
        fadeActor = a;
        if (flag) {
            releaseSprites();
            preloadSprite(37, 0);
            interactScreen = new Sprite(37, 0);
            interactScreen.play(0);

            interactScreen.measureBounds();
            barWidth = Sprite.bounds[4];

            highScoreNames = wrapLines(s, fadeActor, barWidth - 12);
            entryLabel = loadResourceString(570360450);
            interactScreen.play(2);

            interactScreen.measureBounds();
            interactIndex = Sprite.bounds[5];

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
        interactW = screenHeight2 - 20;
        interactH = screenHeight - interactY - 17 - 1;
        interactGrid = interactActor.wrap(s, interactW);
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
        g.drawLine(0, 27, screenHeight2, 27);
        if (interactRow != 0) {
            upArrow.draw(g, interactX + (interactW >> 1), 31, 17, 0);
        }
        int l = 31 + (9 + textOffset);
        char[] c2 = interactGrid[0];
        char[] c3 = interactGrid[1];
        char[] c4 = interactGrid[2];
        for (int i = interactRow; i < interactRow + interactCol; i++, l += lH) {

            interactActor.drawChars(g, c2, c3[i], c4[i], bX, l, interactX,
                    interactY, interactW, interactH, 20);
        }

        int i = screenHeight - 17 - 1;

        g.setColor(1197193);
        g.drawLine(0, i, screenHeight2, i);

        if (interactCol < interactSlot
                && interactRow + interactCol != interactSlot) {
            downArrow.draw(g, interactX + (interactW >> 1), i - 3
                    - 9, 17, 0);
        }
    }

    public static boolean isInGame() {
        return inGame;
    }

    private static void setState2(int i) {
        currentState = i;
        stateTicks = 0;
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

            if (facingLeft) {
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
            canvasHolder.level.reset();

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
                        inGameFailCount++;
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
            resetMenu();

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
                    audioScene = new Picture(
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

            resetProgress();
            score = 0;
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
                    showTextScreen(debriefText, null, audioActorA);
                    audioName = caseBody;
                    next = 37;
                } else {
                    showTextScreen(resultText, null, audioActorA);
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
                startGameState(i);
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
                    audioScenes = new Picture[3];
                    audioScenes[0] = new Picture(audioSceneA, 0, 60, i1);

                    audioScenes[1] = new Picture(audioSceneA, 0, 79, i1);
                    audioScenes[2] = audioSceneA;

                    audioPan = 0;
                    audioFade = (screenHeight2 + audioSceneA
                            .getWidth()) >> 1;
                    audioGain = (screenHeight - i1)
                            / 2;

                    audioSpeed = (screenHeight2 - audioSceneA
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
                    resetTimer(1, 250);
                    loadSizes[1] = 250;
                    break;

                case 11:

                    audioSceneB = audioSceneA;

                    resetTimer(1, 800);
                    break;

                case 12:

                    showInfoScreen(false, loadResourceString(570360450), audioActorA, false);

                    workerThreads[0] = new Thread(midlet);
                    workerThreads[0].start();
                    break;

                case 13:
                    audioPan = 0;
                    closeScreens();
                    resetTimer(1, 1000);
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
                        s2 = formatMessage(s2, args);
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

                    ss[1] = String.valueOf(timeToNextThreshold(score));

                    loadNoteGrid();

                    ss[2] = formatCompletionPercent();
                    ss[3] = String.valueOf(score);
                    audioLayer = new InfoPanel(false,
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
                    if (pendingStart) {
                        startPlayer(184550055);
                        pendingStart = false;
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
                    alert(confirmItems, menuLabels[1], audioActorA, screenHeight2, screenHeight);
                    l = 1;
                    break;
                }

                case 40: {
                    String s2 = replaceAll(loadResourceString(570360495), "|", "\n");

                    showTextScreen(replaceAll(s2, "%0s", audioName),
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

        if ((listActive) && (restoreIndex != -1))
            scrollListTo(restoreIndex, false);
    }

    // state in the low 16 bits, list selection above
    private static void pushStackEntry() {
        audioOffsets[(audioPos++)] = (audioCount | alertPhase << 16);
    }
}
