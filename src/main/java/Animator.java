/*
 * Plays timed frame sequences from GameScreen's tables and draws or measures the current frame.
 * startSequence loads a sequence's per-frame durations and rewinds it. advance moves a time
 * accumulator in the current direction and steps frameIndex across frame boundaries, wrapping when
 * looping or stopping at the end. paint walks the parts of the frame at frameIndex, remaps them
 * through the group's key table, and applies the transform bits and offset. It then either draws
 * each part or widens the static bounds array, which all instances share along with
 * currentGraphics.
 */
import javax.microedition.lcdui.Graphics;

public final class Animator {
   private int sequenceSet;
   private int group;
   private int sequence;
   private int transform;
   private int offsetX;
   private int offsetY;
   /**
    * Time each frame lasts, one entry per frame; initFrame reads index 0 and the last index, so a
    * sequence needs at least one frame.
    */
   private int[] frameDurations;
   private boolean looping;
   /**
    * +1 plays toward the last frame, -1 toward frame 0.
    */
   private int direction;
   /**
    * Current time position inside the sequence, kept between 0 and totalDuration once playback
    * stops.
    */
   private int accumulator;
   /**
    * Time at which the current frame was entered, on the side it was entered from.
    */
   private int savedPos;
   /**
    * Time at which the current frame is left in the current direction; with durations {100, 50}
    * played forward it is 100 on frame 0 and 150 on frame 1.
    */
   private int nextBoundary;
   private int frameCount;
   private int frameIndex;
   private int totalDuration;
   private static Graphics currentGraphics;
   /**
    * Filled by measureBounds as min x, min y, max x, max y, width, height.
    */
   public static int[] bounds = new int[6];
   /**
    * One reusable {item id, x shift, y shift} record that paint refills for each part.
    */
   private static short[][] tmpRecords = new short[1][3];

   public Animator() {
      this(0, 0);
   }

   public Animator(int sequenceSet, int group) {
      this.sequenceSet = sequenceSet;
      this.group = group;
      // -1 means no sequence is loaded, so advance, draw and measureBounds do nothing until play
      // or playFrom runs.
      this.sequence = -1;
   }

   public final void play(int sequence) {
      // Keeps the looping flag and transform left by the previous sequence.
      this.startSequence(sequence, this.looping, this.transform);
   }

   public final void playFrom(int sequence, boolean looping) {
      this.startSequence(sequence, looping, this.transform);
   }

   private void startSequence(int sequence, boolean looping, int transform) {
      this.sequence = sequence;
      this.frameDurations = GameScreen.mapLayerInts[this.sequenceSet][this.sequence];
      this.frameCount = this.frameDurations.length;
      this.totalDuration = 0;

      for(int frame = 0; frame < this.frameCount; ++frame) {
         this.totalDuration += this.frameDurations[frame];
      }

      this.looping = looping;
      // Must follow the sum because initFrame reads totalDuration; playback always restarts
      // forward at frame 0.
      this.resetFrom(1);
      this.transform = transform;
   }

   public final void setTransform(int transform) {
      this.transform = transform;
   }

   /**
    * Returns true only on the call that stops a non-looping sequence at its end; later calls
    * return false through isFinished.
    */
   public final boolean advance(int delta) {
      if (this.sequence == -1) {
         return false;
      } else if (this.isFinished()) {
         return false;
      } else if (delta == 0) {
         return false;
      } else {
         this.accumulator += this.direction * delta;
         // Crosses as many boundaries as delta covers, so one large delta can skip frames or wrap
         // more than once; with durations {100, 50} forward from 0, advance(120) lands on frame 1
         // with savedPos 100 and nextBoundary 150.
         while (this.direction > 0 && this.accumulator >= this.nextBoundary || this.direction < 0 && this.accumulator <= this.nextBoundary) {
            if (this.frameIndex == (this.direction > 0 ? this.frameCount - 1 : 0)) {
               if (this.looping) {
                  // Wraps by one whole sequence: continuing that example, advance(40) reaches 160,
                  // wraps to 10 and returns to frame 0 with boundary 100.
                  this.accumulator -= this.direction * this.totalDuration;
                  this.initFrame(this.direction);
                  continue;
               }
               // Clamping makes accumulator equal nextBoundary on the end frame, the exact state
               // isFinished tests.
               this.accumulator = this.direction > 0 ? this.totalDuration : 0;
               return true;
            }
            this.frameIndex += this.direction;
            this.savedPos = this.nextBoundary;
            this.nextBoundary += this.direction * this.frameDurations[this.frameIndex];
         }

         return false;
      }
   }

