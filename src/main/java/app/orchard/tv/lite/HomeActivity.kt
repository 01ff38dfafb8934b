package app.orchard.tv.lite

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import app.core.AnchoredPanel
import app.core.AppInfoPanel
import app.core.AppTile
import app.core.AuthMode
import app.core.BackgroundTask2
import app.core.BarItem
import app.core.CallbackAdapter
import app.core.ControlCenterNavigator
import app.core.ControlCenterPanel
import app.core.HomeMenuPanel
import app.core.HomeTask3
import app.core.LeaveModeAction
import app.core.FocusGrid
import app.core.Folder
import app.core.FolderActionTask
import app.core.FolderLayoutStore
import app.core.FolderView
import app.core.HomeAction
import app.core.HomeAction2
import app.core.HomeActionHandler
import app.core.HomeActivityTask
import app.core.HomeActivityAction
import app.core.LockReasonType
import app.core.LockView
import app.core.QuizView
import app.core.HomeFunctionRef
import app.core.HomeHelpers
import app.core.IconResource
import app.core.KidsKind
import app.core.LaunchRunnable
import app.core.LauncherAppFilter
import app.core.LauncherBoard
import app.core.ListItem
import app.core.PhotoCategory
import app.core.PinPad
import app.core.PreferenceStore
import app.core.SaverMode
import app.core.SaverView
import app.core.Screen
import app.core.ScreenLockView
import app.core.ScreenTimeManager
import app.core.Settings2
import app.core.SettingsActivityChecker
import app.core.SettingsStore
import app.core.SoundPlayer
import app.core.UiScaleKt
import app.core.launchFirstResolvable
import app.core.isPackageAvailable
import app.core.UpdateManager
import app.core.WallpaperStore
import app.core.DispatchTask
import app.core.HomeAction3
import app.core.HomeTask2
import app.core.HomeBinder
import app.core.Tile
import app.core.WallpaperRenderTask
import app.core.LiteWebRouter
import app.core.PhoneTokenProvider
import app.halotv.launcher.lite.R
import kotlin.math.min
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The TV's home screen. Panels (menus, PIN pad, control center) are pushed on [panelStack] over the
 * home board; keys go to the top panel, else to the home board.
 */
class HomeActivity : Activity() {
    /** True between onResume and onPause. */
    @JvmField var resumed = false

    /** Set in onDestroy; every asynchronous callback checks it first. */
    @JvmField var destroyed = false

    /** Token of the current resume cycle. */
    @JvmField var activityToken = 0L

    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /** Background queue (auto-launch check, loaders). */
    @JvmField val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /** IO queue: city lookup, content sync, folder art. */
    @JvmField val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /** Open panels, the top one last; empty means the home board is showing. */
    @JvmField val panelStack = ArrayList<View>()

    /** The home board. */
    lateinit var homeView: LauncherBoard

    /** The stored home order, folders and hidden set. */
    lateinit var layout: FolderLayoutStore

    /** Every loaded app, in loader order; visibleApps, hiddenApps and folderMap derive from it. */
    @JvmField var allApps: List<AppTile> = emptyList()
    @JvmField var visibleApps: List<AppTile> = emptyList()
    @JvmField var hiddenApps: List<AppTile> = emptyList()
    @JvmField var folderMap: Map<String, List<AppTile>> = emptyMap()

    /** Apps offered to the kids rules: every installed app, folders aside. */
    @JvmField var appTiles: List<AppTile> = emptyList()
    @JvmField var candidateApps: List<AppTile> = emptyList()
    @JvmField var installedApps: List<AppTile> = emptyList()

    /** Folder id to (cover signature, cover bitmap). */
    @JvmField val iconCache = HashMap<String, kotlin.Pair<String, Bitmap>>()
    @JvmField val folderStates = HashMap<String, Any>()

    @JvmField var backdropBitmap: Bitmap? = null
    @JvmField var gridScrolled = false
    @JvmField var refreshing = false
    @JvmField var cleaning = false
    @JvmField var overlays: Collection<ControlCenterPanel> = ArrayList()
    @JvmField var defaultBackground: Drawable? = null
    @JvmField var screensaverBitmap: Bitmap? = null
    @JvmField var wallpaperBitmap: Bitmap? = null
    @JvmField var wallpaperKey: String? = null
    @JvmField var reloadCounter = 0
    @JvmField var screensaverView: SaverView? = null
    @JvmField var bootLaunchTask: Runnable? = null
    /** Refreshed after a weather city was set: the board and the open settings panel. */
    @JvmField val layoutListener = LayoutListener()

