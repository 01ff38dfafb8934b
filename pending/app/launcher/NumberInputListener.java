/*
 * Validates a dialog's numeric input when a click arrives: the text must parse to an integer from
 * 1 to maxValue inclusive. A valid value goes to the callback and the dialog is closed; otherwise
 * a long toast built from messageId and the limit is shown and the dialog stays open.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class NumberInputListener implements View.OnClickListener
{
    public final EditText    input;
    public final int         maxValue;
    public final Context     context;
    public final int         messageId;
    public final Function1   callback;
    public final AlertDialog dialog;

    public NumberInputListener(int maxValue, int messageId, AlertDialog dialog, Context context, EditText input, Function1 callback)
    {
        this.input    = input;
        this.maxValue = maxValue;
        this.context  = context;
        this.messageId = messageId;
        this.callback  = callback;
        this.dialog    = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        // Empty, non-numeric or out-of-int-range text yields null. For example, with maxValue 10,
        // "abc", "0" and "11" all reach the toast, while "7" reaches the callback.
        Integer value = StringsKt.toIntOrNull(input.getText().toString());
        int     max   = maxValue;
        if (value != null && value >= 1 && value <= max)
        {
            // The callback runs before dismiss, so it sees the dialog still showing.
            callback.invoke(value);
            dialog.dismiss();
        }
        else Toast.makeText(context, context.getString(messageId, max), Toast.LENGTH_LONG).show();
    }
}
