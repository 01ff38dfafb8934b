/*
 * Keeps the launcher's settings in static fields that start from the defaults in the static
 * initializer, and writes each change back to the shared SharedPreferences object `prefs`. Most
 * setters reject out-of-range values before touching either the field or the store, so the two
 * stay in step. Several getters replace the stored choice while ParentalController reports an
 * active family mode. PIN handling keeps a hash, plus miss counts and lockout deadlines for the
 * "tv" and "phone" scopes, in the same store. Every PIN edit runs under the PinHasher instance's
 * lock and is written with commit(), so the write finishes before the method returns.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.Toast;
import app.halotv.launcher.lite.R;
import java.security.MessageDigest;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.ranges.IntRange;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Persisted preferences and derived runtime state backed by SharedPreferences,
 * plus PIN checking and lockout logic.
 */
public final class AppSettings {
    public static boolean showNotifications;
    public static boolean cooldownActive;
    public static String lastMessage;
    public static int clockSizeMode;
    public static boolean clockRight;
    public static int clockPosition;
    public static int settingsIconPosition;
    /**
     * Minute values 1440, 60, 15, 5 and 1, set in the static block; the default autoOffMinutes of
     * 1440 is the first of them.
     */
    public static final List timerOptions;
    public static boolean showHomeGreeting;
    public static String customGreeting;
    public static boolean showSeconds;
    public static boolean showDate;
    public static boolean showBattery;
    public static boolean showWeather;
    public static boolean screensaverClock;
    public static boolean showTime;
    public static boolean largeClock;
    /**
     * The only values setScreensaverMinutes accepts, including 0.
     */
    public static final List screensaverMinuteOptions;
    public static ClockFormat clockHours;
    /**
     * Inclusive bounds 4..6 that setHomeColumns enforces.
     */
    public static final IntRange homeColumnRange;
    public static int dockSize;
    public static boolean showAppTitles;
    public static int flipClockSecondsStyle;
    public static boolean showClock;
    public static boolean showDeviceCapacity;
    public static boolean showDockIcons;
    public static boolean showDateLine;
    public static Sound uiSoundsKind;
    public static boolean uiSoundsEnabled;
    public static int clockTextColor;
    public static int autoOffMinutes;
    public static boolean pinSet;
    public static boolean pinArrows;
    /**
     * Compared with SystemClock.elapsedRealtime() in isPinLocked; setPin resets it to 0.
     */
    public static long pinLockUntil;
    public static FocusStyle focusStyle;
    public static int screensaverMinutes;
    public static int appNameStyle;
    public static int homeColumns;
    /**
     * After setDesktopShortcuts it holds at most three distinct entries.
     */
    public static List desktopShortcuts;
    public static boolean useCustomGreeting;
    public static int settingsIconVisibility;
    public static boolean settingsLocked;
    /**
     * Never assigned in this class, yet every setter and both PIN methods dereference it, so it
     * must be set before any of them runs.
     */
    public static SharedPreferences prefs;

    /** String resource explaining why the last PIN entry on the TV failed. */
    static public int pinErrorMessage() {
        SharedPreferences prefs = AppSettings.prefs;
        String scope = "tv";
        // Checks only the "tv" scope: during an active lockout it gives the cooldown message,
        // otherwise the wrong-PIN message.
        if (!PinHasher.isPinActive(prefs, scope, System.currentTimeMillis(), SystemClock.elapsedRealtime())) {
            return R.string.pin_wrong;
        }
        return R.string.pin_cooldown;
    }

    static public void setPin(String pin, boolean arrows) {
        PinHasher hasher = PinHasher.instance;
        SharedPreferences prefs = AppSettings.prefs;
        // Locking on the same PinHasher instance as checkPin keeps this reset from interleaving
        // with a miss-count update.
        synchronized (hasher) {
            SharedPreferences.Editor edit = prefs.edit();
            String hashed;
            if (pin != null) {
                // A null pin stores a null hash, so checkPin then returns false at its stored ==
                // null check.
                hashed = PinHasher.hashPin(pin);
            } else {
                hashed = null;
            }
            SharedPreferences.Editor editor = edit.putString("pin_hash", hashed);
            // The arrows flag is stored only while a PIN exists; clearing the PIN also clears the
            // flag.
            editor = editor.putBoolean("pin_arrows", pin != null && arrows);
            // Reset miss counters and lockouts for both entry methods.
            for (String scope : new String[]{"tv", "phone"}) {
                editor = editor.remove("pin_misses_" + scope);
                editor = editor.remove("pin_until_" + scope);
                editor = editor.remove("pin_elapsed_" + scope);
                editor.remove("pin_boot_" + scope);
            }
            // The write is synchronous, so the store is updated before the in-memory flags below
            // change.
            editor.commit();
        }
        boolean pinSet = pin != null;
        AppSettings.pinSet = pinSet;
        boolean pinArrows = pin != null && arrows;
        AppSettings.pinArrows = pinArrows;
        AppSettings.pinLockUntil = 0;
    }

