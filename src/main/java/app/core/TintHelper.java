package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import kotlin.jvm.internal.Intrinsics;

/** Draws a bitmap filled with a single color, rebuilding the color filter only when the color changes. */
public final class TintHelper {
    /**
     * 2 is FILTER_BITMAP_FLAG, for smoother bitmap sampling.
     */
    public final Paint paint = new Paint(2);
    public int tintColor;

    public final void drawTinted(Canvas canvas, Bitmap bitmap, int tint) {
        Intrinsics.checkNotNullParameter(bitmap, "shape");
        Paint paint = this.paint;
        // The filter is rebuilt only on first use or when the tint changes.
        if (paint.getColorFilter() == null || tint != this.tintColor) {
            // SRC_IN keeps the bitmap's alpha as the shape and fills it with the tint.
            paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
            tintColor = tint;
        }
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }
}
