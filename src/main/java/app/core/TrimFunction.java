package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * There is one shared instance; invoke requires a non-null String and always returns a String.
 */
public final class TrimFunction extends FunctionReferenceImpl implements Function1 {
    public static final TrimFunction instance = new TrimFunction();

    public TrimFunction() {
        super(1, StringsKt.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);
    }

    @Override
    public final Object invoke(Object obj) {
        String p0 = (String) obj;
        Intrinsics.checkNotNullParameter(p0, "p0");
        return StringsKt.trim(p0).toString();
    }
}
