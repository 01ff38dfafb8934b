/*
 * Builds wallpaper bitmaps from a fixed catalogue of named presets. findPreset resolves an id or
 * alias to a catalogue entry. renderPreset then creates a bitmap, picks one of five scene painters
 * by the entry's kind, and finishes with a per-pixel noise pass. The painters share small helpers:
 * shaderPaint and verticalGradient for fills, drawGlow for radial light, and wavePath with its
 * seeded nextRandom for terrain outlines. The noise and the wave shapes use fixed seeds, so the
 * same preset and size give the same pixels from those steps.
 */
package app.core;

import B.PresetArt;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.RangesKt;

public final class WallpaperRenderer {
    /**
     * Fourteen entries, each holding an id (matched by findPreset through field first), two labels
     * and a PresetArt whose kind (15 to 28) selects the painter and constants in renderPreset.
     */
    public static final List presets = CollectionsKt.listOf(new TextEntry[]{new TextEntry("hills_dawn", "山丘 · 黎明", "Hills, Dawn", new PresetArt(15)), new TextEntry("hills_dusk", "山丘 · 暮色", "Hills, Dusk", new PresetArt(24)), new TextEntry("hills_mist", "山丘 · 晨雾", "Hills, Mist", new PresetArt(25)), new TextEntry("hills_night", "山丘 · 夜", "Hills, Night", new PresetArt(26)), new TextEntry("dunes_gold", "沙丘 · 金色", "Dunes, Gold", new PresetArt(27)), new TextEntry("dunes_moon", "沙丘 · 月夜", "Dunes, Moonlight", new PresetArt(28)), new TextEntry("sea_sunset", "海 · 日落", "Sea, Sunset", new PresetArt(16)), new TextEntry("sea_clear", "海 · 晴空", "Sea, Clear Sky", new PresetArt(17)), new TextEntry("waves_blue", "波浪 · 深蓝", "Waves, Blue", new PresetArt(18)), new TextEntry("waves_coral", "波浪 · 珊瑚", "Waves, Coral", new PresetArt(19)), new TextEntry("waves_violet", "波浪 · 紫罗兰", "Waves, Violet", new PresetArt(20)), new TextEntry("glow_pink", "光晕 · 柔粉", "Glow, Pink", new PresetArt(21)), new TextEntry("aurora", "光晕 · 极光", "Glow, Aurora", new PresetArt(22)), new TextEntry("glow_lime", "光晕 · 青柠", "Glow, Lime", new PresetArt(23))});
    /**
     * Maps short legacy-style names onto catalogue ids, for example "ocean" to "waves_blue".
     * Targets must exist in presets or the lookup yields null.
     */
    public static final Object aliases = MapsKt.mapOf(new Pair("sunset", "sea_sunset"), new Pair("ocean", "waves_blue"), new Pair("violet", "waves_violet"), new Pair("forest", "hills_mist"), new Pair("dune", "dunes_gold"), new Pair("rose", "glow_pink"), new Pair("graphite", "hills_night"));

    /**
     * Returns the first catalogue entry whose id equals the alias target, or the given id when it
     * is not an alias. Returns null when nothing matches, so callers must check before rendering.
     */
    public static TextEntry findPreset(String id) {
        String canonicalId = (String) ((Map) aliases).get(id);
        if (canonicalId == null) {
            canonicalId = id;
        }
        String target = canonicalId;
        Object obj = null;
        for (Object element : presets) {
            if (((TextEntry) element).first.equals(target)) {
                obj = element;
                break;
            }
        }
        return (TextEntry) obj;
    }

