/**
 * Enemy spawned by Player2.onAttack at pixel coordinates, which are stored shifted left by 10 so
 * that 1024 units make one pixel. It drops 38 pixels during its first animation, holds for 6
 * seconds, then rises back during the third animation. When it finishes it calls updateGame(6) if
 * its target is a Player2 and updateGame(2) otherwise. A hit swaps in resource 21 and finishes
 * when that animation ends, and disappearing sets the target's released flag.
 */
final class Swoop extends Enemy {
    private int phase = 0;
    private int phaseTime;
    private int baseY;
    private int phaseDuration;
    private Enemy target = null;

    public Swoop(int x, int y, Enemy target) {
        super(0);

        fromSpawn = true;
        threshold = -1;
        this.target = target;
        sprite = new Animator(17, 0);
        position = x << 10;
        offset = y << 10;
        baseY = offset;
        setState(2);
        visible = false;
    }

    public final void distract() {
    }

    protected final void onHit() {
        sprite = new Animator(21, 0);
        sprite.play(0);
    }

    protected final void updateHit(int dt) {
        if (sprite.isFinished()) {
            finished = true;
        }
    }

    public final boolean registerHit() {
        // The caller never sees a reported hit; the effect is the switch to state 5.
        setState(5);
        return false;
    }

    protected final void onDisappear() {
        if (target != null) {
            target.released = true;
        }
        sprite.playFrom(2, false);
    }

    protected final void updateDisappear(int dt) {
        if (sprite.isFinished()) {
            finished = true;
        }
    }

    protected final void onAttack() {
        phase = 0;
        phaseTime = 0;
        sprite.playFrom(0, false);
        phaseDuration = sprite.getTotalDuration();
    }

    public final void updateAttack(int dt) {
        phaseTime += dt;
        switch (phase) {
        case 0:
            // Multiplies before dividing to keep precision; e.g. phaseDuration 400 and phaseTime
            // 100 give 1024 * 100 * 38 / 400 = 9728, or 9.5 pixels.
            offset = baseY + 1024 * phaseTime * 38 / phaseDuration;
            if (sprite.isFinished()) {
                // go to phase 1
                phase = 1;
                offset = baseY + (38 << 10); // exactly 38 y-pixels down
                sprite.playFrom(1, true);
                phaseTime = 0;
                return;
            }
            break;
        case 1:
            if (phaseTime > 6000) {
                // go to phase 2
                phase = 2;
                phaseTime = 0;
                sprite.playFrom(2, false);
                phaseDuration = sprite.getTotalDuration();
            }
            break;
        case 2:
            // Mirror of phase 0: it returns from 38 pixels down to baseY as phaseTime reaches
            // phaseDuration.
            offset = baseY + 1024 * (phaseDuration - phaseTime) * 38 / phaseDuration;
            if (sprite.isFinished()) {
                if (target instanceof Player2) {
                    GameScreen.updateGame(6);
                } else {
                    GameScreen.updateGame(2);
                }
                setState(0);
                finished = true;
            }
            break;
        default:
            break;
        }
    }
}
