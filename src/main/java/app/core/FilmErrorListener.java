/*
 * Error callback for the screensaver's video player: it logs the two error codes and hands the
 * failure to its SaverView.
 */
package app.core;

import android.media.MediaPlayer;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class FilmErrorListener implements MediaPlayer.OnErrorListener {
    public final SaverView owner;

    public FilmErrorListener(SaverView saverView) {
        this.owner = saverView;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Intrinsics.checkNotNullParameter(mediaPlayer, "<unused var>");
        Log.i("AerialLite", "film failed: " + i + "/" + i2);
        this.owner.onVideoFailed();
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
