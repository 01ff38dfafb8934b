/*
 * Static helpers over a lazily built list of item lists and over quiz question ordering.
 * countItems sums the sizes of the inner lists. partitionAndMerge orders a question pool so that
 * questions whose prompts were not answered come first.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

public abstract class ItemCache {
    public static final Lazy cache = LazyKt.lazy(new ItemListSupplier(4));

    public static int countItems() {
        List outer = (List) cache.getValue();
        int total = 0;
        Iterator it = outer.iterator();
        while (it.hasNext()) {
            total += ((List) it.next()).size();
        }
        return total;
    }

    /**
     * Membership is tested by prompt text. Each group is shuffled separately with the same rng, so
     * a seeded rng reproduces the order, and the unanswered group is placed first.
     */
    public static final ArrayList partitionAndMerge(Random rng, HashSet answeredPrompts, List pool) {
        ArrayList unanswered = new ArrayList();
        ArrayList answered = new ArrayList();
        Iterator it = pool.iterator();
        while (it.hasNext()) {
            QuizQuestion q = (QuizQuestion) it.next();
            if (answeredPrompts.contains(q.prompt)) {
                answered.add(q);
            } else {
                unanswered.add(q);
            }
        }
        return (ArrayList) CollectionsKt.plus(CollectionsKt.shuffled(unanswered, rng), CollectionsKt.shuffled(answered, rng));
    }
}
