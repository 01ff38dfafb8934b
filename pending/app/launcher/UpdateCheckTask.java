package app.launcher;

import android.content.Context;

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
                    // The independent release is tried first; exceptions become h.c_2 results
                    // instead of escaping.
                    result = UpdateChecker.fetchIndependentRelease();
                } catch (Throwable th) {
                    result = new h.c_2(th);
                }
                // fetchLatestRelease is tried only when h.d_2.a returns non-null for the first
                // result.
                if (h.d_2.a(result) != null) {
                    try {
                        result = UpdateChecker.fetchLatestRelease();
                    } catch (Throwable th2) {
                        result = new h.c_2(th2);
                    }
                }
                // The result, success or failure, goes to the main handler as kind 6 along with
                // the context.
                UpdateChecker.mainHandler.post(new UiTask(result, this.context, 6));
                break;
            default:
                UpdateState updateState2 = UpdateChecker.state;
                // The default kind only repeats the pending-update notice, with no network fetch.
                UpdateChecker.notifyPendingUpdate(this.context);
                break;
        }
    }
}
