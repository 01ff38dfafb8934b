/*
 * Saves the parental PIN through PinManager.storePin and reports the boolean outcome by posting a
 * BooleanDispatch with the callback to PinManager's main handler.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

public final class PinSaveTask implements Runnable {
    public final SharedPreferences prefs;
    public final String pin;
    public final boolean enabled;
    public final C.KindCallback callback;

    public PinSaveTask(SharedPreferences prefs, String pin, boolean enabled, C.KindCallback callback) {
        this.prefs = prefs;
        this.pin = pin;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SharedPreferences p = this.prefs;
        String pin = this.pin;
        boolean en = this.enabled;
        PinManager manager = PinManager.INSTANCE;
        boolean ok;
        try {
            ok = manager.storePin(p, pin, en);
        } catch (Exception ex) {
            // Any Exception is logged and reported as failure, so the callback is still posted; an
            // Error is not caught and skips the post.
            Log.w("HaloTV-PIN", "Could not save parental PIN", ex);
            ok = false;
        }
        Handler handler = (Handler) PinManager.mainHandler.getValue();
        handler.post(new BooleanDispatch(this.callback, ok, 1));
    }
}
