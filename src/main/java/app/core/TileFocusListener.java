/*
 * Focus listener for a tile. Gaining focus records the tile's tag as the image host's focus tag;
 * losing focus clears the shared key holder and the frame's pressed state.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import kotlin.jvm.internal.Ref;

public final class TileFocusListener implements View.OnFocusChangeListener {
    public final ImageHost target;
    public final String tag;
    public final Ref.IntRef keyHolder;
    public final FrameLayout frame;

    public TileFocusListener(ImageHost target, String tag, Ref.IntRef keyHolder, FrameLayout frame) {
        this.target = target;
        this.tag = tag;
        this.keyHolder = keyHolder;
        this.frame = frame;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Losing focus does not clear focusTag; it changes only when another tile gains focus.
            target.focusTag = tag;
            return;
        }
        // Clears the remembered key and the pressed look, so a key pressed before focus moved away
        // leaves no stale state behind.
        keyHolder.element = 0;
        frame.setPressed(false);
    }
}
