/*
 * Finds and launches the device's own input-source, settings and uninstall screens, and builds a
 * list of labelled input-source intents. openInputSource and openSettings each try a fixed order
 * of explicit services, broadcasts and activities, return true at the first success, and then fall
 * back to scanning installed activities by name. Most activity launches go through
 * launchFirstResolvable, which resolves each intent, filters the results with isAccessible and
 * stops at the first startActivity that does not throw. Package-manager queries and launches are
 * wrapped in runCatching or try, so a probe that throws counts as unavailable and the next option
 * is tried. launchFirstResolvable also writes the shared top-level open-time field on every
 * successful launch.
 */
package app.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import app.halotv.launcher.lite.R

/**
 * Order matters: index 0 and index 1 are each used for different components and intent actions in
 * openInputSource.
 */
val mstarPackages = listOf(
    "com.mstar.tvsetting",
    "com.mstar.tv.tvplayer.ui",
)
/**
 * Tried on its own in openInputSource, and added to the seen set there so the later activity scan
 * does not launch it a second time.
 */
val fxcInputSourceComponent = ComponentName(
    mstarPackages[0], "com.foxconn.etvg.inputsource.FxcInputSourceActitvity",
)

/**
 * Applies the same launchability test to every candidate here. Example: an enabled, exported
 * activity whose permission is null or "" passes, but one that requires an ungranted permission
 * fails.
 */
fun Context.isAccessible(info: ActivityInfo): Boolean {
    // A disabled activity, a disabled application or a non-exported activity is rejected before
    // any permission check.
    if (!info.enabled || !info.applicationInfo.enabled || !info.exported) {
        return false
    }
    val perm = info.permission
    return perm.isNullOrEmpty() || checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED
}

/**
 * Returns true only when some receiver in the fixed package is exported and sendBroadcast does not
 * throw. The package is the same whatever action is passed.
 */
fun Context.sendBroadcastIfReceivable(action: String): Boolean {
    // A query that throws becomes an empty list, so the function returns false instead of
    // throwing.
    val receivers = runCatching {
        packageManager.queryBroadcastReceivers(Intent(action).setPackage("com.stv.t2.globalsetting"), 0)
    }.getOrNull() ?: emptyList()
    if (
        receivers.isNotEmpty() &&
        receivers.any { it.activityInfo.exported } &&
        runCatching { sendBroadcast(Intent(action).setPackage("com.stv.t2.globalsetting")) }.isSuccess
    ) {
        return true
    }
    return false
}

/**
 * Builds (label, intent) pairs for external inputs. On API 21 and above the list is always empty.
 * Below that, source-name entries are used when present; otherwise a fixed set of player intents
 * is built, subject to the checks below.
 */
