/*
 * Completion callback that moves the screensaver to the next video while its timer runs and
 * reports a failure otherwise.
 */
package app.core;

import android.media.MediaPlayer;

// SaverView 里 mediaPlayer 的 OnCompletionListener：计时运行中则接下一支，否则走 onVideoFailed。
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SaverView saverView;

    public PlaybackCompletionListener(SaverView saverView) {
        this.saverView = saverView;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        SaverView saverView = this.saverView;
        // Completions from a player that is no longer saverView.mediaPlayer are ignored, so a
        // replaced player can neither advance nor fail the current one.
        if (mediaPlayer == saverView.mediaPlayer) {
            if (saverView.timerRunning) {
                saverView.playNextVideo();
            } else {
                saverView.onVideoFailed();
            }
        }
    }
}
