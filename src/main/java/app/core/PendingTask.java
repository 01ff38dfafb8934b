/*
 * Deferred action for a FolderView, chosen by kind. Kind 0 ends move mode if it is active, and
 * otherwise passes the tile to the folder's title bar callback. Every other kind launches the tile
 * through the folder's launch listener, together with the icon at the selected index, but only
 * while no move is in progress.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PendingTask implements Function0 {
    public final int kind;
    public final AppTile callback;
    public final FolderView owner;

    public PendingTask(int i, AppTile appTile, FolderView folderView) {
        this.kind = i;
        this.owner = folderView;
        this.callback = appTile;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                FolderView folderView = this.owner;
                // While moving, the tile is ignored. The flag is cleared before the relayout so
                // the layout code sees move mode as already over.
                if (folderView.moving) {
                    folderView.moving = false;
                    folderView.layoutIcons(true);
                } else {
                    AppTile appTile = this.callback;
                    if (appTile != null) {
                        folderView.titleBar.invoke(appTile);
                    }
                }
                return Unit.INSTANCE;
            default:
                FolderView folderView2 = this.owner;
                // A launch is suppressed during a move, and nothing happens when no tile was
                // given.
                if (!folderView2.moving) {
                    AppTile appTile2 = this.callback;
                    if (appTile2 != null) {
                        HomeActionHandler homeActionHandler = folderView2.launchListener;
                        // selectedIndex must point at an existing entry in icons, or this lookup
                        // fails.
                        Object obj = folderView2.icons.get(folderView2.selectedIndex);
                        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                        homeActionHandler.invoke(appTile2, obj);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
