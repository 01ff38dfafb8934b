/*
 * Long-click handler tied to one icon index in a FolderView. While the folder is not moving, the
 * icon becomes selected, the icons are laid out again, and the tile and its LiftView go to
 * launchListener.
 */
package app.core;

import android.view.View;

// 文件夹弹层里每枚图标的长按回调：不在移动中时选中该格并交给 launchListener 处理。
public final class LongPressListener implements View.OnLongClickListener {
    public final FolderView folderView;
    public final LiftView menu;
    public final AppTile tile;
    public final int index;

    public LongPressListener(FolderView folderView, int i, AppTile appTile, LiftView liftView) {
        this.folderView = folderView;
        this.index = i;
        this.tile = appTile;
        this.menu = liftView;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        FolderView folderView = this.folderView;
        if (!folderView.moving) {
            folderView.selectedIndex = this.index;
            folderView.layoutIcons(true);
            folderView.launchListener.invoke(this.tile, this.menu);
        }
        // It returns true even while moving, so the long press counts as handled in both cases.
        return true;
    }
}
