/*
 * Builds the settings screen for one age-group profile, Kids or Elders, as a scrolling vertical
 * list of option rows, a start row and one row per candidate app, each registered as a focus row
 * of the RowGridLayout base. The constructor lays out the fixed frame once and then calls
 * rebuildContent. rebuildContent can run again at any time, because it first discards every view,
 * focus row and hint, then re-reads ParentalController, FamilyDesktop and the kids schedule.
 * addOptionRow turns a list of value/label pairs into one row of pills that share a hint, and
 * refreshKeepingPosition rebuilds while reselecting the same row and column indices.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import kotlin.jvm.functions.Function1;

public final class ProfileSettingsView extends RowGridLayout {
    public static final int STATE_FLAGS;
    /**
     * Apps offered in the list below the start row, in display order; an empty list is treated as
     * still loading when the start button's hint is chosen.
     */
    public final List<AppEntry> candidates;
    public final LinearLayout content;
    public final TextView footerView;
    /**
     * Profile this view edits; it is compared with ParentalController.kind to decide whether live
     * state or stored preferences apply.
     */
    public final AgeGroup kind;
    public final HomeMenuAction callback;
    /**
     * Hint text for each focusable view, filled by addOptionRow and the start row; a value may be
     * null, and the map is cleared on every rebuild.
     */
    public final HashMap<View, String> statusTexts = new HashMap<>();

    static {
        STATE_FLAGS = 0;
    }

    public ProfileSettingsView(HomeActivity homeActivity, HomeAction homeAction, List<AppEntry> list, AgeGroup ageGroup, HomeMenuAction homeMenuAction) {
        super(homeActivity, homeAction);
        this.candidates = list;
        this.kind = ageGroup;
        this.callback = homeMenuAction;
        LinearLayout linearLayout = new LinearLayout(homeActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(DisplayUtil.toPixels(12.0f), DisplayUtil.toPixels(12.0f), DisplayUtil.toPixels(12.0f), DisplayUtil.toPixels(24.0f));
        this.content = linearLayout;
        this.footerView = LauncherUtils.createCaptionView(homeActivity, "");
        setBackgroundDrawable(Theme.createPlaceholder(homeActivity));
        // Frame height is the design height less 52 dp; the viewport is that height less the 12 dp
        // top margin of the scroll view, so the visible scroll area matches the inset content.
        int pixels = DisplayUtil.designHeight - DisplayUtil.toPixels(52.0f);
        FrameLayout frameLayout = new FrameLayout(homeActivity);
        // Width is the smaller of 830 dp and the design width less 42 dp; with 1 px per dp and an
        // 800 px design width this gives min(830, 758) = 758.
        addView(frameLayout, new FrameLayout.LayoutParams(Math.min(DisplayUtil.toPixels(830.0f), DisplayUtil.designWidth - DisplayUtil.toPixels(42.0f)), pixels, 17));
        ScrollContentView scrollContentView = new ScrollContentView(homeActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.leftMargin = DisplayUtil.toPixels(16.0f);
        layoutParams.rightMargin = DisplayUtil.toPixels(16.0f);
        layoutParams.topMargin = DisplayUtil.toPixels(12.0f);
        frameLayout.addView(scrollContentView, layoutParams);
        // Content is given wrap-content height (-2) inside the scroll view, so it can grow taller
        // than the viewport.
        scrollContentView.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
        setScroller(linearLayout);
        setViewport(pixels - DisplayUtil.toPixels(12.0f));
        setOnFocusMoved(new SettingsActionHandler(this, 0));
        // Must come after content and footerView are assigned, because rebuildContent clears and
        // refills both.
        rebuildContent();
        RowGridLayout.initialFocus(this, 0, 3);
    }

    public final void rebuildContent() {
        // Clearing views, focus rows and hints first stops repeat calls from duplicating rows; all
        // three are refilled below in the same order as the views.
        this.content.removeAllViews();
        clearRows();
        this.statusTexts.clear();
        boolean isKids = this.kind == AgeGroup.Kids;
        // Ordered keys of the apps allowed for this profile; an app's index in this list later
        // becomes its displayed position.
        List allowed = ParentalController.loadAllowed(this.kind);
        KidsSchedule kidsSchedule = ParentalController.rules;
        LinearLayout linearLayout = this.content;
        Context context = getContext();
        linearLayout.addView(LauncherUtils.createTextView(context, getText(isKids ? R.string.settings_children : R.string.settings_elders), 26.0f, 700, 0, -0.015f, 8));
        LinearLayout linearLayout2 = this.content;
        Context context2 = getContext();
        TextView createTextView = LauncherUtils.createTextView(context2, getText(isKids ? R.string.kids_kind_kids_hint : R.string.kids_kind_elders_hint), 13.0f, 500, -1712591883, 0.0f, 48);
        createTextView.setSingleLine(false);
        createTextView.setMaxLines(3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = DisplayUtil.toPixels(4.0f);
        layoutParams.bottomMargin = DisplayUtil.toPixels(12.0f);
        linearLayout2.addView(createTextView, layoutParams);
        FamilyDesktop familyDesktop = ParentalController.dockLayout;
        // The desktop lock row appears only for Elders.
        if (!isKids) {
            String text = getText(R.string.elder_lock_hint);
            List lockOptions = CollectionsKt.listOf(new Pair[]{new Pair(Boolean.FALSE, getText(R.string.st_off)), new Pair(Boolean.TRUE, getText(R.string.st_on))});
            Boolean locked = Boolean.valueOf(familyDesktop.locked);
            FamilyFlagAction familyFlagAction = new FamilyFlagAction(familyDesktop, 1);
            addOptionRow(R.string.elder_lock_desktop, text, lockOptions, locked, new SettingsCallback(7), familyFlagAction);
        }
        // For a locked Elders desktop the column and wallpaper rows are left out, so they appear
        // only while the layout can be edited.
        if (isKids || !familyDesktop.locked) {
            int columnsTitle = isKids ? R.string.kids_dock_count : R.string.family_dock_columns;
            // One option per entry of FamilyDesktop.defaultGrid, with the column count as both
            // value and label, e.g. 4 gives value 4 and label "4"; the current value comes from
            // kidsColumns or eldersColumns depending on the profile.
            ArrayList columnOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(FamilyDesktop.defaultGrid, 10));
            Iterator gridIterator = FamilyDesktop.defaultGrid.iterator();
            while (gridIterator.hasNext()) {
                int columns = ((Number) gridIterator.next()).intValue();
                columnOptions.add(new Pair(Integer.valueOf(columns), String.valueOf(columns)));
            }
            addOptionRow(columnsTitle, null, columnOptions, Integer.valueOf(isKids ? familyDesktop.kidsColumns : familyDesktop.eldersColumns), new SettingsCallback(7), new FamilyColumnsAction(familyDesktop, isKids, 1));
            if (!isKids) {
                addOptionRow(R.string.elder_wallpaper, null, CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, getText(R.string.elder_follow_app)), new Pair(Boolean.FALSE, getText(R.string.elder_main_wallpaper))}), Boolean.valueOf(familyDesktop.followApp), new SettingsCallback(7), new FamilyFlagAction(familyDesktop, 0));
            }
        }
        if (isKids) {
            // Below API 21 the block row shows one hint; on newer versions it shows the no-guard
            // hint instead.
            String blockHint = getText(Build.VERSION.SDK_INT < 21 ? R.string.kids_block_hint : R.string.kids_block_no_guard);
            List blockOptions = CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, getText(R.string.kids_block_on)), new Pair(Boolean.FALSE, getText(R.string.kids_block_off))});
            boolean blockOthers;
            // The active profile uses the live flag; any other profile reads its stored preference.
            if (this.kind == ParentalController.kind) {
                blockOthers = ParentalController.blockOthers;
            } else {
                SharedPreferences prefs = ParentalController.prefs;
                // Inside this branch the kind is always Kids, so a missing preference defaults to
                // true.
                blockOthers = prefs.getBoolean("block_others_".concat(this.kind.key), this.kind == AgeGroup.Kids);
            }
            addOptionRow(R.string.kids_block, blockHint, blockOptions, Boolean.valueOf(blockOthers), new SettingsCallback(7), new SettingsActionHandler(this, 2));
            String text2 = getText(R.string.kids_minutes_hint);
            // Options are labelled this way: -1 as custom, 0 as no limit, and any other value as
            // its minute count, e.g. 90 gives "90".
            ArrayList weekdayValues = (ArrayList) CollectionsKt.plus(TimeLimits.dailyLimits, -1);
            ArrayList weekdayOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(weekdayValues, 10));
            for (Object value : weekdayValues) {
                int minutes = ((Number) value).intValue();
                String label = minutes != -1 ? minutes != 0 ? String.valueOf(minutes) : getText(R.string.kids_no_limit)
                        : getText(R.string.halo_kids_custom);
                weekdayOptions.add(new Pair(Integer.valueOf(minutes), label));
            }
            // A stored limit that is not one of dailyLimits is passed as -1, so the custom pill is
            // marked current instead of no pill at all.
            addOptionRow(R.string.kids_weekday, text2, weekdayOptions, Integer.valueOf(TimeLimits.dailyLimits.contains(Integer.valueOf(kidsSchedule.weekdayLimit)) ? kidsSchedule.weekdayLimit : -1), new SettingsCallback(7), new KidsTimeLimitCallback(0, kidsSchedule, this));
            // The weekend row is built the same way as the weekday row but from weekendLimit, and
            // its callback gets index 1 instead of 0.
            ArrayList weekendValues = (ArrayList) CollectionsKt.plus(TimeLimits.dailyLimits, -1);
            ArrayList weekendOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(weekendValues, 10));
            for (Object value : weekendValues) {
                int minutes = ((Number) value).intValue();
                String label = minutes != -1 ? minutes != 0 ? String.valueOf(minutes) : getText(R.string.kids_no_limit)
                        : getText(R.string.halo_kids_custom);
                weekendOptions.add(new Pair(Integer.valueOf(minutes), label));
            }
            addOptionRow(R.string.kids_weekend, text2, weekendOptions, Integer.valueOf(!TimeLimits.dailyLimits.contains(Integer.valueOf(kidsSchedule.weekendLimit)) ? -1 : kidsSchedule.weekendLimit), new SettingsCallback(7), new KidsTimeLimitCallback(1, kidsSchedule, this));
            // bedtimeMinutes is split into hours and zero-padded minutes for the hint, e.g. 1290
            // gives "21:30".
            String format = getContext().getString(R.string.kids_latest_hint, String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(kidsSchedule.bedtimeMinutes / 60), Integer.valueOf(kidsSchedule.bedtimeMinutes % 60)}, 2)));
            ArrayList latestValues = (ArrayList) CollectionsKt.plus(TimeLimits.lateLimits, -1);
            ArrayList latestOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(latestValues, 10));
            for (Object value : latestValues) {
                int minutes = ((Number) value).intValue();
                String label;
                if (minutes != -1) {
                    if (minutes != 0) {
                        // Each latest-time option uses the same H:MM form, e.g. 1230 gives
                        // "20:30"; 0 shows the no-limit text and -1 the custom text.
                        label = String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes / 60), Integer.valueOf(minutes % 60)}, 2));
                    } else {
                        label = getText(R.string.kids_no_limit);
                    }
                } else {
                    label = getText(R.string.halo_kids_custom);
                }
                latestOptions.add(new Pair(Integer.valueOf(minutes), label));
            }
            // As with the other limits, a latestLimit outside lateLimits marks the custom pill.
            addOptionRow(R.string.kids_latest, format, latestOptions, Integer.valueOf(!TimeLimits.lateLimits.contains(Integer.valueOf(kidsSchedule.latestLimit)) ? -1 : kidsSchedule.latestLimit), new SettingsCallback(7), new KidsTimeLimitCallback(2, kidsSchedule, this));
            // Session action values are 1 for quiz and 0 for rest, matched against quizMode
            // converted to the same numbers.
            List sessionOptions = CollectionsKt.listOf(new Pair[]{new Pair(1, getText(R.string.family_session_quiz)), new Pair(0, getText(R.string.family_session_rest))});
            int quizMode = kidsSchedule.quizMode ? 1 : 0;
            addOptionRow(R.string.family_session_action, null, sessionOptions, Integer.valueOf(quizMode), new SettingsCallback(6), new SettingsActionHandler(this, 3));
            // The break row's title follows the session action; addOptionRow also draws a
            // quiz_interval row in compact form.
            int intervalTitle = quizMode != 0 ? R.string.quiz_interval : R.string.family_session_minutes;
            ArrayList breakValues = (ArrayList) CollectionsKt.plus(TimeLimits.breakLimits, -1);
            ArrayList breakOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(breakValues, 10));
            for (Object value : breakValues) {
                int minutes = ((Number) value).intValue();
                String label = minutes != -1 ? minutes != 0 ? String.valueOf(minutes) : getText(R.string.st_off)
                        : getText(R.string.halo_kids_custom);
                breakOptions.add(new Pair(Integer.valueOf(minutes), label));
            }
            // The chosen title is passed to KidsDailyLimitCallback along with the schedule; a
            // breakLimit outside breakLimits marks the custom pill.
            addOptionRow(intervalTitle, null, breakOptions, Integer.valueOf(!TimeLimits.breakLimits.contains(Integer.valueOf(kidsSchedule.breakLimit)) ? -1 : kidsSchedule.breakLimit), new SettingsCallback(7), new KidsDailyLimitCallback(intervalTitle, kidsSchedule, this));
            // Quiz mode adds the daily limit, reward, stage and subject rows plus a hint; rest
            // mode adds only the rest-minutes row.
            if (quizMode != 0) {
                Context context3 = getContext();
                // Single-pill row showing the formatted daily limit with an arrow; the same unit
                // object is used as both the option value and the current value.
                String dailyLimitText = LauncherUtils.formatDailyLimit(context3, kidsSchedule.dailyLimit).concat("  \u203a");
                Unit unit = Unit.INSTANCE;
                addOptionRow(R.string.quiz_daily_limit, null, CollectionsKt.listOf(new Pair(unit, dailyLimitText)), unit, new SettingsCallback(8), new SettingsActionHandler(this, 15));
                List rewardValues = CollectionsKt.listOf(new Integer[]{5, 10, 15, -1});
                ArrayList rewardOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(rewardValues, 10));
                for (Object value : rewardValues) {
                    int reward = ((Number) value).intValue();
                    String label = reward == -1 ? getText(R.string.halo_kids_custom) : String.valueOf(reward);
                    rewardOptions.add(new Pair(Integer.valueOf(reward), label));
                }
                Integer rewardMax = Integer.valueOf(ParentalController.quizRewardMax);
                // A reward maximum outside 5, 10 and 15, e.g. 20, becomes null and is shown as the
                // custom pill (-1).
                if (!CollectionsKt.listOf(new Integer[]{5, 10, 15}).contains(rewardMax)) {
                    rewardMax = null;
                }
                addOptionRow(R.string.quiz_reward_max, null, rewardOptions, Integer.valueOf(rewardMax != null ? rewardMax.intValue() : -1), new SettingsCallback(7), new SettingsActionHandler(this, 16));
                // Linear search of QuizLevels.stages for the entry whose first field equals
                // quizMin; if nothing matches, the entry stays null.
                int stage = ParentalController.quizMin;
                Iterator stageIterator = QuizLevels.stages.iterator();
                Object stageEntry;
                while (true) {
                    if (!stageIterator.hasNext()) {
                        stageEntry = null;
                        break;
                    }
                    stageEntry = stageIterator.next();
                    if (((Number) ((Pair) stageEntry).getFirst()).intValue() == stage) {
                        break;
                    }
                }
                Pair stagePair = (Pair) stageEntry;
                // The matched entry's second field is used as a string resource id; without a
                // match, the choose-stage text is shown.
                String stageText = getText(stagePair != null ? ((Number) stagePair.getSecond()).intValue() : R.string.quiz_stage_choose).concat("  \u203a");
                addOptionRow(R.string.quiz_stage, null, CollectionsKt.listOf(new Pair(unit, stageText)), unit, new SettingsCallback(9), new SettingsActionHandler(this, 17));
                // Same search over QuizLevels.subjects, keyed by quizMax, falling back to the
                // all-subjects text.
                int subject = ParentalController.quizMax;
                Iterator subjectIterator = QuizLevels.subjects.iterator();
                Object subjectEntry;
                while (true) {
                    if (!subjectIterator.hasNext()) {
                        subjectEntry = null;
                        break;
                    }
                    subjectEntry = subjectIterator.next();
                    if (((Number) ((Pair) subjectEntry).getFirst()).intValue() == subject) {
                        break;
                    }
                }
                Pair subjectPair = (Pair) subjectEntry;
                String subjectText = getText(subjectPair != null ? ((Number) subjectPair.getSecond()).intValue() : R.string.quiz_subject_all).concat("  \u203a");
                addOptionRow(R.string.quiz_subject, null, CollectionsKt.listOf(new Pair(unit, subjectText)), unit, new SettingsCallback(10), new SettingsActionHandler(this, 18));
                LinearLayout linearLayout4 = this.content;
                Context context4 = getContext();
                linearLayout4.addView(LauncherUtils.createTextView(context4, getText(R.string.parent_quiz_hint), 14.0f, 400, 0, 0.0f, 56));
            } else {
                // Preset rest lengths; a stored restMinutes outside them, e.g. 20, marks the
                // custom pill.
                List restValues = CollectionsKt.listOf(new Integer[]{0, 5, 10, 15, 30});
                ArrayList restChoices = (ArrayList) CollectionsKt.plus(restValues, -1);
                ArrayList restOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(restChoices, 10));
                for (Object value : restChoices) {
                    int minutes = ((Number) value).intValue();
                    String label = minutes != -1 ? minutes != 0 ? String.valueOf(minutes) : getText(R.string.st_off)
                            : getText(R.string.halo_kids_custom);
                    restOptions.add(new Pair(Integer.valueOf(minutes), label));
                }
                Integer restMinutes = Integer.valueOf(kidsSchedule.restMinutes);
                if (!restValues.contains(restMinutes)) {
                    restMinutes = null;
                }
                addOptionRow(R.string.family_rest_minutes, null, restOptions, Integer.valueOf(restMinutes != null ? restMinutes.intValue() : -1), new SettingsCallback(7), new KidsTimeLimitCallback(3, kidsSchedule, this));
            }
        } else {
            // The -1 custom entry is already part of this list, and a stored reminder outside 0,
            // 30, 45 and 60 maps to it.
            List reminderValues = CollectionsKt.listOf(new Integer[]{0, 30, 45, 60, -1});
            ArrayList reminderOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(reminderValues, 10));
            for (Object value : reminderValues) {
                int minutes = ((Number) value).intValue();
                String label = minutes != -1 ? minutes != 0 ? String.valueOf(minutes) : getText(R.string.st_off)
                        : getText(R.string.halo_kids_custom);
                reminderOptions.add(new Pair(Integer.valueOf(minutes), label));
            }
            Integer reminderMinutes = Integer.valueOf(ParentalController.elderReminderMinutes);
            if (!CollectionsKt.listOf(new Integer[]{0, 30, 45, 60}).contains(reminderMinutes)) {
                reminderMinutes = null;
            }
            addOptionRow(R.string.kids_break, null, reminderOptions, Integer.valueOf(reminderMinutes != null ? reminderMinutes.intValue() : -1), new SettingsCallback(7), new SettingsActionHandler(this, 1));
        }
        // The same footer instance is re-added on every rebuild after removeAllViews detached it;
        // it has a fixed 34 dp height and sits below the option rows.
        this.footerView.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(34.0f)));
        this.footerView.setPadding(DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(6.0f), DisplayUtil.toPixels(16.0f), 0);
        this.content.addView(this.footerView);
        Context context5 = getContext();
        LinearLayout linearLayout5 = new LinearLayout(context5);
        linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout5.setGravity(16);
        Context context6 = getContext();
        PillButton pillButton = new PillButton(context6, getText(isKids ? R.string.kids_start_kids : R.string.kids_start_elders), new C.j_2(18), Glyph.Kids, false, 48);
        // The start action is given the allowed list read at the start of this rebuild.
        pillButton.setAction(new SwitchTask(allowed, this, 5));
        linearLayout5.addView(pillButton);
        FocusableTileView[] focusableTileViewArr = {pillButton};
        Collection rowButtons = new ArrayList(Arrays.asList(focusableTileViewArr));
        // Start hint: the loading text when no candidates exist yet, the pick-first text when
        // candidates exist but none is allowed, and null once at least one app is allowed.
        this.statusTexts.put(pillButton, allowed.isEmpty() ? getText(this.candidates.isEmpty() ? R.string.kids_loading : R.string.kids_pick_first) : null);
        // The turn-off pill is shown only when parental mode is on for this same profile and that
        // profile has allowed apps.
        if (ParentalController.enabled && ParentalController.kind == this.kind && !allowed.isEmpty()) {
            Context context7 = getContext();
            PillButton pillButton2 = new PillButton(context7, getText(R.string.kids_turn_off), new C.j_2(18), null, false, 56);
            pillButton2.setAction(new HomeActionTask(0, this));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams2.leftMargin = DisplayUtil.toPixels(10.0f);
            linearLayout5.addView(pillButton2, layoutParams2);
            rowButtons.add(pillButton2);
        }
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.leftMargin = DisplayUtil.toPixels(4.0f);
        this.content.addView(linearLayout5, layoutParams3);
        FocusableTileView[] startRow = (FocusableTileView[]) rowButtons.toArray(new FocusableTileView[0]);
        // The start pill and the optional turn-off pill form one focus row placed after all option
        // rows.
        addRow(Arrays.copyOf(startRow, startRow.length));
        LinearLayout linearLayout6 = this.content;
        Context context8 = getContext();
        // The title shows how many app keys are allowed.
        String string = getContext().getString(R.string.kids_apps, Integer.valueOf(allowed.size()));
        TextView createTextView3 = LauncherUtils.createTextView(context8, string, 15.0f, 600, 0, 0.0f, 56);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams4.topMargin = DisplayUtil.toPixels(22.0f);
        layoutParams4.leftMargin = DisplayUtil.toPixels(4.0f);
        linearLayout6.addView(createTextView3, layoutParams4);
        LinearLayout linearLayout7 = this.content;
        Context context9 = getContext();
        // A locked Elders desktop shows the lock hint here instead of the apps hint.
        TextView createCaptionView = LauncherUtils.createCaptionView(context9, getText((isKids || !familyDesktop.locked) ? R.string.kids_apps_hint : R.string.elder_lock_hint));
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams5.topMargin = DisplayUtil.toPixels(4.0f);
        layoutParams5.bottomMargin = DisplayUtil.toPixels(8.0f);
        layoutParams5.leftMargin = DisplayUtil.toPixels(4.0f);
        linearLayout7.addView(createCaptionView, layoutParams5);
        for (AppEntry appEntry : this.candidates) {
            // A position of -1 means the app is not allowed; otherwise the row shows its 1-based
            // order, e.g. the third allowed key shows "3".
            int indexOf = allowed.indexOf(appEntry.key);
            boolean isAllowed = indexOf >= 0;
            Context context10 = getContext();
            IconTextRow iconTextRow = new IconTextRow(context10, isAllowed ? Glyph.Check : Glyph.EyeSlash, appEntry.label, isAllowed ? String.valueOf(indexOf + 1) : null, false, 0.0f, 112);
            iconTextRow.setSettingsMaterial(true);
            iconTextRow.setContentDescription(appEntry.label);
            // Each row's action gets the profile flag, its index, the shared allowed list and its
            // entry.
            iconTextRow.setAction(new AppRowAction(isKids, indexOf, allowed, appEntry, this));
            this.content.addView(iconTextRow);
            // Each app is its own focus row, so focus rows after the start row map one-to-one onto
            // candidates in order.
            addRow(iconTextRow);
        }
    }

    /**
     * Builds one horizontal row: a title that takes the remaining width (weight 1), then one pill
     * per option, where the option's first field is its value and its second field is its label.
     * Each pill receives both the current value and its own value, and so does its action. The
     * same hint is stored for every pill, and all pills become one focus row.
     */
    public final void addOptionRow(int titleRes, String hint, List options, Object current, Function1 settingsCallback, Function1 action) {
        // Only the quiz interval and reward maximum rows use compact pills.
        boolean compact = titleRes == R.string.quiz_interval || titleRes == R.string.quiz_reward_max;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        linearLayout.setPadding(DisplayUtil.toPixels(6.0f), 0, 0, 0);
        Context context = getContext();
        linearLayout.addView(LauncherUtils.createTextView(context, getText(titleRes), 14.0f, 500, 0, 0.0f, 56), new LinearLayout.LayoutParams(0, -2, 1.0f));
        ArrayList buttons = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
        for (Object entry : options) {
            Pair option = (Pair) entry;
            Object value = option.getFirst();
            String label = (String) option.getSecond();
            Context context2 = getContext();
            PillButton pillButton = new PillButton(context2, label, new PairEquality(current, value, 0), null, compact, 8);
            pillButton.setContentDescription(label);
            pillButton.setAction(new OptionSelectAction(settingsCallback, value, current, action, this));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = DisplayUtil.toPixels(6.0f);
            linearLayout.addView(pillButton, layoutParams);
            // The hint may be null, in which case a null entry is stored.
            this.statusTexts.put(pillButton, hint);
            buttons.add(pillButton);
        }
        linearLayout.setBackgroundDrawable(LauncherUtils.roundedBackground(11.0f, 1613712240));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(50.0f));
        layoutParams2.topMargin = DisplayUtil.toPixels(2.0f);
        this.content.addView(linearLayout, layoutParams2);
        PillButton[] pillButtonArr = (PillButton[]) buttons.toArray(new PillButton[0]);
        // Focus rows follow the order of addRow calls, so row indices depend on which optional
        // rows were added.
        addRow(Arrays.copyOf(pillButtonArr, pillButtonArr.length));
    }

    /**
     * The position is read before rebuilding because rebuildContent clears the rows. If the
     * rebuild adds or removes rows, for example when switching the session action between quiz and
     * rest, the same indices can land on a different control.
     */
    public final void refreshKeepingPosition() {
        Pair position = getPosition();
        int row = ((Number) position.getFirst()).intValue();
        int column = ((Number) position.getSecond()).intValue();
        rebuildContent();
        select(row, column);
    }

    /**
     * Resolves a string resource against this view's context.
     */
    public final String getText(int resId) {
        String string = getContext().getString(resId);
        return string;
    }
}
