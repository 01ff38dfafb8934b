/*
 * Wraps SystemClock.elapsedRealtime as a zero-argument Kotlin function. Each call to the shared
 * INSTANCE returns the milliseconds since boot, boxed as a Long.
 */
package app.core;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ElapsedClock extends FunctionReferenceImpl implements Function0 {
    public static final ElapsedClock INSTANCE = new ElapsedClock();

    public ElapsedClock() {
        super(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);
    }

    @Override
    public final Object invoke() {
        return SystemClock.elapsedRealtime();
    }

}
