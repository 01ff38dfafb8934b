/*
 * Builds one shared color-matrix filter that multiplies red, green and blue by 0.62 and adds 8,
 * leaving alpha unchanged, so a channel of 255 becomes about 166.
 */
package app.launcher;

import android.graphics.ColorMatrixColorFilter;

public abstract class ColorFilters {

    public static final ColorMatrixColorFilter dimFilter;

    static {
        float f = 0.62f;
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(new float[]{f, 0.0f, 0.0f, 0.0f, 8.0f, 0.0f, f, 0.0f, 0.0f, 8.0f, 0.0f, 0.0f, f, 0.0f, 8.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        dimFilter = colorMatrixColorFilter;
    }
}
