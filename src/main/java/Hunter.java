/**
 * Enemy that walks in to its limit, threatens for a random time, attacks once, and then leaves. It
 * exits off-screen through DISAPPEAR, or through the ESCAPE clip when released is set. Being hit
 * or distracted also ends in DISAPPEAR, and registerHit never counts down retries.
 */
final class Hunter extends Enemy {

    public Hunter(int kind, int frameBase) {
        super(kind, frameBase);
        this.retries = 1;
        this.visible = false;
    }

    public final boolean isInteractive() {
        // It can be targeted only while threatening, attacking or already hit.
        if (this.state != 2 && this.state != 1 && this.state != 5) {
            return false;
        }
        return true;
    }

    public final boolean registerHit() {
        // A hit during HIT or DISAPPEAR is absorbed without restarting the hit clip.
        if (this.state != 5 && this.state != 8) {
            this.setState(HIT);
        }
        return false;
    }

    protected final void onAppear() {
        super.onAppear();
        this.sprite.playFrom(4, true);
        this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
    }

    protected final void updateAppear(int delta) {
        this.position += this.velocity * delta;
        if (!this.nearLimit) {
            // Within 40960 of the limit it switches to clip 5. Later ticks carry it past the
            // limit, where it is pinned and starts THREAT. At velocity 150 and delta 33, a tick
            // moves 4950, so arrival takes at most nine ticks after the switch.
            if (this.velocity > 0 && this.position > this.limit - 40960 || this.velocity < 0
                    && this.position < this.limit + 40960) {
                this.nearLimit = true;
                this.sprite.playFrom(5, true);
                this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
            }
        } else if (this.velocity > 0 && this.position > this.limit || this.velocity < 0
                && this.position < this.limit) {
            this.position = this.limit;
            this.setState(THREAT);
        }
    }

    protected final void onThreat() {
        this.threatTime = 3500;
        // With a base of 3500, the random extra is nextRandom(875), a quarter of the base.
        this.threatTime += GameScreen.nextRandom(this.threatTime >> 2);
        this.sprite.playFrom(1, true);
    }

    protected final void updateThreat() {
        if (this.stateTime > this.threatTime) {
            this.setState(ATTACK);
        }
    }

    protected final void onAttack() {
        this.sprite.playFrom(2, false);
        // The background effect is emitted at the enemy's screen x and its top edge (screenY minus
        // height), unless GameScreen.isInGame2 is true.
        if (!GameScreen.isInGame2()) {
            GameScreen.background.emit(this.getScreenX(), this.getDistanceLeft());
        }
        GameScreen.updateGame(1);
    }

    protected final void onDisappear() {
        super.onDisappear();
        this.sprite.playFrom(4, true);
        // super.onDisappear has already flipped velocity, so this transform faces the new
        // direction of travel.
        this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
    }

    protected final void onHit() {
        this.sprite.playFrom(6, false);
    }

    protected final void updateDisappear(int delta) {
        this.position += this.velocity * delta;
        // Leaving is complete once position passes 122880 in either direction.
        if (this.position < -122880 || this.position > 122880) {
            this.finished = true;
        }
    }

    public final void updateAttack(int delta) {
        if (this.sprite.isFinished()) {
            if (this.released) {
                this.setState(ESCAPE);
            } else {
                this.setState(DISAPPEAR);
            }
        }
    }

    protected final void onEscape() {
        this.sprite.playFrom(8, false);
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

    protected final int getHeight() {
        return 38;
    }
}
