/*
 * Immutable bundle of a tile's width, height, corner radius and a duration, each fixed once at
 * construction.
 */
package app.launcher;

public final class TileMetrics {
    public final float width;
    public final float height;
    public final float radius;
    public final long duration;

    public TileMetrics(float width, float height, float radius, long duration) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.duration = duration;
    }
}
