/*
 * Tells the owning view that video has started rendering, but only for its current player, so
 * events from a replaced player are ignored.
 */
package app.core;

import android.media.MediaPlayer;

public final class PlaybackStartListener implements MediaPlayer.OnInfoListener {
    public final SaverView owner;

    public PlaybackStartListener(SaverView saverView) {
        this.owner = saverView;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        SaverView saverView = this.owner;
        // 3 is MEDIA_INFO_VIDEO_RENDERING_START.
        if (mediaPlayer == saverView.mediaPlayer && i == 3) {
            saverView.onVideoStarted();
        }
        // Always reports the event as not handled.
        return false;
    }
}
