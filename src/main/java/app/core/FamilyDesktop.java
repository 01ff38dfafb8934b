/*
 * Immutable value of two column counts and two flags, compared, hashed and printed field by field.
 * copy$default builds a changed copy in which each bit of a mask decides whether a field keeps the
 * source instance's value. DEFAULT is the inclusive integer range 4 to 6.
 */
package app.core;

import kotlin.ranges.IntRange;

public final class FamilyDesktop {
    public static final IntRange DEFAULT = new IntRange(4, 6);
    public final int kidsColumns;
    public final int eldersColumns;
    public final boolean followApp;
    public final boolean locked;

    public FamilyDesktop(int kidsColumns, int eldersColumns, boolean followApp, boolean locked) {
        this.kidsColumns = kidsColumns;
        this.eldersColumns = eldersColumns;
        this.followApp = followApp;
        this.locked = locked;
    }

    /**
     * Bits 1, 2, 4 and 8 of mask stand for kidsColumns, eldersColumns, followApp and locked. A set
     * bit keeps the source's value and ignores the passed one. Example: mask 5 keeps kidsColumns
     * and followApp from familyDesktop and takes eldersColumns and locked from the arguments.
     */
    public static FamilyDesktop copy$default(
        FamilyDesktop familyDesktop,
        int kidsColumns,
        int eldersColumns,
        boolean followApp,
        boolean locked,
        int mask
    ) {
        int newKidsColumns = kidsColumns;
        if ((mask & 1) != 0) {
            newKidsColumns = familyDesktop.kidsColumns;
        }
        int newEldersColumns = eldersColumns;
        if ((mask & 2) != 0) {
            newEldersColumns = familyDesktop.eldersColumns;
        }
        boolean newFollowApp = followApp;
        if ((mask & 4) != 0) {
            newFollowApp = familyDesktop.followApp;
        }
        boolean newLocked = locked;
        if ((mask & 8) != 0) {
            newLocked = familyDesktop.locked;
        }
        return new FamilyDesktop(newKidsColumns, newEldersColumns, newFollowApp, newLocked);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof FamilyDesktop)) {
            return false;
        }
        FamilyDesktop other = (FamilyDesktop) object;
        return this.kidsColumns != other.kidsColumns || this.eldersColumns != other.eldersColumns || this.followApp != other.followApp || this.locked != other.locked ? false : true;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the hashes Boolean gives true and false. Every field that equals
        // compares feeds into the hash, so equal instances always hash alike.
        return ((this.kidsColumns * 31 + this.eldersColumns) * 31 + (this.followApp ? 1231 : 1237)) * 31 + (this.locked ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "FamilyDesktop(kidsColumns=" + this.kidsColumns + ", eldersColumns=" + this.eldersColumns + ", followApp=" + this.followApp + ", locked=" + this.locked + ')';
    }
}
