/*
 * Deferred preference action chosen by kind. Kind 0 closes any open menu, then stores the entry's
 * key, or null when suppressed, as the boot app in memory and in preferences. Kind 1 returns true
 * when settings are unlocked; otherwise it returns false, first clearing the signature's state and
 * refreshing home when the flag is set.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PrefsUpdateTask implements Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object payload;

    public PrefsUpdateTask(HomeActivity activity, boolean suppress, AppEntry target) {
        kind = 0;
        this.target = activity;
        this.flag = suppress;
        this.payload = target;
    }

    public PrefsUpdateTask(boolean suppress, String signature, ControlServer owner) {
        kind = 1;
        this.flag = suppress;
        this.target = signature;
        this.payload = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                HomeActivity activity = (HomeActivity) target;
                boolean suppress = flag;
                AppEntry entry = (AppEntry) payload;
                activity.popIfMenuOpen();
                String component = suppress ? null : entry.key;
                DisplaySettings.bootApp = component;
                //noinspection DataFlowIssue
                DisplaySettings.prefs.edit().putString("boot_app", component).apply();
                return Unit.INSTANCE;
            }
            default: {
                String signature = (String) target;
                if (DisplaySettings.isSettingsUnlocked())
                    return true;
                boolean seeded = flag;

                if (seeded) {
                    Device.clearFor(signature);
                    ((ControlServer) payload).homeRef.refresh(true);
                }
                return false;
            }
        }
    }
}
