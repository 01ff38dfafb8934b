/*
 * Runnable that carries one of several launcher jobs, chosen by kind, with first and second
 * holding that job's arguments in a type fixed per kind. Most branches first check that the
 * activity is not destroyed or finishing, or that the view has not stopped, and then do nothing if
 * that check fails. Kinds 7, 9 and 10 build data and then post a follow-up (UiTask kind 8 or a
 * DeferredUiTask) to apply it, while kind 6 applies an update-check result posted by
 * UpdateCheckTask. Any throwable from a branch is rethrown unchanged.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.VideoView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Shortcut for kind 1; note the crossed order: the context goes into second and the activity
     * into first, which is how case 1 reads them.
     */
    public UiTask(Context context, HomeActivity homeActivity) {
        this.kind = 1;
        this.second = context;
        this.first = homeActivity;
    }

    /**
     * General form: the caller chooses kind and must supply first and second in the types that
     * branch casts to.
     */
    public UiTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Wrapping the whole switch lets checked exceptions from any branch leave run, whose
        // signature cannot declare them.
        try {
            Object result;
            Object items;
            switch (this.kind) {
                case 0:
                    HomeActivity homeActivity = (HomeActivity) this.first;
                    NetStatus netStatus = (NetStatus) this.second;
                    // Network status is dropped once the activity is destroyed; if homeView was
                    // never assigned, an uninitialised-property exception naming home is thrown.
                    if (!homeActivity.destroyed) {
                        LauncherBarView launcherBarView = homeActivity.homeView;
                        if (launcherBarView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("home");
                            throw null;
                        }
                        launcherBarView.setBarNetwork(netStatus);
                        break;
                    }
                    break;
                case 1:
                    Context context1 = (Context) this.second;
                    HomeActivity homeActivity1 = (HomeActivity) this.first;
                    Set set = HomeActivity.settingsPackages;
                    Intrinsics.checkNotNull(context1);
                    StartupState startupState = LauncherUtils.readStartupState(context1);
                    // Startup work is handed to DeferredUiTask kind 0 on the activity handler:
                    // with pendingCount of 1 or more it waits 1200 ms, with 0 it is posted with no
                    // delay.
                    homeActivity1.handler.postDelayed(new DeferredUiTask(homeActivity1, startupState, context1, 0), startupState.pendingCount > 0 ? 1200L : 0L);
                    break;
                case 2:
                    HomeActivity homeActivity2 = (HomeActivity) this.first;
                    ArrayList arrayList = (ArrayList) this.second;
                    // The loaded app list replaces allApps and the UI is reloaded only while the
                    // activity is alive and not finishing; otherwise the list is discarded.
                    if (!homeActivity2.destroyed && !homeActivity2.isFinishing()) {
                        homeActivity2.allApps = arrayList;
                        homeActivity2.reloadApps();
                        break;
                    }
                    break;
                case 3:
                    HomeActivity homeActivity3 = (HomeActivity) this.first;
                    RowGridLayout rowGridLayout = (RowGridLayout) this.second;
                    // Covers are applied only when CollectionsKt.lastOrNull on screenStack gives
                    // this very layout (identity comparison); the cast below requires it to be a
                    // SettingsPanel.
                    if (CollectionsKt.lastOrNull(homeActivity3.screenStack) == rowGridLayout) {
                        LauncherBarView launcherBarView2 = homeActivity3.homeView;
                        if (launcherBarView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("home");
                            throw null;
                        }
                        launcherBarView2.setCoveredBelow(((SettingsPanel) rowGridLayout).getCovers());
                        break;
                    }
                    break;
                case 4:
                    HomeActivity homeActivity4 = (HomeActivity) this.first;
                    String str = (String) this.second;
                    // The refresh flag is cleared before the checks, so it is reset even when the
                    // activity is paused or destroyed and nothing is redrawn.
                    homeActivity4.needsClockRefresh = false;
                    if (!homeActivity4.destroyed && homeActivity4.resumed) {
                        LauncherBarView launcherBarView3 = homeActivity4.homeView;
                        if (launcherBarView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("home");
                            throw null;
                        }
                        ClockView clockView = launcherBarView3.getClock();
                        Intrinsics.checkNotNullParameter(str, "value");
                        String memoryLine = "";
                        // An empty time string leaves the memory line empty too; otherwise the
                        // line shows the background memory size, or a pending placeholder while
                        // MemoryMonitor.backgroundBytes is still null.
                        if (str.length() != 0) {
                            Context clockContext = clockView.getContext();
                            Handler memoryHandler = MemoryMonitor.handler;
                            Number memoryBytes = MemoryMonitor.backgroundBytes;
                            String memorySize;
                            if (memoryBytes != null) {
                                memorySize = Formatter.formatShortFileSize(clockView.getContext(), memoryBytes.longValue());
                                // If formatShortFileSize yields null, the same pending placeholder
                                // is used as for an unmeasured size.
                                if (memorySize == null) {
                                    memorySize = clockView.getContext().getString(R.string.home_memory_pending);
                                    Intrinsics.checkNotNullExpressionValue(memorySize, "getString(...)");
                                }
                            } else {
                                memorySize = clockView.getContext().getString(R.string.home_memory_pending);
                                Intrinsics.checkNotNullExpressionValue(memorySize, "getString(...)");
                            }
                            memoryLine = clockContext.getString(R.string.home_background_memory, memorySize);
                            Intrinsics.checkNotNullExpressionValue(memoryLine, "getString(...)");
                        }
                        // The clock is redrawn only when the time or memory text actually changed,
                        // for example on a new minute or a new memory reading; otherwise both
                        // fields are left as they are.
                        if (!Intrinsics.areEqual(clockView.text, str) || !memoryLine.equals(clockView.memoryText)) {
                            clockView.text = str;
                            clockView.memoryText = memoryLine;
                            clockView.invalidate();
                        }
                        break;
                    }
                    break;
                case 5:
                    HomeActivity homeActivity5 = (HomeActivity) this.first;
                    List list = (List) this.second;
                    if (!homeActivity5.destroyed && !homeActivity5.isFinishing()) {
                        // Updated entries are indexed by key; when the incoming list holds two
                        // entries with the same key, the later one wins because put overwrites.
                        HashMap map = new HashMap();
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            AppEntry appEntry = (AppEntry) it.next();
                            map.put(appEntry.key, appEntry);
                        }
                        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(homeActivity5.allApps, 10));
                        Iterator it2 = homeActivity5.allApps.iterator();
                        while (it2.hasNext()) {
                            AppEntry appEntry2 = (AppEntry) it2.next();
                            // Each app keeps its position in allApps and is replaced by the
                            // updated entry with the same key; updated entries whose key is not
                            // already in allApps are not added.
                            AppEntry appEntry3 = (AppEntry) map.get(appEntry2.key);
                            if (appEntry3 != null) {
                                appEntry2 = appEntry3;
                            }
                            arrayList2.add(appEntry2);
                        }
                        homeActivity5.allApps = arrayList2;
                        homeActivity5.reloadApps();
                        break;
                    }
                    break;
                case 6:
                    UpdateState updateState = UpdateChecker.state;
                    Object obj = this.first;
                    // When first is not a Result.Failure it is taken as the fetched ReleaseInfo and
                    // saved as the pending offer.
                    if (!(obj instanceof Result.Failure)) {
                        ReleaseInfo releaseInfo = (ReleaseInfo) obj;
                        UpdateChecker.pendingUpdate = releaseInfo;
                        UpdateChecker.lastCheckedAt = System.currentTimeMillis();
                        Long code = releaseInfo.code;
                        String sha256 = releaseInfo.sha256;
                        // The offer is stored as JSON, with code written as 0 when absent and sha
                        // as an empty string when absent.
                        JSONObject jSONObjectPut = new JSONObject().put("version", releaseInfo.version).put("code", code != null ? code.longValue() : 0L).put("urls", new JSONArray(releaseInfo.urls)).put("notes", releaseInfo.notes).put("sha", sha256 != null ? sha256 : "");
                        Context context = UpdateChecker.appContext;
                        Intrinsics.checkNotNull(context);
                        // The offer and its check time go into the halo_lite_updates preferences;
                        // apply writes to disk asynchronously.
                        context.getSharedPreferences("halo_lite_updates", 0).edit().putString("offer", jSONObjectPut.toString()).putLong("checked_at", UpdateChecker.lastCheckedAt).apply();
                        // installReady is cleared on every successful fetch; the state becomes
                        // Available only if getAvailableUpdate returns an offer, otherwise
                        // Current.
                        UpdateChecker.installReady = false;
                        UpdateChecker.state = UpdateChecker.getAvailableUpdate() != null ? UpdateState.Available : UpdateState.Current;
                    }
                    // When Result.exceptionOrNull returns non-null for the result, the state
                    // becomes Ready if installReady is set, otherwise Failed.
                    if ((obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null) != null) {
                        UpdateChecker.state = UpdateChecker.installReady ? UpdateState.Ready : UpdateState.Failed;
                    }
                    // Listeners and the pending-update notification run on both the success and
                    // the failure path; second is the Context supplied by UpdateCheckTask.
                    UpdateChecker.notifyListeners();
                    UpdateChecker.notifyPendingUpdate((Context) this.second);
                    break;
                case 7:
                    SaverPickerPanel saverPickerPanel = (SaverPickerPanel) this.first;
                    Context context2 = (Context) this.second;
                    // In compact mode the panel lists screensaver videos; otherwise it lists only
                    // the programs whose source is Photo.
                    if (saverPickerPanel.compact) {
                        VideoLibrary videoLibrary = VideoLibrary.INSTANCE;
                        Iterable videos = videoLibrary.videos(context2);
                        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(videos, 10));
                        Iterator it3 = videos.iterator();
                        while (it3.hasNext()) {
                            ScreensaverVideo screensaverVideo = (ScreensaverVideo) it3.next();
                            File file = screensaverVideo.file;
                            // Each video's image is expected as poster.jpg in the same directory
                            // as its file.
                            arrayList3.add(new MediaItem(screensaverVideo.id, screensaverVideo.name, new File(file.getParentFile(), "poster.jpg")));
                        }
                        items = arrayList3;
                    } else {
                        Context context3 = AppIo.deviceContext;
                        ArrayList arrayList4 = new ArrayList();
                        Iterator it4 = AppIo.sourceItems.iterator();
                        while (it4.hasNext()) {
                            Object next = it4.next();
                            if (((Program) next).source == ScreensaverSource.Photo) {
                                arrayList4.add(next);
                            }
                        }
                        ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
                        int index = 0;
                        for (Object obj2 : arrayList4) {
                            int number = index + 1;
                            // index can only be negative after int overflow, that is after more
                            // than Integer.MAX_VALUE photos.
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            // Photos are titled by position starting at 1, in the order they
                            // appear in AppIo.sourceItems.
                            String string = context2.getString(R.string.halo_saver_photo_number, Integer.valueOf(number));
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            arrayList5.add(new MediaItem(((Program) obj2).key, string, null));
                            index = number;
                        }
                        items = arrayList5;
                    }
                    // The built list reaches the panel as UiTask kind 8 through View.post, so it
                    // is applied on the UI thread.
                    saverPickerPanel.post(new UiTask(saverPickerPanel, items, 8));
                    break;
                case 8:
                    SaverPickerPanel saverPickerPanel2 = (SaverPickerPanel) this.first;
                    ArrayList arrayList6 = (ArrayList) this.second;
                    // If the panel's executor has been shut down, the loaded items are dropped and
                    // the panel is not rebuilt.
                    if (!saverPickerPanel2.executor.isShutdown()) {
                        saverPickerPanel2.items = arrayList6;
                        saverPickerPanel2.rebuild();
                        break;
                    }
                    break;
                case 9:
                    SlideshowView slideshowView = (SlideshowView) this.first;
                    VideoView videoView = (VideoView) this.second;
                    if (!slideshowView.stopped) {
                        VideoLibrary videoLibrary2 = VideoLibrary.INSTANCE;
                        Context context4 = slideshowView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
                        // The video list is copied into a mutable list so it can be shuffled in
                        // place before selectSaved filters it.
                        List shuffled = CollectionsKt.toMutableList(videoLibrary2.videos(context4));
                        Collections.shuffle(shuffled);
                        Context context5 = slideshowView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
                        Iterable selected = LauncherUtils.selectSaved(context5, true, shuffled, new SettingsCallback(21));
                        ArrayList arrayList7 = new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
                        Iterator it5 = selected.iterator();
                        while (it5.hasNext()) {
                            // Each chosen video becomes a file URI string, and the list is handed
                            // with the video view to DeferredUiTask kind 4 on the slideshow
                            // handler.
                            arrayList7.add(((ScreensaverVideo) it5.next()).file.toURI().toString());
                        }
                        slideshowView.handler.post(new DeferredUiTask(slideshowView, videoView, arrayList7, 4));
                        break;
                    }
                    break;
                case 10:
                    SlideshowView slideshowView2 = (SlideshowView) this.first;
                    Program program = (Program) this.second;
                    if (!slideshowView2.stopped) {
                        Context context6 = slideshowView2.getContext();
                        Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
                        // The bitmap is requested at the design width and height scaled to the
                        // current screen.
                        Pair size = TimeUtils.scaleToScreen(context6, DisplayUtil.designWidth, DisplayUtil.designHeight);
                        int width = ((Number) size.getFirst()).intValue();
                        int height = ((Number) size.getSecond()).intValue();
                        // Any failure while loading becomes a Result.Failure, so DeferredUiTask
                        // kind 3 receives a null bitmap rather than an exception.
                        try {
                            Context context7 = AppIo.deviceContext;
                            result = AppIo.loadBitmap(program, width, height, true);
                        } catch (Throwable th) {
                            result = new Result.Failure(th);
                        }
                        Bitmap bitmap = (Bitmap) (!(result instanceof Result.Failure) ? result : null);
                        slideshowView2.handler.post(new DeferredUiTask(slideshowView2, bitmap, program, 3));
                        break;
                    }
                    break;
                default:
                    View view = (View) this.first;
                    ItemGrid itemGrid = (ItemGrid) this.second;
                    // Any kind above 10 lands here; focus is requested only if the view is still
                    // attached and shown and the grid is not in touch mode.
                    if (view.getParent() != null && view.isShown() && !itemGrid.isInTouchMode()) {
                        view.requestFocus();
                        break;
                    }
                    break;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, including checked ones such as JSONException, unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