val Context.inputSources: List<Pair<String, Intent>>
    get () {
        val externalIntents: List<Pair<String, Intent>> = if (Build.VERSION.SDK_INT >= 21) {
            emptyList()
        } else {
            // Each source string becomes a display label plus an intent that carries the raw
            // source string in an extra.
            val tcl = AerialTclSources.INSTANCE.getAvailableSources(this).map { source ->
                val label0 = source.removePrefix("EN_TCL_")
                // Examples after the prefix is removed: "HDMI2" becomes "HDMI 2", "YPBPR" becomes
                // "YPbPr", "YPBPR1" becomes "YPbPr 1", "DV1" becomes "DV 1". A bare "DV" falls
                // through to the last branch and stays "DV".
                val label = if (label0.startsWith("HDMI")) {
                    "HDMI " + label0.removePrefix("HDMI")
                } else if (label0.startsWith("AV")) {
                    val num = label0.removePrefix("AV")
                    "${getString(R.string.input_av)} $num"
                } else if (label0.startsWith("YPBPR")) {
                    val num = label0.removePrefix("YPBPR").run { if (isNotEmpty()) " $this" else "" }
                    "YPbPr$num"
                } else if (label0.startsWith("DV") && label0 != "DV") {
                    "DV " + label0.removePrefix("DV")
                } else if (label0 == "ATV") {
                    getString(R.string.input_antenna)
                } else if (label0 == "DTV") {
                    getString(R.string.input_digital)
                } else {
                    label0
                }
                label to Intent().putExtra("app.halotv.launcher.lite.TCL_SOURCE", source)
            }
            // Any non-empty result here ends the lookup, so the player intents below are built
            // only when getAvailableSources returns nothing.
            if (tcl.isNotEmpty()) {
                return tcl
            }
            // Xiaomi TV player, skipped on set-top boxes
            val component = ComponentName(
                "com.xiaomi.mitv.tvplayer",
                "com.xiaomi.mitv.tvplayer.ExternalSourceActivity",
            )
            // If the player's external-source activity cannot be resolved, no inputs are offered.
            if (runCatching { packageManager.getActivityInfo(component, 0) }.isFailure) {
                return emptyList()
            }
            // The property is read through reflection. Any failure gives an empty string, which
            // does not trigger the skip below.
            val chars = runCatching {
                Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java)
                    .invoke(null, "ro.build.characteristics") as String
            }.getOrNull().orEmpty()
            // A device-characteristics string containing "stb" or "mbx" gets no inputs.
            if ("stb" in chars || "mbx" in chars) {
                return emptyList()
            }
            val component2 = ComponentName(
                "com.xiaomi.mitv.tvplayer",
                "com.xiaomi.mitv.tvplayer.dtmb.DTMBActivity",
            )
            // The extra DTMB entry is added only when this second activity exists.
            val hasDtmb = runCatching { packageManager.getActivityInfo(component2, 0) }.isSuccess
            val xiaomi = mutableListOf<Pair<String, Intent>>()
            // Traced: HDMI 1, 2 and 3 are sent as input 23, 24 and 25. AV is sent as 2 and the
            // antenna entry as 1.
            xiaomi += (1..3).map { num ->
                "HDMI $num" to xiaomiSourceIntent(component, num + 22)
            }
            xiaomi += "AV" to xiaomiSourceIntent(component, 2)
            xiaomi += getString(R.string.input_antenna) to xiaomiSourceIntent(component, 1)
            if (hasDtmb) {
                xiaomi += "DTMB" to Intent("com.xiaomi.mitv.tvplayer.DTMB_PLAY")
                    .setComponent(component2)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            xiaomi
        }
        return externalIntents
    }

/**
 * Builds an explicit player intent with the numeric "input" extra. NEW_TASK lets a non-activity
 * context start it, and CLEAR_TOP is set as well.
 */
fun xiaomiSourceIntent(component: ComponentName, input: Int): Intent =
    Intent("com.xiaomi.mitv.tvplayer.EXTSRC_PLAY")
        .setComponent(component)
        .putExtra("input", input)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

/**
 * 打开系统输入源菜单，成功时返回 true。
 */
