/*
 * Shows the home screen's dock of app tiles, the clock, a row of shortcut pills that always ends
 * with the settings button, and a hint shown while reordering, and it moves D-pad focus across all
 * of them. Setting apps reuses tile and label views by app key. layoutAll then works out the row
 * geometry and margins from AppSettings and Elder, places tiles through layoutApps, and ends in
 * updateViews, which applies focus, labels, the indicator and the vertical scroll of the tile
 * container. A selectedIndex of -1 means focus is in the pill row, where focusedPill picks a
 * shortcut and null means the settings button. Keys go to LaunchGestureResolver first, then to the
 * back, D-pad and menu handling. Pill visibility runs on a timer held in settingsHideAt and a
 * main-thread Handler.
 */
package app.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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

class LauncherBarView(activity: HomeActivity, private val host: HomeActivity) : FrameLayout(activity) {

    /**
     * Height in pixels of a strip at the bottom that dispatchDraw leaves undrawn. The setter
     * redraws only when the value actually changes.
     */
    var coveredBelow = 0
        set(value) { if (field == value) return; field = value; invalidate() }

    /**
     * Holds the glass, tiles, labels, indicator and app label. updateViews shifts it with
     * translationY to scroll rows that sit below the dock into view.
     */
    private val appContainer = FrameLayout(activity)
    private val glassView = HighlightView(activity)

    /**
     * Either -1, meaning focus is in the pill row, or an index into entries, appViews and
     * labelViews, which always share one order.
     */
    private var selectedIndex = 0
    /**
     * Row used for the last container scroll. updateViews compares it with the current row to
     * decide whether to scroll again.
     */
    private var selectedRow = 0
    /**
     * True when the focused row lies past the rows the dock shows: row 1 or more in single-row
     * mode, row 2 or more otherwise. The clock and glass fade out and the pills hide while it is
     * true.
     */
    private var expanded = false
    /**
     * While true, the apps setter ignores new lists, and moveSelection moves the focused entry
     * together with its views instead of only moving focus.
     */
    private var reordering = false

    private val appViews = ArrayList<EntryView>()
    private val labelViews = ArrayList<TextView>()
    private val hintView = TextView(activity)
    private var prominent = false
    private var extraOffset = 0f
    private val appLabel = TextView(activity)
    private val indicatorView = IndicatorView(activity, 1)
    private val clockView = HomeClockView(activity)
    /**
     * One sampled wallpaper colour per clock position 0 to 3. An entry is null when there is no
     * bitmap or when sampling failed.
     */
    private var clockInks: Array<Int?> = arrayOfNulls(4)
    private val settingsBtn = StatusPill(activity, Glyph.Gear)
    private var pills: List<Shortcut> = emptyList()
    private val pillsRow = LinearLayout(activity)
    private var focusedPill: Shortcut? = null
    private val resolver = LaunchGestureResolver()
    /**
     * Key code of a MENU or SETTINGS press that began with no repeat and no reordering. Only a
     * matching key-up acts on it.
     */
    private var pressedKey: Int? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Tile index remembered when Up leaves the first row for the pills, so that Down returns to
     * the same column.
     */
    private var pendingIndex = -1
    /**
     * Runs again when the pill timer expires, so the pills can hide.
     */
    private val visibilityRunnable = Runnable { updateVisibility() }
    var iconActive = false
        set(value) { field = value; if (!value) clearSelection(); updateVisibilityTimer(value) }
    var iconCovered = false
        set(value) { field = value; if (value) clearSelection(); updateVisibility() }
    /**
     * Screen height in design units. Every y value below uses these units and is multiplied by
     * DisplayUtil.scale only when applied to a view.
     */
    private val screenHeight = DisplayUtil.designHeight / DisplayUtil.scale
    private var singleRow = true
    private var hideIcons = true
    private var hasApps = true
    private var lastGlassMode = false
    /**
     * Top of the first tile row in design units. layoutAll recomputes it.
     */
    private var baseY = screenHeight - TvLayout.tileRowHeight() - 12f
    /**
     * Extra distance the container scrolls when focus leaves the first row in two-row mode. It is
     * zero in single-row mode.
     */
    private var rowSpacing = 0f
    private var rowCount = 1
    private var rowHeight = TvLayout.tileRowHeight()
    private var settingsSize = 56f
    private var selectedIcon: Bitmap? = null
    private var followAppSample: Int? = null

    /**
     * Starts at -1 so the first updateVisibilityTimer call always sets the hide time.
     */
    private var lastVisibility = -1
    /**
     * Uptime in ms until which the pills stay shown in modes 1 and 2. A value of 0 means no timer
     * is running.
     */
    private var settingsHideAt = 0L
    /**
     * Starts at -1, which matches neither 0 nor 1, so the first updateVisibility always applies
     * alpha and clickability.
     */
    private var clickableAlpha = -1f

    private var barStatus: NetStatus? = null

    val ethernet get() = barStatus?.glyph == Glyph.Ethernet

    val topRight: LinearLayout get() = pillsRow

    private var orderedLabels = emptyList<String>()

    private var entries: List<AppEntry> = emptyList()

