/*
 * Lazily builds a bitmap of a rounded-rectangle frame. invoke fills the full rounded rectangle in
 * white at the given alpha. It then clears a second rounded rectangle, inset on all sides, leaving
 * only a ring of width inset.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import kotlin.jvm.functions.Function0;

public final class RoundedFrameBitmap implements Function0 {
    public final int width;
    public final int height;
    public final float cornerRadius;
    public final float inset;
    public final float alpha;

    public RoundedFrameBitmap(int width, int height, float cornerRadius, float inset, float alpha) {
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
        this.inset = inset;
        this.alpha = alpha;
    }

    @Override
    public final Object invoke() {
        Bitmap newBitmap = GlassBitmaps.newBitmap(width, height);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha is truncated to 0–255: 0.5 gives 127.
        paint.setColor(Color.argb((int) (alpha * 255.0f), 255, 255, 255));
        canvas.drawPath(GlassBitmaps.roundedPath(new RectF(0.0f, 0.0f, width, height), cornerRadius, cornerRadius), paint);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The inner radius shrinks by the inset so the ring keeps an even thickness. With radius
        // 12 and inset 4 on a 100 by 60 bitmap, it clears (4,4)–(96,56) with radius 8. CLEAR mode
        // makes those pixels fully transparent.
        canvas.drawPath(GlassBitmaps.roundedPath(new RectF(inset, inset, width - inset, height - inset), cornerRadius - inset, cornerRadius - inset), paint2);
        return newBitmap;
    }
}
