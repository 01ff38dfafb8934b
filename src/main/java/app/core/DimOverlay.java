/*
 * Draws a full-view tint and then stretches the panel's overlay bitmap into a right-aligned strip.
 * The strip's bounds are recomputed on each size change, and the tint follows the panel's floating
 * state on every draw.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

// Dimmed overlay that draws the panel's bitmap along the right edge, at most
// 534dp wide.
public final class DimOverlay extends View {
    public final ControlCenterPanel panel;
    public final Paint paint;
    public final RectF bounds;

    public DimOverlay(Context context, ControlCenterPanel owner) {
        super(context);
        this.panel = owner;
        // Flag value 2 is Paint.FILTER_BITMAP_FLAG, so the stretched bitmap is filtered.
        this.paint = new Paint(2);
        this.bounds = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(this.panel.getFloatingMain() ? 687865856 : 1929379840);
        Bitmap bitmap = this.panel.overlayBitmap;
        if (bitmap != null) {
            // A null source rect draws the whole bitmap, scaled to fill bounds.
            canvas.drawBitmap(bitmap, null, this.bounds, this.paint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        float width = w;
        // At scale 1 a 1000px-wide view gives a strip from 466 to 1000, and a 400px-wide view
        // gives one from 0 to 400.
        float min = Math.min(534.0f * UiScaleKt.scale * 1.0f, width);
        this.bounds.set(width - min, 0.0f, width, h);
    }
}
