/*
 * Horizontal capsule control that shows an icon, a progress bar and a text label for an integer
 * value. rangeSource supplies the value as a (current, max) pair. Key deltas move the value by
 * step, clamp it to 0..max and write it through valueSink. Drawing reads the pair again, so the
 * bar shows whatever the sink stored. In toggleMode, performAction flips an editing flag that must
 * be on before keys change anything, and losing focus turns it off.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ProgressSlider extends CapsuleView {
    public final Function1 artProvider;
    public final Function0 rangeSource;
    public final Function1 valueSink;
    public final Function2 labelFormatter;
    public final int step;
    public final boolean toggleMode;
    public final TextPaint textPaint;
    /**
     * Editing flag used in toggleMode, also passed to drawCapsule when the capsule is drawn.
     */
    public boolean flipped;
    public ProgressSlider(Context context, Function1 artProvider, Function0 rangeSource, Function1 valueSink, Function2 labelFormatter, int step, boolean toggleMode) {
        super(context);
        this.artProvider = artProvider;
        this.rangeSource = rangeSource;
        this.valueSink = valueSink;
        this.labelFormatter = labelFormatter;
        this.step = step;
        this.toggleMode = toggleMode;
        textPaint = new TextPaint(UiScaleKt.createPaint(15.0f, 600, 0, 12));
    }
    @Override
    public final void performAction() {
        if (toggleMode) {
            flipped = !flipped;
            invalidate();
        } else {
            // Outside toggleMode the action is handled by CapsuleView unchanged.
            super.performAction();
        }
    }
    @Override
    public final void onFocusLost() {
        flipped = false;
    }
    @Override
    public final boolean onKey(int delta) {
        if (toggleMode && !flipped) {
            // Returning false leaves the key unhandled until performAction has switched editing
            // on.
            return false;
        }
        Pair pair = (Pair) rangeSource.invoke();
        int intValue = ((Number) pair.getFirst()).intValue();
        // Each delta moves by step units. valueSink is called only when the result from RangesKt.coerceIn
        // differs from the current value.
        int clamp = RangesKt.coerceIn((delta * step) + intValue, 0, ((Number) pair.getSecond()).intValue());
        // For example, value 95, max 100, step 10 and delta 1 give 105, which clamps to 100. A
        // further delta 1 gives 100 again, so valueSink is skipped.
        if (clamp != intValue) {
            valueSink.invoke(clamp);
        }
        // Redraws even when the value did not change, and returns true at the limits as well, so
        // the key stays consumed.
        invalidate();
        return true;
    }
    @Override
    public final void onDraw(Canvas canvas) {
        float f;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float width = getWidth();
        float height = getHeight();
        drawCapsule(canvas, flipped);
        int color = getFocusedLook() ? -14869217 : -1;
        Pair pair = (Pair) rangeSource.invoke();
        int intValue = ((Number) pair.getFirst()).intValue();
        int intValue2 = ((Number) pair.getSecond()).intValue();
        // The fraction f is current/max, for example 30 of 120 gives 0.25. It is 0 when max is 0
        // or less, which avoids dividing by zero.
        if (intValue2 > 0) {
            f = (float) intValue / intValue2;
        } else {
            f = 0.0f;
        }
        float f2 = 14.0f * UiScaleKt.scale;
        int scaled2 = UiScaleKt.scaled(20.0f);
        float f3 = (float) scaled2;
        // artProvider receives the fraction and returns the icon. The icon is drawn 14 scaled
        // units from the left edge and vertically centered.
        canvas.drawBitmap(GlyphRenderer.getGlyphBitmap((IconResource) artProvider.invoke(f), scaled2, color, f, true, getResources()), f2, (height - f3) / 2.0f, getBitmapPaint());
        TextPaint textPaint2 = textPaint;
        textPaint2.setColor(color);
        String str = (String) labelFormatter.invoke(intValue, intValue2);
        // The space reserved for the label is at least 28 scaled units, so the bar's right end
        // stays put while labels are narrower than that.
        float max = Math.max(textPaint2.measureText(str), 28.0f * UiScaleKt.scale);
        float textBaseline = CapsuleView.textBaseline(textPaint2, height / 2.0f);
        // The label is right-aligned by starting it one text width before the right inset.
        DeviceUtils.drawBidiText(canvas, str, (width - f2) - textPaint2.measureText(str), textBaseline, textPaint2);
        float gap = 12.0f * UiScaleKt.scale;
        float f4 = f2 + f3 + gap;
        // The bar runs from 12 scaled units after the icon to 12 before the label space, and f6 is
        // its length.
        float f5 = ((width - f2) - max) - gap;
        float f6 = f5 - f4;
        float barHeight = 6.0f * UiScaleKt.scale;
        // The track keeps the RGB of color and sets alpha to 0x33, about 20% opacity.
        getBg().setColor((color & 16777215) | 855638016);
        getRect().set(f4, (height - barHeight) / 2.0f, f5, (height + barHeight) / 2.0f);
        canvas.drawRoundRect(getRect(), barHeight / 2.0f, barHeight / 2.0f, getBg());
        getBg().setColor(color);
        // The filled part reuses the rect with its right edge at f4 + f6 * f. For example, a
        // 200-unit track at f 0.25 fills 50 units.
        getRect().set(f4, (height - barHeight) / 2.0f, f6 * f + f4, (height + barHeight) / 2.0f);
        canvas.drawRoundRect(getRect(), barHeight / 2.0f, barHeight / 2.0f, getBg());
    }
    @Override
    public final void onMeasure(int i, int i2) {
        // Takes the full size of the width spec and a fixed height of 50 scaled units.
        setMeasuredDimension(View.MeasureSpec.getSize(i), UiScaleKt.scaled(50.0f));
    }
}
