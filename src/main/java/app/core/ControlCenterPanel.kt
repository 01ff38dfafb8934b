/*
 * Builds one page of a TV launcher's control centre and keeps its text current while it is shown.
 * The constructor puts a dim layer and a rounded, scrolling panel on screen, then fills the
 * panel's content column for the page chosen by page.ordinal. Each focusable item is registered
 * with addRow in screen order. Item actions are small objects such as StepAction, SettingsAction
 * and UpdateAction that hold the panel and reach the launcher through the function parameters.
 * refreshSetupStatus, refreshOnlineStatus and updateClock rewrite views the page kept in nullable
 * fields, so on pages without those views they do nothing. Attaching to a window subscribes the
 * panel to LiteHomeGuard and UpdateManager, and detaching unsubscribes it.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.HomeActivity
import app.orchard.tv.lite.LiteHomeGuard
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.regex.Pattern

/**
 * The control centre. Builds one page of the panel, chosen by page.ordinal (0 to 6). Each focusable item is added to
 * content for layout and registered with addRow for focus movement. The order of those addRow
 * calls sets the order focus moves in, so it follows the order of the views on screen.
 */
class ControlCenterPanel(
    activity: HomeActivity,
    closeAction: () -> Unit,
    page: Screen,
    // Opens an input-source intent (DeferredAction kind 1).
    @JvmField val launchIntent: (Intent) -> Unit,
    // Runs an action after the panel has handed it on (StepAction, SettingsAction, SettingsTask).
    @JvmField val dispatcher: (() -> Any?) -> Unit,
    private val settingsAction: () -> Unit,
    private val wallpaperAction: () -> Unit,
    auxAction: () -> Unit,
    private val supportAction: () -> Unit,
    private val noticeAction: () -> Unit,
    private val systemAction: () -> Unit,
    // Shows another control-centre page (a ControlCenterNavigator).
    @JvmField val navigator: (Screen) -> Unit,
    val bootDevice: String?,
    inputsAction: () -> Unit,
    private val keyAction: () -> Unit,
    leaveAction: () -> Unit,
    // Starts kids or elders mode (StepAction 3 and 4).
    @JvmField val homeAction: (KidsKind) -> Unit,
    // Runs a home-bar item: wallpaper, phone settings, input, network, clean, power.
    @JvmField val scheduler: (BarItem) -> Unit,
    // Starts a settings intent and reports whether it opened (SettingsIntentResolver).
    @JvmField val contentListener: (Intent) -> Boolean,
    // Starts a settings intent; throws when nothing handles it (SettingsAction default).
    @JvmField val settingsLauncher: (Intent) -> Unit,
    // Fallback when the native input dialog cannot open (SettingsAction 1).
    @JvmField val bootAction: () -> Unit,
    // Re-applies the desktop text colour after the Color page changed it (ActionTask kind 0).
    @JvmField val powerAction: () -> Unit,
    // The Main page floats beside the home tiles; the dim behind it is lighter then (DimOverlay).
    val floatingMain: Boolean,
) : FocusGrid(activity, closeAction) {

    // 内容列 / Content column。
    private val content: LinearLayout = LinearLayout(activity).apply {
        // Every page stacks its rows top to bottom in this single column, so row order here is
        // also the visual order that the addRow calls follow.
        orientation = LinearLayout.VERTICAL
        setPadding(16.dp, 16.dp, 16.dp, 16.dp)
    }

    /**
     * Only the Main page in kids or elders mode sets these, so updateClock does nothing on every
     * other page.
     */
    private var clockText: TextView? = null
    private var dateText: TextView? = null

    // 路由状态 / Route status。
    private var homeStatus: TextView? = null
    /**
     * Views that the refresh methods write into. Each one stays null unless the page that owns it
     * created it: the setup page for the two status texts, the update page for the status, notes,
     * download and install views, and the Main page for updateEntry.
     */
    private var guardStatus: TextView? = null
    private var updateStatus: TextView? = null
    private var releaseNotes: TextView? = null
    private var updateEntry: ListItem? = null
    private var downloadButton: ListItem? = null
    private var installButton: ListItem? = null

    // Frosted strip of the home screen drawn behind the panel by DimOverlay (HomeTask kind 2).
    @JvmField var overlayBitmap: Bitmap? = null

    // Setup page only: the guard guide card's row and the advanced steps that StepAction 19 shows.
    @JvmField var rows2: LinearLayout? = null
    /**
     * Filled only on the setup page with the rows from addButtonRow. Their visibility follows
     * advancedShown, which starts false so they begin hidden.
     */
    private val advancedRows = ArrayList<ListItem>()
    private var advancedShown = false

    /**
     * Registered with LiteHomeGuard only when the setup page's homeStatus exists, and always
     * removed again in onDetachedFromWindow.
     */
    private val guardListener: CallbackAdapter = CallbackAdapter(this)
    /**
     * This StepAction is the object placed in UpdateManager.listeners for as long as the panel is
     * attached to a window.
     */
    private val focusCallback: StepAction = StepAction(21, this)
    @JvmField val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Construction order matters. The overlay is added before the panel, so the FrameLayout draws
     * it underneath. The scroller and viewport are set before any page adds rows.
     */
    init {
        // The dim layer fills the whole frame, given as -1 by -1, which is MATCH_PARENT on both
        // axes.
        addView(DimOverlay(activity, this), FrameLayout.LayoutParams(-1, -1))
        val panel = RoundedBitmapFrame(activity, 24f)
        // Panel height is the design height less 48 dp, but never below 200 dp. On a short screen
        // where the subtraction gives 150 dp, the panel still gets 200 dp.
        var h = UiScaleKt.designHeight - 48.dp
        if (h < 200.dp) h = 200.dp
        val panelWidth = 410.dp
        addView(
            panel,
            FrameLayout.LayoutParams(panelWidth, h, Gravity.END or Gravity.TOP).apply {
                topMargin = 24.dp
                rightMargin = 32.dp
            },
        )
        val scrollView = ScrollContent(activity)
        panel.addView(scrollView, FrameLayout.LayoutParams(-1, -1))
        // The column is MATCH_PARENT wide and WRAP_CONTENT tall (-1, -2), so it can grow taller
        // than the panel and scroll inside it.
        scrollView.addView(content, FrameLayout.LayoutParams(-1, -2))
        scroller = content
        // FocusGrid receives the scrolled column and the visible panel height computed above.
        viewport = h

        // The page is chosen by ordinal from 0 to 6. Any other ordinal reaches the else branch and
        // throws.
        when (page.ordinal) {
            0 -> {
                // While screen-time mode is active, the Main page is cut down to clock, date,
                // allowance, volume and the leave button. The full menu is never built in that
                // case.
                if (ScreenTimeManager.isActive()) {
                    val clock = createTextView(context, formatTime(context, System.currentTimeMillis()), 27.3f, 600, letterSpacing = 0.05f)
                    clockText = clock
                    content.addWithTopMargin(clock)
                    val date = createTextView(context, formatDate(System.currentTimeMillis()), 13f, 500, 0x99EBEBF5.toInt())
                    dateText = date
                    content.addWithTopMargin(date, 4f)
                    // Kids mode shows how long watching is still allowed; elders mode shows nothing.
                    val allowance: String? = if (ScreenTimeManager.mode == KidsKind.Elders) {
                        null
                    } else {
                        val now = System.currentTimeMillis()
                        val usage = ScreenTimeManager.usage
                        val allowedUntil = usage.allowUntil
                        val usedToday = usage.usedMs
                        // An explicit allowance that runs past now takes priority over the daily
                        // limit. An allowUntil at 18:05 is shown as "18:05" through %d:%02d, in
                        // the device's default time zone.
                        if (allowedUntil > now) {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = allowedUntil
                            context.getString(
                                R.string.cc_kids_allowed_until,
                                String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)),
                            )
                        } else {
                            val limitMinutes = dailyLimitMinutes(now)
                            if (limitMinutes == 0) {
                                context.getString(R.string.cc_kids_no_limit, DurationFormat.formatDuration(context, usedToday))
                            } else {
                                // The minutes are multiplied by a Long so the product cannot
                                // overflow Int. With a 90-minute limit and 100 minutes used,
                                // 5,400,000 minus 6,000,000 is negative, so the text shows 0.
                                val left = limitMinutes * 60000L - usedToday
                                context.getString(R.string.cc_kids_left, DurationFormat.formatDuration(context, if (left < 0L) 0L else left))
                            }
                        }
                    }
                    if (allowance != null) {
                        content.addWithTopMargin(createTextView(context, allowance, 13f, 500, 0x99EBEBF5.toInt()), 6f)
                    }
                    // The slider is only offered when isVolumeAdjustable reports that the volume
                    // can be changed. Otherwise the leave button moves up to take its place.
                    val volume: ProgressSlider? = if (isVolumeAdjustable(context)) volumeSlider() else null
                    if (volume != null) {
                        content.addWithTopMargin(volume, 12f)
                    }
                    val leave = listItem(
                        context,
                        IconResource.Shield,
                        context.getString(if (ScreenTimeManager.mode == KidsKind.Kids) R.string.cc_kids_leave else R.string.cc_elders_leave),
                    )
                    leave.setAction(leaveAction)
                    // Whichever item comes first below the date and allowance gets the 12 dp gap.
                    // The leave button gets only 6 dp when the slider sits above it.
                    content.addWithTopMargin(leave, if (volume != null) 6f else 12f)
                    // Rows are registered after all views exist, but still top to bottom, so focus
                    // moves from the slider down to the leave button.
                    if (volume != null) {
                        addRow(volume)
                    }
                    addRow(leave)
                } else {
                    val network = getNetworkStatus(context)
                    // The network glyph is read once, when the page is built. The tool bar icon
                    // does not follow later network changes unless the page is rebuilt.
                    val networkIcon = network.glyph

                    val tile = WallpaperScreensaverButton(context)
                    tile.contentDescription = tile.context.getString(R.string.lite_wallpaper_saver)
                    tile.setAction(wallpaperAction)
                    content.addWithTopMargin(tile)
                    addRow(tile)

                    val itemA = listItem(context, IconResource.LayoutSettings, context.getString(R.string.halo_lite_settings_title), "›")
                    itemA.setAction(settingsAction)
                    val itemB = listItem(context, IconResource.Shield, context.getString(R.string.cc_setup_title), "›")
                    // The two list items share one horizontal row. row adds them to the column and
                    // registers them as a single focus row.
                    itemB.setAction(StepAction(0, this))
                    row(itemA, itemB)
                    run {
                        // 工具栏：输入 / 网络 / 系统设置 / 清理后台 / 电源 五个图标。
                        // Tool bar: input / network / settings / clean / power icons.
                        val tools = LinearLayout(context)
                        tools.orientation = LinearLayout.HORIZONTAL
                        val inputLabel = context.getString(R.string.cc_inputs)
                        val inputTool = IconLabelView(context, IconResource.ControlInput, inputLabel)
                        inputTool.setAction(StepAction(7, this))
                        val netTool = IconLabelView(context, networkIcon, context.getString(R.string.cc_network))
                        netTool.setAction(StepAction(8, this))
                        val settingsTool = IconLabelView(context, IconResource.Gear, context.getString(R.string.cc_system_settings))
                        settingsTool.setAction(SettingsTask(this, settingsTool))
                        val cleanTool = IconLabelView(context, IconResource.ControlClean, context.getString(R.string.home_clean_background))
                        cleanTool.setAction(StepAction(9, this))
                        val powerTool = IconLabelView(context, IconResource.Power, context.getString(R.string.halo_power))
                        powerTool.setAction(StepAction(10, this))
                        val toolList = listOf(inputTool, netTool, settingsTool, cleanTool, powerTool)
                        // Between each pair of icons sits a zero-width spacer of weight 1. Five
                        // icons get four equal spacers, which spreads them across the full width.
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
                        // All five tools are registered as one row, so left and right move between
                        // them.
                        addRow(*toolList.toTypedArray())
                    }
                    // Brightness is offered unless the device reports itself as an HDMI
                    // playback source or a set-top box.
                    val deviceTypes = (getSystemProperty("ro.hdmi.device_type") ?: "").split(',').map { it.trim() }
                    val showBrightness = if (!deviceTypes.contains("4") || deviceTypes.contains("0")) {
                        val characteristics = getSystemProperty("ro.build.characteristics") ?: ""
                        !characteristics.contains("stb") && !characteristics.contains("mbx") && !isSetTopBox(context)
                    } else {
                        false
                    }
                    val volume: CapsuleView? = if (isVolumeAdjustable(context)) volumeSlider() else null
                    val brightness: CapsuleView? = if (!showBrightness) null else {
                        // When the brightness level can be read, an inline slider is shown. When
                        // it cannot, a plain item is shown instead, and its SettingsAction kind 0
                        // hands off to a settings screen.
                        if (getScreenBrightness(context) != null) {
                            ProgressSlider(
                                context,
                                { _: Any? -> IconResource.Sun },
                                StepAction(11, this),
                                BacklightController(0, this),
                                { value: Any?, _: Any? -> "$value%" },
                                5,
                                volume != null,
                            )
                        } else {
                            val item = listItem(context, IconResource.Sun, context.getString(R.string.cc_brightness))
                            item.setAction(SettingsAction(this, item, 0))
                            item
                        }
                    }
                    // With both controls present they sit side by side as one focus row. With only
                    // one, it takes the full width. With neither, nothing is added.
                    if (volume != null && brightness != null) {
                        row(volume, brightness)
                    } else {
                        val single = volume ?: brightness
                        if (single != null) {
                            content.addWithTopMargin(single, 6f)
                            addRow(single)
                        }
                    }
                    val actionA = listItem(context, IconResource.Kids, context.getString(R.string.halo_kids_mode))
                    actionA.setAction(StepAction(3, this))
                    val actionB = listItem(context, IconResource.Shield, context.getString(R.string.halo_elders_mode))
                    actionB.setAction(StepAction(4, this))
                    val actionC = listItem(context, IconResource.Photo, context.getString(R.string.lite_shuffle_wallpaper))
                    actionC.setAction(StepAction(1, this))
                    row(actionA, actionB, actionC)

                    // Setting values 1, 2 and 3 map to gray, black and auto. Every other value,
                    // including 0, reads as white, which matches the values the Color page writes.
                    val colorRes = when (Settings2.clockTextColor) {
                        1 -> R.string.halo_color_gray
                        2 -> R.string.halo_color_black
                        3 -> R.string.clock_color_auto
                        else -> R.string.halo_color_white
                    }
                    // Desktop text color entry showing the current choice.
                    val globalSettings = listItem(
                        context,
                        IconResource.Pencil,
                        context.getString(R.string.halo_desktop_text_color),
                        context.getString(colorRes) + " ›",
                    )
                    globalSettings.setAction { navigator(Screen.Color) }
                    content.addWithTopMargin(globalSettings, 6f)
                    addRow(globalSettings)
                    // The boot row exists only when a boot device is set, and its trailing text
                    // carries that device name. It is added without a top margin, so it sits
                    // directly under the colour row.
                    bootDevice?.let {
                        val boot = listItem(context, IconResource.Power, context.getString(R.string.cc_boot), "$it ›")
                        boot.setAction(StepAction(5, this))
                        content.addView(boot)
                        addRow(boot)
                    }
                    val imageGallery = listItem(context, IconResource.Download, context.getString(R.string.lite_update), "›")
                    imageGallery.setAction(StepAction(6, this))
                    // Kept so that refreshOnlineStatus can change this entry's label when
                    // UpdateManager reports a newer release.
                    updateEntry = imageGallery
                    val info = listItem(context, IconResource.Info, context.getString(R.string.halo_notice_title))
                    info.setAction(noticeAction)
                    row(imageGallery, info)
                    val support = listItem(context, IconResource.Coffee, context.getString(R.string.support_entry), "›")
                    support.setIconSize(20f)
                    support.contentDescription = support.text
                    support.setAction(supportAction)
                    content.addWithTopMargin(support, 6f)
                    addRow(support)
                    val footer = LinearLayout(context)
                    footer.orientation = LinearLayout.HORIZONTAL
                    footer.gravity = Gravity.CENTER_VERTICAL
                    footer.setPadding(14.dp, 0, 14.dp, 0)
                    // Whether this launcher is the default home decides both the dot's colour and
                    // which of the two status strings is shown beside it.
                    val isDefault = isDefaultHome(context)
                    footer.addView(
                        ColorDotView(context, if (isDefault) 0xFF30D158.toInt() else 0xFFFF9F0A.toInt()),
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
                    // The version text keeps only the part of the version name before the first
                    // hyphen. A name with no hyphen is shown whole.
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
                val back = listItem(context, IconResource.ChevronLeft, context.getString(R.string.cc_boot))
                back.setAction(StepAction(12, this))
                content.addView(back)
                addRow(back)
                val section = createTextView(context, context.getString(R.string.cc_inputs_boot), 13f, 600)
                section.setPadding(14.dp, 0, 0, 0)
                content.addWithTopMargin(section, 10f)
                // "None" shows a check mark when no boot device is set. When one is set, it is
                // listed below with a check and no action, so it only marks the current choice.
                val none = listItem(
                    context,
                    if (bootDevice == null) IconResource.Check else IconResource.Power,
                    context.getString(R.string.cc_inputs_boot_none),
                )
                none.setAction(inputsAction)
                content.addWithTopMargin(none, 6f)
                addRow(none)
                bootDevice?.let {
                    val selected = listItem(context, IconResource.Check, it)
                    content.addView(selected)
                    addRow(selected)
                }
            }

            2 -> {
                val back = listItem(context, IconResource.ChevronLeft, context.getString(R.string.cc_inputs))
                back.setAction(StepAction(13, this))
                content.addView(back)
                addRow(back)
                // Each input source is a label and intent pair from the context. Its
                // DeferredAction kind 1 opens the intent through launchIntent. An empty list
                // leaves just the help text and the two fallback items.
                for ((label, intent) in context.inputSources) {
                    val item = listItem(context, IconResource.Input, label)
                    item.setAction(DeferredAction(this, intent, 1))
                    content.addWithTopMargin(item, 6f)
                    addRow(item)
                }
                content.addWithTopMargin(createCaptionView(context, context.getString(R.string.lite_inputs_help)), 12f)
                val direct = listItem(context, IconResource.Input, context.getString(R.string.lite_inputs_native))
                direct.setAction(SettingsAction(this, direct, 1))
                content.addWithTopMargin(direct, 8f)
                addRow(direct)
                val settings = listItem(context, IconResource.Gear, context.getString(R.string.lite_inputs_settings))
                settings.setAction(SettingsAction(this, settings, 2))
                content.addWithTopMargin(settings, 6f)
                addRow(settings)
            }

            3 -> {
                // 桌面文字颜色面板：自动 / 白 / 灰 / 黑。
                val back = listItem(context, IconResource.ChevronLeft, context.getString(R.string.halo_desktop_text_color))
                back.setAction(StepAction(14, this))
                content.addView(back)
                addRow(back)
                // Listed as auto, white, gray, black. The number in each pair is the value stored
                // in Settings2.clockTextColor, and ActionTask receives it when the item is chosen.
                val colors = listOf(
                    Pair(3, R.string.clock_color_auto),
                    Pair(0, R.string.halo_color_white),
                    Pair(1, R.string.halo_color_gray),
                    Pair(2, R.string.halo_color_black),
                )
                for ((value, labelRes) in colors) {
                    // Only the entry whose value equals the current setting gets the check icon.
                    // The others show the pencil.
                    val selected = Settings2.clockTextColor == value
                    val item = listItem(context, if (selected) IconResource.Check else IconResource.Pencil, context.getString(labelRes))
                    item.setAction(ActionTask(value, this))
                    content.addWithTopMargin(item, 6f)
                    addRow(item)
                }
            }

            4 -> {
                val back = listItem(context, IconResource.ChevronLeft, context.getString(R.string.lite_update))
                // Both the update and power pages use StepAction 24 for their back row, while the
                // other pages each use their own step number.
                back.setAction(StepAction(24, this))
                content.addWithTopMargin(back)
                addRow(back)
                content.addWithTopMargin(
                    createTextView(context, "Halo TV ${getAppVersionName(context).substringBefore('-')} · Lite", 20f, 600),
                    8f,
                )

                val check = listItem(context, IconResource.Globe, context.getString(R.string.lite_online_check))
                check.setAction(UpdateAction(check, 2))
                val download = listItem(context, IconResource.Download, context.getString(R.string.lite_online_download))
                download.setAction(UpdateAction(download, 3))
                // Stored so refreshOnlineStatus can relabel it with progress or an install prompt
                // as the update state changes.
                downloadButton = download
                val buttons = LinearLayout(context)
                buttons.orientation = LinearLayout.HORIZONTAL
                // Two half-width buttons, each with a 4 dp inner margin, leaving an 8 dp gap
                // between them. They are registered as one focus row.
                buttons.addView(check, LinearLayout.LayoutParams(0, -2, 1f).apply { rightMargin = 4.dp })
                buttons.addView(download, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = 4.dp })
                content.addWithTopMargin(buttons, 10f)
                addRow(check, download)

                val autoDownload = listItem(context, IconResource.Download, context.getString(R.string.halo_auto_update))
                // The on/off text is read once from UpdateManager.autoDownload while the page is
                // built.
                autoDownload.trailing = autoDownload.context.getString(
                    if (UpdateManager.autoDownload) R.string.st_on else R.string.st_off
                )
                autoDownload.setAction(UpdateAction(autoDownload, 4))
                content.addWithTopMargin(autoDownload, 8f)
                addRow(autoDownload)
                val hint = createCaptionView(context, context.getString(R.string.halo_auto_update_hint))
                hint.maxLines = 3
                content.addWithTopMargin(hint, 4f)
                // Built empty on purpose. refreshOnlineStatus fills the status and notes, and
                // hides the notes when there is nothing to show.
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
                val guide = PhoneGuideView(context, NavSection.Settings, null, 8)
                install.addView(guide, LinearLayout.LayoutParams(142.dp, -2))
                content.addWithTopMargin(install, 14f)

                val legacy = listItem(context, IconResource.Download, context.getString(R.string.lite_update_install))
                legacy.setAction(UpdateAction(legacy, 5))
                installButton = legacy
                content.addWithTopMargin(legacy, 10f)
                addRow(legacy)
                // Fills the status views at once from the current UpdateManager state. The posted
                // TaskRunner then runs from the view's message queue once the constructor has
                // finished.
                refreshOnlineStatus()
                post(TaskRunner(1, this))
            }

            5 -> {
                val back = listItem(context, IconResource.ChevronLeft, context.getString(R.string.halo_power))
                back.setAction(StepAction(24, this))
                content.addWithTopMargin(back)
                addRow(back)
                val help = createCaptionView(
                    context,
                    context.getString(if (Build.VERSION.SDK_INT >= 21) R.string.lite_power_help else R.string.lite_power_old),
                )
                help.maxLines = 8
                help.setTextColor(0xD9FFFFFF.toInt())
                content.addWithTopMargin(help, 18f)
                // Below SDK 21 the page shows only the older help text, with no buttons. The back
                // row is then its only focusable item.
                if (Build.VERSION.SDK_INT >= 21) {
                    val reboot = listItem(context, IconResource.Power, context.getString(R.string.halo_power_continue), "›")
                    reboot.setAction(UpdateAction(reboot, 1))
                    content.addWithTopMargin(reboot, 18f)
                    addRow(reboot)
                    val enable = listItem(context, IconResource.Shield, context.getString(R.string.lite_power_enable), "›")
                    enable.setAction(SettingsAction(this, enable, 3))
                    content.addWithTopMargin(enable, 8f)
                    addRow(enable)
                }
            }

            6 -> {
                val back = listItem(context, IconResource.ChevronLeft, context.getString(R.string.cc_setup_title))
                back.setAction(StepAction(15, this))
                content.addWithTopMargin(back, 6f)
                addRow(back)
                // Starts empty and is filled by refreshSetupStatus. Multi-line is switched on
                // because createTextView makes single-line text by default.
                val home = createTextView(context, "", 13f, 500)
                home.setSingleLine(false)
                homeStatus = home
                content.addWithTopMargin(home, 10f)
                addTextRow(R.string.halo_setup_lite_route)
                addButtonRow(R.string.cc_setup_home, IconResource.Home, StepAction(16, this))
                val guard = createTextView(context, "", 13f, 500)
                guard.setSingleLine(false)
                guardStatus = guard
                content.addWithTopMargin(guard, 10f)
                // Must run after both guardStatus and homeStatus are assigned. guardStatus is
                // written only through a null-safe call, so an earlier call would leave the guard
                // line blank.
                refreshSetupStatus()
                if (Build.VERSION.SDK_INT >= 21) {
                    addTextRow(R.string.lite_guard_hint)
                    addButtonRow(R.string.lite_guard_open, IconResource.Shield, StepAction(17, this))
                    // Guard guide card: a picture of the launcher's guard screen, filled in from a
                    // background thread (ViewUpdater, then PhotoGuideUpdater on this card's thread).
                    val guideRow = LinearLayout(context)
                    guideRow.orientation = LinearLayout.HORIZONTAL
                    rows2 = guideRow
                    val card = FrameLayout(context)
                    val frame = FocusFrame(context)
                    // The framed card is the focusable part of the guide row. Only the frame is
                    // registered with addRow, not the picture or the texts.
                    frame.setAction(DeferredActionTask(frame, this))
                    card.addView(frame, FrameLayout.LayoutParams(-1, -1))
                    val image = ImageView(context)
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    card.addView(image, FrameLayout.LayoutParams(-1, -1).apply { setMargins(6.dp, 6.dp, 6.dp, 6.dp) })
                    guideRow.addView(card, LinearLayout.LayoutParams(142.dp, 94.dp))
                    val texts = LinearLayout(context)
                    texts.orientation = LinearLayout.VERTICAL
                    val caption = createSubtitleView(context, "")
                    val hint = createSubtitleView(context, "")
                    hint.maxLines = 4
                    texts.addView(caption)
                    texts.addView(hint)
                    guideRow.addView(texts, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = 10.dp })
                    content.addWithTopMargin(guideRow, 10f)
                    addRow(frame)
                    // The picture and captions are filled from the single guide thread, which
                    // handles queued tasks one after another. The views are handed to ViewUpdater
                    // up front so they can be filled later.
                    GUIDE_EXECUTOR.execute(ViewUpdater(this, card, caption, frame, image, hint))
                }
                // The optional steps stay hidden until the toggle row (StepAction 19) shows them.
                val more = listItem(context, IconResource.ChevronRight, context.getString(R.string.halo_setup_optional_hint), "›")
                                more.setAction(StepAction(19, this))
                content.addWithTopMargin(more, 6f)
                addRow(more)
                // addButtonRow both registers each optional row for focus and returns it, so the
                // rows can be collected here and hidden as a group.
                advancedRows.add(addButtonRow(R.string.halo_setup_app_details, IconResource.Gear, StepAction(18, this)))
                advancedRows.add(addButtonRow(R.string.halo_setup_battery, IconResource.Power, StepAction(20, this)))
                advancedRows.add(addButtonRow(R.string.guide_startup, IconResource.Play, StepAction(22, this)))
                // They are hidden right after being added, so the setup page opens with only the
                // toggle row visible below the required steps.
                for (row in advancedRows) setControlVisible(row, false)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Rewrites the setup page's home and guard status lines. It returns at once on any other page,
     * because homeStatus is null there.
     */
    fun refreshSetupStatus() {
        // The early return keeps the method harmless on other pages, since both onAttachedToWindow
        // and onWindowFocusChanged may call it.
        val v = homeStatus ?: return
        val defaultRoute = context.getString(R.string.halo_setup_default_title)
        // true: this app is the default home; false: another app is; null: cannot tell.
        val defaultHome: Boolean? = runCatching {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            val packageManager = context.packageManager
            val activityInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
            // No resolved activity, or a system placeholder such as the fallback home or the
            // chooser, means no single default is set, so the answer is "cannot tell".
            if (activityInfo == null ||
                activityInfo.name.endsWith(".FallbackHome") ||
                activityInfo.name.endsWith(".ResolverActivity") ||
                activityInfo.name.endsWith(".ChooserActivity")
            ) {
                null
            } else {
                val candidates = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                // The resolved home must also appear among the activities that handle HOME before
                // its package is trusted as the answer. If it is missing from that list, the
                // result is null.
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
            // A running guard instance counts as bound even if the settings read says disabled.
            // After that, the settings result decides, and a failed read shows "cannot confirm".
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
     * Called from outside the panel to tick the clock. It does nothing unless this page built the
     * clock and date views.
     */
    fun updateClock() {
        clockText?.let { x ->
            x.text = formatTime(context, System.currentTimeMillis())
        }
        dateText?.let { x -> x.text = formatDate(System.currentTimeMillis()) }
    }

    /**
     * Rewrites every update-related view that exists on the current page from UpdateManager's
     * current state. It can run on any page, because each view is null-checked.
     */
    fun refreshOnlineStatus() {
        updateEntry?.let { v ->
            v.text = v.context.getString(if (UpdateManager.getNewerUpdate() != null) R.string.lite_online_new else R.string.lite_update)
            v.invalidate()
        }
        downloadButton?.let { v ->
            v.text = when (UpdateManager.state.ordinal) {
                5 -> v.context.getString(R.string.lite_online_progress, UpdateManager.progress)
                6 -> v.context.getString(R.string.lite_update_install)
                else -> v.context.getString(R.string.lite_online_download)
            }
            // The action is replaced on every refresh, with the one-argument UpdateAction, so the
            // button always gets a freshly built action.
            v.setAction(UpdateAction(v))
            v.invalidate()
        }
        installButton?.apply { trailing = if (UpdateManager.installReady) "✓" else "›"; invalidate() }
        updateStatus?.let { v ->
            v.text = when (UpdateManager.state.ordinal) {
                0 -> context.getString(R.string.lite_online_hint)
                1 -> context.getString(R.string.lite_online_checking)
                2 -> context.getString(R.string.lite_online_current)
                3 -> context.getString(R.string.lite_online_offer, UpdateManager.getNewerUpdate()?.version ?: "")
                4 -> context.getString(R.string.lite_online_failed)
                5 -> context.getString(R.string.lite_online_progress, UpdateManager.progress)
                6 -> context.getString(R.string.lite_online_ready)
                // In state 7 the reason code chooses the text. Space trouble and the listed
                // validation codes have their own messages, and any other code falls back to the
                // generic failure text.
                7 -> context.getString(
                    when (UpdateManager.statusMessage) {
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
            val raw = UpdateManager.getNewerUpdate()?.notes ?: ""
            // For example, "## What's new\n**Faster** start" becomes "What's new\nFaster start".
            // Only the first 1200 characters of the trimmed text are shown.
            val text = FIELD_MARKERS.matcher(raw).replaceAll("")
            val cleaned = text.replace("**", "").trim()
            v.visibility = if (cleaned.isEmpty()) View.GONE else View.VISIBLE
            v.text = cleaned.take(1200)
        }
    }

    /**
     * Subscribes only while on screen. announceReadyUpdate runs before the refresh, so state it
     * announces can be drawn in the same pass.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only the setup page listens to the guard, so guard events never trigger refreshes on
        // pages without status views.
        if (homeStatus != null) {
            LiteHomeGuard.listeners.add(guardListener)
            refreshSetupStatus()
        }
        UpdateManager.listeners.add(focusCallback)
        UpdateManager.announceReadyUpdate()
        refreshOnlineStatus()
    }

    /**
     * Removes both subscriptions before the superclass call, so the managers stop calling into a
     * panel that is no longer shown.
     */
    override fun onDetachedFromWindow() {
        LiteHomeGuard.listeners.remove(guardListener)
        UpdateManager.listeners.remove(focusCallback)
        super.onDetachedFromWindow()
    }

    /**
     * Regaining window focus refreshes the setup status, which picks up changes to the default
     * home or accessibility settings made while another window had focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) refreshSetupStatus()
    }

    /**
     * The icon callback casts the level to Float, so it depends on the slider passing a Float. A
     * level of zero or below shows the muted speaker.
     */
    fun volumeSlider(): ProgressSlider {
        return ProgressSlider(
            context,
            { level: Any? -> if ((level as Float) <= 0f) IconResource.SpeakerMuted else IconResource.Speaker },
            StepAction(23, this),
            BacklightController(1, this),
            BacklightController(1, this),
            1,
            true,
        )
    }

    // Lays the items out side by side in equal-width columns.
    private fun row(vararg items: CapsuleView) {
        // Each item gets weight 1 with zero base width, so the items share the row equally. Every
        // item after the first gets an 8 dp left margin.
        val rowView = LinearLayout(context)
        rowView.orientation = LinearLayout.HORIZONTAL
        var index = 0
        for (item in items) {
            val position = index++
            if (item is ListItem) {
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
        // The whole row is registered once with all its items, so focus moves across them
        // sideways.
        addRow(*items)
    }

    /**
     * Adds a full-width, focusable item with a "›" marker and returns it, so callers can keep the
     * item, as the setup page does for its optional steps.
     */
    private fun addButtonRow(labelRes: Int, icon: IconResource, action: () -> Any?): ListItem {
        val item = listItem(context, icon, context.getString(labelRes), "›")
        item.setAction(action)
        content.addWithTopMargin(item, 6f)
        addRow(item)
        return item
    }

    /**
     * Explanatory text that wraps over as many lines as it needs, with no ellipsis. It is never
     * registered with addRow, so focus skips it.
     */
    private fun addTextRow(textRes: Int) {
        val label = createTextView(context, context.getString(textRes), 13f, 400, 0x99EBEBF5.toInt())
        label.setSingleLine(false)
        label.ellipsize = null
        content.addWithTopMargin(label, 10f)
    }

    // Today's kids limit in minutes: the weekend limit on Saturday and Sunday, otherwise the
    // weekday limit. 0 means no limit.
    private fun dailyLimitMinutes(now: Long): Int {
        // The weekday is read in the device's default calendar and time zone, so the weekend limit
        // applies from local midnight on Saturday.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = now
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        val rules = ScreenTimeManager.rules
        return if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) rules.weekendMinutes else rules.weekdayMinutes
    }

    // Dimensions in this file are design dp, scaled to the screen.
    private val Int.dp: Int get() = UiScaleKt.scaled(this.toFloat())

    /**
     * Adds the child at full width and wrap-content height. The top margin is given in design dp
     * and scaled the same way as Int.dp.
     */
    private fun LinearLayout.addWithTopMargin(child: View, top: Float = 0f) {
        addView(child, LinearLayout.LayoutParams(-1, -2).apply { topMargin = UiScaleKt.scaled(top) })
    }

    /**
     * Builds single-line text cut off with an ellipsis at the end. Callers that want wrapping,
     * such as the setup status views and addTextRow, switch single-line off afterwards.
     */
    private fun createTextView(context: Context, text: String, size: Float, weight: Int, color: Int = -1, letterSpacing: Float = 0f): TruncatingTextView {
        val view = TruncatingTextView(context)
        view.text = text
        view.setTextColor(color)
        UiScaleKt.setScaledTextSize(view, size)
        view.typeface = UiScaleKt.loadTypeface(weight, size, context)
        view.letterSpacing = letterSpacing
        view.setSingleLine(true)
        view.ellipsize = android.text.TextUtils.TruncateAt.END
        return view
    }

    private fun createCaptionView(context: Context, text: String): TruncatingTextView = createSubtitleView(context, text)

    private fun listItem(context: Context, icon: IconResource, text: String, trailing: String? = null): ListItem =
        // 0x2d0 leaves destructive, title size, minimum height and subtitle at their defaults;
        // 0x8 also drops the trailing text.
        ListItem(context, icon, text, trailing, false, 0f, 0f, null, if (trailing == null) 0x2d8 else 0x2d0)

    companion object {
        // Row index meaning "no row focused".
        const val ROW_NONE: Int = -1

        // Decodes the launcher guard picture for the setup page off the main thread.
        private val GUIDE_EXECUTOR = Executors.newSingleThreadExecutor()

        /** Frosted home backdrop used behind the control centre's guide dialogs, if one is cached. */
        @JvmStatic
        fun frostedBitmap(): Bitmap? = BackdropCache.cachedBlur

        /**
         * Hands a settings intent to the dispatcher. SettingsIntentResolver swaps the TV settings
         * stub for a real system activity, and shows a guide dialog built from titleRes and
         * messageRes when nothing can open it.
         */
        @JvmStatic
        fun launchIntent(titleRes: Int, messageRes: Int, panel: ControlCenterPanel, intent: Intent?) {
            // The resolver is not run here. It is handed to the dispatcher, which decides when it
            // runs.
            panel.dispatcher(SettingsIntentResolver(titleRes, messageRes, panel, intent))
        }

        /** Back on the setup page: folds the optional steps away first, then returns to Main. */
        @JvmStatic
        fun handleBack(panel: ControlCenterPanel) {
            // While the optional steps are open, Back only folds them away. A second Back then
            // returns to the Main page.
            if (panel.advancedShown) {
                toggleAdvanced(panel)
            } else {
                panel.navigator(Screen.Main)
            }
        }

        /** Shows or hides the optional setup steps (app details, battery, autostart). */
        @JvmStatic
        fun toggleAdvanced(panel: ControlCenterPanel) {
            // The shown state lives on the panel instance, so a newly built setup page always
            // starts with the optional steps hidden.
            panel.advancedShown = !panel.advancedShown
            for (row in panel.advancedRows) {
                panel.setControlVisible(row, panel.advancedShown)
            }
        }
    }
}

// Markdown heading markers at line starts.
private val FIELD_MARKERS: Pattern = Pattern.compile("(?m)^#+\\s*")
