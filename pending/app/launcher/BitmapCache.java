/*
 * Keeps bitmaps by string key in a least-recently-used cache whose limit counts bytes of pixel
 * data, not entries.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.util.LruCache;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapCache extends LruCache {
    public BitmapCache() {
        // Capacity in bytes (4 MiB), measured by sizeOf.
        super(4194304);
    }

    /**
     * Charges each entry rowBytes times height; a 512x512 ARGB_8888 bitmap costs 1 MiB.
     */
    @Override
    public final int sizeOf(Object key, Object value) {
        String cacheKey = (String) key;
        Bitmap b = (Bitmap) value;
        Intrinsics.checkNotNullParameter(cacheKey, "key");
        Intrinsics.checkNotNullParameter(b, "value");
        return b.getRowBytes() * b.getHeight();
    }
}
