/*
 * Holds the state of one press as three long values and two flags. Its equals, hashCode and
 * toString compare and print all five fields, in the way of a Kotlin data class.
 */
package app.core;

public final class PressState {
    public long down;
    public final long started;
    public long lastStep;
    public boolean released;
    public boolean suppressLift;

    /**
     * Arguments map in order to down, started, lastStep and suppressLift. released always starts
     * false and is not a parameter.
     */
    public PressState(long first, long second, long third, boolean fourth) {
        this.down = first;
        this.started = second;
        this.lastStep = third;
        this.released = false;
        this.suppressLift = fourth;
    }

    /**
     * Equality and hash include the mutable fields. An instance stored in a HashSet or used as a
     * HashMap key must therefore not be changed while it is stored there.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PressState) {
                PressState press = (PressState) other;

                if (this.down == press.down && this.started == press.started && this.lastStep == press.lastStep && this.released == press.released && this.suppressLift == press.suppressLift) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long j = this.down;
        // Each long folds to an int by XOR of its two halves, as Long.hashCode does. The flags add
        // 1231 for true and 1237 for false, as Boolean.hashCode does.
        int result = ((int) (j ^ (j >>> 32)));
        long j2 = this.started;
        int result2 = (result * 31) + ((int) (j2 ^ (j2 >>> 32)));
        long j3 = this.lastStep;
        return (((((result2 * 31) + ((int) (j3 ^ (j3 >>> 32)))) * 31) + (this.released ? 1231 : 1237)) * 31) + (this.suppressLift ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Press(down=");
        stringBuilder.append(this.down);
        stringBuilder.append(", started=");
        stringBuilder.append(this.started);
        stringBuilder.append(", lastStep=");
        stringBuilder.append(this.lastStep);
        stringBuilder.append(", released=");
        stringBuilder.append(this.released);
        stringBuilder.append(", suppressLift=");
        stringBuilder.append(this.suppressLift);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