   public final void draw(Graphics graphics, int dx, int dy) {
      if (this.sequence != -1) {
         // The offset is shifted only for this call and restored after it, so repeated draws do
         // not drift.
         this.offsetX += dx;
         this.offsetY += dy;
         Graphics target = graphics;
         Animator animator = this;
         if (animator.sequence != -1) {
            // paint reads the target from this static slot, cleared right after painting.
            currentGraphics = target;
            animator.paint(0);
            currentGraphics = null;
         }

         this.offsetX -= dx;
         this.offsetY -= dy;
      }
   }

   public final void measureBounds() {
      if (this.sequence != -1) {
         // Sentinels that the first part replaces; paint(2) widens them to cover every part.
         bounds[0] = Integer.MAX_VALUE;
         bounds[1] = Integer.MAX_VALUE;
         bounds[2] = Integer.MIN_VALUE;
         bounds[3] = Integer.MIN_VALUE;
         this.paint(2);
         bounds[4] = bounds[2] - bounds[0];
         bounds[5] = bounds[3] - bounds[1];
      }
   }

   public final void restartForward() {
      // Rewinds to the start of the current direction: frame 0 for +1, the last frame for -1.
      this.resetFrom(this.direction);
   }

   public final void reverse() {
      // resetFrom flips the direction and the last step flips it back, leaving the far-end frame
      // with the direction unchanged; with durations {100, 50} forward this gives frame 1,
      // savedPos 100, nextBoundary 150 and accumulator 150, so a non-looping sequence reads as
      // finished.
      this.resetFrom(-1 * this.direction);
      Animator animator = this;
      int previous = this.savedPos;
      animator.savedPos = animator.nextBoundary;
      animator.nextBoundary = previous;
      animator.direction = -animator.direction;
   }

   public final boolean isLooping() {
      return this.looping;
   }

   public final boolean isFinished() {
      return !this.looping && this.frameIndex == (this.direction > 0 ? this.frameCount - 1 : 0) && this.accumulator == this.nextBoundary;
   }

   public final int getTotalDuration() {
      return this.totalDuration;
   }

