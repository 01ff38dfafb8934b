/*
 * Pops the home activity's top screen and then runs the stored follow-up action, returning Unit so
 * it can serve as a Kotlin Function0.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeStepAction implements Function0 {
    public final int kind;
    public final Function0 next;
    public final HomeActivity activity;

    public HomeStepAction(HomeActivity homeActivity, Function0 next, int i) {
        this.kind = i;
        this.activity = homeActivity;
        this.next = next;
    }

    @Override // Function0
    public final Object invoke() {
        // Every value of kind takes the same path, so the popScreen call always completes before
        // next is invoked, whatever kind was passed to the constructor.
        switch (this.kind) {
            case 0:
                Set set = HomeActivity.settingsPackages;
                this.activity.popScreen();
                this.next.invoke();
                return Unit.INSTANCE;
            default:
                Set set2 = HomeActivity.settingsPackages;
                this.activity.popScreen();
                this.next.invoke();
                return Unit.INSTANCE;
        }
    }
}
