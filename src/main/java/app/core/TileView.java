/*
 * Draws a focusable tile: a cover bitmap, or a tinted placeholder when there is none, with a rim
 * and a label below it. The view sizes itself from width and height given in unscaled units,
 * multiplied by UiScaleKt.scale. Each draw asks the selectedState callback whether the tile is
 * selected, which controls the rim thickness, the fill colour and a check badge. setPicture swaps
 * the cover and redraws.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TileView extends CapsuleView {
    public Bitmap picture;
    /**
     * Width and height are unscaled units, and height covers only the picture area, not the label
     * row.
     */
    public final float width;
    public final float height;
    /**
     * Queried on every draw and cast to Boolean, so any other result type throws in onDraw.
     */
    public final Function0 selectedState;

    public final TextPaint textPaint;
    /**
     * A factor of 1.06, returned by getFocusScale.
     */
    public final float focusedScale;

    public TileView(Context context, String name, float w, float h, Function0 selected) {
        super(context);
        Intrinsics.checkNotNullParameter(name, "name");
        label = name;
        this.width = w;
        this.height = h;
        selectedState = selected;
        focusedScale = 1.06f;
        textPaint = new TextPaint(UiScaleKt.createPaint(11.0f, 500, -1712591883, 8));
    }

    @Override
    public float getFocusScale() {
        return focusedScale;
    }

    public final Bitmap getPicture() {
        return picture;
    }

    public final String label;

    @Override
    public final void onDraw(Canvas canvas) {
        // The picture width comes from the laid-out view width, but its height is the scaled
        // height field. For example, at scale 2 with height 90, the picture area is 180 pixels
        // high.
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float w = getWidth();
        float scale = UiScaleKt.scale;
        float h = height * scale;
        float r = ((float) 12) * UiScaleKt.scale;
        getRect().set((float) 0, (float) 0, w, h);
        // The cover is stretched into the rectangle. With no picture, a tinted rounded mask with a
        // scaled corner radius of 12 is drawn instead.
        if (picture != null) {
            canvas.drawBitmap(picture, null, getRect(), getBitmapPaint());
        } else {
            getTint().drawTinted(canvas, GlassBitmaps.maskBitmap(r, getWidth(), UiScaleKt.scaled(height), r), 779647104);
        }
        boolean sel = (Boolean) selectedState.invoke();
        // Focus takes priority over selection for the rim colour. The rim is 3 scaled units thick
        // when the tile is focused or selected, and 1 otherwise.
        int fill = getFocusedLook() ? -657929 : sel ? -1930037769 : 452984831;
        getTint().drawTinted(canvas, GlassBitmaps.rimBitmap(getWidth(), UiScaleKt.scaled(height), r, (getFocusedLook() || sel ? 3.0f : 1.0f) * UiScaleKt.scale, 1.0f), fill);
        if (sel) {
            // Check badge in the top-right corner of a selected tile
            float badgeScale = UiScaleKt.scale;
            float badgeR = ((float) 22) * UiScaleKt.scale / ((float) 2);
            // The badge centre sits 7 units in from the top-right corner plus the badge radius. At
            // scale 1 and a width of 200 the radius is 11, so the centre is at (182, 18).
            float bx = (w - (((float) 7) * UiScaleKt.scale)) - badgeR;
            float by = (((float) 7) * UiScaleKt.scale) + badgeR;
            getBg().setColor(-657929);
            canvas.drawCircle(bx, by, badgeR, getBg());
            int s = UiScaleKt.scaled(13.0f);
            // The 13-unit check icon is offset by half its size so that it centres on the badge.
            canvas.drawBitmap(GlyphRenderer.createBitmapWithDefaults(IconResource.Check, s, -14869217, 0.0f, false, null, 56), bx - (((float) s) / ((float) 2)), by - (((float) s) / ((float) 2)), getBitmapPaint());
        }
        int textColor = getFocusedLook() ? -1 : -1712591883;
        TextPaint textPaint = this.textPaint;
        textPaint.setColor(textColor);
        // The label is cut to fit the view width.
        String txt = ellipsizeText(label, textPaint, w);
        String str = txt;
        float tx = 0.0f;
        // Because ascent() is negative, subtracting it moves the baseline down, so the top of the
        // text sits 6 scaled units below the picture.
        float f32 = h + (((float) 6) * UiScaleKt.scale);
        TextPaint textPaint2 = textPaint;
        DeviceUtils.drawBidiText(canvas, str, tx, f32 - textPaint2.ascent(), textPaint2);
    }

    @Override
    public final void onMeasure(int w, int h) {
        // The measured height is the picture plus a 6-unit gap plus a 16-unit text row. The
        // parent's measure specs are ignored.
        setMeasuredDimension(UiScaleKt.scaled(width), UiScaleKt.scaled(height + 6.0f + 16.0f));
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setPivotX((float) getWidth() / (float) 2);
        // The vertical pivot is the middle of the picture area rather than the whole view, so the
        // focus scale grows around the picture.
        setPivotY(height / (float) 2 * UiScaleKt.scale);
    }

    /**
     * Passing null brings back the placeholder, and invalidate() makes the change show on the next
     * draw.
     */
    public final void setPicture(Bitmap cover) {
        picture = cover;
        invalidate();
    }
}
