/*
 * Splits opening the system settings from the control panel into two steps inside one Function0.
 * The constructor taking the panel first builds a mode-0 task, which passes a mode-1 task built by
 * the other constructor to the panel's dispatcher. The mode-1 task then calls
 * AppUtilsKt.openSettings and closes the panel on success or shows a long toast on failure.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsTask implements Function0 {
    // 0: hands the work to the panel's dispatcher, 1: opens the system settings
    public final int mode;
    public final ControlCenterPanel panel;
    public final IconLabelView view;

    public SettingsTask(ControlCenterPanel controlCenterPanel, IconLabelView iconLabelView) {
        this.mode = 0;
        this.panel = controlCenterPanel;
        this.view = iconLabelView;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.mode;
        IconLabelView iconLabelView = this.view;
        ControlCenterPanel controlCenterPanel = this.panel;
        switch (i) {
            case 0:
                // The argument order, view first, selects the other constructor and so gives the
                // new task mode 1.
                controlCenterPanel.dispatcher.invoke(new SettingsTask(iconLabelView, controlCenterPanel));
                return unit;
            default:
                List list = AppUtilsKt.getMstarPackages();
                Context context = iconLabelView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                if (AppUtilsKt.openSettings(context)) {
                    // The panel closes only after settings opened, so on failure it stays visible
                    // behind the toast.
                    controlCenterPanel.getClose().invoke();
                } else {
                    Toast.makeText(iconLabelView.getContext(), R.string.lite_system_settings_unavailable, 1).show();
                }
                return unit;
        }
    }

    public SettingsTask(IconLabelView iconLabelView, ControlCenterPanel controlCenterPanel) {
        this.mode = 1;
        this.view = iconLabelView;
        this.panel = controlCenterPanel;
    }
}
