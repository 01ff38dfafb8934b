/*
 * Shares one blurred backdrop bitmap and a fixed color filter that CapsuleView uses when building
 * its glass.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

public abstract class BackdropCache {
    /**
     * Volatile, so a write on one thread is seen by drawing code on another; CapsuleView treats
     * null as no backdrop.
     */
    public static volatile Bitmap cachedBlur;
    public static final ColorMatrixColorFilter dimFilter;

    static {
        float[] matrix = new float[20];
        // Create a dimming/contrast reduction filter
        matrix[0] = 0.48f; matrix[4] = 14.0f;
        matrix[6] = 0.48f; matrix[9] = 14.0f;
        matrix[12] = 0.48f; matrix[14] = 14.0f;
        matrix[18] = 1.0f;
        dimFilter = new ColorMatrixColorFilter(matrix);
    }
}
