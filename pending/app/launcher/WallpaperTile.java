/*
 * Draws a row card of fixed height, filled with a wallpaper image scaled to cover it, with a photo
 * icon, a label and a right chevron on top. The bitmap is decoded once into a clamped
 * BitmapShader, and onSizeChanged recomputes the shader matrix for each new size. onDraw paints
 * the rounded background, a rim while focused, and then the glyphs and text. Without a decodable
 * image, the card falls back to a flat fill.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.halotv.launcher.lite.R;

/** Row card for the wallpaper screensaver option. */
public final class WallpaperTile extends FocusableTileView {
    public final BitmapShader wallpaperShader;
    public final Matrix shaderMatrix;
    public final RectF bitmapBounds;
    public final Paint labelPaint;
    public final float focusScale;

    public WallpaperTile(Context context) {
        super(context);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.halo_control_wallpaper);
        // When decoding yields null, both the shader and the bounds stay null and onDraw uses the
        // plain fill.
        wallpaperShader = bitmap != null
                ? new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                : null;
        shaderMatrix = new Matrix();
        bitmapBounds = bitmap != null
                ? new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight())
                : null;
        labelPaint = DisplayUtil.createPaint(17.0F, 600, 0, 12);
        focusScale = 1.0F;
    }

    @Override
    public float getFocusScale() {
        return focusScale;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (width <= 0 || height <= 0) return;
        RectF bounds = bitmapBounds;
        if (bounds == null) return;
        // Center-crop: the larger of the two ratios makes the image cover both sides. A 400×60
        // view over a 200×200 image gives scale 2, an image of 400×400, shifted by (0, −170) to
        // center it.
        float scale = Math.max(width / bounds.width(), height / bounds.height());
        shaderMatrix.setScale(scale, scale);
        // Center the scaled bitmap over the view.
        shaderMatrix.postTranslate(
                (width - bounds.width() * scale) / 2.0F,
                (height - bounds.height() * scale) / 2.0F);
        if (wallpaperShader != null) {
            wallpaperShader.setLocalMatrix(shaderMatrix);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width the spec carries and forces a height of toPixels(60) regardless of
        // the height spec.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = DisplayUtil.toPixels(60.0F);
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) return;
        float corner = 13.0F * DisplayUtil.scale;
        getRect().set(0.0F, 0.0F, getWidth(), getHeight());
        if (wallpaperShader != null) {
            // The shader is set on the shared bitmap paint only for this draw and cleared
            // afterward, so the paint carries no shader into the glyph draws below.
            getBitmapPaint().setShader(wallpaperShader);
            canvas.drawRoundRect(getRect(), corner, corner, getBitmapPaint());
            getBitmapPaint().setShader(null);
        } else {
            getBg().setColor(0x2E787880);
            canvas.drawRoundRect(getRect(), corner, corner, getBg());
        }
        if (getFocusedLook()) {
            // Passes the same corner radius as the fill, so the rim follows the card's outline.
            getTint().drawTinted(
                    canvas,
                    TileImages.createRim(getWidth(), getHeight(), corner, DisplayUtil.scale * 2.0F, 1.0F),
                    0xFFF5F5F7);
        }

        int iconSize = DisplayUtil.toPixels(20.0F);
        // Icons are vertically centered by (height − iconSize) / 2; the photo icon sits 14 scaled
        // units from the left, and the label starts at 45.
        canvas.drawBitmap(
                GlyphRenderer.renderGlyphBitmapWithDefaults(Glyph.Photo, iconSize, Color.WHITE, 0.0F, true, 8),
                14.0F * DisplayUtil.scale,
                (getHeight() - iconSize) / 2.0F,
                getBitmapPaint());
        canvas.drawText(
                getContext().getString(R.string.lite_wallpaper_saver),
                45.0F * DisplayUtil.scale,
                baselineY(labelPaint, getHeight() / 2.0F),
                labelPaint);
        canvas.drawBitmap(
                GlyphRenderer.renderGlyphBitmapWithDefaults(Glyph.ChevronRight, iconSize, Color.WHITE, 0.0F, false, 24),
                getWidth() - 31.0F * DisplayUtil.scale,
                (getHeight() - iconSize) / 2.0F,
                getBitmapPaint());
    }
}
