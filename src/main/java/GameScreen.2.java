import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen {


    private static String menuTitle = null;
    private static String hintText = null;
    private static String menuFooter = null;

    static String textA;
    static String textB;
    static String textC;
    static String textD;
    private static String[] localizedStrings = null;
    private static Hashtable cache = new Hashtable();


    private static Animator ambientTrack;
    private static Animator bottomSprite;
    private static int frameDelay = 5;
    private static int bottomLayer = 6;

    private static int cursor;
    static int currentFrame;
    private static Enemy[] actors;

    private static Animator bannerPanel;
    private static Animator hudPanel;
    static SpriteRing background;

    private static Enemy player;

    private static int pageIndex;
    private static int animFrame;
    private static int animStep;
    private static int blinkTicks;
    public static int coinCount;
    private static int elapsedTime;
    private static int difficulty3;
    private static boolean paused;

    private static GameCanvas canvas;
    public static batarang_j2me midlet;
    public static Display display;


    public static int screenHeight;
    public static int screenHeight2;
    public static int centerY;
    public static int centerX;

    private static boolean repaintPending;

    private static Image backBuffer = null;
    private static Graphics backGraphics = null;

    private static int forcedX;
    private static int canvasVariance;
    private static int boxBottom;
    private static int boxTop;
    private static int decodeRate;
    private static int cheatFlag;
    private static int cellPadding;
    private static int decodeTempG;
    private static int bonusFlag;
    private static boolean cheatsEnabled2;

    private static boolean gameOver;

    private static StringBuffer textBuffer;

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
        difficulty3 = mode;
        if (isResults()) {
            setState3(6);
            resetTimer(1, 2000);
            paused = true;
            bannerPanel.restartForward();
            hudPanel.restartForward();
            if (!cheatsEnabled2 || !gameOver) {
                --coinCount;
            }
        } else if (isIdle()) {
            bannerPanel.restartForward();
            hudPanel.restartForward();
            if (!cheatsEnabled2 || !gameOver) {
                --coinCount;
            }
        } else {
            paused = false;
        }

        if (mode == 4) {
            coinCount -= 1000;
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
        if (repaintPending && (backBuffer == null || height > screenHeight || width > screenHeight2)) {
            backBuffer = null;
            backBuffer = Image.createImage(width, height);
            backGraphics = backBuffer.getGraphics();
        }

        screenHeight2 = width;
        centerX = width >>> 1;
        screenHeight = height;
        centerY = height >>> 1;
    }
}
