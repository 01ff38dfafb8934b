/*
 * Keeps the app's update offer and download state in static fields that the UI and background
 * threads share. loadState restores a cached offer from preferences and sets appContext, which
 * autoDownloadIfNeeded and announceReadyUpdate need before they do anything. checkForUpdates and
 * startDownload each bump generation, set state, notify listeners and start a worker thread. The
 * fetch helpers read small JSON documents, check the version, SHA-256 digest and URLs, and build a
 * ReleaseInfo. getNewerUpdate then keeps an offer only if it beats this build.
 */
package app.core;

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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "ParameterCanBeLocal", "unused"})
public final class UpdateManager {
	// Current offer; loadState sets it only when the stored offer has at least one URL that passes
	// isHaloUpdateUrl and a 64-character lowercase hex digest.
	public static ReleaseInfo info;
	public static boolean installReady;
	public static int progress;
	public static Context appContext;
	public static long lastCheckTime;
	public static long lastCheckedAt;
	public static boolean autoDownload;
	public static boolean homeInFront;
	public static boolean notifyReady;
	public static int generation;
	public static DownloadState state = DownloadState.Idle;
	public static String statusMessage = "";
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	// A LinkedHashSet calls listeners in the order they were registered and ignores a listener
	// added twice.
	public static final LinkedHashSet<Function0> listeners = new LinkedHashSet<>();

	public static void notifyListeners() {
		// Iterates a copy so a listener can add or remove listeners while being invoked without a
		// ConcurrentModificationException.
		for (Function0 listener : new ArrayList<>(listeners)) listener.invoke();
	}

	public static void checkForUpdates(Context context, boolean force) {
		// loadState returns at once after its first call, so preferences are read only once per
		// process.
		loadState(context);
		AnnouncementFetcherKt.checkAnnouncements(force);
		// Only one check or download runs at a time; a second request is dropped, even when
		// forced.
		if (state == DownloadState.Checking || state == DownloadState.Downloading) return;
		long now = System.currentTimeMillis();
		// An unforced call is skipped if the last persisted check is within 3 hours or the last
		// attempt in this process is within 10 minutes, as judged by TimeUtils.isWithin. For
		// example, a retry 5 minutes after an attempt returns here.
		if (!force && (TimeUtils.isWithin(now, lastCheckedAt, 3L * 60L * 60L * 1_000L) ||
				TimeUtils.isWithin(now, lastCheckTime, 10L * 60L * 1_000L))) return;
		// Each check, download or pending task bumps generation, so a pending task's result posted
		// for an older one is dropped (UpdateCheckTask).
		generation++;
		lastCheckTime = now;
		state = DownloadState.Checking;
		notifyListeners();
		// The manifest is tried first, then the latest release; HomeTask2 kind 7 applies the result.
		new Thread(new StartupTask(context, 0), "HaloLite-Check").start();
	}

	public static void startDownload(Context context, boolean installAfterDownload) {
		// Downloads are also refused while ScreenTimeManager reports active.
		if (state == DownloadState.Downloading || state == DownloadState.Checking ||
				ScreenTimeManager.isActive()) return;
		ReleaseInfo target = getNewerUpdate();
		if (target == null) return;
		generation++;
		state = DownloadState.Downloading;
		progress = 0;
		statusMessage = "";
		notifyListeners();
		new Thread(new UpdateDownloadTask(target, context, installAfterDownload), "HaloLite-Download").start();
	}

	/** Returns the stored release only when it is newer than this build. */
	public static ReleaseInfo getNewerUpdate() {
		ReleaseInfo update = info;
		if (update == null) return null;
		String version = update.version;
		Long code = update.code;
		int compare = DeviceUtils.compareVersions(version, "4.3");
		// With code null, version alone decides: "4.3.1" passes and "4.3" does not. With code 203,
		// "4.3" passes because compare is 0 and 203 > 202. Any version below "4.3" is rejected
		// whatever its code.
		if (compare < 0 || (code != null ? code <= 202 : compare <= 0)) return null;
		return update;
	}

