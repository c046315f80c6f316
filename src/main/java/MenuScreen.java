/*
 * Draws a full-screen menu: a centred banner animation, an optional header between two separator
 * lines, rows of left- and right-aligned text, and a footer line. The constructor measures the
 * banner once and derives the separator positions from its bounds, and paint only reads those
 * values. The banner, its width, the title position and the compact flag are static, so
 * constructing any MenuScreen replaces them for every instance.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
	private String[] leftTexts;
	private String[] rightTexts;
	private String header;
	private BitmapFont renderer;
	private int rowHeight;
	private boolean bottomAligned;

	private static Animator banner;
	private static int bannerWidth;
	private static int titleY;
	private static int separatorTopY;
	private static int separatorBottomY;
	private static boolean compact;
	
	private MenuScreen(){	
	}

	public MenuScreen(boolean compact, String header, String[] leftTexts,
			String[] rightTexts, BitmapFont renderer, boolean checkbox) {
		this.header = header;
		this.leftTexts = leftTexts;
		this.rightTexts = rightTexts;
		this.renderer = renderer;
		this.rowHeight = renderer.getHeight();
		this.bottomAligned = checkbox;
		MenuScreen.compact = compact;

		banner = new Animator(36, 0);
		if (compact) {
			banner.play(2);
		} else {
			banner.play(0);
		}
		// Entries 4 and 5 of the static Animator.bounds are read right after measureBounds runs
		// for this banner.
		banner.measureBounds();
		bannerWidth = Animator.bounds[4];

		titleY = Animator.bounds[5];
		// Example: titleY 40 gives a top line at 48 and a bottom line at 76, 28 pixels apart.
		separatorTopY = titleY + 8;
		separatorBottomY = separatorTopY + 27 + 1;
	}

	public final void paint(Graphics g) {
		// The row count comes from rightTexts, so leftTexts needs at least as many entries; a null
		// entry leaves that side blank.
		final int optionCount = rightTexts.length;

		GameScreen.fillScreen(g, 0);
		// draw banner animation
		if (banner != null) {
			// center it
			banner.draw(g, (GameScreen.screenWidth - bannerWidth) / 2, 0);
			if (GameScreen.audioScene != null && bannerWidth > 10 && !compact) {
				int y = GameScreen.audioScene.getHeight() >> 1;
				GameScreen.audioScene.drawAnchored(g, GameScreen.screenWidth >> 1,
						titleY - y - 20, 3, 0);
			}
		}

		// draw top line
		if (header != null) {
			g.setColor(0x124489);
			g.drawLine(0, separatorTopY, GameScreen.screenWidth,
					separatorTopY);
		}

		// draw bottom line
		g.setColor(0x124489);
		g.drawLine(0, separatorBottomY, GameScreen.screenWidth,
				separatorBottomY);

		final int centerX = GameScreen.screenWidth >> 1;
		// draw header
		if (header != null) {
			// Midpoint of the two lines, e.g. (76 + 48 - 1) / 2 = 61 for titleY 40.
			int y = (separatorBottomY + separatorTopY - 1) / 2;
			renderer.drawString(g, header, centerX, y,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		int y = separatorBottomY + 1 + 3; // separator + padding

		// render options and toggles
		for (int i = 0; i < optionCount; i++) {
			// The last row is pinned 3 pixels above the footer line; e.g. screenHeight 320 and
			// rowHeight 14 give y = 320 - 17 - 1 - 14 - 3 = 285.
			if (bottomAligned && (i == optionCount - 1)) {
				// this should be the last row
				y = GameScreen.screenHeight - 17 - 1 - rowHeight - 3;
			}
			if (leftTexts[i] != null) {
				renderer.drawString(g, leftTexts[i], 10, y, Graphics.LEFT
						| Graphics.TOP);
			}

			if (rightTexts[i] != null) {
				renderer.drawString(g, rightTexts[i],
						GameScreen.screenWidth - 10, y, Graphics.RIGHT
								| Graphics.TOP);
			}

			y += rowHeight;
		}

		final int barTopY = GameScreen.screenHeight - 17 - 1;
		g.setColor(0x124489);
		g.drawLine(0, barTopY, GameScreen.screenWidth, barTopY);

	}
}
