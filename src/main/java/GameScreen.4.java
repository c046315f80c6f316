import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final class GameScreen {
    static String textA;
    static String textB;
    static String textC;
    static String textD;
    static String appHome;
    private static Sprite fontSmall;
    private static Sprite fontLarge;
    private static Sprite effectTrack;
    private static boolean musicEnabled;
    private static Sprite ambientTrack;
    private static Sprite bottomSprite;
    private static int cursorX;
    private static int cursor;
    private static Actor[] actors;
    private static Actor activeElementD;
    private static Sprite leftButtonScreen;
    private static Sprite bannerPanel;
    private static Sprite hudPanel;
    private static Sprite footerPanel;
    static Hud background;
    private static Actor player;
    private static int currentLap = 0;
    private static int backLayerX;
    private static int frontLayerX;
    private static int backLayerY;
    private static int frontLayerY;
    public static int coinCount;
    private static int elapsedTime;
    private static boolean[] channelBusy = new boolean[3];
    private static GameLoop canvas;
    public static batarang_j2me midlet;
    private static boolean needsRedraw = true;
    private static boolean active = true;
    private static boolean idleFlag = false;
    public static int screenHeight;
    public static int screenHeight2;
    public static int centerY;
    public static int centerX;
    private static boolean repaintPending;
    private static Image backBuffer = null;
    private static Graphics backGraphics = null;
    private static long lastFrameTime;
    private static long lastTickTime;
    private static Thread gameThread;
    private static boolean needsRedraw2 = true;
    private static boolean finished = false;
    private static Panel currentDialog;
    private static int gameMode;
    private static int cellIndex = 0;
    private static int[] cellValues;
    private static int[] cellThresholds = {50331998, 50332018, 50332038, 50332048, 50332068, 50332088, 50332108};
    private static String[] hintTexts;
    private static int hintIndex;
    private static boolean[] hintShown;
    private static String[] decodeNames;
    private static BitmapFont decodeSource;
    private static int bufferRows;
    private static int boxLeft;
    private static int bottomLimit;
    private static int boxRadius;
    private static int boxBottom;
    private static int boxTop;
    private static int boxTextX;
    private static int buttonY;
    private static int cellPadding;
    private static boolean isDecoding;
    private static Picture fontSet;
    private static int leftSlot;
    private static int rightSlot;
    private static int softKeyHeight;
    private static int[] bpmTable;
    private static boolean cheatsEnabled2;
    private static boolean gameOver;
    private static boolean paused2;
    private static int screenState;
    private static boolean isConfirming;
    private static Picture logo;
    private static Picture cursorIcon;
    private static Sprite cursorAnim;
    private static Sprite screenAlt;
    private static int titleWidth;
    private static int menuTop;
    private static int hitCount2;
    private static int hitTimer;
    private static int itemOffset;
    private static int listHeight;
    private static boolean flagE;
    private static String[] alertTexts;
    private static String alertTextA;
    private static String alertTextB;
    private static BitmapFont alertActor;
    private static int alertLevel;
    private static int visibleItems;
    private static int alertRate;
    private static int alertDelay;
    private static int alertPhase;
    private static int alertBlink;
    private static boolean blinkOn;
    private static long flashStart;
    private static long blinkStart;
    private static boolean flagG;
    private static String entryLabel;
    private static BitmapFont fadeActor;
    private static int fadeTimer;
    private static boolean hasHighScores;
    private static int holdTimer;
    private static char[] holdChars;
    private static boolean isInteracting;
    private static Sprite interactScreen;
    private static int barWidth;
    private static int interactIndex;
    private static String[] highScoreNames;
    private static int currentState;
    private static int fadeSaveX;
    private static int fadeSaveY;
    private static Sprite gridScreenA;
    private static Sprite gridScreenB;
    private static Sprite gridScreenC;
    private static boolean inGame;
    public static boolean facingLeft;
    private static boolean isPainting;
    private static int clipWidth;
    private static int clipHeight;
    private static int clipX;
    private static int clipY;
    private static int baseTempo;
    private static CanvasHolder canvasHolder;
    private static Panel audioLayer;
    private static int audioCount;
    private static BitmapFont audioActorA;
    private static BitmapFont audioActorC;
    private static int audioVolume;
    private static int audioChannel;
    private static int audioLen;
    private static int audioRepeat;
    private static int audioPan;
    private static int audioSpeed;
    private static int audioPhase;
    private static Picture audioSceneA;
    private static Picture audioSceneB;
    public static Picture audioScene;
    private static int loadStage;
    private static boolean isSceneReady;
    private static int initStep;
    private static int sceneSlot;
    private static String sceneName;
    private static String currentLabel;
    private static boolean widgetsBehindActors;
    private static StringBuffer textBuffer;
    private static StringBuffer textBuilderB;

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
                                        currentDialog.paint(graphics);
                                    } else {
                                        paintScrollText(graphics);
                                    }
                                    break;
                                case 103:
                                    resetClip(graphics);
                                    fillScreen(graphics, 0);
                                    currentDialog.paint(graphics);
                                    break;
                                default: {
                                    // игровой экран
                                    fillScreen(graphics, 5592405);
                                    ambientTrack.paint(graphics, centerX - backLayerX, centerY - backLayerY);
                                    if (widgetsBehindActors) {
                                        paintWidget(graphics, 2);
                                    }
                                    for (int i = 0; i < cursor; i++) {
                                        Actor actor = actors[i];
                                        if (actor.visible && !actor.removed && actor.layer == 2) {
                                            actor.paint(graphics);
                                        }
                                    }
                                    if (!widgetsBehindActors) {
                                        paintWidget(graphics, 2);
                                    }
                                    bottomSprite.paint(graphics, centerX - frontLayerX, centerY - frontLayerY);
                                    if (widgetsBehindActors) {
                                        paintWidget(graphics, 1);
                                    }
                                    for (int i = 0; i < cursor; i++) {
                                        Actor actor = actors[i];
                                        if (actor.visible && !actor.removed && actor.layer == 1) {
                                            actor.paint(graphics);
                                        }
                                    }
                                    if (!widgetsBehindActors) {
                                        paintWidget(graphics, 1);
                                    }
                                    for (int i = 0; i < cursor; i++) {
                                        Actor actor = actors[i];
                                        if (actor.visible && !actor.removed && actor.layer == 0) {
                                            actor.paint(graphics);
                                        }
                                    }

                                    // marker above the player
                                    if (player != null && (isResults() || isIdle())) {
                                        if (player.isSelected()) {
                                            leftButtonScreen.paint(graphics, player.x, player.y - player.getHeight());
                                        } else if (isIdle()) {
                                            int markerX = player.x;
                                            int markerY = player.y - player.getHeight();
                                            if (musicEnabled) {
                                                fontLarge.paint(graphics, markerX, markerY);
                                            } else {
                                                fontSmall.paint(graphics, markerX, markerY);
                                            }
                                        }
                                    }

                                    graphics.setColor(16777215);
                                    // height of the filled part of the bar
                                    int fill = (bpmTable[currentLap] - baseTempo) * clipHeight / bpmTable[currentLap];
                                    if (!isPainting) {
                                        gridScreenC.setFrame(0);
                                        gridScreenC.paint(graphics, clipX, clipY);
                                        graphics.setClip(clipX, clipY - fill, clipWidth, clipHeight);
                                        gridScreenC.setFrame(1);
                                        gridScreenC.paint(graphics, clipX, clipY);
                                        resetClip(graphics);
                                    } else {
                                        gridScreenC.paint(graphics, clipX, clipY);
                                    }

                                    switch (currentState) {
                                        case 3:
                                            if (facingLeft) {
                                                gridScreenB.paint(graphics, fadeSaveX, fadeSaveY);
                                            } else {
                                                gridScreenA.paint(graphics, fadeSaveX, fadeSaveY);
                                            }
                                            if (inGame) {
                                                canvasHolder.view.paint(graphics);
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    paintWidget(graphics, 0);
                                    if (hintShown[1]) {
                                        audioActorA.drawString(graphics, currentLabel, screenHeight2 / 2, screenHeight / 2, 3);
                                    }

                                    // таймер
                                    footerPanel.paint(graphics, 2, 2);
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

                                    int coinX = screenHeight2 - 2;
                                    hudPanel.paint(graphics, coinX, 2);
                                    textBuffer.setLength(0);
                                    textBuffer.append(coinCount);
                                    drawText(textBuffer, graphics, audioActorC, coinX - 1, cursorX + 1, 10);
                                    background.paint(graphics);
                                    if (!bannerPanel.isHidden()) {
                                        bannerPanel.setTransform(0);
                                        bannerPanel.paint(graphics, 0, screenHeight);
                                        bannerPanel.setTransform(2);
                                        bannerPanel.paint(graphics, screenHeight2, screenHeight);
                                        bannerPanel.setTransform(1);
                                        bannerPanel.paint(graphics, 0, 0);
                                        bannerPanel.setTransform(3);
                                        bannerPanel.paint(graphics, screenHeight2, 0);
                                    }

                                    if (cheatsEnabled2 && hasFlag(512) && gameMode != 0) {
                                        if (hintIndex == hintTexts.length) {
                                            hintIndex = 0;
                                        }
                                        textBuffer.setLength(0);
                                        textBuffer.append(hintTexts[hintIndex++]);
                                        showText(getString(textBuffer.toString()), true);
                                    }

                                    if (bufferRows != 0 && bufferRows == 3) {
                                        int lineHeight = decodeSource.getHeight();
                                        graphics.setColor(15658734);
                                        graphics.fillRoundRect(boxLeft, boxTop, bottomLimit - boxLeft, boxBottom - boxTop, boxRadius << 1, boxRadius << 1);
                                        graphics.setColor(1118481);
                                        graphics.drawRoundRect(boxLeft, boxTop, bottomLimit - boxLeft, boxBottom - boxTop, boxRadius << 1, boxRadius << 1);
                                        int lineY = buttonY;
                                        for (int i = 0; i < decodeNames.length; i++) {
                                            decodeSource.drawString(graphics, decodeNames[i], boxTextX, lineY, 0);
                                            lineY += lineHeight;
                                        }
                                    }

                                    if (gameMode == 1 && cheatsEnabled2) {
                                        int cell = cellValues[cellIndex << 1];
                                        int step = (cellValues[(cellIndex << 1) + 1] - cellThresholds[cell]) / 2;
                                        textBuffer.setLength(0);
                                        textBuffer.append(cell).append(':').append(step + 1);
                                        drawText(textBuffer, graphics, audioActorA, screenHeight2, centerY, 40);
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
                            audioActorA.drawString(graphics, sceneName, screenHeight2 / 2, screenHeight - screenHeight / 4, 3);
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
                            audioSceneB.drawAnchored(graphics, screenHeight2 >> 1, screenHeight >> 1, 3, 0);
                            if (audioScene != null && loadStage - 1 == 2) {
                                audioScene.drawAnchored(graphics, screenHeight2 >> 1, (screenHeight >> 1) / 2, 3, 0);
                            }
                            if (channelBusy[2] && loadStage - 1 == 2) {
                                audioActorA.drawString(graphics, loadResourceString(570360343), screenHeight2 / 2, screenHeight - screenHeight / 4, 3);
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
                            screenAlt.paint(graphics, (screenHeight2 - titleWidth) / 2, 0);
                            if (audioScene != null && titleWidth > 10) {
                                int halfHeight = audioScene.getHeight() >> 1;
                                audioScene.drawAnchored(graphics, screenHeight2 >> 1, menuTop - halfHeight - 20, 3, 0);
                            }
                        }
                        int topLine = hitCount2;
                        if (alertTextA != null) {
                            graphics.setColor(1197193);
                            graphics.drawLine(0, topLine, screenHeight2, topLine);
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
                        graphics.drawLine(0, bottomLine, screenHeight2, bottomLine);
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
                                graphics.setClip(0, 0, screenHeight2, screenHeight);
                                cursorAnim.paint(graphics, centerX, itemY + lineHeight / 2);
                                popClip(graphics);
                            }
                            String text = alertTexts[item];
                            if (alertTexts[item].equals(loadResourceString(570360408))) {
                                if (audioCount == 18) {
                                    if ((flashStart = System.currentTimeMillis()) - blinkStart >= alertBlink && blinkOn) {
                                        blinkOn = false;
                                        blinkStart = System.currentTimeMillis();
                                    } else if (flashStart - blinkStart >= alertBlink && !blinkOn) {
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
                        graphics.drawLine(0, footerY, screenHeight2, footerY);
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
                            interactScreen.setFrame(0);
                            interactScreen.paint(graphics, barX, rowY);
                            interactScreen.setFrame(1);
                            int fillRight = barX - barWidth / 2 + fadeTimer * barWidth / 100;
                            pushClip(graphics);
                            graphics.setClip(0, 0, fillRight, screenHeight);
                            interactScreen.paint(graphics, barX, rowY);
                            popClip(graphics);
                            interactScreen.setFrame(2);
                            rowY += 4;
                            interactScreen.paint(graphics, barX, rowY + highScoreNames.length * rowHeight - 6);
                            int listBottom = rowY + highScoreNames.length * rowHeight;
                            graphics.drawLine(barX - barWidth / 2, rowY, barX - barWidth / 2, listBottom);
                            graphics.drawLine(barX + barWidth / 2 - 1, rowY, barX + barWidth / 2 - 1, listBottom);
                            for (int i = 0; i < highScoreNames.length; i++) {
                                fadeActor.drawString(graphics, highScoreNames[i], barX, rowY, 17);
                                rowY += rowHeight;
                            }
                            int labelWidth = fadeActor.stringWidth(entryLabel);
                            int charsWidth = fadeActor.charsWidth(holdChars);
                            int labelX = screenHeight2 - labelWidth >> 1;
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
                    int keyWidth = fontSet.getWidth() / 3;
                    int leftKey;
                    if ((leftKey = isDecoding ? rightSlot : leftSlot) != -1) {
                        fontSet.drawRegion(graphics, keyWidth * leftKey, keyWidth, softKeyHeight, 0, screenHeight - softKeyHeight);
                    }
                    int rightKey;
                    if ((rightKey = isDecoding ? leftSlot : rightSlot) != -1) {
                        fontSet.drawRegion(graphics, keyWidth * rightKey, keyWidth, softKeyHeight, screenHeight2 - keyWidth, screenHeight - softKeyHeight);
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
                if (gameOver) {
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
            clearFlags(-1);
            needsRedraw2 = true;
        }
        idleFlag = true;
    }

    protected static void start2() {
        if (active) {
            active = false;
            if (audioCount <= 14 && loadStage - 1 != 2 || audioCount == 35 && audioVolume == 7 && audioChannel == 8) {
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
}
