/*
 * Base state machine shared by the enemy kinds. setState records the new state, clears stateTime
 * and calls that state's on-hook once. update adds delta to stateTime, advances the sprite and
 * calls the state's per-tick hook, which decides when to move on. The default hooks run idle, then
 * threat, then attack on the idleTime and threatTime timers; hits, distraction and takedowns
 * arrive through registerHit, distract and takeDown.
 */
import javax.microedition.lcdui.Graphics;

abstract class Enemy {
    protected int direction;
    protected int limit;
    protected int position;
    protected int offset;
    protected int screenX;
    protected int screenY;
    protected Animator sprite;
    protected boolean caught;
    protected PlainSprite aimer = null;
    protected boolean nearLimit;
    protected boolean visible = true;
    protected boolean showShadow = false;
    protected boolean released;
    protected boolean fromSpawn = false;
    protected int speedScale = 1;
    protected boolean finished = false;
    protected int threshold = 0;
    /**
     * Hits left before a stun; registerHit counts it down and draw sizes the bar from it.
     */
    int retries;
    int index = 0;
    int waitLimit;
    protected final byte IDLE = 0;
    protected final byte THREAT = 1;
    protected final byte ATTACK = 2;
    protected final byte STUNNED = 3;
    protected final byte DISTRACTED = 4;
    protected final byte HIT = 5;
    protected final byte TAKEDOWNED = 6;
    protected final byte APPEAR = 7;
    protected final byte DISAPPEAR = 8;
    protected final byte ESCAPE = 9;
    protected final byte EVADE = 10;
    protected final byte TOSS_COIN = 20;
    protected final byte LOST_COIN = 21;
    protected final byte WAIT_COIN = 22;
    protected int state;
    protected int stateTime;
    private boolean inTransition = false;
    int kind;
    int velocity = 150;
    protected int range;
    protected int idleTime = 2000;
    protected int threatTime = 2000;
    public static boolean debugMode = false;

   public final void setShowShadow(boolean flag) {
      this.showShadow = flag;
   }

    public Enemy(int kind) {
        this.kind = kind;
    }

    public Enemy(int type, int kind) {
        this.inTransition = false;
        this.caught = false;
        this.nearLimit = false;
        this.kind = kind;
        // three table entries per sprite type
        this.sprite = new Animator(SpriteFrames.frames[type * 3], SpriteFrames.frames[type * 3 + 2]);
        this.range = 8000;
    }

    public boolean isInteractive() {
      return true;
   }

    public final int getScreenX() {
        return this.screenX;
    }

    public final int getDistanceLeft() {
         return this.screenY - this.getHeight();
      }

    /**
     * EVADE, DISAPPEAR and DISTRACTED return true unchanged, and a stunned enemy returns false
     * unchanged. Otherwise retries drops by one: with retries 2, the first hit gives HIT with 1
     * left and the second gives STUNNED at 0.
     */
    public boolean registerHit() {
         if (this.state == 10 || this.state == 8 || this.state == 4)
            return true;
         if (this.isStunned() || this.isDisappeared())
            return false;
         if (--this.retries <= 0)
            this.setState((byte) 3);
         else
            this.setState((byte) 5);
         return false;
      }

    public void reset() {}

    /**
     * Ignored during EVADE and DISAPPEAR; otherwise DISTRACTED restarts, which also resets
     * stateTime.
     */
    public void distract() {
         if (this.state == 10 || this.state == 8)
            return;
         this.setState((byte) 4);
      }

    public final void takeDown() {
         // Each takedown adds one to the shared combo count before the state hook runs.
         ++GameScreen.comboCount;
         this.setState((byte) 6);
    }

