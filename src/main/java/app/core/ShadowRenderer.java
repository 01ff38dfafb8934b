/*
 * Function0 that builds the rim bitmap for one capsule size and colour when invoked. invoke
 * derives a padding large enough for the outermost stroke plus its blur width, allocates a bitmap
 * enlarged by that padding on every side and translates the canvas so drawing uses the capsule's
 * own coordinates. It then strokes three rounded-rect outlines from outside in, all built by
 * GlassBitmaps helpers, and returns the bitmap together with the pad in a BitmapWithScale.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

/**
 * Renders the rim of a rounded capsule into a padded bitmap: a soft outer band,
 * a gradient-coloured ring and a thin light inner line.
 */
public final class ShadowRenderer implements Function0 {
    public final float radius;
    public final float strokeWidth;
    public final float offset;
    public final int width;
    public final int height;
    public final int color;
    public final float cornerRadius;

    public ShadowRenderer(float radius, float strokeWidth, float offset, int width, int height, int color,
                          float cornerRadius) {
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.color = color;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final Object invoke() {
        float f = 2;
        float halfStroke = this.strokeWidth / f;
        // The ring path sits at radius plus half the stroke, so the stroke covers exactly from
        // radius out to radius + strokeWidth.
        float pathRadius = this.radius + halfStroke;
        float outerRadius = this.radius + this.strokeWidth + this.offset;
        float blurRadius = this.offset;
        // Padding on every side so the outer band is not clipped
        float pad = (float) Math.ceil(outerRadius + blurRadius + 1.0f);
        LinkedHashMap cache = GlassBitmaps.cache;
        // Worked example: radius 4, stroke 2, offset 3 give outerRadius 9 and pad ceil(9 + 3 + 1)
        // = 13, so a 100×40 capsule gets a 126×66 bitmap.
        int p = (int) pad * 2;
        Bitmap bitmap = GlassBitmaps.newBitmap(this.width + p, p + this.height);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(pad, pad);

        // Outer band: a translucent black stroke twice the offset wide centred on outerRadius, so
        // it reaches one offset past that outline on both sides.
        canvas.drawPath(GlassBitmaps.roundRectPath(this.cornerRadius, this.width, this.height, outerRadius),
                GlassBitmaps.strokePaint(f * blurRadius, 0x4D000000));

        // Ring fading from the full colour to mostly opaque tints of it along the diagonal
        int rgb = this.color & 0xFFFFFF;
        Path ringPath = GlassBitmaps.roundRectPath(this.cornerRadius, this.width, this.height, pathRadius);
        Paint ringPaint = GlassBitmaps.strokePaint(this.strokeWidth, this.color);
        float pathRadiusNeg = -pathRadius;
        // The gradient runs diagonally from the top-left to the bottom-right corner of the ring's
        // bounds; CLAMP holds the end colours beyond them.
        ringPaint.setShader(new LinearGradient(pathRadiusNeg, pathRadiusNeg,
                this.width + pathRadius, this.height + pathRadius,
                new int[] { this.color, rgb | 0xC7000000, rgb | 0xF0000000 },
                new float[] { 0f, 0.45f, 1f }, Shader.TileMode.CLAMP));
        canvas.drawPath(ringPath, ringPaint);

        // Inner light line, a translucent white stroke one blur wide, placed inside the ring's
        // inner edge by 0.75 of the blur; with radius 4, stroke 2, offset 3 it sits at 5 − 1 −
        // 2.25 = 1.75.
        canvas.drawPath(
                GlassBitmaps.roundRectPath(this.cornerRadius, this.width, this.height,
                        pathRadius - halfStroke - 0.75f * blurRadius),
                GlassBitmaps.strokePaint(blurRadius, 0x59FFFFFF));
        return new BitmapWithScale(pad, bitmap);
    }
}
