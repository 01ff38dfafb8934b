/*
 * Builds the Home tile for one activity as a Callable, using only the values captured when it was
 * constructed. call checks whether the package is in excludedPackages and passes that flag, with
 * the other inputs, to TileLoader.buildTile. Any Throwable from that step becomes a Result.Failure
 * and is logged as a warning that names the package. In that case call returns null, so the caller
 * gets no entry for that app instead of an exception.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import kotlin.Result;

public final class HomeAppLoader implements Callable {
    public final PackageManager packageManager;
    public final ActivityInfo activityInfo;
    public final boolean showHidden;
    public final HashMap cache;
    public final HashSet excludedPackages;
    public final String category;
    public final File cacheFile;
    public final SharedPreferences prefs;
    public final boolean forceRefresh;

    public HomeAppLoader(PackageManager packageManager, ActivityInfo activityInfo, boolean showHidden, HashMap cache, HashSet excludedPackages, String category, File cacheFile, SharedPreferences prefs, boolean forceRefresh) {
        this.packageManager = packageManager;
        this.activityInfo = activityInfo;
        this.showHidden = showHidden;
        this.cache = cache;
        this.excludedPackages = excludedPackages;
        this.category = category;
        this.cacheFile = cacheFile;
        this.prefs = prefs;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final Object call() {
        PackageManager packageManager = this.packageManager;
        ActivityInfo activityInfo = this.activityInfo;
        boolean showHidden = this.showHidden;
        HashMap cache = this.cache;
        HashSet excludedPackages = this.excludedPackages;
        String category = this.category;
        File cacheFile = this.cacheFile;
        SharedPreferences prefs = this.prefs;
        boolean forceRefresh = this.forceRefresh;
        List tvLauncherActivities = TileLoader.tvLauncherActivities;
        Object result;
        try {
            // Only this boolean from excludedPackages reaches buildTile; the set itself is not
            // passed on.
            boolean contains = excludedPackages.contains(activityInfo.packageName);
            // A null prefs throws NullPointerException here, which the catch below turns into a
            // failure that is logged.
            Objects.requireNonNull(prefs);
            result = TileLoader.buildTile(packageManager, activityInfo, showHidden, cache, contains, category, cacheFile, prefs, forceRefresh);
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        // Gets the exception from a failure result, or null when the build succeeded.
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            Log.w("AerialLite", "left " + activityInfo.packageName + " out of Home", failure);
        }
        // A failure becomes null. Any other result is cast to FlipEntry outside the try, so a
        // result of another type would throw to the caller.
        return (FlipEntry) (result instanceof Result.Failure ? null : result);
    }
}