    static public boolean isPinLocked() {
        // True whenever a PIN is set and elapsed realtime has passed pinLockUntil; because setPin
        // sets pinLockUntil to 0, that holds for any set PIN after setPin.
        return AppSettings.pinSet && SystemClock.elapsedRealtime() > AppSettings.pinLockUntil;
    }

    static public void setClockHours(ClockFormat v) {
        AppSettings.clockHours = v;
        SharedPreferences prefs = AppSettings.prefs;
        // The enum's `a` string is stored. apply() writes in the background, unlike the commit()
        // used for PIN data.
        prefs.edit().putString("clock_hours", v.a).apply();
    }

    static public boolean isWeatherShown() {
        return AppSettings.showWeather;
    }

    static public boolean checkPin(String pin, boolean phone) {
        PinHasher hasher = PinHasher.instance;
        SharedPreferences prefs = AppSettings.prefs;
        // Both clocks are read once, before taking the lock, and the same values are used for the
        // lockout check and for any new deadline.
        long now = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        synchronized (hasher) {
            // A PIN whose length is not 4 returns false without counting a miss.
            if (pin.length() == 4) {
                String stored = prefs.getString("pin_hash", null);
                if (stored == null) {
                    return false;
                }
                String scope = phone ? "phone" : "tv";
                String misKey = "pin_misses_" + scope;
                String lockKey = "pin_until_" + scope;
                // Read before the check so the success path can tell whether a stored deadline
                // still needs clearing.
                long lockUntil = prefs.getLong(lockKey, 0);
                // While a lockout is active the attempt is rejected without hashing or counting a
                // miss, so retries cannot lengthen the lockout.
                if (PinHasher.isPinActive(prefs, scope, now, elapsed)) {
                    return false;
                }
                boolean v3 = StringsKt.startsWith(stored, "v1:", false);
                boolean ok = false;
                try {
                    if (v3) {
                        // Salted format: "v1:<salt>:<hash>", both parts Base64.
                        List parts = StringsKt.split(stored, new char[]{':'}, false, 0);
                        if (parts.size() == 3) {
                            // Flag 2 is Base64.NO_WRAP; a decode failure lands in the catch below
                            // and leaves ok false.
                            byte[] salt = Base64.decode((String) parts.get(1), 2);
                            byte[] a = PinHasher.deriveKey(pin, salt);
                            byte[] b = Base64.decode((String) parts.get(2), 2);
                            // MessageDigest.isEqual compares the arrays as a whole rather than
                            // stopping at the first differing byte.
                            ok = MessageDigest.isEqual(a, b);
                        }
                    } else {
                        // Legacy format: hex-encoded SHA-256 of "aerial:" + pin.
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        byte[] bytes = ("aerial:" + pin).getBytes(Charsets.UTF_8);
                        byte[] computed = digest.digest(bytes);
                        // A SHA-256 digest is 32 bytes, so only a 64-character stored string is
                        // compared; any other length leaves ok false.
                        if (computed.length * 2 == stored.length()) {
                            byte[] stored2 = new byte[computed.length];
                            for (int i = 0; i < stored2.length; i++) {
                                String all = stored.substring(i * 2, i * 2 + 2);
                                CharsKt.checkRadix(16);
                                // Each pair of hex characters becomes one byte; a non-hex pair
                                // throws NumberFormatException, which the catch swallows.
                                stored2[i] = (byte) Integer.parseInt(all, 16);
                            }
                            ok = MessageDigest.isEqual(computed, stored2);
                        }
                    }
                } catch (Throwable t) {
                    // A malformed stored hash counts as a mismatch.
                }
                int misses = prefs.getInt(misKey, 0);
                if (ok) {
                    // Clear the lockout state and upgrade a legacy hash.
                    if (!v3 || misses > 0 || lockUntil != 0) {
                        SharedPreferences.Editor edit = prefs.edit().remove(misKey).remove(lockKey).remove("pin_elapsed_" + scope).remove("pin_boot_" + scope);
                        if (!v3) {
                            // A correct legacy PIN is rehashed with hashPin and stored in place of
                            // the legacy hash.
                            edit.putString("pin_hash", PinHasher.hashPin(pin));
                        }
                        edit.commit();
                    }
                } else {
                    // Capped at 25 so the shift below stays small.
                    misses = Math.min(misses + 1, 25);
                    SharedPreferences.Editor edit = prefs.edit().putInt(misKey, misses);
                    if (misses >= 5) {
                        // Lockout doubles every five misses, capped at 15 minutes.
                        long ms = Math.min(60000L << (misses / 5 - 1), 900000L);
                        // The deadline is stored as a wall-clock time and as an elapsed-realtime
                        // time, together with PinHasher.bootId; isPinActive receives prefs and
                        // both clocks for its check.
                        edit.putLong(lockKey, now + ms).putLong("pin_elapsed_" + scope, elapsed + ms).putString("pin_boot_" + scope, PinHasher.bootId);
                    }
                    edit.commit();
                }
                return ok;
            }
            return false;
        }
    }

