/*
 * Draws a fixed-size rounded tile that shows either a left-chevron glyph or a centred text label,
 * with colours that switch on the focused look. Constructor flags choose between glyph and text
 * and set the width, and onMeasure ignores the parent's specs.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.LinkedHashMap;

/** Small tile that draws either a {@link Glyph} icon or a centred text label. */
public final class TextIconView extends FocusableTileView {

  public final String text;
  public final Glyph icon;
  public final float iconWidth;
  public final float focusScale;

  public final TextPaint textPaint;

  public TextIconView(int flags, Context context, String text) {
    super(context);
    // Bit 4 drops the glyph, so onDraw falls through to the text label. Without bit 4 the chevron
    // is drawn even when text is set.
    Glyph glyph = (flags & 4) != 0 ? null : Glyph.ChevronLeft;
    // Bit 8 selects the narrow 64 dp width instead of 150 dp.
    float width = (flags & 8) == 0 ? 150.0f : 64.0f;

    this.text = text;
    this.icon = glyph;
    this.iconWidth = width;
    this.focusScale = 1.08f;

    boolean single = text != null && text.length() == 1;
    // A one-character label gets 19 dp instead of 15 dp. Mask 12 has bit 4 set, so createPaint
    // starts with white, although onDraw resets the colour anyway.
    Paint paint = DisplayUtil.createPaint(single ? 19.0f : 15.0f, 600, 0, 12);
    this.textPaint = new TextPaint(paint);
  }

  @Override
  public float getFocusScale() {
    return focusScale;
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float s = DisplayUtil.scale;
    // The size comes only from dp values: at scale 1.5 a 150 dp tile measures 225 by 72 pixels.
    int width = DisplayUtil.toPixels(iconWidth);
    int height = DisplayUtil.toPixels(48.0f);
    setMeasuredDimension(width, height);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    float w = getWidth();
    float h = getHeight();
    TintPainter tint = getTint();
    LinkedHashMap cache = TileImages.cache;
    float s = DisplayUtil.scale;
    // Passes 12 dp in pixels as both the first and the last argument of createMask.
    float d = 12.0f * DisplayUtil.scale;
    tint.drawTinted(
        canvas,
        TileImages.createMask(d, getWidth(), getHeight(), d),
        getFocusedLook() ? -657929 : 779647104);
    // Dark foreground on the focused background, white (-1) otherwise.
    int fg = getFocusedLook() ? -14869217 : -1;
    if (icon != null) {
      // The glyph is an 18 dp square centred in the tile. At scale 1.5 in a 225 by 72 tile, dp is
      // 27 and the glyph is drawn at (99, 22.5).
      int dp = DisplayUtil.toPixels(18.0f);
      Bitmap glyphBitmap = GlyphBitmaps.render(icon, dp, fg, 0.0F, false, 24);
      canvas.drawBitmap(
          glyphBitmap,
          (w - (float) dp) / 2.0f,
          (h - (float) dp) / 2.0f,
          getBitmapPaint());
    } else if (text != null) {
      TextPaint paint = this.textPaint;
      // The paint is shared across draws, so the colour and alignment are set again on every draw.
      paint.setColor(fg);
      paint.setTextAlign(Paint.Align.CENTER);
      canvas.drawText(text, w / 2.0f, baselineY(paint, h / 2.0f), paint);
    }
  }
}