	// Reads the GitHub latest-release API as a fallback source. The returned offer never carries a
	// version code, so getNewerUpdate compares it by version string alone.
	public static ReleaseInfo fetchLatestRelease() {
		try {
			JSONObject release = new JSONObject(fetchText(
					"https://api.github.com/repos/example-dev/halo-tv/releases/latest"));
			if (release.optBoolean("draft") || release.optBoolean("prerelease"))
				throw new IllegalStateException("Check failed.");
			// Accepts an optional "v" and 2 to 4 numeric parts at the start of the tag, so
			// "v4.4.0-beta" yields "4.4.0".
			Pattern pattern = Pattern.compile("^v?([0-9]+(?:\\.[0-9]+){1,3})");
			Matcher matcher = pattern.matcher(release.getString("tag_name"));
			if (!matcher.find()) throw new IllegalStateException("version");
			String version = matcher.group(1);
			JSONArray assets = release.getJSONArray("assets");
			List<JSONObject> assetList = new ArrayList<>();
			for (int index = 0; index < assets.length(); index++) assetList.add(assets.getJSONObject(index));
			JSONObject litePackage = null;
			for (JSONObject asset : assetList) {
				if (DeviceUtils.isLiteApkName(asset.optString("name"))
						&& DeviceUtils.isHaloUpdateUrl(asset.optString("browser_download_url"))) {
					litePackage = asset;
					break;
				}
			}
			if (litePackage == null) throw new IllegalStateException("no Lite package");
			List<String> urls = new ArrayList<>();
			// The update-server URL built from the version comes first, and the asset's own URL is
			// the second choice.
			urls.add("https://updates.example/updates/HaloTV-" + version + "-lite.apk");
			urls.add(litePackage.getString("browser_download_url"));
			// A "sha256:" prefix is stripped before the digest must match 64 lowercase hex
			// characters.
			String digest = litePackage.optString("digest").replaceFirst("^sha256:", "");
			if (!digest.matches("[a-f0-9]{64}")) throw new IllegalStateException("missing SHA-256");
			return new ReleaseInfo(version, null, urls, truncate(release.optString("body"), 8000), digest);
		} catch (Throwable error) {
			// Every failure, including checked JSON and IO errors, leaves this method unchecked,
			// so callers need no throws clause.
			throw sneakyThrow(error);
		}
	}

	public static void loadState(Context context) {
		if (appContext != null) return;
		appContext = context.getApplicationContext();
		if (AnnouncementFetcherKt.utilsArray == null) {
			AnnouncementFetcherKt.utilsArray = context.getApplicationContext().getSharedPreferences(
					"halo_announcements", Context.MODE_PRIVATE);
			try {
				String feed = AnnouncementFetcherKt.utilsArray.getString("feed", "");
				AnnouncementFetcherKt.newFileDescriptor = DeviceUtils.parseAnnouncements(feed == null ? "" : feed);
			} catch (Throwable ignored) {
				AnnouncementFetcherKt.newFileDescriptor = Collections.emptyList();
			}
		}

		// Clear the cached offer when it was stored under another update source.
		SharedPreferences prefs = context.getSharedPreferences("halo_lite_updates", Context.MODE_PRIVATE);
		// The first load after the source tag changes drops the old offer and check time, so a
		// stale offer is not reused.
		if (!"independent-v1".equals(prefs.getString("source", "")))
			prefs.edit().remove("offer").remove("checked_at").putString("source", "independent-v1").apply();
		autoDownload = prefs.getBoolean("auto_download", false);
		lastCheckedAt = prefs.getLong("checked_at", 0);
		// info stays null when no offer is stored or it fails to parse; an empty string makes the
		// JSONObject constructor throw, and the catch swallows it.
		info = null;
		try {
			JSONObject offer = new JSONObject(prefs.getString("offer", ""));
			JSONArray urlsJson = offer.getJSONArray("urls");
			String version = offer.getString("version");
			long codeValue = offer.optLong("code", 0);
			// A missing or zero code becomes null, so getNewerUpdate falls back to comparing
			// version strings.
			Long code = codeValue > 0 ? codeValue : null;
			List<String> rawUrls = new ArrayList<>();
			for (int index = 0; index < urlsJson.length(); index++) rawUrls.add(urlsJson.getString(index));
			List<String> urls = new ArrayList<>();
			for (String url : rawUrls) if (DeviceUtils.isHaloUpdateUrl(url)) urls.add(url);
			String notes = truncate(offer.optString("notes"), 8000);
			String digest = offer.optString("sha");
			if (!digest.matches("[a-f0-9]{64}")) digest = null;
			ReleaseInfo stored = new ReleaseInfo(version, code, urls, notes, digest);
			if (!urls.isEmpty() && digest != null) info = stored;
		} catch (Throwable ignored) {
		}
		// state is left unchanged when no valid offer was loaded.
		if (info != null) state = getNewerUpdate() != null ? DownloadState.Available : DownloadState.Current;
		schedulePending(context);
	}

	public static void autoDownloadIfNeeded() {
		Context context = appContext;
		if (context == null || !autoDownload || ScreenTimeManager.isActive() || installReady ||
				state == DownloadState.Checking || state == DownloadState.Downloading) return;
		ReleaseInfo target = getNewerUpdate();
		if (target == null) return;
		SharedPreferences prefs = context.getSharedPreferences("halo_lite_updates", Context.MODE_PRIVATE);
		Long code = target.code;
		// The key pairs version and code, e.g. "4.4:0" when the offer has no code.
		String key = target.version + ":" + (code != null ? code : 0L);
		long now = System.currentTimeMillis();
		// The same release is auto-downloaded at most once per hour. The key is saved before the
		// download starts, so a failed download still counts as an attempt.
		if (key.equals(prefs.getString("auto_attempt_key", null)) && TimeUtils.isWithin(now,
				prefs.getLong("auto_attempt_time", 0), 60L * 60L * 1_000L)) return;
		prefs.edit().putString("auto_attempt_key", key).putLong("auto_attempt_time", now).apply();
		startDownload(context, false);
	}

