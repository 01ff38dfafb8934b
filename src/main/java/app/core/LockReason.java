/*
 * Maps a lock reason to a short text label. Any TimestampValue counts as a break, the four
 * LockReasonType singletons have fixed labels, and any other subclass throws
 * NoWhenBranchMatchedException.
 */
package app.core;

import kotlin.NoWhenBranchMatchedException;

public abstract class LockReason {
    /**
     * Checks TimestampValue by type first, then the singletons by equals.
     */
    public final String label() {
        if (this instanceof TimestampValue) {
            return "break";
        }
        if (equals(LockReasonType.quiz)) {
            return "quiz";
        }
        if (equals(LockReasonType.quizLimit)) {
            return "quiz limit";
        }
        if (equals(LockReasonType.dayUsed)) {
            return "day used";
        }
        if (equals(LockReasonType.late)) {
            return "late";
        }
        throw new NoWhenBranchMatchedException();
    }
}
