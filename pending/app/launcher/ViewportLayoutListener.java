/*
 * Runs on every layout pass of the view it is attached to and computes the new height from bottom
 * minus top. It writes that height to the guide's viewport, then calls updateViewport.
 */
package app.launcher;

import android.view.View;

/** Pushes the laid-out height of the guide view into its viewport when it changes. */
public final class ViewportLayoutListener implements View.OnLayoutChangeListener {
    public final GuideView guideView;

    public ViewportLayoutListener(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = bottom - top;
        // A height of 0 or less is skipped, so the viewport keeps its last positive value.
        if (height > 0) {
            ViewportView target = guideView;
            // Equal heights skip both calls, so repeated layouts cause no viewport update.
            if (height != target.getViewport()) {
                target.setViewport(height);
                target.updateViewport();
            }
        }
    }
}
