/*
 * Base for moving, drawable objects: tick and paint call the subclass hooks only while isDone is
 * false, and paint first copies this actor's position into the static clipX and clipY shared by
 * all actors.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Actor {

	private int posX;
	private int posY;

	protected static int clipX, clipY;

	public void moveTo(int x, int y) {
		setPosition(x, y);
	}

	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public final void tick(int delta) {
		if (!isDone())
			onTick(delta);
	}

	protected abstract void onTick(int delta);

	public abstract boolean isDone();

	public abstract void init();

	protected abstract void onPaint(Graphics graphics);

	public final void paint(Graphics graphics) {
		clipX = posX;
		clipY = posY;

		if (!isDone())
			onPaint(graphics);
	}

}
