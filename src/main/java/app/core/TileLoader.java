/*
 * Builds the launcher's home-screen tiles, one per package, and records which packages are visible
 * and which home category each one gets. loadTiles sets up the icon library and icon cache
 * directories once. It then collects one launcher activity per package from several intent
 * queries, a fixed list of known activities, home activities and a ranked scan of other main
 * activities. Each entry is given to an AppEntryLoader on a small thread pool, and the resulting
 * tiles are returned in map order, optionally handed on in batches while loading. buildTile
 * renders, caches and reuses a tile bitmap per package, keyed on update times and size, and fills
 * packageCategories, which isSettingsApp and shouldShowPackage read.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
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
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class TileLoader {
    /**
     * Activities checked by component name in loadTiles; one is added only if it exists, is
     * exported and enabled, and its package has no entry yet, and it is added with a null
     * category.
     */
    public static final List knownTvActivities = CollectionsKt.listOf(new ComponentName[]{new ComponentName("com.xiaomi.mitv.mediaexplorer", "com.xiaomi.mitv.mediaexplorer.NewScraperMainEntryActivity"), new ComponentName("com.xiaomi.smarthome.tv", "com.xiaomi.smarthome.tv.ui.MainActivity"), new ComponentName("com.sony.dtv.searchapp", "com.ktcp.aiagent.xwability.activity.VoipHomeActivity"), new ComponentName("com.gitv.dvb.live", "com.gitv.dvb.live.activity.PlayActivity"), new ComponentName("com.xiaomi.mitv.appstore", "com.xiaomi.mitv.appstore.MainActivity"), new ComponentName("com.baofengtv.tvplayer", "com.baofengtv.tvplayer.MainActivity"), new ComponentName("com.bftv.fui.biu", "com.bftv.fui.biu.views.activity.FRowActivity")});
    /**
     * System packages mapped to a fixed home category; buildTile uses this before the intent-based
     * categories. It is declared as Object and cast to Map wherever it is read.
     */
    public static final Object userAppCategories = MapsKt.mapOf(new Pair("com.xiaomi.mitv.settings", HomeTile.Settings), new Pair("com.mitv.gallery", HomeTile.Photos), new Pair("com.xiaomi.mitv.calendar", HomeTile.Calendar), new Pair("com.xiaomi.tweather", HomeTile.Weather), new Pair("com.xiaomi.mitv.smartshare", HomeTile.Cast), new Pair("com.xiaomi.mitv.tvmanager", HomeTile.Security), new Pair("com.xiaomi.mitv.appstore", HomeTile.Store), new Pair("com.xiaomi.mitv.mediaexplorer", HomeTile.Media), new Pair("com.tcl.settings", HomeTile.Settings), new Pair("com.tcl.tvsmartalbum", HomeTile.Photos), new Pair("com.tcl.common.weather", HomeTile.Weather), new Pair("com.tcl.MultiScreenInteraction_TV", HomeTile.Cast), new Pair("com.tcl.guard", HomeTile.Security), new Pair("com.tcl.appmarket2", HomeTile.Store), new Pair("com.tcl.ui_mediaCenter", HomeTile.Media), new Pair("com.tcl.browser", HomeTile.Browser));
    /**
     * Category intents queried in this order to fill the per-package category map in loadTiles;
     * the first match for a package wins, so a package matching both APP_GALLERY and APP_MARKET
     * gets Photos.
     */
    public static final List categoryIntents = CollectionsKt.listOf(new Pair[]{new Pair("android.intent.category.APP_GALLERY", HomeTile.Photos), new Pair("android.intent.category.APP_CALENDAR", HomeTile.Calendar), new Pair("android.intent.category.APP_BROWSER", HomeTile.Browser), new Pair("android.intent.category.APP_MARKET", HomeTile.Store), new Pair("android.intent.category.APPSTORE_LAUNCHER", HomeTile.Store)});
    /**
     * Snapshot of the package keys chosen by the last loadTiles run; it is replaced as a whole set
     * rather than changed, and volatile so other threads see the new set.
     */
    public static volatile Set visiblePackages = EmptySet.INSTANCE;
    /**
     * Package name to home category, set or cleared by buildTile for every tile it builds,
     * including cached ones; a concurrent map so writers and the readers isSettingsApp and
     * shouldShowPackage can be on different threads.
     */
    public static final ConcurrentHashMap packageCategories = new ConcurrentHashMap();

    /**
     * Returns a banner only for leanback entries on API 21 or later. It tries the banner resource
     * through loadResourceDrawable first, then ActivityInfo.loadBanner, and any failure there
     * counts as no banner.
     */
    public static Drawable loadBanner(PackageManager pm, ActivityInfo activityInfo, boolean isLeanback) {
        if (isLeanback && Build.VERSION.SDK_INT >= 21) {
            Drawable banner = loadResourceDrawable(pm, activityInfo, activityInfo.getBannerResource());
            if (banner == null) {
                Object bannerResult;
                try {
                    bannerResult = activityInfo.loadBanner(pm);
                } catch (Throwable e) {
                    bannerResult = new Result.Failure(e);
                }
                banner = (Drawable) (bannerResult instanceof Result.Failure ? null : bannerResult);
            }
            // only banners that are clearly wider than tall are used
            return (banner != null && banner.getIntrinsicWidth() >= (banner.getIntrinsicHeight() * 4) / 3) ? banner : null;
        }
        return null;
    }

    /**
     * Loads a drawable by resource id from the activity's application resources; returns null for
     * id 0, below API 15, or when getting the resources or the drawable throws.
     */
    public static Drawable loadResourceDrawable(PackageManager pm, ActivityInfo activityInfo, int resId) {
        Drawable drawable = null;
        if (resId != 0 && Build.VERSION.SDK_INT >= 15) {
            Object drawableResult;
            try {
                drawableResult = ResourceDrawables.loadDrawable(pm.getResourcesForApplication(activityInfo.applicationInfo), resId);
            } catch (Throwable e) {
                drawableResult = new Result.Failure(e);
            }
            drawable = (Drawable) (drawableResult instanceof Result.Failure ? null : drawableResult);
        }
        return drawable;
    }

    /**
     * Builds one app tile. A cached PNG is reused when the stored preference matches the current
     * cache key. In fallback mode, a quick icon-on-gradient tile is drawn and not cached.
     * Otherwise the art is picked from a chain of sources, framed by GlassBitmaps.tileArt, written
     * as PNG and recorded in sharedPreferences.
     */
    public static AppTile buildTile(PackageManager pm, LauncherActivityEntry launcherEntry, HashMap categoryByPackage, boolean isStockHome, String stockHomeLabel, File file, SharedPreferences sharedPreferences, boolean isFallback) {
        CoverArtGenerator coverArtGenerator = CoverArtGenerator.INSTANCE;
        ActivityInfo activityInfo = launcherEntry.info;
        // Only the leanback category makes loadBanner look for a banner and is passed on to the
        // AppTile.
        boolean isLeanback = Intrinsics.areEqual(launcherEntry.category, "android.intent.category.LEANBACK_LAUNCHER");
        String packageName = activityInfo.packageName;
        Object updateResult;
        try {
            updateResult = pm.getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (Throwable e) {
            updateResult = new Result.Failure(e);
        }
        // A package whose info cannot be read counts as last updated at 0, so its key still
        // changes when the icon version or cache time changes.
        long lastUpdateTime = ((Number) (updateResult instanceof Result.Failure ? Long.valueOf(0L) : updateResult)).longValue();
        Intrinsics.checkNotNull(packageName);
        long lwTime = lastUpdateTime + IconLibrary.getIconVersion(packageName);
        IconCache.instance.getClass();
        // Any change in update time, library icon version or cached icon time changes this sum and
        // so the cache key; stock home entries add 1 so they are keyed apart from the same package
        // shown normally.
        long cacheVersion = lwTime + IconCache.cacheModifiedTime(packageName) + (isStockHome ? 1L : 0L);
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM; user apps are never given a category and are
        // marked removable through the negated flag passed to AppTile.
        boolean isSystemApp = (activityInfo.applicationInfo.flags & 1) != 0;
        // Stock home always maps to Home; system apps take their fixed category first, then the
        // intent-based one; user apps get none. This is worked out before the cache check, so
        // cached tiles still update packageCategories.
        HomeTile merchCat = isStockHome ? HomeTile.Home : isSystemApp ? (HomeTile) ((Map) userAppCategories).get(packageName) != null ? (HomeTile) ((Map) userAppCategories).get(packageName) : (HomeTile) categoryByPackage.get(packageName) : null;
        if (merchCat != null) {
            packageCategories.put(packageName, merchCat);
        } else {
            packageCategories.remove(packageName);
        }
        ComponentName compName = new ComponentName(packageName, activityInfo.name);
        int bannerW = tileSize();
        int bannerH = UiScaleKt.scaled(DeviceUtils.getBackdropHeight() * 1.1f);
        float iconSize = UiScaleKt.scale;
        MenuItemSpec config = PackageConfigs.findConfig(pm, packageName);
        // the cached tile is reused only while this key stays the same
        String cacheKey = "halo3" + ((config == null || !config.checkable) ? "" : "-wide") + "|" + cacheVersion + "|" + bannerW + "|" + bannerH + "|" + iconSize;
        File iconFile = new File(file, packageName.concat(".png"));
        Object labelResult;
        try {
            // The label is trimmed, and a failure or a label that is empty after trimming falls
            // back to the package name.
            labelResult = StringsKt.trim(activityInfo.loadLabel(pm).toString()).toString();
        } catch (Throwable e) {
            labelResult = new Result.Failure(e);
        }
        CharSequence label = (CharSequence) (labelResult instanceof Result.Failure ? "" : labelResult);
        String appLabel = (String) (label.length() == 0 ? packageName : label);
        String prefsString = sharedPreferences.getString(packageName, null);
        // The stored value is the key, a bar, then the label, so matching on key plus bar stops
        // "halo3|100|..." from matching a stored "halo3|1000|..."; the PNG must also still exist
        // and decode.
        if (prefsString != null && StringsKt.startsWith(prefsString, cacheKey + "|", false) && iconFile.exists()) {
            Bitmap cachedTile = BitmapFactory.decodeFile(iconFile.getPath());
            if (cachedTile != null) {
                // The label here is the freshly loaded one, not the label saved with the cache
                // entry.
                return new AppTile(packageName, isStockHome ? stockHomeLabel : appLabel, compName, isLeanback, !isSystemApp, cachedTile, null, launcherEntry.category, 192);
            }
        }
        // Fallback tiles are built from the activity icon alone, are never written to the cache
        // and use a different last AppTile argument than full tiles.
        if (isFallback) {
            Object iconResult;
            try {
                iconResult = activityInfo.loadIcon(pm);
            } catch (Throwable e) {
                iconResult = new Result.Failure(e);
            }
            Drawable fallbackIcon = (Drawable) (iconResult instanceof Result.Failure ? null : iconResult);
            // A missing or failing activity icon is replaced by the system default activity icon,
            // so this path always has something to draw.
            if (fallbackIcon == null) {
                fallbackIcon = pm.getDefaultActivityIcon();
                Intrinsics.checkNotNullExpressionValue(fallbackIcon, "getDefaultActivityIcon(...)");
            }
            // draw the icon small to pick the colours of the background
            Bitmap rawColour = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(rawColour, "createBitmap(...)");
            fallbackIcon.setBounds(0, 0, 24, 24);
            fallbackIcon.draw(new Canvas(rawColour));
            // Picks an upper and lower colour from the dominant colour of the 24x24 sample, which
            // is recycled straight after since only the colours are kept.
            Pair colors = CoverArtGenerator.pickPalette(CoverArtGenerator.dominantColor(rawColour));
            int upperColor = ((Number) colors.getFirst()).intValue();
            int lowerColor = ((Number) colors.getSecond()).intValue();
            rawColour.recycle();
            Bitmap rawIcon = CoverArtGenerator.createGradientBackground(upperColor, lowerColor);
            int innerW = (int) (CoverArtGenerator.height * 0.5f);
            // Centres a square icon half as tall as the cover; with a 400 by 240 cover, innerW is
            // 120 and the bounds are 140,60 to 260,180.
            fallbackIcon.setBounds((CoverArtGenerator.width - innerW) / 2, (CoverArtGenerator.height - innerW) / 2, (CoverArtGenerator.width + innerW) / 2, (CoverArtGenerator.height + innerW) / 2);
            fallbackIcon.draw(new Canvas(rawIcon));
            // Uses the same framing sizes as the full path below, so fallback and full tiles line
            // up.
            Bitmap fallbackArt = GlassBitmaps.tileArt(rawIcon, bannerW, bannerH, iconSize * 1.1f * UiScaleKt.scale, UiScaleKt.scale * 0.55f);
            rawIcon.recycle();
            return new AppTile(packageName, isStockHome ? stockHomeLabel : appLabel, compName, isLeanback, !isSystemApp, fallbackArt, null, launcherEntry.category, 128);
        }
        // The banner is loaded before the category so a banner can suppress an intent-based
        // category glyph.
        Drawable drawableLoadBanner = loadBanner(pm, activityInfo, isLeanback);
        HomeTile homeTile;
        // Unlike merchCat, a system app's intent-based category is dropped when it has a banner,
        // so the banner is drawn instead; a fixed category from userAppCategories is kept either
        // way.
        if (isStockHome) {
            homeTile = HomeTile.Home;
        } else if (isSystemApp) {
            homeTile = (HomeTile) ((Map) userAppCategories).get(packageName);
            if (homeTile == null) {
                homeTile = (HomeTile) categoryByPackage.get(packageName);
                // a category hint is only drawn for apps without a banner
                if (homeTile == null || drawableLoadBanner != null) {
                    homeTile = null;
                }
            }
        } else {
            homeTile = null;
        }
        IconCache.instance.getClass();
        // A cached icon bitmap wins over everything else, so the library is not asked when one
        // exists.
        Bitmap bitmapLoadCachedBitmap = IconCache.loadCachedBitmap(packageName);
        Bitmap libraryBitmap;
        if (bitmapLoadCachedBitmap == null) {
            // When a category glyph is available, a library icon is only used if the package's
            // source kind is Library; otherwise the library is always asked.
            if (homeTile != null) {
                if (IconLibrary.getSourceKind(packageName) != AppSource.Library) {
                    libraryBitmap = null;
                } else {
                    libraryBitmap = IconLibrary.loadIconBitmap(packageName);
                }
            } else {
                libraryBitmap = IconLibrary.loadIconBitmap(packageName);
            }
        } else {
            libraryBitmap = null;
        }
        Object tileResult;
        try {
            // Tile art sources in order: cached icon, library icon, category glyph, config glyph,
            // banner (only without an enabled config), then the app icon drawn as a cover. Any
            // exception is turned into a Failure for the retries below.
            if (bitmapLoadCachedBitmap != null) {
                tileResult = CoverArtGenerator.renderBackdrop(new BitmapDrawable(Resources.getSystem(), bitmapLoadCachedBitmap));
            } else if (libraryBitmap != null) {
                tileResult = CoverArtGenerator.renderBackdrop(new BitmapDrawable(Resources.getSystem(), libraryBitmap));
            } else if (homeTile != null) {
                tileResult = CoverArtGenerator.renderGlyphIcon(homeTile.tileColor, homeTile.accentColor, homeTile.icon);
            } else if ((config != null ? config.icon : null) != null) {
                // The config's minWidth and minHeight are passed as the glyph's two colour values,
                // each 0 when null.
                Integer startColor = config.minWidth;
                int start = startColor != null ? startColor.intValue() : 0;
                Integer endColor = config.minHeight;
                tileResult = CoverArtGenerator.renderGlyphIcon(start, endColor != null ? endColor.intValue() : 0, config.icon);
            } else if (drawableLoadBanner != null && (config == null || !config.enabled)) {
                tileResult = CoverArtGenerator.renderBackdrop(drawableLoadBanner);
            } else {
                // The icon resource is tried directly first; loadIcon is the fallback when that
                // yields null.
                Drawable iconDrawable = loadResourceDrawable(pm, activityInfo, activityInfo.getIconResource());
                if (iconDrawable == null) {
                    iconDrawable = activityInfo.loadIcon(pm);
                }
                Intrinsics.checkNotNull(iconDrawable);
                // Config values are passed on as CoverOptions; without a config the cover is drawn
                // with null options.
                tileResult = coverArtGenerator.renderCover(iconDrawable, config == null ? null : new CoverOptions(config.minWidth, config.minHeight, config.clickable, config.focusable, config.checkable));
            }
        } catch (Throwable e) {
            tileResult = new Result.Failure(e);
        }
        Throwable tileFailure = tileResult instanceof Result.Failure ? ((Result.Failure) tileResult).exception : null;
        // First retry after a failure: the plain activity icon drawn as a cover with no options,
        // whatever source failed above.
        if (tileFailure != null) {
            try {
                Log.w("AerialLite", "could not draw the tile of " + packageName + "; using its icon", tileFailure);
                Drawable iconDrawable = activityInfo.loadIcon(pm);
                Intrinsics.checkNotNullExpressionValue(iconDrawable, "loadIcon(...)");
                tileResult = coverArtGenerator.renderCover(iconDrawable, null);
            } catch (Throwable e) {
                tileResult = new Result.Failure(e);
            }
        }
        // Second retry, only if the first also failed: the system default activity icon.
        if ((tileResult instanceof Result.Failure ? ((Result.Failure) tileResult).exception : null) != null) {
            try {
                Drawable defaultActivityIcon = pm.getDefaultActivityIcon();
                Intrinsics.checkNotNullExpressionValue(defaultActivityIcon, "getDefaultActivityIcon(...)");
                tileResult = coverArtGenerator.renderCover(defaultActivityIcon, null);
            } catch (Throwable e) {
                tileResult = new Result.Failure(e);
            }
        }
        // If every attempt failed, the last failure is rethrown out of buildTile.
        ResultKt.throwOnFailure(tileResult);
        Bitmap rawIcon = (Bitmap) tileResult;
        Bitmap bitmapTileArt = GlassBitmaps.tileArt(rawIcon, bannerW, bannerH, iconSize * 1.1f * UiScaleKt.scale, UiScaleKt.scale * 0.55f);
        // The raw art is recycled once framed, since only the framed bitmap is kept and returned.
        rawIcon.recycle();
        try {
            FileOutputStream stream = new FileOutputStream(iconFile);
            try {
                // If compress throws, the stream is closed with that error attached and the error
                // is rethrown to the outer catch.
                bitmapTileArt.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (Throwable e) {
                CloseableKt.closeFinally(stream, e);
                throw e;
            }
            stream.close();
            // The preference is written only after the PNG is fully written and closed, so a
            // matching key always has a complete file behind it; the label is stored after the
            // key.
            sharedPreferences.edit().putString(packageName, cacheKey + "|" + appLabel).apply();
        } catch (Throwable ignored) {
            // a tile that cannot be cached is still shown
        }
        // The returned tile keeps the in-memory bitmap even when writing the cache failed.
        return new AppTile(packageName, isStockHome ? stockHomeLabel : appLabel, compName, isLeanback, !isSystemApp, bitmapTileArt, null, launcherEntry.category, 192);
    }

    public static int tileSize() {
        // Tile width is the card width enlarged by a tenth and then scaled to the display.
        return UiScaleKt.scaled(DeviceUtils.getCardWidth() * 1.1f);
    }

    public static boolean isSettingsApp(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // True only when buildTile last recorded Settings for this package; before any tiles are
        // built the map is empty and this is false.
        return packageCategories.get(key) == HomeTile.Settings;
    }

    /**
     * Bit 2 of flags, when clear, makes every tile use the quick fallback art; bit 4, when set,
     * stops batches being passed to homeActionHandler. Tiles come back in activityMap order, and
     * any error, including checked ones from Future.get, is rethrown unchanged.
     */
    public static ArrayList loadTiles(Context context, HomeActionHandler homeActionHandler, int flags) {
        try {
            boolean useFallbackIcons = (flags & 2) == 0;
            HomeActionHandler otherHomeActionHandler = (flags & 4) != 0 ? null : homeActionHandler;
            PackageManager packageManager = context.getPackageManager();
            // The icon library is set up only once, on the first call; later calls keep the loaded
            // index.
            if (IconLibrary.dir == null) {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                IconLibrary.context = applicationContext;
                File libraryDir = new File(context.getFilesDir(), "library");
                libraryDir.mkdirs();
                IconLibrary.dir = libraryDir;
                Object indexResult;
                try {
                    File dir = IconLibrary.dir;
                    if (dir == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dir");
                        throw null;
                    }
                    File indexFile = new File(dir, "index.json");
                    // A missing index file gives null JSON without trying to read it, and a read
                    // failure also gives null.
                    if (!indexFile.isFile()) {
                        indexFile = null;
                    }
                    if (indexFile != null) {
                        indexResult = FilesKt.readText(indexFile, Charsets.UTF_8);
                    } else {
                        indexResult = null;
                    }
                } catch (Throwable e) {
                    indexResult = new Result.Failure(e);
                }
                String indexJson = (String) (indexResult instanceof Result.Failure ? null : indexResult);
                Pair pairParseIndex = IconLibrary.parseIndex(indexJson);
                // When parsing yields nothing, the library's check markers are removed from its
                // preferences.
                if (pairParseIndex != null) {
                    IconLibrary.icons = (Map) pairParseIndex.getFirst();
                    IconLibrary.choices = (JSONObject) pairParseIndex.getSecond();
                    IconLibrary.credits = IconLibrary.parseCredits(indexJson);
                } else {
                    IconLibrary.getPrefs().edit().remove("checked_at").remove("checked_by").apply();
                }
            }
            IconCache.instance.getClass();
            // The icon cache directory is likewise set up only on the first call.
            if (IconCache.cacheDir == null) {
                File iconsDir = new File(context.getFilesDir(), "icons");
                iconsDir.mkdirs();
                IconCache.cacheDir = iconsDir;
            }
            // Keyed by package and insertion-ordered, so each package keeps the first activity
            // found, and that order is the order tiles are built and returned.
            LinkedHashMap activityMap = new LinkedHashMap();
            // Leanback launchers are queried first, so a package with both kinds is shown through
            // its leanback activity and banner.
            for (String category : (List<String>) CollectionsKt.listOf(new String[]{"android.intent.category.LEANBACK_LAUNCHER", "android.intent.category.LAUNCHER", "android.intent.category.APPSTORE_LAUNCHER"})) {
                for (ResolveInfo result : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory(category), 0)) {
                    ActivityInfo info = result.activityInfo;
                    if (!activityMap.containsKey(info.packageName)) {
                        activityMap.put(info.packageName, new LauncherActivityEntry(info, category));
                    }
                }
            }
            for (ComponentName comp : (List<ComponentName>) knownTvActivities) {
                Object lookup;
                try {
                    lookup = packageManager.getActivityInfo(comp, 0);
                } catch (Throwable e) {
                    lookup = new Result.Failure(e);
                }
                ActivityInfo found = (ActivityInfo) (lookup instanceof Result.Failure ? null : lookup);
                if (found != null && found.exported && found.isEnabled() && !activityMap.containsKey(found.packageName)) {
                    activityMap.put(found.packageName, new LauncherActivityEntry(found, null));
                }
            }
            HashSet stockHomePackages = new HashSet();
            HashSet homePackages = new HashSet();
            // Every home package is noted so the scan below skips it. Only those with priority 0
            // or more, exported and not yet present, are added under the LAUNCHER category and
            // marked as stock home.
            for (ResolveInfo result2 : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0)) {
                ActivityInfo activityInfo = result2.activityInfo;
                homePackages.add(activityInfo.packageName);
                if (result2.priority >= 0 && activityInfo.exported && !activityMap.containsKey(activityInfo.packageName)) {
                    activityMap.put(activityInfo.packageName, new LauncherActivityEntry(activityInfo, "android.intent.category.LAUNCHER"));
                    stockHomePackages.add(activityInfo.packageName);
                }
            }
            // The launcher's own package is removed after all three sources, so it is never tiled
            // even when it was found as a home activity.
            activityMap.remove(context.getPackageName());
            String ownPackage = context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(ownPackage, "getPackageName(...)");
            // This is a live key view of activityMap; it is not changed again until the scan loop
            // ends, so it reflects the three sources above.
            Set skipPackages = activityMap.keySet();
            Intrinsics.checkNotNullExpressionValue(skipPackages, "<get-keys>(...)");
            Set knownUserApps = ((Map) userAppCategories).keySet();
            EmptyList emptyList = EmptyList.INSTANCE;
            Intrinsics.checkNotNullParameter(knownUserApps, "knownUserApps");
            Object appsResult;
            try {
                // Flag 64 is GET_RESOLVED_FILTER, so each result carries its matching intent
                // filter, which the category checks below read; a failing query gives an empty
                // list.
                appsResult = packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN"), 64);
            } catch (Throwable e) {
                appsResult = new Result.Failure(e);
            }
            List apps = (List) (appsResult instanceof Result.Failure ? emptyList : appsResult);
            LinkedHashMap appMap = new LinkedHashMap();
            candidates:
            for (ResolveInfo result4 : (List<ResolveInfo>) apps) {
                ActivityInfo info2 = result4.activityInfo;
                if (info2 == null) {
                    continue;
                }
                String pkg = info2.packageName;
                // Candidates must be new packages, not home packages and not this launcher, and
                // their activity must be exported and enabled.
                if (!Intrinsics.areEqual(pkg, ownPackage) && !skipPackages.contains(pkg) && !homePackages.contains(pkg) && info2.exported && info2.isEnabled()) {
                    ApplicationInfo appInfo = info2.applicationInfo;
                    // Mask 0x81 is FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, so only preinstalled
                    // apps are scanned here.
                    if (appInfo != null && (appInfo.flags & 0x81) != 0) {
                        String permission = info2.permission;
                        // A permission-protected activity is kept only when this launcher holds
                        // that permission (0 is PERMISSION_GRANTED).
                        if (permission == null || permission.length() == 0 || packageManager.checkPermission(permission, ownPackage) == 0) {
                            String className = info2.name;
                            Intrinsics.checkNotNullExpressionValue(className, "name");
                            // The part after the last dot, such as "MainActivity" from
                            // "com.x.MainActivity"; a name without a dot is used whole.
                            String classLeaf = StringsKt.substringAfterLast(className, '.', className);
                            Regex systemPackagePattern = LauncherRules.systemPackagePattern;
                            Intrinsics.checkNotNull(pkg);
                            if (!systemPackagePattern.containsMatchIn(pkg) && !systemPackagePattern.containsMatchIn(classLeaf)) {
                                IntentFilter intentFilter = result4.filter;
                                if (intentFilter != null) {
                                    Iterator<String> categoriesIterator = intentFilter.categoriesIterator();
                                    List categories;
                                    if (categoriesIterator != null) {
                                        categories = SequencesKt.toList(SequencesKt.asSequence(categoriesIterator));
                                    } else {
                                        categories = null;
                                    }
                                    if (categories == null) {
                                        categories = emptyList;
                                    }
                                    // activities that act as a home screen are skipped
                                    if (!categories.isEmpty()) {
                                        // Any category equal to HOME or ending in "_HOME" or
                                        // ".HOME" drops the whole activity by continuing the outer
                                        // candidates loop.
                                        for (String category2 : (List<String>) categories) {
                                            if (!Intrinsics.areEqual(category2, "android.intent.category.HOME")) {
                                                Intrinsics.checkNotNull(category2);
                                                if (!category2.endsWith("_HOME") && !category2.endsWith(".HOME")) {
                                                    continue;
                                                }
                                            }
                                            continue candidates;
                                        }
                                    }
                                    String launcherCategory = null;
                                    // The plain LAUNCHER and LEANBACK_LAUNCHER categories are
                                    // skipped, so only other categories matching launcherPattern
                                    // count; the first match is kept.
                                    for (String category3 : (List<String>) categories) {
                                        if (Intrinsics.areEqual(category3, "android.intent.category.LAUNCHER") || Intrinsics.areEqual(category3, "android.intent.category.LEANBACK_LAUNCHER")) {
                                            continue;
                                        }
                                        Regex launcherPattern = LauncherRules.launcherPattern;
                                        Intrinsics.checkNotNull(category3);
                                        if (launcherPattern.containsMatchIn(category3)) {
                                            launcherCategory = category3;
                                            break;
                                        }
                                    }
                                    String appCategory = null;
                                    for (String category4 : (List<String>) categories) {
                                        if (LauncherRules.appCategories.contains(category4)) {
                                            appCategory = category4;
                                            break;
                                        }
                                    }
                                    boolean hasLabel;
                                    // With no label resource, the app counts as labelled only if
                                    // its non-localised label is present and not blank.
                                    if (appInfo.labelRes == 0) {
                                        CharSequence nonLocalizedLabel = appInfo.nonLocalizedLabel;
                                        hasLabel = nonLocalizedLabel != null && !StringsKt.isBlank(nonLocalizedLabel);
                                    } else {
                                        hasLabel = true;
                                    }
                                    // lower ranks are preferred when a package has several candidates
                                    String strValueOf;
                                    int rank;
                                    // Ranks: 0 for INFO, 1 for a launcher-like category, 2 for a
                                    // known app category, 3 for a plain activity.
                                    if (categories.contains("android.intent.category.INFO")) {
                                        strValueOf = "android.intent.category.INFO";
                                        rank = 0;
                                    } else if (launcherCategory != null) {
                                        strValueOf = launcherCategory;
                                        rank = 1;
                                    } else if (appCategory != null) {
                                        strValueOf = appCategory;
                                        rank = 2;
                                    } else {
                                        // An empty category list also counts as only DEFAULT,
                                        // since the loop never clears the flag.
                                        boolean onlyDefault = true;
                                        for (Object category5 : categories) {
                                            if (!Intrinsics.areEqual((String) category5, "android.intent.category.DEFAULT")) {
                                                onlyDefault = false;
                                                break;
                                            }
                                        }
                                        if (!onlyDefault) {
                                            continue;
                                        }
                                        // A plain activity is kept only for a known user app, or
                                        // when the app has a label and an icon and the class name
                                        // matches mainActivityPattern.
                                        if (!knownUserApps.contains(pkg) && (!hasLabel || appInfo.icon == 0 || !LauncherRules.mainActivityPattern.containsMatchIn(classLeaf))) {
                                            continue;
                                        }
                                        strValueOf = null;
                                        rank = 3;
                                    }
                                    // Candidates are grouped per package; a list is created only
                                    // just before its first candidate is added.
                                    Object list = appMap.get(pkg);
                                    if (list == null) {
                                        list = new ArrayList();
                                        appMap.put(pkg, list);
                                    }
                                    List list2 = (List) list;
                                    LauncherActivityEntry launcherActivityEntry = new LauncherActivityEntry(info2, strValueOf);
                                    list2.add(new Candidate(launcherActivityEntry, rank));
                                }
                            }
                        }
                    }
                }
            }
            Iterable groups = appMap.values();
            Intrinsics.checkNotNullExpressionValue(groups, "<get-values>(...)");
            ArrayList ordered = new ArrayList();
            Iterator groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                Iterable group = (List) groupIterator.next();
                Intrinsics.checkNotNull(group);
                Iterator candidateIterator = group.iterator();
                if (!candidateIterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                // Keeps the lowest rank, and the strict comparison keeps the earliest on ties;
                // ranks 3,1,1 pick the first rank-1 candidate.
                Object best = candidateIterator.next();
                if (candidateIterator.hasNext()) {
                    int bestRank = ((Candidate) best).rank;
                    do {
                        Object next = candidateIterator.next();
                        int nextRank = ((Candidate) next).rank;
                        if (bestRank > nextRank) {
                            best = next;
                            bestRank = nextRank;
                        }
                    } while (candidateIterator.hasNext());
                }
                Candidate selected = (Candidate) best;
                LauncherActivityEntry chosen;
                // A rank-3 winner means every candidate was rank 3.
                if (selected.rank == 3) {
                    // a plain activity is only taken when it is the package's only one
                    ArrayList classNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(group, 10));
                    for (Candidate candidate : (Iterable<Candidate>) group) {
                        classNames.add(candidate.entry.info.name);
                    }
                    // The package is dropped when its candidates name more than one distinct
                    // class.
                    if (CollectionsKt.distinct(classNames).size() != 1) {
                        chosen = null;
                    } else {
                        chosen = selected.entry;
                    }
                } else {
                    chosen = selected.entry;
                }
                if (chosen != null) {
                    ordered.add(chosen);
                }
            }
            // Scanned packages were not yet keys, so they are appended after the launcher, known
            // and home entries.
            for (Object orderedEntry : ordered) {
                LauncherActivityEntry entry = (LauncherActivityEntry) orderedEntry;
                activityMap.put(entry.info.packageName, entry);
            }
            HashMap categoryByPackage = new HashMap();
            for (Pair pair : (List<Pair>) categoryIntents) {
                String category6 = (String) pair.getFirst();
                HomeTile launchHomeTile = (HomeTile) pair.getSecond();
                for (ResolveInfo result5 : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory(category6), 0)) {
                    if (!categoryByPackage.containsKey(result5.activityInfo.packageName)) {
                        categoryByPackage.put(result5.activityInfo.packageName, launchHomeTile);
                    }
                }
            }
            ResolveInfo settingsInfo = packageManager.resolveActivity(new Intent("android.settings.SETTINGS"), 0);
            // The package that resolves the system settings action is set to Settings unless a
            // category intent already claimed it.
            if (settingsInfo != null && !categoryByPackage.containsKey(settingsInfo.activityInfo.packageName)) {
                categoryByPackage.put(settingsInfo.activityInfo.packageName, HomeTile.Settings);
            }
            Set homeKeys = activityMap.keySet();
            Intrinsics.checkNotNullExpressionValue(homeKeys, "<get-keys>(...)");
            // Copied to a new set so later changes to activityMap do not show through.
            visiblePackages = CollectionsKt.toSet(homeKeys);
            File tilesDir = new File(context.getCacheDir(), "tiles");
            tilesDir.mkdirs();
            // Tile cache records are kept in private preferences (mode 0) next to the PNGs in the
            // cache directory.
            SharedPreferences prefs = context.getSharedPreferences("tiles", 0);
            String stockHomeLabel = context.getString(R.string.tile_stock_home);
            Intrinsics.checkNotNullExpressionValue(stockHomeLabel, "getString(...)");
            // Two worker threads when more than two processors are reported, otherwise one.
            ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() > 2 ? 2 : 1, new WorkerThreadFactory(0));
            ArrayList all;
            try {
                Iterable values = activityMap.values();
                Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
                ArrayList futures = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
                for (LauncherActivityEntry entry2 : (Iterable<LauncherActivityEntry>) values) {
                    ActivityInfo info3 = entry2.info;
                    // Each AppEntryLoader gets the same shared map, sets, directory and
                    // preferences, plus the fallback choice from flags.
                    futures.add(executor.submit(new AppEntryLoader(packageManager, entry2, categoryByPackage, stockHomePackages, info3, stockHomeLabel, tilesDir, prefs, useFallbackIcons)));
                }
                all = new ArrayList();
                ArrayList batch = new ArrayList();
                // Futures are waited on in submission order, so results follow activityMap order
                // whatever order they finish in; null results are skipped.
                for (Object future : futures) {
                    AppTile tile = (AppTile) ((Future) future).get();
                    if (tile == null) {
                        continue;
                    }
                    all.add(tile);
                    if (otherHomeActionHandler != null) {
                        batch.add(tile);
                        // tiles are handed on in batches of five while loading
                        if (batch.size() == 5) {
                            // A copy is passed because the batch list is cleared and reused right
                            // after.
                            otherHomeActionHandler.invoke(new ArrayList(batch));
                            batch.clear();
                        }
                    }
                }
                if (otherHomeActionHandler != null && !batch.isEmpty()) {
                    // The final partial batch, such as the last 3 of 13 tiles, is passed as is
                    // since it is not reused.
                    otherHomeActionHandler.invoke(batch);
                }
            } finally {
                // Shutdown runs even when a task fails; it lets submitted tasks finish but accepts
                // no new ones.
                executor.shutdown();
            }
            return all;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw statement only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Hidden for packages whose source kind is Own. Others show when they have no recorded
     * category, or when their icon comes from the library even if they have one. A Settings system
     * app with a Library source shows; the same app without one does not.
     */
    public static boolean shouldShowPackage(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        return IconLibrary.getSourceKind(pkg) != AppSource.Own && (!packageCategories.containsKey(pkg) || IconLibrary.getSourceKind(pkg) == AppSource.Library);
    }

    // rethrows checked exceptions, such as those of Future.get, without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
