/*
 * Fills its area with an ItemGrid on a solid background and hands Back and Escape to the grid's
 * onBack, consuming those keys whether pressed or released.
 */
package app.launcher;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public final class KidsOverlayView extends FocusLayout {
    public final ItemGrid grid;

    public KidsOverlayView(Context context, HomeAction homeAction, ActionDispatcher actionDispatcher) {
        super(context, homeAction);
        this.grid = new ItemGrid(context, new SupportCodes(), new ResourceLoader(context, 2), new SettingsCallback(23), actionDispatcher, homeAction);
        setBackgroundColor(-14865862);
        addView(this.grid, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override // launcher.FocusLayout
    public final boolean handleKey(KeyEvent keyEvent) {
        // Codes 4 and 111 are KEYCODE_BACK and KEYCODE_ESCAPE. Action 1 is ACTION_UP, so only an
        // uncancelled release calls onBack, while the down event is still consumed.
        if (keyEvent.getKeyCode() == 4 || keyEvent.getKeyCode() == 111) {
            if (keyEvent.getAction() == 1 && !keyEvent.isCanceled()) {
                this.grid.onBack();
            }
            return true;
        }
        return false;
    }
}
