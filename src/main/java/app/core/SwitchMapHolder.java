/*
 * Static table indexed by ViewMode ordinal: ordinal 0 maps to 1, ordinal 1 to 2, and any further
 * ordinal to 0.
 */
package app.core;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$app$core$ViewMode;

    static {
        int[] map = new int[ViewMode.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$core$ViewMode = map;
    }
}
