package app.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.HomeActivity
import app.orchard.tv.lite.LiteHomeGuard
import controls.SliderCallbacks
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Builds one page of the panel, chosen by page.ordinal (0 to 6). Each focusable item is added to
 * content for layout and registered with addRow for focus movement. The order of those addRow
 * calls sets the order focus moves in, so it follows the order of the views on screen.
 */
internal class HomePanel(
    activity: HomeActivity,
    closeAction: HomeAction,
    page: Screen,
    private val inputHandler: ResultHandler,
    private val powerHandler: ActionDispatcher,
    private val settingsAction: HomeNavTask,
    private val wallpaperAction: HomeNavTask,
    auxAction: HomeNavTask,
    private val supportAction: HomeNavTask,
    private val noticeAction: HomeNavTask,
    private val systemAction: HomeNavTask,
    private val mainAction: ActionDispatcher2,
    val bootDevice: String?,
    inputsAction: HomeNavTask,
    private val keyAction: HomeNavTask,
    leaveAction: HomeNavTask,
    private val sliderValue: ActionDispatcher,
    private val sliderAction: ActionDispatcher,
) : RowGridLayout(activity, closeAction) {

    // 内容列 / Content column。
    private val content: LinearLayout = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(16.dp, 16.dp, 16.dp, 16.dp)
    }

    private var clockText: TextView? = null
    private var dateText: TextView? = null

    // 路由状态 / Route status。
    private var homeStatus: TextView? = null
    private var guardStatus: TextView? = null
    private var updateStatus: TextView? = null
    private var releaseNotes: TextView? = null
    private var updateEntry: IconTextRow? = null
    private var downloadButton: IconTextRow? = null
    private var installButton: IconTextRow? = null
    private val quizCallback = QuizCallbacks(activity, 0)

    private val guardListener: HomeAction = HomeAction(this)
    private val focusCallback: ShortcutAction = ShortcutAction(this, 13)
    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    init {
        addView(View(activity).apply { setBackgroundColor(0x73000000) }, FrameLayout.LayoutParams(-1, -1))
        val panel = BackdropView(activity, 24f)
        // Panel height is designHeight less 48dp, which leaves the 24dp top margin plus a matching
        // gap below, and never drops under 200dp. For example, 720dp gives 672dp, and 230dp gives
        // 200dp.
        var h = designHeight - 48.dp
        if (h < 200.dp) h = 200.dp
        val panelWidth = 410.dp
        addView(
            panel,
            FrameLayout.LayoutParams(panelWidth, h, Gravity.END or Gravity.TOP).apply {
                topMargin = 24.dp
                rightMargin = 32.dp
            },
        )
        val scrollView = ScrollContentView(activity)
        panel.addView(scrollView, FrameLayout.LayoutParams(-1, -1))
        scrollView.addView(content, FrameLayout.LayoutParams(-1, -2))
        // The base layout scrolls content inside a viewport of the same height as the panel, so
        // both are set before any rows are added.
        scroller = content
        viewport = h

        when (page.ordinal) {
            0 -> {
                // When parental control is active, the home page shows only the clock, the date,
                // an optional allowance line, volume and the leave entry.
                if (ParentalController.isActive()) {
                    val clock = createTextView(context, formatTime(context, System.currentTimeMillis()), 27.3f, 600, letterSpacing = 0.05f)
                    clockText = clock
                    content.addWithTopMargin(clock)
                    val date = createTextView(context, formatDate(System.currentTimeMillis()), 13f, 500, 0x99EBEBF5.toInt())
                    dateText = date
                    content.addWithTopMargin(date, 4f)
                    // Kids mode shows how long watching is still allowed; elders mode shows nothing.
                    val allowance: String? = if (ParentalController.mode == ParentalMode.Elders) {
                        null
                    } else {
                        val now = System.currentTimeMillis()
                        val usage = ParentalController.usage
                        val allowedUntil = usage.allowedUntil
                        val usedToday = usage.usedToday
                        // An explicit allowance that is still in the future takes priority over
                        // the daily limit.
                        if (allowedUntil > now) {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = allowedUntil
                            context.getString(
                                R.string.cc_kids_allowed_until,
                                String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)),
                            )
                        } else {
                            val limitMinutes = ParentalController.dailyLimitMinutes(now)
                            // A daily limit of zero means there is no limit, so the line shows the
                            // time used today instead of the time left.
                            if (limitMinutes == 0) {
                                context.getString(R.string.cc_kids_no_limit, DurationFormatter.format(context, usedToday))
                            } else {
                                // Converts the limit to milliseconds before subtracting. A
                                // 90-minute limit is 5,400,000 ms. After 100 minutes of use the
                                // result is negative and is shown as 0.
                                val left = limitMinutes * 60000L - usedToday
                                context.getString(R.string.cc_kids_left, DurationFormatter.format(context, if (left < 0L) 0L else left))
                            }
                        }
                    }
                    if (allowance != null) {
                        content.addWithTopMargin(createTextView(context, allowance, 13f, 500, 0x99EBEBF5.toInt()), 6f)
                    }
                    val volume: SeekBarTile? = if (isVolumeAdjustable(context)) volumeSlider() else null
                    if (volume != null) {
                        content.addWithTopMargin(volume, 12f)
                    }
                    val leave = IconTextRow(
                        context,
                        IconType.Shield,
                        context.getString(if (ParentalController.mode == ParentalMode.Kids) R.string.cc_kids_leave else R.string.cc_elders_leave),
                    )
                    leave.setAction(leaveAction)
                    // The leave entry sits closer when a volume slider is directly above it.
                    content.addWithTopMargin(leave, if (volume != null) 6f else 12f)
                    // Volume is registered before leave so that focus order matches screen order.
                    if (volume != null) {
                        addRow(volume)
                    }
                    addRow(leave)
                } else {
                    val network = networkState(context)
                    val networkIcon = network.icon
                    val networkLevel = network.level

                    val tile = WallpaperTile(context)
                    tile.contentDescription = tile.context.getString(R.string.lite_wallpaper_saver)
                    tile.setAction(wallpaperAction)
                    content.addWithTopMargin(tile)
                    addRow(tile)

                    val itemA = IconTextRow(context, IconType.LayoutSettings, context.getString(R.string.halo_lite_settings_title), "›")
                    itemA.setAction(settingsAction)
                    val itemB = IconTextRow(context, IconType.Shield, context.getString(R.string.cc_setup_title), "›")
                    itemB.setAction(ShortcutAction(this, 21))
                    row(itemA, itemB)
                    run {
                        // 工具栏：输入 / 网络 / 系统设置 / 清理后台 / 电源 五个图标。
                        // Tool bar: input / network / settings / clean / power icons.
                        val tools = LinearLayout(context)
                        tools.orientation = LinearLayout.HORIZONTAL
                        val inputLabel = context.getString(R.string.cc_inputs)
                        val inputTool = TileIconView2(context, IconType.ControlInput, inputLabel)
                        inputTool.setAction(ShortcutAction(this, 5))
                        val netTool = TileIconView2(context, networkIcon, context.getString(R.string.cc_network))
                        netTool.setLevel(networkLevel)
                        netTool.setAction(ShortcutAction(this, 6))
                        val settingsTool = TileIconView2(context, IconType.Gear, context.getString(R.string.cc_system_settings))
                        settingsTool.setAction(SystemSettingsAction(this, settingsTool))
                        val cleanTool = TileIconView2(context, IconType.ControlClean, context.getString(R.string.home_clean_background))
                        cleanTool.setAction(ShortcutAction(this, 7))
                        val powerTool = TileIconView2(context, IconType.Power, context.getString(R.string.halo_power))
                        powerTool.setAction(ShortcutAction(this, 8))
                        val toolList = listOf(inputTool, netTool, settingsTool, cleanTool, powerTool)
                        var toolIndex = 0
                        for (icon in toolList) {
                            // 元素之间加弹性间隔 / Add gaps between tool items.
                            if (toolIndex > 0) {
                                tools.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
                            }
                            tools.addView(icon)
                            toolIndex++
                        }
                        content.addWithTopMargin(tools, 7f)
                        // All five tools form one focus row.
                        addRow(*toolList.toTypedArray())
                    }
                    // Brightness is offered unless the device reports itself as an HDMI
                    // playback source or a set-top box.
                    val deviceTypes = (systemProperty("ro.hdmi.device_type") ?: "").split(',').map { it.trim() }
                    // Brightness is hidden when the list contains "4" but not "0". Otherwise it is
                    // hidden only when the build characteristics mention "stb" or "mbx", or when
                    // isSetTopBox reports true.
                    val showBrightness = if (!deviceTypes.contains("4") || deviceTypes.contains("0")) {
                        val characteristics = systemProperty("ro.build.characteristics") ?: ""
                        !characteristics.contains("stb") && !characteristics.contains("mbx") && !isSetTopBox(context)
                    } else {
                        false
                    }
                    val volume: FocusItem? = if (isVolumeAdjustable(context)) volumeSlider() else null
                    val brightness: FocusItem? = if (!showBrightness) null else {
                        // With a brightness backend, brightness is a slider. Without one, it is a
                        // plain entry that opens settings.
                        if (brightnessBackend(context) != null) {
                            SeekBarTile(
                                context,
                                SliderCallbacks(6),
                                ShortcutAction(this, 9),
                                SettingsFunction(this, 0),
                                SliderCallbacks(7),
                                5,
                                volume != null,
                            )
                        } else {
                            val item = IconTextRow(context, IconType.Sun, context.getString(R.string.cc_brightness))
                            item.setAction(SettingsShortcutAction(this, item, 0))
                            item
                        }
                    }
                    // Both sliders present share one row. If only one is present it gets a
                    // full-width row, and if neither is present nothing is added.
                    if (volume != null && brightness != null) {
                        row(volume, brightness)
                    } else {
                        val single = volume ?: brightness
                        if (single != null) {
                            content.addWithTopMargin(single, 6f)
                            addRow(single)
                        }
                    }
                    val actionA = IconTextRow(context, IconType.Kids, context.getString(R.string.halo_kids_mode))
                    actionA.setAction(ShortcutAction(this, 0))
                    val actionB = IconTextRow(context, IconType.Shield, context.getString(R.string.halo_elders_mode))
                    actionB.setAction(ShortcutAction(this, 1))
                    val actionC = IconTextRow(context, IconType.Photo, context.getString(R.string.lite_shuffle_wallpaper))
                    actionC.setAction(ShortcutAction(this, 2))
                    row(actionA, actionB, actionC)

                    // Any value other than 1, 2 or 3, including 0, is shown as white.
                    val colorRes = when (DesktopPrefs.textColorMode) {
                        1 -> R.string.halo_color_gray
                        2 -> R.string.halo_color_black
                        3 -> R.string.clock_color_auto
                        else -> R.string.halo_color_white
                    }
                    // Desktop text color entry showing the current choice.
                    val globalSettings = IconTextRow(
                        context,
                        IconType.Pencil,
                        context.getString(R.string.halo_desktop_text_color),
                        context.getString(colorRes) + " ›",
                    )
                    globalSettings.setAction(SettingsShortcutAction(globalSettings, this, 1))
                    content.addWithTopMargin(globalSettings, 6f)
                    addRow(globalSettings)
                    // The boot entry appears only when a boot device is set. It is added without a
                    // top margin.
                    bootDevice?.let {
                        val boot = IconTextRow(context, IconType.Power, context.getString(R.string.cc_boot), "$it ›")
                        boot.setAction(ShortcutAction(this, 3))
                        content.addView(boot)
                        addRow(boot)
                    }
                    val imageGallery = IconTextRow(context, IconType.Download, context.getString(R.string.lite_update), "›")
                    imageGallery.setAction(ShortcutAction(this, 4))
                    // Kept so refreshUpdateState can relabel this entry when an update becomes
                    // available.
                    updateEntry = imageGallery
                    val info = IconTextRow(context, IconType.Info, context.getString(R.string.halo_notice_title))
                    info.setAction(noticeAction)
                    row(imageGallery, info)
                    val support = IconTextRow(context, IconType.Coffee, context.getString(R.string.support_entry), "›")
                    support.setIconSize(20f)
                    support.contentDescription = support.text
                    support.setAction(supportAction)
                    content.addWithTopMargin(support, 6f)
                    addRow(support)
                    val footer = LinearLayout(context)
                    footer.orientation = LinearLayout.HORIZONTAL
                    footer.gravity = Gravity.CENTER_VERTICAL
                    footer.setPadding(14.dp, 0, 14.dp, 0)
                    // The dot and label reflect the default-home state at the moment the page is
                    // built.
                    val isDefault = isLauncherDefault(context)
                    footer.addView(
                        ColorDot(context, if (isDefault) 0xFF30D158.toInt() else 0xFFFF9F0A.toInt()),
                        LinearLayout.LayoutParams(7.dp, 7.dp),
                    )
                    footer.addView(
                        createTextView(
                            context,
                            context.getString(if (isDefault) R.string.cc_home_default else R.string.cc_home_not_default),
                            11f,
                            500,
                            0x99EBEBF5.toInt(),
                        ),
                        LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = 8.dp },
                    )
                    footer.addView(
                        createTextView(
                            context,
                            "Halo TV ${getAppVersionName(context).substringBefore('-')} · Lite",
                            11f,
                            500,
                            0x4DEBEBF5,
                        ),
                    )
                    content.addWithTopMargin(footer, 8f)
                }
            }

            1 -> {
                val back = IconTextRow(context, IconType.ChevronLeft, context.getString(R.string.cc_boot))
                back.setAction(ShortcutAction(this, 11))
                content.addView(back)
                addRow(back)
                val section = createTextView(context, context.getString(R.string.cc_inputs_boot), 13f, 600)
                section.setPadding(14.dp, 0, 0, 0)
                content.addWithTopMargin(section, 10f)
                // The "none" entry carries the check mark when no boot device is set.
                val none = IconTextRow(
                    context,
                    if (bootDevice == null) IconType.Check else IconType.Power,
                    context.getString(R.string.cc_inputs_boot_none),
                )
                none.setAction(inputsAction)
                content.addWithTopMargin(none, 6f)
                addRow(none)
                bootDevice?.let {
                    val selected = IconTextRow(context, IconType.Check, it)
                    content.addView(selected)
                    addRow(selected)
                }
            }

            2 -> {
                val back = IconTextRow(context, IconType.ChevronLeft, context.getString(R.string.cc_inputs))
                back.setAction(ShortcutAction(this, 12))
                content.addView(back)
                addRow(back)
                // When there are no input entries, the page shows only the back entry, the help
                // caption and the two settings entries.
                for ((label, intent) in PackageChecker.inputEntries(context)) {
                    val item = IconTextRow(context, IconType.Input, label)
                    item.setAction(SwitchTask(this, intent, 1))
                    content.addWithTopMargin(item, 6f)
                    addRow(item)
                }
                content.addWithTopMargin(createCaptionView(context, context.getString(R.string.lite_inputs_help)), 12f)
                val direct = IconTextRow(context, IconType.Input, context.getString(R.string.lite_inputs_native))
                direct.setAction(SettingsShortcutAction(direct, this, 2))
                content.addWithTopMargin(direct, 8f)
                addRow(direct)
                val settings = IconTextRow(context, IconType.Gear, context.getString(R.string.lite_inputs_settings))
                settings.setAction(SettingsShortcutAction(this, settings, 3))
                content.addWithTopMargin(settings, 6f)
                addRow(settings)
            }

            3 -> {
                // 桌面文字颜色面板：自动 / 白 / 灰 / 黑。
                val back = IconTextRow(context, IconType.ChevronLeft, context.getString(R.string.halo_desktop_text_color))
                back.setAction(ShortcutAction(this, 10))
                content.addView(back)
                addRow(back)
                val colors = listOf(
                    Pair(3, R.string.clock_color_auto),
                    Pair(0, R.string.halo_color_white),
                    Pair(1, R.string.halo_color_gray),
                    Pair(2, R.string.halo_color_black),
                )
                // The entry whose value equals the current textColorMode gets the check icon.
                // Values 0 to 3 match the mapping used on the home page.
                for ((value, labelRes) in colors) {
                    val selected = DesktopPrefs.textColorMode == value
                    val item = IconTextRow(context, if (selected) IconType.Check else IconType.Pencil, context.getString(labelRes))
                    item.setAction(DeferredAction2(value, 1, this))
                    content.addWithTopMargin(item, 6f)
                    addRow(item)
                }
            }

            4 -> {
                val back = IconTextRow(context, IconType.ChevronLeft, context.getString(R.string.lite_update))
                back.setAction(ShortcutAction(this, 19))
                content.addWithTopMargin(back)
                addRow(back)
                content.addWithTopMargin(
                    createTextView(context, "Halo TV ${getAppVersionName(context).substringBefore('-')} · Lite", 20f, 600),
                    8f,
                )

                val check = IconTextRow(context, IconType.Globe, context.getString(R.string.lite_online_check))
                check.setAction(TileClickAction(check, 2))
                val download = IconTextRow(context, IconType.Download, context.getString(R.string.lite_online_download))
                download.setAction(TileClickAction(download, 3))
                downloadButton = download
                val buttons = LinearLayout(context)
                buttons.orientation = LinearLayout.HORIZONTAL
                // Each button takes half the width, and their 4dp margins add up to the same 8dp
                // gap that row() uses.
                buttons.addView(check, LinearLayout.LayoutParams(0, -2, 1f).apply { rightMargin = 4.dp })
                buttons.addView(download, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = 4.dp })
                content.addWithTopMargin(buttons, 10f)
                addRow(check, download)

                val autoDownload = IconTextRow(context, IconType.Download, context.getString(R.string.halo_auto_update))
                autoDownload.trailing = autoDownload.context.getString(
                    if (UpdateChecker.autoUpdate) R.string.st_on else R.string.st_off
                )
                autoDownload.setAction(TileClickAction(autoDownload, 4))
                content.addWithTopMargin(autoDownload, 8f)
                addRow(autoDownload)
                val hint = createCaptionView(context, context.getString(R.string.halo_auto_update_hint))
                hint.maxLines = 3
                content.addWithTopMargin(hint, 4f)
                val status = createCaptionView(context, "")
                status.maxLines = 4
                status.setTextColor(0xD9FFFFFF.toInt())
                updateStatus = status
                content.addWithTopMargin(status, 8f)
                val notes = createCaptionView(context, "")
                notes.maxLines = 6
                notes.setTextColor(0xD9FFFFFF.toInt())
                releaseNotes = notes
                content.addWithTopMargin(notes, 8f)

                // Manual install steps on the left, guide view on the right.
                val install = LinearLayout(context)
                install.orientation = LinearLayout.HORIZONTAL
                install.gravity = Gravity.CENTER_VERTICAL
                val steps = LinearLayout(context)
                steps.orientation = LinearLayout.VERTICAL
                steps.addWithTopMargin(
                    createTextView(steps.context, steps.context.getString(R.string.lite_online_manual), 15f, 600),
                )
                val stepsText = createCaptionView(steps.context, steps.context.getString(R.string.lite_online_steps))
                stepsText.maxLines = 10
                stepsText.setTextColor(0xD9FFFFFF.toInt())
                steps.addWithTopMargin(stepsText, 8f)
                install.addView(steps, LinearLayout.LayoutParams(0, -2, 1f).apply { rightMargin = 10.dp })
                val guide = GuideView(context)
                install.addView(guide, LinearLayout.LayoutParams(142.dp, -2))
                content.addWithTopMargin(install, 14f)

                val legacy = IconTextRow(context, IconType.Download, context.getString(R.string.lite_update_install))
                legacy.setAction(TileClickAction(legacy, 5))
                installButton = legacy
                content.addWithTopMargin(legacy, 10f)
                addRow(legacy)
                // Fills the button labels, status and notes right away, because these views exist
                // only on this page.
                refreshUpdateState()
                // Posted so that it runs after the view has been attached, not during
                // construction.
                post(ActionRunnable(1, this))
            }

            5 -> {
                val back = IconTextRow(context, IconType.ChevronLeft, context.getString(R.string.halo_power))
                back.setAction(ShortcutAction(this, 20))
                content.addWithTopMargin(back)
                addRow(back)
                val help = createCaptionView(
                    context,
                    context.getString(if (Build.VERSION.SDK_INT >= 21) R.string.lite_power_help else R.string.lite_power_old),
                )
                help.maxLines = 8
                help.setTextColor(0xD9FFFFFF.toInt())
                content.addWithTopMargin(help, 18f)
                // Below SDK 21 the page shows only the help text, with no actions.
                if (Build.VERSION.SDK_INT >= 21) {
                    val reboot = IconTextRow(context, IconType.Power, context.getString(R.string.halo_power_continue), "›")
                    reboot.setAction(TileClickAction(reboot, 1))
                    content.addWithTopMargin(reboot, 18f)
                    addRow(reboot)
                    val enable = IconTextRow(context, IconType.Shield, context.getString(R.string.lite_power_enable), "›")
                    enable.setAction(SettingsShortcutAction(this, enable, 4))
                    content.addWithTopMargin(enable, 8f)
                    addRow(enable)
                }
            }

            6 -> {
                val back = IconTextRow(context, IconType.ChevronLeft, context.getString(R.string.cc_setup_title))
                back.setAction(ShortcutAction(this, 14))
                content.addWithTopMargin(back, 6f)
                addRow(back)
                val home = createTextView(context, "", 13f, 500)
                home.setSingleLine(false)
                homeStatus = home
                content.addWithTopMargin(home, 10f)
                addTextRow(R.string.halo_setup_lite_route)
                addButtonRow(R.string.cc_setup_home, IconType.Home, ShortcutAction(this, 15))
                val guard = createTextView(context, "", 13f, 500)
                guard.setSingleLine(false)
                guardStatus = guard
                content.addWithTopMargin(guard, 10f)
                // Must run after both homeStatus and guardStatus are assigned, because it fills
                // both.
                refreshHomeStatus()
                if (Build.VERSION.SDK_INT >= 21) {
                    addTextRow(R.string.lite_guard_hint)
                    addButtonRow(R.string.lite_guard_open, IconType.Shield, ShortcutAction(this, 16))
                }
                addTextRow(R.string.halo_setup_optional_hint)
                addButtonRow(R.string.halo_setup_app_details, IconType.Gear, ShortcutAction(this, 17))
                val qr = ImageView(context)
                qr.contentDescription = qr.context.getString(R.string.cc_setup_scan)
                qr.setImageBitmap(QrEncoder.encode(INSTALL_GUIDE_URL, 4))
                qr.setBackgroundColor(-1)
                qr.setPadding(5.dp, 5.dp, 5.dp, 5.dp)
                content.addView(qr, LinearLayout.LayoutParams(94.dp, 94.dp).apply { topMargin = 12.dp })
                addTextRow(R.string.cc_setup_scan_hint)
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // The volume bar is always shown on the Inputs page. On the Main page it is shown only
        // while parental control is active and volume can be adjusted. On every other page it is
        // hidden.
        val showGrid = if (page != Screen.Inputs) {
            page == Screen.Main && ParentalController.isActive() && isVolumeAdjustable(activity)
        } else {
            true
        }
        shouldShowVolumeBar(showGrid)
    }

    /**
     * Does nothing unless this is the setup page, the only page that sets homeStatus.
     */
    fun refreshHomeStatus() {
        val v = homeStatus ?: return
        val defaultRoute = context.getString(R.string.halo_setup_default_title)
        // true: this app is the default home; false: another app is; null: cannot tell.
        val defaultHome: Boolean? = runCatching {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            val packageManager = context.packageManager
            val activityInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
            // A resolver, chooser or fallback home in place of a real home activity means no
            // default has been chosen, so the result cannot be confirmed.
            if (activityInfo == null ||
                activityInfo.name.endsWith(".FallbackHome") ||
                activityInfo.name.endsWith(".ResolverActivity") ||
                activityInfo.name.endsWith(".ChooserActivity")
            ) {
                null
            } else {
                val candidates = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                // The resolved activity counts only if it also appears among the home candidates.
                // Otherwise the result is reported as unknown, not as "another app".
                val listed = candidates.any {
                    val candidate = it.activityInfo
                    candidate != null &&
                        candidate.packageName == activityInfo.packageName &&
                        candidate.name == activityInfo.name
                }
                if (listed) activityInfo.packageName == context.packageName else null
            }
        }.getOrNull()
        val isDefault = context.getString(
            when (defaultHome) {
                true -> R.string.halo_setup_home_selected
                false -> R.string.halo_setup_home_other
                null -> R.string.halo_setup_cannot_confirm
            },
        )
        v.text = context.getString(R.string.halo_setup_named_status, defaultRoute, isDefault)
        if (Build.VERSION.SDK_INT >= 21) {
            val running = LiteHomeGuard.instance != null
            val enabled: Boolean? = runCatching {
                Settings.Secure.getInt(context.contentResolver, "accessibility_enabled", 0) == 1 &&
                    isGuardServiceEnabled(context)
            }.getOrNull()
            // A running guard instance wins over the settings check. The settings count as on only
            // when the global accessibility flag is 1 and the guard service is listed. A failed
            // read falls back to "cannot confirm".
            val resource = when {
                running -> R.string.halo_setup_guard_bound
                enabled == true -> R.string.halo_setup_guard_unbound
                enabled == false -> R.string.halo_setup_guard_off
                else -> R.string.halo_setup_cannot_confirm
            }
            guardStatus?.text = context.getString(
                R.string.halo_setup_named_status,
                context.getString(R.string.halo_setup_guard_title),
                context.getString(resource),
            )
        } else {
            guardStatus?.setText(R.string.lite_guard_unsupported)
        }
    }

    /**
     * Does nothing outside the parental home page, the only place where the clock and date views
     * are created.
     */
    fun refreshClock() {
        clockText?.let { x ->
            x.text = formatTime(context, System.currentTimeMillis())
        }
        dateText?.let { x -> x.text = formatDate(System.currentTimeMillis()) }
    }

    /**
     * Every view is null-checked, so this is safe to call from any page, including listener
     * callbacks.
     */
    fun refreshUpdateState() {
        updateEntry?.let { v ->
            v.text = v.context.getString(if (UpdateChecker.availableUpdate != null) R.string.lite_online_new else R.string.lite_update)
            v.invalidate()
        }
        downloadButton?.let { v ->
            v.text = when (UpdateChecker.state.ordinal) {
                5 -> v.context.getString(R.string.lite_online_progress, UpdateChecker.progress)
                6 -> v.context.getString(R.string.lite_update_install)
                else -> v.context.getString(R.string.lite_online_download)
            }
            // The click action is set again on every refresh.
            v.setAction(TileClickAction(v))
            v.invalidate()
        }
        // Shows a check mark while an install is possible, and an arrow otherwise.
        installButton?.apply { trailing = if (UpdateChecker.canInstall) "✓" else "›"; invalidate() }
        updateStatus?.let { v ->
            v.text = when (UpdateChecker.state.ordinal) {
                0 -> context.getString(R.string.lite_online_hint)
                1 -> context.getString(R.string.lite_online_checking)
                2 -> context.getString(R.string.lite_online_current)
                // If the offer has no update object, an empty version string is shown.
                3 -> context.getString(R.string.lite_online_offer, UpdateChecker.availableUpdate?.version ?: "")
                4 -> context.getString(R.string.lite_online_failed)
                5 -> context.getString(R.string.lite_online_progress, UpdateChecker.progress)
                6 -> context.getString(R.string.lite_online_ready)
                7 -> context.getString(
                    when (UpdateChecker.downloadMessage) {
                        "no_space" -> R.string.lite_online_space
                        "unsupported", "wrong_app", "wrong_variant", "checksum", "wrong_signature", "not_newer" -> R.string.lite_online_invalid
                        else -> R.string.lite_online_failed
                    },
                )
                else -> throw NoWhenBranchMatchedException()
            }
        }
        releaseNotes?.let { v ->
            // Release notes with Markdown headings and bold markers stripped, capped
            // at 1200 characters; hidden when empty.
            val raw = UpdateChecker.availableUpdate?.notes ?: ""
            // Strips leading '#' runs on every line, then removes "**". The visibility check uses
            // the text before the 1200-character cut, so non-empty notes are never hidden.
            val text = FIELD_MARKERS.matcher(raw).replaceAll("")
            val cleaned = text.replace("**", "").trim()
            v.visibility = if (cleaned.isEmpty()) View.GONE else View.VISIBLE
            v.text = cleaned.take(1200)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Guard changes matter only on the setup page. The status is refreshed here to catch
        // changes made while the view was detached.
        if (homeStatus != null) {
            LiteHomeGuard.listeners.add(guardListener)
            refreshHomeStatus()
        }
        UpdateChecker.listeners.add(focusCallback)
        // Asks for any pending update notice, then refreshes so the labels match the checker's
        // current state.
        UpdateChecker.notifyPendingUpdate(context)
        refreshUpdateState()
    }

    override fun onDetachedFromWindow() {
        // Listeners are removed before super, mirroring the order in which they were added on
        // attach.
        LiteHomeGuard.listeners.remove(guardListener)
        UpdateChecker.listeners.remove(focusCallback)
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, for example after returning from system settings, re-reads the
        // default-home and guard status.
        if (hasFocus) refreshHomeStatus()
    }

    /**
     * Each call creates a new tile, so each page builds at most one.
     */
    fun volumeSlider(): SeekBarTile {
        return SeekBarTile(
            context,
            SliderCallbacks(8),
            ShortcutAction(this, 18),
            SettingsFunction(this, 1),
            SettingsFunction(this, 2),
            1,
            true,
        )
    }

    // Lays the items out side by side in equal-width columns.
    private fun row(vararg items: FocusItem) {
        val rowView = LinearLayout(context)
        rowView.orientation = LinearLayout.HORIZONTAL
        var index = 0
        for (item in items) {
            val position = index++
            if (item is IconTextRow) {
                item.setIconSize(20f)
                item.contentDescription = item.text
            }
            val params = LinearLayout.LayoutParams(0, -2, 1f)
            if (position > 0) {
                params.leftMargin = 8.dp
            }
            rowView.addView(item, params)
        }
        content.addWithTopMargin(rowView, 6f)
        addRow(*items)
    }

    private fun addButtonRow(labelRes: Int, icon: IconType, action: () -> Unit) {
        val item = IconTextRow(context, icon, context.getString(labelRes), "›")
        item.setAction(action)
        content.addWithTopMargin(item, 6f)
        addRow(item)
    }

    /**
     * Multi-line with no ellipsis, so long hint text is shown in full.
     */
    private fun addTextRow(textRes: Int) {
        val label = createTextView(context, context.getString(textRes), 13f, 400, 0x99EBEBF5.toInt())
        label.setSingleLine(false)
        label.ellipsize = null
        content.addWithTopMargin(label, 10f)
    }

    companion object {
        const val defaultFlags: Int = 0
    }
}

// Markdown heading markers at line starts.
private val FIELD_MARKERS: Pattern = Pattern.compile("(?m)^#+\\s*")

/**
 * Encoded into the QR code on the setup page.
 */
private const val INSTALL_GUIDE_URL: String = "https://install-guide.example/INSTALL.md"
