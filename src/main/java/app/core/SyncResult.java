/*
 * Immutable value that pairs a ResultCode with an int requested and a long before. Equality,
 * hashing and the text form all cover the three fields.
 */
package app.core;

public final class SyncResult {
    public final ResultCode outcome;
    public final int requested;
    public final long before;

    public SyncResult(ResultCode outcome, int requested, long before) {
        this.outcome = outcome;
        this.requested = requested;
        this.before = before;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SyncResult)) {
            return false;
        } else {
            SyncResult result = (SyncResult)other;
            if (this.outcome != result.outcome) {
                return false;
            } else if (this.requested != result.requested) {
                return false;
            } else {
                return this.before == result.before;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual 31 multiplier, so results equal under equals always
        // hash alike.
        int hash = this.outcome.hashCode();
        return (hash * 31 + this.requested) * 31 + Long.hashCode(this.before);
    }

    @Override
    public final String toString() {
        return "Result(outcome=" + this.outcome + ", requested=" + this.requested + ", before=" + this.before + ")";
    }
}
