package app.core;

import app.halotv.launcher.lite.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The desktop shortcuts: the pills at the top right of the home screen, of which up to three are
 * chosen in "desktop_shortcuts", and the control-centre tools they open. Declaration order is the
 * order the settings page and the web page offer them in; it follows the control centre.
 */
public enum BarItem {
    Wallpaper("wallpaper", R.string.halo_lite_wallpaper, IconResource.Photo),
    PhoneSettings("phone", R.string.settings_phone, IconResource.Phone),
    Input("input", R.string.cc_inputs, IconResource.ControlInput),
    /** Its pill swaps the icon for the current network state (Wifi, Ethernet or Offline). */
    Network("network", R.string.cc_network, IconResource.Wifi),
    Clean("clean", R.string.home_clean_background, IconResource.ControlClean),
    Power("power", R.string.halo_power, IconResource.Power);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    /**
     * The code stored in "desktop_shortcuts" and exchanged with the web page; it stays the same
     * when a constant is renamed.
     */
    public final String id;
    public final int labelRes;
    public final IconResource icon;

    BarItem(String id, int labelRes, IconResource icon) {
        this.id = id;
        this.labelRes = labelRes;
        this.icon = icon;
    }
}
