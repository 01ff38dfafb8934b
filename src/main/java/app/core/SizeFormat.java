/*
 * Formats a byte count as a short size string with a unit letter. The number is divided by the
 * given base until it is below it or the largest unit is reached, then shown with at most one
 * decimal place.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

public abstract class SizeFormat {
    public static final List units;

    static {
        // The index in this list is the number of divisions, so "E" is the largest unit and stops
        // the loop.
        units = CollectionsKt.listOf(new String[]{"B", "K", "M", "G", "T", "P", "E"});
    }

    /**
     * Negative counts are shown as 0B. Dividing starts at base minus 0.5, so with base 1000, 999.6
     * becomes 0.9996K and prints as "1K" instead of "1000B".
     */
    public static String formatSize(long j, int i, Locale locale) {
        long j2 = j < 0 ? 0L : j;
        int i2 = 0;
        double d = j2;
        while (true) {
            double d2 = i;
            Double.isNaN(d2);
            if (!(d >= d2 - 0.5)) {
                break;
            }
            List list = units;
            Intrinsics.checkNotNullParameter(list, "<this>");
            if (i2 >= list.size() - 1) {
                break;
            }
            Double.isNaN(d2);
            d /= d2;
            i2++;
        }
        // One decimal place for small values above bytes, unless it would be ".0".
        String format = (i2 <= 0 || d >= 10.0d) ? String.format(locale, "%d", Arrays.copyOf(new Object[]{Long.valueOf(MathKt.roundToLong(d))}, 1)) : MathKt.roundToLong(d * 10) % 10 != 0 ? String.format(locale, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1)) : String.format(locale, "%d", Arrays.copyOf(new Object[]{Long.valueOf(MathKt.roundToLong(d))}, 1));
        return format + units.get(i2);
    }
}
