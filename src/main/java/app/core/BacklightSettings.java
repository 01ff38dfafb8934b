/*
 * Static helpers that read and write the backlight values and the boot count in Settings.Global,
 * each call going straight to the settings store with no caching.
 */
package app.core;

import android.content.ContentResolver;
import android.provider.Settings;

public abstract class BacklightSettings {
    /**
     * Gives 50 when picture_backlight is unset or is not an integer.
     */
    public static final int getBacklight(ContentResolver contentResolver) {
        return Settings.Global.getInt(contentResolver, "picture_backlight", 50);
    }

    public static final String getBacklightSetting(ContentResolver contentResolver) {
        return Settings.Global.getString(contentResolver, "picture_backlight");
    }

    /**
     * Unlike getBacklight, this has no default and throws SettingNotFoundException when boot_count
     * is missing.
     */
    public static final int getBootCount(ContentResolver contentResolver) throws Settings.SettingNotFoundException {
        return Settings.Global.getInt(contentResolver, "boot_count");
    }

    public static final String getXiaomiBacklight(ContentResolver contentResolver) {
        return Settings.Global.getString(contentResolver, "xiaomi_picture_backlight");
    }

    /**
     * Returns whether putInt stored the value; setXiaomiBacklight drops that result.
     */
    public static final boolean setBacklight(ContentResolver contentResolver, int i) {
        return Settings.Global.putInt(contentResolver, "picture_backlight", i);
    }

    public static final void setXiaomiBacklight(ContentResolver contentResolver, int i) {
        Settings.Global.putInt(contentResolver, "xiaomi_picture_backlight", i);
    }
}
