/*
 * Moves focus to the negative button once the dialog shows; the dialog needs that button, as
 * getButton returns null when it is absent.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public FocusOnShowListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // -2 is the negative button.
        this.dialog.getButton(-2).requestFocus();
    }
}
