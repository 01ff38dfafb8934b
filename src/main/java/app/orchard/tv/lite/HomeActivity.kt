package app.orchard.tv.lite

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.core.LauncherAppFilter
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

    private lateinit var root: FrameLayout

    companion object {
        /** The system settings apps. */
        @JvmField val SETTINGS_PACKAGES: Set<String> = LauncherAppFilter.settingsPackages.toSet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = FrameLayout(this)
        setContentView(root)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        activityToken++
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onDestroy() {
        destroyed = true
        backgroundExecutor.shutdownNow()
        ioExecutor.shutdownNow()
        super.onDestroy()
    }

    fun pushPanel(panel: View, animate: Boolean) {
        panelStack.add(panel)
        root.addView(panel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (animate) {
            panel.alpha = 0f
            panel.animate().alpha(1f).setDuration(150L).start()
        }
        panel.requestFocus()
    }

    fun popPanel() {
        if (panelStack.isEmpty()) return
        val panel = panelStack.removeAt(panelStack.size - 1)
        root.removeView(panel)
        panelStack.lastOrNull()?.requestFocus()
    }

    fun closePanel() = popPanel()

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val top = panelStack.lastOrNull() ?: return super.dispatchKeyEvent(event)
        if (top.dispatchKeyEvent(event)) return true
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action == KeyEvent.ACTION_UP) closePanel()
            return true
        }
        return false
    }
}
