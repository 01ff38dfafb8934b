/*
 * Fixed sets of API path strings and setting key names. isAllowedPath is an exact, case-sensitive
 * membership test with no normalisation, so a trailing slash or a query string makes a path fail.
 */
package app.core;

import kotlin.collections.SetsKt;

import java.util.Set;

public abstract class Whitelists {
    public static final Set allowedApiPaths = SetsKt.setOf(new String[]{"/api/halo/bing/apply", "/api/halo/avatar", "/api/halo/avatar/remove", "/api/halo/video", "/api/wallpaper", "/api/setting", "/api/focus", "/api/delete", "/api/videos/delete", "/api/videos/poster", "/api/icon", "/api/icon/pick", "/api/icon/reset", "/api/source/name", "/api/source/device", "/api/source/pin", "/api/app/name", "/api/layout", "/api/folder/name", "/api/weather/city", "/api/weather/auto"});
    /**
     * Setting names are listed exactly as written, and any key not in this set does not match.
     */
    public static final Set settingKeys = SetsKt.setOf(new String[]{"uiSounds", "autoCleanIdle", "screensaverMinutes", "screensaverClock", "backStartsScreensaver", "saverPhotoSeconds", "saverVideoSeconds", "saverOnlinePhotoSeconds", "saverOnlineVideoSeconds", "saverPhotoIds", "saverVideoIds", "flipClockDimText", "flipClock24Hour", "flipClockSeconds", "flipClockSecondsStyle", "aerialQuality"});

    public static boolean isAllowedPath(String apiPath) {
        return allowedApiPaths.contains(apiPath);
    }

}
