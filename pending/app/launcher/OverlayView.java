/*
 * Draws one of two overlays, chosen by the constructor through kind. Kind 0 draws four PIN dots
 * for a PinEntryView held in extra: filled for entered characters, outlined for the rest. Kind 1
 * shades the top 18% and bottom 30% of the view using two paints, this.paint and a second Paint
 * kept in extra. The gradient shaders for those paints are only built in onSizeChanged, so the
 * bands depend on a size change having happened.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import app.orchard.tv.lite.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayView extends View {
    // 0 draws the PIN dots, 1 draws the top and bottom shading
    public final int kind;
    public final Object extra;
    public final Paint paint;

    public OverlayView(PinEntryView pinEntryView, Context context) {
        super(context);
        this.kind = 0;
        Intrinsics.checkNotNullParameter(context, "context");
        this.extra = pinEntryView;
        this.paint = new Paint(1);
    }

    public OverlayView(HomeActivity activity) {
        super(activity);
        this.kind = 1;
        this.paint = new Paint();
        this.extra = new Paint();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Object obj2 = this.extra;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                float f2 = DisplayUtil.scale;
                float f3 = 14.0f * f2;
                float f4 = f2 * 1.5f;
                int i2 = 0;
                while (i2 < 4) {
                    // Dot diameter is 14*scale and the gap is 16*scale, so at scale 1 the centers
                    // fall at x = 7, 37, 67 and 97, all at y = 7.
                    float f5 = (((16.0f * DisplayUtil.scale) + f3) * i2) + (f3 / 2);
                    float f6 = f3 / 2;
                    Paint paint = this.paint;
                    paint.setColor(-1);
                    // Only the first four characters count; a longer entry simply fills all four
                    // dots.
                    if (i2 < ((PinEntryView) obj2).entered.length()) {
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(f5, f6, f6, paint);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(f4);
                        // The radius shrinks by half the stroke width so the outline's outer edge
                        // matches a filled dot's size.
                        canvas.drawCircle(f5, f6, f6 - (f4 / 2), paint);
                    }
                    i2++;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight() * 0.18f, this.paint);
                canvas.drawRect(0.0f, getHeight() * 0.7f, getWidth(), getHeight(), (Paint) obj2);
                return;
        }
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        switch (kind) {
            case 1:
                // For a height of 1000, the top gradient spans y 0 to 180 and fades to color 0;
                // the bottom one runs from color 0 at 700 to its color at 1000.
                this.paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, i2 * 0.18f, 1291845632, 0, Shader.TileMode.CLAMP));
                ((Paint) this.extra).setShader(new LinearGradient(0.0f, i2 * 0.7f, 0.0f, i2, 0, 1929379840, Shader.TileMode.CLAMP));
                break;
            default:
                // Kind 0 needs no size-dependent setup, so it only defers to View.
                super.onSizeChanged(i, i2, i3, i4);
                break;
        }
    }
}
