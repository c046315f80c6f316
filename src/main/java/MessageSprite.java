/*
 * Invisible, non-interactive enemy used to show one message. The type code picks a prefix string.
 * updateAppear shows that prefix followed by the looked-up text once, then moves to state 0.
 * updateIdle finishes the sprite and raises event 5 when the message box is idle.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageSprite extends Enemy {
   private int textIndex;
   String text = null;
   boolean newline = true;

   public MessageSprite(int type) {
      super(0);

      // Types other than 9, 15, 16, 17 and 18 keep textIndex 0, so they share type 9's prefix.
      switch(type) {
         case 9:
            this.textIndex = 0;
            return;
         case 15:
            this.textIndex = 1;
            return;
         case 16:
            this.textIndex = 2;
            return;
         case 17:
            this.textIndex = 3;
            return;
         case 18:
            this.textIndex = 4;
         default:
      }
   }

   public final boolean isInteractive() {
      return false;
   }

   protected final void updateAppear(int delta) {
      StringBuffer buffer = new StringBuffer();
      String prefix;
      switch(this.textIndex) {
         case 0:
            prefix = GameScreen.textB;
            break;
         case 1:
            prefix = GameScreen.textA;
            break;
         case 2:
            prefix = GameScreen.textC;
            break;
         case 3:
            prefix = GameScreen.textD;
            break;
         case 4:
            prefix = GameScreen.appHome;
            break;
         default:
            throw new RuntimeException();
      }

      // Built in one step so the message is shown once per appearance, passing newline through
      // unchanged.
      GameScreen.showMessage(buffer.append(prefix).append(GameScreen.getString(this.text)).toString(), this.newline);
      this.setState(0);
   }

   protected final void updateIdle(int delta) {
      // Waits for the message box rather than a timer, so the sprite lives as long as the message
      // is up.
      if (GameScreen.isMessageIdle()) {
         this.finished = true;
         GameScreen.onEvent(5, null);
      }

   }

   public final void draw(Graphics graphics) {
   }
}
