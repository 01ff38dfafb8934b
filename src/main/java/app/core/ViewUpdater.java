/*
 * Runnable that fetches the guard guide URL, decodes an image from it and posts a
 * PhotoGuideUpdater to the container to show the result. If the first lookup returns null, it
 * waits 650 ms and retries once. If the wait is interrupted or the second lookup is also null, it
 * stops without touching the views.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class ViewUpdater implements Runnable {
    public final ControlCenterPanel host;
    public final FrameLayout container;
    public final TruncatingTextView caption;
    public final FocusFrame guide;
    public final ImageView image;
    public final TruncatingTextView hint;

    public ViewUpdater(ControlCenterPanel panel, FrameLayout frameLayout, TruncatingTextView caption, FocusFrame focusFrame, ImageView imageView, TruncatingTextView hint) {
        this.host = panel;
        this.container = frameLayout;
        this.caption = caption;
        this.guide = focusFrame;
        this.image = imageView;
        this.hint = hint;
    }

    @Override
    public final void run() {
        String launcherPackage = HomeHelpers.guardGuideUrl(host.getContext());
        if (launcherPackage == null) {
            try {
                // The sleep blocks the current thread, so this runnable should not run on the UI
                // thread.
                Thread.sleep(650L);
            } catch (InterruptedException interrupted) {
                // An interrupt means the work was cancelled, so nothing is posted.
                return;
            }
            launcherPackage = HomeHelpers.guardGuideUrl(host.getContext());
        }
        if (launcherPackage == null) {
            return;
        }
        Bitmap decodeSampledImage = Companions.codeBitmap(launcherPackage, 4, 4);
        // Posting moves the view updates to the container's thread. The updater checks whether the
        // frame is still attached before using the bitmap.
        container.post(new PhotoGuideUpdater(container, host, decodeSampledImage, launcherPackage, caption, guide, image, hint));
    }
}
