/*
 * Static helpers: global action 6 opens the system power dialog through the accessibility service,
 * and 1 marks a view important for accessibility.
 */
package app.core;

import app.orchard.tv.lite.LitePowerService;

public abstract class PowerUtils {
    
    public static boolean showPowerDialog(LitePowerService service) {
        return service.performGlobalAction(6);
    }
    
    public static void markImportantForAccessibility(PillView view) {
        view.setImportantForAccessibility(1);
    }
}
