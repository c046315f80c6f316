/*
 * Enemy that walks in to its limit, idles and threatens, then attacks by spawning a Swoop that has
 * it as target. When that Swoop disappears it sets released, and the next idle update switches to
 * escape state 9. distract sets state 4, where the aimer follows its screen position until done,
 * then it leaves in state 8 and finishes once it is off either edge.
 */
import javax.microedition.lcdui.game.Sprite;

final class Player2 extends Enemy {

    public Player2(int x, int y) {
        super(x, y);
        retries = 2;
        waitLimit = 4000;
        range = 1000;
        speedScale = 2;
        visible = false;
    }

    public final void reset() {
        // Only idle, threat and left-idle are pushed to state 10, and not during a power throw;
        // any other state is kept.
        switch (state) {
        case 0: // Enemy.IDLE_MODE:
        case 1: // Enemy.THREAT_MODE:
        case 10: // Enemy.IDLE_MODE_LEFT:
            if (!GameScreen.isPowerThrow) {
                setState(10/* IDLE_MODE_LEFT */);
            }
            break;
        default:
            break;
        }
    }

    protected final void updateDistracted(int dt) {
        aimer.setPosition(screenX, screenY);
        aimer.tick(dt);

        if (aimer.isDone()) {
            setState(8);// DISAPPEAR;
        }
    }

    public final boolean registerHit() {
        return true;
    }

    protected final void onAppear() {
        super.onAppear();
        sprite.playFrom(4, true);
        // Zero velocity counts as leftward and gets the mirrored frame.
        sprite.setTransform(velocity > 0 ? 0 : (Sprite.TRANS_MIRROR));
    }

    protected final void onEscape() {
        sprite.playFrom(8, false);
    }

    protected final void updateIdle(int dt) {
        super.updateIdle(dt);

        if (released) {
            // attempt escape
            setState(9);// ESCAPE;
        }
    }

    protected final void updateAppear(int dt) {
        position += velocity * dt;

        // 40960 is 40 << 10, so in the scale where 1024 is one pixel, approach sequence 5 starts
        // 40 pixels before limit; nearLimit latches so it starts only once.
        if (!nearLimit) {
            if (((velocity > 0) && (position > limit - 40960))
                    || ((velocity < 0) && (position < limit
                            + 40960))) {
                nearLimit = true;
                sprite.playFrom(5, true);
                sprite.setTransform(velocity > 0 ? 0 : (Sprite.TRANS_MIRROR));
            }
        } else if (((velocity > 0) && (position > limit))
                || ((velocity < 0) && (position < limit))) {
            // An overshoot is clamped back to limit before idling.
            position = limit;
            setState(0);
        }
    }

    protected final void onDisappear() {
        super.onDisappear();
        sprite.playFrom(4, true);
        sprite.setTransform(velocity > 0 ? 0 : (Sprite.TRANS_MIRROR));
    }

    protected final void updateDisappear(int dt) {
        position += velocity * dt;
        // 122880 is 120 << 10, so it finishes once it is more than 120 pixels from zero on either
        // side.
        if (position < -122880 || position > 122880) {
            finished = true;
        }
    }

    public final void distract() {
        setState(4);// DISTRACTED;
    }

    protected final void onEvade() {
        sprite.playFrom(9, false);
    }

    protected final void updateEvade() {
        if (sprite.isFinished()) {
            setState(0);// IDLE;
        }
    }

    protected final void onAttack() {
        sprite.playFrom(2, false);

        // Swoop takes pixel coordinates relative to the screen centre with y negated, and the
        // added 38 equals getHeight().
        GameScreen.pushElement(new Swoop(screenX - GameScreen.centerX,
                GameScreen.centerY - screenY + (38), this));
    }

    protected final void onIdle() {
        idleTime = 3000;
        // Adds GameScreen.nextRandom(750), a quarter of the 3000 ms base.
        idleTime += GameScreen.nextRandom((idleTime >> 2));
        sprite.play(0);
    }

    protected final void onThreat() {
        threatTime = 500;
        threatTime += GameScreen.nextRandom((threatTime >> 2));
        sprite.playFrom(1, true);
    }

    public final void updateAttack(int dt) {
        if (sprite.isFinished()) {
            setState(0);// IDLE;
        }
    }

    protected final int getHeight() {
        return 38;
    }

}
