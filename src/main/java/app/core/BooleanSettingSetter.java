/*
 * Turns a Boolean argument into a FamilyDesktop update: a copy of target carrying the flag is
 * passed to ScreenTimeManager.setDockConfig.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BooleanSettingSetter implements Function1 {
    public final int kind;
    public final FamilyDesktop target;

    public BooleanSettingSetter(FamilyDesktop target, int id) {
        this.kind = id;
        this.target = target;
    }

    @Override
    public final Object invoke(Object candidate) {
        boolean z;
        int mode = this.kind;
        FamilyDesktop parent = this.target;
        Unit unitVal = Unit.INSTANCE;
        // A null argument fails unboxing with NullPointerException and a non-Boolean one fails the
        // cast, both before any config is written.
        boolean flag = (Boolean) candidate;
        // kind 0 puts the flag in the fourth value argument of copy$default; every other kind puts
        // it in the third.
        switch (mode) {
            case 0:
                z = flag;
                ScreenTimeManager.setDockConfig(FamilyDesktop.copy$default(
                        parent, 0, 0, false, z, 7));
                break;
            default:
                z = flag;
                ScreenTimeManager.setDockConfig(FamilyDesktop.copy$default(
                        parent, 0, 0, z, false, 11));
                break;
        }
        // Always returns Unit.INSTANCE, whichever flag was written.
        return unitVal;
    }
}
