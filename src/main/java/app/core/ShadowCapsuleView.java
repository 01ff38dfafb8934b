/*
 * Works out the dock capsule's horizontal span and corner radius from layout settings, using
 * static helpers shared by drawing and blurring. After backdrop, glassTop or glassHeight change,
 * refreshBlur has to run: it rebuilds blurFrame from the backdrop and drops cachedFrame. onDraw
 * then takes one of three paths: a flat blurred bitmap, a live filled and stroked capsule, or a
 * bitmap mesh while focusX is non-null.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.orchard.tv.lite.HomeActivity;

/**
 * Draws the dock's backing capsule. It uses the blurred frame when one exists and otherwise a
 * filled, stroked round rect. While focusX is set, the frame is bent upward around that x
 * position.
 */
public final class ShadowCapsuleView extends View {
    /**
     * Source image for refreshBlur; assigning it has no visible effect until refreshBlur runs.
     */
    public Bitmap backdrop;
    public Float focusX;
    public Bitmap blurFrame;
    /**
     * Lazily drawn capsule bitmap used for the mesh when no blur exists; it is kept until
     * refreshBlur clears it.
     */
    public Bitmap cachedFrame;
    /**
     * Design-unit top and height of the glass band; refreshBlur multiplies both by
     * UiScaleKt.scale.
     */
    public float glassTop;
    public float glassHeight;
    /**
     * Supplies the reused mesh paint, destination rect and point array; the point array needs at
     * least 81 * 5 * 2 = 810 floats for the mesh loop.
     */
    public final RenderState meshHolder = new RenderState();
    public final Paint bitmapPaint;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final RectF rect;
    
    public ShadowCapsuleView(HomeActivity host) {
        super(host);
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, for smoother scaled bitmaps; the fill and stroke
        // paints use 1, ANTI_ALIAS_FLAG.
        Paint paint = new Paint(2);
        paint.setAlpha(214);
        bitmapPaint = paint;
        Paint fill = new Paint(1);
        fill.setColor(419430399);
        fillPaint = fill;
        Paint stroke = new Paint(1);
        stroke.setColor(1124073471);
        stroke.setStyle(Paint.Style.STROKE);
        strokePaint = stroke;
        rect = new RectF();
    }
    
    public static float leftEdge() {
        float start = DeviceUtils.getSideMargin();
        int mode = Settings2.getLayoutMode();
        // The layout factor is 0.9 for mode 0, 1.1 for mode 2 and 1.0 otherwise; with side margin
        // 100, mode 0 and scale 1, the edge is 100 - 23.4 = 76.6.
        return (start - (mode != 0 ? mode != 2 ? 1.0F : 1.1F : 0.9F) * 26.0F) * UiScaleKt.scale;
    }
    
    public static float cornerRadius() {
        float base = Settings2.compactDockCorners ? 18.0F : 42.0F;
        int mode = Settings2.getLayoutMode();
        // For example, 42 with mode 2 at scale 1.5 gives 42 * 1.1 * 1.5 = 69.3.
        return base * (mode != 0 ? mode != 2 ? 1.0F : 1.1F : 0.9F) * UiScaleKt.scale;
    }
    
    public static float rightEdge() {
        float start = DeviceUtils.getSideMargin();
        // Settings2.getTextScale() minus one is used as the count of column gaps; with margin 100,
        // card 200, gap 20 and a value of 5, the last card ends at 220 * 4 + 100 + 200 = 1180.
        float gaps = Settings2.getTextScale() - 1;
        float tile = DeviceUtils.getCardWidth();
        float lastStart = (DeviceUtils.getColumnGap() + tile) * gaps + start;
        float end = DeviceUtils.getCardWidth() + lastStart;
        int mode = Settings2.getLayoutMode();
        return ((mode != 0 ? mode != 2 ? 1.0F : 1.1F : 0.9F) * 26.0F + end) * UiScaleKt.scale;
    }
    
    public static int shadowOffset() {
        return UiScaleKt.scaled(DeviceUtils.getCardWidth() / 6.0F);
    }
    
    public final void drawCapsule(Canvas canvas, float left, float top, float right, float bottom) {
        float strokeWidth = 1.2F * UiScaleKt.scale;
        Paint strokePaint = this.strokePaint;
        strokePaint.setStrokeWidth(strokeWidth);
        // Insetting by half the stroke width keeps the whole stroke inside the given bounds.
        float inset = strokePaint.getStrokeWidth() / 2.0F;
        RectF rect = this.rect;
        rect.set(left + inset, top + inset, right - inset, bottom - inset);
        canvas.drawRoundRect(rect, cornerRadius(), cornerRadius(), fillPaint);
        canvas.drawRoundRect(rect, cornerRadius(), cornerRadius(), strokePaint);
    }
    
    public final void refreshBlur() {
        this.cachedFrame = null;
        Bitmap source = this.backdrop;
        if (source == null) {
            blurFrame = null;
            invalidate();
            return;
        }
        // A zero or negative height returns early, which keeps the previous blurFrame and skips
        // invalidate.
        if (glassHeight <= 0.0F) {
            return;
        }
        float left = leftEdge();
        float scaledTop = this.glassTop * UiScaleKt.scale;
        float right = rightEdge();
        float bottom = (this.glassTop + glassHeight) * UiScaleKt.scale;
        RectF bounds = new RectF(left, scaledTop, right, bottom);
        blurFrame = GlassBitmaps.glassBitmap(source, UiScaleKt.designWidth, UiScaleKt.designHeight, bounds, cornerRadius(),
                UiScaleKt.scale * 1.2F, ColorFilters.dimFilter, true);
        invalidate();
    }
    
