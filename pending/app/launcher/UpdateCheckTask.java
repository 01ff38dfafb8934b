/*
 * Checks for an application update or repeats the pending-update notice, depending on kind. For
 * kind 0, fetchIndependentRelease is tried first, and fetchLatestRelease is tried only if that
 * fails. The outcome is then posted to UpdateChecker.mainHandler as UiTask kind 6 to be applied
 * there. When both fetches fail, the failure that is posted is the second one. Any other kind only
 * calls notifyPendingUpdate with the stored context.
 */
package app.launcher;

import android.content.Context;

import kotlin.Result;

public final class UpdateCheckTask implements Runnable {
    public final int kind;
    public final Context context;

    public UpdateCheckTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result;
        switch (this.kind) {
            case 0:
                UpdateState updateState = UpdateChecker.state;
                try {
                    // The independent release is tried first; exceptions become Result.Failure
                    // results instead of escaping.
                    result = UpdateChecker.fetchIndependentRelease();
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
                // fetchLatestRelease is tried only when the first result's exceptionOrNull is
                // non-null.
                if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
                    try {
                        result = UpdateChecker.fetchLatestRelease();
                    } catch (Throwable th2) {
                        result = new Result.Failure(th2);
                    }
                }
                // UiTask kind 6 treats any result that is not a Result.Failure as a ReleaseInfo,
                // and this context becomes that task's second argument.
                UpdateChecker.mainHandler.post(new UiTask(result, this.context, 6));
                break;
            default:
                UpdateState updateState2 = UpdateChecker.state;
                // This path repeats the pending-update notification without fetching anything.
                UpdateChecker.notifyPendingUpdate(this.context);
                break;
        }
    }
}
