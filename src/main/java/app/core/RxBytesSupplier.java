/*
 * Wraps TrafficStats.getTotalRxBytes as a zero-argument function, so callers get the device-wide
 * count of received bytes, boxed as a Long, from the shared INSTANCE.
 */
package app.core;

import android.net.TrafficStats;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class RxBytesSupplier extends FunctionReferenceImpl implements Function0 {
    public static final RxBytesSupplier INSTANCE = new RxBytesSupplier();

    public RxBytesSupplier() {
        super(0, TrafficStats.class, "getTotalRxBytes", "getTotalRxBytes()J", 0);
    }

    @Override
    public final Object invoke() {
        return TrafficStats.getTotalRxBytes();
    }

}