    @java.lang.Override()
    public final void onDraw(Canvas canvas) {
        Bitmap blurFrame = this.blurFrame;
        Float scaleOverride = this.focusX;
        float offset = shadowOffset();
        Paint bitmapPaint = this.bitmapPaint;
        if (scaleOverride != null) {
            Bitmap frame;
            if (blurFrame == null) {
                frame = this.cachedFrame;
                if (frame == null) {
                    // The cached frame is at least 1 by 1 pixel because createBitmap rejects zero
                    // sizes; its height leaves room for the shadow offset above it.
                    int width = (int) (float) Math.ceil(rightEdge() - leftEdge());
                    int frameWidth = width < 1 ? 1 : width;
                    int frameHeight = getHeight() - shadowOffset();
                    frame = Bitmap.createBitmap(frameWidth, frameHeight < 1 ? 1 : frameHeight, Bitmap.Config.ARGB_8888);
                    drawCapsule(new Canvas(frame), 0.0F, 0.0F, rightEdge() - leftEdge(), frame.getHeight());
                    this.cachedFrame = frame;
                }
            } else {
                frame = blurFrame;
            }
            float left = leftEdge();
            float frameWidth = frame.getWidth();
            float frameHeight = frame.getHeight();
            float focusX = scaleOverride;
            float tile = DeviceUtils.getCardWidth() * UiScaleKt.scale;
            int alpha;
            if (blurFrame != null) {
                alpha = bitmapPaint.getAlpha();
            } else {
                // Only the blur bitmap uses bitmapPaint's alpha of 214; the locally drawn capsule
                // is drawn at full opacity.
                alpha = 255;
            }
            RenderState state = this.meshHolder;
            RectF dst = (RectF) state.bounds;
            if (!(frameWidth <= 0.0F) && !(frameHeight <= 0.0F) && alpha > 0) {
                Paint meshPaint = (Paint) state.paint;
                meshPaint.setAlpha(alpha);
                float center = focusX - left;
                float reach = 1.06F * tile;
                // The bump radius is capped at 1.06 tiles and shrinks to stay 0.1 tile inside both
                // frame ends. With tile 200, width 1000, height 100 and a centre of 500, the
                // radius is 212 and the lift is min(18, 12) = 12. At a centre of 50, the radius
                // falls to 30 and the lift to about 1.7.
                float radius = Math.min(reach, Math.min(center, frameWidth - center) - 0.1F * tile);
                if (radius < 0.0F) {
                    radius = 0.0F;
                }
                float lift = radius / (reach < 1.0F ? 1.0F : reach) * (Math.min(tile * 0.09F, frameHeight * 0.12F) * 1.0F);
                // Too small a bump to be visible: draw the frame flat
                if (lift < 0.15F) {
                    dst.set(left, offset, frameWidth + left, frameHeight + offset);
                    canvas.drawBitmap(frame, null, dst, meshPaint);
                    return;
                }
                // 80x4 mesh; the top two rows are lifted by a smooth falloff around the focus point
                for (int column = 0; column < 81; column++) {
                    float x = column * frameWidth / 80;
                    float dx = x - center;
                    float bump;
                    if (radius <= 0.0F) {
                        bump = 0.0F;
                    } else {
                        float t = Math.abs(dx) / radius;
                        if (t > 1.0F) {
                            t = 1.0F;
                        }
                        float rest = 1.0F - t;
                        // (6t² + 3t + 1)(1 - t)³ equals 1 at t = 0 and 0 at t = 1, with zero slope
                        // at both ends, so the bump blends into the unchanged frame.
                        bump = ((6.0F * t + 3.0F) * t + 1.0F) * (lift * rest * rest * rest);
                    }
                    for (int row = 0; row < 5; row++) {
                        int index = (row * 81 + column) * 2;
                        float[] mesh = (float[]) state.points;
                        mesh[index] = left + x;
                        int next = index + 1;
                        float y = row * frameHeight / 4 + offset;
                        float shift;
                        if (row != 0) {
                            // Row 0 rises by the full bump, row 1 by 45 percent of it, and rows 2
                            // to 4 stay put, so the lower part of the frame never moves.
                            shift = row != 1 ? 0.0F : 0.45F * bump;
                        } else {
                            shift = bump;
                        }
                        mesh[next] = y - shift;
                    }
                }
                canvas.drawBitmapMesh(frame, 80, 4, (float[]) state.points, 0, null, 0, meshPaint);
            }
            return;
        }
        if (blurFrame != null) {
            canvas.drawBitmap(blurFrame, leftEdge(), offset, bitmapPaint);
            return;
        }
        // With neither blur nor focus, the capsule is drawn live from the shadow offset down to
        // the view's full height.
        drawCapsule(canvas, leftEdge(), offset, rightEdge(), getHeight());
    }
}
