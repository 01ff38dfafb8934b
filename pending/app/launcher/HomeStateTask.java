/*
 * Serves home-screen state and commands for HaloServer as Function0 tasks, picking the work by
 * kind and reaching the live HomeActivity through owner.homeRef.storage. Some kinds have side
 * effects and return Unit: wallpaper init, clock and weather refresh with an async avatar load, or
 * homeRef teardown and reset. Others build data: a scaled snapshot bitmap, app lists, or JSON
 * describing settings, parental controls or the home layout. Every read of homeRef.storage casts
 * it to HomeActivity, so the holder must contain the activity when a task runs. Exceptions pass
 * out unwrapped through sneakyThrow.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import app.orchard.tv.lite.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HomeStateTask implements Function0 {
    /**
     * Several codes share behavior: 0, 1 and 6 run the wallpaper init, 2 and 3 refresh clock and
     * weather, 5 and 7 tear down homeRef, and any kind outside 0 to 12 builds the home layout
     * JSON.
     */
    public final int kind;
    public final HaloServer owner;

    public HomeStateTask(HaloServer haloServer, int i) {
        this.kind = i;
        this.owner = haloServer;
    }

    @Override
    public final Object invoke() {
        try {
            JSONObject put;
            int i = this.kind;
            // z becomes the hasAvatar flag in kind 10, and z2 becomes the locked flag in the
            // default branch.
            boolean z = true;
            boolean z2 = false;
            Unit unit = Unit.INSTANCE;
            HaloServer haloServer = this.owner;
            switch (i) {
                case 0:
                    ((HomeActivity) haloServer.homeRef.storage).wallpaperInitTask.run();
                    return unit;
                case 1:
                    ((HomeActivity) haloServer.homeRef.storage).wallpaperInitTask.run();
                    return unit;
                case 2:
                    HomeActivity homeActivity = (HomeActivity) haloServer.homeRef.storage;
                    homeActivity.refreshClockWeather();
                    AvatarStore.runAsync(new HomeActions(homeActivity, 15), new HomeNavTask(homeActivity, 24), 4);
                    return unit;
                case 3:
                    HomeActivity homeActivity2 = (HomeActivity) haloServer.homeRef.storage;
                    homeActivity2.refreshClockWeather();
                    AvatarStore.runAsync(new HomeActions(homeActivity2, 15), new HomeNavTask(homeActivity2, 24), 4);
                    return unit;
                case 4:
                    // Snapshot of the home screen scaled to 480 px wide, or null when unavailable.
                    Object snapshot = null;
                    HomeActivity homeActivity3 = (HomeActivity) haloServer.homeRef.storage;
                    View view = homeActivity3.homeView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("home");
                        throw null;
                    }
                    // A view with zero width or height has not been laid out, so the snapshot
                    // stays null instead of dividing by zero below.
                    if (view.getWidth() != 0) {
                        View view2 = homeActivity3.homeView;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("home");
                            throw null;
                        }
                        if (view2.getHeight() != 0) {
                            Context context = ParentalController.appContext;
                            // No snapshot is taken while parental control is active; null is
                            // returned.
                            if (!ParentalController.isActive()) {
                                View view3 = homeActivity3.homeView;
                                if (view3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("home");
                                    throw null;
                                }
                                // Integer division keeps the view's aspect ratio at 480 px wide. A
                                // 1920x1080 view gives 1080*480/1920 = 270. A very wide view could
                                // round down to 0, so the height is raised to 1.
                                int height = (view3.getHeight() * 480) / view3.getWidth();
                                if (height < 1) {
                                    height = 1;
                                }
                                Bitmap createBitmap = Bitmap.createBitmap(480, height, Bitmap.Config.ARGB_8888);
                                Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
                                Canvas canvas = new Canvas(createBitmap);
                                Bitmap bitmap = homeActivity3.cachedWallpaper;
                                if (bitmap != null) {
                                    // The cached wallpaper, if present, is stretched over the
                                    // whole bitmap first, so the view is drawn on top of it.
                                    canvas.drawBitmap(bitmap, (Rect) null, new Rect(0, 0, 480, height), new Paint(2));
                                }
                                View view4 = homeActivity3.homeView;
                                if (view4 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("home");
                                    throw null;
                                }
                                // Scales the canvas so the full-size view fits the bitmap:
                                // 1920x1080 gives 0.25 on both axes. The y factor uses the rounded
                                // height, so it can differ slightly from x.
                                float width = 480.0f / view4.getWidth();
                                View view5 = homeActivity3.homeView;
                                if (view5 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("home");
                                    throw null;
                                }
                                canvas.scale(width, (float) height / view5.getHeight());
                                View view6 = homeActivity3.homeView;
                                if (view6 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("home");
                                    throw null;
                                }
                                view6.draw(canvas);
                                snapshot = createBitmap;
                            }
                        }
                    }
                    return snapshot;
                case 5:
                    haloServer.homeRef.teardown();
                    return unit;
                case 6:
                    ((HomeActivity) haloServer.homeRef.storage).wallpaperInitTask.run();
                    return unit;
                case 7:
                    haloServer.homeRef.teardown();
                    return unit;
                case 8:
                    // Resets with false, while the icon import in ActionTask2 resets with true.
                    haloServer.homeRef.reset(false);
                    return unit;
                case 9:
                    // Builds the full app list: visible apps without a badge, then the apps of
                    // every folder, then hidden apps.
                    Iterable collection = (Iterable) ((HomeActivity) haloServer.homeRef.storage).visibleApps;
                    ArrayList arrayList = new ArrayList();
                    Iterator it = collection.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (((AppEntry) next).badge == null) {
                            arrayList.add(next);
                        }
                    }
                    ArrayList merged = (ArrayList) CollectionsKt.plus(CollectionsKt.plus(arrayList, CollectionsKt.flatten(((Map) ((HomeActivity) haloServer.homeRef.storage).folderGroups).values())), (List) ((HomeActivity) haloServer.homeRef.storage).hiddenApps);
                    HashSet hashSet = new HashSet();
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj : merged) {
                        // HashSet.add returns false for a key already seen, so only the first
                        // entry per key is kept. An app that is both in a folder and hidden keeps
                        // its folder entry.
                        if (hashSet.add(((AppEntry) obj).key)) {
                            arrayList2.add(obj);
                        }
                    }
                    return arrayList2;
                case 10:
                    JSONObject jSONObject = new JSONObject();
                    SharedPreferences sharedPreferences = AppSettings.prefs;
                    // Several keys read AppSettings fields with other names, such as oneRowHome
                    // from showClock and peekNextRow from showAppTitles. showAllNames is true only
                    // for name style 1, and plateStyle is 2 when dock icons are hidden, otherwise
                    // 0.
                    JSONObject put2 = jSONObject.put("desktopLocked", AppSettings.isSettingsLocked()).put("version", "4.1").put("edition", "Lite").put("oneRowHome", AppSettings.showClock).put("homeColumns", AppSettings.getHomeColumns()).put("peekNextRow", AppSettings.showAppTitles).put("showAllNames", AppSettings.getAppNameStyle() == 1).put("appNameStyle", AppSettings.getAppNameStyle()).put("plateStyle", !AppSettings.showDockIcons ? 2 : 0).put("focusStyle", AppSettings.getFocusStyle().code).put("compactDockCorners", AppSettings.showDateLine).put("dockSize", AppSettings.dockSize).put("settingsIconPosition", AppSettings.settingsIconPosition).put("settingsIconVisibility", AppSettings.settingsIconVisibility).put("clockTextColor", AppSettings.clockTextColor).put("clockPosition", AppSettings.clockPosition).put("clockSizeMode", AppSettings.clockSizeMode).put("clockHours", AppSettings.clockHours.code).put("showHomeGreeting", AppSettings.showHomeGreeting).put("useCustomGreeting", AppSettings.useCustomGreeting).put("customGreeting", AppSettings.customGreeting);
                    if (AvatarStore.avatar == null) {
                        z = false;
                    }
                    JSONObject put3 = put2.put("hasAvatar", z);
                    Context context2 = haloServer.context;
                    Intrinsics.checkNotNullParameter(context2, "context");
                    // avatarRevision is the avatar file's modification time; File.lastModified
                    // returns 0 when the file does not exist.
                    JSONObject put4 = put3.put("avatarRevision", new File(context2.getFilesDir(), "desktop-avatar.png").lastModified()).put("showHomeTime", AppSettings.showSeconds).put("showHomeDate", AppSettings.showDate).put("flipClock24Hour", AppSettings.showBattery).put("flipClockSeconds", AppSettings.cooldownActive).put("flipClockSecondsStyle", AppSettings.flipClockSecondsStyle).put("showLunarDate", AppSettings.showNotifications).put("showWeather", AppSettings.showWeather);
                    Iterable iterable = AppSettings.desktopShortcuts;
                    // Selected shortcuts are sent as keys only. The next array lists every option
                    // as a [key, localized label] pair.
                    ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    Iterator it2 = iterable.iterator();
                    while (it2.hasNext()) {
                        arrayList3.add(((Shortcut) it2.next()).key);
                    }
                    put = put4.put("desktopShortcuts", new JSONArray(arrayList3));
                    JSONArray jSONArray = new JSONArray();
                    Iterator it3 = Shortcut.options.iterator();
                    while (it3.hasNext()) {
                        Shortcut shortcut = (Shortcut) it3.next();
                        jSONArray.put(new JSONArray().put(shortcut.key).put(haloServer.context.getString(shortcut.labelRes)));
                    }
                    return put.put("shortcutOptions", jSONArray).put("showDeviceCapacity", AppSettings.showDeviceCapacity).put("screensaverMinutes", AppSettings.screensaverMinutes).put("backStartsScreensaver", AppSettings.showTime).put("screensaverClock", AppSettings.screensaverClock).put("uiSounds", AppSettings.uiSoundsKind.code).put("autoCleanIdle", AppSettings.showFocusRing);
                case 11:
                    long currentTimeMillis = System.currentTimeMillis();
                    // usedMin is whole minutes by integer division: 150000 ms gives 2.
                    JSONObject put5 = new JSONObject().put("enabled", ParentalController.enabled).put("active", ParentalController.isActive()).put("kind", ParentalController.kind.code).put("pinSet", AppSettings.pinSet).put("pinArrows", AppSettings.pinArrows).put("usedMin", ParentalController.usage.usedMillis / 60000L).put("limitMin", ParentalController.dailyLimitFor(currentTimeMillis));
                    long allowUntil = ParentalController.usage.allowUntil;
                    // An allowUntil at or before now is sent as 0, so only a grant still in the
                    // future is reported.
                    JSONObject put6 = put5.put("allowUntil", allowUntil > currentTimeMillis ? allowUntil : 0L);
                    LockReason lockReason = ParentalController.pendingSession;
                    String str;
                    // Maps the pending lock reason to a string. Any TimedItem is a break, the four
                    // ChoiceKind values have their own names, and null is sent as an empty string;
                    // any other reason throws NoWhenBranchMatchedException.
                    if (lockReason instanceof TimedItem) {
                        str = "break";
                    } else if (Intrinsics.areEqual(lockReason, ChoiceKind.THIRD)) {
                        str = "quiz";
                    } else if (Intrinsics.areEqual(lockReason, ChoiceKind.FOURTH)) {
                        str = "quiz_limit";
                    } else if (Intrinsics.areEqual(lockReason, ChoiceKind.FIRST)) {
                        str = "day";
                    } else if (Intrinsics.areEqual(lockReason, ChoiceKind.SECOND)) {
                        str = "late";
                    } else {
                        if (lockReason != null) {
                            throw new NoWhenBranchMatchedException();
                        }
                        str = "";
                    }
                    // guard is always sent as false. Allowed packages are sent for the current set
                    // and separately for the Kids and Elders groups.
                    JSONObject put7 = put6.put("lock", str).put("startMinute", ParentalController.rules.startMinute).put("endMinute", ParentalController.rules.endMinute).put("blockOthers", ParentalController.blockOthers).put("guard", false).put("weekdayMinutes", ParentalController.rules.weekdayMinutes).put("weekendMinutes", ParentalController.rules.weekendMinutes).put("breakEvery", ParentalController.rules.breakEvery).put("breakMinutes", ParentalController.rules.breakMinutes).put("breakRequiresQuiz", ParentalController.rules.breakRequiresQuiz).put("quizDailyLimit", ParentalController.rules.quizDailyLimit).put("allowed", new JSONArray(ParentalController.allowedPackages)).put("kidsAllowed", new JSONArray(ParentalController.loadAllowed(AgeGroup.Kids))).put("eldersAllowed", new JSONArray(ParentalController.loadAllowed(AgeGroup.Elders))).put("quizStage", ParentalController.quizMin).put("quizSubject", ParentalController.quizMax);
                    JSONArray jSONArray2 = new JSONArray();
                    // Each quiz stage and subject becomes a [number, label] pair; the Pair's
                    // second value is resolved as a string resource id.
                    for (Pair pair : (List<Pair>) QuizLevels.stages) {
                        jSONArray2.put(new JSONArray().put(((Number) pair.getFirst()).intValue()).put(haloServer.context.getString(((Number) pair.getSecond()).intValue())));
                    }
                    JSONObject put8 = put7.put("quizStages", jSONArray2);
                    JSONArray jSONArray3 = new JSONArray();
                    for (Pair pair2 : (List<Pair>) QuizLevels.subjects) {
                        jSONArray3.put(new JSONArray().put(((Number) pair2.getFirst()).intValue()).put(haloServer.context.getString(((Number) pair2.getSecond()).intValue())));
                    }
                    JSONObject put9 = put8.put("quizSubjects", jSONArray3).put("quizRewardMax", ParentalController.quizRewardMax).put("elderReminderMinutes", ParentalController.elderReminderMinutes).put("kidsDockColumns", ParentalController.dockLayout.kidsDockColumns).put("eldersDockColumns", ParentalController.dockLayout.eldersDockColumns).put("followApp", ParentalController.dockLayout.followApp).put("desktopLock", ParentalController.dockLayout.desktopLock);
                    JSONArray jSONArray4 = new JSONArray();
                    // Every parental candidate is sent with its key and label, and source fixed to
                    // false.
                    for (AppEntry appEntry : (Iterable<AppEntry>) ((HomeActivity) haloServer.homeRef.storage).parentalCandidates) {
                        jSONArray4.put(new JSONObject().put("key", appEntry.key).put("label", appEntry.label).put("source", false));
                    }
                    JSONObject put10 = put9.put("candidates", jSONArray4);
                    Intrinsics.checkNotNullExpressionValue(put10, "put(...)");
                    return put10;
                case 12:
                    Iterable collection2 = (Iterable) ((HomeActivity) haloServer.homeRef.storage).visibleApps;
                    ArrayList arrayList4 = new ArrayList();
                    Iterator it4 = collection2.iterator();
                    while (it4.hasNext()) {
                        Object next2 = it4.next();
                        // The reverse of the badge filter in kind 9: only visible apps that carry
                        // a badge.
                        if (((AppEntry) next2).badge != null) {
                            arrayList4.add(next2);
                        }
                    }
                    return arrayList4;
                default:
                    JSONObject jSONObject2 = new JSONObject();
                    // Maps each folder key to its apps serialized with HaloServer.appToJson,
                    // following the map's iteration order.
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) ((HomeActivity) haloServer.homeRef.storage).folderGroups).entrySet()) {
                        String str2 = (String) entry.getKey();
                        Iterable iterable2 = (List) entry.getValue();
                        JSONArray jSONArray5 = new JSONArray();
                        Iterator it5 = iterable2.iterator();
                        while (it5.hasNext()) {
                            jSONArray5.put(HaloServer.appToJson((AppEntry) it5.next()));
                        }
                        jSONObject2.put(str2, jSONArray5);
                    }
                    Context context3 = ParentalController.appContext;
                    // locked is true only when kids mode is active and the PIN lock is on. In that
                    // case the hidden array stays empty, but hiddenCount still reports how many
                    // apps are hidden.
                    if (ParentalController.isKidsActive()) {
                        SharedPreferences sharedPreferences2 = AppSettings.prefs;
                        if (AppSettings.isPinLocked()) {
                            z2 = true;
                        }
                    }
                    JSONArray jSONArray6 = new JSONArray();
                    for (AppEntry appEntry2 : (Iterable<AppEntry>) ((HomeActivity) haloServer.homeRef.storage).visibleApps) {
                        jSONArray6.put(HaloServer.appToJson(appEntry2));
                    }
                    JSONObject put11 = new JSONObject().put("home", jSONArray6).put("folders", jSONObject2);
                    JSONArray jSONArray7 = new JSONArray();
                    if (!z2) {
                        for (AppEntry appEntry3 : (Iterable<AppEntry>) ((HomeActivity) haloServer.homeRef.storage).hiddenApps) {
                            jSONArray7.put(HaloServer.appToJson(appEntry3));
                        }
                    }
                    JSONObject put12 = put11.put("hidden", jSONArray7).put("hiddenCount", ((List) ((HomeActivity) haloServer.homeRef.storage).hiddenApps).size());
                    SharedPreferences sharedPreferences3 = AppSettings.prefs;
                    // ready is true once at least one visible app exists.
                    return put12.put("columns", AppSettings.getHomeColumns()).put("locked", z2).put("ready", !((Collection) ((HomeActivity) haloServer.homeRef.storage).visibleApps).isEmpty());
            }
        } catch (Throwable thrown) {
            // A failed cast or an unset homeView reaches the caller as the original exception.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException leave invoke() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
