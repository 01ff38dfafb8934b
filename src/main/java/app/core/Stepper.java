/*
 * Paging callback for SavedItemsView: mode 0 moves one page back, and any other mode moves one
 * page forward. It then rebuilds the view so the new page is shown.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class Stepper implements Function0 {
    public final int mode;
    public final SavedItemsView owner;

    public Stepper(SavedItemsView savedItemsView, int i) {
        this.mode = i;
        this.owner = savedItemsView;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                SavedItemsView savedItemsView = this.owner;
                // The page field is changed before rebuild, so the rebuild reads the new value.
                savedItemsView.page--;
                savedItemsView.rebuild();
                break;
            default:
                this.owner.page++;
                this.owner.rebuild();
                break;
        }
        return Unit.INSTANCE;
    }
}
