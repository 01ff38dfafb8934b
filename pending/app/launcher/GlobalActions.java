/*
 * Static helpers that call performGlobalAction, using 1 (GLOBAL_ACTION_BACK) and 6
 * (GLOBAL_ACTION_POWER_DIALOG), and return whether the action was accepted.
 */
package app.launcher;

import app.orchard.tv.lite.LiteHomeGuard;
import app.orchard.tv.lite.LitePowerService;

public abstract class GlobalActions {
    public static boolean goBack(LiteHomeGuard guard) {
        return guard.performGlobalAction(1);
    }

    public static boolean showPowerDialog(LitePowerService litePowerService) {
        return litePowerService.performGlobalAction(6);
    }
}
