/*
 * Full-screen MIDP canvas that forwards its lifecycle, key, command, resize and paint callbacks to
 * GameScreen's static methods. Its run method hosts GameScreen's game loop when the canvas is
 * started on a thread. Pointer input is ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    public static boolean exitRequested = false;

    public final void hideNotify() {
        // The game is stopped on hide, and restarted with start2 on show, only while
        // GameScreen.soundEnabled is false.
        if (!GameScreen.soundEnabled) {
            GameScreen.stop(true);
        }
    }

    public final void showNotify() {
        if (exitRequested) {
            GameScreen.debugText = null;
            ((MIDlet) GameScreen.midlet).notifyDestroyed();
        }
        if (!GameScreen.soundEnabled) {
            GameScreen.start2();
        }
    }

    public final void keyPressed(int keyCode) {
        GameScreen.handleKey(keyCode, true);
    }

    public final void keyReleased(int keyCode) {
        GameScreen.handleKey(keyCode, false);
    }

    public final void pointerDragged(int x, int y) {}
    public final void pointerPressed(int x, int y) {}
    public final void pointerReleased(int x, int y) {}

    public static void openUrl(MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception exception) {}
    }

    public final void run() {
        GameScreen.gameLoop();
    }

    public final void paint(Graphics g) {
        GameScreen.paint(g);
    }

   public final void commandAction(Command command, Displayable screen) {
       GameScreen.handleCommand(command);
   }

   public final void sizeChanged(int width, int height) {
       GameScreen.resizeBuffer(width, height);
   }
}
