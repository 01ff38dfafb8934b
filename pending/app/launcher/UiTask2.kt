/*
 * Carries a target, data and context with loose types that run casts differently per kind, so each
 * kind must be built with matching types. Kind 0 toasts a memory clean-up outcome. Kinds 1 and 2
 * refresh profile state and post follow-up tasks to an AvatarView. Kind 3 shows a slideshow
 * bitmap, and other kinds install video URLs into a slideshow.
 */
package app.launcher

import android.app.ActivityManager
import android.content.Context
import android.view.KeyEvent
import android.widget.Toast
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.HomeActivity

class UiTask2 : Runnable {
    val kind: Int
    val context: Any?
    val target: KeyEvent.Callback?
    val data: Any?

    constructor(target: KeyEvent.Callback?, data: Any?, context: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.data = data
        this.context = context
    }

    constructor(target: AvatarView, context: Context, data: ProfileUpdate) {
        this.kind = 1
        this.context = context
        this.target = target
        this.data = data
    }

    constructor(context: Context, target: AvatarView, data: ProfileHolder) {
        this.kind = 2
        this.context = context
        this.target = target
        this.data = data
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val activity = this.target as HomeActivity
                val result = this.data as OutcomeResult
                val context = this.context as Context
                // The pending flag is cleared before the activity checks, so it resets even when
                // no toast is shown.
                activity.refreshPending = false
                if (!activity.destroyed && activity.resumed) {
                    val message = when (result.outcome) {
                        Outcome.None -> {
                            if (result.requested == 0) {
                                activity.getString(R.string.home_clean_none)
                            } else {
                                val mem = ActivityManager.MemoryInfo()
                                val service = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                service.getMemoryInfo(mem)
                                // Freed memory in MiB is the current availMem minus result.before.
                                // For example, 1,200 MiB now against 1,000 MiB before shows +200,
                                // and a drop keeps its minus sign.
                                val freed = (mem.availMem - result.before) / 1048576
                                activity.getString(
                                    R.string.home_clean_result,
                                    result.requested,
                                    if (freed >= 0) "+$freed" else "$freed"
                                )
                            }
                        }
                        Outcome.Unsupported -> activity.getString(R.string.home_clean_unsupported)
                        Outcome.Protected -> activity.getString(R.string.lite_clean_protected)
                        Outcome.Failed -> activity.getString(R.string.lite_clean_failed)
                    }
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                val avatar = this.target as AvatarView?
                val context = this.context as Context
                val update = this.data as ProfileUpdate?
                try {
                    synchronized(ProfileCache.lock) {
                        // Token creation runs under ProfileCache.lock, and any Throwable is
                        // swallowed so the flush below is posted either way.
                        val token = PhoneTokenProvider.getOrCreateToken(context, true)
                        ProfileCache.current?.token = token
                    }
                } catch (ignored: Throwable) { }
                avatar!!.post(FlushTask(update, 1))
            }
            2 -> {
                val context = this.context as Context
                val view = this.target as AvatarView
                val holder = this.data as ProfileHolder?
                if (AvatarStore.shouldUpdate(context)) {
                    // View.post runs HolderTask 6 on the UI thread, and only when AvatarStore
                    // reports an update is due.
                    view.post(HolderTask(6, holder))
                }
            }
            3 -> {
                val view = this.target
                val icon = this.data
                val context = this.context
                SlideshowView.showBitmap(view as SlideshowView, icon as android.graphics.Bitmap?, context as Program?)
            }
            else -> {
                val slideshowView = this.target as SlideshowView
                val videoView = this.data as android.widget.VideoView
                val urls = this.context as ArrayList<*>
                // URLs are applied only while the slideshow runs and still uses this VideoView, so
                // a late result for a replaced player is dropped. An empty list shows the fallback
                // instead.
                if (!slideshowView.stopped && slideshowView.videoView === videoView) {
                    slideshowView.videoUrls = urls
                    if (urls.isEmpty()) slideshowView.showFallback()
                    else slideshowView.playNextVideo()
                }
            }
        }
    }
}
