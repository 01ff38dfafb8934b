package app.launcher;

import android.graphics.Bitmap;

/** A bitmap together with the scale it was rendered at. */
public final class ScaledBitmap {
    public final Bitmap bitmap;
    /**
     * Stored as passed in; nothing ties it to the bitmap's size.
     */
    public final float scale;

    public ScaledBitmap(Bitmap bitmap, float scale) {
        this.bitmap = bitmap;
        this.scale = scale;
    }
}
