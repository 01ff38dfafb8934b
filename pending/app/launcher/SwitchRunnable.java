/*
 * Mode 0 loads the next image, mode 1 plays the next video, and any other value reports a playback
 * error to the slideshow.
 */
package app.launcher;

/** Runs one of the slideshow's actions, chosen by [mode]. */
public final class SwitchRunnable implements Runnable {
    public final int mode;
    public final SlideshowView target;

    public SwitchRunnable(SlideshowView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:  target.loadNextImage(); break;
            case 1:  target.playNextVideo(); break;
            default: target.onPlaybackError(); break;
        }
    }
}
