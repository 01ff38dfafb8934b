package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Clipping viewport of a scrolling panel. Its child (the panel's scroller) is measured at its full
 * natural height, not cut to the viewport, and FocusGrid.keepFocusVisible scrolls it by moving its
 * translationY. This view keeps child clipping on (FocusGrid.relaxClipping leaves the scroller's
 * parent alone), so rows moved above or below the viewport are not drawn.
 */
public final class ScrollContent extends FrameLayout {

    public ScrollContent(Context context) {
        super(context);
        setClipChildren(true);
        setClipToPadding(true);
    }

    /**
     * Width follows the usual FrameLayout rules; height is left unbounded, as in a ScrollView, so
     * content taller than the viewport keeps its full height.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
