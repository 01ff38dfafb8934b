/*
 * Shared singleton callable that reports whether a string has at least one character, presented to
 * Kotlin as a reference to isNotEmpty. A null argument throws instead of returning false.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NotEmptyCheck extends FunctionReferenceImpl implements Function1 {
    public static final NotEmptyCheck INSTANCE;

    static {
        INSTANCE = new NotEmptyCheck();
    }

    public NotEmptyCheck() {
        super(1, StringsKt.class, "isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z", 1);
    }

    @Override
    public final Object invoke(Object object) {
        String text = (String) object;
        Intrinsics.checkNotNullParameter(text, "p0");
        boolean notEmpty = true;
        if (text.length() <= 0) {
            notEmpty = false;
        }
        return notEmpty;
    }
}
