package app.core;

import android.content.SharedPreferences;

import app.orchard.tv.lite.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * HomeActivity callbacks chosen by kind: 11 opens the online wallpaper catalog, 12 the local photo page
 * (over the wallpaper panel), 16 a PIN was created, 17 the PIN is cleared, 18 the home is
 * unlocked (each then refreshes the open settings panel), 20 and 21 a weather refresh finished
 * (posting HomeActivityTask 19 or 20), 22 a setting of the settings panel changed (the board and the
 * header follow it), 23 the panel's hidden-apps row opens the hidden-apps list.
 */
public final class HomeAction3 implements Function0 {
    public final HomeActivity activity;
    public final int kind;

    public HomeAction3(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        HomeActivity activity = this.activity;
        switch (this.kind) {
            case 11:
                activity.pushPanel(new BingPanel(activity, new CallbackAdapter(activity, 5), new HomeActionHandler(activity, 0)), true);
                break;
            case 12:
                activity.openSettings(12);
                break;
            case 16:
                activity.popPanel();
                Settings2.loadPinState();
                refreshTopSettings(activity);
                break;
            case 17: {
                SharedPreferences prefs = Settings2.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PinManager.INSTANCE.storePin(prefs, null, false);
                Settings2.loadPinState();
                // Without a PIN nothing guards kids mode, so it is switched off with it.
                if (ScreenTimeManager.mode == KidsKind.Kids && ScreenTimeManager.enabled) {
                    ScreenTimeManager.setEnabled(false);
                }
                refreshTopSettings(activity);
                break;
            }
            case 18: {
                Settings2.lockDesktop = false;
                SharedPreferences prefs = Settings2.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                prefs.edit().putBoolean("home_locked", false).apply();
                refreshTopSettings(activity);
                break;
            }
            case 20:
                activity.mainHandler.post(new HomeActivityTask(activity, 19));
                break;
            case 22:
                activity.refreshHome();
                break;
            case 23:
                new CallbackAdapter(10, activity).invoke();
                break;
            default:
                activity.mainHandler.post(new HomeActivityTask(activity, 20));
                break;
        }
        return Unit.INSTANCE;
    }

    /** Rebuilds the settings panel on top, if it is open. */
    private static void refreshTopSettings(HomeActivity activity) {
        Object top = activity.panelStack.isEmpty() ? null : activity.panelStack.get(activity.panelStack.size() - 1);
        if (top instanceof HomeMenuPanel) {
            ((HomeMenuPanel) top).reloadAndReselect();
        }
    }
}
