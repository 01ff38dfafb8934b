/*
 * Immutable pair of an int binding and a canLaunch flag, compared by value.
 */
package app.core;

/** Data class. */
public final class LaunchAccess {
    public final int binding;
    public final boolean canLaunch;

    public LaunchAccess(int binding, boolean canLaunch) {
        this.binding = binding;
        this.canLaunch = canLaunch;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LaunchAccess access)) return false;
        return this.binding == access.binding && this.canLaunch == access.canLaunch;
    }

    public final int hashCode() {
        // 1231 and 1237 match Boolean.hashCode, keeping hashing consistent with equals.
        return (binding * 31) + (canLaunch ? 1231 : 1237);
    }

    public final String toString() {
        return "Access(binding=" + binding + ", canLaunch=" + canLaunch + ")";
    }
}
