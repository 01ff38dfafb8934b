/*
 * Packs many small deferred actions into one Function0. The kind chosen at construction selects
 * which branch invoke runs, and target and arg carry that branch's two inputs as plain Objects
 * that are cast back on every call. The branches reach into launcher state: the home layout, the
 * parental quiz, the screensaver selection preferences and the global AppSettings. Depending on
 * kind, invoke returns Unit, a Boolean, a Pair or a Bitmap. The largest branch applies one remote
 * key/value setting to AppSettings after checking a lock allow-list and the value's type and
 * range, then refreshes the home screen.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class SwitchTask implements Function0 {
    /**
     * Branch selector for invoke: 0 to 12 each pick a named case, and every other value falls
     * through to the asset bitmap loader in default.
     */
    public final int kind;
    /**
     * First input of the selected branch. Its real type depends on kind and is checked only by the
     * cast inside invoke, so a mismatched pair fails with ClassCastException when the task runs,
     * not when it is built.
     */
    public final Object target;
    /**
     * Second input of the branch, cast the same way as target; for kinds 10 to 12 it is the
     * HaloServer whose home reference gets refreshed.
     */
    public final Object arg;

    /**
     * Arguments come in target, arg, kind order, which differs from the field order, so callers
     * must pass the kind last.
     */
    public SwitchTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    /**
     * Always kind 0. The callback is cast to FunctionReferenceImpl here, so a wrong callback type
     * fails at construction rather than when the task runs.
     */
    public SwitchTask(Function1 callback, Context context) {
        this.kind = 0;
        this.target = (FunctionReferenceImpl) callback;
        this.arg = context;
    }

    @Override
    public final Object invoke() {
        // One try wraps the whole switch, so every failure goes out through sneakyThrow unwrapped,
        // including the IOException that the default branch can get from opening an asset.
        try {
            switch (this.kind) {
                case 0: {
                    ((Function1) ((FunctionReferenceImpl) this.target)).invoke(new ResourceLoader((Context) this.arg, 0));
                    return Unit.INSTANCE;
                }
                case 1: {
                    HomePanel homePanel = (HomePanel) this.target;
                    Intent intent = (Intent) this.arg;
                    // The intent is passed unchanged to the panel's input handler; nothing in this
                    // branch inspects it.
                    homePanel.inputHandler.invoke(intent);
                    return Unit.INSTANCE;
                }
                case 2: {
                    ((HomeActions) this.target).handle((AppEntry) this.arg);
                    return Unit.INSTANCE;
                }
                case 3: {
                    HomeActivity homeActivity = (HomeActivity) this.target;
                    TileItem item = (TileItem) this.arg;
                    // beginEdit runs first and applyLayout last, so the item is dropped by id from
                    // both the stored layout and trackedItems before the layout is reapplied.
                    homeActivity.beginEdit();
                    LayoutStore layoutStore = homeActivity.appLayout;
                    layoutStore.removeItem(item.id);
                    homeActivity.trackedItems.remove(item.id);
                    homeActivity.applyLayout();
                    return Unit.INSTANCE;
                }
                case 4: {
                    LiteQuizOrigin liteQuizOrigin = (LiteQuizOrigin) this.target;
                    String packageName = (String) this.arg;
                    // True only when this origin is the parental lock target, parental control is
                    // active in Kids mode and the package is exempt. Then a paused quiz defers to
                    // the origin's own isActive check; otherwise the foreground app found among
                    // the exempt packages must equal this origin. Any failed precondition yields
                    // false.
                    return Boolean.valueOf((ParentalController.lockedTarget == liteQuizOrigin && ParentalController.isActive() && ParentalController.kind == AgeGroup.Kids && ParentalController.exemptPackages.contains(packageName)) ? ParentalController.quizPaused ? liteQuizOrigin.isActive(ParentalController.app) : Intrinsics.areEqual(LauncherUtils.getForegroundApp(ParentalController.app, ParentalController.exemptPackages), liteQuizOrigin) : false);
                }
                case 5: {
                    List list = (List) this.target;
                    ProfileSettingsView profileSettingsView = (ProfileSettingsView) this.arg;
                    // The callback fires only for a non-empty list; an empty list makes the task a
                    // no-op.
                    if (!list.isEmpty()) {
                        profileSettingsView.callback.invoke();
                    }
                    return Unit.INSTANCE;
                }
                case 6: {
                    QuizQuestion quizQuestion = (QuizQuestion) this.target;
                    QuizView quizView = (QuizView) this.arg;
                    // A null question means the quiz has run past its last question and must be
                    // scored.
                    if (quizQuestion == null) {
                        // Four or more correct answers pass. pendingLayout lets the callbacks fire
                        // at most once, with answerCount being the summed difficulty of correct
                        // answers; for example, four correct answers of difficulty 1, 2, 2 and 1
                        // report 6.
                        if (quizView.score >= 4) {
                            if (!quizView.pendingLayout) {
                                quizView.pendingLayout = true;
                                quizView.callbacks.call(Integer.valueOf(quizView.answerCount));
                            }
                        } else {
                            // Under four correct answers, a fresh question set is loaded and all
                            // counters reset, so the quiz restarts from its first question.
                            quizView.questions = ParentalController.loadQuizQuestions();
                            quizView.questionIndex = 0;
                            quizView.score = 0;
                            quizView.answerCount = 0;
                            QuizView.render(quizView);
                        }
                    } else {
                        LinkedHashSet linkedHashSet = quizView.selectedChoices;
                        // Nothing happens until at least one choice is selected, so an empty
                        // submit cannot skip a question.
                        if (!linkedHashSet.isEmpty()) {
                            // Set equality ignores the order of selection but demands the exact
                            // choice set: one missing or one extra choice scores nothing.
                            if (linkedHashSet.equals(quizQuestion.answers)) {
                                quizView.score++;
                                quizView.answerCount += quizQuestion.difficulty;
                            }
                            // Choices are cleared and the index advanced whether or not the answer
                            // was right, so every question is asked once.
                            linkedHashSet.clear();
                            quizView.questionIndex++;
                            QuizView.render(quizView);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 7: {
                    SaverPickerPanel saverPickerPanel = (SaverPickerPanel) this.target;
                    MediaItem mediaItem = (MediaItem) this.arg;
                    Context context = saverPickerPanel.getContext();
                    // Compact panels compare against the stored video id and others against the
                    // photo id. With nothing stored, the lookup gives null, which matches only a
                    // null item id.
                    String string = context.getSharedPreferences("local_saver_selection", 0).getString(saverPickerPanel.compact ? "video_id" : "photo_id", null);
                    return Boolean.valueOf(Intrinsics.areEqual(string, mediaItem.id));
                }
                case 8: {
                    SettingsPanel settingsPanel = (SettingsPanel) this.target;
                    Context context = (Context) this.arg;
                    int category = settingsPanel.recentCategory;
                    // The remembered category is used only if it is still one of the panel's
                    // categories; otherwise the user gets a toast instead.
                    if (((List) settingsPanel.categoryIds).contains(Integer.valueOf(category))) {
                        settingsPanel.selectCategory(category);
                        // Highlighting uses the category's position within categoryIds, not the
                        // category id itself.
                        SearchCallback.highlightIndex(settingsPanel, ((List) settingsPanel.categoryIds).indexOf(Integer.valueOf(category)), 2);
                    } else {
                        Toast.makeText(context, R.string.settings_recent_empty, 0).show();
                    }
                    return Unit.INSTANCE;
                }
                case 9: {
                    ResetButton button = (ResetButton) this.target;
                    SettingsPanel settingsPanel = (SettingsPanel) this.arg;
                    Context context = button.getContext();
                    // Writes zero to video_seconds in the same preferences file that holds the
                    // saver selection. apply updates the in-memory preferences at once, so the
                    // refresh that follows already reads the new value.
                    context.getSharedPreferences("local_saver_selection", 0).edit().putInt("video_seconds", 0).apply();
                    settingsPanel.refreshKeepingPosition();
                    return Unit.INSTANCE;
                }
                case 10: {
                    // params holds the request's key and value strings; the branch returns a Pair
                    // of (applied, blocked).
                    LinkedHashMap params = (LinkedHashMap) this.target;
                    HaloServer settings = (HaloServer) this.arg;
                    // While settings are locked, only allowed keys may be changed remotely
                    boolean blocked;
                    if (AppSettings.isSettingsLocked()) {
                        blocked = !CollectionsKt.contains(RouteRegistry.ALLOWED_PATHS, (String) params.get("key"));
                    } else {
                        blocked = false;
                    }
                    // applied starts false and becomes true only once a key is present. Each case
                    // resets it to false when its value fails validation, so an unknown key or a
                    // bad value never refreshes home.
                    boolean applied = false;
                    if (!blocked) {
                        String key = (String) params.get("key");
                        String value = (String) params.get("value");
                        // The value is parsed two ways up front. number is null for non-integers
                        // such as "abc" or "1.5". flag is null for anything but exactly "true" or
                        // "false", so boolean keys reject "True" or "1".
                        Integer number = value != null ? StringsKt.toIntOrNull(value) : null;
                        Boolean flag = Intrinsics.areEqual(value, "true") ? Boolean.TRUE : Intrinsics.areEqual(value, "false") ? Boolean.FALSE : null;
                        if (key != null) {
                            applied = true;
                            // The switch is on hashCode, and each case then confirms the key with
                            // equals, so a different string with a colliding hash still ends at
                            // applied = false.
                            switch (key.hashCode()) {
                                case -1896307579:
                                    // Range cases accept 0 up to an exclusive bound:
                                    // settingsIconPosition "2" applies, while "3" or "-1" is
                                    // rejected.
                                    if (key.equals("settingsIconPosition") && number != null && number >= 0 && number < 3) {
                                        AppSettings.setSettingsIconPosition(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case -1571644367: {
                                    if (key.equals("desktopShortcuts") && value != null) {
                                        List shortcuts = null;
                                        // An empty value clears the shortcuts by storing an empty
                                        // list rather than being rejected.
                                        if (value.length() == 0) {
                                            shortcuts = EmptyList.INSTANCE;
                                        } else {
                                            List parts = StringsKt.split(value, new char[]{','}, false, 0);
                                            // At most three parts and no duplicates. "a,b,a"
                                            // splits into three parts with only two distinct, so
                                            // it is rejected, as is any four-item value; shortcuts
                                            // then stays null and applied becomes false.
                                            if (parts.size() <= 3 && CollectionsKt.toSet(parts).size() == parts.size()) {
                                                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                                                shortcuts = arrayList;
                                                for (String part : (List<String>) parts) {
                                                    Shortcut match = null;
                                                    // Linear search of allShortcuts by id; the first
                                                    // match wins.
                                                    Iterator iterator = Shortcut.allShortcuts.iterator();
                                                    while (iterator.hasNext()) {
                                                        Object next = iterator.next();
                                                        if (((Shortcut) next).id.equals(part)) {
                                                            match = (Shortcut) next;
                                                            break;
                                                        }
                                                    }
                                                    // Any unknown shortcut rejects the whole value
                                                    if (match == null) {
                                                        shortcuts = null;
                                                        break;
                                                    }
                                                    arrayList.add(match);
                                                }
                                            }
                                        }
                                        if (shortcuts != null) {
                                            AppSettings.setDesktopShortcuts(shortcuts);
                                            break;
                                        }
                                    }
                                    applied = false;
                                    break;
                                }
                                case -1405818025:
                                    if (key.equals("clockPosition") && number != null && number >= 0 && number < 4) {
                                        AppSettings.setClockPosition(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case -1361834811:
                                    if (key.equals("appNameStyle") && number != null && number >= 0 && number < 3) {
                                        AppSettings.setAppNameStyle(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case -1338653878:
                                    if (key.equals("showHomeDate") && flag != null) {
                                        AppSettings.showHomeDate = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "show_home_date", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case -1338169751:
                                    if (key.equals("showHomeTime") && flag != null) {
                                        AppSettings.showHomeTime = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "show_home_time", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case -1306855566:
                                    if (key.equals("clockSizeMode") && number != null && number >= 0 && number < 3) {
                                        AppSettings.setClockSizeMode(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case -1068690184: {
                                    if (key.equals("uiSounds")) {
                                        // uiSounds accepts whatever SoundKinds.parse recognizes,
                                        // and the sound player is reset after the new kind is
                                        // stored.
                                        Sound parse = SoundKinds.parse(value);
                                        if (parse != null) {
                                            AppSettings.setUiSoundsKind(parse);
                                            SoundPlayer.instance.reset();
                                            break;
                                        }
                                    }
                                    applied = false;
                                    break;
                                }
                                case -1052631111: {
                                    if (key.equals("focusStyle")) {
                                        FocusStyle focusStyle = null;
                                        // The value must equal the key of one entry in
                                        // FocusStyle.all; a null value matches none and is
                                        // rejected.
                                        Iterator iterator = FocusStyle.all.iterator();
                                        while (iterator.hasNext()) {
                                            Object next = iterator.next();
                                            if (((FocusStyle) next).key.equals(value)) {
                                                focusStyle = (FocusStyle) next;
                                                break;
                                            }
                                        }
                                        if (focusStyle != null) {
                                            AppSettings.setFocusStyle(focusStyle);
                                            break;
                                        }
                                    }
                                    applied = false;
                                    break;
                                }
                                case -725153938:
                                    if (key.equals("settingsIconVisibility") && number != null && number >= 0 && number < 3) {
                                        AppSettings.setSettingsIconVisibility(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case -606919946:
                                    // Only minute values listed in screensaverMinuteOptions are
                                    // accepted; there is no numeric range check here.
                                    if (key.equals("screensaverMinutes") && number != null && AppSettings.screensaverMinuteOptions.contains(number)) {
                                        AppSettings.setScreensaverMinutes(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case -281401899:
                                    if (key.equals("showHomeGreeting") && flag != null) {
                                        AppSettings.setHomeGreetingVisible(flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 537269150:
                                    if (key.equals("flipClockSeconds") && flag != null) {
                                        AppSettings.flipClockSeconds = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "flip_clock_seconds", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 563007998: {
                                    if (key.equals("homeColumns") && number != null) {
                                        IntRange range = AppSettings.homeColumnRange;
                                        int first = range.getFirst();
                                        // Both ends of homeColumnRange are inclusive, because
                                        // first and last are each compared with <=.
                                        if (number <= range.getLast() && first <= number) {
                                            AppSettings.setHomeColumns(number);
                                            break;
                                        }
                                    }
                                    applied = false;
                                    break;
                                }
                                case 820382321:
                                    if (key.equals("backStartsScreensaver") && flag != null) {
                                        AppSettings.backStartsScreensaver = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "back_starts_screensaver", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 851715284:
                                    if (key.equals("dockSize") && number != null && number >= 0 && number < 3) {
                                        AppSettings.setDockSize(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 893592008:
                                    if (key.equals("clockTextColor") && number != null && number >= 0 && number < 4) {
                                        AppSettings.setClockTextColor(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 930036804:
                                    if (key.equals("showAllNames") && flag != null) {
                                        // showAllNames is an alias for appNameStyle: true stores 1
                                        // and false stores 0.
                                        AppSettings.setAppNameStyle(flag.booleanValue() ? 1 : 0);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 942177253:
                                    if (key.equals("screensaverClock") && flag != null) {
                                        AppSettings.setScreensaverClock(flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 966175271:
                                    if (key.equals("flipClock24Hour") && flag != null) {
                                        AppSettings.flipClock24Hour = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "flip_clock_24_hour", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1068651425: {
                                    if (key.equals("clockHours")) {
                                        ClockFormat clockFormat = null;
                                        Iterator iterator = ClockFormat.all.iterator();
                                        while (iterator.hasNext()) {
                                            Object next = iterator.next();
                                            if (((ClockFormat) next).key.equals(value)) {
                                                clockFormat = (ClockFormat) next;
                                                break;
                                            }
                                        }
                                        if (clockFormat != null) {
                                            AppSettings.setClockHours(clockFormat);
                                            break;
                                        }
                                    }
                                    applied = false;
                                    break;
                                }
                                case 1081468940:
                                    if (key.equals("peekNextRow") && flag != null) {
                                        AppSettings.peekNextRow = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "peek_next_row", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1198067015:
                                    if (key.equals("showLunarDate") && flag != null) {
                                        AppSettings.showLunarDate = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "show_lunar_date", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1391374483:
                                    if (key.equals("oneRowHome") && flag != null) {
                                        AppSettings.oneRowHome = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "one_row_home", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1397295501:
                                    if (key.equals("showDeviceCapacity") && flag != null) {
                                        AppSettings.setDeviceCapacityVisible(flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1611599415:
                                    if (key.equals("showWeather") && flag != null) {
                                        AppSettings.setWeatherVisible(flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1680436938:
                                    // Any non-null string, the empty one included, is stored as
                                    // the custom greeting without further checks.
                                    if (key.equals("customGreeting") && value != null) {
                                        AppSettings.setCustomGreeting(value);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1915989171:
                                    if (key.equals("flipClockSecondsStyle") && number != null && number >= 0 && number < 2) {
                                        AppSettings.setFlipClockSecondsStyle(number);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1925403854:
                                    if (key.equals("autoCleanIdle") && flag != null) {
                                        AppSettings.autoCleanIdle = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "auto_clean_idle", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                case 1925632059: {
                                    // Plate style 0 turns the plate on, 2 turns it off
                                    if (key.equals("plateStyle") && number != null && (number == 0 || number == 2)) {
                                        // Reaching here means number is 0 or 2; 1 and every other
                                        // number fall through to applied = false.
                                        boolean plate = number == 0;
                                        AppSettings.homePlate = plate;
                                        Prefs.putBoolean(AppSettings.prefs, "home_plate", plate);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                }
                                case 2108762088:
                                    if (key.equals("compactDockCorners") && flag != null) {
                                        AppSettings.compactDockCorners = flag;
                                        Prefs.putBoolean(AppSettings.prefs, "compact_dock_corners", flag);
                                        break;
                                    }
                                    applied = false;
                                    break;
                                default:
                                    applied = false;
                                    break;
                            }
                            // Home is refreshed once, and only after a change was actually stored.
                            if (applied) {
                                settings.homeRef.refresh();
                            }
                        }
                    }
                    // blocked true means the lock allow-list refused the key. applied false with
                    // blocked false means a missing key or an invalid value.
                    return new Pair(applied, blocked);
                }
                case 11: {
                    HintCategory hintCategory = (HintCategory) this.target;
                    HaloServer settings = (HaloServer) this.arg;
                    // Unlike kind 10, kinds 11 and 12 apply their change with no lock or
                    // validation check and always refresh home.
                    HintTracker.record(hintCategory);
                    settings.homeRef.refresh();
                    return Unit.INSTANCE;
                }
                case 12: {
                    FocusStyle focusStyle = (FocusStyle) this.target;
                    HaloServer settings = (HaloServer) this.arg;
                    AppSettings.setFocusStyle(focusStyle);
                    settings.homeRef.refresh();
                    return Unit.INSTANCE;
                }
                default: {
                    ItemGrid itemGrid = (ItemGrid) this.target;
                    // Any kind outside 0 to 12 ends here and treats arg as an asset path opened
                    // through the item grid's context.
                    InputStream open = itemGrid.getContext().getAssets().open((String) this.arg);
                    Bitmap bitmap;
                    try {
                        // decodeStream returns null for data it cannot decode, so callers of this
                        // branch can receive a null Bitmap.
                        bitmap = BitmapFactory.decodeStream(open);
                    } catch (Throwable th) {
                        // On failure the stream is closed with the original throwable as cause, so
                        // a close error is added as suppressed instead of hiding it, and the
                        // original is rethrown.
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(open, th);
                        }
                    }
                    // On the normal path the stream is closed before the bitmap is returned.
                    CloseableKt.closeFinally(open, null);
                    return bitmap;
                }
            }
        } catch (Throwable thrown) {
            // invoke declares no checked exceptions. sneakyThrow lets checked ones pass without
            // wrapping, and its return type only satisfies the throw statement, since it never
            // returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
