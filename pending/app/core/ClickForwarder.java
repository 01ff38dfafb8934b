package app.core;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final u.a_2 action;

    public ClickForwarder(u.a_2 actionCallback) {
        this.action = actionCallback;
    }

    /**
     * Every click runs the same action, and the clicked view is not used.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.action.a();
    }
}
