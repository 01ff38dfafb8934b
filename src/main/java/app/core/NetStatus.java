/*
 * Holds an immutable network status, made of an icon, a name, a signal level and a VPN flag, with
 * value equality so two snapshots can be compared.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class NetStatus {
    public final IconResource glyph;
    public final String name;
    public final float level;
    public final boolean vpn;

    public NetStatus(IconResource iconResource, String str, float f, boolean z) {
        this.glyph = iconResource;
        this.name = str;
        this.level = f;
        this.vpn = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetStatus)) {
            return false;
        }
        NetStatus netStatus = (NetStatus) obj;
        // The icon is compared by reference. The level uses Float.compare, so NaN equals NaN but
        // 0.0 and -0.0 differ.
        if (this.glyph != netStatus.glyph) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, netStatus.name)) {
            return false;
        }
        if (Float.compare(this.level, netStatus.level) != 0) {
            return false;
        }
        return this.vpn == netStatus.vpn;
    }

    public final int hashCode() {
        // Combines the fields with the multiplier 31. 1231 and 1237 are the values
        // Boolean.hashCode uses for true and false.
        return ((Float.floatToIntBits(this.level) + ((this.name.hashCode() + (this.glyph.hashCode() * 31)) * 31)) * 31) + (this.vpn ? 1231 : 1237);
    }

    public final String toString() {
        return "NetStatus(glyph=" + this.glyph + ", name=" + this.name + ", level=" + this.level + ", vpn=" + this.vpn + ")";
    }
}
