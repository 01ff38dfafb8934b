/*
 * Runs one context-menu action for a single app entry, with the kind fixed at construction picking
 * the branch in invoke. Every branch except kind 0 closes the menu on the shared HomeActivity
 * before acting. Kinds 2 and the default use hideMenu, and the others use dismissMenu. Kind 1
 * needs the activity's home bar to be assigned, and kinds 4 and 5 need its layout store; otherwise
 * invoke throws. Every branch that returns gives Unit.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Context-menu actions for one app entry, chosen by kind.
 */
public final class ShortcutAction2 implements Function0 {
    /**
     * Values 0 to 6 each have their own case, and any other value shows the MenuScreen panel for
     * the entry.
     */
    public final int kind;
    public final HomeActivity activity;
    /**
     * The entry holds two package fields that are used separately: pkg keys the layout pins and
     * the icon cache, while component supplies the package for kind 2 and the menu screen.
     */
    public final AppEntry entry;

    public ShortcutAction2(HomeActivity homeActivity, AppEntry appEntry, int i) {
        this.kind = i;
        this.activity = homeActivity;
        this.entry = appEntry;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Set set = HomeActivity.registry;
                // Passes true where ActionDispatcher kind 1 passes false.
                this.activity.launch(this.entry, true);
                return Unit.INSTANCE;
            case 1:
                Set set2 = HomeActivity.registry;
                this.activity.dismissMenu();
                LauncherBarView launcherBarView = this.activity.home;
                // home is null until the activity assigns it, so this check is the only guard
                // before removeEntry.
                if (launcherBarView != null) {
                    launcherBarView.removeEntry(this.entry);
                    return Unit.INSTANCE;
                }
                // Reached only when home was never assigned, and always throws.
                Intrinsics.throwUninitializedPropertyAccessException("home");
                throw null;
            case 2:
                Set set3 = HomeActivity.registry;
                Unit unit = Unit.INSTANCE;
                this.activity.hideMenu();
                // Taken from the component rather than from entry.pkg, because this value is
                // compared with the launcher's own package just below.
                String packageName = this.entry.component.getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                // The task is built before the check, so the same instance runs on both the
                // verified path and the direct path.
                ActionTask2 actionTask2 = new ActionTask2(this.activity, packageName, this.entry, 2);
                // Acting on the launcher's own package needs parent verification first. Other
                // packages run at once.
                if (packageName.equals(this.activity.getPackageName())) {
                    this.activity.verifyParentIfConfigured(actionTask2);
                } else {
                    actionTask2.invoke();
                }
                return unit;
            case 3:
                Set set4 = HomeActivity.registry;
                this.activity.dismissMenu();
                this.activity.editEntry(this.entry, null);
                return Unit.INSTANCE;
            case 4:
                Set set5 = HomeActivity.registry;
                this.activity.dismissMenu();
                // layout is null until the activity assigns it, so invoking kind 4 or 5 earlier
                // reaches the throw below.
                LayoutStore layoutStore = this.activity.layout;
                if (layoutStore != null) {
                    layoutStore.pin(this.entry.pkg);
                    // Refreshes so the pin change shows at once. The same applies after unpin.
                    this.activity.refreshLayout();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("layout");
                throw null;
            case 5:
                Set set6 = HomeActivity.registry;
                this.activity.dismissMenu();
                LayoutStore layoutStore2 = this.activity.layout;
                if (layoutStore2 != null) {
                    layoutStore2.unpin(this.entry.pkg);
                    this.activity.refreshLayout();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("layout");
                throw null;
            case 6:
                Set set7 = HomeActivity.registry;
                this.activity.dismissMenu();
                IconCache iconCache = IconCache.INSTANCE;
                String str = this.entry.pkg;
                iconCache.getClass();
                // A null pkg throws here, before any file is touched.
                Intrinsics.checkNotNullParameter(str, "pkg");
                // The delete result is ignored, so an already missing icon file is fine.
                IconCache.fileFor(str).delete();
                // Runs only after the delete has been attempted, whether or not a file existed.
                this.activity.wallpaperInitTask.run();
                return Unit.INSTANCE;
            default:
                Set set8 = HomeActivity.registry;
                AppEntry appEntry = this.entry;
                HomeActivity homeActivity = this.activity;
                Unit unit2 = Unit.INSTANCE;
                homeActivity.hideMenu();
                HomeAction homeAction = new HomeAction(20, homeActivity);
                String label = appEntry.label;
                // Like kind 2, it uses the component's package name rather than entry.pkg, paired
                // here with the entry's display label.
                String packageName2 = appEntry.component.getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName2, "getPackageName(...)");
                // The menu's action is ActionDispatcher kind 8, which routes through
                // verifyParentIfConfigured.
                homeActivity.showPanel(new MenuScreen(homeActivity, homeAction, label, packageName2, new ActionDispatcher(8, homeActivity)), false);
                return unit2;
        }
    }
}
