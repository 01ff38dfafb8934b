/*
 * Runs one of several launcher jobs chosen by taskId, some on a worker thread and some on the UI
 * thread. Worker-side branches gather data such as memory figures, city lookups, video lists,
 * bitmaps or update results. They post the data back through the activity's mainHandler, the
 * view's handler or View.post as a HomeTask, BackgroundTask2 or another HomeTask2. UI-side
 * branches apply the data only while the activity or view is still alive. target and payload are
 * cast per branch, so each caller must pair them with the matching taskId.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.view.View
import android.widget.VideoView
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.HomeActivity
import java.io.File
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

class HomeTask2(
    val target: Any,
    val payload: Any,
    val taskId: Int
) : Runnable {
    /**
     * Takes the payload first and stores the activity as target, so both constructors fill the
     * same fields.
     */
    constructor(payload: Any, activity: HomeActivity, taskId: Int) : this(activity, payload, taskId)

    override fun run() {
        when (taskId) {
            0 -> { val activity = target as HomeActivity
                   val items = payload as ArrayList<AppTile>
                   // A destroyed or finishing activity drops the list rather than rebuilding a
                   // closed screen.
                   if (!activity.destroyed && !activity.isFinishing) { activity.allApps = items; activity.rebuildApps() }
            }
            1 -> { val context = payload as Context
                   val activity = target as HomeActivity
                   val result = checkProtectedState(context)
                   // The follow-up HomeTask waits 1200 ms when the check reports requested above 0
                   // and runs at once otherwise.
                   activity.mainHandler.postDelayed(HomeTask(activity, result, context, 1), if (result.requested > 0) 1200L else 0L) }
            2 -> { val activity = target as HomeActivity
                   val mode = payload as DeviceCapacityMode
                   val appContext = activity.applicationContext
                   val detailed = mode == DeviceCapacityMode.Detailed
                   val freeMemory = runCatching {
                       val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                       val info = ActivityManager.MemoryInfo()
                       manager.getMemoryInfo(info)
                       info.availMem
                   }.getOrNull()
                   // Free storage is only measured for the detailed mode
                   val capacity = if (freeMemory != null) {
                       val freeStorage = if (detailed) runCatching {
                           val fs = StatFs(Environment.getDataDirectory().path)
                           if (Build.VERSION.SDK_INT >= 18) fs.availableBytes
                           else fs.blockSize * fs.availableBlocks.toLong()
                       }.getOrNull() else null
                       DeviceCapacitySnapshot(freeMemory, freeStorage)
                   } else null
                   activity.mainHandler.post(HomeTask(activity, mode, capacity, 0)) }
            3 -> { val activity = target as HomeActivity
                   val status = payload as NetStatus
                   if (!activity.destroyed) activity.homeView.setBarNetwork(status) }
            4 -> { val activity = target as HomeActivity
                   val panel = payload as FocusGrid
                   // Covers are applied only while this panel is still the top of panelStack,
                   // compared by identity.
                   if (activity.panelStack.last() === panel) activity.homeView.coveredBelow = (panel as HomeMenuPanel).getCovers() }
            5 -> { val activity = target as HomeActivity
                   val items = payload as List<AppTile>
                   if (!activity.destroyed && !activity.isFinishing) {
                       val byKey = HashMap<String, AppTile>()
                       // A later entry with the same key overwrites an earlier one. allApps keeps
                       // its order and length: [a, b, c] with updates for b and d becomes [a, b',
                       // c], and d is ignored.
                       for (item in items) byKey[item.key] = item
                       activity.allApps = activity.allApps.map { byKey[it.key] ?: it }
                       activity.rebuildApps()
                   } }
            6 -> { val query = payload as String
                   val activity = target as HomeActivity
                   val result = HomeHelpers.lookupCity(query)
                   activity.mainHandler.post(BackgroundTask2(activity, result, 0)) }
            // StartupTask posts the fetched ReleaseInfo or a Result.Failure, Result's own content.
            7 -> { val result = Result.success(target)
                   val context = payload as Context
                   val error = result.exceptionOrNull()
                   if (error == null) {
                       val info = result.getOrNull() as ReleaseInfo
                       UpdateManager.info = info
                       UpdateManager.lastCheckedAt = System.currentTimeMillis()
                       // A missing code is saved as 0 and a missing sha as an empty string.
                       UpdateManager.appContext!!
                           .getSharedPreferences("halo_lite_updates", Context.MODE_PRIVATE)
                           .edit()
                           .putString("offer", JSONObject().put("version", info.version).put("code", info.code ?: 0L).put("urls", JSONArray(info.urls)).put("notes", info.notes).put("sha", info.sha256 ?: "").toString())
                           .putLong("checked_at", UpdateManager.lastCheckedAt)
                           .apply()
                       UpdateManager.installReady = false
                       UpdateManager.state = if (UpdateManager.getNewerUpdate() != null) DownloadState.Available else DownloadState.Current
                   }
                   // On failure, a download that is ready turns the state into Ready instead of
                   // Failed. The success path always clears it first.
                   if (result.exceptionOrNull() != null) UpdateManager.state = if (UpdateManager.installReady) DownloadState.Ready else DownloadState.Failed
                   // Listeners are notified and pending work scheduled after either outcome.
                   UpdateManager.notifyListeners()
                   UpdateManager.schedulePending(context) }
            8 -> { val savedView = target as SavedItemsView
                   val context = payload as Context
                   // Videos use a poster.jpg beside each video file; photos have no image and are
                   // numbered from 1 in filtered order.
                   val items = if (savedView.videoMode) AerialVideoStore.listVideos(context).map { IconItem(it.id, it.name, File(it.file.parentFile, "poster.jpg")) }
                               else WallpaperStore.items.filter { it.action == PhotoCategory.Photo }.mapIndexed { index, item -> IconItem(item.id, context.getString(R.string.halo_saver_photo_number, index + 1), null) }
                   savedView.post(HomeTask2(savedView, items, 9)) }
            9 -> { val savedView = target as SavedItemsView
                   @Suppress("UNCHECKED_CAST") val items = payload as ArrayList<IconItem>
                   // Once the view's executor is shut down, the list is discarded.
                   if (!savedView.executor.isShutdown) { savedView.items = items; savedView.rebuild() } }
            10 -> { val saverView = target as SaverView
                    val afterShuffle = payload as VideoView
                    if (!saverView.released) {
                        val videos = AerialVideoStore.listVideos(saverView.context).shuffled()
                        val istvactive = isSingleSelection(saverView.context, true)
                        val idset = getSavedIds(saverView.context, true)
                        // If no saved id matches, the first shuffled video is kept, so the
                        // playlist is never empty while any video exists.
                        val selected = if (istvactive) videos.filter { it.id in idset }.ifEmpty { videos.take(1) } else videos
                        val playlist = selected.map { it.file.toURI().toString() }
                        saverView.handler.post(HomeTask(saverView, afterShuffle, playlist, 4))
                    } }
            11 -> { val saverView = target as SaverView
                    val item = payload as SetupItem
                    if (!saverView.released) {
                        val (width, height) = targetSize(saverView.context, UiScaleKt.designWidth, UiScaleKt.designHeight, false)
                        // A load failure yields a null bitmap, which is still posted with the
                        // item.
                        val bitmap: Bitmap? = runCatching { WallpaperStore.loadBitmap(item, width, height, true) }.getOrNull()
                        saverView.handler.post(HomeTask(saverView, bitmap, item, 5))
                    } }
            else -> { val view = target as View
                      val focusView = payload as View
                      // Focus is requested only for an attached, shown view, and only while
                      // focusView is not in touch mode.
                      if (view.parent != null && view.isShown && !focusView.isInTouchMode) view.requestFocus() }
        }
    }
}
