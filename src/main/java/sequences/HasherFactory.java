package sequences;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * One Function0 whose result is chosen by kind, the initializers of PinManager's two lazy handlers.
 * Kind 24 gives a Handler on the main looper (PinManager.mainHandler, through which PIN save and
 * verify results are delivered); kind 25 starts the "HaloTV-PIN" background thread and gives a
 * Handler on its looper, so the slow PBKDF2 work stays off the main thread.
 */
public final class HasherFactory implements Function0 {
    public final int kind;

    public HasherFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 24:
                return new Handler(Looper.getMainLooper());
            case 25: {
                HandlerThread thread = new HandlerThread("HaloTV-PIN");
                thread.start();
                return new Handler(thread.getLooper());
            }
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
