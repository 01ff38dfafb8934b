package app.core;

import kotlin.jvm.functions.Function0;

/**
 * A question the web router asks on the main thread before it acts on a request; {@link #kind}
 * selects it. Every kind but 1 answers with a Boolean.
 */
public final class FlagTask implements Function0 {
    public final int kind;

    public FlagTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The desktop lock: posts to the desktop paths of Whitelists are refused.
                return Settings2.isLocked();
            case 1:
                // Reserves the wallpaper selection for a download; the caller releases the ticket.
                return WallpaperStore.newRequest();
            case 2:
                // While Kids mode runs with a PIN, guarded posts must carry that PIN.
                return ScreenTimeManager.isKidsActive() && Settings2.hasPin;
            case 3:
                // No update is installed from the phone while screen time is active.
                return ScreenTimeManager.isActive();
            default: {
                // Starts the configured mode, but only one that has been set up.
                KidsKind mode = ScreenTimeManager.mode;
                if (!ScreenTimeManager.hasAccessTo(mode)) {
                    return Boolean.FALSE;
                }
                ScreenTimeManager.setMode(mode);
                ScreenTimeManager.setEnabled(true);
                ScreenTimeManager.resumeFromSuspend();
                ScreenTimeManager.refresh();
                return Boolean.TRUE;
            }
        }
    }
}
