/*
 * Supplies a ShapeDrawable with a bitmap shader that stretches the stored bitmap over the
 * drawable's current bounds. ShapeDrawable calls resize whenever its size changes, so the bitmap
 * keeps filling the shape as it resizes.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class BitmapShaderFactory extends ShapeDrawable.ShaderFactory {
    public final Bitmap bitmap;

    public BitmapShaderFactory(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Scales the bitmap's own size to the requested width and height on each axis. For example, a
     * 200x100 bitmap resized to 400x100 gets scale 2.0 by 1.0. CLAMP repeats the edge pixels if
     * anything is drawn past the bitmap.
     */
    @Override
    public Shader resize(int i, int i2) {
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        Bitmap bitmap = this.bitmap;
        BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, tileMode);
        Matrix matrix = new Matrix();
        matrix.setScale((float) i / bitmap.getWidth(), (float) i2 / bitmap.getHeight());
        bitmapShader.setLocalMatrix(matrix);
        return bitmapShader;
    }
}
