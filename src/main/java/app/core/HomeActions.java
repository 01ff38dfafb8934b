/*
 * Deferred kids-mode actions for the home screen, performed by invoke() according to the action
 * field. Action 0 either routes kids setup through the unlock gate, asks for a new PIN when plain
 * Kids mode has none, or applies the mode directly. The PIN pad receives an action-1 instance,
 * which closes the overlay and applies the mode. Action 2 toggles the screen-time mode, and 3 or
 * any other value opens the kids settings panel with an action-0 instance as its follow-up.
 */
package app.core;

import app.orchard.tv.lite.HomeActivity;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Deferred home action. The action field picks the branch that invoke() runs, and every branch returns
 * the same unit value.
 */
public final class HomeActions implements Function0 {
    // Selects which home action this instance performs.
    public final int action;
    public final KidsKind kind;
    public final HomeActivity activity;

    /**
     * This two-argument constructor always builds the mode toggle (action 2); the argument order
     * differs from the three-argument constructor below.
     */
    public HomeActions(KidsKind kind, HomeActivity activity) {
        action = 2;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        HomeActivity activity = this.activity;
        KidsKind kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (action) {
            case 0:
                {
                    Set settingsPackages = HomeActivity.SETTINGS_PACKAGES;
                    ScreenTimeManager manager = ScreenTimeManager.INSTANCE;
                    boolean kidsActive = ScreenTimeManager.isKidsActive();
                    // When kids mode is already active, the setup action only runs through
                    // runIfUnlocked.
                    if (kidsActive) {
                        activity.runIfUnlocked(new KidsSetupAction(kind, activity));
                    } else if (kind == KidsKind.Kids && !Settings2.hasPin) {
                        Object companion = PinPad.KEYS;
                        CallbackAdapter callback = new CallbackAdapter(8, activity);
                        // Whether to show the screen-time reminder is decided now and passed into
                        // the PIN pad.
                        boolean remind = activity.shouldRemindForScreenTime();
                        HomeActions next = new HomeActions(activity, kind, 1);
                        AuthMode mode = AuthMode.Create;
                        activity.showOverlay(new PinPad(activity, callback, mode, remind, next), true);
                    } else {
                        HomeActivity.applyMode(kind, activity);
                    }
                    return unit;
                }
            case 1:
                {
                    Set settingsPackages = HomeActivity.SETTINGS_PACKAGES;
                    activity.closeOverlay();
                    HomeActivity.applyMode(kind, activity);
                    return unit;
                }
            case 2:
                {
                    Set settingsPackages = HomeActivity.SETTINGS_PACKAGES;
                    ScreenTimeManager manager = ScreenTimeManager.INSTANCE;
                    // Choosing the mode that is already on switches screen time off. Any other
                    // choice sets the mode, enables screen time if needed, persists it and
                    // notifies listeners.
                    if (ScreenTimeManager.isModeOn() && ScreenTimeManager.mode == kind) {
                        ScreenTimeManager.turnOff();
                    } else {
                        ScreenTimeManager.setMode(kind);
                        if (!ScreenTimeManager.enabled) {
                            ScreenTimeManager.setEnabled(true);
                        }
                        ScreenTimeManager.persist();
                        ScreenTimeManager.notifyChanged();
                    }
                    // The UI is refreshed on both paths.
                    activity.refreshUi();
                    return unit;
                }
            case 3:
                {
                    Set settingsPackages = HomeActivity.SETTINGS_PACKAGES;
                    activity.closeOverlay();
                    CallbackAdapter callback = new CallbackAdapter(activity, 7);
                    Object apps = activity.appTiles;
                    HomeActions next = new HomeActions(activity, kind, 0);
                    // The panel receives the activity's current app tiles and an action-0
                    // instance, so leaving the panel re-runs the mode selection for this kind.
                    activity.showOverlay(new KidsSettingsPanel(activity, callback, (List) apps, kind, next), true);
                    return unit;
                }
            // Same as case 3 except that the current overlay is not closed first.
            default:
                {
                    Set settingsPackages = HomeActivity.SETTINGS_PACKAGES;
                    CallbackAdapter callback = new CallbackAdapter(activity, 7);
                    Object apps = activity.appTiles;
                    HomeActions next = new HomeActions(activity, kind, 0);
                    activity.showOverlay(new KidsSettingsPanel(activity, callback, (List) apps, kind, next), true);
                    return unit;
                }
        }
    }

    /**
     * Builds any action; the caller must pass 0 to 3 or another value, which opens the panel.
     */
    public HomeActions(HomeActivity activity, KidsKind kind, int action) {
        this.action = action;
        this.activity = activity;
        this.kind = kind;
    }
}
