package app.core;

import android.content.Context;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Custom-value buttons of the settings panel, chosen by kind; each opens a number dialog at the
 * current value. Kind 0 is the online pictures duration (seconds, 1 to 3600, stored in
 * "online_saver"), kind 1 the custom photo rotation interval (minutes, 1 to 10080, seven days,
 * the range WallpaperStore.setPhotoMinutes stores). Either way the panel is rebuilt afterwards.
 */
public final class SettingsAction2 implements Function0 {
    public final LabelButton button;
    public final HomeMenuPanel panel;
    public final int value;
    public final int kind;

    public SettingsAction2(LabelButton button, HomeMenuPanel panel, int value, int kind) {
        this.button = button;
        this.panel = panel;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Context context = this.button.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        HomeMenuPanel panel = this.panel;
        switch (this.kind) {
            case 0: {
                String title = panel.getResourceString(R.string.halo_saver_switch_time);
                Function1 onSeconds = seconds -> {
                    new SaverSettingsWriter(true, context, false, (Integer) seconds).invoke();
                    panel.reloadAndReselect();
                    return Unit.INSTANCE;
                };
                DeviceUtils.showTimeOrMinutesDialog(this.value, 3600, R.string.halo_saver_seconds_range, context, title, onSeconds, false);
                return Unit.INSTANCE;
            }
            default: {
                String title = panel.getResourceString(R.string.rotation_custom);
                // Off, daily and home-return are not custom values, so the dialog then opens at
                // its own default.
                int current = this.value > 0 && this.value != 1440 ? this.value : 0;
                Function1 onMinutes = minutes -> {
                    HomeMenuPanel.applySelection(panel, (Integer) minutes);
                    return Unit.INSTANCE;
                };
                DeviceUtils.showTimeOrMinutesDialog(current, 10080, R.string.kids_minutes_range, context, title, onMinutes, false);
                return Unit.INSTANCE;
            }
        }
    }
}
