/*
 * Handles taps on a dialog's confirm button and accepts the whole number typed in the field only
 * if it lies between 1 and the stored maximum. A valid value goes to the callback, and then the
 * dialog closes. Any other input keeps the dialog open and shows a long toast built from a string
 * resource formatted with the maximum.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class RangeInputClickListener
implements View.OnClickListener {
    public final EditText repeatsOverrideId;
    public final int capturedEpochNs;
    public final Context buttonPendingCompletion;
    public final int lastTransferredBytes;
    public final Function1 delayMs;
    public final AlertDialog peakCaptureLabel;

    public RangeInputClickListener(int n, int n2, AlertDialog alertDialog, Context context, EditText editText, Function1 function1) {
        this.repeatsOverrideId = editText;
        this.capturedEpochNs = n;
        this.buttonPendingCompletion = context;
        this.lastTransferredBytes = n2;
        this.delayMs = function1;
        this.peakCaptureLabel = alertDialog;
    }

    public final void onClick(View view) {
        // toIntOrNull gives null for empty text, non-digits and values outside the int range, and
        // each of these falls through to the toast.
        Integer object = StringsKt.toIntOrNull(this.repeatsOverrideId.getText().toString());
        int n = this.capturedEpochNs;
        // Accept only values from 1 to the maximum.
        if (object != null) {
            IntProgression range = new IntRange(1, n);
            int value = object;
            // Example with a maximum of 10: "10" is accepted, while "0" and "11" are refused. A
            // maximum below 1 refuses every value.
            if (1 <= value && value <= range.getLast()) {
                this.delayMs.invoke(object);
                this.peakCaptureLabel.dismiss();
                return;
            }
        }
        String string = this.buttonPendingCompletion.getString(this.lastTransferredBytes, new Object[]{n});
        Toast.makeText((Context)this.buttonPendingCompletion, (CharSequence)string, (int)1).show();
    }
}
