/*
 * Serves as the callback for the settings panel's controls, with kind choosing which setting a
 * given instance handles. Most branches cast the incoming value and store it through a static
 * AppSettings field or setter. Booleans are also persisted through PrefWriter under a fixed key,
 * and the branch then calls the screen's refresher. Kinds 7 and 24 pass a toggle to a screen
 * callback only when it changes the current state. Kinds 9 and 11 act as formatters that return a
 * hint string instead of Unit, and kind 18 updates hint and footer text when a tile gains focus.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PreferenceUpdater implements Function1 {
    public final int kind;
    public final SettingsPanel screen;

    /**
     * The panel is shared by every branch; kind is fixed at construction, so one instance serves
     * one control.
     */
    public PreferenceUpdater(SettingsPanel settingsPanel, int i) {
        this.kind = i;
        this.screen = settingsPanel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String str;
        switch (this.kind) {
            case 0:
                // The cast assumes the control delivers a Boolean; any other type throws
                // ClassCastException.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                SharedPreferences prefs = AppSettings.prefs;
                // The field is set before the prefs check, so if prefs was never assigned the
                // in-memory value still changes, but the exception below stops both the write and
                // the refresh.
                AppSettings.showClock = booleanValue;
                SharedPreferences prefs2 = AppSettings.prefs;
                // Guards against use before AppSettings.prefs is assigned; the same check repeats
                // in every branch that writes a preference directly.
                if (prefs2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefWriter.putBoolean(prefs2, "one_row_home", booleanValue);
                // The refresher is called only after both the field and the stored preference hold
                // the new value.
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs3 = AppSettings.prefs;
                AppSettings.showAppTitles = booleanValue2;
                SharedPreferences prefs4 = AppSettings.prefs;
                if (prefs4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefWriter.putBoolean(prefs4, "peek_next_row", booleanValue2);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 2:
                int intValue = ((Integer) obj).intValue();
                SharedPreferences prefs5 = AppSettings.prefs;
                // Integer and enum settings are passed to AppSettings setters rather than written
                // here; this branch only forwards the value and then refreshes.
                AppSettings.setHomeColumns(intValue);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 3:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs6 = AppSettings.prefs;
                AppSettings.showDockIcons = booleanValue3;
                SharedPreferences prefs7 = AppSettings.prefs;
                if (prefs7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefWriter.putBoolean(prefs7, "home_plate", booleanValue3);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 4:
                boolean booleanValue4 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs8 = AppSettings.prefs;
                AppSettings.showDateLine = booleanValue4;
                SharedPreferences prefs9 = AppSettings.prefs;
                if (prefs9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefWriter.putBoolean(prefs9, "compact_dock_corners", booleanValue4);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 5:
                int intValue2 = ((Integer) obj).intValue();
                SharedPreferences prefs10 = AppSettings.prefs;
                AppSettings.setDockSize(intValue2);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 6:
                int intValue3 = ((Integer) obj).intValue();
                SharedPreferences prefs11 = AppSettings.prefs;
                AppSettings.setAppNameStyle(intValue3);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 7:
                Boolean bool = (Boolean) obj;
                // The lock callback fires only on a real change; choosing the current
                // settingsLocked value does nothing and, unlike most branches, does not refresh.
                if (bool.booleanValue() != AppSettings.settingsLocked) {
                    this.screen.lockCallback.invoke(bool);
                }
                return Unit.INSTANCE;
            case 8:
                int intValue4 = ((Integer) obj).intValue();
                // Values outside timerOptions are ignored without error, yet the panel still
                // refreshes; e.g. if timerOptions holds 15 and 30, a value of 20 leaves
                // autoOffMinutes unchanged.
                if (AppSettings.timerOptions.contains(Integer.valueOf(intValue4))) {
                    AppSettings.autoOffMinutes = intValue4;
                    SharedPreferences prefs12 = AppSettings.prefs;
                    if (prefs12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Written through an editor with apply, which updates the in-memory
                    // preferences at once and writes to disk asynchronously.
                    SharedPreferences.Editor edit = prefs12.edit();
                    Intrinsics.checkNotNull(edit);
                    edit.putInt("photo_minutes", intValue4);
                    edit.apply();
                }
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 9:
                FocusStyle focusStyle = (FocusStyle) obj;
                // A null style throws here before the lookup.
                Intrinsics.checkNotNullParameter(focusStyle, "value");
                int styleOrdinal = focusStyle.ordinal();
                // Maps the focus style's ordinal to its hint: ordinal 1 gives the high hint, 2 the
                // classic glass slide hint, and any other ordinal the standard hint.
                return this.screen.getLocalizedString(styleOrdinal != 1 ? styleOrdinal != 2 ? R.string.st_focus_standard_hint : R.string.focus_classic_glass_slide_hint : R.string.st_focus_high_hint);
            case 10:
                FocusStyle focusStyle2 = (FocusStyle) obj;
                Intrinsics.checkNotNullParameter(focusStyle2, "it");
                SharedPreferences prefs13 = AppSettings.prefs;
                AppSettings.setFocusStyle(focusStyle2);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 11:
                Sound sound = (Sound) obj;
                Intrinsics.checkNotNullParameter(sound, "value");
                int ordinal = sound.ordinal();
                SettingsPanel settingsPanel = this.screen;
                // Ordinal 0 gets the TV-specific hint through the return below, ordinal 4 gets
                // null, and every other sound gets the general sounds hint.
                if (ordinal == 0 || ordinal == 4) {
                    str = null;
                } else {
                    str = settingsPanel.getLocalizedString(R.string.st_sounds_hint);
                }
                return ordinal != 0 ? str : settingsPanel.getLocalizedString(R.string.st_sounds_tv_hint);
            case 12:
                int intValue5 = ((Integer) obj).intValue();
                SharedPreferences prefs14 = AppSettings.prefs;
                AppSettings.setClockTextColor(intValue5);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 13:
                int intValue6 = ((Integer) obj).intValue();
                SharedPreferences prefs15 = AppSettings.prefs;
                AppSettings.setSettingsIconPosition(intValue6);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 14:
                int intValue7 = ((Integer) obj).intValue();
                SharedPreferences prefs16 = AppSettings.prefs;
                AppSettings.setSettingsIconVisibility(intValue7);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 15:
                boolean booleanValue5 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs17 = AppSettings.prefs;
                AppSettings.setDeviceCapacityVisible(booleanValue5);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 16:
                int intValue8 = ((Integer) obj).intValue();
                SharedPreferences prefs18 = AppSettings.prefs;
                AppSettings.setClockPosition(intValue8);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 17:
                int intValue9 = ((Integer) obj).intValue();
                SharedPreferences prefs19 = AppSettings.prefs;
                AppSettings.setClockSizeMode(intValue9);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 18:
                FocusableTileView focusableTileView = (FocusableTileView) obj;
                // Kind 18 receives the newly focused tile; rowTags maps tiles to a pair of an
                // optional label string and the TextView that shows it.
                Intrinsics.checkNotNullParameter(focusableTileView, "c");
                SettingsPanel settingsPanel2 = this.screen;
                // In category 3 the shared hint text is cleared on each focus change, before the
                // row's own label is set.
                if (settingsPanel2.selectedCategory == 3) {
                    settingsPanel2.hintText.setText("");
                }
                Pair pair = (Pair) settingsPanel2.rowTags.get(focusableTileView);
                if (pair != null) {
                    String str2 = (String) pair.getFirst();
                    TextView textView = (TextView) pair.getSecond();
                    // A null first element means the row has no fixed label, so the TextView's tag
                    // is used when it is a String, falling back to an empty string otherwise.
                    if (str2 == null) {
                        Object tag = textView.getTag();
                        str2 = tag instanceof String ? (String) tag : null;
                        if (str2 == null) {
                            str2 = "";
                        }
                    }
                    textView.setText(str2);
                }
                // Only thumbnail items update the footer; a tile with no note blanks it rather
                // than leaving the previous tile's text.
                if (focusableTileView instanceof ThumbnailItem) {
                    TextView textView2 = settingsPanel2.footerText;
                    if (textView2 != null) {
                        // noteTexts is keyed by the tile itself.
                        String str3 = (String) settingsPanel2.noteTexts.get(focusableTileView);
                        textView2.setText(str3 != null ? str3 : "");
                    }
                }
                return Unit.INSTANCE;
            case 19:
                // Kinds 0, 1, 3, 4, 19, 20 and 21 share one pattern: set the AppSettings flag,
                // persist it under the key in the PrefWriter call, then refresh.
                boolean booleanValue6 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs20 = AppSettings.prefs;
                AppSettings.showSeconds = booleanValue6;
                SharedPreferences prefs21 = AppSettings.prefs;
                if (prefs21 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefWriter.putBoolean(prefs21, "show_home_time", booleanValue6);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 20:
                boolean booleanValue7 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs22 = AppSettings.prefs;
                AppSettings.showDate = booleanValue7;
                SharedPreferences prefs23 = AppSettings.prefs;
                if (prefs23 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefWriter.putBoolean(prefs23, "show_home_date", booleanValue7);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 21:
                boolean booleanValue8 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs24 = AppSettings.prefs;
                AppSettings.showNotifications = booleanValue8;
                SharedPreferences prefs25 = AppSettings.prefs;
                if (prefs25 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                PrefWriter.putBoolean(prefs25, "show_lunar_date", booleanValue8);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 22:
                ClockFormat clockFormat = (ClockFormat) obj;
                Intrinsics.checkNotNullParameter(clockFormat, "it");
                SharedPreferences prefs26 = AppSettings.prefs;
                AppSettings.setClockHours(clockFormat);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 23:
                boolean booleanValue9 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs27 = AppSettings.prefs;
                AppSettings.setWeatherVisible(booleanValue9);
                this.screen.refresher.call();
                return Unit.INSTANCE;
            case 24:
                Boolean bool2 = (Boolean) obj;
                // As with the lock toggle, the pin callback runs only when the requested state
                // differs from pinSet, and this branch does not refresh.
                if (AppSettings.pinSet != bool2.booleanValue()) {
                    this.screen.pinCallback.invoke(bool2);
                }
                return Unit.INSTANCE;
            // Any kind above 24 handles the custom greeting text. After storing it, three refresh
            // calls follow in order: the refresher, then a position-keeping refresh, then a full
            // refresh.
            default:
                String str4 = (String) obj;
                Intrinsics.checkNotNullParameter(str4, "it");
                SharedPreferences prefs28 = AppSettings.prefs;
                AppSettings.setCustomGreeting(str4);
                this.screen.refresher.call();
                this.screen.refreshKeepingPosition();
                this.screen.refresh();
                return Unit.INSTANCE;
        }
    }
}
