/*
 * One-argument callback for a HomeMenuPanel that writes a local saver setting to the
 * local_saver_selection preferences and then reloads the panel. Kind 0 stores whether the photo or
 * video selection is in single mode; when single is switched on with a non-empty selection, it
 * also queues a BooleanDispatch on the panel. Kind 1 stores a seconds value for photos or videos
 * and drops values out of range.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SelectionListener implements Function1 {
    public final int kind;
    public final Object source;
    public final boolean flag;
    public final HomeMenuPanel activity;

    public SelectionListener(LabelButton labelButton, boolean flag, HomeMenuPanel homeMenuPanel) {
        this.kind = 1;
        this.source = labelButton;
        this.flag = flag;
        this.activity = homeMenuPanel;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                Set selection = (Set) this.source;
                boolean single = (Boolean) object;
                HomeMenuPanel panel = this.activity;
                Context context = panel.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                SharedPreferences.Editor editor = context.getSharedPreferences("local_saver_selection", 0).edit();
                boolean video = this.flag;
                editor.putBoolean(video ? "video_single" : "photo_single", single).apply();
                panel.reloadAndReselect();
                // The dispatch is queued with post, so it runs after reloadAndReselect has
                // returned; a null or empty selection queues nothing.
                if (single && selection != null && !selection.isEmpty()) {
                    panel.post(new BooleanDispatch(panel, video, 2));
                }
                return Unit.INSTANCE;
            }
            default: {
                View button = (LabelButton) this.source;
                int seconds = (Integer) object;
                Context context = button.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                int video = this.flag ? 1 : 0;
                // accepted range: 1..3600 for photos, 0..3600 for videos
                if ((video ^ 1) <= seconds && seconds < 3601) {
                    context.getSharedPreferences("local_saver_selection", 0).edit()
                            .putInt(video != 0 ? "video_seconds" : "photo_seconds", seconds).apply();
                }
                this.activity.reloadAndReselect();
                return Unit.INSTANCE;
            }
        }
    }

    public SelectionListener(HomeMenuPanel homeMenuPanel, boolean flag, Set set) {
        this.kind = 0;
        this.activity = homeMenuPanel;
        this.flag = flag;
        this.source = set;
    }
}
