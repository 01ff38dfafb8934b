/*
 * Zoom-back action for an ItemGrid: stores the account code and the reason "zoom-back" on the
 * screen, then refreshes it.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ZoomBackAction implements Function0 {
    public final ItemGrid screen;
    public final AccountCode accountCode;
    public final int mode;

    public ZoomBackAction(ItemGrid itemGrid, AccountCode accountCode, int i) {
        this.mode = i;
        this.screen = itemGrid;
        this.accountCode = accountCode;
    }

    @Override
    public final Object invoke() {
        // Both branches do the same work, so mode does not change behaviour; the fields are set
        // before refresh so that refresh sees them.
        switch (this.mode) {
            case 0:
                this.screen.accountCode = this.accountCode;
                this.screen.reason = "zoom-back";
                this.screen.refresh();
                break;
            default:
                this.screen.accountCode = this.accountCode;
                this.screen.reason = "zoom-back";
                this.screen.refresh();
                break;
        }
        return Unit.INSTANCE;
    }
}
