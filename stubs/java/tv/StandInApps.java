/*
 * Stand-in for the TV's installed apps (not part of the program): registers the apps listed in
 * stubs/apps.txt with Robolectric's package manager, as a TV's package manager would report them;
 * the TV session adds the system apps' screens of stubs/system-apps.txt for the intents they answer.
 */
package tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StandInApps {
  private StandInApps() {}

  /** Registers every app of the list; returns how many. */
  public static int install(Context context) throws Exception {
    return install(context, Paths.get("stubs", "apps.txt"));
  }

  /** Registers every app of a list in the format of stubs/apps.txt; returns how many. */
  public static int install(Context context, Path list) throws Exception {
    int count = 0;
    for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      String[] f = line.split("\\|");
      install(context, f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim());
      count++;
    }
    return count;
  }

  /** Uninstalls an app: its activities and then its package leave the package manager. */
  public static void remove(Context context, String pkg) {
    PackageManager pm = context.getPackageManager();
    for (android.content.pm.ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).setPackage(pkg), 0))
      shadowOf(pm).removeActivity(new ComponentName(pkg, info.activityInfo.name));
    shadowOf(pm).removePackage(pkg);
  }

  public static void install(Context context, String pkg, String label, String categories, String activity) {
    PackageManager pm = context.getPackageManager();
    ApplicationInfo app = new ApplicationInfo();
    app.packageName = pkg;
    app.name = label;
    app.nonLocalizedLabel = label;
    app.enabled = true;
    app.flags = pkg.startsWith("com.android.") ? ApplicationInfo.FLAG_SYSTEM : 0;
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.versionName = "1.0";
    info.applicationInfo = app;
    // A package's further activity (a later line) joins it: installing it again would drop the earlier ones.
    PackageInfo installed = shadowOf(pm).getInternalMutablePackageInfo(pkg);
    if (installed == null) shadowOf(pm).installPackage(info);
    else app = installed.applicationInfo;
    ComponentName component = new ComponentName(pkg, activity.startsWith(".") ? pkg + activity : activity);
    ActivityInfo activityInfo = shadowOf(pm).addActivityIfNotPresent(component);
    activityInfo.nonLocalizedLabel = label;
    activityInfo.applicationInfo = app;
    activityInfo.exported = true;
    for (String category : categories.split(",")) {
      if (category.contains(".")) {
        // A system screen: ACTION, or ACTION:SCHEME / ACTION:MIME-TYPE for the data it takes.
        String[] action = category.trim().split(":", 2);
        IntentFilter filter = new IntentFilter(action[0]);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
          if (action.length > 1 && action[1].contains("/")) filter.addDataType(action[1]);
          else if (action.length > 1) filter.addDataScheme(action[1]);
        } catch (IntentFilter.MalformedMimeTypeException e) {
          throw new IllegalArgumentException(e);
        }
        shadowOf(pm).addIntentFilterForActivity(component, filter);
        continue;
      }
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      if (category.trim().equals("home")) filter.addCategory(Intent.CATEGORY_DEFAULT);
      filter.addCategory(category.trim().equals("leanback") ? Intent.CATEGORY_LEANBACK_LAUNCHER
          : category.trim().equals("home") ? Intent.CATEGORY_HOME : Intent.CATEGORY_LAUNCHER);
      shadowOf(pm).addIntentFilterForActivity(component, filter);
      // The TV's own launcher is its default home, as on a TV where the user never changed it.
      if (category.trim().equals("home")) pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null, component);
    }
  }
}
