/**
 * Blinker at a given x that adds nothing to its parent.
 */
public final class PlainSprite extends Blinker {
    
   
    public PlainSprite( int x ) {
    	super( x );
    }
    
}
