/*
 * Deferred folder menu action chosen by mode. Mode 0 opens a text input dialog prefilled with the
 * folder name and hands its result to a SwitchFunction bound to the same activity and folder. Any
 * other mode closes an open panel, removes the folder by id from the activity's layout store and
 * icon cache, then rebuilds the app list.
 */
package app.core;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FolderActionTask implements Function0 {
    public final int mode;
    public final HomeActivity activity;
    public final Folder item;

    public FolderActionTask(HomeActivity activity, Folder item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        Folder folder = this.item;
        switch (mode) {
            case 0: {
                Set settingsPackages = HomeActivity.SETTINGS_PACKAGES;
                String name = folder.name;
                HomeActivity activity = this.activity;
                SwitchFunction renameAction = new SwitchFunction(activity, folder, 2);
                DeviceUtils.showTextInputDialog(R.string.menu_rename_folder, R.string.menu_custom_folder_name, 24, activity, name, new C.KindCallback(4, renameAction), true);
                return unit;
            }
            default: {
                Set settingsPackages = HomeActivity.SETTINGS_PACKAGES;
                HomeActivity activity = this.activity;
                activity.closeIfPanel();
                FolderLayoutStore layout = activity.layout;
                // layout is a late-initialised property; reaching this before it is set throws
                // instead of continuing with no store.
                if (layout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw null;
                }

                // rebuildApps runs last, after both the layout store and the icon cache have
                // dropped this folder id.
                layout.removeFolder(folder.id);
                activity.iconCache.remove(folder.id);
                activity.rebuildApps();
                return unit;
            }
        }
    }
}
