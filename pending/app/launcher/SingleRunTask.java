/*
 * Wraps a task so that only the first run call executes it, even under concurrent calls. Its
 * outcome, or a Result.Failure holding what it threw, is then published to the shared reference,
 * and waiters are released.
 */
package app.launcher;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Result;
import kotlin.jvm.functions.Function0;

/** Runs [task] at most once, stores its outcome in [result] and releases [latch]. */
public final class SingleRunTask implements Runnable {
    public final AtomicInteger state;
    public final AtomicReference result;
    public final Function0 task;
    public final CountDownLatch latch;

    public SingleRunTask(AtomicInteger state, AtomicReference result,
                   Function0 task,
                   CountDownLatch latch) {
        this.state = state;
        this.result = result;
        this.task = task;
        this.latch = latch;
    }

    @Override
    public final void run() {
        // The state moves from 0 (not started) to 1 (running); any later or concurrent call fails
        // the CAS and returns without doing anything.
        if (state.compareAndSet(0, 1)) {
            Object value;
            try {
                value = task.invoke();
            } catch (Throwable error) {
                value = new Result.Failure(error);
            }
            // The result is stored before the state becomes 2 and the latch opens, so a thread
            // released by the latch sees the value.
            result.set(value);
            state.set(2);
            latch.countDown();
        }
    }
}
