/*
 * Immutable holder of label text, a width, a height and a right-to-left flag.
 */
package app.core;

public final class LabelSpec {
    public final float w;
    public final float h;
    public final String label;
    public final boolean rtl;
    public LabelSpec(float w, float h, String label, boolean rtl) {
        this.w = w; this.h = h; this.label = label; this.rtl = rtl;
    }
}
