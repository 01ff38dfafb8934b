/*
 * Draws a glass-style card background into a new bitmap when run as a Kotlin Function0. The
 * constructor captures the size, corner radius, stroke width and whether the bottom corners are
 * rounded, and invoke() uses only these fields plus the GlassBitmaps helpers. It first fills a
 * rounded rectangle with a faint white vertical gradient. It then strokes an inset outline with a
 * diagonal white gradient and returns the Bitmap as an Object.
 */
package app.core;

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

public final class CardBackgroundTask implements Function0 {
    public final int width;
    public final int height;
    public final boolean roundedBottom;
    public final float radius;
    public final float strokeWidth;

    public CardBackgroundTask(float radius, float strokeWidth, int width, int height, boolean roundedBottom) {
        this.width = width;
        this.height = height;
        this.roundedBottom = roundedBottom;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final Object invoke() {
        LinkedHashMap linkedHashMap = GlassBitmaps.cache;
        int width = this.width;
        int height = this.height;
        Bitmap createBitmap = GlassBitmaps.newBitmap(width, height);
        Canvas canvas = new Canvas(createBitmap);
        float heightF = height;
        float radius = this.radius;
        // Without rounded bottom corners the shape extends below the bitmap so they are cut off.
        float bottom = this.roundedBottom ? heightF : heightF + radius;
        float right = width;
        Path roundedPath = GlassBitmaps.roundedPath(new RectF(0.0f, 0.0f, right, bottom), radius, radius);
        Paint paint = new Paint(1);
        // The fill fades from white at 10% alpha ((int)(255 * 0.1f) = 25) at the top to fully
        // transparent (0) halfway down to `bottom`. CLAMP keeps everything below that point
        // transparent.
        paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, bottom, new int[]{Color.argb((int) (255 * 0.1f), 255, 255, 255), 0}, new float[]{0.0f, 0.5f}, Shader.TileMode.CLAMP));
        canvas.drawPath(roundedPath, paint);
        float stroke = this.strokeWidth;
        // A stroke is centred on its path, so insetting by half the width keeps the whole line
        // inside the bitmap. For example, stroke 2 gives inset 1 and a rect from 1 to width - 1.
        float inset = stroke / 2;
        RectF rectF = new RectF(inset, inset, right - inset, bottom - inset);
        // The corner radius shrinks by the same inset so the outline follows the fill's curve. For
        // example, radius 16 with stroke 2 gives 15.
        float innerRadius = radius - inset;
        Path roundedPath2 = GlassBitmaps.roundedPath(rectF, innerRadius, innerRadius);
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(stroke);
        // The diagonal runs from the top-left to the bottom-right of the shape. Alpha steps 140,
        // 25, 15 and 76 at 0, 0.35, 0.7 and 1, so the top-left edge is brightest and the far
        // corner brightens again.
        paint2.setShader(new LinearGradient(0.0f, 0.0f, right, bottom, new int[]{Color.argb((int) (255 * 0.55f), 255, 255, 255), Color.argb((int) (255 * 0.1f), 255, 255, 255), Color.argb((int) (255 * 0.06f), 255, 255, 255), Color.argb((int) (255 * 0.3f), 255, 255, 255)}, new float[]{0.0f, 0.35f, 0.7f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawPath(roundedPath2, paint2);
        return createBitmap;
    }
}
