/*
 * Styles an input dialog at the moment it appears. It gives the window a rounded background at
 * three quarters of the given alpha, sets its soft-input mode, and focuses the text field. When
 * selectOnShow is set, it selects the field's whole contents so typing replaces them.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.EditText;

public final class InputDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final int backgroundAlpha;
    public final EditText input;
    public final boolean selectOnShow;

    public InputDialogShowListener(AlertDialog alertDialog, int backgroundAlpha, EditText editText, boolean selectOnShow) {
        this.dialog = alertDialog;
        this.backgroundAlpha = backgroundAlpha;
        this.input = editText;
        this.selectOnShow = selectOnShow;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // getWindow can be null before the dialog is attached, so each window use is guarded.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(DialogStyles.roundedDrawable(backgroundAlpha * 0.75F, null));
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            window2.setSoftInputMode(21);
        }
        input.requestFocus();
        // Selection happens after requestFocus so the highlighted text is in the focused field.
        if (selectOnShow) {
            input.selectAll();
        }
    }
}
