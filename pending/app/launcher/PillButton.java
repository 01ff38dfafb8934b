/*
 * Draws a pill-shaped focusable button with a text label. It adds a check mark before the label
 * when the state callback returns true and no glyph is set, or a glyph after the label when one is
 * given. The state callback is read again on every draw and measure, so the check mark and width
 * follow it without rebuilding the view.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PillButton extends FocusableTileView {
    public final String label;
    public final Function0 state;
    public final Glyph icon;
    public final boolean large;
    public final boolean compact;
    public final float focusScale4;
    public final TextPaint textPaint;

    // Bits of i: 8 drops the glyph, 16 selects the small text size, 32 disables compact mode.
    public PillButton(Context context, String str, Function0 actionCallback, Glyph glyph, boolean z, int i) {
        // SaverOptionsProvider passes 56, which is 8 + 16 + 32, so it gets no glyph, large false
        // and compact false, whatever glyph and z were.
        this(context, str, actionCallback, (i & 8) != 0 ? null : glyph, (i & 16) == 0, (i & 32) != 0 ? false : z);
    }

    private PillButton(Context context, String str, Function0 actionCallback, Glyph glyph, boolean z, boolean z2) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "label");
        this.label = str;
        this.state = actionCallback;
        this.icon = glyph;
        this.large = z;
        this.compact = z2;
        this.focusScale4 = 1.06f;
        // Text size is 13 for large buttons and 14 otherwise.
        this.textPaint = new TextPaint(DisplayUtil.createPaint(z ? 13.0f : 14.0f, 500, 0, 12));
    }

    @Override
    public float getFocusScale() {
        return this.focusScale4;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int i = -1;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float width = getWidth();
        float height = getHeight();
        boolean zBooleanValue = ((Boolean) this.state.invoke()).booleanValue();
        // Focus wins over state. Of the two unfocused colours, the first applies only to a button
        // with neither a check mark nor a glyph.
        getBg().setColor(this.getFocusedLook() ? -657929 : !zBooleanValue && this.icon == null ? 779647104 : 1383626880);
        boolean z = this.large;
        // Large buttons and the settings-material look go through drawBackground. Other buttons
        // fill a rounded rectangle whose half-height radius gives fully round ends.
        if (z || this.getSettingsMaterial()) {
            this.drawBackground(canvas, height / 2, zBooleanValue, true);
        } else {
            this.getRect().set(0.0f, 0.0f, width, height);
            RectF rect = this.getRect();
            float f = height / 2;
            canvas.drawRoundRect(rect, f, f, this.getBg());
        }
        // The text and icon colour stays -1 except on a focused plain pill, meaning neither large
        // nor settings material, where it turns dark.
        if (this.getFocusedLook() && !z && !this.getSettingsMaterial()) {
            i = -14869217;
        }
        // Reserves 22 scaled pixels so the label and its icon are centered as a pair. For example,
        // width 200, text 100 and scale 1 give a start x of (200 - 100 - 22) / 2 = 39.
        float fFloat = (zBooleanValue || this.icon != null) ? DisplayUtil.scale * 22.0f : 0.0f;
        float fMeasureText = ((width - this.textPaint.measureText(this.label)) - fFloat) / 2;
        int iToPixels = DisplayUtil.toPixels(14.0f);
        // The check mark is vertically centered, and the label then moves right by its size plus 8
        // scaled pixels.
        if (zBooleanValue && this.icon == null) {
            Bitmap bitmapRenderGlyphBitmapWithDefaults = GlyphRenderer.renderGlyphBitmapWithDefaults(Glyph.Check, iToPixels, i, 0.0f, false, 24);
            float f3 = iToPixels;
            canvas.drawBitmap(bitmapRenderGlyphBitmapWithDefaults, fMeasureText, (height - f3) / 2, this.getBitmapPaint());
            fMeasureText += f3 + (DisplayUtil.scale * 8.0f);
        }
        this.textPaint.setColor(i);
        canvas.drawText(this.label, fMeasureText, baselineY(this.textPaint, height / 2), this.textPaint);
        Glyph glyph = this.icon;
        // A trailing glyph starts 6 scaled pixels after the label's end and is vertically
        // centered.
        if (glyph != null) {
            int iToPixels2 = DisplayUtil.toPixels(18.0f);
            canvas.drawBitmap(GlyphRenderer.renderGlyphBitmapWithDefaults(glyph, iToPixels2, i, 0.0f, false, 24), this.textPaint.measureText(this.label) + fMeasureText + (DisplayUtil.scale * 6.0f), (height - iToPixels2) / 2, this.getBitmapPaint());
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Padding is 14 scaled pixels when compact, else 26 when large, else 40. The measure specs
        // are ignored, and the height is always toPixels(40).
        float fMeasureText = this.textPaint.measureText(this.label) + ((this.compact ? 14.0f : this.large ? 26.0f : 40.0f) * DisplayUtil.scale);
        // The extra 22 scaled pixels are left out only when the button is not
        // large-and-non-compact, shows no check mark and has no glyph. The +1 makes up for
        // truncating the float width.
        if ((!this.large || this.compact) && !((Boolean) this.state.invoke()).booleanValue() && this.icon == null) {
            setMeasuredDimension(((int) fMeasureText) + 1, DisplayUtil.toPixels(40.0f));
        } else {
            setMeasuredDimension(((int) (fMeasureText + (22.0f * DisplayUtil.scale))) + 1, DisplayUtil.toPixels(40.0f));
        }
    }
}
