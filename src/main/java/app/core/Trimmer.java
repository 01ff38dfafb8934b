/*
 * Wraps Kotlin's String.trim as a one-argument function. The shared INSTANCE returns the string
 * with leading and trailing whitespace removed, and a null argument fails the non-null check.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class Trimmer extends FunctionReferenceImpl implements Function1 {
    public static final Trimmer INSTANCE = new Trimmer();

    public Trimmer() {
        super(1, StringsKt.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);
    }

    @Override
    public final Object invoke(Object str) {
        String str2 = (String) str;
        Intrinsics.checkNotNullParameter(str2, "p0");
        return StringsKt.trim(str2).toString();
    }
}
