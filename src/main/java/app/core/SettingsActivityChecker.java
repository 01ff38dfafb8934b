/*
 * Checks whether an activity is present, exported and enabled, with its application also enabled.
 * Any permission the activity declares must be granted to the caller or to this app. Two fixed
 * component names in one settings package are kept for callers.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

import kotlin.Result;

public abstract class SettingsActivityChecker {
	public static final ComponentName tclSettingsName = new ComponentName("com.tcl.mstar.settings", "com.tcl.mstar.settings.TclSettings");
	public static final ComponentName networkSettingsName = new ComponentName("com.tcl.mstar.settings", "com.tcl.mstar.settings.NetworkSettingsActivity");
	
	public static boolean isActivityAccessible(Context context, ComponentName componentName) {
		Object result;
		try {
			result = context.getPackageManager().getActivityInfo(componentName, 0);
		} catch (Throwable th) {
			// A missing component makes getActivityInfo throw; the failure is logged at debug
			// level and the method returns false.
			result = new Result.Failure(th);
		}
		Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
		if (error != null) {
			Log.d("AerialTclPages", componentName + " is not on this firmware", error);
		}
		ActivityInfo activityInfo = (ActivityInfo) (result instanceof Result.Failure ? null : result);
		if (activityInfo == null || !activityInfo.exported || !activityInfo.enabled || !activityInfo.applicationInfo.enabled) {
			return false;
		}
		String str = activityInfo.permission;
		if (str == null) {
			return true;
		}
		return context.checkCallingOrSelfPermission(str) == 0;
	}
}
