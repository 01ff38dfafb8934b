/*
 * Updates one boolean display setting when run as a Kotlin Function0 and then redraws the home
 * screen. Each branch sets the in-memory Settings2 flag, writes the same value to Settings2.prefs
 * through HttpUtils.putBooleanPref, and calls refreshHome on the router's activity.
 */
package app.core;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PrefToggleTask implements Function0 {
    public final int which;
    public final boolean enabled;
    public final LiteWebRouter router;

    public PrefToggleTask(boolean enabled, LiteWebRouter router, int which) {
        this.which = which;
        this.enabled = enabled;
        this.router = router;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects "show_weather"; 1 and every other number select "screensaver_clock".
        switch (this.which) {
            case 0: {
                boolean value = this.enabled;
                LiteWebRouter liteWebRouter = this.router;
                // The in-memory flag changes before prefs is checked. If prefs is unset, the
                // exception below is thrown after the flag has changed, with nothing stored and no
                // refresh.
                Settings2.showWeather = value;
                SharedPreferences sharedPreferences = Settings2.prefs;
                if (sharedPreferences != null) {
                    HttpUtils.putBooleanPref(sharedPreferences, "show_weather", value);
                    liteWebRouter.activity.refreshHome();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            default: {
                boolean value2 = this.enabled;
                LiteWebRouter liteWebRouter2 = this.router;
                Settings2.screensaverClock = value2;
                SharedPreferences sharedPreferences2 = Settings2.prefs;
                if (sharedPreferences2 != null) {
                    // Uses the same sequence as the weather branch, with the "screensaver_clock"
                    // key.
                    HttpUtils.putBooleanPref(sharedPreferences2, "screensaver_clock", value2);
                    liteWebRouter2.activity.refreshHome();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
    }
}
