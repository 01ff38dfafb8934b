/*
 * Immutable holder of a required non-null key and two bitmaps; only the key is null-checked, so
 * either bitmap may be null.
 */
package app.launcher;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class CachedBitmaps {
    public final String key;
    public final Bitmap bitmap;
    public final Bitmap altBitmap;

    public CachedBitmaps(String str, Bitmap bitmap, Bitmap bitmap2) {
        Intrinsics.checkNotNullParameter(str, "key");
        this.key = str;
        this.bitmap = bitmap;
        this.altBitmap = bitmap2;
    }
}
