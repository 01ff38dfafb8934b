/*
 * Lays out fixed text in a StaticLayout, caps the view's height and lets the user drag the text
 * vertically. offset is the scroll position in pixels, kept between 0 and getMaxOffset, and each
 * scroll or remeasure reports 0 to 100 through onProgress. Drawing tints a rounded background,
 * adds a rim when focused, draws the clipped text, then a scrollbar thumb if it can scroll.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

/**
 * A focusable text panel whose text scrolls by dragging, with a slim scrollbar
 * drawn when the text is taller than the panel.
 */
public final class ScrollbarTextView extends FocusableTileView {

    public final String text;
    /**
     * Inset on every side, applied to layout width, height, clipping and the scrollbar track.
     */
    public final int padding = DisplayUtil.toPixels(14f);

    public final float focusScale = 1.0f;

    public final TextPaint textPaint = new TextPaint(DisplayUtil.createPaint(16f, 400, 0, 12));

    public StaticLayout layout;
    public int lastWidth;
    public int offset;
    public boolean dragging;
    public float lastTouchY;

    public final int touchSlop;

    /**
     * Defaults to a no-op so updateProgress can always invoke it.
     */
    public Function1 onProgress = progress -> Unit.INSTANCE;

    public ScrollbarTextView(Context context, String text) {
        super(context);
        this.text = text;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final Function1 getOnProgress() { return onProgress; }
    public final void setOnProgress(Function1 value) { onProgress = value; }

    public final int getOffset$lite_release() { return offset; }

    public final int getMaxOffset$lite_release() {
        int contentHeight = layout != null ? layout.getHeight() : 0;
        // Overflow of text past the visible area, e.g. 500 px of text in a 180 px view with 20 px
        // padding gives 500 - 140 = 360.
        int canvasHeight = getMeasuredHeight() - padding * 2;
        return Math.max(0, contentHeight - canvasHeight);
    }

    public final void updateProgress() {
        int maxOffset = getMaxOffset$lite_release();
        // The long cast keeps offset times 100 from overflowing; text that fits reports 100, and
        // offset 90 of 360 reports 25.
        int p = maxOffset != 0 ? (int) ((long) offset * 100 / maxOffset) : 100;
        onProgress.invoke(p);
    }

    @Override
    public float getFocusScale() { return focusScale; }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = MeasureSpec.getSize(widthMeasureSpec);
        // At least 1, so StaticLayout always gets a positive width; the layout is rebuilt only
        // when this width changes.
        int textWidth = Math.max(1, wantedWidth - padding * 2);
        if (lastWidth != textWidth) {
            lastWidth = textWidth;
            layout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                    1.2f, 2f * DisplayUtil.scale, false);
        }
        int contentHeight = layout != null ? layout.getHeight() + padding * 2 : padding * 2;
        int cap = DisplayUtil.toPixels(180f);
        setMeasuredDimension(wantedWidth, resolveSize(Math.min(contentHeight, cap), heightMeasureSpec));
        // A new size can shrink the overflow, so the offset is clamped before progress is
        // reported.
        offset = Math.min(offset, getMaxOffset$lite_release());
        updateProgress();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float radius = 14f * DisplayUtil.scale;
        getTint().drawTinted(canvas, TileImages.createMask(radius, getWidth(), getHeight(), radius), 0x2E787880);
        if (getFocusedLook())
            getTint().drawTinted(canvas, TileImages.createRim(getWidth(), getHeight(), radius, 2f * DisplayUtil.scale, 1f), 0xFFF5F5F7);

        canvas.save();
        canvas.clipRect(padding, padding, getWidth() - padding, getHeight() - padding);
        canvas.translate(padding, padding - offset);
        if (layout != null) layout.draw(canvas);
        canvas.restore();

        int maxOffset = getMaxOffset$lite_release();
        if (maxOffset > 0) {
            // Thumb height follows the visible share of the text, with a minimum size.
            float trackHeight = Math.max(1f, getHeight() - padding * 2f);
            // Track 140 with max offset 360 gives 140 × 140 / 500 = 39.2 px, raised to the minimum
            // if smaller; the top moves down the track as offset goes from 0 to max.
            float thumbHeight = trackHeight * trackHeight / (trackHeight + maxOffset);
            float minThumb = 18f * DisplayUtil.scale;
            thumbHeight = Math.min(trackHeight, Math.max(minThumb, thumbHeight));
            float thumbTop = padding + (trackHeight - thumbHeight) * offset / maxOffset;
            Paint p = getBg();
            p.setColor(0x99EBEBF5);
            getRect().set(getWidth() - 7f * DisplayUtil.scale, thumbTop, getWidth() - 4f * DisplayUtil.scale,
                    thumbTop + thumbHeight);
            canvas.drawRoundRect(getRect(), 1.5f * DisplayUtil.scale, 1.5f * DisplayUtil.scale, p);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastTouchY - e.getY();
                // Dragging starts only past the touch slop. Below it lastTouchY stays put, so
                // small moves add up; once dragging, every move scrolls.
                if (dragging || Math.abs(deltaY) > touchSlop) {
                    dragging = true;
                    offset = RangesKt.coerceIn(offset + (int) deltaY, 0, getMaxOffset$lite_release());
                    lastTouchY = e.getY();
                    invalidate();
                    updateProgress();
                    return true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A touch counts as a click only if it never became a drag.
                if (!dragging)
                    super.performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    public static final int ZERO = 0;
}