    /**
     * Width and height must be positive, because Bitmap.createBitmap rejects zero or negative
     * sizes. The returned bitmap is new and owned by the caller.
     */
    public static Bitmap renderPreset(TextEntry preset, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(bitmap);
        float width2 = width;
        float height2 = height;
        // Kinds 15, 24, 25 and 26 use drawRidges. Kinds 16 and 17 use drawStripes, kinds 18 to 20
        // use drawSeaWaves, kinds 21 to 23 use drawBokeh, and 27 uses drawHills.
        switch (preset.extra.kind) {
            case 15:
                drawRidges(canvas, width2, height2, toIntArray(4286287830L, 4293507017L, 4294957496L), 0.7f, 0.6f, 4294956714L, 0.7f, CollectionsKt.listOf(new Pair[]{new Pair(4290225112L, 4291408601L), new Pair(4287594436L, 4288909256L), new Pair(4285160104L, 4286277294L), new Pair(4282595448L, 4282003302L)}));
                break;
            case 16:
                drawStripes(canvas, width2, height2, toIntArray(4280954734L, 4291254906L, 4294946928L), 4294945390L, 0.6f, toIntArray(4285152621L, 4280950600L, 4279372838L), 4294963410L, 4294953110L);
                break;
            case 17:
                drawStripes(canvas, width2, height2, toIntArray(4281298902L, 4286099176L, 4292472055L), 4294967295L, 0.55f, toIntArray(4281171906L, 4279589530L, 4278859110L), 4294967290L, 4294967295L);
                break;
            case 18:
                drawSeaWaves(canvas, width2, height2, new Pair(4278852170L, 4279384714L), CollectionsKt.listOf(new Pair[]{new Pair(4280246224L, 4279054202L), new Pair(4281239272L, 4279518888L), new Pair(4282364656L, 4279919812L), new Pair(4286567423L, 4281042396L)}));
                break;
            case 19:
                drawSeaWaves(canvas, width2, height2, new Pair(4281995054L, 4286193477L), CollectionsKt.listOf(new Pair[]{new Pair(4290919019L, 4286193482L), new Pair(4293681002L, 4289737551L), new Pair(4294937180L, 4292432714L), new Pair(4294951032L, 4293954130L)}));
                break;
            case 20:
                drawSeaWaves(canvas, width2, height2, new Pair(4279372346L, 4280948336L), CollectionsKt.listOf(new Pair[]{new Pair(4284170192L, 4281080453L), new Pair(4287257840L, 4283379896L), new Pair(4290935797L, 4286268888L), new Pair(4294092520L, 4290079448L)}));
                break;
            case 21:
                drawBokeh(canvas, width2, height2, 4294366944L, CollectionsKt.listOf(new TimingParams[]{new TimingParams(0.2f, 0.3f, 0.35f, 4294947783L), new TimingParams(0.75f, 0.25f, 0.3f, 4291409663L), new TimingParams(0.55f, 0.85f, 0.4f, 4294955688L), new TimingParams(0.9f, 0.8f, 0.25f, 4289255679L)}));
                break;
            case 22:
                drawBokeh(canvas, width2, height2, 4278652969L, CollectionsKt.listOf(new TimingParams[]{new TimingParams(0.2f, 0.35f, 0.3f, 4279814043L), new TimingParams(0.65f, 0.2f, 0.35f, 4284170201L), new TimingParams(0.5f, 0.9f, 0.4f, 4279136255L), new TimingParams(0.95f, 0.6f, 0.2f, 4290857944L)}));
                break;
            case 23:
                drawBokeh(canvas, width2, height2, 4293129450L, CollectionsKt.listOf(new TimingParams[]{new TimingParams(0.25f, 0.3f, 0.3f, 4288603832L), new TimingParams(0.75f, 0.3f, 0.3f, 4290767359L), new TimingParams(0.5f, 0.85f, 0.4f, 4294111392L), new TimingParams(0.05f, 0.85f, 0.25f, 4286568136L)}));
                break;
            case 24:
                drawRidges(canvas, width2, height2, toIntArray(4279641167L, 4290927467L, 4294286171L), 0.35f, 0.62f, 4294942810L, 0.65f, CollectionsKt.listOf(new Pair[]{new Pair(4286398307L, 4287252322L), new Pair(4283772250L, 4284165973L), new Pair(4281540682L, 4281080896L), new Pair(4279701290L, 4279372576L)}));
                break;
            case 25:
                drawRidges(canvas, width2, height2, toIntArray(4289317336L, 4292602083L, 4294176738L), 0.3f, 0.55f, 4294965995L, 0.7f, CollectionsKt.listOf(new Pair[]{new Pair(4289249979L, 4290367686L), new Pair(4286490527L, 4287607719L), new Pair(4283400568L, 4284320637L), new Pair(4280963657L, 4280567357L)}));
                break;
            case 26:
                drawRidges(canvas, width2, height2, toIntArray(4278454300L, 4279511130L, 4281290118L), 0.62f, 0.58f, 4286098175L, 0.35f, CollectionsKt.listOf(new Pair[]{new Pair(4280235366L, 4280630384L), new Pair(4279642193L, 4279774037L), new Pair(4279049018L, 4278916915L), new Pair(4278520863L, 4278454551L)}));
                break;
            case 27:
                drawHills(canvas, width2, height2, toIntArray(4283400127L, 4289184733L, 4294300576L), 0.8f, 0.45f, 4294960820L, 0.5f, CollectionsKt.listOf(new Pair[]{new Pair(4294165898L, 4293372266L), new Pair(4293832812L, 4292447823L), new Pair(4293106258L, 4291392314L), new Pair(4292117567L, 4289879339L)}), CollectionsKt.listOf(new Long[]{1939886120L, 2156675358L, 2356687897L, 2573477908L}));
                break;
            // Kind 28 and any unlisted kind land here and get the second drawHills scene, so an
            // unknown kind still renders instead of failing.
            default:
                drawHills(canvas, width2, height2, toIntArray(4278914862L, 4281020267L, 4285291166L), 0.2f, 0.4f, 4290030335L, 0.3f, CollectionsKt.listOf(new Pair[]{new Pair(4285359016L, 4284108691L), new Pair(4284108691L, 4282793084L), new Pair(4282793084L, 4281674854L), new Pair(4281674854L, 4280622671L)}), CollectionsKt.listOf(new Long[]{1930037288L, 2148141096L, 2349467688L, 2567571496L}));
                break;
        }
        // Adds a small noise offset (-2..2) to every color channel, processed in strips of up to 16 rows.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Strips keep the pixel buffer to at most 16 rows; on a 1920-row bitmap that is 120
        // getPixels/setPixels round trips.
        int chunk = Math.min(bitmapHeight, 16);
        int[] buf = new int[bitmapWidth * chunk];
        // A fixed seed makes the grain identical for every render of the same size.
        Random rng = RandomKt.Random(0);
        int[] offsets = new int[4096];
        for (int i = 0; i < 4096; i++) {
            offsets[i] = rng.nextInt(0, 5) - 2;
        }
        int y = 0;
        while (y < bitmapHeight) {
            int h = Math.min(chunk, bitmapHeight - y);
            bitmap.getPixels(buf, 0, bitmapWidth, 0, y, bitmapWidth, h);
            for (int row = 0; row < h; row++) {
                // Each row starts at a random point in the shared 4096-entry offset table, so rows
                // do not repeat the same grain pattern.
                int offsetStart = rng.nextInt(0, 4096);
                int rowBase = row * bitmapWidth;
                for (int col = 0; col < bitmapWidth; col++) {
                    int dst = rowBase + col;
                    int p = buf[dst];
                    // Masking with 4095 wraps the index within the table for any width, for
                    // example offsetStart 4000 plus column 200 reads entry 104.
                    int d = offsets[(offsetStart + col) & 4095];
                    // The top byte is kept as is and the same offset is added to all three low
                    // bytes. Each sum is clamped to 0..255 so a carry cannot spill into the
                    // neighbouring channel.
                    buf[dst] = (p & -16777216) | (RangesKt.coerceIn(((p >>> 16) & 255) + d, 0, 255) << 16) | (RangesKt.coerceIn(((p >>> 8) & 255) + d, 0, 255) << 8) | RangesKt.coerceIn((p & 255) + d, 0, 255);
                }
            }
            bitmap.setPixels(buf, 0, bitmapWidth, 0, y, bitmapWidth, h);
            // Stepping by chunk while h is capped by the remaining rows handles a final partial
            // strip, such as 100 rows giving strips of 16 six times and then 4.
            y += chunk;
        }
        return bitmap;
    }

