/*
 * Value key for one key press, made of device id, input source and key code. Two keys are equal
 * only when all three ints match, so the class works as a HashMap or HashSet key.
 */
package app.core;

public final class InputKey {

    public final int device;
    public final int source;
    public final int code;

    public InputKey(int device, int source, int code) {
        this.device = device;
        this.source = source;
        this.code = code;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InputKey)) {
            return false;
        }

        InputKey token = (InputKey) other;
        if (this.device != token.device) {
            return false;
        }
        if (this.source != token.source) {
            return false;
        }
        return this.code == token.code;
    }

    @Override
    public final int hashCode() {
        // Hash is combined in the usual base-31 way, and overflow simply wraps. Example: device 1,
        // source 2, code 3 gives (1*31+2)*31+3 = 1026.
        return ((this.device * 31) + this.source) * 31 + this.code;
    }

    @Override
    public final String toString() {
        int i = this.device;
        int i2 = this.source;
        int i3 = this.code;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Key(device=");
        stringBuilder.append(i);
        stringBuilder.append(", source=");
        stringBuilder.append(i2);
        stringBuilder.append(", code=");
        stringBuilder.append(i3);
        stringBuilder.append(")");

        return stringBuilder.toString();
    }
}
