/*
 * Renders four flip-clock cards in a row with a colon gap after the second, a blinking colon or a
 * right-aligned subtitle, and a centered label below. onDraw derives every size from the view's
 * width and height, then calls drawDigit twice per card, once per half, clipping each half and
 * squashing it vertically to animate the flip from previousValue to currentValue by progress. When
 * a DigitCache exists, digits are drawn from glyph bitmaps that onDraw builds and refits whenever
 * the card size changes; otherwise drawDigit draws text with the shared paint. The animator is
 * cancelled on detach.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class FlipDigitView extends View {
   /**
    * A value of 1.0 or more draws currentValue alone; below 1.0 the cards with differing digits
    * are mid-flip.
    */
   public float progress;           // step 0.0 to 1.0
   public final RectF cardRect;     // target card
   public final RectF upperHalf;    // helpers for hemispheric clipping
   public final RectF lowerHalf;
   /**
    * onDraw reads characters 0 to 3, so this and previousValue need at least four characters.
    */
   public String currentValue;      // new digits

   public final Paint paint;        	// text fallback, divider, colon and label paint
   public final Typeface digitTypeface;
   
   public boolean active;
   public String previousValue;     // old digit state
   public String subtitle;
   public String label;             	// text drawn below the cards
   public int style;                // 0 = subtitle text, 1 = blinking colon
   public ValueAnimator animator;
   /**
    * Strings "0" to "9", prebuilt so drawDigit does not allocate a string for each digit it draws.
    */
   public final String[] digits;
   public final Typeface labelTypeface;
   public final Paint.FontMetrics fontMetrics;
   public final DigitCache digitCache;

   public FlipDigitView(Context context) {
   	super(context);

   	// glyph bitmaps are only cached on API 21 and 22
   	var textPathFailure = false;
   	if (Build.VERSION.SDK_INT >= 21) {
   		textPathFailure = Build.VERSION.SDK_INT < 23 ? true : false;
   	}
   	
   	// Flags 1 and 128 are Paint.ANTI_ALIAS_FLAG and Paint.SUBPIXEL_TEXT_FLAG.
   	paint = new Paint(1 | 128);
		digitTypeface = Typeface.create("sans-serif-black", Typeface.BOLD);
   	// When digitCache is null, every digit goes through the text path in drawDigit.
   	digitCache = textPathFailure ? new DigitCache(context, digitTypeface) : null;
   	labelTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
   	fontMetrics = new Paint.FontMetrics();
   	
   	cardRect = new RectF();
   	upperHalf = new RectF();
   	lowerHalf = new RectF();
   	
   	var arr2 = new String[10];
		for (var i = 0; i < 10; i++) {
      	arr2[i] = String.valueOf(i);
		}
		digits = arr2;

		currentValue = "0000";
   	previousValue = "0000";
   	label = "";
   	progress = 1.0F;
	}

	public final void drawDigit(Canvas canvas_, RectF region, char value, RectF clipArea, float verticalScale) {
		// first, set the clipping area
      canvas_.save();
      // The clip keeps the digit inside one half of the card, so one call draws only the upper or
      // lower half.
      canvas_.clipRect(clipArea);
      
      // now, invoke a transformation
      if (verticalScale != 1.0F) {
      	// Scaling about the card's center squashes the half toward the middle line, which makes
      	// the fold.
      	canvas_.scale(1.0F, verticalScale, region.centerX(), region.centerY());
      }
      
      // finally, render the digit
      var cache = digitCache;
		if (cache != null) {
			var dst_ = cache.scratch;
			// Here value must be '0' to '9', since it indexes the ten glyphs by value - 48.
			var glyph = cache.glyphs[value - 48];

			if (glyph != null) {
				// offsetX holds the fitted text size stored by onDraw, so this ratio resizes the
				// glyph bounds to the card; a fitted size of 192 over a scale of 96 doubles them.
				var scale_ = glyph.offsetX / glyph.scale;
				var offsetX_ = region.centerX();
				var offsetY_ = region.centerY() + glyph.offsetY;
				
				RectF r_ = glyph.bounds;

				dst_.set(
					(r_ . left * scale_) + offsetX_,
					(r_ . top * scale_) + offsetY_,
					(r_ . right * scale_) + offsetX_,
					(r_ . bottom * scale_) + offsetY_
				);
				canvas_.drawBitmap(glyph.bitmap, glyph.source, dst_, cache.bitmapPaint);
			}
			// The restore balances the save above and must run before the early return, also when
			// the glyph is null and nothing is drawn.
			canvas_.restore();
			return;
		}
		
		// reset paint to render it properly
		paint.setColor(Color.rgb(244, 244, 244));
		paint.setTypeface(digitTypeface);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setTextSize(region.height() * 1.2F);
			
			// digits come from the cached strings, anything else is converted directly
			var digitValue = (value < "0".charAt(0) || value >= ":".charAt(0)) ? String.valueOf(value) :  digits[value - "0".charAt(0)];
      
      // Shrinks in 2-unit steps until the text fits 98% of the card width or the size reaches 2; a
      // 100-unit-tall card starts at 120.
      while (paint.measureText(digitValue) > region.width() * 0.98F && paint.getTextSize() > 2.0F) {
      	paint.setTextSize(paint.getTextSize() - 2.0F);
      }

      // now, give this text the y coordinate (vertical centering)
      var fm = fontMetrics;
      paint.getFontMetrics(fm);
      // ascent is negative, so with ascent -90 and descent 20 the baseline lands 35 below the
      // center and the glyph is centered vertically.
      var baselineY = region.centerY() - (fm.ascent + fm.descent) * 0.5F;
      canvas_.drawText(digitValue, region.centerX(), baselineY, paint);
      
      // end the process and restore canvas
      canvas_.restore();
	}

	@Override
	public final void onDetachedFromWindow() {
		var valueAnimator = animator;
		if (valueAnimator != null) {
    		// Cancelling stops the animator from driving a view that is no longer attached.
    		valueAnimator.cancel();
		}
    super.onDetachedFromWindow();
	}

	@Override
	public final void onDraw(Canvas canvas_) {
      super.onDraw(canvas_);
      canvas_.drawColor(-16777216);			// clear the background with black
      
      float widthF = getWidth();
      float heightF = getHeight();
      if (widthF > 0.0F && heightF > 0.0F) {
      	// all measurements below are based on percentage of screen
         var cardSize = Math.min(widthF * 0.22F, Math.min((heightF * 0.42F), (widthF * 0.9F) / 2.14F));
         var paddingTop = heightF * 0.038F;
         var dateTextSize = Math.min(18.0F, paddingTop);
         // dateTextSize is never above paddingTop, so the range is never inverted; for 1000 by
         // 600, 15.4 is raised to 18.
         var labelSize = RangesKt.coerceIn(cardSize * 0.07F, dateTextSize, paddingTop);
         
         var labelIntervalSpace = cardSize * 0.13F;			// vertical gap between the cards and the label
         
         var labelBlock = labelSize * 1.3F;						// label block of text
         // Centers the block of cards, gap and label vertically; for 1000 by 600 this is (600 -
         // 220 - 28.6 - 23.4) / 2 = 164.
         var topOffset = (heightF - cardSize - labelIntervalSpace - labelBlock) * 0.5F;
         var rowWidth = widthF * 0.83F;
         var digitGap = widthF * 0.008F;
         var colonGap = widthF * 0.052F;
         // Four cards, one colon gap and two digit gaps together fill rowWidth exactly; 1000 wide
         // gives (830 - 52 - 16) / 4 = 190.5.
         var cardWidth = (rowWidth - colonGap - digitGap * 2.0F) / 4.0F;
         
         var rowCenterY = 0.485F * cardSize + topOffset;
         var cardTop = rowCenterY - 1.17F * cardSize * 0.45F;
         if (cardTop < 0.0F) {
                  // Only the top is clamped, so a clamped card ends up shorter rather than moving
                  // down.
                  cardTop = 0.0F;
         }
         var cardSpan = 1.17F * cardSize;
         // The card spans 90% of cardSpan, 45% on each side of rowCenterY; cardSize 220 gives
         // about 231.7.
         var cardBottom = rowCenterY + cardSpan * 0.45F;
      
         var cache = digitCache;
   			if (cache != null) {
					var height_ = cardBottom - cardTop;
   				var hw = canvas_.isHardwareAccelerated();
					var paint = cache.paint;
					var fm = cache.fontMetrics;
					var arrayOfGlyphs = cache.glyphs;
					
					if ((cache.cardWidth != cardWidth) || (cache.cardHeight != height_)) {
						// glyphs are (re)measured whenever the card size changes
						cache.cardWidth = cardWidth;
						cache.cardHeight = height_;
						
						var glyphPath = new Path();
						var glyphBounds = new RectF();
						
						var size = arrayOfGlyphs.length;
						
						for (int index = 0; index < size; ++index) {
							var text = String.valueOf(index);
				      	var digitValue = arrayOfGlyphs[index];
				      	// A glyph is traced only once and then kept; later size changes only refit
				      	// its text size and offsets below.
				      	if (digitValue == null) {
				      		paint.setTextSize(96.0F);
				      		
				      		var path = new Path();
				      		var startX = -paint.measureText(text) * 0.5F;
				      		paint.getTextPath(text, 0, text.length(), startX, 0.0F, path);
				      		var bounds = new RectF();
				      		path.computeBounds(bounds, true);
				      		
				      		// the outline must be non-empty, finite and have a size
				      		var validPath = !path.isEmpty()
				      				&& Math.abs(bounds.left) <= Float.MAX_VALUE && Math.abs(bounds.top) <= Float.MAX_VALUE
				      				&& Math.abs(bounds.right) <= Float.MAX_VALUE && Math.abs(bounds.bottom) <= Float.MAX_VALUE
				      				&& bounds.width() > 0.0F && bounds.height() > 0.0F;
				      		
                  // Only outlines inside a fixed box around the 96-unit origin are rasterized;
                  // anything else falls back to the strip.
                  if (validPath && (bounds.left >= -96.0F) && (bounds.top >= -144.0F) && (bounds.right <= 96.0F) && (bounds.bottom <= 96.0F)) {
                     // Bounds are taken at four times the resolution and rounded outward; a left
                     // of -27.3 becomes floor(-109.2) = -110, then -111 with the margin.
                     var floorLeft = (float) Math.floor((double)(bounds.left * 4.0F));

                     var floorTop = (float) Math.floor((double)(bounds.top * 4.0F));

                     var ceilRight = (float) Math.ceil((double)(bounds.right * 4.0F));

                     var ceilBottom = (float) Math.ceil((double)(bounds.bottom * 4.0F));

                     // one pixel of margin around the outline at 4x resolution
                     var cropLeft = (int)floorLeft - 1;
                     var cropTop = (int)floorTop - 1;
                     var cropRight = ((int)ceilRight) + 1;
                     var cropBottom = ((int)ceilBottom) + 1;

                     var bitmap = Bitmap.createBitmap(cropRight - cropLeft, cropBottom - cropTop, Bitmap.Config.ARGB_8888);

                     var canvas = new Canvas(bitmap);
                     // Translating before scaling places the outline's top-left corner at the
                     // bitmap origin after the 4x enlargement.
                     canvas.translate((float)(-cropLeft), (float)(-cropTop));
                     canvas.scale(4.0F, 4.0F);
                     var paint2 = new Paint(1);
                     paint2.setColor(Color.rgb(244, 244, 244));
                     canvas.drawPath(path, paint2);
                     // The stored bounds are divided by 4 again, so they are at 96-unit scale and
                     // line up with how drawDigit scales the bitmap.
                     digitValue = new GlyphBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 96.0F, new RectF((float)cropLeft / 4.0F, (float)cropTop / 4.0F, (float)cropRight / 4.0F, (float)cropBottom / 4.0F));
                  } else {
                     // fall back to the prerendered digit strip
                     cache.missingMask |= 1 << index;

                     // Each digit takes a 128 by 160 cell of the strip, so digit 3 uses pixels 384
                     // to 512; its bounds are that same 128 by 160 size.
                     digitValue = new GlyphBitmap((Bitmap) cache.blankSource.a(), new Rect(index * 128, 0, (index + 1) * 128, 160), 144.0F, new RectF(-64.0F, -126.0F, 64.0F, 34.0F));
                  }
				      		
                  arrayOfGlyphs[index] = digitValue;
				      	}
						
							paint.setTextSize(height_ * 1.2F);
						
							while (paint.getTextSize()  > 2.0F && (paint.measureText(text) > cardWidth * 0.98F)) {
								paint.setTextSize(paint.getTextSize() - 2.0F);
							}
					
							paint.getFontMetrics(fm);
							// offsetX keeps the fitted text size rather than a position, and
							// drawDigit divides it by the glyph's scale.
							digitValue.offsetX = paint.getTextSize();
							// The same centering as the text path: half of the ascent plus
							// descent, with the sign flipped.
							digitValue.offsetY = -(fm.ascent + fm.descent) * 0.5F;
						}
					
   					var mask = cache.missingMask;
				 		// Bits set for digits that fell back; for digits 0 and 2 the mask is 5.
				 		var maskHex = Integer.toString(mask, 16);
   				
						Log.i("HaloFlipClock", "sdk=" + Build.VERSION.SDK_INT + " card=" + (int)cardWidth + "x" + (int)height_ + " hw=" + hw + " rasterBitmap previous=drawText fallback=" + maskHex);
					}
   			}
				
				// now, render the digits
            var index = 0;
            var count2 = 4;
            // Starts so that the row is centered; 1000 wide gives a left edge of 85.
            var left = ((widthF - rowWidth) * 0.5F);
            Paint paintVariantDigits = this.paint;

            while (index < count2) {
               RectF card = this.cardRect;
               card.set(left, cardTop, left + cardWidth, cardBottom);
               var previousDigit = this.previousValue.charAt(index);
               var currentDigit = this.currentValue.charAt(index);
               
               var centerY = card.centerY();
               this.upperHalf.set(card.left, card.top, card.right, centerY);
               this.lowerHalf.set(card.left, centerY, card.right, card.bottom);

               // Only cards whose digit changes animate; the others draw the current digit whole.
               if (previousDigit != currentDigit) {
                  if (progress >= 1.0F) {
                     this.drawDigit(canvas_, card, currentDigit, this.upperHalf, 1.0F);
                     this.drawDigit(canvas_, card, currentDigit, this.lowerHalf, 1.0F);
                  } else if (progress < 0.5F) {
                     // first half: the old upper half folds down
                     this.drawDigit(canvas_, card, currentDigit, this.upperHalf, 1.0F);
                     this.drawDigit(canvas_, card, previousDigit, this.lowerHalf, 1.0F);
                     
                     // The old upper half shrinks from full height to nothing over the first half;
                     // at 0.25 it is at half height, with a floor of 0.02 so a sliver stays.
                     var foldScale = 1.0f - progress * 2.0F;
                     
                     this.drawDigit(canvas_, card, previousDigit, this.upperHalf, (foldScale < 0.02F) ? 0.02F : foldScale);
                  } else {
                     // second half: the new lower half unfolds
                     this.drawDigit(canvas_, card, currentDigit, this.upperHalf, 1.0F);
                     this.drawDigit(canvas_, card, previousDigit, this.lowerHalf, 1.0F);
                     // The new lower half grows from nothing to full height; at 0.75 it is at half
                     // height.
                     var unfoldScale = (progress - 0.5F) * 2.0F;
                     this.drawDigit(canvas_, card, currentDigit, this.lowerHalf, (unfoldScale < 0.02F) ? 0.02F : unfoldScale);
                  }
               } else {
                  this.drawDigit(canvas_, card, currentDigit, this.upperHalf, 1.0F);
                  this.drawDigit(canvas_, card, currentDigit, this.lowerHalf, 1.0F);
               }

               // divider line across the middle of the card
               paintVariantDigits.setColor(Color.rgb(9, 9, 9));
               var dividerHeight = Math.max(3.0F, card.height() * 0.01F);
               var halfDivider = dividerHeight * 0.5F;
               canvas_.drawRect(card.left, centerY - halfDivider, card.right, centerY + halfDivider, paintVariantDigits);
               // The colon gap follows the second card, which splits the row into two pairs.
               left += cardWidth + ((index == 1) ? colonGap : digitGap);
               ++index;
            }

            // Dots show when StringsKt.toIntOrNull yields an even value and hide on odd or null, so
            // the colon blinks as the subtitle changes.
            if (style == 1) {
               var pillText = this.subtitle;
               if (pillText != null) {
               	var value_ = StringsKt.toIntOrNull(pillText);
               	if (value_ != null && value_ % 2 == 0) {
                     paintVariantDigits.setColor(Color.rgb(244, 244, 244));
                     var radius = (colonGap * 0.105F);
                     // The colon gap is centered in the row, so its center is the view's center;
                     // 1000 wide gives 85 + 381 + 8 + 26 = 500.
                     var colonPosXCentered = (widthF * 0.5F);
                     // The two dots sit 13% of the card height above and below the row center.
                     var colonTopOf2Y = ((cardBottom - cardTop) * 0.13F);
                     canvas_.drawCircle(colonPosXCentered, rowCenterY - colonTopOf2Y, radius, paintVariantDigits);
                     canvas_.drawCircle(colonPosXCentered, rowCenterY + colonTopOf2Y, radius, paintVariantDigits);
                  }
               }
            }

            var text_ = this.subtitle;
            if (text_ != null && style == 0) {
               paintVariantDigits.setTypeface(digitTypeface);
               paintVariantDigits.setColor(Color.rgb(204, 204, 212));
               paintVariantDigits.setTextSize(cardSize * 0.17F);
               paintVariantDigits.setTextAlign(Paint.Align.RIGHT);
               // Right-aligned at 96% of the width, with its baseline on the card bottom.
               canvas_.drawText(text_, widthF * 0.96F, cardBottom, paintVariantDigits);
            }

            paintVariantDigits.setTypeface(this.labelTypeface);
            paintVariantDigits.setTextAlign(Paint.Align.CENTER);
            paintVariantDigits.setColor(Color.rgb(158, 158, 158));
            paintVariantDigits.setTextSize(labelSize);

            // Shrinks 1 unit at a time to fit 86% of the width but never below 16; a labelSize
            // already at or below 16 is kept as it is.
            while (paintVariantDigits.measureText(this.label) > widthF * 0.86F && paintVariantDigits.getTextSize() > 16.0F) {
               paintVariantDigits.setTextSize(paintVariantDigits.getTextSize() - 1.0F);
            }

            // The center of the label block, which starts below the cards and the gap after them.
            var labelCenterY = labelBlock * 0.5F + (topOffset + cardSize + labelIntervalSpace);
            var fm = this.fontMetrics;
            paintVariantDigits.getFontMetrics(fm);
            var baselineY = labelCenterY - (fm.ascent + fm.descent) * 0.5F;
            canvas_.drawText(this.label, widthF * 0.5F, baselineY, paintVariantDigits);
      }
	}
}
