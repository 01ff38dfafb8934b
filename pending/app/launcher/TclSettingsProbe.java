/*
 * Holds two settings activity components and checks whether this app can start a given activity.
 * isAccessible looks up its ActivityInfo and logs and rejects a lookup failure. It then requires
 * the activity to be exported and enabled, its application enabled, and any required permission
 * granted.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

import kotlin.Result;

public abstract class TclSettingsProbe {
   public static final ComponentName settingsComponent = new ComponentName("com.tcl.mstar.settings", "com.tcl.mstar.settings.TclSettings");
   public static final ComponentName networkSettingsComponent = new ComponentName("com.tcl.mstar.settings", "com.tcl.mstar.settings.NetworkSettingsActivity");

   public static boolean isAccessible(Context context, ComponentName component) {
      boolean accessible = false;
      Object result;
      try {
         result = context.getPackageManager().getActivityInfo(component, 0);
      } catch (Throwable e) {
         result = new Result.Failure(e);
      }

      // A lookup failure, such as an absent package, is only logged at debug level and leaves the
      // result false.
      Throwable error = result instanceof Result.Failure ? ((Result.Failure)result).exception : null;
      if (error != null) {
         Log.d("AerialTclPages", component + " is not on this firmware", error);
      }

      ActivityInfo info = (ActivityInfo)(result instanceof Result.Failure ? null : result);
      if (info != null && info.exported && info.enabled && info.applicationInfo.enabled) {
         String permission = info.permission;
         if (permission == null) {
            return true;
         }

         // 0 is PackageManager.PERMISSION_GRANTED; a denied permission leaves accessible false.
         if (context.checkCallingOrSelfPermission(permission) == 0) {
            accessible = true;
         }
      }

      return accessible;
   }
}
