/*
 * Runnable posted to the container's thread once a guide bitmap is ready. It fills the title,
 * accessibility descriptions, image and hint of a guide panel. If the frame has been removed from
 * the host's rows2 by then, it only recycles the bitmap and stops, so a detached view is never
 * updated.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.halotv.launcher.lite.R;

public final class PhotoGuideUpdater implements Runnable {
    public final FrameLayout frame;
    public final ControlCenterPanel guideHost;
    public final Bitmap bitmap;
    public final TruncatingTextView title;
    public final FocusFrame description;
    public final ImageView imageView;
    public final TruncatingTextView hintText;

    public PhotoGuideUpdater(FrameLayout frame, ControlCenterPanel guideHost, Bitmap bitmap, String launcherPackage, TruncatingTextView title, FocusFrame description, ImageView imageView, TruncatingTextView hintText) {
        this.frame = frame;
        this.guideHost = guideHost;
        this.bitmap = bitmap;
        this.title = title;
        this.description = description;
        this.imageView = imageView;
        this.hintText = hintText;
    }

    @Override
    public final void run() {
        // When the panel was rebuilt or closed, nobody else owns the bitmap, so it must be
        // recycled here to free its memory.
        if (frame.getParent() != guideHost.rows2) {
            bitmap.recycle();
            return;
        }
        int i = Build.VERSION.SDK_INT;
        // Below API 21 the fallback and unsupported strings replace the online strings. The same
        // string serves as the title and both content descriptions.
        String string = guideHost.getContext().getString(i < 21 ? R.string.guard_guide_fallback_title : R.string.guard_guide_online);
        title.setText(string);
        description.setContentDescription(string);
        imageView.setContentDescription(string);
        // From here the image view holds the bitmap, so it must not be recycled while shown.
        imageView.setImageBitmap(bitmap);
        hintText.setText(guideHost.getContext().getString(i < 21 ? R.string.guard_guide_lite_unsupported : R.string.guard_guide_lan_hint));
    }
}
