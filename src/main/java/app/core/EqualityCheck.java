/*
 * Defers a null-aware equality test of two objects until invoked and returns the result as a boxed
 * Boolean. Both kind branches run the same comparison.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class EqualityCheck implements Function0 {
    public final Object first;
    public final Object second;
    public final int kind;

    public EqualityCheck(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // areEqual treats two nulls as equal, and otherwise calls first.equals(second).
                return Intrinsics.areEqual(this.first, this.second);
            default:
                return Intrinsics.areEqual(this.first, this.second);
        }
    }

}
