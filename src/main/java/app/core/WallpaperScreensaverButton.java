/*
 * Draws a capsule-shaped button with a leading icon, the wallpaper-saver label and a trailing
 * chevron. onSizeChanged center-crops a bundled wallpaper into a capsule bitmap at the current
 * size. onDraw shows that bitmap under a tint only while the button is not in its focused look;
 * when focused, the mask is tinted -1 and the icon and text switch colour.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.halotv.launcher.lite.R;

public final class WallpaperScreensaverButton extends CapsuleView {
    /**
     * Decoded once per instance; decodeResource may return null, and onSizeChanged handles that by
     * leaving backdrop null.
     */
    public final Bitmap wallpaperImage = BitmapFactory.decodeResource(getResources(), R.drawable.halo_control_wallpaper);
    /**
     * Fixed at 1.0 and returned by getFocusScale.
     */
    public final float focusScale;
    public final android.text.TextPaint textPaint = new android.text.TextPaint(UiScaleKt.createPaint(17.0F, 600, 0, 12));
    public Bitmap backdrop;
    
    public WallpaperScreensaverButton(Context context) {
        super(context);
        focusScale = 1.0F;
    }
    
    @java.lang.Override()
    public float getFocusScale() {
        return focusScale;
    }
    
    @java.lang.Override()
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap bitmap = null;
        Bitmap image = this.wallpaperImage;
        if (image != null) {
            // A zero or negative size leaves no backdrop, since createBitmap rejects zero
            // dimensions.
            if (w <= 0 || h <= 0) {
                image = null;
            }
            if (image != null) {
                // Center-crop the wallpaper into a capsule-shaped backdrop
                float width = w;
                float scaleX = width / image.getWidth();
                float height = h;
                // Taking the larger ratio makes the image cover the whole view. For example, a
                // 1920 x 1080 image in a 400 x 53 view scales by 0.208 to 400 x 225, then shifts
                // up by 86 so its middle shows.
                float scale = Math.max(scaleX, height / image.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((width - image.getWidth() * scale) / 2.0F, (height - image.getHeight() * scale) / 2.0F);
                // Flag 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG.
                Paint paint = new Paint(3);
                Shader.TileMode mode = Shader.TileMode.CLAMP;
                Shader shader = new BitmapShader(image, mode, mode);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                float min = Math.min(width, height);
                // Half the shorter side makes the ends full semicircles; for a height of 53 the
                // radius is 26.5.
                float radius = (min < 0.0F ? 0.0F : min) / 2.0F;
                Canvas canvas = new Canvas(bitmap);
                canvas.drawPath(GlassBitmaps.roundedPath(new RectF(0.0F, 0.0F, width, height), radius, radius), paint);
            }
        }
        backdrop = bitmap;
    }
    
    @java.lang.Override()
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // Takes whatever width the parent offers and a fixed height of 53 units scaled by
        // UiScaleKt.
        setMeasuredDimension(size, UiScaleKt.scaled(53.0F));
    }
    
    @java.lang.Override()
    public final void onDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            float capsuleRadius = getCapsuleRadius();
            Bitmap mask = GlassBitmaps.maskBitmap(capsuleRadius, getWidth(), getHeight(), capsuleRadius);
            Bitmap backdrop = this.backdrop;
            // The wallpaper shows only in the unfocused look; when focused, the mask tinted -1
            // takes its place.
            if (!getFocusedLook() && backdrop != null) {
                canvas.drawBitmap(backdrop, 0.0F, 0.0F, getBitmapPaint());
            }
            // When unfocused, the tint colour also depends on whether a backdrop exists.
            getTint().drawTinted(canvas, mask, getFocusedLook() ? -1 : backdrop == null ? 779647104 : 989855744);
            TintHelper tint = getTint();
            int width = getWidth();
            int height = getHeight();
            tint.drawTinted(canvas, GlassBitmaps.rimBitmap(width, height, capsuleRadius, UiScaleKt.scale * 1.0F, 1.0F), -1711276033);
            int color;
            if (getFocusedLook()) {
                color = -14869217;
            } else {
                color = -1;
            }
            android.text.TextPaint textPaint = this.textPaint;
            textPaint.setColor(color);
            int iconSize = UiScaleKt.scaled(20.0F);
            Resources resources = getResources();
            // The icon sits 14 units from the left and the chevron 31 units from the right, both
            // vertically centred; the label starts at 45 units.
            canvas.drawBitmap(GlyphRenderer.createBitmapWithDefaults(IconResource.HaloWallpaperScreensaver, iconSize, color, 0.0F, false, resources, 24),
                    14.0F * UiScaleKt.scale, (getHeight() - iconSize) / 2.0F, getBitmapPaint());
            String label = getContext().getString(R.string.lite_wallpaper_saver);
            UiScaleKt.drawText(canvas, label, 45.0F * UiScaleKt.scale, CapsuleView.textBaseline(textPaint, getHeight() / 2.0F), textPaint);
            canvas.drawBitmap(GlyphRenderer.createBitmapWithDefaults(IconResource.ChevronRight, iconSize, color, 0.0F, false, null, 56),
                    getWidth() - 31.0F * UiScaleKt.scale, (getHeight() - iconSize) / 2.0F, getBitmapPaint());
        }
    }
}
