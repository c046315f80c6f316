/**
 * Enemy that can be neither hit nor distracted: registerHit reports false and distract does
 * nothing. The spawn constructor starts it in state 3 with animation resource 30. updateStunned
 * moves it to state 8 once it has spent 10 seconds uncaught outside game 2. updateDisappear raises
 * event 6 and finishes when the disappear animation ends.
 */
final class Drop extends Enemy {
    public Drop(int x, int y) {
        super(x, y);
        retries = 5;
        visible = false;
    }

    public Drop(int x, int y, int enemyType) {
        super(enemyType);
        fromSpawn = true;
        threshold = -1;
        sprite = new Animator(30, 0);
        position = x;
        offset = y;
        setState(3);
        visible = false;
    }

    /**
     * This is used to prevent enemy from counting as interactive.
     */
    public final boolean isInteractive() {
        if (state == 6/* KILLED_MODE */|| state == 8) {
            return false;
        }

        return true;
    }

    public final void distract() {
    }

    public final boolean registerHit() {
        return false;
    }

    protected final void onTakenDown() {
        super.onTakenDown();
        sprite.playFrom(4, false);
        sprite.reverse();
    }

    protected final void updateTakenDown() {
        // Finishing needs both more than 2.5 seconds in this state and an idle GameScreen.
        if (stateTime > 2500 && GameScreen.isIdle()) {
            finished = true;
        }
    }

    protected final void updateStunned(int dt) {
        if (!caught && stateTime > 10000 && !GameScreen.isInGame2()) {
            setState(8);
        }
    }

    protected final void onStunned() {
        sprite.playFrom(3, true);
    }

    protected final void onAppear() {
        // Snaps straight to limit with no walk-in, and updateAppear leaves for state 3 at the
        // first update.
        position = limit;
    }

    protected final void updateAppear(int dt) {
        setState(3);
    }

    protected final void onDisappear() {
        sprite.playFrom(4, false);

    }

    protected final void updateDisappear(int dt) {
        if (sprite.isFinished()) {
            GameScreen.onEvent(6, this);
            finished = true;
        }
    }

    protected final int getHeight() {
        return 27;
    }
}
