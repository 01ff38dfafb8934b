/*
 * Builds and drives the settings rows for a restricted-profile mode. The constructor that takes
 * the kind first creates a builder, which adds rows to the panel. The constructor that takes the
 * panel first creates the configure button's action, which passes the kind to the panel's
 * onAvatarPick callback. The builder wires its button to the second kind, so pressing that button
 * ends in the avatar callback.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import sequences.IconFormatter;

public final class KidsModeToggleAction implements Function0 {
	public final int mode;
	public final HomeMenuPanel settings;
	public final KidsKind selectedMode;
	
	public KidsModeToggleAction(KidsKind kidsKind, HomeMenuPanel settingsPanel) {
		this.mode = 0;
		this.selectedMode = kidsKind;
		this.settings = settingsPanel;
	}
	
	public KidsModeToggleAction(HomeMenuPanel settingsPanel, KidsKind kidsKind) {
		this.mode = 1;
		this.settings = settingsPanel;
		this.selectedMode = kidsKind;
	}
	
	@Override
	public final Object invoke() {
		int moveChild = this.mode;
		Unit unit = Unit.INSTANCE;
		KidsKind selectedMode = this.selectedMode;
		switch(moveChild) {
			case 0:
				// Only the Kids kind gets a PIN on/off option, whose current value is
				// Settings2.hasPin, with an explanatory hint beneath it.
				if (selectedMode == KidsKind.Kids) {
					this.settings.addOptions(R.string.st_pin, null, CollectionsKt.listOf(new Pair[]{new Pair(Boolean.FALSE, R.string.st_pin_off), new Pair(Boolean.TRUE, R.string.st_pin_on)}), Settings2.hasPin, null, new HomeSettingsHandler(this.settings, 9));
					ViewGroup currentSection = this.settings.currentSection;
					// The hint is added only when the panel has a current section to hold it; the
					// PIN option is added either way.
					if (currentSection != null) {
						Context context = this.settings.getContext();
						Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
						TextView view = DeviceUtils.createSubtitleView(context, this.settings.getResourceString(R.string.st_pin_hint));
						view.setSingleLine(false);
						float f = UiScaleKt.scale;
						view.setPadding(UiScaleKt.scaled(14.0F), 0, UiScaleKt.scaled(14.0F), UiScaleKt.scaled(13.0F));
						currentSection.addView(view, new LinearLayout.LayoutParams(-1, -2));
					}
				}
				Context context = this.settings.getContext();
				Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
				// Section 5 selects the child strings and any other section the elder strings; the
				// same choice sets the content description and the row title.
				String label = this.settings.getResourceString(this.settings.selectedSection == 5 ? R.string.settings_child_configure : R.string.settings_elder_configure);
				IconFormatter iconFormatter = new IconFormatter(28);
				IconResource chevronRight = IconResource.ChevronRight;
				LabelButton actionButton = new LabelButton(context, label, iconFormatter, chevronRight, false, 32);
				actionButton.setContentDescription(this.settings.getResourceString(this.settings.selectedSection == 5 ? R.string.settings_child_configure : R.string.settings_elder_configure));
				actionButton.setAction(new KidsModeToggleAction(this.settings, selectedMode));
				HomeMenuPanel.addOptionRow(this.settings, this.settings.selectedSection == 5 ? R.string.settings_children : R.string.settings_elders, null, CollectionsKt.listOf(actionButton));
				return unit;
			default:
				this.settings.onAvatarPick.invoke(selectedMode);
				return unit;
		}
	}
}
