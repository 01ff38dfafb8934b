/*
 * Tracks focus for one grid item: gaining focus records this item's tag on the shared host grid,
 * and losing it resets the shared counter to zero and clears the container's pressed look.
 */
package app.launcher;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Ref;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final ItemGrid host;
    public final String tag;
    public final Ref.IntRef state;
    public final FrameLayout container;

    public FocusChangeListener(ItemGrid host, String tag, Ref.IntRef state, FrameLayout container) {
        this.host = host;
        this.tag = tag;
        this.state = state;
        this.container = container;
    }

    @Override
    public final void onFocusChange(View itemView, boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus writes the tag, so losing focus leaves the last tag on the host.
            host.focusedTag = tag;
        } else {
            state.element = 0;
            container.setPressed(false);
        }
    }
}
