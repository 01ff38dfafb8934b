/*
 * A single Runnable that performs one of several tasks, selected by kind, with generation, payload
 * and extra meaning different things per kind. Kind 0 applies an announcement fetch result. Kinds
 * 1–4 and the final branch compare generation against a live counter (MainHandler.counter,
 * BingPanel.loadCount or HomeActivity.requestCounter) and drop stale work. Kind 4 loads a
 * wallpaper and posts a new TaskRunnable of kind 5 to the activity's main handler; that task lands
 * in the default branch, which installs the bitmaps. Kind 2 decodes thumbnails one by one and
 * posts a UiUpdateTask for each.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;

import app.orchard.tv.lite.HomeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    // selects which task run() performs
    public final int kind;
    /**
     * In kind 0 this is the previous failed-attempt count; in every other kind it is the request
     * token compared against a live counter.
     */
    public final int generation;
    public final Object payload;
    public final Object extra;

    /**
     * Arguments are generation, payload, extra, then kind; the other constructors reorder them but
     * always take kind last.
     */
    public TaskRunnable(int i, Object obj, Object obj2, int i2) {
        this.kind = i2;
        this.generation = i;
        this.payload = obj;
        this.extra = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object obj = this.extra;
        Object obj2 = this.payload;
        switch (kind) {
            case 0:
                Serializable serializable = (Serializable) obj2;
                SharedPreferences sharedPreferences = (SharedPreferences) obj;
                int i2 = this.generation;
                // Cleared before the result is examined, so the pending flag drops whether the
                // fetch succeeded or failed.
                Announcements.announcementsPending = false;
                Object a2 = serializable instanceof Result.Failure ? ((Result.Failure) serializable).exception : null;
                // Only a result that is not a Result.Failure is read as a (feed text, announcement
                // list) pair; otherwise only the failure bookkeeping below runs.
                if (!(serializable instanceof Result.Failure)) {
                    Pair pair = (Pair) serializable;
                    String str = (String) pair.getFirst();
                    List list = (List) pair.getSecond();
                    Intrinsics.checkNotNullParameter(str, "text");
                    Intrinsics.checkNotNullParameter(list, "fresh");
                    // Compared before replacement so listeners are notified only when the new list
                    // differs element by element from the old one.
                    boolean equals = list.equals(Announcements.announcements);
                    Announcements.announcements = list;
                    ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ids.add(((RemoteAnnouncement) iterator.next()).id());
                    }
                    // Forgets hidden ids whose announcements are no longer in the feed.
                    Announcements.hidden.retainAll(CollectionsKt.toSet(ids));
                    SharedPreferences sharedPreferences2 = Announcements.prefs;
                    SharedPreferences.Editor edit;
                    SharedPreferences.Editor remove;
                    SharedPreferences.Editor remove2;
                    SharedPreferences.Editor putString;
                    SharedPreferences.Editor putLong;
                    // On success the failure keys are removed and the raw feed text is stored with
                    // the check time; if Announcements.prefs is null, the in-memory list is still
                    // replaced.
                    if (sharedPreferences2 != null && (edit = sharedPreferences2.edit()) != null && (remove = edit.remove("failure_at")) != null && (remove2 = remove.remove("failed_attempts")) != null && (putString = remove2.putString("feed", str)) != null && (putLong = putString.putLong("checked_at", System.currentTimeMillis())) != null) {
                        putLong.apply();
                    }
                    if (!equals) {
                        Announcements.notifyListeners();
                    }
                }
                if (a2 != null) {
                    // The attempt count is capped at 6: a generation of 2 stores 3, while 5 and 6
                    // both store 6. This write goes to the prefs passed in extra.
                    sharedPreferences.edit().putLong("failure_at", System.currentTimeMillis()).putInt("failed_attempts", i2 + 1 <= 6 ? i2 + 1 : 6).apply();
                    return;
                }
                return;
            case 1:
                int i3 = this.generation;
                C.j_2 enabledCheck = (C.j_2) obj2;
                Long l = (Long) obj;
                // The time is cached only if no newer request changed MainHandler.counter, the
                // payload callback returns true, and the value is positive.
                if (i3 == MainHandler.counter && ((Boolean) enabledCheck.invoke()).booleanValue() && l != null && l.longValue() > 0) {
                    MainHandler.cachedTime = l;
                    return;
                }
                return;
            case 2:
                ArrayList arrayList = (ArrayList) obj2;
                BingPanel bingPanel = (BingPanel) obj;
                int i4 = this.generation;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Pair pair2 = (Pair) it.next();
                    ThumbnailItem thumbnailItem = (ThumbnailItem) pair2.getFirst();
                    JSONObject jSONObject = (JSONObject) pair2.getSecond();
                    // Checked before each item, so a newer load stops the whole remaining batch.
                    if (bingPanel.loadCount != i4) {
                        break;
                    }
                    Object decoded;
                    try {
                        byte[] bytes;
                        // Below API 18 the "date" entry is decoded with LegacyDecoder; otherwise
                        // "thumbnail" is Base64-decoded. Any exception becomes a Failure and then
                        // a null bitmap.
                        if (Build.VERSION.SDK_INT < 18) {
                            bytes = LegacyDecoder.instance.decode(jSONObject.getString("date"));
                        } else {
                            bytes = Base64Decoder.decode(jSONObject.getString("thumbnail"));
                        }
                        decoded = LauncherUtils.decodeSmallBitmap(bytes);
                    } catch (Throwable th) {
                        decoded = new Result.Failure(th);
                    }
                    if (decoded instanceof Result.Failure) {
                        decoded = null;
                    }
                    Bitmap bitmap = (Bitmap) decoded;
                    // Rechecked after decoding, since a new load or an interrupt may have arrived
                    // during the work.
                    if (bingPanel.loadCount == i4 && !Thread.currentThread().isInterrupted()) {
                        // fall back to decoding the "date" entry when no bitmap came out
                        if (bitmap == null) {
                            Object retried;
                            try {
                                // On API levels below 18 this repeats the decode that already
                                // failed above.
                                retried = LauncherUtils.decodeSmallBitmap(LegacyDecoder.instance.decode(jSONObject.getString("date")));
                            } catch (Throwable th2) {
                                retried = new Result.Failure(th2);
                            }
                            if (retried instanceof Result.Failure) {
                                retried = null;
                            }
                            bitmap = (Bitmap) retried;
                        }
                        // The generation travels with the update so the UI side can also discard
                        // stale results.
                        bingPanel.mainHandler.post(new UiUpdateTask(i4, bingPanel, thumbnailItem, bitmap, 0));
                        continue;
                    }
                    if (bitmap != null) {
                        // A bitmap that will never be delivered is recycled before the loop stops.
                        bitmap.recycle();
                    }
                    break;
                }
                return;
            case 3:
                int i5 = this.generation;
                BingPanel bingPanel3 = (BingPanel) obj2;
                JSONObject jSONObject2 = (JSONObject) obj;
                // The results JSON is applied only if no newer load has started since the request.
                if (i5 == bingPanel3.loadCount) {
                    bingPanel3.json = jSONObject2;
                    bingPanel3.showResults();
                    return;
                }
                return;
            case 4:
                HomeActivity homeActivity = (HomeActivity) obj2;
                int i6 = this.generation;
                String str3 = (String) obj;
                if (!homeActivity.destroyed && i6 == homeActivity.requestCounter) {
                    Object wallpaperResult;
                    try {
                        Context context3 = AppIo.deviceContext;
                        // Exceptions from the load are caught here, then logged together with
                        // AppIo.settingsPackage.
                        wallpaperResult = AppIo.loadWallpaper(str3);
                    } catch (Throwable th3) {
                        wallpaperResult = new Result.Failure(th3);
                    }
                    Throwable a3 = wallpaperResult instanceof Result.Failure ? ((Result.Failure) wallpaperResult).exception : null;
                    if (a3 != null) {
                        Context context4 = AppIo.deviceContext;
                        Log.w("AerialLite", "wallpaper ".concat(AppIo.settingsPackage), a3);
                    }
                    CachedBitmaps cachedBitmaps = (CachedBitmaps) (!(wallpaperResult instanceof Result.Failure) ? wallpaperResult : null);
                    if (cachedBitmaps != null) {
                        // Kind 5 selects the default branch below; the generation is passed on
                        // unchanged for a second staleness check.
                        homeActivity.mainHandler.post(new TaskRunnable(homeActivity, i6, cachedBitmaps, 5));
                        return;
                    }
                    return;
                }
                return;
            default:
                // Reached for kind 5 and for any other kind outside 0–4.
                HomeActivity homeActivity2 = (HomeActivity) obj2;
                int i7 = this.generation;
                CachedBitmaps cachedBitmaps2 = (CachedBitmaps) obj;
                // When the bitmaps are no longer wanted, both are recycled here, since nothing
                // else received them.
                if (homeActivity2.destroyed || homeActivity2.isFinishing() || i7 != homeActivity2.requestCounter) {
                    cachedBitmaps2.bitmap.recycle();
                    cachedBitmaps2.shadowBitmap.recycle();
                    return;
                }
                homeActivity2.pendingKey = cachedBitmaps2.cacheKey;
                homeActivity2.wallpaperDrawable = new BitmapDrawable(homeActivity2.getResources(), cachedBitmaps2.bitmap);
                homeActivity2.cachedWallpaper = cachedBitmaps2.bitmap;
                homeActivity2.glassBitmap = cachedBitmaps2.shadowBitmap;
                ImageStyles.cachedBitmap = cachedBitmaps2.shadowBitmap;
                LauncherBarView launcherBarView = homeActivity2.homeView;
                if (launcherBarView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw null;
                }
                Bitmap bitmap2 = cachedBitmaps2.shadowBitmap;
                Context context5 = ParentalController.appContext;
                // The glass bitmap is withheld when ParentalController.isElderActive() holds and
                // the dock layout is enabled.
                if (ParentalController.isElderActive() && ParentalController.dockLayout.enabled) {
                    bitmap2 = null;
                }
                // A null homeView throws the uninitialized-property exception instead of
                // continuing.
                launcherBarView.setGlass(bitmap2);
                LauncherBarView launcherBarView2 = homeActivity2.homeView;
                if (launcherBarView2 != null) {
                    launcherBarView2.setWallpaperSamples(cachedBitmaps2.bitmap);
                    homeActivity2.updateBackground();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw null;
                }
        }
    }

    /**
     * Order is activity, generation, extra, kind; this form is used for kinds 4 and 5.
     */
    public TaskRunnable(HomeActivity activity, int i, Object obj, int i2) {
        this.kind = i2;
        this.payload = activity;
        this.generation = i;
        this.extra = obj;
    }

    /**
     * Order is result payload, extra, generation, kind, matching kind 0's fetch result and prefs.
     */
    public TaskRunnable(Serializable serializable, Object obj, int i, int i2) {
        this.kind = i2;
        this.payload = serializable;
        this.extra = obj;
        this.generation = i;
    }
}
