/*
 * Value type holding a float vertical center plus an integer width and block height, compared and
 * hashed field by field.
 */
package app.core;

public final class GreetingGeometry {
    public final float centerY;
    public final int width;
    public final int blockHeight;
    public GreetingGeometry(float centerY, int width, int blockHeight) {
        this.centerY = centerY;
        this.width = width;
        this.blockHeight = blockHeight;
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof GreetingGeometry)) return false;
        GreetingGeometry greetingGeometry = (GreetingGeometry) obj;
        // Float.compare keeps equals consistent with floatToIntBits in hashCode, including for NaN
        // and signed zero.
        if (Float.compare(centerY, greetingGeometry.centerY) != 0) return false;
        if (width != greetingGeometry.width) return false;
        if (blockHeight != greetingGeometry.blockHeight) return false;
        return true;
    }
    @Override
    public final int hashCode() {
        // For example, centerY 0.0 (bits 0), width 10 and blockHeight 4 hash to (0*31+10)*31+4 =
        // 314.
        return (((Float.floatToIntBits(centerY) * 31) + width) * 31) + blockHeight;
    }
    @Override
    public final String toString() {
        return "GreetingGeometry(centerY=" + centerY + ", width=" + width + ", blockHeight=" + blockHeight + ")";
    }
}
