/*
 * Handles a tap on one app tile in a folder grid. A tap while the grid is in move mode only ends
 * that mode and redraws. Any other tap stores this tile's index as the selection, redraws, and
 * then passes the entry to the grid's navigator.
 */
package app.launcher;

import android.view.View;

public final class AppClickListener implements View.OnClickListener {

    public final FolderGridView panel;
    public final int index;
    public final AppEntry appItem;

    public AppClickListener(int i, AppEntry appEntry, FolderGridView folderGridView) {
        this.panel = folderGridView;
        this.index = i;
        this.appItem = appEntry;
    }

    @Override
    public final void onClick(View view) {
        FolderGridView folderGridView = this.panel;
        if (folderGridView.moving) {
            folderGridView.moving = false;
            folderGridView.updateLayout(true);
        } else {
            folderGridView.selectedIndex = this.index;
            folderGridView.updateLayout(true);
            folderGridView.navigator.onSelect(this.appItem);
        }
    }
}
