package B;

import app.core.ScreenTimeManager;
import app.core.Settings2;

import java.io.File;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * One Function0 whose behavior is chosen by kind. Kinds 2 and 9 do nothing (a button with no action
 * yet, no change listener), kind 8 leaves the audience mode (the lock view's leave button), kind 20
 * reads this boot's id, and kinds 1 (the catalog's buttons and tiles), 21 and 28 report "not
 * selected" for buttons that never show a selected state.
 */
public final class KindAction implements Function0 {
    public final int kind;

    public KindAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 8:
                ScreenTimeManager.turnOff();
                return Unit.INSTANCE;
            case 20:
                // The kernel's id of the current boot; without it, the id lasts as long as this process.
                try {
                    return StringsKt.trim(FilesKt.readText(new File("/proc/sys/kernel/random/boot_id"), Charsets.UTF_8)).toString();
                } catch (Exception e) {
                    return "process-" + android.os.Process.myPid();
                }
            case 1:
            case 21:
            case 28:
                return Boolean.FALSE;
            // The profile toggles' current states: avatar (26) and greeting (27) on the home screen.
            case 26:
                return Boolean.valueOf(Settings2.showHomeAvatar);
            case 27:
                return Boolean.valueOf(Settings2.showHomeGreeting);
            default:
                return Unit.INSTANCE;
        }
    }
}
