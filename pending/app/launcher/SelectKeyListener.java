/*
 * Turns confirm-key presses into clicks. The first key-down of a confirm key records that key in
 * keyState and shows the view as pressed. The matching key-up clears the state and the pressed
 * look and clicks only if the event was not cancelled and the view still has focus. Other keys
 * return false so other handlers can process them.
 */
package app.launcher;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class SelectKeyListener implements View.OnKeyListener {
    public final Ref.IntRef keyState;

    public SelectKeyListener(Ref.IntRef keyState) {
        this.keyState = keyState;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Confirm keys: D-pad center, Enter, gamepad A, Select and numpad Enter.
        if (i != 23 && i != 66 && i != 96 && i != 109 && i != 160) {
            return false;
        }
        Ref.IntRef keyState = this.keyState;
        // Auto-repeat key-downs from a held key skip this block and are still consumed by the
        // final return, so they neither re-record the key nor click again.
        if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
            keyState.element = i;
            view.setPressed(true);
            return true;
        }
        if (keyEvent.getAction() == 1) {
            // A key-up for a different key than the one recorded still resets keyState and the
            // pressed look, but produces no click.
            boolean z = keyState.element == i && !keyEvent.isCanceled() && view.hasFocus();
            keyState.element = 0;
            view.setPressed(false);
            if (z) {
                view.performClick();
            }
        }
        return true;
    }
}