    static public int getHomeColumns() {
        // In family mode the layout's elder or kids column count replaces the user's choice.
        if (ParentalController.isActive()) {
            FamilyDesktop fd = ParentalController.dockLayout;
            return ParentalController.isElderActive() ? fd.eldersColumns : fd.kidsColumns;
        }
        return AppSettings.homeColumns;
    }

    static public void setWeatherVisible(boolean v) {
        AppSettings.showWeather = v;
        SharedPreferences prefs = AppSettings.prefs;
        HttpMethods.putBoolean(prefs, "show_weather", v);
    }

    static public void setClockTextColor(int v) {
        // Only 0..3 are kept; other values are ignored without changing the field or the store.
        if (v < 0 || v >= 4) return;
        AppSettings.clockTextColor = v;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("clock_text_color", v).apply();
    }

    static public void setClockSizeMode(int mode) {
        if (mode < 0 || mode >= 3) return;
        AppSettings.clockSizeMode = mode;
        // Choosing any size mode also forces largeClock on, both in memory and in the store.
        AppSettings.largeClock = true;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("clock_size_mode_v2", mode).putBoolean("large_clock", true).apply();
    }

    static public int getAppNameStyle() {
        // Elder mode always shows style 1, whatever the stored style is.
        if (ParentalController.isActive() && ParentalController.kind == AgeGroup.Elders) {
            return 1;
        }
        return AppSettings.appNameStyle;
    }

    static public boolean showLockedToast(Context context) {
        if (!isSettingsLocked()) return false;
        // A duration of 1 is Toast.LENGTH_LONG. Returning true tells the caller that settings are
        // locked and the toast has already been shown.
        Toast.makeText(context, R.string.desktop_locked_settings, 1).show();
        return true;
    }

    static public void setHomeColumns(int n) {
        IntRange range = AppSettings.homeColumnRange;
        int v = range.getFirst();
        // The range is inclusive: 4, 5 and 6 are stored, while 3 or 7 is ignored.
        if (n > range.getLast() || v > n) return;
        AppSettings.homeColumns = n;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("home_columns", n).apply();
    }

    static public void setAppNameStyle(int v) {
        if (v < 0 || v >= 3) {
            return;
        }
        AppSettings.appNameStyle = v;
        SharedPreferences prefs = AppSettings.prefs;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("app_name_style", v);
        // The show_all_names flag mirrors style 1 and is written together with the style.
        edit.putBoolean("show_all_names", v == 1);
        edit.apply();
    }

    static public void setDockSize(int v) {
        if (v < 0 || v >= 3) return;
        AppSettings.dockSize = v;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("dock_size", v).apply();
    }

    static public void setClockPosition(int dir) {
        if (dir < 0 || dir >= 4) return;
        AppSettings.clockPosition = dir;
        // clockRight is derived here: only position 1 counts as right, and both values are written
        // together.
        AppSettings.clockRight = dir == 1;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("clock_position", dir).putBoolean("clock_right", dir == 1).apply();
    }

    static public void setHomeGreetingVisible(boolean v) {
        AppSettings.showHomeGreeting = v;
        // Showing or hiding the greeting always turns the custom greeting off, in memory and in
        // the store.
        AppSettings.useCustomGreeting = false;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putBoolean("show_home_greeting", v).putBoolean("use_custom_greeting", false).apply();
    }

    static public void setScreensaverMinutes(int v) {
        // contains() compares against the boxed list, so for example 3 is rejected and nothing
        // changes.
        if (!AppSettings.screensaverMinuteOptions.contains(v)) return;
        AppSettings.screensaverMinutes = v;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("screensaver_minutes", v).apply();
    }

    static public void setUiSoundsKind(Sound v) {
        AppSettings.uiSoundsKind = v;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putString("ui_sounds_kind", v.a).apply();
    }

    static public FocusStyle getFocusStyle() {
        // Elder mode always uses HighContrast.
        if (ParentalController.isActive() && ParentalController.kind == AgeGroup.Elders) {
            return FocusStyle.HighContrast;
        }
        return AppSettings.focusStyle;
    }

