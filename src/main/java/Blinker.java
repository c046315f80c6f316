/*
 * Drives a one-shot sprite sequence for an Actor. moveTo places it and plays the rest clip. onTick
 * then advances the Animator through opening, holding for duration ms and closing, and isDone
 * reports when the sequence has ended. It starts in the done phase, so nothing runs until moveTo
 * is called.
 */
import javax.microedition.lcdui.Graphics;

public class Blinker extends Actor {

    private Animator sprite;
    private int restFrame;
    private int activeFrame;
    private int doneFrame;
    private int duration;
    private int elapsed = 0;
    private int phase = 0;

    public Blinker(int duration) {
        this.sprite = new Animator(21, 0);
        this.restFrame = 5;
        this.activeFrame = 6;
        this.doneFrame = 7;
	    this.duration = duration;
	    this.phase = 3;
    }

    protected final void onTick(int delta) {
	    this.sprite.advance(delta);
	    // phases: 0 opening, 1 holding, 2 closing, 3 done
	    switch (this.phase) {
            case 0:
                if (this.sprite.isFinished()) {
                    this.phase = 1;
                    this.sprite.playFrom(this.activeFrame, true);
                    this.elapsed = 0;
                }
                break;
            case 1:
                this.elapsed += delta;
                // The test is strictly greater, so with duration 1000 and delta 50 the hold ends
                // on the 21st tick, when elapsed reaches 1050.
                if (this.elapsed > this.duration) {
                    this.phase = 2;
                    this.sprite.playFrom(this.doneFrame, false);
                }
                break;
            case 2:
                if (this.sprite.isFinished()) {
                    this.phase = 3;
                }
            break;
        default:
        }
    }

    public final void moveTo(int x, int y) {
        super.moveTo(x, y);
        // Replaying from the rest frame and restarting forward makes every moveTo begin the whole
        // sequence again, even in the middle of a hold.
        this.sprite.playFrom(this.restFrame, false);
        this.sprite.restartForward();
	    this.phase = 0;
    }

    public final boolean isDone() {
        if (this.phase == 3) {
            return true;
        }
        return false;
    }

    public final void init() {
        this.phase = 3;
    }

   protected final void onPaint(Graphics g) {
       this.sprite.draw(g, this.clipX, this.clipY);
   }
}
