package app.launcher;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.math.MathKt;

/**
 * Display scaling, font loading and common text utilities. The design reference is {@link
 * #designWidth} × {@link #designHeight} (960 × 540).
 */
public final class DisplayUtil {

  /**
   * Starts at 1, so design dp equal pixels until a scale is set.
   */
  public static float scale = 1;
  public static int designWidth = 960;
  public static int designHeight = 540;
  public static final HashMap typefaceCache = new HashMap();

  /** Assets holding the bundled font; typefaces fall back to the system font while unset. */
  public static AssetManager assets;

  public static boolean scaleApplied;

  public static int getDesignWidth() {
    return designWidth;
  }

  public static int getDesignHeight() {
    return designHeight;
  }

  /** Pixels for a design dp value at the current scale. */
  public static int toPixels(float dp) {
    // e.g. 48 dp at scale 2.0 passes 96.0 to MathKt.roundToInt.
    return MathKt.roundToInt(dp * scale);
  }

  /**
   * Loads the bundled variable font "inter.ttf" with the given optical size and weight (API 26+),
   * falling back to the default typeface. Results are cached per weight/size.
   */
  public static Typeface loadTypeface(float size, int weight) {
    HashMap hashmap = typefaceCache;
    Typeface typeface;
    // HashMap is not thread-safe, so the lookup and insert happen under one lock.
    synchronized (hashmap) {
      // e.g. weight 600 at size 14.0 gives the key "600/14.0".
      String key = weight + "/" + size;
      typeface = (Typeface) hashmap.get(key);
      if (typeface == null) {
        Typeface typeface1 = null;
        // Typeface.Builder needs API 26, and assets must be set first.
        if (Build.VERSION.SDK_INT >= 26 && assets != null) {
          try {
            typeface1 =
                new Typeface.Builder(assets, "inter.ttf")
                    .setFontVariationSettings("'wght' " + weight + ", 'opsz' " + size)
                    .build();
          } catch (Throwable e) {
            typeface1 = null;
          }
        }
        if (typeface1 == null) {
          // The fallback is cached too, so setting assets later does not change keys already
          // loaded.
          typeface = weight >= 600 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        } else {
          typeface = typeface1;
        }
        typefaceCache.put(key, typeface);
      }
    }
    return typeface;
  }

  /**
   * Creates a {@link Paint} that uses the app's own typeface. See {@link #loadTypeface}.
   *
   * @param textSizeDp logical text size in design dp.
   * @param fontWeight font weight.
   * @param color paint colour.
   * @param defaultsMask bit 4 set means the colour defaults to white.
   */
  public static Paint createPaint(float textSizeDp, int fontWeight, int color, int defaultsMask) {
    // Mask value 4 forces white (-1), ignoring color.
    int color2 = (defaultsMask & 4) != 0 ? -1 : color;
    int hints = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
    Paint paint = new Paint(hints);
    paint.setTextSize(textSizeDp * scale);
    // The optical size is always 14, so each weight needs only one cache entry whatever the text
    // size.
    paint.setTypeface(loadTypeface(14.0f, fontWeight));
    paint.setColor(color2);
    return paint;
  }

  /** Sets text size by a design dp value at the current scale. */
  public static void setTextSizeScaled(TextView view, float dp) {
    // Unit 0 is pixels, so the system font scale does not apply on top of scale.
    view.setTextSize(0, dp * scale);
  }
}
