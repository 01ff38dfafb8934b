/*
 * Renders wide cover bitmaps, sized by the static width and height, from arbitrary drawables or
 * from the app's own glyphs. renderCover tries its strategies in order and returns the first that
 * succeeds: stretching the edge columns of a square rendering, lifting an adaptive icon's
 * foreground off a plain background, lifting a glyph off a nearly square filled icon whose colours
 * come from bands at its top and bottom, then monochrome, white-glyph and accent-colour variants,
 * and finally the glyph on a palette gradient. Helpers rasterize drawables into row-major ARGB int
 * arrays at fixed sizes, find bounds and take per-channel medians. extractGlyph places the glyph
 * on a width-by-height layer, which overlayBitmap composites onto a background and then recycles.
 * Most helpers read width and height directly, so bitmaps handed to them must be at least that
 * large.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class CoverArtGenerator {
    /**
     * Read on every call rather than captured, so a change affects only bitmaps created
     * afterwards; by default width is 352 and height is 198.
     */
    public static volatile int width = 176 * 2;     // The desired bitmap width
    public static volatile int height = 99 * 2;    // The desired bitmap height
    /**
     * Shared instance; renderCover is the only non-static method.
     */
    public static final CoverArtGenerator INSTANCE = new CoverArtGenerator();

    public static Bitmap createGradientBackground(int colorLight, int colorDark) {
        // Always a fresh mutable bitmap of the current width and height, so overlayBitmap can draw
        // onto it without copying.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint linear = new Paint();
        // The gradient axis runs from the top-left corner to (0.4 × width, height), so the light
        // colour sits top-left and the dark colour bottom-right; at 352×198 the axis ends at
        // (140.8, 198).
        linear.setShader(new LinearGradient(
            0f, 0f,
            width * 0.4f, height,
            colorLight, colorDark, Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0f, 0f, (float) width, (float) height, linear);

        Paint radial = new Paint();
        // The highlight is centred above the top edge at (0.25 × width, −0.2 × height) with radius
        // 0.8 × width, which is (88, −39.6) and 281.6 at the default size, fading from a faint
        // white to fully transparent.
        radial.setShader(new RadialGradient(
            width * 0.25f, -height * 0.2f, width * 0.8f,
            0x38FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0f, 0f, (float) width, (float) height, radial);

        return result;
    }

    /**
     * Turns a coloured glyph layer into a white mask in place, keeping each pixel only as far as
     * its colour differs from the background gradient expected on its row. The bitmap must be
     * mutable and at least width by height, because pixels are read and written with stride width.
     */
    public static void applyGradientShade(Bitmap bitmap, RectF area, int colorLight, int colorDark) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // shades holds the RGB distance, from 0 to 765, between each pixel and its row's gradient
        // colour, and gradientColors holds one interpolated colour per row.
        int[] shades = new int[width * height];
        int[] gradientColors = new int[height];
        for (int y = 0; y < height; y++) {
            // t runs from 0 at area.top to 1 at area.bottom and is clamped, so rows above the area
            // take colorLight and rows below it take colorDark.
            float t = RangesKt.coerceIn((y - area.top) / area.height(), 0f, 1f);
            // Each 8-bit channel, alpha included, is mixed separately with weights 1 − t and t at
            // shift 24, 16, 8 and 0, then reassembled.
            gradientColors[y] = (DeviceUtils.mixChannel(colorLight, 1f - t, colorDark, t, 24) << 24)
                    | (DeviceUtils.mixChannel(colorLight, 1f - t, colorDark, t, 16) << 16)
                    | (DeviceUtils.mixChannel(colorLight, 1f - t, colorDark, t, 8) << 8)
                    | DeviceUtils.mixChannel(colorLight, 1f - t, colorDark, t, 0);
        }

        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int argb = pixels[i];
                // Transparent pixels get shade 0, so a neighbour of transparency counts as being
                // near the background in the neighbourhood test below.
                shades[i] = argb >>> 24 == 0 ? 0 : colorDistance(argb, gradientColors[y]);
            }

        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Transparent pixels are skipped and stay transparent.
                int a = pixels[i] >>> 24;
                if (a == 0)
                    continue;

                boolean foundDark = false;
                int edgeShade = 0;
                // Scans the 5×5 neighbourhood, clipped at the bitmap edges. foundDark is set when
                // any neighbour lies within 24 of its row's gradient colour, and edgeShade takes
                // the largest neighbouring shade.
                for (int sampleY = Math.max(0, y - 2); sampleY <= Math.min(height - 1, y + 2);
                        sampleY++)
                    for (int sampleX = Math.max(0, x - 2); sampleX <= Math.min(width - 1, x + 2);
                            sampleX++) {
                        int shade = shades[sampleY * width + sampleX];
                        if (shade <= 24)
                            foundDark = true;
                        if (shade > edgeShade)
                            edgeShade = shade;
                    }

                // Next to background, a pixel's own shade is ramped from 12 up to 95% of the
                // strongest nearby shade. For example, shade 50 with edgeShade 112 gives (50 − 12)
                // / (106.4 − 12) ≈ 0.40.
                float topScale = foundDark && edgeShade > 24
                    ? RangesKt.coerceIn((shades[i] - 12f) / (edgeShade * 0.95f - 12f), 0f, 1f)
                    : 1f;
                // With background nearby, the ramp is further scaled by how strong the nearby edge
                // is, counted from 24 to 96; edgeShade 112 gives a factor of 1, so the example
                // above stays at 0.40. Without background nearby, only the pixel's own shade is
                // ramped: shade 60 gives (60 − 24) / 72 = 0.5.
                float edgeScale = foundDark
                    ? topScale * RangesKt.coerceIn((edgeShade - 24f) / 72f, 0f, 1f)
                    : RangesKt.coerceIn((shades[i] - 24f) / 72f, 0f, 1f);

                // Colour is forced to white and only the alpha carries the mask; alpha 255 with a
                // scale of 0.5 becomes 128.
                pixels[i] = (MathKt.roundToInt(a * edgeScale) << 24) | 0xFFFFFF;
            }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Sum of absolute red, green and blue differences, ignoring alpha, ranging 0 to 765; pure red
     * against pure green gives 255 + 255 + 0 = 510.
     */
    public static int colorDistance(int first, int second) {
        return Math.abs(((first >> 16) & 0xFF) - ((second >> 16) & 0xFF))
            + Math.abs(((first >> 8) & 0xFF) - ((second >> 8) & 0xFF))
            + Math.abs((first & 0xFF) - (second & 0xFF));
    }

    /**
     * Weighted average colour of a 24×14 filtered downscale of the source. Pixels with alpha below
     * 128 are ignored, and a fixed fallback colour is returned when none are left.
     */
    public static int dominantColor(Bitmap source) {
        Bitmap small = Bitmap.createScaledBitmap(source, 24, 14, true);
        float[] hsv = new float[3];
        double totalWeight = 0.0, sr = 0.0, sg = 0.0, sb = 0.0;

        for (int y = 0; y < small.getHeight(); y++)
            for (int x = 0; x < small.getWidth(); x++) {
                int color = small.getPixel(x, y);
                if (Color.alpha(color) < 128)
                    continue;

                Color.colorToHSV(color, hsv);
                // The weight, saturation × value² + 0.04, favours vivid bright pixels: pure red
                // weighs 1.04 while any grey weighs 0.04, a factor of 26.
                double weight = hsv[1] * hsv[2] * hsv[2] + 0.04;
                sr += Color.red(color) * weight;
                sg += Color.green(color) * weight;
                sb += Color.blue(color) * weight;
                totalWeight += weight;
            }

        // createScaledBitmap can return the source itself when it is already 24×14, so only a
        // separate copy is recycled and the caller's bitmap stays usable.
        if (small != source)
            small.recycle();

        return totalWeight == 0.0
            ? 0xFF3A3A3C
            : Color.rgb(MathKt.roundToInt(sr / totalWeight), MathKt.roundToInt(sg / totalWeight), MathKt.roundToInt(sb / totalWeight));
    }

    public static void drawCenterCrop(Canvas canvas, Drawable drawable, int canvasWidth,
            int canvasHeight, int sourceWidth, int sourceHeight) {
        // The larger of the two scale factors makes the drawable cover the whole canvas, and the
        // overflow is split evenly off both sides. A 100×100 source on a 352×198 canvas scales by
        // 3.52 to 352×352, with top = (198 − 352) / 2 = −77.
        float scale = Math.max((float) canvasWidth / sourceWidth, (float) canvasHeight / sourceHeight);
        int drawWidth = MathKt.roundToInt(sourceWidth * scale);
        int drawHeight = MathKt.roundToInt(sourceHeight * scale);
        int left = (canvasWidth - drawWidth) / 2;
        int top = (canvasHeight - drawHeight) / 2;
        // Changes the drawable's bounds and leaves them changed after drawing.
        drawable.setBounds(left, top, left + drawWidth, top + drawHeight);
        drawable.draw(canvas);
    }

    /**
     * Returns the top and bottom background colours of a nearly square, solidly filled icon, or
     * null. Rendered at 96 px, the opaque area must be at least 48 px wide, have width and height
     * within 6% of each other, and be at least 88% covered by pixels with alpha above 200.
     */
    public static Pair detectAccentColors(Drawable drawable) {
        int size = 96;
        int[] px = rasterize(drawable, size);
        Rect b = findOpaqueBounds(px, size);
        if (b == null || b.width() < 48 || Math.abs(b.width() - b.height()) > b.width() * 0.06f)
            return null;

        int filled = 0;
        for (int y = b.top; y < b.bottom; y++)
            for (int x = b.left; x < b.right; x++)
                if (px[y * size + x] >>> 24 > 200)
                    filled++;
        if (filled < b.width() * b.height() * 0.88f)
            return null;

        // The bands cover 2% to 5% of the height in from each edge, with integer division; a
        // height of 90 gives bandStart 1 and bandEnd 4, so rows top + 1 through top + 4.
        int bandStart = 2 * b.height() / 100;
        int bandEnd = 5 * b.height() / 100;
        Integer top = sampleEdgeColor(b, b.width(), px, b.top + bandStart, b.top + bandEnd);
        if (top == null)
            return null;

        // bottom is exclusive, so bottom − 1 is the last opaque row and this band mirrors the top
        // band exactly.
        Integer bottom = sampleEdgeColor(b, b.width(), px, b.bottom - 1 - bandEnd, b.bottom - 1 - bandStart);
        // Icons whose top and bottom colours differ by more than 260 are rejected, as are those
        // with a non-uniform band.
        if (bottom == null || colorDistance(top, bottom) > 260)
            return null;

        return new Pair(top, bottom);
    }

    /**
     * Median colour of a band, or null if the band is not uniform. The row stride is fixed at 96,
     * so it only fits the rasters from detectAccentColors. size trims a fifth of the width from
     * each side, and y2 is inclusive. Alpha is ignored, and the band must hold at least one sample
     * or the median lookup throws.
     */
    public static final Integer sampleEdgeColor(Rect b, int size, int[] px, int y1, int y2) {
        ArrayList<Integer> samples = new ArrayList<>();
        for (int y = y1; y <= y2; y++)
            for (int x = b.left + size / 5; x < b.right - size / 5; x++)
                samples.add(px[y * 96 + x]);

        ArrayList<Integer> reds = new ArrayList<>(samples.size());
        for (int sample : samples)
            reds.add(sample >> 16 & 255);
        Collections.sort(reds);
        // Each channel takes its own median, the upper one when the count is even (index count /
        // 2), so the result can be a colour that no single sample has.
        int r = reds.get(samples.size() / 2);

        ArrayList<Integer> greens = new ArrayList<>(samples.size());
        for (int sample : samples)
            greens.add(sample >> 8 & 255);
        Collections.sort(greens);
        int g = greens.get(samples.size() / 2);

        ArrayList<Integer> blues = new ArrayList<>(samples.size());
        for (int sample : samples)
            blues.add(sample & 255);
        Collections.sort(blues);
        int blue = blues.get(samples.size() / 2);

        int dominant = Color.rgb(r, g, blue);

        int matches = 0;
        for (int sample : samples) {
            matches += colorDistance(sample, dominant) <= 48 ? 1 : 0;
        }
        // At least 60% of the samples must lie within distance 48 of the median colour; with 100
        // samples, 59 matches gives null.
        return matches < samples.size() * 0.6f ? null : dominant;
    }

    /**
     * Multiplies the bitmap's existing alpha by a horizontal ramp and then a vertical ramp, so the
     * glyph layer fades to transparent around the glyph rectangle. The bitmap must be mutable,
     * since a Canvas is drawn onto it.
     */
    public static void drawEdgeFade(Bitmap bitmap, RectF glyph, float startInset, float fadeRange) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, width, height,
            createFadeMask(startInset, fadeRange, glyph.left, glyph.right, true));
        canvas.drawRect(0, 0, width, height,
            createFadeMask(startInset, fadeRange, glyph.top, glyph.bottom, false));
    }

    /**
     * One axis of the fade mask. It is opaque from glyphStart − startInset to glyphEnd +
     * startInset and falls to transparent over fadeRange beyond each side; CLAMP keeps everything
     * further out transparent. For a glyph from 100 to 200 with inset 8 and range 44: position =
     * 52 × 2 + 100 = 204, ratio ≈ 0.216 and left = 48, giving transparent at 48, opaque from 92 to
     * 208, and transparent again at 252.
     */
    public static final Paint createFadeMask(float startInset, float fadeRange,
            float glyphStart, float glyphEnd, boolean horizontal) {
        Paint p = new Paint();
        float position = (startInset + fadeRange) * 2 + (glyphEnd - glyphStart);
        float ratio = fadeRange / position;
        float left = glyphStart - startInset - fadeRange;
        p.setShader(new LinearGradient(
            horizontal ? left : 0, horizontal ? 0 : left,
            horizontal ? left + position : 0, horizontal ? 0 : left + position,
            new int[] { 0x00000000, 0xFF000000, 0xFF000000, 0x00000000 },
            new float[] { 0f, ratio, 1f - ratio, 1f },
            Shader.TileMode.CLAMP
        ));
        // DST_IN keeps the destination scaled by the mask's alpha and discards the mask's own
        // colour.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        return p;
    }

    /**
     * Draws glyph stretched over all of bg and returns bg. A null glyph returns bg unchanged.
     */
    public static Bitmap overlayBitmap(Bitmap bg, Bitmap glyph) {
        if (glyph == null)
            return bg;

        // An immutable bg is replaced by a mutable copy; the original is neither modified nor
        // recycled.
        if (!bg.isMutable())
            bg = bg.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(bg).drawBitmap(glyph, null, new RectF(0, 0, bg.getWidth(), bg.getHeight()),
            new Paint(Paint.FILTER_BITMAP_FLAG));
        // The glyph is recycled here, so callers must not use it after this call.
        glyph.recycle();
        return bg;
    }

    /**
     * Centre-crops a drawable into a 16:9 bitmap. For a bitmap drawable the output width is its
     * own width capped at twice width, so a 1920-wide image gives 704×396; any other drawable gets
     * width as its output width.
     */
    public static Bitmap renderBackdrop(Drawable src) {
        Bitmap originalBitmap = src instanceof BitmapDrawable
            ? ((BitmapDrawable) src).getBitmap()
            : null;

        int outW = originalBitmap != null ? Math.min(originalBitmap.getWidth(), width * 2) : width;
        int outH = outW * 9 / 16;
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A fixed backdrop colour shows through wherever the drawable is transparent.
        canvas.drawColor(0xFF242426);

        if (originalBitmap != null)
            drawCenterCrop(canvas, src, outW, outH, originalBitmap.getWidth(), originalBitmap.getHeight());
        else {
            int intrinsicWidth = src.getIntrinsicWidth();
            int intrinsicHeight = src.getIntrinsicHeight();
            // A drawable with no intrinsic size (values of zero or below) is given the output
            // size, so it is drawn to fill the canvas exactly.
            drawCenterCrop(canvas, src, outW, outH, intrinsicWidth > 0 ? intrinsicWidth : outW,
                intrinsicHeight > 0 ? intrinsicHeight : outH);
        }

        return result;
    }

    /**
     * Renders a cover from one of the app's glyphs, with a soft shadow, on a gradient background.
     */
    public static Bitmap renderGlyphIcon(int colorLight, int colorDark, IconResource icon) {
        Bitmap result = createGradientBackground(colorLight, colorDark);

        // The glyph square is 58% of the height and is centred by the translate below, which is
        // 114.84 px at the default size.
        float size = height * 0.58f;
        Bitmap glyph = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(glyph);
        canvas.translate((width - size) / 2f, (height - size) / 2f);
        // Each shadow layer: vertical offset and alpha.
        for (float[] layer : new float[][] { { size * 0.05f, 0.06f }, { size * 0.025f, 0.12f } }) {
            float offset = layer[0];
            float alpha = layer[1];
            // Each shadow is drawn shifted down, then the translate is undone so the offsets do
            // not accumulate. The alphas round to 15 and 31 out of 255.
            canvas.translate(0f, offset);
            // Passing canBeWhite true makes the sun part of a cloud-and-sun glyph use the shadow
            // paint instead of its own colour.
            drawGlyph(canvas, icon, size, Color.argb(MathKt.roundToInt(alpha * 255), 0, 0, 0), true);
            canvas.translate(0f, -offset);
        }

        // The white glyph is drawn last, so it sits on top of both shadows; overlayBitmap then
        // recycles the glyph layer.
        drawGlyph(canvas, icon, size, Color.WHITE, false);
        return overlayBitmap(result, glyph);
    }

    /**
     * source holds the glyph bounds as fractions of a square raster. Returns where the whole
     * square raster goes on the cover, so that the glyph sits at the centre with a height set by
     * scale and its aspect ratio.
     */
    public static RectF fitRect(RectF source, float scale) {
        float ratio = source.width() / source.height();
        // The target glyph height shrinks with the square root of the aspect ratio, then is capped
        // at 66% of the height and at 62% of the width divided by the ratio. Dividing by
        // source.height() turns the glyph's size into the size of the whole raster. A 0.5×0.5
        // source centred in the raster at scale 1 gives 99, then 198, and the result is (77, 0,
        // 275, 198).
        float imageSize = height * 0.5f * scale / (float) Math.sqrt(ratio);
        imageSize = Math.min(imageSize, Math.min(height * 0.66f, width * 0.62f / ratio));
        imageSize /= source.height();

        float left = width / 2f - source.centerX() * imageSize;
        float top = height / 2f - source.centerY() * imageSize;
        return new RectF(left, top, left + imageSize, top + imageSize);
    }

    /**
     * True when the area holds at least two distinct colour groups, not counting colours near
     * accent. Hue clusters and the two neutral buckets each count as a group once they exceed 8%
     * of the counted pixels. An accent of 0 means no accent. The area is clamped to at least one
     * pixel inside a width-by-height bitmap.
     */
    public static boolean isColorful(Bitmap bitmap, RectF area, int accent) {
        int left = RangesKt.coerceIn((int) area.left, 0, width - 1);
        int top = RangesKt.coerceIn((int) area.top, 0, height - 1);
        int right = RangesKt.coerceIn((int) area.right, left + 1, width);
        int bottom = RangesKt.coerceIn((int) area.bottom, top + 1, height);
        int w = right - left;
        int h = bottom - top;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, left, top, w, h);
        int[] hues = new int[14];
        float[] hsv = new float[3];

        Integer x = null;
        // A chromatic accent's hue bucket is noted so that the bucket and both of its neighbours
        // can be excluded below; a neutral accent (bucket 12 or 13) excludes no hues.
        if (accent != 0) {
            int hx = hueBucket(accent, hsv);
            if (hx < 12)
                x = hx;
        }

        int total = 0;
        for (int c : pixels) {
            // Pixels with alpha below 200, and pixels within distance 96 of the accent, are not
            // counted at all.
            if (c >>> 24 < 200)
                continue;

            if (accent != 0 && colorDistance(c, accent) < 96)
                continue;

            int bucket = hueBucket(c, hsv);
            if (x == null || (bucket != x && bucket != (x + 1) % 12 && bucket != (x + 11) % 12)) {
                hues[bucket]++;
                total++;
            }
        }
        if (total == 0)
            return false;

        ArrayList<Integer> clusters = new ArrayList<>();
        // A cluster is a hue bucket at least as full as both neighbours, summed with those
        // neighbours. With ties, two equal adjacent buckets each form a cluster.
        for (int i = 0; i < 12; i++)
            if (hues[i] > 0 && hues[i] >= hues[(i + 11) % 12] && hues[i] >= hues[(i + 1) % 12])
                clusters.add(hues[i] + hues[(i + 11) % 12] + hues[(i + 1) % 12]);
        // Light and dark neutrals always join as their own candidate groups.
        clusters.add(hues[12]);
        clusters.add(hues[13]);

        int subjects = 0;
        for (int n : clusters)
            if (n > total * 0.08f)
                subjects++;
        return subjects >= 2;
    }

    /**
     * Buckets 0 to 11 are 30° hue sectors centred on multiples of 30°. Saturation below 0.25 or
     * value below 0.2 goes to 12 when value is above 0.6, otherwise to 13. Hue 350 gives (365 /
     * 30) = 12, which wraps to 0; hue 15 gives 1.
     */
    public static final int hueBucket(int color, float[] hsv) {
        Color.colorToHSV(color, hsv);
        if (hsv[1] < 0.25f || hsv[2] < 0.2f)
            return hsv[2] > 0.6f ? 12 : 13;

        return (int) ((hsv[0] + 15f) / 30f) % 12;
    }

    /**
     * Only the cloud-and-sun glyph is composed here, from a sun scaled to 78% and shifted up-left
     * and a cloud scaled to 86% and shifted down-right. Every other glyph goes straight to
     * GlyphRenderer. The saves and restores are balanced, so the canvas transform is unchanged
     * afterwards.
     */
    public static void drawGlyph(Canvas canvas, IconResource r, float size, int color, boolean canBeWhite) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        if (r != IconResource.CloudSun) {
            GlyphRenderer.drawGlyph(canvas, r, size, p, 1f, false);
            return;
        }

        canvas.save();
        canvas.translate(-size * 0.14f, -size * 0.15f);

        canvas.save();
        canvas.scale(0.78f, 0.78f, size / 2, size / 2);
        Paint sun = canBeWhite ? p : new Paint(Paint.ANTI_ALIAS_FLAG);
        // When the glyph is not a shadow, the sun gets its own fixed colour while the cloud keeps
        // the given paint colour.
        if (!canBeWhite)
            sun.setColor(0xFFFFD60A);
        GlyphRenderer.drawGlyph(canvas, IconResource.Sun, size, sun, 1f, false);
        canvas.restore();

        // This translate is relative to the up-left shift made above, because the inner
        // save/restore has already undone only the sun's scale.
        canvas.translate(size * 0.24f, size * 0.27f);
        canvas.save();
        canvas.scale(0.86f, 0.86f, size / 2, size / 2);
        GlyphRenderer.drawGlyph(canvas, IconResource.Cloud, size, p, 1f, false);
        canvas.restore();
        canvas.restore();
    }

    /**
     * finder takes the pixel array and its side length and returns glyph bounds as fractions of
     * that side, or null. Returns the width-by-height glyph layer together with the glyph's
     * visible rectangle in layer coordinates, or null when no bounds are found.
     */
    public static Pair extractGlyph(Drawable src, Function2 finder, boolean overlapBackground, float sizeScale) {
        int size = 256;
        int[] px = rasterize(src, size);
        RectF bounds = (RectF) finder.invoke(px, size);
        if (bounds == null)
            return null;

        // A first placement from the 256 px raster only sets the render size. The drawable is then
        // redrawn at about its final pixel size, clamped between 16 and four times the height, so
        // scaling blurs it as little as possible.
        RectF target = fitRect(bounds, sizeScale);
        int renderSize = RangesKt.coerceIn(MathKt.roundToInt(target.width()), 16, height * 4);
        Bitmap icon = Bitmap.createBitmap(renderSize, renderSize, Bitmap.Config.ARGB_8888);
        // Leaves the drawable's bounds set to the render size.
        src.setBounds(0, 0, renderSize, renderSize);
        src.draw(new Canvas(icon));

        int[] renderedPx = new int[renderSize * renderSize];
        icon.getPixels(renderedPx, 0, renderSize, 0, 0, renderSize, renderSize);
        // Bounds are measured again on the sharper rendering; if that pass finds nothing, the 256
        // px bounds are kept.
        RectF renderedBounds = (RectF) finder.invoke(renderedPx, renderSize);
        if (renderedBounds != null)
            bounds = renderedBounds;
        target = fitRect(bounds, sizeScale);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (overlapBackground) {
            // With overlapBackground the icon is painted through a rounded-rectangle path with
            // corner radius 22.5% of the target width, using a shader mapped from render pixels
            // onto the target rectangle.
            Path clip = GlassBitmaps.roundedPath(target, target.width() * 0.225f, target.width() * 0.225f);
            BitmapShader shader = new BitmapShader(
                icon, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setScale(target.width() / renderSize, target.height() / renderSize);
            matrix.postTranslate(target.left, target.top);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawPath(clip, paint);
        } else {
            canvas.drawBitmap(icon, null, target, paint);
        }
        icon.recycle();

        // target is square, so its width scales both axes of the fractional bounds.
        RectF trueRect = new RectF(
            target.left + bounds.left * target.width(),
            target.top + bounds.top * target.width(),
            target.left + bounds.right * target.width(),
            target.top + bounds.bottom * target.width()
        );
        return new Pair(result, trueRect);
    }

    public static Pair extractGlyphScaled(Drawable src, Function2 finder, int flags) {
        // Bit 8 of flags chooses scale 1, otherwise 1.25; callers passing 12 get 1 and callers
        // passing 4 get 1.25.
        return extractGlyph(src, finder, false, (flags & 8) != 0 ? 1f : 1.25f);
    }

    /**
     * Median band colour on a 256 px raster (the stride is fixed), or null. x runs from left +
     * size / 6 to right − size / 6 inclusive, and y from y1 to y2 inclusive. It uses the same
     * upper-median and 60%-within-48 rule as sampleEdgeColor.
     */
    public static final Integer sampleBandColor(int left, int size, int right, int[] px, int y1, int y2) {
        int x1 = left + size / 6;
        int x2 = right - size / 6;
        ArrayList<Integer> r = new ArrayList<>();
        ArrayList<Integer> g = new ArrayList<>();
        ArrayList<Integer> b = new ArrayList<>();
        for (int y = y1; y <= y2; y++)
            for (int x = x1; x <= x2; x++) {
                int color = px[y * 256 + x];
                r.add(color >> 16 & 255);
                g.add(color >> 8 & 255);
                b.add(color & 255);
            }

        ArrayList<Integer> sortedR = new ArrayList<>(r);
        Collections.sort(sortedR);
        ArrayList<Integer> sortedG = new ArrayList<>(g);
        Collections.sort(sortedG);
        ArrayList<Integer> sortedB = new ArrayList<>(b);
        Collections.sort(sortedB);
        int cr = sortedR.get(r.size() / 2);
        int cg = sortedG.get(g.size() / 2);
        int cb = sortedB.get(b.size() / 2);
        int dominant = Color.rgb(cr, cg, cb);
        int matches = 0;
        for (int y = y1; y <= y2; y++)
            for (int x = x1; x <= x2; x++)
                matches += colorDistance(px[y * 256 + x], dominant) <= 48 ? 1 : 0;
        return matches < r.size() * 0.6f ? null : dominant;
    }

    /**
     * Draws the drawable into a size×size scratch bitmap and returns its pixels row-major,
     * recycling the bitmap. The drawable keeps the new bounds afterwards.
     */
    public static int[] rasterize(Drawable src, int size) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        src.setBounds(0, 0, size, size);
        src.draw(new Canvas(bmp));
        int[] px = new int[size * size];
        bmp.getPixels(px, 0, size, 0, 0, size, size);
        bmp.recycle();
        return px;
    }

    /**
     * Bounding box of pixels with alpha above 200, with exclusive right and bottom, or null when
     * there are none.
     */
    public static Rect findOpaqueBounds(int[] px, int size) {
        int minX = size;
        int minY = size;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (px[y * size + x] >>> 24 > 200) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
        return maxX < 0 ? null : new Rect(minX, minY, maxX + 1, maxY + 1);
    }

    public static Pair pickPalette(int dominant) {
        float[] hsv = new float[3];
        DeviceUtils.rgbToHsv(dominant, hsv);
        // Colours whose saturation is below 0.18 get a fixed neutral pair. Others keep their hue,
        // have saturation clamped to 0.5 to 0.85, and are set to values 0.56 for the light colour
        // and 0.40 for the dark one.
        if (hsv[1] < 0.18f)
            return new Pair(0xFF6E6E74, 0xFF3A3A3C);

        float s = RangesKt.coerceIn(hsv[1], 0.5f, 0.85f);
        return new Pair(
            DeviceUtils.hsvToRgb(new float[] { hsv[0], s, 0.56f }),
            DeviceUtils.hsvToRgb(new float[] { hsv[0], s, 0.40f })
        );
    }

    /**
     * Replaces a glyph's own background with a new gradient. The glyph is first turned into a
     * white mask against the two given colours, then drawn over a gradient chosen from either
     * those colours or the glyph's own coloured parts. The bitmap is changed in place and recycled
     * by overlayBitmap.
     */
    public static Bitmap buildCustomBackdrop(Bitmap bitmap, RectF area, int colorLight, int colorDark) {
        int accent = DeviceUtils.blendColors(colorLight, colorDark);
        float[] hsv = new float[3];
        DeviceUtils.rgbToHsv(accent, hsv);
        // The pair counts as colourful when its blend has saturation above 0.25 and value from
        // 0.18 to 0.85.
        boolean colorful = hsv[1] > 0.25f && 0.18f <= hsv[2] && hsv[2] <= 0.85f;

        Integer subjectAccent = null;
        Bitmap selectedBitmap = bitmap;
        // For a dull pair, the subject's colour is measured before applyGradientShade runs,
        // because shading overwrites every pixel with white.
        if (!colorful) {
            int srcL = RangesKt.coerceIn((int) area.left, 0, width - 1);
            int srcT = RangesKt.coerceIn((int) area.top, 0, height - 1);
            int srcR = RangesKt.coerceIn((int) area.right, srcL + 1, width);
            int srcB = RangesKt.coerceIn((int) area.bottom, srcT + 1, height);
            int w = srcR - srcL;
            int rows = srcB - srcT;
            int[] pixels = new int[w * rows];
            selectedBitmap.getPixels(pixels, 0, w, srcL, srcT, w, rows);

            double totalWeight = 0.0, sr = 0.0, sg = 0.0, sb = 0.0;
            float[] hsvBuffer = new float[3];
            for (int c : pixels) {
                // Translucent pixels and pixels within 96 of the background blend are skipped, so
                // the average describes the subject rather than its surroundings.
                if (c >>> 24 < 200 || colorDistance(c, accent) < 96)
                    continue;
                Color.colorToHSV(c, hsvBuffer);
                // The weight, saturation × value + 0.02, favours vivid pixels while still letting
                // greys contribute.
                double weight = hsvBuffer[1] * hsvBuffer[2] + 0.02;
                sr += (c >> 16 & 255) * weight;
                sg += (c >> 8 & 255) * weight;
                sb += (c & 255) * weight;
                totalWeight += weight;
            }
            subjectAccent = totalWeight == 0.0
                ? 0xFF3A3A3C
                : Color.rgb(MathKt.roundToInt(sr / totalWeight), MathKt.roundToInt(sg / totalWeight), MathKt.roundToInt(sb / totalWeight));
        }

        // Must come after the sampling above and before overlayBitmap, which recycles the bitmap.
        applyGradientShade(selectedBitmap, area, colorLight, colorDark);

        Pair gradient;
        if (colorful) {
            float[] barHsv = new float[3];
            DeviceUtils.rgbToHsv(DeviceUtils.blendColors(colorLight, colorDark), barHsv);
            // A colourful pair keeps its hue, with saturation clamped to 0.45 to 0.85 and value to
            // 0.4 to 0.56, then is spread 0.08 above and below that value; a value of 0.9 becomes
            // 0.64 and 0.48.
            float saturation = RangesKt.coerceIn(barHsv[1], 0.45f, 0.85f);
            float value = RangesKt.coerceIn(barHsv[2], 0.4f, 0.56f);
            gradient = new Pair(
                DeviceUtils.hsvToRgb(new float[] { barHsv[0], saturation, value + 0.08f }),
                DeviceUtils.hsvToRgb(new float[] { barHsv[0], saturation, value - 0.08f })
            );
        } else {
            gradient = pickPalette(subjectAccent);
        }
        Bitmap result = createGradientBackground(((Number) gradient.getFirst()).intValue(), ((Number) gradient.getSecond()).intValue());
        return overlayBitmap(result, selectedBitmap);
    }

    /**
     * Returns the bounds of the non-transparent pixels, relative to the image size, or null if there are none.
     */
    public static RectF findVisibleBounds(int[] px, int size) {
        // The threshold is alpha above 24, lower than findOpaqueBounds' 200, so soft anti-aliased
        // edges count. Results are fractions of size: columns 64 to 191 at size 256 give 0.25 to
        // 0.75.
        int minX = size;
        int minY = size;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (px[y * size + x] >>> 24 > 24) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
        if (maxX < 0)
            return null;

        float scale = size;
        return new RectF(minX / scale, minY / scale, (maxX + 1) / scale, (maxY + 1) / scale);
    }

    public final Bitmap renderCover(Drawable drawable, CoverOptions options) {
        // Stretch mode renders the drawable into a height-by-height square. Its middle three
        // quarters (inset of one eighth on each side) are copied unscaled to the centre, and the
        // two columns just inside the inset are stretched to fill the sides.
        if (options != null && options.stretchEdges) {
            int w = width;
            int rows = height;
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Bitmap square = Bitmap.createBitmap(rows, rows, config);
            Rect oldBounds = drawable.copyBounds();
            Bitmap result;
            try {
                drawable.setBounds(0, 0, rows, rows);
                drawable.draw(new Canvas(square));
                result = Bitmap.createBitmap(w, rows, config);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                paint.setFilterBitmap(false);
                int inset = rows / 8;
                int innerRight = rows - inset;
                // At 352×198: inset 24, innerRight 174, middle width 150, left 101, right 251.
                int left = (w - (innerRight - inset)) / 2;
                int right = left + innerRight - inset;
                // The middle of the square image goes in the centre; its edge columns are stretched to the sides.
                canvas.drawBitmap(square, new Rect(inset, 0, inset + 1, rows), new Rect(0, 0, left, rows), paint);
                // Filtering is off so the stretched single columns stay hard-edged instead of
                // blending with their neighbours.
                canvas.drawBitmap(square, new Rect(inset, 0, innerRight, rows), new Rect(left, 0, right, rows), paint);
                canvas.drawBitmap(square, new Rect(innerRight - 1, 0, innerRight, rows), new Rect(right, 0, w, rows), paint);
            } finally {
                // The caller's bounds are restored and the square is freed even if drawing throws.
                drawable.setBounds(oldBounds);
                square.recycle();
            }
            return result;
        }

        // The adaptive path is only tried without an explicit start colour, on API 26 or later,
        // and when a foreground exists. Its visible bounds must fit within 70% of the 256 px
        // raster on both axes.
        if ((options != null ? options.startColor : null) == null && Build.VERSION.SDK_INT >= 26
                && drawable instanceof AdaptiveIconDrawable
                && ((AdaptiveIconDrawable) drawable).getForeground() != null) {
            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) drawable;
            Drawable foreground = adaptive.getForeground();
            RectF foregroundBounds = findVisibleBounds(rasterize(foreground, 256), 256);
            Bitmap adaptiveResult = null;
            if (foregroundBounds != null && Math.max(foregroundBounds.width(), foregroundBounds.height()) <= 0.7f) {
                Drawable background = adaptive.getBackground();
                int[] backgroundPx = background != null ? rasterize(background, 32) : null;

                // Only use the foreground alone when the background is nearly one colour.
                boolean plainBackground = true;
                if (backgroundPx != null) {
                    // The 32 px background sample is compared with its centre pixel. It counts as
                    // plain when fewer than 1024 / 20 = 51 pixels differ by more than 24, in RGB
                    // distance or in alpha.
                    int center = backgroundPx[16 * 32 + 16];
                    int differing = 0;
                    for (int color : backgroundPx)
                        if (colorDistance(color, center) > 24 || Math.abs((color >>> 24) - (center >>> 24)) > 24)
                            differing++;
                    plainBackground = differing < backgroundPx.length / 20;
                }

                if (plainBackground) {
                    Pair glyph = extractGlyphScaled(adaptive.getForeground(), new HomeFunctionRef(this, 11), 12);
                    if (glyph != null) {
                        Bitmap glyphBitmap = (Bitmap) glyph.getFirst();
                        RectF glyphRect = (RectF) glyph.getSecond();
                        // The centre background colour is used only when it is nearly opaque
                        // (alpha above 200); otherwise a fixed dark colour stands in.
                        int backgroundColor = 0xFF242426;
                        if (backgroundPx != null) {
                            int center = backgroundPx[16 * 32 + 16];
                            if (center >>> 24 > 200)
                                backgroundColor = center;
                        }
                        // A glyph that shows no second colour group against the background is
                        // recoloured onto a generated gradient; a colourful glyph keeps the icon's
                        // real background instead.
                        if (!isColorful(glyphBitmap, glyphRect, backgroundColor)) {
                            adaptiveResult = buildCustomBackdrop(glyphBitmap, glyphRect, backgroundColor, backgroundColor);
                        } else {
                            Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(canvasBitmap);
                            canvas.drawColor(0xFF242426);
                            if (background != null) {
                                // The background is drawn as a width-by-width square centred
                                // vertically, which at 352×198 spans −77 to 275, so its middle
                                // band fills the cover.
                                background.setBounds(0, (height - width) / 2, width, (height - width) / 2 + width);
                                background.draw(canvas);
                            }
                            adaptiveResult = overlayBitmap(canvasBitmap, glyphBitmap);
                        }
                    }
                }
            }
            // When any adaptive step fails, control falls through to the generic path below.
            if (adaptiveResult != null)
                return adaptiveResult;
        }

        int[] px = rasterize(drawable, 256);
        Rect opaque = findOpaqueBounds(px, 256);
        Bitmap bitmap = null;
        if (opaque != null) {
            int left = opaque.left;
            int top = opaque.top;
            int right = opaque.right - 1;
            int bottom = opaque.bottom - 1;
            int boundsWidth = opaque.width();
            int boundsHeight = opaque.height();
            int filled = 0;
            for (int y = top; y <= bottom; y++)
                for (int x = left; x <= right; x++)
                    if (px[y * 256 + x] >>> 24 > 200)
                        filled++;

            // A nearly square, fully filled icon: take its colours from bands at the top and bottom.
            if (boundsWidth >= 128 && Math.abs(boundsWidth - boundsHeight) <= boundsWidth * 0.06f
                    && filled >= boundsWidth * boundsHeight * 0.9f) {
                float fullHeight = boundsHeight;
                // Bands start 4% in from each edge and are 6% of the height tall, both inclusive.
                // A height of 200 gives inset 8 and band 12, so the top band covers rows top + 8
                // to top + 20.
                int inset = MathKt.roundToInt(fullHeight * 0.04f);
                int band = MathKt.roundToInt(fullHeight * 0.06f);
                int bandTop = top + inset;
                Integer topBand = sampleBandColor(left, boundsWidth, right, px, bandTop, bandTop + band);
                if (topBand != null) {
                    int topColor = topBand;
                    int bandBottom = bottom - inset;
                    Integer bottomBand = sampleBandColor(left, boundsWidth, right, px, bandBottom - band, bandBottom);
                    if (bottomBand != null) {
                        int bottomColor = bottomBand;
                        Pair glyph;
                        // Only top and bottom colours within 150 of each other are treated as one
                        // background; the glyph is then found with a finder built from both
                        // colours, at scale 1.
                        if (colorDistance(topColor, bottomColor) <= 150
                                && (glyph = extractGlyphScaled(drawable,
                                        new LogoBoundsFinder(topColor, bottomColor), 12)) != null) {
                            Bitmap glyphBitmap = (Bitmap) glyph.getFirst();
                            RectF glyphRect = (RectF) glyph.getSecond();
                            // With explicit colours, the glyph becomes a white mask cut against
                            // the icon's band colours and is placed on the requested gradient.
                            if ((options != null ? options.startColor : null) != null && options.endColor != null) {
                                applyGradientShade(glyphBitmap, glyphRect, topColor, bottomColor);
                                bitmap = overlayBitmap(createGradientBackground(options.startColor, options.endColor),
                                    glyphBitmap);
                            } else {
                                boolean recolor = false;
                                // preserveColors never recolours and monochrome always does.
                                // Otherwise the glyph is recoloured only when it shows no second
                                // colour group against the channel-wise midpoint of the two band
                                // colours.
                                if (options == null || !options.preserveColors) {
                                    if (options != null && options.monochrome) {
                                        recolor = true;
                                    } else {
                                        int middle = DeviceUtils.mixChannel(topColor, 0.5f, bottomColor, 0.5f, 24) << 24
                                                | DeviceUtils.mixChannel(topColor, 0.5f, bottomColor, 0.5f, 16) << 16
                                                | DeviceUtils.mixChannel(topColor, 0.5f, bottomColor, 0.5f, 8) << 8
                                                | DeviceUtils.mixChannel(topColor, 0.5f, bottomColor, 0.5f, 0);
                                        recolor = !isColorful(glyphBitmap, glyphRect, middle);
                                    }
                                }

                                if (recolor) {
                                    bitmap = buildCustomBackdrop(glyphBitmap, glyphRect, topColor, bottomColor);
                                } else {
                                    Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(background);
                                    Paint paint = new Paint();
                                    // The vertical gradient recreates the icon's own background
                                    // from its band colours.
                                    paint.setShader(new LinearGradient(0f, 0f, 0f, height, topColor, bottomColor,
                                        Shader.TileMode.CLAMP));
                                    canvas.drawRect(0f, 0f, (float) width, (float) height, paint);
                                    if (options != null && options.monochrome)
                                        applyGradientShade(glyphBitmap, glyphRect, topColor, bottomColor);
                                    else
                                        drawEdgeFade(glyphBitmap, glyphRect, height * 0.04f, height * 0.22f);
                                    bitmap = overlayBitmap(background, glyphBitmap);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (bitmap != null)
            return bitmap;

        // A 192 px rendering decides two things: whether all four corners, sampled 6 px in, are
        // nearly opaque, and what the dominant colour is.
        Bitmap sample = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 192, 192);
        drawable.draw(new Canvas(sample));
        int cornerInset = MathKt.roundToInt(sample.getWidth() * 0.03f);
        int far = sample.getWidth() - 1 - cornerInset;
        int[] corners = {
            sample.getPixel(cornerInset, cornerInset), sample.getPixel(far, cornerInset),
            sample.getPixel(cornerInset, far), sample.getPixel(far, far)
        };
        boolean opaqueCorners = true;
        for (int corner : corners)
            if (Color.alpha(corner) <= 200) {
                opaqueCorners = false;
                break;
            }
        int dominant = dominantColor(sample);
        sample.recycle();

        Pair palette;
        // Explicit colours win; otherwise the palette is derived from the dominant colour.
        if ((options != null ? options.startColor : null) != null && options.endColor != null)
            palette = new Pair(options.startColor, options.endColor);
        else
            palette = pickPalette(dominant);
        int colorLight = ((Number) palette.getFirst()).intValue();
        int colorDark = ((Number) palette.getSecond()).intValue();

        // Monochrome mode for solid icons, where the corners are opaque or accent colours are
        // detected, keeps only the glyph's light parts.
        if (options != null && options.monochrome && (opaqueCorners || detectAccentColors(drawable) != null)) {
            Pair glyph = extractGlyphScaled(drawable, new HomeFunctionRef(this, 12), 12);
            if (glyph != null) {
                Bitmap glyphBitmap = (Bitmap) glyph.getFirst();
                int count = width * height;
                int[] pixels = new int[count];
                glyphBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // Keep only the light parts, drawn in white.
                for (int i = 0; i < count; i++) {
                    int color = pixels[i];
                    int lowest = Math.min(color >> 16 & 0xFF, Math.min(color >> 8 & 0xFF, color & 0xFF));
                    // Alpha is scaled by (lowest channel − 115) / 115, clamped to 0 to 1. A lowest
                    // channel of 115 or below becomes transparent and 230 or above stays fully
                    // opaque; 172 turns alpha 255 into 126.
                    pixels[i] = MathKt.roundToInt((color >>> 24) * RangesKt.coerceIn((lowest - 115) / 115f, 0f, 1f)) << 24 | 0xFFFFFF;
                }
                glyphBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return overlayBitmap(createGradientBackground(colorLight, colorDark), glyphBitmap);
            }
        }

        // Icons with transparent corners become a white silhouette unless they show at least two
        // colour groups outside monochrome mode. In that case the glyph is dropped and later
        // strategies run.
        if (!opaqueCorners && (options == null || !options.preserveColors)) {
            Pair glyph = extractGlyphScaled(drawable, new HomeFunctionRef(this, 13), 12);
            if (glyph != null) {
                Bitmap glyphBitmap = (Bitmap) glyph.getFirst();
                RectF glyphRect = (RectF) glyph.getSecond();
                if (!(options != null && options.monochrome) && isColorful(glyphBitmap, glyphRect, 0)) {
                    glyphBitmap.recycle();
                } else {
                    int count = width * height;
                    int[] pixels = new int[count];
                    glyphBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    // Keep the alpha, make every pixel white.
                    for (int i = 0; i < count; i++)
                        pixels[i] = pixels[i] & ~0xFFFFFF | 0xFFFFFF;
                    glyphBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    return overlayBitmap(createGradientBackground(colorLight, colorDark), glyphBitmap);
                }
            }
        }

        if ((options != null ? options.startColor : null) == null) {
            // Solid square icons with uniform top and bottom bands are shown on a gradient of
            // those accents.
            Pair accents = detectAccentColors(drawable);
            if (accents != null) {
                int accentTop = ((Number) accents.getFirst()).intValue();
                int accentBottom = ((Number) accents.getSecond()).intValue();
                Pair glyph = extractGlyphScaled(drawable, new HomeFunctionRef(14), 4);
                if (glyph != null) {
                    Bitmap glyphBitmap = (Bitmap) glyph.getFirst();
                    RectF glyphRect = (RectF) glyph.getSecond();
                    // The fade begins 18% of the glyph width inside its rectangle and ends at the
                    // rectangle's edge, so the icon's own background blends into the new gradient.
                    float inset = glyphRect.width() * 0.18f;
                    drawEdgeFade(glyphBitmap, new RectF(glyphRect.left + inset, glyphRect.top + inset,
                        glyphRect.right - inset, glyphRect.bottom - inset), 0f, inset);
                    Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(background);
                    Paint paint = new Paint();
                    // The gradient spans only the glyph's height and CLAMP holds the end colours
                    // beyond it, matching the icon's top and bottom bands.
                    paint.setShader(new LinearGradient(0f, glyphRect.top, 0f, glyphRect.bottom, accentTop, accentBottom,
                        Shader.TileMode.CLAMP));
                    canvas.drawRect(0f, 0f, (float) width, (float) height, paint);
                    return overlayBitmap(background, glyphBitmap);
                }
            }
        }

        // The final fallback clips icons with opaque corners to a rounded rectangle at scale 1.25
        // and draws transparent-cornered ones plainly at scale 1. If no glyph is found,
        // overlayBitmap returns the bare gradient.
        Pair glyph = extractGlyph(drawable, new HomeFunctionRef(this, 15), opaqueCorners,
            opaqueCorners ? 1.25f : 1f);
        Bitmap glyphBitmap = glyph != null ? (Bitmap) glyph.getFirst() : null;
        return overlayBitmap(createGradientBackground(colorLight, colorDark), glyphBitmap);
    }
}
