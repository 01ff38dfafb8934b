/*
 * Key listener that turns a confirm-key press and release on a view into one click, using a shared
 * holder to remember which key went down.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;
import kotlin.jvm.internal.Ref;

// Clicks the view when a confirm key that was pressed on it is released.
public final class KeyPressListener implements View.OnKeyListener {
    public final Ref.IntRef selection;

    public KeyPressListener(Ref.IntRef selection) {
        this.selection = selection;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only DPAD_CENTER, ENTER, BUTTON_A, BUTTON_SELECT and NUMPAD_ENTER are handled; any other
        // key is passed on.
        if (keyCode != 23 && keyCode != 66 && keyCode != 96 && keyCode != 109 && keyCode != 160) {
            return false;
        }

        int action = event.getAction();
        Ref.IntRef selectionHolder = selection;

        // Only the first down event records the key and shows the pressed state; repeats fall
        // through and are consumed without effect.
        if (action == 0 && event.getRepeatCount() == 0) {
            selectionHolder.element = keyCode;
            view.setPressed(true);
            return true;
        }

        if (event.getAction() == 1) {
            // A click needs the release of the same key that went down, an event that was not
            // cancelled and a view that still has focus. Example: press ENTER and release
            // DPAD_CENTER gives no click.
            boolean click = selectionHolder.element == keyCode && !event.isCanceled() && view.hasFocus();
            // Reset on every release, so a later release without a new press cannot click.
            selectionHolder.element = 0;
            view.setPressed(false);
                
            if (click) {
                view.performClick();
            }
        }

        return true;
    }
}
