/*
 * After this app's package is replaced, deletes leftover installer APKs from the handoff
 * directory. Then, unless the device is known to be asleep, it asks UpdateReturnTracker whether to
 * reopen HomeActivity and starts it if so.
 */
package app.orchard.tv.lite;

import app.core.UpdateReturnTracker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import java.io.File;

public final class LiteUpdateReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");
    if (!Intrinsics.areEqual(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) return;

    // listFiles returns null when the directory is missing or unreadable; cleanup is then skipped.
    File[] staleApks = new File(context.getApplicationInfo().dataDir, "app_installer_handoff").listFiles();
    if (staleApks != null) {
      for (File apk : staleApks) {
        String suffix = StringsKt.removeSuffix(StringsKt.removePrefix(apk.getName(), "HaloTV-from-"), ".apk");
        Integer versionCode = StringsKt.toIntOrNull(suffix);
        // Deletes "HaloTV.apk" and "HaloTV-from-N.apk" when N is below 202. The name is rebuilt
        // from the parsed number, so "HaloTV-from-007.apk" (rebuilt as "HaloTV-from-7.apk") and
        // names with other text are kept.
        if (Intrinsics.areEqual(apk.getName(), "HaloTV.apk") || (versionCode != null && Intrinsics.areEqual(apk.getName(), "HaloTV-from-" + versionCode + ".apk") && versionCode < 202)) {
          apk.delete();
        }
      }
    }

    Object powerSvc = context.getSystemService("power");
    PowerManager pm = powerSvc instanceof PowerManager ? (PowerManager) powerSvc : null;
    // API 20 and later use isInteractive, older releases use isScreenOn. The value is null when no
    // PowerManager is available.
    Boolean awake = Build.VERSION.SDK_INT >= 20 ? (pm != null ? pm.isInteractive() : null) : (pm != null ? pm.isScreenOn() : null);
    // Only a definite FALSE blocks the return; an unknown state counts as awake. Because of
    // short-circuiting, consumeReturn is not called while the screen is off.
    if (!Intrinsics.areEqual(awake, Boolean.FALSE) && UpdateReturnTracker.INSTANCE.consumeReturn(context)) {
      try {
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a receiver's context.
        // RESET_TASK_IF_NEEDED brings HomeActivity's task back to its root.
        context.startActivity(new Intent(context, HomeActivity.class)
            .setAction(Intent.ACTION_MAIN)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
      } catch (Throwable throwable) {
        // Returning to the home screen is best-effort.
      }
    }
  }
}
