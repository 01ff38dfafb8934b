/*
 * Runs DeviceUtils.checkProtectedState with the application context, but only when the activity's
 * activityToken still equals the token captured when the task was created.
 */
package app.core;

import android.content.Context;

import app.orchard.tv.lite.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HomeRefreshTask implements Runnable {
    public final HomeActivity activity;
    public final long requestTime;

    public HomeRefreshTask(HomeActivity activity, long requestTime) {
        this.activity = activity;
        this.requestTime = requestTime;
    }

    @Override
    public final void run() {
        HomeActivity activity = this.activity;
        long token = this.requestTime;
        // A mismatch means the token changed after queuing, so the stale request does nothing.
        if (activity.activityToken == token) {
            Context appCtx = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appCtx, "getApplicationContext(...)");
            DeviceUtils.checkProtectedState(appCtx);
        }
    }
}
