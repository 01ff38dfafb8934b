/*
 * Handles system broadcasts for the home activity, with behavior fixed by kind. Kind 0 relays out
 * the home screen, screensaver and action bars at once, then reschedules the next refresh. Kind 1
 * reloads home data on the work executor and, when connected, loads network-dependent state. Any
 * other kind debounces the wallpaper init task.
 */
package app.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.orchard.tv.lite.HomeActivity

class HomeReceiver(val activity: HomeActivity, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                // Refresh the home screen, the screensaver and every actions bar right away
                if (activity.resumed && !activity.destroyed) {
                    val home = activity.home
                    // Dropping the queued layout runnable before running it directly keeps a
                    // pending post from laying out a second time.
                    home.handler.removeCallbacks(home.layoutRunnable)
                    home.layoutRunnable.run()
                    activity.screensaverView?.apply {
                        handler.removeCallbacks(refresher)
                        refresher.run()
                    }
                    for (screen in activity.screenStack) {
                        (screen as? HomeActionsBar)?.refresh()
                    }
                    // The flag is true only for a date-change broadcast.
                    HomeActivity.scheduleRefresh(activity, intent.action == Intent.ACTION_DATE_CHANGED, 1)
                }
            }
            1 -> {
                activity.workExecutor.execute(HomeTask(activity, 6))

                // Any exception while querying connectivity counts as offline, so the network
                // steps are skipped.
                val hasInternet = runCatching {
                    val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    cm.activeNetworkInfo?.isConnected == true
                }.getOrDefault(false)

                if (hasInternet) {
                    if (ScreensaverState.pendingNetwork) HomeActivity.scheduleRefresh(activity, false, 6)

                    AvatarStore.load(UiTask(activity, 14), DelayedLaunch(activity, 23), 2)
                }
            }
            else -> {
                // Debounce: run the task 500 ms after the latest broadcast
                val mainHandler = activity.mainHandler
                val task = activity.wallpaperInitTask
                mainHandler.removeCallbacks(task)
                mainHandler.postDelayed(task, 500)
            }
        }
    }
}
