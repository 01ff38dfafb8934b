/*
 * Serves a phone-facing settings page and JSON API over NanoHTTPD on the local network, with every
 * route placed under a per-router root path. serve first applies the per-address limiter, then the
 * root check, size caps and the pin and desktop-lock gates, and only then dispatches on the path.
 * Work that touches launcher or UI state runs on the main thread through onMain, which blocks the
 * request thread for up to 10 seconds. Most write routes answer with the full stateJson snapshot
 * plus a result flag. Photo and icon uploads arrive as temporary files from parseBody, while
 * video, avatar and update bodies are read straight from the request stream.
 */
package app.core;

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

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import fi.iki.elonen.NanoHTTPD.ResponseException;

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

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Embedded HTTP server for the settings page and its JSON API.
public final class LiteWebRouter extends NanoHTTPD {
    /**
     * The router that phoneLinkUrl reports on. Volatile so a router set on one thread is seen by
     * the thread asking for the link; a null value, or a router not yet started, makes
     * phoneLinkUrl throw.
     */
    public static volatile LiteWebRouter INSTANCE;
    /** The phone page's port on this TV. */
    public static final int PORT = 8754;
    /**
     * Bound to the main looper, so every task posted by onMain runs on the main thread in posting
     * order.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public final Context context;
    /**
     * Per-remote-address limiter: serve refuses an address as soon as isLimited says so, and
     * records a hit for every request whose path falls outside the root.
     */
    public final HomeBinder rateLimiter;
    /**
     * The path segment that every route sits under and that phoneLinkUrl puts into the link.
     * Volatile so request threads see a new value, and serve reads it once per request so one
     * request never mixes two roots.
     */
    public volatile String rootPath;
    /**
     * Its target is the home activity; appIconResponse takes the PackageManager from that target
     * when it renders an app's own art.
     */
    public volatile HomeBinder activity;

    /**
     * Constructing does not start listening; wasStarted stays false until NanoHTTPD's start is
     * called, and until then phoneLinkUrl refuses this router.
     */
    public LiteWebRouter(Context context, String rootPath, HomeBinder activity, int port) {
        super(port);
        this.context = context;
        this.rootPath = rootPath;
        this.activity = activity;
        this.rateLimiter = new HomeBinder(64, true);
    }

