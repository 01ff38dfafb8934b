/*
 * Callback that takes an Integer and stores, through ScreenTimeManager.setDockConfig, a copy of
 * the given dock config with that value placed in one of two fields, chosen by reverse.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ModeSwitchFunction implements Function1 {
    public final FamilyDesktop state;
    public final boolean reverse;

    public ModeSwitchFunction(FamilyDesktop state, boolean reverse) {
        this.state = state;
        this.reverse = reverse;
    }

    @Override
    public final Object invoke(Object o) {
        int newPage = (Integer) o;
        FamilyDesktop state = this.state;
        // The value goes into one of the two fields; the other is reset to 0.
        int mask;
        int second;
        // Example: with reverse false and input 3, the copy gets 0 and 3 as its first two values.
        // With reverse true it gets 3 and 0. The mask passed also differs between the two cases.
        if (!reverse) {
            mask = 13;
            second = newPage;
            newPage = 0;
        } else {
            mask = 14;
            second = 0;
        }
        ScreenTimeManager.setDockConfig(FamilyDesktop.copy$default(state, newPage, second, false, false, mask));
        return Unit.INSTANCE;
    }
}
