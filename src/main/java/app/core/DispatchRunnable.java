/*
 * Runs one SaverView step chosen by action: 0 loads the next photo, 1 plays the next video, and
 * any other value reports a video failure.
 */
package app.core;

public final class DispatchRunnable implements Runnable {
    public final int action;
    public final SaverView owner;

    public DispatchRunnable(SaverView saverView, int i) {
        this.action = i;
        this.owner = saverView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.owner.loadNextPhoto();
                return;
            case 1:
                this.owner.playNextVideo();
                return;
            default:
                this.owner.onVideoFailed();
                return;
        }
    }
}
