/*
 * Paints a bitmap's shape in a single solid color using an SRC_IN color filter on a reused paint.
 * The filter is recreated only when the requested color differs from the last one.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import kotlin.jvm.internal.Intrinsics;

public final class TintPainter {
    /**
     * tintColor is meaningful only once a filter exists. The null check covers the first call,
     * even when that call asks for color 0, the field's default.
     */
    public int tintColor;
    public final Paint paint = new Paint(2);

    public final void drawTinted(Canvas canvas, Bitmap shape, int color) {
        Intrinsics.checkNotNullParameter(shape, "shape");
        Paint p = this.paint;
        // Rebuild the color filter only when the tint actually changes.
        if (p.getColorFilter() == null || color != this.tintColor) {
            p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            this.tintColor = color;
        }
        canvas.drawBitmap(shape, 0.0f, 0.0f, p);
    }
}
