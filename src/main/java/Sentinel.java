/**
 * Enemy that stays on screen, cycling through idle, threat and attack, and each attack calls
 * GameScreen.updateGame(1). Its retries and stun time come in rounds from GameScreen.roundCounts
 * and roundTimes, and each stun moves it to the next round. A stun plays a one-shot clip, then
 * loops, and ends after waitLimit unless the enemy is caught.
 */
final class Sentinel extends Enemy {

    public Sentinel(int style, int type) {
        super(style, type);
        this.index = 0;
        this.waitLimit = GameScreen.roundTimes[this.index];
        this.retries = GameScreen.roundCounts[this.index];
        this.speedScale = 3;
        this.visible = true;
    }

    protected final void onIdle() {
        this.idleTime = 2000;
        this.idleTime += GameScreen.nextRandom(this.idleTime >> 2);
        this.sprite.play(0);
        // A new batch of retries is loaded only after the last batch is used up. index is clamped
        // to the last round, so later stuns repeat that round. waitLimit also gains nextRandom of
        // a quarter of itself.
        if (this.retries <= 0) {
            if (this.index >= GameScreen.roundCounts.length) {
                this.index = GameScreen.roundCounts.length - 1;
            }
            this.retries = GameScreen.roundCounts[this.index];
            this.waitLimit = GameScreen.roundTimes[this.index];
            this.waitLimit += GameScreen.nextRandom(this.waitLimit >> 2);
        }
    }

    protected final void updateIdle(int delta) {
        // Clip 0 is restarted whenever it ends, so the idle animation keeps playing for the whole
        // random idle time.
        if (this.sprite.isFinished()) {
            this.sprite.play(0);
        }
        super.updateIdle(delta);
    }

    protected final void onAppear() {
        super.onAppear();
        this.sprite.playFrom(4, true);
        this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
    }

    protected final void updateAppear(int delta) {
        this.position += this.velocity * delta;
        if (!this.nearLimit) {
            if (this.velocity > 0 && this.position > this.limit - 40960 || this.velocity < 0
                    && this.position < this.limit + 40960) {
                this.nearLimit = true;
                this.sprite.playFrom(5, true);
                this.sprite.setTransform(this.velocity > 0 ? 0 : 2);
            }
        } else if (this.velocity > 0 && this.position > this.limit || this.velocity < 0
                && this.position < this.limit) {
            this.position = this.limit;
            this.setState(IDLE);
        }
    }

    protected final void onStunned() {
        super.onStunned();
        this.sprite.playFrom(6, false);
    }

    protected final void updateStunned(int delta) {
        // When the one-shot stun clip ends, looping clip 3 replaces it. On other ticks, the enemy
        // returns to IDLE once stateTime passes waitLimit, unless it is caught.
        if (!this.sprite.isLooping() && this.sprite.isFinished()) {
            this.sprite.playFrom(3, true);
        } else if (!this.caught && this.stateTime > this.waitLimit) {
            this.setState(IDLE);
        }
    }

    protected final void onThreat() {
        this.threatTime = 3000;
        this.threatTime += GameScreen.nextRandom(this.threatTime >> 2);
        this.sprite.playFrom(1, true);
    }

    protected final void onHit() {
        this.sprite.playFrom(6, false);
    }

    protected final void onAttack() {
        this.sprite.playFrom(2, false);
        GameScreen.updateGame(1);
    }

    public final void updateAttack(int delta) {
        if (this.sprite.isFinished()) {
            if (this.released) {
                this.setState(ESCAPE);
            } else {
                // Without a release it returns to IDLE, and the cycle repeats.
                this.setState((byte) 0);
            }
        }
    }

    protected final void onEscape() {
        this.sprite.playFrom(8, false);
    }

    protected final void onTakenDown() {
        // The base hook reports the takedown and may advance GameScreen.currentFrame before the
        // takedown clip starts.
        super.onTakenDown();
        this.sprite.playFrom(7, false);
    }

    protected final int getHeight() {
        return 38;
    }
}
