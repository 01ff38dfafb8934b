/*
 * Receives an asynchronous bitmap load result for one view. On success it caches the bitmap under
 * cacheKey and shows it. On failure it overlays a retry label wired to RetryAction.
 */
package app.launcher

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import app.halotv.launcher.lite.R

class ImageLoadCallback(val loader: ImageCache, val cacheKey: String, val imageView: ImageView, val item: ImageItem, val size: Int) : (Bitmap?) -> Unit {
    override fun invoke(bmp: Bitmap?) {
        val loader = this.loader
        val view = this.imageView
        if (bmp != null) {
            // Bound the number of cached "code-" bitmaps by dropping the oldest one
            val PREFIX = "code-"
            // At six or more code- entries, the first one in the map's iteration order is removed
            // before adding, so code- entries stay at most six when cacheKey is one.
            val prefixCount = loader.bitmaps.keys.count { it.startsWith(PREFIX) }
            if (prefixCount >= 6) {
                val firstKey = loader.bitmaps.keys.firstOrNull { it.startsWith(PREFIX) }
                if (firstKey != null) {
                    loader.bitmaps.remove(firstKey)
                }
            }
            loader.bitmaps[cacheKey] = bmp
            ImageCache.setBitmap(view, bmp)
        } else {
            // Loading failed: show a retry label over the image
            val container = view.parent as FrameLayout
            val retryLabel = loader.text(R.string.support_retry)
            // For example, size 200 gives a 184 by 184 label at offset 0,0.
            val labelSize = size - 16
            val labelView = loader.attachText(
                container,
                "retry-${item.id}",
                retryLabel,
                0,
                0,
                labelSize,
                labelSize,
                false,
                RetryAction(loader, 2)
            )
            ImageCache.styleLabel(loader, labelView, retryLabel, 0, 0, labelSize, labelSize, 28, 0, 0, 1664)
        }
    }
}
