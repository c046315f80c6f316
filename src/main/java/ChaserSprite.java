final class ChaserSprite extends Enemy {
    
    
    
    public ChaserSprite( int x, int displayIndex ) {
        super( x, displayIndex );

        retries = 1;
        range = 1000;

        speedScale = 1;

        visible = true;
    }

    
    public final boolean registerHit() {
        if ( state != 5 && state != 8 )
            setState( 5 );
        return false;

    }


    
    protected final void onAppear() {
        super.onAppear();

        sprite.playAnimation( 4, true );
        sprite.setFacing( ( velocity > 0 ) ? 0 : 2 );
    }

    
    protected final void onEscape() {
        sprite.playAnimation( 8, false );
    }

    
    protected final void updateHit( int delta ) {
        if ( sprite.isAnimationDone() )
            setState( 8 );
    }

    
    protected final void updateDistracted( int delta ) {
        aimer.aimAt( screenX, screenY );
        aimer.advance( delta );

        if ( aimer.isAimed() )
            setState( 8 );
    }

    
    protected final void updateAppear( int delta ) {
        position += velocity * delta;

        if ( !nearLimit ) {
            // switch to the arrival animation shortly before the limit
            if ( ( velocity > 0 && position > ( limit - 40960 ) )
                    || ( velocity < 0 && position < ( limit + 40960 ) ) ) {
                nearLimit = true;
                sprite.playAnimation( 5, true );
                sprite.setFacing( ( velocity > 0 ) ? 0 : 2 );
            }
        } else {
            if ( ( velocity > 0 && position > limit )
                    || ( velocity < 0 && position < limit ) ) {
                position = limit;
                setState( 1 );
            }
        }
    }

    
    protected final void onDisappear() {
        super.onDisappear();

        sprite.playAnimation( 4, true );
        sprite.setFacing( ( velocity > 0 ) ? 0 : 2 );
    }

    
    protected final void updateDisappear( int delta ) {
        position += velocity * delta;

        // gone once it has left the area on either side
        if ( ( position < -122880 )
                || ( position > 122880 ) )
            finished = true;
    }

    
    protected final void onHit() {
        retries = 0;
        sprite.playAnimation( 6, false );
    }

    
    protected final void onAttack() {
        sprite.playAnimation( 2, false );

        if ( !GameScreen.isInGame2() )
            GameScreen.background.emit( getScreenX(), getDistanceLeft() );
        GameScreen.updateGame( 1 );

    }

    
    protected final void onThreat() {
        threatTime = 1500;
        threatTime += GameScreen.nextRandom( threatTime >> 2 );
        sprite.playAnimation( 1, true );
    }

    
    public final void updateAttack( int delta ) {
        if ( sprite.isAnimationDone() )
            setState( 8 );
    }

    
    protected final int getHeight() {
        return 45;
    }
}
