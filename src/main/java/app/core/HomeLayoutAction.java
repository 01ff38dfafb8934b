/*
 * Packs one of two deferred home-screen actions into a single Function0, and which constructor
 * built it decides which one: mode 0 runs a selection callback, and mode 1 applies a layout edit
 * requested through a LiteWebRouter parameter map. The five Object fields hold different things in
 * each mode, so invoke() casts them back to the types its constructor stored. In mode 1, the
 * request's "op" entry picks the edit, and the app, folder and hidden lists on the router's
 * HomeActivity are checked first. Only a request that passes changes the FolderLayoutStore and
 * rebuilds the apps, and the answer is a Pair of (handled, locked).
 */
package app.core;

import app.orchard.tv.lite.HomeActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeLayoutAction implements Function0 {
    /**
     * Set only by the constructors, to 1 for the layout-edit form or 0 for the selection form;
     * invoke() treats any value other than 0 as the layout edit.
     */
    public final int mode;
    /**
     * In mode 1 this is the LiteWebRouter whose activity target is the HomeActivity being edited;
     * in mode 0 it is the Function1 that tells whether an item is selected.
     */
    public final Object owner;
    /**
     * In mode 1 this holds the request parameters that are read for "op"; in mode 0 it holds the
     * onSelect callback, not a map.
     */
    public final Object map;
    /**
     * key, value and label hold the item id, target id and folder id in mode 1, and the item, the
     * previous item and the KidsSettingsPanel in mode 0.
     */
    public final Object key;
    public final Object value;
    public final Object label;

    /**
     * Builds the layout-edit form. Which of the three ids are read depends on op: "move" and
     * "movein" read itemId and targetId, "ungroup" reads only folderId, and "folder" reads itemId
     * and folderId.
     */
    public HomeLayoutAction(LiteWebRouter liteWebRouter, LinkedHashMap params, String itemId, String targetId, String folderId) {
        this.mode = 1;
        this.owner = liteWebRouter;
        this.map = params;
        this.key = itemId;
        this.value = targetId;
        this.label = folderId;
    }

    /**
     * Runs the action for the current mode. Mode 0 returns Unit.INSTANCE and mode 1 returns a Pair of
     * (handled, locked).
     */
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // The fields are read back in mode 0's layout, where map holds onSelect rather
                // than a map and label holds the panel.
                Function1 check = (Function1) this.owner;
                Object item = this.key;
                Object previous = this.value;
                Function1 onSelect = (Function1) this.map;
                KidsSettingsPanel kidsSettingsPanel = (KidsSettingsPanel) this.label;
                // The Boolean cast unboxes the result, so check must return a non-null Boolean for
                // every item it is given.
                boolean selected = (Boolean) check.invoke(item);
                // onSelect is skipped only when Intrinsics.areEqual(previous, item) holds and the item is not
                // selected. A selected item always reaches onSelect.
                if (!Intrinsics.areEqual(previous, item) || selected) {
                    onSelect.invoke(item);
                    // The panel refresh runs only for an item that is not selected. A new
                    // unselected item triggers onSelect and then refreshKeepingPosition, while a
                    // selected item triggers only onSelect.
                    if (!selected) {
                        kidsSettingsPanel.refreshKeepingPosition();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                LiteWebRouter liteWebRouter = (LiteWebRouter) this.owner;
                LinkedHashMap params = (LinkedHashMap) this.map;
                String itemId = (String) this.key;
                String targetId = (String) this.value;
                String folderId = (String) this.label;
                // Result pair: (handled, locked)
                Pair result;
                // A locked layout returns before params is read, so every op, even an unknown one,
                // answers (false, true).
                if (Settings2.isLocked()) {
                    result = new Pair(Boolean.FALSE, Boolean.TRUE);
                } else {
                    // These three lists are read once and used only to validate the request; the
                    // branches that edit fetch the HomeActivity again before changing anything.
                    List visibleApps = (List) ((HomeActivity) liteWebRouter.activity.target).visibleApps;
                    Map folderMap = (Map) ((HomeActivity) liteWebRouter.activity.target).folderMap;
                    List hiddenApps = (List) ((HomeActivity) liteWebRouter.activity.target).hiddenApps;
                    // A missing "op" entry skips the switch and leaves handled false, which gives
                    // (false, false).
                    String op = (String) params.get("op");
                    boolean handled = false;
                    if (op != null) {
                        // The string's hash only narrows the choice, and each case repeats the
                        // test with equals. An op that matches no case reaches default with
                        // handled still false.
                        switch (op.hashCode()) {
                            case -1268966290: {
                                if (!op.equals("folder")) {
                                    break;
                                }
                                // An empty folderId means take the app out of its folder, and a
                                // non-empty one must already be a key of folderMap. Items for
                                // which StringsKt.startsWith(itemId, "folder:", false) holds are refused.
                                if (LiteWebRouter.containsInAnyList(visibleApps, itemId, folderMap, hiddenApps) && !StringsKt.startsWith(itemId, "folder:", false)
                                        && (folderId.length() == 0 || folderMap.containsKey(folderId))) {
                                    handled = true;
                                }
                                // This op calls folderId.length(), so folderId must be non-null
                                // here. The tile is looked up first among the visible apps by key
                                // and then through findAppById; if both lookups return null,
                                // nothing is moved.
                                if (handled) {
                                    HomeBinder homeBinder = liteWebRouter.activity;
                                    HomeActivity homeActivity = (HomeActivity) homeBinder.target;
                                    Object found = null;
                                    Iterator it = ((Iterable) homeActivity.visibleApps).iterator();
                                    while (it.hasNext()) {
                                        Object next = it.next();
                                        if (Intrinsics.areEqual(((AppTile) next).key, itemId)) {
                                            found = next;
                                            break;
                                        }
                                    }
                                    AppTile appTile = (AppTile) found;
                                    if (appTile == null) {
                                        appTile = homeActivity.findAppById(itemId);
                                    }
                                    if (appTile != null) {
                                        // An empty folderId is passed on as null rather than as an
                                        // empty string.
                                        homeActivity.moveAppToFolder(appTile, folderId.length() == 0 ? null : folderId);
                                    }
                                }
                                break;
                            }
                            case -1068263242: {
                                if (!op.equals("movein")) {
                                    break;
                                }
                                // The op applies only when a single folder list holds both itemId
                                // and targetId. With no folders, sameFolder stays false and the
                                // result is (false, false).
                                Collection folders = folderMap.values();
                                boolean sameFolder = false;
                                if (folders == null || !folders.isEmpty()) {
                                    for (Object entry : folders) {
                                        List folderApps = (List) entry;
                                        if (LiteWebRouter.containsPackage(folderApps, itemId) && LiteWebRouter.containsPackage(folderApps, targetId)) {
                                            sameFolder = true;
                                            break;
                                        }
                                    }
                                }
                                if (sameFolder) {
                                    HomeBinder homeBinder = liteWebRouter.activity;
                                    HomeActivity homeActivity = (HomeActivity) homeBinder.target;
                                    FolderLayoutStore folderLayoutStore = homeActivity.layout;
                                    if (folderLayoutStore == null) {
                                        // layout is unset until it is initialized, and reading it
                                        // earlier throws UninitializedPropertyAccessException, so
                                        // the throw null after it is never reached. Every branch
                                        // that edits the store repeats this guard.
                                        Intrinsics.throwUninitializedPropertyAccessException("layout");
                                        throw null;
                                    }
                                    // handled follows moved, so a store that refuses the move
                                    // reports (false, false) and the rebuild is skipped.
                                    boolean moved = folderLayoutStore.moveAppIntoFolder(itemId, targetId);
                                    if (moved) {
                                        homeActivity.rebuildApps();
                                    }
                                    if (moved) {
                                        handled = true;
                                    }
                                }
                                break;
                            }
                            case -840566949: {
                                if (!op.equals("unhide")) {
                                    break;
                                }
                                if (LiteWebRouter.containsPackage(hiddenApps, itemId)) {
                                    // Unhiding is refused only when kids mode is active and the
                                    // idle timeout is on at the same time. For example, kids mode
                                    // active with the idle timeout off still unhides.
                                    if (!ScreenTimeManager.isKidsActive() || !Settings2.isIdleTimeout()) {
                                        handled = true;
                                    }
                                }
                                if (handled) {
                                    HomeBinder homeBinder = liteWebRouter.activity;
                                    HomeActivity homeActivity = (HomeActivity) homeBinder.target;
                                    FolderLayoutStore folderLayoutStore = homeActivity.layout;
                                    if (folderLayoutStore == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("layout");
                                        throw null;
                                    }
                                    folderLayoutStore.showApp(itemId);
                                    homeActivity.rebuildApps();
                                }
                                break;
                            }
                            case -382462905: {
                                if (!op.equals("unfolder")) {
                                    break;
                                }
                                // The op is valid when any folder list contains itemId, and the
                                // first match ends the scan.
                                Collection folders = folderMap.values();
                                if (folders == null || !folders.isEmpty()) {
                                    for (Object entry : folders) {
                                        if (LiteWebRouter.containsPackage((List) entry, itemId)) {
                                            handled = true;
                                            break;
                                        }
                                    }
                                }
                                if (handled) {
                                    HomeBinder homeBinder = liteWebRouter.activity;
                                    HomeActivity homeActivity = (HomeActivity) homeBinder.target;
                                    FolderLayoutStore folderLayoutStore = homeActivity.layout;
                                    if (folderLayoutStore == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("layout");
                                        throw null;
                                    }
                                    folderLayoutStore.moveOutOfFolder(itemId);
                                    homeActivity.rebuildApps();
                                }
                                break;
                            }
                            case -288415866: {
                                if (!op.equals("ungroup")) {
                                    break;
                                }
                                // Only folderId is read here; an id that is not a key of folderMap
                                // leaves everything unchanged and gives (false, false).
                                handled = folderMap.containsKey(folderId);
                                if (handled) {
                                    HomeBinder homeBinder = liteWebRouter.activity;
                                    HomeActivity homeActivity = (HomeActivity) homeBinder.target;
                                    FolderLayoutStore folderLayoutStore = homeActivity.layout;
                                    if (folderLayoutStore == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("layout");
                                        throw null;
                                    }
                                    folderLayoutStore.removeFolder(folderId);
                                    // Removing the folder's entry from folderStates as well keeps
                                    // that map from holding a key the store no longer has.
                                    homeActivity.folderStates.remove(folderId);
                                    homeActivity.rebuildApps();
                                }
                                break;
                            }
                            case 3202370: {
                                if (!op.equals("hide")) {
                                    break;
                                }
                                // Hiding uses the same membership test as the "folder" op, without
                                // the rule against the "folder:" prefix.
                                handled = LiteWebRouter.containsInAnyList(visibleApps, itemId, folderMap, hiddenApps);
                                if (handled) {
                                    HomeBinder homeBinder = liteWebRouter.activity;
                                    HomeActivity homeActivity = (HomeActivity) homeBinder.target;
                                    FolderLayoutStore folderLayoutStore = homeActivity.layout;
                                    if (folderLayoutStore == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("layout");
                                        throw null;
                                    }
                                    folderLayoutStore.hideApp(itemId);
                                    homeActivity.rebuildApps();
                                }
                                break;
                            }
                            case 3357649: {
                                // Both ids must pass containsPackage against the visible apps. If
                                // any check fails, handled stays false and the store is not
                                // touched.
                                if (!op.equals("move") || !LiteWebRouter.containsPackage(visibleApps, itemId) || !LiteWebRouter.containsPackage(visibleApps, targetId)) {
                                    break;
                                }
                                HomeBinder homeBinder = liteWebRouter.activity;
                                HomeActivity homeActivity = (HomeActivity) homeBinder.target;
                                FolderLayoutStore folderLayoutStore = homeActivity.layout;
                                if (folderLayoutStore == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                                    throw null;
                                }
                                boolean moved = folderLayoutStore.move(itemId, targetId);
                                if (moved) {
                                    homeActivity.rebuildApps();
                                }
                                if (moved) {
                                    handled = true;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Every unlocked request ends here, so on this path locked is always false and
                    // handled carries the outcome.
                    result = new Pair(Boolean.valueOf(handled), Boolean.FALSE);
                }
                return result;
            }
        }
    }

    /**
     * Builds the selection form. onSelect is stored in map and the panel in label, which matches
     * the casts in invoke().
     */
    public HomeLayoutAction(Function1 check, Object item, Object previous, Function1 onSelect, KidsSettingsPanel kidsSettingsPanel) {
        this.mode = 0;
        this.owner = check;
        this.key = item;
        this.value = previous;
        this.map = onSelect;
        this.label = kidsSettingsPanel;
    }
}
