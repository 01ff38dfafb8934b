/*
 * One view class with two drawing behaviours, picked by the constructor used. The PinPad
 * constructor sets mode 0, which draws four PIN dots sized by UiScaleKt.scale and filled according
 * to how many characters the pad has entered. The activity constructor sets mode 1, which draws a
 * top and a bottom dark gradient; their shaders depend on the view height, so they are built in
 * onSizeChanged and only read in onDraw.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import app.orchard.tv.lite.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 draws the PIN entry dots of a {@link PinPad}; mode 1 draws dark gradients along the
 * top and bottom edges.
 */
public final class DecorativeView extends View {
    /**
     * Holds the PinPad in mode 0 and a second Paint in mode 1, so every use casts it according to
     * the mode.
     */
    public final Object bottomPaint;
    public final Paint paint;
    public final int mode;
    public DecorativeView(PinPad pad, Context context) {
        super(context);
        mode = 0;
        Intrinsics.checkNotNullParameter(context, "context");
        bottomPaint = pad;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the circle edges.
        paint = new Paint(1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                // Example at scale 1: each dot is 14 px wide with 16 px gaps, so centres fall at x
                // 7, 37, 67 and 97, and the y centre equals the radius so the dots touch the top
                // edge.
                float diameter = 14.0f * UiScaleKt.scale;
                float strokeWidth = 1.5f * UiScaleKt.scale;
                // One dot per PIN digit: filled once entered, outlined otherwise.
                int i = 0;
                while (i < 4) {
                    float spacing = 16.0f * UiScaleKt.scale + diameter;
                    float radius = diameter / 2;
                    float cx = spacing * i + radius;
                    Paint paint = this.paint;
                    paint.setColor(-1);
                    if (i < ((PinPad) bottomPaint).entered.length()) {
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(cx, radius, radius, paint);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(strokeWidth);
                        // The outline radius shrinks by half the stroke width so an outlined dot
                        // covers the same area as a filled one.
                        canvas.drawCircle(cx, radius, radius - strokeWidth / 2, paint);
                    }
                    i++;
                }
                return;

            default: {
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                // Only mode 1 reaches here: the top band covers the top 18 percent of the height
                // and the bottom band starts at 70 percent, matching the shader ranges.
                canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight() * 0.18f, this.paint);
                canvas.drawRect(0.0f, getHeight() * 0.7f, getWidth(), getHeight(), (Paint) bottomPaint);
                return;
            }
        }
    }

    /**
     * Mode 1 creates both paints without shaders; nothing is visible until onSizeChanged has run
     * with a height.
     */
    public DecorativeView(HomeActivity homeActivity) {
        super(homeActivity);
        mode = 1;
        this.paint = new Paint();
        this.bottomPaint = new Paint();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        switch (mode) {
            case 1:
                // The top shader runs from black at alpha 0x4d down to transparent; the bottom one
                // runs from transparent to black at alpha 0x73, and CLAMP holds the end colors
                // outside each range.
                this.paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, h * 0.18f, 0x4d000000, 0, Shader.TileMode.CLAMP));
                ((Paint) bottomPaint).setShader(new LinearGradient(0.0f, h * 0.7f, 0.0f, h, 0, 0x73000000, Shader.TileMode.CLAMP));
                return;

            default:
                super.onSizeChanged(w, h, oldw, oldh);
                return;
        }
    }
}
