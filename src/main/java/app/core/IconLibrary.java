/*
 * Keeps a downloadable catalog of icon images per package name and records which icon each package
 * uses. refreshIndex downloads a JSON index, turns it into a map from package to LabelTriple lists
 * with parseIndex, fetches the images into dir and deletes files nothing refers to. Selections
 * live in the "icon_library" SharedPreferences: "use_library"/"use_own" sets, "choice:<pkg>" for a
 * non-default id and "borrow:<pkg>" for an icon taken from another package. saveSelection writes
 * these, and getChosenIcon, getIconFile, loadIconBitmap and getIconVersion read them back. context
 * and dir must be set first; several readers return empty results while dir is null, but getPrefs
 * and localFile throw.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class IconLibrary {
    public static final IconLibrary INSTANCE = new IconLibrary();
    /**
     * Maps each package name to its list of LabelTriple entries in index order. refreshIndex
     * replaces the whole map rather than mutating it, so a reader holding a reference sees a
     * consistent snapshot.
     */
    public static volatile Map icons = MapsKt.emptyMap();
    /**
     * refreshIndex assigns this the second part of parseIndex's result, which is the index's
     * "credits" object.
     */
    public static volatile JSONObject choices = new JSONObject();
    /**
     * refreshIndex sets this from parseCredits on the same index text, which takes its "names"
     * object.
     */
    public static volatile JSONObject credits = new JSONObject();
    public static Context context;
    public static File dir;
    /**
     * Maps an image file name to the time its last download failed. refreshIndex uses it to wait
     * 10 minutes before retrying and removes the entry after a success.
     */
    public static final HashMap failedFetches = new HashMap();
    /**
     * Holds the time of the last index download attempt. It lives in memory only, so the 10-minute
     * throttle starts over with a new process.
     */
    public static volatile long lastIndexCheck;

    /** The "borrow:" preference holds "otherPkg/iconId"; returns that package and its icon if still listed. */
    public static Pair findBorrow(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        if (dir == null) {
            return null;
        }
        String string = getPrefs().getString("borrow:".concat(pkg), null);
        if (string != null) {
            // A limit of 2 keeps any further '/' inside the icon id, so "com.a/x/y" splits into
            // "com.a" and "x/y".
            List parts = StringsKt.split(string, new char[]{'/'}, false, 2);
            // A stored value without '/' yields a single part and is treated as no borrow.
            List list = parts.size() == 2 ? parts : null;
            if (list != null) {
                // The lender is looked up in the current index, so a borrow whose package or id
                // has since left the index resolves to null even though the preference remains.
                List candidates = (List) getIcons().get(list.get(0));
                if (candidates != null) {
                    LabelTriple found = null;
                    Iterator it = candidates.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (((LabelTriple) next).id.equals(list.get(1))) {
                            found = (LabelTriple) next;
                            break;
                        }
                    }
                    if (found == null) {
                        return null;
                    }
                    return new Pair(list.get(0), found);
                }
            }
        }
        return null;
    }

    public static Map getIcons() {
        return icons;
    }

    /**
     * Returns the package's indexed icons whose image file is already on disk, in index order.
     * Undownloaded entries are skipped, so callers that take the first element get the first
     * usable icon.
     */
    public static List getAvailableIcons(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        // Returning early here avoids localFile, which throws while dir is unset.
        if (dir == null) {
            return EmptyList.INSTANCE;
        }
        List list = (List) getIcons().get(pkg);
        if (list == null) {
            list = EmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            if (localFile((LabelTriple) obj) != null) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    public static void saveSelection(String pkg, AppSource appSource, String iconId, String fromPkg) {
        Set set = EmptySet.INSTANCE;
        Set stringSet = getPrefs().getStringSet("use_library", set);
        Intrinsics.checkNotNull(stringSet);
        // The package is first removed from both sets and then added back only to the set matching
        // appSource. It therefore ends up in at most one set, and any other source leaves it in
        // neither.
        Set libraryWithout = SetsKt.minus(stringSet, pkg);
        Set stringSet2 = getPrefs().getStringSet("use_own", set);
        Intrinsics.checkNotNull(stringSet2);
        Set ownWithout = SetsKt.minus(stringSet2, pkg);
        List list = (List) getIcons().get(pkg);
        LabelTriple first;
        String defaultId;
        // The default is the first indexed icon for the package, whether or not its file has been
        // downloaded.
        if (list != null && (first = (LabelTriple) CollectionsKt.firstOrNull(list)) != null) {
            defaultId = first.id;
        } else {
            defaultId = null;
        }
        SharedPreferences.Editor edit = getPrefs().edit();
        SharedPreferences.Editor putStringSet = edit.putStringSet("use_library", appSource == AppSource.Library ? SetsKt.plus(libraryWithout, pkg) : libraryWithout);
        AppSource appSource2 = AppSource.Own;
        SharedPreferences.Editor putStringSet2 = putStringSet.putStringSet("use_own", appSource == appSource2 ? SetsKt.plus(ownWithout, pkg) : ownWithout);
        // A borrow is stored only for a Library selection taken from a different package with a
        // known id. In that case any stored choice is left untouched.
        if (appSource == AppSource.Library && fromPkg != null && !fromPkg.equals(pkg) && iconId != null) {
            putStringSet2.putString("borrow:".concat(pkg), fromPkg + "/" + iconId);
        } else {
            putStringSet2.remove("borrow:".concat(pkg));
            // For Own the stored choice is kept as it was. Otherwise, choosing the default or no
            // id removes the key, so getChosenIcon falls back to whatever the index lists first.
            if (appSource != appSource2) {
                if (iconId == null || iconId.equals(defaultId)) {
                    putStringSet2.remove("choice:".concat(pkg));
                } else {
                    putStringSet2.putString("choice:".concat(pkg), iconId);
                }
            }
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        putStringSet2.apply();
    }

    /**
     * Resolves in this order: a borrowed icon whose file exists, then the stored choice among
     * downloaded icons, then the first downloaded icon. It returns null when none of these exist.
     */
    public static LabelTriple getChosenIcon(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        Pair borrow = findBorrow(pkg);
        if (borrow != null) {
            LabelTriple labelTriple = (LabelTriple) borrow.getSecond();
            if (labelTriple != null && localFile(labelTriple) != null) {
                return labelTriple;
            }
        }
        List availableIcons = getAvailableIcons(pkg);
        // When dir is null, getAvailableIcons has already returned an empty list, so skipping the
        // preference read still leads to a null result.
        String string = dir != null ? getPrefs().getString("choice:".concat(pkg), null) : null;
        LabelTriple chosen = null;
        Iterator it = availableIcons.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (((LabelTriple) next).id.equals(string)) {
                chosen = (LabelTriple) next;
                break;
            }
        }
        return chosen != null ? chosen : (LabelTriple) CollectionsKt.firstOrNull(availableIcons);
    }

    public static boolean downloadIcon(LabelTriple labelTriple) {
        String path = labelTriple.title;
        File file = dir;
        if (file == null) {
            return false;
        }
        // The local file name is the last path segment, so "p/abc.png" is stored as "abc.png" in
        // dir.
        File target = new File(file, StringsKt.substringAfterLast(path, '/', path));
        // An existing file counts as success only if its timestamp can be refreshed; otherwise it
        // is downloaded again. The fresh timestamp also keeps the file out of refreshIndex's
        // cleanup, which deletes unreferenced files older than 10 minutes.
        if (target.exists() && target.setLastModified(System.currentTimeMillis())) {
            return true;
        }
        Object result;
        try {
            HttpClient.INSTANCE.downloadToFile(target, "https://cdn.example/icons/".concat(path));
            // A download that does not decode as an image is deleted and treated as a failure, so
            // no broken file remains.
            if (decodeBounds(target) == null) {
                target.delete();
                throw new IllegalStateException("not a picture");
            }
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            // Every Throwable ends up as a Result.Failure, which is logged and turned into false.
            result = new Result.Failure(e);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            Log.w("AerialLite", "could not fetch ".concat(path), error);
        }
        return !(result instanceof Result.Failure);
    }

    public static File getIconFile(String pkg, String iconId, String fromPkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        // With fromPkg set, only a stored borrow from that same package with the same icon id
        // resolves; any mismatch returns null.
        if (fromPkg != null) {
            Pair borrow = findBorrow(pkg);
            if (borrow != null) {
                // A null iconId never equals a borrowed id, so with fromPkg set a null id always
                // gives null.
                if (!Intrinsics.areEqual(borrow.getFirst(), fromPkg) || !((LabelTriple) borrow.getSecond()).id.equals(iconId)) {
                    borrow = null;
                }
                if (borrow != null) {
                    LabelTriple labelTriple2 = (LabelTriple) borrow.getSecond();
                    if (labelTriple2 != null) {
                        return localFile(labelTriple2);
                    }
                }
            }
        } else {
            LabelTriple labelTriple;
            // Without fromPkg, the id is first matched against this package's downloaded icons.
            // Only if that fails is a borrow with the same id accepted.
            if (iconId != null) {
                labelTriple = null;
                Iterator it = getAvailableIcons(pkg).iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((LabelTriple) next).id.equals(iconId)) {
                        labelTriple = (LabelTriple) next;
                        break;
                    }
                }
                if (labelTriple == null) {
                    Pair borrow2 = findBorrow(pkg);
                    if (borrow2 != null) {
                        labelTriple = (LabelTriple) borrow2.getSecond();
                        if (labelTriple == null || !labelTriple.id.equals(iconId)) {
                            labelTriple = null;
                        }
                    }
                }
            } else {
                // With no id at all, the usual borrow, choice and default order of getChosenIcon
                // applies.
                labelTriple = getChosenIcon(pkg);
            }
            // localFile returns null when the image is not on disk, so a listed but missing icon
            // yields null.
            if (labelTriple != null) {
                return localFile(labelTriple);
            }
        }
        return null;
    }

    public static SharedPreferences getPrefs() {
        Context ctx = context;
        if (ctx != null) {
            // Mode 0 is Context.MODE_PRIVATE. The throw below runs when context has never been
            // set.
            return ctx.getSharedPreferences("icon_library", 0);
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    /**
     * Maps an icon to dir/<last path segment> and returns that file only if it exists. It throws
     * while dir is unset, unlike the readers that check dir first.
     */
    public static File localFile(LabelTriple labelTriple) {
        File file = dir;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dir");
            throw null;
        }
        File file2 = new File(file, StringsKt.substringAfterLast(labelTriple.title, '/', labelTriple.title));
        if (file2.exists()) {
            return file2;
        }
        return null;
    }

    public static Bitmap loadIconBitmap(String pkg) {
        // Packages marked Own get no library bitmap. Both an Own package and one with no file on
        // disk return null.
        File iconFile = getSourceKind(pkg) != AppSource.Own ? getIconFile(pkg, null, null) : null;
        if (iconFile == null) {
            return null;
        }
        BitmapFactory.Options decodeBounds = decodeBounds(iconFile);
        if (decodeBounds == null) {
            return null;
        }
        // The target edge is twice CoverArtGenerator.width, clamped to 512..1280 pixels.
        int coerceIn = RangesKt.coerceIn(CoverArtGenerator.width * 2, 512, 1280);
        int sampleSize = 1;
        // The sample size doubles while the longer edge exceeds target × size. For example, with
        // target 1280 a 3000×2000 image goes 1 → 2 → 4 and decodes at about 750×500.
        while (Math.max(decodeBounds.outWidth, decodeBounds.outHeight) > (long) coerceIn * sampleSize) {
            sampleSize *= 2;
        }
        String path = iconFile.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the index's "names" object, or an empty object when the text is null, malformed or
     * lacks it; the result is never null.
     */
    public static JSONObject parseCredits(String json) {
        Object result;
        try {
            if (json == null) {
                return new JSONObject();
            }
            result = new JSONObject(json).optJSONObject("names");
        } catch (Throwable e) {
            result = new Result.Failure(e);
        }
        JSONObject names = (JSONObject) (result instanceof Result.Failure ? null : result);
        return names == null ? new JSONObject() : names;
    }

    public static AppSource getSourceKind(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        if (dir == null) {
            return null;
        }
        Set set = EmptySet.INSTANCE;
        Set stringSet = getPrefs().getStringSet("use_library", set);
        Intrinsics.checkNotNull(stringSet);
        // Library is checked first, so a package in both sets reads as Library. The result is null
        // when the package is in neither set or dir is unset.
        if (stringSet.contains(pkg)) {
            return AppSource.Library;
        }
        Set stringSet2 = getPrefs().getStringSet("use_own", set);
        Intrinsics.checkNotNull(stringSet2);
        if (stringSet2.contains(pkg)) {
            return AppSource.Own;
        }
        return null;
    }

    public static BitmapFactory.Options decodeBounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the image header is read and no pixels are allocated. A
        // missing or non-image file fails the positive-size test below and gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return options;
        }
        return null;
    }

    /** Parses the icon index into a map of package to icons, paired with its "credits" object. */
    public static Pair parseIndex(String json) {
        Object result;
        try {
            if (json == null) {
                return null;
            }
            JSONObject root = new JSONObject(json);
            JSONObject choicesJson = root.optJSONObject("choices");
            // "icons" is required even when "choices" exists. If it is missing, getJSONObject
            // throws and the whole parse returns null.
            JSONObject iconsJson = root.getJSONObject("icons");
            HashMap hashMap = new HashMap();
            // Package keys come from "choices" when present, where each package has an array of
            // icons. Otherwise they come from "icons", where each package has a single path
            // string.
            Iterator<String> keys = (choicesJson != null ? choicesJson : iconsJson).keys();
            while (keys.hasNext()) {
                String next = keys.next();
                Intrinsics.checkNotNull(next);
                // Keys other than letters, digits, underscore and dot are skipped, so a key with a
                // space or slash never reaches the map.
                Pattern compile = Pattern.compile("[A-Za-z0-9_.]+");
                Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                if (compile.matcher(next).matches()) {
                    ArrayList arrayList;
                    if (choicesJson != null) {
                        JSONArray jsonArray = choicesJson.getJSONArray(next);
                        IntProgression range = RangesKt.until(0, jsonArray.length());
                        arrayList = new ArrayList();
                        Iterator it = range.iterator();
                        while (it.hasNext()) {
                            JSONObject entry = jsonArray.getJSONObject(((IntIterator) it).nextInt());
                            // Each entry supplies "p" as the path (stored as title), "id" as the
                            // id and "by" as the third field. Missing strings become "" through
                            // optString.
                            String optString = entry.optString("p");
                            String optString2 = entry.optString("id");
                            Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                            Intrinsics.checkNotNull(optString);
                            String optString3 = entry.optString("by");
                            Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                            LabelTriple labelTriple = new LabelTriple(optString2, optString, optString3);
                            // Entries with an unsafe path or an empty id are dropped rather than
                            // failing the whole package.
                            if (!isSafeIconPath(optString) || optString2.length() <= 0) {
                                labelTriple = null;
                            }
                            if (labelTriple != null) {
                                arrayList.add(labelTriple);
                            }
                        }
                    } else {
                        String string2 = iconsJson.getString(next);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        // In the "icons"-only form each package gets exactly one icon with id
                        // "default" and an empty third field, provided its path is safe.
                        Iterable listOf = CollectionsKt.listOf(new LabelTriple("default", string2, ""));
                        arrayList = new ArrayList();
                        for (Object obj : listOf) {
                            if (isSafeIconPath(((LabelTriple) obj).title)) {
                                arrayList.add(obj);
                            }
                        }
                    }
                    // Packages left with no valid icons are omitted, so every list in the map is
                    // non-empty.
                    if (!arrayList.isEmpty()) {
                        hashMap.put(next, arrayList);
                    }
                }
            }
            JSONObject creditsJson = root.optJSONObject("credits");
            if (creditsJson == null) {
                creditsJson = new JSONObject();
            }
            result = new Pair(hashMap, creditsJson);
        } catch (Throwable e) {
            result = new Result.Failure(e);
        }
        // Any exception, including a non-array under "choices", turns the whole result into null.
        return (Pair) (!(result instanceof Result.Failure) ? result : null);
    }

    /** Accepts only "p/<name>" where the name is non-empty, has no path separators and does not start with a dot. */
    public static boolean isSafeIconPath(String path) {
        // For example, "p/a.png" passes, while "p/x/y.png", "p/.hidden", "p/" and "q/a.png" fail.
        // This keeps the derived local file name a plain name inside dir.
        if (StringsKt.startsWith(path, "p/", false)) {
            String removePrefix = StringsKt.removePrefix(path, "p/");
            if (removePrefix.length() > 0) {
                for (int index = 0; index < removePrefix.length(); index++) {
                    char charAt = removePrefix.charAt(index);
                    if (charAt == '/' || charAt == '\\') {
                        return false;
                    }
                }
                if (!StringsKt.startsWith(removePrefix, ".", false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a number that changes when the icon file's modification time, file name or source
     * changes. Library adds 1, Own adds 2 and no source adds 0. An Own package has no file, so it
     * always yields 2.
     */
    public static long getIconVersion(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        File iconFile = getSourceKind(pkg) != AppSource.Own ? getIconFile(pkg, null, null) : null;
        long stamp = iconFile != null ? iconFile.lastModified() + iconFile.getName().hashCode() : 0L;
        AppSource sourceKind = getSourceKind(pkg);
        long kind = 0L;
        if (sourceKind != null) {
            switch (sourceKind) {
                case Library:
                    kind = 1L;
                    break;
                case Own:
                    kind = 2L;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        return stamp + kind;
    }

    /**
     * Synchronized on INSTANCE, so two refreshes never interleave. It may re-read the index, then
     * fetches missing images for the installed packages and deletes unreferenced files. It returns
     * true if the package-to-path mapping changed or any image was downloaded.
     */
    public final synchronized boolean refreshIndex(Set installed) {
        Intrinsics.checkNotNullParameter(installed, "installed");
        boolean changed = false;
        if (dir == null) {
            return false;
        }
        SharedPreferences prefs = getPrefs();
        long currentTimeMillis = System.currentTimeMillis();
        Object versionResult;
        try {
            Context ctx = context;
            if (ctx == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            PackageManager packageManager = ctx.getPackageManager();
            Context ctx2 = context;
            if (ctx2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            versionResult = packageManager.getPackageInfo(ctx2.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            versionResult = new Result.Failure(e);
        }
        // If the version lookup fails, 0 is used. That still differs from a stored version, so the
        // index check is triggered.
        int versionCode = ((Number) (versionResult instanceof Result.Failure ? Integer.valueOf(0) : versionResult)).intValue();
        // Re-read the index every 12 hours or after an app update, at most once per 10 minutes.
        if (currentTimeMillis - prefs.getLong("checked_at", 0L) > 43200000L || prefs.getInt("checked_by", 0) != versionCode) {
            if (currentTimeMillis - lastIndexCheck > 600000L) {
                // The time is recorded before the download, so a failed attempt also waits 10
                // minutes.
                lastIndexCheck = currentTimeMillis;
                Object downloaded;
                try {
                    downloaded = HttpClient.INSTANCE.downloadText("https://cdn.example/icons/index.json");
                } catch (Throwable e) {
                    downloaded = new Result.Failure(e);
                }
                Throwable indexError = downloaded instanceof Result.Failure ? ((Result.Failure) downloaded).exception : null;
                if (indexError != null) {
                    Log.w("AerialLite", "could not read the icon index", indexError);
                }
                String str = (String) (downloaded instanceof Result.Failure ? null : downloaded);
                if (str != null) {
                    Pair parseIndex = parseIndex(str);
                    if (parseIndex != null) {
                        Map map3 = (Map) parseIndex.getFirst();
                        JSONObject jsonObject = (JSONObject) parseIndex.getSecond();
                        File file2 = dir;
                        if (file2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dir");
                            throw null;
                        }
                        // The raw text is written to index.json before the in-memory state is
                        // replaced. The cleanup below never deletes that file.
                        FilesKt.writeText(new File(file2, "index.json"), str, Charsets.UTF_8);
                        // Old and new maps are reduced to package → list of paths before
                        // comparing, so a change only to ids or the third field does not set
                        // `changed`. Map equality ignores key order.
                        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(map3.size()));
                        Iterator it = map3.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            Object key = entry.getKey();
                            Iterable iterable = (Iterable) entry.getValue();
                            ArrayList paths = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                            for (Object labelTriple : iterable) {
                                paths.add(((LabelTriple) labelTriple).title);
                            }
                            linkedHashMap.put(key, paths);
                        }
                        Map map5 = getIcons();
                        LinkedHashMap linkedHashMap3 = new LinkedHashMap(MapsKt.mapCapacity(map5.size()));
                        Iterator it2 = map5.entrySet().iterator();
                        while (it2.hasNext()) {
                            Map.Entry entry2 = (Map.Entry) it2.next();
                            Object key2 = entry2.getKey();
                            Iterable iterable2 = (Iterable) entry2.getValue();
                            ArrayList paths2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                            for (Object labelTriple2 : iterable2) {
                                paths2.add(((LabelTriple) labelTriple2).title);
                            }
                            linkedHashMap3.put(key2, paths2);
                        }
                        changed = !linkedHashMap.equals(linkedHashMap3);
                        // These are volatile writes, so readers on other threads see the new map
                        // and objects as whole replacements.
                        icons = map3;
                        choices = jsonObject;
                        credits = parseCredits(str);
                        SharedPreferences.Editor edit = prefs.edit();
                        // The check time and version are stored only after a successful parse. A
                        // failed download or parse is therefore retried once the 10-minute
                        // throttle allows.
                        edit.putLong("checked_at", currentTimeMillis);
                        edit.putInt("checked_by", versionCode);
                        edit.apply();
                    }
                }
            }
        }
        // Collects the file names referenced by installed packages. This is the keep set for the
        // cleanup at the end.
        HashSet hashSet = new HashSet();
        for (Object obj : installed) {
            String pkg = (String) obj;
            List list = (List) icons.get(pkg);
            if (list == null) {
                list = EmptyList.INSTANCE;
            }
            Pair borrow = findBorrow(pkg);
            // A borrowed icon is added to the package's own list, so the lender's file is fetched
            // and kept even when the lender itself is not installed.
            List candidates = CollectionsKt.plus(list, CollectionsKt.listOfNotNull(borrow != null ? (LabelTriple) borrow.getSecond() : null));
            int size = candidates.size();
            int index = 0;
            while (index < size) {
                LabelTriple labelTriple4 = (LabelTriple) candidates.get(index);
                index++;
                File file3 = dir;
                if (file3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dir");
                    throw null;
                }
                File file4 = new File(file3, StringsKt.substringAfterLast(labelTriple4.title, '/', labelTriple4.title));
                // The name is added before checking that the file exists, so a file that is still
                // pending retry is not treated as unreferenced.
                hashSet.add(file4.getName());
                if (!file4.exists()) {
                    Long failedAt = (Long) failedFetches.get(file4.getName());
                    // Retry a failed download only after 10 minutes.
                    if (currentTimeMillis - (failedAt != null ? failedAt.longValue() : 0L) >= 600000L) {
                        Object result;
                        try {
                            HttpClient.INSTANCE.downloadToFile(file4, "https://cdn.example/icons/" + labelTriple4.title);
                            if (decodeBounds(file4) == null) {
                                file4.delete();
                                throw new IllegalStateException("not a picture");
                            }
                            result = Unit.INSTANCE;
                        } catch (Throwable e) {
                            result = new Result.Failure(e);
                        }
                        // A success clears the failure record and marks the result as changed so
                        // callers reload.
                        if (!(result instanceof Result.Failure)) {
                            failedFetches.remove(file4.getName());
                            changed = true;
                        }
                        Throwable fetchError = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                        if (fetchError != null) {
                            failedFetches.put(file4.getName(), currentTimeMillis);
                            Log.w("AerialLite", "could not fetch " + labelTriple4.title, fetchError);
                        }
                    }
                }
            }
        }
        File file5 = dir;
        if (file5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dir");
            throw null;
        }
        File[] listFiles = file5.listFiles();
        if (listFiles != null) {
            for (File file6 : listFiles) {
                // A file is deleted only if it is not index.json, is not in the keep set and is at
                // least 10 minutes old. The age test spares files just written, for example by
                // downloadIcon.
                if (!Intrinsics.areEqual(file6.getName(), "index.json") && !hashSet.contains(file6.getName()) && currentTimeMillis - file6.lastModified() >= 600000L) {
                    file6.delete();
                }
            }
        }
        return changed;
    }
}
