package app.core;

import app.halotv.launcher.lite.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * What the phone page offers, as listed in the grid of PhoneGuideView two per row. Declaration
 * order is the grid order. Sources is never listed, and Media is left out of the upload panel
 * (which has its own heading for it).
 */
public enum GuideSource {
    Media(IconResource.HaloWallpaperScreensaver, R.string.phone_guide_upload_heading, R.string.phone_guide_media_lite),
    Apps(IconResource.HaloAppsDock, R.string.lite_category_apps, R.string.settings_summary_apps),
    Appearance(IconResource.HaloDesktopAppearance, R.string.lite_category_appearance, R.string.settings_summary_appearance),
    Clock(IconResource.HaloClockWeather, R.string.settings_category_clock, R.string.settings_summary_clock),
    Children(IconResource.HaloChildMode, R.string.settings_children, R.string.settings_summary_children),
    Sources(IconResource.HaloSignalSource, R.string.cc_inputs, R.string.cc_inputs_boot);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final IconResource icon;
    public final int titleRes;
    public final int descRes;

    GuideSource(IconResource icon, int titleRes, int descRes) {
        this.icon = icon;
        this.titleRes = titleRes;
        this.descRes = descRes;
    }
}
