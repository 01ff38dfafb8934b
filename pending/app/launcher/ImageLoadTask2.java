/*
 * Runnable with two jobs fixed by the constructor used. The ReleaseInfo constructor sets mode 0,
 * which applies an install-readiness result to the shared UpdateChecker state and notifies its
 * listeners; the GuideView constructor sets mode 1, which works out the avatar path for the view,
 * loads its bitmap when needed and posts a UiUpdateTask to the view with the request id, bitmap
 * and path.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImageLoadTask2 implements Runnable {
    public final int requestId;
    public final Object target;
    public final boolean enabled;
    public final Object extra;
    public final int mode;

    public ImageLoadTask2(int i, ReleaseInfo releaseInfo, boolean z, ReleaseInfo otherRelease) {
        this.mode = 0;
        this.requestId = i;
        this.target = releaseInfo;
        this.enabled = z;
        this.extra = otherRelease;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int id = this.requestId;
        boolean enabled = this.enabled;
        Object extra = this.extra;
        Object target = this.target;
        switch (mode) {
            case 0:
                // Results for an older request or a different pending release are dropped, so only
                // the latest check can change the state.
                if (id == UpdateChecker.requestId && Intrinsics.areEqual(UpdateChecker.pendingUpdate, (ReleaseInfo) target)) {
                    UpdateState updateState = UpdateChecker.state;
                    // While downloading or checking, the state is left as it is.
                    if (updateState == UpdateState.Downloading) {
                        return;
                    }
                    if (updateState != UpdateState.Checking) {
                        UpdateChecker.installReady = enabled;
                        UpdateState ready = UpdateState.Ready;
                        if (enabled) {
                            updateState = ready;
                        } else if (updateState == ready) {
                            updateState = extra != null ? UpdateState.Available : target != null ? UpdateState.Current : UpdateState.Idle;
                        }
                        UpdateChecker.state = updateState;
                        UpdateState current = UpdateChecker.state;
                        UpdateChecker.notifyListeners();
                        // Only a not-ready result goes on to autoDownloadIfNeeded, after listeners
                        // have been told.
                        if (!enabled) {
                            UpdateChecker.autoDownloadIfNeeded();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                GuideView guideView = (GuideView) target;
                String str = (String) extra;
                AvatarStore avatarStore = HaloServer.store;
                Context applicationContext = guideView.getContext().getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // The path is the avatar directory with all trailing slashes trimmed, plus "/" and
                // the section tag when the tag is set; for example "/av//" with tag "a" gives
                // "/av/a".
                String path = AvatarStore.avatarPath(applicationContext);
                if (path != null) {
                    PhoneSection phoneSection = guideView.destination;
                    phoneSection.getClass();
                    String tag = phoneSection.tag;
                    if (tag != null && (path = StringsKt.trimEnd(path, '/') + "/" + tag) == null) {
                        path = null;
                    }
                }
                Bitmap bitmap = null;
                // Loading is skipped when the path is null, or when it equals the previously shown
                // path in extra and enabled is true; a failed load leaves bitmap null, which is
                // still posted.
                if (path != null && (!Intrinsics.areEqual(path, str) || !enabled)) {
                    Object result;
                    try {
                        result = AvatarStore.loadBitmap(path, 8);
                    } catch (Throwable th) {
                        result = new Result.Failure(th);
                    }
                    if (!(result instanceof Result.Failure)) {
                        bitmap = (Bitmap) result;
                    }
                }
                guideView.post(new UiUpdateTask(guideView, id, bitmap, path));
                return;
        }
    }

    public ImageLoadTask2(GuideView guideView, String str, boolean z, int i) {
        this.mode = 1;
        this.target = guideView;
        this.extra = str;
        this.enabled = z;
        this.requestId = i;
    }
}
