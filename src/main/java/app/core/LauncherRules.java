package app.core;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

/**
 * Rules for picking launchable activities of preinstalled apps that declare no LAUNCHER category
 * (TileLoader's scan of MAIN activities). Matching is case-insensitive and by containsMatchIn.
 */
public final class LauncherRules {
    /**
     * Package names or activity class names that are plumbing rather than an app to open: test,
     * debug, factory and setup tools, services, receivers, providers, installers and updaters.
     */
    public static final Regex systemPackagePattern = new Regex(
            "test|debug|factory|setupwizard|provision|service|receiver|provider|installer|update|upgrade|crash|log(?:ger|cat)",
            RegexOption.IGNORE_CASE);

    /**
     * Extra categories that mark an activity as an entry point, such as a vendor's own launcher or
     * app category (e.g. "com.vendor.intent.category.APP_LAUNCHER").
     */
    public static final Regex launcherPattern = new Regex("launcher|\\.app$|_app$", RegexOption.IGNORE_CASE);

    /** The standard Intent.CATEGORY_APP_* categories: an activity with one of them is an app. */
    public static final Set<String> appCategories = SetsKt.setOf(new String[]{
            "android.intent.category.APP_BROWSER",
            "android.intent.category.APP_CALCULATOR",
            "android.intent.category.APP_CALENDAR",
            "android.intent.category.APP_CONTACTS",
            "android.intent.category.APP_EMAIL",
            "android.intent.category.APP_FILES",
            "android.intent.category.APP_FITNESS",
            "android.intent.category.APP_GALLERY",
            "android.intent.category.APP_MAPS",
            "android.intent.category.APP_MARKET",
            "android.intent.category.APP_MESSAGING",
            "android.intent.category.APP_MUSIC",
            "android.intent.category.APP_WEATHER",
    });

    /**
     * Class names (last segment) of a plain MAIN activity that look like an app's front door, e.g.
     * MainActivity, HomeActivity, SplashActivity or LauncherActivity.
     */
    public static final Regex mainActivityPattern = new Regex(
            "^(?:main|home|launcher|launch|splash|start|entry|welcome|index)|(?:main|home|launcher|splash|start|entry)(?:activity)?$",
            RegexOption.IGNORE_CASE);

    private LauncherRules() {
    }
}
