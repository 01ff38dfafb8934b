/*
 * Each overload calls setForceDarkAllowed(false) on the view it is given. The overloads differ
 * only in parameter type: one each for the item grid, settings panel, guide view and menu screen.
 */
package app.launcher;

/** Turns off the system force-dark for the launcher's custom-drawn views. */
public abstract class ForceDarkHelper {
    public static void disableForceDark(ItemGrid grid) {
        grid.setForceDarkAllowed(false);
    }

    public static void disableForceDark(SettingsPanel sp) {
        sp.setForceDarkAllowed(false);
    }

    public static void disableForceDark(GuideView go) {
        go.setForceDarkAllowed(false);
    }

    public static void disableForceDark(MenuScreen ms) {
        ms.setForceDarkAllowed(false);
    }
}