    protected final void setState(int state) {
        // An on-hook that calls setState arrives here with inTransition still set and throws,
        // naming both states, instead of nesting transitions. Calls made from update hooks fall
        // outside the flag and go through.
        if (this.inTransition) {
            String message = "taken up setState - state = " + this.state;
            message = message + " new state = ";
            message = message + state;
            throw new RuntimeException(message);
        }
        this.inTransition = true;
        this.state = state;
        // stateTime is cleared before the hook, so both the hook and the next update time the new
        // state from zero.
        this.stateTime = 0;
        switch (this.state) {
        case 0:
            this.onIdle();
            break;
        case 1:
            this.onThreat();
            break;
        case 2:
            this.onAttack();
            break;
        case 3:
            this.onStunned();
            break;
        case 4:
            {
                Enemy enemy = this;
                // The aimer is made once per enemy with its range and is re-placed on the enemy
                // each time it enters DISTRACTED.
                if (enemy.aimer == null) {
                    enemy.aimer = new PlainSprite(enemy.range);
                }
                enemy.aimer.moveTo(enemy.screenX, enemy.screenY);
            }
            break;
        case 5:
            this.onHit();
            break;
        case 6:
            this.onTakenDown();
            break;
        case 7:
           this.onAppear();
           break;
        case 8:
           this.onDisappear();
           break;
        case 9:
           this.onEscape();
           break;
        case 10:
           this.onEvade();
           break;
        case 20:
           this.onTossCoin();
           break;
        case 21:
           this.onLostCoin();
           break;
        case 22:
           this.onWaitCoin();
           break;
        default:
        }
        this.inTransition = false;
    }

    protected void onEvade() {}
    protected void updateEvade() {}
    protected void onLostCoin() {}
    protected void onTossCoin() {}
    protected void onWaitCoin() {}
    protected void onEscape() {}

    public boolean isStunned() {
      if (this.state == 3)
         return true;
      return false;
   }

    protected void onIdle() {}
    protected void onThreat() {}
    protected void onAttack() {}
    protected void onStunned() {
      ++this.index;
   }
    protected void onHit() {}

    protected void onTakenDown() {
      GameScreen.onEvent(0, (Enemy) this);
      // GameScreen.currentFrame grows by one only while it is at most threshold; with threshold 0,
      // a value of 0 becomes 1, but a value of 1 stays.
      if (GameScreen.currentFrame <= this.threshold)
         ++GameScreen.currentFrame;
   }

   public final boolean isDisappeared() {
      if (this.state == 8)
         return true;
      return false;
   }

   protected void onDisappear() {
      // Flipping velocity turns the enemy back the way it came; subclass hooks that run after this
      // read the new sign for their facing.
      this.velocity = -this.velocity;
      if (GameScreen.currentFrame <= this.threshold)
         ++GameScreen.currentFrame;
      GameScreen.onEvent(6, (Enemy) this);
   }

   protected void onAppear() {
      // Direction 0 keeps velocity's sign and any other value flips it, so 150 becomes -150 for
      // direction 1.
      this.velocity *= (this.direction == 0 ? 1 : -1);
   }

    public final void update(int delta) {
        this.stateTime += delta;
        // Enemies made with the one-argument constructor start with no sprite, so the sprite is
        // only advanced when present.
        if (this.sprite != null) {
            this.sprite.advance(delta);
        }
        switch (this.state) {
        case 0:
            this.updateIdle(delta);
            break;
        case 1:
            this.updateThreat();
            break;
        case 2:
            this.updateAttack(delta);
            break;
        case 3:
            this.updateStunned(delta);
            break;
        case 4:
            this.updateDistracted(delta);
            break;
        case 5:
            this.updateHit(delta);
            break;
        case 6:
            this.updateTakenDown();
            break;
        case 7:
            this.updateAppear(delta);
            break;
        case 8:
            this.updateDisappear(delta);
            break;
        case 9:
           {
            Enemy enemy = this;
            // ESCAPE ends when its clip is done: the enemy returns to IDLE, and released is
            // cleared so ESCAPE is not triggered again at once.
            if (this.sprite.isFinished()) {
               enemy.setState((byte) 0);
               enemy.released = false;
            }
           }
           break;
        case 10:
           this.updateEvade();
           break;
        case 20:
           this.onTossCoinTick();
           break;
        case 21:
           this.onLostCoinTick();
           break;
        case 22:
           break;
        default:
        }
    }

