/*
 * Holds one glyph bitmap with its source rectangle, ink bounds and reference height, plus an
 * offset that starts at zero and, unlike the other fields, can change later.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class DigitGlyph {
    public final Bitmap bitmap;
    public final RectF inkBounds;
    public final Rect source;
    public final float referenceHeight;
    public float offsetX;
    public float offsetY;

    /**
     * Only bitmap is null-checked; rect and rectF are stored as given.
     */
    public DigitGlyph(Bitmap bitmap, Rect rect, float f, RectF rectF) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.bitmap = bitmap;
        this.source = rect;
        this.referenceHeight = f;
        this.inkBounds = rectF;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
    }
}
