/*
 * Two-step lock flow on a HomeActivity: kind 0 calls verifyPin and passes a kind-1 action with the
 * same entry as its callback; kind 1, or any other kind, replaces the top panel with a LockView
 * for that entry.
 */
package app.core;

import app.orchard.tv.lite.HomeActivity;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeActivityAction implements Function0 {
    public final int kind;
    public final HomeActivity activity;
    public final LockReason entry;

    public HomeActivityAction(HomeActivity activity, LockReason entry, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final Object invoke() {
        HomeActivity activity = this.activity;
        LockReason entry = this.entry;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                activity.verifyPin(new HomeActivityAction(activity, entry, 1));
                return unit;
            default:
                // popPanel runs first, so the LockView takes the place of the current top panel
                // instead of stacking on it.
                activity.popPanel();
                activity.pushPanel(new LockView(activity,
                        entry, new SettingsUpdater(2), new B.KindAction(8)), false);
                return unit;
        }
    }
}
