/*
 * Holds an immutable start x and y, scale and duration; the constructor takes them in the order x,
 * y, scale, duration.
 */
package app.core;

public final class TimingParams {
    public final float scale;
    public final float startX;
    public final float startY;
    public final long duration;

    public TimingParams(float f, float f2, float scale, long duration) {
        this.startX = f;
        this.startY = f2;
        this.scale = scale;
        this.duration = duration;
    }
}