    inner class LayoutListener {
        fun refresh() {
            homeView.refreshLayout()
            (panelStack.lastOrNull() as? HomeMenuPanel)?.reloadAndReselect()
        }
    }

    /** Reloads apps and tiles; posted with a 500 ms debounce. */
    @JvmField val refreshTask = Runnable { requestLoad(true) }

    /** Runs after a content sync changed something. */
    @JvmField val unlockRunnable = Runnable { requestLoad(true) }

    /** 30 minutes without a key: the idle clean-up (when "clean up when idle" is on). */
    @JvmField val idleTimeoutRunnable: Runnable = HomeActivityTask(this, 2)

    /** The screensaver starts after the chosen minutes without a key ("never" is 0). */
    private val screensaverTimer = HomeActivityTask(this, 3)

    private fun armScreensaver() {
        mainHandler.removeCallbacks(screensaverTimer)
        if (resumed && Settings2.screensaverMinutes > 0) mainHandler.postDelayed(screensaverTimer, Settings2.screensaverMinutes * 60_000L)
    }

    /** The weather card follows the minute; the board's own minute task (LauncherBoard.refreshTask) turns the clock, the photo slot and the status. */
    private val minuteTick = object : Runnable {
        override fun run() {
            if (destroyed) return
            homeView.clock.weather = HomeHelpers.weatherCard(this@HomeActivity)
            homeView.clock.invalidate()
            mainHandler.postDelayed(this, 60_000L - System.currentTimeMillis() % 60_000L)
        }
    }

    private lateinit var root: FrameLayout
    private var menu: View? = null
    private var layoutVersion = -1L
    private val receivers = ArrayList<BroadcastReceiver>()

