/**
 * Enemy whose retry count and stun wait come from GameScreen.comboCounts and comboTimes at its
 * index. Each hit outside the guarded states takes one retry and leads to state 5, or to state 3
 * when none are left. Entering idle refills both values once retries are spent. It walks to its
 * limit like the other enemies, then in idle waits for a random time before state 20, or jumps to
 * state 9 when released. A coin toss adds a TimedSequence once its animation ends and moves to
 * state 22, while a lost coin returns to state 0 after 2500.
 */
final class ShooterSprite extends Enemy {
    
    
    
    public ShooterSprite(int x, int displayIndex) {
        super(x, displayIndex);
        // With index 0 the first table entries are used, so both tables need at least one entry.
        index = 0;

        waitLimit = GameScreen.comboTimes[index];
        retries = GameScreen.comboCounts[index];

        speedScale = 4;

        visible = true;
    }

    
    public final boolean registerHit() {
        // States 10, 5, 8 and 4 absorb the hit and return true. Every other path returns false.
        switch (state) {
            case 10:
            case 5:
            case 8:
            case 4: {
                return true;
            }
            
            default: {
                // Nothing changes while stunned or disappeared. For example, with retries 2 the
                // first hit leaves 1 and state 5, and the second leaves 0 and state 3.
                if (!isStunned() && !isDisappeared()) {
                    {
                        --retries;

                        if (retries <= 0) {
                            setState(3);
                        } else {
                            setState(5);
                        }
                    }
                }
            }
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

    
    protected final void onAppear() {
        super.onAppear();

        sprite.playFrom(4, true);
        sprite.setTransform((velocity > 0) ? 0 : 2);
    }

    
    protected final void onEscape() {
        sprite.playFrom(8, false);
    }

    
    protected final void onLostCoin() {
        sprite.playFrom(10, true);
    }

    
    protected final void onTossCoin() {
        sprite.playFrom(11, false);
    }

    
    protected final void onWaitCoin() {
        sprite.playFrom(14, true);
    }

    
    protected final void onTossCoinTick() {
        if (sprite.isFinished()) {
            // The coin starts 20 units ahead in the walking direction.
            int xOffset = ((velocity > 0) ? 20 : -20);

            // Converts the screen position to coordinates relative to the centre with y flipped,
            // 90 above the sprite. For example, screenX = centerX + 10 moving right gives x = 30.
            GameScreen.pushElement(
                    new TimedSequence(screenX - GameScreen.centerX + xOffset, GameScreen.centerY - screenY + 90, this));
            setState(22);
        }
    }

    
    protected final void onLostCoinTick() {
        if (stateTime > 2500) {
            setState(0);
        }
    }

    
    public final void onWin() {
        setState(21);
    }

    
    public final void onFall() {
        setState(1);
    }

    
    public final void reset() {
        // Only states 0, 1, 5, 10, 20 and 22 are sent to state 10; a sprite in any other state is
        // left as it is.
        switch (state) {
            case 0:
            case 1:
            case 5:
            case 10:
            case 20:
            case 22: {
                setState(10);
            }
        }
    }

    
    protected final void updateHit(int delta) {
        if (sprite.isFinished()) {
            setState(1);
        }
    }

    
    protected final void updateIdle(int delta) {
        if (stateTime > idleTime) {
            setState(20);
        }

        // This check runs after the idle timeout, so if both hold in the same tick the final state
        // is 9.
        if (released) {
            setState(9);
        }
    }

    
    protected final void updateAppear(int delta) {
        position += velocity * delta;

        if (!nearLimit) {
            // switch to the arrival animation shortly before the limit
            if ((velocity > 0 && position > (limit - 40960)) ||
                    (velocity < 0 && position < (limit + 40960))) {
                nearLimit = true;
                sprite.playFrom(5, true);
                sprite.setTransform((velocity > 0) ? 0 : 2);
            }
        } else {
            if ((velocity > 0 && position > limit) ||
                    (velocity < 0 && position < limit)) {
                position = limit;
                setState(0);
            }
        }
    }

    
    protected final void onDisappear() {
        super.onDisappear();

        sprite.playFrom(4, true);
        sprite.setTransform((velocity > 0) ? 0 : 2);
    }

    
    protected final void updateDisappear(int delta) {
        position += velocity * delta;

        // gone once it has left the area on either side
        if ((position < -122880) || (position > 122880))
            finished = true;
    }

    
    protected final void onStunned() {
        super.onStunned();

        sprite.playFrom(6, false);
    }

    
    protected final void updateStunned(int delta) {
        // After the one-shot stun animation 6 ends, looping animation 3 starts. From then on the
        // else branch compares stateTime with waitLimit, unless caught.
        if (!sprite.isLooping() && sprite.isFinished()) {
            sprite.playFrom(3, true);
        } else {
            if (!caught && stateTime > waitLimit) {
                setState(0);
            }
        }
    }

    
    protected final void onHit() {
        sprite.playFrom(6, false);
    }

    
    protected final void onAttack() {
        sprite.playFrom(2, false);

        if (!GameScreen.isInGame2())
            GameScreen.background.emit(getScreenX(), getDistanceLeft());
        GameScreen.updateGame(1);
    }

    
    protected final void onTakenDown() {
        super.onTakenDown();

        sprite.playFrom(7, false);
    }

    
    protected final void onIdle() {
        // 1000 plus nextRandom(250).
        idleTime = 1000;
        idleTime += GameScreen.nextRandom(idleTime >> 2);

        // Refill only once retries are used up. An index past the end of the table is clamped to
        // its last entry, and waitLimit gets up to a quarter more; for example, 4000 becomes 4000
        // + nextRandom(1000).
        if (retries <= 0) {
            if (index >= GameScreen.comboCounts.length)
                index = GameScreen.comboCounts.length - 1;

            retries = GameScreen.comboCounts[index];

            waitLimit = GameScreen.comboTimes[index];
            waitLimit += GameScreen.nextRandom(waitLimit >> 2);
        }

        sprite.play(0);
    }

    
    protected final void onThreat() {
        threatTime = 1500;
        // 1500 plus nextRandom(375).
        threatTime += GameScreen.nextRandom(threatTime >> 2);
        sprite.playFrom(1, true);
    }

    
    public final void updateAttack(int delta) {
        if (sprite.isFinished()) {
            setState(0);
        }
    }

    
    protected final int getHeight() {
        return 45;
    }
}
