/**
 * Enemy that reports to a ShooterSprite listener. It loops sequence 12 for 3 seconds, then plays
 * sequence 13 once and calls listener.onFall before finishing. A hit switches it to state 5, swaps
 * in resource 21 and calls listener.onWin, and it finishes when that animation ends.
 */
final class TimedSequence extends Enemy {
    private int phase = 1;
    private int phaseTime;
    private ShooterSprite listener = null;

    public TimedSequence(int x, int y, ShooterSprite listener) {
        super(0);

        visible = false;
        fromSpawn = true;
        threshold = -1;
        this.listener = listener;
        sprite = new Animator(29, 0);
        position = x << 10;
        offset = y << 10;
        // Starts in state 2, the value the other enemy files label ATTACK; onAttack resets phase
        // and phaseTime.
        setState(2);
    }

    public final void distract() {
    }

    protected final void onHit() {
        sprite = new Animator(21, 0);
        sprite.play(0);
        // listener is dereferenced without a check, so the constructor must receive a non-null
        // one.
        listener.onWin();
    }

    protected final void updateHit(int dt) {
        if (sprite.isFinished()) {
            finished = true;
        }
    }

    public final boolean registerHit() {
        setState(5);
        return false;
    }

    protected final void onDisappear() {
        sprite.playFrom(2, false);
    }

    protected final void updateDisappear(int dt) {
        if (sprite.isFinished()) {
            finished = true;
        }
    }

    protected final void onAttack() {
        phase = 1;
        phaseTime = 0;
        sprite.playFrom(12, true);
    }

    public final void updateAttack(int dt) {
        phaseTime += dt;
        switch (phase) {
        case 1:
            if (phaseTime > 3000) {
                phase = 2;
                phaseTime = 0;
                sprite.playFrom(13, false);
            }
            break;
        case 2:
            if (sprite.isFinished()) {
                setState(0);
                listener.onFall();
                finished = true;
            }
            break;
        default:
            break;
        }
    }
    
}
