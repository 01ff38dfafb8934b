/*
 * Draws one glyph bitmap centered in a view that always measures 40dp square. When the focused
 * look is on, a filled circle of radius 17dp goes behind the glyph and the glyph switches to a
 * second color. setFocusedLook redraws only when the flag changes. onDraw asks GlyphRenderer for a
 * 19dp bitmap with the current scale on every pass.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class GlyphView extends View {
    public final Paint circlePaint;
    public final Paint glyphPaint;
    public boolean focusedLook;
    public float scale = 1.0f;
    public Glyph glyph;

    public GlyphView(Context context, Glyph glyph) {
        super(context);
        this.glyph = glyph;
        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.glyphPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    public final boolean getFocusedLook() {
        return this.focusedLook;
    }

    public final void setFocusedLook(boolean z) {
        // Setting an equal value does nothing, which avoids needless invalidate calls.
        if (this.focusedLook != z) {
            this.focusedLook = z;
            invalidate();
        }
    }

    @Override // android.view.View
    public final boolean hasOverlappingRendering() {
        // Returning false lets the framework skip an offscreen buffer when alpha is applied,
        // treating the circle and bitmap as non-overlapping.
        return false;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.focusedLook) {
            Paint paint = this.circlePaint;
            paint.setColor(-657929);
            canvas.drawCircle(((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f, 17.0f * DisplayUtil.density, paint);
        }
        // Subtracting the bitmap size from width and height and halving centers the 19dp square
        // inside the view.
        int pixels = DisplayUtil.toPixels(19.0f);
        Glyph glyph = this.glyph;
        int color = this.focusedLook ? -14869217 : -1;
        canvas.drawBitmap(GlyphRenderer.renderGlyphBitmapWithDefaults(glyph, pixels, color, this.scale, false, 16), (getWidth() - pixels) / 2.0f, (getHeight() - pixels) / 2.0f, this.glyphPaint);
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        // The parent's measure specs are ignored.
        setMeasuredDimension(DisplayUtil.toPixels(40.0f), DisplayUtil.toPixels(40.0f));
    }
}
