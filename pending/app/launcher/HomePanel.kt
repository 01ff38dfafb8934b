package app.launcher

import android.content.Context
import android.media.AudioManager
import app.orchard.tv.lite.HomeActivity

// The members of the 4.1 HomePanel.kt that app.core ControlCenterPanel.kt (moved from it) has no use for.
internal class HomePanel(
    activity: HomeActivity,
) {
    private val quizCallback = QuizCallbacks(activity, 0)

    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    companion object {
        const val defaultFlags: Int = 0
    }
}

/**
 * Encoded into the QR code on the setup page.
 */
private const val INSTALL_GUIDE_URL: String = "https://install-guide.example/INSTALL.md"
