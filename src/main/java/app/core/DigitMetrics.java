/*
 * Measures the ink box of each digit 0 to 9 in one typeface at a fixed text size of 256. From
 * those boxes it derives the shortest digit height as a fraction of the text size and the largest
 * width-to-height ratio among the digits. The paint and the glyph array are kept, and the min/max
 * X fields start at -1.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.NoSuchElementException;

public final class DigitMetrics {
	public final Paint paint;
	public final float aspectRatio;
	public final float heightScale;
	public final Glyph[] glyphs;
	public float cachedWidth;
	public float lastMaxX;
	public float lastMinX;
	
	public DigitMetrics(Typeface typeface) {
		Paint fontPaint = new Paint(129);
		fontPaint.setTypeface(typeface);
		fontPaint.setTextAlign(Paint.Align.LEFT);
		fontPaint.setTextSize(256.0F);
		this.paint = fontPaint;
		Glyph[] glyphArray = new Glyph[10];
		for (int i = 0; i < 10; i++) {
			String str = String.valueOf(i);
			Rect rect = new Rect();
			this.paint.getTextBounds(str, 0, str.length(), rect);
			// A digit with no ink gets a box 189 high resting on the baseline, as wide as its
			// measured advance rounded up, or 154 wide when the advance is not positive. This
			// keeps every height positive, so the ratios below never divide by zero; for example,
			// a shortest height of 189 gives heightScale 189 / 256 ≈ 0.738.
			if (rect.isEmpty()) {
				Float fMeasureText = this.paint.measureText(str);
				if (!(fMeasureText > 0.0F)) {
					fMeasureText = null;
				}
				rect.set(0, -189, (int) (float) Math.ceil(fMeasureText != null ? fMeasureText.floatValue() : 153.6F), 0);
			}
			glyphArray[i] = new Glyph(str, rect);
		}
		this.glyphs = glyphArray;
		int digitHeight = this.glyphs[0].ink.height();
		int index = 1;
		while (true) {
			int h2 = this.glyphs[index].ink.height();
			if (digitHeight > h2) {
				digitHeight = h2;
			}
			if (index == 9) {
				break;
			}
			index++;
		}
		this.heightScale = digitHeight / 256.0f;
		Glyph[] digitGlyphs = this.glyphs;
		if (digitGlyphs.length == 0) {
			throw new NoSuchElementException();
		}
		Glyph firstGlyph = digitGlyphs[0];
		float maxAspectRatio = (float) firstGlyph.ink.width() / firstGlyph.ink.height();
		int lastIndex = digitGlyphs.length - 1;
		if (1 <= lastIndex) {
			int glyphIndex = 1;
			while (true) {
				Glyph currentGlyph = digitGlyphs[glyphIndex];
				float currentAspectRatio = (float) currentGlyph.ink.width() / currentGlyph.ink.height();
				maxAspectRatio = Math.max(maxAspectRatio, currentAspectRatio);
				if (glyphIndex == lastIndex) {
					break;
				}
				glyphIndex++;
			}
		}
		this.aspectRatio = maxAspectRatio;
		this.lastMinX = -1.0F;
		this.lastMaxX = -1.0F;
	}
}
