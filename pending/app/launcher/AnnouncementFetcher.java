/*
 * Runs one of two jobs chosen by mode. Mode 0 fetches the announcement list from a primary
 * address, retries once from a mirror address if that fails, and posts the outcome, the
 * preferences and value to the main handler as a TaskRunnable. Any other mode asks its
 * ActionHandler whether to proceed and, if it returns true, starts a daemon thread that runs a
 * BackgroundJob built from value and the handler.
 */
package app.launcher;

import android.content.SharedPreferences;

import java.io.Serializable;

import app.sequence.ActionHandler;

import kotlin.Result;
import kotlin.concurrent.ThreadsKt;

public final class AnnouncementFetcher implements Runnable {
    public final int value;
    public final Object arg;
    public final int mode;

    public AnnouncementFetcher(int i, int mode, Object obj) {
        this.mode = mode;
        this.arg = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SharedPreferences preferences = (SharedPreferences) this.arg;
                Serializable result;
                try {
                    result = Announcements.fetchAnnouncements("https://announcements.example/announcements.json");
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
                // Fall back to the mirror when the primary source failed
                if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
                    try {
                        result = Announcements.fetchAnnouncements("https://raw.githubusercontent.com/example-user/halo-tv/main/announcements.json");
                    } catch (Throwable th) {
                        result = new Result.Failure(th);
                    }
                }
                Announcements.mainHandler.post(new TaskRunnable(result, preferences, this.value, 0));
                return;
            default:
                ActionHandler handler = (ActionHandler) this.arg;
                if ((Boolean) handler.invoke()) {
                    BackgroundJob job = new BackgroundJob(this.value, 0, handler);
                    // The thread is created unstarted so the daemon flag and name can be set
                    // first, since setDaemon throws on a thread that is already running.
                    Thread thread = ThreadsKt.thread(false, false, null, null, -1, job);
                    thread.setDaemon(true);
                    thread.setName("Halo-PSS");
                    thread.start();
                }
                return;
        }
    }
}