    init {
        setClipChildren(false)
        appContainer.setClipChildren(false)
        // Starts at the full design size. layoutAll only ever makes it taller, to fit all rows and
        // leave room to scroll.
        addView(appContainer, LayoutParams(DisplayUtil.designWidth, DisplayUtil.designHeight))
        // The glass is added first, at child index 0. Tiles are later inserted at index 1, so they
        // draw above the glass.
        appContainer.addView(glassView, LayoutParams(
            DisplayUtil.designWidth,
            DisplayUtil.toPixels(TvLayout.tilePadding() * 2 + TvLayout.tileHeight() + 28f)
        ))
        glassView.visibility = View.INVISIBLE
        // Placeholder size only. updateViews resizes the indicator before showing it.
        appContainer.addView(indicatorView, LayoutParams(1, 1))
        indicatorView.visibility = View.INVISIBLE

        DisplayUtil.setTextSizeScaled(appLabel, 28f)
        appLabel.typeface = DisplayUtil.loadTypeface(14f, 400)
        appLabel.gravity = Gravity.CENTER_VERTICAL
        appLabel.setSingleLine()
        appLabel.ellipsize = TextUtils.TruncateAt.END
        appLabel.includeFontPadding = false
        appLabel.visibility = View.INVISIBLE
        appContainer.addView(appLabel, LayoutParams(DisplayUtil.designWidth - DisplayUtil.toPixels(172f), DisplayUtil.toPixels(40f)))

        pillsRow.orientation = LinearLayout.HORIZONTAL
        pillsRow.gravity = Gravity.CENTER_VERTICAL
        pillsRow.setClipChildren(false)
        // The settings button is bound with a null shortcut, so its click calls
        // host.openShortcut(null) and its description comes from cc_title.
        pillsRow.addView(settingsBtn)
        bindPill(settingsBtn, null)
        addView(pillsRow, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
        ).apply {
            topMargin = DisplayUtil.toPixels(28f)
            rightMargin = DisplayUtil.toPixels(86f)
        })

