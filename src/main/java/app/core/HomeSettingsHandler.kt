/*
 * Applies home-screen setting changes chosen from a menu panel. Each HomeSettingsHandler is built
 * with one fixed taskId. When invoked with the new value, it casts the value to that task's type,
 * updates the matching Settings2 field, persists it to Settings2.prefs and asks the host
 * HomeMenuPanel to refresh through onLeftAction. Task 0 instead syncs list highlighting and labels
 * with the focused row. Tasks 22 and 24 only return hint text, and tasks 8 and 9 hand the change
 * to the host without writing anything.
 */
package app.core

import app.halotv.launcher.lite.R

/**
 * Lets the branches below write a boolean on the prefs object directly by passing the receiver to
 * HttpUtils.putBooleanPref.
 */
private fun android.content.SharedPreferences.putBooleanPref(key: String, value: Boolean) = HttpUtils.putBooleanPref(this, key, value)

/**
 * Works as a one-argument callback: the taskId picks the branch, so one instance serves one
 * setting, and any taskId outside 0..24 falls into the custom greeting branch.
 */
class HomeSettingsHandler(
    val host: HomeMenuPanel,
    val taskId: Int
) : (Any?) -> Any? {
    // Returns Unit from every branch except 22 and 24, which return a hint string or null; a value
    // of the wrong type for the taskId throws ClassCastException at its cast.
    override fun invoke(o: Any?): Any? {
                when (taskId) {
                    0 -> { val row = o as CapsuleView
                                 val target = if (row.parent == host.listLayout) host.listLayout.indexOfChild(row)
                                 else host.sectionIds.indexOf(host.selectedSection)
                                 for (index in 0 until host.listLayout.childCount) {
                                     val item = host.listLayout.getChildAt(index) as ListItem
                                     // A row inside listLayout leaves every item unselected,
                                     // because the test also requires the row to be outside it.
                                     // Otherwise the item at the selected section's position in
                                     // sectionIds is marked, e.g. sectionIds [5, 3, 7] with
                                     // selectedSection 3 marks item 1, and a section missing from
                                     // sectionIds gives -1, which marks nothing.
                                     val selected = index == target && row.parent != host.listLayout
                                     // Assigning only on change keeps the setter from running for
                                     // items whose look already matches.
                                     if (item.selectedLook != selected) item.selectedLook = selected
                                 }
                                 if (host.selectedSection == 3) host.statusLabel.text = ""
                                 // The label shows the bound title, else the String kept in its
                                 // tag, else empty text.
                                 host.itemBindings[row]?.let { (title, label) -> label.text = title ?: label.tag as? String ?: "" }
                                 // Only TileView rows touch the footer, and a tile without a note
                                 // blanks it.
                                 if (row is TileView) host.footerText?.text = host.itemNotes[row] ?: "" }
                    1 -> { val value = o as Boolean
                                 Settings2.showClock = value
                                 Settings2.prefs.putBooleanPref("one_row_home", value)
                                 host.onLeftAction() }
                    2 -> { val value = o as Boolean
                                 Settings2.peekNextRow = value
                                 Settings2.prefs.putBooleanPref("peek_next_row", value)
                                 host.onLeftAction() }
                    3 -> { val value = o as Int
                                 // Values outside Settings2.grid are neither applied nor saved,
                                 // but the host is still refreshed.
                                 if (value in Settings2.grid) {
                                     Settings2.fontScale = value
                                     Settings2.prefs.edit().putInt("home_columns", value).apply()
                                 }
                                 host.onLeftAction() }
                    4 -> { val value = o as Boolean
                                 Settings2.homePlate = value
                                 Settings2.prefs.putBooleanPref("home_plate", value)
                                 host.onLeftAction() }
                    5 -> { val value = o as Boolean
                                 Settings2.compactDockCorners = value
                                 Settings2.prefs.putBooleanPref("compact_dock_corners", value)
                                 host.onLeftAction() }
                    6 -> { val value = o as Int
                                 // Dock sizes outside 0 to 2 leave layoutMode and the stored value
                                 // unchanged.
                                 if (value in 0..2) {
                                     Settings2.layoutMode = value
                                     Settings2.prefs.edit().putInt("dock_size", value).apply()
                                 }
                                 host.onLeftAction() }
                    7 -> { val value = o as Int
                                 Settings2.setAppNameStyle(value)
                                 host.onLeftAction() }
                    8 -> { val value = o as Boolean
                                 // Only a real change reaches the host, which receives the new
                                 // value; this branch writes no setting itself.
                                 if (value != Settings2.lockDesktop) host.onCancelAction(value) }
                    9 -> { val value = o as Boolean
                                 if (Settings2.hasPin != value) host.onCloseAction(value) }
                    10 -> { val value = o as DeviceCapacityMode
                                 Settings2.capacityMode = value
                                 // Position and show flag are saved in one edit, with the flag
                                 // false only for Off, so the two keys agree.
                                 Settings2.prefs.edit()
                                     .putInt("device_capacity_position", value.value)
                                     .putBoolean("show_device_capacity", Settings2.capacityMode != DeviceCapacityMode.Off)
                                     .apply()
                                 host.onLeftAction() }
                    11 -> { val value = o as Boolean
                                 Settings2.showNetworkSpeed = value
                                 Settings2.prefs.putBooleanPref("show_home_network_speed", value)
                                 host.onLeftAction() }
                    12 -> { val value = o as Int
                                 Settings2.setClockTextColor(value)
                                 host.onLeftAction() }
                    13 -> { val value = o as Int
                                 if (value in 0..2) {
                                     Settings2.settingsIconPosition = value
                                     Settings2.prefs.edit().putInt("settings_icon_position", value).apply()
                                 }
                                 host.onLeftAction() }
                    14 -> { val value = o as Int
                                 if (value in 0..2) {
                                     Settings2.settingsIconVisibility = value
                                     Settings2.prefs.edit().putInt("settings_icon_visibility", value).apply()
                                 }
                                 host.onLeftAction() }
                    15 -> { val value = o as Int
                                 if (value in 0..3) {
                                     // Value 1 is folded into 0, so 0 and 1 both store 0 while 2
                                     // and 3 are kept; clock_right is reset to false with every
                                     // accepted value.
                                     Settings2.clockPosition = if (value == 1) 0 else value
                                     Settings2.prefs.edit()
                                         .putInt("clock_position", Settings2.clockPosition)
                                         .putBoolean("clock_right", false)
                                         .apply()
                                 }
                                 host.onLeftAction() }
                    16 -> { val value = o as Int
                                 if (value in 0..2) {
                                     // Any accepted size also turns largeClock on, in memory and
                                     // in prefs.
                                     Settings2.clockSizeMode = value
                                     Settings2.largeClock = true
                                     Settings2.prefs.edit()
                                         .putInt("clock_size_mode_v2", value)
                                         .putBoolean("large_clock", true)
                                         .apply()
                                 }
                                 host.onLeftAction() }
                    17 -> { val value = o as Boolean
                                 Settings2.showTime = value
                                 Settings2.prefs.putBooleanPref("show_home_time", value)
                                 host.onLeftAction() }
                    18 -> { val value = o as Boolean
                                 Settings2.showDate = value
                                 Settings2.prefs.putBooleanPref("show_home_date", value)
                                 host.onLeftAction() }
                    19 -> { val value = o as Boolean
                                 Settings2.showLunarDate = value
                                 Settings2.prefs.putBooleanPref("show_lunar_date", value)
                                 host.onLeftAction() }
                    20 -> { val value = o as ClockHours
                                 Settings2.clockHours = value
                                 Settings2.prefs.edit().putString("clock_hours", value.key).apply()
                                 host.onLeftAction() }
                    21 -> { Settings2.setWeatherDisplay(o as WeatherMode)
                                 host.onLeftAction() }
                    // The hint is picked by enum ordinal: 1 gives the high focus hint, 2 the
                    // classic glass slide hint, and any other ordinal the standard hint.
                    22 -> { val style = o as VisualTheme; return host.getResourceString(when (style.ordinal) {
                                     1 -> R.string.st_focus_high_hint
                                     2 -> R.string.focus_classic_glass_slide_hint
                                     else -> R.string.st_focus_standard_hint
                                 }) }
                    23 -> { Settings2.contrastMode = o as VisualTheme
                                 Settings2.prefs.edit().putString("focus_style", Settings2.contrastMode.key).apply()
                                 host.onLeftAction() }
                    // Ordinal 0 gets the TV sounds hint, ordinal 4 returns null, and every other
                    // ordinal shares the general sounds hint.
                    24 -> { return when ((o as SoundScheme).ordinal) {
                                     0 -> host.getResourceString(R.string.st_sounds_tv_hint)
                                     4 -> null
                                     else -> host.getResourceString(R.string.st_sounds_hint)
                                 } }
                    else -> { val label = o as String
                                 // The greeting is applied and the avatars refreshed only when
                                 // Settings2.isLocked() is false; otherwise the text is ignored.
                                 if (!Settings2.isLocked()) {
                                     Settings2.setCustomGreeting(label)
                                     host.onLeftAction()
                                     host.refreshAvatars()
                                 } }
                }
                return Unit
            }
}
