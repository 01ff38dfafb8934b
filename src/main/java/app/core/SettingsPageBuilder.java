/*
 * Fills the home menu with setting rows for one numbered page, through HomeMenuPanel's addOptions
 * and addOptionRow. Each row pairs a list of (value, label) choices with the current value read
 * from Settings2 and a handler that applies a new choice. A choice list is either written out
 * literally or built from an enum's entries, and each label is a string resource id, except the
 * column counts, which use plain text. Some pages act on the panel instead of adding rows: 5 to 7
 * call applySelection, 9 invokes one of the panel's callbacks, and 10 removes the overlay and
 * reloads.
 */
package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;

/**
 * Builds one section of the home menu, picked by page. Most pages add option rows and return
 * Unit.INSTANCE. Page 3 returns a decoded Bitmap instead, so callers must not assume the result type.
 */
public final class SettingsPageBuilder implements Function0 {
    /**
     * Fixed at construction and selects the branch in invoke(); any value outside 0 to 11 falls to
     * the default page.
     */
    public final int page;
    /**
     * The panel that every row is added to and whose resources, context and callbacks each page
     * uses.
     */
    public final HomeMenuPanel panel;

    public SettingsPageBuilder(HomeMenuPanel homeMenuPanel, int page) {
        this.page = page;
        this.panel = homeMenuPanel;
    }

