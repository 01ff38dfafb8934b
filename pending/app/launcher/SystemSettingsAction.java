package app.launcher;

import android.content.Context;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

/**
 * Kind 0 doesn't open settings itself. It hands a kind-1 instance to powerHandler. Constructor
 * argument order picks the kind.
 */
public final class SystemSettingsAction implements v.a_2 {
    public final int kind;
    public final TileIconView panel;
    public final HomePanel owner;

    public SystemSettingsAction(HomePanel owner, TileIconView panel) {
        this.kind = 0;
        this.owner = owner;
        this.panel = panel;
    }

    public SystemSettingsAction(TileIconView panel, HomePanel owner) {
        this.kind = 1;
        this.panel = panel;
        this.owner = owner;
    }

    @Override
    public final Object a() {
        h.h_2 unit = h.h_2.a;
        HomePanel homePanel = this.owner;
        TileIconView tileIconView = this.panel;
        switch (this.kind) {
            case 0:
                homePanel.powerHandler.b(new SystemSettingsAction(tileIconView, homePanel));
                return unit;
            default:
                Context context = tileIconView.getContext();
                // The panel closes only when settings opened. Otherwise a long toast shows and the
                // panel stays open.
                if (PackageChecker.openSystemSettings(context)) {
                    homePanel.getClose().a();
                } else {
                    Toast.makeText(tileIconView.getContext(), R.string.lite_system_settings_unavailable, 1).show();
                }
                return unit;
        }
    }
}
