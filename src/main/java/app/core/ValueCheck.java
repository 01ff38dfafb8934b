package app.core;

import kotlin.jvm.functions.Function0;

/**
 * Checked state of one choice button, chosen by kind and compared with the value the row was built
 * with. Kinds 0 and 1 are the screensaver interval row (value in seconds): 0 is the seconds button,
 * checked for a positive interval, 1 the video play-to-end button, checked for 0. Kinds 2 to 4 are
 * the photo rotation row (value in minutes): 2 off (0), 3 daily (1440), 4 on return to home (-1).
 */
public final class ValueCheck implements Function0 {
    public final int value;
    public final int kind;

    public ValueCheck(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.value > 0;
            case 1:
                return this.value == 0;
            case 2:
                return this.value == 0;
            case 3:
                return this.value == 1440;
            default:
                return this.value == -1;
        }
    }
}
