/*
 * Holds the paints, a ten-slot digit array, a buffer and a lazily created glyph cache for drawing
 * digits in one typeface. It also offers a scan that finds where a bitmap actually has visible
 * ink. The last width and height fields start at -1 until a size is recorded.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DigitPainter {
	public static final TextEffects sharedCache = new TextEffects();
	
	public final DigitGlyph[] glyphs;
	public final Buffer buffer;
	public final Paint glyphPaint;
	public final Paint bitmapPaint;
	public final Paint tintPaint;
	public final Lazy glyphCache;
	public final RectF bounds;
	public float lastScale;
	public int currentDigit;
	public float lastHeight;
	public float lastWidth;
	
	public DigitPainter(Context context, Typeface typeface) {
		this.glyphs = new DigitGlyph[10];
		this.buffer = new Buffer(0);
		Paint fontPaint = new Paint(129);
		fontPaint.setTypeface(typeface);
		fontPaint.setTextAlign(Paint.Align.LEFT);
		this.glyphPaint = fontPaint;
		Paint bitmapPaint = new Paint(2);
		this.bitmapPaint = bitmapPaint;
		Paint tintPaint = new Paint(2);
		// SRC_IN with a solid colour keeps each source pixel's alpha but replaces its colour, so
		// bitmaps drawn with this paint come out as grey silhouettes.
		tintPaint.setColorFilter(new PorterDuffColorFilter(ThemeColors.mutedGrey, PorterDuff.Mode.SRC_IN));
		this.tintPaint = tintPaint;
		new Paint.FontMetrics();
		this.bounds = new RectF();
		// The GlyphSource initializer runs on the first access to glyphCache, not during
		// construction.
		this.glyphCache = LazyKt.lazy(new GlyphSource(context, 1));
		this.lastWidth = -1.0F;
		this.lastHeight = -1.0F;
	}
	
	// Returns the bounds of all pixels with alpha >= 128 inside the region, or null if there are none.
	public static RectF findInkBounds(Bitmap bitmap, Rect region) {
		int width = region.width();
		int[] pixels = new int[width];
		// Minimums start at the far edges and maximums at the near edges, so if no pixel reaches
		// alpha 128 the mins stay at or beyond the maxes and the method returns null; a region
		// with no rows also returns null.
		int minX = region.right;
		int minY = region.bottom;
		int maxX = region.left;
		int maxY = region.top;
		for (int y = region.top; y < region.bottom; y++) {
			bitmap.getPixels(pixels, 0, width, region.left, y, width, 1);
			for (int x = 0; x < width; x++) {
				if (Color.alpha(pixels[x]) >= 128) {
					int realX = region.left + x;
					minX = Math.min(minX, realX);
					minY = Math.min(minY, y);
					// Right and bottom are exclusive: a single opaque pixel at (5, 7) yields
					// RectF(5, 7, 6, 8).
					maxX = Math.max(maxX, realX + 1);
					maxY = Math.max(maxY, y + 1);
				}
			}
		}
		if (minX < maxX && minY < maxY) {
			return new RectF(minX, minY, maxX, maxY);
		}
		return null;
	}
}
