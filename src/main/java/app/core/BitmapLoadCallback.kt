/*
 * Handles the result of an asynchronous bitmap load for one image view. A non-null bitmap is
 * stored in the host's cache under the given key and shown. A null result puts a retry card and
 * its label in the image's parent, each 16 pixels smaller than the slot.
 */
package app.core

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import app.halotv.launcher.lite.R

class BitmapLoadCallback(
    val host: ImageHost,
    val key: String,
    val imageView: ImageView,
    val item: AccountCode,
    val size: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val bitmap = result as Bitmap?
        if (bitmap != null) {
            // Keeps at most a handful of "code-" bitmaps by evicting the oldest one.
            if (host.bitmapCache.keys.count { it.startsWith("code-") } >= 6) {
                host.bitmapCache.keys.firstOrNull { it.startsWith("code-") }?.let(host.bitmapCache::remove)
            }
            host.bitmapCache[key] = bitmap
            ImageHost.applyBitmap(imageView, bitmap)
        } else {
            // The image view must sit directly in a FrameLayout, because this cast throws for any
            // other parent.
            val parent = imageView.parent as FrameLayout
            val label = host.resolveString(R.string.support_retry)
            val retry = host.createCard(parent, "retry-${item.resource}", label, 0, 0, size - 16, size - 16, false, FeedbackReportTask(host, 2))
            ImageHost.createText(host, retry, label, 0, 0, size - 16, size - 16, 28, 0, 0, 0x0680)
        }
    }
}
