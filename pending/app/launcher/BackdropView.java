/*
 * Draws the view's backdrop. When a bitmap is cached it draws that; otherwise it draws a tinted
 * mask with rounded corners, sized to the view. A layout that changes the bounds, or any layout
 * while no bitmap is cached, posts an ActionRunnable back onto the view's queue.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;

public final class BackdropView extends FrameLayout {

   public final float radiusDp;
   public final boolean roundCorners;

   public Bitmap bitmapCache;

   public final Paint paint;

   public final TintPainter tint;

   public BackdropView(Context context, float radiusDp) {
      super(context);
      this.radiusDp = radiusDp;
      roundCorners = true;

      paint = new Paint(3);
      tint = new TintPainter();
      setWillNotDraw(false);
   }

   @Override
   public final void onDraw(Canvas canvas) {
      Bitmap bitmap = bitmapCache;
      float radiusPx;
      if (bitmap != null) {
         // draw the cached bitmap at 0,0 through our paint
         canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
      } else {
         // no cached bitmap yet: draw a rounded mask tinted with a semi-transparent color
         if (this.getWidth() <= 0 || this.getHeight() <= 0) {
            return;
         }

         float scaleFactor = DisplayUtil.scale;
         // Converts the radius with the display scale. For example, 16 at scale 2 gives 32 px.
         radiusPx = radiusDp * scaleFactor;
         LinkedHashMap cache = TileImages.cache;
         int maskWidth = getWidth();
         int maskHeight = getHeight();
         float maskCachedRadius = radiusPx;
         boolean singleRadius = roundCorners;
         // roundCorners is final and set true in the constructor, so the fourth mask argument here
         // is always radiusPx.
         if (!singleRadius) {
            maskCachedRadius = 0.0F;
         }

         Bitmap mask = TileImages.createMask(radiusPx, maskWidth, maskHeight, maskCachedRadius);
         tint.drawTinted(canvas, mask, -434102238);
      }
   }

   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);

      // Posting, rather than running inline, defers the work until the current layout pass has
      // returned.
      if (changed || bitmapCache == null) {
         this.post(new ActionRunnable(3, this));
      }
   }

}
