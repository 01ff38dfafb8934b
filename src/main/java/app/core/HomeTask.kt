/*
 * The three captured values are cast differently in each branch, so the creator must pass them in
 * the order and types that kind expects, or run throws ClassCastException. Kinds 0 and 1 clear the
 * activity's busy flag before anything else, then act only if the activity is not destroyed and is
 * resumed. Kinds 2 and 4 first check that their target overlay or video view is still the current
 * one and otherwise do nothing. Kind 3 verifies a PIN and passes the boolean on through a Handler.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast
import android.widget.VideoView
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.HomeActivity

// Runs one of several deferred callbacks; [kind] selects which one and how the captured values are read.
class HomeTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // The refreshing flag is reset even when the activity is gone, so it never stays set
            // after this task runs.
            0 -> {
                val activity = first as HomeActivity
                val mode = second as DeviceCapacityMode
                val sample = third as DeviceCapacitySnapshot?
                activity.refreshing = false
                if (!activity.destroyed && activity.resumed) {
                    if (!ScreenTimeManager.isEldersActive()) {
                        // If the capacity mode changed while the sample was collected, the sample
                        // no longer matches, so fresh status is requested instead of showing it.
                        if (mode == Settings2.capacityMode) {
                            activity.homeView.setRamSample(sample)
                        } else {
                            activity.maybeFetchStatus()
                        }
                    }
                }
            }
            // The cleaning flag is reset in every case, before the liveness check.
            1 -> {
                val activity = first as HomeActivity
                val result = second as SyncResult
                val context = third as Context?
                activity.cleaning = false
                if (!activity.destroyed && activity.resumed) {
                    val message = when (result.outcome) {
                        // A requested count of 0 means nothing was cleaned, so no memory
                        // comparison is made.
                        ResultCode.Done -> if (result.requested == 0) {
                            activity.getString(R.string.home_clean_none)
                        } else {
                            val info = ActivityManager.MemoryInfo()
                            (context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                                .getMemoryInfo(info)
                            // Both values are in bytes and the difference is truncated to whole
                            // MiB: before 500 MiB and now 620 MiB gives 120, shown as "+120"; a
                            // drop of 30 MiB gives "-30", whose minus sign comes from toString.
                            val deltaMb = (info.availMem - result.before) / (1024L * 1024L)
                            val signed = if (deltaMb >= 0L) "+$deltaMb" else deltaMb.toString()
                            activity.getString(R.string.home_clean_result, result.requested, signed)
                        }
                        ResultCode.Unsupported ->
                            activity.getString(R.string.home_clean_unsupported)
                        ResultCode.Protected ->
                            activity.getString(R.string.lite_clean_protected)
                        ResultCode.Failed ->
                            activity.getString(R.string.lite_clean_failed)
                    }
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
            }
            2 -> {
                val activity = first as HomeActivity
                val overlay = second as ControlCenterPanel
                val bitmap = third as Bitmap
                // An overlay no longer in activity.overlays has been closed, so the bitmap is not
                // applied to it.
                if (!activity.destroyed && activity.overlays.contains(overlay)) {
                    overlay.overlayBitmap = bitmap
                }
            }
            3 -> {
                val prefs = first as SharedPreferences
                val pin = second as String
                val callback = third as SwitchFunction
                // Any exception from verifyPin is logged and counts as a failed check.
                val verified = try {
                    PinManager.verifyPin(prefs, pin, false)
                } catch (e: Exception) {
                    Log.w("Launcher-PIN", "Could not verify parental PIN", e)
                    false
                }
                // The result always goes through PinManager.mainHandler, whichever thread runs
                // this task.
                (PinManager.mainHandler.value as android.os.Handler).post(BooleanDispatch(callback, verified, 0))
            }
            4 -> {
                val backdrop = first as SaverView
                val videoView = second as VideoView
                val clips = third as ArrayList<*>
                // Compared by identity: if the saver was released or its video view replaced since
                // loading began, the clip list is ignored.
                if (!backdrop.released && backdrop.videoView === videoView) {
                    backdrop.items = clips
                    // An empty clip list shows the fallback instead of starting playback.
                    if (clips.isEmpty()) {
                        backdrop.showFallback()
                    } else {
                        backdrop.playNextVideo()
                    }
                }
            }
            else -> SaverView.onImageLoaded(first as SaverView, second as Bitmap?, third as SetupItem)
        }
    }
}
