/*
 * Immutable snapshot of viewing usage: time counters, two deadline timestamps, a quiz budget and a
 * renewal count. A short constructor zeroes the counters and can zero chosen deadlines.
 * copy$default builds a changed snapshot by taking each field either from its argument or from an
 * existing instance, picked per bit of a mask. Equality and hashing cover all six fields, so a
 * copy equals its source only when every field ends up the same.
 */
package app.core;

public final class KidsUsage {
    public final long usedMs;
    public final long continuousMs;
    public final long breakUntil;
    public final long allowUntil;
    public final long quizBudget;
    public final int quizRenewalsUsed;

    public KidsUsage(long usedMs, long continuousMs, long breakUntil, long allowUntil, long quizBudget, int quizRenewalsUsed) {
        this.usedMs = usedMs;
        this.continuousMs = continuousMs;
        this.breakUntil = breakUntil;
        this.allowUntil = allowUntil;
        this.quizBudget = quizBudget;
        this.quizRenewalsUsed = quizRenewalsUsed;
    }

    // A value whose bit is set in mask falls back to 0
    public KidsUsage(long breakUntil, long allowUntil, long quizBudget, int mask) {
        // usedMs, continuousMs and quizRenewalsUsed always start at 0 here. For example, mask 12
        // has bits 4 and 8 set, so breakUntil and allowUntil become 0 while quizBudget keeps its
        // argument.
        this(0L, 0L, (mask & 4) != 0 ? 0L : breakUntil, (mask & 8) != 0 ? 0L : allowUntil, (mask & 16) != 0 ? 0L : quizBudget, 0);
    }

    // A value whose bit is set in mask is taken from item
    public static KidsUsage copy$default(KidsUsage item, long usedMs, long continuousMs, long breakUntil, long allowUntil, long quizBudget, int quizRenewalsUsed, int mask) {
        // Bits 1, 2, 4, 8, 16 and 32 map to the six fields in declaration order. For example, mask
        // 62 keeps every field of item except usedMs, which comes from the argument.
        if ((mask & 1) != 0) {
            usedMs = item.usedMs;
        }

        if ((mask & 2) != 0) {
            continuousMs = item.continuousMs;
        }

        if ((mask & 4) != 0) {
            breakUntil = item.breakUntil;
        }

        if ((mask & 8) != 0) {
            allowUntil = item.allowUntil;
        }

        if ((mask & 16) != 0) {
            quizBudget = item.quizBudget;
        }

        if ((mask & 32) != 0) {
            quizRenewalsUsed = item.quizRenewalsUsed;
        }

        // The result is always a new instance; item itself is never changed.
        return new KidsUsage(usedMs, continuousMs, breakUntil, allowUntil, quizBudget, quizRenewalsUsed);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof KidsUsage)) {
            return false;
        } else {
            KidsUsage usage = (KidsUsage)other;
            if (this.usedMs != usage.usedMs) {
                return false;
            } else if (this.continuousMs != usage.continuousMs) {
                return false;
            } else if (this.breakUntil != usage.breakUntil) {
                return false;
            } else if (this.allowUntil != usage.allowUntil) {
                return false;
            } else if (this.quizBudget != usage.quizBudget) {
                return false;
            } else {
                return this.quizRenewalsUsed == usage.quizRenewalsUsed;
            }
        }
    }

    public int hashCode() {
        // Each long is folded to 32 bits by XOR of its high and low halves, the same as
        // Long.hashCode. The results are then combined with the 31 multiplier in field order.
        int result = (int)(this.usedMs ^ this.usedMs >>> 32);
        result = result * 31 + (int)(this.continuousMs ^ this.continuousMs >>> 32);
        result = result * 31 + (int)(this.breakUntil ^ this.breakUntil >>> 32);
        result = result * 31 + (int)(this.allowUntil ^ this.allowUntil >>> 32);
        result = result * 31 + (int)(this.quizBudget ^ this.quizBudget >>> 32);
        return result * 31 + this.quizRenewalsUsed;
    }

    public String toString() {
        return "KidsUsage(usedMs=" + this.usedMs + ", continuousMs=" + this.continuousMs + ", breakUntil=" + this.breakUntil + ", allowUntil=" + this.allowUntil + ", quizBudget=" + this.quizBudget + ", quizRenewalsUsed=" + this.quizRenewalsUsed + ")";
    }
}
