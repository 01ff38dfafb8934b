/*
 * Immutable record of a label, its left and right horizontal bounds, and whether it is
 * highlighted.
 */
package app.launcher;

public final class MeasuredText {
    public final float left;
    public final float right;
    public final String label;
    public final boolean highlighted;

    public MeasuredText(float left, float right, String label, boolean highlighted) {
        this.left = left;
        this.right = right;
        this.label = label;
        this.highlighted = highlighted;
    }
}
