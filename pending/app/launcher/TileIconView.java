package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import kotlin.jvm.internal.Intrinsics;

/**
 * Draws a fixed-size square tile with a tinted background mask, a glyph near the top and an
 * ellipsized label below. Background, glyph and text colors all switch together when the focused
 * look is on.
 */
public final class TileIconView extends FocusableTileView {
    public final float focusScaleFactor;
    public final Glyph icon;
    public final String label;
    /**
     * Passed to the glyph renderer on every onDraw, starting at 1.
     */
    public float level;
    public final TextPaint textPaint;

    public TileIconView(Context context, Glyph icon, String text) {
        super(context);
        this.icon = icon;
        this.label = text;
        setContentDescription(text);
        this.focusScaleFactor = 1.025F;
        this.textPaint = new TextPaint(DisplayUtil.createPaint(11.0F, 500, 0, 12));
        this.level = 1.0F;
    }

    @Override
    public float getFocusScale() {
        return this.focusScaleFactor;
    }

    public final float getLevel() {
        return this.level;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The mask is rebuilt from the current width and height on every draw, and its tint
        // depends on getFocusedLook.
        getTint().drawTinted(canvas, TileImages.createMask(DisplayUtil.scale * 14.0F, getWidth(), getHeight(), DisplayUtil.scale * 14.0F), getFocusedLook() ? -657929 : 779647104);
        int color = getFocusedLook() ? -14869217 : -1;
        int iconSize = DisplayUtil.toPixels(20.0F);
        float centerX = (float) getWidth() / 2.0F;
        Bitmap glyph = GlyphRenderer.renderGlyphBitmap(this.icon, iconSize, color, this.level, true);
        float scale = DisplayUtil.scale;
        // The glyph is centered horizontally and placed 14 scaled units from the top.
        canvas.drawBitmap(glyph, centerX - ((float) iconSize / 2.0F), 14.0F * scale, getBitmapPaint());
        TextPaint textPaint = this.textPaint;
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The label is shortened to fit the width less 6 scaled units, then drawn at centerX,
        // which the CENTER alignment treats as its midpoint.
        String ellipsized = FocusableTileView.ellipsize(this.label, textPaint, (float) getWidth() - (DisplayUtil.scale * 6.0F));
        float baselineY = FocusableTileView.baselineY(textPaint, DisplayUtil.scale * 48.0F);
        canvas.drawText(ellipsized, centerX, baselineY, textPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scale = DisplayUtil.scale;
        // The measure specs are ignored, so the tile is always 66 scaled units square.
        setMeasuredDimension(DisplayUtil.toPixels(66.0F), DisplayUtil.toPixels(66.0F));
    }

    public final void setLevel(float intensity) {
        this.level = intensity;
    }
}
