/*
 * Maps each Paint.Align ordinal to a case number for switch statements: LEFT 1, CENTER 2, RIGHT 3,
 * and 0 for anything else. Each NoSuchFieldError catch lets loading continue if a constant is
 * missing at runtime.
 */
package app.core;

import android.graphics.Paint;

public abstract class PaintAlignSwitchMap {
    public static final int[] WhenMappings;

    static {
        int[] nArray = new int[Paint.Align.values().length];
        int[] nArray2 = nArray;
        try {
            nArray[Paint.Align.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            nArray2[Paint.Align.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            nArray2[Paint.Align.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        WhenMappings = nArray2;
    }
}
