/*
 * Measures and paints the clock block in one of two layouts: stacked (greeting, large time, date
 * with lunar date, weather row, then two capacity lines) or a compact ribbon. Vertical positions
 * are kept in unscaled dp and multiplied by the size-mode scale and display density only when
 * drawn, so measuring and drawing must agree on the same dp numbers. Setters store a field and
 * call invalidate, plus requestLayout when size can change. All text goes through one shared
 * textPaint, and setTextStyle reconfigures it before each piece, so every draw step depends on the
 * style set just before it.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.Calendar;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Home screen clock: draws time, date, greeting and optional weather as plain text, without a background.
 */
public final class HomeClockView extends View {
    /**
     * Loaded on first use through OutfitFontLoader; typefaceForWeight reads it only below API 26,
     * and only for weights up to 300.
     */
    public final Lazy outfitFont;
    /**
     * Holds 0, 1 or 2 once setSizeMode has clamped it; it selects the scale returned by getScale
     * and, at 2, forces bold text.
     */
    public int sizeMode;
    public boolean large = true;
    public boolean compactStatus;
    public boolean essentialsOnly;
    public boolean alignEnd;
    public boolean alignCenter;

    private final Typeface getOutfit() {
        return (Typeface) outfitFont.getValue();
    }
    public String timeText = "";
    public String dateText = "";
    public String lunarDate;
    public String greetingText = "";
    public String topLine = "";
    public String bottomLine = "";
    public ErrorInfo weather;
    /**
     * Color of all text and weather glyphs; setTextStyle keeps only its RGB and supplies its own
     * alpha.
     */
    public int ink = LauncherUtils.pickContrastColor(DisplaySettings.clockTextColor, null);
    /**
     * Maps a boxed Integer weight to the Typeface built for it, so each weight is loaded at most
     * once.
     */
    public final HashMap typefaceCache = new HashMap();
    public BitmapShader shader;
    /**
     * Avatar bitmap the current shader was built from, compared by identity to detect a new
     * avatar.
     */
    public Bitmap lastBitmap;
    /**
     * Reused on every avatar draw to scale and place the shader.
     */
    public final Matrix shaderMatrix = new Matrix();
    /** Text gets a drop shadow only when the ink is light. */
    public boolean shadowEnabled;
    {
        // Runs after ink's initializer because Java runs field initializers and instance blocks in
        // textual order; setInk later recomputes the flag with the same 0.5 threshold.
        double l = LauncherUtils.relativeLuminance(ink);
        shadowEnabled = l > 0.5;
    }
    /**
     * Shared by every text draw; setTextStyle resets its size, typeface, color and shadow before
     * each use.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    public final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public HomeClockView(HomeActivity activity) {
        super(activity);
        outfitFont = LazyKt.lazy(new OutfitFontLoader(this, activity));
    }

    /**
     * Every dp distance is multiplied by this: mode 0 gives 1.0, mode 1 gives 1.2 and mode 2 gives
     * 1.4, with any other value falling back to 1.0.
     */
    private final float getScale() {
        if (sizeMode == 1) return 1.2F;
        if (sizeMode == 2) return 1.4F;
        return 1.0F;
    }

    public final boolean getLarge() {
        return large;
    }

    public final void setLarge(boolean l) {
        large = l;
    }

    public final ErrorInfo getWeather() {
        return weather;
    }

    public final void setWeather(ErrorInfo w) {
        // Only the compact height depends on weather (21dp when shown), so a relayout is needed
        // only in compact mode and only when weather appears or disappears; swapping one forecast
        // for another just repaints.
        boolean layoutAffects = compactStatus && ((weather == null) != (w == null));
        weather = w;
        if (layoutAffects) requestLayout();
        invalidate();
    }

    public final int getSizeMode() {
        return sizeMode;
    }

    public final void setSizeMode(int mode) {
        // Out-of-range modes are clamped, e.g. 5 becomes 2 and -1 becomes 0; size and scale both
        // change, so layout is requested.
        sizeMode = RangesKt.coerceIn(mode, 0, 2);
        requestLayout();
        invalidate();
    }

