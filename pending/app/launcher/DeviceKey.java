/*
 * Immutable key of three ints (device, source, code), equal only when all three match, with a
 * matching hash so it can key a hash map or set.
 */
package app.launcher;

public final class DeviceKey {
    public final int device;

    public final int source;

    public final int code;

    public DeviceKey(int device, int source, int code) {
        this.device = device;
        this.source = source;
        this.code = code;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DeviceKey)) {
            return false;
        } else {
            DeviceKey key = (DeviceKey) other;
            if (this.device != key.device) {
                return false;
            } else if (this.source != key.source) {
                return false;
            } else {
                return this.code == key.code;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Standard multiply-by-31 mixing, for example device 1, source 2, code 3 gives
        // (1*31+2)*31+3 = 1026. Overflow simply wraps, which is harmless for a hash.
        return (this.device * 31 + this.source) * 31 + this.code;
    }

    @Override
    public final String toString() {
        return "Key(device=" + this.device + ", source=" + this.source + ", code=" + this.code + ")";
    }
}
