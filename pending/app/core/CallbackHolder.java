package app.core;

public final class CallbackHolder {
    public final u.a_2 primaryAction;
    public final u.a_2 secondaryAction;
    public final u.a_2 tertiaryAction;
    public TrafficSnapshot state;

    /**
     * Binds the three actions to the shared tx-bytes, rx-bytes and clock instances; state stays
     * null until assigned.
     */
    public CallbackHolder() {
        TrafficTxBytesSource trafficTxBytesSource = TrafficTxBytesSource.instance;
        RxBytesSupplier rxBytesSupplier = RxBytesSupplier.instance;
        ElapsedClock elapsedClock = ElapsedClock.instance;
        this.primaryAction = trafficTxBytesSource;
        this.secondaryAction = rxBytesSupplier;
        this.tertiaryAction = elapsedClock;
    }
}
