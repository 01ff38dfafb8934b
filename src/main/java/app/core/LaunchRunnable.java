/*
 * Polls on the activity's main handler until it can open the stored intent for the action. Each
 * run first checks that the activity is resumed, not finishing, bootable for the action and not
 * recently home, and stops without rescheduling if any check fails. It then either waits again or
 * records the launch and opens the intent.
 */
package app.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import app.orchard.tv.lite.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LaunchRunnable implements Runnable {
    public final String action;
    public final HomeActivity activity;
    public final long bootTime;
    public final Intent intent;
    public final SharedPreferences prefs;
    /**
     * Compared against SystemClock.elapsedRealtime, so it must come from that same clock.
     */
    public final long start;

    public LaunchRunnable(HomeActivity homeActivity, String str, long j, SharedPreferences sharedPreferences, long j2, Intent intent) {
        this.activity = homeActivity;
        this.action = str;
        this.start = j;
        this.prefs = sharedPreferences;
        this.bootTime = j2;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HomeActivity homeActivity = this.activity;
        if (homeActivity.resumed && !homeActivity.isFinishing() && homeActivity.isBootable(this.action) && !UpdateReturnTracker.INSTANCE.wasRecentlyHome(homeActivity)) {
            int i = ControlCenterPanel.ROW_NONE;
            // While offline, keep waiting for up to 20 seconds before launching.
            if (!(DeviceUtils.getNetworkStatus(homeActivity).glyph == IconResource.Offline && SystemClock.elapsedRealtime() - this.start < 20000)) {
                homeActivity.bootLaunchTask = null;
                Log.i("AerialLite", "opening " + this.action + ", what the TV starts on");
                // The launch time and bootTime are written together in one apply call.
                this.prefs.edit().putLong("elapsed", SystemClock.elapsedRealtime()).putLong("boot", this.bootTime).apply();
                // 2097152 is FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
                Intent launchIntent = this.intent.addFlags(2097152);
                Intrinsics.checkNotNullExpressionValue(launchIntent, "addFlags(...)");
                homeActivity.openIntent(launchIntent);
                return;
            }
            // Reached only while offline before 20 seconds, e.g. at 19.6 s; a run at 20.1 s
            // launches even if still offline.
            homeActivity.mainHandler.postDelayed(this, 500L);
        }
    }
}
