package app.core;

import android.app.AppOpsManager;

/** Returns the app-op mode of the restricted-settings access op for the given uid and package. */
public abstract class AppOpsHelper {
    public static int checkRestrictedSettings(AppOpsManager appOps,
                                              int uid,
                                              String packageName) {
        // checkOpNoThrow returns a mode such as MODE_ERRORED instead of throwing
        // SecurityException.
        return appOps.checkOpNoThrow("android:access_restricted_settings", uid, packageName);
    }
}
