/*
 * Draws a filled, anti-aliased circle in one fixed color, centered in the view, with a diameter
 * equal to the view's width.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class ColorDot extends View {
    public final int color;
    public final Paint paint;

    public ColorDot(Context context, int color) {
        super(context);
        this.color = color;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint paint = this.paint;
        paint.setColor(this.color);
        // The radius is half the width, so in a view shorter than it is wide, the top and bottom
        // of the circle are cut off.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f, paint);
    }
}
