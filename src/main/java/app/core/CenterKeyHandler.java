/*
 * Turns center-style key events into click and long-press callbacks. A first down records the key,
 * a repeated down of that same key fires onLongPress once, and the matching up fires onClick
 * unless a long press already fired or the event was canceled. The three fields carry this state
 * between calls, and reset clears it after every up.
 */
package app.core;

import android.view.KeyEvent;

import kotlin.jvm.functions.Function0;

public final class CenterKeyHandler {
    public boolean pressed;
    public boolean longPressed;
    public int pressedKeyCode;
    public final boolean handleKey(KeyEvent event, Function0 onClick, Function0 onLongPress) {
        boolean click;
        int keyCode = event.getKeyCode();
        // Only DPAD center, Enter, gamepad A and numpad Enter are handled. Any other key returns
        // false so the caller can pass it on.
        if (keyCode != 23 && keyCode != 66 && keyCode != 96 && keyCode != 160) {
            return false;
        }
        if (event.getAction() == 0) {
            if (event.getRepeatCount() == 0) {
                pressed = true;
                longPressed = false;
                pressedKeyCode = event.getKeyCode();
            } else if (pressed && pressedKeyCode == event.getKeyCode() && !longPressed && onLongPress != null) {
                longPressed = true;
                onLongPress.invoke();
            }
        } else if (event.getAction() == 1) {
            if (pressed && pressedKeyCode == event.getKeyCode() && !longPressed && !event.isCanceled()) {
                click = true;
            } else {
                click = false;
            }
            // State is cleared before onClick runs, so a callback that causes more key handling
            // starts from clean fields.
            reset();
            if (click) {
                onClick.invoke();
            }
        }
        // Down, up and any other action of a handled key are all consumed.
        return true;
    }
    public final void reset() {
        pressed = false;
        longPressed = false;
        pressedKeyCode = 0;
    }
}
