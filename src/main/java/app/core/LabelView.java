/*
 * Draws a wrapped text label on a rounded glass capsule. onMeasure builds a StaticLayout sized to
 * the offered width minus the padding on both sides and sets the height to that text height plus
 * the padding. onDraw paints the tinted mask, adds a rim only when focused, then draws the layout
 * shifted in by the padding.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public final class LabelView extends CapsuleView {
    public StaticLayout layout;
    /**
     * Last wrap width used; the layout is rebuilt only when this changes, so repeated measures at
     * one width reuse it.
     */
    public int wrapWidth;
    public final String text;
    public final float focusScale;
    public final TextPaint textPaint;
    public final int padding;

    public LabelView(Context context, String str) {
        super(context);
        this.text = str;
        this.focusScale = 1.0f;
        Paint paint = UiScaleKt.createPaint(13.0f, 400, 0, 12);
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setColor(-1);
        this.textPaint = textPaint;
        this.padding = UiScaleKt.scaled(9.0f);
    }

    @Override
    public float getFocusScale() {
        return this.focusScale;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        TintHelper tint = getTint();
        float radius = UiScaleKt.scale * 14.0f;
        tint.drawTinted(canvas, GlassBitmaps.maskBitmap(radius, getWidth(), getHeight(), radius), 779647104);
        if (getFocusedLook()) {
            getTint().drawTinted(canvas, GlassBitmaps.rimBitmap(getWidth(), getHeight(), 14.0f * UiScaleKt.scale, 1.5f * UiScaleKt.scale, 1.0f), -657929);
        }
        canvas.save();
        float offset = this.padding;
        // Translating by the padding puts the layout's origin at the same inset that was used to
        // compute wrapWidth.
        canvas.translate(offset, offset);
        StaticLayout staticLayout = this.layout;
        if (staticLayout != null) {
            staticLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        int pixels = size - this.padding * 2;
        // Clamped to 1 so that a view narrower than twice the padding still gets a positive wrap
        // width.
        if (pixels < 1) {
            pixels = 1;
        }
        if (pixels != this.wrapWidth) {
            this.wrapWidth = pixels;
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            this.layout = new StaticLayout(this.text, this.textPaint, pixels, alignment, 1.15f, UiScaleKt.scale * 2.0f, false);
        }
        StaticLayout staticLayout = this.layout;
        // Width is taken from the spec as given. Height is text plus both paddings; for example,
        // with 18 px padding, 60 px of text gives 96 px.
        setMeasuredDimension(size, (staticLayout != null ? staticLayout.getHeight() : 0) + (this.padding * 2));
    }
}
