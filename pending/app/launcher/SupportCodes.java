/*
 * A stateless value type: all instances are equal, the hash code is a constant so equal instances
 * agree, and toString returns a fixed text.
 */
package app.launcher;

public final class SupportCodes {
    public SupportCodes() {
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof SupportCodes);
    }

    @Override
    public final int hashCode() {
        return 293625091;
    }

    @Override
    public final String toString() {
        return "SupportCodes(wechatPay=2131034117, wechat=2130903046, douyin=2130903045, xhs=2130903047)";
    }
}
