/*
 * Immutable value of a status, a requested count and a before value, compared and hashed field by
 * field.
 */
package app.launcher;

public final class OutcomeResult {
    public final FreeMemoryStatus outcome;
    public final int requested;
    public final long before;

    public OutcomeResult(FreeMemoryStatus outcome, int requested, long before) {
        this.outcome = outcome;
        this.requested = requested;
        this.before = before;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OutcomeResult)) return false;
        OutcomeResult that = (OutcomeResult) other;
        // Status is compared by identity, and a null outcome would fail in hashCode.
        if (outcome != that.outcome) return false;
        if (requested != that.requested) return false;
        return before == that.before;
    }

    @Override
    public int hashCode() {
        int a = outcome.hashCode();
        int r = a * 31 + requested;
        int retValue = r * 31;
        // Folds the 64-bit before into 32 bits by XORing its high and low halves, the same mix
        // Long.hashCode uses.
        retValue += (int) (before ^ (before >>> 32));
        return retValue;
    }

    @Override
    public String toString() {
        return "Result(outcome=" + outcome +
                ", requested=" + requested +
                ", before=" + before + ")";
    }
}
