/*
 * Capsule label button that measures and paints itself. onMeasure takes the label's text width,
 * adds padding set by the style flags and, when needed, room for a glyph. onDraw paints the
 * background, then from left to right an optional check mark, the label and an optional badge,
 * centred as one group. The selected state is not stored: focusState is a Function0 returning a
 * Boolean, and it is called again in every measure and draw.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import kotlin.jvm.functions.Function0;

// 胶囊形的标签按钮：选中时前面画勾，可选在文字后面带一个图标。
public final class LabelButton extends CapsuleView {
    public final Function0 focusState;
    public final String label;
    public final TextPaint labelPaint;
    public final IconResource badge;
    public final float focusScale2 = 1.06f;
    public final boolean compact;
    public final boolean materialLook;

    public LabelButton(Context context, String str, Function0 action, IconResource iconResource, boolean z, int i) {
        super(context);
        // Bit 8 drops the given icon. Bit 16 clears compact, so compact is true when the bit is
        // unset. Bit 32 forces materialLook off; otherwise z is used.
        if ((i & 8) != 0) {
            iconResource = null;
        }
        boolean z1 = (i & 16) == 0;
        boolean z2 = (i & 32) != 0 ? false : z;
        this.label = str;
        this.focusState = action;
        this.badge = iconResource;
        this.compact = z1;
        this.materialLook = z2;
        Paint paintCreatePaint = UiScaleKt.createPaint(z1 ? 13.0f : 14.0f, 500, 0, 12);
        this.labelPaint = new TextPaint(paintCreatePaint);
    }

    public final String getCaption() {
        return this.label;
    }

    @Override
    public float getFocusScale() {
        return this.focusScale2;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Read fresh on each draw. onMeasure reads it too, and the width it gives there depends on
        // it, so the width changes only when the view is measured again.
        boolean zBooleanValue = ((Boolean) this.focusState.invoke()).booleanValue();
        TextPaint textPaint = this.labelPaint;
        // When the focused look is on, one colour is used. Otherwise an unselected button without
        // a badge gets a second colour, and the remaining cases get a third.
        getBg().setColor(getFocusedLook() ? -657929 : !zBooleanValue && this.badge == null ? 779647104 : 1383626880);
        // Compact and settings-material buttons go through the base class drawBackground; the rest
        // fill a full-size rounded rect whose radius is half the height, which gives a pill shape.
        if (this.compact || getSettingsMaterial()) {
            drawBackground(canvas, height / 2, zBooleanValue, true, false);
        } else {
            getRect().set(0.0f, 0.0f, width, height);
            canvas.drawRoundRect(getRect(), height / 2, height / 2, getBg());
        }
        int i = getFocusedLook() ? -14869217 : -1;
        // 22 scaled units are reserved whenever a check or badge is shown, so the glyph and text
        // are centred together. At scale 1, width 200, text width 100 and selected, the start x is
        // (200 - 100 - 22) / 2 = 39.
        float fScaled = (zBooleanValue || this.badge != null) ? 22.0f * UiScaleKt.scale : 0.0f;
        float fScaled2 = (width - textPaint.measureText(this.label)) - fScaled;
        float f2 = 2;
        float f3 = fScaled2 / f2;
        int iScaled = UiScaleKt.scaled(14.0f);
        // The check is drawn only when selected and without a badge. The text then starts 14 + 8 =
        // 22 scaled units further right, which uses up the reserved space.
        if (zBooleanValue && this.badge == null) {
            Bitmap bitmapCreateBitmapWithDefaults = GlyphRenderer.createBitmapWithDefaults(IconResource.Check, iScaled, i, 0.0f, false, null, 56);
            float f4 = iScaled;
            canvas.drawBitmap(bitmapCreateBitmapWithDefaults, f3, (height - f4) / f2, getBitmapPaint());
            f3 += 8.0f * UiScaleKt.scale + f4;
        }
        textPaint.setColor(i);
        float fTextBaseline = CapsuleView.textBaseline(textPaint, height / f2);
        DeviceUtils.drawBidiText(canvas, this.label, f3, fTextBaseline, textPaint);
        IconResource iconResource = this.badge;
        if (iconResource != null) {
            // The badge goes 6 scaled units after the end of the text and is vertically centred
            // using its own 18-unit size.
            int iScaled2 = UiScaleKt.scaled(18.0f);
            Bitmap bitmapCreateBitmapWithDefaults2 = GlyphRenderer.createBitmapWithDefaults(iconResource, iScaled2, i, 0.0f, false, getResources(), 24);
            float textEnd = textPaint.measureText(this.label) + f3;
            canvas.drawBitmap(bitmapCreateBitmapWithDefaults2, 6.0f * UiScaleKt.scale + textEnd, (height - iScaled2) / f2, getBitmapPaint());
        }
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        // Base padding is 14, 26 or 40 scaled units for materialLook, compact, or neither. Another
        // 22 is added for compact non-material buttons, for a selected button, or for one with a
        // badge. The +1 makes up for the int cast dropping the fraction. At scale 1, a plain
        // unselected button with text width 100 measures 141 by 40.
        float scaled = (this.materialLook ? 14.0f : this.compact ? 26.0f : 40.0f) * UiScaleKt.scale + this.labelPaint.measureText(this.label);
        if ((this.compact && !this.materialLook) || ((Boolean) this.focusState.invoke()).booleanValue() || this.badge != null) {
            scaled += 22.0f * UiScaleKt.scale;
        }
        setMeasuredDimension(((int) scaled) + 1, UiScaleKt.scaled(40.0f));
    }
}
