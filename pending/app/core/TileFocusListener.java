package app.core;

import android.view.View;
import android.widget.FrameLayout;

public final class TileFocusListener implements View.OnFocusChangeListener {
    public final SupportPage target;
    public final String tag;
    public final v.n_2 keyHolder;
    public final FrameLayout frame;

    public TileFocusListener(SupportPage target, String tag, v.n_2 keyHolder, FrameLayout frame) {
        this.target = target;
        this.tag = tag;
        this.keyHolder = keyHolder;
        this.frame = frame;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus records this tile's tag. Losing focus resets the held key code to 0 and
        // clears the pressed look.
        if (hasFocus) {
            target.focusedKey = tag;
            return;
        }
        keyHolder.a = 0;
        frame.setPressed(false);
    }
}
