package app.launcher;

import android.content.SharedPreferences;

/**
 * Keeps watch counters under the keys "minutes", "last" and "watched". savedTime holds the
 * lastTime most recently loaded or saved.
 */
public final class WatchTimer {
    public final SharedPreferences prefs;
    public int minutes;
    public long lastTime;
    public long watchedMillis;
    public long savedTime;

    public WatchTimer(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
        this.minutes = sharedPreferences.getInt("minutes", 0);
        long last = sharedPreferences.getLong("last", 0L);
        this.lastTime = last;
        this.watchedMillis = sharedPreferences.getLong("watched", 0L);
        this.savedTime = last;
    }

    public final void save() {
        this.savedTime = this.lastTime;
        // apply() writes asynchronously, so the preferences may not be on disk yet when this
        // returns.
        this.prefs.edit().putInt("minutes", this.minutes).putLong("last", this.lastTime).putLong("watched", this.watchedMillis).apply();
    }
}
