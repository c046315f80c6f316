/**
 * Enemy with animator set 18 that slides its offset out and back. During clip 1 it moves 38 units
 * over the clip's length. It holds while clip 1 loops until elapsed passes 6000, then returns over
 * clip 2 and reports updateGame(5) before finishing. onHit swaps in animator set 21 and finishes
 * when it ends; onDisappear marks the owning ThrowerSprite as released.
 */
final class CarrierSprite extends Enemy {
   private int phase;
   private int elapsed;
   private int baseY;
   private int duration;
   private ThrowerSprite owner;

   public CarrierSprite(int x, int y, ThrowerSprite owner) {
      super(0);
      this.phase = 0;
      this.owner = null;
      this.fromSpawn = true;
      this.threshold = -1;
      this.owner = owner;
      this.sprite = new Animator(18, 0);
      // Coordinates use 10 fractional bits, so x 5 is stored as 5120.
      this.position = x << 10;
      this.offset = y << 10;
      this.baseY = this.offset;
      this.visible = false;
      this.setState(2);
   }

   public final void distract() {
   }

   protected final void onHit() {
      this.sprite = new Animator(21, 0);
      this.sprite.play(0);
   }

   protected final void updateHit(int delta) {
      if (this.sprite.isFinished()) {
         this.finished = true;
      }

   }

   public final boolean registerHit() {
      this.setState(5);
      return false;
   }

   protected final void onDisappear() {
      if (this.owner != null) {
         this.owner.released = true;
      }

      this.sprite.playFrom(0, false);
   }

   protected final void updateDisappear(int delta) {
      if (this.sprite.isFinished()) {
         this.finished = true;
      }

   }

   protected final void onAttack() {
      this.phase = 0;
      this.elapsed = 0;
      this.sprite.playFrom(1, false);
      this.duration = this.sprite.getTotalDuration();
   }

   public final void updateAttack(int delta) {
      this.elapsed += delta;
      switch(this.phase) {
         case 0:
            // Linear in elapsed: halfway through the clip the offset is baseY + 19456, half of 38
            // << 10; duration must be nonzero.
            this.offset = this.baseY + 1024 * this.elapsed * 38 / this.duration;
            if (this.sprite.isFinished()) {
               this.phase = 1;
               // Snaps to the full 38912 (38 << 10) so the hold starts exactly where the slide
               // ends.
               this.offset = this.baseY + 38912;
               this.sprite.playFrom(1, true);
               this.elapsed = 0;
               return;
            }
            break;
         case 1:
            if (this.elapsed > 6000) {
               this.phase = 2;
               this.elapsed = 0;
               this.sprite.playFrom(2, false);
               this.duration = this.sprite.getTotalDuration();
            }
            break;
         case 2:
            // Runs phase 0 backwards, shrinking the offset to baseY as elapsed reaches duration.
            this.offset = this.baseY + 1024 * (this.duration - this.elapsed) * 38 / this.duration;
            if (this.sprite.isFinished()) {
               GameScreen.updateGame(5);
               this.setState(0);
               this.finished = true;
            }
      }

   }
}
