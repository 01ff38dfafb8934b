/*
 * Draws a single icon inside a fixed 40-unit square scaled by UiScaleKt, with a round highlight
 * behind it when the focused look is on. setFocusedLook redraws only on a real change. onDraw
 * picks the icon color from the focused and online flags, renders the glyph to a bitmap and
 * centres it.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class GlyphView
extends View {
    public final IconResource glyph;
    public boolean online;
    public boolean focused;
    /**
     * Flag 1 is anti-aliasing; the icon paint uses flag 2, which is bitmap filtering.
     */
    public final Paint focusRingPaint;
    public final Paint iconPaint;

    public GlyphView(Context context, IconResource iconResource) {
        super(context);
        Intrinsics.checkNotNullParameter((Object)iconResource, "glyph");
        this.glyph = iconResource;
        this.online = true;
        this.focusRingPaint = new Paint(1);
        this.iconPaint = new Paint(2);
    }

    public final boolean getFocusedLook() {
        return this.focused;
    }

    /**
     * Skips invalidate when the state is unchanged, so repeated calls cost no redraw.
     */
    public final void setFocusedLook(boolean bl) {
        if (this.focused != bl) {
            this.focused = bl;
            this.invalidate();
        }
    }

    /**
     * Example at scale 1: the icon is 20 and the box 40, so 20 * 0.1 + (40 - 20) / 2 = 12 after
     * rounding.
     */
    public final int getRestingGearRightInset() {
        float f = UiScaleKt.scale;
        int n = UiScaleKt.scaled(20.0f);
        return Math.round(n * 0.1f + (UiScaleKt.scaled(40.0f) - n) / 2.0f);
    }

    @Override
    public final void onMeasure(int n, int n2) {
        float f = UiScaleKt.scale;
        int n3 = UiScaleKt.scaled(40.0f);
        int n4 = UiScaleKt.scaled(40.0f);
        this.setMeasuredDimension(n3, n4);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter((Object)canvas, "canvas");
        if (this.focused) {
            Paint paint = this.focusRingPaint;
            paint.setColor(-657929);
            float f2 = 2.0f;
            float f3 = (float)this.getWidth() / f2;
            float f4 = (float)this.getHeight() / f2;
            // A radius of 17 scaled units stays inside the half-width of 20, so the ring is never
            // clipped.
            float f5 = 17.0f * UiScaleKt.scale;
            canvas.drawCircle(f3, f4, f5, paint);
        }
        float f = UiScaleKt.scale;
        int n = UiScaleKt.scaled(20.0f);
        // Focus overrides the online flag; the online and offline colors appear only on an
        // unfocused view.
        int color = this.focused ? -14869217 : (this.online ? -1 : -1712591883);
        IconResource iconResource = this.glyph;
        Resources resources = this.getResources();
        // The bitmap is requested on every draw at the scaled icon size, then centred by the
        // offsets below.
        Bitmap bitmap = GlyphRenderer.createBitmapWithDefaults(iconResource, n, color, 0.0f, false, resources, 24);
        float f2 = (float)(this.getWidth() - n) / 2.0f;
        float f3 = (float)(this.getHeight() - n) / 2.0f;
        canvas.drawBitmap(bitmap, f2, f3, this.iconPaint);
    }

    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }
}
