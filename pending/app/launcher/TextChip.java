/*
 * Draws a focusable text chip: a rounded rectangle with a centered label. A focused chip uses a
 * light fill and dark text. A focused or checked chip gets an outline, and a checked chip shows a
 * check mark in place of the label's first character. checkedState is queried on each draw. A
 * label too wide for the chip is either ellipsized on one line or, when wrapText is set, laid out
 * in up to two centered lines with the text shrinking from size 18. That layout is cached and
 * rebuilt only when the label, the available width or the view height changes.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class TextChip extends FocusableTileView {
    public final Function0 checkedState;
    public StaticLayout cachedLayout;
    public int cachedHeight;
    public final int fillColor;
    public final float focusScale;
    public final boolean wrapText;
    public String text;
    public final int textColor;
    public final TextPaint textPaint;

    public TextChip(Context context, String text, int fillColor, int textColor, boolean wrapText, Function0 checkedState) {
        super(context);
        this.fillColor = fillColor;
        this.textColor = textColor;
        this.wrapText = wrapText;
        this.checkedState = checkedState;
        this.focusScale = 1.0f;
        this.text = text;
        this.textPaint = new TextPaint(DisplayUtil.createPaint(18.0f, 700, textColor, 8));
        // -1 never equals a real view height, so no stale height can match before a layout has
        // been cached.
        this.cachedHeight = -1;
    }

    @Override
    public final float getFocusScale() {
        return this.focusScale;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        String label;
        // Corner radius of 14 dp, converted to pixels.
        float scale = DisplayUtil.scale * 14.0f;
        // The rect is reset on each draw because the outline step below insets it.
        getRect().set(0.0f, 0.0f, getWidth(), getHeight());
        getBg().setColor(getFocusedLook() ? -6490 : this.fillColor);
        canvas.drawRoundRect(getRect(), scale, scale, getBg());
        if (getFocusedLook() || ((Boolean) this.checkedState.invoke()).booleanValue()) {
            // The outline is inset by half the stroke width so the whole stroke stays inside the
            // chip. It is 4 dp wide when focused and 2 dp when only checked. The style is set back
            // to FILL because the same paint does the next fill.
            getBg().setColor(-12438413);
            getBg().setStyle(Paint.Style.STROKE);
            getBg().setStrokeWidth((getFocusedLook() ? 4.0f : 2.0f) * DisplayUtil.scale);
            getRect().inset(getBg().getStrokeWidth() / 2.0f, getBg().getStrokeWidth() / 2.0f);
            canvas.drawRoundRect(getRect(), scale, scale, getBg());
            getBg().setStyle(Paint.Style.FILL);
        }
        int color = getFocusedLook() ? -13622449 : this.textColor;
        TextPaint textPaint = this.textPaint;
        textPaint.setColor(color);
        if (((Boolean) this.checkedState.invoke()).booleanValue()) {
            // Checked chips replace the first character with a check mark
            String current = this.text;
            int length = current.length();
            // Clamps the cut to at most one character: "Play" becomes "✓lay", and empty text
            // becomes just "✓".
            if (1 <= length) {
                length = 1;
            }
            String substring = current.substring(length);
            label = "\u2713".concat(substring);
        } else {
            label = this.text;
        }
        // Text width is the view width minus 14 dp, kept at least 1 px so the layout never gets a
        // zero or negative width.
        int pixels = getWidth() - DisplayUtil.toPixels(14.0f);
        if (pixels < 1) {
            pixels = 1;
        }
        if (this.wrapText && textPaint.measureText(label) > pixels) {
            StaticLayout staticLayout = this.cachedLayout;
            // Reuses the cached layout unless there is none, or its text, width or height no
            // longer matches.
            if (staticLayout == null || !Objects.equals(staticLayout.getText(), label) || staticLayout.getWidth() != pixels || this.cachedHeight != getHeight()) {
                TextPaint fitPaint = new TextPaint(textPaint);
                int textSize = 18;
                // Shrink the text until it fits in two lines within the chip
                do {
                    fitPaint.setTextSize(textSize * DisplayUtil.scale);
                    staticLayout = new StaticLayout(label, fitPaint, pixels, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    textSize--;
                    if (12 > textSize) {
                        break;
                    }
                } while (staticLayout.getLineCount() > 2 || staticLayout.getHeight() > getHeight() - DisplayUtil.toPixels(3.0f));
                this.cachedLayout = staticLayout;
                this.cachedHeight = getHeight();
            }
            // The cached layout keeps its own paint, so its color is updated from the current
            // focus state before drawing.
            staticLayout.getPaint().setColor(textPaint.getColor());
            int save = canvas.save();
            // Centers the block horizontally within the padded width and vertically by the
            // layout's actual height.
            canvas.translate((getWidth() - pixels) / 2.0f, (getHeight() - staticLayout.getHeight()) / 2.0f);
            staticLayout.draw(canvas);
            canvas.restoreToCount(save);
            return;
        }
        // One-line path: cuts the label with a trailing ellipsis to fit the width, centers it
        // horizontally and places its baseline around the vertical middle.
        String ellipsized = TextUtils.ellipsize(label, textPaint, pixels, TextUtils.TruncateAt.END).toString();
        canvas.drawText(ellipsized, (getWidth() - textPaint.measureText(ellipsized)) / 2.0f, FocusableTileView.baselineY(textPaint, getHeight() / 2.0f), textPaint);
    }
}
