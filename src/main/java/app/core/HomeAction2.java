/*
 * Two menu actions share one callback type, and the constructor's argument order sets kind. With
 * (app, target) the action closes any open panel and moves the app into target. With (target, app)
 * it closes the menu. It then either puts the open folder view into move mode on that app, or,
 * with no folder view or a null target, starts a move on the home board. Every path returns Unit.
 */
package app.core;

import app.orchard.tv.lite.HomeActivity;

import java.util.Iterator;
import java.util.Set;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HomeAction2 implements Function0 {
    public final int kind;
    public final HomeActivity activity;
    public final Folder target;
    public final AppTile app;

    public HomeAction2(HomeActivity activity, AppTile app, Folder target) {
        this.kind = 0;
        this.activity = activity;
        this.app = app;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        final AppTile app = this.app;
        final Folder target = this.target;
        HomeActivity homeActivity = this.activity;
        switch (i) {
            case 0:
                Set set = HomeActivity.SETTINGS_PACKAGES;
                homeActivity.closeIfPanel();
                // Kind 0 dereferences target, so it must be non-null for this constructor.
                homeActivity.moveAppToFolder(app, target.id);
                return unit;
            default:
                homeActivity.closeMenu();
                // Read after closeMenu, so this is the panel under the tile menu: the open folder.
                Object top = CollectionsKt.lastOrNull(homeActivity.panelStack);
                FolderView folderView = top instanceof FolderView ? (FolderView) top : null;
                // Either condition sends the move to the home board; a null homeView throws
                // UninitializedPropertyAccessException naming "home".
                if (target == null || folderView == null) {
                    LauncherBoard launcherBoard = homeActivity.homeView;
                    if (launcherBoard != null) {
                        launcherBoard.startMove(app);
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw null;
                }
                String str = app.key;
                Intrinsics.checkNotNullParameter(str, "key");
                // Linear search by key: i2 ends at the first matching entry's index, or -1 when
                // none matches.
                Iterator it = folderView.entries.iterator();
                int i2 = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i2 = -1;
                        break;
                    }
                    if (Intrinsics.areEqual(((AppTile) it.next()).key, str)) {
                        break;
                    }
                    i2++;
                }
                Integer valueOf = Integer.valueOf(i2);
                if (i2 < 0) {
                    valueOf = null;
                }
                // If the app is not found in the folder, nothing is changed and the menu is simply
                // left closed.
                if (valueOf != null) {
                    folderView.selectedIndex = valueOf.intValue();
                    folderView.moving = true;
                    // Navigator state is reset and the icons re-laid out after selectedIndex and
                    // moving are set, so both steps see the new selection.
                    folderView.keyNavigator.reset();
                    folderView.layoutIcons(true);
                }
                return unit;
        }
    }

    public HomeAction2(HomeActivity activity, Folder target, AppTile app) {
        this.kind = 1;
        this.activity = activity;
        this.target = target;
        this.app = app;
    }
}
