/*
 * Process-wide UI scaling and typography state. Design sizes are multiplied by scale to get
 * pixels, through scaled, createPaint and setScaledTextSize. loadTypeface builds variable-weight
 * typefaces from inter.ttf and caches one per weight and optical size. drawText applies wide
 * letter spacing, with a per-character fallback for older platforms. scale, assets and the
 * typeface cache are static and shared by every caller.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.widget.TextView;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import java.util.HashMap;

public final class UiScaleKt {
    /**
     * Pixels per design unit; 1 means design sizes are used unchanged.
     */
    public static float scale = 1.0f;
    public static int designWidth = 960;
    public static int designHeight = 540;
    public static boolean initialized;
    public static AssetManager assets;
    /**
     * Maps a "weight/opsz" key to its Typeface, including the cached fallback for builds that
     * failed. Access is guarded by synchronizing on the map.
     */
    public static final HashMap typefaceCache = new HashMap();

    public static void drawText(Canvas canvas, String str, float f, float f2, TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(str, "text");
        Intrinsics.checkNotNullParameter(textPaint, "paint");
        if (Build.VERSION.SDK_INT >= 21) {
            // The spacing is reset after drawing because the same paint may be reused for other
            // text.
            TypographyUtils.wideLetterSpacing(textPaint);
            DeviceUtils.drawBidiText(canvas, str, f, f2, textPaint);
            TypographyUtils.resetLetterSpacing(textPaint);
            return;
        }
        // Without letter spacing support, draw one code point at a time with extra advance.
        float textSize = textPaint.getTextSize() * 0.035f;
        int length = str.length();
        int i = 0;
        while (i < length) {
            // Code point boundaries keep surrogate pairs together, so a character outside the BMP
            // is drawn and measured as one unit.
            int charCount = Character.charCount(Character.codePointAt(str, i)) + i;
            String substring = str.substring(i, charCount);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            DeviceUtils.drawBidiText(canvas, substring, f, f2, textPaint);
            f += textPaint.measureText(substring) + textSize;
            i = charCount;
        }
    }

    public static Typeface loadTypeface(int i, float f, Context context) {
        Object fallback;
        Typeface typeface;
        // Weights of 600 and up fall back to the default bold face, and lighter ones to the
        // default face.
        if (i >= 600) {
            typeface = Typeface.DEFAULT_BOLD;
            fallback = typeface;
        } else {
            typeface = Typeface.DEFAULT;
            fallback = typeface;
        }
        // Typeface.Builder and variation settings need API 26, so older platforms always get the
        // fallback.
        if (Build.VERSION.SDK_INT < 26) {
            Intrinsics.checkNotNull(fallback);
            return typeface;
        }
        AssetManager assetManager;
        // The context's assets come first and the static assets second. With neither available,
        // the fallback is returned and nothing is cached.
        if (context == null || (assetManager = context.getAssets()) == null) {
            assetManager = assets;
            if (assetManager == null) {
                Intrinsics.checkNotNull(fallback);
                return typeface;
            }
        }
        // Weight 700 at optical size 14 gives the key "700/14.0".
        String str = i + "/" + f;
        HashMap hashMap = typefaceCache;
        Typeface typeface2;
        synchronized (hashMap) {
            Object cached = hashMap.get(str);
            if (cached == null) {
                Object build;
                try {
                    build = new Typeface.Builder(assetManager, "inter.ttf").setFontVariationSettings("'wght' " + i + ", 'opsz' " + f).build();
                } catch (Throwable th) {
                    build = ResultKt.createFailure(th);
                }
                // If building fails, the fallback face is cached under this key, so the failed
                // build is not retried.
                if (!(build instanceof Result.Failure)) {
                    fallback = build;
                }
                Intrinsics.checkNotNullExpressionValue(fallback, "getOrDefault(...)");
                cached = (Typeface) fallback;
                hashMap.put(str, cached);
            }
            typeface2 = (Typeface) cached;
        }
        return typeface2;
    }

    public static Typeface loadTypefaceWithDefaults(int i, float f, Context context, int i2) {
        // Kotlin-style default mask: bit 2 replaces the optical size with 14, and bit 4 drops the
        // context so only the static assets are used.
        return loadTypeface(i, (i2 & 2) != 0 ? 14.0f : f, (i2 & 4) != 0 ? null : context);
    }

    public static int getDesignHeight() {
        return designHeight;
    }

    public static int getDesignWidth() {
        return designWidth;
    }

    public static final int scaled(float f) {
        // 27 at scale 1.5 is 40.5, which rounds to 41.
        return MathKt.roundToInt(f * scale);
    }

    public static Paint createPaint(float f, int i, int i2, int i3) {
        // Bit 4 of the mask replaces the color argument with -1.
        if ((i3 & 4) != 0) {
            i2 = -1;
        }
        // 129 sets ANTI_ALIAS_FLAG and SUBPIXEL_TEXT_FLAG.
        Paint paint = new Paint(129);
        paint.setTextSize(f * scale);
        // Passing mask 4 drops the context, so this typeface comes from the static assets or the
        // plain fallback.
        paint.setTypeface(loadTypefaceWithDefaults(i, 14.0f, null, 4));
        paint.setColor(i2);
        return paint;
    }

    public static final void setScaledTextSize(TextView textView, float f) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        // Unit 0 is COMPLEX_UNIT_PX, so the size is used as scaled pixels without any further
        // density scaling.
        textView.setTextSize(0, f * scale);
    }
}
