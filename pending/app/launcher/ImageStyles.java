/*
 * Static colour filter and bitmap slot shared across the app.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

/** Shared image colour filter and bitmap. */
public abstract class ImageStyles {

  /**
   * Scales each RGB channel by 0.48 and then adds 14, leaving alpha unchanged: a channel of 200
   * becomes 110.
   */
  public static final ColorMatrixColorFilter grayscaleFilter =
      new ColorMatrixColorFilter(
          new float[] {
            0.48F, 0.0F, 0.0F, 0.0F, 14.0F,
            0.0F, 0.48F, 0.0F, 0.0F, 14.0F,
            0.0F, 0.0F, 0.48F, 0.0F, 14.0F,
            0.0F, 0.0F, 0.0F, 1.0F, 0.0F
          });

  public static volatile Bitmap cachedBitmap;
}
