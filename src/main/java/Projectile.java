/**
 * Non-interactive enemy that waits in state 0 for idleTime (2 seconds), then switches to state 8,
 * raises event 6 and flies toward 122880 on both axes. Once its position passes 122880 it adds one
 * to GameScreen.playerHealth and finishes.
 */
final class Projectile extends Enemy {
    private int vx = 0;
    private int vy = 0;

    public Projectile(int x, int y, int enemyType) {
        super(enemyType);
        fromSpawn = true;
        threshold = -1;
        sprite = new Animator(30, 0);
        position = x;
        offset = y;
        setState(0);
        visible = false;
        idleTime = 2000; // 2 seconds
    }

    public final boolean isInteractive() {
        return false;
    }

    public final void distract() {
    }

    public final boolean registerHit() {
        return false;
    }

    protected final void onIdle() {
        sprite.playFrom(5, true);
    }

    protected final void updateIdle(int dt) {
        if (stateTime > idleTime) {
            setState(8);// DISAPPEAR
        }
    }

    protected final void updateDisappear(int dt) {
        position += vx * dt;
        offset += vy * dt;

        if (position > 122880) {
            GameScreen.playerHealth++;
            finished = true;
        }
    }

    protected final void onDisappear() {
        // head towards (122880, 122880)
        vx = (122880 - position) / 1024 + 1; // at least 1, so it always passes the edge
        vy = (122880 - offset) / 1024;

        sprite.playFrom(6, false);
        GameScreen.onEvent(6, this);
    }
}
