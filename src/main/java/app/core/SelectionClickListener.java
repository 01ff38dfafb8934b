/*
 * Handles a click on one folder icon: in move mode the click only ends moving and lays the icons
 * out again; otherwise it selects this icon's index, lays out and passes the tile to titleBar.
 */
package app.core;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
    public final FolderView owner;
    public final int index;
    public final AppTile item;

    public SelectionClickListener(int i, AppTile appTile, FolderView folderView) {
        this.owner = folderView;
        this.index = i;
        this.item = appTile;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FolderView folderView = this.owner;
        if (folderView.moving) {
            folderView.moving = false;
            folderView.layoutIcons(true);
        } else {
            folderView.selectedIndex = this.index;
            folderView.layoutIcons(true);
            folderView.titleBar.invoke(this.item);
        }
    }
}
