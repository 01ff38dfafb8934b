/*
 * Lets the keyboard action key submit a text dialog: on action code 6 the EditText contents go to
 * the listener and the dialog is dismissed.
 */
package app.core;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final Function1 listener;
    public final EditText input;
    public final AlertDialog dialog;

    public EditorDoneListener(Function1 listener, EditText input, AlertDialog dialog) {
        this.listener = listener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // For any other action code it returns false, so the event is not consumed and default
        // handling still applies.
        if (i != 6) {
            return false;
        }
        String text = this.input.getText().toString();
        this.listener.invoke(text);
        this.dialog.dismiss();
        return true;
    }
}
