package app.core;

import android.view.KeyEvent;
import android.view.View;

// Clicks the view when a confirm key that was pressed on it is released.
public final class KeyPressListener implements View.OnKeyListener {
    /**
     * Holds the key code of the confirm key pressed on this view, or 0 when none is pending.
     */
    public final v.n_2 selection;

    public KeyPressListener(v.n_2 selection) {
        this.selection = selection;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // These are the confirm keys: DPAD_CENTER 23, ENTER 66, BUTTON_A 96, BUTTON_SELECT 109 and
        // NUMPAD_ENTER 160. Other keys return false and keep their normal handling.
        if (keyCode != 23 && keyCode != 66 && keyCode != 96 && keyCode != 109 && keyCode != 160) {
            return false;
        }

        int action = event.getAction();
        v.n_2 selectionHolder = selection;

        // Only the first down press, not an auto-repeat, records the key and shows the pressed
        // state.
        if (action == 0 && event.getRepeatCount() == 0) {
            selectionHolder.a = keyCode;
            view.setPressed(true);
            return true;
        }

        if (event.getAction() == 1) {
            // A click needs the same key to be released, no cancel, and the view still focused.
            boolean click = selectionHolder.a == keyCode && !event.isCanceled() && view.hasFocus();
            selectionHolder.a = 0;
            view.setPressed(false);
                
            if (click) {
                view.performClick();
            }
        }

        // All events for confirm keys are consumed, including repeats.
        return true;
    }
}
