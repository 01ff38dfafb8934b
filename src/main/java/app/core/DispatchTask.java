/*
 * Runs background and main-thread jobs for the announcement fetcher, the Bing wallpaper panel, the
 * home activity's wallpaper and the home menu, all in one Runnable. The kind value picks the job.
 * generation is compared against a counter on the owning object so that results from an outdated
 * request are dropped. Kind 0 is the exception, where generation is the previous failed-attempt
 * count. Kind 3 loads a wallpaper and posts a kind-4 task through the activity's main handler to
 * apply it. Kind 1 posts PictureTask objects the same way.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import app.orchard.tv.lite.HomeActivity;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: 0 through 5 have their own cases, and any other value runs the
     * home-menu pending-load branch.
     */
    public final int kind;
    public final int generation;
    public final Object payload;
    public final Object target;

    /**
     * Each constructor fills the same four fields; only the declared type of payload differs. The
     * order of the int parameters matters: the first int is generation, the last is kind.
     */
    public DispatchTask(int i, FocusGrid basePanel, Object obj, int i2) {
        this.kind = i2;
        this.generation = i;
        this.payload = basePanel;
        this.target = obj;
    }

    public DispatchTask(Serializable serializable, Object obj, int i, int i2) {
        this.kind = i2;
        this.payload = serializable;
        this.target = obj;
        this.generation = i;
    }

    public DispatchTask(HomeActivity homeActivity, int i, Object obj, int i2) {
        this.kind = i2;
        this.payload = homeActivity;
        this.generation = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i2 = this.kind;
        int i3 = 0;
        int i4 = this.generation;
        Object obj = this.target;
        Object obj2 = null;
        Object obj3 = this.payload;
        switch (i2) {
            case 0:
                // Stores a fetched announcement feed, or records the failed attempt.
                Serializable serializable = (Serializable) obj3;
                SharedPreferences sharedPreferences = (SharedPreferences) obj;
                // The fetcher's slotStartMs flag is cleared before the outcome is checked, so it
                // is reset after success and failure alike.
                AnnouncementFetcherKt.slotStartMs = false;
                if (!(serializable instanceof Result.Failure)) {
                    Pair pair = (Pair) serializable;
                    String str = (String) pair.getFirst();
                    List list = (List) pair.getSecond();
                    Intrinsics.checkNotNullParameter(str, "text");
                    Intrinsics.checkNotNullParameter(list, "fresh");
                    // Compares the new list with the previous one before replacing it; listeners
                    // are only notified when the contents changed.
                    boolean equals = list.equals(AnnouncementFetcherKt.newFileDescriptor);
                    AnnouncementFetcherKt.newFileDescriptor = list;
                    AbstractCollection pending = AnnouncementFetcherKt.currentImportId;
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        arrayList.add(((RemoteAnnouncement) it.next()).getKey());
                    }
                    // Drops pending entries whose key no longer appears in the fresh feed, so
                    // removed announcements stop being tracked.
                    pending.retainAll(CollectionsKt.toSet(arrayList));
                    SharedPreferences sharedPreferences2 = AnnouncementFetcherKt.utilsArray;
                    if (sharedPreferences2 != null) {
                        // A successful fetch writes the feed text and check time and removes the
                        // failure markers, so the retry counter starts again from zero.
                        SharedPreferences.Editor edit = sharedPreferences2.edit();
                        if (edit != null) {
                            SharedPreferences.Editor remove = edit.remove("failure_at");
                            if (remove != null) {
                                SharedPreferences.Editor remove2 = remove.remove("failed_attempts");
                                if (remove2 != null) {
                                    SharedPreferences.Editor putString = remove2.putString("feed", str);
                                    if (putString != null) {
                                        SharedPreferences.Editor putLong = putString.putLong("checked_at", System.currentTimeMillis());
                                        if (putLong != null) {
                                            putLong.apply();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!equals) {
                        Iterator it2 = AnnouncementFetcherKt.defaultCodeStart.iterator();
                        while (it2.hasNext()) {
                            ((Function0) it2.next()).invoke();
                        }
                    }
                }
                // On failure, the count stored in the target preferences is the previous count
                // plus one, capped at 6. For example, generation 2 stores 3, while generation 6
                // still stores 6.
                if ((serializable instanceof Result.Failure ? ((Result.Failure) serializable).exception : null) != null) {
                    sharedPreferences.edit().putLong("failure_at", System.currentTimeMillis()).putInt("failed_attempts", Math.min(i4 + 1, 6)).apply();
                    return;
                }
                return;
            case 1:
                // Loads the tile thumbnails while the request is still current.
                ArrayList arrayList2 = (ArrayList) obj3;
                BingPanel bingPanel = (BingPanel) obj;
                int i5 = BingPanel.DEFAULT_PAGE;
                Iterator it3 = arrayList2.iterator();
                Intrinsics.checkNotNullExpressionValue(it3, "iterator(...)");
                while (it3.hasNext()) {
                    Object next = it3.next();
                    Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                    Pair pair2 = (Pair) next;
                    TileView tileView = (TileView) pair2.getFirst();
                    JSONObject jSONObject = (JSONObject) pair2.getSecond();
                    // Stops the whole loop as soon as the panel has started a newer request, so
                    // later tiles from the old request are not downloaded.
                    if (bingPanel.requestCount != i4) {
                        return;
                    }
                    try {
                        // Below API 18 the image is fetched by its date; otherwise the thumbnail
                        // URL is downloaded. Any exception becomes a null bitmap instead of ending
                        // the loop.
                        if (Build.VERSION.SDK_INT < 18) {
                            BingWallpaperClient bingWallpaperClient = BingWallpaperClient.INSTANCE;
                            String string = jSONObject.getString("date");
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            byte[] fetchImageBytes = bingWallpaperClient.fetchImageBytes(string);
                            obj2 = DeviceUtils.decodeSampled(fetchImageBytes);
                        } else {
                            byte[] bArr = HttpClient.INSTANCE.getRootCertificates();
                            String string2 = jSONObject.getString("thumbnail");
                            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                            byte[] downloadBytes = HttpClient.INSTANCE.downloadBytes(string2);
                            obj2 = DeviceUtils.decodeSampled(downloadBytes);
                        }
                    } catch (Throwable th) {
                        obj2 = new Result.Failure(th);
                    }
                    if (obj2 instanceof Result.Failure) {
                        obj2 = null;
                    }
                    Bitmap bitmap = (Bitmap) obj2;
                    // Re-checks after the slow download. A stale request or an interrupted worker
                    // recycles the bitmap it just decoded and stops, so nothing reaches a panel
                    // that moved on.
                    if (bingPanel.requestCount != i4 || Thread.currentThread().isInterrupted()) {
                        if (bitmap != null) {
                            bitmap.recycle();
                            return;
                        }
                        return;
                    } else {
                        // When the first attempt yields no bitmap, one more fetch by date is made.
                        // The tile is posted even if this also fails, so the null bitmap still
                        // reaches PictureTask.
                        if (bitmap == null) {
                            try {
                                BingWallpaperClient bingWallpaperClient2 = BingWallpaperClient.INSTANCE;
                                String string3 = jSONObject.getString("date");
                                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                                byte[] fetchImageBytes2 = bingWallpaperClient2.fetchImageBytes(string3);
                                obj2 = DeviceUtils.decodeSampled(fetchImageBytes2);
                            } catch (Throwable th2) {
                                obj2 = new Result.Failure(th2);
                            }
                            if (obj2 instanceof Result.Failure) {
                                obj2 = null;
                            }
                            bitmap = (Bitmap) obj2;
                        }
                        bingPanel.mainHandler.post(new PictureTask(i4, bingPanel, tileView, bitmap, 0));
                    }
                }
                return;
            case 2:
                // Keeps the search result and redraws only when it belongs to the panel's latest
                // request.
                if (i4 == ((BingPanel) obj3).requestCount) {
                    BingPanel bingPanel2 = (BingPanel) obj3;
                    bingPanel2.result = (JSONObject) obj;
                    bingPanel2.showResults();
                    return;
                }
                return;
            case 3:
                // Loads the wallpaper in the background and hands it to the main thread.
                HomeActivity homeActivity = (HomeActivity) obj3;
                String str2 = (String) obj;
                // Skips loading when the activity is gone or a newer reload has been started.
                if (homeActivity.destroyed || i4 != homeActivity.reloadCounter) {
                    return;
                }
                try {
                    Context appContext = WallpaperStore.appContext;
                    obj2 = WallpaperStore.updateWallpaper(str2);
                } catch (Throwable th3) {
                    obj2 = new Result.Failure(th3);
                }
                // Errors are logged with the selected wallpaper id and nothing is posted, so the
                // current wallpaper stays in place.
                Throwable error = obj2 instanceof Result.Failure ? ((Result.Failure) obj2).exception : null;
                if (error != null) {
                    Context appContext2 = WallpaperStore.appContext;
                    Log.w("AerialLite", "wallpaper ".concat(WallpaperStore.selectedId), error);
                }
                BitmapEntry bitmapEntry = (BitmapEntry) (!(obj2 instanceof Result.Failure) ? obj2 : null);
                if (bitmapEntry != null) {
                    homeActivity.mainHandler.post(new DispatchTask(homeActivity, i4, bitmapEntry, 4));
                    return;
                }
                return;
            case 4:
                // Applies the loaded wallpaper, or frees it when the activity moved on.
                HomeActivity homeActivity2 = (HomeActivity) obj3;
                BitmapEntry bitmapEntry2 = (BitmapEntry) obj;
                // Both bitmaps are owned by this task until they are handed to the activity. A
                // stale or finishing activity frees them here, because no other code receives
                // them.
                if (homeActivity2.destroyed || homeActivity2.isFinishing() || i4 != homeActivity2.reloadCounter) {
                    bitmapEntry2.small.recycle();
                    bitmapEntry2.large.recycle();
                    return;
                }
                homeActivity2.wallpaperKey = bitmapEntry2.key;
                // The small bitmap serves as the default background, the screensaver image and the
                // color-sample source. The large one becomes the wallpaper and the shared blur
                // cache.
                homeActivity2.defaultBackground = new BitmapDrawable(homeActivity2.getResources(), bitmapEntry2.small);
                Bitmap bitmap2 = bitmapEntry2.small;
                homeActivity2.screensaverBitmap = bitmap2;
                SaverView saverView = homeActivity2.screensaverView;
                if (saverView != null) {
                    ImageView imageView = saverView.firstImageView;
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap2);
                    }
                }
                Bitmap bitmap3 = bitmapEntry2.large;
                homeActivity2.wallpaperBitmap = bitmap3;
                Bitmap previousBlur = BackdropCache.cachedBlur;
                BackdropCache.cachedBlur = bitmap3;
                LauncherBoard launcherBoard = homeActivity2.homeView;
                // homeView must already be initialized when this runs; otherwise the
                // uninitialized-property exception is thrown.
                if (launcherBoard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw null;
                }
                Bitmap bitmap4 = bitmapEntry2.large;
                // The glass effect gets no bitmap while elders mode is active and the dock follows
                // the app; otherwise it gets the large wallpaper.
                launcherBoard.setGlass(ScreenTimeManager.isEldersActive() && ScreenTimeManager.dockConfig.followApp ? null : bitmap4);
                LauncherBoard launcherBoard2 = homeActivity2.homeView;
                if (launcherBoard2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw null;
                }
                launcherBoard2.setWallpaperSamples(bitmapEntry2.small);
                homeActivity2.applyBackground();
                ArrayList panelStack = homeActivity2.panelStack;
                // Collects the open ControlCenterPanel entries first, then picks the first one
                // whose floating main is set. Only that panel is animated.
                ArrayList panels = new ArrayList();
                int size = panelStack.size();
                int i6 = 0;
                while (i6 < size) {
                    Object obj4 = panelStack.get(i6);
                    i6++;
                    if (obj4 instanceof ControlCenterPanel) {
                        panels.add(obj4);
                    }
                }
                int size2 = panels.size();
                while (i3 < size2) {
                    Object next2 = panels.get(i3);
                    i3++;
                    if (((ControlCenterPanel) next2).getFloatingMain()) {
                        obj2 = next2;
                        break;
                    }
                }
                ControlCenterPanel controlCenterPanel = (ControlCenterPanel) obj2;
                if (controlCenterPanel != null) {
                    homeActivity2.animateFromTiles(controlCenterPanel);
                    return;
                }
                return;
            case 5:
                // Pictures are applied only if the menu has not started a newer load, and then to
                // every row in the list.
                if (i4 == ((HomeMenuPanel) obj3).loadGeneration) {
                    ArrayList arrayList3 = (ArrayList) obj;
                    int size3 = arrayList3.size();
                    while (i3 < size3) {
                        Object obj5 = arrayList3.get(i3);
                        i3++;
                        Pair pair3 = (Pair) obj5;
                        ((SettingsRow2) pair3.getFirst()).setPicture((Bitmap) pair3.getSecond());
                    }
                    return;
                }
                return;
            default:
                // Accepts the pending-load set only for the latest generation and clears the
                // future that produced it.
                if (i4 == ((HomeMenuPanel) obj3).pendingGeneration) {
                    HomeMenuPanel homeMenuPanel = (HomeMenuPanel) obj3;
                    homeMenuPanel.pendingFuture = null;
                    homeMenuPanel.pendingLoads = (LinkedHashSet) obj;
                    // Reloads and reselects only on section 3, in video screensaver mode with the
                    // single-video preference on, and while no child view or overlay is open.
                    if (homeMenuPanel.selectedSection == 3) {
                        Context appContext3 = WallpaperStore.appContext;
                        if (WallpaperStore.getScreensaver() == SaverMode.Videos) {
                            Context context = homeMenuPanel.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                            if (context.getSharedPreferences("local_saver_selection", 0).getBoolean("video_single", false) && homeMenuPanel.activeChild == null && homeMenuPanel.overlay == null) {
                                homeMenuPanel.reloadAndReselect();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
