/*
 * Immutable value that holds six counters: used and continuous time, break-until and allow-until
 * times, a quiz budget, and the number of quiz renewals used. equals and hashCode compare all six
 * fields, so any two instances with the same numbers are interchangeable. copy builds a new
 * instance in which bit flags decide which fields come from an existing instance rather than from
 * the passed arguments.
 */
package app.launcher;

public final class KidsUsage {
    public final long breakUntil;
    public final long continuousMs;
    public final long allowUntil;
    public final int quizRenewalsUsed;
    public final long quizBudget;
    public final long usedMs;

    /**
     * Parameters map in order to usedMs, continuousMs, breakUntil, allowUntil, quizBudget and
     * quizRenewalsUsed, so pause and grant fill the two "until" fields.
     */
    public KidsUsage(long used, long continuous, long pause, long grant, long budget, int quizUsed) {
        this.usedMs = used;
        this.continuousMs = continuous;
        this.breakUntil = pause;
        this.allowUntil = grant;
        this.quizBudget = budget;
        this.quizRenewalsUsed = quizUsed;
    }

    // defaults 中置位的参数取默认值 0
    public KidsUsage(long pause, long grant, int defaults) {
        // Flags 4 and 8 use the same bits as copy does for breakUntil and allowUntil, and the
        // other four fields always start at 0. Example: defaults 8 keeps pause but forces
        // allowUntil to 0.
        this(0L, 0L, (defaults & 4) != 0 ? 0L : pause, (defaults & 8) != 0 ? 0L : grant, 0L, 0);
    }

    // typeBits 中置位的字段沿用 previous 的值
    public static KidsUsage copy(KidsUsage previous, long used, long continuous, long pause, long grant, long budget, int quizUsed, int typeBits) {
        // Bits 1, 2, 4, 8, 16 and 32 select usedMs, continuousMs, breakUntil, allowUntil,
        // quizBudget and quizRenewalsUsed. Example: typeBits 5 takes usedMs and breakUntil from
        // previous and the rest from the arguments. previous is read only when at least one bit is
        // set.
        int defaultMaskBits = typeBits & 1;
        if (defaultMaskBits != 0) {
            used = previous.usedMs;
        }
        // Each local below holds the value for the constructor argument in the same position,
        // whatever its name suggests.
        long break_bits = used;
        if ((typeBits & 2) != 0) {
            continuous = previous.continuousMs;
        }
        long repeated_break_bits = continuous;
        if ((typeBits & 4) != 0) {
            pause = previous.breakUntil;
        }
        long allow_bits = pause;
        if ((typeBits & 8) != 0) {
            grant = previous.allowUntil;
        }
        long quiz_bits = grant;
        if ((typeBits & 16) != 0) {
            budget = previous.quizBudget;
        }
        long quizRenewalsUsed = budget;
        int quizUsedBit = typeBits & 32;
        return new KidsUsage(break_bits, repeated_break_bits, allow_bits, quiz_bits, quizRenewalsUsed, quizUsedBit != 0
                ? previous.quizRenewalsUsed
                : quizUsed);
    }

    @Override
    public final boolean equals(Object availablePrefab) {
        if (this == availablePrefab) {
            return true;
        }
        if (!(availablePrefab instanceof KidsUsage)) {
            return false;
        }
        KidsUsage repeated_break_bits = (KidsUsage) availablePrefab;
        if (this.usedMs != repeated_break_bits.usedMs) {
            return false;
        }
        if (this.continuousMs != repeated_break_bits.continuousMs) {
            return false;
        }
        if (this.breakUntil != repeated_break_bits.breakUntil) {
            return false;
        }
        if (this.allowUntil != repeated_break_bits.allowUntil) {
            return false;
        }
        if (this.quizBudget != repeated_break_bits.quizBudget) {
            return false;
        }
        return this.quizRenewalsUsed == repeated_break_bits.quizRenewalsUsed;
    }

    @Override
    public final int hashCode() {
        // Combines the same six fields that equals compares, using the usual 31 multiplier, so
        // hashCode stays consistent with equals.
        return ((((Long.hashCode(
                this.usedMs) *
                31 + Long.hashCode(this.continuousMs)) *
                31 + Long.hashCode(this.breakUntil)) *
                31 + Long.hashCode(this.allowUntil)) *
                31 + Long.hashCode(this.quizBudget)) *
                31 + Integer.hashCode(this.quizRenewalsUsed);
    }

    @Override
    public final String toString() {
        return "KidsUsage(usedMs=" +
                this.usedMs +
                ", continuousMs=" +
                this.continuousMs +
                ", breakUntil=" +
                this.breakUntil +
                ", allowUntil=" +
                this.allowUntil +
                ", quizBudget=" +
                this.quizBudget +
                ", quizRenewalsUsed=" +
                this.quizRenewalsUsed +
                ')';
    }
}
