/*
 * Draws a four-card flip clock. onDraw derives every size from the view's width and height, paints
 * the cards with a split-fold animation, then adds either colon dots or a right-hand footer, and
 * finally a centred caption below the cards. Digits come from one of two renderers chosen once in
 * the constructor: rasterised bitmap glyphs on SDK 21 and 22, and scaled text elsewhere. Each
 * renderer keeps a scale cache that onDraw refreshes only when the card size changes.
 * drawDigitHalf draws one clipped half of a card, and the digit strings, flipProgress and
 * flipAnimator are set from outside the drawing code.
 */
package app.core;

import kotlin.text.StringsKt;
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

import kotlin.Lazy;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;

public final class FlipClockView extends View {
    public final Paint digitPaint;
    public final Typeface digitTypeface;
    public final DigitPainter bitmapDigits;
    public final DigitMetrics fallbackDigits;
    public final Typeface labelTypeface;
    public final Paint.FontMetrics fontMetrics;
    public final RectF currentRect;
    public final RectF topHalfRect;
    public final RectF bottomHalfRect;
    /**
     * Both digit strings need at least four characters, because onDraw reads characters 0 to 3 of
     * each and compares them position by position to decide which cards fold.
     */
    public String currentDigits;
    public String previousDigits;
    public String caption;
    public ValueAnimator flipAnimator;
    /**
     * Runs from 0 to 1 during a flip; any value of 1 or more draws every card whole.
     */
    public float flipProgress;
    public boolean animating;
    public boolean darkTheme;
    /**
     * 0 shows footerText as a right-hand label, 1 shows colon dots on even footer numbers, and any
     * other value shows neither.
     */
    public int colonMode;
    public String footerText;

    public FlipClockView(Context context) {
        super(context);
        // Exactly one of bitmapDigits and fallbackDigits ends up non-null, and drawDigitHalf
        // relies on that to pick its renderer.
        boolean useBitmapFallback = Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23;
        digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        digitTypeface = UiScaleKt.loadTypeface(800, 32f, context);
        bitmapDigits = useBitmapFallback ? new DigitPainter(context, digitTypeface) : null;
        fallbackDigits = bitmapDigits == null ? new DigitMetrics(digitTypeface) : null;
        labelTypeface = UiScaleKt.loadTypefaceWithDefaults(400, 0f, context, 2);
        fontMetrics = new Paint.FontMetrics();
        currentRect = new RectF();
        topHalfRect = new RectF();
        bottomHalfRect = new RectF();
        currentDigits = "0000";
        previousDigits = "0000";
        caption = "";
        // Starting at 1 makes the first frame draw settled cards with no fold.
        flipProgress = 1f;
    }

