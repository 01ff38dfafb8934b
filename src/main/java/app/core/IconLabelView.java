/*
 * Draws a fixed-size square capsule with an icon centered near the top and one label line below
 * it. Both are drawn in an opaque dark color when the view shows its focused look and in white
 * otherwise. The label is also set as the content description.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import kotlin.jvm.internal.Intrinsics;

public final class IconLabelView extends CapsuleView {
    public final IconResource icon;
    public final String label;
    public final float focusScale6;
    public final TextPaint labelPaint;
    public IconLabelView(Context context, IconResource icon, String label) {
        super(context);
        this.icon = icon;
        this.label = label;
        setContentDescription(label);
        focusScale6 = 1.025f;
        labelPaint = new TextPaint(UiScaleKt.createPaint(11.0f, 500, 0, 12));
    }
    @Override
    public float getFocusScale() {
        return focusScale6;
    }
    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        drawCapsule(canvas, false);
        int color = getFocusedLook() ? -14869217 : -1;
        int scaled = UiScaleKt.scaled(20.0f);
        float width = ((float) getWidth()) / 2.0f;
        // The icon is rendered at 20 scaled units and shifted left by half that size so it is
        // horizontally centered. Its top sits 14 scaled units down.
        canvas.drawBitmap(GlyphRenderer.createBitmapWithDefaults(icon, scaled, color, 0.0f, true, getResources(), 8), width - (((float) scaled) / 2.0f), 14.0f * UiScaleKt.scale, getBitmapPaint());
        TextPaint textPaint = labelPaint;
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The label is ellipsized to the view width minus 6 scaled units. It is drawn at width/2,
        // which centers it because the paint's align is CENTER, and its baseline comes from
        // textBaseline at 48 scaled units.
        String ellipsizeText = CapsuleView.ellipsizeText(label, textPaint, (float) getWidth() - 6.0f * UiScaleKt.scale);
        DeviceUtils.drawBidiText(canvas, ellipsizeText, width, CapsuleView.textBaseline(textPaint, 48.0f * UiScaleKt.scale), textPaint);
    }
    @Override
    public final void onMeasure(int i, int i2) {
        // Ignores the parent's measure specs and always takes 66 by 66 scaled units.
        setMeasuredDimension(UiScaleKt.scaled(66.0f), UiScaleKt.scaled(66.0f));
    }
}