fun Context.openInputSource(): Boolean {
    // Hisense
    val hisense = Intent("com.hisense.tv.start_inputs").setComponent(
        ComponentName("com.hisense.tv.inputs", "com.hisense.tv.InputsUIService")
    )
    // A result counts as success only when startService returns a non-null component. An exception
    // makes getOrNull return null, so the next option is tried.
    if (packageManager.resolveService(hisense, 0) != null &&
        runCatching {
            // API 26 and above use startForegroundService, and older releases use startService.
            if (Build.VERSION.SDK_INT >= 26) startForegroundService(hisense) else startService(hisense)
        }.getOrNull() != null) {
        return true
    }
    // TCL
    val tcl = if (packageManager.hasSystemFeature("com.tcl.software.systemui_custom_tv_source")) {
        // The system feature decides which of the two service intents is probed. Only one of them
        // is ever tried.
        Intent("com.tcl.tvstatusbar.action.SHOW_WINDOW")
            .setPackage("com.android.systemui")
            .putExtra("TvStatusBar_Type", "Source")
            .putExtra("TvStatusBar_StartFrom", "input")
    } else {
        Intent("com.tcl.insrc.SHOW_WINDOW").setPackage("com.tcl.settings")
    }
    if (runCatching { packageManager.resolveService(tcl, 0) }.getOrNull() != null &&
        runCatching { startService(tcl) }.getOrNull() != null) {
        return true
    }
    // Both activity probes resolve the intent first. A launch that throws is caught by runCatching
    // and counts as failure.
    val coocaaLauncher = Intent("coocaa.intent.action.SOURCE_DIALOG").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (runCatching { packageManager.resolveActivity(coocaaLauncher, 0) }.getOrNull() != null &&
        runCatching { startActivity(coocaaLauncher) }.isSuccess) {
        return true
    }
    val coocaaTvSource = Intent("coocaa.intent.aigc.home.tvsource").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (runCatching { packageManager.resolveActivity(coocaaTvSource, 0) }.getOrNull() != null &&
        runCatching { startActivity(coocaaTvSource) }.isSuccess) {
        return true
    }
    val coocaa = Intent("com.coocaa.action.SOURCE").setComponent(
        ComponentName(
            "com.tianci.movieplatform",
            "com.ccos.cooui.homepage.receiver.LaunchSourceReceiver",
        )
    )
    // Once an exported receiver is found, the broadcast result is returned directly. The options
    // after this one are not reached, even when sendBroadcast throws.
    if (runCatching { packageManager.queryBroadcastReceivers(coocaa, 0) }.getOrNull().orEmpty()
            .any { it.activityInfo.exported }) {
        return runCatching { sendBroadcast(coocaa) }.isSuccess
    }
    // LeTV
    if (sendBroadcastIfReceivable("com.letv.action.source")) {
        return true
    }
    // Signal source manager
    val signalSourceManager = ComponentName(
        "com.stv.signalsourcemanager",
        "com.stv.signalsourcemanager.MainActivity",
    )
    // The activity must resolve and be exported. A failed getActivityInfo gives null, so the
    // comparison is false.
    if (runCatching { packageManager.getActivityInfo(signalSourceManager, 0) }.getOrNull()?.exported == true &&
        runCatching {
            startActivity(Intent(Intent.ACTION_MAIN)
                .setComponent(signalSourceManager)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.isSuccess) {
        return true
    }
    // Foxconn input source
    if (isPackageAvailable(mstarPackages[0]) && launchFirstResolvable(
            listOf(Intent(Intent.ACTION_MAIN).setComponent(fxcInputSourceComponent))
        )) {
        return true
    }
    // Skyworth
    if (runCatching { packageManager.queryBroadcastReceivers(Intent("com.android.sky.SendHotKey"), 0) }
            .getOrNull().orEmpty()
            .firstOrNull { it.activityInfo.exported && it.activityInfo.enabled }?.activityInfo
            ?.let { info ->
                val intent = Intent("com.android.sky.SendHotKey")
                    .setComponent(ComponentName(info.packageName, info.name))
                    .putExtra("specialKey", 178)
                // The broadcast targets the first exported, enabled receiver by explicit component
                // and carries the specialKey extra 178.
                runCatching { sendBroadcast(intent) }.isSuccess
            } == true) {
        return true
    }
    // Baofeng
    val baofeng = Intent("baofengtv.action.SOURCE_SWITCH").setComponent(
        ComponentName(
            "com.baofengtv.sourceswitch",
            "com.baofengtv.sourceswitch.receiver.TVEventReceiver",
        )
    )
    if (runCatching { packageManager.queryBroadcastReceivers(baofeng, 0) }.getOrNull().orEmpty()
            .any { it.activityInfo.exported } &&
        runCatching { sendBroadcast(baofeng) }.isSuccess) {
        return true
    }
    // Baofeng FUI
    val biu = ComponentName("com.bftv.fui.biu", "com.bftv.fui.biu.views.activity.FRowActivity")
    // Checks exported, enabled and application-enabled inline, like isAccessible but without the
    // permission check.
    if (runCatching { packageManager.getActivityInfo(biu, 0) }.getOrNull()
            ?.let { it.exported && it.enabled && it.applicationInfo.enabled } == true &&
        runCatching {
            startActivity(Intent(Intent.ACTION_MAIN).setComponent(biu).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.isSuccess) {
        return true
    }
    // Coocaa
    val cooSkyworth = ComponentName(
        "com.tianci.movieplatform",
        "com.coocaa.homepage.vast.service.HomeService",
    )
    // The service is started with a KEYCODE_TV_INPUT key-down event as an extra, and counts only
    // when startService returns non-null.
    if (runCatching { packageManager.getServiceInfo(cooSkyworth, 0) }.getOrNull()?.exported == true &&
        runCatching {
            startService(Intent("coocaa.intent.action.SOURCE_SERVICE")
                .setComponent(cooSkyworth)
                .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV_INPUT)))
        }.getOrNull() != null) {
        return true
    }
    // MStar/Foxconn
    val stackLauncher = buildList {
        // Candidates are added only for packages that pass isPackageAvailable. The fixed activity
        // comes before the two SOURCE_INFO intents.
        if (isPackageAvailable(mstarPackages[0])) {
            add(
                Intent(Intent.ACTION_MAIN).setComponent(
                    ComponentName(mstarPackages[0], "com.mstar.tvsetting.hotkey.InputSourceListViewActivity")
                )
            )
        }
        if (isPackageAvailable(mstarPackages[1])) {
            add(Intent("com.mstar.tv.tvplayer.ui.intent.action.SOURCE_INFO").setPackage(mstarPackages[1]))
            add(Intent("com.mstar.tv.tvplayer.ui.intent.action.SOURCE_INFO").setComponent(
                ComponentName(mstarPackages[1], "com.mstar.tv.tvplayer.ui.channel.SourceInfoActivity")
            ))
        }
    }
    // There are three fallbacks joined by ||: the fixed list, then a scan of the listed packages'
    // activities, then one more activity intent that must resolve to an exported activity and
    // start without throwing.
    return launchFirstResolvable(stackLauncher) || launchFirstResolvable(buildList {
        // Components already tried above
        val seen = stackLauncher.mapNotNull { it.component }.toSet() + fxcInputSourceComponent
        for (pkg in mstarPackages) {
            if (!isPackageAvailable(pkg)) continue
            // A package whose activities cannot be read gives an empty list and is skipped.
            runCatching {
                packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities
            }.getOrNull().orEmpty().forEach { info ->
                if (!isAccessible(info)) return@forEach
                val name = info.name.lowercase()
                // Names containing any of these words are never added, even if they also match the
                // source keywords.
                if (listOf("factory", "engineer", "calibrat", "test", "debug", "reset", "upgrade").none { name.contains(it) }) {
                    val simpleName = name.substringAfterLast('.')
                    // Only the part of the class name after the last dot is matched. Example:
                    // "…hotkey.InputSourceListViewActivity" becomes "inputsourcelistviewactivity",
                    // which matches "inputsource", but that component is already in the seen set.
                    if (listOf("inputsource", "sourceinfo", "sourceselect", "sourcepicker").none { simpleName.contains(it) }) {
                        return@forEach
                    }
                    val component = ComponentName(pkg, info.name)
                    if (component in seen) return@forEach
                    // The second package gets its SOURCE_INFO action. The other package gets
                    // ACTION_MAIN.
                    add(Intent(if (pkg == mstarPackages[1]) "com.mstar.tv.tvplayer.ui.intent.action.SOURCE_INFO" else
                        Intent.ACTION_MAIN).setComponent(component)
                    )
                }
            }
        }
    }) || Intent("com.cultraview.common.signalsource").setPackage("com.cultraview.livetv")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).let { intent ->
            runCatching { packageManager.resolveActivity(intent, 0)?.activityInfo }.getOrNull()?.exported == true &&
                    runCatching { startActivity(intent) }.isSuccess
        }
}

/**
 * Written only by launchFirstResolvable. It is set to SystemClock.uptimeMillis when a launch goes
 * to the settings package checked there, and reset to 0 on any other successful launch. A failed
 * launch leaves it unchanged.
 */
var lastXiaomiOpenTime = 0L

/**
 * Tries one exported settings service, then a fixed list of activity intents in priority order,
 * then system activities found by query. It returns true at the first launch that succeeds.
 */
fun Context.openSettings(): Boolean {
    val konka = Intent("com.konka.settings.action.SETTING_MAIN_VIEW").setComponent(
        ComponentName("com.konka.tvsettings", "com.konka.service.SettingService")
    )
    // The service must resolve and be exported, and startService must return non-null.
    if (runCatching { packageManager.resolveService(konka, 0) }.getOrNull()?.serviceInfo?.exported == true &&
        runCatching { startService(konka) }.getOrNull() != null) {
        return true
    }
    // This component heads the list only when both it and networkSettingsName pass
    // SettingsActivityChecker.isActivityAccessible. Otherwise the spread adds nothing.
    val system = SettingsActivityChecker.tclSettingsName
    val known = listOf(
        *(if (SettingsActivityChecker.isActivityAccessible(this, system) &&
            SettingsActivityChecker.isActivityAccessible(this, SettingsActivityChecker.networkSettingsName)
        ) {
            arrayOf(Intent(Intent.ACTION_MAIN).setComponent(system))
        } else {
            emptyArray<Intent>()
        }),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.stv.t2.globalsetting", "com.stv.t2.globalsetting.GlobalSettingActivity")
        ),
        Intent("com.xiaomi.mitv.settings.SETTINGS").setComponent(
            ComponentName("com.xiaomi.mitv.settings", "com.xiaomi.mitv.settings.entry.MainActivity")
        ),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.haier.tv.menusetting", "com.haier.tv.menusetting.RootActivity")
        ),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.konka.tvsettings", "com.konka.settingcenter.settings.view.MainSettingsActivity")
        ),
        Intent(Settings.ACTION_SETTINGS).setComponent(
            ComponentName("com.android.tv.settings", "com.hisense.systemsettings.MainActivity")
        ),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.baofengtv.settings", "com.baofengtv.settings.MainActivity")
        ),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.stv.globalsetting", "com.stv.globalsetting.activity.SettingActivity")
        ),
        Intent(Settings.ACTION_SETTINGS),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.konka.systemsetting", "com.konka.systemsetting.MainActivity")
        ),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.tcl.settings", "com.tcl.settings.ui.MainActivity")
        ),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.tcl.settings", "com.tcl.settings.MainActivity")
        ),
        Intent(Intent.ACTION_MAIN).setComponent(
            ComponentName("com.pptv.setting", "com.pptv.setting.root.SettingsActivity")
        ),
        Intent(Intent.ACTION_VIEW, Uri.parse("Settings://com.xgimi.misckey.main/mainPage")),
    )
    // Each entry is checked and launched in order, so earlier vendor screens take priority over
    // the generic Settings.ACTION_SETTINGS entry.
    if (launchFirstResolvable(known)) {
        return true
    }
    // Fall back to system activities that look like a settings app
    val candidates = mutableListOf<Intent>()
    val seen = mutableSetOf<ComponentName>()
    // Queries go from most to least specific. Because of the seen set, a component found by an
    // earlier query keeps that query's action and category.
    for (intent in listOf(
        Intent("android.intent.action.MAIN").addCategory(Intent.CATEGORY_LEANBACK_SETTINGS),
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER),
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
        Intent(Intent.ACTION_MAIN),
    )) {
        runCatching { packageManager.queryIntentActivities(intent, 0) }.getOrNull().orEmpty().forEach { ri ->
            val info = ri.activityInfo ?: return@forEach
            // Only system apps are considered.
            if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) return@forEach
            if (!isAccessible(info)) return@forEach
            val pkg = info.packageName
            val pkgLower = pkg.lowercase()
            val infoNameLower = info.name.lowercase()
            // Outside the leanback settings query, a package segment must contain "setting".
            // Example: "com.android.tv.settings" passes because of its "settings" segment.
            if (!intent.hasCategory(Intent.CATEGORY_LEANBACK_SETTINGS) &&
                pkgLower.split('.').none { "setting" in it }) return@forEach
            if (listOf("factory", "engineer", "calibrat", "test", "fallbackhome").any {
                    it in infoNameLower || it in pkgLower
                }) return@forEach
            val component = ComponentName(pkg, info.name)
            // Duplicate components across the four queries are dropped. add returns false for any
            // repeat.
            if (seen.add(component)) {
                candidates += Intent(intent).setComponent(component)
            }
        }
    }
    return launchFirstResolvable(candidates)
}

