/*
 * Attaches a NumberInputListener to the dialog's positive button once the dialog is shown, handing
 * it the stored bounds, dialog, context, input field and callback.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Context context;
    public final Function1 onConfirm;
    public final EditText input;
    public final int low;
    public final int high;

    /**
     * The first int becomes low and the second high, matching the order in which they are
     * forwarded to NumberInputListener.
     */
    public DialogShowListener(int i, int i2, AlertDialog alertDialog, Context context, EditText editText, Function1 callback) {
        this.dialog = alertDialog;
        this.input = editText;
        this.low = i;
        this.context = context;
        this.high = i2;
        this.onConfirm = callback;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // AlertDialog.getButton returns null until the dialog has been created, so the listener is
        // attached here in onShow; -1 is DialogInterface.BUTTON_POSITIVE.
        this.dialog.getButton(-1).setOnClickListener(new NumberInputListener(this.low, this.high, this.dialog, this.context, this.input, this.onConfirm));
    }
}
