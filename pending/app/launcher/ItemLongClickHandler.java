/*
 * Opens the long-pressed launcher bar entry by passing its index in appViews to openApp with the
 * long-press flag set to true.
 */
package app.launcher;

import android.view.View;

public final class ItemLongClickHandler implements View.OnLongClickListener {
    public final LauncherBarView host;
    public final EntryView item;

    public ItemLongClickHandler(LauncherBarView launcherBarView, EntryView entryView) {
        this.host = launcherBarView;
        this.item = entryView;
    }

    @Override
    public final boolean onLongClick(View view) {
        EntryView entryView = this.item;
        LauncherBarView launcherBarView = this.host;
        launcherBarView.openApp(launcherBarView.appViews.indexOf(entryView), true);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
