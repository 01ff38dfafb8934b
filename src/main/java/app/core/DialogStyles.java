/*
 * Builds rounded-rectangle backgrounds for dialogs and other views. roundedDrawable makes the
 * shape, with an optional tinted bitmap fill. applyRoundedBackground applies a density-scaled
 * version of it to an AlertDialog window and keeps the window's existing padding.
 */
package app.core;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public final class DialogStyles {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        Color.rgb(244, 248, 255);
    }

    /**
     * Builds a shape whose corners all share the radius f, in pixels. Without a bitmap it is a
     * plain solid fill. With a bitmap, the fill color is replaced, a fixed LightingColorFilter is
     * applied and the bitmap is stretched over the bounds through BitmapShaderFactory.
     */
    public static ShapeDrawable roundedDrawable(float f, Bitmap bitmap) {
        // RoundRectShape takes an x and a y radius for each of the four corners, which is why the
        // array holds eight entries.
        float[] fArr = new float[8];
        for (int i = 0; i < 8; i++) {
            fArr[i] = f;
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(fArr, null, null));
        shapeDrawable.getPaint().setColor(-16777216);
        if (bitmap != null) {
            shapeDrawable.getPaint().setColor(-1);
            shapeDrawable.getPaint().setFilterBitmap(true);
            shapeDrawable.getPaint().setColorFilter(new LightingColorFilter(-9473152, -15987182));
            shapeDrawable.setShaderFactory(new BitmapShaderFactory(bitmap));
        }
        return shapeDrawable;
    }

    /**
     * Does nothing when the dialog has no window yet, so call it once the window exists.
     */
    public static void applyRoundedBackground(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
        // Setting the background resets the decor padding, so it is restored afterwards.
        int paddingLeft = decorView.getPaddingLeft();
        int paddingTop = decorView.getPaddingTop();
        int paddingRight = decorView.getPaddingRight();
        int paddingBottom = decorView.getPaddingBottom();
        // The radius is 18 density-independent pixels; at density 2.0 this gives a 36-pixel corner
        // radius.
        float f = alertDialog.getContext().getResources().getDisplayMetrics().density;
        window.setBackgroundDrawable(roundedDrawable(f * 18.0f, null));
        decorView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
