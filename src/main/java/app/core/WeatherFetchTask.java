/*
 * Runnable that loads weather for one location revision and updates the shared weather state in
 * HomeHelpers under stateLock. A thrown error and a returned Result.Failure are handled the same
 * way: both are logged, and both count as a failed fetch. If the location changed during the
 * fetch, it starts a new refresh instead. Otherwise it updates the backoff counter, stores or
 * drops the cached snapshot, and decides whether observers must be told. The restart and the
 * notification happen after the lock is released.
 */
package app.core;

import android.content.SharedPreferences;
import android.util.Log;
import kotlin.Result;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WeatherFetchTask implements Runnable {
    public final Function1 callback;
    public final Function0 source;
    public final long requestId;

    public WeatherFetchTask(Function1 callback, Function0 source, long requestId) {
        this.callback = callback;
        this.source = source;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        Object loadWeather;
        try {
            loadWeather = HomeHelpers.loadWeather(requestId);
        } catch (Throwable error) {
            loadWeather = new Result.Failure(error);
        }
        // For HttpException the log shows its message. For any other error it shows only the class
        // name.
        Throwable exceptionOrNull = loadWeather instanceof Result.Failure ? ((Result.Failure) loadWeather).exception : null;
        if (exceptionOrNull != null) {
            String message = exceptionOrNull instanceof HttpException
                ? exceptionOrNull.getMessage() : exceptionOrNull.getClass().getSimpleName();
            Log.w("AerialLite", "weather unavailable: " + message);
        }
        WeatherSnapshot snapshot = (WeatherSnapshot) (loadWeather instanceof Result.Failure ? null : loadWeather);
        boolean restart = false;
        boolean notifyChanged = true;
        synchronized (HomeHelpers.stateLock) {
            // Clearing this flag before the revision check lets the restart below begin a new
            // fetch.
            HomeHelpers.refreshInProgress = false;
            if (HomeHelpers.locationRevision != requestId) {
                // The location changed while fetching; start over for the new one.
                restart = true;
                notifyChanged = false;
            } else {
                boolean failed = snapshot == null;
                HomeHelpers.refreshBackoffActive = failed;
                int step;
                if (failed) {
                    // Each consecutive failure raises the backoff step by one, up to 6. A failure
                    // at step 5 gives 6, and at step 6 it stays 6. Any success resets the step to
                    // 0.
                    step = HomeHelpers.refreshBackoffStep + 1;
                    if (step > 6) {
                        step = 6;
                    }
                } else {
                    step = 0;
                }
                HomeHelpers.refreshBackoffStep = step;
                if (snapshot != null) {
                    // The place read here is recorded with the snapshot so a later failure can
                    // tell whether the location changed.
                    HomeHelpers.weatherSnapshot = snapshot;
                    HomeHelpers.weatherPlace = HomeHelpers.prefs.getString("place", null);
                    SharedPreferences.Editor editor = HomeHelpers.prefs.edit()
                        .putLong("fetched_at", System.currentTimeMillis())
                        .putInt("celsius", snapshot.celsius)
                        .putString("kind", snapshot.kind.name())
                        .putBoolean("day", snapshot.day);
                    Integer high = snapshot.high;
                    // Integer.MIN_VALUE is stored when a high or low is missing, since preferences
                    // cannot hold null.
                    editor = editor.putInt("high", high != null ? high.intValue() : Integer.MIN_VALUE);
                    Integer low = snapshot.low;
                    editor.putInt("low", low != null ? low.intValue() : Integer.MIN_VALUE).apply();
                } else if (!HomeHelpers.isWeatherFresh(HomeHelpers.prefs)) {
                    String place = HomeHelpers.prefs.getString("place", null);
                    String previousPlace = HomeHelpers.weatherPlace;
                    boolean samePlace = previousPlace == null ? place == null : previousPlace.equals(place);
                    // Nothing visible changes if no snapshot was shown and the place is the same,
                    // so observers are only told when a snapshot is dropped or the place changed.
                    if (HomeHelpers.weatherSnapshot == null && samePlace) {
                        notifyChanged = false;
                    }
                    HomeHelpers.weatherSnapshot = null;
                    HomeHelpers.weatherPlace = place;
                } else {
                    notifyChanged = false;
                }
            }
        }

        if (restart) {
            // The new refresh gets the same source and callback, so observers are told once the
            // newer location's fetch completes.
            HomeHelpers.maybeRefreshWeather(4, source, callback);
        } else if (notifyChanged) {
            // Invoked outside the lock so observer code never runs while stateLock is held.
            source.invoke();
        }
    }
}
