/*
 * View with two drawing modes. In mode 0 it fills itself with a darkened copy of the shared
 * blurred backdrop, or with a flat color when no blur exists yet. In any other mode it draws a
 * card frame: a filled rounded rectangle and then a stroked outline. The darkened bitmap is cached
 * in FolderView.cachedPair and keyed on the identity of BackdropCache.cachedBlur, so it is only
 * rebuilt after the blur bitmap is replaced.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.orchard.tv.lite.HomeActivity;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class DimmedBackdropView extends View {
    /**
     * Fixed at construction; it chooses both the paint flags and the branch that onDraw takes.
     */
    public final int mode;
    public final Paint paint;
    public final RectF bounds = new RectF();

    public DimmedBackdropView(HomeActivity homeActivity, int i) {
        super(homeActivity);
        this.mode = i;
        // Mode 1 gets an anti-aliased paint for the rounded shapes. Every other mode gets a
        // bitmap-filtering paint, which smooths the backdrop when it is stretched to the view
        // size.
        switch (i) {
            case 1:
                this.paint = new Paint(1);
                return;
            default:
                this.paint = new Paint(2);
                return;
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                Pair pair = FolderView.cachedPair;
                Bitmap bitmap = BackdropCache.cachedBlur;
                Bitmap bitmap2 = BackdropCache.cachedBlur;
                Bitmap dimmedBitmap = null;
                if (bitmap2 != null) {
                    // The darkened copy is reused while the source bitmap stays the same.
                    Pair pair2 = FolderView.cachedPair;
                    // The cache is matched by reference, not by content. A pair built for an older
                    // blur bitmap is dropped so that a fresh darkened copy is made.
                    if (pair2 != null && pair2.getFirst() != bitmap2) {
                        pair2 = null;
                    }
                    if (pair2 != null) {
                        dimmedBitmap = (Bitmap) pair2.getSecond();
                    } else {
                        // The copy must be mutable, because the next line paints over it and the
                        // source blur bitmap must stay unchanged.
                        dimmedBitmap = bitmap2.copy(Bitmap.Config.ARGB_8888, true);
                        // The overlay alpha is 0.45 × 255 = 114.75, which rounds to 115.
                        new Canvas(dimmedBitmap).drawColor(Color.argb(MathKt.roundToInt(0.45f * 255.0f), 0, 0, 0));
                        Intrinsics.checkNotNull(dimmedBitmap);
                        FolderView.cachedPair = new Pair(bitmap2, dimmedBitmap);
                    }
                }
                // A null here means no blur bitmap has been produced yet.
                if (dimmedBitmap == null) {
                    canvas.drawColor(-436207616);
                    return;
                } else {
                    // The source bitmap is stretched over the whole view, whatever its own size
                    // is.
                    this.bounds.set(0.0f, 0.0f, getWidth(), getHeight());
                    canvas.drawBitmap(dimmedBitmap, null, this.bounds, this.paint);
                    return;
                }
            default:
                RectF rectF = this.bounds;
                Paint paint = this.paint;
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                // The stroke width follows the UI scale: 1.5 px at scale 1 and 3 px at scale 2.
                float f = 1.5f * UiScaleKt.scale;
                float f2 = Settings2.compactDockCorners ? 14.0f : 27.0f;
                DecelerateInterpolator decelerateInterpolator = LauncherBoard.decelerate;
                // The divisor is (788 − 112) / 5 = 135.2. A card 135.2 wide gives a factor of 1
                // and a radius of 27 × scale. A card 200 wide gives 1.48, which is clamped to
                // 1.32, so the radius becomes 35.64 × scale. With compact corners the base is 14
                // instead of 27.
                float floatValue = RangesKt.coerceIn(DeviceUtils.getCardWidth() / ((788.0f - 28.0f * 4) / 5 * 1.0f), 1.0f, 1.32f) * f2 * UiScaleKt.scale;
                // The rectangle is inset by half the stroke width so the outline's outer edge
                // stays inside the view.
                float f3 = f / 2.0f;
                rectF.set(f3, f3, getWidth() - f3, getHeight() - f3);
                // The same paint is switched from fill to stroke and recolored on every draw, so
                // its state after onDraw is always the stroke setup.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(536870911);
                canvas.drawRoundRect(rectF, floatValue, floatValue, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(f);
                paint.setColor(-1191182337);
                canvas.drawRoundRect(rectF, floatValue, floatValue, paint);
                return;
        }
    }
}
