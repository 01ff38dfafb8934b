/*
 * Runs one of three background jobs for the home activity, chosen by taskType: reporting a weather
 * city lookup, refreshing the daily photo archive, or reloading the app list and its tile artwork.
 * Each branch returns early if the activity is destroyed. The daily branch fetches the archive
 * listing, downloads missing JPEGs into WallpaperStore.dailyDir, rewrites index.json, deletes
 * files no longer listed, records the check time and posts follow-up tasks to the main handler.
 * The app branch hands the loaded list to the UI, builds artwork and prunes the "tiles"
 * preferences and cached PNGs of apps that are gone. It then queues more work on the io executor.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask2 implements Runnable {
    /**
     * 0 reports a weather lookup, 1 refreshes daily photos, and any other value reloads the apps.
     */
    public final int taskType;
    public final HomeActivity activity;
    /**
     * Its meaning depends on the branch: in case 0 it tells whether the lookup succeeded, in case
     * 1 it forces a refresh, and in the default case it allows a delayed retry after a load
     * failure.
     */
    public final boolean force;

    public BackgroundTask2(HomeActivity context, boolean force, int taskType) {
        this.taskType = taskType;
        this.activity = context;
        this.force = force;
    }

    @Override
    public final void run() {
        HomeActivity activity;

        switch (taskType) {
            case 0: {
                // Result of a weather city lookup; the flag tells whether it succeeded.
                activity = this.activity;
                boolean succeeded = this.force;

                if (!activity.destroyed) {
                    if (succeeded) {
                        activity.reloadWeather();
                        activity.layoutListener.refresh();
                    } else {
                        Toast.makeText(activity, R.string.weather_city_failed, 1).show();
                    }
                }

                return;
            }

            case 1: {
                activity = this.activity;
                boolean isForce = this.force;
                
                if (activity.destroyed) {
                    return;
                }
                
                Context appContext = WallpaperStore.appContext;
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences prefs = WallpaperStore.prefs;
                boolean updated = false;

                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }

                // Milliseconds since the last check; a missing key reads as 0, so a first run
                // always refreshes. Example: two hours after a check, with a recent photo present,
                // every test below fails and only the posts at the end run. The same two hours
                // without a recent photo pass the half-hour test.
                long daily = currentTimeMillis - prefs.getLong("daily_checked", 0L);

                // Refresh when forced, when the clock went back, after six hours, or after half an hour without a recent photo.
                if (isForce || 0L > daily || daily >= 21600000L || !WallpaperStore.hasRecentDaily() && daily >= 1800000L) {
                    // Holds either the Boolean "downloaded" flag or a Result.Failure wrapping any
                    // throwable raised in the block below.
                    Object result;

                    try {
                        String selected = WallpaperStore.selectedId;
                        String dailyId = null;

                        // Only a dated selection is kept. "daily:latest" and non-daily ids leave
                        // selectedDate null.
                        if (StringsKt.startsWith(selected, "daily:", false) && !selected.equals("daily:latest")) {
                            dailyId = selected;
                        }

                        String selectedDate = dailyId != null ? StringsKt.removePrefix(dailyId, "daily:") : null;
                        
                        Iterator dailyEntries = WallpaperStore.loadDailyEntries().iterator();

                        Object found = null;

                        // Takes the first stored daily entry whose date equals selectedDate, or
                        // null when no entry matches.
                        while (true) {
                            if (!dailyEntries.hasNext()) {
                                found = null;
                                break;
                            }

                            Object next = dailyEntries.next();

                            if (Intrinsics.areEqual(((Triple) next).getFirst(), selectedDate)) {
                                found = next;
                                break;
                            }
                        }

                        Triple selectedEntry = (Triple) found;

                        // Chinese locales query zh-CN; every other language queries en-US.
                        String market = Intrinsics.areEqual(Locale.getDefault().getLanguage(), "zh") ? "zh-CN" : "en-US";

                        File dailyDir = WallpaperStore.dailyDir;

                        if (dailyDir == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dailyDir");
                            throw null;
                        }

                        File marketFile = new File(dailyDir, "market");

                        boolean downloaded = false;

                        File existingMarketFile = null;

                        if (marketFile.exists()) {
                            existingMarketFile = marketFile;
                        }

                        // The market used for the files already on disk. With no market file yet
                        // it defaults to the current market, so nothing counts as stale.
                        String savedMarket = existingMarketFile != null ? FilesKt.readText(existingMarketFile, Charsets.UTF_8) : market;

                        // Asks for up to 8 archive entries starting at index 0 for the current
                        // market.
                        String path = "/HPImageArchive.aspx?format=js&idx=0&n=" + 8 + "&mkt=" + market;

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        DeviceUtils.downloadBingImage(path, 262144, stream);

                        byte[] body = stream.toByteArray();

                        // Parsed before anything is deleted, so a failed or malformed download
                        // throws into the catch while the existing files stay untouched.
                        JSONObject response = new JSONObject(new String(body, Charsets.UTF_8));

                        // On a market change, the files accepted by NameFileFilter(0,
                        // selectedDate) are removed before the new market is recorded.
                        if (!savedMarket.equals(market)) {
                            File dailyDir2 = WallpaperStore.dailyDir;
                            if (dailyDir2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("dailyDir");
                                throw null;
                            }

                            File[] stale = dailyDir2.listFiles(new NameFileFilter(0, selectedDate));
                            if (stale != null) {
                                for (File staleFile : stale) {
                                    staleFile.delete();
                                }
                            }
                        }

                        byte[] bytes = market.getBytes(Charsets.UTF_8);

                        // The market file is rewritten on every successful fetch, even when the
                        // market is unchanged.
                        DeviceUtils.writeFileAtomically(marketFile, bytes);

                        JSONArray images = response.getJSONArray("images");
                        JSONArray index = new JSONArray();

                        int length = images.length();

                        for (int position = 0; position < length; position++) {
                            JSONObject image = images.getJSONObject(position);
                            String startDate = image.getString("startdate");

                            // Only startdate values of exactly eight digits are used; any other
                            // entry gets no file and no index row.
                            Pattern pattern = Pattern.compile("[0-9]{8}");

                            String date = pattern.matcher(startDate).matches() ? startDate : null;

                            if (date != null) {
                                File dailyDir3 = WallpaperStore.dailyDir;
                                
                                if (dailyDir3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("dailyDir");
                                    throw null;
                                }

                                File photo = new File(dailyDir3, date + ".jpg");
                                
                                // A photo on disk that passes isValidJpeg is reused; otherwise it
                                // is fetched and downloaded is set, which later evicts the cached
                                // bitmap and posts task 8.
                                if (!DeviceUtils.isValidJpeg(photo)) {
                                    String url;
                                    
                                    // Screens wider than 1920 design pixels get urlbase plus
                                    // "_UHD.jpg"; narrower ones use the plain url field.
                                    if (UiScaleKt.designWidth > 1920) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(image.getString("urlbase"));
                                        sb.append("_UHD.jpg");
                                        url = sb.toString();
                                    } else {
                                        url = image.getString("url");
                                    }
                                    
                                    DeviceUtils.downloadBingPhoto(photo, url);
                                    downloaded = true;
                                }

                                String copyright = image.optString("copyright");
                                String title = image.optString("title");

                                if (StringsKt.isBlank(title)) {
                                    int paren = StringsKt.indexOf(copyright, " (", 0, false);
                                    String shortTitle = paren == -1 ? copyright : copyright.substring(0, paren);

                                    if (StringsKt.isBlank(shortTitle)) {
                                        shortTitle = date;
                                    }
                                    
                                    title = shortTitle;
                                }

                                // Each row keeps date, title, caption and fullstartdate; the dates
                                // here decide which JPEGs survive the pruning below.
                                index.put(new JSONObject().put("date", date).put("title", title).put("caption", copyright).put("start", image.optString("fullstartdate")));
                            }
                        }

                        // Keep the selected daily photo listed even when it has left the archive.
                        if (selectedEntry != null) {
                            IntProgression range = RangesKt.until(0, index.length());
                            boolean listed = false;

                            // The scan stops at the first row whose date equals the selected
                            // entry's date; an empty index leaves listed false.
                            if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
                                Iterator rangeIterator = range.iterator();

                                while (((IntProgressionIterator) rangeIterator).hasNext()) {
                                    if (Intrinsics.areEqual(index.getJSONObject(((IntIterator) rangeIterator).nextInt()).getString("date"), selectedEntry.getFirst())) {
                                        listed = true;
                                        break;
                                    }
                                }
                            }

                            // The appended row carries date, title and caption only, with no
                            // "start" field, unlike rows built from the archive.
                            if (!listed) {
                                index.put(new JSONObject().put("date", selectedEntry.getFirst()).put("title", selectedEntry.getSecond()).put("caption", selectedEntry.getThird()));
                            }
                        }

                        File dailyDir4 = WallpaperStore.dailyDir;
                        if (dailyDir4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dailyDir");
                            throw null;
                        }

                        // index.json is written before the pruning, so the listed dates and the
                        // files kept on disk agree.
                        File indexFile = new File(dailyDir4, "index.json");
                        String json = index.toString();

                        byte[] indexBytes = json.getBytes(Charsets.UTF_8);

                        DeviceUtils.writeFileAtomically(indexFile, indexBytes);

                        // One "<date>.jpg" name per index row, including a retained selected
                        // entry. Example: a row dated D keeps D.jpg.
                        IntProgression keep = RangesKt.until(0, index.length());
                        int capacity = CollectionsKt.collectionSizeOrDefault(keep, 10);

                        ArrayList names = new ArrayList<>(capacity);

                        Iterator keepIterator = keep.iterator();

                        while (((IntProgressionIterator) keepIterator).hasNext()) {
                            names.add(index.getJSONObject(((IntIterator) keepIterator).nextInt()).getString("date") + ".jpg");
                        }

                        Set keepNames = CollectionsKt.toSet(names);
                        File dailyDir5 = WallpaperStore.dailyDir;

                        if (dailyDir5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dailyDir");
                            throw null;
                        }

                        // Files accepted by NameFileFilter(1, keepNames) are deleted.
                        File[] outdated = dailyDir5.listFiles(new NameFileFilter(1, keepNames));
                        if (outdated != null) {
                            for (File outdatedFile : outdated) {
                                outdatedFile.delete();
                            }
                        }

                        SharedPreferences prefs2 = WallpaperStore.prefs;
                        if (prefs2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }

                        // The check time is stored only after a pass succeeds. A failure leaves
                        // the old timestamp, so the next run tries again.
                        prefs2.edit().putLong("daily_checked", currentTimeMillis).apply();

                        // A fresh download evicts the cached "daily:latest" bitmap under the
                        // cache's lock, so later lookups do not get the old image.
                        if (downloaded) {
                            MultiTypeLruMap cache = WallpaperStore.bitmapCache;
                            synchronized (cache) {
                                cache.remove("daily:latest");
                            }
                        }

                        // ready is cleared on success and set on failure. Together with
                        // hasRecentDaily, it decides below whether task 7 is posted.
                        WallpaperStore.ready = false;
                        result = downloaded;
                    } catch (Throwable th) {
                        result = ResultKt.createFailure(th);
                    }

                    // A failure is logged and then turned into false, so updated stays false.
                    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;

                    if (error != null) {
                        WallpaperStore.ready = true;
                        Log.w("AerialLite", "daily photos unavailable", error);
                    }

                    if (result instanceof Result.Failure) {
                        result = Boolean.FALSE;
                    }

                    updated = ((Boolean) result).booleanValue();
                }

                Context context = WallpaperStore.appContext;

                // Runs even when no refresh was due. Task 7 is posted when ready is set or no
                // recent photo exists, and task 8 only when new photos were downloaded.
                if (WallpaperStore.ready || !WallpaperStore.hasRecentDaily()) {
                    activity.mainHandler.post(new HomeActivityTask(activity, 7));
                }

                if (updated) {
                    activity.mainHandler.post(new HomeActivityTask(activity, 8));
                }

                return;
            }

            default: {
                activity = this.activity;

                if (activity.destroyed) {
                    return;
                }

                long startTime = System.currentTimeMillis();

                ArrayList appList;

                try {
                    // First pass with no handler and flag 4; its list reaches the UI before any
                    // artwork is made.
                    appList = TileLoader.loadTiles(activity, null, 4);
                } catch (Exception e) {
                    Log.w("AerialLite", "Application list unavailable", e);

                    long delay = 1000L;

                    // A retry, HomeActivityTask 9 after 1000 ms, is posted only when force is set
                    // and the activity is still alive; otherwise the failure just ends the task.
                    if (!force || activity.destroyed) {
                        return;
                    }

                    activity.mainHandler.postDelayed(new HomeActivityTask(activity, 9), delay);

                    return;
                }

                Log.i("AerialLite", appList.size() + " apps in " + (System.currentTimeMillis() - startTime) + " ms");

                activity.mainHandler.post(new HomeTask2(activity, appList, 0));

                boolean hasEnabledApps = false;
                
                // Artwork is built only when at least one tile is enabled; an empty or
                // all-disabled list skips the second pass.
                if (!appList.isEmpty()) {
                    Iterator iterator = appList.iterator();

                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        
                        if (((AppTile) next).enabled) {
                            hasEnabledApps = true;
                            break;
                        }
                    }
                }

                if (hasEnabledApps) {
                    ArrayList tiles;

                    try {
                        tiles = TileLoader.loadTiles(activity, new HomeActionHandler(activity, 4), 2);
                    } catch (Exception e) {
                        Log.w("AerialLite", "Application artwork unavailable", e);

                        long delay = 1000L;

                        if (!force || activity.destroyed) {
                            return;
                        }

                        activity.mainHandler.postDelayed(new HomeActivityTask(activity, 10), delay);

                        return;
                    }

                    // The time is measured from the start of the first pass, so it covers both
                    // loads.
                    Log.i("AerialLite", tiles.size() + " tiles made in " + (System.currentTimeMillis() - startTime) + " ms");
                }

                List known = TileLoader.knownTvActivities;

                HashSet newKeysSet = new HashSet<>();

                for (Object appTile : appList) {
                    newKeysSet.add(((AppTile) appTile).key);
                }
                
                // Each key in the "tiles" preferences names a cached tile. Keys whose app is no
                // longer in appList lose both the entry and cacheDir/tiles/<key>.png.
                SharedPreferences prefs = activity.getSharedPreferences("tiles", 0);
                
                Collection elements = prefs.getAll().keySet();

                // Stale keys are gathered first and then removed through one editor, so all the
                // removals are applied together.
                ArrayList shouldRemove = new ArrayList<>();

                for (Object candidate : elements) {
                    if (!newKeysSet.contains((String) candidate)) {
                        shouldRemove.add(candidate);
                    }
                }

                if (!shouldRemove.isEmpty()) {
                    SharedPreferences.Editor edit = prefs.edit();
                    Iterator iterator = shouldRemove.iterator();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        edit.remove(key);
                        new File(new File(activity.getCacheDir(), "tiles"), key + ".png").delete();
                    }

                    edit.apply();
                }

                // A rejected submission, such as one to a shut-down executor, is dropped without
                // retry.
                try {
                    activity.ioExecutor.execute(new HomeActivityTask(activity, 11));
                } catch (RejectedExecutionException ignored) {
                }

                return;
            }
        }
    }
}
