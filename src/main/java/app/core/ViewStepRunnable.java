/*
 * Two-step avatar removal for a HomeMenuPanel. Step 0 asks HomeHelpers to delete the avatar file.
 * Only when that succeeds does it post step 1 to the panel's UI thread. Step 1 runs the panel's
 * left action and then refreshes its avatars.
 */
package app.core;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ViewStepRunnable implements Runnable {
    public final int step;
    public final HomeMenuPanel view;

    public ViewStepRunnable(HomeMenuPanel homeMenuPanel, int i) {
        this.step = i;
        this.view = homeMenuPanel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.step) {
            case 0:
                HomeHelpers homeHelpers = HomeHelpers.INSTANCE;
                HomeMenuPanel homeMenuPanel = this.view;
                Context context = homeMenuPanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // When the deletion fails, no further step is posted and the panel is left as it
                // was.
                if (homeHelpers.deleteAvatar(context)) {
                    // View.post runs step 1 on the UI thread, whatever thread ran step 0.
                    homeMenuPanel.post(new ViewStepRunnable(homeMenuPanel, 1));
                    return;
                }
                return;
            default:
                HomeMenuPanel homeMenuPanel2 = this.view;
                // The left action runs before the avatars are refreshed.
                homeMenuPanel2.onLeftAction.invoke();
                homeMenuPanel2.refreshAvatars();
                return;
        }
    }
}
