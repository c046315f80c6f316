/*
 * Enemy with two attack patterns chosen by flipped, which onThreat inverts before every threat.
 * Flipped attacks drop a DropSprite that sets released when it disappears, sending the sprite to
 * state 9 after the attack. Unflipped attacks emit a background effect outside game 2 and report
 * updateGame(1). Retries and waitLimit come from GameScreen's bonus tables, and a bubble Panel
 * follows the sprite while it is hit or stunned.
 */
import javax.microedition.lcdui.Graphics;

final class PlayerSprite extends Enemy {
   private boolean flipped;
   private Panel bubble = null;

   public PlayerSprite(int x, int y) {
      super(x, y);
      super.index = 0;
      super.waitLimit = GameScreen.bonusTimes[super.index];
      super.retries = GameScreen.bonusCounts[super.index];
      this.bubble = new Panel(21, 2);
      super.speedScale = 1;
      super.visible = true;
      // Since onThreat inverts this before each threat, the first threat uses the opposite of this
      // random pick.
      this.flipped = GameScreen.nextRandom(2) == 0;
   }

   public final void reset() {
      // States 0, 5 and 10 always go to 10; state 1 only when not flipped, state 2 only when
      // flipped; others are left alone.
      switch(super.state) {
         case 0:
         case 5:
         case 10:
            this.setState(10);
            return;
         case 1:
            if (!this.flipped) {
               this.setState(10);
               return;
            }
            break;
         case 2:
            if (this.flipped) {
               this.setState(10);
            }
            break;
         default:
            break;
      }

   }

   public final boolean registerHit() {
      // Returns true and changes nothing in states 10, 5, 8 and 4; otherwise a counted hit uses
      // one retry, going to state 3 on the last and to 5 before that.
      if (super.state != 10 && super.state != 5 && super.state != 8 && super.state != 4) {
         if (this.isStunned() || this.isDisappeared()) {
            return false;
         }

         --super.retries;
         if (super.retries <= 0) {
            this.setState(3);
            return false;
         }

         this.setState(5);
         return false;
      }

      return true;
   }

   protected final void onEvade() {
      super.sprite.playFrom(11, false);
   }

   protected final void updateEvade() {
      if (super.sprite.isFinished()) {
         this.setState(0);
      }

   }

   protected final void updateHit(int delta) {
      super.updateHit(delta);
      this.bubble.tick(delta);
      // Keeps the bubble on the sprite's screen position every tick while hit.
      this.bubble.setPosition(this.getScreenX(), this.getDistanceLeft());
   }

   protected final void updateAppear(int delta) {
      super.position += super.velocity * delta;
      if (!this.nearLimit) {
         if ((super.velocity > 0 && super.position > super.limit - 40960) || (super.velocity < 0 && super.position < super.limit + 40960)) {
            this.nearLimit = true;
            super.sprite.playFrom(5, true);
            super.sprite.setTransform(super.velocity > 0 ? 0 : 2);
         }

      } else {
         // Returns while still short of limit in the direction of travel; once past it, clamps to
         // limit and goes to state 0.
         if ((super.velocity <= 0 || super.position <= super.limit) && (super.velocity >= 0 || super.position >= super.limit)) {
            return;
         }

         super.position = super.limit;
         this.setState(0);
      }
   }

   protected final void onEscape() {
      super.sprite.playFrom(8, false);
   }

   protected final void onAppear() {
      super.onAppear();
      super.sprite.playFrom(4, true);
      super.sprite.setTransform(super.velocity > 0 ? 0 : 2);
   }

   protected final void onStunned() {
      super.onStunned();
      super.sprite.playFrom(6, false);
      // Only flipped sprites move the bubble to their position here.
      if (this.flipped) {
         this.bubble.moveTo(this.getScreenX(), this.getDistanceLeft());
      }

   }

   protected final void updateStunned(int delta) {
      this.bubble.tick(delta);
      this.bubble.setPosition(this.getScreenX(), this.getDistanceLeft());
      // Once non-looping clip 6 ends, clip 3 loops; an uncaught sprite waiting past waitLimit
      // returns to state 0.
      if (!(super.sprite.isLooping() || !super.sprite.isFinished())) {
         super.sprite.playFrom(3, true);
      } else if (!super.caught && super.stateTime > super.waitLimit) {
         this.setState(0);
      }
   }

   protected final void onThreat() {
      this.flipped = !this.flipped;
      super.threatTime = 3000;
      super.threatTime += GameScreen.nextRandom(super.threatTime >> 2);
      if (this.flipped) {
         super.sprite.playFrom(9, true);
      } else {
         super.sprite.playFrom(1, true);
      }
   }

   protected final void onAttack() {
      if (this.flipped) {
         super.sprite.playFrom(10, false);
         // The DropSprite gets this as owner, which is how released gets set for updateAttack.
         GameScreen.pushElement(new DropSprite(super.screenX - GameScreen.centerX, GameScreen.centerY - super.screenY + 38, this));
      } else {
         super.sprite.playFrom(2, false);
         if (!GameScreen.isInGame2()) {
            GameScreen.background.emit(this.getScreenX(), this.getDistanceLeft());
         }

         GameScreen.updateGame(1);
      }

   }

   protected final void onIdle() {
      super.idleTime = 1000;
      super.idleTime += GameScreen.nextRandom(super.idleTime >> 2);
      super.sprite.play(0);
      // Retries and waitLimit reload only after retries run out, with index clamped to the last
      // bonus entry; a base wait of 4000 becomes 4000 plus nextRandom(1000).
      if (super.retries <= 0) {
         if (super.index >= GameScreen.bonusCounts.length) {
            super.index = GameScreen.bonusCounts.length - 1;
         }

         super.retries = GameScreen.bonusCounts[super.index];
         super.waitLimit = GameScreen.bonusTimes[super.index];
         super.waitLimit += GameScreen.nextRandom(super.waitLimit >> 2);
      }

   }

   protected final void updateIdle(int delta) {
      if (super.sprite.isFinished()) {
         // play keeps the looping flag, so a finished non-looping idle clip is restarted here.
         super.sprite.play(0);
      }

      super.updateIdle(delta);
   }

   protected final void onTakenDown() {
      super.onTakenDown();
      super.sprite.playFrom(7, false);
   }

   protected final void onHit() {
      super.sprite.playFrom(6, false);
      if (this.flipped) {
         this.bubble.moveTo(this.getScreenX(), this.getDistanceLeft());
      }

   }

   public final void updateAttack(int delta) {
      if (super.sprite.isFinished()) {
         if (super.released) {
            this.setState(9);
         } else {
            this.setState(0);
         }
      }

   }

   protected final int getHeight() {
      return 38;
   }

   public final void draw(Graphics graphics) {
      super.draw(graphics);
      // The bubble shows only in states 5 and 3, while its animation is still running.
      if ((super.state == 5 || super.state == 3) && this.bubble != null && !this.bubble.animation.isFinished()) {
         this.bubble.paint(graphics);
      }

   }
}
