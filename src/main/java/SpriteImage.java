/*
 * Wraps a MIDP Image and packs its width, height and load flags into one int. An image comes
 * either from encoded bytes through load or as a copy of another SpriteImage's top-left block. It
 * is drawn whole, whole with a transform, or as a region picked by x offset.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteImage {

	public Image image;

	/**
	 * Bits 0-11 hold the width, 12-23 the height and 24-31 the flags; e.g. 100 by 50 packs to 100
	 * | (50 << 12) = 204900, and sizes above 4095 do not fit.
	 */
	int packedSize;

	public final int getWidth() {
		return (packedSize & 0xFFF);
	}

	public final int getHeight() {
		return (packedSize & 0xFFF000) >>> 12;
	}

	private void packSize(int w, int h) {
		// This overwrites any flags already set, so flags must be set after packing.
		packedSize = (w | (h << 12));
	}

	private void setFlag(int index) {
		packedSize |= (1 << (index + 24));
	}

	public final boolean hasLoadedFlag() {
		if ((packedSize & 0xFF000000) == 0) {
			return false;
		}

		return true;
	}

	protected SpriteImage() {
	}

	protected SpriteImage(byte image[]) {
		super();
		load(image, 0);
	}

	protected SpriteImage(SpriteImage source, int index, int w, int h) {
		super();
		packSize(w, h);
		setFlag(0);

		int[] rgb = new int[w * h];

		// The scan length equals w, so the copy is the w by h block at the source's top-left
		// corner.
		source.image.getRGB(rgb, 0, getWidth(), 0, 0, w, h);
		image = Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * Decodes the image from the given bytes if none is loaded yet, then sets
	 * the given flag.
	 */
	public final void load(byte[] img, int flag) {
		if (image == null) {
			image = Image.createImage(img, 0, img.length);
			packSize(image.getWidth(), image.getHeight());
		}

		setFlag(flag);
	}

	/**
	 * Draws the image in it's entirety.
	 */
	public final void draw(final Graphics g, final int x, final int y) {
		drawAnchored(g, x, y, Graphics.TOP | Graphics.LEFT, 0);
	}

	public final void drawAnchored(final Graphics g, final int x, final int y,
			int anchor, int transform) {
		if (transform != 0) {
			g.drawRegion(image, 0, 0, getWidth(), getHeight(), transform, x, y,
					anchor);
		} else {
			g.drawImage(image, x, y, anchor);
		}
	}

	public final void drawStrip(final Graphics g, final int fIndex,
			final int w, final int h, final int x, final int y) {
		g.drawRegion(image, fIndex, 0, w, h, 0, x, y, Graphics.TOP
				| Graphics.LEFT);
	}
}
