/*
 * A single dialog click listener whose mode chooses how a button or list click is forwarded. It
 * can pass an EditText's text to a callback, pass the first element of the chosen list pair to a
 * callback, or store the chosen number in a Ref.IntRef. Mode 3 writes a Ref.IntRef and the default
 * mode reads one, so sharing one ref lets a list choice be picked first and confirmed by a later
 * click.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object source;
    public final Object target;

    /**
     * Fixed to mode 1, which sends the trimmed input to the panel.
     */
    public DialogClickHandler(EditText input, HomeMenuPanel panel) {
        mode = 1;
        this.source = input;
        this.target = panel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                ((Function1) this.target).invoke(((EditText) this.source).getText().toString());
                break;
            case 1:
                String stripped = StringsKt.trim((CharSequence) ((EditText) this.source).getText().toString()).toString();
                // Input that is empty after trimming becomes null, so a blank entry is dropped
                // rather than sent.
                if (!(stripped.length() > 0)) stripped = null;
                if (stripped != null) {
                    ((HomeMenuPanel) this.target).onFocusChanged.invoke(stripped);
                    break;
                }
                break;
            case 2:
                ((Function1) this.target).invoke(((Pair) ((ArrayList) this.source).get(which)).getFirst());
                dialogInterface.dismiss();
                break;
            case 3:
                ((Ref.IntRef) this.target).element = ((Number) ((ArrayList) this.source).get(which)).intValue();
                break;
            default:
                ((Function1) this.target).invoke(Integer.valueOf(((Ref.IntRef) this.source).element));
                break;
        }
    }

    /**
     * The first argument ends up in target (the callback or IntRef written to) and the second in
     * source (the EditText, list or IntRef read from).
     */
    public DialogClickHandler(Object source, Object target, int mode) {
        this.mode = mode;
        this.target = source;
        this.source = target;
    }
}
