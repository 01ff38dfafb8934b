/*
 * Reads the private "settings" preferences once into the static fields of Settings2, which this
 * file imports statically, so every unqualified name assigned here is a Settings2 field. Each read
 * passes the field's current value as the default, so load must run before any code that relies on
 * the stored values, and running it again simply re-reads the file. Enum fields are matched by
 * scanning the enum's values, and the shortcut list is rebuilt from a comma-joined string.
 */
package app.core;

import static app.core.Settings2.*;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/** Loads the settings object (Settings2) from its prefs at start. */
public final class SettingsStore {
    /**
     * Only the static load is offered, so no instance is needed.
     */
    private SettingsStore() {
    }

    /**
     * Opens the "settings" prefs and reads back every field the app writes there, under the
     * writers' keys; a missing key keeps the field's current (initial) value. Enums come back from
     * their stored key (focus style, clock hours, sounds) or value (device capacity); unknown ones
     * keep the default. Derived flags (show_all_names, clock_right, show_device_capacity) are not
     * read: the style, position and capacity value carry them.
     */
    public static void load(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences p = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Set before any read so that Settings2's writers, such as SettingsUpdater's modes,
        // persist into this same file instead of throwing on an uninitialized prefs.
        prefs = p;
        appNameStyle = p.getInt("app_name_style", appNameStyle);
        customGreetingEnabled = p.getBoolean("use_custom_greeting", customGreetingEnabled);
        String greeting = p.getString("custom_greeting", customGreeting);
        // getString can still give null when the default itself is null, and the field is then set
        // to an empty string.
        customGreeting = greeting != null ? greeting : "";
        clockTextColor = p.getInt("clock_text_color", clockTextColor);
        flipClockSecondsStyle = p.getInt("flip_clock_seconds_style", flipClockSecondsStyle);
        flipClock24Hour = p.getBoolean("flip_clock_24_hour", flipClock24Hour);
        flipClockDimText = p.getBoolean("flip_clock_dim_text", flipClockDimText);
        flipClockSeconds = p.getBoolean("flip_clock_seconds", flipClockSeconds);
        screensaverClock = p.getBoolean("screensaver_clock", screensaverClock);
        screensaverMinutes = p.getInt("screensaver_minutes", screensaverMinutes);
        backStartsScreensaver = p.getBoolean("back_starts_screensaver", backStartsScreensaver);
        autoCleanIdle = p.getBoolean("auto_clean_idle", autoCleanIdle);
        photoMinutes = p.getInt("photo_minutes", photoMinutes);
        // fromKey gives null for an unknown key, and only then does the current scheme stay.
        SoundScheme sound = SoundScheme.fromKey(p.getString("ui_sounds_kind", uiSoundsKind.key));
        if (sound != null) {
            uiSoundsKind = sound;
        }
        String focusKey = p.getString("focus_style", contrastMode.key);
        // There is no break, so every theme is checked and the field ends up with the last theme
        // whose key matches.
        for (VisualTheme theme : VisualTheme.values()) {
            if (theme.key.equals(focusKey)) {
                contrastMode = theme;
            }
        }
        String hoursKey = p.getString("clock_hours", clockHours.key);
        for (ClockHours hours : ClockHours.values()) {
            if (hours.key.equals(hoursKey)) {
                clockHours = hours;
            }
        }
        int capacity = p.getInt("device_capacity_position", capacityMode.value);
        for (DeviceCapacityMode mode : DeviceCapacityMode.values()) {
            if (mode.value == capacity) {
                capacityMode = mode;
            }
        }
        showWeather = p.getBoolean("show_weather", showWeather);
        simpleWeather = p.getBoolean("simple_weather", simpleWeather);
        showHomeGreeting = p.getBoolean("show_home_greeting", showHomeGreeting);
        showHomeAvatar = p.getBoolean("show_home_avatar", showHomeAvatar);
        showNetworkSpeed = p.getBoolean("show_home_network_speed", showNetworkSpeed);
        settingsIconPosition = p.getInt("settings_icon_position", settingsIconPosition);
        settingsIconVisibility = p.getInt("settings_icon_visibility", settingsIconVisibility);
        clockPosition = p.getInt("clock_position", clockPosition);
        clockSizeMode = p.getInt("clock_size_mode_v2", clockSizeMode);
        largeClock = p.getBoolean("large_clock", largeClock);
        showTime = p.getBoolean("show_home_time", showTime);
        showDate = p.getBoolean("show_home_date", showDate);
        showLunarDate = p.getBoolean("show_lunar_date", showLunarDate);
        // The stored keys differ from the field names here and in the next lines; they must stay
        // as the writers store them, or saved values come back as defaults.
        showClock = p.getBoolean("one_row_home", showClock);
        peekNextRow = p.getBoolean("peek_next_row", peekNextRow);
        fontScale = p.getInt("home_columns", fontScale);
        layoutMode = p.getInt("dock_size", layoutMode);
        homePlate = p.getBoolean("home_plate", homePlate);
        compactDockCorners = p.getBoolean("compact_dock_corners", compactDockCorners);
        lockDesktop = p.getBoolean("home_locked", lockDesktop);
        bootApp = p.getString("boot_app", bootApp);
        // Comma-joined BarItem ids, as SettingsActionTask writes them; unknown ids are skipped.
        String shortcuts = p.getString("desktop_shortcuts", null);
        if (shortcuts != null) {
            ArrayList items = new ArrayList();
            // Ids keep their stored order, a repeated id is added once, and at most three are
            // kept, so "x,x,y,z,w" with all ids known gives x, y, z.
            for (String id : shortcuts.split(",")) {
                for (BarItem item : BarItem.values()) {
                    if (item.id.equals(id) && !items.contains(item) && items.size() < 3) {
                        items.add(item);
                    }
                }
            }
            // A stored string whose ids all fail to match still replaces the default with an empty
            // list.
            desktopShortcuts = items;
        }
        // pin_hash and pin_arrows, as PinManager writes them.
        loadPinState();
    }
}
