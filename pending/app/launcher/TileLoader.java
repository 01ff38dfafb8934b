/*
 * Builds the home-screen tile list from installed apps. loadTiles gathers one launchable activity
 * per package from several launcher categories, a fixed list of TV activities and home activities.
 * It tags packages that match built-in tile kinds, then renders each tile on a small thread pool.
 * Shared static state links the steps: launcherPackages is replaced with the collected package set
 * on each load. categoryByPackage is filled per package while tiles are built, and isSettingsApp
 * and isVisibleApp read it. Rendered tiles are cached as PNG files, and a key per package in
 * SharedPreferences decides whether a cached file is reused.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import app.halotv.launcher.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class TileLoader {

    /**
     * Exact activities added only when no launcher category already supplied their package. Each
     * is used only if it exists, is exported, and both it and its application are enabled.
     */
    public static final List tvLauncherActivities = CollectionsKt.listOf(new ComponentName[]{
            new ComponentName("com.xiaomi.mitv.mediaexplorer", "com.xiaomi.mitv.mediaexplorer.NewScraperMainEntryActivity"),
            new ComponentName("com.xiaomi.smarthome.tv", "com.xiaomi.smarthome.tv.ui.MainActivity"),
            new ComponentName("com.sony.dtv.searchapp", "com.ktcp.aiagent.xwability.activity.VoipHomeActivity"),
            new ComponentName("com.gitv.dvb.live", "com.gitv.dvb.live.activity.PlayActivity"),
            new ComponentName("com.xiaomi.mitv.appstore", "com.xiaomi.mitv.appstore.MainActivity"),
            new ComponentName("com.baofengtv.tvplayer", "com.baofengtv.tvplayer.MainActivity"),
            new ComponentName("com.bftv.fui.biu", "com.bftv.fui.biu.views.activity.FRowActivity")
    });
    /**
     * Maps a package name to the built-in tile kind it gets when it is a system app. Several
     * packages map to the same kind, and this map takes priority over intentCategories.
     */
    public static final Object settingsPackages;
    /**
     * Categories are queried in this order, and the first one listing a package sets its tile. A
     * package under both market categories therefore gets Store once.
     */
    public static final List intentCategories;
    /**
     * Replaced as a whole on each load and never mutated, so a reader keeps a consistent set.
     * Volatile makes the new reference visible to other threads.
     */
    public static volatile Set launcherPackages;
    /**
     * A concurrent map because tile building runs on several pool threads that write to it at the
     * same time.
     */
    public static final ConcurrentHashMap categoryByPackage;

    static {
        settingsPackages = MapsKt.mapOf(new Pair("com.xiaomi.mitv.settings", HomeTile.Settings),
                new Pair("com.mitv.gallery", HomeTile.Photos),
                new Pair("com.xiaomi.mitv.calendar", HomeTile.Calendar),
                new Pair("com.xiaomi.tweather", HomeTile.Weather),
                new Pair("com.xiaomi.mitv.smartshare", HomeTile.Cast),
                new Pair("com.xiaomi.mitv.tvmanager", HomeTile.Security),
                new Pair("com.xiaomi.mitv.appstore", HomeTile.Store),
                new Pair("com.xiaomi.mitv.mediaexplorer", HomeTile.Media),
                new Pair("com.tcl.settings", HomeTile.Settings),
                new Pair("com.tcl.tvsmartalbum", HomeTile.Photos),
                new Pair("com.tcl.common.weather", HomeTile.Weather),
                new Pair("com.tcl.MultiScreenInteraction_TV", HomeTile.Cast),
                new Pair("com.tcl.guard", HomeTile.Security),
                new Pair("com.tcl.appmarket2", HomeTile.Store),
                new Pair("com.tcl.ui_mediaCenter", HomeTile.Media),
                new Pair("com.tcl.browser", HomeTile.Browser));
        intentCategories = CollectionsKt.listOf(new Pair[]{new Pair("android.intent.category.APP_GALLERY", HomeTile.Photos),
                new Pair("android.intent.category.APP_CALENDAR", HomeTile.Calendar),
                new Pair("android.intent.category.APP_BROWSER", HomeTile.Browser),
                new Pair("android.intent.category.APP_MARKET", HomeTile.Store),
                new Pair("android.intent.category.APPSTORE_LAUNCHER", HomeTile.Store)});
        launcherPackages = EmptySet.INSTANCE;
        categoryByPackage = new ConcurrentHashMap<>();
    }

    /**
     * Queries all activities across categories, applies icon priority, and caches
     * tile bitmaps to disk (keyed on package name, invalidated on lastUpdateTime).
     * Flag 2 turns off the tiles drawn from a small icon sample, flag 4 drops the batch callback.
     */
    public static ArrayList loadTiles(Context context, HomeActions actions, int flags) {
        try {
            boolean pixelTiles = (flags & 2) == 0;
            if ((flags & 4) != 0) {
                actions = null;
            }
            PackageManager packageManager = context.getPackageManager();
            // Library icon state is set up once per process. The first call points LibraryIcons at
            // files/library and loads index.json from it, and later calls skip this because dir is
            // already set.
            if (LibraryIcons.dir == null) {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                LibraryIcons.appContext = applicationContext;
                File dir = new File(context.getFilesDir(), "library");
                dir.mkdirs();
                LibraryIcons.dir = dir;
                Object index;
                try {
                    File libraryDir = LibraryIcons.dir;
                    if (libraryDir == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dir");
                        throw null;
                    }
                    File indexFile = new File(libraryDir, "index.json");
                    if (!indexFile.isFile()) {
                        indexFile = null;
                    }
                    // A missing index file gives null text. A read error is captured as a failure
                    // and also becomes null below.
                    index = indexFile != null ? FilesKt.readText(indexFile, Charsets.UTF_8) : null;
                } catch (Throwable e) {
                    index = new Result.Failure(e);
                }
                String json = (String) (index instanceof Result.Failure ? null : index);
                Pair parsed = LibraryIcons.parseIndex(json);
                // An absent or unparsable index leaves the icon maps unchanged and clears the two
                // check markers in the LibraryIcons preferences.
                if (parsed != null) {
                    LibraryIcons.icons = (Map) parsed.getFirst();
                    LibraryIcons.index = (JSONObject) parsed.getSecond();
                    LibraryIcons.indexVersion = LibraryIcons.versionOf(json);
                } else {
                    LibraryIcons.prefs().edit().remove("checked_at").remove("checked_by").apply();
                }
            }
            if (IconCache.dir == null) {
                File dir = new File(context.getFilesDir(), "icons");
                dir.mkdirs();
                IconCache.dir = dir;
            }
            // Insertion-ordered map from package name to a pair of (activity, leanback flag). The
            // first source that claims a package keeps it, so call order sets priority: leanback
            // launchers, then normal launchers, then app-store launchers, then the fixed TV
            // activities, then home activities.
            LinkedHashMap packageLaunchers = new LinkedHashMap<>();
            // Only this call passes true. The value becomes the pair's second element, which is
            // later passed on as the leanback flag.
            TileLoader.collectLaunchers(packageManager, packageLaunchers, "android.intent.category.LEANBACK_LAUNCHER", true);
            TileLoader.collectLaunchers(packageManager, packageLaunchers, "android.intent.category.LAUNCHER", false);
            TileLoader.collectLaunchers(packageManager, packageLaunchers, "android.intent.category.APPSTORE_LAUNCHER", false);

            for (ComponentName target : (List<ComponentName>) tvLauncherActivities) {
                Object extInfo;
                try {
                    // getActivityInfo throws when the component is not installed. That failure
                    // turns into null and the entry is skipped.
                    extInfo = packageManager.getActivityInfo(target, 0);
                } catch (Throwable e) {
                    extInfo = new Result.Failure(e);
                }
                if (extInfo instanceof Result.Failure) {
                    extInfo = null;
                }

                ActivityInfo info = (ActivityInfo) extInfo;
                if (info != null && info.exported && info.isEnabled() && info.applicationInfo.enabled && !packageLaunchers.containsKey(info.packageName)) {
                    packageLaunchers.put(info.packageName, new Pair(info, Boolean.FALSE));
                }
            }

            HashSet homePackages = new HashSet<>();

            // Home activities with a negative priority are left out. Each one added is also
            // recorded in homePackages.
            for (ResolveInfo entry : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0)) {
                ActivityInfo entryInfo = entry.activityInfo;
                if (entry.priority >= 0 && entryInfo.exported && !packageLaunchers.containsKey(entryInfo.packageName)) {
                    packageLaunchers.put(entryInfo.packageName, new Pair(entryInfo, Boolean.FALSE));
                    homePackages.add(entryInfo.packageName);
                }
            }

            // The launcher's own package is dropped after all sources have been merged, so none of
            // them can list it as a tile.
            packageLaunchers.remove(context.getPackageName());

            // Maps a package to a built-in tile kind found through intent categories, with the
            // first match winning. The system settings app is added below only if no category
            // already claimed it.
            HashMap tiles = new HashMap<>();

            for (Pair categoryEntry : (List<Pair>) intentCategories) {
                String category = (String) categoryEntry.getFirst();
                HomeTile tile = (HomeTile) categoryEntry.getSecond();
                for (ResolveInfo entry : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory(category), 0)) {
                    if (!tiles.containsKey(entry.activityInfo.packageName)) {
                        tiles.put(entry.activityInfo.packageName, tile);
                    }
                }
            }

            ResolveInfo settingsResolve = packageManager.resolveActivity(new Intent("android.settings.SETTINGS"), 0);
            if (settingsResolve != null && !tiles.containsKey(settingsResolve.activityInfo.packageName)) {
                tiles.put(settingsResolve.activityInfo.packageName, HomeTile.Settings);
            }

            Set keys = packageLaunchers.keySet();
            Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
            // The snapshot is taken before rendering, so it also lists packages whose tile task
            // later returns null.
            TileLoader.launcherPackages = CollectionsKt.toSet(keys);
            File iconDir = new File(context.getCacheDir(), "tiles");
            iconDir.mkdirs();
            SharedPreferences prefs = context.getSharedPreferences("tiles", 0);
            String homeLabel = context.getString(R.string.tile_stock_home);
            Intrinsics.checkNotNullExpressionValue(homeLabel, "getString(...)");
            // At most two rendering threads: two when the device reports more than two processors,
            // otherwise one.
            int workers = Runtime.getRuntime().availableProcessors() > 2 ? 2 : 1;

            ExecutorService pool = Executors.newFixedThreadPool(workers, new NamedThreadFactory(0));
            ArrayList decoded;

            try {
                Iterable launchers = packageLaunchers.values();
                Intrinsics.checkNotNullExpressionValue(launchers, "<get-values>(...)");
                // One task is submitted per package, and the results are read back in submission
                // order. The output order therefore follows packageLaunchers, whichever task
                // finishes first.
                ArrayList futures = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(launchers, 10));
                for (Pair pair : (Iterable<Pair>) launchers) {
                    ActivityInfo info = (ActivityInfo) pair.getFirst();
                    boolean leanback = (Boolean) pair.getSecond();
                    futures.add(pool.submit(new HomeAppLoader(packageManager, info, leanback, tiles, homePackages, homeLabel, iconDir, prefs, pixelTiles)));
                }

                decoded = new ArrayList<>();
                ArrayList batch = new ArrayList<>();
                int count = futures.size();

                for (int index = 0; index < count; ++index) {
                    // get blocks until that task is done. A task that threw surfaces here as an
                    // ExecutionException and ends the whole load through the outer catch.
                    AppEntry entry = (AppEntry) ((Future) futures.get(index)).get();
                    if (entry == null) {
                        continue;
                    }
                    decoded.add(entry);
                    // Hand tiles over in batches of five while the rest are still loading.
                    if (actions != null) {
                        batch.add(entry);
                        if (batch.size() == 5) {
                            // A copy is passed because batch is cleared and reused right after
                            // this call.
                            actions.handle(new ArrayList<>(batch));
                            batch.clear();
                        }
                    }
                }

                // The last partial batch is passed without copying because it is not used again.
                // With 12 entries, the calls receive 5, 5 and 2 tiles.
                if (actions != null && !batch.isEmpty()) {
                    actions.handle(batch);
                }
            } finally {
                // Runs even when a get threw. No new tasks are accepted, and the threads end once
                // the queued tasks finish.
                pool.shutdown();
            }

            return decoded;
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves unchanged. rethrow's return type only
            // lets this be written as a throw statement.
            throw rethrow(thrown);
        }
    }

    /** @see #isVisibleApp */
    public static boolean isSettingsApp(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // True only after tile building has tagged the package as Settings. Before that, or after
        // its kind changed, the lookup misses.
        return TileLoader.categoryByPackage.get(key) == HomeTile.Settings;
    }

    public static boolean isVisibleApp(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        // A package owned as Own is never visible. Otherwise it is visible unless tile building
        // gave it a built-in kind, and even then it stays visible when its owner is Library.
        return LibraryIcons.ownerOf(pkg) != OwnerType.Own && (!TileLoader.categoryByPackage.containsKey(pkg) || LibraryIcons.ownerOf(pkg) == OwnerType.Library);
    }

    /**
     * Adds each MAIN activity of the category to into, keyed by package and keeping any entry
     * already there. Within one category, the first resolved activity of a package wins.
     * skipExisting is stored as the pair's second value, and loadTiles reads that value as the
     * leanback flag.
     */
    public static final void collectLaunchers(PackageManager packageManager, LinkedHashMap into, String category, boolean skipExisting) {
        Iterator iter = packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory(category), 0).iterator();
        while (iter.hasNext()) {
            ActivityInfo info = ((ResolveInfo) iter.next()).activityInfo;

            if (!into.containsKey(info.packageName)) {
                into.put(info.packageName, new Pair(info, skipExisting));
            }
        }
    }

    public static int tileSize() {
        // Tile width in pixels: the content width times 1.1, converted by DisplayUtil. A content
        // width of 200 gives toPixels(220).
        return DisplayUtil.toPixels(LauncherUtils.getContentWidth() * 1.1F);
    }

    /**
     * Returns a banner only for leanback entries on API 21 and later. The banner resource is tried
     * first, then loadBanner. A 320x180 banner needs a width of 180*4/3 = 240, so it is kept,
     * while a 100x100 one would need 133 and is rejected.
     */
    public static Drawable getBannerDrawable(PackageManager pm, ActivityInfo info, boolean leanback) {
        Drawable banner = null;
        if (leanback && Build.VERSION.SDK_INT >= 21) {
            Drawable bannerResource = TileLoader.loadResourceDrawable(pm, info, info.getBannerResource());
            if (bannerResource == null) {
                Object loaded;
                try {
                    loaded = info.loadBanner(pm);
                } catch (Throwable e) {
                    loaded = new Result.Failure(e);
                }
                bannerResource = (Drawable) (loaded instanceof Result.Failure ? null : loaded);
            }
            // Only wide banners are used as tiles.
            if (bannerResource != null && bannerResource.getIntrinsicWidth() >= bannerResource.getIntrinsicHeight() * 4 / 3) {
                banner = bannerResource;
            }
        }
        return banner;
    }

    /**
     * Loads a drawable by id from the app's own resources. An id of 0, a missing package or a
     * missing resource all yield null, so callers fall back to other sources.
     */
    public static Drawable loadResourceDrawable(PackageManager pm, ActivityInfo info, int resId) {
        Drawable drawable = null;
        if (resId != 0 && Build.VERSION.SDK_INT >= 15) {
            Object loaded;
            try {
                loaded = ResourceCompat.getDrawable(pm.getResourcesForApplication(info.applicationInfo), resId);
            } catch (Throwable e) {
                loaded = new Result.Failure(e);
            }
            drawable = (Drawable) (loaded instanceof Result.Failure ? null : loaded);
        }
        return drawable;
    }

    /**
     * Builds one AppEntry. The first choice is a cached PNG whose stored key still matches.
     * Otherwise, with pixelTile set, it draws a gradient tile from a sampled icon; without it, it
     * renders art from the first available source and caches it. Recording the package's tile kind
     * in categoryByPackage happens even on a cache hit.
     */
    public static AppEntry buildTile(PackageManager pm, ActivityInfo info, boolean leanback,
                                     HashMap intentTile, boolean launcher, String homeLabel,
                                     File iconDir, SharedPreferences prefs, boolean pixelTile) {
        BoundsDetector detector = BoundsDetector.INSTANCE;
        var pkg = info.packageName;
        Object localLong;
        try {
            localLong = pm.getPackageInfo(pkg, 0).lastUpdateTime;
        } catch (Throwable e) {
            localLong = new Result.Failure(e);
        }
        // A package that cannot be looked up counts as update time 0 instead of failing.
        if (localLong instanceof Result.Failure) localLong = 0L;
        var appVersion = ((Number) localLong).longValue();
        // The version in the key is a sum of update time, library version, cached icon time and 1
        // for the home entry. A change in any one of them alone changes the key; for example, 1000
        // + 5 + 0 + 1 gives 1006.
        appVersion += LibraryIcons.libraryVersionOf(pkg);
        appVersion += IconCache.lastModified2(pkg);
        appVersion += launcher ? 1 : 0;
        // Bit 1 of the application flags is ApplicationInfo.FLAG_SYSTEM, so own is true for system
        // apps. Its negation is passed to AppEntry.
        var own = (info.applicationInfo.flags & 1) != 0;
        // The home entry always gets Home. A system app takes settingsPackages first and the
        // intent-category tile second, and other apps get no kind.
        var tile = launcher ? HomeTile.Home : (own ? ((HomeTile) ((Map) TileLoader.settingsPackages).get(pkg) != null ? (HomeTile) ((Map) TileLoader.settingsPackages).get(pkg) : (HomeTile) intentTile.get(pkg)) : (HomeTile) null);
        if (tile != null) {
            // The kind is stored or removed on every build, so a package that stops matching does
            // not keep a stale kind.
            TileLoader.categoryByPackage.put(pkg, tile);
        } else {
            TileLoader.categoryByPackage.remove(pkg);
        }
        ComponentName component = new ComponentName(pkg, info.name);

        int tileW = TileLoader.tileSize();
        int tileH = DisplayUtil.toPixels(LauncherUtils.getVideoHeight() * 1.1F);
        float fontScale = LauncherUtils.getFontScale();
        LayoutOptions layout = PackageRegistry.findEntry(pm, pkg);
        // The cached tile is reused only while its look, the app and the tile metrics are unchanged.
        String key = (layout != null && layout.clickable ? "halo3-wide" : "halo3")
                + '|' + appVersion + '|' + tileW + '|' + tileH +
                '|' + fontScale;

        File output = new File(iconDir, pkg.concat(".png"));
        Object loadLabel;
        try {
            loadLabel = StringsKt.trim(info.loadLabel(pm).toString()).toString();
        } catch (Throwable e) {
            loadLabel = new Result.Failure(e);
        }
        if (loadLabel instanceof Result.Failure) loadLabel = "";
        // An empty or unreadable label falls back to the package name.
        var innerLabel = ((CharSequence) loadLabel).length() == 0 ? pkg : (String) loadLabel;
        var cached = prefs.getString(pkg, null);
        // The stored value is the key plus a pipe and the label. Matching on key plus a pipe keeps
        // a version such as 1006 from matching a stored 10060.
        if (cached != null && StringsKt.startsWith(cached, key + '|', false)
                && output.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(output.getPath());
            if (bitmap != null) {
                // A hit skips all rendering. A cached file that no longer decodes falls through to
                // a fresh render.
                return new AppEntry(pkg, launcher
                        ? homeLabel
                        : innerLabel, component, leanback, !own, bitmap, null, 192);
            }
        }
        if (pixelTile) {
            Object loadIcon;
            try {
                loadIcon = info.loadIcon(pm);
            } catch (Throwable e) {
                loadIcon = new Result.Failure(e);
            }
            if (loadIcon instanceof Result.Failure) loadIcon = null;
            // The system default activity icon stands in when the app icon cannot be loaded.
            var raw = (Drawable) loadIcon != null ? (Drawable) loadIcon : pm.getDefaultActivityIcon();
            // The icon is drawn at 24x24 only to sample colours, and that small bitmap is recycled
            // right after.
            var bitmap2 = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            raw.setBounds(0, 0, 24, 24);
            raw.draw(new Canvas(bitmap2));

            // Background colours are taken from a small sample of the icon.
            Pair colors = BoundsDetector.gradientFor(BoundsDetector.sampleColor(bitmap2));
            int startColor = ((Number) colors.getFirst()).intValue();
            int endColor = ((Number) colors.getSecond()).intValue();

            bitmap2.recycle();
            var iconBitmap = BoundsDetector.createBackground(startColor, endColor);
            // The icon is centred as a square half the background height. On a 400x240 background,
            // it is 120 pixels wide and spans (140,60) to (260,180).
            var sq = (int) (BoundsDetector.height * 0.5f);
            raw.setBounds((BoundsDetector.width - sq) / 2, (BoundsDetector.height - sq) / 2,
                    (BoundsDetector.width + sq) / 2, (BoundsDetector.height + sq) / 2);
            raw.draw(new Canvas(iconBitmap));

            var finalBitmap = TileImages
                    .createArtTile(iconBitmap, tileW, tileH,
                            fontScale * 1.1F * DisplayUtil.scale,
                            0.55f * DisplayUtil.scale);

            iconBitmap.recycle();
            // Tiles from this path are returned without writing the PNG or its key.
            return new AppEntry(pkg, launcher
                    ? homeLabel
                    : innerLabel, component, leanback, !own, finalBitmap, null, 128);
        } else {
            var banner = TileLoader.getBannerDrawable(pm, info, leanback);
            HomeTile builtinTile;
            // Same precedence as the tile kind above, except that a system app found only through
            // an intent category loses its built-in tile when it has a banner.
            if (launcher) {
                builtinTile = HomeTile.Home;
            } else if (own) {
                builtinTile = (HomeTile) ((Map) TileLoader.settingsPackages).get(pkg);
                if (builtinTile == null) {
                    builtinTile = (HomeTile) intentTile.get(pkg);
                    // A banner wins over a tile found only through an intent category.
                    if (builtinTile == null || banner != null) {
                        builtinTile = null;
                    }
                }
            } else {
                builtinTile = null;
            }

            var cachedIcon = IconCache.loadBitmap(pkg);

            // The library icon is looked up only when there is no cached icon. For a package with
            // a built-in tile, it is used only when the owner is Library; otherwise the built-in
            // gradient is used.
            var library = cachedIcon == null
                    ? (builtinTile != null
                    ? (LibraryIcons.ownerOf(pkg) == OwnerType.Library
                    ? LibraryIcons.loadLibraryIcon(pkg)
                    : (Bitmap) null)
                    : LibraryIcons.loadLibraryIcon(pkg))
                    : (Bitmap) null;
            Object obj;
            // Art sources in priority order: cached icon, library icon, built-in gradient, then a
            // registry entry with a callback. Its minWidth and minHeight fill the two colour
            // arguments, 0 when absent. Next comes the banner, unless the registry entry is
            // enabled, and last the app icon rendered by the detector.
            try {
                if (cachedIcon != null) {
                    obj = BoundsDetector.wrapDrawable(new BitmapDrawable(Resources.getSystem(), cachedIcon));
                } else if (library != null) {
                    obj = BoundsDetector.wrapDrawable(new BitmapDrawable(Resources.getSystem(), library));
                } else if (builtinTile != null) {
                    obj = BoundsDetector.createGradientIcon(builtinTile.primaryColor, builtinTile.secondaryColor, builtinTile.icon);
                } else if ((layout != null ? layout.callback : null) != null) {
                    Integer minWidth = layout.minWidth;
                    int primary = minWidth != null ? minWidth : 0;
                    Integer minHeight = layout.minHeight;
                    obj = BoundsDetector.createGradientIcon(primary, minHeight != null ? minHeight : 0, layout.callback);
                } else if (banner != null && (layout == null || !layout.enabled)) {
                    obj = BoundsDetector.wrapDrawable(banner);
                } else {
                    // The raw icon resource is preferred, and loadIcon is used only when it does
                    // not resolve.
                    var d = TileLoader.loadResourceDrawable(pm, info, info.getIconResource());
                    if (d == null) {
                        d = info.loadIcon(pm);
                    }
                    obj = detector.renderIcon(d, layout);
                }
            } catch (Throwable e) {
                obj = new Result.Failure(e);
            }

            var errorLogTag = "AerialLite";
            var error = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
            // A failed draw is retried with the plain app icon, and then with the default activity
            // icon. Only when all of these fail does throwOnFailure throw to the caller.
            if (error != null) {
                try {
                    Log.w(errorLogTag, "could not draw the tile of " + pkg + "; using its icon", error);
                    obj = detector.renderIcon(info.loadIcon(pm), null);
                } catch (Throwable e) {
                    obj = new Result.Failure(e);
                }
            }

            if ((obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null) != null) {
                try {
                    obj = detector.renderIcon(pm.getDefaultActivityIcon(), null);
                } catch (Throwable e) {
                    obj = new Result.Failure(e);
                }
            }

            ResultKt.throwOnFailure(obj);
            var rendered = (Bitmap) obj;

            Bitmap finalBitmap = TileImages.createArtTile(rendered, tileW, tileH,
                    fontScale * 1.1F * DisplayUtil.scale,
                    0.55f * DisplayUtil.scale);

            // The intermediate bitmap is recycled once the final tile exists. finalBitmap is kept
            // because it goes into the returned entry.
            rendered.recycle();
            // Failures while writing the cache are ignored; the tile is still returned.
            try {
                FileOutputStream stream = new FileOutputStream(output);

                try {
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } catch (Throwable e) {
                    // Closes the stream with the error attached, then sends the error to the outer
                    // catch so that no key is saved.
                    CloseableKt.closeFinally(stream, e);
                    throw e;
                }
                stream.close();

                // The key is saved only after the PNG is fully written, so an earlier failure
                // leaves the next load missing the cache and rendering again.
                prefs.edit().putString(pkg, key + "|" + innerLabel).apply();

            } catch (Throwable ignored) {
            }

            return new AppEntry(pkg, launcher ? homeLabel : innerLabel, component, leanback, !own, finalBitmap, null, 192);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // throwable propagates unchanged.
        throw (T) thrown;
    }
}
