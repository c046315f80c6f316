/**
 * Stationary enemy placed at limit that goes straight to state 0 and loops clip 0 while idle,
 * never leaving idle on its own. registerHit moves it to state 5. Its hit clip then returns it to
 * 0 or, with no retries left, to 8. Disappearing raises event 6 with itself.
 */
final class TimedSprite extends Enemy {
   public TimedSprite(int x, int y) {
      super(x, y);
      this.speedScale = 5;
      this.range = 1000;
      this.visible = true;
   }

   public final boolean registerHit() {
      // retries drops on every call, even while already hit, so hits during clip 1 still count.
      --this.retries;
      if (this.state != 5 && this.retries >= 0) {
         this.setState(5);
      }

      return false;
   }

   protected final void onIdle() {
      this.sprite.playFrom(0, true);
   }

   protected final void updateIdle(int delta) {
   }

   protected final void onHit() {
      this.sprite.playFrom(1, false);
   }

   protected final void updateHit(int delta) {
      if (this.sprite.isFinished()) {
         // Zero or fewer retries left ends the sprite through state 8.
         if (this.retries <= 0) {
            this.setState(8);
         } else {
            this.setState(0);
         }
      }

   }

   protected final void onDisappear() {
      this.sprite.playFrom(2, false);
      GameScreen.onEvent(6, this);
   }

   protected final void updateDisappear(int delta) {
      if (this.sprite.isFinished()) {
         this.finished = true;
      }

   }

   protected final void onAppear() {
      this.position = this.limit;
   }

   protected final void updateAppear(int delta) {
      this.setState(0);
   }

   protected final int getHeight() {
      return 38;
   }
}