/**
 * Returns false for an unknown package or a system app, without launching anything. Otherwise it
 * tries ACTION_DELETE first and then ACTION_UNINSTALL_PACKAGE on the package: URI.
 */
fun Context.uninstallApp(pkg: String): Boolean {
    val info = runCatching { packageManager.getApplicationInfo(pkg, 0) }.getOrNull()
        ?: return false
    if (info.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
        return false
    }
    val uri = Uri.parse("package:$pkg")
    return launchFirstResolvable(
        listOf(
            Intent(Intent.ACTION_DELETE, uri),
            Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri),
        )
    )
}

/**
 * True only for an enabled app that has the system or updated-system flag. A user-installed app
 * with the same package name gives false, and so does a lookup that throws.
 */
fun Context.isPackageAvailable(pkg: String) = runCatching {
    packageManager.getApplicationInfo(pkg, 0)
}.getOrNull()?.let {
    it.enabled && it.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
} ?: false

/**
 * Returns false for an empty list or when every candidate fails. Explicit intents are checked
 * against only their own component. Implicit intents try the default resolution first, then every
 * matching activity.
 */
fun Context.launchFirstResolvable(intents: List<Intent>): Boolean {
    val pm = packageManager
    // Holds the URI form of each launch intent. An activity reached both as the default and
    // through the query is attempted only once.
    val launchedIntents = mutableSetOf<String>()
    for (intent in intents) {
        (intent.component?.let { listOfNotNull(runCatching { pm.getActivityInfo(it, 0) }.getOrNull()) } ?: run {
            val resolvedDefaultActivity = runCatching {
                pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
            }.getOrNull()
            val activities = runCatching {
                @Suppress("DEPRECATION")
                pm.queryIntentActivities(intent, 0)
            }.getOrNull().orEmpty().mapNotNull { it.activityInfo }
            // The default match is kept only if it also appears in the full query results, which
            // excludes results that are not among the queried activities.
            val defaultActivity = resolvedDefaultActivity?.takeIf {
                activities.any { info -> info.packageName == it.packageName && info.name == it.name }
            }
            listOfNotNull(defaultActivity) + activities
        }).forEach { info ->
            if (!isAccessible(info)) return@forEach
            // Each launch targets the resolved component explicitly and copies the original
            // intent's action, data and extras. NEW_TASK is added because the context need not be
            // an activity.
            val launchIntent = Intent(intent).setComponent(ComponentName(info.packageName, info.name)).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
            if (!launchedIntents.add(launchIntent.toUri(0))) return@forEach
            try {
                startActivity(launchIntent)
                // On success, the shared field is set to uptime when the launch went to that
                // settings package, and cleared to 0 for any other package.
                lastXiaomiOpenTime = if (launchIntent.component?.packageName == "com.xiaomi.mitv.settings") {
                    SystemClock.uptimeMillis()
                } else {
                    0L
                }
                return true
            } catch (e: RuntimeException) {
                Log.w(
                    "HaloLiteSettings",
                    "Cannot open ${launchIntent.component?.flattenToShortString()}",
                    e
                )
            }
        }
    }
    return false
}
