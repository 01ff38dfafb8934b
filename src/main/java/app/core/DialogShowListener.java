/*
 * Runs as a dialog's show listener and replaces the positive button's click handler with a
 * RangeInputClickListener built from the same maximum, message resource, context, input field and
 * callback. Once the handler is replaced, a tap no longer dismisses the dialog by itself; the
 * range check decides when it closes.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog peakCaptureLabel;
    public final EditText repeatsOverrideId;
    public final int capturedEpochNs;
    public final Context buttonPendingCompletion;
    public final int lastTransferredBytes;
    public final Function1 delayMs;

    public DialogShowListener(int n, int n2, AlertDialog alertDialog, Context context, EditText editText, Function1 function1) {
        this.peakCaptureLabel = alertDialog;
        this.repeatsOverrideId = editText;
        this.capturedEpochNs = n;
        this.buttonPendingCompletion = context;
        this.lastTransferredBytes = n2;
        this.delayMs = function1;
    }

    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.peakCaptureLabel;
        // Button index -1 is the positive button, and getButton only returns it once the dialog
        // has been shown, which is why this runs in onShow.
        alertDialog.getButton(-1).setOnClickListener(new RangeInputClickListener(this.capturedEpochNs, this.lastTransferredBytes, alertDialog, this.buttonPendingCompletion, this.repeatsOverrideId, this.delayMs));
    }
}
