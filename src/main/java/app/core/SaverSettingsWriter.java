/*
 * When invoked, saves a slideshow interval under photo_seconds or video_seconds. It writes to the
 * online_saver preferences when online is set, and to local_saver_selection otherwise. An
 * out-of-range value is dropped without any write.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaverSettingsWriter implements Function0<Object> {
    public final boolean online;
    public final Context context;
    public final boolean video;
    public final int seconds;

    public SaverSettingsWriter(boolean online, Context context, boolean video, int seconds) {
        this.online = online;
        this.context = context;
        this.video = video;
        this.seconds = seconds;
    }

    @Override
    public final Object invoke() {
        String kdSetting = "photo_seconds";
        if (this.online) {
            Context current = this.context;
            boolean _isVideo = this.video;
            int _seconds = this.seconds;
            // photos need at least one second, videos may be zero
            if ((_isVideo ? 0 : 1) <= _seconds && _seconds < 3601) {
                SharedPreferences prefs =
                        current.getSharedPreferences("online_saver", 0);
                if (!_isVideo) {
                    kdSetting = "photo_seconds";
                } else {
                    kdSetting = "video_seconds";
                }
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously.
                prefs.edit().putInt(kdSetting, _seconds).apply();
            }
        } else {
            Context current = this.context;
            boolean _isVideo = this.video;
            int _seconds = this.seconds;
            // Same range check and key choice as the online branch; only the preferences file
            // differs.
            if ((_isVideo ? 0 : 1) <= _seconds && _seconds < 3601) {
                SharedPreferences prefs = current.getSharedPreferences("local_saver_selection", 0);
                kdSetting = !_isVideo ? "photo_seconds" : "video_seconds";
                prefs.edit().putInt(kdSetting, _seconds).apply();
            }
        }

        return Unit.INSTANCE;
    }
}
