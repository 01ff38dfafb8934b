/*
 * Logs the media player's what/extra error pair and hands the failure to the slideshow screen's
 * onPlaybackError.
 */
package app.launcher;

import android.media.MediaPlayer;
import android.util.Log;

public final class FilmErrorListener implements MediaPlayer.OnErrorListener {

   public final SlideshowView screen;

   public FilmErrorListener(SlideshowView screen) {
      this.screen = screen;
   }

   @Override
   public final boolean onError(MediaPlayer mp, int what, int extra) {
      StringBuilder message = (new StringBuilder()).append("film failed: ").append(what).append('/');
      Log.i("AerialLite", message.append(extra).toString());
      this.screen.onPlaybackError();
      // Returning true marks the error as handled, so MediaPlayer does not go on to call its
      // completion listener.
      return true;
   }
}
