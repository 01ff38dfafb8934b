/*
 * Wraps one character as a Kotlin no-argument function; invoking it forwards the character to the
 * target pad's appendDigit and returns Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Passes one typed character to the pin pad. */
public final class CharInputTask implements Function0 {
    public final PinPad target;
    public final char ch;
    public CharInputTask(PinPad target, char ch) {
        this.target = target;
        this.ch = ch;
    }

    @Override
    public final Object invoke() {
        target.appendDigit(ch);
        return Unit.INSTANCE;
    }
}
