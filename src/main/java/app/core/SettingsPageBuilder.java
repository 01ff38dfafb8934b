package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds one section of the home menu, picked by page. Most pages add option rows and return
 * h.h_2.a. Page 3 returns a decoded Bitmap instead, so callers must not assume the result type.
 */
public final class SettingsPageBuilder implements u.a_2 {
    public final int page;
    public final HomeMenuPanel panel;

    public SettingsPageBuilder(HomeMenuPanel homeMenuPanel, int page) {
        this.page = page;
        this.panel = homeMenuPanel;
    }

    @Override
    public final Object a() {
        h.h_2 unit = h.h_2.a;
        int page = this.page;
        HomeMenuPanel homeMenuPanel = this.panel;
        // Pages 0 to 11 are explicit, and every other page number builds the dock section.
        switch (page) {
            case 0: {
                String clockHint = homeMenuPanel.getResourceString(R.string.st_clock_hint);
                // Each pair is (stored value, label resource), and the array order is the display
                // order. Clock position offers only the stored values 0, 2 and 3, so a stored 1
                // matches no option here.
                h.b_2[] clockPairs = {new h.b_2(0, Integer.valueOf(R.string.st_clock_left)), new h.b_2(2, Integer.valueOf(R.string.halo_clock_center)), new h.b_2(3, Integer.valueOf(R.string.halo_clock_status))};
                homeMenuPanel.addOptions(R.string.st_clock, clockHint, i.k_2.A(clockPairs), Settings2.clockPosition, null, new HomeSettingsHandler(homeMenuPanel, 15));
                String sizeHint = homeMenuPanel.getResourceString(R.string.st_clock_size_hint);
                h.b_2[] sizePairs = {new h.b_2(0, Integer.valueOf(R.string.halo_clock_default)), new h.b_2(1, Integer.valueOf(R.string.halo_clock_large)), new h.b_2(2, Integer.valueOf(R.string.clock_bold))};
                homeMenuPanel.addOptions(R.string.st_clock_size, sizeHint, i.k_2.A(sizePairs), Settings2.haloClockStyle, null, new HomeSettingsHandler(homeMenuPanel, 16));
                h.b_2[] timePairs = {new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.lite_time, null, i.k_2.A(timePairs), Settings2.showTime, null, new HomeSettingsHandler(homeMenuPanel, 17));
                h.b_2[] datePairs = {new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.lite_date, null, i.k_2.A(datePairs), Settings2.showDate, null, new HomeSettingsHandler(homeMenuPanel, 18));
                h.b_2[] lunarPairs = {new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.show_lunar_date, null, i.k_2.A(lunarPairs), Settings2.showLunarDate, null, new HomeSettingsHandler(homeMenuPanel, 19));
                String hoursHint = homeMenuPanel.getResourceString(R.string.st_clock_hours_hint);
                h.b_2[] hoursPairs = {new h.b_2(HourFormat.System, Integer.valueOf(R.string.st_clock_hours_system)), new h.b_2(HourFormat.H24, Integer.valueOf(R.string.st_clock_hours_24)), new h.b_2(HourFormat.H12, Integer.valueOf(R.string.st_clock_hours_12))};
                homeMenuPanel.addOptions(R.string.st_clock_hours, hoursHint, i.k_2.A(hoursPairs), Settings2.clockHours, null, new HomeSettingsHandler(homeMenuPanel, 20));
                // There is one option per enum entry, in entry order, labelled by the entry's own
                // labelRes. A new entry shows up here without changes.
                i.d_2 weatherEntries = WeatherMode.entries;
                ArrayList weatherOptions = new ArrayList(i.l_2.H(weatherEntries, 10));
                B.u_2 it = (B.u_2) weatherEntries.iterator();
                while (it.hasNext()) {
                    WeatherMode weatherMode = (WeatherMode) it.next();
                    weatherOptions.add(new h.b_2(weatherMode, weatherMode.labelRes));
                }
                // Two stored flags collapse into three states, and showWeather wins. showWeather
                // false gives Off whatever simpleWeather holds, and true with simpleWeather false
                // gives Detailed.
                WeatherMode currentWeather = !Settings2.showWeather ? WeatherMode.Off : Settings2.simpleWeather ? WeatherMode.Simple : WeatherMode.Detailed;
                homeMenuPanel.addOptions(R.string.wp_weather, null, weatherOptions, currentWeather, null, new HomeSettingsHandler(homeMenuPanel, 21));
                Context context = homeMenuPanel.getContext();
                v.h_2.d(context, "getContext(...)");
                String cityName = WeatherConfig.cityName;
                // With no city chosen, the button shows the wp_weather_none text instead of an
                // empty label.
                String cityLabel = cityName == null ? homeMenuPanel.getResourceString(R.string.wp_weather_none) : cityName;
                CapsuleView button = new LabelButton(context, cityLabel, new B.p_2(28), null, false, 56);
                button.setAction(new CallbackAdapter(21, homeMenuPanel));
                HomeMenuPanel.addOptionRow(homeMenuPanel, R.string.wp_weather_city, null, B.n_2.o(button));
                return unit;
            }
            case 1: {
                String capacityHint = homeMenuPanel.getResourceString(R.string.st_device_capacity_hint);
                i.d_2 capacityEntries = DeviceCapacityMode.entries;
                ArrayList capacityOptions = new ArrayList(i.l_2.H(capacityEntries, 10));
                B.u_2 it = (B.u_2) capacityEntries.iterator();
                while (it.hasNext()) {
                    DeviceCapacityMode deviceCapacityMode = (DeviceCapacityMode) it.next();
                    capacityOptions.add(new h.b_2(deviceCapacityMode, deviceCapacityMode.labelRes));
                }
                homeMenuPanel.addOptions(R.string.halo_device_capacity, capacityHint, capacityOptions, Settings2.capacityMode, null, new HomeSettingsHandler(homeMenuPanel, 10));
                String speedHint = homeMenuPanel.getResourceString(R.string.halo_network_speed_hint);
                h.b_2[] speedPairs = {new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.halo_show_network_speed, speedHint, i.k_2.A(speedPairs), Settings2.showNetworkSpeed, null, new HomeSettingsHandler(homeMenuPanel, 11));
                return unit;
            }
            case 2: {
                h.b_2[] focusPairs = {new h.b_2(VisualTheme.HighContrast, Integer.valueOf(R.string.st_focus_high)), new h.b_2(VisualTheme.Standard, Integer.valueOf(R.string.st_focus_standard)), new h.b_2(VisualTheme.ClassicGlassSlide, Integer.valueOf(R.string.focus_classic_glass_slide))};
                List focusOptions = i.k_2.A(focusPairs);
                // The focus row is the only one on this page with a handler in both callback slots
                // (22 and 23).
                homeMenuPanel.addOptions(R.string.st_focus_style, null, focusOptions, Settings2.getContrastMode(), new HomeSettingsHandler(homeMenuPanel, 22), new HomeSettingsHandler(homeMenuPanel, 23));
                i.d_2 soundEntries = SoundScheme.entries;
                ArrayList soundOptions = new ArrayList(i.l_2.H(soundEntries, 10));
                B.u_2 it = (B.u_2) soundEntries.iterator();
                while (it.hasNext()) {
                    SoundScheme soundScheme = (SoundScheme) it.next();
                    soundOptions.add(new h.b_2(soundScheme, soundScheme.labelRes));
                }
                // Sounds use HomeSettingsHandler 24 plus a SettingsUpdater, not two
                // HomeSettingsHandler instances.
                homeMenuPanel.addOptions(R.string.st_sounds, null, soundOptions, Settings2.soundScheme, new HomeSettingsHandler(homeMenuPanel, 24), new SettingsUpdater(23));
                return unit;
            }
            // Returns the avatar placeholder image instead of adding rows.
            case 3:
                return BitmapFactory.decodeResource(homeMenuPanel.getResources(), R.drawable.halo_avatar_placeholder);
            case 4: {
                // Auto is listed first although its stored value is 3. The list order, not the
                // value, sets the display order.
                h.b_2[] colorPairs = {new h.b_2(3, Integer.valueOf(R.string.clock_color_auto)), new h.b_2(0, Integer.valueOf(R.string.halo_color_white)), new h.b_2(1, Integer.valueOf(R.string.halo_color_gray)), new h.b_2(2, Integer.valueOf(R.string.halo_color_black))};
                homeMenuPanel.addOptions(R.string.halo_desktop_text_color, null, i.k_2.A(colorPairs), Settings2.clockTextColor, null, new HomeSettingsHandler(homeMenuPanel, 12));
                h.b_2[] positionPairs = {new h.b_2(0, Integer.valueOf(R.string.settings_icon_left)), new h.b_2(1, Integer.valueOf(R.string.settings_icon_right)), new h.b_2(2, Integer.valueOf(R.string.settings_icon_upper_right))};
                homeMenuPanel.addOptions(R.string.settings_icon_position, null, i.k_2.A(positionPairs), Settings2.settingsIconPosition, null, new HomeSettingsHandler(homeMenuPanel, 13));
                String fadeHint = homeMenuPanel.getResourceString(R.string.settings_icon_fade_hint);
                h.b_2[] visibilityPairs = {new h.b_2(0, Integer.valueOf(R.string.settings_icon_always)), new h.b_2(1, Integer.valueOf(R.string.settings_icon_fade)), new h.b_2(2, Integer.valueOf(R.string.settings_icon_hidden))};
                homeMenuPanel.addOptions(R.string.settings_icon_visibility, fadeHint, i.k_2.A(visibilityPairs), Settings2.settingsIconVisibility, null, new HomeSettingsHandler(homeMenuPanel, 14));
                // There is one button per shortcut entry. Each button gets its own
                // ItemActionCallback that holds the button itself, so no button is shared between
                // entries.
                i.d_2 shortcutEntries = ShortcutItem.entries;
                ArrayList shortcutButtons = new ArrayList(i.l_2.H(shortcutEntries, 10));
                B.u_2 it = (B.u_2) shortcutEntries.iterator();
                while (it.hasNext()) {
                    ShortcutItem shortcutItem = (ShortcutItem) it.next();
                    Context context = homeMenuPanel.getContext();
                    v.h_2.d(context, "getContext(...)");
                    String shortcutLabel = homeMenuPanel.getResourceString(shortcutItem.labelRes);
                    CapsuleView shortcutButton = new LabelButton(context, shortcutLabel, new IndexedCallback(4, shortcutItem), null, false, 40);
                    shortcutButton.setAction(new ItemActionCallback(shortcutItem, homeMenuPanel, shortcutButton, 3));
                    shortcutButtons.add(shortcutButton);
                }
                HomeMenuPanel.addOptionRow(homeMenuPanel, R.string.lite_shortcuts, homeMenuPanel.getResourceString(R.string.lite_shortcuts_hint), shortcutButtons);
                return unit;
            }
            // Pages 5, 6 and 7 only pass 0, 1440 and -1 to applySelection.
            case 5:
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
                h.b_2[] cleanPairs = {new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_off))};
                homeMenuPanel.addOptions(R.string.halo_auto_clean_idle, cleanHint, i.k_2.A(cleanPairs), Settings2.autoCleanIdle, null, new SettingsUpdater(19));
                return unit;
            }
            case 9:
                // With the home lock on, the cancel callback receives FALSE and no switch to
                // Elders mode is requested.
                if (Settings2.homeLock) {
                    homeMenuPanel.onCancelAction.b(Boolean.FALSE);
                } else {
                    homeMenuPanel.onAvatarPick.b(AppMode.Elders);
                }
                return unit;
            case 10: {
                // The overlay view is removed only if present. The field is cleared before reload
                // so a later call does not try to remove it again.
                SavedItemsView savedItemsView = homeMenuPanel.overlay;
                if (savedItemsView != null) {
                    homeMenuPanel.removeView(savedItemsView);
                }
                homeMenuPanel.overlay = null;
                homeMenuPanel.reloadAndReselect();
                return unit;
            }
            case 11: {
                String layoutHint = homeMenuPanel.getResourceString(R.string.st_home_layout_hint);
                h.b_2[] layoutPairs = {new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_home_one_row)), new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_home_standard))};
                homeMenuPanel.addOptions(R.string.st_layout, layoutHint, i.k_2.A(layoutPairs), Settings2.showClock, null, new HomeSettingsHandler(homeMenuPanel, 1));
                // The peek row exists only while showClock is true, which is the one-row layout
                // option.
                if (Settings2.showClock) {
                    String peekHint = homeMenuPanel.getResourceString(R.string.st_peek_hint);
                    h.b_2[] peekPairs = {new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_peek_show)), new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_peek_hide))};
                    homeMenuPanel.addOptions(R.string.st_peek, peekHint, i.k_2.A(peekPairs), Settings2.showPeek, null, new HomeSettingsHandler(homeMenuPanel, 2));
                }
                String columnsHint = homeMenuPanel.getResourceString(R.string.st_columns_hint);
                // There is one column option per int the grid yields, labelled by its decimal
                // text, so 5 becomes the pair (5, "5").
                z.a_2 range = Settings2.grid;
                ArrayList columnOptions = new ArrayList(i.l_2.H(range, 10));
                Iterator it = range.iterator();
                while (((z.b_2) it).c) {
                    int nextInt = ((i.u_2) it).nextInt();
                    columnOptions.add(new h.b_2(Integer.valueOf(nextInt), String.valueOf(nextInt)));
                }
                homeMenuPanel.addOptions(R.string.st_columns, columnsHint, columnOptions, Settings2.getTextScale(), null, new HomeSettingsHandler(homeMenuPanel, 3));
                return unit;
            }
            default: {
                String plateHint = homeMenuPanel.getResourceString(R.string.st_plate_hint);
                h.b_2[] platePairs = {new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_plate_glass)), new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_plate_none))};
                homeMenuPanel.addOptions(R.string.st_plate, plateHint, i.k_2.A(platePairs), Settings2.showDockCapsule, null, new HomeSettingsHandler(homeMenuPanel, 4));
                // The order here is FALSE (round) before TRUE (compact), the reverse of the plate
                // row above.
                h.b_2[] cornerPairs = {new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.halo_dock_corners_round)), new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.halo_dock_corners_compact))};
                homeMenuPanel.addOptions(R.string.halo_dock_corners, null, i.k_2.A(cornerPairs), Settings2.dockCornerUnified, null, new HomeSettingsHandler(homeMenuPanel, 5));
                String string = homeMenuPanel.getContext().getString(R.string.halo_dock_size_hint);
                h.b_2[] dockSizePairs = {new h.b_2(0, Integer.valueOf(R.string.halo_dock_size_small)), new h.b_2(1, Integer.valueOf(R.string.halo_dock_size_default)), new h.b_2(2, Integer.valueOf(R.string.halo_dock_size_large))};
                homeMenuPanel.addOptions(R.string.halo_dock_size, string, i.k_2.A(dockSizePairs), Settings2.layoutMode, null, new HomeSettingsHandler(homeMenuPanel, 6));
                String namesHint = homeMenuPanel.getResourceString(R.string.st_names_hint);
                h.b_2[] namesPairs = {new h.b_2(0, Integer.valueOf(R.string.st_names_focused)), new h.b_2(1, Integer.valueOf(R.string.st_names_all)), new h.b_2(2, Integer.valueOf(R.string.st_names_title))};
                homeMenuPanel.addOptions(R.string.st_names, namesHint, i.k_2.A(namesPairs), Settings2.getHomeLabel(), null, new HomeSettingsHandler(homeMenuPanel, 7));
                Context context = homeMenuPanel.getContext();
                v.h_2.d(context, "getContext(...)");
                // contentKind is used as the hidden-app count. 0 shows st_hidden_none, and 3
                // formats st_hidden_count with 3.
                int hiddenCount = homeMenuPanel.contentKind;
                String hiddenLabel;
                if (hiddenCount == 0) {
                    hiddenLabel = homeMenuPanel.getResourceString(R.string.st_hidden_none);
                } else {
                    hiddenLabel = homeMenuPanel.getContext().getString(R.string.st_hidden_count, Integer.valueOf(hiddenCount));
                    v.h_2.d(hiddenLabel, "getString(...)");
                }
                CapsuleView hiddenButton = new LabelButton(context, hiddenLabel, new B.p_2(28), IconResource.ChevronRight, false, 48);
                hiddenButton.setAction(homeMenuPanel.photoKind);
                HomeMenuPanel.addOptionRow(homeMenuPanel, R.string.st_hidden_apps, homeMenuPanel.getResourceString(R.string.st_hidden_apps_hint), B.n_2.o(hiddenButton));
                String lockHint = homeMenuPanel.getResourceString(R.string.st_home_lock_hint);
                // Off is listed before On for the home lock, unlike the other on/off rows.
                h.b_2[] lockPairs = {new h.b_2(Boolean.FALSE, Integer.valueOf(R.string.st_off)), new h.b_2(Boolean.TRUE, Integer.valueOf(R.string.st_on))};
                homeMenuPanel.addOptions(R.string.st_home_lock, lockHint, i.k_2.A(lockPairs), Settings2.homeLock, null, new HomeSettingsHandler(homeMenuPanel, 8));
                return unit;
            }
        }
    }
}
