/*
 * Page-step callback for a saver picker panel. Direction 0 moves the owner back one page and any
 * other value moves it forward one page. The page changes before rebuild runs, so the rebuild sees
 * the new value.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StepperAction implements Function0 {

    public final int direction;
    public final SaverPickerPanel owner;

    public StepperAction(SaverPickerPanel owner, int direction) {
        this.direction = direction;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (direction) {
            case 0:
                this.owner.page--;
                this.owner.rebuild();
                break;
            default:
                this.owner.page++;
                this.owner.rebuild();
                break;
        }
        return Unit.INSTANCE;
    }
}
