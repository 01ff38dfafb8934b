/*
 * Callback with two uses, chosen by kind, where each field is cast to a different type in each
 * branch. Kind 0 sets a label to the binding name of the item under a FocusGrid's focus, falling
 * back to a given string or to empty text. Any other kind takes a (flag, bitmap) result for a
 * support page. It shows the bitmap, rebuilds the steps and sets the instruction text according to
 * the flag. When the bitmap is missing, it hides that text and adds a retry card plus a text link.
 */
package app.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SupportPageBinder implements Function1 {
    public final int kind;
    /**
     * In kind 0 this is the item list. Otherwise it is the ImageHost page. The anchor, view and
     * fallback fields are reinterpreted in the same way.
     */
    public final Object source;
    public final View anchor;
    public final View view;
    public final Object fallback;
    public final FrameLayout container;

    public SupportPageBinder(Object obj, View view, View view2, Object obj2, FrameLayout frameLayout, int i) {
        this.kind = i;
        this.source = obj;
        this.anchor = view;
        this.view = view2;
        this.fallback = obj2;
        this.container = frameLayout;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String str;
        switch (this.kind) {
            case 0:
                ArrayList arrayList = (ArrayList) this.source;
                FocusGrid focusGrid = (FocusGrid) this.anchor;
                TextView textView = (TextView) this.view;
                String str2 = (String) this.fallback;
                HomeMenuPanel homeMenuPanel = (HomeMenuPanel) this.container;
                Intrinsics.checkNotNullParameter((CapsuleView) obj, "it");
                // The first coordinate of the focus position indexes the list. An out-of-range
                // index gives null instead of throwing.
                Object Q = CollectionsKt.getOrNull(arrayList, ((Number) focusGrid.getPosition().getFirst()).intValue());
                if (Q != null) {
                    Pair itemBinding = (Pair) homeMenuPanel.itemBindings.get(Q);
                    if (itemBinding != null) {
                        str = (String) itemBinding.getFirst();
                    } else {
                        str = null;
                    }
                    // With three items, focus at index 2 and a binding whose first value is
                    // "Title", the label reads "Title". With no binding and a null fallback, it
                    // reads "".
                    if (str == null) {
                        if (str2 == null) {
                            str = "";
                        } else {
                            str = str2;
                        }
                    }
                } else if (str2 == null) {
                    str = "";
                } else {
                    str = str2;
                }
                textView.setText(str);
                return Unit.INSTANCE;
            default:
                ImageHost supportPage = (ImageHost) this.source;
                ImageView imageView = (ImageView) this.anchor;
                FrameLayout frameLayout = (FrameLayout) this.view;
                TextView textView2 = (TextView) this.fallback;
                // The argument is a pair of (flag, bitmap or null).
                Pair pair = (Pair) obj;
                Intrinsics.checkNotNullParameter(pair, "<destruct>");
                boolean booleanValue = ((Boolean) pair.getFirst()).booleanValue();
                Bitmap bitmap = (Bitmap) pair.getSecond();
                // The bitmap is applied even when it is null.
                ImageHost.applyBitmap(imageView, bitmap);
                // When the flag is false, the step layout is rebuilt in the given frame before the
                // text is set.
                if (!booleanValue) {
                    supportPage.buildSteps(frameLayout, false);
                }
                // The flag picks the network step text or the form text; either is passed through
                // the CJK span helper before display.
                textView2.setText(DeviceUtils.applyCjkSpans(supportPage.resolveString(booleanValue ? R.string.support_step_network : R.string.support_github_form)));
                if (bitmap == null) {
                    // No code image: offer a retry button and a plain link instead.
                    textView2.setVisibility(8);
                    String retryLabel = supportPage.resolveString(R.string.support_retry);
                    // This task is the card's click action for the retry.
                    FeedbackReportTask retryTask = new FeedbackReportTask(supportPage, 1);
                    FrameLayout frameLayout2 = this.container;
                    // The retry label is drawn on the card that createCard returns, not directly
                    // on the container.
                    ImageHost.createText(supportPage, supportPage.createCard(frameLayout2, "retry", retryLabel, 60, 532, 514, 85, false, retryTask), supportPage.resolveString(R.string.support_retry), 8, 0, 498, 85, 37, 0, 0, 1664);
                    ImageHost.createText(supportPage, frameLayout2, "halo-tv.example/issues", 116, 270, 400, 90, 25, 0, -15193277, 640);
                }
                return Unit.INSTANCE;
        }
    }
}