    @Override
    public final Object invoke() {
        // Every branch except page 3 returns this same Unit.
        Unit unit = Unit.INSTANCE;
        int page = this.page;
        HomeMenuPanel homeMenuPanel = this.panel;
        switch (page) {
            case 0: {
                String clockHint = homeMenuPanel.getResourceString(R.string.st_clock_hint);
                // Choices appear in list order, not value order: here the order is 0, 2, 3, and no
                // choice has the value 1.
                Pair[] clockPairs = {new Pair(0, Integer.valueOf(R.string.st_clock_left)), new Pair(2, Integer.valueOf(R.string.halo_clock_center)), new Pair(3, Integer.valueOf(R.string.halo_clock_status))};
                // Every HomeSettingsHandler gets the panel and its own number, so one handler
                // class serves many rows. Most rows pass null in the fifth slot, which page 2
                // fills with a second handler.
                homeMenuPanel.addOptions(R.string.st_clock, clockHint, CollectionsKt.listOf(clockPairs), Settings2.clockPosition, null, new HomeSettingsHandler(homeMenuPanel, 15));
                String sizeHint = homeMenuPanel.getResourceString(R.string.st_clock_size_hint);
                Pair[] sizePairs = {new Pair(0, Integer.valueOf(R.string.halo_clock_default)), new Pair(1, Integer.valueOf(R.string.halo_clock_large)), new Pair(2, Integer.valueOf(R.string.clock_bold))};
                homeMenuPanel.addOptions(R.string.st_clock_size, sizeHint, CollectionsKt.listOf(sizePairs), Settings2.clockSizeMode, null, new HomeSettingsHandler(homeMenuPanel, 16));
                // On/off rows list TRUE before FALSE, and the Settings2 field passed after the
                // choices is the row's current value.
                Pair[] timePairs = {new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.lite_time, null, CollectionsKt.listOf(timePairs), Settings2.showTime, null, new HomeSettingsHandler(homeMenuPanel, 17));
                Pair[] datePairs = {new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.lite_date, null, CollectionsKt.listOf(datePairs), Settings2.showDate, null, new HomeSettingsHandler(homeMenuPanel, 18));
                Pair[] lunarPairs = {new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.show_lunar_date, null, CollectionsKt.listOf(lunarPairs), Settings2.showLunarDate, null, new HomeSettingsHandler(homeMenuPanel, 19));
                String hoursHint = homeMenuPanel.getResourceString(R.string.st_clock_hours_hint);
                Pair[] hoursPairs = {new Pair(ClockHours.System, Integer.valueOf(R.string.st_clock_hours_system)), new Pair(ClockHours.H24, Integer.valueOf(R.string.st_clock_hours_24)), new Pair(ClockHours.H12, Integer.valueOf(R.string.st_clock_hours_12))};
                homeMenuPanel.addOptions(R.string.st_clock_hours, hoursHint, CollectionsKt.listOf(hoursPairs), Settings2.clockHours, null, new HomeSettingsHandler(homeMenuPanel, 20));
                EnumEntries weatherEntries = WeatherMode.entries;
                // collectionSizeOrDefault presizes the list to the enum's entry count. The loop
                // keeps declaration order and uses each entry's labelRes as its label.
                ArrayList weatherOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(weatherEntries, 10));
                Iterator it = weatherEntries.iterator();
                while (it.hasNext()) {
                    WeatherMode weatherMode = (WeatherMode) it.next();
                    weatherOptions.add(new Pair(weatherMode, weatherMode.labelRes));
                }
                // When showWeather is false the result is Off, whatever simpleWeather holds;
                // otherwise simpleWeather picks Simple over Detailed. For example, showWeather
                // true with simpleWeather false gives Detailed.
                WeatherMode currentWeather = !Settings2.showWeather ? WeatherMode.Off : Settings2.simpleWeather ? WeatherMode.Simple : WeatherMode.Detailed;
                homeMenuPanel.addOptions(R.string.wp_weather, null, weatherOptions, currentWeather, null, new HomeSettingsHandler(homeMenuPanel, 21));
                Context context = homeMenuPanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                String cityName = HomeHelpers.weatherPlace;
                // A null weatherPlace shows the wp_weather_none text in place of a city name.
                String cityLabel = cityName == null ? homeMenuPanel.getResourceString(R.string.wp_weather_none) : cityName;
                CapsuleView button = new LabelButton(context, cityLabel, new B.KindAction(28), null, false, 56);
                // setAction attaches a CallbackAdapter that holds the panel, and the row is then
                // added with this single button.
                button.setAction(new CallbackAdapter(21, homeMenuPanel));
                HomeMenuPanel.addOptionRow(homeMenuPanel, R.string.wp_weather_city, null, CollectionsKt.listOf(button));
                return unit;
            }
            case 1: {
                String capacityHint = homeMenuPanel.getResourceString(R.string.st_device_capacity_hint);
                EnumEntries capacityEntries = DeviceCapacityMode.entries;
                ArrayList capacityOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(capacityEntries, 10));
                Iterator it = capacityEntries.iterator();
                while (it.hasNext()) {
                    DeviceCapacityMode deviceCapacityMode = (DeviceCapacityMode) it.next();
                    capacityOptions.add(new Pair(deviceCapacityMode, deviceCapacityMode.labelRes));
                }
                // Every DeviceCapacityMode entry becomes a choice, built the same way as the
                // weather list.
                homeMenuPanel.addOptions(R.string.halo_device_capacity, capacityHint, capacityOptions, Settings2.capacityMode, null, new HomeSettingsHandler(homeMenuPanel, 10));
                String speedHint = homeMenuPanel.getResourceString(R.string.halo_network_speed_hint);
                Pair[] speedPairs = {new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.halo_show_network_speed, speedHint, CollectionsKt.listOf(speedPairs), Settings2.showNetworkSpeed, null, new HomeSettingsHandler(homeMenuPanel, 11));
                return unit;
            }
            case 2: {
                Pair[] focusPairs = {new Pair(VisualTheme.HighContrast, Integer.valueOf(R.string.st_focus_high)), new Pair(VisualTheme.Standard, Integer.valueOf(R.string.st_focus_standard)), new Pair(VisualTheme.ClassicGlassSlide, Integer.valueOf(R.string.focus_classic_glass_slide))};
                List focusOptions = CollectionsKt.listOf(focusPairs);
                // The focus and sound rows each pass a handler in the slot that the other rows
                // leave null, in addition to the usual last handler. The sound row's last handler
                // is a SettingsUpdater rather than a HomeSettingsHandler.
                homeMenuPanel.addOptions(R.string.st_focus_style, null, focusOptions, Settings2.getContrastMode(), new HomeSettingsHandler(homeMenuPanel, 22), new HomeSettingsHandler(homeMenuPanel, 23));
                EnumEntries soundEntries = SoundScheme.entries;
                ArrayList soundOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(soundEntries, 10));
                Iterator it = soundEntries.iterator();
                while (it.hasNext()) {
                    SoundScheme soundScheme = (SoundScheme) it.next();
                    soundOptions.add(new Pair(soundScheme, soundScheme.labelRes));
                }
                homeMenuPanel.addOptions(R.string.st_sounds, null, soundOptions, Settings2.uiSoundsKind, new HomeSettingsHandler(homeMenuPanel, 24), new SettingsUpdater(23));
                return unit;
            }
            case 3:
                // decodeResource returns null when the drawable cannot be decoded, so this page
                // gives a Bitmap or null, never Unit.
                return BitmapFactory.decodeResource(homeMenuPanel.getResources(), R.drawable.halo_avatar_placeholder);
            case 4: {
                // The auto choice, value 3, is listed first, so the order shown is 3, 0, 1, 2.
                Pair[] colorPairs = {new Pair(3, Integer.valueOf(R.string.clock_color_auto)), new Pair(0, Integer.valueOf(R.string.halo_color_white)), new Pair(1, Integer.valueOf(R.string.halo_color_gray)), new Pair(2, Integer.valueOf(R.string.halo_color_black))};
                homeMenuPanel.addOptions(R.string.halo_desktop_text_color, null, CollectionsKt.listOf(colorPairs), Settings2.clockTextColor, null, new HomeSettingsHandler(homeMenuPanel, 12));
                Pair[] positionPairs = {new Pair(0, Integer.valueOf(R.string.settings_icon_left)), new Pair(1, Integer.valueOf(R.string.settings_icon_right)), new Pair(2, Integer.valueOf(R.string.settings_icon_upper_right))};
                homeMenuPanel.addOptions(R.string.settings_icon_position, null, CollectionsKt.listOf(positionPairs), Settings2.settingsIconPosition, null, new HomeSettingsHandler(homeMenuPanel, 13));
                String fadeHint = homeMenuPanel.getResourceString(R.string.settings_icon_fade_hint);
                Pair[] visibilityPairs = {new Pair(0, Integer.valueOf(R.string.settings_icon_always)), new Pair(1, Integer.valueOf(R.string.settings_icon_fade)), new Pair(2, Integer.valueOf(R.string.settings_icon_hidden))};
                homeMenuPanel.addOptions(R.string.settings_icon_visibility, fadeHint, CollectionsKt.listOf(visibilityPairs), Settings2.settingsIconVisibility, null, new HomeSettingsHandler(homeMenuPanel, 14));
                // There is one button per shortcut entry. Each button gets its own
                // SettingsActionTask that holds the button itself, so no button is shared between
                // entries.
                EnumEntries shortcutEntries = BarItem.entries;
                ArrayList shortcutButtons = new ArrayList(CollectionsKt.collectionSizeOrDefault(shortcutEntries, 10));
                Iterator it = shortcutEntries.iterator();
                while (it.hasNext()) {
                    BarItem shortcutItem = (BarItem) it.next();
                    Context context = homeMenuPanel.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    String shortcutLabel = homeMenuPanel.getResourceString(shortcutItem.labelRes);
                    // Each shortcut button takes its label from the entry's labelRes and is built
                    // with a DeferredActionTask for the same entry.
                    CapsuleView shortcutButton = new LabelButton(context, shortcutLabel, new DeferredActionTask(4, shortcutItem), null, false, 40);
                    shortcutButton.setAction(new SettingsActionTask(shortcutItem, homeMenuPanel, shortcutButton, 3));
                    shortcutButtons.add(shortcutButton);
                }
                HomeMenuPanel.addOptionRow(homeMenuPanel, R.string.lite_shortcuts, homeMenuPanel.getResourceString(R.string.lite_shortcuts_hint), shortcutButtons);
                return unit;
            }
            case 5:
                // Pages 5, 6 and 7 differ only in the value passed to applySelection, which is 0,
                // 1440 or -1.
                HomeMenuPanel.applySelection(homeMenuPanel, 0);
                return unit;
            case 6:
                HomeMenuPanel.applySelection(homeMenuPanel, 1440);
                return unit;
            case 7:
                HomeMenuPanel.applySelection(homeMenuPanel, -1);
                return unit;
            case 8: {
                String cleanHint = homeMenuPanel.getResourceString(R.string.lite_auto_clean_hint);
                Pair[] cleanPairs = {new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.halo_auto_clean_idle, cleanHint, CollectionsKt.listOf(cleanPairs), Settings2.autoCleanIdle, null, new SettingsUpdater(19));
                return unit;
            }
            case 9:
                // With the desktop locked, onCancelAction receives false; otherwise onAvatarPick
                // receives KidsKind.Elders. Neither path adds a row.
                if (Settings2.lockDesktop) {
                    homeMenuPanel.onCancelAction.invoke(Boolean.FALSE);
                } else {
                    homeMenuPanel.onAvatarPick.invoke(KidsKind.Elders);
                }
                return unit;
            case 10: {
                SavedItemsView savedItemsView = homeMenuPanel.overlay;
                // Removal is skipped when no overlay is attached. The field is then cleared, so a
                // second call finds null and removes nothing.
                if (savedItemsView != null) {
                    homeMenuPanel.removeView(savedItemsView);
                }
                homeMenuPanel.overlay = null;
                // reloadAndReselect runs on both paths, after the overlay has been removed.
                homeMenuPanel.reloadAndReselect();
                return unit;
            }
            case 11: {
                String layoutHint = homeMenuPanel.getResourceString(R.string.st_home_layout_hint);
                Pair[] layoutPairs = {new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_home_one_row)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_home_standard))};
                homeMenuPanel.addOptions(R.string.st_layout, layoutHint, CollectionsKt.listOf(layoutPairs), Settings2.showClock, null, new HomeSettingsHandler(homeMenuPanel, 1));
                // The peek row is added only while showClock is true, which is the value labelled
                // as the one-row layout.
                if (Settings2.showClock) {
                    String peekHint = homeMenuPanel.getResourceString(R.string.st_peek_hint);
                    Pair[] peekPairs = {new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_peek_show)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_peek_hide))};
                    homeMenuPanel.addOptions(R.string.st_peek, peekHint, CollectionsKt.listOf(peekPairs), Settings2.peekNextRow, null, new HomeSettingsHandler(homeMenuPanel, 2));
                }
                String columnsHint = homeMenuPanel.getResourceString(R.string.st_columns_hint);
                // The column choices follow Settings2.grid with its own step and direction, and
                // each number is also its own label as text. For example, a progression 3..5 gives
                // (3, "3"), (4, "4"), (5, "5").
                IntProgression range = Settings2.grid;
                ArrayList columnOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                Iterator it = range.iterator();
                while (((IntProgressionIterator) it).hasNext()) {
                    int nextInt = ((IntIterator) it).nextInt();
                    columnOptions.add(new Pair(Integer.valueOf(nextInt), String.valueOf(nextInt)));
                }
                // The column row's current value is read from Settings2.getTextScale().
                homeMenuPanel.addOptions(R.string.st_columns, columnsHint, columnOptions, Settings2.getTextScale(), null, new HomeSettingsHandler(homeMenuPanel, 3));
                return unit;
            }
            default: {
                String plateHint = homeMenuPanel.getResourceString(R.string.st_plate_hint);
                Pair[] platePairs = {new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_plate_glass)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_plate_none))};
                homeMenuPanel.addOptions(R.string.st_plate, plateHint, CollectionsKt.listOf(platePairs), Settings2.homePlate, null, new HomeSettingsHandler(homeMenuPanel, 4));
                // This row lists FALSE (round corners) before TRUE (compact corners).
                Pair[] cornerPairs = {new Pair(Boolean.FALSE, Integer.valueOf(R.string.halo_dock_corners_round)), new Pair(Boolean.TRUE, Integer.valueOf(R.string.halo_dock_corners_compact))};
                homeMenuPanel.addOptions(R.string.halo_dock_corners, null, CollectionsKt.listOf(cornerPairs), Settings2.compactDockCorners, null, new HomeSettingsHandler(homeMenuPanel, 5));
                // This hint is read through the Context directly instead of through
                // getResourceString.
                String string = homeMenuPanel.getContext().getString(R.string.halo_dock_size_hint);
                Pair[] dockSizePairs = {new Pair(0, Integer.valueOf(R.string.halo_dock_size_small)), new Pair(1, Integer.valueOf(R.string.halo_dock_size_default)), new Pair(2, Integer.valueOf(R.string.halo_dock_size_large))};
                homeMenuPanel.addOptions(R.string.halo_dock_size, string, CollectionsKt.listOf(dockSizePairs), Settings2.layoutMode, null, new HomeSettingsHandler(homeMenuPanel, 6));
                String namesHint = homeMenuPanel.getResourceString(R.string.st_names_hint);
                Pair[] namesPairs = {new Pair(0, Integer.valueOf(R.string.st_names_focused)), new Pair(1, Integer.valueOf(R.string.st_names_all)), new Pair(2, Integer.valueOf(R.string.st_names_title))};
                homeMenuPanel.addOptions(R.string.st_names, namesHint, CollectionsKt.listOf(namesPairs), Settings2.getAppNameStyle(), null, new HomeSettingsHandler(homeMenuPanel, 7));
                Context context = homeMenuPanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // contentKind serves as the hidden-app count here. A value of 0 shows the
                // st_hidden_none text, and any other value fills st_hidden_count, so 3 is
                // formatted into that string.
                int hiddenCount = homeMenuPanel.contentKind;
                String hiddenLabel;
                if (hiddenCount == 0) {
                    hiddenLabel = homeMenuPanel.getResourceString(R.string.st_hidden_none);
                } else {
                    hiddenLabel = homeMenuPanel.getContext().getString(R.string.st_hidden_count, Integer.valueOf(hiddenCount));
                    Intrinsics.checkNotNullExpressionValue(hiddenLabel, "getString(...)");
                }
                CapsuleView hiddenButton = new LabelButton(context, hiddenLabel, new B.KindAction(28), IconResource.ChevronRight, false, 48);
                // The button takes the panel's existing photoKind object as its action rather than
                // a new one.
                hiddenButton.setAction(homeMenuPanel.photoKind);
                HomeMenuPanel.addOptionRow(homeMenuPanel, R.string.st_hidden_apps, homeMenuPanel.getResourceString(R.string.st_hidden_apps_hint), CollectionsKt.listOf(hiddenButton));
                String lockHint = homeMenuPanel.getResourceString(R.string.st_home_lock_hint);
                // The lock row lists Off before On, the reverse of the other on/off rows.
                Pair[] lockPairs = {new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_off)), new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on))};
                homeMenuPanel.addOptions(R.string.st_home_lock, lockHint, CollectionsKt.listOf(lockPairs), Settings2.lockDesktop, null, new HomeSettingsHandler(homeMenuPanel, 8));
                return unit;
            }
        }
    }
}
