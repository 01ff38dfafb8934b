/*
 * Runs a Kotlin no-argument function once and publishes its outcome through a state counter, a
 * reference and a latch, all handed in by the caller and possibly shared. The state goes 0 (not
 * started), then 1 (running), then 2 (finished).
 */
package app.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

/** Runs the task at most once, stores its wrapped outcome (value or Failure) and releases the latch. */
public final class CallableRunner implements Runnable {
    public final AtomicInteger state;
    public final AtomicReference result;
    public final Function0 task;
    public final CountDownLatch done;

    public CallableRunner(AtomicInteger state,
                           AtomicReference result,
                           Function0 action,
                           CountDownLatch latch) {
        this.state = state; this.result = result; this.task = action; this.done = latch;
    }

    @Override
    public final void run() {
        Function0 action = task;
        AtomicInteger state = this.state;
        // The compare-and-set lets only the first caller to move 0 to 1 run the task; every later
        // or concurrent run() does nothing.
        if (state.compareAndSet(0, 1)) {
            Object outcome;
            try {
                outcome = action.invoke();
            } catch (Throwable error) {
                outcome = ResultKt.createFailure(error);
            }
            // The outcome is stored before the state becomes 2 and before the latch opens, so a
            // thread that waits on the latch then reads the result sees the value or Failure.
            result.set(outcome);
            state.set(2);
            done.countDown();
        }
    }
}
