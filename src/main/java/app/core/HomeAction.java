/*
 * Carries out one context-menu action on the home-screen tile target, with kind choosing the
 * action. The choices are launch, start a move, open settings actions, move into or out of a
 * folder, hide, reset the cached icon, or show an info panel. Every branch except the launch first
 * closes the open panel or all overlays. It then works on HomeActivity state such as homeView,
 * layout and refreshTask, or pushes a new panel. invoke always returns Unit.
 */
package app.core;

import app.orchard.tv.lite.HomeActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HomeAction implements Function0 {

    public final AppTile target;

    public final HomeActivity activity;
    public final int kind;

    public HomeAction(HomeActivity activity, AppTile target, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final Object invoke() {

        switch (this.kind) {
            case 0: {
                HomeActivity home = this.activity;
                home.launchApp(this.target, true);
                break;
            }
            case 1: {
                HomeActivity home = this.activity;
                home.closeIfPanel();
                // homeView is a lateinit property. If it has not been set yet,
                // throwUninitializedPropertyAccessException throws naming "home", so the
                // NullPointerException line is never reached.
                LauncherBoard launcherBoard = home.homeView;
                if (launcherBoard != null) {
                    launcherBoard.startMove(this.target);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw new NullPointerException();

                }
                break;
            }
            case 2: {
                HomeActivity home = this.activity;
                home.closeOverlays();
                String pkg = this.target.component.getPackageName();
                Intrinsics.checkNotNullExpressionValue(pkg, "getPackageName(...)");
                SettingsActionTask task = new SettingsActionTask(home, pkg, this.target, 1);
                // When the tile is this launcher's own package, the task runs only through
                // runIfUnlocked. Any other package runs it at once.
                if (pkg.equals(home.getPackageName())) {
                    home.runIfUnlocked(task);
                } else {
                    task.invoke();
                }
                break;
            }
            case 3: {
                HomeActivity home = this.activity;
                home.closeIfPanel();
                home.moveAppToFolder(this.target, null);
                break;
            }
            case 4: {
                HomeActivity home = this.activity;
                home.closeIfPanel();
                // layout is lateinit, like homeView, and is unset here only if setup has not
                // happened yet.
                FolderLayoutStore folderLayoutStore = home.layout;
                if (folderLayoutStore != null) {
                    folderLayoutStore.moveOutOfFolder(this.target.key);
                    // rebuildApps follows every layout change so the grid shows the tile in its
                    // new place.
                    home.rebuildApps();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw new NullPointerException();
                }
                break;
            }
            case 5: {
                HomeActivity home = this.activity;
                home.closeIfPanel();
                FolderLayoutStore folderLayoutStore2 = home.layout;
                if (folderLayoutStore2 != null) {
                    folderLayoutStore2.hideApp(this.target.key);
                    home.rebuildApps();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw new NullPointerException();
                }
                break;
            }
            case 6: {
                HomeActivity home = this.activity;
                home.closeIfPanel();
                IconCache iconCache = IconCache.instance;
                String str = this.target.key;
                Intrinsics.checkNotNullParameter(str, "pkg");
                // Deleting the cached icon file named by safeFileName for the tile key, then
                // running refreshTask, makes the icon load again from the source.
                IconCache.safeFileName(str).delete();
                home.refreshTask.run();
                break;
            }
            default: {
                HomeActivity home = this.activity;
                home.closeOverlays();

                // The default branch opens an info panel for the tile, built from its label and
                // package name. The panel is given two callbacks bound to home.
                CallbackAdapter callbackAdapter = new CallbackAdapter(17, home);

                String label = this.target.label;
                String pkg = this.target.component.getPackageName();
                Intrinsics.checkNotNullExpressionValue(pkg, "getPackageName(...)");
                HomeFunctionRef action = new HomeFunctionRef(8, home);
                AppInfoPanel panel = new AppInfoPanel(home, callbackAdapter, label, pkg, action);
                home.pushPanel(panel, false);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