   // mode 0 draws the current frame, mode 2 accumulates its bounds
   private void paint(int mode) {
      // The layer loop below runs once, for layer 0.
      short frameId = GameScreen.mapLayers[this.sequenceSet][this.sequence][this.frameIndex];

      for (int layer = 0; layer >= 0; --layer) {
         short frame = frameId;

         // Parts are visited from the last index down to 0.
         for (int part = GameScreen.sampleBytes[this.sequenceSet][frame] - 1; part >= 0; --part) {
            short partId = GameScreen.sampleShorts[this.sequenceSet][frame][part];
            byte mapping;
            short[][] records;
            // -1 means this group has no replacement table, so part ids are used as given.
            if ((mapping = GameScreen.mapTileRows[this.sequenceSet][this.group]) != -1) {
               // The search needs keys sorted ascending; groupYs holds each replacement at the
               // same index as its key.
               short[] keys = GameScreen.groupXs[mapping];
               int high = keys.length - 1;
               int low = 0;
               int found;
               // binary search for the part in the group's sorted replacement keys
               while (true) {
                  if (low > high) {
                     found = -1;
                     break;
                  }
                  int mid = low + high >> 1;
                  short key;
                  if ((key = keys[mid]) == partId) {
                     found = mid;
                     break;
                  }
                  if (partId < key) {
                     high = mid - 1;
                     continue;
                  }
                  if (partId > key) {
                     low = mid + 1;
                  }
               }

               if (found == -1) {
                  fillRecord(tmpRecords[0], partId);
                  records = tmpRecords;
               } else {
                  short replacement = GameScreen.groupYs[mapping][found];
                  fillRecord(tmpRecords[0], replacement);
                  records = tmpRecords;
               }
            } else {
               fillRecord(tmpRecords[0], partId);
               records = tmpRecords;
            }

            for (int record = 0; record < records.length; ++record) {
               short itemId = records[record][0];
               // High 16 bits give x, kept signed by the arithmetic shift; the short cast
               // sign-extends the low 16 bits as y, so 0x0003FFFE gives x 3 and y -2.
               int packedPos = GameScreen.sampleInts[this.sequenceSet][frame][part];
               int x = 0 + (packedPos >> 16) + records[record][1];
               int y = 0 + (short) packedPos + records[record][2];
               int size;
               // Width comes packed in the high 16 bits and height in the low 16.
               int width = (size = GameScreen.getItemPair(itemId)) >>> 16;
               int height = size & 0xffff;
               // Bit 2 mirrors about the origin: x 3 with width 10 becomes -13, covering -13..-3
               // instead of 3..13; bit 1 does the same vertically.
               if ((this.transform & 2) != 0) {
                  x = -(x + width);
               }

               if ((this.transform & 1) != 0) {
                  y = -(y + height);
               }

               // Bit 4 swaps the axes after mirroring, and the size with them.
               if ((this.transform & 4) != 0) {
                  int swap = x;
                  x = y;
                  y = swap;
                  int swapSize = width;
                  width = height;
                  height = swapSize;
               }

               int drawX = x + this.offsetX;
               int drawY = y + this.offsetY;
               if (mode == 0) {
                  if (GameScreen.isSimpleItem(itemId)) {
                     int flags = GameScreen.mixBits(this.transform, GameScreen.getItemKind(itemId));
                     SpriteImage image = GameScreen.getSlot(itemId, false);
                     // Anchor 20 is Graphics.TOP | Graphics.LEFT, so drawX, drawY is the image's
                     // top-left corner.
                     image.drawAnchored(currentGraphics, drawX, drawY, 20, flags);
                  } else {
                     int color;
                     // Items that are not simple images become filled rectangles; a color of -1
                     // draws nothing.
                     if ((color = GameScreen.animInts[itemId - 586]) != -1) {
                        currentGraphics.setColor(color);
                        currentGraphics.fillRect(drawX, drawY, width, height);
                     }
                  }
               } else if (mode != 1 && mode != 3) {
                  bounds[0] = drawX < bounds[0] ? drawX : bounds[0];
                  bounds[2] = drawX + width < bounds[2] ? bounds[2] : drawX + width;
                  bounds[1] = drawY < bounds[1] ? drawY : bounds[1];
                  bounds[3] = drawY + height < bounds[3] ? bounds[3] : drawY + height;
               }
            }
         }
      }

   }

   private void resetFrom(int direction) {
      this.initFrame(direction);
      // The accumulator starts at the entry edge of the start frame: 0 forward, totalDuration
      // backward.
      this.accumulator = this.savedPos;
      this.direction = direction;
   }

   private void initFrame(int direction) {
      if (direction == 1) {
         this.frameIndex = 0;
         this.savedPos = 0;
         this.nextBoundary = this.frameDurations[0];
      } else {
         this.frameIndex = this.frameCount - 1;
         this.savedPos = this.totalDuration;
         // Backward play starts on the last frame, whose boundary is where that frame begins.
         this.nextBoundary = this.totalDuration - this.frameDurations[this.frameCount - 1];
      }
   }

   private static void fillRecord(short[] record, short itemId) {
      record[0] = itemId;
      record[1] = 0;
      record[2] = 0;
   }
}
