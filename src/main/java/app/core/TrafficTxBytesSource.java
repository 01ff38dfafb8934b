/*
 * Provides one shared function-reference instance that returns TrafficStats.getTotalTxBytes, the
 * device-wide count of bytes sent since boot, boxed as a Long. On devices without support that
 * call returns TrafficStats.UNSUPPORTED.
 */
package app.core;

import android.net.TrafficStats;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class TrafficTxBytesSource extends FunctionReferenceImpl implements Function0 {
    public static final TrafficTxBytesSource utilsArray;

    static {
        TrafficTxBytesSource trafficTxBytesSource;
        utilsArray = trafficTxBytesSource = new TrafficTxBytesSource();
    }

    public TrafficTxBytesSource() {
        super(0, TrafficStats.class, "getTotalTxBytes", "getTotalTxBytes()J", 0);
    }

    @Override
    public final Object invoke() {
        return TrafficStats.getTotalTxBytes();
    }
}
