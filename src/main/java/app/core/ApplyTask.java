package app.core;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Applies a choice sent from the phone page and redraws the home screen: kind 11 the screensaver,
 * any other kind the focus style. A null choice changes nothing.
 */
public final class ApplyTask implements Function0 {
    public final int kind;
    public final Object choice;
    public final LiteWebRouter router;

    public ApplyTask(Object choice, LiteWebRouter router, int kind) {
        this.kind = kind;
        this.choice = choice;
        this.router = router;
    }

    @Override
    public final Object invoke() {
        if (this.choice == null) {
            return Unit.INSTANCE;
        }
        if (this.kind == 11) {
            WallpaperStore.setScreensaver((SaverMode) this.choice);
        } else {
            VisualTheme style = (VisualTheme) this.choice;
            Settings2.contrastMode = style;
            SharedPreferences prefs = Settings2.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putString("focus_style", style.key).apply();
        }
        this.router.activity.refreshHome();
        return Unit.INSTANCE;
    }
}
