/*
 * A LockReason that carries a single long timestamp value.
 */
package app.core;

public final class TimestampValue extends LockReason {
    public final long value;

    public TimestampValue(long value) {
        this.value = value;
    }
}
