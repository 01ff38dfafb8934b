/*
 * Function object that returns whether a string has at least one character, usable wherever a
 * one-argument Kotlin function is expected.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.text.StringsKt;

public final class IsNotEmptyFunction extends FunctionReferenceImpl implements Function1 {
    public static final IsNotEmptyFunction INSTANCE = new IsNotEmptyFunction();

    public IsNotEmptyFunction() {
        super(1, StringsKt.class, "isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z", 1);
    }

    @Override
    public final Object invoke(Object o) {
        // A null argument throws on the cast result's length call. Whitespace counts, so " " gives
        // true and "" gives false.
        String it = (String) o;
        return it.length() > 0;
    }
}
