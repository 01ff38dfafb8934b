/*
 * Capsule-shaped focusable button that shows either a chevron glyph or a centered text label. The
 * constructor reads two flag bits and fixes the icon, width and text size. onMeasure uses that
 * width and a fixed scaled height. onDraw paints a tinted rounded mask whose colors depend on the
 * focused look, then draws the glyph or the label in a contrasting color.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public final class IconLabelButton extends CapsuleView {
    public final String label;
    public final IconResource icon;
    public final float iconSize;
    public final float focusScale4;
    public final TextPaint textPaint;

    public IconLabelButton(int flags, Context context, String label) {
        super(context);
        // Bit 4 suppresses the icon. Without it the chevron is always drawn and the label is never
        // shown.
        IconResource icon = (flags & 4) != 0 ? null : IconResource.ChevronLeft;
        // Bit 8 selects the narrow width: 64 instead of 150 before scaling.
        float size = (flags & 8) != 0 ? 64f : 150f;
        this.label = label;
        this.icon = icon;
        this.iconSize = size;
        this.focusScale4 = 1.08f;
        // A single-character label is drawn larger, at 19 rather than 15, so lone glyphs such as
        // arrows stay readable.
        float textSize = (label != null && label.length() == 1) ? 19f : 15f;
        Paint paint = UiScaleKt.createPaint(textSize, 600, 0, 12);
        this.textPaint = new TextPaint(paint);
    }

    @Override
    public float getFocusScale() {
        return focusScale4;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The mask is rebuilt from the current width and height on every draw, using a corner
        // radius of 12 scaled units.
        getTint().drawTinted(canvas,
            GlassBitmaps.maskBitmap(UiScaleKt.scale * 12f, getWidth(), getHeight(), UiScaleKt.scale * 12f),
            getFocusedLook() ? -657929 : 779647104);
        int textColor = getFocusedLook() ? -14869217 : -1;
        if (icon != null) {
            // The glyph is 18 scaled units and is centered by subtracting its size from each
            // dimension and halving the result.
            int size = UiScaleKt.scaled(18f);
            Bitmap bitmap = GlyphRenderer.createBitmapWithDefaults(icon, size, textColor, 0f, false,
                getResources(), 24);
            canvas.drawBitmap(bitmap, (w - size) / 2f, (h - size) / 2f, getBitmapPaint());
        } else {
            String text = label;
            if (text != null) {
                TextPaint paint = textPaint;
                paint.setColor(textColor);
                paint.setTextAlign(Paint.Align.CENTER);
                // textBaseline turns the vertical center into a baseline for this paint. The
                // CENTER alignment centers the text on w / 2.
                DeviceUtils.drawBidiText(canvas, text, w / 2f, textBaseline(paint, h / 2f), paint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from iconSize, which holds the flag-selected 64 or 150, even when a
        // label is drawn instead of an icon.
        int width = UiScaleKt.scaled(iconSize);
        int height = UiScaleKt.scaled(48f);
        setMeasuredDimension(width, height);
    }

}
