package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;
import app.orchard.tv.lite.LiteHomeGuard;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Embedded HTTP server for the settings page and its JSON API.
public final class HaloServer extends g.n_2 {
    public static volatile HaloServer INSTANCE;
    public static final AvatarStore QUIZ = new AvatarStore();
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public final Context context;
    public final HomeCoordinator rateLimiter;
    public volatile String rootPath;
    public volatile HomeCoordinator homeRef;

    public HaloServer(Context context, String rootPath, HomeCoordinator homeRef, int port) {
        super(port);
        this.context = context;
        this.rootPath = rootPath;
        this.homeRef = homeRef;
        this.d = new D.f_2(1);
        this.rateLimiter = new HomeCoordinator(2, false);
    }

    public static g.k_2 plainText(g.j_2 status, String text) {
        return g.n_2.c(status, "text/plain; charset=utf-8", text);
    }

    public static g.k_2 thumbnail(String key) {
        Context context = AppIo.deviceContext;
        Bitmap bitmapLoadPreview = AppIo.loadPreview(key);
        if (bitmapLoadPreview == null) {
            return g.n_2.c(g.j_2.NOT_FOUND, "text/plain; charset=utf-8", "");
        }
        return jpegResponse(bitmapLoadPreview, 82, "max-age=600");
    }

    // only a declared length between 1 byte and 200 MiB is accepted
    public static boolean isRequestTooLarge(g.g_2 session) {
        String contentLength = (String) session.i.get("content-length");
        if (contentLength != null) {
            Long longOrNull = D.o_2.A(contentLength);
            if (longOrNull != null) {
                long jLongValue = longOrNull.longValue();
                if (jLongValue > 0 && jLongValue <= 209715200) {
                    return false;
                }
            }
        }
        return true;
    }

    public static LinkedHashMap readParams(g.g_2 session) throws g.l_2, IOException {
        session.l(new HashMap());
        Map parameters = session.h;
        LinkedHashMap linkedHashMap = new LinkedHashMap(i.v_2.y(parameters.size()));
        for (Map.Entry entry : (Set<Map.Entry>) parameters.entrySet()) {
            Object key = entry.getKey();
            List list = (List) entry.getValue();
            String str = (String) i.k_2.O(list);
            if (str == null) {
                str = "";
            }
            linkedHashMap.put(key, str);
        }
        return linkedHashMap;
    }

