/*
 * Handles a choice from a kids screen-time settings list. Any selected value other than -1 is
 * written straight into the global ScreenTimeManager rules, and -1 opens a minutes-range dialog
 * instead.
 */
package app.core;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LatestLimitAction implements Function1 {
    public final KidsSettingsPanel screen;
    public final int code;
    public final KidsRules config;

    public LatestLimitAction(int code, KidsRules config, KidsSettingsPanel panel) {
        this.screen = panel;
        this.code = code;
        this.config = config;
    }

    @Override
    public final Object invoke(Object p1) {
        int selected = (Integer) p1;
        if (selected != -1) {
            // In the copy$default mask 239 every bit is set except bit 4. As a result, only the
            // fifth argument, selected, replaces its field, and all other rules keep their current
            // values.
            ScreenTimeManager.setRules(KidsRules.copy$default(ScreenTimeManager.rules, 0, 0, 0, 0, selected, 0, false, 0, 239));
        } else {
            final KidsSettingsPanel value = this.screen;
            Context ctx = value.getContext();
            Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
            final int i2 = this.code;
            String title = value.localize(i2);
            final KidsRules kidsRules = this.config;
            // The dialog starts at breakEvery from the config captured at construction, not from
            // the live ScreenTimeManager rules. Its upper bound 1440 is the minutes in a day, and
            // its title is localized from code.
            DeviceUtils.showMinutesRangeDialog(kidsRules.breakEvery, 1440, ctx, title, new QuizSettingsHandler(value, 7), false);
        }
        return Unit.INSTANCE;
    }
}
