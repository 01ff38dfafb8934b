/*
 * Vertical LinearLayout that paints a tinted rounded mask behind its children, with the corner
 * radius scaled by UiScaleKt.scale.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import app.core.GlassBitmaps;
import app.core.TintHelper;
import app.core.UiScaleKt;

/**
 * 绘制着色圆角底板的 [LinearLayout]。
 */
public final class TintedLinearLayout extends LinearLayout {
    public final TintHelper tint = new TintHelper();

    public TintedLinearLayout(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        // Layouts skip onDraw by default; clearing this flag lets the background be painted.
        this.setWillNotDraw(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Avoids requesting a mask for a zero or negative size before layout.
        if (getWidth() <= 0 || getHeight() <= 0) return;

        float radius = 16.0F * UiScaleKt.scale;
        int w = getWidth();
        int h = getHeight();
        tint.drawTinted(canvas, GlassBitmaps.maskBitmap(radius, w, h, radius), 234881023);
    }
}
