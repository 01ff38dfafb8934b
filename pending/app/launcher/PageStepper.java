/*
 * Moves a Bing panel one page back for kind 0, or forward for any other kind. It then clears the
 * focus index to -1 and reloads.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PageStepper implements Function0 {
    public final int kind;
    public final BingPanel owner;

    public PageStepper(BingPanel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // The page is changed without a range check before load runs.
                owner.page--;
                owner.focusIndex = -1;
                owner.load();
                break;
            default:
                owner.page++;
                owner.focusIndex = -1;
                owner.load();
                break;
        }
        return Unit.INSTANCE;
    }
}
