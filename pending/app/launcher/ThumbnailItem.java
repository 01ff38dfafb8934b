/*
 * Focusable tile that draws a picture or a placeholder, a rim, an optional check badge and a
 * one-line label underneath. Sizes are given in dp and scaled by DisplayUtil.scale. The checked
 * state comes from a callback asked on every draw, so a change shows only after the view is
 * redrawn. setPicture swaps the image and invalidates the view.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailItem extends FocusableTileView {

    public final String label;
    public final float tileWidth;
    public final float tileHeight;
    public final Function0 checked;
    /**
     * Focus enlarges the tile by 6%; the value is returned through getFocusScale.
     */
    public final float focusScale8 = 1.06f;
    public final TextPaint labelPaint = new TextPaint(DisplayUtil.createPaint(11f, 500, -1712591883, 8));
    public Bitmap picture;

    public ThumbnailItem(Context context, String name, float width, float height, Function0 callback) {
        super(context);
        Intrinsics.checkNotNullParameter(name, "name");
        this.label = name;
        this.tileWidth = width;
        this.tileHeight = height;
        this.checked = callback;
    }

    @Override
    public float getFocusScale() {
        return this.focusScale8;
    }

    public final Bitmap getPicture() {
        return this.picture;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float w = getWidth();
        float h = (float) DisplayUtil.scale * this.tileHeight;
        float radius = 12.0f * DisplayUtil.scale;
        getRect().set(0.0f, 0.0f, w, h);
        // The picture is stretched into the image area, which is as wide as the view and
        // tileHeight dp tall. With no picture, a rounded tinted mask fills that area instead.
        if (this.picture != null) {
            canvas.drawBitmap(this.picture, null, getRect(), getBitmapPaint());
        } else {
            getTint().drawTinted(canvas, TileImages.createMask(radius, getWidth(), DisplayUtil.toPixels(this.tileHeight), radius), 779647104);
        }
        boolean isChecked = ((Boolean) this.checked.invoke()).booleanValue();

        int rimColor;
        // Focus takes priority over checked for the rim color, and either state draws the rim
        // three times as thick as the plain one.
        if (getFocusedLook()) {
            rimColor = -657929;
        } else if (isChecked) {
            rimColor = -1930037769;
        } else {
            rimColor = 452984831;
        }
        getTint().drawTinted(canvas, TileImages.createRim(getWidth(), DisplayUtil.toPixels(this.tileHeight), radius, 1.0f * ((getFocusedLook() || isChecked) ? 3.0f : 1.0f) * DisplayUtil.scale, 1.0f), rimColor);
        if (isChecked) {
            // The badge is a 22dp circle inset 7dp from the top-right corner. At scale 2 on a
            // 300px view, its center is at x 264, y 36 with radius 22.
            float cx2 = w - (7.0f * DisplayUtil.scale) - ((22.0f * DisplayUtil.scale) / 2.0f);
            float cy = (7.0f * DisplayUtil.scale) + ((22.0f * DisplayUtil.scale) / 2.0f);
            getBg().setColor(-657929);
            canvas.drawCircle(cx2, cy, (22.0f * DisplayUtil.scale) / 2.0f, getBg());
            int iconSize = DisplayUtil.toPixels(13.0f);
            Bitmap iconBitmap = GlyphRenderer.renderGlyphBitmap(Glyph.Check, iconSize, -14869217, 0.0f, false, 24);
            canvas.drawBitmap(iconBitmap, cx2 - (((float) iconSize) / 2.0f), cy - (((float) iconSize) / 2.0f), getBitmapPaint());
        }
        int labelTextColor = getFocusedLook() ? -1 : -1712591883;
        this.labelPaint.setColor(labelTextColor);
        // ascent is negative, so subtracting it puts the top of the label 6dp below the image
        // area. The label is ellipsized to the view width.
        float labelY = h + (6.0f * DisplayUtil.scale) - this.labelPaint.ascent();
        canvas.drawText(FocusableTileView.ellipsize(this.label, this.labelPaint, w), 0.0f, labelY, this.labelPaint);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setPivotX(((float) getWidth()) / 2.0f);
        // The pivot is the center of the image area rather than of the whole view, so focus
        // scaling grows around the picture.
        setPivotY((this.tileHeight * DisplayUtil.scale) / 2.0f);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. Height is the image plus a 6dp gap plus 16dp below it, so
        // a 90dp image gives a 112dp tile.
        float bottomMargin = 16.0f;
        setMeasuredDimension(
                DisplayUtil.toPixels(this.tileWidth),
                DisplayUtil.toPixels(0.0f + this.tileHeight + 6.0f + bottomMargin)
        );
    }

    public final void setPicture(Bitmap bitmap) {
        this.picture = bitmap;
        invalidate();
    }
}
