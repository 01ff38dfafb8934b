/*
 * Runs one of many small home-screen jobs chosen by taskId. Some run on the main handler and touch
 * views. Others run on the work or refresh executor and hand results back by posting a HomeUpdate
 * or another HomeTask to activity.mainHandler. Most cases check activity.destroyed or
 * activity.resumed first, so a job that arrives after the activity paused or died does nothing.
 * Jobs chain: 10 posts 5, 7 queues 12 on the refresh executor, and 12 posts 15 when parental rules
 * changed.
 */
package app.launcher

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import android.util.Log
import android.view.WindowManager
import app.core.HomeRefreshTask
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.HomeActivity
import java.io.File
import java.util.HashSet
import java.util.concurrent.RejectedExecutionException

class HomeTask(val activity: HomeActivity, val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                activity.requestRefresh()
            }
            1 -> {
                // Let the screen sleep again
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            2 -> {
                // The token is read here, before the hand-off, so the task gets the value that
                // was current when these checks passed.
                val token = activity.activityToken
                // The idle clean-up check runs only when nothing covers the home screen: no
                // screensaver, no stacked screens and no active AppContextHolder.
                if (activity.resumed && activity.screensaverView == null && activity.screenStack.isEmpty() && !AppContextHolder.isActive()
                    && DisplaySettings.autoLaunch) {
                    activity.workExecutor.execute(HomeRefreshTask(activity, token))
                }
            }
            3 -> {
                // Start the screensaver if the home screen is still active
                if (activity.resumed && !activity.screenStack.any { it is DotsState }) {
                    activity.showScreensaver()
                }
            }
            4 -> {
                if (activity.resumed && !activity.destroyed) {
                    NetUtil.init(activity.applicationContext)
                }
            }
            5 -> {
                if (!activity.destroyed && AvatarStore.instance != null) {
                    activity.home.refresh()
                }
            }
            6 -> {
                // Build the home data here, then hand it to the main handler
                val homeData = HomeModel.load(activity)
                // HomeUpdate kind 0 carries the model to the main thread, while the loading itself
                // stays on the calling thread.
                activity.mainHandler.post(HomeUpdate(activity, homeData, 0))
            }
            7 -> {
                // Load the app entries and drop cached tiles of apps that are gone
                if (!activity.destroyed) {
                    val startTime = System.currentTimeMillis()
                    // The first pass has no callback, and its entries are published at once
                    // through HomeUpdate kind 2, before any slower work.
                    val loadedResult = TileLoader.loadTiles(activity, null, 4)
                    Log.i("AerialLite", "${loadedResult.size} apps in ${System.currentTimeMillis() - startTime} ms")
                    activity.mainHandler.post(HomeUpdate(activity, loadedResult, 2))

                    // The slower pass, with UiTask 7 as callback, runs only when at least one
                    // loaded entry is a system app, so an empty list skips it. Its logged time
                    // counts from startTime and includes the first pass.
                    if (loadedResult.isNotEmpty() && loadedResult.any { it.isSystem }) {
                        val slowerResult = TileLoader.loadTiles(activity, UiTask(activity, 7), 2)
                        Log.i("AerialLite", "${slowerResult.size} tiles made in ${System.currentTimeMillis() - startTime} ms")
                    }
                    val currentTileKeys = HashSet<String>()
                    for (entry in loadedResult) {
                        // Each entry is cast to FlipEntry, and its key names both the preference
                        // entry and the cached PNG.
                        currentTileKeys.add((entry as FlipEntry).key)
                    }

                    val prefs = activity.getSharedPreferences("tiles", android.content.Context.MODE_PRIVATE)
                    // Keys in the tiles preferences that no loaded entry has are stale. For
                    // example, prefs {a, b, c} and loaded keys {a, c} leave [b], so b and
                    // tiles/b.png are removed.
                    val existingTileKeys = prefs.all.keys.filter { !currentTileKeys.contains(it) }

                    if (existingTileKeys.isNotEmpty()) {
                        val editor = prefs.edit()
                        for (stalePkg in existingTileKeys) {
                            editor.remove(stalePkg)
                            val tileFile = File(File(activity.cacheDir, "tiles"), "$stalePkg.png")
                            tileFile.delete()
                        }
                        // The removals are queued on one editor and applied asynchronously in a
                        // single write.
                        editor.apply()
                    }
                    try {
                        // If the refresh executor rejects the job, it is dropped and no parental
                        // rules are applied this round.
                        activity.refreshExecutor.execute(HomeTask(activity, 12))
                    } catch (ignored: java.util.concurrent.RejectedExecutionException) { }
                }
            }
            8 -> {
                // Free memory and free storage, or an empty text
                val context = activity.applicationContext
                val text = if (DisplaySettings.showDeviceCapacity) {
                    // An exception while reading memory or storage also falls back to the empty
                    // string.
                    runCatching {
                        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        val info = ActivityManager.MemoryInfo()
                        manager.getMemoryInfo(info)
                        val fs = StatFs(Environment.getDataDirectory().path)
                        // availableBytes exists from API 18. Older releases multiply the free
                        // block count by the block size, so 1000 blocks of 4096 bytes give
                        // 4,096,000 bytes.
                        val freeBytes = if (Build.VERSION.SDK_INT >= 18) fs.availableBytes
                        else fs.availableBlocks.toLong() * fs.blockSize
                        context.getString(
                            R.string.home_device_capacity,
                            Formatter.formatShortFileSize(context, info.availMem),
                            Formatter.formatShortFileSize(context, freeBytes)
                        )
                    }.getOrDefault("")
                } else ""
                // HomeUpdate kind 4 delivers the text on the main thread, even when it is empty.
                activity.mainHandler.post(HomeUpdate(activity, text, 4))
            }
            9 -> {
                // Replace the pending refresh so only one is ever queued
                if (activity.resumed && !activity.destroyed && !activity.isFinishing) {
                    activity.mainHandler.removeCallbacks(activity.refreshTask)
                    // 1800_000 ms is 30 minutes until the next refresh.
                    activity.mainHandler.postDelayed(activity.refreshTask, 1800_000)
                }
            }
            10 -> {
                val context = activity.applicationContext
                // Locking AvatarStore makes the read, compare and update one step for any code
                // that synchronizes on the same object. update runs only when the fresh state
                // differs from the cached one.
                synchronized(AvatarStore) {
                    val oldCalendary = AvatarStore.cachedState
                    val newCalendary = AvatarStore.readState(context)
                    if (oldCalendary != newCalendary) {
                        AvatarStore.update(context)
                    }
                }
                // Case 5 is posted even when nothing changed, and it refreshes home only if
                // AvatarStore.instance is set.
                activity.mainHandler.post(HomeTask(activity, 5))
            }
            11 -> {
                if (!activity.destroyed) {
                    ScreensaverState.load()
                    // A selection starting with daily: always refreshes. Any other selection
                    // refreshes only when lookup finds it with source Daily, and a null lookup
                    // skips the refresh.
                    if (!ScreensaverState.selection.startsWith("daily:")) {
                        val parsed = ScreensaverState.lookup(ScreensaverState.selection)
                        if (parsed?.source == ScreensaverSource.Daily) {
                            activity.requestRefresh()
                        }
                    } else {
                        activity.requestRefresh()
                    }
                    val top = activity.screenStack.lastOrNull()
                    if (top is SettingsPanel) {
                        // The icon cache is emptied first so the top panel's refresh cannot reuse
                        // old icons.
                        SettingsPanel.iconCache.evictAll()
                        top.refresh()
                    }
                }
            }
            12 -> {
                if (!activity.destroyed) {
                    // An exception from applyRules counts as no change, so wallpaper init is not
                    // re-run.
                    val hasChanged = runCatching { ParentalController.applyRules(TileLoader.parentalRules) }.getOrDefault(false)
                    if (hasChanged) {
                        // Posting case 15 runs wallpaper init on the main thread.
                        activity.mainHandler.post(HomeTask(activity, 15))
                    }
                }
            }
            13 -> {
                if (activity.resumed && !activity.destroyed) {
                    NetUtil.init(activity.applicationContext)
                }
            }
            14 -> {
                // Ask the Xiaomi settings app to show its global settings
                if (activity.resumed && activity.hasWindowFocus()) {
                    runCatching {
                        activity.sendBroadcast(
                            Intent("com.xiaomi.intent.action.show.globalsetting")
                                .setPackage("com.xiaomi.mitv.settings")
                        )
                    }.getOrNull()
                }
            }
            15 -> {
                if (!activity.destroyed) {
                    activity.wallpaperInitTask.run()
                }
            }
            16 -> {
                activity.refreshWallpaper()
            }
            17 -> {
                HomeActivity.scheduleRefresh(activity, false, 5)
            }
            18 -> {
                if (!activity.destroyed) activity.refreshClockWeather()
            }
            19 -> {
                if (!activity.destroyed) {
                    activity.refreshClockWeather()
                    (activity.screenStack.lastOrNull() as? SettingsPanel)?.refresh()
                }
            }
            else -> {
                // Unknown ids refresh clock and weather only while the activity is resumed. Case
                // 18 only requires that it is not destroyed.
                if (!activity.destroyed && activity.resumed) {
                    activity.refreshClockWeather()
                }
            }
        }
    }
}
