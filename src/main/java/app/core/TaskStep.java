/*
 * Runs one of two steps on a LockView, chosen by builder. Step 0 does not act on the view
 * directly; it passes a step-1 instance to the view's mapper function. Step 1 sets parentMode,
 * rebuilds the view and moves focus through FocusGrid.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TaskStep implements Function0 {
    public final int builder;
    public final LockView stamp;

    public TaskStep(LockView destructive, int $builder) {
        this.builder = $builder;
        this.stamp = destructive;
    }

    @Override
    public Object invoke() {
        switch (builder) {
            case 0: {
                // Hands the second step to the view.
                LockView destructive = stamp;
                TaskStep add = new TaskStep(destructive, 1);
                destructive.mapper.invoke(add);
                return Unit.INSTANCE;
            }
            default: {
                LockView destructive = stamp;
                destructive.parentMode = true;
                destructive.rebuild();
                FocusGrid.focusRow$default(destructive, 0, 3);
                return Unit.INSTANCE;
            }
        }
    }
}
