/*
 * Builds and drives a TV home screen: a scrolling board layer holds app tiles, their labels, a
 * dock glass bar and a focus frame, while the header holds the clock, a row of status pills and
 * network and memory meters. setApps loads the app list and reuses tile views by key, then
 * layoutBoard works out the row geometry and places the header pieces so they don't overlap, and
 * updateSelection restyles the tiles, scrolls the board and fades the header. handleKey turns
 * D-pad, back and menu keys into index changes over a grid whose column count is
 * Settings2.getTextScale(); a selectedIndex of -1 means focus is in the status pill row. Move
 * mode, from startMove to commitMove, reorders tiles, labels and entries together and holds back
 * incoming app lists in pendingApps until the move ends. Most methods read shared fields such as
 * selectedIndex, scrolled, contentTop and rowCount, which layoutBoard sets, so layoutBoard has to
 * run before selection styling relies on them.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.HomeActivity
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/** Home screen board: the app tile grid with its dock glass, the clock header and the status pills. */
class LauncherBoard(activity: HomeActivity, @JvmField internal val homeActivity: HomeActivity) : FrameLayout(activity) {
    /** Scrolling layer that holds the tiles, their labels and the dock glass. */
    private val board = FrameLayout(activity)
    /**
     * Dock glass behind the first rows. layoutBoard sets its height, its translation and its glass
     * geometry, and it is shown only when the dock is visible.
     */
    private val glassBar = ShadowCapsuleView(activity)
    /**
     * Parallel to labels and entries: index i in each list is the same app. setApps and the
     * reordering branch of handleKey move all three together so the indices stay aligned.
     */
    @JvmField internal val tiles = ArrayList<LiftView>()
    private val labels = ArrayList<TextView>()
    /**
     * Shown only while reordering; updateSelection toggles it.
     */
    private val moveHint = TruncatingTextView(activity)

    /** Label showing the name of the selected app. */
    private val selectedTitle = TruncatingTextView(activity)
    /**
     * Sliding focus frame, used only in the ClassicGlassSlide contrast mode. It starts at 1×1
     * pixels until updateTitle sizes it to the focused card.
     */
    private val focusFrame = DimmedBackdropView(activity, 1)
    /**
     * Header clock. refreshLayout removes it and adds it again at child index 1 each time it runs,
     * and layoutBoard then rewrites its margins.
     */
    val clock = HeaderView(activity)
    internal val networkSpeed = NetworkSpeedView(activity)
    /**
     * Starts with the pending text. setRamSample replaces the text once a sample arrives.
     */
    internal val memoryPill = PillView(activity, activity.getString(R.string.home_status_ram_pending))

    /** Wallpaper colours sampled at the four header positions. */
    private var wallpaperSamples = arrayOfNulls<Int>(4)
    /**
     * Settings pill. It is bound with a null item and is always added as the last child of
     * topRight, after the shortcut pills.
     */
    private val settingsPill = GlyphView(activity, IconResource.HaloSystemSettings)
    /**
     * Pill i in topRight belongs to statusItems[i]. The settings pill sits at index
     * statusItems.size, where getOrNull gives null, which is how a null selectedItem stands for
     * the settings pill.
     */
    private var statusItems: List<BarItem> = emptyList()
    val topRight = LinearLayout(activity)
    /**
     * Gate for confirm keys. It is reset whenever another key is pressed, when focus or the app
     * list changes under it, and when move mode starts.
     */
    private val inputGate = CenterKeyHandler()
    @JvmField internal val handler = Handler(Looper.getMainLooper())
    /**
     * Last settings visibility applied by updateSettingsVisibility; -1 until the first call.
     */
    private var appliedSettingsVisibility = -1
    /**
     * 1 when the status pills are shown and 0 when they are hidden. It starts at -1, which differs
     * from both targets, so the first updateSettingsReveal always applies alpha and clickability.
     * bindStatusPill makes new pills clickable only while it is above 0.
     */
    @JvmField internal var revealProgress = -1f
    /**
     * Posted by updateSettingsReveal with a delay equal to the time left before the pills hide,
     * and removed before each repost and on detach.
     */
    private val hideSettingsTask = TaskRunner(4, this)

    /** Tile index to return to when leaving the status row. */
    private var savedIndex = -1
    /**
     * Lets updateSelection restyle only the previous tile and the new one instead of the whole
     * grid.
     */
    private var lastSelectedIndex = -1

    /** App keys in their order when a move started. */
    private var orderSnapshot: List<String> = emptyList()

    /** Screen height in design units. */
    private val baseHeight = UiScaleKt.designHeight / UiScaleKt.scale
    /**
     * The defaults below are overwritten by layoutBoard, which refreshLayout calls at the end of
     * init.
     */
    private var singleRow = true
    private var leftAligned = true
    private var dockVisible = true
    /**
     * Top of the first tile row, in design units. It is also the reference point for the dock
     * glass, the title and rowY.
     */
    private var contentTop = baseHeight - getBannerHeight() - 12f
    private var rowCount = 1
    /**
     * Distance from the first row to the second when two rows are shown unscrolled. It is smaller
     * than the banner height when the dock shows labels beneath the cards.
     */
    private var secondRowPitch = getBannerHeight()
    /**
     * Clock top margin used for clock positions 0 and 1. layoutBoard may shrink it when a large
     * clock must fit above two rows.
     */
    private var headerHeight = 56f
    private var entries: List<AppTile> = emptyList()

    /**
     * Uptime in milliseconds at which the timed reveal of the status pills ends; 0 means no timed
     * reveal.
     */
    private var settingsHideAt = 0L
    @JvmField internal var selectedIndex = 0
    private var selectedRow = 0
    @JvmField internal var scrolled = false
    @JvmField internal var reordering = false
    /**
     * App list that arrived during move mode. It is applied by commitMove, so the in-progress
     * order is not replaced under the user.
     */
    private var pendingApps: List<AppTile>? = null
    /**
     * True when app labels are drawn inside the dock. styleTile then keeps dock labels visible.
     */
    private var statusActive = false
    private var statusSpacing = 0f
    /**
     * How far the first row sits below availableTop, in design units. updateSelection shifts the
     * board by this much when focus leaves the first row without scrolling.
     */
    private var scrollOffset = 0f
    /**
     * Capacity mode in effect when the current memory sample was taken, or null when there is no
     * sample.
     */
    private var capacitySampleMode: DeviceCapacityMode? = null
    /**
     * Compared by identity, so the activity's backdrop is replaced only when the focused app's
     * bitmap object changes.
     */
    private var currentBitmap: Bitmap? = null
    private var followAppSample: Int? = null
    private var networkStatus: NetStatus? = null
    @JvmField internal var selectedItem: BarItem? = null
    /**
     * Menu or settings key whose down event was accepted. The action runs on the matching up event
     * only.
     */
    private var pressedKeyCode: Int? = null
    /**
     * Mirrors Settings2.compactDockCorners, so the glass and the tiles are redrawn only when that
     * setting flips.
     */
    private var gridMode = false
    /**
     * iconActive and iconCovered gate the pill reveal, the meters and the dock focus highlight:
     * all of them need active and not covered.
     */
    @JvmField internal var iconActive = false
    @JvmField internal var iconCovered = false

    /** Pixels at the bottom that are hidden behind another surface and not drawn. */
    var coveredBelow = 0
        set(value) {
            // Skips the redraw when the value is unchanged. dispatchDraw reads this field to clip
            // the bottom strip.
            if (field == value) return
            field = value
            invalidate()
        }

