package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Mode 0 clears the pin pad's arrow flag, any other mode sets it; the pad is rebuilt either way. */
public final class FlagSetterTask implements Function0 {
    /**
     * Read once per invoke; only 0 clears the flag.
     */
    public final int mode;
    public final PinPad target;
    public FlagSetterTask(PinPad target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Every nonzero mode, negative included, sets the flag.
        switch (mode) {
            case 0:
                target.arrowMode = Boolean.FALSE;
                target.rebuild();
                break;
            default:
                target.arrowMode = Boolean.TRUE;
                target.rebuild();
                break;
        }
        // Function0 must return a value, so Unit is returned.
        return Unit.INSTANCE;
    }
}
