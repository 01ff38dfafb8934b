/*
 * When run, opens a time-or-minutes dialog for an interval setting, starting from the current
 * value in seconds with a limit of 3600. The choice goes to a SelectionListener built from the
 * button, the seconds flag and the panel.
 */
package app.core;

import android.content.Context;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class IntervalPickerAction implements Function0 {
	public final LabelButton screen;
	public final HomeMenuPanel settings;
	public final int intervalSeconds;
	public final boolean useSeconds;
	
	public IntervalPickerAction(LabelButton screen, HomeMenuPanel settings, int intervalSeconds, boolean useSeconds) {
		this.screen = screen;
		this.settings = settings;
		this.intervalSeconds = intervalSeconds;
		this.useSeconds = useSeconds;
	}
	
	@Override
	public final Object invoke() {
		LabelButton screen = this.screen;
		// The button's context hosts the dialog, and the title comes from the panel's string
		// resources.
		Context context = screen.getContext();
		Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
		HomeMenuPanel panel = this.settings;
		String title = panel.getResourceString(R.string.halo_saver_interval);
		DeviceUtils.showTimeOrMinutesDialog(this.intervalSeconds, 3600, R.string.halo_saver_seconds_range, context, title, new SelectionListener(screen, this.useSeconds, panel), false);
		return Unit.INSTANCE;
	}
}
