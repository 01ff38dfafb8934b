/*
 * Draws a translucent rounded panel stretching across the home columns. When a backdrop is set,
 * updateBitmap renders a glass-effect bitmap of the panel area from it and onDraw paints that
 * bitmap; without one, onDraw paints a filled and stroked rounded rectangle. Callers set backdrop,
 * top and height, then call updateBitmap again after any of them changes. All three static
 * geometry helpers scale by dock size: 0.9 for size 0, 1.1 for size 2, 1.0 otherwise.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.orchard.tv.lite.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightView extends View {
   public Bitmap backdrop;
   public Bitmap cachedBitmap;
   /**
    * top and height are unscaled; updateBitmap multiplies them by DisplayUtil.density.
    */
   public float top;
   public float height;
   public final Paint imagePaint;
   public final Paint fillPaint;
   public final Paint strokePaint;
   public final RectF bounds;

   public HighlightView(HomeActivity activity) {
      super(activity);
      Paint image = new Paint(2);
      image.setAlpha(214);
      this.imagePaint = image;
      Paint fill = new Paint(1);
      fill.setColor(419430399);
      this.fillPaint = fill;
      Paint stroke = new Paint(1);
      stroke.setColor(1124073471);
      stroke.setStyle(Paint.Style.STROKE);
      this.strokePaint = stroke;
      this.bounds = new RectF();
   }

   public static float getLeftEdge() {
      float padding = LauncherUtils.getHorizontalPadding();
      int size = AppSettings.getDockSize();
      // Example with padding 40, dock size 0 and density 2: (40 - 0.9 × 26) × 2 = 33.2, so the
      // panel reaches 23.4 units past the padding.
      return (padding - (size != 0 ? size != 2 ? 1.0F : 1.1F : 0.9F) * 26.0F) * DisplayUtil.density;
   }

   public static float getCornerRadius() {
      float radius = AppSettings.compactLayout ? 18.0F : 42.0F;
      int size = AppSettings.getDockSize();
      return radius * (size != 0 ? size != 2 ? 1.0F : 1.1F : 0.9F) * DisplayUtil.density;
   }

   public static float getRightEdge() {
      float padding = LauncherUtils.getHorizontalPadding();
      float gaps = AppSettings.getHomeColumns() - 1;
      float contentWidth = LauncherUtils.getContentWidth();
      // Start of the last column is the padding plus one (rowHeight + contentWidth) step per gap.
      // With 4 columns, contentWidth 100, rowHeight 20 and padding 40 that is 400, so at dock size
      // 1 and density 1 the right edge is 400 + 100 + 26 = 526.
      float lastStart = (LauncherUtils.getRowHeight() + contentWidth) * gaps + padding;
      float contentEnd = LauncherUtils.getContentWidth() + lastStart;
      int size = AppSettings.getDockSize();
      return ((size != 0 ? size != 2 ? 1.0F : 1.1F : 0.9F) * 26.0F + contentEnd) * DisplayUtil.density;
   }

   public final void updateBitmap() {
      Bitmap backdrop = this.backdrop;
      if (backdrop == null) {
         this.cachedBitmap = null;
         this.invalidate();
      } else if (!(this.height <= 0.0F)) {
         float left = getLeftEdge();
         float top = this.top * DisplayUtil.density;
         float right = getRightEdge();
         float bottom = (this.top + this.height) * DisplayUtil.density;
         RectF area = new RectF(left, top, right, bottom);
         this.cachedBitmap = TileImages.createGlassEffect(backdrop, DisplayUtil.designWidth, DisplayUtil.designHeight, area, getCornerRadius(), 1.2F * DisplayUtil.density, ColorFilters.dimFilter, true);
         this.invalidate();
      }
   }

   @Override
   public final void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      Bitmap cached = this.cachedBitmap;
      if (cached != null) {
         canvas.drawBitmap(cached, getLeftEdge(), 0.0F, this.imagePaint);
      } else {
         Paint stroke = this.strokePaint;
         stroke.setStrokeWidth(1.2F * DisplayUtil.density);
         // Insetting by half the stroke width keeps the whole stroke inside the view rather than
         // clipping half of it at the edges.
         float inset = stroke.getStrokeWidth() / 2.0F;
         float left = getLeftEdge() + inset;
         float right = getRightEdge() - inset;
         float bottom = (float)this.getHeight() - inset;
         RectF rect = this.bounds;
         rect.set(left, inset, right, bottom);
         canvas.drawRoundRect(rect, getCornerRadius(), getCornerRadius(), this.fillPaint);
         canvas.drawRoundRect(rect, getCornerRadius(), getCornerRadius(), stroke);
      }

   }
}
