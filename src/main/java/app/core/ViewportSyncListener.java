/*
 * Layout listener that copies a view's new height into the owning panel's viewport, then asks the
 * panel to keep the focused item visible.
 */
package app.core;

import android.view.View;

public final class ViewportSyncListener implements android.view.View.OnLayoutChangeListener {
    public final HomeMenuPanel owner;

    public ViewportSyncListener(HomeMenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = bottom - top;
        // Zero or negative heights are ignored, and an unchanged height skips both the update and
        // the refocus.
        if (height > 0 && height != this.owner.getViewport()) {
            this.owner.setViewport(height);
            this.owner.keepFocusVisible();
        }

    }
}
