/*
 * Runnable with two jobs chosen by constructor. Variant 0 applies an install-ready result to
 * UpdateManager's static state, but only while generation and info still match and no download or
 * check is running; it then notifies listeners, and when the result is not ready it calls
 * autoDownloadIfNeeded. Variant 1 gets the phone link, draws a code bitmap for it, and posts the
 * link, bitmap and generation to the view's handler.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

// variant 0：回到主线程后按检查结果更新下载状态并通知监听者；variant 1：后台取手机引导链接并生成位图，再投递回视图。
public final class UpdateCheckTask implements Runnable {
    public final int variant;
    public final int generation;
    public final Object first;
    public final boolean flag;
    public final Object second;

    public UpdateCheckTask(int i, ReleaseInfo releaseInfo, boolean z, ReleaseInfo releaseInfo2) {
        this.variant = 0;
        this.generation = i;
        this.first = releaseInfo;
        this.flag = z;
        this.second = releaseInfo2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0: {
                int i = this.generation;
                ReleaseInfo releaseInfo = (ReleaseInfo) this.first;
                boolean z = this.flag;
                ReleaseInfo releaseInfo2 = (ReleaseInfo) this.second;
                // Results from an older generation, or for an info object that has since changed,
                // are dropped, so only the latest check applies.
                if (i != UpdateManager.generation) {
                    return;
                }
                if (!Intrinsics.areEqual(UpdateManager.info, releaseInfo)) {
                    return;
                }
                DownloadState downloadState = UpdateManager.state;
                // While a download or check is running, the result is dropped and the running step
                // keeps the state.
                if (downloadState == DownloadState.Downloading || downloadState == DownloadState.Checking) {
                    return;
                }
                UpdateManager.installReady = z;
                if (z) {
                    UpdateManager.state = DownloadState.Ready;
                } else if (UpdateManager.state == DownloadState.Ready) {
                    UpdateManager.state = releaseInfo2 != null ? DownloadState.Available : releaseInfo != null ? DownloadState.Current : DownloadState.Idle;
                }
                UpdateManager.notifyListeners();
                if (z) {
                    return;
                }
                UpdateManager.autoDownloadIfNeeded();
                return;
            }
            default: {
                PhoneGuideView phoneGuideView = (PhoneGuideView) this.first;
                String str = (String) this.second;
                boolean z2 = this.flag;
                int i2 = this.generation;
                Object result;
                // A throw from phoneLinkUrl is wrapped as Result.Failure and treated as no link.
                try {
                    Context applicationContext = phoneGuideView.getContext().getApplicationContext();
                    result = LiteWebRouter.Companion.phoneLinkUrl(applicationContext);
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
                String str2 = (String) (result instanceof Result.Failure ? null : result);
                Bitmap bitmap = null;
                // The bitmap is built unless the link equals str and z2 is set. A null link never
                // gets one. The same link with z2 true posts a null bitmap together with the link.
                if ((!Intrinsics.areEqual(str2, str) || !z2) && str2 != null) {
                    Object bitmapResult;
                    try {
                        // A throw while drawing the code leaves bitmap null, but the link is still
                        // posted.
                        bitmapResult = Companions.codeBitmap(str2, 8, 0);
                    } catch (Throwable th) {
                        bitmapResult = new Result.Failure(th);
                    }
                    if (!(bitmapResult instanceof Result.Failure)) {
                        bitmap = (Bitmap) bitmapResult;
                    }
                }
                // The generation captured at construction is posted along with the bitmap and the
                // link.
                phoneGuideView.handler.post(new PictureTask(phoneGuideView, i2, bitmap, str2));
                return;
            }
        }
    }

    public UpdateCheckTask(PhoneGuideView phoneGuideView, String str, boolean z, int i) {
        this.variant = 1;
        this.first = phoneGuideView;
        this.second = str;
        this.flag = z;
        this.generation = i;
    }
}
