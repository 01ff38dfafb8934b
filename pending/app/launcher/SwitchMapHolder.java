/*
 * Builds a table from Mode ordinals to case numbers 1 to 4; for example, ordinal 3 maps to 2. Any
 * other ordinal stays 0, and each store is wrapped in its own try.
 */
package app.launcher;

public abstract class SwitchMapHolder {
    // Maps Mode ordinals to switch case labels.
    public static final int[] modeSwitchMap;

    static {
        int[] iArr = new int[Mode.values().length];
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[3] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[1] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        modeSwitchMap = iArr;
    }
}
