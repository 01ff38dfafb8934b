/*
 * Holds two ints fixed at construction and, on each invoke, returns whether they are equal as a
 * boxed Boolean through Function0.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

/** Reports whether two ints are equal. */
public final class IntEqualityCheck implements Function0 {
    public final int first;
    public final int second;

    public IntEqualityCheck(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        return first == second;
    }
}
