/*
 * Makes text look bolder by both filling and stroking each glyph with a stroke 2.5% of the text
 * size; for example, 40 px text gets a 1 px stroke. Only the paint's style and stroke width are
 * changed.
 */
package app.core;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import kotlin.jvm.internal.Intrinsics;

public final class OutlineSpan extends CharacterStyle implements UpdateAppearance {

    @Override
    public final void updateDrawState(TextPaint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(paint.getTextSize() * 0.025f);
    }

}
