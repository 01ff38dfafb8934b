/*
 * Builds screensaver settings rows on a HomeMenuPanel, chosen by mode. Mode 0 lays out the kind
 * selector, then the rows for the given kind: playback and selection for photos or videos, switch
 * time for online pictures, or flip clock options. Mode 1 adds the shared rows: clock overlay,
 * start delay and Back key behaviour. Any other mode is the action of each kind button; it stores
 * that kind and makes the panel reload. The buttons built in mode 0 carry mode 2 instances of this
 * class, so choosing a kind always runs through the last branch.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsPageBuilder2 implements Function0 {
    public final int mode;
    public final HomeMenuPanel screen;
    public final SaverMode kind;

    public SettingsPageBuilder2(HomeMenuPanel screen, SaverMode kind) {
        // The two-argument form always builds the mode 0 page.
        this.mode = 0;
        this.screen = screen;
        this.kind = kind;
    }

    public SettingsPageBuilder2(SaverMode kind, HomeMenuPanel screen, int mode) {
        this.mode = mode;
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                HomeMenuPanel screen = this.screen;
                SaverMode kind = this.kind;

                // Each pair links a kind to its label resource. List order fixes button order and
                // is reused by index when binding hints below.
                List screenOptions = CollectionsKt.listOf(new Pair[]{new Pair(SaverMode.Photos, R.string.ss_photos), new Pair(SaverMode.Videos, R.string.ss_videos), new Pair(SaverMode.OnlinePictures, R.string.lite_online_saver), new Pair(SaverMode.FlipClock, R.string.ss_flip_clock), new Pair(SaverMode.DesktopResume, R.string.ss_desktop_resume)});
                ArrayList screenButtons = new ArrayList(CollectionsKt.collectionSizeOrDefault(screenOptions, 10));
                Iterator optionIterator = screenOptions.iterator();
                while (optionIterator.hasNext()) {
                    Pair option = (Pair) optionIterator.next();
                    SaverMode optionKind = (SaverMode) option.getFirst();
                    int labelRes = ((Number) option.getSecond()).intValue();
                    Context context = screen.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    String label = screen.getResourceString(labelRes);
                    // Each button gets its own icon for its kind and, as its action, a mode 2
                    // builder for that kind.
                    DeferredActionTask icon = new DeferredActionTask(3, optionKind);
                    CapsuleView button = new LabelButton(context, label, icon, null, false, 56);
                    button.setAction(new SettingsPageBuilder2(optionKind, screen, 2));
                    screenButtons.add(button);
                }

                // sectionTitle is read only after this row is added. If it is still null, building
                // stops with IllegalStateException instead of binding hints to nothing.
                HomeMenuPanel.addOptionRow(screen, R.string.ss_kind, HomeMenuPanel.hintFor(screen, kind), screenButtons);
                TextView sectionTitle = screen.sectionTitle;
                if (sectionTitle == null) {
                    throw new IllegalStateException("Required value was null.");
                }

                // Buttons and options share indices, so each button is mapped to its own kind's
                // hint plus the section title. For example, index 2 gets the OnlinePictures hint.
                for (int index = 0; index < screenButtons.size(); index++) {
                    LabelButton button = (LabelButton) screenButtons.get(index);
                    HashMap bindings = screen.itemBindings;
                    String hint = HomeMenuPanel.hintFor(screen, (SaverMode) ((Pair) screenOptions.get(index)).getFirst());
                    bindings.put(button, new Pair(hint, sectionTitle));
                }

                // Photos and Videos share one block; video switches the file source, the
                // preference keys and the extra play-to-end button.
                if (kind == SaverMode.Photos || kind == SaverMode.Videos) {
                    boolean video = kind == SaverMode.Videos;
                    // A background load is queued only when no results are held and no future is
                    // pending, so rebuilding the page does not start a second one. The current
                    // pendingGeneration is captured and passed to the task.
                    if (video && screen.pendingLoads == null && screen.pendingFuture == null) {
                        int gen = screen.pendingGeneration;
                        screen.pendingFuture = HomeMenuPanel.backgroundExecutor.submit(new BackgroundTask(screen, gen, 1));
                    }

                    LinkedHashSet files;
                    // For video, files is whatever the background load has produced, possibly
                    // still null. For photos, the ids of WallpaperStore items with category Photo
                    // are gathered now into an ordered set that drops duplicates.
                    if (video) {
                        files = screen.pendingLoads;
                    } else {
                        Context appContext = WallpaperStore.appContext;
                        ArrayList photoList = new ArrayList();
                        Iterator itemIterator = ((Iterable) WallpaperStore.items).iterator();
                        while (itemIterator.hasNext()) {
                            Object item = itemIterator.next();
                            if (((SetupItem) item).action == PhotoCategory.Photo) {
                                photoList.add(item);
                            }
                        }

                        LinkedHashSet set = new LinkedHashSet();
                        for (int index = 0; index < photoList.size(); index++) {
                            set.add(((SetupItem) photoList.get(index)).id);
                        }

                        files = set;
                    }

                    Context context = screen.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    boolean single = DeviceUtils.isSingleSelection(context, video);
                    Set selectedIds;
                    // Saved ids are read only when single is true; otherwise the selection is
                    // empty and selectedCount stays 0.
                    if (single) {
                        Context savedContext = screen.getContext();
                        Intrinsics.checkNotNullExpressionValue(savedContext, "getContext(...)");
                        selectedIds = DeviceUtils.getSavedIds(savedContext, video);
                    } else {
                        selectedIds = EmptySet.INSTANCE;
                    }

                    // Counts only saved ids still present in files. For example, saved {a, b, z}
                    // against files {a, b, c} gives 2, and a null or empty files gives 0.
                    int selectedCount = 0;
                    if (files != null && !files.isEmpty()) {
                        for (Object id : files) {
                            if (selectedIds.contains((String) id)) {
                                selectedCount++;
                            }
                        }
                    }

                    String missingHint = screen.getResourceString(R.string.halo_saver_missing_hint);
                    // false is paired with the all-files label and true with the subset label.
                    // single is passed in the slot the other rows fill with their stored setting.
                    List playbackOptions = CollectionsKt.listOf(new Pair[]{new Pair(false, R.string.halo_saver_all), new Pair(true, R.string.halo_saver_subset)});
                    SelectionListener selectionListener = new SelectionListener(screen, video, files);
                    screen.addOptions(R.string.halo_saver_playback, missingHint, playbackOptions, single, null, selectionListener);
                    // While video files are still null, neither the empty message nor the pick
                    // button is added.
                    if (single && files != null) {
                        // The empty message may wrap onto as many lines as needed instead of being
                        // cut to one ellipsized line.
                        if (files.isEmpty()) {
                            Context emptyContext = screen.getContext();
                            Intrinsics.checkNotNullExpressionValue(emptyContext, "getContext(...)");
                            TextView emptyView = DeviceUtils.createSubtitleView(emptyContext, screen.getResourceString(R.string.halo_saver_empty));
                            emptyView.setSingleLine(false);
                            emptyView.setMaxLines(Integer.MAX_VALUE);
                            emptyView.setEllipsize(null);
                            float scale = UiScaleKt.scale;
                            // Padding goes through UiScaleKt.scaled so it follows the global UI
                            // scale.
                            emptyView.setPadding(UiScaleKt.scaled(18.0F), UiScaleKt.scaled(8.0F), UiScaleKt.scaled(18.0F), UiScaleKt.scaled(12.0F));
                            ViewGroup section = screen.currentSection;
                            if (section == null) {
                                throw new IllegalStateException("Required value was null.");
                            }
                            section.addView(emptyView, new LinearLayout.LayoutParams(-1, -2));
                        } else {
                            Context pickContext = screen.getContext();
                            Intrinsics.checkNotNullExpressionValue(pickContext, "getContext(...)");
                            // The pick label shows selectedCount, and the button's action is a
                            // FlagAction for this panel and media type.
                            String countLabel = screen.getContext().getString(R.string.halo_saver_selected_count, Integer.valueOf(selectedCount));
                            Intrinsics.checkNotNullExpressionValue(countLabel, "getString(...)");
                            B.KindAction pickIcon = new B.KindAction(28);
                            CapsuleView pickButton = new LabelButton(pickContext, countLabel, pickIcon, null, false, 56);
                            pickButton.setAction(new FlagAction(screen, video, 0));
                            HomeMenuPanel.addOptionRow(screen, R.string.halo_saver_pick, null, CollectionsKt.listOf(pickButton));
                        }
                    }

                    // The interval row is skipped only when single is true and at most one listed
                    // file is selected. For example, single with selectedCount 1 shows no row,
                    // while selectedCount 2 shows it.
                    if (!single || selectedCount > 1) {
                        Context prefsContext = screen.getContext();
                        Intrinsics.checkNotNullExpressionValue(prefsContext, "getContext(...)");
                        // When nothing is stored, video defaults to 0 seconds and photos to 18.
                        int storedSeconds = prefsContext.getSharedPreferences("local_saver_selection", 0)
                                .getInt(video ? "video_seconds" : "photo_seconds", video ? 0 : 18);
                        // Videos also accept 0 (play to end), photos need at least one second
                        Integer validSeconds = storedSeconds;
                        // Out-of-range values fall back to the default. For example, a stored
                        // photo value of 0 or 4000 becomes 18, a video value of -5 becomes 0, and
                        // 3600 is kept for both.
                        if ((video ? 0 : 1) > storedSeconds || storedSeconds >= 3601) {
                            validSeconds = null;
                        }

                        int interval;
                        if (validSeconds != null) {
                            interval = validSeconds;
                        } else if (video) {
                            interval = 0;
                        } else {
                            interval = 18;
                        }

                        Context intervalContext = screen.getContext();
                        Intrinsics.checkNotNullExpressionValue(intervalContext, "getContext(...)");
                        // A positive interval is shown as seconds; 0, reachable only for video,
                        // shows the custom rotation text.
                        String intervalLabel = interval > 0
                                ? screen.getContext().getString(R.string.halo_saver_seconds, Integer.valueOf(interval))
                                : screen.getResourceString(R.string.rotation_custom);
                        Intrinsics.checkNotNull(intervalLabel);
                        // Both ValueChecks get the same interval; only the second argument, 0 here
                        // and 1 for play-to-end, tells them apart.
                        ValueCheck intervalCheck = new ValueCheck(interval, 0);
                        LabelButton intervalButton = new LabelButton(intervalContext, intervalLabel, intervalCheck, null, false, 56);
                        intervalButton.setAction(new IntervalPickerAction(intervalButton, screen, interval, video));
                        List intervalOptions;
                        if (video) {
                            Context playContext = screen.getContext();
                            Intrinsics.checkNotNullExpressionValue(playContext, "getContext(...)");
                            String playToEndLabel = screen.getResourceString(R.string.halo_saver_play_to_end);
                            ValueCheck playToEndCheck = new ValueCheck(interval, 1);
                            LabelButton playToEndButton = new LabelButton(playContext, playToEndLabel, playToEndCheck, null, false, 56);
                            playToEndButton.setAction(new DeferredAction(playToEndButton, screen, 5));
                            // In the video row, play-to-end is listed before the interval button.
                            intervalOptions = CollectionsKt.listOf(new LabelButton[]{playToEndButton, intervalButton});
                        } else {
                            intervalOptions = CollectionsKt.listOf(intervalButton);
                        }

                        HomeMenuPanel.addOptionRow(screen, R.string.halo_saver_interval, null, intervalOptions);
                    }
                }

                if (kind == SaverMode.OnlinePictures) {
                    Context prefsContext = screen.getContext();
                    Intrinsics.checkNotNullExpressionValue(prefsContext, "getContext(...)");
                    // Online pictures use their own preference file with default 18 and valid
                    // range 1 to 3600. For example, a stored 0 shows 18 seconds.
                    int storedSeconds = prefsContext.getSharedPreferences("online_saver", 0).getInt("photo_seconds", 18);
                    Integer validSeconds = storedSeconds;
                    if (1 > storedSeconds || storedSeconds >= 3601) {
                        validSeconds = null;
                    }

                    int interval;
                    if (validSeconds != null) {
                        interval = validSeconds;
                    } else {
                        interval = 18;
                    }

                    Context switchContext = screen.getContext();
                    Intrinsics.checkNotNullExpressionValue(switchContext, "getContext(...)");
                    String switchLabel = screen.getContext().getString(R.string.halo_saver_seconds, Integer.valueOf(interval));
                    Intrinsics.checkNotNullExpressionValue(switchLabel, "getString(...)");
                    B.KindAction switchIcon = new B.KindAction(28);
                    LabelButton switchButton = new LabelButton(switchContext, switchLabel, switchIcon, null, false, 56);
                    // SettingsAction2 receives the button, the panel and the validated interval,
                    // not the raw stored value.
                    switchButton.setAction(new SettingsAction2(switchButton, screen, interval, 0));
                    HomeMenuPanel.addOptionRow(screen, R.string.halo_saver_switch_time, null, CollectionsKt.listOf(switchButton));
                }

                if (kind == SaverMode.FlipClock) {
                    // Each flip clock row writes through its own SettingsUpdater code, 15 to 18,
                    // and shows the matching Settings2 value as current.
                    screen.addOptions(R.string.st_clock_hours, null,
                            CollectionsKt.listOf(new Pair[]{new Pair(true, R.string.st_clock_hours_24), new Pair(false, R.string.st_clock_hours_12)}),
                            Settings2.flipClock24Hour, null, new SettingsUpdater(15));
                    screen.addOptions(R.string.flip_clock_dim_text, null,
                            CollectionsKt.listOf(new Pair[]{new Pair(true, R.string.st_on), new Pair(false, R.string.st_off)}),
                            Settings2.flipClockDimText, null, new SettingsUpdater(16));
                    screen.addOptions(R.string.lite_seconds, null,
                            CollectionsKt.listOf(new Pair[]{new Pair(true, R.string.st_on), new Pair(false, R.string.st_off)}),
                            Settings2.flipClockSeconds, null, new SettingsUpdater(17));
                    // The seconds style row is built only while seconds are on in Settings2 at
                    // build time.
                    if (Settings2.flipClockSeconds) {
                        screen.addOptions(R.string.flip_seconds_style, null,
                                CollectionsKt.listOf(new Pair[]{new Pair(0, R.string.flip_seconds_numeric), new Pair(1, R.string.flip_seconds_colon)}),
                                Settings2.flipClockSecondsStyle, null, new SettingsUpdater(18));
                    }
                }

                // Mode 0 returns here; the other modes break and return the same Unit below.
                return Unit.INSTANCE;
            }
            case 1: {
                SaverMode kind = this.kind;
                HomeMenuPanel screen = this.screen;
                // The clock overlay row is shown only for Photos, OnlinePictures and
                // DesktopResume; Videos and FlipClock skip it.
                if (CollectionsKt.listOf(new SaverMode[]{SaverMode.Photos, SaverMode.OnlinePictures, SaverMode.DesktopResume}).contains(kind)) {
                    String showTimeHint = screen.getResourceString(R.string.ss_show_time_hint);
                    List showTimeOptions = CollectionsKt.listOf(new Pair[]{new Pair(true, R.string.st_on), new Pair(false, R.string.st_off)});
                    screen.addOptions(R.string.ss_show_time, showTimeHint, showTimeOptions, Settings2.screensaverClock, null, new SettingsUpdater(20));
                }

                // One delay option per configured minute step, in the same order. 0 is labelled
                // with the never text, and any other value is formatted through ss_minutes with
                // the number.
                Iterable steps = Settings2.screensaverMinuteOptions;
                ArrayList delayOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(steps, 10));
                Iterator stepIterator = steps.iterator();
                while (stepIterator.hasNext()) {
                    int minutes = ((Number) stepIterator.next()).intValue();
                    String label;
                    if (minutes == 0) {
                        label = screen.getResourceString(R.string.ss_never);
                    } else {
                        label = screen.getContext().getString(R.string.ss_minutes, Integer.valueOf(minutes));
                        Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                    }

                    delayOptions.add(new Pair(minutes, label));
                }

                screen.addOptions(R.string.ss_delay, null, delayOptions, Settings2.screensaverMinutes, null, new SettingsUpdater(21));
                String backHint = screen.getResourceString(R.string.ss_back_choice_hint);
                List backOptions = CollectionsKt.listOf(new Pair[]{new Pair(true, R.string.ss_back_on), new Pair(false, R.string.ss_back_off)});
                screen.addOptions(R.string.ss_back, backHint, backOptions, Settings2.backStartsScreensaver, null, new SettingsUpdater(22));
                break;
            }
            default: {
                SaverMode kind = this.kind;
                HomeMenuPanel screen = this.screen;
                Context appContext = WallpaperStore.appContext;
                // The new kind is stored before reloadAndReselect, so the reload sees it.
                WallpaperStore.setScreensaver(kind);
                screen.reloadAndReselect();
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