    init {
        // Children may draw past their bounds, so tiles scaled to 1.1 and their labels are not cut
        // off at the board or view edges.
        clipChildren = false
        board.clipChildren = false
        // The board starts at the design size. layoutBoard only ever grows its height, to fit all
        // rows plus room for scrolling.
        addView(board, FrameLayout.LayoutParams(UiScaleKt.designWidth, UiScaleKt.designHeight))

        // The initial glass height covers one backdrop plus two margin units and 28 extra units.
        // The corner radius is added on top so the rounded edge above the glass top fits inside
        // the view.
        val glassHeight = UiScaleKt.scaled(getBackdropHeight() + getMarginUnit() * 2 + 28f)
        board.addView(glassBar, FrameLayout.LayoutParams(UiScaleKt.designWidth, ShadowCapsuleView.cornerRadius().toInt() + glassHeight))
        glassBar.visibility = View.INVISIBLE

        // Placeholder size; updateTitle sizes the frame from the card size before it is first
        // shown.
        board.addView(focusFrame, FrameLayout.LayoutParams(1, 1))
        focusFrame.visibility = View.INVISIBLE

        UiScaleKt.setScaledTextSize(selectedTitle, 28f)
        selectedTitle.typeface = UiScaleKt.loadTypeface(400, 14f, null)
        selectedTitle.gravity = Gravity.CENTER_VERTICAL
        selectedTitle.setSingleLine()
        selectedTitle.ellipsize = TextUtils.TruncateAt.END
        selectedTitle.includeFontPadding = false
        selectedTitle.visibility = View.INVISIBLE
        // Initial width only. layoutBoard resets it to the design width minus two side margins.
        val selectedTitleWidth = UiScaleKt.designWidth - UiScaleKt.scaled(172f)
        val selectedTitleHeight = UiScaleKt.scaled(40f)
        board.addView(selectedTitle, FrameLayout.LayoutParams(selectedTitleWidth, selectedTitleHeight))

        topRight.orientation = LinearLayout.HORIZONTAL
        topRight.gravity = Gravity.CENTER_VERTICAL
        topRight.clipChildren = false
        topRight.addView(settingsPill)
        // A null item gives the settings pill the cc_title description and a click dispatcher with
        // no item.
        bindStatusPill(settingsPill, null)

        // Both meters are anchored top-left. layoutBoard positions them by writing leftMargin and
        // topMargin directly.
        addView(networkSpeed, FrameLayout.LayoutParams(UiScaleKt.scaled(110f), UiScaleKt.scaled(19f), Gravity.TOP or Gravity.LEFT))
        addView(memoryPill, FrameLayout.LayoutParams(UiScaleKt.scaled(72f), UiScaleKt.scaled(19f), Gravity.TOP or Gravity.LEFT))
        val topRightParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.END,
        )
        // Initial pill bar margins. layoutBoard rewrites the gravity and all margins once the
        // clock and the meters are placed.
        topRightParams.topMargin = UiScaleKt.scaled(28f)
        topRightParams.rightMargin = UiScaleKt.scaled(86f)
        addView(topRight, topRightParams)

