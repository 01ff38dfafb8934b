/*
 * Hands a finished result to ItemGrid.deliverResult, replacing a Result.Failure with the fallback
 * value so the receiver never gets the failure wrapper. The token, both references, the screen and
 * the callback pass through unchanged.
 */
package app.launcher;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class ResultDispatch implements Runnable {
    public final Object result;
    public final Object fallback;
    public final ItemGrid screen;
    public final Ref.ObjectRef first;
    public final Ref.ObjectRef second;
    public final int token;
    public final Function1 callback;

    public ResultDispatch(Object result, Object fallback, ItemGrid itemGrid, Ref.ObjectRef first, Ref.ObjectRef second, int i, Function1 callback) {
        this.result = result;
        this.fallback = fallback;
        this.screen = itemGrid;
        this.first = first;
        this.second = second;
        this.token = i;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object obj = this.result;
        // Any other value, null included, is passed on as is.
        if (obj instanceof Result.Failure) {
            obj = this.fallback;
        }
        ItemGrid.deliverResult(this.token, this.first, this.second, this.screen, obj, this.callback);
    }
}
