/*
 * Gives the locale's best pattern for the full month name, day of month and full weekday name.
 */
package app.core;

import android.text.format.DateFormat;

import java.util.Locale;

// 按地区取「月 日 星期」的本地化日期格式模式。
public abstract class DateFormats {
    public static String getBestDatePattern(Locale locale) {
        return DateFormat.getBestDateTimePattern(locale, "MMMMdEEEE");
    }
}
