/*
 * Builds the content of one settings page, or performs one panel action, each time invoke() runs; the
 * page index fixed at construction picks which. Action cases change SettingsPanel state directly:
 * the lock or user mode, the page toggle, navigation, or closing the saver picker. Page cases
 * append rows in a fixed order through addChoiceRow or layoutRows. Each row pairs option values
 * with label resources or strings, takes its current selection from static AppSettings fields read
 * at call time, and gets a PreferenceUpdater or SettingsCallback carrying a numeric code. The
 * result is always Unit.INSTANCE.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import C.SharedCallback;
import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.text.StringsKt;

/**
 * Builds one settings page of the panel, or runs one panel action, as chosen by {@code page}.
 */
public final class SettingsPageFactory implements Function0 {
    /**
     * Values 0 to 11 have their own cases; any other value, including a negative one, falls to the
     * default branch, which builds the text-colour, settings-icon and shortcut rows.
     */
    public final int page;
    public final SettingsPanel panel;

    public SettingsPageFactory(SettingsPanel settingsPanel, int i) {
        this.page = i;
        this.panel = settingsPanel;
    }

    /**
     * Runs the branch chosen by page against the panel given at construction, so one instance
     * always does the same thing on every call.
     */
    @Override
    public final Object invoke() {
        int i = this.page;
        Unit unit = Unit.INSTANCE;
        SettingsPanel settingsPanel = this.panel;
        switch (i) {
            case 0:
                // Only one of the two setters runs: a locked state is cleared through
                // booleanSetter, and otherwise the user mode is set to Elders.
                if (AppSettings.settingsLocked) {
                    settingsPanel.booleanSetter.set(Boolean.FALSE);
                    break;
                } else {
                    settingsPanel.userModeSetter.set(AgeGroup.Elders);
                    break;
                }
            // Cases 1 and 2 differ only in the showPage flag; both reset the content's vertical
            // translation to 0 before refresh and then relay out around the focused item.
            case 1:
                settingsPanel.showPage = true;
                settingsPanel.content.setTranslationY(0.0f);
                settingsPanel.refresh();
                LayoutHelper.relayoutItems(settingsPanel, settingsPanel.focusedItem, 2);
                break;
            case 2:
                settingsPanel.showPage = false;
                settingsPanel.content.setTranslationY(0.0f);
                settingsPanel.refresh();
                LayoutHelper.relayoutItems(settingsPanel, settingsPanel.focusedItem, 2);
                break;
            case 3: {
                // One choice per timer option; the stored value stays the raw minute count and
                // only the label changes: 1440 or more gives the every-day text, under 60 gives
                // minutes, otherwise whole hours by integer division, so 90 shows as 1 hour and
                // 120 as 2.
                String j = settingsPanel.str(R.string.st_photo_every_hint);
                Iterable timerOptions = AppSettings.timerOptions;
                // The size is only a capacity hint for the list; the loop below adds every option
                // whatever it returns.
                List<Pair> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(timerOptions, 10));
                for (Number next : (Iterable<Number>) timerOptions) {
                    int intValue = next.intValue();
                    String j2;
                    if (intValue >= 1440) {
                        j2 = settingsPanel.str(R.string.st_photo_every_day);
                    } else if (intValue < 60) {
                        j2 = settingsPanel.getContext().getString(R.string.kids_m, Integer.valueOf(intValue));
                        Intrinsics.checkNotNullExpressionValue(j2, "getString(...)");
                    } else {
                        j2 = settingsPanel.getContext().getString(R.string.kids_h, Integer.valueOf(intValue / 60));
                        Intrinsics.checkNotNullExpressionValue(j2, "getString(...)");
                    }
                    arrayList.add(new Pair(Integer.valueOf(intValue), j2));
                }
                // The row's current selection comes from AppSettings.autoOffMinutes, so it matches
                // only if that value is one of the timer options.
                settingsPanel.addChoiceRow(R.string.st_photo_every, j, arrayList, AppSettings.autoOffMinutes, null, new PreferenceUpdater(settingsPanel, 8));
                break;
            }
            case 4: {
                String j3 = settingsPanel.str(R.string.st_home_layout_hint);
                // hiddenCount is read once here and used later for the hidden-apps button label.
                int i4 = settingsPanel.hiddenCount;
                settingsPanel.addChoiceRow(R.string.st_layout, j3, CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_home_one_row)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_home_standard))}), AppSettings.showClock, null, new PreferenceUpdater(settingsPanel, 0));
                boolean z = AppSettings.showClock;
                Boolean valueOf2 = Boolean.FALSE;
                // The peek row is added only when showClock is true, so the number and position of
                // the following rows on this page change with that setting.
                if (z) {
                    settingsPanel.addChoiceRow(R.string.st_peek, settingsPanel.str(R.string.st_peek_hint), CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_peek_show)), new Pair(valueOf2, Integer.valueOf(R.string.st_peek_hide))}), AppSettings.showAppTitles, null, new PreferenceUpdater(settingsPanel, 1));
                }
                String j4 = settingsPanel.str(R.string.st_columns_hint);
                // Each column count in the range is both the stored value and its label, e.g. a
                // range of 3 to 5 gives (3,"3"), (4,"4"), (5,"5").
                IntProgression intRange = AppSettings.homeColumnRange;
                List<Pair> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(intRange, 10));
                Iterator it = intRange.iterator();
                while (true) {
                    IntProgressionIterator intIterator = (IntProgressionIterator) it;
                    // The loop ends when the iterator's hasNext() returns false.
                    if (!intIterator.hasNext()) {
                        break;
                    }
                    int nextInt = intIterator.nextInt();
                    arrayList2.add(new Pair(Integer.valueOf(nextInt), String.valueOf(nextInt)));
                }
                SharedPreferences prefs = AppSettings.prefs;
                settingsPanel.addChoiceRow(R.string.st_columns, j4, arrayList2, AppSettings.getHomeColumns(), null, new PreferenceUpdater(settingsPanel, 2));
                settingsPanel.addChoiceRow(R.string.st_plate, settingsPanel.str(R.string.st_plate_hint), CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_plate_glass)), new Pair(valueOf2, Integer.valueOf(R.string.st_plate_none))}), AppSettings.showDockIcons, null, new PreferenceUpdater(settingsPanel, 3));
                // Here FALSE is listed first and maps to the round label, TRUE to compact; the
                // current value is read from AppSettings.showDateLine.
                settingsPanel.addChoiceRow(R.string.halo_dock_corners, null, CollectionsKt.listOf(new Pair[]{new Pair(valueOf2, Integer.valueOf(R.string.halo_dock_corners_round)), new Pair(Boolean.TRUE, Integer.valueOf(R.string.halo_dock_corners_compact))}), AppSettings.showDateLine, null, new PreferenceUpdater(settingsPanel, 4));
                String string = settingsPanel.getContext().getString(R.string.halo_dock_size_hint);
                // Dock size is stored as 0, 1 or 2 for small, default and large.
                settingsPanel.addChoiceRow(R.string.halo_dock_size, string, CollectionsKt.listOf(new Pair[]{new Pair(0, Integer.valueOf(R.string.halo_dock_size_small)), new Pair(1, Integer.valueOf(R.string.halo_dock_size_default)), new Pair(2, Integer.valueOf(R.string.halo_dock_size_large))}), AppSettings.dockSize, null, new PreferenceUpdater(settingsPanel, 5));
                settingsPanel.addChoiceRow(R.string.st_names, settingsPanel.str(R.string.st_names_hint), CollectionsKt.listOf(new Pair[]{new Pair(0, Integer.valueOf(R.string.st_names_focused)), new Pair(1, Integer.valueOf(R.string.st_names_all)), new Pair(2, Integer.valueOf(R.string.st_names_title))}), AppSettings.getAppNameStyle(), null, new PreferenceUpdater(settingsPanel, 6));
                Context context4 = settingsPanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
                String str;
                // A count of 0 uses the none text; otherwise the count is formatted in, e.g. 3
                // gives st_hidden_count with 3.
                if (i4 == 0) {
                    str = settingsPanel.str(R.string.st_hidden_none);
                } else {
                    str = settingsPanel.getContext().getString(R.string.st_hidden_count, Integer.valueOf(i4));
                    Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
                }
                // The hidden-apps entry is a single pill rather than a choice row; pressing it
                // runs the panel's backAction.
                FocusableTileView pillButton = new PillButton(context4, str, new SharedCallback(29), Glyph.ChevronRight, false, 48);
                pillButton.setAction(settingsPanel.backAction);
                SettingsPanel.layoutRows(settingsPanel, R.string.st_hidden_apps, settingsPanel.str(R.string.st_hidden_apps_hint), CollectionsKt.listOf(pillButton));
                // The home-lock row reads and writes settingsLocked, the same flag that case 0
                // tests.
                settingsPanel.addChoiceRow(R.string.st_home_lock, settingsPanel.str(R.string.st_home_lock_hint), CollectionsKt.listOf(new Pair[]{new Pair(valueOf2, Integer.valueOf(R.string.st_off)), new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on))}), AppSettings.settingsLocked, null, new PreferenceUpdater(settingsPanel, 7));
                break;
            }
            case 5: {
                // on and off are boxed once and reused by the greeting labels and the on/off rows
                // below.
                Integer off = Integer.valueOf(R.string.st_off);
                Integer on = Integer.valueOf(R.string.st_on);
                String j5 = settingsPanel.str(R.string.st_clock_hint);
                settingsPanel.addChoiceRow(R.string.st_clock, j5, CollectionsKt.listOf(new Pair[]{new Pair(0, Integer.valueOf(R.string.st_clock_left)), new Pair(1, Integer.valueOf(R.string.st_clock_right)), new Pair(2, Integer.valueOf(R.string.halo_clock_center)), new Pair(3, Integer.valueOf(R.string.halo_clock_status))}), AppSettings.clockPosition, null, new PreferenceUpdater(settingsPanel, 16));
                settingsPanel.addChoiceRow(R.string.st_clock_size, settingsPanel.str(R.string.st_clock_size_hint), CollectionsKt.listOf(new Pair[]{new Pair(0, Integer.valueOf(R.string.halo_clock_default)), new Pair(1, Integer.valueOf(R.string.halo_clock_large)), new Pair(2, Integer.valueOf(R.string.clock_bold))}), AppSettings.clockSizeMode, null, new PreferenceUpdater(settingsPanel, 17));
                // Greeting choice: 0 = on, 1 = off, 2 = custom
                int j6 = AppSettings.useCustomGreeting ? 2 : AppSettings.showHomeGreeting ? 0 : 1;
                // The label order on, off, custom matches the codes 0, 1, 2 chosen above, so a
                // button's list index is its greeting code.
                Iterable greetingLabels = CollectionsKt.listOf(new Integer[]{on, off, Integer.valueOf(R.string.halo_kids_custom)});
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(greetingLabels, 10));
                int index = 0;
                for (Object o : greetingLabels) {
                    int nextIndex = index + 1;
                    // Guard against index overflow in the indexed loop; with three labels it never
                    // triggers.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    int intValue = ((Number) o).intValue();
                    Context context5 = settingsPanel.getContext();
                    Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
                    String label = settingsPanel.str(intValue);
                    // Each button's indicator compares the current code with its own index, e.g. a
                    // custom greeting gives code 2 and marks only the third button.
                    ChoiceIndicator indicator = new ChoiceIndicator(j6, index);
                    PillButton greetingButton = new PillButton(context5, label, indicator, null, false, 40);
                    // The action gets the button's index as the code to apply, together with the
                    // button and the panel.
                    greetingButton.setAction(new GreetingChoiceAction(index, greetingButton, settingsPanel));
                    arrayList3.add(greetingButton);
                    index = nextIndex;
                }
                SettingsPanel.layoutRows(settingsPanel, R.string.lite_greeting, null, arrayList3);
                settingsPanel.addChoiceRow(R.string.lite_time, null, CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, on), new Pair(Boolean.FALSE, off)}), AppSettings.showSeconds, null, new PreferenceUpdater(settingsPanel, 19));
                settingsPanel.addChoiceRow(R.string.lite_date, null, CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, on), new Pair(Boolean.FALSE, off)}), AppSettings.showDate, null, new PreferenceUpdater(settingsPanel, 20));
                settingsPanel.addChoiceRow(R.string.show_lunar_date, null, CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, on), new Pair(Boolean.FALSE, off)}), AppSettings.showNotifications, null, new PreferenceUpdater(settingsPanel, 21));
                // The clock-hours row stores ClockFormat values directly instead of ints or
                // booleans.
                settingsPanel.addChoiceRow(R.string.st_clock_hours, settingsPanel.str(R.string.st_clock_hours_hint), CollectionsKt.listOf(new Pair[]{new Pair(ClockFormat.System, Integer.valueOf(R.string.st_clock_hours_system)), new Pair(ClockFormat.H24, Integer.valueOf(R.string.st_clock_hours_24)), new Pair(ClockFormat.H12, Integer.valueOf(R.string.st_clock_hours_12))}), AppSettings.clockHours, null, new PreferenceUpdater(settingsPanel, 22));
                settingsPanel.addChoiceRow(R.string.wp_weather, null, CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, on), new Pair(Boolean.FALSE, off)}), AppSettings.showWeather, null, new PreferenceUpdater(settingsPanel, 23));
                Context context6 = settingsPanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
                WeatherInfo weatherInfo = AvatarStore.weather;
                String j9;
                // Without weather data the button shows the none text; otherwise the text is built
                // from the condition and temperature.
                if (weatherInfo != null) {
                    int conditionRes;
                    // Ordinals 0 to 7 map to condition labels; any other ordinal throws
                    // NoWhenBranchMatchedException, so a new condition value needs a case here.
                    switch (weatherInfo.condition.ordinal()) {
                        case 0:
                            conditionRes = R.string.wx_clear;
                            break;
                        case 1:
                            conditionRes = R.string.wx_partly_cloudy;
                            break;
                        case 2:
                            conditionRes = R.string.wx_cloudy;
                            break;
                        case 3:
                            conditionRes = R.string.wx_fog;
                            break;
                        case 4:
                            conditionRes = R.string.wx_rain;
                            break;
                        case 5:
                            conditionRes = R.string.wx_snow;
                            break;
                        case 6:
                            conditionRes = R.string.wx_thunder;
                            break;
                        case 7:
                            conditionRes = R.string.weather_unknown;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    String jVar3 = settingsPanel.str(conditionRes);
                    // The temperature is formatted from weatherInfo.index, followed by a space and
                    // the condition label.
                    String temperatureText = settingsPanel.getContext().getString(R.string.weather_temperature, Integer.valueOf(weatherInfo.index)) + " " + jVar3;
                    // listOfNotNull drops a null city, so the text is then just the temperature;
                    // otherwise the two parts are joined with a middle dot, as in "city ·
                    // temperature condition".
                    j9 = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{AvatarStore.city, temperatureText}), " \u00b7 ", "", "", -1, "...", null);
                } else {
                    j9 = settingsPanel.str(R.string.wp_weather_none);
                }
                Context context8 = settingsPanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context8, "getContext(...)");
                // A label view is built only to read its text back, and that text goes to
                // StringsKt.take with a limit of 24.
                String T = StringsKt.take(LauncherUtils.makeLabel(context8, j9, 14.0f, 500, -1712591883, 0.0f, 48).getText().toString(), 24);
                FocusableTileView pillButton3 = new PillButton(context6, T, new SharedCallback(29), null, false, 56);
                // The weather pill's action is HomeActionTask with code 3 and the pill itself.
                pillButton3.setAction(new HomeActionTask(3, pillButton3));
                SettingsPanel.layoutRows(settingsPanel, R.string.wp_weather_city, settingsPanel.str(R.string.lite_weather_phone_hint), CollectionsKt.listOf(pillButton3));
                break;
            }
            case 6:
                settingsPanel.addChoiceRow(R.string.halo_device_capacity, null, CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_off))}), AppSettings.showDeviceCapacity, null, new PreferenceUpdater(settingsPanel, 15));
                break;
            case 7:
                // Cases 7 and 8 only switch the navigator to a section and add no rows.
                settingsPanel.navigator.set(PhoneSection.Settings);
                break;
            case 8:
                settingsPanel.navigator.set(PhoneSection.Avatar);
                break;
            case 9: {
                // The picker view is removed only if present, but the reference is cleared every
                // time, so a repeated call just refreshes.
                SaverPickerPanel saverPickerPanel = settingsPanel.saverPicker;
                if (saverPickerPanel != null) {
                    settingsPanel.removeView(saverPickerPanel);
                }
                settingsPanel.saverPicker = null;
                settingsPanel.refreshKeepingPosition();
                break;
            }
            case 10: {
                List list = CollectionsKt.listOf(new Pair[]{new Pair(FocusStyle.HighContrast, Integer.valueOf(R.string.st_focus_high)), new Pair(FocusStyle.Standard, Integer.valueOf(R.string.st_focus_standard)), new Pair(FocusStyle.ClassicGlassSlide, Integer.valueOf(R.string.focus_classic_glass_slide))});
                SharedPreferences prefs = AppSettings.prefs;
                // This is the one row here with a non-null fifth argument, giving it two updaters,
                // codes 9 and 10.
                settingsPanel.addChoiceRow(R.string.st_focus_style, null, list, AppSettings.getFocusStyle(), new PreferenceUpdater(settingsPanel, 9), new PreferenceUpdater(settingsPanel, 10));
                // One choice per Sound entry in declaration order, each labelled by its labelRes.
                EnumEntries sounds = Sound.entries;
                ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(sounds, 10));
                Iterator iterator = sounds.iterator();
                while (true) {
                    Iterator enumIterator = iterator;
                    if (!enumIterator.hasNext()) {
                        break;
                    }
                    Sound sound = (Sound) enumIterator.next();
                    arrayList4.add(new Pair(sound, sound.labelRes));
                }
                // The sound row ends with a SettingsCallback with code 18 instead of a
                // PreferenceUpdater.
                settingsPanel.addChoiceRow(R.string.st_sounds, null, arrayList4, AppSettings.uiSoundsKind, new PreferenceUpdater(settingsPanel, 11), new SettingsCallback(18));
                break;
            }
            case 11:
                // The current value comes from AppSettings.showFocusRing, and changes go to a
                // SettingsCallback with code 19.
                settingsPanel.addChoiceRow(R.string.halo_auto_clean_idle, settingsPanel.str(R.string.lite_auto_clean_hint), CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, Integer.valueOf(R.string.st_on)), new Pair(Boolean.FALSE, Integer.valueOf(R.string.st_off))}), AppSettings.showFocusRing, null, new SettingsCallback(19));
                break;
            default: {
                // The stored codes are 3 for auto and 0 to 2 for white, gray and black, with auto
                // listed first.
                settingsPanel.addChoiceRow(R.string.halo_desktop_text_color, null, CollectionsKt.listOf(new Pair[]{new Pair(3, Integer.valueOf(R.string.clock_color_auto)), new Pair(0, Integer.valueOf(R.string.halo_color_white)), new Pair(1, Integer.valueOf(R.string.halo_color_gray)), new Pair(2, Integer.valueOf(R.string.halo_color_black))}), AppSettings.clockTextColor, null, new PreferenceUpdater(settingsPanel, 12));
                settingsPanel.addChoiceRow(R.string.settings_icon_position, null, CollectionsKt.listOf(new Pair[]{new Pair(0, Integer.valueOf(R.string.settings_icon_left)), new Pair(1, Integer.valueOf(R.string.settings_icon_right)), new Pair(2, Integer.valueOf(R.string.settings_icon_upper_right))}), AppSettings.settingsIconPosition, null, new PreferenceUpdater(settingsPanel, 13));
                settingsPanel.addChoiceRow(R.string.settings_icon_visibility, settingsPanel.str(R.string.settings_icon_fade_hint), CollectionsKt.listOf(new Pair[]{new Pair(0, Integer.valueOf(R.string.settings_icon_always)), new Pair(1, Integer.valueOf(R.string.settings_icon_fade)), new Pair(2, Integer.valueOf(R.string.settings_icon_hidden))}), AppSettings.settingsIconVisibility, null, new PreferenceUpdater(settingsPanel, 14));
                // One pill per Shortcut entry, all placed in a single row group; each pill's
                // indicator is a HomeActionTask with code 2 for that shortcut, and its action an
                // ActionTask with code 6.
                EnumEntries shortcuts = Shortcut.entries;
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(shortcuts, 10));
                Iterator iterator = shortcuts.iterator();
                while (true) {
                    Iterator enumIterator = iterator;
                    if (!enumIterator.hasNext()) {
                        break;
                    }
                    Shortcut shortcut = (Shortcut) enumIterator.next();
                    Context context5 = settingsPanel.getContext();
                    Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
                    String j8 = settingsPanel.str(shortcut.labelRes);
                    HomeActionTask homeActionTask = new HomeActionTask(2, shortcut);
                    FocusableTileView pillButton2 = new PillButton(context5, j8, homeActionTask, null, false, 40);
                    pillButton2.setAction(new ActionTask(shortcut, settingsPanel, pillButton2, 6));
                    arrayList3.add(pillButton2);
                }
                SettingsPanel.layoutRows(settingsPanel, R.string.lite_shortcuts, settingsPanel.str(R.string.lite_shortcuts_hint), arrayList3);
                break;
            }
        }
        // Every branch, action or page, returns the same Unit instance.
        return unit;
    }
}
