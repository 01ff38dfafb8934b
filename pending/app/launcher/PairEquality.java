/*
 * Deferred equality test. Invoking it compares the two stored objects with Kotlin's null-safe
 * equality and returns a Boolean. Both kind branches perform the same comparison, so kind does not
 * change the result.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PairEquality implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairEquality(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        boolean z;
        switch (this.kind) {
            case 0:
                z = Intrinsics.areEqual(this.first, this.second);
                break;
            default:
                z = Intrinsics.areEqual(this.first, this.second);
                break;
        }
        return Boolean.valueOf(z);
    }
}
