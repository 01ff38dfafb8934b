/*
 * Runs one of several deferred jobs against a target object, with the type code given at
 * construction selecting the job. The jobs are: running a wrapped task at background priority,
 * checking for updates, animating a folder into view, recomputing a glass frame's bitmap from the
 * blurred backdrop, notifying layout observers, and prompting views to load, keep focus visible or
 * render.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TaskRunner implements Runnable {
    /**
     * Each branch casts this to the type it expects. A target that does not match the type code
     * throws ClassCastException when the runner runs.
     */
    public final Object target;
    public final int type;

    public TaskRunner(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Runnable task = (Runnable) this.target;
                // Priority 10 is THREAD_PRIORITY_BACKGROUND. It is applied to whichever thread
                // runs this, before the wrapped task starts, and stays in effect on that thread
                // afterwards.
                android.os.Process.setThreadPriority(10);
                task.run();
                return;
            case 1:
                ControlCenterPanel this$0 = (ControlCenterPanel) this.target;
                DownloadState downloadState = UpdateManager.state;
                Context j = this$0.getContext();
                Intrinsics.checkNotNullExpressionValue(j, "getContext(...)");
                UpdateManager.checkForUpdates(j, false);
                return;
            case 2:
                FolderView item = (FolderView) this.target;
                // The folder fades in over 200 ms while its container scales back to full size
                // over 300 ms, decelerating as it goes.
                item.animate().alpha(1.0f).setDuration(200L).start();
                item.container.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator(2.0f)).start();
                return;
            case 3:
                RoundedBitmapFrame this_apply = (RoundedBitmapFrame) this.target;
                Bitmap bitmap = BackdropCache.cachedBlur;
                Bitmap backdrop = BackdropCache.cachedBlur;
                // With no cached blur, the frame just redraws with whatever bitmap it already
                // holds.
                if (backdrop == null) {
                    this_apply.invalidate();
                    return;
                }
                // Sum the offsets up the view tree to get the frame's on-screen bounds
                float f = 0.0f;
                float f2 = 0.0f;
                for (View view = this_apply; view != null; view = ((view.getParent() instanceof View) && (view.getParent() instanceof View)) ? (View) view.getParent() : null) {
                    // Each view up the tree adds its left and top minus its scroll. For example, a
                    // frame at left 20 inside a parent at left 100, with no scroll, sits at x =
                    // 120.
                    f += view.getLeft() - view.getScrollX();
                    f2 += view.getTop() - view.getScrollY();
                }
                RectF boundsInScreen = new RectF(f, f2, this_apply.getWidth() + f, this_apply.getHeight() + f2);
                int designWidth = UiScaleKt.designWidth;
                int designHeight = UiScaleKt.designHeight;
                float f3 = this_apply.cornerRadius;
                float f4 = UiScaleKt.scale;
                // The corner radius is scaled by UiScaleKt.scale, and the sixth argument is 1.2
                // times that scale. The frame's rounded setting is passed through.
                Bitmap glassBitmap = GlassBitmaps.glassBitmap(backdrop, designWidth, designHeight, boundsInScreen, f3 * f4, f4 * 1.2f, BackdropCache.dimFilter, this_apply.rounded);
                this_apply.bitmap = glassBitmap;
                this_apply.invalidate();
                return;
            case 4:
                LauncherBoard this$02 = (LauncherBoard) this.target;
                this$02.updateSettingsReveal();
                return;
            case 5:
                FolderLayoutStore this$03 = (FolderLayoutStore) this.target;
                Iterable iterable;
                // Copy the observers under the lock, notify them outside it
                synchronized (this$03) {
                    this$03.dirty = false;
                    // dirty is cleared in the same locked step that takes the snapshot. Observers
                    // then run on the copy without the lock held, so one added or removed during
                    // notification does not affect this pass.
                    iterable = CollectionsKt.toList(this$03.observers);
                }
                for (Function0 observer : (Iterable<Function0>) iterable) {
                    observer.invoke();
                }
                return;
            case 6:
                PhoneGuideView this$04 = (PhoneGuideView) this.target;
                this$04.loadQr();
                return;
            case 7:
                FocusGrid this$05 = (FocusGrid) this.target;
                this$05.keepFocusVisible();
                return;
            default:
                ImageHost this$06 = (ImageHost) this.target;
                // Renders only while a layout is pending. Otherwise the run does nothing.
                if (this$06.needsLayout) {
                    this$06.render();
                    return;
                }
                return;
        }
    }
}
