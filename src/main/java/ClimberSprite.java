/**
 * Hidden enemy that appears at once at its limit and goes straight to state 3. It ignores
 * distractions and hits. Its attack returns to the menu when in results or game 2, and after the
 * attack animation ends it reports updateGame(4) and finishes.
 */
final class ClimberSprite extends Enemy {
    
    
    
    public ClimberSprite( int x, int displayIndex ) {
        super( x, displayIndex );
        retries = 1;
        visible = false;
    }

    
    public final void distract() {
    }

    
    public final boolean registerHit() {
        return false;
    }

    
    protected final void onTakenDown() {
        super.onTakenDown();
        sprite.playFrom( 1, false );
    }

    
    protected final void updateStunned( int delta ) {
        // Once stateTime passes 10000 it leaves for state 2, unless it is caught.
        if ( !caught && stateTime > 10000 )
            setState( 2 );
    }

    
    protected final void onStunned() {
        sprite.playFrom( 0, true );
    }

    
    protected final void onAppear() {
        position = limit;
    }

    
    protected final void updateAppear( int delta ) {
        setState( 3 );
    }

    
    protected final void onAttack() {
        sprite.playFrom( 2, false );

        if ( GameScreen.isResults() || GameScreen.isInGame2() ) {
            GameScreen.resetToMenu();
        }

    }

    
    protected final void updateAttack( int delta ) {
        if ( sprite.isFinished() ) {
            GameScreen.updateGame( 4 );
            finished = true;
        }
    }

    
    protected final int getHeight() {
        return 18;
    }
}
