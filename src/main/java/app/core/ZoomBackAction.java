/*
 * Selects the given account code on an ImageHost, sets the focus tag to "zoom-back" and
 * re-renders. Both kind values run the same steps and return Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ZoomBackAction implements Function0 {
    public final AccountCode source;
    public final ImageHost state;
    public final int kind;

    public ZoomBackAction(int kind, AccountCode component, ImageHost state) {
        this.kind = kind;
        this.state = state;
        this.source = component;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Both fields are set before render so that the one render pass sees the new
                // selection and the focus target together.
                this.state.selectedCode = this.source;
                this.state.focusTag = "zoom-back";
                this.state.render();
                break;
            default:
                this.state.selectedCode = this.source;
                this.state.focusTag = "zoom-back";
                this.state.render();
                break;
        }
        return Unit.INSTANCE;
    }
}
