/*
 * Draws one icon resource as a bitmap from GlyphRenderer, requested on each draw with setMaxColor
 * and a fixed scale of 1. The view is always measured as a square whose side is
 * allowDynamicShading after UI scaling, the same size the bitmap is asked for.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailView extends View {
    public final float allowDynamicShading;
    public final IconResource logo;
    public final Paint paint;
    public final float scale = 1.0f;
    public final int setMaxColor;

    public ThumbnailView(Context context, IconResource iconResource, float f, int i) {
        super(context);
        this.logo = iconResource;
        this.allowDynamicShading = f;
        this.setMaxColor = i;
        // Flag 2 is bitmap filtering, which smooths the drawn bitmap.
        this.paint = new Paint(2);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        HashMap cache = GlyphRenderer.cache;
        float density = UiScaleKt.scale;
        Bitmap bitmap = GlyphRenderer.createBitmapWithDefaults(this.logo, UiScaleKt.scaled(this.allowDynamicShading), this.setMaxColor, this.scale, false, getResources(), 16);
        // Drawn at the top-left without scaling, so it fills the view when its size matches
        // onMeasure.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        float density = UiScaleKt.scale;
        // The measure specs are ignored; both sides are scaled(allowDynamicShading), e.g. 48 when
        // the UI scale is 1 and the value is 48.
        setMeasuredDimension(UiScaleKt.scaled(this.allowDynamicShading), UiScaleKt.scaled(this.allowDynamicShading));
    }
}