	public static void announceReadyUpdate() {
		if (notifyReady && homeInFront && !ScreenTimeManager.isActive()) {
			// Clearing the flag first means the toast appears once per ready update.
			notifyReady = false;
			Context context = appContext;
			if (context != null)
				Toast.makeText(context, R.string.halo_auto_update_ready, Toast.LENGTH_LONG).show();
		}
	}

	public static String fetchText(String address) throws IOException {
		HttpURLConnection connection = HttpClient.INSTANCE.openConnection(address);
		// Redirects are not followed, so a 3xx response fails the status check below.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestProperty("Accept", "application/vnd.github+json");
		connection.setRequestProperty("User-Agent", "HaloTV-Lite-Updater/3.0");
		try {
			if (connection.getResponseCode() != 200) throw new IllegalStateException("Check failed.");
			try (InputStream input = connection.getInputStream()) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int read; (read = input.read(buffer)) >= 0; ) {
					// The body is capped at 524288 bytes (512 KiB); reading stops with an
					// exception once a chunk would pass that.
					if (output.size() + read > 524288)
						throw new IllegalStateException("Check failed.");
					output.write(buffer, 0, read);
				}
				return new String(output.toByteArray(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs on success and on failure, so the connection is always released.
			connection.disconnect();
		}
	}

	public static void schedulePending(Context context) {
		// Re-posts itself to the main looper, so generation and state are only touched here on the
		// main thread.
		if (!Objects.equals(Looper.myLooper(), mainHandler.getLooper())) {
			mainHandler.post(() -> schedulePending(context));
			return;
		}
		if (state == DownloadState.Checking || state == DownloadState.Downloading) return;
		int current = ++generation;
		ReleaseInfo fetchedInfo = info;
		ReleaseInfo newer = getNewerUpdate();
		// Passes snapshots of the offer, the newer offer and the generation, so the task's inputs
		// do not change if the static fields do.
		new Thread(new PendingUpdateTask(newer, context, current, fetchedInfo, 1), "HaloLite-Pending").start();
	}

	public static ReleaseInfo fetchIndependentManifest() throws IOException, JSONException {
		String url = "https://updates.example/updates/independent.json";
		JSONObject manifest = new JSONObject(fetchText(url));
		// The manifest must declare schema 1, a version of 2 to 4 numeric parts, a lowercase hex
		// SHA-256 digest and a positive versionCode, or the check fails.
		if (manifest.getInt("schema") != 1) throw new IllegalStateException("Check failed.");
		String version = manifest.getString("version");
		if (!version.matches("[0-9]+(\\.[0-9]+){1,3}")) throw new IllegalStateException("Check failed.");
		JSONObject litePackage = manifest.getJSONObject("packages").getJSONObject("lite");
		String digest = litePackage.getString("sha256");
		if (!digest.matches("[a-f0-9]{64}")) throw new IllegalStateException("Check failed.");
		long code = litePackage.getLong("versionCode");
		if (code <= 0) throw new IllegalStateException("Check failed.");
		List<String> urls = new ArrayList<>();
		urls.add("https://updates.example/updates/HaloTV-" + version + "-lite.apk");
		String github = litePackage.optString("github");
		// The GitHub URL is added only if it passes isHaloUpdateUrl, so the list may hold only the
		// update-server URL.
		if (DeviceUtils.isHaloUpdateUrl(github)) urls.add(github);
		return new ReleaseInfo(version, code, urls, truncate(manifest.optString("notes"), 8000), digest);
	}

	// Writes the keys loadState reads back. A null code is stored as 0, which loadState turns back
	// into null.
	private static JSONObject offerJson(ReleaseInfo source) {
		JSONObject output = new JSONObject();
		try {
			output.put("version", source.version);
			output.put("code", source.code != null ? source.code : 0);
			output.put("urls", new JSONArray(source.urls));
			output.put("notes", source.notes);
			output.put("sha", source.sha256);
		} catch (JSONException ignored) {
		}
		return output;
	}

	private static String truncate(String text, int limit) {
		// Cuts by UTF-16 char count, so a 9000-char body keeps its first 8000 chars.
		return text.length() > limit ? text.substring(0, limit) : text;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes this cast a no-op at runtime, so the original throwable propagates; the
		// RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
