/*
 * Renders a rounded-rectangle bitmap on demand, in one of two modes picked by the constructor.
 * Mode 0 paints the shape through a blur mask filter into a bitmap padded on every side to hold
 * the blur, and returns it with that padding as a ScaledBitmap. Mode 1 paints a solid white
 * rounded rectangle that fills a bitmap of exactly the given size and returns the bitmap itself.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import kotlin.jvm.functions.Function0;

public final class ShadowBitmapProvider implements Function0 {
    // 0 draws a blurred shadow, 1 draws a solid rounded mask.
    public final int kind;
    public final int width;
    public final int height;
    public final float blurRadius;
    public final float cornerRadius;

    /**
     * Mode 0 constructor: blur radius first, then size, then corner radius.
     */
    public ShadowBitmapProvider(float f, int i, int i2, float f2) {
        this.kind = 0;
        this.blurRadius = f;
        this.width = i;
        this.height = i2;
        this.cornerRadius = f2;
    }

    public ShadowBitmapProvider(int i, int i2, float f, float f2) {
        this.kind = 1;
        this.width = i;
        this.height = i2;
        this.blurRadius = f;
        this.cornerRadius = f2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Padding is 1.5 times the blur radius rounded up, so radius 10 gives 15 and a
                // 100x60 shape gets a 130x90 bitmap. Translating by the padding keeps the blurred
                // edge inside the bitmap.
                float fCeil = (float) Math.ceil(this.blurRadius * 1.5f);
                Bitmap bitmapNewBlankBitmap = TileImages.newBlankBitmap(this.width + ((int) fCeil) + ((int) fCeil), ((int) fCeil) + this.height + ((int) fCeil));
                Canvas canvas = new Canvas(bitmapNewBlankBitmap);
                canvas.translate(fCeil, fCeil);
                Path pathRoundedRect = TileImages.roundedRect(new RectF(0.0f, 0.0f, this.width, this.height), this.cornerRadius, this.cornerRadius);
                Paint paint = new Paint(1);
                paint.setColor(-1291845632);
                paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(pathRoundedRect, paint);
                // The padding is returned alongside the bitmap.
                return new ScaledBitmap(bitmapNewBlankBitmap, fCeil);
            default:
                Bitmap bitmapNewBlankBitmap2 = TileImages.newBlankBitmap(this.width, this.height);
                Canvas canvas2 = new Canvas(bitmapNewBlankBitmap2);
                // In this mode blurRadius and cornerRadius act as the x and y corner radii, and no
                // blur is applied.
                Path pathRoundedRect2 = TileImages.roundedRect(new RectF(0.0f, 0.0f, this.width, this.height), this.blurRadius, this.cornerRadius);
                Paint paint2 = new Paint(1);
                paint2.setColor(-1);
                canvas2.drawPath(pathRoundedRect2, paint2);
                return bitmapNewBlankBitmap2;
        }
    }
}
