/*
 * Adapts a zero-argument callback to a View click listener. Each click invokes the stored action
 * and ignores which view was clicked.
 */
package app.core;

import android.view.View;
import kotlin.jvm.functions.Function0;

public final class ClickForwarder implements View.OnClickListener {
    public final Function0 action;

    public ClickForwarder(Function0 actionCallback) {
        this.action = actionCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.action.invoke();
    }
}
