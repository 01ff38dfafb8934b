/*
 * Base view for capsule-shaped controls whose ends are semicircles of half the shorter side.
 * drawCapsule picks one of three looks: focused, which tints the mask and may add a rim;
 * control-center glass, which tints the mask and adds an edge; or default glass, which crops the
 * shared BackdropCache blur at the view's window position and reuses that crop until the backdrop,
 * position or design size changes. drawBackground paints a flat rounded rectangle instead, and
 * setFocusedLook switches the look, calls the onFocusLost hook and scales the view.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class CapsuleView extends View {

    public static final int STABLE = 0;
    /**
     * When true, focusing never scales the view, and scale is set directly rather than animated.
     */
    public boolean settingsMaterial;

    public final float focusScale;
    public boolean focusedLook;
    public boolean controlCenterGlass;
    public Function0 action;
    public final Paint bg;
    public final Paint bitmapPaint;
    public final RectF rect;
    public final TintHelper tint;
    /**
     * lastSourceBitmap, cachedRect, lastScreenW and lastScreenH record the inputs of the last
     * glass build; drawCapsule rebuilds blurredBitmap when any of them differs.
     */
    public Bitmap lastSourceBitmap;
    public Bitmap blurredBitmap;
    public int lastScreenW;
    public int lastScreenH;
    public final RectF cachedRect;
    /**
     * Reused buffer for getLocationInWindow, so drawing allocates no array.
     */
    public final int[] location;

    public CapsuleView(Context context) {
        super(context);
        setSoundEffectsEnabled(false);
        this.focusScale = 1.03f;
        this.action = new B.KindAction(2);

        // Flag 1 is Paint.ANTI_ALIAS_FLAG, smoothing the rounded edges drawn with bg.
        Paint bgPaint = new Paint(1);
        this.bg = bgPaint;

        // Flag 2 is Paint.FILTER_BITMAP_FLAG, filtering bitmaps drawn with this paint.
        Paint bmPaint = new Paint(2);
        this.bitmapPaint = bmPaint;

        this.rect = new RectF();
        this.tint = new TintHelper();
        this.cachedRect = new RectF();
        this.location = new int[2];
    }

    /**
     * Centers the text's ascent-to-descent box on centerY; ascent is negative, so ascent -30 and
     * descent 10 give centerY + 10.
     */
    public static float textBaseline(Paint p, float centerY) {
        float d = p.descent();
        float a = p.ascent();
        return centerY - (a + d) / 2;
    }

    public static String ellipsizeText(String text, TextPaint p, float maxWidth) {
        return TextUtils.ellipsize(text, p, maxWidth, TextUtils.TruncateAt.END).toString();
    }

    public void performAction() {
        this.action.invoke();
    }

    /**
     * By default every key is left unhandled; subclasses override this to consume keys.
     */
    public boolean onKey(int keyCode) {
        return false;
    }

    public void onFocusLost() {}

    public float getFocusScale() {
        return this.focusScale;
    }

    public final void drawCapsule(Canvas canvas, boolean showRim) {
        // Before layout the size is zero and nothing is drawn.
        if (getWidth() <= 0 || getHeight() <= 0) return;

        float radius = getCapsuleRadius();
        Bitmap maskBitmap = GlassBitmaps.maskBitmap(radius, getWidth(), getHeight(), radius);

        if (this.focusedLook) {
            this.tint.drawTinted(canvas, maskBitmap, -1);
            if (showRim) {
                // Rim width scales with UiScaleKt.scale: 2 × 1.5 gives 3 px.
                float density = UiScaleKt.scale;
                float rimWidth = 2f * density;
                Bitmap rimBitmap = GlassBitmaps.rimBitmap(getWidth(), getHeight(), radius, rimWidth, 1f);
                this.tint.drawTinted(canvas, rimBitmap, -11437342);
            }
        } else if (this.controlCenterGlass) {
            this.tint.drawTinted(canvas, maskBitmap, 619968511);
            float density = UiScaleKt.scale;
            float edgeWidth = 1.2f * density;
            Bitmap edge = GlassBitmaps.edgeBitmap(radius, edgeWidth, getWidth(), getHeight(), true);
            canvas.drawBitmap(edge, 0f, 0f, this.bitmapPaint);
        } else {
            // Read the volatile field once so the null check and the cache comparison see the same
            // bitmap.
            Bitmap blurred = BackdropCache.cachedBlur;
            // No backdrop: clearing both cache fields forces a rebuild once one appears, and a
            // flat tint with a thin edge stands in for the glass.
            if (blurred == null) {
                this.blurredBitmap = null;
                this.lastSourceBitmap = null;
                this.tint.drawTinted(canvas, maskBitmap, -1154071470);
                float density = UiScaleKt.scale;
                float edgeWidth = 1.0f * density;
                Bitmap edge = GlassBitmaps.edgeBitmap(radius, edgeWidth, getWidth(), getHeight(), true);
                canvas.drawBitmap(edge, 0f, 0f, this.bitmapPaint);
                return;
            }

            // The crop is placed by the view's position in the window, so rect holds window
            // coordinates here rather than local bounds.
            getLocationInWindow(this.location);
            int[] loc = this.location;
            float left = loc[0];
            float top = loc[1];
            this.rect.set(left, top, (float) getWidth() + left, (float) getHeight() + top);

            // Rebuild the cached glass bitmap when the backdrop, position or screen size changed
            if (blurred != this.lastSourceBitmap || !Intrinsics.areEqual(this.rect, this.cachedRect) || UiScaleKt.designWidth != this.lastScreenW || UiScaleKt.designHeight != this.lastScreenH) {
                // Record the inputs before building, so the next draw with the same inputs reuses
                // blurredBitmap.
                this.lastSourceBitmap = blurred;
                this.cachedRect.set(this.rect);
                this.lastScreenW = UiScaleKt.designWidth;
                this.lastScreenH = UiScaleKt.designHeight;
                float density = UiScaleKt.scale * 1f;
                this.blurredBitmap = GlassBitmaps.glassBitmap(blurred, this.lastScreenW, this.lastScreenH, this.rect, radius, density, BackdropCache.dimFilter, true);
            }

            Bitmap out = this.blurredBitmap;
            // Guards against a null result from glassBitmap; the tint below is still drawn either
            // way.
            if (out != null) {
                canvas.drawBitmap(out, 0f, 0f, this.bitmapPaint);
            }
            this.tint.drawTinted(canvas, maskBitmap, 687865855);
        }
    }

    /**
     * Overwrites rect with the local bounds, so afterwards it no longer holds the window
     * coordinates drawCapsule set. Fill color: focusedLook first, then subtle split by active,
     * then active alone.
     */
    public final void drawBackground(Canvas canvas, float radius, boolean active, boolean focused, boolean subtle) {
        float W = (float) getWidth();
        float H = (float) getHeight();
        this.rect.set(0f, 0f, W, H);

        int colorNormal;

        if (this.focusedLook) {
            colorNormal = -1;
        } else if (subtle) {
            if (active) {
                colorNormal = -264354740;
            } else {
                colorNormal = -350018004;
            }
        } else if (active) {
            colorNormal = -1721668998;
        } else {
            colorNormal = 1147169663;
        }

        int finalColor = colorNormal;
        this.bg.setColor(finalColor);
        canvas.drawRoundRect(this.rect, radius, radius, this.bg);

        if (this.focusedLook && focused) {
            // Focus ring: rect is inset by half the stroke so the stroke stays inside the view,
            // e.g. scale 2 gives a 4 px stroke inset 2 px.
            float density = UiScaleKt.scale;
            float strokeWidth = density * 2f;
            float halfStroke = strokeWidth / 2f;
            this.rect.inset(halfStroke, halfStroke);
            this.bg.setStyle(Paint.Style.STROKE);
            this.bg.setStrokeWidth(strokeWidth);
            this.bg.setColor(-2762013);
            canvas.drawRoundRect(this.rect, radius, radius, this.bg);
            // Restore FILL, since bg is shared and the next fill would otherwise draw only an
            // outline.
            this.bg.setStyle(Paint.Style.FILL);
        }
    }

    public final boolean getFocusedLook() {
        return this.focusedLook;
    }

    public final void setFocusedLook(boolean focused) {
        // No-op on an unchanged value, so onFocusLost and the scale change run once per
        // transition.
        if (this.focusedLook == focused) return;
        this.focusedLook = focused;
        if (!focused) {
            onFocusLost();
        }
        invalidate();

        // Scale 1 when unfocused or in settings material, otherwise getFocusScale(), which is 1.03
        // unless overridden.
        float scale = (!focused || this.settingsMaterial) ? 1f : getFocusScale();
        // Software-rendered views and settings material jump straight to the scale; others animate
        // over 140 ms.
        if (this.settingsMaterial || !isHardwareAccelerated()) {
            setScaleX(scale);
            setScaleY(scale);
        } else {
            animate().scaleX(scale).scaleY(scale).setDuration(140L).start();
        }
    }

    public final Function0 getAction() {
        return this.action;
    }

    public final void setAction(Function0 action) {
        this.action = action;
    }

    public final boolean getSettingsMaterial() {
        return this.settingsMaterial;
    }

    public final void setSettingsMaterial(boolean settingsMaterial) {
        this.settingsMaterial = settingsMaterial;
    }

    public final boolean getControlCenterGlass() {
        return this.controlCenterGlass;
    }

    public final void setControlCenterGlass(boolean controlCenterGlass) {
        this.controlCenterGlass = controlCenterGlass;
    }

    public final float getCapsuleRadius() {
        // Half the shorter side, never negative: 200 × 60 gives 30.
        float rad = Math.min((float) getWidth(), (float) getHeight());
        return (rad < 0 ? 0 : rad) / 2f;
    }

    public final Paint getBitmapPaint() {
        return this.bitmapPaint;
    }

    public final RectF getRect() {
        return this.rect;
    }

    public final Paint getBg() {
        return this.bg;
    }

    public final TintHelper getTint() {
        return this.tint;
    }
}