    /** The LAN page link of the running router: http://<this device's LAN IPv4>:<port>/<token>/. */
    public static final class Companion {
        public static String phoneLinkUrl(Context context) {
            // Read once into a local so a concurrent change of INSTANCE cannot switch routers
            // between the started check and building the link.
            LiteWebRouter router = INSTANCE;
            if (router == null || !router.wasStarted()) {
                throw new IllegalStateException("web router not running");
            }
            try {
                for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                    if (!nif.isUp() || nif.isLoopback()) continue;
                    for (java.net.InetAddress address : java.util.Collections.list(nif.getInetAddresses())) {
                        // Site-local covers the private ranges 10/8, 172.16/12 and 192.168/16; the
                        // search stops at the first match, so a device on two LANs links to
                        // whichever interface is listed first.
                        if (address instanceof java.net.Inet4Address && address.isSiteLocalAddress()) {
                            return "http://" + address.getHostAddress() + ":" + router.getListeningPort() + "/" + router.rootPath + "/";
                        }
                    }
                }
            } catch (java.net.SocketException e) {
                // The interface list could not be read at all, which is reported as a separate
                // cause from finding no usable address.
                throw new IllegalStateException("no network", e);
            }
            throw new IllegalStateException("no LAN address");
        }
    }

    /** Runs the task on the main thread and waits up to 10 s for its value; a task that never started gives MainThreadTimeoutException. */
    public static Object onMain(Function0 task) {
        // A task on the main thread runs directly: posting it and then waiting would block the
        // very looper that has to run it, so it could only end in a timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return task.invoke();
        }
        // The state, result holder and latch are shared with the CallableRunner posted below; the
        // checks that follow read state 2 as finished and 0 as not yet taken.
        java.util.concurrent.atomic.AtomicInteger state = new java.util.concurrent.atomic.AtomicInteger();
        java.util.concurrent.atomic.AtomicReference result = new java.util.concurrent.atomic.AtomicReference();
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        MAIN_HANDLER.post(new CallableRunner(state, result, task, done));
        try {
            // The boolean from await is ignored; whether the task ran is decided only from the
            // state value below, which also covers an early wake-up by interrupt.
            done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so code further up still sees the interrupt after
            // this method throws or returns.
            Thread.currentThread().interrupt();
        }
        // Any state other than 2 means no finished value is available. The move from 0 to 3
        // succeeds only if the runner never took the task, which gives a plain timeout; a failed
        // move means it was taken but not finished, so the caller cannot know whether it took
        // effect.
        if (state.get() != 2) {
            if (state.compareAndSet(0, 3)) throw new MainThreadTimeoutException();
            throw new OutcomeUnknownException();
        }
        Object outcome = result.get();
        // A task that threw comes back as a Result.Failure. Unchecked throwables are rethrown as
        // they are, and anything else is wrapped, so request handlers only ever see unchecked
        // exceptions from here.
        if (outcome instanceof Result.Failure) {
            Throwable error = ((Result.Failure) outcome).exception;
            if (error instanceof RuntimeException) throw (RuntimeException) error;
            if (error instanceof Error) throw (Error) error;
            throw new IllegalStateException(error);
        }
        return outcome;
    }

    /** The main thread took the task but did not finish it in time: whether it took effect is unknown. */
    public static final class OutcomeUnknownException extends IllegalStateException {
    }

    /**
     * Every plain-text reply in this router goes through here, so all of them carry the same UTF-8
     * content type.
     */
    public static Response plainText(Status status, String text) {
        return NanoHTTPD.newFixedLengthResponse(status, "text/plain; charset=utf-8", text);
    }

    /**
     * A key with no stored preview gives an empty 404; otherwise the preview is sent as JPEG at
     * quality 82 and may be cached for ten minutes.
     */
    public static Response thumbnail(String key) {
        Context context = WallpaperStore.appContext;
        Bitmap bitmapLoadPreview = WallpaperStore.thumbnail(key);
        if (bitmapLoadPreview == null) {
            return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain; charset=utf-8", "");
        }
        return jpegResponse(bitmapLoadPreview, 82, "max-age=600");
    }

    // only a declared length between 1 byte and 200 MiB is accepted
    public static boolean isRequestTooLarge(IHTTPSession session) {
        // The header must parse as a whole number within the range. A missing header, "abc", "0"
        // or 209715201 all return true, so callers reject the upload.
        String contentLength = (String) session.getHeaders().get("content-length");
        if (contentLength != null) {
            Long longOrNull = StringsKt.toLongOrNull(contentLength);
            if (longOrNull != null) {
                long jLongValue = longOrNull.longValue();
                if (jLongValue > 0 && jLongValue <= 209715200) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * parseBody must run before getParameters so that fields of a form-encoded POST body are
     * merged into the parameters. Only the first value of each name is kept: "a=1&a=2" yields
     * a="1", and a name with no values maps to "". Insertion order of the parameters is preserved.
     */
    public static LinkedHashMap readParams(IHTTPSession session) throws ResponseException, IOException {
        session.parseBody(new HashMap());
        Map parameters = session.getParameters();
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(parameters.size()));
        for (Map.Entry entry : (Set<Map.Entry>) parameters.entrySet()) {
            Object key = entry.getKey();
            List list = (List) entry.getValue();
            String str = (String) CollectionsKt.firstOrNull(list);
            if (str == null) {
                str = "";
            }
            linkedHashMap.put(key, str);
        }
        return linkedHashMap;
    }

    /**
     * The whole JPEG is encoded into memory before the response is built, so the caller may
     * recycle the bitmap as soon as this returns; the body length is the exact byte count.
     */
    public static Response jpegResponse(Bitmap bitmap, int quality, String cacheControl) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Response response = NanoHTTPD.newFixedLengthResponse(Status.OK, "image/jpeg", new ByteArrayInputStream(byteArray), byteArray.length);
        response.addHeader("Cache-Control", cacheControl);
        return response;
    }

    /**
     * The JSON is turned into a string up front, so the reply has a fixed length and the object
     * can still be changed afterwards without touching the reply.
     */
    public static Response jsonResponse(JSONObject json) {
        String string = json.toString();
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json; charset=utf-8", string);
    }

    /**
     * Trims before parsing, so " 42 " gives 42, while "4.2", "" or a missing key give the
     * fallback.
     */
    public static final int intParam(Map map, String key, int fallback) {
        String str = (String) map.get(key);
        if (str != null) {
            String str2 = StringsKt.trim(str).toString();
            if (str2 != null) {
                Integer intOrNull = StringsKt.toIntOrNull(str2);
                if (intOrNull != null) {
                    return intOrNull.intValue();
                }
            }
        }
        return fallback;
    }

    /**
     * Matches on the tile's key alone; labels and other fields play no part.
     */
    public static final boolean containsPackage(List list, String key) {
        if (list == null || !list.isEmpty()) {
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                if (Intrinsics.areEqual(((AppTile) it2.next()).key, key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the first list, then every list among the map's values, then the second list, and
     * stops at the first hit.
     */
    public static final boolean containsInAnyList(List list, String key, Map map, List list2) {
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

    /**
     * A tile with a shortcut is reported as a folder whose stamp is its tile bitmap's hash plus
     * its folder id. Any other tile is an app whose stamp adds the cached icon's modification time
     * to its library icon version, so either kind of change moves the stamp.
     */
    public static final JSONObject appJson(AppTile app) throws JSONException {
        JSONObject jSONObjectPut = new JSONObject().put("key", app.key).put("label", app.label).put("kind", app.shortcut != null ? "folder" : "app");
        return app.shortcut != null ? jSONObjectPut.put("stamp", (long) app.tile.hashCode()).put("id", app.shortcut.id) : jSONObjectPut.put("stamp", IconCache.cacheModifiedTime(app.key) + IconLibrary.getIconVersion(app.key));
    }

    /**
     * Copying the catalogue into a TreeMap sorts apps by key, so the list comes out in the same
     * order on every call whatever order the catalogue keeps.
     */
    public static JSONObject libraryJson() throws JSONException {
        JSONArray jSONArray = new JSONArray();
        Map mapCatalog = IconLibrary.icons;
        Iterator it2 = new TreeMap(mapCatalog).entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it2.next();
            String str = (String) entry.getKey();
            List list = (List) entry.getValue();
            JSONObject jSONObjectPut = new JSONObject().put("app", str).put("name", IconLibrary.credits.optJSONObject(str));
            JSONArray jSONArray2 = new JSONArray();
            Iterator it3 = list.iterator();
            while (it3.hasNext()) {
                LabelTriple choice = (LabelTriple) it3.next();
                // Each choice is sent as its id plus its title under "p"; the page is given a
                // fixed base address to build image links from.
                jSONArray2.put(new JSONObject().put("id", choice.id).put("p", choice.title));
            }
            jSONArray.put(jSONObjectPut.put("choices", jSONArray2));
        }
        JSONObject jSONObjectPut2 = new JSONObject().put("base", "https://icons.example/icons/").put("apps", jSONArray);
        return jSONObjectPut2;
    }

    /**
     * Looks up a library icon file for an app, choice and optional source app; a missing file
     * gives an empty 404. The type is PNG only for a ".png" name and JPEG for everything else.
     */
    public static Response videoFileResponse(String key, String id, String from) throws FileNotFoundException {
        File fileForChoice = IconLibrary.getIconFile(key, id, from);
        if (fileForChoice == null) {
            return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain; charset=utf-8", "");
        }
        String name = fileForChoice.getName();
        String str = name.endsWith(".png") ? "image/png" : "image/jpeg";
        Response response = NanoHTTPD.newFixedLengthResponse(Status.OK, str, new FileInputStream(fileForChoice), fileForChoice.length());
        response.addHeader("Cache-Control", "max-age=600");
        return response;
    }

    /**
     * A null or empty pin is refused without consulting the stored pin. The method is
     * synchronized, so checks from concurrent request threads run one at a time.
     */
    public final synchronized boolean checkPin(String pin) {
        if (pin != null) {
            SharedPreferences sharedPreferences = Settings2.prefs;
            if (pin.length() != 0) {
                if (PinManager.verifyPin(sharedPreferences, pin, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    // avatar photos need a declared length of at most 8 MiB
    public final Response uploadAvatar(IHTTPSession session) throws JSONException {
        // The check reads the declared length only. A request that also carries transfer-encoding
        // is refused even when its length is small, so a declared size is required for the body to
        // be taken.
        String contentLength = (String) session.getHeaders().get("content-length");
        Long longOrNull = contentLength != null ? StringsKt.toLongOrNull(contentLength) : null;
        if (!session.getHeaders().containsKey("transfer-encoding")) {
            if (longOrNull != null) {
                long jLongValue = longOrNull.longValue();
                long j = 8388608;
                long j2 = 1;
                // Any value mod 1 is 0, so j3 works out to 0 and the upper limit j4 stays 8388608
                // bytes; a declared length from 1 up to that value is accepted.
                long j3 = ((((j % j2) < 0 ? (j % j2) + j2 : j % j2) - (((0 % j2) < 0 ? (0 % j2) + j2 : 0 % j2) % j2)) + j2) % j2;
                long j4 = j - j3;
                if (1 <= jLongValue) {
                    if (jLongValue <= j4) {
                        Object objFailure;
                        try {
                            // saveAvatar gets the raw request stream plus the declared length. Any
                            // throwable from it counts as not saved instead of escaping to serve's
                            // generic error reply.
                            objFailure = HomeHelpers.INSTANCE.saveAvatar(this.context, session.getInputStream(), longOrNull);
                        } catch (Throwable th) {
                            objFailure = new Result.Failure(th);
                        }
                        Boolean bool = Boolean.FALSE;
                        if (objFailure instanceof Result.Failure) {
                            objFailure = bool;
                        }
                        boolean zBooleanValue = ((Boolean) objFailure).booleanValue();
                        if (zBooleanValue) {
                            // The main-thread refresh runs only when the photo was stored, and
                            // before stateJson is built, so the reply already reflects the new
                            // avatar.
                            onMain(new StateSnapshot(this, 7));
                        }
                        Response responseJsonResponse = jsonResponse(stateJson().put("saved", zBooleanValue));
                        if (!zBooleanValue) {
                            // On failure the body may be partly unread, and closing the connection
                            // keeps those leftover bytes from being parsed as the next request on
                            // the same socket.
                            responseJsonResponse.closeConnection(true);
                        }
                        return responseJsonResponse;
                    }
                }
            }
        }
        // An oversize, chunked or undeclared body is answered without reading it, and the
        // connection is closed for the same reason as above.
        Response responseNewFixedResponse = NanoHTTPD.newFixedLengthResponse(Status.PAYLOAD_TOO_LARGE, "text/plain; charset=utf-8", "Photo too large");
        responseNewFixedResponse.closeConnection(true);
        return responseNewFixedResponse;
    }

    /**
     * Builds the full snapshot the page renders after almost every action. Launcher-owned data
     * (app lists, layout, folders and a few values stored under their own keys) is fetched through
     * separate onMain calls, while store and settings values are read directly on the request
     * thread.
     */
    public final JSONObject stateJson() throws JSONException {
        Context context = WallpaperStore.appContext;
        String str = WallpaperStore.selectedId;
        JSONArray jSONArray = new JSONArray();
        // One entry per wallpaper item: its action name in lower case as the kind, the summary as
        // caption with "" when null, and its online revision as version.
        for (SetupItem d : (Iterable<SetupItem>) WallpaperStore.items) {
            JSONObject jSONObjectPut = new JSONObject().put("id", d.id);
            String lowerCase = d.action.name().toLowerCase(Locale.ROOT);
            JSONObject jSONObjectPut2 = jSONObjectPut.put("kind", lowerCase).put("title", d.title);
            String d2 = d.summary;
            jSONArray.put(jSONObjectPut2.put("caption", d2 != null ? d2 : "").put("version", WallpaperStore.getOnlineRevision(d.id)));
        }
        JSONObject jSONObjectPut3 = new JSONObject().put("halo", onMain(new StateSnapshot(this, 10))).put("selected", str);
        Object objEquals;
        // For the two special ids the version is the id they currently resolve to, so the value
        // changes when the daily image or the rotation pick changes; any other id reports its
        // online revision.
        if (!str.equals("photos:rotate") && !str.equals("daily:latest")) {
            objEquals = WallpaperStore.getOnlineRevision(str);
        } else {
            objEquals = WallpaperStore.resolveId(str);
        }
        JSONObject jSONObjectPut4 = jSONObjectPut3.put("wallpaperVersion", objEquals).put("latestDaily", "daily:latest").put("rotatePhotos", "photos:rotate");
        Context context2 = WallpaperStore.appContext;
        // screensaverFollows is true when no screensaver of its own is stored; "screensaver" still
        // reports the key that getScreensaver settles on.
        JSONObject jSONObjectPut5 = jSONObjectPut4.put("screensaver", WallpaperStore.getScreensaver().key).put("screensaverFollows", WallpaperStore.screensaver == null);
        JSONArray jSONArray2 = new JSONArray();
        Iterator it2 = AerialVideoStore.listVideos(this.context).iterator();
        while (it2.hasNext()) {
            ScreensaverVideo screensaverVideo = (ScreensaverVideo) it2.next();
            jSONArray2.put(new JSONObject().put("id", screensaverVideo.id).put("name", screensaverVideo.name));
        }
        JSONObject jSONObjectPut6 = jSONObjectPut5.put("videos", jSONArray2);
        AerialVideoStore videoLibrary = AerialVideoStore.instance;
        // videoRoom is the store's free-space figure, here asked with a zero byte count.
        JSONObject jSONObjectPut7 = jSONObjectPut6.put("videoRoom", AerialVideoStore.availableSpace(AerialVideoStore.instance, this.context, 0L, null, 4));
        SharedPreferences sharedPreferences = Settings2.prefs;
        JSONObject jSONObjectPut8 = jSONObjectPut7.put("focusStyle", Settings2.getContrastMode().key).put("kids", onMain(new StateSnapshot(this, 11))).put("showWeather", Settings2.showWeather).put("screensaverClock", Settings2.screensaverClock).put("wallpapers", jSONArray);
        JSONArray jSONArray3 = new JSONArray();
        // The app list from snapshot code 9 is sorted with MultiComparator(3) before the loop, so
        // the apps arrive at the page in that order and not in launcher order.
        Iterator it3 = CollectionsKt.sortedWith((List) onMain(new StateSnapshot(this, 9)), new MultiComparator(3)).iterator();
        while (true) {
            // obj holds the icon source of the app being processed; it is reset to null on each
            // pass so one app's source never carries over to the next.
            Object obj = null;
            if (!it3.hasNext()) {
                JSONObject jSONObjectPut9 = jSONObjectPut8.put("apps", jSONArray3);
                // Once every app has been added, the layout object, empty device and input lists,
                // the folders and the weather block are attached and the snapshot is returned.
                Object objOnMain = onMain(new StateSnapshot(this, 13));
                JSONObject jSONObjectPut10 = jSONObjectPut9.put("layout", (JSONObject) objOnMain).put("devices", new JSONArray()).put("inputs", new JSONArray());
                JSONArray jSONArray4 = new JSONArray();
                Iterator it4 = ((Iterable) onMain(new StateSnapshot(this, 12))).iterator();
                while (it4.hasNext()) {
                    AppTile appEntry = (AppTile) it4.next();
                    Folder folder = appEntry.shortcut;
                    // Only tiles with a shortcut count as folders here; each is sent with its
                    // name, app count and the tile bitmap hash as its stamp.
                    if (folder != null) {
                        jSONArray4.put(new JSONObject().put("id", folder.id).put("key", appEntry.key).put("name", folder.name).put("count", folder.apps.size()).put("stamp", (long) appEntry.tile.hashCode()));
                    }
                }
                JSONObject jSONObjectPut11 = jSONObjectPut10.put("folders", jSONArray4);
                JSONObject jSONObjectPut12 = new JSONObject();
                String str2 = HomeHelpers.weatherPlace;
                JSONObject jSONObjectPut13 = jSONObjectPut12.put("place", str2 != null ? str2 : "").put("chosen", WebRouterSupport.isPlaceChosen());
                WeatherSnapshot weatherInfo = HomeHelpers.weatherSnapshot;
                // The celsius, kind and day fields appear only after a weather reading exists;
                // place and chosen are always present, place being "" when unset.
                if (weatherInfo != null) {
                    jSONObjectPut13.put("celsius", weatherInfo.celsius);
                    String lowerCase2 = weatherInfo.kind.name().toLowerCase(Locale.ROOT);
                    jSONObjectPut13.put("kind", lowerCase2);
                    jSONObjectPut13.put("day", weatherInfo.day);
                }
                JSONObject state = jSONObjectPut11.put("weather", jSONObjectPut13);
                return state;
            }
            AppTile appEntry2 = (AppTile) it3.next();
            String str3 = appEntry2.key;
            // A non-null value here means the user has given this app a custom name.
            String str4 = (String) PreferenceStore.getMap().get(str3);
            String str5 = appEntry2.key;
            // icon source: a custom upload, a library choice for a visible app, or the app's own art
            if (IconCache.hasCachedIcon(str5)) {
                // A cached upload wins over everything else. A library choice counts only while
                // TileLoader would show the package, and "own" is the fallback, so a chosen
                // library icon on a hidden package reports "own".
                obj = "custom";
            } else {
                String str6 = appEntry2.key;
                if (IconLibrary.getChosenIcon(str6) != null) {
                    if (TileLoader.shouldShowPackage(appEntry2.key)) {
                        obj = "library";
                    }
                }
            }
            if (obj == null) {
                obj = "own";
            }
            JSONObject jSONObjectPut14 = new JSONObject().put("key", appEntry2.key).put("label", appEntry2.label);
            String str7;
            // With a custom name in place, the tile label is that name, so the default is asked
            // from the package manager. If the lookup fails for any reason the tile label is used
            // instead.
            if (str4 != null) {
                Object objFailure2;
                try {
                    PackageManager packageManager = this.context.getPackageManager();
                    objFailure2 = packageManager.getApplicationLabel(packageManager.getApplicationInfo(appEntry2.key, 0)).toString();
                } catch (Throwable th2) {
                    objFailure2 = new Result.Failure(th2);
                }
                str7 = (String) (objFailure2 instanceof Result.Failure ? null : objFailure2);
                if (str7 == null) {
                    str7 = appEntry2.label;
                }
            } else {
                str7 = appEntry2.label;
            }
            // name carries the custom name or "", so the page can tell a renamed app apart from
            // one shown under its default.
            JSONObject jSONObjectPut15 = jSONObjectPut14.put("default", str7).put("name", str4 != null ? str4 : "");
            String str8 = appEntry2.key;
            JSONObject jSONObjectPut16 = jSONObjectPut15.put("custom", IconCache.hasCachedIcon(str8));
            String str9 = appEntry2.key;
            JSONObject jSONObjectPut17 = jSONObjectPut16.put("library", IconLibrary.getChosenIcon(str9) != null).put("icon", obj);
            String str10 = appEntry2.key;
            // zEquals2 is true only when the library is the icon actually in use, which is what
            // allows any choice to be marked as on.
            boolean zEquals2 = ((String) obj).equals("library");
            JSONArray jSONArray5 = new JSONArray();
            LabelTriple textTripleDefaultChoice = IconLibrary.getChosenIcon(str10);
            String str11 = textTripleDefaultChoice != null ? textTripleDefaultChoice.id : null;
            // A non-null pair is an icon taken from another app's library entry: first is the
            // source app key and second the chosen entry.
            Pair pairOverrideFor = IconLibrary.findBorrow(str10);
            for (LabelTriple textTriple2 : (List<LabelTriple>) IconLibrary.getAvailableIcons(str10)) {
                JSONObject jSONObjectPut18 = new JSONObject().put("id", textTriple2.id);
                JSONObject jSONObject = IconLibrary.choices.optJSONObject(textTriple2.subtitle);
                if (jSONObject == null) {
                    jSONObject = new JSONObject();
                }
                // A choice of this app's own library is on only while the library is in use, no
                // icon from another app is set, and its id is the chosen one.
                jSONArray5.put(jSONObjectPut18.put("by", jSONObject).put("on", zEquals2 && pairOverrideFor == null && textTriple2.id.equals(str11)));
            }
            // The taken icon is listed as an extra choice, with its source app under "from", but
            // only while its file can still be found.
            if (pairOverrideFor != null) {
                if (IconLibrary.getIconFile(str10, ((LabelTriple) pairOverrideFor.getSecond()).id, (String) pairOverrideFor.getFirst()) != null) {
                    LabelTriple textTriple = (LabelTriple) pairOverrideFor.getSecond();
                    JSONObject jSONObjectPut19 = new JSONObject().put("id", textTriple.id).put("from", pairOverrideFor.getFirst());
                    JSONObject jSONObject2 = IconLibrary.choices.optJSONObject(textTriple.subtitle);
                    if (jSONObject2 == null) {
                        jSONObject2 = new JSONObject();
                    }
                    jSONArray5.put(jSONObjectPut19.put("by", jSONObject2).put("on", zEquals2 && textTriple.id.equals(str11)));
                }
            }
            JSONObject jSONObjectPut20 = jSONObjectPut17.put("choices", jSONArray5);
            String str12 = appEntry2.key;
            long jLastModified2 = IconCache.cacheModifiedTime(str12);
            // The stamp adds the library icon version, the custom icon's modification time and the
            // hash of the source word. Switching from "own" to "custom" therefore changes the
            // stamp even if the other two numbers stay the same.
            jSONArray3.put(jSONObjectPut20.put("stamp", IconLibrary.getIconVersion(appEntry2.key) + jLastModified2 + ((long) ((String) obj).hashCode())));
        }
    }

    /**
     * With artOnly the app's own art is always rendered and any custom or library icon is ignored.
     * Otherwise the order is custom upload, then library icon, then rendered own art when a
     * library icon was chosen, then the tile bitmap. Folders always get their tile bitmap.
     */
    public final Response appIconResponse(String key, boolean artOnly) {
        // The tile lookup by key runs on the main thread; an unknown key gives an empty 404.
        AppTile appEntry = (AppTile) onMain(new PhotoAction(this, key, 2));
        if (appEntry == null) {
            return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain; charset=utf-8", "");
        }
        boolean z = appEntry.shortcut == null;
        // z2 means a library icon is chosen for an app and the caller did not ask for its own art.
        boolean z2 = z && !artOnly && IconLibrary.getChosenIcon(key) != null;
        Bitmap bitmapLoadBitmap = (artOnly || !z) ? null : IconCache.loadCachedBitmap(key);
        if (bitmapLoadBitmap == null && z2) {
            // A library icon is loaded only while the package is shown; otherwise the code falls
            // through and renders the app's own art instead.
            if (TileLoader.shouldShowPackage(key)) {
                bitmapLoadBitmap = IconLibrary.loadIconBitmap(key);
            }
        }
        if (bitmapLoadBitmap == null && z) {
            // Own art is rendered only when asked for or when a chosen library icon could not be
            // used; a plain app with no custom or library icon keeps its tile bitmap.
            if (artOnly || z2) {
                // render the app's own art into a framed tile
                HomeBinder homeCoordinator = this.activity;
                Context activity = (HomeActivity) homeCoordinator.target;
                String packageName = appEntry.key;
                Object objFailure;
                try {
                    PackageManager packageManager = activity.getPackageManager();
                    ActivityInfo activityInfo = packageManager.getActivityInfo(appEntry.component, 0);
                    MenuItemSpec spec = PackageConfigs.findConfig(packageManager, packageName);
                    Drawable banner = TileLoader.loadBanner(packageManager, activityInfo, appEntry.isSystem);
                    HomeTile override = (HomeTile) TileLoader.packageCategories.get(packageName);
                    Bitmap art;
                    // The art source is picked in order: a package category entry gives a glyph in
                    // its colours; a config with an icon gives a glyph using minWidth and
                    // minHeight as colours, 0 when unset; a banner when there is no config or it
                    // is not enabled; else the activity's icon drawn as a cover.
                    if (override != null) {
                        art = CoverArtGenerator.renderGlyphIcon(override.tileColor, override.accentColor, override.icon);
                    } else if (spec != null && spec.icon != null) {
                        Integer background = spec.minWidth;
                        int backgroundColor = background != null ? background.intValue() : 0;
                        Integer foreground = spec.minHeight;
                        art = CoverArtGenerator.renderGlyphIcon(backgroundColor, foreground != null ? foreground.intValue() : 0, spec.icon);
                    } else if (banner != null && (spec == null || !spec.enabled)) {
                        art = CoverArtGenerator.renderBackdrop(banner);
                    } else {
                        // The icon resource is loaded directly first, and loadIcon is the fallback
                        // when that yields nothing.
                        Drawable icon = TileLoader.loadResourceDrawable(packageManager, activityInfo, activityInfo.getIconResource());
                        if (icon == null) {
                            icon = activityInfo.loadIcon(packageManager);
                        }
                        art = CoverArtGenerator.INSTANCE.renderCover(icon, spec == null ? null : new CoverOptions(spec.minWidth, spec.minHeight, spec.clickable, spec.focusable, spec.checkable));
                    }
                    // The art is framed at tile width and at 1.1 times the backdrop height and
                    // corner radius, scaled for the display; the unframed art is recycled at once
                    // since only the framed copy is used.
                    int width = TileLoader.tileSize();
                    int size = UiScaleKt.scaled(DeviceUtils.getBackdropHeight() * 1.1F);
                    float radius = DeviceUtils.cornerRadius() * 1.1F;
                    float density = UiScaleKt.scale;
                    objFailure = GlassBitmaps.tileArt(art, width, size, radius * density, 0.55F * density);
                    art.recycle();
                } catch (Throwable th) {
                    objFailure = new Result.Failure(th);
                }
                // Any failure while rendering leaves the bitmap null, so the reply falls back to
                // the tile bitmap and never fails on rendering.
                bitmapLoadBitmap = (Bitmap) (objFailure instanceof Result.Failure ? null : objFailure);
            }
        }
        // Only a bitmap loaded or rendered here is recycled later; the tile bitmap belongs to the
        // app entry and is drawn from but left alone.
        Bitmap bitmap = bitmapLoadBitmap == null ? appEntry.tile : bitmapLoadBitmap;
        // RGB_565 has no alpha, so the copy is filled with a set colour first and transparent
        // pixels of the source land on it before JPEG encoding at quality 85.
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        try {
            Canvas canvas = new Canvas(bitmap2);
            canvas.drawColor(-16777216);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            return jpegResponse(bitmap2, 85, "max-age=600");
        } finally {
            // The copy and any loaded bitmap are recycled even when encoding throws; jpegResponse
            // has already taken the bytes, so this does not affect the reply.
            bitmap2.recycle();
            if (bitmapLoadBitmap != null) {
                bitmapLoadBitmap.recycle();
            }
        }
    }

    /**
     * A missing, zero or over-limit declared length gets a 400 before the body is parsed.
     */
    public final Response uploadPhotos(IHTTPSession session) throws ResponseException, IOException, JSONException {
        if (isRequestTooLarge(session)) {
            return NanoHTTPD.newFixedLengthResponse(Status.BAD_REQUEST, "text/plain; charset=utf-8", "too large");
        }
        HashMap map = new HashMap();
        // parseBody fills the map with paths of the temporary files it wrote for each uploaded
        // part, and each path is opened as a file below.
        session.parseBody(map);
        Iterable iterableValues = map.values();
        Iterable iterable = iterableValues;
        int added = 0;
        for (String next : (Iterable<String>) iterable) {
            File file = new File(next);
            // Empty or missing files are skipped; importPhoto returns null for a picture it did
            // not take, and only non-null results are counted as added.
            if (file.exists() && file.length() > 0) {
                String strIngestStream;
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    strIngestStream = WallpaperStore.importPhoto(fileInputStream);
                }
                if (strIngestStream != null) {
                    added++;
                }
            }
        }
        // The main-thread refresh runs only when at least one photo was added, so an upload that
        // added nothing leaves the screen alone.
        if (added > 0) {
            onMain(new StateSnapshot(this, 8));
        }
        Response responseJsonResponse = jsonResponse(stateJson().put("added", added));
        return responseJsonResponse;
    }

    public final Response uploadVideo(IHTTPSession session) throws JSONException {
        long j;
        // The failure reported when the body ends before the declared length.
        VideoImportFailure uploadError = VideoImportFailure.Interrupted;
        String contentLength = (String) session.getHeaders().get("content-length");
        if (contentLength != null) {
            Long longOrNull = StringsKt.toLongOrNull(contentLength);
            // A missing or unparsable length becomes 0, which is passed on to validateFile like
            // any other size.
            j = longOrNull != null ? longOrNull.longValue() : 0L;
        } else {
            j = 0;
        }
        List list = (List) session.getParameters().get("name");
        String str = list != null ? (String) CollectionsKt.firstOrNull(list) : null;
        if (str == null) {
            str = "";
        }
        InputStream inputStreamG = session.getInputStream();
        Context context = this.context;
        // Name and size are checked before any byte of the body is read; a rejection is answered
        // straight away and the connection closed.
        VideoImportFailure uploadErrorI = AerialVideoStore.instance.validateFile(context, str, j);
        UploadResult uploadResult;
        if (uploadErrorI == null) {
            // the body is copied in 256 KiB chunks into a temporary .part file, then imported
            File file = new File(AerialVideoStore.periodSupportOnly(context), "import-" + StringsKt.replace(UUID.randomUUID().toString(), "-", "", false) + ".part");
            // The temporary name uses a random UUID with its hyphens removed, so parallel uploads
            // cannot write to the same file.
            try {
                UploadResult interrupted = null;
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[262144];
                    // Reads at most 256 KiB or the bytes still declared, whichever is smaller, so
                    // the loop never reads past the declared length into a following request. For
                    // example a 600 KiB body takes reads of 256, 256 and 88 KiB.
                    while (j > 0L) {
                        int read;
                        try {
                            read = inputStreamG.read(buffer, 0, (int) Math.min(262144, j));
                        } catch (IOException e) {
                            read = -1;
                        }
                        // End of stream or a read error before the declared length is reached ends
                        // the loop with Interrupted, and importVideo is never called on the
                        // partial file.
                        if (read < 0) {
                            interrupted = new UploadResult(null, uploadError, 1);
                            break;
                        }
                        stream.write(buffer, 0, read);
                        j -= (long) read;
                    }
                }
                // The output stream is closed by the try block before importVideo sees the file,
                // so the import reads the complete written data.
                uploadResult = interrupted != null ? interrupted : AerialVideoStore.instance.importVideo(context, file, str);
            } catch (IOException e) {
                Log.w("AerialVideos", "could not write incoming video", e);
                uploadResult = new UploadResult(null, VideoImportFailure.StorageError, 1);
            } finally {
                // The temporary file is deleted on every path, whether the import succeeded,
                // failed or threw.
                file.delete();
            }
        } else {
            uploadResult = new UploadResult(null, uploadErrorI, 1);
        }
        ScreensaverVideo screensaverVideo = uploadResult.video;
        VideoImportFailure error = uploadResult.error;
        // error is the failure's code or JSON null, and videoId is present only when a video was
        // saved.
        Response responseJsonResponse = jsonResponse(new JSONObject().put("saved", screensaverVideo != null).put("error", error != null ? error.code : JSONObject.NULL).put("videoId", screensaverVideo != null ? screensaverVideo.id : JSONObject.NULL));
        // Closed on success too, since a rejected or interrupted upload can leave unread body
        // bytes on the socket.
        responseJsonResponse.closeConnection(true);
        return responseJsonResponse;
    }

    @Override
    public final Response serve(IHTTPSession session) {
        // With root "/abc", "/abc" and "/abc/x" are inside, while "/abcd" and "/other" are not.
        String root = "/" + rootPath;
        String uri = session.getUri();
        String remote = session.getRemoteIpAddress();
        if (remote == null) {
            remote = "";
        }
        // The limiter is asked before anything else, so a limited address gets the same 429 on
        // every path, valid or not.
        if (HomeBinder.isLimited(this.rateLimiter, remote)) {
            Response response = plainText(Status.TOO_MANY_REQUESTS, "Try again later");
            response.addHeader("Retry-After", "60");
            response.closeConnection(true);
            return response;
        }
        // everything lives under the root path; misses are counted per remote address
        if (!Intrinsics.areEqual(uri, root) && !StringsKt.startsWith(uri, root + "/", false)) {
            // Each miss outside the root is recorded against the caller's address, so repeated
            // guesses at the root path run into the limit.
            HomeBinder.recordHit(this.rateLimiter, remote);
            return plainText(Status.NOT_FOUND, "Not found");
        }
        // A GET for the bare root is redirected to the root with a slash so the page's relative
        // links such as halo.js resolve under the root.
        if (Intrinsics.areEqual(uri, root) && session.getMethod() == Method.GET) {
            Response response = NanoHTTPD.newFixedLengthResponse(Status.REDIRECT, "text/plain", "");
            response.addHeader("Location", root + "/");
            response.addHeader("Cache-Control", "no-store");
            return response;
        }
        // path is what follows the root; the root with a trailing slash gives "/".
        String path = StringsKt.removePrefix(uri, root);
        if (path.length() == 0) {
            path = "/";
        }
        // A GET for /avatar or /upload, with or without a trailing slash, is sent to the page with
        // a view parameter, e.g. "/upload/" goes to "/?view=upload".
        if (session.getMethod() == Method.GET && (Intrinsics.areEqual(StringsKt.trimEnd(path, '/'), "/avatar") || Intrinsics.areEqual(StringsKt.trimEnd(path, '/'), "/upload"))) {
            Response response = NanoHTTPD.newFixedLengthResponse(Status.REDIRECT, "text/plain", "");
            response.addHeader("Location", root + "/?view=" + StringsKt.trim(path, '/'));
            response.addHeader("Cache-Control", "no-store");
            return response;
        }
        // form posts other than the upload routes are limited to 1 MiB
        if (session.getMethod() == Method.POST && !SetsKt.setOf(new String[]{"/api/upload", "/api/icon", "/api/videos/send", "/api/halo/update-apk",
                "/api/halo/avatar"}).contains(path)) {
            // Form posts need a declared length of 0 to 1048576 bytes and no transfer-encoding;
            // 1048577 or a missing header gives 413 and a closed connection before parsing.
            String contentLength = (String) session.getHeaders().get("content-length");
            Long length = contentLength != null ? StringsKt.toLongOrNull(contentLength) : null;
            if (session.getHeaders().containsKey("transfer-encoding") || length == null || length < 0L || length > 1048576L) {
                Response response = plainText(Status.PAYLOAD_TOO_LARGE, "Form too large");
                response.closeConnection(true);
                return response;
            }
        }
        boolean isPost = session.getMethod() == Method.POST;
        Response response;
        try {
            String pin = (String) session.getHeaders().get("x-aerial-pin");
            // The unlock, config, start and leave routes skip the pin gate below; config and leave
            // still receive the header pin and use it in their own handlers.
            boolean kidsOpen = SetsKt.setOf(new String[]{"/api/kids/unlock", "/api/kids/config", "/api/kids/start",
                    "/api/kids/leave"}).contains(path);
            // The allow and questions routes always need the pin. Every other post needs it only
            // while FlagTask code 2 reports true, and that main-thread check is skipped when the
            // answer is already decided.
            boolean kidsOnly = Intrinsics.areEqual(path, "/api/kids/allow") || Intrinsics.areEqual(path, "/api/kids/questions");
            // guarded posts need the pin sent in the x-aerial-pin header
            if (isPost && !kidsOpen && (kidsOnly || (Boolean) onMain(new FlagTask(2))) && !checkPin(pin)) {
                JSONObject body;
                // Questions and the two video routes get a bare locked reply, any other route gets
                // the full state with saved false and kidsLocked true. The connection is closed
                // since the body was not read.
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
                Response locked = jsonResponse(body.put("saved", false).put("kidsLocked", true));
                locked.closeConnection(true);
                return locked;
            }
            // A post on a path that Whitelists accepts is refused while FlagTask code 0 reports
            // true, with desktopLocked set so the page can show why.
            if (isPost && Whitelists.isAllowedPath(path) && (Boolean) onMain(new FlagTask(0))) {
                Response locked = jsonResponse(stateJson().put("saved", false).put("desktopLocked", true));
                locked.closeConnection(true);
                return locked;
            }
            // The no-referrer policy keeps the page address, which contains the root path, from
            // being sent to the external site.
            if (Intrinsics.areEqual(path, "/feedback.html")) {
                response = NanoHTTPD.newFixedLengthResponse(Status.REDIRECT, "text/plain", "");
                response.addHeader("Location", "https://github.com/example-dev/halo-tv/issues/new?template=bug_report.yml");
                response.addHeader("Cache-Control", "no-store");
                response.addHeader("Referrer-Policy", "no-referrer");
            } else if (Intrinsics.areEqual(path, "/api/feedback") || StringsKt.startsWith(path, "/api/feedback/", false)) {
                response = plainText(Status.GONE, "Feedback has moved to GitHub Issues");
                response.closeConnection(true);
            } else if (Intrinsics.areEqual(path, "/")) {
                // The page is rebuilt from assets on each request and never cached, so the device
                // name and the inline flag are always current.
                response = NanoHTTPD.newFixedLengthResponse(Status.OK, "text/html; charset=utf-8", indexHtml());
                response.addHeader("Cache-Control", "no-store");
            } else if (Intrinsics.areEqual(path, "/halo.js") || Intrinsics.areEqual(path, "/parent-quiz.js")) {
                response = assetResponse("web".concat(path), "application/javascript");
                response.addHeader("Cache-Control", "no-store");
            } else if (Pattern.compile("/icons/[a-z-]+\\.svg").matcher(path).matches()) {
                response = assetResponse("web".concat(path), "image/svg+xml");
            } else if (Intrinsics.areEqual(path, "/api/halo/donate-wechat.png")) {
                Resources resources = this.context.getResources();
                // A null byte array from the loader becomes a 500 with a short message instead of
                // an empty image.
                byte[] bytes = BitmapUtils.loadPngBytes(resources);
                if (bytes == null) {
                    response = plainText(Status.INTERNAL_ERROR, "Image unavailable");
                } else {
                    response = NanoHTTPD.newFixedLengthResponse(Status.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
                }
            } else if (Intrinsics.areEqual(path, "/api/halo/wechat-appreciation.jpg")) {
                byte[] bytes;
                try (InputStream stream = this.context.getResources().openRawResource(R.raw.donate_wechat)) {
                    bytes = ByteStreamsKt.readBytes(stream);
                }
                response = NanoHTTPD.newFixedLengthResponse(Status.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length);
            } else if (Intrinsics.areEqual(path, "/api/halo/home-preview.jpg")) {
                // The preview bitmap is produced on the main thread; null means none is available
                // yet and gives 503. It is recycled once the JPEG bytes exist, as the reply holds
                // only those bytes.
                Bitmap bitmap = (Bitmap) onMain(new StateSnapshot(this, 4));
                if (bitmap == null) {
                    response = plainText(Status.SERVICE_UNAVAILABLE, "Preview not ready");
                } else {
                    try {
                        response = jpegResponse(bitmap, 78, "no-store");
                        response.addHeader("X-Halo-Preview", "desktop");
                    } finally {
                        bitmap.recycle();
                    }
                }
            } else if (Intrinsics.areEqual(path, "/api/halo/bing")) {
                String page = (String) session.getParms().get("page");
                Integer pageNumber;
                int intValue;
                // A missing or non-numeric page gives page 0, and the category is cut to its first
                // 32 characters.
                if (page != null && (pageNumber = StringsKt.toIntOrNull(page)) != null) {
                    intValue = pageNumber;
                } else {
                    intValue = 0;
                }
                String category = (String) session.getParms().get("category");
                response = jsonResponse(BingWallpaperClient.listDefaultPage(intValue, this.context, StringsKt.take(category == null ? "" : category, 32)));
            } else if (Intrinsics.areEqual(path, "/api/halo/bing/original")) {
                String date = (String) session.getParms().get("date");
                response = jsonResponse(BingWallpaperClient.INSTANCE.fetchMetadata(date == null ? "" : date));
            } else if (isPost && Intrinsics.areEqual(path, "/api/halo/bing/apply")) {
                LinkedHashMap params = readParams(session);
                // The ticket from FlagTask code 1 is passed to the main-thread apply step and
                // released in finally, so it is given back on every path, including failed
                // downloads and decodes.
                Ticket hold = (Ticket) onMain(new FlagTask(1));
                File file = null;
                boolean applied;
                try {
                    Object saved;
                    try {
                        String date = (String) params.get("date");
                        byte[] bytes = (byte[]) BingWallpaperClient.INSTANCE.fetchWallpaper(date == null ? "" : date).getFirst();
                        // Download, decode and save failures all end in a null file, which makes
                        // applied false without reaching the main thread.
                        Bitmap bitmap = WallpaperStore.decodeSampledBitmap(bytes);
                        if (bitmap == null) {
                            throw new IllegalStateException("Image could not be decoded");
                        }
                        try {
                            saved = WallpaperStore.saveBingBitmap(bitmap);
                        } finally {
                            bitmap.recycle();
                        }
                    } catch (Throwable t) {
                        saved = ResultKt.createFailure(t);
                    }
                    file = (File) (saved instanceof Result.Failure ? null : saved);
                    // The saved file is deleted after the apply attempt, whether it succeeded or
                    // not.
                    applied = file != null && (Boolean) onMain(new SettingsActionTask(file, hold, this, 7));
                } finally {
                    if (file != null) {
                        file.delete();
                    }
                    WallpaperStore.releaseRequest(hold);
                }
                response = jsonResponse(stateJson().put("saved", applied));
            } else if (isPost && Intrinsics.areEqual(path, "/api/halo/update-apk")) {
                String result;
                // While FlagTask code 3 reports true the body is not read at all and the result is
                // "restricted".
                if ((Boolean) onMain(new FlagTask(3))) {
                    result = "restricted";
                } else {
                    BufferedInputStream stream = (BufferedInputStream) session.getInputStream();
                    String contentLength = (String) session.getHeaders().get("content-length");
                    long length = 0L;
                    if (contentLength != null) {
                        Long parsed = StringsKt.toLongOrNull(contentLength);
                        if (parsed != null) {
                            length = parsed;
                        }
                    }
                    result = WebRouterSupport.receiveUpdate(this.context, stream, length);
                }
                // Installation starts only for a "ready" result; the same word is sent as both
                // reason and result, with saved true only for "ready".
                if (Intrinsics.areEqual(result, "ready")) {
                    HomeHelpers.installUpdate(this.context);
                }
                response = jsonResponse(new JSONObject().put("saved", Intrinsics.areEqual(result, "ready")).put("reason", result).put("result", result));
                response.closeConnection(true);
            } else if (session.getMethod() == Method.GET && Intrinsics.areEqual(path, "/api/halo/avatar")) {
                response = desktopAvatarResponse();
            } else if (isPost && Intrinsics.areEqual(path, "/api/halo/avatar")) {
                response = uploadAvatar(session);
            } else if (isPost && Intrinsics.areEqual(path, "/api/halo/avatar/remove")) {
                boolean removed = HomeHelpers.INSTANCE.deleteAvatar(this.context);
                if (removed) {
                    onMain(new StateSnapshot(this, 5));
                }
                response = jsonResponse(stateJson().put("saved", removed));
            } else if (isPost && Intrinsics.areEqual(path, "/api/halo/settings")) {
                LinkedHashMap params = readParams(session);
                // The main-thread step returns a pair: first whether the settings were saved,
                // second whether a desktop lock refused them.
                Pair outcome = (Pair) onMain(new SettingsActionTask(params, (Object) null, this, 8));
                boolean saved = (Boolean) outcome.getFirst();
                boolean desktopLocked = (Boolean) outcome.getSecond();
                response = jsonResponse(stateJson().put("saved", saved).put("desktopLocked", desktopLocked));
            } else if (isPost && Intrinsics.areEqual(path, "/api/kids/unlock")) {
                // The pin comes from the form body here, not the header, since this route is open
                // without a pin.
                boolean right = checkPin((String) readParams(session).get("pin"));
                response = jsonResponse(stateJson().put("saved", right).put("pinRight", right));
            } else if (isPost && Intrinsics.areEqual(path, "/api/kids/allow")) {
                // A missing or non-numeric value becomes null and is passed on as null, and the
                // reply reports saved true in every case.
                String minutes = (String) readParams(session).get("minutes");
                Integer value;
                if (minutes != null) {
                    value = StringsKt.toIntOrNull(minutes);
                } else {
                    value = null;
                }
                onMain(new DeferredActionTask(6, value));
                response = jsonResponse(stateJson().put("saved", true));
            } else if (isPost && Intrinsics.areEqual(path, "/api/kids/questions")) {
                // acceptsLength decides on the declared length; a refused one gets an error reply,
                // a closed connection and no parsing of the body.
                if (!WebRouterSupport.acceptsLength((String) session.getHeaders().get("content-length"))) {
                    response = jsonResponse(new JSONObject().put("error", "invalid"));
                    response.closeConnection(true);
                    response.addHeader("Cache-Control", "no-store");
                } else {
                    response = jsonResponse(WebRouterSupport.questionsJson(this.context, readParams(session)));
                    response.addHeader("Cache-Control", "no-store");
                }
            } else if (isPost && Intrinsics.areEqual(path, "/api/kids/config")) {
                response = kidsConfig(readParams(session), pin);
            } else if (isPost && Intrinsics.areEqual(path, "/api/kids/leave")) {
                // The header pin is checked on the main thread; on failure the reply says
                // kidsLocked and closes the connection.
                boolean left = (Boolean) onMain(new PhotoAction(this, pin, 1));
                response = jsonResponse(stateJson().put("saved", left).put("kidsLocked", !left));
                if (!left) {
                    response.closeConnection(true);
                }
            } else if (isPost && Intrinsics.areEqual(path, "/api/kids/start")) {
                boolean started = (Boolean) onMain(new FlagTask(4));
                response = jsonResponse(stateJson().put("saved", started));
            } else if (Intrinsics.areEqual(path, "/api/state")) {
                response = jsonResponse(stateJson());
            } else if (session.getMethod() == Method.GET && Intrinsics.areEqual(path, "/api/diagnostics/summary")) {
                // This summary uses the real display size in pixels, while diagnosticsText reports
                // the design size.
                String screen = this.context.getResources().getDisplayMetrics().widthPixels + "x" + this.context.getResources().getDisplayMetrics().heightPixels;
                String guard = homeGuardStatus();
                response = jsonResponse(WebRouterSupport.diagnosticsSummary(screen,
                        guard + "\nWeather: enabled=" + Settings2.isWeatherShown()
                                + ", shown=" + (HomeHelpers.weatherSnapshot != null)
                                + ", chosen=" + WebRouterSupport.isPlaceChosen()));
            } else if (Intrinsics.areEqual(path, "/api/diagnostics")) {
                // The full text goes through redactSensitive before it is sent.
                response = plainText(Status.OK, DeviceUtils.redactSensitive(diagnosticsText()));
            } else if (StringsKt.startsWith(path, "/thumb/", false)) {
                response = thumbnail(StringsKt.removePrefix(path, "/thumb/"));
            } else if (isPost && Intrinsics.areEqual(path, "/api/wallpaper")) {
                String id = (String) readParams(session).get("id");
                if (id == null) {
                    id = "";
                }
                // An id counts only if it is one of the two special ids or the id of a stored
                // item; the main-thread task gets both the id and that verdict.
                boolean known = Intrinsics.areEqual(id, "daily:latest") || Intrinsics.areEqual(id, "photos:rotate");
                if (!known) {
                    List list = WallpaperStore.getItems();
                    if (!list.isEmpty()) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            if (Intrinsics.areEqual(((SetupItem) iterator.next()).getId(), id)) {
                                known = true;
                                break;
                            }
                        }
                    }
                }
                boolean locked = (Boolean) onMain(new WallpaperTask(known, id, this));
                // saved needs a known id and no desktop lock; locked is reported on its own either
                // way.
                response = jsonResponse(stateJson().put("saved", known && !locked).put("desktopLocked", locked));
            } else if (isPost && Intrinsics.areEqual(path, "/api/screensaver")) {
                String mode = (String) readParams(session).get("mode");
                SaverMode found = null;
                // An unknown or missing mode matches nothing and changes nothing, yet the reply is
                // still the current state.
                Iterator iterator = java.util.Arrays.asList(SaverMode.values()).iterator();
                while (iterator.hasNext()) {
                    SaverMode candidate = (SaverMode) iterator.next();
                    if (Intrinsics.areEqual(candidate.key, mode)) {
                        found = candidate;
                        break;
                    }
                }
                if (found != null) {
                    onMain(new ApplyTask(found, this, 11));
                }
                response = jsonResponse(stateJson());
            } else if (isPost && Intrinsics.areEqual(path, "/api/setting")) {
                LinkedHashMap params = readParams(session);
                // Only the exact value "1" turns a setting on; any other value, or none, turns it
                // off.
                boolean on = Intrinsics.areEqual(params.get("on"), "1");
                String key = (String) params.get("key");
                boolean saved;
                // Only showWeather and screensaverClock are accepted; any other key is not saved.
                if (Intrinsics.areEqual(key, "showWeather")) {
                    onMain(new PrefToggleTask(on, this, 0));
                    saved = true;
                } else if (!Intrinsics.areEqual(key, "screensaverClock")) {
                    saved = false;
                } else {
                    onMain(new PrefToggleTask(on, this, 1));
                    saved = true;
                }
                response = jsonResponse(stateJson().put("saved", saved));
            } else if (isPost && Intrinsics.areEqual(path, "/api/focus")) {
                String style = (String) readParams(session).get("style");
                // The style word is mapped by focusStyleFor; the reply carries no saved flag, only
                // the resulting state.
                VisualTheme focusStyle = WebRouterSupport.focusStyleFor(style);
                onMain(new ApplyTask(focusStyle, this, 12));
                response = jsonResponse(stateJson());
            } else if (isPost && Intrinsics.areEqual(path, "/api/delete")) {
                String id = (String) readParams(session).get("id");
                String photoId = id == null ? "" : id;
                onMain(new PhotoAction(photoId, this));
                response = jsonResponse(stateJson());
            } else if (isPost && Intrinsics.areEqual(path, "/api/upload")) {
                response = uploadPhotos(session);
            } else if (isPost && Intrinsics.areEqual(path, "/api/videos/check")) {
                response = checkVideo(session);
            } else if (isPost && Intrinsics.areEqual(path, "/api/videos/send")) {
                response = uploadVideo(session);
            } else if (isPost && Intrinsics.areEqual(path, "/api/videos/delete")) {
                String id = (String) readParams(session).get("id");
                // The boolean from isStoredVideo for this id is reported under "removed".
                boolean removed = AerialVideoStore.instance.isStoredVideo(this.context, id == null ? "" : id);
                response = jsonResponse(stateJson().put("removed", removed));
            } else if (StringsKt.startsWith(path, "/tile/", false)) {
                String key = StringsKt.removePrefix(path, "/tile/");
                List art = (List) session.getParameters().get("art");
                String artValue;
                if (art != null) {
                    artValue = (String) CollectionsKt.firstOrNull(art);
                } else {
                    artValue = null;
                }
                // Only art=own asks for the app's own art; any other value, or none, serves the
                // icon in use.
                response = appIconResponse(key, Intrinsics.areEqual(artValue, "own"));
            } else if (StringsKt.startsWith(path, "/library/", false)) {
                String key = StringsKt.removePrefix(path, "/library/");
                List choice = (List) session.getParameters().get("c");
                String choiceId;
                if (choice != null) {
                    choiceId = (String) CollectionsKt.firstOrNull(choice);
                } else {
                    choiceId = null;
                }
                List from = (List) session.getParameters().get("from");
                String fromKey;
                // An empty from parameter counts as absent, so the file is looked up for the app
                // itself.
                if (from == null || (fromKey = (String) CollectionsKt.firstOrNull(from)) == null || fromKey.length() <= 0) {
                    fromKey = null;
                }
                response = videoFileResponse(key, choiceId, fromKey);
            } else if (isPost && Intrinsics.areEqual(path, "/api/icon")) {
                response = uploadIcon(session);
            } else if (isPost && Intrinsics.areEqual(path, "/api/app/name")) {
                LinkedHashMap params = readParams(session);
                String app = (String) params.get("app");
                if (app == null) {
                    app = "";
                }
                // An app that is not in the launcher's list is neither renamed nor reported as
                // saved.
                boolean known = isKnownApp(app);
                if (known) {
                    onMain(new SettingsActionTask(this, app, params, 9));
                }
                response = jsonResponse(stateJson().put("saved", known));
            } else if (isPost && Intrinsics.areEqual(path, "/api/layout")) {
                response = saveLayout(readParams(session));
            } else if (isPost && Intrinsics.areEqual(path, "/api/folder/name")) {
                LinkedHashMap params = readParams(session);
                String id = (String) params.get("id");
                if (id == null) {
                    id = "";
                }
                String name = (String) params.get("name");
                // The name is trimmed and cut to 24 characters, so "  My Games  " becomes "My
                // Games"; a name that is blank after trimming is not saved.
                String trimmed = StringsKt.take(StringsKt.trim(name == null ? "" : name).toString(), 24);
                // The folder is looked up on the main thread by id; the rename step runs only when
                // it exists.
                boolean exists = (Boolean) onMain(new PhotoAction(this, id, 0));
                if (exists && trimmed.length() > 0) {
                    onMain(new SettingsActionTask(this, id, trimmed, 6));
                }
                response = jsonResponse(stateJson().put("saved", exists && trimmed.length() > 0));
            } else if (Intrinsics.areEqual(path, "/api/library/all")) {
                response = jsonResponse(libraryJson());
            } else if (isPost && Intrinsics.areEqual(path, "/api/icon/pick")) {
                LinkedHashMap params = readParams(session);
                String app = (String) params.get("app");
                if (app == null) {
                    app = "";
                }
                String pickName = (String) params.get("pick");
                AppSource pick;
                if (Intrinsics.areEqual(pickName, "library")) {
                    pick = AppSource.Library;
                } else if (Intrinsics.areEqual(pickName, "own")) {
                    pick = AppSource.Own;
                } else {
                    pick = null;
                }
                String choice = (String) params.get("choice");
                if (choice == null || choice.length() <= 0) {
                    choice = null;
                }
                String from = (String) params.get("from");
                // from equal to the app itself counts as absent, so the app's own library entry is
                // used.
                if (from == null || (from.length() <= 0 || Intrinsics.areEqual(from, app))) {
                    from = null;
                }
                LabelTriple picked = null;
                // The choice id is searched in the library list of the source app, or of the app
                // itself when there is none.
                if (pick == AppSource.Library && choice != null) {
                    List candidates = (List) IconLibrary.getIcons().get(from == null ? app : from);
                    if (candidates != null) {
                        Iterator iterator = candidates.iterator();
                        while (iterator.hasNext()) {
                            LabelTriple candidate = (LabelTriple) iterator.next();
                            if (Intrinsics.areEqual(candidate.getId(), choice)) {
                                picked = candidate;
                                break;
                            }
                        }
                    }
                }
                boolean known = isKnownApp(app);
                boolean saved;
                // Own art is saved only without a source app. A library pick with a choice is
                // saved only if the entry was found and downloadIcon succeeds. One with a source
                // but no choice is refused. One with neither is saved when the app has any library
                // icon.
                if (known && pick != null) {
                    if (pick != AppSource.Library) {
                        saved = from == null;
                    } else if (choice != null) {
                        saved = picked != null && IconLibrary.downloadIcon(picked);
                    } else if (from != null) {
                        saved = false;
                    } else {
                        saved = !IconLibrary.getAvailableIcons(app).isEmpty();
                    }
                } else {
                    saved = false;
                }
                // On save the uploaded custom icon is deleted first, since a cached upload would
                // otherwise take priority over the new pick.
                if (saved) {
                    IconCache.safeFileName(app).delete();
                    IconLibrary.saveSelection(app, pick, choice, from);
                    onMain(new StateSnapshot(this, 0));
                }
                response = jsonResponse(stateJson().put("saved", saved));
            } else if (isPost && Intrinsics.areEqual(path, "/api/icon/reset")) {
                String app = (String) readParams(session).get("app");
                if (app == null) {
                    app = "";
                }
                // Resetting deletes the custom upload only; a saved library selection is left in
                // place.
                if (isKnownApp(app)) {
                    IconCache.safeFileName(app).delete();
                    onMain(new StateSnapshot(this, 1));
                }
                response = jsonResponse(stateJson());
            } else if (isPost && Intrinsics.areEqual(path, "/api/weather/city")) {
                String name = (String) readParams(session).get("name");
                if (name == null) {
                    name = "";
                }
                // A blank name is not looked up; the refresh runs only when a city was found.
                boolean found = !StringsKt.isBlank(name) && HomeHelpers.lookupCity(name);
                if (found) {
                    onMain(new StateSnapshot(this, 2));
                }
                response = jsonResponse(stateJson().put("found", found));
            } else if (isPost && Intrinsics.areEqual(path, "/api/weather/auto")) {
                // The refresh runs unconditionally after switching to the automatic place.
                WebRouterSupport.useAutomaticPlace();
                onMain(new StateSnapshot(this, 3));
                response = jsonResponse(stateJson());
            } else {
                response = plainText(Status.NOT_FOUND, "Not found");
            }
        } catch (Throwable t) {
            Log.w("AerialLite", "request failed", t);
            // A main-thread task that was taken but not finished gets 503 with an explicit header,
            // so the page knows the change may or may not have happened; every other failure is a
            // plain 500.
            if (t instanceof OutcomeUnknownException) {
                response = plainText(Status.SERVICE_UNAVAILABLE, "result unknown");
                response.addHeader("X-Halo-Main-Outcome", "unknown");
                response.addHeader("Cache-Control", "no-store");
            } else {
                response = plainText(Status.INTERNAL_ERROR, "error");
            }
        }
        return response;
    }

    /**
     * Reads the whole asset into memory to send a fixed-length reply; a missing asset throws,
     * which serve turns into a 500.
     */
    public final Response assetResponse(String path, String mime) throws IOException {
        byte[] bArrReadBytes;
        try (InputStream inputStreamOpen = this.context.getAssets().open(path)) {
            bArrReadBytes = ByteStreamsKt.readBytes(inputStreamOpen);
        }
        return NanoHTTPD.newFixedLengthResponse(Status.OK, mime, new ByteArrayInputStream(bArrReadBytes), bArrReadBytes.length);
    }

    /**
     * The file is opened here, so a missing avatar shows up as an exception and becomes 404
     * instead of a failed transfer.
     */
    public final Response desktopAvatarResponse() {
        Context context = this.context;
        File file = new File(context.getFilesDir(), "desktop-avatar.png");
        Object objFailure;
        try {
            Response response = NanoHTTPD.newFixedLengthResponse(Status.OK, "image/png", new FileInputStream(file), -1L);
            objFailure = response;
            response.addHeader("Cache-Control", "no-store");
        } catch (Throwable th) {
            objFailure = new Result.Failure(th);
        }
        Throwable thExceptionOrNull = objFailure instanceof Result.Failure ? ((Result.Failure) objFailure).exception : null;
        if (thExceptionOrNull != null) {
            return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain; charset=utf-8", "Not found");
        }
        return (Response) objFailure;
    }

    /**
     * Runs the same name and size check as the upload route without sending any body; a missing or
     * unparsable size is checked as 0.
     */
    public final Response checkVideo(IHTTPSession session) throws JSONException {
        long j;
        List list = (List) session.getParameters().get("size");
        String str;
        Long longOrNull;
        if (list != null && (str = (String) CollectionsKt.firstOrNull(list)) != null && (longOrNull = StringsKt.toLongOrNull(str)) != null) {
            j = longOrNull.longValue();
        } else {
            j = 0;
        }
        List list2 = (List) session.getParameters().get("name");
        String str2 = list2 != null ? (String) CollectionsKt.firstOrNull(list2) : null;
        if (str2 == null) {
            str2 = "";
        }
        VideoImportFailure uploadErrorI = AerialVideoStore.instance.validateFile(context, str2, j);
        Response responseJsonResponse = jsonResponse(new JSONObject().put("error", uploadErrorI != null ? uploadErrorI.code : JSONObject.NULL));
        return responseJsonResponse;
    }

    /**
     * A version code that cannot be read becomes 0 instead of failing the whole report.
     */
    public final String diagnosticsText() {
        long versionCode;
        try {
            versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        StringBuilder sbAppend = new StringBuilder().append("Halo TV     ").append(DeviceUtils.getAppVersionName(this.context)).append(" (").append(versionCode).append(") lite, package ").append(this.context.getPackageName()).append('\n').append("Device      ").append(Build.MANUFACTURER).append(" / ").append(Build.MODEL).append(" (device ").append(Build.DEVICE).append(")").append('\n').append("Android     ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")").append('\n').append("Screen      ").append(UiScaleKt.designWidth).append("x").append(UiScaleKt.designHeight).append('\n').append(homeGuardStatus()).append('\n').append("Quiz media: ".concat(DeviceUtils.getPauseStatus())).append('\n');
        Context context = WallpaperStore.appContext;
        String str = WallpaperStore.selectedId;
        String screensaver = WallpaperStore.getScreensaver().key;
        SharedPreferences sharedPreferences = Settings2.prefs;
        StringBuilder sbAppend2 = sbAppend.append("Wallpaper   " + str + "  screensaver=" + screensaver + "  after=" + Settings2.screensaverMinutes).append('\n');
        StringBuilder sbAppend3 = sbAppend2.append("Settings    focus=" + Settings2.getContrastMode().key + " one_row=" + Settings2.showClock + " columns=" + Settings2.getTextScale() + " peek=" + Settings2.peekNextRow + " plate=" + Settings2.homePlate + " names=" + (Settings2.getAppNameStyle() == 1) + " boot_app=" + Settings2.bootApp).append('\n');
        // The app count comes from the launcher's list, fetched on the main thread.
        Object objOnMain = onMain(new StateSnapshot(this, 9));
        String string = sbAppend3.append("Apps        " + ((List) objOnMain).size()).append('\n').toString();
        return string;
    }

    /**
     * supported is true from SDK 21 on. authorized is false below that or when the check throws.
     * connected is true whenever a guard instance exists.
     */
    public final String homeGuardStatus() {
        LiteHomeGuard liteHomeGuard = LiteHomeGuard.instance;
        boolean connected = true;
        boolean z = Build.VERSION.SDK_INT >= 21;
        Context context = this.context;
        boolean zIsLauncherDefault = DeviceUtils.isDefaultHome(context);
        boolean zBooleanValue = false;
        if (Build.VERSION.SDK_INT >= 21) {
            Object objFailure;
            try {
                objFailure = Boolean.valueOf(DeviceUtils.isGuardServiceEnabled(context));
            } catch (Throwable th) {
                objFailure = new Result.Failure(th);
            }
            Object bool = Boolean.FALSE;
            if (!(objFailure instanceof Result.Failure)) {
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

    /**
     * Size and app checks both run before any picture is looked at; an unknown app gives a 400
     * after the body has been parsed.
     */
    public final Response uploadIcon(IHTTPSession session) throws ResponseException, IOException, JSONException {
        Object next;
        Status obj = Status.BAD_REQUEST;
        if (isRequestTooLarge(session)) {
            return NanoHTTPD.newFixedLengthResponse(obj, "text/plain; charset=utf-8", "too large");
        }
        HashMap map = new HashMap();
        session.parseBody(map);
        List list = (List) session.getParameters().get("app");
        String str = list != null ? (String) CollectionsKt.firstOrNull(list) : null;
        if (str == null) {
            str = "";
        }
        if (!isKnownApp(str)) {
            return NanoHTTPD.newFixedLengthResponse(obj, "text/plain; charset=utf-8", "unknown app");
        }
        Iterable iterableValues = map.values();
        Iterable iterable = iterableValues;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it2 = iterable.iterator();
        while (it2.hasNext()) {
            arrayList.add(new File((String) it2.next()));
        }
        // Only the first part whose temporary file exists and is non-empty is used; later parts
        // are ignored.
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
            return NanoHTTPD.newFixedLengthResponse(obj, "text/plain; charset=utf-8", "no picture");
        }
        boolean zBooleanValue;
        try (FileInputStream fileInputStream = new FileInputStream(file2)) {
            Context context = this.context;
            File cacheDir = context.getCacheDir();
            // The app key, picture stream and cache directory go to the icon cache, whose boolean
            // decides whether the main-thread refresh runs.
            zBooleanValue = IconCache.readAndCacheUrl(str, fileInputStream, cacheDir);
        }
        if (zBooleanValue) {
            onMain(new StateSnapshot(this, 6));
        }
        Response responseJsonResponse = jsonResponse(stateJson().put("saved", zBooleanValue));
        return responseJsonResponse;
    }

    /**
     * An empty key is refused without asking the main thread; otherwise the launcher's current app
     * list is searched by key.
     */
    public final boolean isKnownApp(String key) {
        if (key.length() > 0) {
            Object objOnMain = onMain(new StateSnapshot(this, 9));
            List list = (List) objOnMain;
            if (list == null || !list.isEmpty()) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    if (Intrinsics.areEqual(((AppTile) it2.next()).key, key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // stage and subject must be known levels, break length 0-120 minutes, daily quiz limit 0-10
    public final Response kidsConfig(LinkedHashMap params, String pin) throws JSONException {
        // Each field is checked only when present, so a request that sends only some fields can
        // still pass. Stage and subject must equal the first value of some listed pair, e.g. "3"
        // passes only if a pair starts with 3.
        if (params.containsKey("quizStage")) {
            boolean known = false;
            for (Object item : QuizOptions.stages) {
                Pair level = (Pair) item;
                String stage = (String) params.get("quizStage");
                if (stage != null) {
                    int intValue = ((Number) level.getFirst()).intValue();
                    Integer value = StringsKt.toIntOrNull(stage);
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
            for (Object item : QuizOptions.subjects) {
                Pair subject = (Pair) item;
                String value = (String) params.get("quizSubject");
                if (value != null) {
                    int intValue = ((Number) subject.getFirst()).intValue();
                    Integer number = StringsKt.toIntOrNull(value);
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
        // breakRequiresQuiz must be exactly "0" or "1" when present; anything else ends in saved
        // false with nothing applied.
        if (!params.containsKey("breakRequiresQuiz")
                || CollectionsKt.contains(SetsKt.setOf(new String[]{"0", "1"}), params.get("breakRequiresQuiz"))) {
            boolean valid = true;
            if (params.containsKey("breakMinutes")) {
                String minutes = (String) params.get("breakMinutes");
                Integer number = minutes != null ? StringsKt.toIntOrNull(minutes) : null;
                // The range is 0 to 120 inclusive: "120" passes, "121" and "-1" fail, and so does
                // a non-number.
                if (number == null || number.intValue() < 0 || number.intValue() >= 121) {
                    valid = false;
                }
            }
            if (valid && params.containsKey("quizDailyLimit")) {
                String limit = (String) params.get("quizDailyLimit");
                Integer number = limit != null ? StringsKt.toIntOrNull(limit) : null;
                // The daily limit runs from 0 to 10 inclusive, so "11" fails.
                if (number == null || number.intValue() < 0 || number.intValue() >= 11) {
                    valid = false;
                }
            }
            if (valid) {
                Ref.BooleanRef booleanRef = new Ref.BooleanRef();
                // The main-thread step applies the rules and sets the ref when the result leaves
                // kids mode locked, which the reply reports as kidsLocked.
                boolean zBooleanValue = (Boolean) onMain(new RuleApplier(params, this, pin, booleanRef, 1));
                Response responseJsonResponse = jsonResponse(stateJson().put("saved", zBooleanValue).put("kidsLocked", booleanRef.element));
                return responseJsonResponse;
            }
        }
        JSONObject jSONObjectPut = stateJson().put("saved", false);
        return jsonResponse(jSONObjectPut);
    }

    /**
     * Missing key, target or folder values become "", and the main-thread step returns whether the
     * layout was saved and whether a desktop lock refused it.
     */
    public final Response saveLayout(LinkedHashMap params) throws JSONException {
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
        Pair pair = (Pair) onMain(new HomeLayoutAction(this, params, str, str2, str3));
        boolean zBooleanValue = ((Boolean) pair.getFirst()).booleanValue();
        boolean zBooleanValue2 = ((Boolean) pair.getSecond()).booleanValue();
        Response responseJsonResponse = jsonResponse(stateJson().put("saved", zBooleanValue).put("desktopLocked", zBooleanValue2));
        return responseJsonResponse;
    }

    public final String indexHtml() throws IOException {
        InputStream inputStreamOpen = this.context.getAssets().open("web/index.html");
        String text;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStreamOpen, Charsets.UTF_8), 8192)) {
            text = TextStreamsKt.readText(bufferedReader);
        }
        // Inserts an inline script that sets a flag on window just before the page script tag; the
        // tag must match exactly, or no flag is added.
        String strReplace = StringsKt.replace(text, "<script src=\"halo.js\"></script>", "<script>window.haloLite=true;</script><script src=\"halo.js\"></script>", false);
        String model = Build.MODEL;
        // The device placeholder is replaced with the model name, underscores turned into spaces,
        // so "Some_Box" shows as "Some Box".
        return StringsKt.replace(strReplace, "{{DEVICE}}", StringsKt.replace(model, "_", " ", false), false);
    }
}
