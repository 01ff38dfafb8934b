/*
 * Enumerates the launcher's icons, each carrying an int iconRes: 0 for the entries from Avatar
 * through GuardPulse, and a drawable resource id for every Halo entry. WallpaperScreensaverButton
 * renders both kinds through GlyphRenderer.createBitmapWithDefaults, passing null Resources for
 * ChevronRight and the view's Resources for HaloWallpaperScreensaver.
 */
package app.core;

import app.halotv.launcher.lite.R;

public enum IconResource {
    /**
     * These entries all hold 0, which Android never assigns as a resource id, so iconRes cannot
     * tell them apart; only their enum identity does.
     */
    Avatar(0),
    LayoutSettings(0),
    ControlInput(0),
    ControlClean(0),
    Dock(0),
    Folder(0),
    Phone(0),
    Pencil(0),
    Wifi(0),
    Ethernet(0),
    Offline(0),
    Gear(0),
    Input(0),
    Speaker(0),
    SpeakerMuted(0),
    Switches(0),
    EyeSlash(0),
    Move(0),
    Info(0),
    Coffee(0),
    Trash(0),
    ChevronRight(0),
    ChevronLeft(0),
    Check(0),
    Hdmi(0),
    Antenna(0),
    Av(0),
    Sun(0),
    Photo(0),
    Play(0),
    Bag(0),
    CloudSun(0),
    Calendar(0),
    Cast(0),
    Shield(0),
    Globe(0),
    Moon(0),
    Cloud(0),
    CloudRain(0),
    CloudSnow(0),
    CloudFog(0),
    CloudBolt(0),
    Download(0),
    Power(0),
    Usb(0),
    Home(0),
    Kids(0),
    Mic(0),
    GuardRecover(0),
    GuardWake(0),
    GuardLayers(0),
    GuardKey(0),
    GuardPulse(0),
    /**
     * Every entry from here to the end stores an R.drawable id, so these are the only members
     * whose iconRes names a drawable that Resources can load.
     */
    HaloWallpaperScreensaver(R.drawable.halo_icon_wallpaper_screensaver),
    HaloSettings(R.drawable.halo_icon_halotv_settings),
    HaloDesktopGuard(R.drawable.halo_icon_desktop_guard),
    HaloSignalSource(R.drawable.halo_icon_signal_source),
    HaloNetwork(R.drawable.halo_icon_network),
    HaloSystemSettings(R.drawable.halo_icon_system_settings),
    HaloClearBackground(R.drawable.halo_icon_clear_background),
    HaloPower(R.drawable.halo_icon_power),
    HaloVolume(R.drawable.halo_icon_volume),
    HaloBrightness(R.drawable.halo_icon_brightness),
    HaloChildMode(R.drawable.halo_icon_child_mode),
    HaloElderMode(R.drawable.halo_icon_elder_mode),
    HaloChangeWallpaper(R.drawable.halo_icon_change_wallpaper),
    HaloTextColor(R.drawable.halo_icon_text_color),
    HaloPerformance(R.drawable.halo_icon_performance),
    HaloScanSettings(R.drawable.halo_icon_scan_settings),
    HaloSoftwareUpdate(R.drawable.halo_icon_software_update),
    HaloAbout(R.drawable.halo_icon_about),
    HaloSupportAuthor(R.drawable.halo_icon_support_author),
    HaloDesktopAppearance(R.drawable.halo_icon_desktop_appearance),
    HaloAppsDock(R.drawable.halo_icon_apps_dock),
    HaloClockWeather(R.drawable.halo_icon_clock_weather),
    HaloRemotePerformance(R.drawable.halo_icon_remote_performance),
    HaloDynamicIsland(R.drawable.halo_icon_dynamic_island);
    
    /**
     * Set once in the constructor; a value of 0 marks an entry from the first group.
     */
    public final int iconRes;
    
    IconResource(int iconRes) {
        this.iconRes = iconRes;
    }
}
