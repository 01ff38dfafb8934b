/*
 * Renders a frosted-glass tile background into a new bitmap when invoked. It first fills a rounded
 * shape with translucent white that fades downward, then draws a rounded outline whose white alpha
 * changes along the diagonal. The constructor only stores the five parameters; all drawing happens
 * in invoke, which returns the bitmap.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class GlassBitmapTask implements Function0 {
    public final boolean bottomRounded;
    public final int height;
    public final float radius;
    public final float strokeWidth;
    public final int width;

    public GlassBitmapTask(int i, int i2, boolean z, float f, float f2) {
        this.width = i;
        this.height = i2;
        this.bottomRounded = z;
        this.radius = f;
        this.strokeWidth = f2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        LinkedHashMap linkedHashMap = TileImages.cache;
        int i = this.width;
        int i2 = this.height;
        Bitmap newBlankBitmap = TileImages.newBlankBitmap(i, i2);
        Canvas canvas = new Canvas(newBlankBitmap);
        float f = this.radius;
        boolean z = this.bottomRounded;
        float f2 = i2;
        // With bottomRounded false the shape extends one radius below the bitmap, so its bottom
        // corners are clipped off and only the top corners show round; e.g. height 100 and radius
        // 12 give a 112-tall shape.
        float f3 = z ? f2 : f2 + f;
        Path roundedRect = TileImages.roundedRect(new RectF(0.0f, 0.0f, i, f3), f, f);
        Paint paint = new Paint(1);
        // Alpha (int)(255 * 0.1f) is 25 at the top, fading to fully transparent at half the shape
        // height and clamped below that.
        paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, f3, new int[]{Color.argb((int) (255 * 0.1f), 255, 255, 255), 0}, new float[]{0.0f, 0.5f}, Shader.TileMode.CLAMP));
        canvas.drawPath(roundedRect, paint);
        float f4 = this.strokeWidth;
        float f5 = f4 / 2;
        // Inset by half the stroke width so the centred stroke stays inside the shape; a stroke of
        // 2 moves each edge 1 pixel in and shrinks the corner radius by 1.
        Path roundedRect2 = TileImages.roundedRect(new RectF(f5, f5, i - f5, f3 - f5), f - f5, f - f5);
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(f4);
        paint2.setShader(new LinearGradient(0.0f, 0.0f, i, f3, new int[]{Color.argb((int) (255 * 0.55f), 255, 255, 255), Color.argb((int) (255 * 0.1f), 255, 255, 255), Color.argb((int) (255 * 0.06f), 255, 255, 255), Color.argb((int) (255 * 0.3f), 255, 255, 255)}, new float[]{0.0f, 0.35f, 0.7f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawPath(roundedRect2, paint2);
        return newBlankBitmap;
    }
}
