/*
 * Draws the cached bitmap when one is set, and otherwise paints a tinted rounded mask sized to the
 * frame. A layout change, or a missing bitmap, posts a TaskRunner built with 3 and this frame,
 * which runs after the current layout pass.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class RoundedBitmapFrame extends FrameLayout {
    public Bitmap bitmap;
    public final float cornerRadius;
    public final boolean rounded = true;
    public final Paint paint;
    public final TintHelper painter;

    public RoundedBitmapFrame(Context context, float f) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.cornerRadius = f;
        // Flags 3 combine anti-aliasing and bitmap filtering.
        Paint paint = new Paint(3);
        this.paint = paint;
        this.painter = new TintHelper();
        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // rounded is fixed true, so the scaled radius is passed twice.
        float f = UiScaleKt.scale * this.cornerRadius;
        Bitmap maskBitmap = GlassBitmaps.maskBitmap(f, getWidth(), getHeight(), this.rounded ? f : 0.0f);
        this.painter.drawTinted(canvas, maskBitmap, -434102238);
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        if (z || this.bitmap == null) {
            post(new TaskRunner(3, this));
        }
    }
}