    static public int getDockSize() {
        // Any active family mode, elder or kids, fixes the dock size at 2.
        if (ParentalController.isActive()) return 2;
        return AppSettings.dockSize;
    }

    static public void setSettingsIconVisibility(int v) {
        if (v < 0 || v >= 3) return;
        AppSettings.settingsIconVisibility = v;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("settings_icon_visibility", v).apply();
    }

    static public void setDeviceCapacityVisible(boolean v) {
        if (!v) {
            // Cancel pending work and drop the cached result.
            MainHandler.generation++;
            // A null token removes every pending callback and message on that handler, not only
            // those for this feature.
            MainHandler.handler.removeCallbacksAndMessages(null);
            MainHandler.cached = null;
        }
        AppSettings.showDeviceCapacity = v;
        SharedPreferences prefs = AppSettings.prefs;
        HttpMethods.putBoolean(prefs, "show_device_capacity", v);
    }

    static public void setCustomGreeting(String text) {
        // The text passes through LauncherUtils.truncateForLog first. If the result is empty the
        // custom greeting is turned off, but the greeting itself stays shown.
        String clean = LauncherUtils.truncateForLog(text);
        AppSettings.customGreeting = clean;
        AppSettings.useCustomGreeting = clean.length() > 0;
        AppSettings.showHomeGreeting = true;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putBoolean("show_home_greeting", true).putBoolean("use_custom_greeting", AppSettings.useCustomGreeting).putString("custom_greeting", AppSettings.customGreeting).apply();
    }

    static public void setFocusStyle(FocusStyle v) {
        AppSettings.focusStyle = v;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putString("focus_style", v.a).apply();
    }

    static public void setFlipClockSecondsStyle(int style) {
        if (style < 0 || style >= 2) return;
        AppSettings.flipClockSecondsStyle = style;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("flip_clock_seconds_style", style).apply();
    }

    static public void setSettingsIconPosition(int v) {
        if (v < 0 || v >= 3) return;
        AppSettings.settingsIconPosition = v;
        SharedPreferences prefs = AppSettings.prefs;
        prefs.edit().putInt("settings_icon_position", v).apply();
    }

    static public void setDesktopShortcuts(List entries) {
        // distinct runs before take, so duplicates are dropped before the first three are kept:
        // [a, a, b, c, d] becomes [a, b, c].
        AppSettings.desktopShortcuts = CollectionsKt.take(CollectionsKt.distinct(entries), 3);
        SharedPreferences prefs = AppSettings.prefs;
        SharedPreferences.Editor edit = prefs.edit();
        // Entries are joined with commas after LauncherLambda(11) maps each one; a limit of -1
        // means the list is never cut short.
        edit.putString("desktop_shortcuts", CollectionsKt.joinToString(AppSettings.desktopShortcuts, ",", "", "", -1, "...", new LauncherLambda(11)));
        edit.apply();
    }

    static public void setScreensaverClock(boolean v) {
        AppSettings.screensaverClock = v;
        SharedPreferences prefs = AppSettings.prefs;
        HttpMethods.putBoolean(prefs, "screensaver_clock", v);
    }

    static public boolean isSettingsLocked() {
        if (AppSettings.settingsLocked) return true;
        // Elder mode with a locked dock layout counts as locked even when the flag is false.
        if (ParentalController.isElderActive() && ParentalController.dockLayout.locked) return true;
        return false;
    }

    static {
        // Fields not set here start at Java defaults, so pinSet is false, pinLockUntil is 0 and
        // prefs, lastMessage and the list-free object fields not named here are null.
        focusStyle = FocusStyle.HighContrast;
        showBattery = true;
        homeColumns = 5;
        showTime = true;
        dockSize = 1;
        clockSizeMode = 1;
        clockTextColor = 3;
        desktopShortcuts = EmptyList.INSTANCE;
        settingsIconPosition = 1;
        largeClock = true;
        showDeviceCapacity = true;
        clockHours = ClockFormat.System;
        autoOffMinutes = 1440;
        timerOptions = CollectionsKt.listOf(new Integer[]{1440, 60, 15, 5, 1});
        showHomeGreeting = true;
        customGreeting = "";
        showAppTitles = true;
        showClock = true;
        showDockIcons = true;
        showWeather = true;
        screensaverClock = true;
        showDateLine = true;
        uiSoundsKind = Sound.Pop;
        uiSoundsEnabled = true;
        screensaverMinutes = 5;
        homeColumnRange = new IntRange(4, 6);
        screensaverMinuteOptions = CollectionsKt.listOf(new Integer[]{2, 5, 10, 20, 0});
    }
}
