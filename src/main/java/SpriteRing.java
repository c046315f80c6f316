/*
 * Fixed pool of actors reused in turn. emit moves the next actor to a point and advances a
 * wrapping index. resetAll initialises every actor and rewinds the index, and updateAll and
 * drawAll tick and paint every slot.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteRing {
   
     private Actor[] sprites;
    private int     index;
    
    public SpriteRing( Actor[] sprite ) {
        this.sprites = sprite;
        resetAll();
    }
    
    
  	
    public final void emit( int x, int y ) {
        sprites[index].moveTo(x, y);
        index++;

        // The index wraps to 0, so after the last slot the oldest actor is moved again.
        if (index == sprites.length)
            index = 0;
    }

    public final void resetAll() {
        for (int i = 0; i < sprites.length; ++i)
            sprites[i].init();

        index = 0;
    }


    public final void updateAll(int delta) {
        for (int i = 0; i < sprites.length; ++i)
            sprites[i].tick(delta);
    }

    public final void drawAll(Graphics graphics) {
        for (int i = 0; i < sprites.length; ++i)
            sprites[i].paint(graphics);
    }
}
