/*
 * Fixed, immutable sets of accepted API paths and setting keys.
 */
package app.launcher;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class RouteRegistry {
    public static final Set<String> ALLOWED_PATHS = SetsKt.setOf(new String[]{"/api/halo/bing/apply", "/api/halo/avatar", "/api/halo/avatar/remove", "/api/halo/video", "/api/wallpaper", "/api/setting", "/api/focus", "/api/delete", "/api/videos/delete", "/api/videos/poster", "/api/icon", "/api/icon/pick", "/api/icon/reset", "/api/source/name", "/api/source/device", "/api/source/pin", "/api/app/name", "/api/layout", "/api/folder/name", "/api/weather/city", "/api/weather/auto"});
    /**
     * Setting names; isAllowedPath does not consult them.
     */
    public static final Set<String> SETTING_KEYS = SetsKt.setOf(new String[]{"uiSounds", "autoCleanIdle", "screensaverMinutes", "screensaverClock", "backStartsScreensaver", "flipClock24Hour", "flipClockSeconds", "flipClockSecondsStyle", "aerialQuality"});

    /**
     * Exact, case-sensitive match with no normalization, so "/api/focus/" with a trailing slash is
     * rejected.
     */
    public static boolean isAllowedPath(String str) {
        return ALLOWED_PATHS.contains(str);
    }
}
