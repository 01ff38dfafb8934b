/*
 * Draws a bitmap clipped to a circle by filling a circle with a paint whose bitmap shader is
 * scaled and moved onto the target square. The shader, bitmap, matrix and last position are kept
 * between calls, so repeated draws with the same bitmap, place and size reuse them unchanged.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import kotlin.jvm.internal.Intrinsics;

public final class CircleBitmapDrawer {
    public final Paint paint = new Paint(3);
    public final Matrix matrix = new Matrix();
    public Bitmap bitmap;
    public float lastX = Float.NaN;
    public float lastY = Float.NaN;
    public float lastSize = Float.NaN;

    public final void drawCircle(Canvas canvas, Bitmap picture, float x, float y, float size) {
        Intrinsics.checkNotNullParameter(picture, "picture");

        // Only a different bitmap object rebuilds the shader; identity decides, not pixel content.
        boolean changed = this.bitmap == null || this.bitmap != picture;
        if (changed) {
            this.bitmap = picture;
            this.paint.setShader(new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        // The NaN starting values equal no coordinate, so the transform is recomputed on the first
        // call and then only when bitmap, position or size changes.
        if (changed || x != this.lastX || y != this.lastY || size != this.lastSize) {
            // Scales the bitmap so its width spans size. For example, a 200 px wide bitmap with
            // size 100 gives 0.5, after which it is moved to the top-left corner x,y.
            float scale = size / (float)picture.getWidth();
            this.matrix.setScale(scale, scale);
            this.matrix.postTranslate(x, y);
            Shader shader = this.paint.getShader();
            if (shader != null) {
                shader.setLocalMatrix(this.matrix);
            }

            this.lastX = x;
            this.lastY = y;
            this.lastSize = size;
        }

        // The circle is inscribed in the size-by-size square whose top-left corner is x,y.
        float cx = x + size / (float)2;
        float cy = y + size / (float)2;
        canvas.drawCircle(cx, cy, size / (float)2, this.paint);
    }
}
