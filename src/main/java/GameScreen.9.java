import java.util.Vector;
import javax.microedition.lcdui.Graphics;

final class GameScreen {
	private static Vector infoBuffer;

	private static int initStep;
	private static boolean hasExtraInfo;
	private static int audioIndex;
	private static BitmapFont audioActorA;
	private static BitmapFont audioActorB;
	private static BitmapFont audioActorC;
	private static SpriteImage[] audioScenes;
	private static SpriteImage audioSceneA;
	private static int audioLoadProgress;
	private static int loadedSprites;
	private static int sceneCursor;
	private static int sceneLimit;
	private static Enemy activeWidget;
	private static Animator mainScreen;
	private static Animator sceneScreenB;
	private static Animator gameOverScreen;
	private static String currentLabel;
	private static boolean inGameWidgetShown;

	private static String playerActionText = null;
	private static String disarmFailedText = null;
	private static String menuFooter = null;
	static String textA;
	static String textB;
	static String textD;
	static String appHome;
	private static Animator aboutPanel;
	private static final char[] lineBuffer;
	private static int frameDelay = 5;
	private static int cursor;
	private static Enemy activeElementC;
	private static Enemy player;
	private static int pageIndex;
	private static int animFrame;
	private static int animStep;
	public static int coinCount;
	private static boolean paused;
	private static boolean[] channelBusy = new boolean[3];
	private static GameCanvas canvas;
	private static long lastTickTime;
	private static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	private static boolean batmanAlive = true;
	private static boolean jokerAlive = true;
	private static int columnCount;
	private static int boxBottom;
	private static int bottomLimit;
	private static int cellPadding;
	private static char[] altLeftLabel;
	private static char[] altRightLabel;
	private static char[] altLabel;
	private static int bonusFlag;
	private static boolean cacheDisabled;
	private static String[] infoLines;
	private static String[] helpItems;
	private static String[] aboutItems;
	private static String[] buttonLabels;
	private static String[] levelNames;
	private static String[] hintItems;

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
				audioSceneA = new SpriteImage(getResource(33555064));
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
				altRightLabel = loadResourceString(570360375).toCharArray();
				altLeftLabel = loadResourceString(570360486).toCharArray();
				break;
			case 4:
				infoBuffer = new Vector(20);
				audioIndex = 0;

				if (channelBusy[2]) {
					infoBuffer.addElement(loadResourceString(570360400));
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

				infoLines = vectorToArray(infoBuffer);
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

				helpItems = vectorToArray(infoBuffer);

				infoBuffer = null;
				break;
			case 8:
				buttonLabels = new String[] {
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
		sleepThread(20);
		int[] gifs = loadIntArray(622526940);
		int[] gifsCopy = loadIntArray(622526934);
		audioLoadProgress = 40;
		loadedSprites = 0;
		loadAllResources(gifs);
		cacheDisabled = true;
		audioScenes = new SpriteImage[gifsCopy.length];
		for (int i = 0; i < gifsCopy.length; i++) {
			Thread.yield();
			audioScenes[i] = new SpriteImage(getResource(gifsCopy[i]));
			loadedSprites++;
		}
		cacheDisabled = false;
		loadResourceString(570360441);
	}

	private static void buildInfoLines() {
		Vector infoBuffer = new Vector(4);

		infoBuffer.addElement(new StringBuffer()
				.append(loadResourceString(570360348)).append(" ")
				.append(batmanAlive ? loadResourceString(570360366)
						: loadResourceString(570360466)).toString());
		if (!musicEnabled) {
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
		aboutItems = vectorToArray(infoBuffer);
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
			currentLabel = playerActionText;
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
