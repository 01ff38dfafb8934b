/*
 * Immutable value holding a time string with the size, color and optional typeface used to draw
 * it. Equality is value-based, so two styles built from the same inputs compare and hash equal.
 */
package app.core;

import android.graphics.Typeface;

import kotlin.jvm.internal.Intrinsics;

public final class DigitsStyle {
    public final String time;
    public final float size;
    public final int color;
    /**
     * May be null; equals and hashCode both allow for that.
     */
    public final Typeface font;
    public DigitsStyle(String time, float size, int color, Typeface font) {
        Intrinsics.checkNotNullParameter(time, "time");
        this.time = time;
        this.size = size;
        this.color = color;
        this.font = font;
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DigitsStyle)) return false;
        DigitsStyle digitsStyle = (DigitsStyle) obj;
        if (!time.equals(digitsStyle.time)) return false;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with floatToIntBits in hashCode.
        if (Float.compare(size, digitsStyle.size) != 0) return false;
        if (color != digitsStyle.color) return false;
        if (!Intrinsics.areEqual(font, digitsStyle.font)) return false;
        return true;
    }
    @Override
    public final int hashCode() {
        int result = time.hashCode();
        // Combines time, size, color and font with the 31 multiplier in that order. A null font
        // adds 0, matching the null-tolerant font check in equals.
        return (font == null ? 0 : font.hashCode()) + ((color + ((Float.floatToIntBits(size) + (result * 31)) * 31)) * 31);
    }
    @Override
    public final String toString() {
        return "DigitsStyle(time=" + time + ", size=" + size + ", color=" + color + ", font=" + font + ")";
    }
}
