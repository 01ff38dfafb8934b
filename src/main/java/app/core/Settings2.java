/*
 * Keeps the launcher's settings as static fields with defaults and persists changes to the
 * SharedPreferences in prefs. Setters and loadPinState throw while prefs is unassigned, so it must
 * be set first. Some setters reject out-of-range input; each accepted change updates the field and
 * then writes its keys with apply(). Several getters override the stored value while a
 * ScreenTimeManager Kids or Elders mode is active, so those values should be read through the
 * getters. loadPinState recomputes the PIN flags from the stored hash.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class Settings2 {
    public static boolean showIdleHint;
    public static boolean showSecondaryClock;
    public static int frameSize;
    public static boolean simpleWeather;
    public static boolean useHighContrast;
    public static String displayName;
    public static boolean hasPin;
    public static boolean pinArrows;
    /**
     * Compared with SystemClock.elapsedRealtime() in isIdleTimeout; loadPinState resets it to 0.
     */
    public static long unlockTime;
    /**
     * Must be assigned before any setter or loadPinState runs; while null they throw an
     * uninitialized-property exception.
     */
    public static SharedPreferences prefs;
    public static boolean dimWallpaper;
    public static boolean compactClock;
    /**
     * Kept within 0 to 2 by setAppNameStyle; getAppNameStyle returns 1 instead in Elders mode.
     */
    public static int appNameStyle;
    public static int accentColor;
    public static int idleMinutes;
    public static boolean lockDesktop;
    public static boolean customGreetingEnabled;
    /** Launcher component key opened after boot, stored under "boot_app"; null when none. */
    public static String bootApp;
    /** 0 left, 2 centre, 3 in the status row ("clock_position"). */
    public static int clockPosition;
    /** 0 default, 1 large, 2 bold ("clock_size_mode_v2"). */
    public static int clockSizeMode = 1;
    public static boolean largeClock = true;
    public static boolean showTime = true;
    public static boolean showLunarDate;
    /** 0 left, 1 right, 2 upper right ("settings_icon_position"). */
    public static int settingsIconPosition = 1;
    /** 0 always, 1 fade, 2 hidden ("settings_icon_visibility"). */
    public static int settingsIconVisibility;
    public static boolean showHomeGreeting = true;
    public static boolean showHomeAvatar = true;
    public static boolean showNetworkSpeed;
    /** One-row layout only: the next row peeks in below ("peek_next_row"). */
    public static boolean peekNextRow;
    /** Glass plate behind the home row ("home_plate"). */
    public static boolean homePlate = true;
    public static boolean compactDockCorners;
    public static boolean screensaverClock = true;
    public static boolean backStartsScreensaver = true;
    /** Close background apps while idle on the home screen ("auto_clean_idle"). */
    public static boolean autoCleanIdle;
    public static boolean flipClock24Hour = true;
    public static boolean flipClockDimText;
    public static boolean flipClockSeconds;
    /** 0 numbers, 1 blinking colon ("flip_clock_seconds_style"). */
    public static int flipClockSecondsStyle;
    public static final Settings2 INSTANCE = new Settings2();
    /**
     * Read through getContrastMode, which returns HighContrast in Elders mode whatever is stored
     * here.
     */
    public static VisualTheme contrastMode = VisualTheme.HighContrast;
    public static boolean showClock = true;
    /**
     * getTextScale returns this only when no ScreenTimeManager mode is active.
     */
    public static int fontScale = 5;
    public static boolean showDate = true;
    /**
     * getLayoutMode returns 2 instead while a ScreenTimeManager mode is active.
     */
    public static int layoutMode = 1;
    public static int iconStyle = 1;
    /**
     * Kept within 0 to 3 by setClockTextColor.
     */
    public static int clockTextColor = 3;
    /** BarItem entries shown as shortcuts on the home bar, at most 3, stored under "desktop_shortcuts". */
    public static List<BarItem> desktopShortcuts = (List) EmptyList.INSTANCE;
    public static int bannerColumns = 1;
    public static boolean showBattery = true;
    public static DeviceCapacityMode capacityMode = DeviceCapacityMode.Compact;
    public static boolean showIcons = true;
    public static ClockHours clockHours = ClockHours.System;
    public static int photoMinutes = 1440;
    public static boolean showAppLabels = true;
    public static boolean showCalendar = true;
    public static String customGreeting = "";
    public static boolean animationsEnabled = true;
    public static boolean animateTiles = true;
    public static boolean showTopBar = true;
    public static boolean showWeather = true;
    public static boolean showAppNames = true;
    public static boolean showStatusBar = true;
    public static SoundScheme uiSoundsKind = SoundScheme.Pop;
    public static boolean showHints = true;
    /**
     * The default 5 is one of screensaverMinuteOptions, the only values setScreensaverMinutes
     * accepts.
     */
    public static int screensaverMinutes = 5;
    /**
     * Inclusive range, so 4, 5 and 6 are its members.
     */
    public static final IntRange grid = new IntRange(4, 6);
    public static final List screensaverMinuteOptions;

    static {
        Integer num = 5;
        CollectionsKt.listOf(new Integer[]{1440, 60, 15, num, 1});
        screensaverMinuteOptions = CollectionsKt.listOf(new Integer[]{2, num, 10, 20, 0});
    }

    /**
     * Writes the style and "show_all_names" in one edit, with the flag true only for style 1, so
     * both keys change together.
     */
    public static void setAppNameStyle(int style) {
        if (style >= 0 && style < 3) {
            appNameStyle = style;
            SharedPreferences sharedPreferences = prefs;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intrinsics.checkNotNull(editor);
            editor.putInt("app_name_style", style);
            editor.putBoolean("show_all_names", style == 1);
            editor.apply();
        }
    }

    public static void setCustomGreeting(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // The stored greeting is the truncated text, and an empty result turns the greeting off:
        // "" writes use_custom_greeting false.
        customGreeting = DeviceUtils.truncateSafely(text);
        customGreetingEnabled = customGreeting.length() > 0;
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNull(editor);
        editor.putBoolean("use_custom_greeting", customGreetingEnabled);
        editor.putString("custom_greeting", customGreeting);
        editor.apply();
    }

    public static void setClockTextColor(int color) {
        // Values outside 0 to 3 leave both the field and prefs unchanged.
        if (color >= 0 && color < 4) {
            clockTextColor = color;
            SharedPreferences sharedPreferences = prefs;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intrinsics.checkNotNull(editor);
            editor.putInt("clock_text_color", color);
            editor.apply();
        }
    }

    /**
     * Only styles 0 (numbers) and 1 (blinking colon) are stored; other values are ignored.
     */
    public static void setFlipClockSecondsStyle(int style) {
        if (style < 0 || style >= 2) {
            return;
        }
        flipClockSecondsStyle = style;
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        sharedPreferences.edit().putInt("flip_clock_seconds_style", style).apply();
    }

    public static void setScreensaverClock(boolean show) {
        screensaverClock = show;
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // Writes through HttpUtils.putBooleanPref instead of an inline editor; no value is
        // rejected.
        HttpUtils.putBooleanPref(sharedPreferences, "screensaver_clock", show);
    }

    /**
     * Only the listed delays (2, 5, 10, 20, or 0 for never) are stored; other values are ignored.
     */
    public static void setScreensaverMinutes(int minutes) {
        // The int is boxed so List.contains compares by value: 5 is stored, 7 is ignored.
        if (!screensaverMinuteOptions.contains(Integer.valueOf(minutes))) {
            return;
        }
        screensaverMinutes = minutes;
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        sharedPreferences.edit().putInt("screensaver_minutes", minutes).apply();
    }

    public static void setUiSoundsKind(SoundScheme scheme) {
        Intrinsics.checkNotNullParameter(scheme, "scheme");
        uiSoundsKind = scheme;
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        sharedPreferences.edit().putString("ui_sounds_kind", scheme.key).apply();
    }

    public static void setWeatherDisplay(WeatherMode display) {
        Intrinsics.checkNotNullParameter(display, "display");
        showWeather = display != WeatherMode.Off;
        // the simple flag is only updated while weather is shown
        if (showWeather) {
            simpleWeather = display == WeatherMode.Simple;
        }
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNull(editor);
        // Example: choosing Off after Simple writes show_weather false but leaves simple_weather
        // true.
        editor.putBoolean("show_weather", showWeather);
        editor.putBoolean("simple_weather", simpleWeather);
        editor.apply();
    }

    public static int getAppNameStyle() {
        // Elders mode forces style 1 over the stored value; getContrastMode uses the same check.
        if (ScreenTimeManager.isActive() && ScreenTimeManager.mode == KidsKind.Elders) {
            return 1;
        }
        return appNameStyle;
    }

    public static VisualTheme getContrastMode() {
        if (ScreenTimeManager.isActive() && ScreenTimeManager.mode == KidsKind.Elders) {
            return VisualTheme.HighContrast;
        }
        return contrastMode;
    }

    /**
     * Locked when the user locked the desktop, or when Elders mode is active and its dock config
     * is locked.
     */
    public static boolean isLocked() {
        if (!lockDesktop) {
            if (!ScreenTimeManager.isEldersActive() || !ScreenTimeManager.dockConfig.locked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Outside any mode this is fontScale; inside one it returns the dock config's eldersColumns or
     * kidsColumns instead.
     */
    public static int getTextScale() {
        if (!ScreenTimeManager.isActive()) {
            return fontScale;
        }
        FamilyDesktop dock = ScreenTimeManager.dockConfig;
        if (ScreenTimeManager.isEldersActive()) {
            return dock.eldersColumns;
        }
        return dock.kidsColumns;
    }

    public static int getLayoutMode() {
        if (ScreenTimeManager.isActive()) {
            return 2;
        }
        return layoutMode;
    }

    /**
     * True only when a PIN exists and elapsed realtime has passed unlockTime; right after
     * loadPinState, unlockTime is 0, so any set PIN makes this true.
     */
    public static boolean isIdleTimeout() {
        if (!hasPin || SystemClock.elapsedRealtime() <= unlockTime) {
            return false;
        }
        return true;
    }

    public static boolean isWeatherShown() {
        return showWeather;
    }

    /**
     * When locked, shows a long toast (duration 1 is LENGTH_LONG) and returns true, so the caller
     * can stop there.
     */
    public static boolean checkLockedToast(HomeActivity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!isLocked()) {
            return false;
        }
        Toast.makeText(context, app.halotv.launcher.lite.R.string.desktop_locked_settings, 1).show();
        return true;
    }

    /**
     * hasPin is true for any non-empty "pin_hash", and pin_arrows is read only then, so pinArrows
     * is false when no PIN is set; unlockTime is reset to 0 on every call.
     */
    public static void loadPinState() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            String str = sharedPreferences.getString("pin_hash", null);
            boolean z = false;
            if (str == null || str.length() == 0) {
                hasPin = false;
            } else {
                hasPin = true;
            }
            if (hasPin) {
                SharedPreferences sharedPreferences2 = prefs;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                if (sharedPreferences2.getBoolean("pin_arrows", false)) {
                    z = true;
                }
            }
            pinArrows = z;
            unlockTime = 0L;
            return;
        }
        // Reached only when prefs has not been assigned.
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }
}
