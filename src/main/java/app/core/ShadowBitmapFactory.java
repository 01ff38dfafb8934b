/*
 * Renders one of two bitmaps for a rounded rectangle of width by height. Mode 0 draws a blurred
 * shadow with extra room for the blur; mode 1 draws the plain filled shape. The constructor used
 * fixes the mode, and the two modes use radius and cornerRadius in different roles.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import kotlin.jvm.functions.Function0;

public final class ShadowBitmapFactory implements Function0 {
    public final float cornerRadius;
    public final float radius;
    public final int width;
    public final int height;
    public final int mode;

    public ShadowBitmapFactory(float f, int i, int i2, float cornerRadius) {
        mode = 0;
        this.radius = f;
        this.width = i;
        this.height = i2;
        this.cornerRadius = cornerRadius;
    }

    public ShadowBitmapFactory(int i, int i2, float f, float f2) {
        mode = 1;
        this.width = i;
        this.height = i2;
        this.radius = f;
        this.cornerRadius = f2;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                float blur = this.radius;
                // The blur spreads past the shape, so each side gets a margin of 1.5 times the
                // blur radius, rounded up. For example, blur 10 gives margin 15, so a 100x50 shape
                // gets a 130x80 bitmap.
                float margin = (float) Math.ceil(1.5f * blur);
                Bitmap bitmap = GlassBitmaps.newBitmap(this.width + ((int) margin * 2), ((int) margin * 2) + this.height);
                Canvas canvas = new Canvas(bitmap);
                // Translating by the margin centers the shape, so the blur is not clipped at the
                // bitmap edges.
                canvas.translate(margin, margin);
                Path shape = GlassBitmaps.roundedPath(new RectF(0.0f, 0.0f, this.width, this.height), this.cornerRadius, this.cornerRadius);
                Paint paint = new Paint(1);
                paint.setColor(-1291845632);
                paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(shape, paint);
                // The margin is returned with the bitmap so a caller can offset the shadow back
                // under the shape.
                return new BitmapWithScale(margin, bitmap);
            default:
                Bitmap bitmap2 = GlassBitmaps.newBitmap(this.width, this.height);
                Canvas canvas2 = new Canvas(bitmap2);
                // Here radius and cornerRadius are passed as the two corner radii, whereas mode 0
                // uses cornerRadius for both.
                Path shape2 = GlassBitmaps.roundedPath(new RectF(0.0f, 0.0f, this.width, this.height), this.radius, this.cornerRadius);
                Paint white = new Paint(1);
                white.setColor(-1);
                canvas2.drawPath(shape2, white);
                return bitmap2;
        }
    }
}
