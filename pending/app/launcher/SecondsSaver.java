/*
 * Stores a chosen seconds value for either the video or the photo setting in the
 * "local_saver_selection" preferences, then refreshes the settings panel.
 */
package app.launcher;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SecondsSaver implements Function1 {
    public final PillButton host;
    public final SettingsPanel refresher;
    public final boolean video;

    public SecondsSaver(PillButton host, boolean video, SettingsPanel refresher) {
        this.host = host;
        this.video = video;
        this.refresher = refresher;
    }

    @Override
    public final Object invoke(Object obj) {
        int seconds = (Integer) obj;
        Context context = this.host.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // i3 ^ 1 is the lower bound: 0 for video and 1 for photo. For a photo, 0 is rejected and
        // 3600 is accepted.
        int i3 = this.video ? 1 : 0;
        // Videos accept 0 seconds, photos need at least 1; both are capped at one hour.
        if ((i3 ^ 1) <= seconds && seconds < 3601) {
            String key = i3 != 0 ? "video_seconds" : "photo_seconds";
            context.getSharedPreferences("local_saver_selection", 0).edit().putInt(key, seconds).apply();
        }
        // The panel refreshes even when an out-of-range value was not saved.
        this.refresher.refreshKeepingPosition();
        return Unit.INSTANCE;
    }
}
