/*
 * Launches a boot-time target intent once the home activity is in a usable state. The activity
 * must be resumed and not finishing, the target must be allowed, and home must not have been shown
 * recently; if any check fails, run returns without reposting. While the network reads offline,
 * the task reposts itself every 500 ms, for at most 20 s after requestedAt. It then clears the
 * activity's pending-task field, records timing in prefs and hands the flagged intent to
 * handleIntent.
 */
package app.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import app.orchard.tv.lite.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedLaunch implements Runnable {
    public final HomeActivity activity;
    public final String target;
    public final long requestedAt;
    public final SharedPreferences prefs;
    public final long bootTime;
    public final Intent intent;

    public DelayedLaunch(HomeActivity homeActivity, String str, long j, SharedPreferences sharedPreferences, long j2, Intent intent) {
        this.activity = homeActivity;
        this.target = str;
        this.requestedAt = j;
        this.prefs = sharedPreferences;
        this.bootTime = j2;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // If any of these checks fails, nothing is reposted and bootLaunchTask stays set.
        if (this.activity.resumed && !this.activity.isFinishing() && this.activity.isBootAppAllowed(this.target) && !UpdateReturnTracker.instance.wasHomeRecently(this.activity)) {
            // wait up to 20 seconds for the network before launching
            if (LauncherUtils.getNetworkState(this.activity).state == ConnectionState.Offline && SystemClock.elapsedRealtime() - this.requestedAt < 20000) {
                // The same instance is reposted, so requestedAt stays fixed: requested at 1000 ms
                // and still offline at 21000 ms gives 20000, not under 20000, so it launches
                // anyway.
                this.activity.mainHandler.postDelayed(this, 500L);
                return;
            }
            this.activity.bootLaunchTask = null;
            Log.i("AerialLite", "opening " + this.target + ", what the TV starts on");
            // Stores the current elapsed time and bootTime together; apply writes asynchronously.
            this.prefs.edit().putLong("elapsed", SystemClock.elapsedRealtime()).putLong("boot", this.bootTime).apply();
            HomeActivity homeActivity = this.activity;
            // addFlags changes this.intent itself and returns it, so the flag stays on the stored
            // intent.
            Intent intentAddFlags = this.intent.addFlags(2097152);
            Intrinsics.checkNotNullExpressionValue(intentAddFlags, "addFlags(...)");
            homeActivity.handleIntent(intentAddFlags);
        }
    }
}