    protected void onTossCoinTick() {}

    protected void onLostCoinTick() {}

    protected void updateIdle(int delta) {
      if (this.stateTime > this.idleTime)
         this.setState(1);
   }

    protected void updateThreat() {
      if (this.stateTime > this.threatTime)
         this.setState(2);
   }

    protected void updateAttack(int delta) {}

    protected void updateStunned(int delta) {
      // A caught enemy stays stunned indefinitely; otherwise it returns to IDLE once stateTime
      // passes waitLimit.
      if (!this.caught && this.stateTime > this.waitLimit) {
         this.setState(IDLE);
      }
   }

    protected void updateDistracted(int delta) {
      this.aimer.setPosition(this.screenX, this.screenY);
      this.aimer.tick(delta);
      if (this.aimer.isDone())
         this.setState(0);
   }

    protected void updateHit(int delta) {
      // While retries remain, the hit clip ends in IDLE.
      if (this.sprite.isFinished() && this.retries > 0)
         this.setState(0);
   }

    protected void updateTakenDown() {
      if (this.sprite.isFinished())
         this.finished = true;
   }

    protected void updateAppear(int delta) {}
    protected void updateDisappear(int delta) {}

    protected int getHeight() {
      return 0;
   }

      public void draw(Graphics graphics) {
      this.sprite.draw(graphics, this.screenX, this.screenY);
      if (this.showShadow && this.state != 6) {
         GameScreen.bitmapFont.draw(graphics, this.screenX, this.screenY);
      }
      if (this.state == 4 && this.aimer != null) {
         this.aimer.paint(graphics);
      }
      graphics.setColor(11206570);
      // The label shows the state name, then GameScreen.difficulty2 and threshold, drawn at the
      // sprite's position.
      if (debugMode) {
         String name = "";
         switch (this.state) {
         case 0:
            name = "IDLE";
            break;
         case 1:
            name = "THREAT";
            break;
         case 2:
            name = "ATTACK";
            break;
         case 3:
            name = "STUNNED";
            break;
         case 4:
            name = "DISTRACTED";
            break;
         case 5:
            name = "HIT";
            break;
         case 6:
            name = "TAKEDOWNED";
            break;
         case 7:
            name = "APPEAR";
            break;
         case 8:
            name = "DISAPPEAR";
            break;
         case 10:
            name = "EVADE";
            break;
         case 20:
            name = "TOSS_COIN";
            break;
         case 21:
            name = "LOST_COIN";
            break;
         case 22:
            name = "WAIT_COIN";
         default:
            break;
         }
         name = name + "w:s=";
         name = name + GameScreen.difficulty2;
         name = name + ':';
         name = name + this.threshold;
         graphics.drawString(name, this.screenX, this.screenY,
                  33);
      }
      // Stunned, disappearing and hidden enemies get no bar.
      if (this.isStunned() || this.isDisappeared() || !this.visible) {
         return;
      }
      // The bar starts half a fontHeight left of screenX. Frame 1 is drawn whole, then frame 0 is
      // drawn over it, clipped to retries*fontHeight/speedScale pixels. With retries 2, speedScale
      // 2 and fontHeight 12, the clip is 12 pixels wide, and it narrows as retries fall.
      int xOffset = GameScreen.fontHeight / 2;
      int startX = this.screenX - xOffset;
      GameScreen.cursorPanel.play(1);
      GameScreen.cursorPanel.draw(graphics, (int) startX, (int) this.screenY);
      graphics.setClip(startX, (int) 0, this.retries * GameScreen.fontHeight / this.speedScale,
               GameScreen.screenHeight);
      GameScreen.cursorPanel.play(0);
      GameScreen.cursorPanel.draw(graphics, (int) startX, (int) this.screenY);
      GameScreen.resetClip(graphics);
   }
}
