/*
 * Serves as one click handler for several dialogs, with kind choosing how target and value are
 * cast and used. A mismatch between kind and the objects passed in fails with ClassCastException
 * on the first click.
 */
package app.launcher;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

// Click handler shared by several dialogs; kind selects the behaviour.
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object value;

    public DialogClickListener(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            // Passes the edited text to the updater; the dialog is not dismissed here.
            case 0:
                ((PreferenceUpdater) target).apply(((EditText) value).getText().toString());
                return;
            // value is a list of pairs indexed by the clicked position, and only the pair's first
            // element reaches the callback.
            case 1:
                ((Function1) target).invoke(((Pair) ((List) value).get(which)).getFirst());
                dialog.dismiss();
                return;
            // Only records the chosen number and leaves the dialog open; e.g. which = 1 over [15,
            // 30] stores 30.
            case 2:
                ((Ref.IntRef) target).element = ((Number) ((ArrayList) value).get(which)).intValue();
                return;
            // Reads the IntRef at click time, so a kind-2 listener built on the same IntRef
            // decides what is delivered here.
            default:
                ((Function1) target).invoke(((Ref.IntRef) value).element);
                return;
        }
    }
}