    public final boolean getCompactStatus() {
        return compactStatus;
    }

    public final void setCompactStatus(boolean compact) {
        compactStatus = compact;
        requestLayout();
        invalidate();
    }

    public final boolean getEssentialsOnly() {
        return essentialsOnly;
    }

    public final void setEssentialsOnly(boolean essentials) {
        // Returns early so an unchanged value triggers no relayout.
        if (this.essentialsOnly == essentials) return;
        this.essentialsOnly = essentials;
        requestLayout();
        invalidate();
    }

    public final int getInk() {
        return ink;
    }

    public final void setInk(int t) {
        if (this.ink == t) return;
        this.ink = t;
        // Weights each channel's linearChannel value by 0.2126, 0.7152 and 0.0722 (the standard
        // relative-luminance weights) and enables the shadow above 0.5; with all three values at
        // 1.0 the sum is 1.0, so the shadow turns on.
        double r = LauncherUtils.linearChannel(Color.red(t));
        double g = LauncherUtils.linearChannel(Color.green(t));
        double b = LauncherUtils.linearChannel(Color.blue(t));
        double l = r * 0.2126 + g * 0.7152 + b * 0.0722;
        this.shadowEnabled = l > 0.5;
        invalidate();
    }

    public final boolean getAlignEnd() {
        return alignEnd;
    }

    public final void setAlignEnd(boolean endAlign) {
        alignEnd = endAlign;
        invalidate();
    }

    public final boolean getAlignCenter() {
        return alignCenter;
    }

    public final void setAlignCenter(boolean center) {
        alignCenter = center;
        invalidate();
    }