    companion object {
        /** The system settings apps. */
        @JvmField val SETTINGS_PACKAGES: Set<String> = LauncherAppFilter.settingsPackages.toSet()

        /** Packages never shown as tiles: this launcher itself. */
        @JvmField val hiddenPackages: Set<String> = setOf("app.halotv.launcher.lite")

        /** Packages that kids mode always blocks besides its own rules: the system settings. */
        @JvmField var extraBlockedPackages: Set<String> = SETTINGS_PACKAGES

        /** Switches the audience mode after the PIN and setup checks passed. */
        @JvmStatic fun applyMode(kind: KidsKind, activity: HomeActivity) {
            ScreenTimeManager.setMode(kind)
            ScreenTimeManager.setEnabled(true)
            ScreenTimeManager.resumeFromSuspend()
            activity.closeOverlays()
            activity.refreshUi()
        }

        /** Enters the chosen kind after its first-time setup. */
        @JvmStatic fun enterKind(kind: KidsKind, activity: HomeActivity) {
            activity.closeOverlays()
            applyMode(kind, activity)
        }

        /** Schedules a refresh of weather, status and wallpaper; reason 7 is the minute tick. */
        @JvmStatic fun requestRefresh(activity: HomeActivity, force: Boolean, reason: Int) {
            if (activity.destroyed) return
            activity.updateClockWeather()
            if (force || reason != 7) activity.reloadWeather()
            activity.maybeFetchStatus()
        }

        /** Java bridge of [startScreen] with its defaults (mask bit 2: flag, bit 4: origin). */
        @JvmStatic fun startScreen(activity: HomeActivity, page: Screen, flag: Boolean, mask: Int) {
            activity.showAppDialog(page, if (mask and 2 != 0) false else flag, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = resources.displayMetrics
        UiScaleKt.assets = assets
        UiScaleKt.designWidth = metrics.widthPixels
        UiScaleKt.designHeight = metrics.heightPixels
        UiScaleKt.scale = min(metrics.widthPixels / 960f, metrics.heightPixels / 540f)
        UiScaleKt.initialized = true
        SettingsStore.load(applicationContext)
        ScreenTimeManager.load(applicationContext)
        ScreenTimeManager.changeListener = CallbackAdapter(this, 4)
        WallpaperStore.appContext = applicationContext
        loadWallpaperStore()
        PreferenceStore.appContext = applicationContext
        SoundPlayer.appContext = applicationContext
        SoundPlayer.instance.applySettings()
        loadAppNames()
        HomeHelpers.loadState(applicationContext)
        // The update check and the announcements run on start; UpdateManager spaces them out itself.
        UpdateManager.checkForUpdates(applicationContext, false)
        ioExecutor.execute { HomeHelpers.INSTANCE.loadAvatar(applicationContext) }
        layout = FolderLayoutStore(this)
        root = FrameLayout(this)
        homeView = LauncherBoard(this, this)
        root.addView(homeView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
        register(0, Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED)
        register(1, ConnectivityManager.CONNECTIVITY_ACTION)
        register(2, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_CHANGED, Intent.ACTION_PACKAGE_REPLACED)
        requestLoad(true)
        mainHandler.post(HomeActivityTask(this, 0))
        ioExecutor.execute(BackgroundTask2(this, false, 1))
        startPhonePage()
        handleIntent(intent)
    }

    /** The wallpaper store's prefs ("wallpaper"), folders (files/daily, files/photos), selection and screensaver. */
    private fun loadWallpaperStore() {
        val prefs = getSharedPreferences("wallpaper", Context.MODE_PRIVATE)
        WallpaperStore.prefs = prefs
        WallpaperStore.dailyDir = java.io.File(filesDir, "daily").apply { mkdirs() }
        WallpaperStore.photoDir = java.io.File(filesDir, "photos").apply { mkdirs() }
        WallpaperStore.selectedId = prefs.getString("selected", null) ?: "daily:latest"
        WallpaperStore.screensaver = SaverMode.values().firstOrNull { it.key == prefs.getString("screensaver", null) }
        WallpaperStore.reloadItems()
    }

    /** The phone page: the LAN web router under this TV's token, acting on this activity. */
    private fun startPhonePage() {
        LiteWebRouter.INSTANCE?.stop()
        val token = PhoneTokenProvider.instance.getOrCreateToken(applicationContext, false)
        val router = LiteWebRouter(applicationContext, token, HomeBinder(this), LiteWebRouter.PORT)
        LiteWebRouter.INSTANCE = router
        runCatching { router.start() }.onFailure { android.util.Log.w("AerialLite", "phone page not started", it) }
    }

    /** Receivers: 0 time and date, 1 connectivity, 2 package changes. */
    private fun register(kind: Int, vararg actions: String) {
        val filter = IntentFilter()
        for (action in actions) filter.addAction(action)
        if (kind == 2) filter.addDataScheme("package")
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (kind) {
                    0 -> if (!destroyed) {
                        homeView.clock.refreshTime()
                        requestRefresh(this@HomeActivity, intent.action == Intent.ACTION_DATE_CHANGED, 1)
                    }
                    1 -> {
                        ioExecutor.execute(HomeActivityTask(this@HomeActivity, 6))
                        ioExecutor.execute(BackgroundTask2(this@HomeActivity, false, 1))
                        reloadWeather()
                    }
                    else -> {
                        mainHandler.removeCallbacks(refreshTask)
                        mainHandler.postDelayed(refreshTask, 500L)
                    }
                }
            }
        }
        registerReceiver(receiver, filter)
        receivers.add(receiver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        dismissOverlays()
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // UpdateManager installs a finished download, or announces it, only while the home is in front.
        UpdateManager.homeInFront = true
        UpdateManager.announceReadyUpdate()
        // "On return home" (photo_minutes -1): each return home (HOME, or back from an app) moves the photo rotation on.
        if (activityToken > 0 && WallpaperStore.selectedId == "photos:rotate" && Settings2.photoMinutes == -1) nextWallpaper()
        activityToken++
        refreshIfLayoutChanged()
        updateClockWeather()
        mainHandler.removeCallbacks(minuteTick)
        minuteTick.run()
        mainHandler.post(HomeActivityTask(this, 7))
        armScreensaver()
        homeView.setIconActive(true)
        maybeFetchStatus()
        ioExecutor.execute(HomeActivityTask(this, 6))
        startBootTarget()
        showLock()
    }

    override fun onPause() {
        resumed = false
        UpdateManager.homeInFront = false
        homeView.setIconActive(false)
        mainHandler.removeCallbacks(idleTimeoutRunnable)
        mainHandler.removeCallbacks(screensaverTimer)
        mainHandler.removeCallbacks(minuteTick)
        bootLaunchTask?.let(mainHandler::removeCallbacks)
        bootLaunchTask = null
        super.onPause()
    }

    override fun onDestroy() {
        destroyed = true
        LiteWebRouter.INSTANCE?.takeIf { it.activity.target === this }?.let { it.stop(); LiteWebRouter.INSTANCE = null }
        for (receiver in receivers) runCatching { unregisterReceiver(receiver) }
        mainHandler.removeCallbacksAndMessages(null)
        backgroundExecutor.shutdownNow()
        ioExecutor.shutdownNow()
        super.onDestroy()
    }

    /** After a boot, opens what the TV starts on (prefs "boot_app"), once per boot. */
    private fun startBootTarget() {
        val target = Settings2.bootApp ?: return
        val prefs = getSharedPreferences("boot_open", Context.MODE_PRIVATE)
        val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        if (kotlin.math.abs(prefs.getLong("boot", 0L) - bootTime) < 60_000L) return
        val launch = packageManager.getLaunchIntentForPackage(target)
            ?: packageManager.getLeanbackLaunchIntentForPackage(target) ?: return
        val task = LaunchRunnable(this, target, SystemClock.elapsedRealtime(), prefs, bootTime, launch)
        bootLaunchTask = task
        mainHandler.post(task)
    }

    fun isBootable(action: String): Boolean = !destroyed && panelStack.isEmpty() && screensaverView == null && Settings2.bootApp == action

    fun openIntent(intent: Intent) {
        runCatching { startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { Toast.makeText(this, getString(R.string.guide_error, intent.component?.packageName ?: intent.action), Toast.LENGTH_SHORT).show() }
    }

    /** A HOME intent refreshes the board, the clock and the stored layout; nothing else is carried by the intents this activity gets. */
    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.hasCategory(Intent.CATEGORY_HOME) && ::homeView.isInitialized) refreshHome()
    }

    fun refreshHome() {
        homeView.refreshLayout()
        updateClockWeather()
        refreshIfLayoutChanged()
    }

    // ---- apps -------------------------------------------------------------------------------

    /** (Re)loads the app list and tiles on the IO queue. */
    fun requestLoad(force: Boolean) {
        if (destroyed) return
        ioExecutor.execute(BackgroundTask2(this, force, 2))
    }

    /** The custom app names set from the phone page (prefs "settings", key "app_names", a JSON map). */
    private fun loadAppNames() {
        val json = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("app_names", null)
        val names = LinkedHashMap<String, String>()
        runCatching {
            val stored = JSONObject(json ?: "{}")
            for (key in stored.keys()) names[key] = stored.getString(key)
        }
        PreferenceStore.store.target = names
    }

    /** The tile under its custom name, when one is set. */
    private fun named(app: AppTile): AppTile {
        val name = PreferenceStore.getMap()[app.key] as? String
        if (name.isNullOrBlank()) return app
        return AppTile(app.key, name, app.component, app.isSystem, app.isHidden, app.tile, app.enabled, app.shortcut, app.category)
    }

    /** Recomputes the visible, hidden and folder lists from [allApps] and [layout], then the board. */
    fun rebuildApps() {
        val byKey = LinkedHashMap<String, AppTile>()
        val redundant = LauncherAppFilter.filterInstalled(allApps.map { it.component.packageName }.toSet())
        for (app in allApps) if (app.component.packageName !in hiddenPackages && app.component.packageName !in redundant) byKey[app.key] = named(app)
        val order = layout.homeOrder(byKey.keys)
        val folders = LinkedHashMap<String, List<AppTile>>()
        for (item in layout.folders) {
            val folder = item as Folder
            folders[folder.id] = folder.apps.mapNotNull { key -> byKey[key as String]?.takeIf { it.key !in layout.hidden } }
        }
        val cover = HomeActionHandler(this, 3)
        val visible = ArrayList<AppTile>()
        for (key in order) {
            key as String
            if (key.startsWith("folder:")) {
                val folder = layout.folderById(key.substring(7)) ?: continue
                visible.add(cover.invoke(folder, folders[folder.id] ?: emptyList<AppTile>()) as AppTile)
            } else {
                byKey[key]?.let(visible::add)
            }
        }
        // A kids or elders mode shows only its allowed apps, in the order the parent gave them.
        if (ScreenTimeManager.isActive()) {
            visible.clear()
            ScreenTimeManager.allowedPackages.mapNotNullTo(visible) { byKey[it as String] }
        }
        visibleApps = visible
        folderMap = folders
        hiddenApps = layout.hidden.mapNotNull { byKey[it as String] }
        installedApps = byKey.values.toList()
        appTiles = installedApps
        candidateApps = installedApps
        layoutVersion = layout.version
        homeView.setApps(visible)
        for (panel in panelStack) if (panel is FolderView) panel.setApps(folders[panel.folderId] ?: emptyList<AppTile>())
    }

    fun refreshIfLayoutChanged() {
        if (::layout.isInitialized && layout.version != layoutVersion && allApps.isNotEmpty()) rebuildApps()
    }

    fun saveLayout() = layout.save()

    fun findAppById(key: String): AppTile? =
        allApps.firstOrNull { it.key == key } ?: visibleApps.firstOrNull { it.key == key }

    /** Moves an app into a folder; a null folder makes a new folder holding the app. */
    fun moveAppToFolder(app: AppTile, folderId: String?) {
        if (folderId == null) layout.createFolder(app.key, app.label) else layout.moveToFolder(app.key, folderId)
        rebuildApps()
    }

    fun launch(app: AppTile, fromMenu: Boolean) = launchApp(app, fromMenu)

    /** Starts the app of a tile; a folder tile opens the folder. In kids mode the rules apply. */
    fun launchApp(app: AppTile, fromMenu: Boolean) {
        if (fromMenu) closeIfPanel()
        if (app.shortcut != null) {
            openFolder(app)
            return
        }
        if (ScreenTimeManager.isActive() && !ScreenTimeManager.allowedPackages.contains(app.component.packageName)) {
            Toast.makeText(this, getString(R.string.kids_blocked, app.label), Toast.LENGTH_LONG).show()
            return
        }
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(app.category)
            .setComponent(app.component)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        openIntent(intent)
    }

    fun openShortcut(app: AppTile) = openFolder(app)

    /** Opens a folder tile as a grid of its apps. */
    fun openFolder(folder: AppTile) {
        val inside = folder.shortcut ?: return
        closeIfPanel()
        val view = FolderView(this, CallbackAdapter(this, 5), inside.id, inside.name, folderMap[inside.id] ?: emptyList<AppTile>(),
            HomeFunctionRef(this, 1), HomeActionHandler(this, 6), HomeActionHandler(this, 7))
        pushPanel(view, true)
    }

    fun openTile(app: AppTile, tile: View) = openAppFromTile(app, tile)

    /** The tile menu, anchored under the tile: open, move, folder, hide, reset icon, uninstall, info. */
    fun openAppFromTile(app: AppTile, tile: View) {
        // Opened inside a folder, the menu goes over the folder, whose Move reorders the folder (HomeAction2 kind 1).
        val inFolder = (panelStack.lastOrNull() as? FolderView)?.let { layout.folderById(it.folderId) }
        if (inFolder == null) closeIfPanel()
        val location = IntArray(2)
        tile.getLocationInWindow(location)
        val anchor = RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + tile.width).toFloat(), (location[1] + tile.height).toFloat())
        val items = ArrayList<ListItem>()
        fun item(icon: IconResource, text: String, kind: Int, destructive: Boolean = false, action: Function0<*> = HomeAction(this, app, kind)) {
            val row = ListItem(this, icon, text, null, destructive, 0f, 0f, null, 1000)
            row.setAction(action)
            items.add(row)
        }
        fun item(icon: IconResource, text: Int, kind: Int, destructive: Boolean = false, action: Function0<*> = HomeAction(this, app, kind)) =
            item(icon, getString(text), kind, destructive, action)
        item(IconResource.Play, R.string.menu_open, 0)
        if (!Settings2.isLocked()) {
            item(IconResource.ChevronRight, R.string.menu_move, 1, false, if (inFolder != null) HomeAction2(this, inFolder, app) else HomeAction(this, app, 1))
            if (app.shortcut == null) {
                if (layout.folderOf(app.key) != null) item(IconResource.ChevronLeft, R.string.menu_out_of_folder, 4)
                else {
                    item(IconResource.Gear, R.string.menu_new_folder, 3)
                    for (folder in layout.folders) item(IconResource.Folder, (folder as Folder).name, 0, false, HomeAction2(this, app, folder))
                }
                item(IconResource.EyeSlash, R.string.menu_hide, 5)
                item(IconResource.Photo, R.string.menu_reset_icon, 6)
                item(IconResource.Trash, R.string.menu_uninstall, 2, true)
            }
            app.shortcut?.let { folder ->
                item(IconResource.Pencil, R.string.menu_rename_folder, 0, false, FolderActionTask(this, folder, 0))
                item(IconResource.Folder, R.string.menu_ungroup_folder, 0, true, FolderActionTask(this, folder, 1))
            }
        }
        if (app.shortcut == null) item(IconResource.Info, R.string.menu_info, 7)
        val panel = AnchoredPanel(this, CallbackAdapter(18, this), app.label, anchor, items)
        menu = panel
        pushPanel(panel, true)
    }

    fun closeMenu() {
        val open = menu ?: return
        menu = null
        if (panelStack.lastOrNull() === open) popPanel()
    }

    // ---- shortcuts ----------------------------------------------------------------------------

    fun handleShortcut(item: BarItem) = activateShortcut(item)

    /** Runs a status-row pill: input, network, clean, power, phone settings, wallpaper. */
    fun activateShortcut(item: BarItem) {
        when (item) {
            BarItem.Input -> showAppDialog(Screen.Inputs, false, null)
            BarItem.Network -> openNetworkSettings()
            BarItem.Clean -> if (!cleaning) {
                cleaning = true
                backgroundExecutor.execute(HomeTask2(this, applicationContext, 1))
            }
            BarItem.Power -> showAppDialog(Screen.Power, false, null)
            BarItem.PhoneSettings -> openSettings(11)
            BarItem.Wallpaper -> nextWallpaper()
        }
    }

    /** The TV's own network screen: none in kids or elders mode; with LeTV's network package, home; else the first vendor or Android network screen that opens, and a toast only when none opens and the TV has no network. */
    private fun openNetworkSettings() {
        if (ScreenTimeManager.isActive()) return
        if (isPackageAvailable("com.letv.action.network")) return closeIfPanel()
        val tcl = SettingsActivityChecker.isActivityAccessible(this, SettingsActivityChecker.tclSettingsName) &&
            SettingsActivityChecker.isActivityAccessible(this, SettingsActivityChecker.networkSettingsName)
        val hisense = Intent("android.settings.NETWORK_SETTINGS").setComponent(ComponentName("com.android.tv.settings", "com.hisense.systemsettings.MainActivity"))
        val hisenseInfo = runCatching { packageManager.resolveActivity(hisense, 0)?.activityInfo }.getOrNull()
        val intents = listOfNotNull(
            Intent("android.intent.action.NETWORKSETTINGS").setComponent(SettingsActivityChecker.networkSettingsName).takeIf { tcl },
            hisense.takeIf { hisenseInfo != null && hisenseInfo.exported && hisenseInfo.enabled && hisenseInfo.applicationInfo.enabled },
            Intent("com.xiaomi.mitv.settings.ETHERNET_SETTINGS").setPackage("com.xiaomi.mitv.settings").takeIf { homeView.ethernet },
            Intent("com.xiaomi.mitv.settings.WIFI_SETTINGS").setComponent(ComponentName("com.xiaomi.mitv.settings", "com.xiaomi.mitv.settings.wifi.MitvWifiActivity")),
            Intent(Intent.ACTION_MAIN).setComponent(ComponentName("com.android.tv.settings", "com.android.tv.settings.connectivity.NetworkActivity")),
            Intent(android.provider.Settings.ACTION_WIFI_SETTINGS),
            Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS),
            Intent("com.pptv.intent.action.WIFI_ACTIVITY").setComponent(ComponentName("com.pptv.setting", "com.pptv.setting.wifi.WifiWorkActivity")),
            Intent("android.intent.action.WIFISETTING").setPackage("com.tcl.settings"),
        )
        @Suppress("DEPRECATION")
        val online = runCatching { getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true }.getOrDefault(false)
        if (!launchFirstResolvable(intents) && !online) Toast.makeText(this, R.string.lite_system_network_unavailable, Toast.LENGTH_LONG).show()
        else closeIfPanel()
    }

    /** "Next wallpaper": the rotation of the uploaded photos moves on by one; without photos a toast says so. */
    private fun nextWallpaper() {
        val photos = WallpaperStore.getItems().count { it.action == PhotoCategory.Photo }
        if (photos == 0) return Toast.makeText(this, R.string.wallpaper_empty_photo, Toast.LENGTH_SHORT).show()
        val offset = WallpaperStore.prefs.getInt("photo_shuffle_offset", 0)
        WallpaperStore.prefs.edit().putInt("photo_shuffle_offset", (offset + 1) % photos).apply()
        WallpaperStore.selectItem("photos:rotate")
        scheduleWallpaperUpdate()
    }

    // ---- panels -------------------------------------------------------------------------------

    fun pushPanel(panel: View, animate: Boolean) {
        panelStack.add(panel)
        root.addView(panel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (animate) {
            panel.alpha = 0f
            panel.animate().alpha(1f).setDuration(150L).start()
        }
        panel.requestFocus()
        homeView.setIconCovered(true)
    }

    fun showOverlay(panel: View, animate: Boolean) = pushPanel(panel, animate)

    fun popPanel() {
        if (panelStack.isEmpty()) return
        val panel = panelStack.removeAt(panelStack.size - 1)
        if (panel === menu) menu = null
        root.removeView(panel)
        val top = panelStack.lastOrNull()
        if (top != null) top.requestFocus() else {
            homeView.setIconCovered(false)
            homeView.coveredBelow = 0
            homeView.requestFocus()
        }
    }

    fun closePanel() = popPanel()

    fun closeIfPanel() {
        while (panelStack.isNotEmpty()) popPanel()
    }

    fun closeOverlay() = popPanel()

    fun closeOverlays() = closeIfPanel()

    fun dismissOverlays() {
        closeIfPanel()
        hideScreensaver()
    }

    fun closeTopPanel() {
        popPanel()
        homeView.refreshLayout()
    }

    fun hasBlockingPanel(): Boolean = panelStack.any { it is PinPad }

    fun animateFromTiles(panel: ControlCenterPanel) {
        panel.alpha = 0f
        panel.animate().alpha(1f).setDuration(150L).start()
    }

    /** Opens a control-centre page; the original is showControlCenter. */
    fun showAppDialog(page: Screen, flag: Boolean, origin: Screen?) {
        closeIfPanel()
        val navigator = ControlCenterNavigator(origin, this, flag)
        val panel = ControlCenterPanel(
            this, { closePanel() }, page,
            { intent -> openIntent(intent) },
            { action -> mainHandler.post { action() } },
            { openSettings(7) },
            { openSettings(0) },
            { showAppDialog(Screen.Setup, false, page) },
            { openSupport() },
            { openSettings(6) },
            { openIntent(Intent(android.provider.Settings.ACTION_SETTINGS)) },
            { screen -> navigator.invoke(screen) },
            Settings2.bootApp?.let { key -> allApps.firstOrNull { it.key == key }?.label ?: key },
            { HomeTask3(this, true, null, 0).invoke() },
            { showAppDialog(Screen.Inputs, false, page) },
            { if (ScreenTimeManager.isKidsActive()) verifyPin(LeaveModeAction(this)) else LeaveModeAction(this).invoke() },
            { kind -> HomeFunctionRef(this, 5).invoke(kind) },
            { item -> activateShortcut(item) },
            { intent -> runCatching { startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess },
            { intent -> startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
            { Toast.makeText(this, R.string.lite_inputs_unavailable, Toast.LENGTH_LONG).show() },
            { homeView.updateInk() },
            page == Screen.Main && !flag,
        )
        overlays = listOf(panel)
        renderBackdrop(panel)
        pushPanel(panel, !flag)
    }

    /** The strip behind the control center: WallpaperRenderTask renders it from the wallpaper and the board's tiles as they show. */
    private fun renderBackdrop(panel: ControlCenterPanel) {
        val tiles = ArrayList<Tile>()
        val at = IntArray(2)
        for (view in homeView.tiles) {
            val art = view.entry?.tile ?: continue
            view.getLocationInWindow(at)
            tiles.add(Tile(art, RectF(view.bounds).apply { offset(at[0].toFloat(), at[1].toFloat()) }, view.alpha))
        }
        backgroundExecutor.execute(WallpaperRenderTask(this, root.width.toFloat(), root.height.toFloat(), wallpaperBitmap, tiles, 1f, panel))
    }

    /** The settings panel, opened on a section (0 and 3 wallpaper mode, 7 appearance, 6 notices, 11 phone, 13 profile); the photo page (12) opens over the wallpaper panel. */
    fun openSettings(section: Int) {
        if (section != 12) closeIfPanel()
        pushPanel(HomeMenuPanel(this, CallbackAdapter(this, 5), hiddenApps.size, HomeActionHandler(this, 0), HomeAction3(this, 22),
            HomeAction3(this, 23), HomeActionHandler(this, 9), HomeAction3(this, 11), HomeAction3(this, 12),
            HomeActionHandler(this, 10), HomeAction3(this, 22), HomeActionHandler(this, 11), section, HomeFunctionRef(this, 2)), true)
    }

    /** The support page over the control center it is opened from (BACK returns there): donation codes, contact and feedback (ScreenLockView holds its ImageHost). */
    fun openSupport() {
        pushPanel(ScreenLockView(this, CallbackAdapter(this, 5), HomeFunctionRef(3, this)), true)
    }

    fun startScreen(page: Screen) = showAppDialog(page, false, null)

    // ---- kids, PIN ----------------------------------------------------------------------------

    fun runIfUnlocked(action: Function0<*>) = whenUnlocked(action)

    /** Runs the action at once while the parent PIN is unlocked (or none is set); else the PIN unlocks first. */
    fun whenUnlocked(action: Function0<*>) {
        if (!Settings2.isIdleTimeout()) action.invoke()
        else pushPanel(PinPad(this, CallbackAdapter(this, 5), AuthMode.Unlock, hasBlockingPanel()) { popPanel(); action.invoke(); Unit }, true)
    }

    fun verifyParentIfConfigured(action: Function0<*>) {
        if (Settings2.hasPin) verifyPin(action) else action.invoke()
    }

    fun verifyPin(action: Function0<*>) {
        pushPanel(PinPad(this, CallbackAdapter(this, 5), AuthMode.Verify, hasBlockingPanel()) { popPanel(); action.invoke(); Unit }, true)
    }

    fun shouldRemindForScreenTime(): Boolean = ScreenTimeManager.isActive()

    fun kidsChanged() {
        if (destroyed) return
        refreshUi()
        showLock()
    }

    /** Shows the lock screen of the due lock (the quiz for a quiz break), or takes it away when none is due. */
    private fun showLock() {
        val due = ScreenTimeManager.overlay
        val shown = panelStack.lastOrNull { it is LockView || it is QuizView }
        val shownReason = if (shown is QuizView) LockReasonType.quiz else (shown as? LockView)?.lock
        if (shown != null && due?.label() == shownReason?.label()) return
        if (shown != null && panelStack.last() === shown) popPanel()
        else if (shown != null) panelStack.remove(shown).also { root.removeView(shown) }
        if (due == null) return
        // The lock takes the keys at once, also when it falls due while the screensaver runs.
        dismissOverlays()
        pushPanel(if (due == LockReasonType.quiz) QuizView(this, HomeActivityAction(this, due, 0), CallbackAdapter())
            else LockView(this, due, HomeActionHandler(this, 2), B.KindAction(8)), false)
    }

    fun refreshUi() {
        requestLoad(true)
        homeView.refreshLayout()
    }

    // ---- header, status, wallpaper -------------------------------------------------------------

    fun updateClockWeather() {
        if (!::homeView.isInitialized) return
        homeView.clock.refreshTime()
        homeView.clock.weather = HomeHelpers.weatherCard(this)
        homeView.clock.invalidate()
    }

    fun reloadWeather() {
        updateClockWeather()
        HomeHelpers.maybeRefreshWeather(4, HomeAction3(this, 20), HomeActionHandler(this, 13))
    }

    /** Starts a RAM/storage sample unless one is running. */
    fun maybeFetchStatus() {
        if (refreshing || destroyed) return
        val mode = Settings2.capacityMode
        refreshing = true
        backgroundExecutor.execute(HomeTask2(this, mode, 2))
    }

    fun scheduleWallpaperUpdate() {
        reloadCounter++
        ioExecutor.execute(DispatchTask(this, reloadCounter, WallpaperStore.selectedId, 3))
    }

    fun applyBackground() {
        window.setBackgroundDrawable(defaultBackground)
        homeView.setGlass(wallpaperBitmap)
        homeView.setWallpaperSamples(wallpaperBitmap)
    }

    fun refreshBackdrop() {
        for (panel in overlays) renderBackdrop(panel)
    }

    fun showScreensaver() {
        if (screensaverView != null || destroyed) return
        val view = SaverView(this, WallpaperStore.getScreensaver(), screensaverBitmap)
        screensaverView = view
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.requestFocus()
    }

    private fun hideScreensaver() {
        val view = screensaverView ?: return
        screensaverView = null
        view.released = true
        root.removeView(view)
    }

    // ---- keys ---------------------------------------------------------------------------------

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            mainHandler.post(HomeActivityTask(this, 7))
            armScreensaver()
        }
        if (screensaverView != null) {
            if (event.action == KeyEvent.ACTION_UP) hideScreensaver()
            return true
        }
        // D-pad moves play the chosen UI sound scheme.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_RIGHT) SoundPlayer.instance.play()
        val top = panelStack.lastOrNull()
        if (top == null) return homeView.handleKey(event) || super.dispatchKeyEvent(event)
        if (top is FocusGrid) return top.handleKey(event) || super.dispatchKeyEvent(event)
        if (top.dispatchKeyEvent(event)) return true
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) closePanel()
            return true
        }
        return false
    }
}
