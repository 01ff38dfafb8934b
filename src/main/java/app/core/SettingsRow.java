/*
 * Draws one settings row as a capsule: a title on the left, a value ending just before a chevron
 * slot on the right, and an optional chevron glyph. The constructor fixes the texts, builds one
 * label paint kept for the view's lifetime, switches the parent to its settings look and sets an
 * accessibility description of title and value. Each onDraw pass recolours that shared paint by
 * focus state before measuring and drawing, so text and chevron always use the same colour.
 * onMeasure takes the full offered width and a fixed scaled height.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsRow extends CapsuleView {
    public final String title;
    public final String value;
    public final boolean showChevron;
    public final TextPaint labelPaint;

    public SettingsRow(Context context, String title, String value, boolean showChevron) {
        super(context);
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.value = value;
        this.showChevron = showChevron;
        this.labelPaint = new TextPaint(UiScaleKt.createPaint(15.0f, 500, 0, 12));
        setSettingsMaterial(true);
        setContentDescription(title + " · " + value);
    }

    public final String getTitle() {
        return this.title;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float density = UiScaleKt.scale;
        drawBackground(canvas, 10.0f * UiScaleKt.scale, false, false, true);
        boolean focused = getFocusedLook();
        // -1 is opaque white; the focused look swaps in another fixed colour, which then applies
        // to both texts and the chevron.
        int color = -1;
        if (focused) {
            color = -14869217;
        }
        TextPaint textPaint = this.labelPaint;
        textPaint.setColor(color);
        float padding = 15.0f * UiScaleKt.scale;
        int iconSize = UiScaleKt.scaled(14.0f);
        // Right edge of the value text, left of the chevron slot
        float valueRight = ((getWidth() - padding) - iconSize) - (9.0f * UiScaleKt.scale);
        // The value is capped at 45% of the row width before its left edge is found, so a long
        // value cannot push the title out entirely.
        String value = CapsuleView.ellipsizeText(this.value, textPaint, getWidth() * 0.45f);
        float valueX = valueRight - textPaint.measureText(value);
        float baseline = CapsuleView.textBaseline(textPaint, getHeight() / 2.0f);
        // The title gets the space from the left padding up to one padding short of the value. For
        // example, width 400, padding 15 and a value starting at 250 leave 220 px; a value
        // starting before 30 would give a negative width, which is clamped to 0.
        float titleWidth = (valueX - padding) - padding;
        if (titleWidth < 0.0f) {
            titleWidth = 0.0f;
        }
        DeviceUtils.drawBidiText(canvas, CapsuleView.ellipsizeText(this.title, textPaint, titleWidth), padding, baseline, textPaint);
        DeviceUtils.drawBidiText(canvas, value, valueX, baseline, textPaint);
        if (this.showChevron) {
            HashMap cache = GlyphRenderer.pathCache;
            Bitmap visualBitmap = GlyphRenderer.createBitmapWithDefaults(IconResource.ChevronRight, iconSize, color, 0.0f, false, null, 56);
            // The chevron sits flush against the right padding and is centred vertically in the
            // row.
            canvas.drawBitmap(visualBitmap, (getWidth() - padding) - iconSize, (getHeight() - iconSize) / 2.0f, getBitmapPaint());
        }
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = UiScaleKt.scale;
        // The height spec is ignored; every row is 42 scaled units tall.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), UiScaleKt.scaled(42.0f));
    }
}