        // -1 is opaque white in ARGB. The shadow below it uses semi-transparent black to keep the
        // hint readable on bright wallpaper.
        moveHint.setTextColor(-1)
        UiScaleKt.setScaledTextSize(moveHint, 15f)
        moveHint.typeface = UiScaleKt.loadTypeface(500, 14f, null)
        moveHint.text = activity.getString(R.string.move_hint)
        moveHint.setShadowLayer(4f * UiScaleKt.scale, 0f, 0f, 0x99000000.toInt())
        moveHint.visibility = View.INVISIBLE
        val moveHintParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
        )
        moveHintParams.bottomMargin = UiScaleKt.scaled(28f)
        addView(moveHint, moveHintParams)

        // Shows the pending memory text and clears the sample mode. refreshLayout then builds the
        // pills, places the clock and runs layoutBoard for the first time.
        setRamSample(null)
        refreshLayout()
    }

    /**
     * Kotlin initializes properties and init blocks in the order they are written, so this is
     * still unset while init runs. It is used only from onAttachedToWindow, which runs later.
     */
    private val refreshTask = PeriodicTask(this, 1)

    /**
     * The code treats 2 as a centred clock and 3 as a compact clock. Elders mode always forces 2.
     */
    private val clockPosition: Int
        get() {
            if (ScreenTimeManager.isEldersActive()) return 2
            return Settings2.clockPosition
        }

    /** Vertical position the focused row scrolls to. */
    private val restY: Float
        get() = max(baseHeight * 0.37f, getBannerHeight() + 72f)

    /**
     * 0 puts the pill bar at the start side (Gravity.START); any other value puts it at the end.
     * Elders mode forces 2.
     */
    private val settingsPosition: Int
        get() {
            if (ScreenTimeManager.isEldersActive()) return 2
            return Settings2.settingsIconPosition
        }

    /**
     * 0 keeps the pills always shown. Other values show them only while a timed reveal is running
     * or the status row has focus. 1 arms a 5-second reveal, and handleKey gives value 2 a
     * 1-second reveal. Elders mode forces 0.
     */
    private val settingsVisibility: Int
        get() {
            if (ScreenTimeManager.isEldersActive()) return 0
            return Settings2.settingsIconVisibility
        }

    /**
     * Animations run only on hardware-accelerated views. Otherwise every target value is set at
     * once.
     */
    private val smooth: Boolean
        get() = isHardwareAccelerated

    val apps: List<AppTile>
        get() = entries

    val ethernet: Boolean
        get() = networkStatus?.glyph == IconResource.Ethernet

    /**
     * Becomes false when the capacity mode changes after the sample was taken, until setRamSample
     * receives a new sample.
     */
    internal val hasCapacitySample: Boolean
        get() = capacitySampleMode == Settings2.capacityMode

    /**
     * Rebuilds the pill row only when the shortcut list has changed, then reapplies the clock
     * settings and the full layout. Screen-time mode shows no shortcut pills.
     */
    fun refreshLayout() {
        cancelPendingPress()
        val items = if (ScreenTimeManager.isActive()) emptyList() else Settings2.desktopShortcuts
        if (statusItems != items) {
            statusItems = items
            // A focused shortcut that no longer exists falls back to null, which is the settings
            // pill.
            if (!items.contains(selectedItem)) selectedItem = null

            // This also removes settingsPill, which is added back last so it stays after the
            // shortcut pills.
            topRight.removeAllViews()
            for (item in statusItems) {
                val pill = GlyphView(context, item.icon)
                // A newly created network pill takes its online state from the last status passed
                // to setBarNetwork.
                if (item == BarItem.Network) {
                    val status = networkStatus
                    if (status != null) {
                        val online = status.glyph != IconResource.Offline
                        if (online != pill.online) {
                            pill.online = online
                            pill.invalidate()
                        }
                    }
                }
                bindStatusPill(pill, item)
                topRight.addView(pill)
            }
            topRight.addView(settingsPill)
        }
        updateSettingsVisibility(false)
        updateInk()
        focusFrame.invalidate()

        // The compact-corners setting changes how the glass and the tiles draw, so both are
        // refreshed when it flips.
        val inverted = Settings2.compactDockCorners
        if (gridMode != inverted) {
            gridMode = inverted
            glassBar.refreshBlur()
            for (tile in tiles) tile.invalidate()
        }

        val position = clockPosition
        // Elders mode forces the essentials-only, large, size-2, centred clock. The compact
        // position (3) never uses the large clock.
        clock.setEssentialsOnly(ScreenTimeManager.isEldersActive())
        clock.setLarge((ScreenTimeManager.isEldersActive() || Settings2.largeClock) && position != 3)
        clock.setSizeMode(if (ScreenTimeManager.isEldersActive()) 2 else Settings2.clockSizeMode)
        clock.setAlignCenter(position == 2)
        clock.setCompactStatus(position == 3)
        clock.setInlineAvatar(!ScreenTimeManager.isEldersActive())
        if (Settings2.capacityMode == DeviceCapacityMode.Off) setRamSample(null)
        clock.refreshTime()
        (clock.parent as? ViewGroup)?.removeView(clock)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            (if (position == 2) Gravity.CENTER_HORIZONTAL else Gravity.START) or Gravity.TOP,
        )
        // This is only a starting margin; layoutBoard may move the clock further down or change
        // its side margins.
        params.topMargin = UiScaleKt.scaled(clockTopMargin(position))
        val side = if (position == 2) 86f else getSideMargin()
        params.leftMargin = UiScaleKt.scaled(side)
        params.rightMargin = UiScaleKt.scaled(side)
        addView(clock, 1, params)
        layoutBoard()
    }

    fun cancelPendingPress() {
        inputGate.reset()
        pressedKeyCode = null
    }

    /**
     * Example: with position 0, settingsPosition 0 and headerHeight 56, the result is max(56, 76)
     * = 76. With settingsPosition 1 the same clock gets 56, because the pills are no longer on the
     * clock's side.
     */
    fun clockTopMargin(position: Int): Float =
        when (position) {
            2 -> 89f
            3 -> if (settingsPosition == 0) 76f else 28f
            else -> if (settingsPosition == 0) max(headerHeight, 76f) else headerHeight
        }

    /**
     * Re-arms the temporary reveal when the setting changes or when force is true;
     * setIconActive(true) passes true. The reveal state is always recomputed afterwards.
     */
    fun updateSettingsVisibility(force: Boolean) {
        val visibility = settingsVisibility
        if (force || appliedSettingsVisibility != visibility) {
            appliedSettingsVisibility = visibility
            // Temporary visibility keeps the pills shown for five seconds.
            settingsHideAt = if (visibility == 1) SystemClock.uptimeMillis() + 5000 else 0L
        }
        updateSettingsReveal()
    }

    /**
     * Clips the children to everything above the covered strip. Example: a height of 1080 with
     * coveredBelow 300 draws only rows 0 to 780.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (coveredBelow <= 0) {
            super.dispatchDraw(canvas)
            return
        }
        // Saving and restoring the canvas keeps the clip from leaking into drawing done after this
        // view.
        val save = canvas.save()
        canvas.clipRect(0, 0, width, height - coveredBelow)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }

    /** Ends move mode and saves the new position of the moved app. */
    fun commitMove() {
        // Cleared first, so the setApps call below applies the held-back list instead of deferring
        // it again.
        reordering = false
        // Both keys are read before the pending list is applied, because that list can replace
        // entries. Example: with a snapshot of [A, B, C] and A moved right twice, entries become
        // [B, C, A] and selectedIndex is 2, so this calls move(A, C).
        val movedKey = entries.getOrNull(selectedIndex)?.key
        val targetKey = orderSnapshot.getOrNull(selectedIndex)
        val pending = pendingApps
        pendingApps = null
        if (pending != null) setApps(pending)
        updateSelection(true, true)

        if (movedKey != null && targetKey != null && movedKey != targetKey) {
            // The move is saved only if both apps still exist in the list that may just have been
            // replaced. Then the activity rebuilds the app list from the new order.
            if (entries.any { it.key == movedKey } && entries.any { it.key == targetKey }) {
                homeActivity.layout.move(movedKey, targetKey)
                homeActivity.rebuildApps()
            }
        }
    }

    /**
     * With N = getTextScale(), an unscrolled two-row layout hides every index from 2N up. A
     * single-row layout hides every index from N up unless leftAligned lets the next row peek. A
     * scrolled board hides nothing.
     */
    fun isRowHidden(index: Int): Boolean {
        if (scrolled) return false
        if (!singleRow) return index >= Settings2.getTextScale() * 2
        if (leftAligned) return false
        return index >= Settings2.getTextScale()
    }

    /**
     * Returns false only for keys that are not D-pad, back, menu, settings or confirm keys.
     * Everything else is consumed, including key-up events for the D-pad.
     */
    fun handleKey(event: KeyEvent): Boolean {
        // Only the first down event, without repeats, pushes the reveal deadline forward. Holding
        // the key does not keep extending it.
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_MENU ||
                event.keyCode == KeyEvent.KEYCODE_SETTINGS)
        ) {
            // Reveal the settings pills while the user navigates towards them.
            settingsHideAt = SystemClock.uptimeMillis() + if (settingsVisibility == 2) 1000 else 5000
            updateSettingsReveal()
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            // Any key other than a confirm key resets the gate, so a half-finished confirm press
            // does not carry over to a later one.
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER &&
                keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER && keyCode != KeyEvent.KEYCODE_BUTTON_A
            ) {
                inputGate.reset()
            }
            // A different key cancels a pending menu or settings press, so its up event does
            // nothing.
            if (event.keyCode != pressedKeyCode) pressedKeyCode = null
        }

        val selectedApp = entries.getOrNull(selectedIndex)
        // Confirm keys go to the gate with two HomeTapAction objects for the selected app. When
        // the gate consumes the event, nothing below runs.
        if (inputGate.handleKey(event, HomeTapAction(this, selectedApp, 0), HomeTapAction(this, selectedApp, 1))) {
            return true
        }

        val keyCode = event.keyCode
        // Back acts only on its up event; the down event is consumed. In order it commits a move,
        // leaves the status row to index 0, jumps to the same column in the first row, or else may
        // start the screensaver.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                if (reordering) {
                    commitMove()
                    return true
                }
                val index = selectedIndex
                if (index == -1) {
                    selectedIndex = 0
                    updateSelection(true, false)
                    return true
                }
                if (selectedRow > 0) {
                    // Example: with N = 5 columns, index 12 jumps to index 2.
                    selectedIndex = index % Settings2.getTextScale()
                    updateSelection(true, false)
                    return true
                }
                if (Settings2.backStartsScreensaver) homeActivity.showScreensaver()
            }
            return true
        }

        // The down event records the key, unless a move is running. The up event acts only when it
        // matches the recorded key and was not cancelled. Menu with a tile focused opens that app
        // through openAppFromTile; the settings key, or menu from the status row, starts
        // Screen.Main.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && !reordering) {
                pressedKeyCode = event.keyCode
            }
            if (event.action == KeyEvent.ACTION_UP) {
                val pressed = pressedKeyCode
                if (pressed != null && pressed == event.keyCode) {
                    pressedKeyCode = null
                    if (!event.isCanceled && !reordering) {
                        if (event.keyCode != KeyEvent.KEYCODE_SETTINGS) {
                            val index = selectedIndex
                            if (index != -1) {
                                // If the index is past the end of entries, selectedApp is null and
                                // the key is consumed without any action.
                                if (selectedApp != null) homeActivity.openAppFromTile(selectedApp, tiles[index])
                                return true
                            }
                        }
                        homeActivity.startScreen(Screen.Main)
                        return true
                    }
                }
            }
            return true
        }

        // Up and down move by a whole row of N indices, left and right by one. Any other key
        // returns false here, so the caller can handle it.
        val step = when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> -Settings2.getTextScale()
            KeyEvent.KEYCODE_DPAD_DOWN -> Settings2.getTextScale()
            KeyEvent.KEYCODE_DPAD_LEFT -> -1
            KeyEvent.KEYCODE_DPAD_RIGHT -> 1
            else -> return false
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (selectedIndex == -1) {
                // Focus is in the status row.
                if (statusItems.isNotEmpty() && (step == -1 || step == 1)) {
                    val current = selectedItem
                    val position = if (current != null) statusItems.indexOf(current) else statusItems.size
                    selectedItem = statusItems.getOrNull((position + step).coerceIn(0, statusItems.size))
                    updateSelection(true, false)
                    return true
                }
                // Any step except up leaves the status row for the first row. The saved index wins
                // if it is still in that row. Otherwise the target is column 0 when the pills are
                // on the start side or the step is right, and the last first-row column in every
                // other case. Example: N = 5, 3 apps, no saved index, pills at the end, down gives
                // index 2.
                if (entries.isNotEmpty()) {
                    var target = min(Settings2.getTextScale(), entries.size) - 1
                    if (step != -Settings2.getTextScale()) {
                        val saved = savedIndex
                        if (saved >= 0 && saved <= target) {
                            target = saved
                        } else if (settingsPosition == 0 || step == 1) {
                            target = 0
                        }
                        selectedIndex = target
                        updateSelection(true, false)
                        return true
                    }
                }
            } else if (entries.isEmpty()) {
                // With no apps, only up does anything: it moves focus into the status row.
                if (step == -Settings2.getTextScale()) {
                    selectedIndex = -1
                    selectedItem = null
                    updateSelection(true, false)
                    return true
                }
            } else {
                // There is no wrap-around. Left in column 0, and right in the last column or on
                // the last app, are consumed without moving.
                if (step == -1 && selectedIndex % Settings2.getTextScale() == 0) return true
                if (step == 1 &&
                    (selectedIndex % Settings2.getTextScale() == Settings2.getTextScale() - 1 || selectedIndex == entries.size - 1)
                ) {
                    return true
                }
                var target = selectedIndex + step
                // A negative target is possible only when moving up from the first row. That case
                // skips this block and falls through to the status-row branch below.
                if (step != -Settings2.getTextScale() || target >= 0) {
                    // Down past the end clamps to the last app unless focus is already in the last
                    // row. Example: N = 5 with 12 apps. From index 8, the target 13 is out of
                    // range, and row 1 is not the last row (row 2), so the target becomes 11.
                    if (step == Settings2.getTextScale() && target >= entries.size) {
                        if (selectedIndex / Settings2.getTextScale() == (entries.size - 1) / Settings2.getTextScale()) return true
                        target = entries.size - 1
                    }
                    // In move mode the tile, its label and its entry are moved together, keeping
                    // the three lists aligned, and the tiles slide to their new slots.
                    if (reordering) {
                        val list = entries.toMutableList()
                        tiles.add(target, tiles.removeAt(selectedIndex))
                        val from = selectedIndex
                        labels.add(target, labels.removeAt(from))
                        list.add(target, list.removeAt(selectedIndex))
                        entries = list
                        selectedIndex = target
                        layoutTiles(true)
                    } else {
                        selectedIndex = target
                    }
                    updateSelection(true, false)
                    return true
                }
                // In move mode, up from the first row is consumed, so a moving tile can't be taken
                // into the status row.
                if (!reordering) {
                    // Moving up from the first row enters the status row.
                    savedIndex = selectedIndex
                    selectedItem = null
                    selectedIndex = -1
                    updateSelection(true, false)
                    return true
                }
            }
        }
        return true
    }

    /**
     * Each tile view is 72 units wider and taller than its card, so subtracting 36 centres the
     * card on its column and row position.
     */
    fun layoutTiles(animate: Boolean) {
        tiles.forEachIndexed { index, tile ->
            val x = (columnX(index) - 36f) * UiScaleKt.scale
            val y = (rowY(index) - 36f) * UiScaleKt.scale
            if (animate && smooth) {
                tile.animate().translationX(x).translationY(y).setDuration(180L).setInterpolator(decelerate).start()
            } else {
                tile.translationX = x
                tile.translationY = y
            }
        }
    }

    /**
     * Computes all row geometry and header placement from the settings and the app count, then
     * positions the tiles and restyles the selection. Many fields read later by updateSelection,
     * rowY and styleTile are set here.
     */
    fun layoutBoard() {
        val tileWidth = UiScaleKt.scaled(getCardWidth() + 72f)
        val currentTileWidth = tiles.firstOrNull()?.layoutParams?.width
        // Tiles are all created at the same size, so the first tile's width shows whether the card
        // size has changed and every tile and label must be resized.
        if (currentTileWidth != null && currentTileWidth != tileWidth) {
            for (tile in tiles) {
                val params = tile.layoutParams
                params.width = tileWidth
                params.height = UiScaleKt.scaled(getBackdropHeight() + 72f)
                tile.layoutParams = params
            }
            for (label in labels) {
                val params = label.layoutParams
                params.width = UiScaleKt.scaled(getCardWidth() + 36f)
                label.layoutParams = params
            }
        }
        val titleParams = selectedTitle.layoutParams
        titleParams.width = UiScaleKt.designWidth - UiScaleKt.scaled(getSideMargin() * 2f)
        selectedTitle.layoutParams = titleParams

        // Rounds the row count up. Example: 12 apps with N = 5 gives (5 + 11) / 5 = 3; no apps
        // gives 0.
        val rows = (Settings2.getTextScale() + entries.size - 1) / Settings2.getTextScale()
        // The board only grows. The extra two screen heights leave room for the upward translation
        // used for scrolling.
        val boardHeight = UiScaleKt.scaled(getBannerHeight()) * rows + UiScaleKt.designHeight * 2
        if (board.layoutParams.height < boardHeight) {
            val params = board.layoutParams
            params.height = boardHeight
            board.layoutParams = params
        }

        singleRow = ScreenTimeManager.isEldersActive() || Settings2.showClock || rows <= 1
        leftAligned = !ScreenTimeManager.isEldersActive() && Settings2.peekNextRow
        dockVisible = (ScreenTimeManager.isEldersActive() || Settings2.homePlate) && entries.isNotEmpty()
        // Name style 1 with a visible dock draws the labels inside the dock, which reserves 28
        // extra units below the cards.
        val labelsInDock = Settings2.getAppNameStyle() == 1 && dockVisible
        statusActive = labelsInDock
        statusSpacing = if (labelsInDock) 28f else 0f
        rowCount = if (singleRow) 1 else 2
        // When the dock shows cards without in-dock labels, the second row follows directly: the
        // backdrop height plus a 30-unit gap scaled by layout mode (0.9, 1 or 1.1).
        secondRowPitch = if (dockVisible && !labelsInDock) {
            val labelScale = when (Settings2.getLayoutMode()) {
                0 -> 0.9f
                2 -> 1.1f
                else -> 1f
            }
            labelScale * 30f + getBackdropHeight()
        } else {
            getBannerHeight()
        }

        val dockReserve = if (dockVisible) getMarginUnit() + 30f + statusSpacing else 50f
        // Top of the first row when two rows are stacked above the dock reserve at the bottom of
        // the screen.
        val availableTop = baseHeight - dockReserve - secondRowPitch - getBackdropHeight()
        val dockGap = if (dockVisible) getMarginUnit() else 0f
        var header = if (clockPosition == 0 && settingsPosition == 0) 76f else 56f
        // With two rows and a large clock, the header shrinks so the clock still fits above the
        // rows. Example: availableTop 220 and dockGap 20 give 220 - 20 - 152 = 48, which lies
        // inside 28..56.
        if (!singleRow && Settings2.largeClock) {
            header = (availableTop - dockGap - 152f).coerceIn(28f, header)
        }
        // Two rows never start higher than a large clock allows. A single row sits at the bottom:
        // higher when leftAligned leaves room for the peeking next row, lower when the dock is
        // visible, and lowest with neither.
        contentTop = if (!singleRow) {
            max(availableTop, if (Settings2.largeClock) 152f + header + dockGap else 0f)
        } else if (leftAligned) {
            baseHeight - getBannerHeight() - 12f - statusSpacing
        } else if (dockVisible) {
            baseHeight - getBackdropHeight() - (getMarginUnit() + 30f) - statusSpacing
        } else {
            baseHeight - getBackdropHeight() - 70f
        }
        headerHeight = header

        // Place the status pills, the clock and the meters so that they do not overlap.
        val settings = settingsPosition
        val position = clockPosition
        val compact = position == 3
        val sizeMode = if (ScreenTimeManager.isEldersActive()) 2 else Settings2.clockSizeMode
        // Size modes 1 and 2 enlarge the clock by 1.2 and 1.4. The pill bar uses this to clear a
        // start-side clock.
        val clockScale = when (sizeMode) {
            1 -> 1.2f
            2 -> 1.4f
            else -> 1f
        }
        var pillTop = UiScaleKt.scaled(28f)
        // Pills at the end side (settings 1) of a non-compact clock sit below the clock when the
        // clock is at the start, never above 16, and at 89 for other clock positions. In every
        // other case they start at 28.
        val barTopDp = if (settings == 1 && !compact) {
            if (position == 0) {
                val top = clockScale * 48f + headerHeight - 20f
                if (top < 16f) 16f else top
            } else {
                89f
            }
        } else {
            28f
        }
        val barTop = UiScaleKt.scaled(barTopDp)
        val barGravity = (if (settings == 0) Gravity.START else Gravity.END) or Gravity.TOP
        val sideMargin = UiScaleKt.scaled(getSideMargin())
        val gap = UiScaleKt.scaled(6f)
        val pillSize = UiScaleKt.scaled(40f)
        // The bar width assumes 40 units per pill, counting the settings pill.
        val barWidth = (statusItems.size + 1) * pillSize
        val lastColumn = min(entries.size, Settings2.getTextScale()) - 1
        // Right edge of the last first-row card. The end-side pill bar and the meters align to it
        // rather than to the screen edge.
        val rowRight = if (lastColumn >= 0) {
            UiScaleKt.scaled(columnX(lastColumn) + getCardWidth())
        } else {
            UiScaleKt.designWidth - sideMargin
        }
        val barRightMargin = if (settings == 0) {
            sideMargin
        } else {
            // Lines the bar's right edge up with the row's right edge, less the gear's resting
            // inset.
            UiScaleKt.designWidth - rowRight - settingsPill.restingGearRightInset
        }
        val barLeft = if (settings == 0) sideMargin else UiScaleKt.designWidth - barRightMargin - barWidth
        val barRight = barLeft + barWidth
        // In compact mode with end-side pills, a clock with less than 250 units left of the bar
        // goes underneath the bar.
        val barBelowClock = compact && settings != 0 && barLeft - sideMargin - gap < UiScaleKt.scaled(250f)
        var clockTop = UiScaleKt.scaled(clockTopMargin(position))
        if (compact) {
            clockTop = if (barBelowClock) barTop + pillSize + gap else barTop
            pillTop = barTop
        } else {
            val preferredWidth = clock.preferredWidth
            val preferredLeft = if (position == 2) (UiScaleKt.designWidth - preferredWidth) / 2 else sideMargin
            // If the clock's preferred box overlaps the bar's box, the clock moves 4 units below
            // pills kept at the 28-unit top. Otherwise the pills take barTop.
            if (preferredLeft < barRight && barLeft < preferredLeft + preferredWidth &&
                clockTop < barTop + pillSize && barTop < clock.preferredHeight + clockTop
            ) {
                clockTop = max(clockTop, UiScaleKt.scaled(4f) + (pillTop + pillSize))
            } else {
                pillTop = barTop
            }
        }
        // A compact start-side clock with an avatar puts the pills under the clock instead of
        // beside it.
        if (compact && settings == 0 && clock.hasAvatar) {
            pillTop = clock.preferredHeight + clockTop + gap
        }

        val showMemory = Settings2.capacityMode == DeviceCapacityMode.Compact && !ScreenTimeManager.isEldersActive()
        val showNetwork = Settings2.showNetworkSpeed && !ScreenTimeManager.isEldersActive()
        val memoryWidth = memoryPill.layoutParams.width
        val networkWidth = networkSpeed.layoutParams.width
        val meterHeight = memoryPill.layoutParams.height
        var metersWidth = (if (showNetwork) networkWidth else 0) + (if (showMemory) memoryWidth else 0) +
            (if (showNetwork && showMemory) gap else 0)
        // The meters stack vertically when side by side they would start less than 12 units from
        // the left edge.
        val stacked = showNetwork && showMemory && rowRight - metersWidth < UiScaleKt.scaled(12f)
        if (stacked) metersWidth = max(memoryWidth, networkWidth)
        val metersLeft = rowRight - metersWidth
        val metersHeight = if (stacked) meterHeight * 2 + gap else meterHeight
        // For a clock at position 0, the greeting layout is used only if it fits left of the
        // meters with a gap. The meters are then centred on the greeting's centre line.
        val greeting = if (position == 0 && metersWidth > 0 && !stacked) {
            clock.greetingLayout(clock.preferredWidth)?.takeIf { sideMargin + it.width + gap <= metersLeft }
        } else {
            null
        }
        val alignedMetersTop: Int? = if (greeting != null) {
            val round = Math.round(clockTop + greeting.centerY - metersHeight / 2.0f)
            if (round < 0) 0 else round
        } else {
            null
        }
        // If the aligned meters collide with end-side pills, the pills move down below the meters.
        if (alignedMetersTop != null && settings != 0 && metersLeft < barRight && barLeft < rowRight) {
            val alignedBottom = alignedMetersTop + metersHeight
            if (alignedMetersTop < pillTop + pillSize && pillTop < alignedBottom) {
                pillTop = alignedBottom + gap
            }
        }
        // Boxes already placed. The meters are pushed below any of them they overlap.
        val occupied = arrayListOf(Rect(barLeft, pillTop, barRight, pillTop + pillSize))

        val clockParams = clock.layoutParams as FrameLayout.LayoutParams
        var clockRightMargin = if (position == 2) UiScaleKt.scaled(86f) else sideMargin
        val clockLeftMargin = clockRightMargin +
            (if (compact && settings == 0 && !clock.hasAvatar) barWidth + gap else 0)
        // A compact clock beside end-side pills keeps its right margin clear of the bar.
        if (compact && settings != 0 && !barBelowClock) {
            clockRightMargin = max(clockRightMargin, UiScaleKt.designWidth - barLeft + gap)
        }
        // Meters sit beside a compact clock only if at least 250 units remain for the clock and
        // they don't collide with the bar; the clock's right margin then keeps clear of them.
        val metersBeside = compact && !barBelowClock &&
            metersLeft - gap - clockLeftMargin >= UiScaleKt.scaled(250f) &&
            (rowRight + gap <= barLeft || barRight + gap <= metersLeft) && !stacked
        if (metersWidth > 0 && metersBeside) {
            clockRightMargin = max(clockRightMargin, UiScaleKt.designWidth - metersLeft + gap)
        }
        val preferredWidth = clock.preferredWidth
        val room = UiScaleKt.designWidth - clockLeftMargin - clockRightMargin
        // Never narrower than 1, even when the margins leave no room.
        val clockWidth = min(preferredWidth, if (room < 1) 1 else room)
        val clockLeft = if (position == 2) (UiScaleKt.designWidth - clockWidth) / 2 else clockLeftMargin
        val clockBottom = clock.preferredHeight + clockTop
        // With a greeting, two boxes are recorded: the narrower greeting block, then the full
        // clock width below it. This lets the meters sit beside the greeting.
        if (greeting == null) {
            occupied.add(Rect(clockLeft, clockTop, clockWidth + clockLeft, clockBottom))
        } else {
            val greetingBottom = greeting.blockHeight + clockTop
            occupied.add(Rect(clockLeft, clockTop, greeting.width + clockLeft, greetingBottom))
            occupied.add(Rect(clockLeft, greetingBottom, clockLeft + clockWidth, clockBottom))
        }

        val metersBottom = if (metersWidth > 0) {
            // A non-compact clock with pills not at position 2 starts the meters at 28. Otherwise
            // they are centred on the pill row.
            val baseTop = if (!compact && settings != 2) UiScaleKt.scaled(28f) else pillTop
            val startTop = alignedMetersTop ?: run {
                val centered = (pillSize - metersHeight) / 2
                baseTop + (if (centered < 0) 0 else centered)
            }
            val meters = Rect(metersLeft, startTop, rowRight, startTop + metersHeight)
            // Push the meters below everything they would overlap.
            var top = meters.top
            // This is a single pass in top order. Each overlap moves the meters below that
            // box plus gap, and later boxes are tested against the moved top.
            for (rect in occupied.sortedWith(MultiComparator(1))) {
                if (meters.left < rect.right && rect.left < meters.right && top < rect.bottom &&
                    rect.top < meters.height() + top
                ) {
                    top = rect.bottom + gap
                }
            }
            // The memory pill sits flush with the row's right edge. Its parameters are reassigned
            // only when they change, to avoid extra layout passes.
            if (showMemory) {
                val left = rowRight - memoryWidth
                val params = memoryPill.layoutParams as FrameLayout.LayoutParams
                if (params.topMargin != top || params.leftMargin != left) {
                    params.topMargin = top
                    params.leftMargin = left
                    memoryPill.layoutParams = params
                }
            }
            if (showNetwork) {
                // Side by side, the network meter goes left of the memory pill. Stacked, it goes
                // below it.
                val left = rowRight - (if (showMemory && !stacked) memoryWidth + gap else 0) - networkWidth
                val networkTop = (if (stacked) meterHeight + gap else 0) + top
                val params = networkSpeed.layoutParams as FrameLayout.LayoutParams
                if (params.topMargin != networkTop || params.leftMargin != left) {
                    params.topMargin = networkTop
                    params.leftMargin = left
                    networkSpeed.layoutParams = params
                }
            }
            top + metersHeight
        } else {
            0
        }

        // Layout parameters are reassigned only when a value changes, because each assignment
        // requests a new layout.
        if (clockParams.topMargin != clockTop || clockParams.leftMargin != clockLeftMargin ||
            clockParams.rightMargin != clockRightMargin
        ) {
            clockParams.topMargin = clockTop
            clockParams.leftMargin = clockLeftMargin
            clockParams.rightMargin = clockRightMargin
            clock.layoutParams = clockParams
        }
        val barParams = topRight.layoutParams as FrameLayout.LayoutParams
        if (barParams.topMargin != pillTop || barParams.gravity != barGravity ||
            barParams.leftMargin != sideMargin || barParams.rightMargin != barRightMargin
        ) {
            barParams.gravity = barGravity
            barParams.topMargin = pillTop
            barParams.leftMargin = sideMargin
            barParams.rightMargin = barRightMargin
            topRight.layoutParams = barParams
        }
        // Keeps the first row, including its lifted focus scale and shadow room, below the meters.
        // metersBottom is in pixels, so it is divided by the scale to get design units.
        if (metersBottom > 0 && entries.isNotEmpty()) {
            val liftRoom = getBackdropHeight() * 0.100000024f / 2.0f + 5f + 3f + 6f
            contentTop = max(contentTop, metersBottom / (1f * UiScaleKt.scale) + liftRoom)
        }
        // Example: contentTop 320 with availableTop 300 gives 20, which updateSelection applies
        // once focus leaves the first row.
        scrollOffset = if (singleRow) 0f else contentTop - availableTop

        // The glass covers the first row plus margins, and the second row too when two rows are
        // shown.
        val glassHeight = getMarginUnit() * 2 + getBackdropHeight() + statusSpacing +
            (if (rowCount > 1) secondRowPitch else 0f)
        val glassHeightPx = UiScaleKt.scaled(glassHeight)
        val barHeight = ShadowCapsuleView.cornerRadius().toInt() + glassHeightPx
        if (glassBar.layoutParams.height != barHeight) {
            val params = glassBar.layoutParams
            params.height = barHeight
            glassBar.layoutParams = params
        }
        glassBar.visibility = if (dockVisible) View.VISIBLE else View.INVISIBLE
        // The glass top sits one margin unit above contentTop. The corner radius is subtracted
        // because the view's height includes that radius above the glass.
        glassBar.translationY = (contentTop - getMarginUnit()) * UiScaleKt.scale -
            ShadowCapsuleView.cornerRadius()
        val glassTop = contentTop - getMarginUnit()
        // The blur is rebuilt only when the glass geometry actually changes.
        if (glassTop != glassBar.glassTop || glassHeight != glassBar.glassHeight) {
            glassBar.glassTop = glassTop
            glassBar.glassHeight = glassHeight
            glassBar.refreshBlur()
        }
        layoutTiles(false)
        updateSelection(false, true)
    }

    /**
     * Applies focus styling for selectedIndex and scrolls the board to its row. force restyles
     * every tile and re-applies the scroll even when the row is unchanged.
     */
    fun updateSelection(animate: Boolean, force: Boolean) {
        // In the status row the first app stands in for the backdrop.
        val focused = entries.getOrNull(selectedIndex) ?: entries.firstOrNull()
        val bitmap = focused?.tile
        if (bitmap !== currentBitmap) {
            currentBitmap = bitmap
            homeActivity.backdropBitmap = bitmap
            if (ScreenTimeManager.isEldersActive() && ScreenTimeManager.eldersTheme.followApp) {
                homeActivity.refreshBackdrop()
            }
        }

        // A pill looks focused only in the status row; the settings pill matches a null
        // selectedItem because getOrNull gives null for it.
        for (i in 0 until topRight.childCount) {
            val pill = topRight.getChildAt(i) as GlyphView
            pill.setFocusedLook(selectedIndex == -1 && statusItems.getOrNull(i) == selectedItem)
        }

        val highContrast = Settings2.getContrastMode() == VisualTheme.HighContrast
        val smoothNow = smooth
        // The status row counts as row 0. The board is scrolled from row 1 in a single-row layout
        // and from row 2 in a two-row layout.
        val row = if (selectedIndex == -1) 0 else selectedIndex / Settings2.getTextScale()
        val nowScrolled = row >= (if (singleRow) 1 else 2)
        val scrollChanged = nowScrolled != scrolled
        scrolled = nowScrolled
        updateSettingsReveal()
        updateMeters()
        updateFocusX()
        if (scrollChanged) layoutTiles(animate)

        val last = lastSelectedIndex
        // Fast path for a horizontal move within an unchanged row: only the previous and the new
        // tile are restyled.
        if (animate && !force && !reordering && !scrollChanged && row == selectedRow && last >= 0) {
            // Only the previous and the new tile change.
            styleTile(this, highContrast, smoothNow, animate, last)
            val current = selectedIndex
            if (current != lastSelectedIndex) styleTile(this, highContrast, smoothNow, animate, current)
        } else {
            for (index in tiles.indices) styleTile(this, highContrast, smoothNow, animate, index)
        }
        lastSelectedIndex = selectedIndex
        updateTitle(animate)
        moveHint.visibility = if (reordering) View.VISIBLE else View.INVISIBLE

        val previousRow = selectedRow
        if (row != previousRow || scrollChanged || !animate || force) {
            // Captures whether focus was past the first row before this update. A change from that
            // is forwarded to the activity below.
            val wasOffFirstRow = previousRow > 0 && !force
            selectedRow = row
            // An unscrolled second row shifts the board up by scrollOffset. Once scrolled, the
            // page shift takes over.
            val firstRowShift = if (row > 0 && !scrolled) scrollOffset else 0f
            val pageRows = if (scrolled) row - (rowCount - 1) else 0
            val pageShift = if (pageRows <= 0) {
                0f
            } else {
                val totalRows = (Settings2.getTextScale() + entries.size - 1) / Settings2.getTextScale()
                // Moves the focused row to restY, capped where the last row reaches the bottom of
                // the screen. Example: banner 150, contentTop 400, restY 222, 4 rows, baseHeight
                // 540 and row 2 give min(478, max(496, 328)) = 478.
                min(
                    getBannerHeight() * pageRows + contentTop - restY,
                    max(
                        getBannerHeight() * totalRows + contentTop + 36f - baseHeight,
                        getBannerHeight() + contentTop - restY,
                    ),
                )
            }
            val translation = -((pageShift + firstRowShift) * UiScaleKt.scale)
            // The clock and the dock glass are hidden whenever the board is scrolled.
            val headerAlpha = if (!scrolled) 1f else 0f
            if (animate && smooth) {
                board.animate().translationY(translation).setDuration(260L).setInterpolator(decelerate).start()
                clock.animate().alpha(headerAlpha).setDuration(180L).start()
                glassBar.animate().alpha(headerAlpha).setDuration(200L).start()
            } else {
                board.translationY = translation
                clock.alpha = headerAlpha
                glassBar.alpha = headerAlpha
            }
            // The activity is told about a scroll change only when one may have happened, and only
            // if its flag differs.
            if (scrollChanged || !animate || wasOffFirstRow != scrolled) {
                if (homeActivity.gridScrolled != scrolled) {
                    homeActivity.gridScrolled = scrolled
                }
            }
        }
    }

    /** Starts move mode for [app]. */
    fun startMove(app: AppTile) {
        // Does nothing if the app is not on the board.
        val index = entries.indexOfFirst { it.key == app.key }.takeIf { it >= 0 } ?: return
        selectedIndex = index
        reordering = true
        orderSnapshot = entries.map { it.key }
        inputGate.reset()
        updateSelection(true, false)
    }

    /**
     * Handles a tile click. Outside move mode it focuses the tile and opens the menu, a shortcut
     * or the app. In move mode, clicking the moving tile commits the move and clicks on other
     * tiles are ignored.
     */
    fun activate(index: Int, showMenu: Boolean) {
        val app = entries.getOrNull(index) ?: return
        cancelPendingPress()
        if (!reordering) {
            selectedIndex = index
            updateSelection(true, false)
            if (showMenu) {
                homeActivity.openAppFromTile(app, tiles[index])
                return
            }
            if (app.shortcut != null) {
                homeActivity.openShortcut(app)
                return
            }
            homeActivity.launchApp(app, false)
            return
        }
        if (index == selectedIndex) commitMove()
    }

    fun setRamSample(sample: DeviceCapacitySnapshot?) {
        val mode = Settings2.capacityMode
        // Recording the mode lets hasCapacitySample detect a sample taken under a different
        // capacity mode.
        capacitySampleMode = if (sample == null) null else mode
        val text = if (sample != null) {
            context.getString(
                R.string.home_status_ram,
                SizeFormat.formatSize(sample.memory, 1024, Locale.getDefault()),
            ) ?: context.getString(R.string.home_status_ram_pending)
        } else {
            context.getString(R.string.home_status_ram_pending)
        }
        memoryPill.showText(text)
        clock.updateCapacity(sample)
    }

    /** Moves the highlight on the dock glass under the focused first-row tile. */
    fun updateFocusX() {
        // The highlight shows only for a first-row tile while the dock is visible, the board is
        // unscrolled and not moving, the icon is active and uncovered, and the window is visible
        // and focused.
        val focusX: Float? =
            if (dockVisible && !scrolled && !reordering && iconActive && !iconCovered &&
                windowVisibility == View.VISIBLE && hasWindowFocus()
            ) {
                val index = selectedIndex
                if (index >= 0 && index < entries.size && index < Settings2.getTextScale()) {
                    (getCardWidth() / 2.0f + columnX(selectedIndex)) * UiScaleKt.scale
                } else {
                    null
                }
            } else {
                null
            }
        val current = glassBar.focusX
        // Returns early when the position is unchanged, including when both values are null, to
        // avoid a redraw.
        if (if (current == null) focusX == null else focusX != null && current == focusX) return
        glassBar.focusX = focusX
        glassBar.invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Periodic refresh runs only while attached. Detaching removes it together with the hide
        // task, so neither runs against a detached view.
        handler.post(refreshTask)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(refreshTask)
        handler.removeCallbacks(hideSettingsTask)
        // Cancels running fades and slides so they don't continue after detach.
        topRight.animate().cancel()
        focusFrame.animate().cancel()
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Window focus is one of the conditions for the meters and the dock highlight, so both are
        // rechecked.
        updateMeters()
        updateFocusX()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateMeters()
        updateFocusX()
    }

    /** Fades the status pills in or out and schedules their automatic hiding. */
    fun updateSettingsReveal() {
        // Any pending hide is dropped first. A new one is posted below only if a timed reveal is
        // still running.
        handler.removeCallbacks(hideSettingsTask)
        val visibility = settingsVisibility
        val remaining = settingsHideAt - SystemClock.uptimeMillis()
        // The pills show when the icon is active and uncovered and the board is unscrolled, and
        // when they are always-on, a timed reveal is running, or the status row has focus.
        val shown = iconActive && !iconCovered && !scrolled &&
            (visibility == 0 || remaining > 0L || selectedIndex == -1)
        val target = if (shown) 1f else 0f
        if (revealProgress != target) {
            revealProgress = target
            for (i in 0 until topRight.childCount) {
                // Hidden pills stop taking clicks, so transparent pills can't be triggered.
                topRight.getChildAt(i).isClickable = shown
            }
            topRight.animate().cancel()
            // Only the temporary mode fades: 180 ms in and 1200 ms out. Other cases switch at
            // once.
            if (iconActive && !iconCovered && !scrolled && visibility == 1 && smooth) {
                topRight.animate().alpha(target).setDuration(if (shown) 180L else 1200L).start()
            } else {
                topRight.alpha = target
            }
        }
        // Reposts the hide task for exactly the time left in the reveal.
        if (iconActive && !iconCovered && !scrolled && visibility != 0 && remaining > 0L) {
            handler.postDelayed(hideSettingsTask, remaining)
        }
    }

    /** Updates the selected app title and the sliding focus frame. */
    fun updateTitle(animate: Boolean) {
        val app = entries.getOrNull(selectedIndex)
        // The floating title is used only with name style 2, and is hidden while scrolled, moving
        // or in the status row.
        val titleVisibility = if (app != null && !scrolled && !reordering && Settings2.getAppNameStyle() == 2) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        selectedTitle.visibility = titleVisibility
        if (selectedTitle.visibility == View.VISIBLE) {
            // app is not null here, because the title is made visible only when an app is focused.
            selectedTitle.text = app!!.label
            selectedTitle.translationX = getSideMargin() * UiScaleKt.scale
            // The title sits 45 units above the dock glass top.
            selectedTitle.translationY = (contentTop - getMarginUnit() - 45f) * UiScaleKt.scale
            selectedTitle.bringToFront()
        }

        val showFrame = app != null && !reordering && Settings2.getContrastMode() == VisualTheme.ClassicGlassSlide
        val wasVisible = focusFrame.visibility == View.VISIBLE
        focusFrame.visibility = if (showFrame) View.VISIBLE else View.INVISIBLE
        focusFrame.animate().cancel()
        if (!showFrame) return
        // The frame is 1.13 times the card size plus 6 units, centred on the card. Example: a
        // 200-unit card gives a 232-unit frame offset 16 to the left.
        val frameWidth = getCardWidth() * 1.13f + 6f
        val frameHeight = getBackdropHeight() * 1.13f + 6f
        if (focusFrame.layoutParams.width != UiScaleKt.scaled(frameWidth) ||
            focusFrame.layoutParams.height != UiScaleKt.scaled(frameHeight)
        ) {
            val params = focusFrame.layoutParams
            params.width = UiScaleKt.scaled(frameWidth)
            params.height = UiScaleKt.scaled(frameHeight)
            focusFrame.layoutParams = params
        }
        val x = (columnX(selectedIndex) - (frameWidth - getCardWidth()) / 2.0f) * UiScaleKt.scale
        val y = (rowY(selectedIndex) - (frameHeight - getBackdropHeight()) / 2.0f) * UiScaleKt.scale
        focusFrame.bringToFront()
        // The frame slides only if it was already showing. Otherwise it appears directly at the
        // target.
        if (animate && smooth && wasVisible) {
            focusFrame.animate().translationX(x).translationY(y).setDuration(240L).setInterpolator(decelerate).start()
            return
        }
        focusFrame.translationX = x
        focusFrame.translationY = y
    }

    /** Runs the network and memory meters only while the board is visible and focused. */
    fun updateMeters() {
        // The meters run only while the board is visible, focused, active, uncovered and
        // unscrolled, and never in elders mode.
        val active = !ScreenTimeManager.isEldersActive() && iconActive && !iconCovered && !scrolled &&
            windowVisibility == View.VISIBLE && hasWindowFocus()
        networkSpeed.setMonitoring(active && Settings2.showNetworkSpeed)
        memoryPill.visibility = if (active && Settings2.capacityMode == DeviceCapacityMode.Compact) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * The clock and title ink use the wallpaper sample at the clock's position, or the followed
     * app's sample in elders follow-app mode. The meters always use sample 1.
     */
    fun updateInk() {
        val sample = if (ScreenTimeManager.isEldersActive() && ScreenTimeManager.eldersTheme.followApp) {
            followAppSample
        } else {
            wallpaperSamples[clockPosition]
        }
        val clockInk = resolveInk(Settings2.clockTextColor, sample)
        clock.setInk(clockInk)
        val meterInk = resolveInk(Settings2.clockTextColor, wallpaperSamples[1])
        networkSpeed.setInk(meterInk)
        memoryPill.setInk(meterInk)
        selectedTitle.setTextColor(clockInk)
    }

    /**
     * Replaces the board's app list. In move mode the list is held back until commitMove.
     */
    fun setApps(list: List<AppTile>) {
        if (reordering) {
            pendingApps = list
            return
        }
        // The focused app's key lets the selection follow that app to its new index.
        val selectedKey = entries.getOrNull(selectedIndex)?.key

        // Same keys in the same order: tiles and labels are updated in place, with no view churn
        // or relayout.
        if (list.size == entries.size && list.indices.all { list[it].key == entries[it].key }) {
            // Same apps in the same order: update the existing tiles in place.
            for (i in list.indices) {
                // Unchanged entry objects are compared by identity and skipped.
                if (entries[i] !== list[i]) {
                    tiles[i].entry = list[i]
                    tiles[i].invalidate()
                    if (labels[i].text.toString() != list[i].label) {
                        labels[i].text = list[i].label
                    }
                }
            }
            entries = list
            updateTitle(false)
            val focused = entries.getOrNull(selectedIndex) ?: entries.firstOrNull()
            val bitmap = focused?.tile
            if (bitmap !== currentBitmap) {
                currentBitmap = bitmap
                homeActivity.backdropBitmap = bitmap
                if (ScreenTimeManager.isEldersActive() && ScreenTimeManager.eldersTheme.followApp) {
                    homeActivity.refreshBackdrop()
                }
            }
            return
        }

        // When the focused app is removed, a pending confirm press is dropped so it can't act on
        // whichever app takes its slot.
        if (selectedIndex != -1 && list.none { it.key == selectedKey }) {
            cancelPendingPress()
        }

        // Reuse the views of apps that are still present.
        val recycled = HashMap<String, Pair<LiftView, TextView>>()
        for (i in tiles.indices) {
            recycled[tiles[i].entry.key] = Pair(tiles[i], labels[i])
        }
        tiles.clear()
        labels.clear()
        for (app in list) {
            var views: Pair<LiftView, TextView>? = recycled.remove(app.key)
            if (views == null) {
                val tile = LiftView(context)
                val label = createTileLabel(context)
                views = Pair(tile, label)
                val tileWidth = UiScaleKt.scaled(getCardWidth() + 72f)
                val tileHeight = UiScaleKt.scaled(getBackdropHeight() + 72f)
                // Index 1 puts new tiles just above the glass bar, which is the board's first
                // child, and below the other board children.
                board.addView(tile, 1, FrameLayout.LayoutParams(tileWidth, tileHeight))
                val labelWidth = UiScaleKt.scaled(getCardWidth() + 36f)
                val labelHeight = UiScaleKt.scaled(24f)
                board.addView(label, FrameLayout.LayoutParams(labelWidth, labelHeight))
                tile.setOnClickListener(ClickDispatcher(this, tile, 1))
                tile.setOnLongClickListener(ItemLongClickListener(this, tile))
            }
            val tile = views.first
            val label = views.second
            tile.entry = app
            tile.invalidate()
            label.text = app.label
            tiles.add(tile)
            labels.add(label)
        }
        for ((tile, label) in recycled.values) {
            board.removeView(tile)
            board.removeView(label)
        }
        entries = list
        // The selection follows the same app by key; otherwise it is clamped to the new list.
        // Example: a list shrinking from 10 to 4 with index 7 removed gives 3. An empty list gives
        // 0 after both clamps.
        if (selectedIndex != -1) {
            selectedIndex = list.indexOfFirst { it.key == selectedKey }.takeIf { it >= 0 }
                ?: selectedIndex.coerceAtMost(list.size - 1).coerceAtLeast(0)
        }
        layoutBoard()
    }

    fun setBarNetwork(status: NetStatus) {
        networkStatus = status
        val index = statusItems.indexOf(BarItem.Network)
        if (index >= 0) {
            // The network pill's child index equals its index in statusItems, because
            // refreshLayout adds the pills in that order.
            val pill = topRight.getChildAt(index) as GlyphView
            val online = status.glyph != IconResource.Offline
            if (online != pill.online) {
                pill.online = online
                pill.invalidate()
            }
        }
    }

    fun setFollowAppSample(sample: Int?) {
        followAppSample = sample
        updateInk()
    }

    fun setGlass(bitmap: Bitmap?) {
        glassBar.backdrop = bitmap
        glassBar.refreshBlur()
    }

    /**
     * Becoming active re-arms the timed pill reveal (force is true). Becoming inactive drops any
     * half-finished confirm press.
     */
    fun setIconActive(active: Boolean) {
        iconActive = active
        if (!active) cancelPendingPress()
        updateSettingsVisibility(active)
        updateMeters()
        updateFocusX()
    }

    fun setIconCovered(covered: Boolean) {
        iconCovered = covered
        if (covered) cancelPendingPress()
        updateSettingsReveal()
        updateMeters()
        updateFocusX()
    }

    /** Samples the wallpaper colour behind each of the four header positions. */
    fun setWallpaperSamples(bitmap: Bitmap?) {
        // Sample points by index, as fractions of the bitmap: 0 at (0.19, 0.27), 1 at (0.77,
        // 0.37), 2 at (0.5, 0.27), 3 at (0.19, 0.08). A missing or recycled bitmap, or a failed
        // sample, leaves that slot null.
        val samples = arrayOfNulls<Int>(4)
        for (i in 0 until 4) {
            var sample: Int? = null
            if (bitmap != null && !bitmap.isRecycled) {
                val x = if (i == 1) 0.77f else if (i == 2) 0.5f else 0.19f
                val y = if (i == 1) 0.37f else if (i == 3) 0.08f else 0.27f
                sample = runCatching { sampleColor(bitmap, x, y, 0.08f, 0.07f) }.getOrNull()
            }
            samples[i] = sample
        }
        wallpaperSamples = samples
        updateInk()
    }

    fun bindStatusPill(pill: GlyphView, item: BarItem?) {
        pill.contentDescription = context.getString(item?.labelRes ?: R.string.cc_title)
        pill.setOnClickListener(ClickDispatcher(this, item, 2))
        // New pills take their clickability from the current reveal state.
        pill.isClickable = revealProgress > 0f
    }

    /** Top of the tile at [index] in design units. */
    fun rowY(index: Int): Float {
        // An unscrolled second row uses secondRowPitch. Every other row is placed one banner
        // height apart.
        if (index / Settings2.getTextScale() == 1 && rowCount > 1 && !scrolled) {
            return contentTop + secondRowPitch
        }
        val row = (index / Settings2.getTextScale()).toFloat()
        // Rows past the first also move down by the in-dock label spacing while unscrolled.
        // Example: banner 150, contentTop 400 and row 2 give 700 plus statusSpacing.
        return getBannerHeight() * row + contentTop +
            (if (index >= Settings2.getTextScale() && !scrolled) statusSpacing else 0f)
    }

    companion object {
        /**
         * One shared interpolator for all tile, board and frame slides.
         */
        @JvmField val decelerate = DecelerateInterpolator(1.6f)

        /** Applies the focus look of the tile at [index] and places its label. */
        @JvmStatic
        fun styleTile(board: LauncherBoard, ring: Boolean, shadow: Boolean, animate: Boolean, index: Int) {
            // Styles a single tile. updateSelection calls it either for the previous and new tiles
            // only, or for every tile.
            val tile = board.tiles.getOrNull(index) ?: return
            val lifted = index == board.selectedIndex
            tile.setLifted(lifted)
            tile.setRing(ring)
            tile.setShadow(shadow)
            tile.setMoving(lifted && board.reordering)
            // The focused tile scales to 1.1 times its size. labelOffset below leaves room for
            // that growth.
            val scale = if (lifted) 1.1f else 1.0f
            if (animate && board.smooth) {
                tile.animate().scaleX(scale).scaleY(scale).setDuration(160L).setInterpolator(decelerate).start()
            } else {
                tile.scaleX = scale
                tile.scaleY = scale
            }
            // Tiles in hidden rows stay in place but become fully transparent.
            tile.alpha = if (board.isRowHidden(index)) 0.0f else 1.0f

            val label = board.labels[index]
            // A tile is in the dock when the dock is visible and the tile is within the shown rows
            // (rowCount rows of N).
            val inDock = board.dockVisible && index < Settings2.getTextScale() * board.rowCount
            // A label hides when: the floating title replaces it (style 2, unscrolled, shown
            // rows); it is in the dock without in-dock labels; its row is hidden; it is unfocused
            // and the style is not 1; or its tile is being moved.
            val hidden = Settings2.getAppNameStyle() == 2 && !board.scrolled &&
                index < Settings2.getTextScale() * board.rowCount ||
                inDock && !board.statusActive ||
                board.isRowHidden(index) ||
                !lifted && Settings2.getAppNameStyle() != 1 ||
                lifted && board.reordering
            label.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
            if (!hidden) {
                label.alpha = if (!lifted) 0.7f else 1.0f
                // Labels sit 10 units below the card. A focused label drops by half the card's 10
                // percent growth, plus 8.8 units when the ring is drawn outside the dock.
                val base = getBackdropHeight() + 10f
                val offset = if (lifted) {
                    base + (getBackdropHeight() * 0.100000024f / 2 + (if (!inDock && ring) 8.8f else 0.0f))
                } else {
                    base
                }
                val x = columnX(index)
                // Centres the label under its card by subtracting half the label's pixel width.
                label.translationX = (getCardWidth() / 2 + x) * UiScaleKt.scale -
                    label.layoutParams.width / 2.0f
                label.translationY = (board.rowY(index) + offset) * UiScaleKt.scale
            }
        }

        /** Left edge of the tile at [index] in design units. */
        @JvmStatic
        fun columnX(index: Int): Float {
            // Example: with N = 5, index 7 is column 2, so x = 2 × (gap + card width) + side
            // margin.
            val column = (index % Settings2.getTextScale()).toFloat()
            return (getColumnGap() + getCardWidth()) * column + getSideMargin()
        }
    }
}
