/*
 * Actor that advances one animation sequence each tick and draws it at its clip position. The
 * sequence starts reversed, moveTo restarts it forward, and isDone reports when it has finished.
 */
import javax.microedition.lcdui.Graphics;

public final class Panel extends Actor {
	Animator animation;

	public Panel(int res, int led) {
		animation = new Animator(res, 0);
		animation.play(led);
		animation.reverse();
	}

	protected final void onTick(int dt) {
		animation.advance(dt);
	}

	public final void moveTo(int x, int y) {
		super.moveTo(x, y);
		animation.restartForward();
	}

	public final boolean isDone() {
		return animation.isFinished();
	}

	public final void init() {
		animation.reverse();
	}

	protected final void onPaint(Graphics g) {
		animation.draw(g, clipX, clipY);
	}

}
