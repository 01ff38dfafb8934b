/*
 * Focusable tile that shows a value as an icon, a horizontal track and a right-aligned label, and
 * changes that value with key presses. The value and its maximum are not stored here: each key
 * press and each draw calls rangeSource for a fresh (current, total) pair, and changes go out
 * through valueListener. In toggle mode a click arms or disarms adjustment through blinkOn, losing
 * focus disarms it, and keys are ignored until the slider is armed.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class SeekBarView extends FocusableTileView {
    public final Function1 iconProvider;             // 按进度(0..1)取图标
    public final Function0 rangeSource;              // (当前值, 总量)
    public final Function1 valueListener;            // 仅值变化时回调
    public final Function2 labelFormatter;           // (当前值, 总量) → 标签文字
    public final int stepSize;                       // 每次按键的步长
    public final boolean toggleMode;                 // 需先点击进入调节状态才响应按键
    public final TextPaint textPaint;
    /**
     * Marks the armed state in toggle mode; it also decides whether the focus rim is drawn.
     */
    public boolean blinkOn;

    public SeekBarView(Context ctx, Function1 icon, Function0 range, Function1 onValue,
                       Function2 label, int step, boolean toggle) {
        super(ctx);
        iconProvider = icon; rangeSource = range; valueListener = onValue;
        labelFormatter = label; stepSize = step; toggleMode = toggle;
        textPaint = new TextPaint(DisplayUtil.createPaint(15.0F, 600, 0, 12));
    }

    @Override public final void onUnfocused() { blinkOn = false; }

    @Override
    public final void runAction() {    // 切换模式下点击切换调节状态
        if (toggleMode) { blinkOn = !blinkOn; invalidate(); }
        else super.runAction();
    }

    @Override
    public final boolean onKeyEvent(int delta) {
        // Returning false leaves the key unconsumed while a toggle slider is not armed.
        if (toggleMode && !blinkOn) return false;
        Pair r = (Pair) rangeSource.invoke();
        int before = ((Number) r.getFirst()).intValue();
        int total = ((Number) r.getSecond()).intValue();
        // Example: current 7, step 5, total 10 and delta +1 give 12, which is clamped to 10.
        // Pressing again yields 10 with no callback, but the key is still consumed.
        int next = RangesKt.coerceIn(before + delta * stepSize, 0, total);
        if (next != before) valueListener.invoke(next);    // 仅变更时回调
        invalidate();
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float height = getHeight();
        // 底板着色
        getTint().drawTinted(canvas, TileImages.createMask(
                14.0F * DisplayUtil.scale, getWidth(), getHeight(), 14.0F * DisplayUtil.scale),
                getFocusedLook() ? -657929 : 779647104);
        int c = getFocusedLook() ? -14869217 : -1;
        if (getFocusedLook() && blinkOn)
            getTint().drawTinted(canvas, TileImages.createRim(getWidth(), getHeight(),
                            14.0F * DisplayUtil.scale, 2.0F * DisplayUtil.scale, 1.0F),
                    -11437342);
        Pair r = (Pair) rangeSource.invoke();
        int current = ((Number) r.getFirst()).intValue();
        int total = ((Number) r.getSecond()).intValue();
        // A total of 0 or less gives progress 0 instead of dividing by zero. The progress value is
        // also passed to iconProvider and to the glyph renderer.
        float progress = total > 0 ? (float) current / total : 0f;
        float padding = 14.0F * DisplayUtil.scale;
        int iconSize = DisplayUtil.toPixels(20.0F);
        Bitmap icon = GlyphRenderer.renderGlyphBitmap((Glyph) iconProvider.invoke(progress),
                iconSize, c, progress, true);
        canvas.drawBitmap(icon, padding, (height - iconSize) / 2f, getBitmapPaint());

        // 标签:右对齐
        textPaint.setColor(c);
        String label = (String) labelFormatter.invoke(current, total);
        // Reserving at least 28 scaled units for the label stops the track's right end from moving
        // when short labels change width. The text itself is drawn at its real width against the
        // right padding.
        float labelWidth = Math.max(textPaint.measureText(label), 28.0F * DisplayUtil.scale);
        canvas.drawText(label, w - padding - textPaint.measureText(label), FocusableTileView.baselineY(textPaint, height / 2f), textPaint);

        // 进度条:位于图标与标签之间
        float trackLeft = padding + iconSize + 12.0F * DisplayUtil.scale;
        float trackRight = w - padding - labelWidth - 12.0F * DisplayUtil.scale;
        float trackHeight = 6.0F * DisplayUtil.scale;
        // Keeps the RGB of the foreground colour and sets the alpha to 0x33, so the unfilled track
        // is a faint copy of the fill.
        getBg().setColor((c & 0xFFFFFF) | 0x33000000);
        getRect().set(trackLeft, (height - trackHeight) / 2f, trackRight, (height + trackHeight) / 2f);
        canvas.drawRoundRect(getRect(), trackHeight / 2f, trackHeight / 2f, getBg());
        getBg().setColor(c);
        // The fill covers the same track from its left end to the progress fraction of its length.
        // Example: a 200 px track at progress 0.25 fills 50 px.
        getRect().set(trackLeft, (height - trackHeight) / 2f, trackLeft + (trackRight - trackLeft) * progress, (height + trackHeight) / 2f);
        canvas.drawRoundRect(getRect(), trackHeight / 2f, trackHeight / 2f, getBg());
    }

    @Override
    public final void onMeasure(int wSpec, int hSpec) {
        // Takes whatever width the parent offers, with a fixed height of 40 converted by
        // DisplayUtil.toPixels.
        setMeasuredDimension(View.MeasureSpec.getSize(wSpec), DisplayUtil.toPixels(40.0F));
    }
}
