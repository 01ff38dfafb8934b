package app.core;

import android.content.Context;
import android.widget.LinearLayout;

import app.halotv.launcher.lite.R;

import kotlin.jvm.functions.Function0;

/**
 * A wallpaper list with its "Set as wallpaper" button. The button shows a check once the chosen
 * wallpaper has been applied (HomeTask3 kind 5 sets it after WallpaperStore.selectItem).
 */
public final class WallpaperListView extends LinearLayout {
    public final Picker picker;

    public WallpaperListView(Context context) {
        super(context);
        setOrientation(1);
        this.picker = new Picker();
        String label = context.getString(R.string.bing_apply);
        // Flags 56: no icon, not compact, no material look. The picker is the button's checked
        // state.
        LabelButton button = new LabelButton(context, label, this.picker, null, false, 56);
        this.picker.button = button;
        addView(button, new LinearLayout.LayoutParams(-2, -2));
    }

    /**
     * The applied state of the list's button; invoke() gives it to the button as its checked state.
     */
    public static final class Picker implements Function0 {
        public boolean applied;
        public LabelButton button;

        public final void setApplied(boolean applied) {
            this.applied = applied;
            LabelButton labelButton = this.button;
            if (labelButton != null) {
                labelButton.invalidate();
            }
        }

        @Override
        public final Object invoke() {
            return Boolean.valueOf(this.applied);
        }
    }
}
