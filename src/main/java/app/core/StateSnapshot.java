/*
 * Function0 whose invoke runs one fixed action or query, chosen by the kind given to the
 * constructor, against the home activity reached through a LiteWebRouter. Kinds 0 to 8 run or
 * schedule refreshes, clear the cache, or render a scaled picture of the home view; kinds 9 and 12
 * return filtered app lists; kinds 10, 11 and any other value build JSON snapshots of launcher
 * settings, screen-time state and the app layout. Each instance therefore always performs the same
 * work each time it is invoked. Any throwable raised inside, including checked JSON exceptions,
 * leaves invoke unwrapped through rethrow.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.orchard.tv.lite.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class StateSnapshot implements Function0 {
    /**
     * Selects the branch in invoke; every value other than 0 to 12 falls through to the default
     * layout snapshot.
     */
    public final int kind;
    /**
     * Gives access to the activity wrapper and context; several branches cast the wrapper's target
     * to HomeActivity directly.
     */
    public final LiteWebRouter owner;

    public StateSnapshot(LiteWebRouter webAppHost, int kind) {
        this.kind = kind;
        this.owner = webAppHost;
    }

    /**
     * Returns Unit for the action kinds, a Bitmap or null for kind 4, a List for kinds 9 and 12,
     * and a JSONObject for kinds 10, 11 and the default.
     */
    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                // Kinds 0, 1 and 6 run the activity's refresh task synchronously on the calling
                // thread.
                case 0:
                    ((HomeActivity) this.owner.activity.target).refreshTask.run();
                    return Unit.INSTANCE;
                case 1:
                    ((HomeActivity) this.owner.activity.target).refreshTask.run();
                    return Unit.INSTANCE;
                // Kinds 2 and 3 go through scheduleRefresh instead of running the task here.
                case 2:
                    this.owner.activity.scheduleRefresh();
                    return Unit.INSTANCE;
                case 3:
                    this.owner.activity.scheduleRefresh();
                    return Unit.INSTANCE;
                case 4: {
                    // Scaled-down picture of the home screen, 480 px wide
                    HomeActivity homeActivity = (HomeActivity) this.owner.activity.target;
                    // Each of these repeated checks throws the uninitialized-property exception if
                    // the home view has not been set yet.
                    if (homeActivity.homeView == null) Intrinsics.throwUninitializedPropertyAccessException("home");
                    // A view not yet laid out has zero size and cannot be scaled, so no picture is
                    // produced and null is returned.
                    if (homeActivity.homeView.getWidth() == 0) return null;
                    if (homeActivity.homeView == null) Intrinsics.throwUninitializedPropertyAccessException("home");
                    // Null is also returned while screen time is active, so no picture of the home
                    // screen is taken then.
                    if (homeActivity.homeView.getHeight() == 0 || ScreenTimeManager.isActive()) return null;
                    if (homeActivity.homeView == null) Intrinsics.throwUninitializedPropertyAccessException("home");
                    // The height keeps the view's aspect ratio by integer division; a 1920×1080
                    // view gives 1080 × 480 / 1920 = 270, and a very flat view that would round to
                    // 0 is clamped to 1.
                    int height = (homeActivity.homeView.getHeight() * 480) / homeActivity.homeView.getWidth();
                    if (height < 1) height = 1;
                    Bitmap snapshot = Bitmap.createBitmap(480, height, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(snapshot, "createBitmap(...)");
                    Canvas canvas = new Canvas(snapshot);
                    Bitmap background = homeActivity.screensaverBitmap;
                    // The screensaver bitmap, when present, is stretched over the whole picture
                    // first; flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the scaling.
                    if (background != null) canvas.drawBitmap(background, null, new Rect(0, 0, 480, height), new Paint(2));
                    if (homeActivity.homeView == null) Intrinsics.throwUninitializedPropertyAccessException("home");
                    float scaleX = 480.0f / homeActivity.homeView.getWidth();
                    if (homeActivity.homeView == null) Intrinsics.throwUninitializedPropertyAccessException("home");
                    // Scales the canvas so the view, drawing in its own coordinates, fills the
                    // 480-wide picture; for 1920×1080 both factors are 0.25.
                    canvas.scale(scaleX, (float) height / homeActivity.homeView.getHeight());
                    if (homeActivity.homeView == null) Intrinsics.throwUninitializedPropertyAccessException("home");
                    // The home view draws on top of the background, so it must come after the
                    // scale and the background.
                    homeActivity.homeView.draw(canvas);
                    return snapshot;
                }
                case 5:
                    this.owner.activity.refreshHome();
                    return Unit.INSTANCE;
                case 6:
                    ((HomeActivity) this.owner.activity.target).refreshTask.run();
                    return Unit.INSTANCE;
                case 7:
                    this.owner.activity.refreshHome();
                    return Unit.INSTANCE;
                case 8:
                    this.owner.activity.clearCache(false);
                    return Unit.INSTANCE;
                case 9: {
                    LiteWebRouter router = this.owner;
                    Iterable iterable = (Iterable) ((HomeActivity) router.activity.target).visibleApps;
                    // Kind 9 collects the visible apps that carry no shortcut, then the apps of
                    // every folder, then the hidden apps, in that order.
                    ArrayList topLevel = new ArrayList();
                    for (Object obj : iterable) {
                        if (((AppTile) obj).shortcut == null) {
                            topLevel.add(obj);
                        }
                    }
                    List all = CollectionsKt.plus(CollectionsKt.plus(topLevel, CollectionsKt.flatten(((Map) ((HomeActivity) router.activity.target).folderMap).values())), (List) ((HomeActivity) router.activity.target).hiddenApps);
                    // Duplicates by key are dropped, keeping the first occurrence, so a top-level
                    // entry wins over the same key in a folder or the hidden list; [A, B] + [B, C]
                    // + [A] gives [A, B, C].
                    HashSet seenKeys = new HashSet();
                    ArrayList unique = new ArrayList();
                    for (Object obj : all) {
                        if (seenKeys.add(((AppTile) obj).key)) {
                            unique.add(obj);
                        }
                    }
                    return unique;
                }
                case 10: {
                    LiteWebRouter router = this.owner;
                    JSONObject json = new JSONObject();
                    Settings2 settings = Settings2.INSTANCE;
                    // One chained build of the launcher settings; plateStyle becomes 0 when
                    // homePlate is set and 2 otherwise, and showAllNames is true only for name
                    // style 1.
                    json = json.put("desktopLocked", Settings2.isLocked()).put("version", "4.3").put("edition", "Lite")
                            .put("oneRowHome", Settings2.showClock).put("homeColumns", Settings2.getTextScale())
                            .put("peekNextRow", Settings2.peekNextRow)
                            .put("showAllNames", Settings2.getAppNameStyle() == 1)
                            .put("appNameStyle", Settings2.getAppNameStyle())
                            .put("plateStyle", Settings2.homePlate ? 0 : 2)
                            .put("focusStyle", Settings2.getContrastMode().key)
                            .put("compactDockCorners", Settings2.compactDockCorners)
                            .put("dockSize", Settings2.layoutMode)
                            .put("settingsIconPosition", Settings2.settingsIconPosition)
                            .put("settingsIconVisibility", Settings2.settingsIconVisibility)
                            .put("clockTextColor", Settings2.clockTextColor)
                            .put("clockPosition", Settings2.clockPosition)
                            .put("clockSizeMode", Settings2.clockSizeMode)
                            .put("clockHours", Settings2.clockHours.key)
                            .put("showHomeGreeting", Settings2.showHomeGreeting)
                            .put("showHomeAvatar", Settings2.showHomeAvatar)
                            .put("useCustomGreeting", Settings2.customGreetingEnabled)
                            .put("customGreeting", Settings2.customGreeting)
                            .put("hasAvatar", HomeHelpers.avatarBitmap != null);
                    Context context = router.context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    // avatarRevision is the avatar file's last-modified time in milliseconds,
                    // which File.lastModified reports as 0 when the file does not exist.
                    json = json.put("avatarRevision", new File(context.getFilesDir(), "desktop-avatar.png").lastModified())
                            .put("showHomeTime", Settings2.showTime).put("showHomeDate", Settings2.showDate)
                            .put("flipClock24Hour", Settings2.flipClock24Hour);
                    Object saverKeys = SaverSettings.settingKeys;
                    Context saverContext = router.context;
                    Intrinsics.checkNotNull(json);
                    Intrinsics.checkNotNullParameter(saverContext, "context");
                    // Per-item display seconds; pairs are (online, video), online video has no entry
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) SaverSettings.settingKeys).entrySet()) {
                        String key = (String) entry.getKey();
                        Pair flags = (Pair) entry.getValue();
                        boolean online = ((Boolean) flags.getFirst()).booleanValue();
                        boolean video = ((Boolean) flags.getSecond()).booleanValue();
                        // Entries that are both online and video are skipped; each remaining key
                        // receives a display time in seconds.
                        if (!online || !video) {
                            // Every case that reaches here starts from the default of 18 seconds.
                            int seconds = online ? video ? 0 : 18 : 18;
                            // Photos need at least 1 second and video may be 0; anything from 3601
                            // upward is out of range in both cases.
                            int minSeconds = video ? 0 : 1;
                            if (online) {
                                Integer stored = Integer.valueOf(saverContext.getSharedPreferences("online_saver", 0).getInt(video ? "video_seconds" : "photo_seconds", seconds));
                                // An out-of-range stored value is ignored and the default stays;
                                // for example a stored 5000 for online photos yields 18.
                                boolean valid = minSeconds <= stored.intValue() && stored.intValue() < 3601;
                                Integer chosen = stored;
                                if (!valid) {
                                    chosen = null;
                                }
                                if (chosen != null) {
                                    seconds = chosen.intValue();
                                }
                            } else {
                                // Local settings come from a separate preferences file, with a
                                // default of 0 for video and 18 for photos.
                                Integer stored = Integer.valueOf(saverContext.getSharedPreferences("local_saver_selection", 0).getInt(video ? "video_seconds" : "photo_seconds", video ? 0 : 18));
                                boolean valid = minSeconds <= stored.intValue() && stored.intValue() < 3601;
                                Integer chosen = stored;
                                if (!valid) {
                                    chosen = null;
                                }
                                if (chosen != null) {
                                    seconds = chosen.intValue();
                                } else if (video) {
                                    seconds = 0;
                                }
                            }
                            json.put(key, seconds);
                        }
                    }
                    // Two passes, photo first and then video, write the Subset flag and the Ids
                    // array for each; the ids are sorted so their order is stable.
                    for (Boolean bool : (List<Boolean>) CollectionsKt.listOf(new Boolean[]{Boolean.FALSE, Boolean.TRUE})) {
                        boolean video = bool.booleanValue();
                        String subsetKey = (video ? "saverVideo" : "saverPhoto").concat("Subset");
                        json.put(subsetKey, DeviceUtils.isSingleSelection(saverContext, video));
                        String idsKey = (video ? "saverVideo" : "saverPhoto").concat("Ids");
                        json.put(idsKey, new JSONArray(CollectionsKt.sorted(DeviceUtils.getSavedIds(saverContext, video))));
                    }
                    Context appContext = WallpaperStore.appContext;
                    // localPhotoMinutes carries the photo interval only while the selected
                    // wallpaper is "photos:rotate"; otherwise it is 0.
                    json = json.put("localPhotoMinutes", WallpaperStore.selectedId.equals("photos:rotate") ? Settings2.photoMinutes : 0)
                            .put("flipClockDimText", Settings2.flipClockDimText)
                            .put("flipClockSeconds", Settings2.flipClockSeconds)
                            .put("flipClockSecondsStyle", Settings2.flipClockSecondsStyle)
                            .put("showLunarDate", Settings2.showLunarDate)
                            .put("showWeather", Settings2.showWeather)
                            .put("simpleWeather", Settings2.simpleWeather);
                    boolean showWeather = Settings2.showWeather;
                    boolean simpleWeather = Settings2.simpleWeather;
                    // weatherDisplay is derived from the two raw flags written above: Off when
                    // weather is hidden, otherwise Simple or Detailed.
                    json = json.put("weatherDisplay", (!showWeather ? WeatherMode.Off : simpleWeather ? WeatherMode.Simple : WeatherMode.Detailed).key);
                    Iterable shortcuts = (Iterable) Settings2.desktopShortcuts;
                    // Shortcut ids keep the stored desktop order; the size argument only presizes
                    // the list.
                    ArrayList shortcutIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(shortcuts, 10));
                    for (BarItem item : (Iterable<BarItem>) shortcuts) {
                        shortcutIds.add(item.id);
                    }
                    json = json.put("desktopShortcuts", new JSONArray(shortcutIds));
                    JSONArray options = new JSONArray();
                    Iterator iterator = BarItem.entries.iterator();
                    // This loop ends only through the return below, after every BarItem entry has
                    // been added as an [id, localized label] pair.
                    while (true) {
                        Iterator entriesIterator = iterator;
                        if (!entriesIterator.hasNext()) {
                            // showDeviceCapacity is true for every capacity mode except Off, and
                            // the mode's value is sent as the position.
                            return json.put("shortcutOptions", options)
                                    .put("showNetworkSpeed", Settings2.showNetworkSpeed)
                                    .put("showDeviceCapacity", Settings2.capacityMode != DeviceCapacityMode.Off)
                                    .put("deviceCapacityPosition", Settings2.capacityMode.value)
                                    .put("screensaverMinutes", Settings2.screensaverMinutes)
                                    .put("backStartsScreensaver", Settings2.backStartsScreensaver)
                                    .put("screensaverClock", Settings2.screensaverClock)
                                    .put("uiSounds", Settings2.uiSoundsKind.key)
                                    .put("autoCleanIdle", Settings2.autoCleanIdle);
                        }
                        BarItem item = (BarItem) entriesIterator.next();
                        options.put(new JSONArray().put(item.id).put(router.context.getString(item.labelRes)));
                    }
                }
                case 11: {
                    LiteWebRouter router = this.owner;
                    // The current time is read once so the daily limit and the allowUntil check
                    // use the same instant.
                    long now = System.currentTimeMillis();
                    ScreenTimeManager screenTime = ScreenTimeManager.INSTANCE;
                    // usedMin truncates milliseconds to whole minutes, so 179999 ms gives 2.
                    JSONObject json = new JSONObject().put("enabled", ScreenTimeManager.enabled).put("active", ScreenTimeManager.isActive())
                            .put("kind", ScreenTimeManager.mode.key).put("pinSet", Settings2.hasPin).put("pinArrows", Settings2.pinArrows)
                            .put("usedMin", ScreenTimeManager.usage.usedMs / 60000L);
                    KidsRules kidsRules = ScreenTimeManager.rules;
                    TimeZone timeZone = TimeZone.getDefault();
                    Intrinsics.checkNotNullExpressionValue(timeZone, "getDefault(...)");
                    // The limit applies to the current day as judged in the device's default time
                    // zone.
                    json = json.put("limitMin", HomeHelpers.dailyLimitFor(kidsRules, now, timeZone));
                    long allowUntil = ScreenTimeManager.usage.allowUntil;
                    // allowUntil is reported only while it lies in the future; a past or equal
                    // time is sent as 0.
                    Long pendingAllow = allowUntil > now ? allowUntil : null;
                    json = json.put("allowUntil", pendingAllow != null ? pendingAllow.longValue() : 0L);
                    LockReason lockReason = ScreenTimeManager.overlay;
                    String lock;
                    // The overlay reason maps to a lock string, with a TimestampValue counting as
                    // a break; no overlay gives "", and any other non-null reason throws
                    // NoWhenBranchMatchedException, which leaves invoke through rethrow.
                    if (lockReason instanceof TimestampValue) {
                        lock = "break";
                    } else if (Intrinsics.areEqual(lockReason, LockReasonType.quiz)) {
                        lock = "quiz";
                    } else if (Intrinsics.areEqual(lockReason, LockReasonType.quizLimit)) {
                        lock = "quiz_limit";
                    } else if (Intrinsics.areEqual(lockReason, LockReasonType.dayUsed)) {
                        lock = "day";
                    } else if (Intrinsics.areEqual(lockReason, LockReasonType.late)) {
                        lock = "late";
                    } else {
                        if (lockReason != null) {
                            throw new NoWhenBranchMatchedException();
                        }
                        lock = "";
                    }
                    // guard is always sent as false.
                    json = json.put("lock", lock).put("startMinute", kidsRules.startMinute).put("endMinute", kidsRules.endMinute)
                            .put("blockOthers", ScreenTimeManager.blockOthers).put("guard", false)
                            .put("weekdayMinutes", kidsRules.weekdayMinutes).put("weekendMinutes", kidsRules.weekendMinutes)
                            .put("breakEvery", kidsRules.breakEvery).put("breakMinutes", kidsRules.breakMinutes)
                            .put("breakRequiresQuiz", kidsRules.breakRequiresQuiz).put("quizDailyLimit", kidsRules.quizDailyLimit)
                            .put("allowed", new JSONArray(ScreenTimeManager.allowedPackages))
                            .put("kidsAllowed", new JSONArray(ScreenTimeManager.loadAllowedPackages(KidsKind.Kids)))
                            .put("eldersAllowed", new JSONArray(ScreenTimeManager.loadAllowedPackages(KidsKind.Elders)))
                            .put("quizStage", ScreenTimeManager.gradeFilter).put("quizSubject", ScreenTimeManager.subjectFilter);
                    JSONArray stages = new JSONArray();
                    for (Pair stage : (List<Pair>) QuizOptions.stages) {
                        // Each stage pair holds an id and a string resource, sent as [id,
                        // localized label]; the subjects below follow the same form.
                        stages.put(new JSONArray().put(((Number) stage.getFirst()).intValue()).put(router.context.getString(((Number) stage.getSecond()).intValue())));
                    }
                    json = json.put("quizStages", stages);
                    JSONArray subjects = new JSONArray();
                    for (Pair subject : (List<Pair>) QuizOptions.subjects) {
                        subjects.put(new JSONArray().put(((Number) subject.getFirst()).intValue()).put(router.context.getString(((Number) subject.getSecond()).intValue())));
                    }
                    json = json.put("quizSubjects", subjects).put("quizRewardMax", ScreenTimeManager.quizRewardMax)
                            .put("quizQuestionCount", ScreenTimeManager.quizConfig.questionCount)
                            .put("quizPassCount", ScreenTimeManager.quizConfig.passCount)
                            .put("elderReminderMinutes", ScreenTimeManager.elderReminderMinutes)
                            .put("kidsDockColumns", ScreenTimeManager.dockConfig.kidsColumns)
                            .put("eldersDockColumns", ScreenTimeManager.dockConfig.eldersColumns)
                            .put("followApp", ScreenTimeManager.dockConfig.followApp)
                            .put("desktopLock", ScreenTimeManager.dockConfig.locked);
                    // Each candidate app is sent as {key, label, source: false}.
                    JSONArray candidates = new JSONArray();
                    Iterator iterator = ((Iterable) ((HomeActivity) router.activity.target).candidateApps).iterator();
                    while (iterator.hasNext()) {
                        AppTile appEntry = (AppTile) iterator.next();
                        candidates.put(new JSONObject().put("key", appEntry.key).put("label", appEntry.label).put("source", false));
                    }
                    JSONObject result = json.put("candidates", candidates);
                    Intrinsics.checkNotNullExpressionValue(result, "put(...)");
                    return result;
                }
                case 12: {
                    // Kind 12 returns only the visible apps that carry a shortcut, the complement
                    // of kind 9's top-level filter.
                    Iterable iterable = (Iterable) ((HomeActivity) this.owner.activity.target).visibleApps;
                    ArrayList shortcutApps = new ArrayList();
                    for (Object obj : iterable) {
                        if (((AppTile) obj).shortcut != null) {
                            shortcutApps.add(obj);
                        }
                    }
                    return shortcutApps;
                }
                default: {
                    LiteWebRouter router = this.owner;
                    // Default kind: folders maps each folder key to an array of its apps in
                    // appJson form.
                    JSONObject folders = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) ((HomeActivity) router.activity.target).folderMap).entrySet()) {
                        String key = (String) entry.getKey();
                        Iterable value = (List) entry.getValue();
                        JSONArray apps = new JSONArray();
                        for (AppTile appEntry : (Iterable<AppTile>) value) {
                            apps.put(LiteWebRouter.appJson(appEntry));
                        }
                        folders.put(key, apps);
                    }
                    ScreenTimeManager screenTime = ScreenTimeManager.INSTANCE;
                    // Hidden apps are not listed while locked
                    boolean locked = ScreenTimeManager.isKidsActive() && Settings2.isIdleTimeout();
                    JSONObject json = new JSONObject();
                    JSONArray home = new JSONArray();
                    Iterator homeIterator = ((Iterable) ((HomeActivity) router.activity.target).visibleApps).iterator();
                    while (homeIterator.hasNext()) {
                        home.put(LiteWebRouter.appJson((AppTile) homeIterator.next()));
                    }
                    json = json.put("home", home).put("folders", folders);
                    JSONArray hidden = new JSONArray();
                    // While locked, the hidden array stays empty, but hiddenCount below still
                    // reports the real number of hidden apps.
                    if (!locked) {
                        Iterator hiddenIterator = ((Iterable) ((HomeActivity) router.activity.target).hiddenApps).iterator();
                        while (hiddenIterator.hasNext()) {
                            hidden.put(LiteWebRouter.appJson((AppTile) hiddenIterator.next()));
                        }
                    }
                    json = json.put("hidden", hidden).put("hiddenCount", ((List) ((HomeActivity) router.activity.target).hiddenApps).size());
                    Settings2 settings = Settings2.INSTANCE;
                    // ready turns true once the visible app list is non-empty.
                    return json.put("columns", Settings2.getTextScale()).put("locked", locked)
                            .put("ready", !((Collection) ((HomeActivity) router.activity.target).visibleApps).isEmpty());
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; its RuntimeException return type only allows the throw
            // statement here.
            throw rethrow(thrown);
        }
    }

    // Passes checked exceptions such as JSONException through unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // throwable propagates as it is.
        throw (T) thrown;
    }
}
