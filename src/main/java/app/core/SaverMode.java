package app.core;

/**
 * Screensaver kinds. key is stored under "screensaver". Declaration order matters: SaverView
 * builds a photo playlist for ordinal 0 and a daily/online one for ordinal 1.
 */
public enum SaverMode {
    Photos("photos"),
    OnlinePictures("online_pictures"),
    Videos("videos"),
    FlipClock("flip_clock"),
    DesktopResume("desktop_resume");

    public final String key;

    SaverMode(String key) {
        this.key = key;
    }
}
