/*
 * Enemy that walks in to its limit, alternates idle and threat, and attacks directly: each attack
 * plays sequence 2, emits a background effect unless in game 2, and calls
 * GameScreen.updateGame(1). After an attack it escapes in state 9 if released is set, otherwise it
 * returns to idle. While it is distracted, the aimer follows its screen position until done, then
 * it leaves in state 8.
 */
import javax.microedition.lcdui.game.Sprite;

final class SlideState extends Enemy {

    public SlideState(int x, int y) {
        super(x, y);
        retries = 1;
        range = 1000;
        visible = false;
    }

    /**
     * During a power throw the state is left alone; otherwise idle, threat and left-idle all
     * become state 10.
     */
    public final void reset() {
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

    public final boolean registerHit() {
        return true;
    }

    /**
     * By the labels beside each value, it is interactive only while idle, left-idle, attacking,
     * threatening or hit, and every other state returns false.
     */
    public final boolean isInteractive() {
        if (state == 0/* IDLE */
        || state == 10/* IDLE_MODE_LEFT */
        || state == 2/* ATTACK */
        || state == 1/* THREAT */
        || state == 5/* HIT */) {
            return true;
        }

        return false;
    }

    protected final void onEvade() {
        sprite.playFrom(9, false);
    }

    protected final void updateEvade() {
        if (sprite.isFinished()) {
            setState(0);
        }
    }

    protected final void onDisappear() {
        super.onDisappear();
        sprite.playFrom(4, true);
        // 2 is the value of Sprite.TRANS_MIRROR, the constant that onAppear uses.
        sprite.setTransform(velocity > 0 ? 0 : 2);
    }

    protected final void updateDisappear(int dt) {
        position += velocity * dt;
        if (position < -122880 || position > 122880) {
            finished = true;
        }
    }

    protected final void updateAppear(int dt) {
        position += velocity * dt;

        // The approach works in two steps as in Player2: sequence 5 starts once it is within 40960
        // (40 pixels) of limit, then the position clamps to limit when it passes it.
        if (!nearLimit) {
            if (((velocity > 0) && (position > limit - 40960))
                    || ((velocity < 0) && (position < limit
                            + 40960))) {
                nearLimit = true;
                sprite.playFrom(5, true);
                sprite.setTransform(velocity > 0 ? 0 : 2);
            }
        } else if (((velocity > 0) && (position > limit))
                || ((velocity < 0) && (position < limit))) {
            position = limit;
            setState(0);
        }
    }

    protected final void onEscape() {
        sprite.playFrom(8, false);
    }

    protected final void onAppear() {
        super.onAppear();
        sprite.playFrom(4, true);

        sprite.setTransform(velocity > 0 ? 0 : (Sprite.TRANS_MIRROR));
    }

    protected final void updateDistracted(int dt) {
        aimer.setPosition(screenX, screenY);
        aimer.tick(dt);

        if (aimer.isDone()) {
            setState(8);// DISAPPEAR;
        }
    }

    protected final void onThreat() {
        threatTime = 2500;
        // Threat lasts 2500 ms plus GameScreen.nextRandom(625), a quarter of the base.
        threatTime += GameScreen.nextRandom((threatTime >> 2));
        sprite.playFrom(1, true);
    }

    protected final void onAttack() {
        sprite.playFrom(2, false);

        if (!GameScreen.isInGame2()) {
            GameScreen.background.emit(getScreenX(), getDistanceLeft());
        }
        GameScreen.updateGame(1);
    }

    protected final void onIdle() {
        idleTime = 1500;
        idleTime += GameScreen.nextRandom((idleTime >> 2));
        sprite.play(0);
    }

    protected final void updateIdle(int dt) {
        // Restarts sequence 0 whenever it ends, before the base idle timing runs.
        if (sprite.isFinished()) {
            sprite.play(0);
        }

        super.updateIdle(dt);
    }

    public final void updateAttack(int dt) {
        if (sprite.isFinished()) {
            // released is set in Swoop.onDisappear on that Swoop's target.
            if (released) {
                setState(9);// ESCAPE;
            } else {
                setState(0);// IDLE;
            }
        }
    }

    protected final int getHeight() {
        return 38;
    }
}
