/**
 * Enemy that pops up in place, waits, and then either vanishes or, when struck, plays a hit clip
 * and may leave a Drop or Projectile behind according to dropType. Each path ends with finished
 * set once its one-shot clip is done.
 */
final class Dropper extends Enemy {

    public byte dropType;

    public Dropper(int style, int type) {
        super(style, type);
        this.retries = 1;
        this.visible = false;
    }

   public final void distract() {}

    /**
     * Retries are ignored here: any hit outside HIT starts HIT, and false is always returned.
     */
    public final boolean registerHit() {
        if (this.state != 5) {
            this.setState(5);
        }
        return false;
    }

    protected final void onIdle() {
        this.sprite.playFrom(0, true);
    }

    protected final void updateIdle(int delta) {
        // After 10000 ms idle without being hit, it goes to DISAPPEAR.
        if (this.stateTime > 10000) {
            this.setState((byte) 8);
        }
    }

    protected final void onDisappear() {
        this.sprite.playFrom(2, false);
    }

    protected final void updateDisappear(int delta) {
        if (this.sprite.isFinished()) {
            this.finished = true;
        }
    }

    protected final void onAppear() {
        // The position is pinned to limit, so it appears exactly there.
        this.position = this.limit;
        this.sprite.playFrom(3, false);
    }

    protected final void updateAppear(int delta) {
        if (this.sprite.isFinished()) {
            this.setState((byte) 0);
        }
    }

    protected final void onHit() {
        this.sprite.playFrom(1, false);
        // dropType 3 is replaced by GameScreen.nextRandom(3) and stored, so the switch below acts
        // on that result; type 0 leaves nothing behind.
        if (this.dropType == 3) {
            this.dropType = (byte) GameScreen.nextRandom(3);
        }
        switch (this.dropType) {
        case 0:
            break;
        case 1:
            GameScreen.pushElement(new Drop(this.position, this.offset, this.kind));
            break;
        case 2:
            GameScreen.pushElement(new Projectile(this.position, this.offset, this.kind));
        default:
            break;
        }
    }

    protected final void updateHit(int delta) {
        if (this.sprite.isFinished()) {
            this.finished = true;
        }
    }

    protected final int getHeight() {
        return 15;
    }
}
