/*
 * Callback for a support screen that receives a pair of a success flag and an optional bitmap. It
 * shows the bitmap in the icon, hides the container when the flag is false and picks the status
 * text by the flag. When no bitmap arrived it hides that text and adds a retry button running
 * DiagnosticsTask, plus a label with the issue page address.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SupportStatusUpdater implements Function1 {
    public final FrameLayout actionContainer;
    public final FrameLayout container;
    public final ItemGrid screen;
    public final ImageView icon;
    public final TextView statusText;

    public SupportStatusUpdater(ItemGrid itemGrid, ImageView imageView, FrameLayout frameLayout, TextView textView, FrameLayout actionFrame) {
        this.screen = itemGrid;
        this.icon = imageView;
        this.container = frameLayout;
        this.statusText = textView;
        this.actionContainer = actionFrame;
    }

    @Override
    public final Object invoke(Object obj) {
        Pair pair = (Pair) obj;
        // The pair must be non-null, and its first item is unboxed to boolean, so a null flag
        // throws.
        Intrinsics.checkNotNullParameter(pair, "<destruct>");
        boolean booleanValue = (Boolean) pair.getFirst();
        Bitmap bitmap = (Bitmap) pair.getSecond();
        // Runs before the null check, so a missing bitmap is set on the icon too.
        ItemGrid.setImage(this.icon, bitmap);
        if (!booleanValue) {
            this.screen.setShown(this.container, false);
        }
        String status = this.screen.text(booleanValue ? R.string.support_step_network : R.string.support_github_form);
        TextView textView = this.statusText;
        textView.setText(status);
        if (bitmap == null)
        {
            textView.setVisibility(8);
            String retryLabel = this.screen.text(R.string.support_retry);
            DiagnosticsTask action = new DiagnosticsTask(this.screen, 0);
            FrameLayout frameLayout = this.actionContainer;
            // The retry label is laid over the button that addButton returns inside
            // actionContainer.
            ItemGrid.addLabel(this.screen, this.screen.addButton(frameLayout, "retry", retryLabel, 60, 532, 514, 85, false, action), this.screen.text(R.string.support_retry), 8, 0, 498, 85, 37, 0, 0, 1664);
            ItemGrid.addLabel(this.screen, frameLayout, "github.com/example-user/halo-tv/issues", 116, 270, 400, 90, 25, 0, -15193277, 640);
        }
        return Unit.INSTANCE;
    }
}
