/*
 * Immutable pair of a bitmap and a float scale; the constructor takes the scale first.
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapWithScale {
    public final Bitmap bitmap;
    public final float scale;

    public BitmapWithScale(float f, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.scale = f;
    }
}
