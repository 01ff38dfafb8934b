/*
 * Builds the screensaver section of a settings panel, or applies a screensaver choice, depending
 * on which constructor made it. Mode 0 lays out one pill per screensaver kind and tags each with
 * its hint and the current title. It then adds rows that depend on the current kind, followed by
 * delay and back-button rows for every kind. Each kind pill gets a mode 1 instance as its action,
 * which stores that kind and refreshes the panel, so the kind-specific rows are rebuilt for the
 * new choice.
 */
package app.launcher;

import android.content.Context;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.sequence.ActionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SaverOptionsProvider implements Function0 {
    // 0 builds the screensaver settings rows, 1 selects a screensaver kind.
    public final int kind;
    public final HintCategory category;
    public final SettingsPanel panel;

    /**
     * Mode 0 constructor; the category is the currently selected kind, which decides which extra
     * rows appear.
     */
    public SaverOptionsProvider(SettingsPanel settingsPanel, HintCategory hintCategory) {
        this.kind = 0;
        this.panel = settingsPanel;
        this.category = hintCategory;
    }

    @Override
    public final Object invoke() {
        String str;
        switch (this.kind) {
            case 0:
                // The off label is reused by the seconds and show-time rows below.
                int iIntValue = R.string.st_off;
                HintCategory hintCategory = this.category;
                Pair pair = new Pair(HintCategory.Photos, Integer.valueOf(R.string.ss_photos));
                Pair pair2 = new Pair(HintCategory.Videos, Integer.valueOf(R.string.ss_videos));
                Pair pair3 = new Pair(HintCategory.OnlinePictures, Integer.valueOf(R.string.lite_online_saver));
                Pair pair4 = new Pair(HintCategory.FlipClock, Integer.valueOf(R.string.ss_flip_clock));
                // This order fixes both the pill order and the index used to find each pill's kind
                // in the tagging loop below.
                List list = CollectionsKt.listOf(pair, pair2, pair3, pair4);
                SettingsPanel settingsPanel = this.panel;
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (Object obj : list) {
                    Pair pair5 = (Pair) obj;
                    HintCategory hintCategory2 = (HintCategory) pair5.getFirst();
                    int iIntValue3 = ((Number) pair5.getSecond()).intValue();
                    Context context = settingsPanel.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    // The HomeActionTask built with 1 and the kind serves as the pill's
                    // checked-state callback.
                    PillButton pillButton = new PillButton(context, settingsPanel.getLocalizedString(iIntValue3), new HomeActionTask(1, hintCategory2), null, false, 56);
                    pillButton.setAction(new SaverOptionsProvider(hintCategory2, settingsPanel));
                    arrayList.add(pillButton);
                }
                // Lays out the kind pills under the ss_kind title with the current kind's hint.
                // currentTitle is read right after this call and must be non-null, or the build
                // stops with IllegalStateException.
                SettingsPanel.layoutRows(settingsPanel, R.string.ss_kind, SettingsPanel.hintFor(settingsPanel, hintCategory), arrayList);
                TextView textView = settingsPanel.currentTitle;
                if (textView == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                // Tags each pill with its own kind's hint and the title view. Index i lines up
                // with list because arrayList was filled from list in the same order. The
                // negative-index check only guards against int overflow, which four items cannot
                // reach.
                Iterator it = arrayList.iterator();
                int i = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    int i2 = i + 1;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    PillButton pillButton = (PillButton) next;
                    HashMap map = settingsPanel.rowTags;
                    map.put(pillButton, new Pair(SettingsPanel.hintFor(settingsPanel, (HintCategory) ((Pair) list.get(i)).getFirst()), textView));
                    i = i2;
                }
                // Photos and videos share these rows; z tells the helpers whether the settings are
                // the video ones.
                if (hintCategory == HintCategory.Photos || hintCategory == HintCategory.Videos) {
                    boolean z = hintCategory == HintCategory.Videos;
                    String localizedString = settingsPanel.getLocalizedString(R.string.halo_saver_missing_hint);
                    List listZ = CollectionsKt.listOf(new Pair(Boolean.FALSE, Integer.valueOf(R.string.halo_saver_all)), new Pair(Boolean.TRUE, Integer.valueOf(R.string.halo_saver_single)));
                    Context context2 = settingsPanel.getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                    // The playback row offers all versus single, preselected from the stored
                    // single-selection flag; the choice goes to ActionDispatcher2 with code 2.
                    settingsPanel.addCategoryRows(R.string.halo_saver_playback, localizedString, listZ, LauncherUtils.isSingleSelection(context2, z), null, new ActionDispatcher2(settingsPanel, z, 2));
                    Context context3 = settingsPanel.getContext();
                    Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
                    // Single mode shows a pick button; the other mode shows interval controls
                    // instead.
                    if (LauncherUtils.isSingleSelection(context3, z)) {
                        Context context4 = settingsPanel.getContext();
                        Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
                        PillButton pillButtonPick = new PillButton(context4, settingsPanel.getLocalizedString(R.string.halo_saver_pick), new ActionHandler(29), null, false, 56);
                        pillButtonPick.setAction(new SaverPickAction(settingsPanel, z));
                        SettingsPanel.layoutRows(settingsPanel, R.string.halo_saver_pick, null, CollectionsKt.listOf(pillButtonPick));
                    } else {
                        Context context5 = settingsPanel.getContext();
                        Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
                        int localSaverSeconds = LauncherUtils.getLocalSaverSeconds(context5, z);
                        Context context6 = settingsPanel.getContext();
                        Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
                        // A positive stored interval is shown through the halo_saver_seconds
                        // format, so 30 fills it with 30. Zero or less shows the custom-rotation
                        // label instead.
                        String localizedString2 = localSaverSeconds > 0
                                ? settingsPanel.getContext().getString(R.string.halo_saver_seconds, Integer.valueOf(localSaverSeconds))
                                : settingsPanel.getLocalizedString(R.string.rotation_custom);
                        Intrinsics.checkNotNull(localizedString2);
                        // IntervalCheckedState with code 0 decides this pill's check mark, while
                        // the play-to-end pill uses code 1 with the same seconds value.
                        PillButton pillButtonInterval = new PillButton(context6, localizedString2, new IntervalCheckedState(localSaverSeconds, 0), null, false, 56);
                        pillButtonInterval.setAction(new IntervalPickAction(pillButtonInterval, settingsPanel, localSaverSeconds, z));
                        List listO;
                        // Only videos get the play-to-end option, and it is placed before the
                        // interval pill.
                        if (z) {
                            Context context7 = settingsPanel.getContext();
                            Intrinsics.checkNotNullExpressionValue(context7, "getContext(...)");
                            PillButton pillButtonToEnd = new PillButton(context7, settingsPanel.getLocalizedString(R.string.halo_saver_play_to_end), new IntervalCheckedState(localSaverSeconds, 1), null, false, 56);
                            pillButtonToEnd.setAction(new SwitchTask(pillButtonToEnd, settingsPanel, 9));
                            listO = CollectionsKt.listOf(pillButtonToEnd, pillButtonInterval);
                        } else {
                            listO = CollectionsKt.listOf(pillButtonInterval);
                        }
                        SettingsPanel.layoutRows(settingsPanel, R.string.halo_saver_interval, null, listO);
                    }
                }
                // Flip clock rows: 24 or 12 hour format preselected from AppSettings.showBattery,
                // seconds on or off from AppSettings.cooldownActive, and a numeric or colon
                // seconds style only while seconds are on.
                if (hintCategory == HintCategory.FlipClock) {
                    settingsPanel.addCategoryRows(R.string.st_clock_hours, null, CollectionsKt.listOf(new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_clock_hours_24)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_clock_hours_12))), AppSettings.showBattery, null, new SettingsCallback(17));
                    settingsPanel.addCategoryRows(R.string.lite_seconds, null, CollectionsKt.listOf(new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(iIntValue))), AppSettings.cooldownActive, null, new SettingsCallback(12));
                    if (AppSettings.cooldownActive) {
                        settingsPanel.addCategoryRows(R.string.flip_seconds_style, null, CollectionsKt.listOf(new Pair(0, Integer.valueOf(R.string.flip_seconds_numeric)), new Pair(1, Integer.valueOf(R.string.flip_seconds_colon))), AppSettings.flipClockSecondsStyle, null, new SettingsCallback(13));
                    }
                }
                // The show-time row appears for photos and online pictures, but not for videos or
                // the flip clock.
                if (hintCategory == HintCategory.Photos || hintCategory == HintCategory.OnlinePictures) {
                    settingsPanel.addCategoryRows(R.string.ss_show_time, settingsPanel.getLocalizedString(R.string.ss_show_time_hint), CollectionsKt.listOf(new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(iIntValue))), AppSettings.screensaverClock, null, new SettingsCallback(14));
                }
                // Each minute option becomes a value–label pair. 0 reads as never, and 5 fills the
                // ss_minutes format with 5.
                Iterable iterable = AppSettings.screensaverMinuteOptions;
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (Number num : (Iterable<Number>) iterable) {
                    int iIntValue2 = num.intValue();
                    Integer numValueOf = Integer.valueOf(iIntValue2);
                    if (iIntValue2 == 0) {
                        str = settingsPanel.getLocalizedString(R.string.ss_never);
                    } else {
                        str = settingsPanel.getContext().getString(R.string.ss_minutes, Integer.valueOf(iIntValue2));
                        Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
                    }
                    arrayList2.add(new Pair(numValueOf, str));
                }
                // The delay and back rows are added for every kind, even when the current kind is
                // none of the four.
                settingsPanel.addCategoryRows(R.string.ss_delay, null, arrayList2, AppSettings.screensaverMinutes, null, new SettingsCallback(15));
                settingsPanel.addCategoryRows(R.string.ss_back, settingsPanel.getLocalizedString(R.string.ss_back_choice_hint), CollectionsKt.listOf(new Pair(Boolean.TRUE, Integer.valueOf(R.string.ss_back_on)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.ss_back_off))), AppSettings.showTime, null, new SettingsCallback(16));
                return Unit.INSTANCE;
            default:
                // Mode 1 stores the chosen kind, then refreshes the panel while keeping its
                // position, so the rows match the new kind.
                AppIo.selectScreensaver(this.category);
                this.panel.refreshKeepingPosition();
                return Unit.INSTANCE;
        }
    }

    /**
     * Mode 1 constructor, used as the action of each kind pill.
     */
    public SaverOptionsProvider(HintCategory hintCategory, SettingsPanel settingsPanel) {
        this.kind = 1;
        this.category = hintCategory;
        this.panel = settingsPanel;
    }
}
