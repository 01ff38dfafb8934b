/*
 * Turns a value picked from a kids-limit menu into either a saved limit or a picker for a custom
 * value, with kind choosing which limit. A pick of -1 opens a number picker seeded from the
 * captured limits snapshot and hands the result to a KidsPanelAction with a per-kind code. Any
 * other pick copies the current KidsModeStore.limits, replaces one value and saves it. The
 * snapshot only seeds the picker, so every save starts from the store's current limits rather than
 * from the snapshot.
 */
package app.launcher;

import android.content.Context;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Stores a value picked for one of the kids limits; -1 opens a picker for a custom value. */
public final class KidsTimeLimitCallback implements Function1 {
    public final int kind;
    public final KidsSettingsPanel panel;
    public final KidsLimits limits;

    public KidsTimeLimitCallback(int kind, KidsLimits limits, KidsSettingsPanel panel) {
        this.kind = kind;
        this.panel = panel;
        this.limits = limits;
    }

    @Override
    public final Object invoke(Object o) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        KidsLimits limits = this.limits;
        KidsSettingsPanel panel = this.panel;
        // Kind 0 writes the first value, kind 1 the second and kind 2 the fourth. In each case the
        // last copyWith argument has only the bit for the changed position cleared; for example,
        // 254 is 0b11111110 for the first value and 253 is 0b11111101 for the second.
        switch (kind) {
            case 0:
                {
                    // The cast throws if o is not an Integer. A null value throws a
                    // NullPointerException when it is unboxed.
                    int intValue = (Integer) o;
                    if (intValue == -1) {
                        Context context = panel.getContext();
                        LauncherUtils.showNumberPicker(context, panel.stringOf(R.string.kids_weekday),
                                limits.weekdayMinutes, false, new KidsPanelAction(panel, 7), 48);
                    } else {
                        KidsModeStore.saveLimits(
                                KidsLimits.copyWith(KidsModeStore.limits, intValue, 0, 0, 0, 0, 0, false, 0, 254));
                    }
                    return unit;
                }
            case 1:
                {
                    int intValue = (Integer) o;
                    if (intValue == -1) {
                        Context context = panel.getContext();
                        LauncherUtils.showNumberPicker(context, panel.stringOf(R.string.kids_weekend),
                                limits.weekendMinutes, false, new KidsPanelAction(panel, 13), 48);
                    } else {
                        KidsModeStore.saveLimits(
                                KidsLimits.copyWith(KidsModeStore.limits, 0, intValue, 0, 0, 0, 0, false, 0, 253));
                    }
                    return unit;
                }
            case 2:
                {
                    int intValue = (Integer) o;
                    if (intValue == -1) {
                        Context context = panel.getContext();
                        LauncherUtils.showNumberPicker(context, panel.stringOf(R.string.kids_latest),
                                limits.latestMinutes, true, new KidsPanelAction(panel, 8), 48);
                    } else {
                        KidsLimits updated =
                                KidsLimits.copyWith(KidsModeStore.limits, 0, 0, 0, intValue, 0, 0, false, 0, 247);
                        // If the new latest value makes the window invalid, a second copy sets the
                        // third value to 360.
                        KidsModeStore.saveLimits(!updated.isWindowValid()
                                ? KidsLimits.copyWith(updated, 0, 0, 360, 0, 0, 0, false, 0, 251)
                                : updated);
                    }
                    return unit;
                }
            // Any kind other than 0, 1 or 2 edits the sixth value, rest minutes. Its picker gets
            // 32 as the last argument where the other cases pass 48.
            default:
                {
                    int intValue = (Integer) o;
                    if (intValue == -1) {
                        Context context = panel.getContext();
                        LauncherUtils.showNumberPicker(context, panel.stringOf(R.string.family_rest_minutes),
                                limits.restMinutes, false, new KidsPanelAction(panel, 11), 32);
                    } else {
                        KidsModeStore.saveLimits(
                                KidsLimits.copyWith(KidsModeStore.limits, 0, 0, 0, 0, 0, intValue, false, 0, 223));
                    }
                    return unit;
                }
        }
    }
}
