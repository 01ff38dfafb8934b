package app.core;

/** Maps PhotoCategory ordinals to the case numbers of switches over PhotoCategory (Daily, Online, Photo, Builtin). */
public abstract class SourceSwitchMap {
    /**
     * Ordinals 0, 3, 2 and 1 map to cases 1 to 4 in that order; an ordinal not set stays 0.
     */
    public static final int[] $SwitchMap$app$core$PhotoCategory;

    static {
        int[] map = new int[PhotoCategory.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$core$PhotoCategory = map;
    }
}
