/*
 * A LockReason subtype holding one timestamp, set at construction.
 */
package app.launcher;

public final class TimedItem extends LockReason {

   public final long timestamp;

   public TimedItem(long timestamp) {
      this.timestamp = timestamp;
   }

}
