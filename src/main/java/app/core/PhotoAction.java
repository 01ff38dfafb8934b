/*
 * Bundles one of four actions over a LiteWebRouter and a string id as a Function0, with kind
 * picking the branch in invoke(). Kind 0 tells whether a visible app tile's folder shortcut has
 * the id. Kind 1 grants a PIN-guarded request, kind 2 looks up an app tile by key, and the default
 * deletes a stored photo and refreshes wallpaper state. The branches read the home activity's app
 * lists and the WallpaperStore statics, so results reflect what those hold at call time.
 */
package app.core;

import android.content.Context;

import app.orchard.tv.lite.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoAction implements Function0 {
    public final String photoId;
    public final LiteWebRouter owner;
    public final int kind;

    public PhotoAction(LiteWebRouter liteWebRouter, String str, int i) {
        this.kind = i;
        this.owner = liteWebRouter;
        this.photoId = str;
    }

    /**
     * Always builds the delete-photo action (kind 3), which the default branch handles.
     */
    public PhotoAction(String str, LiteWebRouter liteWebRouter) {
        this.kind = 3;
        this.photoId = str;
        this.owner = liteWebRouter;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                LiteWebRouter liteWebRouter = this.owner;
                String str = this.photoId;
                Object objObj = liteWebRouter.activity.target;
                Object apps = ((HomeActivity) objObj).visibleApps;
                // An empty list skips the loop and answers FALSE.
                if (apps == null || !((Collection) apps).isEmpty()) {
                    Iterator it = ((Iterable) apps).iterator();
                    while (it.hasNext()) {
                        Folder folder = ((AppTile) it.next()).shortcut;
                        // Tiles without a shortcut compare as null, so they never match a non-null
                        // id.
                        if (Intrinsics.areEqual(folder != null ? folder.id : null, str)) {
                            return Boolean.TRUE;
                        }
                    }
                }
                return Boolean.FALSE;
            }
            case 1: {
                LiteWebRouter liteWebRouter2 = this.owner;
                String str2 = this.photoId;
                boolean granted = false;
                // Outside Kids mode access is granted without a PIN. A granted request leaves the
                // mode.
                if (!ScreenTimeManager.isKidsActive() || liteWebRouter2.checkPin(str2)) {
                    ScreenTimeManager.deactivate();
                    granted = true;
                }
                return Boolean.valueOf(granted);
            }
            case 2: {
                LiteWebRouter liteWebRouter3 = this.owner;
                String str3 = this.photoId;
                // visible apps, then the apps inside folders, then hidden apps
                ArrayList list = (ArrayList) CollectionsKt.plus(CollectionsKt.plus((Collection) ((HomeActivity) liteWebRouter3.activity.target).visibleApps,
                        CollectionsKt.flatten(((Map) ((HomeActivity) liteWebRouter3.activity.target).folderMap).values())),
                        (List) ((HomeActivity) liteWebRouter3.activity.target).hiddenApps);
                int size = list.size();
                // The first match in the concatenated order wins, so a key found both among
                // visible and hidden apps returns the visible tile; no match gives null.
                for (int index = 0; index < size; index++) {
                    Object obj = list.get(index);
                    if (Intrinsics.areEqual(((AppTile) obj).key, str3)) {
                        return (AppTile) obj;
                    }
                }
                return null;
            }
            default: {
                String str4 = this.photoId;
                LiteWebRouter liteWebRouter4 = this.owner;
                Context context = WallpaperStore.appContext;
                SetupItem mediaItem2 = null;
                // Only an item of category Photo with a matching id is deleted; any other id
                // leaves everything untouched and returns Unit.
                Iterator it2 = ((Iterable) WallpaperStore.items).iterator();
                while (it2.hasNext()) {
                    SetupItem mediaItem = (SetupItem) it2.next();
                    if (Intrinsics.areEqual(mediaItem.id, str4) && mediaItem.action == PhotoCategory.Photo) {
                        mediaItem2 = mediaItem;
                        break;
                    }
                }
                if (mediaItem2 != null) {
                    File fileFor = WallpaperStore.fileFor(mediaItem2);
                    if (fileFor != null) {
                        // The delete result is not checked; the cache, item list and selection are
                        // refreshed either way.
                        fileFor.delete();
                    }
                    MultiTypeLruMap multiTypeLruMap = WallpaperStore.bitmapCache;
                    // Evicts the photo's own entry and the shared "photos:rotate" entry together
                    // while holding the cache's lock.
                    synchronized (multiTypeLruMap) {
                        multiTypeLruMap.remove(str4);
                        multiTypeLruMap.remove("photos:rotate");
                    }
                    WallpaperStore.reloadItems();
                    // Runs after reloadItems; if the deleted photo was the selected one, selection
                    // falls back to "daily:latest".
                    if (WallpaperStore.selectedId.equals(str4)) {
                        WallpaperStore.selectItem("daily:latest");
                    }
                    // Clears the activity cache last, once the store and selection are already
                    // updated.
                    liteWebRouter4.activity.clearCache(true);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
