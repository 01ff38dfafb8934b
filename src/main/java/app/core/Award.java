/*
 * Immutable value pairing a millisecond amount with the ViewingLimit that bounds it; equality,
 * hashing and toString cover both fields.
 */
package app.core;

public final class Award {
    public final long availableMs;
    public final ViewingLimit limitedBy;

    public Award(long availableMs, ViewingLimit viewingLimit) {
        this.availableMs = availableMs;
        this.limitedBy = viewingLimit;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Award)) {
            return false;
        }
        Award award = (Award) obj;
        if (this.availableMs != award.availableMs) {
            return false;
        }
        // The limit is compared by reference, and two null limits are equal.
        return this.limitedBy == award.limitedBy;
    }

    @Override
    public final int hashCode() {
        long ms = this.availableMs;
        // The long is folded into an int with the Long.hashCode formula and multiplied by 31, then
        // the limit's hash, or 0 for null, is added.
        int i = (((int) (ms ^ (ms >>> 32))) * 31) + 0;
        ViewingLimit viewingLimit = this.limitedBy;
        return i + (viewingLimit == null ? 0 : viewingLimit.hashCode());
    }

    @Override
    public final String toString() {
        return "Award(availableMs=" + this.availableMs + ", limitedBy=" + this.limitedBy + ")";
    }
}
