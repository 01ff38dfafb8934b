/*
 * Draws a rounded-rectangle frame into a bitmap larger than the tile: first a wide translucent
 * shadow stroke, then the main stroke shaded by a diagonal gradient of the colour, then a thin
 * inner stroke. Returns the bitmap with its padding as a ScaledBitmap.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class ShadowBitmapTask implements Function0 {
    public final float inset;
    public final float strokeWidth;
    public final float shadowWidth;
    public final int width;
    public final int height;
    public final int color;
    public final float cornerRadius;

    public ShadowBitmapTask(float inset, float strokeWidth, float shadowWidth, int width, int height, int color, float cornerRadius) {
        this.inset = inset;
        this.strokeWidth = strokeWidth;
        this.shadowWidth = shadowWidth;
        this.width = width;
        this.height = height;
        this.color = color;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final Object invoke() {
        float f2 = (float) 2;
        // f3 is the path value for the middle of the main stroke (inset plus half the stroke), and
        // f4 is the value for the outer shadow path.
        float f3 = this.inset + (this.strokeWidth / f2);
        float f4 = this.strokeWidth + this.inset + this.shadowWidth;
        // Padding on every side, e.g. inset 2, stroke 4, shadow 3 gives f4 = 9 and ceil(9 + 3 + 1)
        // = 13, so the bitmap is width + 26 by height + 26.
        float ceil = (float) Math.ceil(f4 + this.shadowWidth + 1.0f);
        LinkedHashMap linkedHashMap = TileImages.cache;
        Bitmap c2 = TileImages.createBitmap(((int) ceil * 2) + this.width, (((int) ceil) * 2) + this.height);
        Canvas canvas = new Canvas(c2);
        // Moves the origin to the tile's corner so the paths sit in the padded area.
        canvas.translate(ceil, ceil);
        canvas.drawPath(TileImages.roundedPath(this.cornerRadius, this.width, this.height, f4), TileImages.strokePaint(f2 * this.shadowWidth, 1291845632));
        int i = this.color;
        // Same colour with alpha 0xF0 and 0xC7
        int i2 = (i & 16777215) | -268435456;
        int i3 = (i & 16777215) | -956301312;
        Path path = TileImages.roundedPath(this.cornerRadius, this.width, this.height, f3);
        Paint i4 = TileImages.strokePaint(this.strokeWidth, i);
        float f5 = -f3;
        // The gradient runs diagonally from (-f3, -f3) to (width + f3, height + f3), from the full
        // colour through the 0xC7 variant at 45% to the 0xF0 variant.
        LinearGradient linearGradient = new LinearGradient(f5, f5, ((float) this.width) + f3, ((float) this.height) + f3, new int[]{this.color, i3, i2}, new float[]{0.0f, 0.45f, 1.0f}, Shader.TileMode.CLAMP);
        i4.setShader(linearGradient);
        canvas.drawPath(path, i4);
        // The inner stroke's path value works out to inset minus 0.75 × shadowWidth.
        canvas.drawPath(TileImages.roundedPath(this.cornerRadius, this.width, this.height, (f3 - (this.strokeWidth / f2)) - (this.shadowWidth * 0.75f)), TileImages.strokePaint(this.shadowWidth, 1509949439));
        // The padding goes with the bitmap so callers can offset it to line up with the tile.
        return new ScaledBitmap(c2, ceil);
    }
}
