package app.core;

import android.content.SharedPreferences;

/**
 * Keeps watch counters under the keys "minutes", "last" and "watched". savedTime holds the
 * last time most recently loaded or saved.
 */
public final class UsageTracker {
    public final SharedPreferences prefs;
    public int minutes;
    public long last;
    public long watched;
    public long savedTime;

    public UsageTracker(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
        this.minutes = sharedPreferences.getInt("minutes", 0);
        long last = sharedPreferences.getLong("last", 0L);
        this.last = last;
        this.watched = sharedPreferences.getLong("watched", 0L);
        this.savedTime = last;
    }

    public final void save() {
        this.savedTime = this.last;
        // apply() writes asynchronously, so the preferences may not be on disk yet when this
        // returns.
        this.prefs.edit().putInt("minutes", this.minutes).putLong("last", this.last).putLong("watched", this.watched).apply();
    }
}
