/*
 * Handles a button press on a dialog by starting a RemoveAvatarTask on a new thread, given the
 * stored context, link and header, but only while AppSettings reports settings as not locked.
 * Which button was pressed is not checked.
 */
package app.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Starts the avatar removal on a worker thread, unless settings are unlocked.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final ActionLink target;
    public final ProfileHeaderView header;

    public ConfirmClickListener(Context context, ActionLink target, ProfileHeaderView header) {
        this.context = context;
        this.target = target;
        this.header = header;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = AppSettings.prefs;
        // The removal runs on its own thread, and nothing here waits for it or sees its result.
        if (!AppSettings.isSettingsLocked())
            new Thread(new RemoveAvatarTask(this.context, target, header)).start();
    }
}
