/*
 * Base view for focusable launcher tiles. It holds a replaceable click action, paints shared by
 * subclasses, one reused rectangle and a tint helper. drawBackground fills the view with a rounded
 * rectangle whose color depends on focus and the shadow flag. setFocusedLook is the single entry
 * point for focus changes: it calls onUnfocused when focus is lost, redraws, and scales the tile
 * up or back to normal. Subclasses can override onKeyEvent, onUnfocused, runAction and
 * getFocusScale.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import app.sequence.ActionHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class FocusableTileView extends View {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
    }

    public boolean settingsMaterial;
    public final float focusScale;
    public boolean focusedLook;
    public Function0 action;
    public final Paint bgPaint;
    public final Paint bitmapPaint;
    public final RectF rect;
    public final TintPainter tint;

    public FocusableTileView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Sound effects are switched off for every tile.
        setSoundEffectsEnabled(false);
        this.focusScale = 1.03f;
        // The default action is an ActionHandler built with 3; setAction replaces it, and
        // runAction invokes whichever is current.
        this.action = new ActionHandler(3);
        // Flag 1 gives an anti-aliased background paint, and flag 2 gives bitmap filtering for the
        // bitmap paint.
        this.bgPaint = new Paint(1);
        this.bitmapPaint = new Paint(2);
        this.rect = new RectF();
        this.tint = new TintPainter();
    }

    public static String ellipsize(String text, TextPaint p, float maxWidth) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(p, "p");
        return TextUtils.ellipsize(text, p, maxWidth, TextUtils.TruncateAt.END).toString();
    }

    public final Function0 getAction() {
        return this.action;
    }

    // Baseline that vertically centers the paint's text on centerY.
    public static float baselineY(Paint p, float centerY) {
        // Ascent is negative and descent is positive. For example, ascent -20, descent 5 and
        // centerY 50 give 50 - (-15)/2 = 57.5.
        Intrinsics.checkNotNullParameter(p, "p");
        float descent = p.descent();
        return centerY - (p.ascent() + descent) / 2;
    }

    public final Paint getBg() {
        return this.bgPaint;
    }

    public final Paint getBitmapPaint() {
        return this.bitmapPaint;
    }

    /**
     * The shared rect is overwritten on each call, so no object is allocated per draw. The fill
     * color is chosen in priority order: focused first, then shadow, then plain.
     */
    public final void drawBackground(Canvas canvas, float radius, boolean drawShadow, boolean drawBorder) {
        float width = getWidth();
        float height = getHeight();
        RectF rectF = this.rect;
        rectF.set(0.0f, 0.0f, width, height);
        int color;
        if (this.focusedLook) {
            color = -15183235;
        } else if (drawShadow) {
            color = -1725545111;
        } else {
            color = 675242115;
        }
        Paint paint = this.bgPaint;
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        if (this.focusedLook && drawBorder) {
            // The border is 2 dp wide and is inset by half its width so the stroke stays inside
            // the view. At density 2 the stroke is 4 px and the inset is 2 px.
            float strokeWidth = Dimens.density * 2.0f;
            float f5 = strokeWidth / 2.0f;
            rectF.inset(f5, f5);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(-13050113);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // bgPaint is shared, so it must go back to FILL or the next background would draw as
            // an outline.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    public float getFocusScale() {
        return this.focusScale;
    }

    public final boolean getFocusedLook() {
        return this.focusedLook;
    }

    public final RectF getRect() {
        return this.rect;
    }

    public final boolean getSettingsMaterial() {
        return this.settingsMaterial;
    }

    public final TintPainter getTint() {
        return this.tint;
    }

    /**
     * By default this returns false for every key code.
     */
    public boolean onKeyEvent(int keyCode) {
        return false;
    }

    public void onUnfocused() {
    }

    public void runAction() {
        this.action.invoke();
    }

    public final void setAction(Function0 action) {
        Intrinsics.checkNotNullParameter(action, "<set-?>");
        this.action = action;
    }

    public final void setFocusedLook(boolean value) {
        // Returning early on an unchanged value avoids calling onUnfocused twice and restarting
        // the scale animation.
        if (this.focusedLook == value) {
            return;
        }
        this.focusedLook = value;
        if (!value) {
            onUnfocused();
        }
        invalidate();
        // The settings style never enlarges a tile, even when it is focused.
        float focusScale = (value && !this.settingsMaterial) ? getFocusScale() : 1.0f;
        // The scale is applied at once when the settings style is on or the view is not hardware
        // accelerated. Otherwise it animates over 140 ms.
        if (this.settingsMaterial || !isHardwareAccelerated()) {
            setScaleX(focusScale);
            setScaleY(focusScale);
            return;
        }
        animate().scaleX(focusScale).scaleY(focusScale).setDuration(140L).start();
    }

    public final void setSettingsMaterial(boolean z) {
        this.settingsMaterial = z;
    }
}
