/**
 * Action whose value resets to defaultValue on activate, fed by one upstream Action set through
 * attach.
 */
abstract class FilterElement extends Action {
   protected Action upstream;
   int value;
   protected int defaultValue;

   public abstract void setIndex(int index);

   public final void activate() {
      this.value = this.defaultValue;
   }

   public final int getIndex() {
      return this.value;
   }

   public final void attach(Action source) {
      this.upstream = source;
   }
}
