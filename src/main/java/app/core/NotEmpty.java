/*
 * Wraps Kotlin's isNotEmpty as a one-argument function. The shared INSTANCE returns Boolean true
 * when the string has at least one character and throws when given null.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class NotEmpty extends FunctionReferenceImpl implements Function1 {
    public static final NotEmpty INSTANCE = new NotEmpty();

    public NotEmpty() {
        super(1, StringsKt.class, "isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z", 1);
    }

    @Override
    public final Object invoke(Object str) {
        String str2 = (String) str;
        Intrinsics.checkNotNullParameter(str2, "p0");
        return Boolean.valueOf(str2.length() > 0);
    }

}
