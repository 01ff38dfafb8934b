/*
 * Formats a millisecond duration as a localized hours-and-minutes string and holds three fixed
 * preset lists of integers. The duration is rounded to whole minutes, and then one of three
 * resource strings is chosen: minutes only, hours and minutes, or whole hours.
 */
package app.core;

import android.content.Context;

import app.halotv.launcher.lite.R;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class DurationFormat {
    public static final List weekdayPresets = CollectionsKt.listOf(new Integer[]{0, 30, 60, 90});
    public static final List weekendPresets = CollectionsKt.listOf(new Integer[]{0, 1200, 1260});
    public static final List breakPresets = CollectionsKt.listOf(new Integer[]{0, 10, 30, 45});

    /**
     * Example: 5,400,000 ms becomes (5,400,000 + 30,000) / 60,000 = 90 minutes, which is hours 1
     * and minutes 30, so kids_hm is used. An input of 29,999 ms rounds to 0 and gives kids_m with
     * 0. Exactly 7,200,000 ms gives hours 2 and minutes 0, so kids_h is used.
     */
    public static final String formatDuration(Context context, long millis) {
        // Rounded to the nearest minute
        int minutesTotal = (int) ((millis + 30000) / 60000);
        // Integer division truncates toward zero, so only inputs at or below -90,000 ms produce a
        // negative count; these are clamped to zero.
        if (minutesTotal < 0) {
            minutesTotal = 0;
        }
        int hours = minutesTotal / 60;
        int minutes = minutesTotal % 60;
        if (hours == 0) {
            String string = context.getString(R.string.kids_m, Integer.valueOf(minutes));
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        } else if (minutes != 0) {
            String string2 = context.getString(R.string.kids_hm, Integer.valueOf(hours), Integer.valueOf(minutes));
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            return string2;
        } else {
            String string3 = context.getString(R.string.kids_h, Integer.valueOf(hours));
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            return string3;
        }
    }
}
