/*
 * Tracks whether a newer Lite release exists and drives its download, keeping all progress in
 * static fields shared by the main thread and the worker threads. loadState must run first: it
 * captures the application context, restores any saved offer from shared preferences and sets
 * state from it. checkForUpdates and startDownload refuse to act while state is Checking or
 * Downloading. Otherwise they bump requestId, switch state, notify listeners and start a named
 * background thread. Release data comes either from a latest-release JSON or from an independent
 * JSON manifest, both read through fetchUrl. Each is reduced to a ReleaseInfo carrying the
 * version, an optional version code, candidate URLs, notes of at most 8000 characters and a
 * 64-character lowercase hex SHA-256.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker {
    public static Context appContext;
    /**
     * The last known release offer; it may be no newer than the installed build, so callers go
     * through getAvailableUpdate.
     */
    public static ReleaseInfo pendingUpdate;
    public static String downloadMessage = "";
    public static boolean autoDownload;
    public static boolean installReady;
    public static boolean downloadReady;
    public static boolean showReadyToast;
    /**
     * Registration order is kept and the same callback cannot be added twice.
     */
    public static final LinkedHashSet listeners = new LinkedHashSet();
    public static UpdateState state = UpdateState.Idle;
    public static int updateCount = 0;
    /**
     * In-memory start time of the latest check attempt, used for the 10-minute spacing;
     * lastCheckedAt is read from the "checked_at" preference instead.
     */
    public static long lastCheckTime;
    /**
     * Incremented each time a check, a download or a pending-update task starts; the pending task
     * is handed the new value.
     */
    public static int requestId = 0;
    public static long lastCheckedAt = 0;
    /**
     * Bound to the main looper, which lets notifyPendingUpdate move its work onto the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void notifyListeners() {
        // Iterates over a snapshot, so a listener may add or remove listeners while the loop runs
        // without a ConcurrentModificationException.
        Iterator it = CollectionsKt.toList(listeners).iterator();
        while (it.hasNext()) {
            ((Function0) it.next()).invoke();
        }
    }

    public static void checkForUpdates(Context context, boolean z) {
        // Must come first so that appContext, the preferences and pendingUpdate are populated
        // before state is read.
        loadState(context);
        Announcements.maybeFetch(z);
        UpdateState updateState = state;
        UpdateState updateState2 = UpdateState.Checking;
        if (updateState == updateState2 || updateState == UpdateState.Downloading) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Forced checks always run; otherwise wait 3 hours after a result and 10 minutes after an attempt
        if (z || !TimeUtils.isWithin(currentTimeMillis, lastCheckedAt, 10800000L) && !TimeUtils.isWithin(currentTimeMillis, lastCheckTime, 600000L)) {
            // The counter is raised and the attempt time recorded before state changes, so
            // listeners notified next already see the new request.
            requestId++;
            lastCheckTime = currentTimeMillis;
            state = updateState2;
            notifyListeners();
            new Thread(new UpdateCheckTask(context, 0), "HaloLite-Check").start();
        }
    }

    public static void startDownload(Context context, boolean z) {
        UpdateState updateState = state;
        UpdateState updateState2 = UpdateState.Downloading;
        // Parental control blocks manual downloads as well as automatic ones.
        if (updateState == updateState2 || updateState == UpdateState.Checking || ParentalController.isActive()) {
            return;
        }
        ReleaseInfo availableUpdate = getAvailableUpdate();
        if (availableUpdate == null) {
            return;
        }
        requestId++;
        state = updateState2;
        // Progress and message are cleared before listeners are notified, so they never show the
        // previous run's values once Downloading is reported.
        updateCount = 0;
        downloadMessage = "";
        notifyListeners();
        new Thread(new UpdateDownloadTask(availableUpdate, context, z), "HaloLite-Download").start();
    }

    public static ReleaseInfo getAvailableUpdate() {
        ReleaseInfo releaseInfo = pendingUpdate;
        if (releaseInfo == null) {
            return null;
        }
        String str = releaseInfo.version;
        Long l = releaseInfo.code;
        int compareVersionsNoCheck = LauncherUtils.compareVersionsNoCheck(str, "4.1");
        // The version must compare at or above "4.1". When a code is present it must also exceed
        // 162, even for a higher version. Without a code, the version must compare strictly above
        // "4.1". For example, "4.1" with code 163 passes, "4.1" with no code fails, and a higher
        // version with code 100 fails.
        if (compareVersionsNoCheck >= 0 && (l != null ? l.longValue() > 162 : compareVersionsNoCheck > 0)) {
            return releaseInfo;
        }
        return null;
    }

    public static ReleaseInfo fetchLatestRelease() {
        try {
            Object obj;
            JSONObject jSONObject = new JSONObject(fetchUrl("https://api.github.com/repos/example-user/example-repo/releases/latest"));
            // Draft and prerelease entries fail the whole check instead of falling back to an
            // older release.
            if (jSONObject.optBoolean("draft") || jSONObject.optBoolean("prerelease")) {
                throw new IllegalStateException("Check failed.");
            }
            // Accepts an optional leading "v" and two to four numeric parts at the start of the
            // tag, so a tag like "v4.2.1-beta" yields "4.2.1".
            Pattern pattern = Pattern.compile("^v?([0-9]+(?:\\.[0-9]+){1,3})");
            String tagName = jSONObject.getString("tag_name");
            MatchResult matchResultImpl = new Regex(pattern).find(tagName, 0);
            if (matchResultImpl == null) {
                throw new IllegalStateException("version");
            }
            List matchGroups = matchResultImpl.getGroupValues();
            String version = (String) matchGroups.get(1);
            JSONArray jSONArray = jSONObject.getJSONArray("assets");
            IntProgression indices = RangesKt.until(0, jSONArray.length());
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator it = indices.iterator();
            while (((IntProgressionIterator) it).hasNext()) {
                arrayList.add(jSONArray.getJSONObject(((IntProgressionIterator) it).nextInt()));
            }
            // First Lite asset whose download URL is trusted
            Iterator it2 = arrayList.iterator();
            while (true) {
                if (it2.hasNext()) {
                    obj = it2.next();
                    JSONObject jSONObject2 = (JSONObject) obj;
                    String optString = jSONObject2.optString("name");
                    if (LauncherUtils.isLiteApkName(optString)) {
                        String optString2 = jSONObject2.optString("browser_download_url");
                        if (LauncherUtils.isTrustedUpdateUrl(optString2)) {
                            break;
                        }
                    }
                } else {
                    obj = null;
                    break;
                }
            }
            JSONObject jSONObject3 = (JSONObject) obj;
            if (jSONObject3 == null) {
                throw new IllegalStateException("no Lite package");
            }
            // The list puts the URL built from the version on the updates host first, then the
            // matched asset's own download URL.
            List urls = CollectionsKt.listOf(new String[]{"https://updates.example/updates/HaloTV-" + version + "-lite.apk", jSONObject3.getString("browser_download_url")});
            String optString3 = jSONObject.optString("body");
            String notes = StringsKt.take(optString3, 8000);
            String optString4 = jSONObject3.optString("digest");
            // A digest in the form "sha256:<hex>" loses its prefix. Anything other than exactly 64
            // lowercase hex characters is rejected, including uppercase hex.
            String sha = StringsKt.removePrefix(optString4, "sha256:");
            Pattern compile = Pattern.compile("[a-f0-9]{64}");
            if (!compile.matcher(sha).matches()) {
                sha = null;
            }
            if (sha == null) {
                throw new IllegalStateException("missing SHA-256");
            }
            // No version code is known from this source, so getAvailableUpdate judges this result
            // by the version comparison alone.
            return new ReleaseInfo(version, null, urls, notes, sha);
        } catch (Throwable th) {
            // Rethrows the original throwable unchanged, checked exceptions included, without
            // wrapping it.
            throw rethrow(th);
        }
    }

    public static void loadState(Context context) {
        // Runs only once per process; later calls return as soon as the application context has
        // been captured.
        if (appContext != null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        appContext = applicationContext;
        // Announcement state is set up only the first time; a feed that fails to parse leaves an
        // empty list.
        if (Announcements.prefs == null) {
            Announcements.feedText = "lite";
            Announcements.feedSource = "4.1";
            Announcements.lastFetchTime = 162L;
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("halo_announcements", 0);
            Announcements.prefs = sharedPreferences;
            Object loadResult;
            try {
                String string = sharedPreferences.getString("feed", "");
                loadResult = LauncherUtils.parseAnnouncements(string == null ? "" : string);
            } catch (Throwable th) {
                loadResult = new Result.Failure(th);
            }
            List list = EmptyList.INSTANCE;
            if (loadResult instanceof Result.Failure) {
                loadResult = list;
            }
            Announcements.announcementList = (List) loadResult;
        }
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("halo_lite_updates", 0);
        // Preferences saved under any other source marker lose their offer and check time, so a
        // stale offer is never restored.
        if (!Objects.equals(sharedPreferences2.getString("source", ""), "independent-v1")) {
            sharedPreferences2.edit().remove("offer").remove("checked_at").putString("source", "independent-v1").apply();
        }
        autoDownload = sharedPreferences2.getBoolean("auto_download", false);
        lastCheckedAt = sharedPreferences2.getLong("checked_at", 0L);
        Object loadResult2;
        try {
            String offer = sharedPreferences2.getString("offer", "");
            JSONObject jSONObject = new JSONObject(offer != null ? offer : "");
            JSONArray jSONArray = jSONObject.getJSONArray("urls");
            String string = jSONObject.getString("version");
            long optLong = jSONObject.optLong("code", 0L);
            Long valueOf = Long.valueOf(optLong);
            // A missing, zero or negative code is stored as null, which changes how
            // getAvailableUpdate compares the release.
            if (optLong <= 0) {
                valueOf = null;
            }
            IntProgression indices = RangesKt.until(0, jSONArray.length());
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator it = indices.iterator();
            while (((IntProgressionIterator) it).hasNext()) {
                arrayList.add(jSONArray.getString(((IntProgressionIterator) it).nextInt()));
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : arrayList) {
                if (LauncherUtils.isTrustedUpdateUrl((String) obj)) {
                    arrayList2.add(obj);
                }
            }
            String notes = StringsKt.take(jSONObject.optString("notes"), 8000);
            String sha = jSONObject.optString("sha");
            Pattern pattern = Pattern.compile("[a-f0-9]{64}");
            if (!pattern.matcher(sha).matches()) {
                sha = null;
            }
            loadResult2 = new ReleaseInfo(string, valueOf, arrayList2, notes, sha);
            // An offer with no trusted URL left or with an invalid hash is dropped instead of
            // restored.
            if (arrayList2.isEmpty() || sha == null) {
                loadResult2 = null;
            }
        } catch (Throwable th) {
            loadResult2 = new Result.Failure(th);
        }
        // Any parse error ends in no pending update; an empty stored offer makes the JSONObject
        // constructor throw and lands here.
        if (loadResult2 instanceof Result.Failure) {
            loadResult2 = null;
        }
        ReleaseInfo releaseInfo = (ReleaseInfo) loadResult2;
        pendingUpdate = releaseInfo;
        // State is only changed when an offer was restored; with none, the current state is left
        // as it is.
        if (releaseInfo != null) {
            state = getAvailableUpdate() != null ? UpdateState.Available : UpdateState.Current;
        }
        notifyPendingUpdate(context);
    }

    /**
     * Starts an unattended download only when auto-download is on, parental control is off,
     * installReady is not set, nothing is running, and a newer release exists.
     */
    public static void autoDownloadIfNeeded() {
        Context context = appContext;
        if (context == null) {
            return;
        }
        if (!autoDownload || ParentalController.isActive()) {
            return;
        }
        boolean z2 = installReady;
        if (z2) {
            return;
        }
        UpdateState updateState = state;
        if (updateState == UpdateState.Checking || updateState == UpdateState.Downloading) {
            return;
        }
        ReleaseInfo availableUpdate = getAvailableUpdate();
        if (availableUpdate == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("halo_lite_updates", 0);
        // The attempt key is "version:code", with 0 standing in for a missing code, so "4.2"
        // without a code gives "4.2:0".
        StringBuilder sb = new StringBuilder();
        sb.append(availableUpdate.version);
        sb.append(':');
        Long l = availableUpdate.code;
        sb.append(l != null ? l.longValue() : 0L);
        String sb2 = sb.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // At most one automatic attempt per release within an hour
        if (Objects.equals(sharedPreferences.getString("auto_attempt_key", null), sb2) && TimeUtils.isWithin(currentTimeMillis, sharedPreferences.getLong("auto_attempt_time", 0L), 3600000L)) {
            return;
        }
        // The attempt is recorded before startDownload runs, so calls repeated within the hour
        // stay blocked even if startDownload then returns early.
        sharedPreferences.edit().putString("auto_attempt_key", sb2).putLong("auto_attempt_time", currentTimeMillis).apply();
        startDownload(context, false);
    }

    public static void showReadyMessage() {
        // The toast is shown at most once: the flag is cleared only after a download is ready
        // while parental control is off.
        if (showReadyToast) {
            if (downloadReady && !ParentalController.isActive()) {
                showReadyToast = false;
                Context context = appContext;
                if (context == null) {
                    return;
                }
                // The duration value 1 is Toast.LENGTH_LONG.
                Toast.makeText(context, R.string.halo_auto_update_ready, 1).show();
            }
        }
    }

    public static String fetchUrl(String str) throws IOException {
        try {
            HttpURLConnection connection = Base64Decoder.openConnection(str);
            // With redirects switched off, a 3xx reply has a status other than 200 and fails the
            // fetch.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "application/vnd.github+json");
            connection.setRequestProperty("User-Agent", "HaloTV-Lite-Updater/3.0");
            InputStream inputStream;
            try {
                // Any status other than 200 disconnects the connection and fails before the body
                // is read.
                if (connection.getResponseCode() != 200) {
                    throw new IllegalStateException("Check failed.");
                }
                inputStream = connection.getInputStream();
            } catch (Throwable th) {
                connection.disconnect();
                throw th;
            }
            String str2;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[8192];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read < 0) {
                        break;
                    }
                    // Responses are limited to 512 KiB
                    if (byteArrayOutputStream.size() + read > 524288) {
                        throw new IllegalStateException("Check failed.");
                    }
                    byteArrayOutputStream.write(bArr, 0, read);
                }
                str2 = new String(byteArrayOutputStream.toByteArray(), Charsets.UTF_8);
            } catch (Throwable th) {
                try {
                    // Closes the stream, attaching any close error to the original one, and
                    // disconnects even if closing throws.
                    CloseableKt.closeFinally(inputStream, th);
                } finally {
                    connection.disconnect();
                }
                throw th;
            }
            try {
                inputStream.close();
            } catch (Throwable th) {
                connection.disconnect();
                throw th;
            }
            connection.disconnect();
            return str2;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static void notifyPendingUpdate(Context context) {
        Looper looper = Looper.myLooper();
        Handler handler = mainHandler;
        // When called off the main thread, an UpdateCheckTask in mode 1 is posted to the main
        // handler and this call returns.
        if (!Objects.equals(looper, handler.getLooper())) {
            handler.post(new UpdateCheckTask(context, 1));
            return;
        }
        UpdateState updateState = state;
        if (updateState == UpdateState.Checking || updateState == UpdateState.Downloading) {
            return;
        }
        // The pending task receives the new request number together with both the raw pending
        // offer and the filtered available update, which may be null.
        int i = ++requestId;
        ReleaseInfo releaseInfo = pendingUpdate;
        ReleaseInfo availableUpdate = getAvailableUpdate();
        new Thread(new PendingUpdateTask(availableUpdate, context, i, releaseInfo), "HaloLite-Pending").start();
    }

    public static ReleaseInfo fetchIndependentRelease() throws IOException, JSONException {
        JSONObject jSONObject = new JSONObject(fetchUrl("https://updates.example/updates/independent.json"));
        // Only schema 1 is accepted. The version must consist entirely of two to four numeric
        // parts, with no "v" prefix.
        if (jSONObject.getInt("schema") != 1) {
            throw new IllegalStateException("Check failed.");
        }
        String string = jSONObject.getString("version");
        Pattern compile = Pattern.compile("[0-9]+(\\.[0-9]+){1,3}");
        if (!compile.matcher(string).matches()) {
            throw new IllegalStateException("Check failed.");
        }
        JSONObject jSONObject2 = jSONObject.getJSONObject("packages").getJSONObject("lite");
        String string2 = jSONObject2.getString("sha256");
        Pattern compile2 = Pattern.compile("[a-f0-9]{64}");
        if (!compile2.matcher(string2).matches()) {
            throw new IllegalStateException("Check failed.");
        }
        long j = jSONObject2.getLong("versionCode");
        // A positive versionCode is required; since the result always carries a code,
        // getAvailableUpdate also requires that code to exceed 162.
        if (j <= 0) {
            throw new IllegalStateException("Check failed.");
        }
        String[] strArr = {"https://updates.example/updates/HaloTV-" + string + "-lite.apk"};
        List arrayIterable = Arrays.asList(strArr);
        // The list is copied because Arrays.asList has a fixed size and add would throw on it.
        ArrayList arrayList = new ArrayList(arrayIterable);
        String optString = jSONObject2.optString("github");
        // The alternate URL from the "github" field is appended only if it passes
        // isTrustedUpdateUrl; otherwise the list keeps just the URL on the updates host.
        if (!LauncherUtils.isTrustedUpdateUrl(optString)) {
            optString = null;
        }
        if (optString != null) {
            arrayList.add(optString);
        }
        String optString2 = jSONObject.optString("notes");
        return new ReleaseInfo(string, Long.valueOf(j), arrayList, StringsKt.take(optString2, 8000), string2);
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, be thrown from callers
     * without declaring or wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
