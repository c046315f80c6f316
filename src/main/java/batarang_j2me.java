/*
 * MIDlet entry point. The constructor registers itself with GameScreen and builds the canvas,
 * startApp shows the current screen and starts the game when that screen is the canvas, and
 * pauseApp stops it.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class batarang_j2me extends MIDlet implements
		Runnable {
	private static GameCanvas gameCanvas;

	private static Displayable currentScreen;

	public batarang_j2me() {
		try {
			GameScreen.midlet = this;

			currentScreen = gameCanvas = GameScreen.createCanvas();

		} catch (Exception e) {

		}
	}

	public void destroyApp(boolean unconditional) {
	}

	public void pauseApp() {
		GameScreen.stop(true);
	}

	public void startApp() {
		Displayable newScreen = currentScreen;
		if (newScreen != null) {
			currentScreen = newScreen;
			if (GameScreen.display.getCurrent() != newScreen)
				GameScreen.display.setCurrent(newScreen);
		}

		if (currentScreen == gameCanvas) {
			GameScreen.start2();
		}
	}

	public void run() {
		++GameScreen.fpsCounter;
		try {
			GameScreen.initialize();
		} catch (Exception exception) {
		} finally {
			// Runs even when initialize throws, so the counter stays balanced and worker slot 0 is
			// cleared.
			--GameScreen.fpsCounter;
			GameScreen.workerThreads[0] = null;
		}
	}
}
