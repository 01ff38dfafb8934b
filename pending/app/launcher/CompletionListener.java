package app.launcher;

import android.media.MediaPlayer;

/**
 * Advances to the next video when the current one finishes. Completions from players other than
 * the owner's current {@code mediaPlayer} are ignored.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {

  public final SlideshowView owner;

  public CompletionListener(SlideshowView owner) {
    this.owner = owner;
  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
    // Compared by identity, so a completion from an earlier player cannot advance the slideshow
    // again.
    if (mp != owner.mediaPlayer) return;
    owner.playNextVideo();
  }
}
