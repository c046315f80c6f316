/**
 * Enemy like the combo shooter, but its retries and stun wait come from GameScreen.waveCounts and
 * waveTimes. Each attack throws shotCount carriers spread 45 units apart around it, and shotCount
 * grows from 1 to a cap of 3. reset is ignored while GameScreen.isInGame holds. A finished evade
 * or an idle timeout leads to state 1, while the end of a hit, an attack or a stun wait leads back
 * to state 0.
 */
final class ThrowerSprite extends Enemy {
    
    /**
     * Number of carriers thrown by the next attack: 1 at first, then one more per attack up to 3.
     */
    private int shotCount;

    public ThrowerSprite( int x, int displayIndex ) {
        super( x, displayIndex );

        index = 0;
        // Index 0 reads the first wave entries, so both tables need at least one entry.
        waitLimit = GameScreen.waveTimes[ index ];
        retries = GameScreen.waveCounts[ index ];

        speedScale = 5;
        visible = true;
        shotCount = 1;
    }

    
    protected final void onAppear() {
        super.onAppear();
        sprite.playFrom( 1, true );
        sprite.setTransform( ( velocity > 0 ) ? 0 : 2 );
    }

    
    protected final void onEscape() {
        sprite.playFrom( 14, false );
    }

    
    public final void reset() {
        if ( GameScreen.isInGame() )
            return;

        // Only states 0, 1, 2 and 10 are moved to state 10.
        switch ( state ) {
            case 0:
            case 1:
            case 2:
            case 10: {
                setState( 10 );
            }
        }
    }

    
    public final boolean registerHit() {
        // States 10, 5, 8 and 4 absorb the hit and return true. Otherwise one retry is taken,
        // unless stunned or disappeared, and the result is false.
        switch ( state ) {
            case 10:
            case 5:
            case 8:
            case 4:
                return true;

            default:
                if ( !isStunned() && !isDisappeared() ) {
                    {
                        --retries;

                        if ( retries <= 0 )
                            setState( 3 );
                        else
                            setState( 5 );
                    }
                }
        }

        return false;
    }

    
    protected final void onEvade() {
        sprite.playFrom( 3, false );
    }

    
    protected final void updateEvade() {
        if ( sprite.isFinished() )
            setState( 1 );
    }

    
    protected final void updateHit( int delta ) {
        if ( sprite.isFinished() )
            setState( 0 );
    }

    
    protected final void updateIdle( int delta ) {
        if ( stateTime > idleTime )
            setState( 1 );

        // Checked after the idle timeout, so released wins when both happen in one tick.
        if ( released )
            setState( 9 );
    }

    
    protected final void updateAppear( int delta ) {
        position += velocity * delta;

        if ( !nearLimit ) {
            // switch to the arrival animation shortly before the limit
            if ( ( velocity > 0 && position > ( limit - 40960 ) )
                    || ( velocity < 0 && position < ( limit + 40960 ) ) ) {
                nearLimit = true;
                sprite.playFrom( 2, true );
                sprite.setTransform( ( velocity > 0 ) ? 0 : 2 );
            }
        } else {
            if ( ( velocity > 0 && position > limit )
                    || ( velocity < 0 && position < limit ) ) {
                position = limit;
                setState( 0 );
            }
        }
    }

    
    protected final void onDisappear() {
        super.onDisappear();

        sprite.playFrom( 1, true );
        sprite.setTransform( ( velocity > 0 ) ? 0 : 2 );
    }

    
    protected final void updateDisappear( int delta ) {
        position += velocity * delta;

        // gone once it has left the area on either side
        if ( ( position < -122880 )
                || ( position > 122880 ) )
            finished = true;
    }

    
    protected final void onStunned() {
        super.onStunned();

        sprite.playFrom( 6, false );
    }

    
    protected final void updateStunned( int delta ) {
        // When the one-shot stun animation 6 ends, looping animation 16 starts. After that, the
        // wait against waitLimit applies unless caught.
        if ( !sprite.isLooping() && sprite.isFinished() ) {
            sprite.playFrom( 16, true );

        } else if ( !caught && stateTime > waitLimit ) {
            setState( 0 );

        }
    }

    
    protected final void onHit() {
        sprite.playFrom( 6, false );
    }

    
    protected final void onAttack() {
        sprite.playFrom( 5, false );

        // spread the shots 45 apart, centred on the thrower
        int xOffset = -( shotCount - 1 ) * 45 / 2;

        for ( int i = 0; i < shotCount; ++i ) {
            // Each carrier is placed in centre-relative coordinates with y flipped, 38 above the
            // thrower.
            GameScreen.pushElement( new CarrierSprite( screenX + xOffset - GameScreen.centerX, GameScreen.centerY - screenY + 38, this ) );
            xOffset += 45;
        }

        // The count rises after throwing, so attacks throw 1, then 2, then 3 carriers each time.
        if ( shotCount < 3 )
            ++shotCount;
    }

    
    protected final void onTakenDown() {
        super.onTakenDown();

        sprite.playFrom( 15, false );
    }

    
    protected final void onIdle() {
        // 1500 plus nextRandom(375).
        idleTime = 1500;
        idleTime += GameScreen.nextRandom( idleTime >> 2 );

        // Refill when spent: an index past the table end is clamped to the last entry, and
        // waitLimit gets up to a quarter more.
        if ( retries <= 0 ) {
            if ( index >= GameScreen.waveCounts.length )
                index = GameScreen.waveCounts.length - 1;

            retries = GameScreen.waveCounts[ index ];

            waitLimit = GameScreen.waveTimes[ index ];
            waitLimit += GameScreen.nextRandom( waitLimit >> 2 );
        }

        sprite.play( 0 );
    }

    
    protected final void onThreat() {
        // 2000 plus nextRandom(500).
        threatTime = 2000;
        threatTime += GameScreen.nextRandom( threatTime >> 2 );
        sprite.playFrom( 4, true );
    }

    
    public final void updateAttack( int delta ) {
        if ( sprite.isFinished() )
            setState( 0 );

    }

    
    protected final int getHeight() {
        return 45;
    }
}
