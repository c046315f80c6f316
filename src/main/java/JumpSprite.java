/**
 * Enemy that walks in toward limit, idles and threatens, and attacks by spawning a Swoop. When
 * taken down, it hands over to a Walker2 once its clip ends. Facing follows velocity: moving left
 * sets transform 2, which Animator mirrors horizontally.
 */
final class JumpSprite extends Enemy {

    public JumpSprite(int x, int y) {
        super(x, y);
        retries = 2;
        waitLimit = 4000;
        speedScale = 2;
        visible = true;
    }

    protected final void updateTakenDown() {
        if (sprite.isFinished()) {
            GameScreen.pushElement(new Walker2(this));
            finished = true;
        }
    }

    public final boolean isStunned() {
        // Counts states 0 through 3 as stunned.
        if (state != 3 && state != 0 && state != 1
                && state != 2) {
            return false;
        }
        return true;
    }

    protected final void onAppear() {
        super.onAppear();
        sprite.playFrom(4, true);
        sprite.setTransform(velocity > 0 ? 0 : 2);
    }

    protected final void onEscape() {
        sprite.playFrom(8, false);
    }

    protected final void updateIdle(int delta) {
        super.updateIdle(delta);
        if (released) {
            setState(9);
        }
    }

    protected final void updateAppear(int delta) {
        position += velocity * delta;
        if (!nearLimit) {
            if ((velocity > 0 && (position > limit - 40960))
                    || (velocity < 0 && (position < limit + 40960))) {
                nearLimit = true;
                sprite.playFrom(5, true);
                sprite.setTransform(velocity > 0 ? 0 : 2);
            }
            return;
        }
        if ((velocity > 0 && position > limit) || (velocity < 0 && position < limit)) {
            position = limit;
            setState(0);
        }
    }

    protected final void onStunned() {
        sprite.playFrom(6, false);
    }

    protected final void updateStunned(int delta) {
        // Once non-looping clip 6 has ended, clip 3 loops; while it loops, an uncaught sprite that
        // has waited past waitLimit moves to state 8.
        if (!(sprite.isLooping() || !sprite.isFinished())) {
            sprite.playFrom(3, true);
        } else if (!caught && stateTime > waitLimit) {
            setState(8);
        }
    }

    protected final void onHit() {
        sprite.playFrom(6, false);
    }

    protected final void onAttack() {
        sprite.playFrom(2, false);
        // Swoop gets the position relative to the screen centre, raised by 38, the same value
        // getHeight returns.
        GameScreen.pushElement(new Swoop(screenX - GameScreen.centerX,
                (GameScreen.centerY - screenY) + 38, this));
    }

    protected final void onTakenDown() {
        super.onTakenDown();
        sprite.playFrom(7, false);
    }

    protected final void onIdle() {
        idleTime = 1500;
        // Idle lasts 1500 plus nextRandom of a quarter of that, 375.
        idleTime += GameScreen.nextRandom(idleTime >> 2);
        sprite.play(0);
    }

    protected final void onThreat() {
        threatTime = 2500;
        threatTime += GameScreen.nextRandom(threatTime >> 2);
        sprite.playFrom(1, true);
    }

    public final void updateAttack(int delta) {
        if (sprite.isFinished()) {
            setState(0);
        }
    }

    protected final int getHeight() {
        return 38;
    }
}