        hintView.setTextColor(Color.WHITE)
        DisplayUtil.setTextSizeScaled(hintView, 15f)
        hintView.typeface = DisplayUtil.loadTypeface(14f, 500)
        hintView.text = activity.getString(R.string.move_hint)
        hintView.setShadowLayer(4f * DisplayUtil.scale, 0f, 0f, -0x67000000)
        hintView.visibility = View.INVISIBLE
        addView(hintView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM).apply {
            bottomMargin = DisplayUtil.toPixels(28f)
        })

        // Builds the pills and the clock and runs the first full layout. This relies on every
        // field above already being set.
        refresh()
    }

    private val layoutRunnable = Runnable { layoutAll() }

    val clock get() = clockView
    var apps: List<AppEntry>
        get() = entries
        set(value) {
            // During a reorder, entries holds the locally moved order. Outside lists are dropped
            // until commitReorder reloads the apps.
            if (reordering) return
            clearSelection()
            // The key of the focused app is read before the list changes, so focus can follow that
            // app to its new position.
            val selectedKey = entries.getOrNull(selectedIndex)?.key
            // Reuse existing tile and label views by app key
            val old = HashMap<String, Pair<EntryView, TextView>>()
            for (i in appViews.indices) old[appViews[i].entry.key] = Pair(appViews[i], labelViews[i])
            appViews.clear(); labelViews.clear()
            value.forEach { entry ->
                var pair = old.remove(entry.key)
                if (pair == null) {
                    val tile = EntryView(context)
                    val label = TvLayout.createTileLabel(context)
                    pair = Pair(tile, label)
                    // Index 1 keeps the new tile above the glass and below the labels, indicator
                    // and app label, which are added later.
                    appContainer.addView(tile, 1, LayoutParams(
                        DisplayUtil.toPixels(TvLayout.tileWidth() + 72f),
                        DisplayUtil.toPixels(TvLayout.tileHeight() + 72f)
                    ))
                    appContainer.addView(label, LayoutParams(DisplayUtil.toPixels(TvLayout.tileWidth() + 36f), DisplayUtil.toPixels(24f)))
                    // The listeners hold the view, not an index. The index is found with indexOf
                    // at click time, so it stays correct after reordering.
                    tile.setOnClickListener(ClickHandler(this, tile, 0))
                    tile.setOnLongClickListener(ItemLongClickHandler(this, tile))
                }
                pair.first.entry = entry; pair.first.invalidate(); pair.second.text = entry.label
                appViews.add(pair.first); labelViews.add(pair.second)
            }
            old.values.forEach { (entry, label) -> appContainer.removeView(entry); appContainer.removeView(label) }
            entries = value
            // A -1 stays -1, keeping focus in the pills. Otherwise focus follows the old key, or
            // is clamped into range. For example, index 5 becomes 2 if the key is gone and 3 apps
            // remain. An empty list gives lastIndex -1, which is coerced to 0.
            if (selectedIndex != -1) {
                selectedIndex = value.indexOfFirst { it.key == selectedKey }.takeIf { it >= 0 }
                    ?: selectedIndex.coerceAtMost(value.lastIndex).coerceAtLeast(0)
            }
            layoutAll()
        }

    fun setWallpaperSamples(bitmap: Bitmap?) {
        // Index i is the clock position, and each position samples its own patch of the wallpaper
        // given in fractions of its size. For example, position 1 (end) samples around x 0.77, y
        // 0.37, and position 3 samples around x 0.19, y 0.08.
        clockInks = Array(4) { i ->
            if (bitmap == null || bitmap.isRecycled) null else {
                val x = when (i) {
                    1 -> 0.77f
                    2 -> 0.5f
                    else -> 0.19f
                }
                val y = when (i) {
                    1 -> 0.37f
                    3 -> 0.08f
                    else -> 0.27f
                }
                // A failed sample becomes null, so updateInk passes null on to pickContrastColor
                // instead of throwing.
                runCatching { TvLayout.sampleAverageColor(bitmap, x, y, 0.08f, 0.07f) }.getOrNull()
            }
        }
        updateInk()
    }

    fun setFollowAppSample(sample: Int?) {
        followAppSample = sample
        updateInk()
    }

    fun refresh() {
        clearSelection()
        // Restricted mode shows no shortcut pills, only the settings button.
        val pills = if (Elder.isRestricted) emptyList() else AppSettings.desktopShortcuts
        // The pill row is rebuilt only when the shortcut list differs by equality. A refresh with
        // an unchanged list keeps the existing views.
        if (this.pills != pills) {
            this.pills = pills
            // Drops a focused shortcut that no longer exists. null then points focus at the
            // settings button.
            if (focusedPill !in pills) focusedPill = null
            pillsRow.removeAllViews()
            pills.forEach { s ->
                val v = StatusPill(context, s.icon)
                // A new Network pill takes the last status from setBarNetwork right away, so it
                // does not wait for the next update.
                if (s == Shortcut.Network) barStatus?.let { v.glyph = it.glyph; v.level = it.level; v.invalidate() }
                bindPill(v, s)
                pillsRow.addView(v)
            }
            // Settings is always the last child. This is why child i matches pills[i] and index
            // pills.size means the settings button.
            pillsRow.addView(settingsBtn)
        }
        // Passing false restarts the hide timer only when the visibility setting itself changed.
        updateVisibilityTimer(false)
        updateInk()
        indicatorView.invalidate()
        // The backdrop is rebuilt and the tiles redrawn only when showDateLine flips, not on every
        // refresh.
        if (lastGlassMode != AppSettings.showDateLine) {
            lastGlassMode = AppSettings.showDateLine
            glassView.refreshBackdrop()
            appViews.forEach { it.invalidate() }
        }
        val clockPosition = clockPos
        clockView.apply {
            essentialsOnly = Elder.isActive
            // Position 3 never uses the large clock, even when Elder mode or the largeClock
            // setting asks for it.
            large = (Elder.isActive || AppSettings.largeClock) && clockPosition != 3
            sizeMode = if (Elder.isActive) 2 else AppSettings.clockSizeMode
            alignEnd = clockPosition == 1
            alignCenter = clockPosition == 2
            compactStatus = clockPosition == 3
            refreshText()
        }
        (clockView.parent as? ViewGroup)?.removeView(clockView)
        val gravity = (when (clockPosition) { 1 -> Gravity.END; 2 -> Gravity.CENTER_HORIZONTAL; else -> Gravity.START }) or Gravity.TOP
        addView(clockView, 1, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity).apply {
            topMargin = DisplayUtil.toPixels(topMarginFor(clockPosition))
            val sideMargin = if (clockPosition == 2) 86f else TvLayout.sideMargin()
            leftMargin = DisplayUtil.toPixels(sideMargin)
            rightMargin = DisplayUtil.toPixels(sideMargin)
        })
        layoutAll()
    }

    private fun clearSelection() {
        resolver.reset()
        pressedKey = null
    }

    /**
     * Elder mode forces position 2 for both the clock and the settings pill, and mode 0 for
     * settings visibility.
     */
    private val clockPos get() = if (Elder.isActive) 2 else AppSettings.clockPosition
    private val settingsPos get() = if (Elder.isActive) 2 else AppSettings.settingsIconPosition
    private fun getSettingsVis() = if (Elder.isActive) 0 else AppSettings.settingsIconVisibility

    /**
     * Top margin of the clock in design units. For example, at clock position 0 with settings at
     * position 0 and settingsSize 56, the margin is max(56, 76) = 76. With settings at position 1
     * it is 56.
     */
    private fun topMarginFor(clockPosition: Int): Float = when (clockPosition) {
        1 -> 141f
        2 -> 89f
        3 -> if (settingsPos == 0) 76f else 28f
        else -> if (settingsPos == 0) maxOf(settingsSize, 76f) else settingsSize
    }

    /**
     * Animations run only on hardware-accelerated views. Otherwise values are set at once.
     */
    private val smooth get() = isHardwareAccelerated
    /**
     * Resting y for the first row shown while scrolled into the expanded grid: the larger of 37%
     * of the screen height or one tile row plus 72.
     */
    private val restY get() = maxOf(screenHeight * 0.37f, TvLayout.tileRowHeight() + 72f)

    private fun updateVisibilityTimer(resetAnim: Boolean) {
        val visibility = getSettingsVis()
        if (resetAnim || lastVisibility != visibility) {
            lastVisibility = visibility
            // In mode 1 the pills stay shown for 5 s from now. Other modes clear the timer.
            settingsHideAt = if (visibility == 1) SystemClock.uptimeMillis() + 5000 else 0L
        }
        updateVisibility()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (coveredBelow <= 0) { super.dispatchDraw(canvas); return }
        val save = canvas.save()
        // Clips away the bottom coveredBelow pixels for the children, then restores the canvas so
        // later drawing is not affected.
        canvas.clipRect(0, 0, width, height - coveredBelow)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }

    private fun updateVisibility() {
        // Any pending hide check is dropped first, so at most one check is ever queued.
        handler.removeCallbacks(visibilityRunnable)
        val mode = getSettingsVis()
        val left = settingsHideAt - SystemClock.uptimeMillis()
        // The pills show only while the bar is active, uncovered and not expanded, and then only
        // if mode 0 always shows them, the timer is still running, or focus is in the pill row.
        val showPills = iconActive && !iconCovered && !expanded && (mode == 0 || left > 0 || selectedIndex == -1)
        val target = if (showPills) 1f else 0f
        // Work is done only when the target flips. Clickability and alpha follow it so hidden
        // pills cannot be clicked.
        if (clickableAlpha != target) {
            clickableAlpha = target
            for (i in 0 until pillsRow.childCount) pillsRow.getChildAt(i).isClickable = showPills
            pillsRow.animate().cancel()
            // Only mode 1 fades, with a quick 180 ms fade in and a slow 1200 ms fade out. Every
            // other case jumps straight to the new alpha.
            if (iconActive && !iconCovered && !expanded && mode == 1 && smooth) {
                pillsRow.animate().alpha(target).setDuration(if (showPills) 180L else 1200L).start()
            } else {
                pillsRow.alpha = target
            }
        }
        // Checks again once the time left is up. For example, left 3200 runs after 3.2 s, when
        // left is 0 or less and the pills hide unless focus is on them.
        if (iconActive && !iconCovered && !expanded && mode != 0 && left > 0) {
            handler.postDelayed(visibilityRunnable, left)
        }
    }

    private fun bindPill(view: StatusPill, shortcut: Shortcut?) {
        view.contentDescription = context.getString(shortcut?.labelRes ?: R.string.cc_title)
        view.setOnClickListener(ClickHandler(this, shortcut, 1))
        // New pills take the current clickability, since updateVisibility only changes existing
        // children when the target flips.
        view.isClickable = clickableAlpha > 0f
    }

    fun setBarNetwork(st: NetStatus) {
        barStatus = st
        val i = pills.indexOf(Shortcut.Network)
        // Child i is the pill for pills[i], because the pills are added in list order before
        // settings.
        if (i >= 0) (pillsRow.getChildAt(i) as StatusPill).let { it.glyph = st.glyph; it.level = st.level; it.invalidate() }
    }

    private fun updateInk() {
        // Uses the sample for the current clock position, unless Elder's dock follows the app.
        // Then it uses the sample passed to setFollowAppSample.
        val ink = TvLayout.pickContrastColor(AppSettings.clockTextColor,
            if (Elder.isActive && Elder.dockLayout.followsApp) followAppSample else clockInks[clockPos])
        clockView.setInk(ink)
        appLabel.setTextColor(ink)
    }

    fun setGlass(bitmap: Bitmap?) {
        glassView.backdrop = bitmap; glassView.refreshBackdrop()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(layoutRunnable); handler.removeCallbacks(visibilityRunnable)
        pillsRow.animate().cancel(); indicatorView.animate().cancel(); super.onDetachedFromWindow()
    }

    /**
     * For kind 0 the target is an EntryView and its current index is opened. For kind 1 the target
     * is a Shortcut, or null for settings.
     */
    private inner class ClickHandler(private val bar: LauncherBarView, private val target: Any?, private val kind: Int) : OnClickListener {
        override fun onClick(view: View?) {
            when (kind) {
                0 -> bar.openApp(bar.appViews.indexOf(target as EntryView), false)
                1 -> bar.host.openShortcut(target as Shortcut?)
            }
        }
    }

    private inner class ItemLongClickHandler(private val bar: LauncherBarView, private val tile: EntryView) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean { bar.openApp(bar.appViews.indexOf(tile), true); return true }
    }

    /**
     * Callbacks for the gesture resolver: kind 0 opens the selected app as a click does, and kind 1
     * opens its tile menu. Both use the app captured when the key arrived.
     */
    private inner class HomeNavigationAction(private val bar: LauncherBarView, private val app: AppEntry?, private val kind: Int) : (KeyEvent) -> Unit {
        override fun invoke(event: KeyEvent) {
            when (kind) {
                0 -> app?.let { bar.openApp(bar.apps.indexOf(it), false) }
                // The tile menu is suppressed during reordering. appViews[selectedIndex] requires
                // that a non-null app came from a valid selectedIndex.
                1 -> if (!bar.reordering && app != null) bar.host.showTileMenu(app, bar.appViews[bar.selectedIndex])
            }
        }
    }

    fun handleKey(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_MENU || event.keyCode == KeyEvent.KEYCODE_SETTINGS) {
                // A first press of Up, Menu or Settings brings the pills back, for 1000 ms in mode
                // 2 and 5000 ms otherwise.
                settingsHideAt = SystemClock.uptimeMillis() + if (getSettingsVis() == 2) 1000L else 5000L; updateVisibility()
            }
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Any key other than a confirm key cancels the resolver's gesture in progress, so a
            // long-press is not mixed with navigation.
            if (event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER && event.keyCode != KeyEvent.KEYCODE_ENTER && event.keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER && event.keyCode != KeyEvent.KEYCODE_BUTTON_A) resolver.reset()
            // A different key cancels a pending Menu or Settings press, so its key-up will not
            // act.
            if (event.keyCode != pressedKey) pressedKey = null
        }
        val selectedApp = apps.getOrNull(selectedIndex)
        // The resolver sees the event first. If it consumed a confirm gesture, nothing below runs.
        if (resolver.handleKey(event, HomeNavigationAction(this, selectedApp, 0), HomeNavigationAction(this, selectedApp, 1))) return true
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_UP) {
                // On Back, checked in order: commit a reorder; leave the pills for tile 0; jump
                // from a lower row to the same column of the first row (6 columns: index 14
                // becomes 2); otherwise pop the screen when showTime is on.
                if (reordering) commitReorder() else if (selectedIndex == -1) { selectedIndex = 0; updateViews(true) } else if (selectedRow > 0) { selectedIndex %= AppSettings.homeColumns; updateViews(true) } else if (AppSettings.showTime) host.popScreen()
            }
            // Left and Right step by one. Up and Down step by a whole row of homeColumns, which is
            // what the row math in moveSelection expects.
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> if (event.action == KeyEvent.ACTION_DOWN) moveSelection(when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> -1
                KeyEvent.KEYCODE_DPAD_RIGHT -> 1
                KeyEvent.KEYCODE_DPAD_UP -> -AppSettings.homeColumns
                else -> AppSettings.homeColumns
            })
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SETTINGS -> {
                if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && !reordering) pressedKey = event.keyCode
                if (event.action == KeyEvent.ACTION_UP && pressedKey == event.keyCode) {
                    pressedKey = null
                    // Settings, or Menu while in the pill row, opens the main source page. Menu on
                    // a tile opens that tile's menu instead. A canceled key-up does neither.
                    if (!event.isCanceled && !reordering) if (event.keyCode == KeyEvent.KEYCODE_SETTINGS || selectedIndex == -1) host.showSourcePage(HomeTarget.Main, false) else selectedApp?.let { host.showTileMenu(it, appViews[selectedIndex]) }
                }
            }
            else -> return false
        }
        // Every key code matched above counts as handled, including the unused down or up half.
        // Only unmatched keys return false.
        return true
    }

    private fun moveSelection(offset: Int) {
        val columns = AppSettings.homeColumns
        if (selectedIndex == -1) {
            // In the pill row, Left and Right move across the pills and settings, clamped to
            // 0..pills.size. For example, with 2 pills and settings focused (index 2), Left gives
            // pills[1], and Right stays at index 2, which is null, meaning settings.
            if (pills.isNotEmpty() && (offset == -1 || offset == 1)) {
                val pillIdx = focusedPill?.let(pills::indexOf) ?: pills.size
                // Index pills.size stands for the settings button
                focusedPill = pills.getOrNull((pillIdx + offset).coerceIn(0, pills.size))
                updateViews(true)
                return
            }
            // From the pills, any move other than Up enters the first row of tiles.
            if (apps.isNotEmpty() && offset != -columns) {
                // The default target is the last tile of the first row. A remembered pendingIndex
                // inside that row wins. Otherwise Right, or settings on the left, picks tile 0.
                var index = minOf(columns, apps.size) - 1
                if (pendingIndex in 0..index) index = pendingIndex
                else if (settingsPos == 0 || offset == 1) index = 0
                selectedIndex = index
                updateViews(true)
            }
            return
        }
        if (apps.isEmpty()) {
            // With no tiles, only Up does anything: it returns focus to the pills with settings
            // focused.
            if (offset == -columns) { selectedIndex = -1; focusedPill = null; updateViews(true) }
            return
        }
        // Left and Right never wrap to another row.
        if (offset == -1 && selectedIndex % columns == 0) return
        if (offset == 1 && (selectedIndex % columns == columns - 1 || selectedIndex == apps.lastIndex)) return
        var newIndex = selectedIndex + offset
        // Up from the first row moves focus to the settings pill and remembers the column. This is
        // blocked while reordering, so a moving tile cannot leave the grid.
        if (offset == -columns && newIndex < 0) {
            if (!reordering) { pendingIndex = selectedIndex; focusedPill = null; selectedIndex = -1; updateViews(true) }
            return
        }
        // Down past the end goes to the last app unless focus is already on the last row. For
        // example, with 5 columns and 12 apps, index 8 gives 13, rows 1 and 2 differ, so focus
        // goes to 11.
        if (offset == columns && newIndex >= apps.size) {
            if (selectedIndex / columns == apps.lastIndex / columns) return
            newIndex = apps.lastIndex
        }
        if (reordering) {
            val mutable = apps.toMutableList()
            // The entry, its tile and its label move together so the three lists stay in one
            // order. The tiles then slide to their new slots.
            appViews.add(newIndex, appViews.removeAt(selectedIndex))
            labelViews.add(newIndex, labelViews.removeAt(selectedIndex))
            mutable.add(newIndex, mutable.removeAt(selectedIndex))
            entries = mutable; selectedIndex = newIndex
            layoutApps(true)
        } else {
            selectedIndex = newIndex
        }
        updateViews(true)
    }

    private fun xPosition(index: Int): Float {
        val columns = AppSettings.homeColumns
        // Column position in design units. The row comes from yPosition.
        return TvLayout.sideMargin() + (index % columns) * (TvLayout.tileWidth() + TvLayout.tileGap())
    }

    private fun yPosition(i: Int): Float {
        // Row 1 of an unexpanded two-row dock sits rowHeight below the first row. Every other row
        // uses full tileRowHeight steps, and rows after the first are pushed down by extraOffset.
        if (i / AppSettings.homeColumns == 1 && rowCount > 1 && !expanded) return baseY + rowHeight
        val prominentOffset = if (i < AppSettings.homeColumns || expanded) 0f else extraOffset
        return baseY + (i / AppSettings.homeColumns) * TvLayout.tileRowHeight() + prominentOffset
    }

    private fun layoutApps(animated: Boolean) = appViews.forEachIndexed { index, view ->
        val scale = DisplayUtil.scale
        // The tile view is 72 larger than the tile, 36 on each side, so it is shifted back by 36
        // to line the tile up with its slot.
        val x = (xPosition(index) - 36f) * scale
        val y = (yPosition(index) - 36f) * scale
        if (animated && smooth) view.animate().translationX(x).translationY(y).setDuration(180).setInterpolator(decelerateInterpolator).start()
        else { view.translationX = x; view.translationY = y }
    }

    private fun layoutAll() {
        val appWidth = DisplayUtil.toPixels(TvLayout.tileWidth() + 72f)
        val firstWidth = appViews.firstOrNull()?.layoutParams?.width
        // Tiles are resized only when the tile width setting changed since the views were made,
        // judged by the first tile.
        if (firstWidth != null && firstWidth != appWidth) {
            appViews.forEach { it.layoutParams = it.layoutParams.apply { width = appWidth; height = DisplayUtil.toPixels(TvLayout.tileHeight() + 72f) } }
            labelViews.forEach { it.layoutParams = it.layoutParams.apply { width = DisplayUtil.toPixels(TvLayout.tileWidth() + 36f) } }
        }
        appLabel.layoutParams = appLabel.layoutParams.apply { width = DisplayUtil.designWidth - DisplayUtil.toPixels(TvLayout.sideMargin() * 2f) }
        // Ceiling division. For example, 6 columns and 13 apps give (6 + 12) / 6 = 3 rows.
        val rowCount = (AppSettings.homeColumns + apps.size - 1) / AppSettings.homeColumns
        // Room for every row plus two screen heights. The container only ever grows, so rows below
        // the screen are never clipped while scrolling.
        val requiredHeight = DisplayUtil.toPixels(TvLayout.tileRowHeight()) * rowCount + DisplayUtil.designHeight * 2
        if (appContainer.layoutParams.height < requiredHeight) appContainer.layoutParams = appContainer.layoutParams.apply { height = requiredHeight }

        singleRow = Elder.isActive || AppSettings.showClock || rowCount <= 1
        hideIcons = !Elder.isActive && AppSettings.showAppTitles
        hasApps = (Elder.isActive || AppSettings.showDockIcons) && apps.isNotEmpty()
        prominent = AppSettings.getAppNameStyle() == 1 && hasApps
        extraOffset = if (prominent) 28f else 0f
        this.rowCount = if (singleRow) 1 else 2
        // A dock that shows icons without prominent names uses a row height scaled by dock size
        // (0.9, 1 or 1.1 times 30 above the tile height). Otherwise it uses the standard tile row
        // height.
        rowHeight = if (hasApps && !prominent) {
            TvLayout.tileHeight() + (when (AppSettings.getDockSize()) { 0 -> 0.9f; 2 -> 1.1f; else -> 1f }) * 30f
        } else TvLayout.tileRowHeight()
        val minGap = if (hasApps) TvLayout.tilePadding() + 30f + extraOffset else 50f
        // Highest y at which the first of two rows may start while both still fit above the bottom
        // gap.
        val top = screenHeight - minGap - rowHeight - TvLayout.tileHeight()

        val gap = if (hasApps) TvLayout.tilePadding() else 0f
        var settingsHeight = if (clockPos == 0 && settingsPos == 0) 76f else 56f
        if (!singleRow && AppSettings.largeClock) {
            // With two rows and a large clock, the settings height shrinks to whatever space is
            // left under the 152-unit clock. It is never less than 28, or never less than its
            // default when fullTopMargin is on.
            settingsHeight = (top - gap - 152f).coerceIn(if (AppSettings.fullTopMargin) settingsHeight else 28f, settingsHeight)
        }
        // Two-row mode starts at top, lowered below a large clock if needed. Single-row modes
        // anchor the row to the bottom of the screen with a margin that depends on whether the row
        // shows icons and apps.
        val offset = if (!singleRow) {
            maxOf(top, if (AppSettings.largeClock) 152f + settingsHeight + gap else 0f)
        } else if (hideIcons) {
            screenHeight - TvLayout.tileRowHeight() - 12f - extraOffset
        } else if (hasApps) {
            screenHeight - TvLayout.tileHeight() - (TvLayout.tilePadding() + 30f) - extraOffset
        } else {
            screenHeight - TvLayout.tileHeight() - 70f
        }
        baseY = offset
        // Scrolling to row 1 in two-row mode removes the distance the rows were pushed down below
        // top.
        rowSpacing = if (singleRow) 0f else offset - top
        settingsSize = settingsHeight

        val settingsPosition = settingsPos
        val clockPosition = clockPos
        val sizeMode = if (Elder.isActive) 2 else AppSettings.clockSizeMode
        val scaleF = when (sizeMode) { 1 -> 1.2f; 2 -> 1.4f; else -> 1f }
        // The settings pill sits under the clock only when both are on the right. For example,
        // size mode 1 with the clock at 0 gives max(1.2 × 48 + 56 − 20, 16) = 93.6.
        val settingsTopDp = if (settingsPosition == 1 && clockPosition != 3) {
            if (clockPosition == 0) maxOf(scaleF * 48f + settingsSize - 20f, 16f) else 89f
        } else 28f
        var settingsTopMargin = DisplayUtil.toPixels(settingsTopDp)
        val settingsGravityH = if (settingsPosition == 0) Gravity.START else Gravity.END

        val gravity = settingsGravityH or Gravity.TOP
        val leftMargin = DisplayUtil.toPixels(TvLayout.sideMargin())
        var topMargin = DisplayUtil.toPixels(topMarginFor(clockPosition))
        if (pills.isNotEmpty()) {
            // Width in pixels of the pills plus the settings button, 40 each.
            val pillsWidth = (pills.size + 1) * DisplayUtil.toPixels(40f)
            val pillsLeft = if (settingsPosition == 0) leftMargin else DisplayUtil.designWidth - leftMargin - pillsWidth
            val clockWidth = clockView.preferredWidth
            val clockLeft = when (clockPosition) {
                1 -> DisplayUtil.designWidth - leftMargin - clockWidth
                2 -> (DisplayUtil.designWidth - clockWidth) / 2
                else -> leftMargin
            }
            // Move the pills up and the clock down when they would overlap
            val overlap = clockLeft < pillsWidth + pillsLeft && pillsLeft < clockLeft + clockWidth &&
                topMargin < DisplayUtil.toPixels(40f) + settingsTopMargin &&
                settingsTopMargin < clockView.preferredHeight + topMargin
            // On overlap the pills move to 28 and the clock drops to at least 44 below them, which
            // is 72 in total.
            if (overlap) {
                settingsTopMargin = DisplayUtil.toPixels(28f)
                topMargin = maxOf(topMargin, DisplayUtil.toPixels(44f) + settingsTopMargin)
            }
        }
        val clockParams = clockView.layoutParams as LayoutParams
        // LayoutParams are set again only on change, so an unchanged layout does not trigger a
        // relayout.
        if (clockParams.topMargin != topMargin) {
            clockParams.topMargin = topMargin
            clockView.layoutParams = clockParams
        }
        val pillsParams = pillsRow.layoutParams as LayoutParams
        if (pillsParams.topMargin != settingsTopMargin || pillsParams.gravity != gravity || pillsParams.leftMargin != leftMargin || pillsParams.rightMargin != leftMargin) {
            pillsParams.gravity = gravity
            pillsParams.topMargin = settingsTopMargin
            pillsParams.leftMargin = leftMargin
            pillsParams.rightMargin = leftMargin
            pillsRow.layoutParams = pillsParams
        }

        // The glass covers the first row and its padding, plus the second row when two rows show.
        val glassHeight = TvLayout.tilePadding() * 2 + TvLayout.tileHeight() + extraOffset + if (this.rowCount > 1) rowHeight else 0f
        if (glassView.layoutParams.height != DisplayUtil.toPixels(glassHeight)) glassView.layoutParams = glassView.layoutParams.apply { height = DisplayUtil.toPixels(glassHeight) }
        glassView.visibility = if (hasApps) VISIBLE else INVISIBLE
        glassView.translationY = (baseY - TvLayout.tilePadding()) * DisplayUtil.scale
        val glassY = baseY - TvLayout.tilePadding()
        // The costly backdrop refresh runs only when the glass position or height changed.
        if (glassY != glassView.backdropY || glassHeight != glassView.backdropHeight) {
            glassView.backdropY = glassY; glassView.backdropHeight = glassHeight; glassView.refreshBackdrop()
        }
        layoutApps(animated = false)
        // force makes updateViews set the container scroll and fades again even if the row did not
        // change.
        updateViews(selectionChanged = false, force = true)
    }

    private fun updateViews(selectionChanged: Boolean, force: Boolean = false) {
        // With nothing focused, the first app still drives the host's tile background.
        val selectedApp = apps.getOrNull(selectedIndex) ?: apps.firstOrNull()
        val icon = selectedApp?.icon
        // Compares by identity, so the host is told only when a different bitmap object is
        // selected.
        if (icon !== selectedIcon) {
            selectedIcon = icon
            host.tileBackground = icon
            if (Elder.isActive && Elder.dockLayout.followsApp) host.applyTileBackground()
        }
        for (i in 0 until pillsRow.childCount) {
            (pillsRow.getChildAt(i) as StatusPill).focusedLook =
                selectedIndex == -1 && pills.getOrNull(i) == focusedPill
        }
        val sharp = AppSettings.getFocusStyle() == FocusStyle.HighContrast
        val smooth = this.smooth
        val columns = AppSettings.homeColumns
        val row = if (selectedIndex == -1) 0 else selectedIndex / columns
        // Rows from this index on lie past what the dock shows, so focusing them switches to the
        // expanded grid.
        val nowExpanded = row >= if (singleRow) 1 else 2
        val expandChanged = nowExpanded != expanded
        expanded = nowExpanded
        updateVisibility()
        // yPosition depends on expanded, so tiles move whenever expanded changes, animated only
        // for user moves.
        if (expandChanged) layoutApps(selectionChanged)
        appViews.forEachIndexed { index, tile ->
            val lifted = index == selectedIndex
            tile.lifted = lifted
            tile.ring = sharp
            tile.shadow = smooth
            tile.moving = lifted && reordering
            val scaleTarget = if (lifted) 1.1f else 1f
            if (selectionChanged && smooth) tile.animate().scaleX(scaleTarget).scaleY(scaleTarget).setDuration(160).setInterpolator(decelerateInterpolator).start()
            else { tile.scaleX = scaleTarget; tile.scaleY = scaleTarget }
            // Tiles that the dock does not show stay in place but are made fully transparent.
            tile.alpha = if (isIconHidden(index)) 0f else 1f
            val label = labelViews[index]
            val isFirstRow = hasApps && index < columns * rowCount
            // Rules apply in order, and the first match decides. Style 2 keeps names off the dock
            // rows, dock tiles hide names unless the style is prominent, hidden tiles never show
            // one, only style 1 labels unfocused tiles, and the moving tile is unlabelled.
            val shouldShowLabel = when {
                AppSettings.getAppNameStyle() == 2 && !expanded && index < columns * rowCount -> false
                isFirstRow && !prominent -> false
                isIconHidden(index) -> false
                !lifted && AppSettings.getAppNameStyle() != 1 -> false
                lifted && reordering -> false
                else -> true
            }
            label.visibility = if (shouldShowLabel) VISIBLE else INVISIBLE
            if (shouldShowLabel) {
                label.alpha = if (lifted) 1f else 0.7f
                var labelTopY = TvLayout.tileHeight() + 10f
                // A focused tile grows by 10%, so its label moves down by half of the extra
                // height, and by 8.8 more in high contrast outside the dock rows.
                if (lifted) labelTopY += TvLayout.tileHeight() * 0.100000024f / 2 + if (!isFirstRow && sharp) 8.8f else 0f
                // Centres the label under the tile. The label's pixel width is halved after
                // scaling the tile centre.
                label.translationX = (TvLayout.tileWidth() / 2 + xPosition(index)) * DisplayUtil.scale - label.layoutParams.width / 2f
                label.translationY = (yPosition(index) + labelTopY) * DisplayUtil.scale
            }
        }
        val currentApp = apps.getOrNull(selectedIndex)
        // Only name style 2 uses the single name line above the dock, and it is hidden while
        // expanded or reordering.
        appLabel.visibility = if (currentApp != null && !expanded && !reordering && AppSettings.getAppNameStyle() == 2) VISIBLE else INVISIBLE
        if (appLabel.visibility == VISIBLE) {
            appLabel.text = currentApp?.label
            appLabel.translationX = TvLayout.sideMargin() * DisplayUtil.scale
            appLabel.translationY = (baseY - TvLayout.tilePadding() - 45f) * DisplayUtil.scale
            appLabel.bringToFront()
        }
        val showIndicator = currentApp != null && !reordering && AppSettings.getFocusStyle() == FocusStyle.ClassicGlassSlide
        val indicatorWasVisible = indicatorView.visibility == VISIBLE
        indicatorView.visibility = if (showIndicator) VISIBLE else INVISIBLE
        indicatorView.animate().cancel()
        if (showIndicator) {
            // The indicator is 13% larger than a tile plus 6, and centred on it by subtracting
            // half the difference.
            val width = TvLayout.tileWidth() * 1.13f + 6f
            val height = TvLayout.tileHeight() * 1.13f + 6f
            if (indicatorView.layoutParams.width != DisplayUtil.toPixels(width) || indicatorView.layoutParams.height != DisplayUtil.toPixels(height)) {
                indicatorView.layoutParams = indicatorView.layoutParams.apply { this.width = DisplayUtil.toPixels(width); this.height = DisplayUtil.toPixels(height) }
            }
            val left = (xPosition(selectedIndex) - (width - TvLayout.tileWidth()) / 2f) * DisplayUtil.scale
            val top = (yPosition(selectedIndex) - (height - TvLayout.tileHeight()) / 2f) * DisplayUtil.scale
            indicatorView.bringToFront()
            // It slides only if it was already visible. When first shown it appears at the target,
            // not sliding in from an old spot.
            if (selectionChanged && smooth && indicatorWasVisible) indicatorView.animate().translationX(left).translationY(top).setDuration(240).setInterpolator(decelerateInterpolator).start()
            else { indicatorView.translationX = left; indicatorView.translationY = top }
        }
        hintView.visibility = if (reordering) VISIBLE else INVISIBLE
        // Scroll and fade are recomputed on a row change, an expand toggle, a non-user update or a
        // forced layout.
        if (row != selectedRow || expandChanged || !selectionChanged || force) {
            // Recorded before selectedRow changes, so the check below can tell whether the host's
            // expanded flag may be out of date.
            val hadOffset = selectedRow > 0 && !force
            selectedRow = row
            val gap = if (row > 0 && !expanded) rowSpacing else 0f
            // Number of rows past the dock rows that must scroll off the top to bring the focused
            // row into view.
            val hiddenRows = if (expanded) row - (rowCount - 1) else 0
            val hiddenHeight = if (hiddenRows <= 0) 0f else {
                val totalRows = (columns + apps.size - 1) / columns
                // The scroll is enough to bring the focused row to restY, but no more than needed
                // to show the last row 36 above the bottom edge. It is still always at least one
                // row.
                minOf(TvLayout.tileRowHeight() * hiddenRows + baseY - restY,
                    maxOf(TvLayout.tileRowHeight() * totalRows + baseY + 36f - screenHeight,
                        TvLayout.tileRowHeight() + baseY - restY))
            }
            // Negative to move the container up.
            val translationY = -((hiddenHeight + gap) * DisplayUtil.scale)
            // The clock and glass fade out while expanded, leaving the grid alone on screen.
            val appsAlpha = if (expanded) 0f else 1f
            if (selectionChanged && smooth) {
                appContainer.animate().translationY(translationY).setDuration(260).setInterpolator(decelerateInterpolator).start()
                clockView.animate().alpha(appsAlpha).setDuration(180).start()
                glassView.animate().alpha(appsAlpha).setDuration(200).start()
            } else {
                appContainer.translationY = translationY
                clockView.alpha = appsAlpha
                glassView.alpha = appsAlpha
            }
            if (expandChanged || !selectionChanged || hadOffset != expanded) {
                // The host is written only when its flag differs, so equal values cause no update.
                if (host.appsExpanded != expanded) host.appsExpanded = expanded
            }
        }
    }

    /**
     * Unexpanded single-row docks hide every row after the first unless hideIcons is set. Two-row
     * docks hide from the third row. Nothing is hidden while expanded.
     */
    private fun isIconHidden(index: Int): Boolean = !expanded && if (singleRow) {
            if (hideIcons || index < AppSettings.homeColumns) {
                false
            } else true
        } else {
            if (index >= AppSettings.homeColumns * 2) {
                true
            } else false
        }

    fun startReorder(app: AppEntry) {
        app.let {
            apps.indexOfFirst { it.key == app.key }.let {
                if (it == -1) null else it
            }
        }?.let { index ->
            selectedIndex = index; reordering = true; orderedLabels = apps.map(AppEntry::key)
            // Resetting the resolver stops the long-press that started the reorder from also
            // acting on key-up.
            resolver.reset(); updateViews(selectionChanged = true)
        }
    }

    private fun commitReorder() {
        // key is the moved app, and orderKey is the app that held its final slot before the
        // reorder began.
        reordering = false; val key = apps.getOrNull(selectedIndex)?.key; val orderKey = orderedLabels.getOrNull(selectedIndex)
        updateViews(selectionChanged = true); if (key != null && orderKey != null && key != orderKey)
    {host.layout.moveApp(key, orderKey); host.reloadApps()}
    }

    private fun openApp(index: Int, longPressed: Boolean) = apps.getOrNull(index)?.let { app ->
        clearSelection()
        // While reordering, clicking the moving tile commits, and clicks on other tiles do
        // nothing.
        if (reordering) { if (index == selectedIndex) commitReorder() }
        else { selectedIndex = index; updateViews(selectionChanged = true); if (longPressed) host.showTileMenu(app, appViews[index]) else if (app.folderId != null) host.openFolder(app) else host.launchApp(app, false) }
    }

    companion object { private val decelerateInterpolator = DecelerateInterpolator(1.6f) }
}
