/*
 * Button actions for an AnnouncementView: mode 0 dismisses the shown notice, any other mode
 * records it as read, and both then run the HomeNavTask.
 */
package app.launcher;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoticeAckAction implements Function0 {
    public final AnnouncementView view;
    public final HomeNavTask navTask;
    public final int mode;

    public NoticeAckAction(AnnouncementView announcementView, HomeNavTask homeNavTask, int i) {
        this.mode = i;
        this.view = announcementView;
        this.navTask = homeNavTask;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Announcements.dismiss(this.view.getNotice());
                this.navTask.call();
                return Unit.INSTANCE;
            default:
                RemoteAnnouncement notice = this.view.getNotice();
                // The read time goes under "read:" plus the id and the "later:" key is removed in
                // one editor applied asynchronously; with no preferences this step is skipped, but
                // the in-memory set below is still updated.
                SharedPreferences prefs = Announcements.prefs;
                // Mark as read and drop any pending "read later" entry
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        SharedPreferences.Editor readEditor = editor.putLong("read:" + notice.getId(),
                                System.currentTimeMillis());
                        if (readEditor != null) {
                            SharedPreferences.Editor laterEditor = readEditor.remove("later:" + notice.getId());
                            if (laterEditor != null) {
                                laterEditor.apply();
                            }
                        }
                    }
                }
                // Listeners are notified only after the id is added and saved.
                Announcements.readIds.add(notice.getId());
                Announcements.saveReadIds();
                Announcements.notifyChanged();
                this.navTask.call();
                return Unit.INSTANCE;
        }
    }
}
