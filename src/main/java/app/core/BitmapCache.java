/*
 * Keeps bitmaps by string key and evicts the least recently used ones once their summed
 * row-bytes-times-height size passes 4194304.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache() {
        super(4194304);
    }

    @java.lang.Override()
    public final int sizeOf(String key, Bitmap value) {
        int rowBytes = value.getRowBytes();
        return value.getHeight() * rowBytes;
    }
}
