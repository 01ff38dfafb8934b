/*
 * Draws a rounded, focusable label tile whose fill and outline depend on focus and on a checked
 * state queried each draw. Text that fits is drawn on one line, ellipsized at the end. When
 * wrapping is enabled and the text is too wide, a centered StaticLayout is built at a shrinking
 * text size and cached until the text, width or height changes.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TileLabel extends CapsuleView {
    /**
     * The view height the cached layout was built for; -1 means no layout has been built yet.
     */
    public int cachedHeight;
    /**
     * Called on every draw; true outlines the tile and puts the check mark in the text.
     */
    public final Function0 checked;
    public final float focusScale7;
    public final int fillColor;
    public StaticLayout layout;
    public final TextPaint paint;
    public final int textColor;
    public String text;
    public final boolean wrapText;

    public TileLabel(Context context, String str, int i, int i2, boolean z, Function0 action) {
        super(context);
        Intrinsics.checkNotNullParameter(str, "text");
        this.fillColor = i;
        this.textColor = i2;
        this.wrapText = z;
        this.checked = action;
        // getFocusScale returns this fixed 1.0.
        this.focusScale7 = 1.0f;
        this.text = str;
        this.paint = new TextPaint(UiScaleKt.createPaint(18.0f, 700, i2, 8));
        this.cachedHeight = -1;
    }

    @Override
    public float getFocusScale() {
        return this.focusScale7;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float scale = UiScaleKt.scale;
        float scaled = UiScaleKt.scale * 14.0f;
        getRect().set(0.0f, 0.0f, getWidth(), getHeight());
        Paint bg = getBg();
        int i2 = -6490;
        if (!getFocusedLook()) {
            i2 = this.fillColor;
        }
        bg.setColor(i2);
        canvas.drawRoundRect(getRect(), scaled, scaled, getBg());
        if (getFocusedLook() || ((Boolean) this.checked.invoke()).booleanValue()) {
            getBg().setColor(-12438413);
            getBg().setStyle(Paint.Style.STROKE);
            getBg().setStrokeWidth((getFocusedLook() ? 4.0f : 2.0f) * UiScaleKt.scale);
            // The rectangle is inset by half the stroke width so the outline stays inside the view
            // bounds.
            getRect().inset(getBg().getStrokeWidth() / 2.0f, getBg().getStrokeWidth() / 2.0f);
            canvas.drawRoundRect(getRect(), scaled, scaled, getBg());
            getBg().setStyle(Paint.Style.FILL);
        }
        int i3 = getFocusedLook() ? -13622449 : this.textColor;
        TextPaint textPaint = this.paint;
        textPaint.setColor(i3);
        String prefixedText;
        if (((Boolean) this.checked.invoke()).booleanValue()) {
            // The first character is replaced by a check mark.
            String str = this.text;
            Intrinsics.checkNotNullParameter(str, "<this>");
            int length = str.length();
            // Empty text yields just the check mark, because the substring start is limited to the
            // length.
            String substring = str.substring(1 <= length ? 1 : length);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            prefixedText = "\u2713".concat(substring);
        } else {
            prefixedText = this.text;
        }
        // Text gets the view width minus 14 scaled pixels, but never less than 1.
        int scaled2 = getWidth() - UiScaleKt.scaled(14.0f);
        if (scaled2 < 1) {
            scaled2 = 1;
        }
        if (this.wrapText && textPaint.measureText(prefixedText) > scaled2) {
            StaticLayout staticLayout = this.layout;
            // Rebuilds only when the text, the available width or the view height differs from
            // those of the cached layout.
            if (staticLayout == null || !Intrinsics.areEqual(staticLayout.getText().toString(), prefixedText) || staticLayout.getWidth() != scaled2 || this.cachedHeight != getHeight()) {
                // Works on a copy so the size changes do not affect the single-line paint.
                TextPaint textPaint2 = new TextPaint(textPaint);
                CharSequence applyCjkSpans = DeviceUtils.applyCjkSpans(prefixedText);
                // Shrink the text from 18 down to 12 until it fits in two lines and the view height.
                int i4 = 18;
                // The loop tries sizes 18 down to 12 and keeps the last layout built. Text that
                // still has more than two lines or is too tall at 12 is drawn at 12 anyway.
                do {
                    float f = UiScaleKt.scale;
                    textPaint2.setTextSize(i4 * UiScaleKt.scale);
                    staticLayout = new StaticLayout(applyCjkSpans, textPaint2, scaled2, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    i4--;
                    if (i4 < 12) {
                        break;
                    }
                } while (staticLayout.getLineCount() > 2 || staticLayout.getHeight() > getHeight() - UiScaleKt.scaled(3.0f));
                this.layout = staticLayout;
                this.cachedHeight = getHeight();
            }
            // The cached layout keeps its old paint, so the current color is copied in before each
            // draw.
            staticLayout.getPaint().setColor(textPaint.getColor());
            int save = canvas.save();
            // Centers the text block horizontally within the margins and vertically by its
            // measured height.
            canvas.translate((getWidth() - scaled2) / 2.0f, (getHeight() - staticLayout.getHeight()) / 2.0f);
            staticLayout.draw(canvas);
            canvas.restoreToCount(save);
            return;
        }
        // Without wrapping, too-long text is cut at the end to the available width, then centered
        // on the view's horizontal and vertical middle.
        String charSequence = TextUtils.ellipsize(prefixedText, textPaint, scaled2, TextUtils.TruncateAt.END).toString();
        float measureText = (getWidth() - textPaint.measureText(charSequence)) / 2.0f;
        float textBaseline = CapsuleView.textBaseline(textPaint, getHeight() / 2.0f);
        DeviceUtils.drawBidiText(canvas, charSequence, measureText, textBaseline, textPaint);
    }
}
