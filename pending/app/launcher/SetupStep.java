/*
 * Two-stage callback tied to a lock reason. Kind 0 passes a kind-1 SetupStep with the same
 * activity and reason to HomeActivity.runChecked. Kind 1 hides the panels and then shows a
 * LockScreenView for that reason.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetupStep implements Function0 {
    public final int kind;
    public final HomeActivity activity;
    public final LockReason state;

    public SetupStep(HomeActivity homeActivity, LockReason lockReason, int i) {
        this.kind = i;
        this.activity = homeActivity;
        this.state = lockReason;
    }

    @Override // Function0
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        LockReason lockReason = this.state;
        HomeActivity homeActivity = this.activity;
        switch (i) {
            case 0:
                Set set = HomeActivity.registry;
                // Kind 0 shows nothing itself; whether the lock screen appears depends on
                // runChecked invoking the kind-1 step.
                homeActivity.runChecked(new SetupStep(homeActivity, lockReason, 1));
                return unit;
            default:
                Set set2 = HomeActivity.registry;
                homeActivity.hidePanels();
                homeActivity.showPanel(new LockScreenView(homeActivity, lockReason, new SettingsCallback(1), new C.j_2(10)), false);
                return unit;
        }
    }
}
