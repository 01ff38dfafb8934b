/*
 * Starts a prepared slideshow video muted, but only if the slideshow is running and still shows
 * this VideoView. When an interval is set and there is more than one video, it schedules the
 * timeout task.
 */
package app.launcher;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.util.List;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SlideshowView owner;
    public final VideoView videoView;

    public VideoPreparedListener(SlideshowView owner, VideoView videoView) {
        this.owner = owner;
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        SlideshowView slideshow = owner;
        // Ignores a prepare callback that arrives after the slideshow stopped or switched to
        // another VideoView.
        if (slideshow.stopped || slideshow.videoView != videoView) return;

        slideshow.mediaPlayer = mediaPlayer;
        slideshow.failCount = 0;
        // Cancels the pending next task and clears the failure count, since playback now
        // succeeded.
        slideshow.handler.removeCallbacks(slideshow.nextTask);

        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.start();

        Number interval = slideshow.intervalMs;
        if (interval == null) return;

        List<?> videos = (List<?>) slideshow.videoUrls;
        if (videos.size() > 1) {
            long delayMs = interval.longValue();
            // Any earlier timeout is removed first, so only one is pending at a time.
            slideshow.handler.removeCallbacks(slideshow.timeoutTask);
            slideshow.handler.postDelayed(slideshow.timeoutTask, delayMs);
        }
    }
}
