/*
 * Holder of three untyped slots, filled either with a bitmap-filtering paint, a rectangle and an
 * 810-float buffer, or with three reflected methods.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.RectF;

import java.lang.reflect.Method;

public final class RenderState {
    public final Object paint;
    public final Object bounds;
    public final Object points;

    public RenderState() {
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths scaled bitmaps drawn with this paint.
        this.paint = new Paint(2);
        new Paint(2);
        this.bounds = new RectF();
        this.points = new float[810];
    }

    public RenderState(Method paint, Method bounds, Method points) {
        this.paint = paint;
        this.bounds = bounds;
        this.points = points;
    }
}
