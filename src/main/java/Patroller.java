/**
 * Enemy that walks in to its limit and, on arrival, attacks by launching a Swoop placed relative
 * to the screen centre, then leaves by DISAPPEAR. HIT and DISTRACTED also end in DISAPPEAR. It
 * uses the base registerHit with two retries, is never interactive, and being released while in
 * IDLE sends it to ESCAPE.
 */
final class Patroller extends Enemy {

    public Patroller(int style, int type) {
        super(style, type);
        this.retries = 2;
	    this.waitLimit = 4000;
	    this.visible = false;
    }

   public final boolean isInteractive() {
	   return false;
   }

    protected final void onIdle() {
        this.idleTime = 1500;
        // Idle lasts 1500 ms plus nextRandom(375), after which the base updateIdle moves it to
        // THREAT.
        this.idleTime += GameScreen.nextRandom(this.idleTime >> 2);
        this.sprite.play(0);
    }

    protected final void updateIdle(int delta) {
	    super.updateIdle(delta);
	    // This check runs after the base one, so if both fire in one tick, ESCAPE is set last and
	    // wins.
	    if (this.released) {
            this.setState(ESCAPE);
        }
    }

    protected final void onAppear() {
        super.onAppear();
        this.sprite.playFrom(4, true);
        this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
    }

    protected final void onDisappear() {
        super.onDisappear();
        this.sprite.playFrom(4, true);
        this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
    }

    protected final void onEscape() {
        this.sprite.playFrom(8, false);
    }

    protected final void updateAppear(int delta) {
        this.position += this.velocity * delta;
        if (!this.nearLimit) {
            if (this.velocity > 0 && this.position > this.limit - 40960 || this.velocity < 0
                    && this.position < this.limit + 40960) {
                this.nearLimit = true;
                this.sprite.playFrom(5, true);
                // The facing follows velocity's sign: transform 0 when moving right, 2 when moving
                // left.
                this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
            }
        } else if (this.velocity > 0 && this.position > this.limit || this.velocity < 0
                && this.position < this.limit) {
            this.position = this.limit;
            // Arrival goes straight to ATTACK rather than THREAT.
            this.setState(ATTACK);
        }
    }

    protected final void updateDisappear(int delta) {
        this.position += this.velocity * delta;
        if (this.position < -122880 || this.position > 122880) {
            this.finished = true;
        }
    }

    protected final void updateThreat() {
        if (this.stateTime > this.threatTime) {
            this.setState(ATTACK);
        }
    }

    protected final void onThreat() {
        this.threatTime = 2500;
        this.threatTime += GameScreen.nextRandom(this.threatTime >> 2);
        this.sprite.playFrom(1, true);
    }

    protected final void onHit() {
        this.sprite.playFrom(6, false);
    }

    protected final void onAttack() {
        this.sprite.playFrom(2, false);
        // The Swoop gets the offset from the screen centre, with y measured upward to the enemy's
        // top edge, which is screenY less the 38 returned by getHeight.
        GameScreen.pushElement(new Swoop(this.screenX - GameScreen.centerX,
                GameScreen.centerY - this.screenY + 38, this));
    }

    protected final void updateDistracted(int delta) {
        this.aimer.setPosition(this.screenX, this.screenY);
        this.aimer.tick(delta);
        if (this.aimer.isDone()) {
            this.setState(DISAPPEAR);
        }
    }

    protected final void updateHit(int delta) {
        if (this.sprite.isFinished()) {
            this.setState(DISAPPEAR);
        }
    }

    /**
     * Every attack ends in DISAPPEAR once its clip finishes.
     */
    public final void updateAttack(int delta) {
	    if (this.sprite.isFinished()) {
		    this.setState(DISAPPEAR);
	    }
    }

    protected final int getHeight() {
	    return 38;
    }
}
