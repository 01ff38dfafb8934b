/*
 * Maps a lock reason to a short label: TimedItem instances give "break", the four SimpleLockReason
 * constants each give their own word, and any other value throws NoWhenBranchMatchedException.
 */
package app.launcher;

import kotlin.NoWhenBranchMatchedException;

public abstract class LockReason {
    public final String label() {
        if (this instanceof TimedItem) {
            return "break";
        }
        if (equals(SimpleLockReason.Quiz)) {
            return "quiz";
        }
        if (equals(SimpleLockReason.QuizLimit)) {
            return "quiz limit";
        }
        if (equals(SimpleLockReason.DailyLimit)) {
            return "day used";
        }
        if (!equals(SimpleLockReason.Bedtime)) {
            throw new NoWhenBranchMatchedException();
        }
        return "late";
    }
}
