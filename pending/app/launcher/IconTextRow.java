/*
 * Paints a focusable list row: a glyph, a label and an optional right-aligned trailing text. The
 * background depends on the settings-material flag and on the focused, selected and active states.
 * The constructor resolves defaulted arguments from a bit mask and builds both text paints once.
 * onDraw lays items out left to right, placing the trailing text first so the label gets whatever
 * width is left, and onMeasure fixes the row height.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import java.util.LinkedHashMap;

public final class IconTextRow extends FocusableTileView {

   public String trailing;
   public boolean selectedLook;
   public float iconSize;

   public final Glyph glyph;
   public String text;
   public final boolean alert;
   public final boolean active;

   public final TextPaint textPaint;

   public final TextPaint trailingPaint;

   public IconTextRow(
      Context context,
      Glyph glyph,
      String text,
      String trailing,
      boolean alert,
      float fontSize,
      int defaultArgMask) {

      super(context);

      // Only bits 8, 16, 32 and 64 of the mask are read, and each set bit replaces its argument
      // with a default. For example, a mask of 72 clears trailing and forces font size 14.
      if ((defaultArgMask & 8) != 0) {
         trailing = null;
      }
      if ((defaultArgMask & 16) != 0) {
         alert = false;
      }
      // the default (bit 32 set) is inactive; every explicit caller asks for an active row
      active = (defaultArgMask & 32) == 0;
      if ((defaultArgMask & 64) != 0) {
         fontSize = 14.0F;
      }

      this.glyph = glyph;
      this.text = text;
      this.trailing = trailing;
      this.alert = alert;

      int weight = 500;
      int xfermode = 0;
      int engineFlags = 12;

      // The label paint uses the given size, while the trailing paint is fixed at 13. Both use
      // weight 500.
      this.textPaint = new TextPaint(DisplayUtil.createPaint(fontSize, weight, xfermode, engineFlags));
      this.trailingPaint = new TextPaint(DisplayUtil.createPaint(13.0F, weight, xfermode, engineFlags));
      this.iconSize = 18.0F;
   }

   public final float getIconSize() {
      return this.iconSize;
   }

   public final String getTrailing() {
      return this.trailing;
   }

   public final boolean getSelectedLook() {
      return this.selectedLook;
   }

   public final String getText() {
      return this.text;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      float contentWidth = getWidth();
      float contentHeight = getHeight();
      float screenScale = DisplayUtil.scale;

      if (getSettingsMaterial()) {
         // A background is drawn only for a focused, selected or active row. An idle, inactive row
         // shows none.
         if (getFocusedLook() || this.selectedLook || this.active) {
            float corner = 11.0F * screenScale;
            boolean isFocused = this.selectedLook;
            boolean forceOpaque = false;
            drawBackground(canvas, corner, isFocused, forceOpaque);
         }
         if (this.selectedLook) {
            Paint barPaint = getBg();
            int barColor = Theme.surfaceColor;
            barPaint.setColor(-13050113);
            float inset = 7.0F * screenScale;
            // The selection bar is 3 scaled pixels wide at the left edge, inset 7 scaled pixels at
            // top and bottom. It is drawn with the shared bg paint, recoloured for it.
            canvas.drawRect(0.0F, inset, 3.0F * screenScale, contentHeight - inset, getBg());
         }
      } else if (getFocusedLook() || this.selectedLook || this.active) {
         TintPainter tintPainter = getTint();
         LinkedHashMap maskCache = TileImages.cache;
         int contentWidthPx = getWidth();
         int contentHeightPx = getHeight();
         float cornerPx = 12.0F * screenScale;
         Bitmap mask = TileImages.createMask(
            cornerPx, contentWidthPx, contentHeightPx, cornerPx);

         int tintColor;
         // When picking the tint, focus takes priority over selection, and selection takes
         // priority over the active state.
         if (getFocusedLook()) {
            tintColor = -657929;
         } else if (this.selectedLook) {
            tintColor = 620756991;
         } else {
            tintColor = 779647104;
         }
         tintPainter.drawTinted(canvas, mask, tintColor);
      }

      int foreground;
      if (getSettingsMaterial()) {
         foreground = Theme.surfaceColor;
      } else if (getFocusedLook()) {
         foreground = this.alert ? -2686955 : -14869217;
      } else {
         foreground = this.alert ? -47814 : -1;
      }

      float padLeft = 14.0F * screenScale;
      int iconSizePx = DisplayUtil.toPixels(this.iconSize);
      // The filled glyph variant is chosen only when the icon size is exactly 20.
      boolean useFilled = this.iconSize == 20.0F;
      Bitmap glyphBitmap = GlyphRenderer.renderGlyphBitmapWithDefaults(
         this.glyph, iconSizePx, foreground, 0.0F, useFilled, 8);
      float centerY = contentHeight / 2;
      canvas.drawBitmap(glyphBitmap, padLeft, centerY - (float) iconSizePx / 2, this.getBitmapPaint());

      float textStartX = padLeft + (float) iconSizePx + 12.0F * screenScale;
      float trailingRight = contentWidth - padLeft;
      // The trailing text is placed first and ellipsized to at most 200 scaled pixels; the label
      // then ends 12 scaled pixels to its left. For example, at scale 2 on a 600 px row, a 100 px
      // trailing text starts at 472, so the label must end by 448.
      if (this.trailing != null) {
         int trailingColor = getFocusedLook() && !getSettingsMaterial() ? -1726145249 : -1712591883;
         this.trailingPaint.setColor(trailingColor);
         float maxTrailingWidth = 200.0F * screenScale;
         String truncatedTrailing = FocusableTileView.ellipsize(this.trailing, this.trailingPaint, maxTrailingWidth);
         float trailingX = trailingRight - this.trailingPaint.measureText(truncatedTrailing);
         canvas.drawText(truncatedTrailing, trailingX, FocusableTileView.baselineY(this.trailingPaint, contentHeight / 2), this.trailingPaint);
         trailingRight = trailingX - 12.0F * screenScale;
      }

      this.textPaint.setColor(foreground);
      float maxTextWidth = trailingRight - textStartX;
      String truncatedText = FocusableTileView.ellipsize(this.text, this.textPaint, maxTextWidth);
      canvas.drawText(truncatedText, textStartX, FocusableTileView.baselineY(this.textPaint, contentHeight / 2), this.textPaint);
   }

   @Override
   public final void onMeasure(int widthSpec, int heightSpec) {
      // Width takes the spec's size whatever its mode, and height is always 44 converted through
      // toPixels.
      this.setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), DisplayUtil.toPixels(44.0F));
   }

   /**
    * Unlike setSelectedLook, this setter and the ones for trailing and text do not invalidate. A
    * change here shows at the next redraw.
    */
   public final void setIconSize(float size) {
      this.iconSize = size;
   }

   public final void setTrailing(String value) {
      this.trailing = value;
   }

   public final void setSelectedLook(boolean value) {
      this.selectedLook = value;
      this.invalidate();
   }

   public final void setText(String value) {
      this.text = value;
   }
}
