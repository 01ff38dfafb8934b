package app.core;

import android.graphics.Paint;
import android.graphics.Path;

import kotlin.jvm.internal.Intrinsics;

/**
 * Text outlines for the flip clock. DigitPainter.sharedCache holds the shared instance that
 * HomeFunctionRef binds textOutline to.
 */
public final class TextEffects {

    /**
     * Replaces out with the outline of text drawn by paint at x on baseline 0. The paint's text
     * size, typeface and alignment apply, as in drawText.
     */
    public final void textOutline(Paint paint, String text, float x, Path out) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(out, "out");
        // getTextPath resets out before adding the glyph contours.
        paint.getTextPath(text, 0, text.length(), x, 0.0f, out);
    }
}
