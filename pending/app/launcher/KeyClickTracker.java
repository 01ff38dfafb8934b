/*
 * Turns the key events of one confirm-key press into either a click or a long press. armed,
 * handled and keyCode carry the press from its first down event through repeats to its up event,
 * so every event of that press must go through the same tracker. reset returns the tracker to
 * idle.
 */
package app.launcher;

import android.view.KeyEvent;

import kotlin.jvm.functions.Function0;

public final class KeyClickTracker {
    public int keyCode;
    public boolean handled;
    public boolean armed;

    // Handles the confirm keys: a key repeat fires the long press once, a clean release fires the click.
    public final boolean handleKey(KeyEvent keyEvent, Function0 onClick, Function0 onLongPress) {
        int n = keyEvent.getKeyCode();
        // Any other key returns false, leaving the event to the caller.
        if (n != 23 && n != 66 && n != 160 && n != 96) {
            return false;
        }
        if (keyEvent.getAction() == 0) {
            // Only the first down event starts a press, and it records which key began it.
            if (keyEvent.getRepeatCount() == 0) {
                this.armed = true;
                this.handled = false;
                this.keyCode = keyEvent.getKeyCode();
            } else if (this.armed) {
                n = this.keyCode;
                if (n == keyEvent.getKeyCode() && !this.handled && onLongPress != null) {
                    this.handled = true;
                    onLongPress.invoke();
                }
            }
        } else if (keyEvent.getAction() == 1) {
            // Example: down, then a repeat that fires the long press, then up gives no click
            // because handled is set.
            boolean bl = this.armed && this.keyCode == keyEvent.getKeyCode() && !this.handled && !keyEvent.isCanceled();
            // State is cleared before onClick runs, so the callback sees an idle tracker.
            this.reset();
            if (bl) {
                onClick.invoke();
            }
        }
        // True for every confirm-key event, even an up event without a matching down.
        return true;
    }

    public final void reset() {
        this.armed = false;
        this.handled = false;
        this.keyCode = 0;
    }
}