    public static g.k_2 jpegResponse(Bitmap bitmap, int quality, String cacheControl) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        g.k_2 response = new g.k_2(g.j_2.OK, "image/jpeg", new ByteArrayInputStream(byteArray), byteArray.length);
        response.a("Cache-Control", cacheControl);
        return response;
    }

    public static g.k_2 jsonResponse(JSONObject json) {
        String string = json.toString();
        return g.n_2.c(g.j_2.OK, "application/json; charset=utf-8", string);
    }

    public static final int intParam(Map map, String key, int fallback) {
        String str = (String) map.get(key);
        if (str != null) {
            String str2 = D.h_2.U(str).toString();
            if (str2 != null) {
                Integer intOrNull = D.o_2.z(str2);
                if (intOrNull != null) {
                    return intOrNull.intValue();
                }
            }
        }
        return fallback;
    }

    public static final boolean containsPackage(List list, String key) {
        if (list == null || !list.isEmpty()) {
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                if (w.g_2.a(((AppEntry) it2.next()).key, key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final boolean containsAnywhere(List list, String key, Map map, List list2) {
        if (containsPackage(list, key)) {
            return true;
        }
        Collection collectionValues = map.values();
        if (collectionValues == null || !collectionValues.isEmpty()) {
            Iterator it2 = collectionValues.iterator();
            while (it2.hasNext()) {
                if (containsPackage((List) it2.next(), key)) {
                    return true;
                }
            }
        }
        return containsPackage(list2, key);
    }

    public static final JSONObject appToJson(AppEntry app) throws JSONException {
        JSONObject jSONObjectPut = new JSONObject().put("key", app.key).put("label", app.label).put("kind", app.folder != null ? "folder" : "app");
        return app.folder != null ? jSONObjectPut.put("stamp", (long) app.bitmap.hashCode()).put("id", app.folder.folderId) : jSONObjectPut.put("stamp", IconCache.lastModified(app.key) + LibraryIcons.choiceStamp(app.key));
    }

    public static JSONObject libraryJson() throws JSONException {
        JSONArray jSONArray = new JSONArray();
        Map mapCatalog = LibraryIcons.catalog;
        Iterator it2 = new TreeMap(mapCatalog).entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it2.next();
            String str = (String) entry.getKey();
            List list = (List) entry.getValue();
            JSONObject jSONObjectPut = new JSONObject().put("app", str).put("name", LibraryIcons.names.optJSONObject(str));
            JSONArray jSONArray2 = new JSONArray();
            Iterator it3 = list.iterator();
            while (it3.hasNext()) {
                TextTriple choice = (TextTriple) it3.next();
                jSONArray2.put(new JSONObject().put("id", choice.first).put("p", choice.second));
            }
            jSONArray.put(jSONObjectPut.put("choices", jSONArray2));
        }
        JSONObject jSONObjectPut2 = new JSONObject().put("base", "https://icons.example/icons/").put("apps", jSONArray);
        return jSONObjectPut2;
    }

    public static g.k_2 videoFileResponse(String key, String id, String from) throws FileNotFoundException {
        File fileForChoice = LibraryIcons.fileForChoice(key, id, from);
        if (fileForChoice == null) {
            return g.n_2.c(g.j_2.NOT_FOUND, "text/plain; charset=utf-8", "");
        }
        String name = fileForChoice.getName();
        String str = name.endsWith(".png") ? "image/png" : "image/jpeg";
        g.k_2 response = new g.k_2(g.j_2.OK, str, new FileInputStream(fileForChoice), fileForChoice.length());
        response.a("Cache-Control", "max-age=600");
        return response;
    }

    public final synchronized boolean checkPin(String pin) {
        if (pin != null) {
            SharedPreferences sharedPreferences = AppSettings.prefs;
            if (pin.length() != 0) {
                if (AppSettings.checkPin(pin, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    // avatar photos need a declared length of at most 8 MiB
    public final g.k_2 uploadAvatar(g.g_2 session) throws JSONException {
        String contentLength = (String) session.i.get("content-length");
        Long longOrNull = contentLength != null ? D.o_2.A(contentLength) : null;
        if (!session.i.containsKey("transfer-encoding")) {
            if (longOrNull != null) {
                long jLongValue = longOrNull.longValue();
                long j = 8388608;
                long j2 = 1;
                long j3 = ((((j % j2) < 0 ? (j % j2) + j2 : j % j2) - (((0 % j2) < 0 ? (0 % j2) + j2 : 0 % j2) % j2)) + j2) % j2;
                long j4 = j - j3;
                if (1 <= jLongValue) {
                    if (jLongValue <= j4) {
                        Object objFailure;
                        try {
                            objFailure = AvatarStore.INSTANCE.saveAvatar(this.context, session.c, longOrNull);
                        } catch (Throwable th) {
                            objFailure = new h.c_2(th);
                        }
                        Boolean bool = Boolean.FALSE;
                        if (objFailure instanceof h.c_2) {
                            objFailure = bool;
                        }
                        boolean zBooleanValue = ((Boolean) objFailure).booleanValue();
                        if (zBooleanValue) {
                            AvatarStore.onMain(new ActionTask2(this, 7));
                        }
                        g.k_2 responseJsonResponse = jsonResponse(stateJson().put("saved", zBooleanValue));
                        if (!zBooleanValue) {
                            responseJsonResponse.b();
                        }
                        return responseJsonResponse;
                    }
                }
            }
        }
        g.k_2 responseNewFixedResponse = g.n_2.c(g.j_2.PAYLOAD_TOO_LARGE, "text/plain; charset=utf-8", "Photo too large");
        responseNewFixedResponse.b();
        return responseNewFixedResponse;
    }

    public final JSONObject stateJson() throws JSONException {
        Context context = AppIo.deviceContext;
        String str = AppIo.settingsPackage;
        JSONArray jSONArray = new JSONArray();
        for (Program d : (Iterable<Program>) AppIo.entries) {
            JSONObject jSONObjectPut = new JSONObject().put("id", d.key);
            String lowerCase = d.source.name().toLowerCase(Locale.ROOT);
            JSONObject jSONObjectPut2 = jSONObjectPut.put("kind", lowerCase).put("title", d.title);
            String d2 = d.description;
            jSONArray.put(jSONObjectPut2.put("caption", d2 != null ? d2 : "").put("version", AppIo.version(d.key)));
        }
        JSONObject jSONObjectPut3 = new JSONObject().put("halo", AvatarStore.onMain(new ActionTask2(this, 10))).put("selected", str);
        Object objEquals;
        if (!str.equals("photos:rotate") && !str.equals("daily:latest")) {
            objEquals = AppIo.version(str);
        } else {
            objEquals = AppIo.rotateVersion(str);
        }
        JSONObject jSONObjectPut4 = jSONObjectPut3.put("wallpaperVersion", objEquals).put("latestDaily", "daily:latest").put("rotatePhotos", "photos:rotate");
        Context context2 = AppIo.deviceContext;
        JSONObject jSONObjectPut5 = jSONObjectPut4.put("screensaver", AppIo.screensaver().id).put("screensaverFollows", AppIo.screensaverFollows == null);
        JSONArray jSONArray2 = new JSONArray();
        Iterator it2 = VideoLibrary.INSTANCE.list(this.context).iterator();
        while (it2.hasNext()) {
            ScreensaverVideo screensaverVideo = (ScreensaverVideo) it2.next();
            jSONArray2.put(new JSONObject().put("id", screensaverVideo.id).put("name", screensaverVideo.name));
        }
        JSONObject jSONObjectPut6 = jSONObjectPut5.put("videos", jSONArray2);
        VideoLibrary videoLibrary = VideoLibrary.INSTANCE;
        JSONObject jSONObjectPut7 = jSONObjectPut6.put("videoRoom", VideoLibrary.INSTANCE.room(this.context, 0L));
        SharedPreferences sharedPreferences = AppSettings.prefs;
        JSONObject jSONObjectPut8 = jSONObjectPut7.put("focusStyle", AppSettings.getFocusStyle().key).put("kids", AvatarStore.onMain(new ActionTask2(this, 11))).put("showWeather", AppSettings.showWeather).put("screensaverClock", AppSettings.screensaverClock).put("wallpapers", jSONArray);
        JSONArray jSONArray3 = new JSONArray();
        Iterator it3 = i.k_2.a0((List) AvatarStore.onMain(new ActionTask2(this, 9)), new SortComparator(3)).iterator();
        while (true) {
            Object obj = null;
            if (!it3.hasNext()) {
                JSONObject jSONObjectPut9 = jSONObjectPut8.put("apps", jSONArray3);
                Object objOnMain = AvatarStore.onMain(new ActionTask2(this, 13));
                JSONObject jSONObjectPut10 = jSONObjectPut9.put("layout", (JSONObject) objOnMain).put("devices", new JSONArray()).put("inputs", new JSONArray());
                JSONArray jSONArray4 = new JSONArray();
                Iterator it4 = ((Iterable) AvatarStore.onMain(new ActionTask2(this, 12))).iterator();
                while (it4.hasNext()) {
                    AppEntry appEntry = (AppEntry) it4.next();
                    Folder folder = appEntry.folder;
                    if (folder != null) {
                        jSONArray4.put(new JSONObject().put("id", folder.folderId).put("key", appEntry.key).put("name", folder.folderName).put("count", folder.apps.size()).put("stamp", (long) appEntry.bitmap.hashCode()));
                    }
                }
                JSONObject jSONObjectPut11 = jSONObjectPut10.put("folders", jSONArray4);
                JSONObject jSONObjectPut12 = new JSONObject();
                String str2 = AvatarStore.placeLabel;
                JSONObject jSONObjectPut13 = jSONObjectPut12.put("place", str2 != null ? str2 : "").put("chosen", AvatarStore.chosenCity);
                WeatherInfo weatherInfo = AvatarStore.weather;
                if (weatherInfo != null) {
                    jSONObjectPut13.put("celsius", weatherInfo.celsius);
                    String lowerCase2 = weatherInfo.kind.name().toLowerCase(Locale.ROOT);
                    jSONObjectPut13.put("kind", lowerCase2);
                    jSONObjectPut13.put("day", weatherInfo.day);
                }
                JSONObject state = jSONObjectPut11.put("weather", jSONObjectPut13);
                return state;
            }
            AppEntry appEntry2 = (AppEntry) it3.next();
            String str3 = appEntry2.key;
            String str4 = (String) SettingsHolder.getValues().get(str3);
            String str5 = appEntry2.key;
            // icon source: a custom upload, a library choice for a visible app, or the app's own art
            if (IconCache.exists(str5)) {
                obj = "custom";
            } else {
                String str6 = appEntry2.key;
                if (LibraryIcons.defaultChoice(str6) != null) {
                    if (TileLoader.isVisibleApp(appEntry2.key)) {
                        obj = "library";
                    }
                }
            }
            if (obj == null) {
                obj = "own";
            }
            JSONObject jSONObjectPut14 = new JSONObject().put("key", appEntry2.key).put("label", appEntry2.label);
            String str7;
            if (str4 != null) {
                Object objFailure2;
                try {
                    PackageManager packageManager = this.context.getPackageManager();
                    objFailure2 = packageManager.getApplicationLabel(packageManager.getApplicationInfo(appEntry2.key, 0)).toString();
                } catch (Throwable th2) {
                    objFailure2 = new h.c_2(th2);
                }
                str7 = (String) (objFailure2 instanceof h.c_2 ? null : objFailure2);
                if (str7 == null) {
                    str7 = appEntry2.label;
                }
            } else {
                str7 = appEntry2.label;
            }
            JSONObject jSONObjectPut15 = jSONObjectPut14.put("default", str7).put("name", str4 != null ? str4 : "");
            String str8 = appEntry2.key;
            JSONObject jSONObjectPut16 = jSONObjectPut15.put("custom", IconCache.exists(str8));
            String str9 = appEntry2.key;
            JSONObject jSONObjectPut17 = jSONObjectPut16.put("library", LibraryIcons.defaultChoice(str9) != null).put("icon", obj);
            String str10 = appEntry2.key;
            boolean zEquals2 = ((String) obj).equals("library");
            JSONArray jSONArray5 = new JSONArray();
            TextTriple textTripleDefaultChoice = LibraryIcons.defaultChoice(str10);
            String str11 = textTripleDefaultChoice != null ? textTripleDefaultChoice.first : null;
            h.b_2 pairOverrideFor = LibraryIcons.overrideFor(str10);
            for (TextTriple textTriple2 : (List<TextTriple>) LibraryIcons.choicesFor(str10)) {
                JSONObject jSONObjectPut18 = new JSONObject().put("id", textTriple2.first);
                JSONObject jSONObject = LibraryIcons.authors.optJSONObject(textTriple2.third);
                if (jSONObject == null) {
                    jSONObject = new JSONObject();
                }
                jSONArray5.put(jSONObjectPut18.put("by", jSONObject).put("on", zEquals2 && pairOverrideFor == null && textTriple2.first.equals(str11)));
            }
            if (pairOverrideFor != null) {
                if (LibraryIcons.fileForChoice(str10, ((TextTriple) pairOverrideFor.b).first, (String) pairOverrideFor.a) != null) {
                    TextTriple textTriple = (TextTriple) pairOverrideFor.b;
                    JSONObject jSONObjectPut19 = new JSONObject().put("id", textTriple.first).put("from", pairOverrideFor.a);
                    JSONObject jSONObject2 = LibraryIcons.authors.optJSONObject(textTriple.third);
                    if (jSONObject2 == null) {
                        jSONObject2 = new JSONObject();
                    }
                    jSONArray5.put(jSONObjectPut19.put("by", jSONObject2).put("on", zEquals2 && textTriple.first.equals(str11)));
                }
            }
            JSONObject jSONObjectPut20 = jSONObjectPut17.put("choices", jSONArray5);
            String str12 = appEntry2.key;
            long jLastModified2 = IconCache.lastModified(str12);
            jSONArray3.put(jSONObjectPut20.put("stamp", LibraryIcons.choiceStamp(appEntry2.key) + jLastModified2 + ((long) ((String) obj).hashCode())));
        }
    }

    public final g.k_2 appIconResponse(String key, boolean artOnly) {
        AppEntry appEntry = (AppEntry) AvatarStore.onMain(new PhotoTask(this, key, 2));
        if (appEntry == null) {
            return g.n_2.c(g.j_2.NOT_FOUND, "text/plain; charset=utf-8", "");
        }
        boolean z = appEntry.folder == null;
        boolean z2 = z && !artOnly && LibraryIcons.defaultChoice(key) != null;
        Bitmap bitmapLoadBitmap = (artOnly || !z) ? null : IconCache.loadBitmap(key);
        if (bitmapLoadBitmap == null && z2) {
            if (TileLoader.isVisibleApp(key)) {
                bitmapLoadBitmap = LibraryIcons.loadBitmap(key);
            }
        }
        if (bitmapLoadBitmap == null && z) {
            if (artOnly || z2) {
                // render the app's own art into a framed tile
                HomeCoordinator homeCoordinator = this.homeRef;
                Context activity = (HomeActivity) homeCoordinator.activity;
                String packageName = appEntry.key;
                Object objFailure;
                try {
                    PackageManager packageManager = activity.getPackageManager();
                    ActivityInfo activityInfo = packageManager.getActivityInfo(appEntry.component, 0);
                    IconSpec spec = IconSpecs.lookup(packageManager, packageName);
                    Drawable banner = TileLoader.bannerFor(packageManager, activityInfo, appEntry.iconSource);
                    IconOverride override = (IconOverride) TileLoader.overrides.get(packageName);
                    Bitmap art;
                    if (override != null) {
                        art = IconRenderer.drawArt(override.background, override.foreground, override.art);
                    } else if (spec != null && spec.art != null) {
                        Integer background = spec.background;
                        int backgroundColor = background != null ? background.intValue() : 0;
                        Integer foreground = spec.foreground;
                        art = IconRenderer.drawArt(backgroundColor, foreground != null ? foreground.intValue() : 0, spec.art);
                    } else if (banner != null && (spec == null || !spec.skipBanner)) {
                        art = IconRenderer.toBitmap(banner);
                    } else {
                        Drawable icon = TileLoader.iconFor(packageManager, activityInfo, activityInfo.getIconResource());
                        if (icon == null) {
                            icon = activityInfo.loadIcon(packageManager);
                        }
                        art = IconRenderer.INSTANCE.render(icon, spec);
                    }
                    int tileColor = TileLoader.tileColor();
                    int size = DisplayUtil.toPx(LauncherUtils.tileHeight() * 1.1F);
                    float radius = LauncherUtils.tileRadius() * 1.1F;
                    float density = DisplayUtil.density;
                    objFailure = TileShapes.frame(art, tileColor, size, radius * density, 0.55F * density);
                    art.recycle();
                } catch (Throwable th) {
                    objFailure = new h.c_2(th);
                }
                bitmapLoadBitmap = (Bitmap) (objFailure instanceof h.c_2 ? null : objFailure);
            }
        }
        Bitmap bitmap = bitmapLoadBitmap == null ? appEntry.bitmap : bitmapLoadBitmap;
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        try {
            Canvas canvas = new Canvas(bitmap2);
            canvas.drawColor(-16777216);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            return jpegResponse(bitmap2, 85, "max-age=600");
        } finally {
            bitmap2.recycle();
            if (bitmapLoadBitmap != null) {
                bitmapLoadBitmap.recycle();
            }
        }
    }

    public final g.k_2 uploadPhotos(g.g_2 session) throws g.l_2, IOException, JSONException {
        if (isRequestTooLarge(session)) {
            return g.n_2.c(g.j_2.BAD_REQUEST, "text/plain; charset=utf-8", "too large");
        }
        HashMap map = new HashMap();
        session.l(map);
        Iterable iterableValues = map.values();
        Iterable iterable = iterableValues;
        int added = 0;
        for (String next : (Iterable<String>) iterable) {
            File file = new File(next);
            if (file.exists() && file.length() > 0) {
                String strIngestStream;
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    strIngestStream = AppIo.ingestStream(fileInputStream);
                }
                if (strIngestStream != null) {
                    added++;
                }
            }
        }
        if (added > 0) {
            AvatarStore.onMain(new ActionTask2(this, 8));
        }
        g.k_2 responseJsonResponse = jsonResponse(stateJson().put("added", added));
        return responseJsonResponse;
    }

    public final g.k_2 uploadVideo(g.g_2 session) throws JSONException {
        long j;
        UploadError uploadError = UploadError.Interrupted;
        String contentLength = (String) session.i.get("content-length");
        if (contentLength != null) {
            Long longOrNull = D.o_2.A(contentLength);
            j = longOrNull != null ? longOrNull.longValue() : 0L;
        } else {
            j = 0;
        }
        List list = (List) session.h.get("name");
        String str = list != null ? (String) i.k_2.O(list) : null;
        if (str == null) {
            str = "";
        }
        InputStream inputStreamG = session.c;
        Context context = this.context;
        UploadError uploadErrorI = VideoLibrary.INSTANCE.checkUpload(context, str, j);
        UploadResult uploadResult;
        if (uploadErrorI == null) {
            // the body is copied in 256 KiB chunks into a temporary .part file, then imported
            File file = new File(VideoLibrary.directory(context), "import-" + D.p_2.D(UUID.randomUUID().toString(), "-", "") + ".part");
            try {
                UploadResult interrupted = null;
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[262144];
                    while (j > 0L) {
                        int read;
                        try {
                            read = inputStreamG.read(buffer, 0, (int) Math.min(262144, j));
                        } catch (IOException e) {
                            read = -1;
                        }
                        if (read < 0) {
                            interrupted = new UploadResult(null, uploadError, 1);
                            break;
                        }
                        stream.write(buffer, 0, read);
                        j -= (long) read;
                    }
                }
                uploadResult = interrupted != null ? interrupted : VideoLibrary.INSTANCE.importFile(context, file, str);
            } catch (IOException e) {
                Log.w("AerialVideos", "could not write incoming video", e);
                uploadResult = new UploadResult(null, UploadError.StorageError, 1);
            } finally {
                file.delete();
            }
        } else {
            uploadResult = new UploadResult(null, uploadErrorI, 1);
        }
        ScreensaverVideo screensaverVideo = uploadResult.video;
        UploadError error = uploadResult.error;
        g.k_2 responseJsonResponse = jsonResponse(new JSONObject().put("saved", screensaverVideo != null).put("error", error != null ? error.code : JSONObject.NULL).put("videoId", screensaverVideo != null ? screensaverVideo.id : JSONObject.NULL));
        responseJsonResponse.b();
        return responseJsonResponse;
    }

    @Override
    public final g.k_2 e(g.g_2 session) {
        String root = "/" + rootPath;
        String uri = session.k();
        String remote = session.j();
        if (remote == null) {
            remote = "";
        }
        if (HomeCoordinator.isBlocked(this.rateLimiter, remote)) {
            g.k_2 response = plainText(g.j_2.TOO_MANY_REQUESTS, "Try again later");
            response.a("Retry-After", "60");
            response.b();
            return response;
        }
        // everything lives under the root path; misses are counted per remote address
        if (!w.g_2.a(uri, root) && !D.p_2.E(uri, root + "/")) {
            HomeCoordinator.recordMiss(this.rateLimiter, remote);
            return plainText(g.j_2.NOT_FOUND, "Not found");
        }
        if (w.g_2.a(uri, root) && session.h() == 1) {
            g.k_2 response = g.n_2.c(g.j_2.REDIRECT, "text/plain", "");
            response.a("Location", root + "/");
            response.a("Cache-Control", "no-store");
            return response;
        }
        String path = D.h_2.N(uri, root);
        if (path.length() == 0) {
            path = "/";
        }
        if (session.h() == 1 && (w.g_2.a(D.h_2.W(path, '/'), "/avatar") || w.g_2.a(D.h_2.W(path, '/'), "/upload"))) {
            g.k_2 response = g.n_2.c(g.j_2.REDIRECT, "text/plain", "");
            response.a("Location", root + "/?view=" + D.h_2.V(path, '/'));
            response.a("Cache-Control", "no-store");
            return response;
        }
        // form posts other than the upload routes are limited to 1 MiB
        if (session.h() == 3 && !i.y_2.A(new String[]{"/api/upload", "/api/icon", "/api/videos/send", "/api/halo/update-apk",
                "/api/halo/avatar"}).contains(path)) {
            String contentLength = (String) session.i.get("content-length");
            Long length = contentLength != null ? D.o_2.A(contentLength) : null;
            if (session.i.containsKey("transfer-encoding") || length == null || length < 0L || length > 1048576L) {
                g.k_2 response = plainText(g.j_2.PAYLOAD_TOO_LARGE, "Form too large");
                response.b();
                return response;
            }
        }
        boolean isPost = session.h() == 3;
        g.k_2 response;
        try {
            String pin = (String) session.i.get("x-aerial-pin");
            boolean kidsOpen = i.y_2.A(new String[]{"/api/kids/unlock", "/api/kids/config", "/api/kids/start",
                    "/api/kids/leave"}).contains(path);
            boolean kidsOnly = w.g_2.a(path, "/api/kids/allow") || w.g_2.a(path, "/api/kids/questions");
            // guarded posts need the pin sent in the x-aerial-pin header
            if (isPost && !kidsOpen && (kidsOnly || (Boolean) AvatarStore.onMain(new FlagTask(2))) && !checkPin(pin)) {
                JSONObject body;
                switch (path) {
                    case "/api/kids/questions":
                    case "/api/videos/send":
                    case "/api/videos/check":
                        body = new JSONObject();
                        break;
                    default:
                        body = stateJson();
                        break;
                }
                g.k_2 locked = jsonResponse(body.put("saved", false).put("kidsLocked", true));
                locked.b();
                return locked;
            }
            if (isPost && DesktopRoutes.isLocked(path) && (Boolean) AvatarStore.onMain(new FlagTask(0))) {
                g.k_2 locked = jsonResponse(stateJson().put("saved", false).put("desktopLocked", true));
                locked.b();
                return locked;
            }
            if (w.g_2.a(path, "/feedback.html")) {
                response = g.n_2.c(g.j_2.REDIRECT, "text/plain", "");
                response.a("Location", "https://github.com/example-dev/halo-tv/issues/new?template=bug_report.yml");
                response.a("Cache-Control", "no-store");
                response.a("Referrer-Policy", "no-referrer");
            } else if (w.g_2.a(path, "/api/feedback") || D.p_2.E(path, "/api/feedback/")) {
                response = plainText(g.j_2.GONE, "Feedback has moved to GitHub Issues");
                response.b();
            } else if (w.g_2.a(path, "/")) {
                response = g.n_2.c(g.j_2.OK, "text/html; charset=utf-8", indexHtml());
                response.a("Cache-Control", "no-store");
            } else if (w.g_2.a(path, "/halo.js") || w.g_2.a(path, "/parent-quiz.js")) {
                response = assetResponse("web".concat(path), "application/javascript");
                response.a("Cache-Control", "no-store");
            } else if (Pattern.compile("/icons/[a-z-]+\\.svg").matcher(path).matches()) {
                response = assetResponse("web".concat(path), "image/svg+xml");
            } else if (w.g_2.a(path, "/api/halo/donate-wechat.png")) {
                Resources resources = this.context.getResources();
                byte[] bytes = DonateArt.pngBytes(resources);
                if (bytes == null) {
                    response = plainText(g.j_2.INTERNAL_ERROR, "Image unavailable");
                } else {
                    response = new g.k_2(g.j_2.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
                }
            } else if (w.g_2.a(path, "/api/halo/wechat-appreciation.jpg")) {
                byte[] bytes;
                try (InputStream stream = this.context.getResources().openRawResource(R.raw.donate_wechat)) {
                    bytes = A.d_2.p(stream);
                }
                response = new g.k_2(g.j_2.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length);
            } else if (w.g_2.a(path, "/api/halo/home-preview.jpg")) {
                Bitmap bitmap = (Bitmap) AvatarStore.onMain(new ActionTask2(this, 4));
                if (bitmap == null) {
                    response = plainText(g.j_2.SERVICE_UNAVAILABLE, "Preview not ready");
                } else {
                    try {
                        response = jpegResponse(bitmap, 78, "no-store");
                        response.a("X-Halo-Preview", "desktop");
                    } finally {
                        bitmap.recycle();
                    }
                }
            } else if (w.g_2.a(path, "/api/halo/bing")) {
                String page = (String) session.i().get("page");
                Integer pageNumber;
                int intValue;
                if (page != null && (pageNumber = D.o_2.z(page)) != null) {
                    intValue = pageNumber;
                } else {
                    intValue = 0;
                }
                String category = (String) session.i().get("category");
                response = jsonResponse(BingArchive.page(intValue, this.context, D.h_2.T(category == null ? "" : category, 32)));
            } else if (w.g_2.a(path, "/api/halo/bing/original")) {
                String date = (String) session.i().get("date");
                response = jsonResponse(BingArchive.INSTANCE.describe(date == null ? "" : date));
            } else if (isPost && w.g_2.a(path, "/api/halo/bing/apply")) {
                LinkedHashMap params = readParams(session);
                WallpaperHold hold = (WallpaperHold) AvatarStore.onMain(new FlagTask(1));
                File file = null;
                boolean applied;
                try {
                    Object saved;
                    try {
                        String date = (String) params.get("date");
                        byte[] bytes = (byte[]) BingArchive.INSTANCE.download(date == null ? "" : date).a;
                        Bitmap bitmap = AppIo.decodeBitmap(bytes);
                        if (bitmap == null) {
                            throw new IllegalStateException("Image could not be decoded");
                        }
                        try {
                            saved = AppIo.saveTemp(bitmap);
                        } finally {
                            bitmap.recycle();
                        }
                    } catch (Throwable t) {
                        saved = A.d_2.k(t);
                    }
                    file = (File) (h.d_2.b(saved) ? null : saved);
                    applied = file != null && (Boolean) AvatarStore.onMain(new ArgsTask(file, hold, this, 9));
                } finally {
                    if (file != null) {
                        file.delete();
                    }
                    AppIo.release(hold);
                }
                response = jsonResponse(stateJson().put("saved", applied));
            } else if (isPost && w.g_2.a(path, "/api/halo/update-apk")) {
                String result;
                if ((Boolean) AvatarStore.onMain(new FlagTask(3))) {
                    result = "restricted";
                } else {
                    BufferedInputStream stream = session.g();
                    String contentLength = (String) session.i.get("content-length");
                    long length = 0L;
                    if (contentLength != null) {
                        Long parsed = D.o_2.A(contentLength);
                        if (parsed != null) {
                            length = parsed;
                        }
                    }
                    result = AvatarStore.updates.receiveUpdate(this.context, stream, length);
                }
                if (w.g_2.a(result, "ready")) {
                    UpdateInstaller.install(this.context);
                }
                response = jsonResponse(new JSONObject().put("saved", w.g_2.a(result, "ready")).put("reason", result).put("result", result));
                response.b();
            } else if (session.h() == 1 && w.g_2.a(path, "/api/halo/avatar")) {
                response = desktopAvatarResponse();
            } else if (isPost && w.g_2.a(path, "/api/halo/avatar")) {
                response = uploadAvatar(session);
            } else if (isPost && w.g_2.a(path, "/api/halo/avatar/remove")) {
                boolean removed = AvatarStore.INSTANCE.removeAvatar(this.context);
                if (removed) {
                    AvatarStore.onMain(new ActionTask2(this, 5));
                }
                response = jsonResponse(stateJson().put("saved", removed));
            } else if (isPost && w.g_2.a(path, "/api/halo/settings")) {
                LinkedHashMap params = readParams(session);
                h.b_2 outcome = (h.b_2) AvatarStore.onMain(new ApplyTask(params, this, 10));
                boolean saved = (Boolean) outcome.a;
                boolean desktopLocked = (Boolean) outcome.b;
                response = jsonResponse(stateJson().put("saved", saved).put("desktopLocked", desktopLocked));
            } else if (isPost && w.g_2.a(path, "/api/kids/unlock")) {
                boolean right = checkPin((String) readParams(session).get("pin"));
                response = jsonResponse(stateJson().put("saved", right).put("pinRight", right));
            } else if (isPost && w.g_2.a(path, "/api/kids/allow")) {
                String minutes = (String) readParams(session).get("minutes");
                Integer value;
                if (minutes != null) {
                    value = D.o_2.z(minutes);
                } else {
                    value = null;
                }
                AvatarStore.onMain(new ValueTask(5, value));
                response = jsonResponse(stateJson().put("saved", true));
            } else if (isPost && w.g_2.a(path, "/api/kids/questions")) {
                if (!AvatarStore.acceptsLength((String) session.i.get("content-length"))) {
                    response = jsonResponse(new JSONObject().put("error", "invalid"));
                    response.b();
                    response.a("Cache-Control", "no-store");
                } else {
                    response = jsonResponse(AvatarStore.quiz.questionsJson(this.context, readParams(session)));
                    response.a("Cache-Control", "no-store");
                }
            } else if (isPost && w.g_2.a(path, "/api/kids/config")) {
                response = kidsConfig(readParams(session), pin);
            } else if (isPost && w.g_2.a(path, "/api/kids/leave")) {
                boolean left = (Boolean) AvatarStore.onMain(new PhotoTask(this, pin, 1));
                response = jsonResponse(stateJson().put("saved", left).put("kidsLocked", !left));
                if (!left) {
                    response.b();
                }
            } else if (isPost && w.g_2.a(path, "/api/kids/start")) {
                boolean started = (Boolean) AvatarStore.onMain(new FlagTask(4));
                response = jsonResponse(stateJson().put("saved", started));
            } else if (w.g_2.a(path, "/api/state")) {
                response = jsonResponse(stateJson());
            } else if (session.h() == 1 && w.g_2.a(path, "/api/diagnostics/summary")) {
                String screen = DisplayUtil.screenWidth() + "x" + DisplayUtil.screenHeight();
                String guard = homeGuardStatus();
                response = jsonResponse(LauncherUtils.summaryJson(screen,
                        guard + "\nWeather: enabled=" + AppSettings.isWeatherEnabled()
                                + ", shown=" + (AvatarStore.weather != null)
                                + ", chosen=" + AvatarStore.chosenCity));
            } else if (w.g_2.a(path, "/api/diagnostics")) {
                response = plainText(g.j_2.OK, LauncherUtils.diagnosticsReport(diagnosticsText()));
            } else if (D.p_2.E(path, "/thumb/")) {
                response = thumbnail(D.h_2.N(path, "/thumb/"));
            } else if (isPost && w.g_2.a(path, "/api/wallpaper")) {
                String id = (String) readParams(session).get("id");
                if (id == null) {
                    id = "";
                }
                boolean known = w.g_2.a(id, "daily:latest") || w.g_2.a(id, "photos:rotate");
                if (!known) {
                    List list = AppIo.wallpaperList();
                    if (!CollectionChecks.isCollection(list) || !list.isEmpty()) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            if (w.g_2.a(((Program) iterator.next()).getKey(), id)) {
                                known = true;
                                break;
                            }
                        }
                    }
                }
                boolean locked = (Boolean) AvatarStore.onMain(new WallpaperTask(known, id, this));
                response = jsonResponse(stateJson().put("saved", known && !locked).put("desktopLocked", locked));
            } else if (isPost && w.g_2.a(path, "/api/screensaver")) {
                String mode = (String) readParams(session).get("mode");
                ScreensaverMode found = null;
                Iterator iterator = ScreensaverMode.entries().iterator();
                while (iterator.hasNext()) {
                    ScreensaverMode candidate = (ScreensaverMode) iterator.next();
                    if (w.g_2.a(candidate.getKey(), mode)) {
                        found = candidate;
                        break;
                    }
                }
                if (found != null) {
                    AvatarStore.onMain(new ApplyTask(found, this, 11));
                }
                response = jsonResponse(stateJson());
            } else if (isPost && w.g_2.a(path, "/api/setting")) {
                LinkedHashMap params = readParams(session);
                boolean on = w.g_2.a(params.get("on"), "1");
                String key = (String) params.get("key");
                boolean saved;
                if (w.g_2.a(key, "showWeather")) {
                    AvatarStore.onMain(new ToggleTask(on, this, 0));
                    saved = true;
                } else if (!w.g_2.a(key, "screensaverClock")) {
                    saved = false;
                } else {
                    AvatarStore.onMain(new ToggleTask(on, this, 1));
                    saved = true;
                }
                response = jsonResponse(stateJson().put("saved", saved));
            } else if (isPost && w.g_2.a(path, "/api/focus")) {
                String style = (String) readParams(session).get("style");
                FocusStyle focusStyle = AvatarStore.parseFocusStyle(style);
                AvatarStore.onMain(new ApplyTask(focusStyle, this, 12));
                response = jsonResponse(stateJson());
            } else if (isPost && w.g_2.a(path, "/api/delete")) {
                String id = (String) readParams(session).get("id");
                String photoId = id == null ? "" : id;
                AvatarStore.onMain(new PhotoTask(photoId, this));
                response = jsonResponse(stateJson());
            } else if (isPost && w.g_2.a(path, "/api/upload")) {
                response = uploadPhotos(session);
            } else if (isPost && w.g_2.a(path, "/api/videos/check")) {
                response = checkVideo(session);
            } else if (isPost && w.g_2.a(path, "/api/videos/send")) {
                response = uploadVideo(session);
            } else if (isPost && w.g_2.a(path, "/api/videos/delete")) {
                String id = (String) readParams(session).get("id");
                boolean removed = VideoLibrary.INSTANCE.delete(this.context, id == null ? "" : id);
                response = jsonResponse(stateJson().put("removed", removed));
            } else if (D.p_2.E(path, "/tile/")) {
                String key = D.h_2.N(path, "/tile/");
                List art = (List) session.h.get("art");
                String artValue;
                if (art != null) {
                    artValue = (String) i.k_2.O(art);
                } else {
                    artValue = null;
                }
                response = appIconResponse(key, w.g_2.a(artValue, "own"));
            } else if (D.p_2.E(path, "/library/")) {
                String key = D.h_2.N(path, "/library/");
                List choice = (List) session.h.get("c");
                String choiceId;
                if (choice != null) {
                    choiceId = (String) i.k_2.O(choice);
                } else {
                    choiceId = null;
                }
                List from = (List) session.h.get("from");
                String fromKey;
                if (from == null || (fromKey = (String) i.k_2.O(from)) == null || fromKey.length() <= 0) {
                    fromKey = null;
                }
                response = videoFileResponse(key, choiceId, fromKey);
            } else if (isPost && w.g_2.a(path, "/api/icon")) {
                response = uploadIcon(session);
            } else if (isPost && w.g_2.a(path, "/api/app/name")) {
                LinkedHashMap params = readParams(session);
                String app = (String) params.get("app");
                if (app == null) {
                    app = "";
                }
                boolean known = isKnownApp(app);
                if (known) {
                    AvatarStore.onMain(new ArgsTask(this, app, params, 10));
                }
                response = jsonResponse(stateJson().put("saved", known));
            } else if (isPost && w.g_2.a(path, "/api/layout")) {
                response = saveLayout(readParams(session));
            } else if (isPost && w.g_2.a(path, "/api/folder/name")) {
                LinkedHashMap params = readParams(session);
                String id = (String) params.get("id");
                if (id == null) {
                    id = "";
                }
                String name = (String) params.get("name");
                String trimmed = D.h_2.T(D.h_2.U(name == null ? "" : name).toString(), 24);
                boolean exists = (Boolean) AvatarStore.onMain(new PhotoTask(this, id, 0));
                if (exists && trimmed.length() > 0) {
                    AvatarStore.onMain(new ArgsTask(this, id, trimmed, 8));
                }
                response = jsonResponse(stateJson().put("saved", exists && trimmed.length() > 0));
            } else if (w.g_2.a(path, "/api/library/all")) {
                response = jsonResponse(libraryJson());
            } else if (isPost && w.g_2.a(path, "/api/icon/pick")) {
                LinkedHashMap params = readParams(session);
                String app = (String) params.get("app");
                if (app == null) {
                    app = "";
                }
                String pickName = (String) params.get("pick");
                IconPick pick;
                if (w.g_2.a(pickName, "library")) {
                    pick = IconPick.Library;
                } else if (w.g_2.a(pickName, "own")) {
                    pick = IconPick.Own;
                } else {
                    pick = null;
                }
                String choice = (String) params.get("choice");
                if (choice == null || choice.length() <= 0) {
                    choice = null;
                }
                String from = (String) params.get("from");
                if (from == null || (from.length() <= 0 || w.g_2.a(from, app))) {
                    from = null;
                }
                TextTriple picked = null;
                if (pick == IconPick.Library && choice != null) {
                    List candidates = (List) LibraryIcons.choicesByApp().get(from == null ? app : from);
                    if (candidates != null) {
                        Iterator iterator = candidates.iterator();
                        while (iterator.hasNext()) {
                            TextTriple candidate = (TextTriple) iterator.next();
                            if (w.g_2.a(candidate.getFirst(), choice)) {
                                picked = candidate;
                                break;
                            }
                        }
                    }
                }
                boolean known = isKnownApp(app);
                boolean saved;
                if (known && pick != null) {
                    if (pick != IconPick.Library) {
                        saved = from == null;
                    } else if (choice != null) {
                        saved = picked != null && LibraryIcons.ensure(picked);
                    } else if (from != null) {
                        saved = false;
                    } else {
                        saved = !LibraryIcons.choicesFor(app).isEmpty();
                    }
                } else {
                    saved = false;
                }
                if (saved) {
                    IconCache.iconFile(app).delete();
                    LibraryIcons.pick(app, pick, choice, from);
                    AvatarStore.onMain(new ActionTask2(this, 0));
                }
                response = jsonResponse(stateJson().put("saved", saved));
            } else if (isPost && w.g_2.a(path, "/api/icon/reset")) {
                String app = (String) readParams(session).get("app");
                if (app == null) {
                    app = "";
                }
                if (isKnownApp(app)) {
                    IconCache.iconFile(app).delete();
                    AvatarStore.onMain(new ActionTask2(this, 1));
                }
                response = jsonResponse(stateJson());
            } else if (isPost && w.g_2.a(path, "/api/weather/city")) {
                String name = (String) readParams(session).get("name");
                if (name == null) {
                    name = "";
                }
                boolean found = !D.h_2.J(name) && AvatarStore.findCity(name);
                if (found) {
                    AvatarStore.onMain(new ActionTask2(this, 2));
                }
                response = jsonResponse(stateJson().put("found", found));
            } else if (isPost && w.g_2.a(path, "/api/weather/auto")) {
                AvatarStore.useAutoLocation();
                AvatarStore.onMain(new ActionTask2(this, 3));
                response = jsonResponse(stateJson());
            } else {
                response = plainText(g.j_2.NOT_FOUND, "Not found");
            }
        } catch (Throwable t) {
            Log.w("AerialLite", "request failed", t);
            if (t instanceof OutcomeUnknownException) {
                response = plainText(g.j_2.SERVICE_UNAVAILABLE, "result unknown");
                response.a("X-Halo-Main-Outcome", "unknown");
                response.a("Cache-Control", "no-store");
            } else {
                response = plainText(g.j_2.INTERNAL_ERROR, "error");
            }
        }
        return response;
    }

    public final g.k_2 assetResponse(String path, String mime) throws IOException {
        byte[] bArrReadBytes;
        try (InputStream inputStreamOpen = this.context.getAssets().open(path)) {
            bArrReadBytes = A.d_2.p(inputStreamOpen);
        }
        return new g.k_2(g.j_2.OK, mime, new ByteArrayInputStream(bArrReadBytes), bArrReadBytes.length);
    }

    public final g.k_2 desktopAvatarResponse() {
        Context context = this.context;
        File file = new File(context.getFilesDir(), "desktop-avatar.png");
        Object objFailure;
        try {
            g.k_2 response = new g.k_2(g.j_2.OK, "image/png", new FileInputStream(file), -1L);
            objFailure = response;
            response.a("Cache-Control", "no-store");
        } catch (Throwable th) {
            objFailure = new h.c_2(th);
        }
        Throwable thExceptionOrNull = h.d_2.a(objFailure);
        if (thExceptionOrNull != null) {
            return g.n_2.c(g.j_2.NOT_FOUND, "text/plain; charset=utf-8", "Not found");
        }
        return (g.k_2) objFailure;
    }

    public final g.k_2 checkVideo(g.g_2 session) throws JSONException {
        long j;
        List list = (List) session.h.get("size");
        String str;
        Long longOrNull;
        if (list != null && (str = (String) i.k_2.O(list)) != null && (longOrNull = D.o_2.A(str)) != null) {
            j = longOrNull.longValue();
        } else {
            j = 0;
        }
        List list2 = (List) session.h.get("name");
        String str2 = list2 != null ? (String) i.k_2.O(list2) : null;
        if (str2 == null) {
            str2 = "";
        }
        UploadError uploadErrorI = VideoLibrary.INSTANCE.checkUpload(context, str2, j);
        g.k_2 responseJsonResponse = jsonResponse(new JSONObject().put("error", uploadErrorI != null ? uploadErrorI.code : JSONObject.NULL));
        return responseJsonResponse;
    }

    public final String diagnosticsText() {
        StringBuilder sbAppend = new StringBuilder().append("Halo TV     4.1 (162) lite, package ").append(this.context.getPackageName()).append('\n').append("Device      ").append(Build.MANUFACTURER).append(" / ").append(Build.MODEL).append(" (device ").append(Build.DEVICE).append(")").append('\n').append("Android     ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")").append('\n').append("Screen      ").append(DisplayUtil.designWidth).append("x").append(DisplayUtil.designHeight).append('\n').append(homeGuardStatus()).append('\n').append("Quiz media: ".concat(LauncherUtils.lastPauseStatus)).append('\n');
        Context context = AppIo.deviceContext;
        String str = AppIo.settingsPackage;
        String screensaver = AppIo.screensaver().id;
        SharedPreferences sharedPreferences = AppSettings.prefs;
        StringBuilder sbAppend2 = sbAppend.append("Wallpaper   " + str + "  screensaver=" + screensaver + "  after=" + AppSettings.screensaverMinutes).append('\n');
        SharedPreferences sharedPreferences2 = AppSettings.prefs;
        StringBuilder sbAppend3 = sbAppend2.append("Settings    focus=" + AppSettings.getFocusStyle().key + " one_row=" + AppSettings.showClock + " columns=" + AppSettings.getHomeColumns() + " peek=" + AppSettings.showAppTitles + " plate=" + AppSettings.showDockIcons + " names=" + (AppSettings.getAppNameStyle() == 1) + " boot_app=" + AppSettings.lastMessage).append('\n');
        Object objOnMain = AvatarStore.onMain(new ActionTask2(this, 9));
        String string = sbAppend3.append("Apps        " + ((List) objOnMain).size()).append('\n').toString();
        return string;
    }

    public final String homeGuardStatus() {
        LiteHomeGuard liteHomeGuard = LiteHomeGuard.instance;
        boolean connected = true;
        boolean z = Build.VERSION.SDK_INT >= 21;
        Context context = this.context;
        boolean zIsLauncherDefault = LauncherUtils.isLauncherDefault(context);
        boolean zBooleanValue = false;
        if (Build.VERSION.SDK_INT >= 21) {
            Object objFailure;
            try {
                objFailure = Boolean.valueOf(LauncherUtils.isLiteGuardAccessibilityEnabled(context));
            } catch (Throwable th) {
                objFailure = new h.c_2(th);
            }
            Object bool = Boolean.FALSE;
            if (!(objFailure instanceof h.c_2)) {
                bool = objFailure;
            }
            zBooleanValue = ((Boolean) bool).booleanValue();
        }
        LiteHomeGuard liteHomeGuard2 = LiteHomeGuard.instance;
        if (LiteHomeGuard.instance == null) {
            connected = false;
        }
        return "Home Guard: supported=" + z + ", default_home=" + zIsLauncherDefault + ", authorized=" + zBooleanValue + ", connected=" + connected;
    }

    public final g.k_2 uploadIcon(g.g_2 session) throws g.l_2, IOException, JSONException {
        Object next;
        g.j_2 obj = g.j_2.BAD_REQUEST;
        if (isRequestTooLarge(session)) {
            return g.n_2.c(obj, "text/plain; charset=utf-8", "too large");
        }
        HashMap map = new HashMap();
        session.l(map);
        List list = (List) session.h.get("app");
        String str = list != null ? (String) i.k_2.O(list) : null;
        if (str == null) {
            str = "";
        }
        if (!isKnownApp(str)) {
            return g.n_2.c(obj, "text/plain; charset=utf-8", "unknown app");
        }
        Iterable iterableValues = map.values();
        Iterable iterable = iterableValues;
        ArrayList arrayList = new ArrayList(i.m_2.F(iterable, 10));
        Iterator it2 = iterable.iterator();
        while (it2.hasNext()) {
            arrayList.add(new File((String) it2.next()));
        }
        Iterator it3 = arrayList.iterator();
        while (true) {
            if (it3.hasNext()) {
                next = it3.next();
                File file = (File) next;
                if (file.exists() && file.length() > 0) {
                    break;
                }
            } else {
                next = null;
                break;
            }
        }
        File file2 = (File) next;
        if (file2 == null) {
            return g.n_2.c(obj, "text/plain; charset=utf-8", "no picture");
        }
        boolean zBooleanValue;
        try (FileInputStream fileInputStream = new FileInputStream(file2)) {
            Context context = this.context;
            File cacheDir = context.getCacheDir();
            zBooleanValue = IconCache.saveIcon(str, fileInputStream, cacheDir);
        }
        if (zBooleanValue) {
            AvatarStore.onMain(new ActionTask2(this, 6));
        }
        g.k_2 responseJsonResponse = jsonResponse(stateJson().put("saved", zBooleanValue));
        return responseJsonResponse;
    }

    public final boolean isKnownApp(String key) {
        if (key.length() > 0) {
            Object objOnMain = AvatarStore.onMain(new ActionTask2(this, 9));
            List list = (List) objOnMain;
            if (list == null || !list.isEmpty()) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    if (w.g_2.a(((AppEntry) it2.next()).key, key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // stage and subject must be known levels, break length 0-120 minutes, daily quiz limit 0-10
    public final g.k_2 kidsConfig(LinkedHashMap params, String pin) throws JSONException {
        if (params.containsKey("quizStage")) {
            boolean known = false;
            for (Object item : QuizLevels.stages) {
                h.b_2 level = (h.b_2) item;
                String stage = (String) params.get("quizStage");
                if (stage != null) {
                    int intValue = ((Number) level.a).intValue();
                    Integer value = D.o_2.z(stage);
                    if (value != null && intValue == value.intValue()) {
                        known = true;
                        break;
                    }
                }
            }
            if (!known) {
                JSONObject jSONObjectPut = stateJson().put("saved", false);
                return jsonResponse(jSONObjectPut);
            }
        }
        if (params.containsKey("quizSubject")) {
            boolean known = false;
            for (Object item : QuizLevels.subjects) {
                h.b_2 subject = (h.b_2) item;
                String value = (String) params.get("quizSubject");
                if (value != null) {
                    int intValue = ((Number) subject.a).intValue();
                    Integer number = D.o_2.z(value);
                    if (number != null && intValue == number.intValue()) {
                        known = true;
                        break;
                    }
                }
            }
            if (!known) {
                JSONObject jSONObjectPut = stateJson().put("saved", false);
                return jsonResponse(jSONObjectPut);
            }
        }
        if (!params.containsKey("breakRequiresQuiz")
                || i.k_2.J(i.y_2.A(new String[]{"0", "1"}), params.get("breakRequiresQuiz"))) {
            boolean valid = true;
            if (params.containsKey("breakMinutes")) {
                String minutes = (String) params.get("breakMinutes");
                Integer number = minutes != null ? D.o_2.z(minutes) : null;
                if (number == null || number.intValue() < 0 || number.intValue() >= 121) {
                    valid = false;
                }
            }
            if (valid && params.containsKey("quizDailyLimit")) {
                String limit = (String) params.get("quizDailyLimit");
                Integer number = limit != null ? D.o_2.z(limit) : null;
                if (number == null || number.intValue() < 0 || number.intValue() >= 11) {
                    valid = false;
                }
            }
            if (valid) {
                w.j_2 booleanRef = new w.j_2();
                boolean zBooleanValue = (Boolean) AvatarStore.onMain(new KidsConfigTask(params, this, pin, booleanRef, 1));
                g.k_2 responseJsonResponse = jsonResponse(stateJson().put("saved", zBooleanValue).put("kidsLocked", booleanRef.a));
                return responseJsonResponse;
            }
        }
        JSONObject jSONObjectPut = stateJson().put("saved", false);
        return jsonResponse(jSONObjectPut);
    }

    public final g.k_2 saveLayout(LinkedHashMap params) throws JSONException {
        String str = (String) params.get("key");
        if (str == null) {
            str = "";
        }
        String str2 = (String) params.get("target");
        if (str2 == null) {
            str2 = "";
        }
        String str3 = (String) params.get("folder");
        if (str3 == null) {
            str3 = "";
        }
        h.b_2 pair = (h.b_2) AvatarStore.onMain(new UpdateSettingsTask(this, params, str, str2, str3));
        boolean zBooleanValue = ((Boolean) pair.a).booleanValue();
        boolean zBooleanValue2 = ((Boolean) pair.b).booleanValue();
        g.k_2 responseJsonResponse = jsonResponse(stateJson().put("saved", zBooleanValue).put("desktopLocked", zBooleanValue2));
        return responseJsonResponse;
    }

    public final String indexHtml() throws IOException {
        InputStream inputStreamOpen = this.context.getAssets().open("web/index.html");
        String text;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStreamOpen, D.a_2.a), 8192)) {
            text = A.d_2.q(bufferedReader);
        }
        String strReplace = D.p_2.D(text, "<script src=\"halo.js\"></script>", "<script>window.haloLite=true;</script><script src=\"halo.js\"></script>");
        String model = Build.MODEL;
        return D.p_2.D(strReplace, "{{DEVICE}}", D.p_2.D(model, "_", " "));
    }
}
