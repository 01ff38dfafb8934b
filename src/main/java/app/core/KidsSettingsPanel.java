/*
 * Builds a scrolling, focus-navigable settings screen for one KidsKind, either Kids or Elders,
 * from values held in ScreenTimeManager, its FamilyDesktop and its KidsRules. The constructor sets
 * up a fixed-size frame with a scroll view around a vertical container, then calls rebuildContent
 * and focuses the first row. rebuildContent clears the container, the FocusGrid rows and the hint
 * map together, then re-adds every section in display order. Option rows go through addOptionRow,
 * which registers each row's buttons as one focus row and maps every button to its hint.
 * refreshKeepingPosition rebuilds and then restores the previous focus indices.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.StatePredicate;
import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;

public final class KidsSettingsPanel extends FocusGrid {
    public final LinearLayout container;
    public final TruncatingTextView hintLabel;
    /**
     * Maps each focusable LabelButton to the hint text for it, or to null when it has none; filled
     * by addOptionRow and by the start button, and cleared at the start of every rebuild.
     */
    public final HashMap hints;
    public final KidsKind kind;
    public final HomeActions settings;
    /**
     * App tiles listed at the bottom of the panel; an empty list also switches the start-button
     * hint from kids_pick_first to kids_loading.
     */
    public final List candidates;

    public KidsSettingsPanel(HomeActivity homeActivity, CallbackAdapter callbackAdapter, List list, KidsKind kidsKind, HomeActions kidsSettings) {
        super(homeActivity, callbackAdapter);
        Intrinsics.checkNotNullParameter(list, "candidates");
        Intrinsics.checkNotNullParameter(kidsKind, "kind");
        this.candidates = list;
        this.kind = kidsKind;
        this.settings = kidsSettings;

        LinearLayout layout = new LinearLayout(homeActivity);
        // Orientation 1 is LinearLayout.VERTICAL, so sections stack top to bottom.
        layout.setOrientation(1);
        float f = UiScaleKt.scale;
        layout.setPadding(UiScaleKt.scaled(12.0f), UiScaleKt.scaled(12.0f), UiScaleKt.scaled(12.0f), UiScaleKt.scaled(24.0f));
        this.container = layout;
        this.hintLabel = DeviceUtils.createSubtitleView(homeActivity, "");
        this.hints = new HashMap<>();
        int style = DialogStyles.defaultValue;
        // -16777216 is 0xFF000000, an opaque black background.
        setBackgroundDrawable(new ColorDrawable(-16777216));
        // Frame height is the design height less 52 scaled units; the same value later sizes the
        // viewport.
        int scaled = UiScaleKt.designHeight - UiScaleKt.scaled(52.0f);
        ViewGroup frameLayout = new FrameLayout(homeActivity);
        // Width is capped at 830 scaled units but shrinks to fit the design width less 42; gravity
        // 17 is Gravity.CENTER, so the frame is centred.
        addView(frameLayout, new FrameLayout.LayoutParams(Math.min(UiScaleKt.scaled(830.0f), UiScaleKt.designWidth - UiScaleKt.scaled(42.0f)), scaled, 17));

        ViewGroup customScrollView = new ScrollContent(homeActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.leftMargin = UiScaleKt.scaled(16.0f);
        layoutParams.rightMargin = UiScaleKt.scaled(16.0f);
        layoutParams.topMargin = UiScaleKt.scaled(12.0f);
        frameLayout.addView(customScrollView, layoutParams);
        // The container wraps its content height, so the scroll view can scroll once the rows
        // outgrow the frame.
        customScrollView.addView(this.container, new FrameLayout.LayoutParams(-1, -2));
        setScroller(this.container);
        // The viewport is the frame height less the 12-unit top margin given to the scroll view,
        // i.e. the height actually visible.
        setViewport(scaled - UiScaleKt.scaled(12.0f));
        setOnFocusMoved(new QuizSettingsHandler(this, 0));
        // Rows must exist before focusRow is called, so content is built first and row 0 is then
        // focused.
        rebuildContent();
        FocusGrid.focusRow$default(this, 0, 3);
    }

    public final void rebuildContent() {
        // Views, focus rows and hints are cleared together so the grid rows added below line up
        // with the container's rows again.
        final LinearLayout container = this.container;
        container.removeAllViews();
        reset();
        HashMap hintMap = this.hints;
        hintMap.clear();
        KidsKind currentKind = this.kind;
        KidsKind kidsKind = KidsKind.Kids;
        boolean kids = currentKind == kidsKind;
        // Ordered list of allowed package keys for this kind; a key's index gives the 1-based
        // position shown beside its tile.
        final List allowed = ScreenTimeManager.loadAllowedPackages(currentKind);
        final KidsRules rules = ScreenTimeManager.rules;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        container.addView(DeviceUtils.createTextView(context, localize(kids ? R.string.settings_children : R.string.settings_elders), 26.0f, 700, -1, true, -0.015f));
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        final TextView kindHint = DeviceUtils.createTextView(context2, localize(kids ? R.string.kids_kind_kids_hint : R.string.kids_kind_elders_hint), 13.0f, 500, -1712591883, false, 0.0f);
        kindHint.setSingleLine(false);
        kindHint.setMaxLines(3);
        LinearLayout.LayoutParams kindHintParams = new LinearLayout.LayoutParams(-1, -2);
        float f = UiScaleKt.scale;
        kindHintParams.topMargin = UiScaleKt.scaled(4.0f);
        kindHintParams.bottomMargin = UiScaleKt.scaled(12.0f);
        container.addView(kindHint, kindHintParams);
        final FamilyDesktop familyDesktop = ScreenTimeManager.dockConfig;
        // Elders only: the desktop lock toggle comes first and, when on, hides the column and
        // wallpaper rows below.
        if (!kids) {
            addOptionRow(R.string.elder_lock_desktop, localize(R.string.elder_lock_hint), CollectionsKt.listOf(new Pair(Boolean.FALSE, localize(R.string.st_off)), new Pair(Boolean.TRUE, localize(R.string.st_on))), familyDesktop.locked, new SettingsUpdater(10), new BooleanSettingSetter(familyDesktop, 0));
        }
        // Kids always show the column picker; Elders show it only while the desktop is unlocked.
        if (kids || !familyDesktop.locked) {
            final int dockLabel = kids ? R.string.kids_dock_count : R.string.family_dock_columns;
            // One option per value in FamilyDesktop.DEFAULT, each labelled with its own number.
            IntProgression columnRange = FamilyDesktop.DEFAULT;
            ArrayList columnOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(columnRange, 10));
            Iterator columnIterator = columnRange.iterator();
            while (((IntProgressionIterator) columnIterator).hasNext()) {
                int columns = ((IntIterator) columnIterator).nextInt();
                columnOptions.add(new Pair(columns, String.valueOf(columns)));
            }
            // The current selection comes from the kids or elders column setting, matching the row
            // label picked above.
            Integer selectedColumns = kids ? familyDesktop.kidsColumns : familyDesktop.eldersColumns;
            addOptionRow(dockLabel, null, columnOptions, selectedColumns, new SettingsUpdater(10), new ModeSwitchFunction(familyDesktop, kids));
            if (!kids) {
                Pair followPair = new Pair(Boolean.TRUE, localize(R.string.elder_follow_app));
                Pair mainPair = new Pair(Boolean.FALSE, localize(R.string.elder_main_wallpaper));
                addOptionRow(R.string.elder_wallpaper, null, CollectionsKt.listOf(followPair, mainPair), familyDesktop.followApp, new SettingsUpdater(10), new BooleanSettingSetter(familyDesktop, 1));
            }
        }
        if (kids) {
            // Devices below API 21 get kids_block_hint; newer ones get kids_block_no_guard.
            String blockHint = localize(Build.VERSION.SDK_INT < 21 ? R.string.kids_block_hint : R.string.kids_block_no_guard);
            Pair blockOnPair = new Pair(Boolean.TRUE, localize(R.string.kids_block_on));
            Pair blockOffPair = new Pair(Boolean.FALSE, localize(R.string.kids_block_off));
            List blockOptions = CollectionsKt.listOf(blockOnPair, blockOffPair);
            boolean blockOthers;
            // When this panel's kind is the active mode, the live flag is used; otherwise the
            // stored "block_others_" + key preference is read. Inside this branch the kind is
            // always Kids, so the default is true.
            if (currentKind == ScreenTimeManager.mode) {
                blockOthers = ScreenTimeManager.blockOthers;
            } else {
                SharedPreferences sharedPreferences = ScreenTimeManager.prefs;
                // The preferences field has to be set before this panel is built; if it is not, an
                // uninitialized-property exception is thrown.
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                blockOthers = sharedPreferences.getBoolean("block_others_".concat(currentKind.key), currentKind == kidsKind);
            }
            addOptionRow(R.string.kids_block, blockHint, blockOptions, blockOthers, new SettingsUpdater(10), new QuizSettingsHandler(this, 4));
            String minutesHint = localize(R.string.kids_minutes_hint);
            // -1 is appended to each preset list and stands for a custom value
            ArrayList weekdayValues = (ArrayList) CollectionsKt.plus(DurationFormat.weekdayPresets, -1);
            final ArrayList weekdayOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(weekdayValues, 10));
            // Label rule: -1 gives the custom label, 0 gives "no limit", and any other value shows
            // its number of minutes.
            for (Object value : weekdayValues) {
                int minutes = ((Number) value).intValue();
                String label;
                if (minutes != -1) {
                    label = minutes != 0 ? String.valueOf(minutes) : localize(R.string.kids_no_limit);
                } else {
                    label = localize(R.string.halo_kids_custom);
                }
                weekdayOptions.add(new Pair(minutes, label));
            }
            List weekdayPresets = DurationFormat.weekdayPresets;
            int weekdayMinutes = rules.weekdayMinutes;
            int breakEvery = rules.breakEvery;
            int endMinute = rules.endMinute;
            int weekendMinutes = rules.weekendMinutes;
            final int quizBreak = rules.breakRequiresQuiz ? 1 : 0;
            // A stored value that is not a preset selects the custom option instead; for example,
            // if 45 is not in weekdayPresets, the selection becomes -1.
            Integer selectedWeekday = weekdayPresets.contains(Integer.valueOf(weekdayMinutes)) ? rules.weekdayMinutes : -1;
            ScheduleSettingListener weekdayListener = new ScheduleSettingListener(0, rules, this);
            addOptionRow(R.string.kids_weekday, minutesHint, weekdayOptions, selectedWeekday, new SettingsUpdater(10), weekdayListener);
            // The weekend row is built from the same weekdayPresets list as the weekday row, with
            // -1 appended for custom.
            ArrayList weekendValues = (ArrayList) CollectionsKt.plus(weekdayPresets, -1);
            final ArrayList weekendOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(weekendValues, 10));
            for (Object value : weekendValues) {
                int minutes = ((Number) value).intValue();
                String label;
                if (minutes != -1) {
                    label = minutes != 0 ? String.valueOf(minutes) : localize(R.string.kids_no_limit);
                } else {
                    label = localize(R.string.halo_kids_custom);
                }
                weekendOptions.add(new Pair(minutes, label));
            }
            // Same fallback as the weekday row: a weekend value outside the presets selects -1.
            Integer selectedWeekend = !DurationFormat.weekdayPresets.contains(Integer.valueOf(weekendMinutes)) ? -1 : weekendMinutes;
            ScheduleSettingListener weekendListener = new ScheduleSettingListener(1, rules, this);
            addOptionRow(R.string.kids_weekend, minutesHint, weekendOptions, selectedWeekend, new SettingsUpdater(10), weekendListener);
            Context context3 = getContext();
            int startMinute = rules.startMinute;
            // startMinute is formatted as H:MM for the hint; for example, 450 gives "7:30".
            String latestHint = context3.getString(R.string.kids_latest_hint, String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(startMinute / 60), Integer.valueOf(startMinute % 60)}, 2)));
            // These values are minutes of the day, taken from weekendPresets; labels use H:MM, so
            // 1260 shows as "21:00", while 0 means no limit and -1 means custom.
            ArrayList latestValues = (ArrayList) CollectionsKt.plus(DurationFormat.weekendPresets, -1);
            ArrayList latestOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(latestValues, 10));
            for (Object value : latestValues) {
                int minuteOfDay = ((Number) value).intValue();
                String label;
                if (minuteOfDay != -1) {
                    label = minuteOfDay != 0 ? String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minuteOfDay / 60), Integer.valueOf(minuteOfDay % 60)}, 2)) : localize(R.string.kids_no_limit);
                } else {
                    label = localize(R.string.halo_kids_custom);
                }
                latestOptions.add(new Pair(minuteOfDay, label));
            }
            Integer selectedLatest = !DurationFormat.weekendPresets.contains(Integer.valueOf(endMinute)) ? -1 : endMinute;
            addOptionRow(R.string.kids_latest, latestHint, latestOptions, selectedLatest, new SettingsUpdater(10), new ScheduleSettingListener(2, rules, this));
            // Break action row: 1 selects quiz and 0 selects rest. Its value also decides below
            // whether the quiz rows or the rest-length row appear.
            Pair quizPair = new Pair(1, localize(R.string.family_session_quiz));
            Pair restPair = new Pair(0, localize(R.string.family_session_rest));
            addOptionRow(R.string.family_session_action, null, CollectionsKt.listOf(quizPair, restPair), quizBreak, new SettingsUpdater(9), new QuizSettingsHandler(this, 5));
            // The label doubles as the row identity: quiz_interval is one of the two labels that
            // make addOptionRow use wide buttons, and it is also handed to LatestLimitAction.
            int breakLabel = quizBreak != 0 ? R.string.quiz_interval : R.string.family_session_minutes;
            ArrayList breakValues = (ArrayList) CollectionsKt.plus(DurationFormat.breakPresets, -1);
            final ArrayList breakOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(breakValues, 10));
            for (Object value : breakValues) {
                int minutes = ((Number) value).intValue();
                String label;
                if (minutes != -1) {
                    // For the break interval, 0 is labelled as off rather than as no limit.
                    label = minutes != 0 ? String.valueOf(minutes) : localize(R.string.st_off);
                } else {
                    label = localize(R.string.halo_kids_custom);
                }
                breakOptions.add(new Pair(minutes, label));
            }
            Integer selectedBreak = !DurationFormat.breakPresets.contains(Integer.valueOf(breakEvery)) ? -1 : breakEvery;
            addOptionRow(breakLabel, null, breakOptions, selectedBreak, new SettingsUpdater(10), new LatestLimitAction(breakLabel, rules, this));
            // Quiz-only rows; each single-button row carries Unit.INSTANCE as both its value and
            // its selection, and its label ends with "›".
            if (quizBreak != 0) {
                Context context4 = getContext();
                Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
                // The daily limit is formatted by DeviceUtils, and "  ›" is appended to mark that
                // the button leads to a further choice.
                String dailyLimit = DeviceUtils.formatDailyLimit(context4, rules.quizDailyLimit).concat("  \u203a");
                Unit unit = Unit.INSTANCE;
                addOptionRow(R.string.quiz_daily_limit, null, CollectionsKt.listOf(new Pair(unit, dailyLimit)), unit, new SettingsUpdater(11), new QuizSettingsHandler(this, 19));
                // Fixed reward presets of 10, 30 and 60, plus -1 for custom.
                List rewardPresets = CollectionsKt.listOf(10, 30, 60);
                ArrayList rewardValues = (ArrayList) CollectionsKt.plus(rewardPresets, -1);
                final ArrayList rewardOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rewardValues, 10));
                for (Object value : rewardValues) {
                    int reward = ((Number) value).intValue();
                    String label;
                    if (reward != -1) {
                        label = String.valueOf(reward);
                    } else if (!rewardPresets.contains(Integer.valueOf(ScreenTimeManager.quizRewardMax))) {
                        // a custom value is shown on the custom option itself
                        label = ScreenTimeManager.quizRewardMax + "  \u203a";
                    } else {
                        label = localize(R.string.halo_kids_custom);
                    }
                    rewardOptions.add(new Pair(reward, label));
                }
                int rewardMax = ScreenTimeManager.quizRewardMax;
                Integer presetReward = rewardMax;
                // The selection stays at rewardMax only when it is a preset; otherwise it becomes
                // -1 so the custom button is selected.
                if (!rewardPresets.contains(rewardMax)) {
                    presetReward = null;
                }
                Integer selectedReward = presetReward != null ? presetReward.intValue() : -1;
                addOptionRow(R.string.quiz_reward_max, null, rewardOptions, selectedReward, new SettingsUpdater(10), new QuizSettingsHandler(this, 20));
                String questionCount = ScreenTimeManager.quizConfig.questionCount + "  \u203a";
                addOptionRow(R.string.quiz_question_count, null, CollectionsKt.listOf(new Pair(unit, questionCount)), unit, new SettingsUpdater(12), new QuizSettingsHandler(this, 21));
                String passCount = ScreenTimeManager.quizConfig.passCount + "  \u203a";
                addOptionRow(R.string.quiz_pass_count, null, CollectionsKt.listOf(new Pair(unit, passCount)), unit, new SettingsUpdater(13), new QuizSettingsHandler(this, 22));
                List stages = QuizOptions.stages;
                final int gradeFilter = ScreenTimeManager.gradeFilter;
                // Linear search for the first stage pair whose first element equals gradeFilter;
                // it ends with null when none match.
                Iterator stageIterator = QuizOptions.stages.iterator();
                Object stageMatch;
                do {
                    if (!stageIterator.hasNext()) {
                        stageMatch = null;
                        break;
                    }
                    stageMatch = stageIterator.next();
                } while (((Number) ((Pair) stageMatch).getFirst()).intValue() != gradeFilter);
                Pair stagePair = (Pair) stageMatch;
                // The second element of a matched pair is a string resource id; with no match the
                // label falls back to quiz_stage_choose.
                String stageLabel = localize(stagePair != null ? ((Number) stagePair.getSecond()).intValue() : R.string.quiz_stage_choose).concat("  \u203a");
                addOptionRow(R.string.quiz_stage, null, CollectionsKt.listOf(new Pair(unit, stageLabel)), unit, new SettingsUpdater(7), new QuizSettingsHandler(this, 1));
                List stageList = QuizOptions.stages;
                final int subjectFilter = ScreenTimeManager.subjectFilter;
                // Same search over QuizOptions.subjects against subjectFilter; with no match the
                // label falls back to quiz_subject_all.
                Iterator subjectIterator = QuizOptions.subjects.iterator();
                Object subjectMatch;
                do {
                    if (!subjectIterator.hasNext()) {
                        subjectMatch = null;
                        break;
                    }
                    subjectMatch = subjectIterator.next();
                } while (((Number) ((Pair) subjectMatch).getFirst()).intValue() != subjectFilter);
                Pair subjectPair = (Pair) subjectMatch;
                String subjectLabel = localize(subjectPair != null ? ((Number) subjectPair.getSecond()).intValue() : R.string.quiz_subject_all).concat("  \u203a");
                addOptionRow(R.string.quiz_subject, null, CollectionsKt.listOf(new Pair(unit, subjectLabel)), unit, new SettingsUpdater(8), new QuizSettingsHandler(this, 2));
                Context context5 = getContext();
                Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
                container.addView(DeviceUtils.createTextView(context5, localize(R.string.parent_quiz_hint), 14.0f, 400, -1, false, 0.0f));
            } else {
                // Rest branch: the rest length row offers 0 (off), 5, 10, 15 and 30 minutes, plus
                // -1 for custom.
                List restPresets = CollectionsKt.listOf(0, 5, 10, 15, 30);
                ArrayList restValues = (ArrayList) CollectionsKt.plus(restPresets, -1);
                final ArrayList restOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(restValues, 10));
                for (Object value : restValues) {
                    final int minutes = ((Number) value).intValue();
                    String label;
                    if (minutes != -1) {
                        label = minutes != 0 ? String.valueOf(minutes) : localize(R.string.st_off);
                    } else {
                        label = localize(R.string.halo_kids_custom);
                    }
                    restOptions.add(new Pair(minutes, label));
                }
                int breakMinutes = rules.breakMinutes;
                Integer presetRest = breakMinutes;
                // A breakMinutes value outside the presets selects -1, the custom option; for
                // example, 20 does.
                if (!restPresets.contains(breakMinutes)) {
                    presetRest = null;
                }
                Integer selectedRest = presetRest != null ? presetRest.intValue() : -1;
                addOptionRow(R.string.family_rest_minutes, null, restOptions, selectedRest, new SettingsUpdater(10), new ScheduleSettingListener(3, rules, this));
            }
            // Kids only: a rounded help box with a title and a subtitle allowed to wrap over
            // unlimited lines.
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(1);
            float f2 = UiScaleKt.scale;
            linearLayout.setPadding(UiScaleKt.scaled(16.0f), UiScaleKt.scaled(12.0f), UiScaleKt.scaled(16.0f), UiScaleKt.scaled(12.0f));
            int boxStyle = DialogStyles.defaultValue;
            linearLayout.setBackgroundDrawable(DeviceUtils.createRoundedBackground(11.0f, -2010105264));
            Context context6 = linearLayout.getContext();
            Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
            linearLayout.addView(DeviceUtils.createTextView(context6, localize(R.string.quiz_rules_help_title), 16.0f, 600, -1, false, 0.0f));
            Context context7 = linearLayout.getContext();
            Intrinsics.checkNotNullExpressionValue(context7, "getContext(...)");
            TruncatingTextView labelViewCreateSubtitleView = DeviceUtils.createSubtitleView(context7, localize(R.string.quiz_rules_help));
            labelViewCreateSubtitleView.setMaxLines(Integer.MAX_VALUE);
            linearLayout.addView(labelViewCreateSubtitleView);
            LinearLayout.LayoutParams rulesParams = new LinearLayout.LayoutParams(-1, -2);
            rulesParams.topMargin = UiScaleKt.scaled(10.0f);
            container.addView(linearLayout, rulesParams);
        } else {
            // Elders reminder options; -1 is already in this list, so nothing is appended.
            Iterable reminderPresets = CollectionsKt.listOf(0, 30, 45, 60, -1);
            final ArrayList reminderOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(reminderPresets, 10));
            for (Number number : (Iterable<Number>) reminderPresets) {
                int minutes = number.intValue();
                String label;
                if (minutes != -1) {
                    label = minutes != 0 ? String.valueOf(minutes) : localize(R.string.st_off);
                } else {
                    label = localize(R.string.halo_kids_custom);
                }
                reminderOptions.add(new Pair(minutes, label));
            }
            int reminderMinutes = ScreenTimeManager.elderReminderMinutes;
            Integer presetReminder = reminderMinutes;
            // The check uses the presets without -1, so any other stored value, such as 20,
            // selects the custom option.
            if (!CollectionsKt.listOf(0, 30, 45, 60).contains(reminderMinutes)) {
                presetReminder = null;
            }
            Integer selectedReminder = presetReminder != null ? presetReminder.intValue() : -1;
            addOptionRow(R.string.kids_break, null, reminderOptions, selectedReminder, new SettingsUpdater(10), new QuizSettingsHandler(this, 3));
        }
        float f4 = UiScaleKt.scale;
        // The single hintLabel view is re-added on each rebuild; removeAllViews at the top has
        // already detached it from the container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(34.0f));
        TruncatingTextView labelView = this.hintLabel;
        labelView.setLayoutParams(layoutParams);
        labelView.setPadding(UiScaleKt.scaled(16.0f), UiScaleKt.scaled(6.0f), UiScaleKt.scaled(16.0f), 0);
        container.addView(labelView);
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setOrientation(0);
        // Gravity 16 is CENTER_VERTICAL, so the buttons align vertically within the row.
        linearLayout2.setGravity(16);
        Context context8 = getContext();
        Intrinsics.checkNotNullExpressionValue(context8, "getContext(...)");
        LabelButton button = new LabelButton(context8, localize(kids ? R.string.kids_start_kids : R.string.kids_start_elders), new StatePredicate(16), IconResource.Kids, false, 48);
        button.setAction(new DeferredAction(allowed, this, 3));
        linearLayout2.addView(button);
        Collection buttons = new ArrayList<>(Arrays.asList(new LabelButton[]{button}));
        // The start button's hint is null when apps are allowed; otherwise it shows kids_loading
        // while candidates is empty, and kids_pick_first once it is not.
        hintMap.put(button, allowed.isEmpty() ? localize(this.candidates.isEmpty() ? R.string.kids_loading : R.string.kids_pick_first) : null);
        // The turn-off button is added only when screen time is enabled, the active mode is this
        // kind, and at least one app is allowed.
        if (ScreenTimeManager.enabled && ScreenTimeManager.mode == currentKind && !allowed.isEmpty()) {
            Context context9 = getContext();
            Intrinsics.checkNotNullExpressionValue(context9, "getContext(...)");
            final LabelButton button2 = new LabelButton(context9, localize(R.string.kids_turn_off), new StatePredicate(16), null, false, 56);
            button2.setAction(new DeferredActionTask(2, this));
            LinearLayout.LayoutParams turnOffParams = new LinearLayout.LayoutParams(-2, -2);
            turnOffParams.leftMargin = UiScaleKt.scaled(10.0f);
            linearLayout2.addView(button2, turnOffParams);
            buttons.add(button2);
        }
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(-2, -2);
        buttonRowParams.leftMargin = UiScaleKt.scaled(4.0f);
        container.addView(linearLayout2, buttonRowParams);
        LabelButton[] array = (LabelButton[]) buttons.toArray(new LabelButton[0]);
        // Start and turn-off buttons form one focus row, in the same order as they appear on
        // screen.
        addRow(Arrays.copyOf(array, array.length));
        Context context10 = getContext();
        Intrinsics.checkNotNullExpressionValue(context10, "getContext(...)");
        // The heading counts the allowed packages, formatted into the kids_apps string.
        String string3 = getContext().getString(R.string.kids_apps, Integer.valueOf(allowed.size()));
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        TruncatingTextView appsLabel = DeviceUtils.createTextView(context10, string3, 15.0f, 600, -1, false, 0.0f);
        LinearLayout.LayoutParams appsLabelParams = new LinearLayout.LayoutParams(-1, -2);
        appsLabelParams.topMargin = UiScaleKt.scaled(22.0f);
        appsLabelParams.leftMargin = UiScaleKt.scaled(4.0f);
        container.addView(appsLabel, appsLabelParams);
        Context context11 = getContext();
        Intrinsics.checkNotNullExpressionValue(context11, "getContext(...)");
        // Locked Elders mode repeats the lock hint here; otherwise the general apps hint is shown.
        TruncatingTextView appsHint = DeviceUtils.createSubtitleView(context11, localize(!kids && familyDesktop.locked ? R.string.elder_lock_hint : R.string.kids_apps_hint));
        LinearLayout.LayoutParams appsHintParams = new LinearLayout.LayoutParams(-1, -2);
        appsHintParams.topMargin = UiScaleKt.scaled(4.0f);
        appsHintParams.bottomMargin = UiScaleKt.scaled(8.0f);
        appsHintParams.leftMargin = UiScaleKt.scaled(4.0f);
        container.addView(appsHint, appsHintParams);
        // One focus row per candidate tile, after all the settings rows.
        for (final AppTile tile : (List<AppTile>) this.candidates) {
            final int index = allowed.indexOf(tile.key);
            Context context12 = getContext();
            Intrinsics.checkNotNullExpressionValue(context12, "getContext(...)");
            // Allowed tiles get a check icon and their 1-based position in the allowed list, so
            // the third allowed key shows "3"; other tiles get an eye-slash icon and no number.
            IconResource icon = index >= 0 ? IconResource.Check : IconResource.EyeSlash;
            String position = index >= 0 ? String.valueOf(index + 1) : null;
            ListItem item = new ListItem(context12, icon, tile.label, position, false, 0.0f, 0.0f, null, 1008);
            item.setSettingsMaterial(true);
            item.setContentDescription(tile.label);
            // The saver receives the tile's index, which is -1 when the tile is not allowed, along
            // with the shared allowed list.
            item.setAction(new AllowedListSaver(kids, index, allowed, tile, this));
            container.addView(item);
            addRow(item);
        }
    }

    /**
     * Adds one rounded, fixed-height row: a weighted label on the left, then one LabelButton per
     * (value, label) pair. Each button gets an EqualityCheck of the selection against its value
     * and a HomeLayoutAction holding picker, value, selection and onSelect. All of the row's
     * buttons are added as a single focus row.
     */
    public final void addOptionRow(int labelRes, String hint, List options, Object selected, final Function1 picker, Function1 onSelect) {
        // Only the quiz interval and quiz reward rows ask LabelButton for wide buttons.
        boolean wide = labelRes == R.string.quiz_interval || labelRes == R.string.quiz_reward_max;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        float f = UiScaleKt.scale;
        linearLayout.setPadding(UiScaleKt.scaled(6.0f), 0, 0, 0);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // Weight 1 with zero width lets the label take the remaining space, which pushes the
        // buttons to the right.
        linearLayout.addView(DeviceUtils.createTextView(context, localize(labelRes), 14.0f, 500, -1, false, 0.0f), new LinearLayout.LayoutParams(0, -2, 1.0f));
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
        for (Pair option : (List<Pair>) options) {
            Object value = option.getFirst();
            String text = (String) option.getSecond();
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            LabelButton tabButton = new LabelButton(context2, text, new EqualityCheck(selected, value, 0), null, wide, 8);
            tabButton.setContentDescription(text);
            tabButton.setAction(new HomeLayoutAction(picker, value, selected, onSelect, this));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            float f2 = UiScaleKt.scale;
            layoutParams.leftMargin = UiScaleKt.scaled(6.0f);
            linearLayout.addView(tabButton, layoutParams);
            // Every button in a row maps to the same hint, which may be null.
            this.hints.put(tabButton, hint);
            arrayList.add(tabButton);
        }
        int rowStyle = DialogStyles.defaultValue;
        linearLayout.setBackgroundDrawable(DeviceUtils.createRoundedBackground(11.0f, -2010105264));
        float f3 = UiScaleKt.scale;
        // Rows are 50 scaled units tall with a 2-unit gap above each one.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(50.0f));
        rowParams.topMargin = UiScaleKt.scaled(2.0f);
        this.container.addView(linearLayout, rowParams);
        LabelButton[] array = (LabelButton[]) arrayList.toArray(new LabelButton[0]);
        // Rows are registered in the order they are added to the container, which keeps the focus
        // rows in step with the visual order.
        addRow(Arrays.copyOf(array, array.length));
    }

    /**
     * Rebuilds the panel while keeping focus: the two grid indices are read before rebuildContent
     * resets the grid, then refocused. If the rebuild adds or removes rows, as switching the break
     * action does, the same indices can land on a different row.
     */
    public final void refreshKeepingPosition() {
        Pair position = getPosition();
        int iIntValue = ((Number) position.getFirst()).intValue();
        int iIntValue2 = ((Number) position.getSecond()).intValue();
        rebuildContent();
        focusCell(iIntValue, iIntValue2);
    }

    /**
     * Resolves a string resource in the view's current context and asserts that the result is
     * non-null.
     */
    public final String localize(int resId) {
        String string = getContext().getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }
}
