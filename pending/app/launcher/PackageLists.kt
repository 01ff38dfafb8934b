/*
 * Holds fixed package lists for video and settings apps, a four-key app comparator, and a lookup
 * of extra settings packages.
 */
package app.launcher

import sort.SortSelector

object PackageLists {
    @Synchronized
    fun findInstalledSettings(installed: Set<String>): Set<String> {
        return buildSet(8) {
            if ("com.xiaomi.mitv.settings" in installed) add("com.android.tv.settings")
        }
    }
    
    val VIDEO_APP_PACKAGES = listOf(
        "com.ktcp.video",
        "com.gitvdemo.video",
        "com.cibn.tv",
        "com.hunantv.license",
        "com.xiaodianshi.tv.yst",
        "com.netflix.ninja",
        "com.google.android.youtube.tv",
        "com.apple.atve.androidtv.appletv",
        "com.disney.disneyplus",
        "com.amazon.amazonvideo.livingroom",
        "com.hbo.hbonow",
        "com.spotify.tv.android",
        "com.mitv.mivideoplayer",
        "com.quark.yun.tv"
    )
    
    val SETTINGS_PACKAGES = listOf(
        "com.xiaomi.mitv.settings",
        "com.android.tv.settings",
        "com.xiaomi.mitv.tvmanager",
        "com.mitv.tvhome",
        "com.google.android.tvlauncher",
        "com.google.android.apps.tv.launcherx"
    )
    
    val APP_ORDER = compareBy(
        SortSelector(9), SortSelector(10), SortSelector(11), SortSelector(12)
    )
}
