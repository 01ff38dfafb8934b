/*
 * Runs a support-image task on whatever thread calls call(), turning any Throwable into a
 * Result.Failure that is logged. It then posts a DeliverResult carrying that result with tag, the
 * two refs, index and callback to the host's handler.
 */
package app.core;

import android.util.Log;

import java.util.concurrent.Callable;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class SupportImageLoader implements Callable {
    public final Function0 task;
    public final ImageHost host;
    public final Object tag;
    public final Ref.ObjectRef primaryRef;
    public final Ref.ObjectRef secondaryRef;
    public final int index;
    public final Function1 callback;

    public SupportImageLoader(
            Function0 task,
            ImageHost host,
            Object tag,
            Ref.ObjectRef primaryRef,
            Ref.ObjectRef secondaryRef,
            int index,
            Function1 callback
    ) {
        this.task = task;
        this.host = host;
        this.tag = tag;
        this.primaryRef = primaryRef;
        this.secondaryRef = secondaryRef;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        Function0 loader = this.task;
        Object resultVal;
        try {
            resultVal = loader.invoke();
        } catch (Throwable e) {
            resultVal = new Result.Failure(e);
        }
        // Only a Failure yields a throwable to log; a successful result, even null, is posted
        // without logging.
        Throwable tr = resultVal instanceof Result.Failure ? ((Result.Failure) resultVal).exception : null;
        if (tr != null) {
            Log.w("HaloSupport", "Could not load support image", tr);
        }
        ImageHost helper = this.host;
        // The result is posted unchanged, Failure included, so the receiver gets the error rather
        // than a null.
        helper.handler.post(new DeliverResult(
                resultVal,
                this.tag,
                helper,
                this.primaryRef,
                this.secondaryRef,
                this.index,
                this.callback
        ));
        // The return value is Unit.INSTANCE on every path; the real result goes only through the
        // handler.
        return Unit.INSTANCE;
    }
}
