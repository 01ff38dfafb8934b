/*
 * Prepared callback that hands the ready player to SaverView, mutes it and starts playback.
 */
package app.core;

import android.media.MediaPlayer;
import android.os.Build;
import android.widget.VideoView;

// SaverView 里 videoView 的 OnPreparedListener：视频准备好后静音并开始播放。
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SaverView saverView;
    public final VideoView videoView;

    public VideoPreparedListener(SaverView saverView, VideoView videoView) {
        this.saverView = saverView;
        this.videoView = videoView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        SaverView saverView = this.saverView;
        VideoView videoView = this.videoView;
        // Ignores callbacks that arrive after release, or from a VideoView that SaverView has
        // since replaced.
        if (saverView.released || saverView.videoView != videoView) {
            return;
        }
        saverView.mediaPlayer = mediaPlayer;
        // On API 17 and up, a PlaybackStartListener is attached as the info listener. Older
        // versions instead get retryTask posted 500 ms after start.
        if (Build.VERSION.SDK_INT >= 17) {
            mediaPlayer.setOnInfoListener(new PlaybackStartListener(saverView));
        }
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.start();
        if (Build.VERSION.SDK_INT < 17) {
            saverView.handler.postDelayed(saverView.retryTask, 500L);
        }
    }
}
