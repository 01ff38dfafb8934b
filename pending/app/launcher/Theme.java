package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import app.sequence.ActionHandler;

/**
 * Shared colors and drawables used for tile backgrounds.
 */
public abstract class Theme {
    public static final int surfaceColor = Color.rgb(244, 248, 255);
    public static final h.e_2 placeholderBitmap;

    static {
        ActionHandler actionHandler = new ActionHandler(5);
        placeholderBitmap = new h.e_2(actionHandler);
    }

    public static BitmapDrawable createPlaceholder(Context context) {
        w.g_2.e(context, "context");
        // Every drawable shares the one placeholder bitmap. Filtering keeps it smooth when it is
        // stretched.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) placeholderBitmap.a());
        drawable.setGravity(119);
        drawable.setFilterBitmap(true);
        return drawable;
    }

    public static GradientDrawable createGradient(float cornerRadiusPx) {
        // Two-color diagonal gradient from top-left to bottom-right, with the given corner radius
        // in pixels.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{-14863019, -15719878});
        gradientDrawable.setCornerRadius(cornerRadiusPx);
        return gradientDrawable;
    }
}
