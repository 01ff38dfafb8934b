/*
 * View that paints one anti-aliased filled circle in the color given at construction, centered in
 * its bounds.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class ColorDotView extends View {
    public final int color;
    public final Paint paint;

    public ColorDotView(Context context, int color) {
        super(context);
        this.color = color;
        this.paint = new Paint(1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        this.paint.setColor(this.color);
        float cx = (float)this.getWidth() / (float)2;
        float cy = (float)this.getHeight() / (float)2;
        // The radius follows width only, so a square view gets a dot touching all four edges.
        float radius = (float)this.getWidth() / (float)2;
        canvas.drawCircle(cx, cy, radius, this.paint);
    }
}
