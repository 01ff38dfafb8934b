package app.core;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A Function0 with one captured object and one flag, chosen by kind. Kind 0 (HomeMenuPanel, video)
 * opens the saver picker over the panel. Kind 1 (current-value supplier, key) is the checked state
 * of an On/Off segment button: true when the supplier's Boolean equals the button's key. Kind 2
 * (Context, video) selects every item for the local screensaver, the web API's "all": single
 * selection mode is switched off, and the stored ids are kept for a later switch back.
 */
public final class FlagAction implements Function0 {
    public final Object target;
    public final boolean flag;
    public final int kind;

    public FlagAction(Object target, boolean flag, int kind) {
        this.target = target;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((HomeMenuPanel) this.target).showOverlay(this.flag);
                return Unit.INSTANCE;
            case 1:
                return ((Boolean) ((Function0) this.target).invoke()).booleanValue() == this.flag;
            default: {
                Context context = (Context) this.target;
                boolean video = this.flag;
                context.getSharedPreferences("local_saver_selection", 0).edit()
                        .putBoolean(video ? "video_single" : "photo_single", false).apply();
                return Unit.INSTANCE;
            }
        }
    }
}
