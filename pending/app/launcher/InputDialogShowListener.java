/*
 * Styles an AlertDialog once it is shown: puts a gradient on its window at three quarters of the
 * stored alpha, opens the soft keyboard and focuses the text field.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.EditText;

public final class InputDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final int backgroundAlpha;
    public final EditText input;

    public InputDialogShowListener(AlertDialog alertDialog, int i, EditText editText) {
        this.dialog = alertDialog;
        this.backgroundAlpha = i;
        this.input = editText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        if (window != null) {
            // The alpha is scaled as a float, so 200 reaches Theme.createGradient as 150.0f.
            window.setBackgroundDrawable(Theme.createGradient(this.backgroundAlpha * 0.75f));
        }
        Window window2 = this.dialog.getWindow();
        if (window2 != null) {
            // 21 is SOFT_INPUT_ADJUST_RESIZE (16) plus SOFT_INPUT_STATE_ALWAYS_VISIBLE (5).
            window2.setSoftInputMode(21);
        }
        this.input.requestFocus();
    }
}
