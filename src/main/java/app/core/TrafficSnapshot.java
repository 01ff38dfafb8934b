/*
 * Immutable reading of transmitted and received counters together with a millisecond value.
 * Equality and hashing use all three fields.
 */
package app.core;

public final class TrafficSnapshot {
    public final long millis;
    public final long rx;
    public final long tx;

    /**
     * The argument order is tx, rx, millis. Swapping the first two arguments yields a snapshot
     * that does not equal the intended one.
     */
    public TrafficSnapshot(long tx, long rx, long millis) {
        this.tx = tx;
        this.rx = rx;
        this.millis = millis;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrafficSnapshot)) {
            return false;
        }
        TrafficSnapshot other = (TrafficSnapshot) obj;
        if (!(this.tx == other.tx)) {
            return false;
        }
        if (!(this.rx == other.rx)) {
            return false;
        }
        return this.millis == other.millis;
    }

    @Override
    public final int hashCode() {
        long j = this.tx;
        long j2 = this.rx;
        long j3 = this.millis;
        // Each long is folded into an int by XORing its high and low halves, as Long.hashCode
        // does, and the three results are combined with the factor 31.
        return (((((int) (j ^ (j >>> 32))) * 31) + ((int) (j2 ^ (j2 >>> 32)))) * 31) + ((int) (j3 ^ (j3 >>> 32)));
    }

    @Override
    public final String toString() {
        return "Snapshot(tx=" + this.tx + ", rx=" + this.rx + ", millis=" + this.millis + ")";
    }
}
