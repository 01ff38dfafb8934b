/*
 * Holds a main-looper Handler and shared static cache and counter values.
 */
package app.launcher;

import android.os.Handler;
import android.os.Looper;

public abstract class MainHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static volatile Long cachedTime = null;
    public static int counter = 0;
}
