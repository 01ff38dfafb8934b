/*
 * Runs one of several small launcher jobs picked by an integer action code, casting the stored
 * target to the type that job expects. The jobs include running a wrapped task at background
 * priority, starting an update check, animating a folder grid in, rebuilding a glass backdrop,
 * refreshing bar visibility, notifying layout listeners, refreshing a profile header and keeping
 * grid focus visible. The action and the target type must agree, or the cast throws
 * ClassCastException. Codes without a case fall to the default job, which treats the target as an
 * ItemGrid.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Process;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ActionRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                Runnable runnable = (Runnable) this.target;
                // Priority 10 is Android's background priority. It applies to the current thread
                // and stays set after the wrapped runnable returns.
                Process.setThreadPriority(10);
                runnable.run();
                return;
            }
            case 1:
                UpdateChecker.checkForUpdates(((HomePanel) this.target).getContext(), false);
                return;
            case 2: {
                FolderGridView folderGridView = (FolderGridView) this.target;
                // The grid fades to fully opaque over 200 ms while its container scales back to
                // full size over 300 ms, so the two animations finish at different times.
                folderGridView.animate().alpha(1.0f).setDuration(200L).start();
                folderGridView.container.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator(2.0f)).start();
                return;
            }
            case 3: {
                BackdropView backdropView = (BackdropView) this.target;
                Bitmap bitmap = ImageStyles.cachedBitmap;
                // With no shared bitmap there is nothing to crop, so the view only redraws and
                // keeps its old bitmapCache.
                if (bitmap == null) {
                    backdropView.invalidate();
                    return;
                }
                // Position of the view relative to the root, used to crop the shared backdrop
                float left = 0.0f;
                float top = 0.0f;
                View view = backdropView;
                // Walks up the parents, adding each offset minus its scroll, and stops at the
                // first parent that is not a View. Example: a view at left 10 inside a parent at
                // left 40 scrolled by 5 gives left = 10 + 40 - 5 = 45.
                while (view != null) {
                    left += view.getLeft() - view.getScrollX();
                    top += view.getTop() - view.getScrollY();
                    ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        view = (View) parent;
                        continue;
                    }
                    view = null;
                }
                RectF rectF = new RectF(left, top, backdropView.getWidth() + left, backdropView.getHeight() + top);
                LinkedHashMap cachedVideoFrame = TileImages.cache;
                int width = DisplayUtil.designWidth;
                int height = DisplayUtil.designHeight;
                // The corner radius and the 1.2 edge width are in dp, so both are multiplied by
                // the display scale to get pixels.
                float radius = backdropView.radiusDp * DisplayUtil.scale;
                float edgeWidth = 1.2f * DisplayUtil.scale;
                backdropView.bitmapCache = TileImages.createGlassEffect(bitmap, width, height, rectF, radius, edgeWidth, ImageStyles.grayscaleFilter, backdropView.roundCorners);
                backdropView.invalidate();
                return;
            }
            case 4:
                ((LauncherBarView) this.target).updateVisibility();
                return;
            case 5: {
                LayoutStore layoutStore = (LayoutStore) this.target;
                Iterable listeners;
                // Clears the flag and copies the listeners while holding the store's lock, then
                // calls them after the lock is released. Listeners therefore never run under the
                // lock, and the loop walks a copy that later list changes cannot affect.
                synchronized (layoutStore) {
                    layoutStore.scheduled = false;
                    listeners = CollectionsKt.toList(layoutStore.listeners);
                }
                for (Function0 listener : (Iterable<Function0>) listeners) {
                    listener.invoke();
                }
                return;
            }
            case 6: {
                ProfileHeaderView profileHeaderView = (ProfileHeaderView) this.target;
                // The listener runs before the avatar refresh.
                profileHeaderView.listener.invoke();
                profileHeaderView.updateAvatar();
                return;
            }
            case 7:
                ((RowGridLayout) this.target).keepFocusVisible();
                return;
            // Covers code 8 and any other value not handled above.
            default: {
                ItemGrid itemGrid = (ItemGrid) this.target;
                // Flushes only when a refresh is marked pending; otherwise nothing happens.
                if (itemGrid.pendingRefresh) {
                    itemGrid.flushPending();
                }
                return;
            }
        }
    }
}
