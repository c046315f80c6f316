/**
 * Action whose value is set directly; setIndex and activate do nothing, and attach always throws.
 */
public final class ManualSource extends Action {
   int value;

   public final void setIndex(int index) {
   }

   public final void activate() {
   }

   public final int getIndex() {
      return this.value;
   }

   public final void attach(Action source) {
      throw new RuntimeException("Element SourceManual has no input");
   }
}
