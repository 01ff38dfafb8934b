/*
 * Holds fixed package-name lists for the launcher's app list. filterInstalled maps the installed
 * set to the packages it makes redundant, and packageOrder sorts names using the video and
 * settings lists.
 */
package app.core

object LauncherAppFilter {
    // Packages made redundant by another installed package.
    @Synchronized
    fun filterInstalled(installed: Set<String>): Set<String> = buildSet {
        // The result is empty unless that package is installed, in which case it holds only the
        // stock TV settings package.
        if ("com.xiaomi.mitv.settings" in installed) add("com.android.tv.settings")
    }

    /**
     * Order here matters because packageOrder uses each index: com.netflix.ninja (index 5) sorts
     * before the YouTube TV package (index 6).
     */
    val videoPackages = listOf(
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
        "com.quark.yun.tv",
    )

    val settingsPackages = listOf(
        "com.xiaomi.mitv.settings",
        "com.android.tv.settings",
        "com.xiaomi.mitv.tvmanager",
        "com.mitv.tvhome",
        "com.google.android.tvlauncher",
        "com.google.android.apps.tv.launcherx",
    )

    // Video apps first in listed order, settings apps last, the rest by name.
    val packageOrder: Comparator<String> = compareBy(
        { it !in videoPackages },
        { videoPackages.indexOf(it) },
        { it in settingsPackages },
        { it },
    )
}
