/*
 * Static helpers that read and write three integer keys in Settings.Global through a
 * ContentResolver the caller supplies. The picture backlight key has a typed getter with a
 * default, a raw string getter and a setter that reports success. The second backlight key has
 * only a raw getter and a setter whose result is dropped, and the boot count is read strictly.
 */
package app.launcher;

import android.content.ContentResolver;
import android.provider.Settings;

public abstract class BacklightSettings {
    private static final String PictureBacklight = "picture_backlight";
    private static final String XiaomiBacklight = "xiaomi_picture_backlight";
    private static final String BootCount = "boot_count";

    public static int getPictureBacklight(ContentResolver resolver) {
        // Returns 50 when the key is absent or its value does not parse as an integer.
        return Settings.Global.getInt(resolver, PictureBacklight, 50);
    }

    public static String getPictureBacklightRaw(ContentResolver resolver) {
        return Settings.Global.getString(resolver, PictureBacklight);
    }

    public static boolean setPictureBacklight(ContentResolver resolver, int value) {
        return Settings.Global.putInt(resolver, PictureBacklight, value);
    }

    public static String getXiaomiBacklight(ContentResolver resolver) {
        return Settings.Global.getString(resolver, XiaomiBacklight);
    }

    public static void setXiaomiBacklight(ContentResolver resolver, int value) {
        Settings.Global.putInt(resolver, XiaomiBacklight, value);
    }

    public static int getBootCount(ContentResolver resolver) throws Settings.SettingNotFoundException {
        // Without a default, a missing key throws SettingNotFoundException instead of returning a
        // value.
        return Settings.Global.getInt(resolver, BootCount);
    }
}
