/*
 * Shared theme pieces: a light surface color, a placeholder bitmap built lazily once and wrapped
 * in a new BitmapDrawable on each call, and a diagonal two-color gradient background with the
 * corner radius the caller passes.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import app.sequence.ActionHandler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class Theme {
    public static final int surfaceColor = Color.rgb(244, 248, 255);
    public static final Lazy placeholderBitmap;

    static {
        ActionHandler actionHandler = new ActionHandler(5);
        // The ActionHandler runs only on the first createPlaceholder call. Every drawable after
        // that shares the same bitmap.
        placeholderBitmap = LazyKt.lazy(actionHandler);
    }

    public static BitmapDrawable createPlaceholder(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) placeholderBitmap.getValue());
        drawable.setGravity(119);
        // Filtering smooths the placeholder when it is scaled to the view's bounds.
        drawable.setFilterBitmap(true);
        return drawable;
    }

    public static GradientDrawable createGradient(float cornerRadiusPx) {
        // The gradient runs from the top-left corner to the bottom-right one.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{-14863019, -15719878});
        gradientDrawable.setCornerRadius(cornerRadiusPx);
        return gradientDrawable;
    }
}
