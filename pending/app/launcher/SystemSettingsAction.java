/*
 * Opens the system settings in two steps, chosen by constructor argument order. (owner, panel)
 * makes kind 0, which hands a kind-1 copy of itself to the owner's powerHandler. (panel, owner)
 * makes kind 1, which tries to open the settings, closes the panel if that succeeds, and shows a
 * toast if they cannot be opened.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SystemSettingsAction implements Function0 {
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
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        HomePanel homePanel = this.owner;
        TileIconView tileIconView = this.panel;
        switch (this.kind) {
            case 0:
                homePanel.powerHandler.invoke(new SystemSettingsAction(tileIconView, homePanel));
                return unit;
            default:
                Context context = tileIconView.getContext();
                if (PackageChecker.openSystemSettings(context)) {
                    homePanel.getClose().invoke();
                } else {
                    Toast.makeText(tileIconView.getContext(), R.string.lite_system_settings_unavailable, 1).show();
                }
                return unit;
        }
    }
}
