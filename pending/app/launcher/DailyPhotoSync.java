/*
 * Runs one of two jobs chosen by kind: kind 0 refreshes the cached daily photos for a
 * HomeActivity, and any other kind calls showOverlay on a SettingsPanel with the force flag. The
 * refresh first checks how long ago the last successful check was. It then fetches the image list
 * for the device language's market, downloads any missing JPEGs, rewrites index.json and deletes
 * image files that are no longer listed. The currently selected past photo stays in the index even
 * when the new listing drops it. Shared state lives in AppIo (prefs, the photo directory, the
 * failure flag and a cache), and outcomes are reported by posting HomeTask kinds 9 and 11 to the
 * activity's main handler.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;

import app.orchard.tv.lite.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

// kind 0:检查并同步每日图片;其余:转交设置面板。
public final class DailyPhotoSync implements Runnable {
    /**
     * Selects the job in run(). The target is cast to HomeActivity for kind 0 and to SettingsPanel
     * for every other kind, so the kind must match the target's type.
     */
    public final int kind;
    public final KeyEvent.Callback target;
    /**
     * For kind 0 it skips the age check and forces a fetch; for other kinds it is passed straight
     * to showOverlay.
     */
    public final boolean force;

    public DailyPhotoSync(final KeyEvent.Callback target, final boolean force, final int kind) {
        this.kind = kind;
        this.target = target;
        this.force = force;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final HomeActivity activity = (HomeActivity) this.target;
                final boolean forceRefresh = this.force;
                // A destroyed activity gets no network work and no posted tasks.
                if (!activity.destroyed) {
                    final long now = System.currentTimeMillis();
                    final SharedPreferences sharedPreferences = AppIo.prefs;
                    // A missing timestamp reads as 0, so the first run sees a huge elapsed value
                    // and always checks. Example: a check 2 hours ago skips the fetch while photos
                    // exist, but fetches when there are none, since 2 hours is past 30 minutes.
                    final long elapsed = now - sharedPreferences.getLong("daily_checked", 0L);
                    boolean updated = false;
                    // 强制、时钟回拨、超过 6 小时，或尚无可用图片且超过 30 分钟时重新检查
                    if (forceRefresh || 0L > elapsed || elapsed >= 21600000L
                            || !AppIo.hasDailyPhotos() && elapsed >= 1800000L) {
                        Object result;
                        try {
                            // 当前选中的 daily:{date} 图片需保留在索引中
                            final String raw = AppIo.selectedKey;
                            // Only a concrete date key yields a value; "daily:latest" and keys
                            // without the daily prefix give null.
                            final String past = raw.startsWith("daily:") && !raw.equals("daily:latest") ? StringsKt.removePrefix(raw, "daily:") : null;
                            Object key = null;
                            // Looks up the existing index entry (date, title, caption) for that
                            // date so it can be added back if the new listing no longer contains
                            // it.
                            final Iterator it = AppIo.dailyEntries().iterator();
                            while (it.hasNext()) {
                                final Object obj = it.next();
                                if (Intrinsics.areEqual(((Triple) obj).getFirst(), past)) {
                                    key = obj;
                                    break;
                                }
                            }
                            final Triple pinned = (Triple) key;
                            final String locale = Locale.getDefault().getLanguage();
                            final String market = Intrinsics.areEqual(locale, "zh") ? "zh-CN" : "en-US";
                            final File dailyDir = AppIo.dailyDir;
                            final File marketFile = new File(dailyDir, "market");
                            // Without a marker file the current market is assumed, so a first run
                            // deletes nothing.
                            final String lastMarket = marketFile.exists() ? FilesKt.readText(marketFile, Charsets.UTF_8) : market;
                            final String endpoint = "/HPImageArchive.aspx?format=js&idx=0&n=8&mkt=" + market;
                            final ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // The fetch and the JSON parse come before any file is deleted or the
                            // marker is rewritten. If either throws, the catch below leaves the
                            // cached images and the old marker untouched, and the market change is
                            // seen again on the next attempt.
                            LauncherUtils.streamBingPhoto(endpoint, 262144, out);
                            final byte[] byteArray = out.toByteArray();
                            final JSONObject body = new JSONObject(new String(byteArray, Charsets.UTF_8));
                            // 市场变化时清理缓存图片
                            if (!lastMarket.equals(market)) {
                                final File dailyDir2 = AppIo.dailyDir;
                                // listFiles returns null when the directory cannot be listed; that
                                // case is skipped.
                                final File[] imgs = dailyDir2.listFiles(new DailyFileFilter(0, past));
                                if (imgs != null) for (final File f : imgs) {
                                    f.delete();
                                }
                            }
                            // 删除后再写入市场标记
                            final byte[] marketBytes = market.getBytes(Charsets.UTF_8);
                            LauncherUtils.writeFileAtomically(marketFile, marketBytes);
                            final JSONArray images = body.getJSONArray("images");
                            final JSONArray kept = new JSONArray();
                            final int length = images.length();
                            for (int i = 0; i < length; i++) {
                                final JSONObject img = images.getJSONObject(i);
                                final String startDate = img.getString("startdate");
                                final Pattern compile = Pattern.compile("[0-9]{8}");
                                // An entry whose startdate is not exactly eight digits is skipped
                                // completely, with no download and no index entry.
                                final String name = !compile.matcher(startDate).matches() ? null : startDate;
                                if (name != null) {
                                    final File dailyDir3 = AppIo.dailyDir;
                                    final File target = new File(dailyDir3, name + ".jpg");
                                    // Only missing or invalid files are downloaded, so repeated
                                    // checks do not fetch the same image again. updated records
                                    // that at least one new image was written. A failed download
                                    // throws and aborts the whole sync.
                                    if (!LauncherUtils.isValidJpeg(target)) {
                                        // Designs wider than 1920 use the urlbase with the
                                        // _UHD.jpg suffix; all others use the listed url
                                        // unchanged.
                                        final String url = DisplayUtil.designWidth > 1920 ? (img.getString("urlbase") + "_UHD.jpg") : img.getString("url");
                                        LauncherUtils.downloadFile(target, url);
                                        updated = true;
                                    }
                                    final String copyright = img.optString("copyright");
                                    String title = img.optString("title");
                                    // 无标题时取版权信息括号前的部分
                                    if (StringsKt.isBlank(title)) {
                                        final int idx = StringsKt.indexOf(copyright, " (", 0, false);
                                        if (idx == -1) {
                                            title = copyright;
                                        } else {
                                            title = copyright.substring(0, idx);
                                        }
                                        if (StringsKt.isBlank(title)) title = name;
                                    }
                                    // Unlike the pinned entry added below, these entries also
                                    // carry the full start stamp.
                                    kept.put(new JSONObject().put("date", name).put("title", title).put("caption", copyright).put("start", img.optString("fullstartdate")));
                                }
                            }
                            // Adding the pinned entry back keeps its date in kept, and so keeps
                            // its file name in the set passed to the stale cleanup below.
                            if (pinned != null) {
                                boolean present = false;
                                for (int i = 0; i < kept.length(); i++) {
                                    if (kept.getJSONObject(i).getString("date").equals(pinned.getFirst())) {
                                        present = true;
                                        break;
                                    }
                                }
                                if (!present) {
                                    kept.put(new JSONObject().put("date", pinned.getFirst()).put("title", pinned.getSecond()).put("caption", pinned.getThird()));
                                }
                            }
                            final File dailyDir4 = AppIo.dailyDir;
                            final File indexFile = new File(dailyDir4, "index.json");
                            final String json = kept.toString();
                            final byte[] jsonBytes = json.getBytes(Charsets.UTF_8);
                            LauncherUtils.writeFileAtomically(indexFile, jsonBytes);
                            // 删除索引之外的图片
                            final IntProgression indices = RangesKt.until(0, kept.length());
                            final int collectionSizeOrDefault = CollectionsKt.collectionSizeOrDefault(indices, 10);
                            final ArrayList arrayList = new ArrayList(collectionSizeOrDefault);
                            final Iterator iterator = indices.iterator();
                            while (iterator.hasNext()) {
                                // Builds a "{date}.jpg" name for every kept entry, the same naming
                                // the downloads above use.
                                arrayList.add(kept.getJSONObject(((IntProgressionIterator) iterator).nextInt()).getString("date") + ".jpg");
                            }
                            final Set validNames = CollectionsKt.toSet(arrayList);
                            final File dailyDir5 = AppIo.dailyDir;
                            final File[] stale = dailyDir5.listFiles(new DailyFileFilter(1, validNames));
                            if (stale != null) for (final File f2 : stale) {
                                f2.delete();
                            }
                            final SharedPreferences sharedPreferences2 = AppIo.prefs;
                            // The timestamp is saved only after the whole sync succeeds. After a
                            // failure it keeps its old value, so the next run sees the same
                            // elapsed time and tries again.
                            sharedPreferences2.edit().putLong("daily_checked", now).apply();
                            if (updated) {
                                // Drops the cached "daily:latest" entry only when a new image
                                // arrived, holding the cache object's own lock while doing so.
                                final KeyedCache cache = AppIo.pendingCache;
                                synchronized (cache) {
                                    cache.remove("daily:latest");
                                }
                            }
                            // Clears any failure flag left by an earlier run.
                            AppIo.dailyFailed = false;
                            result = updated;
                        } catch (Throwable t) {
                            result = new Result.Failure(t);
                        }
                        // result holds either the Boolean updated value or a Result.Failure that
                        // wraps the caught throwable.
                        final Throwable exceptionOrNull = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                        if (exceptionOrNull != null) {
                            AppIo.dailyFailed = true;
                            Log.w("AerialLite", "daily photos unavailable", exceptionOrNull);
                        }
                        Object o_2 = result;
                        // A failure counts as not updated, so only the task for the failure case
                        // can be posted.
                        if (result instanceof Result.Failure) o_2 = Boolean.FALSE;
                        updated = (Boolean) o_2;
                    }
                    // This is also evaluated when no check ran this time, so a failure flag from
                    // an earlier run, or an empty photo set, posts task 9 again.
                    if (AppIo.dailyFailed || !AppIo.hasDailyPhotos()) {
                        activity.mainHandler.post(new HomeTask(activity, 9));
                    }
                    // Posted only when this run downloaded at least one image.
                    if (updated) {
                        activity.mainHandler.post(new HomeTask(activity, 11));
                    }
                }
                return;
            default:
                ((SettingsPanel) this.target).showOverlay(this.force);
                return;
        }
    }
}
