/*
 * Paints one glyph at the view's top-left corner. GlyphRenderer renders it at a fixed scale of 1
 * with the given size and colour.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class IconView extends View {

   public final Glyph glyph;
   public final float size;

   public final Paint paint;
   public final int color;
   public final float scale;

   public IconView(Context context, Glyph glyph, float size, int color) {
      super(context);

      this.glyph = glyph;
      this.size = size;
      this.color = color;
      scale = 1.0F;
      paint = new Paint(2);
   }

   @Override
   public final void onDraw(Canvas canvas) {
      // The glyph bitmap is fetched on every draw. Its size goes through the same toPixels
      // conversion as onMeasure, so the bitmap and the view match.
      int sizePx = DisplayUtil.toPixels(size);
      Bitmap glyphBitmap = GlyphRenderer.renderGlyphBitmapWithDefaults(this.glyph, sizePx, color, scale, false, 16);
      canvas.drawBitmap(glyphBitmap, 0.0F, 0.0F, paint);
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The view is square: both sides are the size converted to pixels, and the parent's measure
      // specs are ignored.
      int px0 = DisplayUtil.toPixels(size);
      int px1 = DisplayUtil.toPixels(size);
      this.setMeasuredDimension(px0, px1);
   }

}