    /**
     * The int cast keeps the low 32 bits, so long literals above Integer.MAX_VALUE turn into
     * negative ints with the same bit pattern, as packed colours require.
     */
    public static int[] toIntArray(long... colors) {
        ArrayList destination = new ArrayList(colors.length);
        for (long toInt : colors) {
            destination.add(Integer.valueOf((int) toInt));
        }
        int size = destination.size();
        int[] result = new int[size];
        int index = 0;
        for (Object element : destination) {
            int i = index;
            index++;
            result[i] = ((Number) element).intValue();
        }
        return result;
    }

    /**
     * Expects both pair members to be Numbers; a long-valued pair becomes a two-stop colour array
     * by the same low-32-bit truncation.
     */
    public static int[] toColors(Pair colors) {
        return new int[]{(int) ((Number) colors.getFirst()).longValue(), (int) ((Number) colors.getSecond()).longValue()};
    }

    public static Paint shaderPaint(Shader shader) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setShader(shader);
        return paint;
    }

    public static LinearGradient verticalGradient(float top, float bottom, int[] colors) {
        // Both x coordinates are 0, so colour varies only with y. With null positions the colours
        // are evenly spaced, and CLAMP repeats the end colours above top and below bottom.
        return new LinearGradient(0.0f, top, 0.0f, bottom, colors, (float[]) null, Shader.TileMode.CLAMP);
    }

    /**
     * Fills the whole canvas with a radial gradient that fades from the colour at alpha 255 times
     * strength at the centre to the same colour fully transparent at radius. CLAMP keeps
     * everything beyond radius transparent; strength 0.7 gives centre alpha 178.
     */
    public static void drawGlow(Canvas canvas, float width, float height, float cx, float cy, float radius, long color, float strength) {
        int color2 = (int) color & 16777215;
        canvas.drawRect(0.0f, 0.0f, width, height, shaderPaint(new RadialGradient(cx, cy, radius, ((int) (255 * strength)) << 24 | color2, color2, Shader.TileMode.CLAMP)));
    }

    /**
     * Paints the circles into a 160x90 bitmap, blurs it and stretches it over the canvas, so the
     * blur cost does not depend on the output size.
     */
    public static void drawBokeh(Canvas canvas, float width, float height, long bg, List circles) {
        Bitmap small = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(small, "createBitmap(...)");
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.drawColor((int) bg);
        Paint paint2 = new Paint(1);
        Iterator it = circles.iterator();
        while (it.hasNext()) {
            TimingParams circle = (TimingParams) it.next();
            // Each circle's duration field is used as its fill colour.
            paint2.setColor((int) circle.duration);
            float cx = circle.startX * 160;
            float cy = circle.startY * 90;
            // Positions are fractions of the small bitmap and the radius is a fraction of its
            // width. Scale 0.3 gives a horizontal radius of 48 and a vertical radius of 33.6 after
            // the 0.7 squash.
            float radius = circle.scale * 160;
            smallCanvas.drawOval(new RectF(cx - radius, cy - (radius * 0.7f), cx + radius, cy + (radius * 0.7f)), paint2);
        }
        // Blur the low-resolution image, then scale it up to the full canvas.
        int[] pixels = new int[14400];
        small.getPixels(pixels, 0, 160, 0, 0, 160, 90);
        // The same buffer is blurred four times in place with identical arguments; its length must
        // stay 160 times 90.
        for (int i = 0; i < 4; i++) {
            DeviceUtils.boxBlur(pixels, 160, 90, 12, 1);
        }
        small.setPixels(pixels, 0, 160, 0, 0, 160, 90);
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the upscale. A null source rect draws
        // the whole small bitmap.
        canvas.drawBitmap(small, (Rect) null, new RectF(0.0f, 0.0f, width, height), new Paint(2));
        // Recycling is only possible after drawBitmap, because a software canvas reads the pixels
        // during the draw call.
        small.recycle();
    }

    /**
     * gradients and lineColors are read by index 0 to 3, so each needs at least four entries or
     * get throws.
     */
    public static void drawHills(Canvas canvas, float width, float height, int[] skyColors, float glowX, float glowY, long glowColor, float glowStrength, List gradients, List lineColors) {
        canvas.drawRect(0.0f, 0.0f, width, height, shaderPaint(verticalGradient(0.0f, height * 0.6f, skyColors)));
        drawGlow(canvas, width, height, width * glowX, height * glowY, width * 0.4f, glowColor, glowStrength);
        int i = 0;
        while (i < 4) {
            // Layer tops sit at 0.5, 0.62, 0.74 and 0.86 of the height with amplitudes 0.06 to
            // 0.036. Each later layer is drawn over the earlier ones, nearer the bottom.
            float top = ((0.12f * i) + 0.5f) * height;
            float amp = (0.06f - (0.008f * i)) * height;
            int seed = (i * 17) + 41;
            Path surface = wavePath(width, height, top, amp, seed, false);
            // The fill gradient starts 0.08 of the height above the nominal top so the wave
            // crests, which can rise by amp, already carry the first colour.
            canvas.drawPath(surface, shaderPaint(verticalGradient(top - (0.08f * height), height, toColors((Pair) gradients.get(i)))));
            int accentColor = (int) ((Number) lineColors.get(i)).longValue();
            // The accent runs from transparent on the glow's side to opaque on the far side. With
            // glowX 0.8 it starts at x = width, stays clear until 35% across, and reaches full
            // colour at x = 0.
            float startX = glowX > 0.5f ? width : 0.0f;
            float endX = width - startX;
            int clearColor = 16777215 & accentColor;
            // clearColor has the accent's low 24 bits and zero alpha, so the fade changes only
            // opacity.
            canvas.drawPath(surface, shaderPaint(new LinearGradient(startX, 0.0f, endX, 0.0f, new int[]{clearColor, clearColor, accentColor}, new float[]{0.0f, 0.35f, 1.0f}, Shader.TileMode.CLAMP)));
            // The save/restore pair limits the small downward shift to the hairline, leaving later
            // layers unshifted.
            canvas.save();
            canvas.translate(0.0f, 0.004f * height);
            // The same seed and parameters reproduce the surface curve exactly, so the stroke
            // follows the layer's top edge.
            Path hairline = wavePath(width, height, top, amp, seed, true);
            Paint paint2 = new Paint(1);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(height * 0.003f);
            paint2.setColor(872415231);
            canvas.drawPath(hairline, paint2);
            canvas.restore();
            i++;
        }
    }

    // Seeded pseudo-random value from the multiplicative generator state, divided by Integer.MAX_VALUE.
    public static final float nextRandom(Ref.LongRef seed) {
        // The product fits in a long because the state stays below 2^31. Seed 7 gives state 117649
        // and a return value of about 0.0000548. Results lie between 0 and 1.
        seed.element = (seed.element * 16807) % Integer.MAX_VALUE;
        return seed.element / 2.1474836E9f;
    }

    // Wavy line built from three seeded sine waves; unless lineOnly, the shape is closed down to the bottom edge.
    public static Path wavePath(float width, float height, float baseY, float amp, int seed, boolean lineOnly) {
        Ref.LongRef rng = new Ref.LongRef();
        rng.element = seed;
        // Phases fall in [0, 6) and frequencies in [1.3, 2.3), [3, 5) and [7, 10), all drawn from
        // one state in a fixed order. Reordering these calls would change every curve for a given
        // seed.
        float p1 = nextRandom(rng) * 6.0f;
        float p2 = nextRandom(rng) * 6.0f;
        float p3 = nextRandom(rng) * 6.0f;
        float f1 = 1.3f + nextRandom(rng);
        float f2 = 3 + (nextRandom(rng) * 2.0f);
        float f3 = 7 + (nextRandom(rng) * 3.0f);
        Path path = new Path();
        int i = 0;
        do {
            int i2 = i;
            i++;
            // Samples 0 to 240 give 241 points at xRatio 0 to 1, so the last point lands on x =
            // width.
            float xRatio = (float) i2 / 240;
            // The weights 0.6, 0.28 and 0.12 sum to 1, so y stays within baseY plus or minus amp.
            float y = baseY + ((((((float) Math.sin((xRatio * f1) + p1)) * 0.6f) + (((float) Math.sin((xRatio * f2) + p2)) * 0.28f)) + (((float) Math.sin((xRatio * f3) + p3)) * 0.12f)) * amp);
            if (i2 == 0) {
                if (lineOnly) {
                    path.moveTo(0.0f, y);
                } else {
                    // The filled shape starts at the bottom-left corner so that closing it later
                    // encloses everything below the curve.
                    path.moveTo(0.0f, height);
                    path.lineTo(0.0f, y);
                }
            } else {
                path.lineTo(xRatio * width, y);
            }
        } while (i <= 240);
        if (!lineOnly) {
            path.lineTo(width, height);
            path.close();
        }
        return path;
    }

    /**
     * Draws one wave layer per palette entry, in list order, over a sky and glow; any palette size
     * works.
     */
    public static void drawRidges(Canvas canvas, float width, float height, int[] skyColors, float glowX, float glowY, long glowColor, float glowStrength, List palette) {
        canvas.drawRect(0.0f, 0.0f, width, height, shaderPaint(verticalGradient(0.0f, height * 0.75f, skyColors)));
        drawGlow(canvas, width, height, width * glowX, height * glowY, width * 0.45f, glowColor, glowStrength);
        int index = 0;
        Iterator it = palette.iterator();
        while (it.hasNext()) {
            Pair layer = (Pair) it.next();
            int i = index;
            int index2 = index + 1;
            // The index check mirrors Kotlin's indexed iteration guard and only fires after int
            // overflow.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Four layers get tops at 0.45, 0.56, 0.67 and 0.78 of the height and seeds 7, 20, 33
            // and 46. Amplitude shrinks by 0.006 of the height per layer.
            float top = ((0.11f * index) + 0.45f) * height;
            Path ridge = wavePath(width, height, top, (0.09f - (0.006f * index)) * height, (index * 13) + 7, false);
            canvas.drawPath(ridge, shaderPaint(verticalGradient(top - (0.1f * height), height, toColors(layer))));
            index = index2;
        }
    }

    /**
     * Stacks one cubic wave band per palette entry over a vertical sky gradient, each band with a
     * blurred glint along its upper edge.
     */
    public static void drawSeaWaves(Canvas canvas, float width, float height, Pair sky, List palette) {
        canvas.drawRect(0.0f, 0.0f, width, height, shaderPaint(verticalGradient(0.0f, height, toColors(sky))));
        // Lengths scale from a 480-wide reference; at width 1080, unit is 2.25, so the glint
        // shifts 13.5 pixels and blurs with radius 54.
        float unit = width / 480;
        // Extending the body by tilt beyond the left, right and bottom edges keeps the blurred
        // glint from showing a fade at the canvas borders.
        float tilt = width * 0.04f;
        Paint glintPaint = new Paint(1);
        glintPaint.setColor(1493172224);
        glintPaint.setMaskFilter(new BlurMaskFilter(24 * unit, BlurMaskFilter.Blur.NORMAL));
        Iterator it = palette.iterator();
        int index = 0;
        while (it.hasNext()) {
            Pair layer = (Pair) it.next();
            int i = index;
            int index2 = index + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Band fronts sit at 0.15, 0.35, 0.55 and 0.75 of the height for four layers, and
            // later bands cover earlier ones.
            float front = (0.15f + (index * 0.2f)) * height;
            Path body = new Path();
            body.moveTo(-tilt, height + tilt);
            body.lineTo(-tilt, front + (0.12f * height));
            // The curve starts 0.12 of the height below front on the left and ends 0.02 above it
            // on the right, with the two control points making an S-shaped crest.
            body.cubicTo(width * 0.3f, front - (0.18f * height), width * 0.55f, front + (0.32f * height), width + tilt, front - (0.02f * height));
            body.lineTo(width + tilt, height + tilt);
            body.close();
            canvas.save();
            // The glint copy is drawn shifted upward and before the body, so the body covers most
            // of it and only a blurred rim shows above the crest.
            canvas.translate(0.0f, -6 * unit);
            canvas.drawPath(body, glintPaint);
            canvas.restore();
            canvas.drawPath(body, shaderPaint(verticalGradient(front - (0.1f * height), front + (0.5f * height), toColors(layer))));
            index = index2;
        }
    }

    /**
     * Splits the canvas at a horizon: sky and two glows above, ground and 26 centred stripes
     * below.
     */
    public static void drawStripes(Canvas canvas, float width, float height, int[] skyColors, long sunColor, float sunAlpha, int[] groundColors, long coreColor, long stripeColor) {
        float horizon = height * 0.58f;
        canvas.drawRect(0.0f, 0.0f, width, horizon, shaderPaint(verticalGradient(0.0f, horizon, skyColors)));
        canvas.save();
        // drawGlow fills the whole canvas, so the clip keeps both glows above the horizon; restore
        // removes the clip before the ground is drawn.
        canvas.clipRect(0.0f, 0.0f, width, horizon);
        float cx = width * 0.5f;
        drawGlow(canvas, width, height, cx, horizon, cx, sunColor, sunAlpha);
        // A tight full-strength glow, 0.06 of the width in radius, sits on the same centre as the
        // wide one.
        drawGlow(canvas, width, height, cx, horizon, width * 0.06f, coreColor, 1.0f);
        canvas.restore();
        canvas.drawRect(0.0f, horizon, width, height, shaderPaint(verticalGradient(horizon, height, groundColors)));
        Paint stripePaint = new Paint(1);
        // Stripe geometry scales from a 270-high reference.
        float unit = height / 270;
        for (int i = 0; i < 26; i++) {
            // Gaps grow quadratically: stripe 0 starts 3 units below the horizon and stripe 25
            // starts 115.5 units below it, which on a 270-unit canvas reaches past the bottom
            // edge.
            float top = ((i * i * 0.18f) + 3) * unit + horizon;
            // Stripes widen from 5% of the width for stripe 0 to 25% for stripe 25.
            float halfWidth = ((0.05f + (0.008f * i)) * width) / 2;
            // Alpha falls from 140 for stripe 0 to 12 for stripe 25, combined with the colour's
            // low 24 bits.
            stripePaint.setColor((((int) ((0.55f - (0.02f * i)) * 255)) << 24) | (((int) stripeColor) & 16777215));
            canvas.drawRect(cx - halfWidth, top, cx + halfWidth, top + (1.2f * unit), stripePaint);
        }
    }
}