    @Override
    public final boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha directly, without an offscreen
        // layer.
        return false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size comes only from the preferred width and height.
        int contentW = getPreferredWidth$lite_release();
        int contentH = getPreferredHeight$lite_release();
        setMeasuredDimension(contentW, contentH);
    }

    public final int getPreferredWidth$lite_release() {
        float maxVw = compactStatus ? 680.0F : 450.0F;
        // Width is the screen width minus 112dp (never below 1px), capped at 450dp stacked or
        // 680dp compact times the scale; at mode 1 the compact cap is 816dp.
        return Math.min(Math.max(1, DisplayUtil.screenWidth - DisplayUtil.dpToPx(112.0F)),
                DisplayUtil.dpToPx(maxVw * getScale()));
    }

    public final int getPreferredHeight$lite_release() {
        float contentDp;
        if (compactStatus) {
            // Compact height is 40dp, plus 32dp for the capacity lines, plus 21dp for weather;
            // with both at mode 2 that is 93 × 1.4 = 130.2dp.
            contentDp = 40.0F + (DisplaySettings.showDeviceCapacity ? 32.0F : 0.0F)
                    + (DisplaySettings.showWeather && weather != null ? 21.0F : 0.0F);
        } else {
            // Stacked height is a fixed 166dp plus whatever extra room the greeting row needs.
            contentDp = 166.0F + getGreetingExtra();
        }
        return DisplayUtil.dpToPx(contentDp * getScale());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Fills the strings on the first draw if refreshText has not yet set timeText.
        if (timeText.length() == 0) refreshText();

        if (compactStatus) {
            // The ribbon returns the dp baseline for the capacity lines, which moves down when
            // weather wraps to a second row.
            drawTopLines(canvas, drawCompactRibbon(canvas));
            return;
        }

        // Running vertical position in unscaled dp; each section adds its height before drawing,
        // and each baseline is scale × y × density.
        float y = 0.0F;

        // ── Greeting (+ avatar) ───────────────────────────────────────────
        if (!essentialsOnly && (DisplaySettings.showHomeGreeting || AvatarStore.avatarBitmap != null)) {
            // The greeting returns the dp height it used, so later sections sit below it.
            y += drawGreetingLine(canvas);
        }

        // ── Hero time ────────────────────────────────────────────────────
        if (essentialsOnly || DisplaySettings.showHomeTime) {
            float timeBaseline = 46.0F;
            y += timeBaseline;
            setTextStyle(54.0F, 300, 255);
            float timeW = textPaint.measureText(timeText);
            float x = alignX(timeW);
            // With no greeting at mode 0, y is 46 here, so at density 2 the time baseline is 92px.
            float baseline = getScale() * y * DisplayUtil.density;
            // On hardware canvases the time is drawn from a cached bitmap.
            if (DisplayUtil.scaleApplied && canvas.isHardwareAccelerated()) {
                drawTextBitmap(canvas, timeText, timeW, x, baseline);
            } else {
                canvas.drawText(timeText, x, baseline, textPaint);
            }
        }

        // ── Date ─────────────────────────────────────────────────────────
        String dateValue = essentialsOnly || DisplaySettings.showHomeDate ? dateText : null;
        String lunarValue = lunarDate != null && DisplaySettings.showLunarDate
                ? getContext().getString(R.string.lunar_date_value, lunarDate)
                : null;
        if (dateValue != null || lunarValue != null) {
            y += 22;
            setTextStyle(14.0F, 400, 225);
            // Null parts are dropped, so a date or lunar value on its own is drawn without the " ·
            // " separator.
            String value = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{dateValue, lunarValue}), " · ", "", "", -1, "...", null);
            // End-aligned lines lose the same 2dp right margin that alignX leaves, so the
            // ellipsized text still fits.
            float maxLineW = getWidth() - (alignEnd ? 2.0F * DisplayUtil.density : 0.0F);
            value = TextUtils.ellipsize(value, textPaint, Math.max(0.0F, maxLineW), TextUtils.TruncateAt.END).toString();
            float dateW = textPaint.measureText(value);
            float x = alignX(dateW);
            float baseline = getScale() * y * DisplayUtil.density;
            canvas.drawText(value, x, baseline, textPaint);
        }

        // In essentials mode this row is drawn even without weather, falling through to the
        // unknown-weather text.
        if (essentialsOnly || (DisplaySettings.showWeather && weather != null)) {
            // ── Weather ──────────────────────────────────────────────────────
            y += 27;
            if (this.weather != null) {
                ErrorInfo w = this.weather;

                if (DisplaySettings.showWeather || essentialsOnly) {
                    WeatherInfo cw = AvatarStore.currentWeather;
                    String hiLo = cw != null && cw.minTemp != null && cw.maxTemp != null
                            ? getContext().getString(R.string.weather_high_low, cw.minTemp, cw.maxTemp)
                            : null;
                    String tempText = getContext().getString(R.string.weather_current_temperature, w.code);

                    String title = w.title;
                    // A null or blank title is dropped, so the row then starts with the
                    // temperature alone.
                    String line = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{title == null || StringsKt.isBlank(title) ? null : title,
                            tempText}), "  ", "", "", -1, "...", null);

                    int iconPx = DisplayUtil.dpToPx(getScale() * 24.0F);
                    float gapPx = getScale() * 6.0F * DisplayUtil.density;
                    float lowPx = 0.0F;
                    if (hiLo != null) {
                        // The 9dp gap before the high/low text exists only when there is such
                        // text.
                        lowPx = getScale() * 9.0F * DisplayUtil.density;
                    }
                    setTextStyle(13.0F, 400, 255);
                    // High/low text is measured in its own smaller style and capped at 48% of the
                    // view width.
                    String low = hiLo == null ? null : TextUtils.ellipsize(
                            "·  " + hiLo, textPaint, getWidth() * 0.48F, TextUtils.TruncateAt.END).toString();
                    if (low == null) low = "";
                    float lowW = textPaint.measureText(low);
                    setTextStyle(17.0F, 500, 255);
                    // The main line gets the width left after icon, gap and high/low text, so the
                    // title is cut before the high/low part.
                    String lineTrunc = TextUtils.ellipsize(line, textPaint, Math.max(0.0F, getWidth() - iconPx - gapPx - lowPx - lowW), TextUtils.TruncateAt.END).toString();
                    float gw = textPaint.measureText(lineTrunc);
                    float rowW = iconPx + gapPx + gw + lowPx + lowW;
                    // The whole row is aligned as one block, so the icon and both texts move
                    // together.
                    float tx = alignX(rowW);
                    float rowY = getScale() * y * DisplayUtil.density;
                    // The icon top sits 18dp above the text baseline, so the 24dp glyph straddles
                    // the baseline.
                    canvas.drawBitmap(
                    GlyphRenderer.renderGlyphBitmapWithDefaults(w.cause, iconPx, ink, 0.0F, false, 24),
                    tx,
                            (y - 18.0F) * getScale() * DisplayUtil.density,
                            bitmapPaint);
                    canvas.drawText(lineTrunc, tx + iconPx + gapPx, rowY, textPaint);
                    if (low.length() > 0) {
                        // Restores the 13-size style, because the main line left the paint at size
                        // 17 and weight 500.
                        setTextStyle(13.0F, 400, 255);
                        canvas.drawText(low, tx + iconPx + gapPx + gw + lowPx, rowY, textPaint);
                    }
                }
            } else {
                String weatherUnknown = getContext().getString(R.string.weather_unknown);
                setTextStyle(17.0F, 500, 255);
                float uw = textPaint.measureText(weatherUnknown);
                canvas.drawText(weatherUnknown, alignX(uw), getScale() * y * DisplayUtil.density, textPaint);
            }
        }
        // Capacity lines start 21dp below the last drawn section.
        drawTopLines(canvas, y + 21.0F);
    }

    public final float drawGreetingLine(Canvas canvas) {
        Bitmap avatar = AvatarStore.avatarBitmap;

        // With neither an avatar nor a custom greeting, one small line is drawn at the aligned x
        // and 22dp is reported.
        if (avatar == null && !DisplaySettings.useCustomGreeting) {
            setTextStyle(13.0F, 500, 200);
            float gw = textPaint.measureText(greetingText);
            canvas.drawText(greetingText, alignX(gw), 12.0F * getScale() * DisplayUtil.density, textPaint);
            return 22.0F;
        }

        // Avatar diameter: 24dp stacked or 19dp compact, times the scale.
        float greetingPx = (compactStatus ? 19.0F : 24.0F) * getScale() * DisplayUtil.density;
        // In compact mode the greeting may use at most 30% of the width or 120dp, whichever is
        // smaller.
        float availW = compactStatus
                ? Math.min(getWidth() * 0.3F, getScale() * 120.0F * DisplayUtil.density)
                : getWidth();
        // Horizontal room taken by the avatar and its gap.
        float y = 0.0F;
        if (avatar != null) {
            y = greetingPx;
            if (DisplaySettings.showHomeGreeting) {
                y += getScale() * 8.0F * DisplayUtil.density;
            }
        }
        setTextStyle(13.0F, 500, 200);
        // Text is cut to the room left after the avatar offset; when the greeting is hidden, only
        // the avatar is drawn.
        String text = DisplaySettings.showHomeGreeting
                ? TextUtils.ellipsize(greetingText, textPaint, Math.max(0.0F, availW - y), TextUtils.TruncateAt.END).toString()
                : "";
        float gw = textPaint.measureText(text) + y;
        float x = compactStatus ? 0.0F : alignX(gw);
        // Clamped so a row wider than the view starts at the left edge instead of off-screen.
        if (x < 0) x = 0;
        // The BitmapShader is rebuilt only when the avatar object changes, not on every draw.
        if (avatar != lastBitmap) {
            lastBitmap = avatar;
            shader = avatar != null ? new BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null;
            shaderPaint.setShader(shader);
        }
        if (avatar != null) {
            // Scales the bitmap width to the diameter and shifts it to x so the circle samples the
            // whole image; e.g. a 96px avatar at a 48px diameter gets scale 0.5.
            float scale = greetingPx / avatar.getWidth();
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(x, 0.0F);
            if (shader != null) shader.setLocalMatrix(shaderMatrix);
            float radius = greetingPx / 2.0F;
            canvas.drawCircle(x + radius, radius, radius, shaderPaint);
            x += getScale() * 8.0F * DisplayUtil.density + greetingPx;
        }
        if (DisplaySettings.showHomeGreeting) {
            // With an avatar, the text is centered on the circle's vertical middle; ascent is
            // negative, so subtracting it lowers the baseline.
            float ty = avatar != null
                ? (greetingPx - textPaint.ascent() - textPaint.descent()) / 2.0F
                : getScale() * 13.0F * DisplayUtil.density;
            canvas.drawText(text, x, ty, textPaint);
        }
        // Stacked callers add this to y as a dp height; in compact mode it returns gw, the pixel
        // width of avatar plus text, which the ribbon uses as the x start for the time.
        return compactStatus ? gw : getGreetingExtra() + 22.0F;
    }

    /**
     * Extra dp the greeting row needs beyond 22dp; in compact mode it also decides whether the
     * ribbon draws a greeting at all. E.g. stacked with an avatar gives 8, making the greeting
     * 30dp and the view 174dp tall.
     */
    private final float getGreetingExtra() {
        // Hero-only mode shows no greeting
        if (essentialsOnly) return 0;
        // Avatar row
        if (AvatarStore.avatarBitmap != null) return compactStatus ? 26.0F : 8.0F;
        // Custom greeting in compact mode with visible greeting
        if (compactStatus && DisplaySettings.useCustomGreeting
                && DisplaySettings.showHomeGreeting) return 20.0F;
        return 0;
    }

    /** Draws the single-row compact layout and returns the baseline for the lines below it. */
    private float drawCompactRibbon(Canvas canvas) {
        // This outer save is matched by the restore just before returning.
        canvas.save();
        float x = 0.0F;
        if (getGreetingExtra() > 0) {
            canvas.save();
            // The greeting is lowered 10dp inside its own save/restore, so the shift does not
            // reach the time and date.
            canvas.translate(0.0F, getScale() * 10.0F * DisplayUtil.density);
            x = drawGreetingLine(canvas);
            x += getScale() * 8.0F * DisplayUtil.density;
            canvas.restore();
        }
        setTextStyle(23.0F, 500, 255);
        // Time, date and lunar date share one baseline 29dp down, each followed by a gap: 10dp
        // after the time and 14dp after each date.
        float baseline = getScale() * 29.0F * DisplayUtil.density;
        if (DisplaySettings.showHomeTime) {
            canvas.drawText(timeText, x, baseline, textPaint);
            x += textPaint.measureText(timeText) + getScale() * 10.0F * DisplayUtil.density;
        }
        setTextStyle(14.0F, 400, 210);
        if (DisplaySettings.showHomeDate) {
            canvas.drawText(dateText, x, baseline, textPaint);
            x += textPaint.measureText(dateText) + getScale() * 14.0F * DisplayUtil.density;
        }
        if (DisplaySettings.showLunarDate && lunarDate != null) {
            String lunarValue = getContext().getString(R.string.lunar_date_value, lunarDate);
            canvas.drawText(lunarValue, x, baseline, textPaint);
            x += textPaint.measureText(lunarValue) + getScale() * 14.0F * DisplayUtil.density;
        }
        float weatherBaseline;
        if (DisplaySettings.showWeather && weather != null) {
            ErrorInfo w = weather;
            int iconPx = DisplayUtil.dpToPx(getScale() * 18.0F);
            String summary = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{w.title,
                    getContext().getString(R.string.weather_current_temperature, w.code)}), " ", "", "", -1, "...", null);
            setTextStyle(14.0F, 400, 255);
            WeatherInfo cw = AvatarStore.currentWeather;
            String low = cw == null || cw.minTemp == null || cw.maxTemp == null ? null
                    : getContext().getString(R.string.weather_high_low, cw.minTemp, cw.maxTemp);
            String compact = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{summary, low}), "  ", "", "", -1, "...", null);
            float gapPx = getScale() * 5.0F * DisplayUtil.density;
            // Weather moves to a second row at x 0 when icon, gap and text would pass the right
            // edge.
            boolean below = textPaint.measureText(compact) + gapPx + (x + iconPx) > getWidth();
            float weatherX = below ? 0.0F : x;
            // The returned baseline for the capacity lines is 69dp after a wrap and 48dp
            // otherwise; icon tops are at 32dp or 11dp, with the text 18dp lower.
            weatherBaseline = below ? 69.0F : 48.0F;
            float textBaseline = below ? 32.0F : 11.0F;
            canvas.drawBitmap(
                    GlyphRenderer.renderGlyphBitmapWithDefaults(w.cause, iconPx, ink, 0.0F, false, 24),
                    weatherX, getScale() * textBaseline * DisplayUtil.density, bitmapPaint);
            float textX = gapPx + iconPx + weatherX;
            // The text is still ellipsized to the width left after the icon, since it can be wider
            // than the view even on its own row.
            canvas.drawText(TextUtils.ellipsize(compact, textPaint,
                    Math.max(0.0F, getWidth() - textX), TextUtils.TruncateAt.END).toString(),
                    textX, (textBaseline + 18.0F) * getScale() * DisplayUtil.density, textPaint);
        } else {
            weatherBaseline = 48.0F;
        }
        canvas.restore();
        return weatherBaseline;
    }

    public final Typeface typefaceForWeight(int weight) {
        // Results, fallbacks included, are cached per weight, so the asset or loader runs once per
        // weight.
        Object cached = typefaceCache.get(weight);
        if (cached == null) {
            // Typeface.Builder and font variation settings need API 26; below that, Outfit is used
            // as-is only for weights up to 300, and heavier weights come from
            // DisplayUtil.loadTypeface.
            if (Build.VERSION.SDK_INT < 26) {
                Typeface outfit;
                if (weight <= 300 && (outfit = getOutfit()) != null) {
                    cached = outfit;
                } else {
                    cached = DisplayUtil.loadTypeface(14.0F, weight);
                }
            } else {
                Typeface outfit;
                Object r;
                try {
                    // Sets the variable font's wght axis to the requested weight, e.g. 500 gives
                    // "'wght' 500".
                    r = new Typeface.Builder(getContext().getAssets(), "outfit.ttf")
                            .setFontVariationSettings("'wght' " + weight).build();
                } catch (Throwable e) {
                    // Any failure becomes a Result.Failure, which maps to null below, so the
                    // loader fallback is used instead.
                    r = new Result.Failure(e);
                }
                outfit = (Typeface) (r instanceof Result.Failure ? null : r);
                cached = outfit != null ? outfit : DisplayUtil.loadTypeface(14.0F, weight);
            }
            typefaceCache.put(weight, cached);
        }
        return (Typeface) cached;
    }

    public final void setTextStyle(float sizeP, int weight, int alpha) {
        // Size is the dp value times scale and density, e.g. 14 at mode 1 and density 2 gives
        // 33.6px.
        textPaint.setTextSize(sizeP * getScale() * DisplayUtil.density);
        // The largest size mode forces weight 700, whatever weight was asked for.
        int style = sizeMode == 2 ? 700 : weight;
        textPaint.setTypeface(typefaceForWeight(style));
        // Keeps ink's RGB and replaces its alpha; white ink with alpha 200 gives 0xC8FFFFFF.
        textPaint.setColor((alpha << 24) | (ink & 0x00FFFFFF));
        if (shadowEnabled) {
            // The shadow has a 6dp blur and a 1dp downward offset; the else branch clears it
            // because the paint is shared between calls.
            textPaint.setShadowLayer(6.0F * DisplayUtil.density, 0.0F, 1.0F * DisplayUtil.density, 0x69000000);
        } else {
            textPaint.clearShadowLayer();
        }
    }

    /**
     * Key and bitmap of the last time text rendered by drawTextBitmap.
     */
    public TextKey lastTextKey;
    public Bitmap cachedTextBitmap;

    public final float alignX(float lineW) {
        if (alignEnd) return getWidth() - lineW - 2.0F * DisplayUtil.density;
        if (alignCenter) return (getWidth() - lineW) / 2.0F;
        return 0.0F;
    }

    public final void drawTopLines(Canvas canvas, float y) {
        if (essentialsOnly) return;
        // Both lines are skipped together when topLine is empty, even if bottomLine has text.
        if (!DisplaySettings.showDeviceCapacity || topLine.length() == 0) return;
        setTextStyle(12.0F, 500, 255);
        float lx = alignX(textPaint.measureText(topLine));
        canvas.drawText(topLine, lx, getScale() * y * DisplayUtil.density, textPaint);
        setTextStyle(12.0F, 500, 255);
        lx = alignX(textPaint.measureText(bottomLine));
        // The second line sits 15dp below the first.
        canvas.drawText(bottomLine, lx, (y + 15.0F) * getScale() * DisplayUtil.density, textPaint);
    }

    /** Draws the text from a padded bitmap that is rebuilt only when text, size, color or typeface change. */
    private void drawTextBitmap(Canvas canvas, String text, float textW, float x, float baseline) {
        float textSize = textPaint.getTextSize();
        int color = textPaint.getColor();
        // Picks the same weight setTextStyle chose for the time, so the key matches the typeface
        // the paint holds.
        int style = sizeMode == 2 ? 700 : 300;
        Typeface typeface = typefaceForWeight(style);
        TextKey key = new TextKey(text, textSize, color, typeface);
        // 8dp of padding on each side leaves room for the 6dp shadow, so it is not clipped at the
        // bitmap edge.
        float pad = DisplayUtil.dpToPx(8.0F);
        float metricsAscent = textPaint.ascent();
        Bitmap bmp = cachedTextBitmap;
        // Intrinsics.areEqual uses TextKey's equals; a key that differs in text, size, color or
        // typeface drops the cached bitmap, so a new time string forces a redraw.
        if (bmp != null && !Intrinsics.areEqual(lastTextKey, key)) {
            bmp = null;
        }
        if (bmp == null) {
            float metricsDescent = textPaint.descent();
            int bw = (int) Math.ceil(textW + pad * 2);
            int bh = (int) Math.ceil((metricsDescent - metricsAscent) + pad * 2);
            // Each side is at least 1px, since createBitmap rejects zero sizes.
            bw = Math.max(1, bw);
            bh = Math.max(1, bh);
            bmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            Canvas bmpCanvas = new Canvas(bmp);
            // The baseline is pad minus the negative ascent, so glyph tops start pad pixels from
            // the top.
            bmpCanvas.drawText(text, pad, pad - metricsAscent, textPaint);
            lastTextKey = key;
            cachedTextBitmap = bmp;
        }
        // Offsetting by pad and ascent puts the bitmap's baseline exactly where drawText would
        // have placed it.
        canvas.drawBitmap(bmp, x - pad, baseline + metricsAscent - pad, bitmapPaint);
    }

    public final void refreshText() {
        // One Calendar snapshot feeds the time, date, lunar date and greeting, so they all agree.
        Calendar now = Calendar.getInstance();
        Context context = getContext();
        timeText = LauncherUtils.formatTime(context, now.getTimeInMillis());
        dateText = LauncherUtils.formatDate(now.getTimeInMillis());
        lunarDate = LunarDate.formatLunarDate(now);
        String greeting;
        if (DisplaySettings.useCustomGreeting) {
            greeting = DisplaySettings.customGreeting;
        } else {
            int hour = now.get(Calendar.HOUR_OF_DAY);
            // Hours 5–11 give morning, 12–16 afternoon, 17–21 evening and everything else night;
            // e.g. 22:00 and 04:00 both give night.
            greeting = getContext().getString(
                    5 <= hour && hour < 12 ? R.string.home_good_morning
                    : 12 <= hour && hour < 17 ? R.string.home_good_afternoon
                    : 17 <= hour && hour < 22 ? R.string.home_good_evening
                    : R.string.home_good_night);
        }
        greetingText = greeting;
        invalidate();
    }
}
