/*
 * Runnable that does blocking work and hands its outcome to a DispatchTask posted for delivery.
 * Mode 0 treats the payload as SharedPreferences and fetches the announcements document from a
 * primary URL. If that attempt fails, it tries once more from a mirror URL and posts the result
 * through AnnouncementFetcherKt.finalBackoffMs. Any other mode treats the payload as a
 * HomeMenuPanel, collects the ids of the aerial videos stored for its context, and posts them
 * through the panel. The index is passed through unchanged in both branches.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;

public final class BackgroundTask implements Runnable {

    /**
     * Chooses the branch in run() and fixes the payload's expected type: 0 means announcements
     * with SharedPreferences, any other value means videos with a HomeMenuPanel.
     */
    public final int mode;
    public final Object payload;
    /**
     * Not interpreted here; forwarded unchanged to the DispatchTask.
     */
    public final int index;

    public BackgroundTask(Object payload, int index, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int index = this.index;
        Object payload = this.payload;
        switch (mode) {
            case 0: {
                SharedPreferences prefs = (SharedPreferences) payload;
                SharedPreferences sharedPrefs = prefs;
                Serializable announcements;

                String str = "https://updates.example/announcements.json";
                // The loop body runs once, since both exits break; it only wraps the call in a
                // try. A thrown exception is boxed as a Result.Failure, so success and failure
                // travel in the same Serializable value.
                while(true){
                    try{
                        Serializable result = AnnouncementFetcherKt.fetchAnnouncements(str);
                        announcements = result;
                        break;
                    }catch(Throwable throwable){
                        announcements = new Result.Failure(throwable);
                        break;
                    }
                }

                // Fall back to the mirror when the primary source failed.
                if((announcements instanceof Result.Failure ? ((Result.Failure) announcements).exception : null) != null){
                    // A returned Result.Failure and a caught throwable both count as failure; the
                    // mirror's outcome then replaces the first one, whether it succeeds or not.
                    str = "https://raw.githubusercontent.com/example-user/example-repo/main/announcements.json";
                    while(true){
                        try{
                            Serializable result = AnnouncementFetcherKt.fetchAnnouncements(str);
                            announcements = result;
                            break;
                        }catch(Throwable throwable){
                            announcements = new Result.Failure(throwable);
                            break;
                        }
                    }
                }
                // The final result, success or Failure, is wrapped with the preferences and index
                // for DispatchTask mode 0.
                DispatchTask dispatcher = new DispatchTask(announcements, sharedPrefs, index, 0);
                AnnouncementFetcherKt.finalBackoffMs.post(dispatcher);

                break;
            }
            default: {
                HomeMenuPanel panel = (HomeMenuPanel) payload;
                Context context = panel.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                Iterable videos = AerialVideoStore.listVideos(context);
                // LinkedHashSet drops duplicate ids while keeping the store's listing order.
                Collection ids = new LinkedHashSet();

                for (ScreensaverVideo video : (Iterable<ScreensaverVideo>) videos) {
                    ids.add(video.id);
                }

                DispatchTask dispatcher = new DispatchTask(index, panel, ids,
                    6);
                // View.post queues the follow-up on the panel's UI thread.
                panel.post(dispatcher);
            }
        }
    }
}
