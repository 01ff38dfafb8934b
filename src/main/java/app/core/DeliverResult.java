/*
 * Hands a value, which may be a failed kotlin Result, to ImageHost.completeTask on whatever thread
 * runs this Runnable. A Result.Failure is swapped for the fallback object before the call, so
 * completeTask never receives the failure itself. Mode, both ObjectRef holders, host and callback
 * pass through unchanged.
 */
package app.core;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DeliverResult implements Runnable {
    public final ImageHost host;
    public final Ref.ObjectRef first;
    public final Ref.ObjectRef second;
    public final int mode;
    public final Object value;

    public final Object fallback;
    public final Function1 callback;

    public DeliverResult(Object value, Object fallback, ImageHost host, Ref.ObjectRef first, Ref.ObjectRef second, int mode, Function1 callback) {
        this.value = value;
        this.fallback = fallback;
        this.host = host;
        this.first = first;
        this.second = second;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object result;
        Object value = this.value;
        // A failed load therefore delivers fallback rather than the exception it holds.
        if (value instanceof Result.Failure) {
            result = this.fallback;
        } else {
            result = value;
        }
        ImageHost.completeTask(mode, first, second, host, result, callback);
    }
}
