package app.core;

import android.util.Log;

import java.util.concurrent.Callable;

public final class SupportImageLoader implements Callable {
    public final u.a_2 task;
    public final SupportPage host;
    public final Object tag;
    public final C.g_2 primaryRef;
    public final C.g_2 secondaryRef;
    public final int index;
    public final u.l_2 callback;

    public SupportImageLoader(
            u.a_2 task,
            SupportPage host,
            Object tag,
            C.g_2 primaryRef,
            C.g_2 secondaryRef,
            int index,
            u.l_2 callback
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
        u.a_2 loader = this.task;
        Object resultVal;
        try {
            resultVal = loader.a();
        } catch (Throwable e) {
            resultVal = new h.c_2(e);
        }
        Throwable tr = h.d_2.a(resultVal);
        if (tr != null) {
            Log.w("HaloSupport", "Could not load support image", tr);
        }
        SupportPage helper = this.host;
        helper.handler.post(new DeliverResult(
                resultVal,
                this.tag,
                helper,
                this.primaryRef,
                this.secondaryRef,
                this.index,
                this.callback
        ));
        // The return value is h.h_2.a on every path; the real result goes only through the
        // handler.
        return h.h_2.a;
    }
}
