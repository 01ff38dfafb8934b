package app.core;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Builds, for ItemCache, the quiz's built-in question pools: a list of pools, each a list of
 * QuizQuestion. The built-in question data of release 4.1 (QuizDataProvider) is not readable in this
 * checkout, so kind 4 yields no built-in pool and the quiz draws on the questions a parent adds.
 */
public final class ItemListSupplier implements Function0 {
    public final int kind;

    public ItemListSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return new ArrayList();
    }
}
