/**
 * Enemy that appears in place, cycles through idle, threat and attack, and launches a Swoop with
 * each attack. It can also be built from a JumpSprite, starting straight in IDLE at that sprite's
 * position. Being released while in IDLE sends it to ESCAPE, and a stun that runs out sends it off
 * by DISAPPEAR.
 */
final class Walker2 extends Enemy {

    public Walker2(int style, int type) {
        super(style, type);
        this.retries = 2;
        this.waitLimit = 4000;
        this.speedScale = 2;
        this.visible = true;
    }

    public Walker2(JumpSprite sprite) {
        super(sprite.kind);
        this.fromSpawn = true;
        // With threshold -1, the base takedown and disappear hooks advance GameScreen.currentFrame
        // only when it is -1 or lower.
        this.threshold = -1;
        // The one-argument super constructor sets no sprite, so one must be made here before
        // setState(IDLE) runs onIdle, which plays it.
        this.sprite = new Animator(24, 0);
        this.position = sprite.position;
        this.offset = sprite.offset;
        this.retries = 2;
        this.waitLimit = 4000;
        // Direction 0 keeps velocity at 150; any other direction makes it -150.
        this.velocity *= sprite.direction == 0 ? 1 : -1;
        this.speedScale = 2;
        this.visible = true;
        this.setState(IDLE);
    }

    protected final void onIdle() {
        this.idleTime = 1500;
        this.idleTime += GameScreen.nextRandom(this.idleTime >> 2);
        this.sprite.play(0);
    }

    protected final void updateIdle(int delta) {
        super.updateIdle(delta);
        if (this.released) {
            this.setState(ESCAPE);
        }
    }

    protected final void onThreat() {
        this.threatTime = 2500;
        this.threatTime += GameScreen.nextRandom(this.threatTime >> 2);
        this.sprite.playFrom(1, true);
    }

    protected final void onAppear() {
        super.onAppear();
        this.sprite.playFrom(10, false);
    }

    protected final void updateAppear(int delta) {
        // Position stays pinned to limit while the appear clip plays; IDLE begins when the clip
        // finishes.
        this.position = this.limit;
        if (this.sprite.isFinished()) {
            this.setState(IDLE);
        }
    }

    protected final void onDisappear() {
        super.onDisappear();
        this.sprite.playFrom(4, true);
        this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
    }

    protected final void onEscape() {
        this.sprite.playFrom(8, false);
    }

    protected final void updateDisappear(int delta) {
        this.position += this.velocity * delta;
        if (this.position < -122880 || this.position > 122880) {
            this.finished = true;
        }
    }

    protected final void onStunned() {
        this.sprite.playFrom(6, false);
    }

    /**
     * Once the one-shot stun clip ends, looping clip 3 takes over. Otherwise, unless caught, the
     * enemy leaves by DISAPPEAR after waitLimit (4000 ms) rather than returning to IDLE.
     */
    protected final void updateStunned(int delta) {
        if (!this.sprite.isLooping() && this.sprite.isFinished()) {
            this.sprite.playFrom(3, true);
        } else if (!this.caught && this.stateTime > this.waitLimit) {
            this.setState(DISAPPEAR);
        }
    }

    protected final void onHit() {
        this.sprite.playFrom(6, false);
    }

    protected final void onAttack() {
        this.sprite.playFrom(2, false);
        GameScreen.pushElement(new Swoop(this.screenX - GameScreen.centerX,
                GameScreen.centerY - this.screenY + 38, this));
    }

    public final void updateAttack(int delta) {
        // After an attack it goes back to IDLE, so it keeps attacking until it is stunned or
        // released.
        if (this.sprite.isFinished())
            setState(IDLE);
    }

    protected final void onTakenDown() {
        super.onTakenDown();
        this.sprite.playFrom(7, false);
    }

    protected final int getHeight() {
        return 38;
    }
}
