/*
 * Immutable value describing network state with a glyph, a name, a float level and a VPN flag,
 * plus value equality, hashing and a readable string.
 */
package app.launcher;

import kotlin.jvm.internal.Intrinsics;

public final class NetStatus {
    public final Glyph glyph;
    public final String name;
    public final float level;
    public final boolean vpn;

    public NetStatus(
            Glyph glyph,
            String name,
            float level,
            boolean vpn) {
        this.glyph = glyph;
        this.name = name;
        this.level = level;
        this.vpn = vpn;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetStatus)) {
            return false;
        }
        NetStatus netStatus = (NetStatus) other;
        // Glyph is compared by reference, unlike name, which uses a null-tolerant equality check.
        if (this.glyph != netStatus.glyph) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, netStatus.name)) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches floatToIntBits in hashCode.
        if (Float.compare(this.level, netStatus.level)
                != 0) {
            return false;
        }
        return this.vpn == netStatus.vpn;
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on glyph and name directly, so both must be non-null; 1231 and 1237 are
        // the values Boolean.hashCode gives for true and false.
        int hashCode = this.glyph.hashCode() * 31;
        int nameHash = (this.name.hashCode() + hashCode) * 31;
        return ((Float.floatToIntBits(this.level)
                                + nameHash)
                        * 31)
                + (this.vpn ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "NetStatus(glyph="
                + this.glyph
                + ", name="
                + this.name
                + ", level="
                + this.level
                + ", vpn="
                + this.vpn
                + ")";
    }
}
