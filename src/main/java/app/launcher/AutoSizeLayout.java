/*
 * A LinearLayout that shrinks the text of the LabelViews in items until the content, measured with
 * unbounded height, fits the design height minus a scaled 40-unit margin. It then measures
 * normally with the parent's specs. The search reruns only when the width or that limit differs
 * from the values cached in lastWidth and lastHeight.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import app.core.LabelView;
import app.core.UiScaleKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AutoSizeLayout extends LinearLayout {
    public int lastHeight;
    public int lastWidth;
    public final ArrayList items = new ArrayList();

    public AutoSizeLayout(Context context) {
        super(context);
        this.lastWidth = -1;
        this.lastHeight = -1;
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // android.widget.LinearLayout, android.view.View
    public final void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        // Kept at least 1 even when the margin exceeds the design height.
        int max = Math.max(1, UiScaleKt.designHeight - UiScaleKt.scaled(40.0f));
        if (size != this.lastWidth || max != this.lastHeight) {
            // Shrink the labels' text in half-sp steps until the content fits the available height.
            for (int step = 26; 17 < step; step--) {
                ArrayList list = this.items;
                int count = list.size();
                int index = 0;
                while (index < count) {
                    Object item = list.get(index);
                    index++;
                    LabelView label = (LabelView) item;
                    label.getClass();
                    // Step 26 gives 13 × scale and the last step, 18, gives 9 × scale; if 9 still
                    // does not fit, the labels stay at that size.
                    float textSize = step / 2.0f * UiScaleKt.scale;
                    Paint paint = label.textPaint;
                    // An unchanged size skips the reset. Otherwise the label's cached layout and
                    // wrap width are cleared so it re-measures at the new size.
                    if (paint.getTextSize() == textSize) {
                        continue;
                    }
                    paint.setTextSize(textSize);
                    label.layout = null;
                    label.wrapWidth = 0;
                    label.forceLayout();
                    label.invalidate();
                }
                // Mode 0 is UNSPECIFIED, so this trial measure reports the natural height of the
                // content.
                super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(0, 0));
                if (getMeasuredHeight() <= max) {
                    break;
                }
            }
            this.lastWidth = size;
            this.lastHeight = max;
        }
        // This final measure uses the real height spec and also runs when the cached values
        // skipped the search.
        super.onMeasure(i, i2);
    }
}
