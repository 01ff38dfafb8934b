package app.core;

import app.halotv.launcher.lite.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Weather display on the home header. It is stored as two flags (show_weather, simple_weather,
 * see Settings2.setWeatherDisplay); key is the value exchanged with the phone page.
 */
public enum WeatherMode {
    Off("off", R.string.st_off),
    Simple("simple", R.string.st_mode_simple),
    Detailed("detailed", R.string.st_mode_detailed);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String key;
    public final int labelRes;

    WeatherMode(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }
}
