/*
 * Builds a fixed-width popup on top of FocusGrid: a rounded frame holding a vertical column with a
 * title text followed by the given ListItem rows. Each row is both shown in the column and
 * registered with the grid. The frame's left margin follows the anchor rectangle's left edge,
 * clamped to keep an edge gap on both screen sides. A pre-draw listener is then given the frame,
 * the anchor, the clamped left and the width.
 */
package app.core;

import android.graphics.RectF;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

// 弹层面板：把标题和一组 ListItem 装进圆角面板，水平位置按锚点矩形的 left 夹在屏幕边距之内。
public final class AnchoredPanel extends FocusGrid {
    /**
     * The panel is 250 scaled wide. The left margin comes from RangesKt.coerceIn with rectF.left, edge and
     * an upper bound. For example, at scale 1 with designWidth 1920 the bound is 1920 - 250 - 24 =
     * 1646.
     */
    public AnchoredPanel(HomeActivity homeActivity, Function0 action, String str, RectF rectF, ArrayList<ListItem> arrayList) {
        super(homeActivity, action);
        float fScaled = 250.0f * UiScaleKt.scale;
        RoundedBitmapFrame roundedBitmapFrame = new RoundedBitmapFrame(homeActivity, 20.0f);
        LinearLayout linearLayout = new LinearLayout(homeActivity);
        linearLayout.setOrientation(1);
        int iScaled2 = UiScaleKt.scaled(8.0f);
        linearLayout.setPadding(iScaled2, iScaled2, iScaled2, iScaled2);
        TruncatingTextView truncatingTextViewR = DeviceUtils.createTextView(homeActivity, str, 15.0f, 600, -1, false, 0.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.leftMargin = UiScaleKt.scaled(14.0f);
        layoutParams.rightMargin = UiScaleKt.scaled(14.0f);
        layoutParams.topMargin = UiScaleKt.scaled(8.0f);
        layoutParams.bottomMargin = UiScaleKt.scaled(6.0f);
        linearLayout.addView(truncatingTextViewR, layoutParams);
        // Each item is added to the visible column and registered through addRow in the same pass,
        // so grid rows follow list order; an empty list gives a panel with only the title.
        for (ListItem listItem : arrayList) {
            linearLayout.addView(listItem);
            addRow(listItem);
        }
        RoundedBitmapFrame roundedBitmapFrame2 = roundedBitmapFrame;
        roundedBitmapFrame2.addView(linearLayout);
        float edge = 24.0f * UiScaleKt.scale;
        float maxLeft = UiScaleKt.designWidth - fScaled - edge;
        // When the design width is too small for maxLeft to reach edge, the upper bound falls back
        // to edge, so coerceIn never receives an inverted range and the panel is pinned at edge.
        // At scale 1, an anchor left of 1800 becomes 1646 and a left of 10 becomes 24.
        float fF = RangesKt.coerceIn(rectF.left, edge, !(maxLeft < edge) ? maxLeft : edge);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) fScaled, -2);
        layoutParams2.leftMargin = (int) fF;
        addView(roundedBitmapFrame2, layoutParams2);
        RectF rectF2 = rectF;
        // The listener receives the clamped left and the panel width computed here, and it is
        // registered after the frame has been added to this view.
        roundedBitmapFrame2.getViewTreeObserver().addOnPreDrawListener(new AnchorPreDrawListener(roundedBitmapFrame2, rectF2, fF, fScaled));
        FocusGrid.focusRow$default(this, 0, 3);
    }
}
