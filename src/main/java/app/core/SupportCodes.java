/*
 * Stateless value type: every instance equals every other, all instances share one constant hash,
 * and toString returns a fixed text.
 */
package app.core;

public final class SupportCodes {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SupportCodes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1306192154;
    }

    @Override
    public final String toString() {
        return "SupportCodes(wechatPay=2131034117, douyin=2130903073, xhs=2130903074)";
    }
}
