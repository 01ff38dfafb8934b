/*
 * Static table of menu settings for known package names, read through findConfig. Most entries are
 * returned as stored. The four packages in excludedPackages only get their settings when
 * com.jamdeo.tv.vod is installed. That install check asks the PackageManager once, and its result
 * is cached in a volatile field for the rest of the process.
 */
package app.core;

import android.content.pm.PackageManager;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.Set;

public abstract class PackageConfigs {
    /**
     * Declared as Object but always holds the Map built in the static block; findConfig casts it
     * back.
     */
    public static final Object packageConfigs;
    /**
     * Null means the install check has not run yet; after the first check it holds the answer.
     */
    public static volatile Boolean vodInstalled;
    /**
     * Every entry here also appears in packageConfigs. A package listed here but missing from the
     * map would still return null.
     */
    public static final Set excludedPackages = SetsKt.setOf(new String[]{"com.android.tv.settings", "com.android.deskclock", "com.android.camera2", "com.android.calendar"});

    static {
        packageConfigs = MapsKt.mapOf(new Pair("com.baipiaozhe.tv", new MenuItemSpec(null, null, null, 190)), new Pair("com.kanjuai.tv", new MenuItemSpec(null, null, null, 190)), new Pair("com.mitv.tvhome", new MenuItemSpec(-11760129, -14723616, null, 241)), new Pair("com.duokan.videodaily", new MenuItemSpec(-46261, -3141604, null, 249)), new Pair("cn.wps.moffice_i18n_TV", new MenuItemSpec(-42436, -2613730, null, 241)), new Pair("com.dangbeimarket", new MenuItemSpec(null, null, null, 238)), new Pair("com.wtj.cn.alipantv", new MenuItemSpec(null, null, null, 254)), new Pair("com.tcl.tshop", new MenuItemSpec(null, null, null, 239)), new Pair("com.quark.yun.tv", new MenuItemSpec(-9798657, -12633120, null, 241)), new Pair("com.example.mytv", new MenuItemSpec(-14702450, -15836075, IconResource.Antenna, 121)), new Pair("com.baidu.netdisk.tv", new MenuItemSpec(null, null, null, 254)), new Pair("com.dangbei.dbmusic", new MenuItemSpec(null, null, null, 254)), new Pair("com.dangbei.tvlauncher", new MenuItemSpec(null, null, null, 254)), new Pair("com.tencent.karaoketv", new MenuItemSpec(null, null, null, 254)), new Pair("cn.jmake.karaoke.box.open", new MenuItemSpec(null, null, null, 254)), new Pair("com.xunlei.downloadprovider.hd", new MenuItemSpec(null, null, null, 254)), new Pair("com.ucmobile.yun.tv", new MenuItemSpec(null, null, null, 239)), new Pair("com.zmg.ott", new MenuItemSpec(-12604929, -15251488, null, 241)), new Pair("com.sohuott.tv.vod", new MenuItemSpec(null, null, null, 239)), new Pair("com.hispeech.ai.area", new MenuItemSpec(-13081926, -14406247, IconResource.Mic, 121)), new Pair("com.jamdeo.tv.vod", new MenuItemSpec(null, null, null, 222)), new Pair("com.android.wechathci", new MenuItemSpec(null, null, null, 222)), new Pair("com.jamdeo.calendar", new MenuItemSpec(null, null, null, 222)), new Pair("com.hisense.multiscreen.screenhelper", new MenuItemSpec(null, null, null, 222)), new Pair("com.hisense.singlelisten", new MenuItemSpec(null, null, null, 222)), new Pair("com.hisense.hitv.hicloud.account", new MenuItemSpec(null, null, null, 222)), new Pair("com.hisense.tv.weather", new MenuItemSpec(null, null, null, 222)), new Pair("com.jamdeo.tv.mediacenter", new MenuItemSpec(null, null, null, 222)), new Pair("com.hisense.vidaaassistant", new MenuItemSpec(null, null, null, 222)), new Pair("com.jamdeo.screensaver", new MenuItemSpec(null, null, null, 222)), new Pair("com.hisense.aiot", new MenuItemSpec(null, null, null, 222)), new Pair("com.android.tv.settings", new MenuItemSpec(null, null, null, 222)), new Pair("com.android.deskclock", new MenuItemSpec(null, null, null, 222)), new Pair("com.android.camera2", new MenuItemSpec(null, null, null, 222)), new Pair("com.android.calendar", new MenuItemSpec(null, null, null, 222)));
    }

    /**
     * For "com.mitv.tvhome" it returns the stored spec without touching the PackageManager. For
     * "com.android.camera2" it returns the spec only if the vod package is found. Unknown packages
     * give null. The PackageManager is only used on the first lookup of an excluded package.
     */
    public static MenuItemSpec findConfig(PackageManager packageManager, String str) {
        Intrinsics.checkNotNullParameter(str, "pkg");
        MenuItemSpec menuItemSpec = (MenuItemSpec) ((Map) packageConfigs).get(str);
        if (menuItemSpec == null) {
            return null;
        }
        if (!excludedPackages.contains(str)) {
            return menuItemSpec;
        }
        // These packages only get a config when com.jamdeo.tv.vod is installed; the check is cached.
        Boolean bool = vodInstalled;
        boolean z;
        if (bool != null) {
            z = bool.booleanValue();
        } else {
            Object packageInfo;
            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed.
                // The catch turns that, or any other throwable, into a failure marker.
                packageInfo = packageManager.getPackageInfo("com.jamdeo.tv.vod", 0);
            } catch (Throwable th) {
                packageInfo = new Result.Failure(th);
            }
            z = !(packageInfo instanceof Result.Failure);
            // Two threads may both run the check before either stores a result; they reach the
            // same answer, so the last write does not matter.
            vodInstalled = Boolean.valueOf(z);
        }
        if (z) {
            return menuItemSpec;
        }
        return null;
    }
}
