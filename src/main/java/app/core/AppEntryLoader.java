/*
 * Builds one home-screen tile for a single launcher activity and is run as a Callable, so it can
 * go to an executor. The constructor captures every input up front. call() asks
 * TileLoader.buildTile for the tile and passes along whether the activity's package is in the
 * hidden set. Any throwable is turned into a logged warning and a null result rather than
 * escaping, so callers get either an AppTile or null for each activity.
 */
package app.core;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public final class AppEntryLoader implements Callable {
    public final LauncherActivityEntry settings;
    public final PackageManager packageManager;
    public final HashMap cache;
    public final HashSet hiddenPackages;
    public final ActivityInfo activityInfo;
    public final String label;
    public final boolean flag;
    public final File iconFile;
    public final SharedPreferences prefs;

    public AppEntryLoader(PackageManager packageManager, LauncherActivityEntry launcherActivityEntry, HashMap hashMap, HashSet hashSet, ActivityInfo activityInfo, String str, File file, SharedPreferences sharedPreferences, boolean flag) {
        this.packageManager = packageManager;
        this.settings = launcherActivityEntry;
        this.cache = hashMap;
        this.hiddenPackages = hashSet;
        this.activityInfo = activityInfo;
        this.label = str;
        this.iconFile = file;
        this.prefs = sharedPreferences;
        this.flag = flag;
    }

    @Override
    public final Object call() {
        PackageManager packageManager = this.packageManager;
        LauncherActivityEntry entry = this.settings;
        HashMap map = this.cache;
        HashSet set = this.hiddenPackages;
        ActivityInfo activityInfo = this.activityInfo;
        String str = this.label;
        File file = this.iconFile;
        SharedPreferences sp = this.prefs;
        boolean z = this.flag;
        List list = TileLoader.knownTvActivities;
        Object tile;
        try {
            // Hidden status is looked up by package name, so every activity of a hidden package is
            // marked hidden.
            boolean contains = set.contains(activityInfo.packageName);
            Intrinsics.checkNotNull(sp);
            tile = TileLoader.buildTile(packageManager, entry, map, contains, str, file, sp, z);
        } catch (Throwable th) {
            // Any throwable lands here, including the failed non-null check on prefs. It is
            // wrapped so it reaches the logging step below instead of the caller.
            tile = new Result.Failure(th);
        }
        // An app that fails to load is logged and left out
        Throwable failure = tile instanceof Result.Failure ? ((Result.Failure) tile).exception : null;
        if (failure != null) {
            Log.w("AerialLite", "left " + activityInfo.packageName + " out of Home", failure);
        }
        // A failed build yields null, so code that collects these results has to skip nulls.
        return (AppTile) (tile instanceof Result.Failure ? null : tile);
    }

}
