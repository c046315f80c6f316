/**
 * Enemy that walks toward its limit, switches to an arrival animation 40960 units before it and
 * settles in state 1 on reaching it. Any hit outside states 5 and 8 sends it to state 5, and once
 * that animation ends it goes to state 8. Its attack bursts the background ring unless in game 2
 * and reports updateGame(1). On leaving, it walks until position passes ±122880 and is then
 * finished.
 */
final class ChaserSprite extends Enemy {
    
    
    
    public ChaserSprite( int x, int displayIndex ) {
        super( x, displayIndex );

        retries = 1;
        range = 1000;

        speedScale = 1;

        visible = true;
    }

    
    /**
     * Always returns false, whatever the state; states 5 and 8 are left alone so a repeated hit
     * does not restart the hit animation.
     */
    public final boolean registerHit() {
        if ( state != 5 && state != 8 )
            setState( 5 );
        return false;

    }


    
    protected final void onAppear() {
        super.onAppear();

        sprite.playFrom( 4, true );
        // Transform 0 for positive velocity and 2 for negative, so the choice follows the walking
        // direction.
        sprite.setTransform( ( velocity > 0 ) ? 0 : 2 );
    }

    
    protected final void onEscape() {
        sprite.playFrom( 8, false );
    }

    
    protected final void updateHit( int delta ) {
        if ( sprite.isFinished() )
            setState( 8 );
    }

    
    protected final void updateDistracted( int delta ) {
        // The aimer is moved to the current screen position before it ticks, so its isDone check
        // covers this frame.
        aimer.setPosition( screenX, screenY );
        aimer.tick( delta );

        if ( aimer.isDone() )
            setState( 8 );
    }

    
    protected final void updateAppear( int delta ) {
        // For example, velocity 20 and delta 50 move it 1000 units in one tick.
        position += velocity * delta;

        if ( !nearLimit ) {
            // switch to the arrival animation shortly before the limit
            if ( ( velocity > 0 && position > ( limit - 40960 ) )
                    || ( velocity < 0 && position < ( limit + 40960 ) ) ) {
                nearLimit = true;
                sprite.playFrom( 5, true );
                sprite.setTransform( ( velocity > 0 ) ? 0 : 2 );
            }
        } else {
            // Large steps can overshoot, so position is clamped back to limit before entering
            // state 1.
            if ( ( velocity > 0 && position > limit )
                    || ( velocity < 0 && position < limit ) ) {
                position = limit;
                setState( 1 );
            }
        }
    }

    
    protected final void onDisappear() {
        super.onDisappear();

        sprite.playFrom( 4, true );
        sprite.setTransform( ( velocity > 0 ) ? 0 : 2 );
    }

    
    protected final void updateDisappear( int delta ) {
        position += velocity * delta;

        // gone once it has left the area on either side
        if ( ( position < -122880 )
                || ( position > 122880 ) )
            finished = true;
    }

    
    protected final void onHit() {
        // A hit uses up the single retry set in the constructor.
        retries = 0;
        sprite.playFrom( 6, false );
    }

    
    protected final void onAttack() {
        sprite.playFrom( 2, false );

        // The ring burst is drawn at this enemy's screen position; updateGame(1) is reported in
        // both modes.
        if ( !GameScreen.isInGame2() )
            GameScreen.background.emit( getScreenX(), getDistanceLeft() );
        GameScreen.updateGame( 1 );

    }

    
    protected final void onThreat() {
        // 1500 plus nextRandom(375), a quarter of the base.
        threatTime = 1500;
        threatTime += GameScreen.nextRandom( threatTime >> 2 );
        sprite.playFrom( 1, true );
    }

    
    public final void updateAttack( int delta ) {
        if ( sprite.isFinished() )
            setState( 8 );
    }

    
    protected final int getHeight() {
        return 45;
    }
}
