/*
 * Switches a PinEntryView between its two key layouts: mode 0 sets digitsMode false, any other
 * mode sets it true, and each then calls rebuildLayout so the change shows at once.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanSetter implements Function0 {
    public final int mode;
    public final PinEntryView view;

    public BooleanSetter(PinEntryView pinEntryView, int i) {
        this.mode = i;
        this.view = pinEntryView;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.view.digitsMode = Boolean.FALSE;
                this.view.rebuildLayout();
                break;
            default:
                this.view.digitsMode = Boolean.TRUE;
                this.view.rebuildLayout();
                break;
        }
        return Unit.INSTANCE;
    }
}
