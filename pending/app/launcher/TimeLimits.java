/*
 * Holds preset lists of time-limit values and formats a millisecond duration as localized text in
 * hours and minutes, rounded to the nearest minute.
 */
package app.launcher;

import android.content.Context;

import app.halotv.launcher.lite.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class TimeLimits {

    public static final List<Integer> dailyLimits = CollectionsKt.listOf(new Integer[]{0, 30, 60, 90});
    public static final List<Integer> lateLimits = CollectionsKt.listOf(new Integer[]{0, 1200, 1260});
    public static final List<Integer> breakLimits = CollectionsKt.listOf(new Integer[]{0, 30, 45});

    public static final String formatMinutes(final Context context, final long millis) {
        // Rounded to the nearest minute.
        int minutes = (int) ((millis + 30_000L) / 60_000L);
        // Negative input becomes zero here, so -90,000 ms gives (-60,000)/60,000 = -1, which is
        // then shown as 0 minutes.
        if (minutes < 0) minutes = 0;

        int hrs = minutes / 60;
        int mins = minutes % 60;

        // For example, 45 minutes gives kids_m(45), 120 gives kids_h(2) and 125 gives kids_hm(2,
        // 5).
        if (hrs == 0) {
            String minsOnly = context.getString(R.string.kids_m, mins);
            return minsOnly;
        }

        // Reached only when hrs is at least 1, so an exact hour count omits the minutes part.
        if (mins == 0) {
            String hrsOnly = context.getString(R.string.kids_h, hrs);
            return hrsOnly;
        }

        String hm = context.getString(R.string.kids_hm, hrs, mins);
        return hm;
    }
}
