/*
 * Bundles three zero-argument callbacks, set at construction to the shared TrafficTxBytesSource,
 * RxBytesSupplier and ElapsedClock instances, with a mutable TrafficSnapshot state that starts out
 * null.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public final class CallbackHolder {
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final Function0 tertiaryAction;
    public TrafficSnapshot state;

    public CallbackHolder() {
        TrafficTxBytesSource trafficTxBytesSource = TrafficTxBytesSource.utilsArray;
        RxBytesSupplier rxBytesSupplier = RxBytesSupplier.INSTANCE;
        ElapsedClock elapsedClock = ElapsedClock.INSTANCE;
        this.primaryAction = trafficTxBytesSource;
        this.secondaryAction = rxBytesSupplier;
        this.tertiaryAction = elapsedClock;
    }
}