    @Override
    public final void onDetachedFromWindow() {
        if (flipAnimator != null) {
            // Stops any running flip once the view is detached.
            flipAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The black fill comes before the size check, so a zero-sized view is still cleared.
        canvas.drawColor(Color.BLACK);

        float width = getWidth();
        float height = getHeight();
        if (width <= 0f || height <= 0f) {
            return;
        }

        // Card height is the smallest of 22% of width, 42% of height, and the height that lets
        // 2.14 cards span 90% of width; a 1000x500 view gives min(220, 210, 420.6) = 210.
        float cardHeight = Math.min(width * 0.22f, Math.min(height * 0.42f, width * 0.90f / 2.14f));
        // The lower bound min(18, 4.3% of height) never exceeds the upper bound, so coerceIn
        // cannot fail; at 1000x500 the range is 18 to 21.5, and 210 x 0.082 = 17.2 is raised to
        // 18.
        float captionSize = RangesKt.coerceIn(cardHeight * 0.082f,
                Math.min(18f, height * 0.043f), height * 0.043f);
        float gap = cardHeight * 0.13f;
        float calendarHeight = captionSize * 1.3f;
        // Centres the card row, the gap and the caption band vertically: (500 - 210 - 27.3 - 23.4)
        // / 2 = 119.65 in the example.
        float topY = (height - cardHeight - gap - calendarHeight) * 0.5f;
        float clockWidth = width * 0.83f;
        float digitGap = width * 0.008f;
        float colonGap = width * 0.052f;
        // Four cards, one colon gap and two digit gaps fill 83% of width: (830 - 52 - 16) / 4 =
        // 190.5 at width 1000.
        float digitWidth = (clockWidth - colonGap - digitGap * 2f) / 4f;
        float digitHeight = cardHeight * 1.17f;

        float centerY = topY + cardHeight * 0.485f;
        // Card rects span 90% of digitHeight, about 1.05 card heights, centred a little above the
        // middle of the card row; clamping the top at 0 shortens the card rather than moving it.
        float digitTop = Math.max(0f, centerY - digitHeight * 0.45f);
        float digitBottom = centerY + digitHeight * 0.45f;

        float fontSize;
        DigitPainter painter = bitmapDigits;
        if (painter != null) {
            Lazy atlas = painter.glyphCache;
            float cardSpan = digitBottom - digitTop;
            boolean hardwareAccelerated = canvas.isHardwareAccelerated();
            DigitGlyph[] glyphs = painter.glyphs;
            Paint textPaint = painter.glyphPaint;
            // Glyphs are built only once, while the scale is recomputed only when the card width
            // or span changes, so steady frames skip this block.
            if (painter.lastWidth != digitWidth || painter.lastHeight != cardSpan) {
                painter.lastWidth = digitWidth;
                painter.lastHeight = cardSpan;
                new Path();
                new RectF();
                int length = glyphs.length;
                float maxAspect = 0f;
                float minFill = Float.POSITIVE_INFINITY;
                for (int digit = 0; digit < length; digit++) {
                    String text = String.valueOf(digit);
                    DigitGlyph glyph = glyphs[digit];
                    if (glyph == null) {
                        // Rasterize the digit outline at 4x; use the atlas strip when the outline is unusable.
                        textPaint.setTextSize(96f);
                        Path path = new Path();
                        // Centres the text on x = 0 with its baseline at y = 0, so the path bounds
                        // are measured from that origin.
                        float textX = -textPaint.measureText(text) * 0.5f;
                        textPaint.getTextPath(text, 0, text.length(), textX, 0f, path);
                        RectF pathBounds = new RectF();
                        path.computeBounds(pathBounds, true);
                        rendered: {
                            // Rejects empty paths, bounds that are NaN or infinite (the abs checks
                            // fail for both), and bounds with no area.
                            if (!path.isEmpty()
                                    && Math.abs(pathBounds.left) <= Float.MAX_VALUE
                                    && Math.abs(pathBounds.top) <= Float.MAX_VALUE
                                    && Math.abs(pathBounds.right) <= Float.MAX_VALUE
                                    && Math.abs(pathBounds.bottom) <= Float.MAX_VALUE
                                    && pathBounds.width() > 0f
                                    && pathBounds.height() > 0f) {
                                float left = pathBounds.left;
                                // Only outlines inside the expected box around the origin are
                                // rasterised, which keeps the bitmap to at most about 770 by 960
                                // pixels.
                                if (left >= -96f && pathBounds.top >= -144f
                                        && pathBounds.right <= 96f && pathBounds.bottom <= 96f) {
                                    // Leaves one pixel of padding on each side; for bounds left
                                    // -28 and right 28, originX is -113 and the bitmap width is
                                    // 112 + 1 + 113 = 226.
                                    int originX = (int) (float) Math.floor(left * 4f) - 1;
                                    int originY = (int) (float) Math.floor(pathBounds.top * 4f) - 1;
                                    Bitmap bitmap = Bitmap.createBitmap(
                                            (int) (float) Math.ceil(pathBounds.right * 4f) + 1 - originX,
                                            (int) (float) Math.ceil(pathBounds.bottom * 4f) + 1 - originY,
                                            Bitmap.Config.ARGB_8888);
                                    Canvas bitmapCanvas = new Canvas(bitmap);
                                    // Translating by minus the origin and then scaling by 4 puts
                                    // the path's left edge about one pixel inside the bitmap.
                                    bitmapCanvas.translate(-(float) originX, -(float) originY);
                                    bitmapCanvas.scale(4f, 4f);
                                    Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                                    fill.setColor(Color.rgb(244, 244, 244));
                                    bitmapCanvas.drawPath(path, fill);
                                    Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                    RectF ink = DigitPainter.findInkBounds(bitmap, source);
                                    if (ink != null) {
                                        // The reference height 384 is the text size 96 at 4x; it
                                        // is used below to turn ink height into a fill ratio.
                                        glyph = new DigitGlyph(bitmap, source, 384f, ink);
                                        break rendered;
                                    }
                                    bitmap.recycle();
                                }
                            }
                            // Sets this digit's bit to mark that it came from the atlas; the mask
                            // is logged in hex below.
                            painter.currentDigit |= 1 << digit;
                            // Atlas cells are 128 by 160 pixels, laid left to right by digit, so
                            // digit 3 uses x 384 to 512. The value 144 serves as the reference
                            // height, and a cell with no ink uses the whole cell as its ink
                            // bounds.
                            Rect source = new Rect(digit * 128, 0, (digit + 1) * 128, 160);
                            RectF ink;
                            glyph = new DigitGlyph((Bitmap) atlas.getValue(), source, 144f,
                                    (ink = DigitPainter.findInkBounds((Bitmap) atlas.getValue(), source)) == null
                                            ? new RectF(source) : ink);
                        }
                        // Storing the glyph lets later size changes reuse it instead of
                        // rasterising again.
                        glyphs[digit] = glyph;
                    }
                    RectF ink = glyph.inkBounds;
                    // minFill tracks the shortest ink relative to its reference height, and
                    // maxAspect tracks the widest digit, so a single scale fits every digit.
                    minFill = Math.min(minFill, ink.height() / glyph.referenceHeight);
                    maxAspect = Math.max(maxAspect, ink.width() / ink.height());
                }
                // lastScale is the ink height in pixels shared by all digits. It is at most 98% of
                // the card span, and small enough that the widest digit, drawn 1.07 times
                // narrower, fits in 98% of the card width.
                painter.lastScale = Math.min(cardSpan * 1.32f * minFill,
                        Math.min(digitWidth * 0.98f * 1.07f / maxAspect, cardSpan * 0.98f));
                int sdk = Build.VERSION.SDK_INT;
                int fallbackMask = painter.currentDigit;
                CharsKt.checkRadix(16);
                String fallbackHex = Integer.toString(fallbackMask, 16);
                Log.i("HaloFlipClock",
                        "sdk=" + sdk + " card=" + (int) digitWidth + "x" + (int) cardSpan + " hw=" + hardwareAccelerated
                        + " rasterBitmap previous=drawText fallback=" + fallbackHex);
            }
        }

        DigitMetrics metrics = fallbackDigits;
        if (metrics != null) {
            float cardSpan = digitBottom - digitTop;
            // Uses the same sizing rule as lastScale, with heightScale and aspectRatio from
            // DigitMetrics in place of minFill and maxAspect; lastMinX and lastMaxX hold the last
            // card width and span.
            if (digitWidth != metrics.lastMinX || cardSpan != metrics.lastMaxX) {
                metrics.lastMinX = digitWidth;
                metrics.lastMaxX = cardSpan;
                metrics.cachedWidth = Math.min(metrics.heightScale * (1.32f * cardSpan),
                        Math.min(digitWidth * 0.98f * 1.07f / metrics.aspectRatio, cardSpan * 0.98f));
            }
        }

        // Starts the row so it is centred: (1000 - 830) / 2 = 85 in the example.
        float startX = (width - clockWidth) * 0.5f;

        for (int i = 0; i < 4; i++) {
            currentRect.set(startX, digitTop, startX + digitWidth, digitBottom);
            char previousDigit = previousDigits.charAt(i);
            char currentDigit = currentDigits.charAt(i);
            // The two half rects split the card at its centre, which is also the pivot for the
            // scaled halves.
            float middleY = currentRect.centerY();
            topHalfRect.set(currentRect.left, currentRect.top, currentRect.right, middleY);
            bottomHalfRect.set(currentRect.left, middleY, currentRect.right, currentRect.bottom);

            // Equal digits, or a progress of 1 or more, draw the current digit whole. Once
            // progress reaches 1, a card shows currentDigits, not previousDigits.
            if (previousDigit != currentDigit && !(flipProgress >= 1f)) {
                // In the first half, the previous top half folds down over the current one, scaled
                // by 1 - 2p. In the second half, the current bottom half unfolds over the previous
                // one, scaled by 2(p - 0.5). Both scales are floored at 0.02 so the transform never
                // collapses to zero.
                if (flipProgress < 0.5f) {
                    // At p = 0.25 the folding previous top is drawn at half height (1 - 0.5), and
                    // the current top drawn underneath is revealed as it closes.
                    drawDigitHalf(canvas, currentRect, currentDigit, topHalfRect, 1f);
                    drawDigitHalf(canvas, currentRect, previousDigit, bottomHalfRect, 1f);
                    float topScale = 1f - flipProgress * 2f;
                    drawDigitHalf(canvas, currentRect, previousDigit, topHalfRect,
                            topScale < 0.02f ? 0.02f : topScale);
                } else {
                    drawDigitHalf(canvas, currentRect, currentDigit, topHalfRect, 1f);
                    drawDigitHalf(canvas, currentRect, previousDigit, bottomHalfRect, 1f);
                    // At p = 0.75 the scale is 0.5; at exactly p = 0.5 it would be 0, so the 0.02
                    // floor applies.
                    float bottomScale = (flipProgress - 0.5f) * 2f;
                    drawDigitHalf(canvas, currentRect, currentDigit, bottomHalfRect,
                            bottomScale < 0.02f ? 0.02f : bottomScale);
                }
            } else {
                drawDigitHalf(canvas, currentRect, currentDigit, topHalfRect, 1f);
                drawDigitHalf(canvas, currentRect, currentDigit, bottomHalfRect, 1f);
            }

            // The dark divider is drawn after both halves so that it covers the fold line, and it
            // is at least 3 pixels thick.
            digitPaint.setColor(Color.rgb(9, 9, 9));
            float lineThickness = Math.max(3f, currentRect.height() * 0.01f);
            canvas.drawRect(currentRect.left, middleY - lineThickness * 0.5f,
                    currentRect.right, middleY + lineThickness * 0.5f, digitPaint);

            // The colon gap follows the second card only; with the example numbers the cards start
            // at x 85, 283.5, 526 and 724.5.
            startX += digitWidth + (i == 1 ? colonGap : digitGap);
        }

        // The dots appear only when footerText parses as an even integer; odd or non-numeric text
        // hides them.
        if (colonMode == 1 && footerText != null) {
            Integer number = StringsKt.toIntOrNull(footerText);
            if (number != null && number % 2 == 0) {
                digitPaint.setColor(getDigitColor());
                float dotSize = colonGap * 0.105f;
                // Half the width is exactly the middle of the colon gap: 85 + 2 x 190.5 + 8 + 26 =
                // 500 in the example, and the same algebra holds for any width.
                float dotX = width * 0.5f;
                float dotOffset = (digitBottom - digitTop) * 0.13f;
                canvas.drawCircle(dotX, centerY - dotOffset, dotSize, digitPaint);
                canvas.drawCircle(dotX, centerY + dotOffset, dotSize, digitPaint);
            }
        }

        if (footerText != null && colonMode == 0) {
            digitPaint.setTypeface(digitTypeface);
            digitPaint.setColor(darkTheme ? Color.rgb(177, 177, 177) : Color.rgb(204, 204, 212));
            float mirrorX = width * 0.96f;
            fontSize = cardHeight * 0.185f;
            digitPaint.setTextSize(fontSize);
            float footerWidth = digitPaint.measureText("88");
            // After the loop, currentRect still holds the fourth card, so the footer gets the
            // space from that card's right edge to 96% of width, less a small margin: 960 - 915 -
            // 4 = 41 pixels in the example.
            float maxFooterWidth = mirrorX - currentRect.right - width * 0.004f;
            // Shrinks the size in proportion so that a two-digit sample fits; if "88" measures 50
            // pixels, the size is multiplied by 41 / 50.
            if (footerWidth > maxFooterWidth) {
                digitPaint.setTextSize(digitPaint.getTextSize() * (maxFooterWidth / footerWidth));
            }
            digitPaint.setTextAlign(Paint.Align.RIGHT);
            DeviceUtils.drawBidiText(canvas, footerText, mirrorX, digitBottom, digitPaint);
        }

        // digitPaint is shared by every text and fill step, so each step sets the typeface,
        // colour, size and alignment it needs before drawing.
        digitPaint.setTypeface(labelTypeface);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setColor(Color.rgb(158, 158, 158));
        digitPaint.setTextSize(captionSize);
        // Shrinks the size one pixel at a time until the caption fits in 86% of width, stopping
        // once the size is 16 or less; a starting size of 16 or less is never reduced, even if the
        // caption overflows.
        while (digitPaint.measureText(caption) > width * 0.86f && digitPaint.getTextSize() > 16f) {
            digitPaint.setTextSize(digitPaint.getTextSize() - 1f);
        }

        float calendarTop = topY + cardHeight + gap;
        float textY = calendarTop + calendarHeight * 0.5f;
        digitPaint.getFontMetrics(fontMetrics);
        // Offsetting the baseline by half of ascent plus descent centres the text box on textY,
        // the middle of the caption band.
        float drawY = textY - (fontMetrics.ascent + fontMetrics.descent) * 0.5f;
        DeviceUtils.drawBidiText(canvas, caption, width * 0.5f, drawY, digitPaint);
    }

    /**
     * Draws one digit centred in rect but clipped to clipRect, squashed vertically about the card
     * centre when scaleY is not 1. The final restore undoes both the clip and the scale, so
     * callers can draw halves one after another.
     */
    public final void drawDigitHalf(Canvas canvas, RectF rect, char digit, RectF clipRect, float scaleY) {
        canvas.save();
        canvas.clipRect(clipRect);
        if (scaleY != 1f) {
            canvas.scale(1f, scaleY, rect.centerX(), rect.centerY());
        }

        DigitPainter painter = bitmapDigits;
        if (painter != null) {
            boolean dark = darkTheme;
            RectF target = painter.bounds;
            // Indexed by the digit character minus '0'; a null entry draws nothing.
            DigitGlyph glyph = painter.glyphs[digit - '0'];
            if (glyph != null) {
                Rect source = glyph.source;
                RectF ink = glyph.inkBounds;
                // Digits are drawn slightly condensed horizontally.
                float scaleV = painter.lastScale / ink.height();
                float scaleH = scaleV / 1.07f;
                // Maps bitmap coordinates so that the ink centre lands on the card centre. The ink
                // bounds share the source's pixel space, so one transform applied to source gives
                // ink height lastScale.
                float offsetX = rect.centerX() - ink.centerX() * scaleH;
                float offsetY = rect.centerY() - ink.centerY() * scaleV;
                target.set(source.left * scaleH + offsetX, source.top * scaleV + offsetY,
                        source.right * scaleH + offsetX, source.bottom * scaleV + offsetY);
                // The dark theme draws through tintPaint, and otherwise bitmapPaint is used.
                canvas.drawBitmap(glyph.bitmap, source, target, dark ? painter.tintPaint : painter.bitmapPaint);
            }
        } else {
            DigitMetrics metrics = fallbackDigits;
            if (metrics != null) {
                int digitColor = getDigitColor();
                Paint paint = metrics.paint;
                Glyph[] texts = metrics.glyphs;
                // A character outside the glyph array leaves glyph null, so nothing is drawn for
                // it.
                int index = digit - '0';
                Glyph glyph;
                if (index >= 0 && index < texts.length) {
                    glyph = texts[index];
                } else {
                    glyph = null;
                }
                if (glyph != null) {
                    Rect bounds = glyph.ink;
                    // This scale makes the ink height equal cachedWidth pixels, and the width is
                    // again divided by 1.07.
                    float scale = metrics.cachedWidth / bounds.height();
                    paint.setColor(digitColor);
                    int saveCount = canvas.save();
                    canvas.translate(rect.centerX(), rect.centerY());
                    canvas.scale(scale / 1.07f, scale);
                    // Offsetting by the negative ink centre puts the glyph's ink, not its baseline
                    // origin, at the card centre.
                    canvas.drawText(glyph.text, -bounds.exactCenterX(), -bounds.exactCenterY(), paint);
                    canvas.restoreToCount(saveCount);
                }
            }
        }

        canvas.restore();
    }

    private int getDigitColor() {
        // Returns near-white normally and a shared muted grey in the dark theme; the same colour
        // is used for text digits and colon dots.
        return darkTheme ? ThemeColors.mutedGrey : Color.rgb(244, 244, 244);
    }
}
