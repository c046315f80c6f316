/**
 * Enemy that pops up at limit instead of walking in, playing clip 7 and moving to state 1 when it
 * ends. It has one retry. A hit, a distraction that runs out, or a finished attack each lead to
 * state 8, and the disappear clip ends with finished set. Its attack emits a background effect
 * outside game 2 and reports updateGame(1).
 */
final class ShiftSprite extends Enemy {
   public ShiftSprite(int x, int y) {
      super(x, y);
      this.retries = 1;
      this.threatTime = 2000;
      this.range = 1000;
      this.visible = false;
   }

   public final boolean registerHit() {
      // Hits in states 5 and 8 are ignored so their clips are not restarted.
      if (this.state != 5 && this.state != 8) {
         this.setState(5);
      }

      return false;
   }

   protected final void onAppear() {
      super.onAppear();
      this.position = this.limit;
      this.sprite.playFrom(7, false);
   }

   protected final void onEscape() {
      this.sprite.playFrom(8, false);
   }

   protected final void updateHit(int delta) {
      if (this.sprite.isFinished()) {
         this.setState(8);
      }

   }

   protected final void updateDistracted(int delta) {
      // aimer follows the sprite each tick, and its completion ends the distraction.
      this.aimer.setPosition(this.screenX, this.screenY);
      this.aimer.tick(delta);
      if (this.aimer.isDone()) {
         this.setState(8);
      }

   }

   protected final void updateAppear(int delta) {
      if (this.sprite.isFinished()) {
         this.setState(1);
      }

   }

   protected final void onDisappear() {
      super.onDisappear();
      this.sprite.playFrom(9, false);
   }

   protected final void updateDisappear(int delta) {
      if (this.sprite.isFinished()) {
         this.finished = true;
      }

   }

   protected final void onHit() {
      this.sprite.playFrom(12, false);
   }

   protected final void onAttack() {
      this.sprite.playFrom(11, false);
      if (!GameScreen.isInGame2()) {
         GameScreen.background.emit(this.getScreenX(), this.getDistanceLeft());
      }

      GameScreen.updateGame(1);
   }

   protected final void onThreat() {
      // Threat lasts 1500 plus nextRandom(375), a quarter of the base.
      this.threatTime = 1500;
      this.threatTime += GameScreen.nextRandom(this.threatTime >> 2);
      this.sprite.playFrom(10, true);
   }

   public final void updateAttack(int delta) {
      if (this.sprite.isFinished()) {
         this.setState(8);
      }

   }

   protected final int getHeight() {
      return 23;
   }
}
