package app.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Time format of the home clock: the TV's own setting, 24-hour or 12-hour. key is stored under
 * "clock_hours" and exchanged with the phone page.
 */
public enum ClockHours {
    System("system"),
    H24("24"),
    H12("12");

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String key;

    ClockHours(String key) {
        this.key = key;
    }
}
