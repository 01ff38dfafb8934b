/*
 * Receives the boxed int chosen from a daily-limit menu. For -1 the picker is seeded with
 * limits.dailyLimitMinutes and reports through a KidsPanelAction built with 5. Any other value
 * skips the picker and is saved at once.
 */
package app.launcher;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Stores a picked daily limit; -1 opens a picker titled with [titleRes] for a custom value. */
public final class KidsDailyLimitCallback implements Function1 {
    public final KidsSettingsPanel panel;
    public final int titleRes;
    public final KidsLimits limits;

    public KidsDailyLimitCallback(int titleRes, KidsLimits limits, KidsSettingsPanel panel) {
        this.panel = panel;
        this.titleRes = titleRes;
        this.limits = limits;
    }

    @Override
    public final Object invoke(Object o) {
        int intValue = (Integer) o;
        if (intValue == -1) {
            KidsSettingsPanel panel = this.panel;
            Context context = panel.getContext();
            LauncherUtils.showNumberPicker(context, panel.stringOf(titleRes), limits.dailyLimitMinutes, false,
                    new KidsPanelAction(panel, 5), 48);
        } else {
            // Copies the current KidsModeStore.limits, not the limits held here, with the new
            // daily minutes and saves it; Unit is returned either way, as Function1 requires.
            KidsModeStore.saveLimits(
                    KidsLimits.copyWith(KidsModeStore.limits, 0, 0, 0, 0, intValue, 0, false, 0, 239));
        }
        return Unit.INSTANCE;
    }
}
