/*
 * Custom View that draws the home screen header: an optional avatar and greeting, a large clock,
 * the date and lunar date, the current weather, and a memory and storage line. Compact status lays
 * items left to right on one row, tracking the x position in a FloatRef. The full layout stacks
 * rows whose unscaled heights build up in a running row value, multiplied by the size scale and
 * UiScaleKt.scale when drawn. getPreferredHeight sums the same per-row amounts (22 greeting, 46
 * time, 22 date, 27 weather), so onMeasure and onDraw must change together. One shared TextPaint
 * is restyled through setupPaint or applyTextStyle before each part is measured or drawn.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import sequences.TypefaceInitializer;

import java.util.Calendar;

public final class HeaderView extends View {
    /**
     * Selects the single-row layout; refreshTime also skips the lunar date and greeting while it
     * is set.
     */
    public boolean compactStatus;
    /**
     * Forces the time, date and weather rows regardless of settings, and hides the greeting row
     * and the detailed capacity line.
     */
    public boolean essentialsOnly;
    /**
     * When set, centerOffset centers each drawn line; otherwise lines start at x = 0.
     */
    public boolean alignCenter;
    /**
     * When false, getAvatar returns null even if the avatar setting is on.
     */
    public boolean inlineAvatar = true;

    public String timeText = "";
    public String dateText = "";
    /**
     * Null until refreshTime runs outside compact mode.
     */
    public String lunarDate;
    public String greetingText = "";
    /**
     * Null until updateCapacity runs; drawCapacityLine draws nothing while it is null.
     */
    public String capacityText;
    public StatusInfo weather;

    public final Lazy largeTimeFontHolder;

    /**
     * Flags 1|128 are ANTI_ALIAS_FLAG and SUBPIXEL_TEXT_FLAG. This one paint serves every text
     * part, so each drawing step restyles it first.
     */
    public final TextPaint textPaint = new TextPaint(1 | 128);
    public boolean large = true;
    /**
     * Base color for text and glyphs; applyTextStyle keeps its RGB and replaces the alpha for each
     * part.
     */
    public int ink = DeviceUtils.resolveInk(
            Settings2.clockTextColor,
            null
    );
    /**
     * 0, 1 or 2 (clamped in setSizeMode), mapped by getScale to 1.0, 1.2 or 1.4; mode 2 also
     * forces weight 700 in setupPaint.
     */
    public int sizeMode;
    /**
     * Flag 2 is FILTER_BITMAP_FLAG, which smooths glyph bitmaps and the cached clock bitmap when
     * they are scaled.
     */
    public final Paint bitmapPaint = new Paint(2);
    /**
     * A drop shadow is drawn only when the ink's relative luminance exceeds 0.5; setInk recomputes
     * this whenever the color changes.
     */
    public boolean shadowEnabled =
            DeviceUtils.relativeLuminance(ink) > 0.5;
    public final CircleBitmapDrawer avatarDrawer = new CircleBitmapDrawer();
    /**
     * Clock bitmap and the style key it was rendered with; onDraw re-renders it only when the key
     * differs.
     */
    public Bitmap cachedBitmap;
    public DigitsStyle cachedTextKey;

    public HeaderView(HomeActivity activity) {
        super(activity);
        // Supplies the typeface of the large clock on first use.
        this.largeTimeFontHolder = LazyKt.lazy(new TypefaceInitializer(4));
    }

    private Typeface getLargeTimeFont() {
        return (Typeface) largeTimeFontHolder.getValue();
    }

    /**
     * Any value other than 1 or 2 yields 1.0.
     */
    private float getScale() {
        int i = sizeMode;
        if(i != 1) {
            return i != 2? 1.0F : 1.4F;
        }
        return 1.2F;
    }

    /**
     * Text size is base × size scale × UI scale; for example, base 13 at sizeMode 1 with UI scale
     * 2 gives 31.2 px. The color keeps the ink's RGB and substitutes the given alpha, so alpha 200
     * dims the text whatever the ink's own alpha is.
     */
    public void applyTextStyle(float base, Typeface font, int alpha) {
        final float s = UiScaleKt.scale;
        final float size = base * getScale() * s;
        final TextPaint p = this.textPaint;
        p.setTextSize(size);
        p.setTypeface(font);
        p.setColor(this.ink & 0xFFFFFF | (alpha << 24));

        if(this.shadowEnabled) {
            // Shadow radius and offset grow with the UI scale; the color is translucent black.
            p.setShadowLayer(6.0f * s, 0.0f, 1.0f * s, 0x69000000);
        } else {
            p.clearShadowLayer();
        }
    }

    /**
     * In sizeMode 2 weight 700 replaces the requested weight.
     */
    public void setupPaint(float base, int weight, int alpha) {
        final Typeface font = UiScaleKt.loadTypefaceWithDefaults(
                this.sizeMode == 2? 700 : weight,
                0.0f,
                null,
                6
        );
        applyTextStyle(base, font, alpha);
    }

    /**
     * Adds 8 units to the greeting row when an avatar is present, except in essentials mode.
     */
    private float getGreetingExtra() {
        return !this.essentialsOnly && getAvatar() != null ? 8.0f : 0.0f;
    }

    /**
     * The available width is the design width minus 112 scaled units, floored at 1. It is then
     * capped at 680 units in compact mode or 450 units otherwise, both times the size scale.
     */
    public int getPreferredWidth() {
        int available = UiScaleKt.designWidth - UiScaleKt.scaled(112.0f);

        return Math.min(
                available < 1 ? 1 : available,
                UiScaleKt.scaled((this.compactStatus? 680.0f : 450.0f) * getScale())
        );
    }

    /**
     * Heights are summed in unscaled units and scaled once at the end. For example, the full
     * layout at sizeMode 0 showing only time and date gives 6 + 46 + 22 = 74 units. Compact mode
     * is 40 units plus a 22 × size-scale row when the capacity line is detailed.
     */
    public int getPreferredHeight() {
        if(this.compactStatus) {
            float base = 40.0f + (getDetailedCapacity()? 22.0f * getScale() : 0.0f);
            return UiScaleKt.scaled(base);
        }
        float base = 6.0f;
        if(!this.essentialsOnly && (Settings2.showHomeGreeting || getAvatar() != null)) {
            base += 22.0f + getGreetingExtra();
        }
        if(this.essentialsOnly || Settings2.showTime) {
            base += 46.0f;
        }
        if (this.essentialsOnly || Settings2.showDate || Settings2.showLunarDate) {
            base += 22.0f;
        }
        if (this.essentialsOnly || Settings2.showWeather) {
            base += 27.0f;
        }
        if(getDetailedCapacity()) {
            base += 22.0f;
        }
        return UiScaleKt.scaled(base * getScale());
    }

    /**
     * The capacity line appears only in Detailed mode and never in essentials mode.
     */
    private boolean getDetailedCapacity() {
        return !essentialsOnly && Settings2.capacityMode == DeviceCapacityMode.Detailed;
    }

    /**
     * Null unless inlineAvatar and the avatar setting are both on; the HomeHelpers bitmap may
     * itself be null.
     */
    private Bitmap getAvatar() {
        return inlineAvatar && Settings2.showHomeAvatar? HomeHelpers.avatarBitmap : null;
    }

    /**
     * With an avatar, returns the baseline that centers text vertically in the 24-unit avatar:
     * (avatarSize − ascent − descent) / 2. Without one, it returns a fixed baseline of 13 units
     * with a custom greeting or 12 units otherwise, times the scales.
     */
    public float avatarBaselineY(Bitmap bitmap) {
        if (bitmap != null) {
            float avatarSize = getScale() * 24.0f * UiScaleKt.scale;
            Paint paint = this.textPaint;
            return (avatarSize - paint.ascent() - paint.descent()) / 2.0f;
        }
        return Settings2.customGreetingEnabled ? getScale() * 13.0f * UiScaleKt.scale : getScale() * 12.0f * UiScaleKt.scale;
    }

    /**
     * Draws text from the x cursor in state.element, cut with an ellipsis to the width left in the
     * view, and centered vertically on row. It then moves the cursor past the drawn text plus gap
     * so the next item follows. A cursor already past the right edge clamps the available width to
     * 0.
     */
    public static void drawEllipsizedText(HeaderView view, Ref.FloatRef state, Canvas canvas, float row, float gap, String text) {
        TextPaint textPaint = view.textPaint;
        float value = view.getWidth() - state.element;
        if(value < 0.0f) {
            value = 0.0f;
        }
        String text2 = TextUtils.ellipsize(text, textPaint, value, TextUtils.TruncateAt.END).toString();
        float offset = state.element;
        float descent = textPaint.descent();
        // Subtracting the midpoint of ascent and descent centers the glyphs on row instead of
        // resting them on it.
        DeviceUtils.drawBidiText(canvas, text2, offset, row - ((textPaint.ascent() + descent) / 2.0f), textPaint);

        float offset2 = state.element;
        state.element = textPaint.measureText(text2) + gap + offset2;
    }

    /**
     * Greeting-line geometry for callers outside onDraw: the vertical middle of the text, the
     * content width capped at maxWidth, and the row height in px. Returns null in essentials mode,
     * in compact mode or when the greeting is hidden. It restyles the shared paint as a side
     * effect.
     */
    public GreetingGeometry greetingLayout(int maxWidth) {
        if(this.essentialsOnly || this.compactStatus || !Settings2.showHomeGreeting) {
            return null;
        }
        setupPaint(13.0f, 500, 200);
        Bitmap avatarBitmap = getAvatar();
        float avatarWidth = 0.0f;

        if(avatarBitmap != null) {
            // The avatar allowance is 32 units × size scale, while onDraw draws it 24 units wide
            // plus an 8-unit gap.
            avatarWidth = 32.0f * getScale() * UiScaleKt.scale;
        }
        float contentWidth = avatarWidth + this.textPaint.measureText(this.greetingText);
        // Baseline plus (ascent + descent) / 2 gives the vertical middle of the greeting glyphs.
        float row = (this.textPaint.descent() + this.textPaint.ascent()) / 2.0f + avatarBaselineY(avatarBitmap);

        // Rounds up so the text fits, for example 120.3 px becomes 121, then caps the result at
        // maxWidth.
        int ceil = (int) Math.ceil(contentWidth);
        int width;
        if (ceil <= maxWidth) {
            width = ceil;
        } else {
            width = maxWidth;
        }
        int scaled = UiScaleKt.scaled((22.0f + getGreetingExtra()) * getScale());

        return new GreetingGeometry(row, width, scaled);
    }

    /**
     * Does nothing until updateCapacity has produced text; otherwise ellipsizes the line to the
     * view width and centers it when alignCenter is set.
     */
    public void drawCapacityLine(Canvas canvas, float row) {
        String text = this.capacityText;
        if (text == null) {
            return;
        }
        setupPaint(12.0f, 400, 255);
        String text2 = TextUtils.ellipsize(text, this.textPaint, getWidth(), TextUtils.TruncateAt.END).toString();
        DeviceUtils.drawBidiText(canvas, text2, centerOffset(this.textPaint.measureText(text2)), row, this.textPaint);
    }

    public float centerOffset(float width) {
        return this.alignCenter? (getWidth() - width) / 2.0f : 0.0f;
    }

    /**
     * A null snapshot, null storage or null formatting result shows as a dash. It invalidates only
     * when the text changed and the detailed line is visible.
     */
    public void updateCapacity(DeviceCapacitySnapshot snapshot) {
        Context context = getContext();
        String text;
        String string;

        // The assignment inside the condition formats the memory value; the dash covers a null
        // snapshot or a null result.
        if(snapshot == null || (text = Formatter.formatShortFileSize(context, snapshot.memory)) == null) {
            text = "—";
        }
        String availableStorage;

        if(snapshot == null || snapshot.storage == null) {
            availableStorage = "—";
        } else {
            availableStorage = Formatter.formatShortFileSize(context, snapshot.storage.longValue());
            if(availableStorage == null){
                availableStorage = "—";
            }
        }
        string = context.getString(R.string.home_device_capacity, text, availableStorage);
        String newLine = string;
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        if(!Intrinsics.areEqual(this.capacityText, newLine)) {
            this.capacityText = newLine;

            if(getDetailedCapacity()) {
                invalidate();
            }
        }
    }

    /**
     * Reads the clock once, so time and date come from the same instant. calendar.get(11) is
     * HOUR_OF_DAY (0–23), which picks the greeting resource.
     */
    public void refreshTime() {
        Calendar calendar = Calendar.getInstance();
        Context context = getContext();

        this.timeText = DeviceUtils.formatTime(context, calendar.getTimeInMillis());
        this.dateText = DeviceUtils.formatDate(calendar.getTimeInMillis());

        if(!this.compactStatus) {
            this.lunarDate = LunarCalendar.formatLunarDate(calendar);
            if(Settings2.customGreetingEnabled) {
                this.greetingText = Settings2.customGreeting;
            } else {
                String string = getContext().getString(DeviceUtils.getGreetingResId(calendar.get(11)));
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                this.greetingText = string;
            }
        }
        // With no avatar shown, drops the drawer's bitmap and shader so the previous avatar is no
        // longer held.
        if(getAvatar() == null) {
            CircleBitmapDrawer drawer = this.avatarDrawer;
            drawer.bitmap = null;
            drawer.paint.setShader(null);
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Empty time text means refreshTime has not run yet, so it fills the text before drawing.
        if(this.timeText.length() == 0) {
            refreshTime();
        }

        // Compact layout: one row centered 20 units down, with items placed left to right using
        // state.element as the x cursor and gap between them.
        if(this.compactStatus) {
            TextPaint textPaint = this.textPaint;
            float row = UiScaleKt.scale * 20.0f;
            float gap = 8.0f * getScale() * UiScaleKt.scale;
            Ref.FloatRef state = new Ref.FloatRef();
            Bitmap avatarBitmap = getAvatar();

            if(avatarBitmap != null) {
                // The compact avatar size leaves out the size scale, unlike the full layout.
                float avatarSize = 24.0f * UiScaleKt.scale;
                float avatarRadius = avatarSize / 2.0f;
                this.avatarDrawer.drawCircle(canvas, avatarBitmap, 0.0f, row - avatarRadius, avatarSize);
                state.element = state.element + avatarSize + gap;
            }

            if(Settings2.showTime) {
                setupPaint(16.0f, 500, 255);
                drawEllipsizedText(this, state, canvas, row, gap, this.timeText);
            }

            // The time call above leaves its 16-unit style on the paint, so date and weather reset
            // it to 13 units.
            setupPaint(13.0f, 400, 255);

            if(Settings2.showDate) {
                drawEllipsizedText(this, state, canvas, row, gap, this.dateText);
            }
            StatusInfo info = this.weather;
            if (!Settings2.showWeather) {
                info = null;
            }

            if(info != null) {
                // Glyph side in px: 15 units × size scale.
                int scaled = UiScaleKt.scaled(15.0f * getScale());
                float offset2 = state.element + scaled + gap;
                // Weather is skipped entirely when its glyph would reach past the right edge.
                if(offset2 < getWidth()) {
                    Bitmap b = GlyphRenderer.createBitmapWithDefaults(info.type, scaled, this.ink, 0.0f, false, null, 56);
                    canvas.drawBitmap(b, state.element, row - (scaled / 2.0f), this.bitmapPaint);
                    // Moves the cursor past the glyph plus a 5-unit gap.
                    state.element = getScale() * 5.0f * UiScaleKt.scale + scaled + state.element;
                    if(Settings2.simpleWeather) {
                        String string = getContext().getString(R.string.weather_simple_temperature, Integer.valueOf(info.code));
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        // The title gets only the width left after reserving two spaces and the
                        // temperature, so the title is cut before the temperature is.
                        float f3 = (getWidth() - state.element) - textPaint.measureText("  " + string);
                        float value = f3;
                        if(f3 < 0.0f) {
                            value = 0.0f;
                        }
                        CharSequence title = TextUtils.ellipsize(info.title != null ? info.title : "", textPaint, value, TextUtils.TruncateAt.END);
                        Intrinsics.checkNotNull(title);
                        String string2;
                        // A null, empty or fully ellipsized title leaves just the temperature.
                        if(title.length() != 0) {
                            string2 = title + "  " + string;
                        } else {
                            string2 = string;
                        }
                        drawEllipsizedText(this, state, canvas, row, gap, string2);
                    } else {
                        drawEllipsizedText(this, state, canvas, row, gap, info.subtitle);
                    }
                }
            }

            if(getDetailedCapacity()) {
                // The capacity baseline sits 40 + 14 × size scale units down, below the status
                // row.
                float row2 = 40.0f + 14.0f * getScale();
                drawCapacityLine(canvas, row2 * UiScaleKt.scale);
            }

            return;
        }

        // Full layout: row accumulates unscaled units for each visible line and is multiplied by
        // the size scale and UI scale when drawing.
        float row = 0.0f;
        if(!this.essentialsOnly && (Settings2.showHomeGreeting || getAvatar() != null)) {
            TextPaint textPaint = this.textPaint;
            Bitmap avatarBitmap = getAvatar();
            float avatarSize = 24.0f * getScale() * UiScaleKt.scale;
            float contentWidth = getWidth();
            // num is the horizontal space before the greeting text: the avatar width, plus an
            // 8-unit gap when a greeting follows it.
            float num = 0.0f;
            if(avatarBitmap != null) {
                if(Settings2.showHomeGreeting) {
                    num = 8.0f * getScale() * UiScaleKt.scale;
                }
                num += avatarSize;
            }
            setupPaint(13.0f, 500, 200);

            float available = contentWidth - num;
            // The greeting is ellipsized to the width left after the avatar; with the greeting
            // hidden, only the avatar is drawn.
            String greeting = Settings2.showHomeGreeting? TextUtils.ellipsize(this.greetingText, textPaint, available < 0.0f ? 0.0f : available, TextUtils.TruncateAt.END).toString() : "";
            float num2 = num + textPaint.measureText(greeting);
            float centerOffset = centerOffset(num2);

            // centerOffset goes negative when the content is wider than the view, so it is clamped
            // to start at the left edge.
            if(centerOffset < 0.0f) {
                centerOffset = 0.0f;
            }

            if(avatarBitmap != null) {
                this.avatarDrawer.drawCircle(canvas, avatarBitmap, centerOffset, 0.0f, avatarSize);
                centerOffset += num;
            }

            if(Settings2.showHomeGreeting) {
                DeviceUtils.drawBidiText(canvas, greeting, centerOffset, avatarBaselineY(avatarBitmap), textPaint);
            }
            // The greeting row takes 22 units, or 30 with an avatar; row was 0, so it is assigned
            // here.
            row = 22.0f + getGreetingExtra() + 0.0f;
        }

        if (this.essentialsOnly || Settings2.showTime) {
            // row now holds the clock baseline, 46 units below the previous row.
            row += 46.0f;
            Typeface largeTimeFont = getLargeTimeFont();
            applyTextStyle(54.0f, largeTimeFont, 255);

            float timeWidth;
            String s2 = this.timeText;

            Intrinsics.checkNotNullParameter(s2, "text");
            TextPaint paint2 = this.textPaint;
            Intrinsics.checkNotNullParameter(paint2, "paint");
            // Below API 21 the extra spacing is approximated as 0.035 × text size per gap between
            // code points. For example, at 100 px "12:30" has 4 gaps, adding 14 px.
            if(Build.VERSION.SDK_INT >= 21) {
                TypographyUtils.wideLetterSpacing(paint2);
                timeWidth = paint2.measureText(s2);
                TypographyUtils.resetLetterSpacing(paint2);
            } else {
                float spacing = paint2.getTextSize() * 0.035f;
                int gaps = Math.max(0, s2.codePointCount(0, s2.length()) - 1);
                float measureText = paint2.measureText(s2);
                timeWidth = measureText + spacing * gaps;
            }

            float row2 = row * getScale() * UiScaleKt.scale;

            // The bitmap cache is used only on hardware-accelerated canvases once UiScaleKt is
            // initialized; otherwise the text is drawn directly every frame.
            if(UiScaleKt.initialized && canvas.isHardwareAccelerated()) {
                // Reuse the rendered time bitmap while text and style stay the same.
                DigitsStyle style = new DigitsStyle(timeText, paint2.getTextSize(), paint2.getColor(), paint2.getTypeface());
                // 8 scaled units of padding on each side leave room for the shadow layer around
                // the glyphs.
                float pad = UiScaleKt.scaled(8.0f);
                float ascent = paint2.ascent();
                Bitmap b = this.cachedBitmap;
                // The clock is re-rendered when no bitmap exists or the style key differs;
                // otherwise the previous bitmap is drawn again.
                if(b == null || !Intrinsics.areEqual(this.cachedTextKey, style)) {
                    int width = Math.max(1, (int) Math.ceil(timeWidth + 2 * pad));
                    int height = Math.max(1, (int) Math.ceil((paint2.descent() - ascent) + 2 * pad));
                    b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // A baseline of pad − ascent puts the top of the ascent at the padding edge,
                    // since ascent is negative.
                    UiScaleKt.drawText(new Canvas(b), timeText, pad, pad - ascent, paint2);
                    this.cachedTextKey = style;
                    this.cachedBitmap = b;
                }
                // Subtracting pad places the text inside the bitmap where direct drawing would put
                // it.
                canvas.drawBitmap(b, centerOffset(timeWidth) - pad, (row2 + ascent) - pad, this.bitmapPaint);
            } else {
                UiScaleKt.drawText(canvas, this.timeText, centerOffset(timeWidth), row2, paint2);
            }
        }

        String str3 = this.dateText;
        // Null parts are dropped before joining, so a single visible part gets no separator.
        if (!this.essentialsOnly && !Settings2.showDate) {
            str3 = null;
        }
        String str4 = this.lunarDate;
        if (str4 == null) {
            str4 = null;
        } else {
            if (!Settings2.showLunarDate) {
                str4 = null;
            }
            if (str4 != null) {
                Context context = getContext();

                String string3 = context.getString(R.string.lunar_date_value, str4);
                str4 = string3;
                Intrinsics.checkNotNullExpressionValue(str4, "getString(...)");
            }
        }
        // Date row: the date and lunar date joined with " · " and ellipsized to the view width.
        if(str3 != null || str4 != null) {
            row += 22.0f;
            setupPaint(14.0f, 400, 225);
            String text3 = TextUtils.ellipsize(CollectionsKt.joinToString(
                    ArraysKt.filterNotNull(new String[]{str3, str4}),
                    " · ", "", "", -1, "...", null), this.textPaint, getWidth(), TextUtils.TruncateAt.END).toString();
            float centerOffset2 = centerOffset(this.textPaint.measureText(text3));

            DeviceUtils.drawBidiText(canvas, text3, centerOffset2, row * getScale() * UiScaleKt.scale, this.textPaint);
        }

        // Essentials mode shows the weather row even without data, using the unknown label.
        if (this.essentialsOnly || (Settings2.showWeather && this.weather != null)) {
            row += 27.0f;
            StatusInfo weatherInfo = this.weather;
            if (weatherInfo != null) {
                if (Settings2.showWeather || this.essentialsOnly) {
                    boolean simpleWeather = Settings2.simpleWeather;
                    WeatherSnapshot highLow = HomeHelpers.weatherSnapshot;
                    String highLowText;
                    if (highLow != null) {
                        // Simple weather hides the high/low pair, and the pair is also omitted
                        // unless both values are present.
                        if (simpleWeather) {
                            highLow = null;
                        }
                        if (highLow != null && highLow.high != null && highLow.low != null) {
                            highLowText = getContext().getString(R.string.weather_high_low, highLow.high, highLow.low);
                        } else {
                            highLowText = null;
                        }
                    } else {
                        highLowText = null;
                    }

                    String string5 = getContext().getString(simpleWeather ? R.string.weather_simple_temperature : R.string.weather_current_temperature, Integer.valueOf(weatherInfo.code));
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                    String title = weatherInfo.title;
                    // A null or blank title is dropped, leaving just the temperature.
                    String weatherTitle = CollectionsKt.joinToString(
                            ArraysKt.filterNotNull(new String[]{title == null || StringsKt.isBlank(title) ? null : title, string5}),
                            "  ", "", "", -1, "...", null);
                    int scaled = UiScaleKt.scaled(24.0f * getScale());
                    float offset11 = 6.0f * getScale() * UiScaleKt.scale;
                    // Gap before the high/low suffix; it is zero when there is no suffix.
                    float offset22 = highLowText == null ? 0.0f : 9.0f * getScale() * UiScaleKt.scale;
                    setupPaint(13.0f, 400, 255);
                    String header = null;
                    if (highLowText != null) {
                        TextPaint tp = this.textPaint;
                        // The suffix is limited to 48% of the width and measured first, so the
                        // main text gets what remains.
                        float tp1 = getWidth() * 0.48f;
                        CharSequence tp2 = TextUtils.ellipsize("·  " + highLowText, tp, tp1, TextUtils.TruncateAt.END);
                        header = tp2.toString();
                    }
                    if (header == null) {
                        header = "";
                    }
                    float m30 = this.textPaint.measureText(header);
                    setupPaint(17.0f, 500, 255);
                    TextPaint paint4 = this.textPaint;
                    // Width left for the title after the glyph, both gaps and the suffix, clamped
                    // at 0.
                    float f10 = (((getWidth() - scaled) - offset11) - offset22) - m30;
                    float f11 = f10;
                    if (f10 < 0.0f) {
                        f11 = 0.0f;
                    }
                    String text4 = TextUtils.ellipsize(weatherTitle, paint4, f11, TextUtils.TruncateAt.END).toString();
                    float m31 = this.textPaint.measureText(text4);
                    // Centers the whole group as one: glyph, gap, title, gap and suffix.
                    float m32 = centerOffset((scaled + offset11 + m31 + offset22) + m30);
                    float num7 = row * getScale() * UiScaleKt.scale;
                    Bitmap bitmap = GlyphRenderer.createBitmapWithDefaults(weatherInfo.type,
                            scaled,
                            this.ink,
                            0.0f,
                            false,
                            null,
                            56);
                    // The glyph's top sits 18 units above the text baseline.
                    canvas.drawBitmap(bitmap, m32, (row - 18.0f) * getScale() * UiScaleKt.scale, this.bitmapPaint);
                    float num8 = m32 + scaled + offset11;
                    DeviceUtils.drawBidiText(canvas, text4, num8, num7, this.textPaint);
                    // The paint still holds the 17-unit title style, so it is restyled to 13 units
                    // before the suffix is drawn.
                    if (header.length() > 0) {
                        setupPaint(13.0f, 400, 255);
                        DeviceUtils.drawBidiText(canvas, header, num8 + m31 + offset22, num7, this.textPaint);
                    }
                }
            } else {
                String string6 = getContext().getString(R.string.weather_unknown);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                setupPaint(17.0f, 500, 255);
                TextPaint paint5 = this.textPaint;
                float centerOffset6 = centerOffset(paint5.measureText(string6));
                DeviceUtils.drawBidiText(canvas, string6, centerOffset6, row * getScale() * UiScaleKt.scale, paint5);
            }
        }


        if (getDetailedCapacity()) {
            // The capacity baseline sits 18 units below the last row.
            float row3 = 18.0f + row;
            drawCapacityLine(canvas, row3 * getScale() * UiScaleKt.scale);
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // resolveSize uses the preferred size unless the measure spec imposes an exact or maximum
        // size.
        setMeasuredDimension(View.resolveSize(getPreferredWidth(), i), View.resolveSize(getPreferredHeight(), i2));
    }

    public void setAlignCenter(boolean z) {
        this.alignCenter = z;
        invalidate();
    }

    /**
     * Switching layouts changes the size, so it requests layout as well as a redraw.
     */
    public void setCompactStatus(boolean z) {
        this.compactStatus = z;
        requestLayout();
        invalidate();
    }

    public void setEssentialsOnly(boolean z) {
        if (this.essentialsOnly != z) {
            this.essentialsOnly = z;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Uses Rec. 709 luminance weights (0.2126, 0.7152, 0.0722) on linearized channels to decide
     * whether the shadow stays on.
     */
    public void setInk(int i) {
        if (this.ink != i) {
            this.ink = i;
            double linearizeChannel = DeviceUtils.linearChannel(Color.red(i)) * 0.2126;
            double f = DeviceUtils.linearChannel(Color.green(i)) * 0.7152 + linearizeChannel;
            this.shadowEnabled = DeviceUtils.linearChannel(Color.blue(i)) * 0.0722 + f > 0.5;
            invalidate();
        }
    }

    /**
     * Turning the avatar off also drops the drawer's bitmap and shader; the height depends on the
     * avatar, so it requests layout.
     */
    public void setInlineAvatar(boolean z) {
        if (this.inlineAvatar == z) {
            return;
        }
        this.inlineAvatar = z;
        if (!z) {
            CircleBitmapDrawer drawer = this.avatarDrawer;
            drawer.bitmap = null;
            drawer.paint.setShader(null);
        }
        requestLayout();
        invalidate();
    }

    public void setSizeMode(int i) {
        // Out-of-range values are clamped; for example, 5 becomes 2 and −1 becomes 0.
        this.sizeMode = RangesKt.coerceIn(i, 0, 2);
        requestLayout();
        invalidate();
    }

    public void setWeather(StatusInfo statusInfo) {
        this.weather = statusInfo;
        invalidate();
    }

    /**
     * Returning false lets the system skip an offscreen layer when the view is drawn with alpha.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public boolean getHasAvatar() {
        return getAvatar() != null;
    }

    public boolean getLarge() { return this.large; }

    public void setLarge(boolean z) { this.large = z; }

    public boolean getCompactStatus() { return this.compactStatus; }

    public boolean getEssentialsOnly() { return this.essentialsOnly; }

    public boolean getAlignCenter() { return this.alignCenter; }

    public boolean getInlineAvatar() { return this.inlineAvatar; }

    public StatusInfo getWeather() { return this.weather; }

    public int getSizeMode() { return this.sizeMode; }

    public int getInk() { return this.ink; }
}
