package app.core;

import android.graphics.Path;

import kotlin.ranges.RangesKt;

/**
 * Precomputed geometry of a smoothly rounded corner: a circular arc blended into both edges
 * with cubic curves. Read by {@code appendBubble} below.
 */
public final class BubbleShape {

    public final float extent;      // how far the curve reaches along each edge from the corner
    public final float radius;      // corner radius
    public final float sweepAngle;  // the corner arc's sweep
    public final float step;        // shared spacing of the blend curves' control points
    public final float doubleStep;
    public final float ctrlOffset;
    public final float ctrlOffsetY;

    public BubbleShape(float maxRadius, float height) {
        // The ratio is 0.6 unless the height is under 1.6 × maxRadius. Then it is height/maxRadius
        // − 1, clamped to 0..0.6. For example, radius 10 and height 12 give 0.2.
        float ratio = maxRadius > 0 && maxRadius * 1.6f > height
                ? RangesKt.coerceIn(height / maxRadius - 1f, 0f, 0.6f)
                : 0.6f;
        float min = Math.min(maxRadius, height);
        // A negative size becomes a 0 radius, so appendBubble draws a sharp corner.
        radius = !(min < 0f) ? min : 0f;
        // With ratio 0.6 and radius 10 this gives 16, capped at the height.
        extent = Math.min((ratio + 1f) * radius, height);
        // Ratio 0.6 leaves a 36° arc; ratio 0 gives a full 90° arc with no blend.
        sweepAngle = (float) ((1f - ratio) * (Math.PI / 2));
        float w = radius * (float) Math.sin(0.5 * sweepAngle) * (float) Math.sqrt(2f);
        double quarter = ratio * 0.7853982f;
        ctrlOffset = radius * (float) Math.tan((1.5707964f - sweepAngle) / 2f / 2f) * (float) Math.cos(quarter);
        ctrlOffsetY = ctrlOffset * (float) Math.tan(quarter);
        // The edge length left after the arc and the control offsets, split into thirds.
        step = (extent - w - ctrlOffset - ctrlOffsetY) / 3f;
        doubleStep = step * 2f;
    }

    // Maps a local point - i along the first edge, j along the second - onto the canvas, given
    // the origin coordinate and that coordinate's components of the two edge directions.
    public static final float mapX(float x0, float slope, float direction, float i, float j) {
        // x0 + slope·i + direction·j. mapY uses the same formula with the y components.
        return x0 + slope * i + direction * j;
    }

    public static final float mapY(float y0, float slope, float direction, float i, float j) {
        return y0 + slope * i + direction * j;
    }

    /**
     * Appends the corner at ({@code x0}, {@code y0}) to {@code path}. ({@code slope},
     * {@code invDiagonal}) is the direction of the first edge and ({@code direction},
     * {@code directionScaled}) that of the second.
     */
    public final void appendBubble(Path path, float x0, float y0, float slope, float invDiagonal,
                              float direction, float directionScaled) {
        // A zero radius means no rounding, so the path goes straight to the corner point.
        if (radius <= 0f) {
            path.lineTo(x0, y0);
            return;
        }
        float e = -extent;
        path.lineTo(
                mapX(x0, slope, direction, e, 0f),
                mapY(y0, invDiagonal, directionScaled, e, 0f)
        );
        float c0 = e + doubleStep;
        float c1 = c0 + step;
        float c2 = c1 + ctrlOffset;
        path.cubicTo(
                mapX(x0, slope, direction, c0, 0f),
                mapY(y0, invDiagonal, directionScaled, c0, 0f),
                mapX(x0, slope, direction, c1, 0f),
                mapY(y0, invDiagonal, directionScaled, c1, 0f),
                mapX(x0, slope, direction, c2, ctrlOffsetY),
                mapY(y0, invDiagonal, directionScaled, c2, ctrlOffsetY)
        );

        float halfSweep = sweepAngle / 2;
        // The arc is centred on the −45° diagonal and spans halfSweep each side of it.
        double startAngle = -0.7853982f - halfSweep;
        double endAngle = halfSweep + -0.7853982f;
        // The arc's centre in local coordinates is (−radius, radius).
        float mx = -radius;
        float kx = (float) Math.cos(startAngle) * radius + mx;
        float ky = (float) Math.sin(startAngle) * radius + radius;
        float ux = (float) Math.cos(endAngle) * radius + mx;
        float uy = (float) Math.sin(endAngle) * radius + radius;
        // 4/3·tan(θ/4)·r is the control length that makes one cubic approximate a circular arc of
        // angle θ.
        float d = 4f / 3f * (float) Math.tan(0.25 * sweepAngle) * radius;
        path.cubicTo(
                mapX(x0, slope, direction, kx - (float) Math.sin(startAngle) * d,
                        ky + (float) Math.cos(startAngle) * d),
                mapY(y0, invDiagonal, directionScaled, kx - (float) Math.sin(startAngle) * d,
                        ky + (float) Math.cos(startAngle) * d),
                mapX(x0, slope, direction, ux + (float) Math.sin(endAngle) * d,
                        uy - (float) Math.cos(endAngle) * d),
                mapY(y0, invDiagonal, directionScaled, ux + (float) Math.sin(endAngle) * d,
                        uy - (float) Math.cos(endAngle) * d),
                mapX(x0, slope, direction, ux, uy),
                mapY(y0, invDiagonal, directionScaled, ux, uy)
        );

        // This blend mirrors the first one along the second edge and ends at extent.
        float p0 = extent - doubleStep;
        float p1 = p0 - step;
        path.cubicTo(
                mapX(x0, slope, direction, 0f, p1),
                mapY(y0, invDiagonal, directionScaled, 0f, p1),
                mapX(x0, slope, direction, 0f, p0),
                mapY(y0, invDiagonal, directionScaled, 0f, p0),
                mapX(x0, slope, direction, 0f, extent),
                mapY(y0, invDiagonal, directionScaled, 0f, extent)
        );
    }
}
