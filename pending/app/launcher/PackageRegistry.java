/*
 * Maps package names to LayoutOptions so that callers can look up per-package layout options. The
 * lookup goes through findEntry, which returns null for unknown packages. Four listed packages
 * only get their entry when a further package is installed. That package is checked once through
 * PackageManager, and the answer is kept in a static volatile field. Every later lookup for a
 * gated package reuses the stored answer.
 */
package app.launcher;

import android.content.pm.PackageManager;

import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

/** Maps package names to their layout options. */
public abstract class PackageRegistry {

  /**
   * Typed as Object but always a Map from package name to LayoutOptions, which findEntry casts on
   * each read. It is filled once in the static initializer below.
   */
  public static final Object entries;
  // Entries for these packages only apply when com.jamdeo.tv.vod is installed.
  public static final Set exemptPackages =
      SetsKt.setOf(
          new String[] {
            "com.android.tv.settings",
            "com.android.deskclock",
            "com.android.camera2",
            "com.android.calendar"
          });
  /**
   * Null until findEntry first needs the install check. After that it stays fixed for the life of
   * the process, so a later install or uninstall is not noticed.
   */
  public static volatile Boolean jamdeoInstalled;

  /**
   * Returns the entry for pkg, or null if pkg has no entry. A gated package also returns null when
   * the probed package is absent. For example, "com.android.deskclock" has an entry with 222 as
   * its last argument, but without the probed package it yields null.
   */
  public static LayoutOptions findEntry(PackageManager pm, String pkg) {
    LayoutOptions entry = (LayoutOptions) ((Map) entries).get(pkg);
    if (entry == null) return null;
    if (exemptPackages.contains(pkg)) {
      // Reads the volatile field once into a local. Two threads arriving before the first result
      // is stored may both run the probe, and both store the same answer.
      Boolean installed = jamdeoInstalled;
      if (installed == null) {
        boolean found;
        try {
          // getPackageInfo throws when the package is not installed. Only reaching the next line
          // counts as installed.
          pm.getPackageInfo("com.jamdeo.tv.vod", 0);
          found = true;
        } catch (Throwable e) {
          // Any failure here, not only a missing package, is taken as not installed.
          found = false;
        }
        installed = found;
        jamdeoInstalled = installed;
      }
      if (!installed) return null;
    }
    return entry;
  }

  static {
    // Every gated package also has a pair here, otherwise the gate would never be reached. The
    // probed package has its own entry and is not gated itself.
    entries =
        MapsKt.mapOf(
            new Pair("com.baipiaozhe.tv", new LayoutOptions(null, null, null, 190)),
            new Pair("com.kanjuai.tv", new LayoutOptions(null, null, null, 190)),
            new Pair("com.mitv.tvhome", new LayoutOptions(-11760129, -14723616, null, 241)),
            new Pair("com.duokan.videodaily", new LayoutOptions(-46261, -3141604, null, 249)),
            new Pair("cn.wps.moffice_i18n_TV", new LayoutOptions(-42436, -2613730, null, 241)),
            new Pair("com.dangbeimarket", new LayoutOptions(null, null, null, 238)),
            new Pair("com.wtj.cn.alipantv", new LayoutOptions(null, null, null, 254)),
            new Pair("com.tcl.tshop", new LayoutOptions(null, null, null, 239)),
            new Pair("com.quark.yun.tv", new LayoutOptions(-9798657, -12633120, null, 241)),
            new Pair(
                "com.lizongying.mytv",
                new LayoutOptions(-14702450, -15836075, Glyph.Antenna, 121)),
            new Pair("com.baidu.netdisk.tv", new LayoutOptions(null, null, null, 254)),
            new Pair("com.dangbei.dbmusic", new LayoutOptions(null, null, null, 254)),
            new Pair("com.dangbei.tvlauncher", new LayoutOptions(null, null, null, 254)),
            new Pair("com.tencent.karaoketv", new LayoutOptions(null, null, null, 254)),
            new Pair("cn.jmake.karaoke.box.open", new LayoutOptions(null, null, null, 254)),
            new Pair("com.xunlei.downloadprovider.hd", new LayoutOptions(null, null, null, 254)),
            new Pair("com.ucmobile.yun.tv", new LayoutOptions(null, null, null, 239)),
            new Pair("com.zmg.ott", new LayoutOptions(-12604929, -15251488, null, 241)),
            new Pair("com.sohuott.tv.vod", new LayoutOptions(null, null, null, 239)),
            new Pair(
                "com.hispeech.ai.area", new LayoutOptions(-13081926, -14406247, Glyph.Mic, 121)),
            new Pair("com.jamdeo.tv.vod", new LayoutOptions(null, null, null, 222)),
            new Pair("com.android.wechathci", new LayoutOptions(null, null, null, 222)),
            new Pair("com.jamdeo.calendar", new LayoutOptions(null, null, null, 222)),
            new Pair(
                "com.hisense.multiscreen.screenhelper", new LayoutOptions(null, null, null, 222)),
            new Pair("com.hisense.singlelisten", new LayoutOptions(null, null, null, 222)),
            new Pair(
                "com.hisense.hitv.hicloud.account", new LayoutOptions(null, null, null, 222)),
            new Pair("com.hisense.tv.weather", new LayoutOptions(null, null, null, 222)),
            new Pair("com.jamdeo.tv.mediacenter", new LayoutOptions(null, null, null, 222)),
            new Pair("com.hisense.vidaaassistant", new LayoutOptions(null, null, null, 222)),
            new Pair("com.jamdeo.screensaver", new LayoutOptions(null, null, null, 222)),
            new Pair("com.hisense.aiot", new LayoutOptions(null, null, null, 222)),
            new Pair("com.android.tv.settings", new LayoutOptions(null, null, null, 222)),
            new Pair("com.android.deskclock", new LayoutOptions(null, null, null, 222)),
            new Pair("com.android.camera2", new LayoutOptions(null, null, null, 222)),
            new Pair("com.android.calendar", new LayoutOptions(null, null, null, 222)));
  }
}
