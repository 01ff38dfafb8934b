package app.core;

import kotlin.jvm.functions.Function0;

/**
 * Applies a wallpaper chosen on the phone page; runs on the main thread. Returns true when the
 * desktop lock refused the change, false otherwise (also when the id was unknown).
 */
public final class WallpaperTask implements Function0 {
    public final boolean known;
    public final String id;
    public final LiteWebRouter router;

    public WallpaperTask(boolean known, String id, LiteWebRouter router) {
        this.known = known;
        this.id = id;
        this.router = router;
    }

    @Override
    public final Object invoke() {
        if (Settings2.isLocked()) {
            return Boolean.TRUE;
        }
        if (this.known) {
            WallpaperStore.selectItem(this.id);
            // Reloads the items and schedules the wallpaper update, as after a Bing apply.
            this.router.activity.clearCache(true);
        }
        return Boolean.FALSE;
    }
}
