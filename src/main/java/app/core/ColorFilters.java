/*
 * Shares one colour-matrix filter that darkens images: each colour channel becomes 0.62 times
 * itself plus 8, so 200 becomes 132, while alpha passes through.
 */
package app.core;

import android.graphics.ColorMatrixColorFilter;

public abstract class ColorFilters {
    public static final ColorMatrixColorFilter dimFilter = new ColorMatrixColorFilter(new float[]{0.62f, 0.0f, 0.0f, 0.0f, 8.0f, 0.0f, 0.62f, 0.0f, 0.0f, 8.0f, 0.0f, 0.0f, 0.62f, 0.0f, 8.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
}
