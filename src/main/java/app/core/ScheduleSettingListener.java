/*
 * Handles an integer choice for a screen-time setting: kind 0 sets weekday minutes, 1 weekend
 * minutes, 2 the end minute and any other kind the break minutes. The value -1 instead opens a
 * minutes dialog seeded from the KidsRules given at construction, whose result goes to a
 * QuizSettingsHandler. Any other value is written into a copy of ScreenTimeManager.rules and saved
 * with setRules.
 */
package app.core;

import android.content.Context;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ScheduleSettingListener implements Function1 {
    public final int kind;
    public final KidsSettingsPanel fragment;
    public final KidsRules settings;

    public ScheduleSettingListener(int tag, KidsRules settings, KidsSettingsPanel panel) {
        this.kind = tag;
        this.fragment = panel;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object index) {
        int mode = this.kind;
        Unit unit = Unit.INSTANCE;
        KidsRules current = this.settings;
        KidsSettingsPanel panel = this.fragment;
        // A null or non-Integer argument throws before any branch runs.
        int intVal = (Integer) index;
        switch (mode) {
            case 0: {
                if (intVal == -1) {
                    Context ctx = panel.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    String title = panel.localize(R.string.kids_weekday);
                    // The dialog starts from this.settings, while direct writes copy the live
                    // ScreenTimeManager.rules, so the two can differ if rules changed after
                    // construction.
                    DeviceUtils.showMinutesRangeDialog(
                            current.weekdayMinutes, 1440, ctx, title, new QuizSettingsHandler(panel, 9), false);
                } else {
                    // For example, choosing 90 saves a copy of the current rules with 90 in the
                    // first value slot.
                    ScreenTimeManager.setRules(KidsRules.copy$default(
                            ScreenTimeManager.rules, intVal, 0, 0, 0, 0, 0, false, 0, 254));
                }
                return unit;
            }
            case 1: {
                if (intVal == -1) {
                    Context ctx2 = panel.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx2, "getContext(...)");
                    String title2 = panel.localize(R.string.kids_weekend);
                    DeviceUtils.showMinutesRangeDialog(
                            current.weekendMinutes, 1440, ctx2, title2, new QuizSettingsHandler(panel, 18), false);
                } else {
                    ScreenTimeManager.setRules(KidsRules.copy$default(
                            ScreenTimeManager.rules, 0, intVal, 0, 0, 0, 0, false, 0, 253));
                }
                return unit;
            }
            case 2: {
                if (intVal == -1) {
                    Context ctx3 = panel.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx3, "getContext(...)");
                    String title3 = panel.localize(R.string.kids_latest);
                    // Only this dialog passes true as the last argument; the other three pass
                    // false.
                    DeviceUtils.showMinutesRangeDialog(
                            current.endMinute, 1440, ctx3, title3, new QuizSettingsHandler(panel, 12), true);
                } else {
                    // The candidate is saved as is when isValid accepts it; otherwise a second
                    // copy puts 360 in the third value slot, and that copy is saved without being
                    // checked again.
                    KidsRules adjusted = KidsRules.copy$default(
                            ScreenTimeManager.rules, 0, 0, 0, intVal, 0, 0, false, 0, 247);
                    ScreenTimeManager.setRules(!adjusted.isValid()
                            ? KidsRules.copy$default(adjusted, 0, 0, 360, 0, 0, 0, false, 0, 251)
                            : adjusted);
                }
                return unit;
            }
            default: {
                if (intVal == -1) {
                    Context ctx4 = panel.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx4, "getContext(...)");
                    String title4 = panel.localize(R.string.family_rest_minutes);
                    // Break minutes use 120 as the dialog's range argument, where the others use
                    // 1440.
                    DeviceUtils.showMinutesRangeDialog(
                            current.breakMinutes, 120, ctx4, title4, new QuizSettingsHandler(panel, 15), false);
                } else {
                    ScreenTimeManager.setRules(KidsRules.copy$default(
                            ScreenTimeManager.rules, 0, 0, 0, 0, 0, intVal, false, 0, 223));
                }
                return unit;
            }
        }
    }
}
