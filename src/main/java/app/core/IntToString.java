/*
 * Shared singleton for the function reference Int.toString. invoke unboxes any Number with
 * intValue and returns its decimal text, so 42 gives "42" and 3.9 gives "3".
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class IntToString extends FunctionReferenceImpl implements Function1 {
    public static final IntToString INSTANCE = new IntToString();

    public IntToString() {
        super(1, Integer.TYPE, "toString", "toString()Ljava/lang/String;", 0);
    }

    @Override
    public final Object invoke(Object p0) {
        return String.valueOf(((Number) p0).intValue());
    }
}
