/*
 * Runnable that starts the QR load of a GuideView, but only when that view is attached. In any
 * mode other than 0 it first clears the view's ready flag, so a detached view still ends up marked
 * not ready.
 */
package app.launcher;

public final class FlushTask implements Runnable {
    public final int mode;
    public final GuideView guideView;

    public FlushTask(GuideView guideView, int mode) {
        this.mode = mode;
        this.guideView = guideView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (this.guideView.attached) {
                    this.guideView.startQrLoad();
                    return;
                }
                return;
            default:
                // Cleared before the attached check, so it happens whether or not a load is
                // started.
                this.guideView.ready = false;
                if (this.guideView.attached) {
                    this.guideView.startQrLoad();
                    return;
                }
                return;
        }
    }
}
