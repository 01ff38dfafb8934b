package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

/**
 * Both kinds pop one screen and then run next.
 */
public final class HomeStepAction implements v.a_2 {
    public final int kind;
    public final v.a_2 next;
    public final HomeActivity activity;

    public HomeStepAction(HomeActivity homeActivity, v.a_2 next, int i) {
        this.kind = i;
        this.activity = homeActivity;
        this.next = next;
    }

    @Override // v.a_2
    public final Object a() {
        switch (this.kind) {
            case 0:
                Set set = HomeActivity.settingsPackages;
                // The pop runs first, so next sees the stack with the screen already removed.
                this.activity.popScreen();
                this.next.a();
                return h.h_2.a;
            default:
                Set set2 = HomeActivity.settingsPackages;
                this.activity.popScreen();
                this.next.a();
                return h.h_2.a;
        }
    }
}
