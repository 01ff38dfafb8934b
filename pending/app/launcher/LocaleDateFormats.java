/*
 * Gives the locale's ordering of full weekday, full month name and day.
 */
package app.launcher;

import android.text.format.DateFormat;

import java.util.Locale;

public abstract class LocaleDateFormats {
    public static String getBestDatePattern(Locale locale) {
        return DateFormat.getBestDateTimePattern(locale, "MMMMdEEEE");
    }
}
