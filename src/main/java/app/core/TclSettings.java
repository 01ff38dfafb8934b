package app.core;

import android.content.Context;

import java.lang.reflect.Method;

import kotlin.Result;

/**
 * The TCL firmware's TV managers, reached purely through reflection on the com.tcl.tvmanager
 * classes (the same package AerialTclSources switches inputs with). Where those classes are
 * missing, as on every other device, each lookup gives null or false.
 */
public final class TclSettings {

    /**
     * The firmware's TTvCommonManager instance, or null when the class, its getInstance(Context)
     * or the instance is missing. Its presence means the TCL TV service runs on this device.
     */
    public static Object getSettingsManager(Context context) {
        return managerInstance(context, "com.tcl.tvmanager.TTvCommonManager");
    }

    /**
     * The firmware's picture manager, which owns the graphic (desktop) backlight, or null when it
     * cannot be reached.
     */
    public static Object getPictureService(Context context) {
        return managerInstance(context, "com.tcl.tvmanager.TTvPictureManager");
    }

    /**
     * True when the picture manager exists and offers setGraphicBacklight(int), so setBacklight
     * can write the level.
     */
    public static boolean isAvailable(Context context) {
        Object pictureService = getPictureService(context);
        if (pictureService == null) {
            return false;
        }
        try {
            pictureService.getClass().getMethod("setGraphicBacklight", int.class);
            return true;
        } catch (NoSuchMethodException | SecurityException e) {
            return false;
        }
    }

    /**
     * Writes percent, held to 1..100, as the graphic backlight. Unlike the lookups this throws
     * when the manager or the call fails, so the caller can log the failure.
     */
    public static void setBacklight(Context context, int percent) throws Exception {
        Object pictureService = getPictureService(context);
        if (pictureService == null) {
            throw new IllegalStateException("TCL picture manager unavailable");
        }
        int level = percent < 1 ? 1 : Math.min(percent, 100);
        pictureService.getClass().getMethod("setGraphicBacklight", int.class).invoke(pictureService, level);
    }

    // Calls the static getInstance(Context) of the named manager class with the application
    // context; any failure, including a missing class, gives null.
    private static Object managerInstance(Context context, String className) {
        Object result;
        try {
            Class<?> managerClass = Class.forName(className);
            Method getInstance = managerClass.getMethod("getInstance", Context.class);
            result = getInstance.invoke(null, context.getApplicationContext());
        } catch (Throwable e) {
            result = new Result.Failure(e);
        }
        return result instanceof Result.Failure ? null : result;
    }
}
