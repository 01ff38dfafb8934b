package app.core;

import android.graphics.RectF;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import kotlin.ranges.RangesKt;

/**
 * Places an AnchoredPanel's frame vertically once its height is known: just below the anchor
 * rectangle, or above it when there is no room below, kept inside the screen edges. It runs once
 * and removes itself.
 */
public final class AnchorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final RoundedBitmapFrame frame;
    public final RectF anchor;
    public final float left;
    public final float width;

    public AnchorPreDrawListener(RoundedBitmapFrame frame, RectF anchor, float left, float width) {
        this.frame = frame;
        this.anchor = anchor;
        this.left = left;
        this.width = width;
    }

    @Override
    public final boolean onPreDraw() {
        RoundedBitmapFrame roundedBitmapFrame = this.frame;
        roundedBitmapFrame.getViewTreeObserver().removeOnPreDrawListener(this);
        float height = roundedBitmapFrame.getHeight();
        float edge = 24.0f * UiScaleKt.scale;
        float gap = 10.0f * UiScaleKt.scale;
        float maxTop = UiScaleKt.designHeight - height - edge;
        // Below the anchor when it fits, otherwise above it. For example, with an anchor from 400
        // to 460 on a 540 high screen and a 200 high panel, 470 does not fit and 190 is used.
        float below = this.anchor.bottom + gap;
        float top = below <= maxTop ? below : this.anchor.top - gap - height;
        // A panel taller than the screen keeps its top at the edge.
        top = RangesKt.coerceIn(top, edge, !(maxTop < edge) ? maxTop : edge);
        ViewGroup.LayoutParams params = roundedBitmapFrame.getLayoutParams();
        if (!(params instanceof FrameLayout.LayoutParams)) {
            return true;
        }
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
        frameParams.leftMargin = (int) this.left;
        frameParams.width = (int) this.width;
        frameParams.topMargin = (int) top;
        roundedBitmapFrame.setLayoutParams(frameParams);
        // This frame was laid out at the old position; skip it and draw after the new layout.
        return false;
    }
}
