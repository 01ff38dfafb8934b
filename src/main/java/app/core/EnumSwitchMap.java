/*
 * Builds tables from enum ordinal to case number, where listed constants get 1, 2, 3 and so on and
 * any other ordinal keeps the default 0. Tables are filled for DisplayMode, BarItem, EntryType and
 * Screen, but only the Screen one is kept.
 */
package app.core;

public abstract class EnumSwitchMap {
    /**
     * Setup, ordinal 6, maps to 1 and the other six screens map to 0.
     */
    public static final int[] $SwitchMap$app$core$Screen;

    static {
        int[] displayModeMap = new int[DisplayMode.values().length];
        try {
            displayModeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            displayModeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            displayModeMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] quickActionMap = new int[BarItem.values().length];
        // Looking up a named constant throws NoSuchFieldError when it is absent at run time, so
        // each write is guarded alone and a missing constant skips only its entry.
        try {
            quickActionMap[BarItem.Input.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            quickActionMap[BarItem.Network.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            quickActionMap[BarItem.Clean.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            quickActionMap[BarItem.Power.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            quickActionMap[BarItem.PhoneSettings.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            quickActionMap[BarItem.Wallpaper.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        int[] entryTypeMap = new int[EntryType.values().length];
        try {
            entryTypeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entryTypeMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entryTypeMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            entryTypeMap[0] = 4;
        } catch (NoSuchFieldError e) {}
        int[] screenMap = new int[Screen.values().length];
        try {
            screenMap[6] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$core$Screen = screenMap;
    }
}
