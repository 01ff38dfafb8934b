/*
 * Performs one HomeActivity chore selected by taskId, from wallpaper and clock updates to
 * screensaver, idle-timer and content refreshes. Most branches first check activity.resumed or
 * activity.destroyed, so a task that runs late does nothing once the activity is paused or
 * destroyed. Some branches hand work on: task 2 sends a HomeRefreshTask to backgroundExecutor,
 * task 6 posts a HomeTask2 to mainHandler, task 11 posts task 15 and task 12 posts task 5, so
 * those ids must keep matching their branches.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import app.orchard.tv.lite.HomeActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeActivityTask implements Runnable {
    public final int taskId;
    public final HomeActivity activity;

    public HomeActivityTask(HomeActivity activity, int id) {
        this.taskId = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int taskType = this.taskId;
        HomeActivity activity = this.activity;
        switch (taskType) {
            case 0:
                activity.scheduleWallpaperUpdate();
                return;
            case 1:
                // FLAG_KEEP_SCREEN_ON
                activity.getWindow().clearFlags(128);
                return;
            case 2:
                // The token is captured now and carried into HomeRefreshTask, which compares it
                // again when the executor runs it and skips its check if the activity's token has
                // changed meanwhile.
                long now = activity.activityToken;
                // The background check is queued only when the activity is resumed, no screensaver
                // view exists, the panel stack is empty, ScreenTimeManager reports inactive and
                // Settings2.autoCleanIdle is set.
                if (activity.resumed && activity.screensaverView == null) {
                    if (activity.panelStack.isEmpty()) {
                        if (!ScreenTimeManager.isActive()) {
                            if (Settings2.autoCleanIdle) {
                                activity.backgroundExecutor.execute(new HomeRefreshTask(activity, now));
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 3:
                if (activity.resumed) {
                    List stack = activity.panelStack;
                    boolean hasPin = false;
                    // The whole stack is scanned without stopping early; a PinPad anywhere in it,
                    // not just on top, blocks the screensaver.
                    Iterator iter = stack.iterator();
                    while (iter.hasNext()) {
                        FocusGrid fc = (FocusGrid) iter.next();
                        if (fc instanceof PinPad) hasPin = true;
                    }
                    if (!hasPin) {
                        activity.showScreensaver();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (activity.resumed) {
                    // Tasks 4 and 13 are identical: both refresh the aerial source from the
                    // application context when resumed and not destroyed.
                    if (!activity.destroyed) {
                        AerialTclSources aerialTclSources = AerialTclSources.INSTANCE;
                        Context appCtx = activity.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(appCtx, "getApplicationContext(...)");
                        aerialTclSources.refreshSource(appCtx);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (!activity.destroyed) {
                    if (HomeHelpers.avatarBitmap != null) {
                        LauncherBoard lc = activity.homeView;
                        // If homeView was never set, this throws
                        // UninitializedPropertyAccessException naming "home" instead of skipping
                        // the refresh.
                        if (lc == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("home");
                            throw null;
                        }
                        lc.refreshLayout();
                        return;
                    }
                    return;
                }
                return;
            case 6:
                int rowNone = ControlCenterPanel.ROW_NONE;
                // The network status is computed on the thread running this task, and only the
                // result is posted to mainHandler inside a HomeTask2 of kind 3.
                NetStatus status = DeviceUtils.getNetworkStatus(activity);
                activity.mainHandler.post(new HomeTask2(activity, status, 3));
                return;
            case 7:
                // isFinishing is checked too, so the timer is not rearmed while the activity is
                // closing.
                if (activity.resumed && !activity.destroyed && !activity.isFinishing()) {
                    // Removing before posting keeps at most one pending idle timeout, so each run
                    // restarts the countdown instead of adding another; postDelayed takes
                    // milliseconds, so 1800000 is 30 minutes.
                    activity.mainHandler.removeCallbacks(activity.idleTimeoutRunnable);
                    activity.mainHandler.postDelayed(activity.idleTimeoutRunnable, 1800000L);
                    return;
                }
                return;
            case 8:
                if (!activity.destroyed) {
                    Context appCtx2 = WallpaperStore.appContext;
                    WallpaperStore.reloadItems();
                    // A selected id that fails the StringsKt.startsWith test against "daily:" is looked up, and
                    // only an item whose action is Daily schedules an update. The other branch
                    // always schedules one.
                    if (!StringsKt.startsWith(WallpaperStore.selectedId, "daily:", false)) {
                        SetupItem item = WallpaperStore.findItem(WallpaperStore.selectedId);
                        if ((item != null ? item.action : null) == PhotoCategory.Daily) {
                            activity.scheduleWallpaperUpdate();
                        }
                    } else {
                        activity.scheduleWallpaperUpdate();
                    }
                    // After the reload, a HomeMenuPanel on top of the stack has the shared
                    // bitmapCache emptied and its pending loads cancelled before reloadAndReselect
                    // runs, so the reload starts with an empty cache and no pending loads; any
                    // other top panel is left alone.
                    Object top = CollectionsKt.lastOrNull(activity.panelStack);
                    HomeMenuPanel pnl = top instanceof HomeMenuPanel ? (HomeMenuPanel) top : null;
                    if (pnl != null) {
                        HomeMenuPanel.bitmapCache.evictAll();
                        pnl.cancelPendingLoads();
                        pnl.reloadAndReselect();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                // Tasks 9 and 10 both call requestLoad(false); task 16 passes true instead.
                activity.requestLoad(false);
                return;
            case 10:
                activity.requestLoad(false);
                return;
            case 11:
                if (!activity.destroyed) {
                    Object result;
                    try {
                        IconLibrary contentSync = IconLibrary.INSTANCE;
                        List targets = TileLoader.knownTvActivities;
                        // Any throwable from sync becomes Result.Failure and counts as false. Only a true
                        // result posts task 15, which runs unlockRunnable.
                        result = contentSync.refreshIndex(TileLoader.visiblePackages);
                    } catch (Throwable e) {
                        result = new Result.Failure(e);
                    }
                    Boolean fallback = Boolean.FALSE;
                    if ((Boolean) (result instanceof Result.Failure ? fallback : result)) {
                        activity.mainHandler.post(new HomeActivityTask(activity, 15));
                        return;
                    }
                    return;
                }
                return;
            case 12:
                // The comparison and delete run under the HomeHelpers monitor, so another block
                // synchronized on that object cannot run in between; task 5 is posted whether or
                // not anything was deleted.
                HomeHelpers helpers = HomeHelpers.INSTANCE;
                Context appCtx3 = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appCtx3, "getApplicationContext(...)");
                synchronized (helpers) {
                    if (!Intrinsics.areEqual(HomeHelpers.loadedAvatarFile, HomeHelpers.avatarFile(appCtx3))) {
                        helpers.deleteAvatar(appCtx3);
                    }
                }
                activity.mainHandler.post(new HomeActivityTask(activity, 5));
                return;
            case 13:
                if (activity.resumed) {
                    if (!activity.destroyed) {
                        AerialTclSources aerialTclSources2 = AerialTclSources.INSTANCE;
                        Context appCtx4 = activity.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(appCtx4, "getApplicationContext(...)");
                        aerialTclSources2.refreshSource(appCtx4);
                        return;
                    }
                    return;
                }
                return;
            case 14:
                // Runs only while resumed and holding window focus; any Throwable from
                // sendBroadcast is swallowed, so the task ends without error.
                if (activity.resumed && activity.hasWindowFocus()) {
                    List sourceList = AppUtilsKt.getMstarPackages();
                    try {
                        activity.sendBroadcast(new Intent("com.xiaomi.intent.action.show.globalsetting")
                                .setPackage("com.xiaomi.mitv.settings"));
                    } catch (Throwable e) {
                        // Devices without the Xiaomi settings app are ignored
                    }
                    return;
                }
                return;
            case 15:
                if (!activity.destroyed) {
                    // When posted by task 11, this branch runs on mainHandler's thread.
                    activity.unlockRunnable.run();
                    return;
                }
                return;
            case 16:
                activity.requestLoad(true);
                return;
            case 17:
                HomeActivity.requestRefresh(activity, false, 5);
                return;
            case 18:
                if (!activity.destroyed) {
                    // Tasks 18, 19 and the default all refresh clock and weather; 18 needs only a
                    // live activity, 19 also reloads a HomeMenuPanel on top, and the default also
                    // requires resumed.
                    activity.updateClockWeather();
                    return;
                }
                return;
            case 19:
                if (!activity.destroyed) {
                    activity.updateClockWeather();
                    Object top2 = CollectionsKt.lastOrNull(activity.panelStack);
                    HomeMenuPanel pnl2 = top2 instanceof HomeMenuPanel ? (HomeMenuPanel) top2 : null;
                    if (pnl2 != null) {
                        pnl2.reloadAndReselect();
                        return;
                    }
                    return;
                }
                return;
            default:
                if (!activity.destroyed) {
                    if (activity.resumed) {
                        activity.updateClockWeather();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
