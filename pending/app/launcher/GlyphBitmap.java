package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only offsetX and offsetY change after construction, and both start at 0.
 */
public final class GlyphBitmap {
    public final Bitmap bitmap;
    public final RectF bounds;
    public final Rect source;
    public final float scale;
    public float offsetX;
    public float offsetY;

    public GlyphBitmap(Bitmap bitmap, Rect rect, float f, RectF rectF) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.bitmap = bitmap;
        this.source = rect;
        this.scale = f;
        this.bounds = rectF;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
    }
}
