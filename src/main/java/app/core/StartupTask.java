/*
 * Runs one of two update jobs chosen by mode: 0 looks up update information, and any other value
 * calls UpdateManager.schedulePending.
 */
package app.core;

import android.content.Context;

import kotlin.Result;

public final class StartupTask implements Runnable {
    public final int mode;
    public final Context context;

    public StartupTask(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Context context = this.context;
        switch (i) {
            case 0:
                DownloadState downloadState = UpdateManager.state;
                Object result;
                try {
                    result = UpdateManager.fetchIndependentManifest();
                } catch (Throwable e) {
                    // A thrown error is boxed as a failure, so it is treated like a failure the
                    // call returns.
                    result = new Result.Failure(e);
                }
                // Fall back to the latest release when the manifest could not be fetched.
                if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
                    try {
                        result = UpdateManager.fetchLatestRelease();
                    } catch (Throwable e) {
                        result = new Result.Failure(e);
                    }
                }
                // The last result, success or the fallback's failure, is posted through
                // UpdateManager.mainHandler with the context; when both calls fail, only the
                // second error goes out.
                UpdateManager.mainHandler.post(new HomeTask2(result, context, 7));
                return;
            default:
                DownloadState downloadState2 = UpdateManager.state;
                UpdateManager.schedulePending(context);
                return;
        }
    }
}
