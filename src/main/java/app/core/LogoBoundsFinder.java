/*
 * Locates a logo on a plate image from ARGB pixels and the row width. It takes the opaque region,
 * then bounds every strongly opaque pixel inside it whose colour departs from the plate's vertical
 * gradient between startColor and endColor. Results are fractions of the image width on both axes.
 * With no logo pixel it returns the opaque region itself, and with no opaque region it returns
 * null.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Rect;
import android.graphics.RectF;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.math.MathKt;

public final class LogoBoundsFinder extends FunctionReferenceImpl implements Function2 {
   public final int startColor;
   public final int endColor;

   public LogoBoundsFinder(int startColor, int endColor) {
      super(2, Intrinsics.Kotlin.class, "logoOnPlate", "plate$logoOnPlate(II[II)Landroid/graphics/RectF;", 0);
      this.startColor = startColor;
      this.endColor = endColor;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      int[] pixels = (int[])p1;
      int width = ((Number)p2).intValue();
      Rect opaque = CoverArtGenerator.findOpaqueBounds(pixels, width);
      if (opaque == null) {
         return null;
      }

      // Skips a border of 8% of the opaque width on every side, 40 pixels for a 500-pixel-wide
      // plate, so the plate's edges are not searched.
      int inset = MathKt.roundToInt(opaque.width() * 0.08F);
      Rect innerRect = new Rect(opaque.left + inset, opaque.top + inset, opaque.right - inset, opaque.bottom - inset);
      // The minimums start at width and the maximums at -1, so maxX < 0 later means that no pixel
      // matched.
      int minX = width;
      int minY = width;
      int maxX = -1;
      int maxY = -1;

      // Opaque pixels that differ enough from the plate's vertical gradient belong to the logo.
      for (int y = innerRect.top, bottom = innerRect.bottom; y < bottom; ++y) {
         for (int x = innerRect.left, right = innerRect.right; x < right; ++x) {
            int index = y * width + x;
            int color = pixels[index];
            // Only pixels with alpha above 200 are tested.
            if (color >>> 24 > 200) {
               // index / width is simply y. With the opaque top at 100 and height 200, row 150
               // gives fraction 0.25, so the expected plate colour is 75% startColor and 25%
               // endColor, mixed channel by channel including alpha.
               float fraction = (float)(index / width - opaque.top) / opaque.height();
               float inverseFraction = 1.0F - fraction;
               int start = this.startColor;
               int end = this.endColor;
               int plateColor = DeviceUtils.mixChannel(start, inverseFraction, end, fraction, 24) << 24
                       | DeviceUtils.mixChannel(start, inverseFraction, end, fraction, 16) << 16
                       | DeviceUtils.mixChannel(start, inverseFraction, end, fraction, 8) << 8
                       | DeviceUtils.mixChannel(start, inverseFraction, end, fraction, 0);
               if (CoverArtGenerator.colorDistance(color, plateColor) > 72) {
                  minX = Math.min(minX, x);
                  maxX = Math.max(maxX, x);
                  minY = Math.min(minY, y);
                  maxY = Math.max(maxY, y);
               }
            }
         }
      }

      RectF bounds;
      if (maxX < 0) {
         bounds = null;
      } else {
         float scale = width;
         // Dividing both axes by width keeps x and y in one unit, and maxX + 1 and maxY + 1 make
         // the box include the last matching pixel.
         bounds = new RectF(minX / scale, minY / scale, (maxX + 1) / scale, (maxY + 1) / scale);
      }

      if (bounds == null) {
         float scale = width;
         return new RectF(opaque.left / scale, opaque.top / scale, opaque.right / scale, opaque.bottom / scale);
      }

      return bounds;
   }
}
