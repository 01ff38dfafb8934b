/*
 * Action for one PIN pad key: each invoke appends its bound character to the PinEntryView and
 * returns Unit.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class KeyPressAction implements Function0 {
    public final PinEntryView view;
    public final char digit;

    public KeyPressAction(PinEntryView pinEntryView, char c) {
        this.view = pinEntryView;
        this.digit = c;
    }

    @Override
    public final Object invoke() {
        this.view.appendDigit(this.digit);
        return Unit.INSTANCE;
    }
}
