/*
 * Runs one deferred home-screen action, chosen by caseId, when a caller invokes it as a Kotlin
 * Function0. The constructors only store three untyped objects, and invoke() casts them to the
 * types its branch needs before driving HomeActivity, SavedItemsView, HomeMenuPanel,
 * WallpaperStore or LiteWebRouter with them. Branch 8 takes one key/value setting from a request
 * map, applies it to the shared Settings2 fields and writes it to SharedPreferences. While
 * Settings2.isLocked() is true, it refuses any key outside Whitelists.settingKeys. The default
 * branch stores or removes a custom app name in PreferenceStore and saves all names as JSON. Most
 * branches return Unit, while branch 7 returns a Boolean and branch 8 a Pair of flags.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.text.StringsKt;

/**
 * Deferred home screen actions; {@link #caseId} selects which one {@link #invoke()} runs.
 */
public final class SettingsActionTask implements Function0 {
    /**
     * Selects the branch of invoke(). Any value other than 0 to 8, negative ones included, runs the
     * default branch, which renames an app.
     */
    public final int caseId;
    /**
     * First captured object, usually the component a branch acts on: a HomeActivity for 0 and 1,
     * SavedItemsView for 2, BarItem for 3, SetupItem for 4, LabelButton for 5, File for 7, the
     * request LinkedHashMap for 8, and a LiteWebRouter for 6 and the default branch.
     */
    public final Object owner;
    /**
     * Second captured object: a Folder, AppTile, IconItem, HomeMenuPanel, the tile ArrayList, a
     * new folder name, a Ticket, an optional Function0 callback or the parameter map, depending on
     * caseId. Branch 8 treats null here as no callback rather than as an error.
     */
    public final Object payload;
    /**
     * Third captured object, which the String constructor fills with its String argument: a folder
     * name, package name, folder id or app id in branches 0, 1, 6 and the default, and a TileView,
     * LabelButton, HomeMenuPanel, Pair or LiteWebRouter elsewhere.
     */
    public final Object extra;

    /**
     * Arguments are stored in the order given. Each case in invoke() casts owner, payload and extra
     * to its own types, so a task built with the wrong objects for its caseId fails with
     * ClassCastException only when invoke() runs.
     */
    public SettingsActionTask(Object owner, Object payload, Object extra, int caseId) {
        // The fields are final and set once here, and the task carries no other state.
        this.caseId = caseId;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * This overload stores its second argument in extra and its third in payload, the reverse of
     * the other constructor. Any call whose second argument is statically a String binds here. Case
     * 0, for example, is built as (activity, folderName, folderItem, 0) so that invoke() finds the
     * Folder in payload and the name in extra.
     */
    public SettingsActionTask(Object owner, String subtitle, Object payload, int caseId) {
        this.caseId = caseId;
        this.owner = owner;
        this.payload = payload;
        this.extra = subtitle;
    }

    /**
     * Returns Unit.INSTANCE for branches 0 to 6 and the default, a Boolean telling whether the
     * image was committed for 7, and a Pair of (applied, blocked) for 8. A caller that reads the
     * result has to know which caseId it built.
     */
    @Override
    public final Object invoke() {
        // No branch keeps state in the task itself; all effects go to the captured objects and
        // static stores, so invoking the same task twice repeats the action. In branch 2 that
        // means a second call toggles the selection back.
        switch (this.caseId) {
            case 0:
                HomeActivity homeActivity = (HomeActivity) this.owner;
                Folder folderItem = (Folder) this.payload;
                String folderName = (String) this.extra;
                Set<String> hiddenPackages = HomeActivity.hiddenPackages;
                // The panel is closed before the null check, so it closes even when there is no
                // folder to rename.
                homeActivity.closeIfPanel();
                if (folderItem != null) {
                    FolderLayoutStore layoutView = homeActivity.layout;
                    // layout is a late-initialised property; reaching this line before it is set
                    // throws UninitializedPropertyAccessException instead of renaming.
                    if (layoutView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("layout");
                        throw null;
                    }
                    // The folder is found by its id and the name comes from extra, so the String
                    // constructor order (activity, name, folder, 0) is what lines the two up.
                    layoutView.renameFolder(folderItem.id, folderName);
                    // The app list is rebuilt only when a rename was requested; a null folder
                    // leaves it untouched.
                    homeActivity.rebuildApps();
                }
                return Unit.INSTANCE;
            case 1:
                HomeActivity homeActivity2 = (HomeActivity) this.owner;
                String packageName = (String) this.extra;
                AppTile appEntry = (AppTile) this.payload;
                Set<String> hiddenPackages2 = HomeActivity.hiddenPackages;
                // uninstallApp returns a boolean for packageName. A true result ends the branch
                // with nothing else shown, while false opens an app info panel for the tile's
                // label and package and shows a toast with
                // R.string.lite_system_uninstall_unavailable.
                if (!AppUtilsKt.uninstallApp(homeActivity2, packageName)) {
                    // false is passed as pushPanel's second argument, and the panel receives the
                    // tile's label and the package name.
                    homeActivity2.pushPanel(new AppInfoPanel(homeActivity2, new CallbackAdapter(16, homeActivity2), appEntry.label, packageName, new HomeFunctionRef(7, homeActivity2)), false);
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(homeActivity2, R.string.lite_system_uninstall_unavailable, 1).show();
                }
                return Unit.INSTANCE;
            case 2:
                SavedItemsView savedItemsView = (SavedItemsView) this.owner;
                IconItem iconItem = (IconItem) this.payload;
                View view = (TileView) this.extra;
                // Membership is tested before the set is replaced, so the old state decides
                // whether the id is removed or added.
                boolean wasSelected = savedItemsView.selectedIds.contains(iconItem.id);
                String itemId = iconItem.id;
                // selectedIds is swapped for a new set rather than changed in place. Example: with
                // {a, b}, a click on b gives {a} and a click on c gives {a, b, c}.
                savedItemsView.selectedIds = wasSelected ? SetsKt.minus(savedItemsView.selectedIds, itemId) : SetsKt.plus(savedItemsView.selectedIds, itemId);
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                boolean videoMode = savedItemsView.videoMode;
                Set<String> selectedIds = savedItemsView.selectedIds;
                Intrinsics.checkNotNullParameter(selectedIds, "ids");
                // The whole new selection is written to the private local_saver_selection file,
                // under video_ids or photo_ids according to videoMode. video_single or
                // photo_single is set to true on each run. apply() updates the in-memory
                // preferences at once and writes to disk in the background.
                context.getSharedPreferences("local_saver_selection", 0).edit().putStringSet(videoMode ? "video_ids" : "photo_ids", CollectionsKt.toSet(selectedIds)).putBoolean(videoMode ? "video_single" : "photo_single", true).apply();
                // The view's selected state is read back from the new set, so it matches what was
                // just saved.
                view.setSelected(savedItemsView.selectedIds.contains(iconItem.id));
                // updateSelectedCount and invalidate run last, after selectedIds already holds the
                // new set.
                savedItemsView.updateSelectedCount();
                view.invalidate();
                return Unit.INSTANCE;
            case 3:
                BarItem barItem = (BarItem) this.owner;
                HomeMenuPanel homeMenuPanel = (HomeMenuPanel) this.payload;
                View view2 = (LabelButton) this.extra;
                Settings2 settings = Settings2.INSTANCE;
                // This branch replaces desktopShortcuts with a new list rather than editing the
                // one read here.
                List shortcuts = Settings2.desktopShortcuts;
                // At most three shortcuts; a new one only fits while there is room.
                if (shortcuts.contains(barItem) || shortcuts.size() < 3) {
                    // Example: with [A, B, C], tapping B gives [A, C], and tapping D fails the
                    // check above and shows the hint instead; with [A], tapping D gives [A, D].
                    // distinct and take(3) keep the list free of duplicates and no longer than
                    // three.
                    Settings2.desktopShortcuts = CollectionsKt.take(CollectionsKt.distinct(
                            shortcuts.contains(barItem)
                                    ? CollectionsKt.minus(shortcuts, barItem)
                                    : CollectionsKt.plus(shortcuts, barItem)), 3);
                    // Settings2.prefs must be set before this branch runs. When it is null,
                    // UninitializedPropertyAccessException is thrown after desktopShortcuts was
                    // replaced and before anything is written or the panel is told.
                    SharedPreferences prefs = Settings2.prefs;
                    if (prefs != null) {
                        SharedPreferences.Editor edit = prefs.edit();
                        Intrinsics.checkNotNull(edit);
                        // Stored as one comma-joined string of items formatted by
                        // ValueFormatter(14), with no prefix or suffix. Limit -1 means no
                        // truncation, so the ellipsis marker is not used.
                        edit.putString("desktop_shortcuts", CollectionsKt.joinToString(Settings2.desktopShortcuts, ",", "", "", -1, "...", new ValueFormatter(14)));
                        edit.apply();
                        // onLeftAction runs before reloadAndReselect, and both run only after the
                        // new list is queued for saving.
                        homeMenuPanel.onLeftAction.invoke();
                        homeMenuPanel.reloadAndReselect();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT; the shortcut list is left unchanged in
                    // this case.
                    Toast.makeText(view2.getContext(), R.string.lite_shortcuts_hint, 0).show();
                }
                return Unit.INSTANCE;
            case 4:
                SetupItem setupItem = (SetupItem) this.owner;
                ArrayList tiles = (ArrayList) this.payload;
                HomeMenuPanel homeMenuPanel2 = (HomeMenuPanel) this.extra;
                Context context2 = WallpaperStore.appContext;
                String setupId = setupItem.id;
                // The item is selected in WallpaperStore before the tiles are invalidated and
                // before onItemSelected is called with the same id.
                WallpaperStore.selectItem(setupId);
                Iterator<Object> tileIterator = tiles.iterator();
                Intrinsics.checkNotNullExpressionValue(tileIterator, "iterator(...)");
                // Every element of tiles is cast to TileView. Any other element type fails with
                // ClassCastException partway through, after the earlier tiles were already
                // invalidated.
                while (tileIterator.hasNext()) {
                    Object tile = tileIterator.next();
                    Intrinsics.checkNotNullExpressionValue(tile, "next(...)");
                    ((TileView) tile).invalidate();
                }
                homeMenuPanel2.onItemSelected.invoke(setupId);
                return Unit.INSTANCE;
            case 5:
                CapsuleView capsuleView = (LabelButton) this.owner;
                HomeMenuPanel homeMenuPanel3 = (HomeMenuPanel) this.payload;
                Pair pair = (Pair) this.extra;
                // Any child held in activeChild is removed from the panel before focus moves, and
                // the field is cleared even when it was already null.
                FocusGrid focusGrid = homeMenuPanel3.activeChild;
                if (focusGrid != null) {
                    homeMenuPanel3.removeView(focusGrid);
                }
                homeMenuPanel3.activeChild = null;
                // The Pair holds two Numbers that are passed to focusCell as ints; Pair(2, 5), for
                // example, calls focusCell(2, 5). A component that is not a Number fails with
                // ClassCastException after the child was already removed.
                homeMenuPanel3.focusCell(((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue());
                // The button's action runs last, once focus has been placed.
                capsuleView.performAction();
                return Unit.INSTANCE;
            case 6:
                LiteWebRouter liteWebRouter = (LiteWebRouter) this.owner;
                String folderId = (String) this.extra;
                String newName = (String) this.payload;
                // The router's activity is a HomeBinder whose target is cast to HomeActivity. This
                // branch renames a folder by id as branch 0 does, but takes both the id and the
                // name as strings.
                HomeBinder homeBinder = liteWebRouter.activity;
                homeBinder.getClass();
                Intrinsics.checkNotNullParameter(folderId, "id");
                Intrinsics.checkNotNullParameter(newName, "name");
                HomeActivity homeActivity3 = (HomeActivity) homeBinder.target;
                // As in branch 0, an unset layout throws UninitializedPropertyAccessException
                // before any rename.
                FolderLayoutStore layoutView2 = homeActivity3.layout;
                if (layoutView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw null;
                }
                // extra holds the folder id and payload the new name, which is the layout the
                // String constructor produces when called as (router, folderId, newName, 6).
                layoutView2.renameFolder(folderId, newName);
                homeActivity3.rebuildApps();
                return Unit.INSTANCE;
            case 7:
                File file = (File) this.owner;
                Ticket ticket = (Ticket) this.payload;
                LiteWebRouter liteWebRouter2 = (LiteWebRouter) this.extra;
                Context context3 = WallpaperStore.appContext;
                // commitBingImage takes the file and the ticket and returns a String or null, and
                // null counts as failure.
                String commitBingImage = WallpaperStore.commitBingImage(file, ticket);
                if (commitBingImage != null) {
                    // clearCache(true) runs only after a successful commit.
                    liteWebRouter2.activity.clearCache(true);
                }
                // The Boolean mirrors the same null check, so true also means the cache was
                // cleared.
                return Boolean.valueOf(commitBingImage != null);
            case 8:
                // Applies one "key"/"value" setting; the result pairs (applied, blocked by lock).
                DeviceCapacityMode deviceCapacityMode = DeviceCapacityMode.Off;
                // blocked only becomes true through the lock check, and it is reported in every
                // Pair this branch returns.
                boolean blocked = false;
                LinkedHashMap request = (LinkedHashMap) this.owner;
                LiteWebRouter liteWebRouter3 = (LiteWebRouter) this.extra;
                // While locked, the request's key must appear in Whitelists.settingKeys. A key
                // missing from that set gives (false, true) without touching any setting or
                // running the callback.
                if (Settings2.isLocked()) {
                    Set<String> allowedApiPaths = Whitelists.allowedApiPaths;
                    String lockedKey = (String) request.get("key");
                    Set<String> settingKeys = Whitelists.settingKeys;
                    if (!CollectionsKt.contains(settingKeys, lockedKey)) {
                        blocked = true;
                    }
                }
                // The lock check runs before the callback, so a locked task with a key outside the
                // whitelist skips the callback as well.
                if (!blocked) {
                    // A non-null payload must be a Function0. It replaces the key/value handling
                    // entirely, and the result is (true, false) after refreshHome, whatever the
                    // callback did.
                    Function0 actionCallback = (Function0) this.payload;
                    if (actionCallback != null) {
                        actionCallback.invoke();
                        liteWebRouter3.activity.refreshHome();
                        return new Pair(Boolean.TRUE, Boolean.valueOf(blocked));
                    }
                    // key and value are read as Strings from the request map, and a missing entry
                    // gives null.
                    String key = (String) request.get("key");
                    String value = (String) request.get("value");
                    liteWebRouter3.getClass();
                    // value is parsed once in two ways. As an Int, it is null for anything that is
                    // not a whole decimal number, such as 12a or 1.5. As a Boolean, it is null for
                    // anything but exact lowercase true or false, so True is rejected. Each branch
                    // below uses the form it needs.
                    Integer intOrNull = value != null ? StringsKt.toIntOrNull(value) : null;
                    Boolean boolValue = Intrinsics.areEqual(value, "true") ? Boolean.TRUE : Intrinsics.areEqual(value, "false") ? Boolean.FALSE : null;
                    // applied stays false unless a branch accepts the value. It decides between
                    // the refresh-and-true result and (false, blocked).
                    boolean applied = false;
                    // A null key skips every branch and ends with applied false.
                    if (key != null) {
                        // The branch is chosen by key.hashCode(), and each case re-checks
                        // key.equals. A key that is unknown, or that only shares a hash with a
                        // known key, matches nothing and leaves applied false.
                        switch (key.hashCode()) {
                            case -1896307579:
                                if (key.equals("settingsIconPosition") && intOrNull != null) {
                                    // Positions 0 to 2 are accepted, while 3 or -1 leaves applied
                                    // false. The same range is tested again before saving, so any
                                    // value that reaches the inner test passes it.
                                    Integer position = 0 <= intOrNull.intValue() && intOrNull.intValue() < 3 ? intOrNull : null;
                                    if (position != null) {
                                        applied = true;
                                        int intValue = position.intValue();
                                        if (intValue >= 0 && intValue < 3) {
                                            Settings2.settingsIconPosition = intValue;
                                            SharedPreferences prefs2 = Settings2.prefs;
                                            if (prefs2 != null) {
                                                SharedPreferences.Editor edit2 = prefs2.edit();
                                                Intrinsics.checkNotNull(edit2);
                                                // Stored as an int under settings_icon_position, so
                                                // the field and the preference hold the same value.
                                                edit2.putInt("settings_icon_position", intValue);
                                                edit2.apply();
                                                break;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                        }
                                    }
                                }
                                break;
                            case -1571644367:
                                // A null value is ignored, but an empty string is accepted and
                                // clears all shortcuts.
                                if (key.equals("desktopShortcuts") && value != null) {
                                    List parsed = null;
                                    if (value.length() == 0) {
                                        parsed = EmptyList.INSTANCE;
                                    } else {
                                        // Split on commas with no limit, so a,b gives two ids and
                                        // a,,b gives three, one of them empty.
                                        List parts = StringsKt.split(value, new char[]{','}, false, 0);
                                        // Up to three distinct ids, each of which must name a known item.
                                        if (parts.size() <= 3 && CollectionsKt.distinct(parts).size() == parts.size()) {
                                            // The size is only a capacity hint; the list grows as
                                            // matches are found.
                                            ArrayList shortcutItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                                            Iterator partIterator = parts.iterator();
                                            while (true) {
                                                if (!partIterator.hasNext()) {
                                                    parsed = shortcutItems;
                                                    break;
                                                }
                                                String part = (String) partIterator.next();
                                                // Each id is looked up by linear search in
                                                // BarItem.entries, comparing the part with each
                                                // item's id.
                                                Iterator barIterator = BarItem.entries.iterator();
                                                BarItem foundItem = null;
                                                while (barIterator.hasNext()) {
                                                    Object candidate = barIterator.next();
                                                    if (((BarItem) candidate).id.equals(part)) {
                                                        foundItem = (BarItem) candidate;
                                                        break;
                                                    }
                                                }
                                                // An id that matches no BarItem ends the loop with
                                                // parsed still null, so one bad id rejects the whole
                                                // value and saves nothing.
                                                if (foundItem == null) {
                                                    break;
                                                }
                                                shortcutItems.add(foundItem);
                                            }
                                        }
                                    }
                                    // parsed is null when the value had more than three parts, a
                                    // repeated id or an unknown id.
                                    if (parsed != null) {
                                        // The parts were already checked for count and duplicates,
                                        // so distinct and take(3) here keep the same rule as the
                                        // menu toggle in branch 3.
                                        Settings2.desktopShortcuts = CollectionsKt.take(CollectionsKt.distinct(parsed), 3);
                                        SharedPreferences prefs3 = Settings2.prefs;
                                        if (prefs3 != null) {
                                            SharedPreferences.Editor edit3 = prefs3.edit();
                                            Intrinsics.checkNotNull(edit3);
                                            edit3.putString("desktop_shortcuts", CollectionsKt.joinToString(Settings2.desktopShortcuts, ",", "", "", -1, "...", new ValueFormatter(14)));
                                            edit3.apply();
                                            applied = true;
                                            break;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                            throw null;
                                        }
                                    }
                                }
                                break;
                            case -1414300074:
                                // Like the other boolean keys, this sets a Settings2 field and
                                // then passes the prefs, its own preference name and the value to
                                // HttpUtils.putBooleanPref. Any value other than exact true or
                                // false leaves applied false.
                                if (key.equals("showNetworkSpeed") && boolValue != null) {
                                    Settings2.showNetworkSpeed = boolValue.booleanValue();
                                    SharedPreferences prefs4 = Settings2.prefs;
                                    if (prefs4 != null) {
                                        HttpUtils.putBooleanPref(prefs4, "show_home_network_speed", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case -1405818025:
                                // clockPosition checks intOrNull inside the branch rather than in
                                // the key test. 1 becomes 0, while 0, 2 and 3 are kept. Anything
                                // else, non-numbers included, breaks out with applied false.
                                if (key.equals("clockPosition")) {
                                    // Position 1 is stored as 0.
                                    if (intOrNull == null || intOrNull.intValue() != 1) {
                                        Integer clockPositionValue = (intOrNull != null && 0 <= intOrNull.intValue() && intOrNull.intValue() < 4) ? intOrNull : null;
                                        if (clockPositionValue == null) {
                                            break;
                                        } else {
                                            intOrNull = clockPositionValue.intValue();
                                        }
                                    } else {
                                        intOrNull = 0;
                                    }
                                    int intValue2 = intOrNull.intValue();
                                    applied = true;
                                    if (intValue2 < 0 || intValue2 >= 4) {
                                        break;
                                    } else {
                                        // Example: 1 arrives here as 0 and is stored as 0, and 3
                                        // is stored as 3.
                                        Settings2.clockPosition = intValue2 == 1 ? 0 : intValue2;
                                        SharedPreferences prefs5 = Settings2.prefs;
                                        if (prefs5 != null) {
                                            SharedPreferences.Editor edit4 = prefs5.edit();
                                            Intrinsics.checkNotNull(edit4);
                                            edit4.putInt("clock_position", Settings2.clockPosition);
                                            // clock_right is reset to false with every accepted
                                            // clockPosition, alongside clock_position.
                                            edit4.putBoolean("clock_right", false);
                                            edit4.apply();
                                            break;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                            throw null;
                                        }
                                    }
                                }
                                break;
                            case -1361834811:
                                // Styles 0 to 2 are passed to Settings2.setAppNameStyle, and this
                                // branch writes no preference directly.
                                if (key.equals("appNameStyle") && intOrNull != null) {
                                    Integer nameStyle = 0 <= intOrNull.intValue() && intOrNull.intValue() < 3 ? intOrNull : null;
                                    if (nameStyle != null) {
                                        Settings2.setAppNameStyle(nameStyle.intValue());
                                        applied = true;
                                        break;
                                    }
                                }
                                break;
                            case -1338653878:
                                if (key.equals("showHomeDate") && boolValue != null) {
                                    Settings2.showDate = boolValue.booleanValue();
                                    SharedPreferences prefs6 = Settings2.prefs;
                                    if (prefs6 != null) {
                                        HttpUtils.putBooleanPref(prefs6, "show_home_date", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case -1338169751:
                                if (key.equals("showHomeTime") && boolValue != null) {
                                    Settings2.showTime = boolValue.booleanValue();
                                    SharedPreferences prefs7 = Settings2.prefs;
                                    if (prefs7 != null) {
                                        HttpUtils.putBooleanPref(prefs7, "show_home_time", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case -1306855566:
                                // Modes 0 to 2 are stored under clock_size_mode_v2, and
                                // large_clock is forced to true with each accepted mode.
                                if (key.equals("clockSizeMode") && intOrNull != null) {
                                    Integer sizeMode = 0 <= intOrNull.intValue() && intOrNull.intValue() < 3 ? intOrNull : null;
                                    if (sizeMode != null) {
                                        applied = true;
                                        int intValue3 = sizeMode.intValue();
                                        if (intValue3 >= 0 && intValue3 < 3) {
                                            Settings2.clockSizeMode = intValue3;
                                            Settings2.largeClock = true;
                                            SharedPreferences prefs8 = Settings2.prefs;
                                            if (prefs8 != null) {
                                                SharedPreferences.Editor edit5 = prefs8.edit();
                                                Intrinsics.checkNotNull(edit5);
                                                edit5.putInt("clock_size_mode_v2", intValue3);
                                                edit5.putBoolean("large_clock", true);
                                                edit5.apply();
                                                break;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                        }
                                    }
                                }
                                break;
                            case -1068690184:
                                if (key.equals("uiSounds")) {
                                    // SoundScheme.fromKey receives value as it is, null included,
                                    // and a null result leaves the setting unchanged.
                                    SoundScheme soundKind = SoundScheme.fromKey(value);
                                    if (soundKind != null) {
                                        Settings2.uiSoundsKind = soundKind;
                                        SharedPreferences prefs9 = Settings2.prefs;
                                        if (prefs9 != null) {
                                            SharedPreferences.Editor edit6 = prefs9.edit();
                                            Intrinsics.checkNotNull(edit6);
                                            edit6.putString("ui_sounds_kind", soundKind.key);
                                            edit6.apply();
                                            // applySettings is called after uiSoundsKind and
                                            // ui_sounds_kind both hold the new kind.
                                            SoundPlayer.instance.applySettings();
                                            applied = true;
                                            break;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                            throw null;
                                        }
                                    }
                                }
                                break;
                            case -1052631111:
                                // The theme is found by an exact, case-sensitive match of value
                                // against each VisualTheme key, and a null value matches none. The
                                // match is stored in Settings2.contrastMode and saved as
                                // focus_style.
                                if (key.equals("focusStyle")) {
                                    Iterator themeIterator = VisualTheme.entries.iterator();
                                    Object themeMatch;
                                    while (true) {
                                        if (themeIterator.hasNext()) {
                                            Object theme = themeIterator.next();
                                            if (((VisualTheme) theme).key.equals(value)) {
                                                themeMatch = theme;
                                                break;
                                            }
                                        } else {
                                            themeMatch = null;
                                            break;
                                        }
                                    }
                                    VisualTheme visualTheme = (VisualTheme) themeMatch;
                                    if (visualTheme != null) {
                                        Settings2.contrastMode = visualTheme;
                                        SharedPreferences prefs10 = Settings2.prefs;
                                        if (prefs10 != null) {
                                            SharedPreferences.Editor edit7 = prefs10.edit();
                                            Intrinsics.checkNotNull(edit7);
                                            edit7.putString("focus_style", visualTheme.key);
                                            edit7.apply();
                                            applied = true;
                                            break;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                            throw null;
                                        }
                                    }
                                }
                                break;
                            case -1022710151:
                                // deviceCapacityPosition picks the DeviceCapacityMode whose value
                                // field equals the number. A number that no mode carries leaves
                                // applied false.
                                if (key.equals("deviceCapacityPosition") && intOrNull != null) {
                                    int intValue4 = intOrNull.intValue();
                                    EnumEntries capacityEntries = DeviceCapacityMode.entries;
                                    Iterator capacityIterator = capacityEntries.iterator();
                                    Object capacityMatch;
                                    while (true) {
                                        if (capacityIterator.hasNext()) {
                                            Object mode = capacityIterator.next();
                                            if (((DeviceCapacityMode) mode).value == intValue4) {
                                                capacityMatch = mode;
                                                break;
                                            }
                                        } else {
                                            capacityMatch = null;
                                            break;
                                        }
                                    }
                                    DeviceCapacityMode deviceCapacityMode2 = (DeviceCapacityMode) capacityMatch;
                                    if (deviceCapacityMode2 != null) {
                                        Settings2.capacityMode = deviceCapacityMode2;
                                        SharedPreferences prefs11 = Settings2.prefs;
                                        if (prefs11 != null) {
                                            SharedPreferences.Editor edit8 = prefs11.edit();
                                            Intrinsics.checkNotNull(edit8);
                                            edit8.putInt("device_capacity_position", deviceCapacityMode2.value);
                                            // show_device_capacity is derived rather than sent: it
                                            // is false exactly when the chosen mode is Off, so
                                            // choosing Off by number also turns it off.
                                            edit8.putBoolean("show_device_capacity", Settings2.capacityMode != deviceCapacityMode);
                                            edit8.apply();
                                            applied = true;
                                            break;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                            throw null;
                                        }
                                    }
                                }
                                break;
                            case -954945054:
                                if (key.equals("simpleWeather") && boolValue != null) {
                                    Settings2.simpleWeather = boolValue.booleanValue();
                                    SharedPreferences prefs12 = Settings2.prefs;
                                    if (prefs12 != null) {
                                        HttpUtils.putBooleanPref(prefs12, "simple_weather", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case -725153938:
                                // Visibility 0 to 2 is stored in Settings2.settingsIconVisibility
                                // and under settings_icon_visibility.
                                if (key.equals("settingsIconVisibility") && intOrNull != null) {
                                    Integer visibility = 0 <= intOrNull.intValue() && intOrNull.intValue() < 3 ? intOrNull : null;
                                    if (visibility != null) {
                                        applied = true;
                                        int intValue5 = visibility.intValue();
                                        if (intValue5 >= 0 && intValue5 < 3) {
                                            Settings2.settingsIconVisibility = intValue5;
                                            SharedPreferences prefs13 = Settings2.prefs;
                                            if (prefs13 != null) {
                                                SharedPreferences.Editor edit9 = prefs13.edit();
                                                Intrinsics.checkNotNull(edit9);
                                                edit9.putInt("settings_icon_visibility", intValue5);
                                                edit9.apply();
                                                break;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                        }
                                    }
                                }
                                break;
                            case -606919946:
                                if (key.equals("screensaverMinutes") && intOrNull != null) {
                                    // Only minute counts listed in
                                    // Settings2.screensaverMinuteOptions are accepted, so a number
                                    // that is not listed is refused whatever its size.
                                    Integer minutes = Settings2.screensaverMinuteOptions.contains(intOrNull.intValue()) ? intOrNull : null;
                                    if (minutes != null) {
                                        applied = true;
                                        int intValue6 = minutes.intValue();
                                        if (Settings2.screensaverMinuteOptions.contains(Integer.valueOf(intValue6))) {
                                            Settings2.screensaverMinutes = intValue6;
                                            SharedPreferences prefs14 = Settings2.prefs;
                                            if (prefs14 != null) {
                                                SharedPreferences.Editor edit10 = prefs14.edit();
                                                Intrinsics.checkNotNull(edit10);
                                                edit10.putInt("screensaver_minutes", intValue6);
                                                edit10.apply();
                                                break;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                        }
                                    }
                                }
                                break;
                            case -281401899:
                                if (key.equals("showHomeGreeting") && boolValue != null) {
                                    Settings2.showHomeGreeting = boolValue.booleanValue();
                                    SharedPreferences prefs15 = Settings2.prefs;
                                    if (prefs15 != null) {
                                        HttpUtils.putBooleanPref(prefs15, "show_home_greeting", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 232555252:
                                if (key.equals("flipClockDimText") && boolValue != null) {
                                    Settings2.flipClockDimText = boolValue.booleanValue();
                                    SharedPreferences prefs16 = Settings2.prefs;
                                    if (prefs16 != null) {
                                        HttpUtils.putBooleanPref(prefs16, "flip_clock_dim_text", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 537269150:
                                if (key.equals("flipClockSeconds") && boolValue != null) {
                                    Settings2.flipClockSeconds = boolValue.booleanValue();
                                    SharedPreferences prefs17 = Settings2.prefs;
                                    if (prefs17 != null) {
                                        HttpUtils.putBooleanPref(prefs17, "flip_clock_seconds", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 563007998:
                                if (key.equals("homeColumns") && intOrNull != null) {
                                    // Columns must lie within Settings2.grid, with first and last
                                    // both inclusive. The value is stored in Settings2.fontScale
                                    // and under home_columns.
                                    Integer columns = (Settings2.grid.getFirst() <= intOrNull.intValue() && intOrNull.intValue() <= Settings2.grid.getLast()) ? intOrNull : null;
                                    if (columns != null) {
                                        applied = true;
                                        int intValue7 = columns.intValue();
                                        if (Settings2.grid.getFirst() <= intValue7 && intValue7 <= Settings2.grid.getLast()) {
                                            Settings2.fontScale = intValue7;
                                            SharedPreferences prefs18 = Settings2.prefs;
                                            if (prefs18 != null) {
                                                SharedPreferences.Editor edit11 = prefs18.edit();
                                                Intrinsics.checkNotNull(edit11);
                                                edit11.putInt("home_columns", intValue7);
                                                edit11.apply();
                                                break;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 820382321:
                                if (key.equals("backStartsScreensaver") && boolValue != null) {
                                    Settings2.backStartsScreensaver = boolValue.booleanValue();
                                    SharedPreferences prefs19 = Settings2.prefs;
                                    if (prefs19 != null) {
                                        HttpUtils.putBooleanPref(prefs19, "back_starts_screensaver", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 851715284:
                                if (key.equals("dockSize") && intOrNull != null) {
                                    // Sizes 0 to 2 are stored in Settings2.layoutMode and under
                                    // dock_size.
                                    Integer dockSizeValue = 0 <= intOrNull.intValue() && intOrNull.intValue() < 3 ? intOrNull : null;
                                    if (dockSizeValue != null) {
                                        applied = true;
                                        int intValue8 = dockSizeValue.intValue();
                                        if (intValue8 >= 0 && intValue8 < 3) {
                                            Settings2.layoutMode = intValue8;
                                            SharedPreferences prefs20 = Settings2.prefs;
                                            if (prefs20 != null) {
                                                SharedPreferences.Editor edit12 = prefs20.edit();
                                                Intrinsics.checkNotNull(edit12);
                                                edit12.putInt("dock_size", intValue8);
                                                edit12.apply();
                                                break;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 893592008:
                                if (key.equals("clockTextColor") && intOrNull != null) {
                                    // Colours 0 to 3 are passed to Settings2.setClockTextColor,
                                    // and this branch writes no preference directly.
                                    Integer textColor = 0 <= intOrNull.intValue() && intOrNull.intValue() < 4 ? intOrNull : null;
                                    if (textColor != null) {
                                        Settings2.setClockTextColor(textColor.intValue());
                                        applied = true;
                                        break;
                                    }
                                }
                                break;
                            case 930036804:
                                if (key.equals("showAllNames") && boolValue != null) {
                                    // showAllNames maps onto the app name style: true sets style 1
                                    // and false sets style 0, overwriting the style set through
                                    // appNameStyle.
                                    Settings2.setAppNameStyle(boolValue.booleanValue() ? 1 : 0);
                                    applied = true;
                                    break;
                                }
                                break;
                            case 942177253:
                                if (key.equals("screensaverClock") && boolValue != null) {
                                    Settings2.screensaverClock = boolValue.booleanValue();
                                    SharedPreferences prefs21 = Settings2.prefs;
                                    if (prefs21 != null) {
                                        HttpUtils.putBooleanPref(prefs21, "screensaver_clock", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 966175271:
                                if (key.equals("flipClock24Hour") && boolValue != null) {
                                    Settings2.flipClock24Hour = boolValue.booleanValue();
                                    SharedPreferences prefs22 = Settings2.prefs;
                                    if (prefs22 != null) {
                                        HttpUtils.putBooleanPref(prefs22, "flip_clock_24_hour", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 1068651425:
                                if (key.equals("clockHours")) {
                                    // clockHours matches value against the ClockHours keys the
                                    // same way focusStyle does, and saves the match's key under
                                    // clock_hours.
                                    Iterator hoursIterator = ClockHours.entries.iterator();
                                    Object hoursMatch;
                                    while (true) {
                                        if (hoursIterator.hasNext()) {
                                            Object hours = hoursIterator.next();
                                            if (((ClockHours) hours).key.equals(value)) {
                                                hoursMatch = hours;
                                                break;
                                            }
                                        } else {
                                            hoursMatch = null;
                                            break;
                                        }
                                    }
                                    ClockHours clockHours = (ClockHours) hoursMatch;
                                    if (clockHours != null) {
                                        Settings2.clockHours = clockHours;
                                        SharedPreferences prefs23 = Settings2.prefs;
                                        if (prefs23 != null) {
                                            SharedPreferences.Editor edit13 = prefs23.edit();
                                            Intrinsics.checkNotNull(edit13);
                                            edit13.putString("clock_hours", clockHours.key);
                                            edit13.apply();
                                            applied = true;
                                            break;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                            throw null;
                                        }
                                    }
                                }
                                break;
                            case 1068785198:
                                if (key.equals("weatherDisplay")) {
                                    Iterator weatherIterator = WeatherMode.entries.iterator();
                                    Object weatherMatch;
                                    while (true) {
                                        if (weatherIterator.hasNext()) {
                                            Object weather = weatherIterator.next();
                                            if (((WeatherMode) weather).key.equals(value)) {
                                                weatherMatch = weather;
                                                break;
                                            }
                                        } else {
                                            weatherMatch = null;
                                            break;
                                        }
                                    }
                                    WeatherMode weatherMode = (WeatherMode) weatherMatch;
                                    if (weatherMode != null) {
                                        // weatherDisplay is applied through
                                        // Settings2.setWeatherDisplay, and this branch writes no
                                        // preference directly.
                                        Settings2.setWeatherDisplay(weatherMode);
                                        applied = true;
                                        break;
                                    }
                                }
                                break;
                            case 1081468940:
                                if (key.equals("peekNextRow") && boolValue != null) {
                                    Settings2.peekNextRow = boolValue.booleanValue();
                                    SharedPreferences prefs24 = Settings2.prefs;
                                    if (prefs24 != null) {
                                        HttpUtils.putBooleanPref(prefs24, "peek_next_row", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 1198067015:
                                if (key.equals("showLunarDate") && boolValue != null) {
                                    Settings2.showLunarDate = boolValue.booleanValue();
                                    SharedPreferences prefs25 = Settings2.prefs;
                                    if (prefs25 != null) {
                                        HttpUtils.putBooleanPref(prefs25, "show_lunar_date", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 1391374483:
                                if (key.equals("oneRowHome") && boolValue != null) {
                                    // oneRowHome sets Settings2.showClock and saves under
                                    // one_row_home.
                                    Settings2.showClock = boolValue.booleanValue();
                                    SharedPreferences prefs26 = Settings2.prefs;
                                    if (prefs26 != null) {
                                        HttpUtils.putBooleanPref(prefs26, "one_row_home", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 1397295501:
                                if (key.equals("showDeviceCapacity") && boolValue != null) {
                                    boolean show = boolValue.booleanValue();
                                    DeviceCapacityMode current = Settings2.capacityMode;
                                    // Turning it on from Off falls back to the compact position.
                                    DeviceCapacityMode updated = !show ? deviceCapacityMode : current == deviceCapacityMode ? DeviceCapacityMode.Compact : current;
                                    // Example: true while Off gives Compact, true while at another
                                    // mode keeps that mode, and false always gives Off.
                                    Settings2.capacityMode = updated;
                                    SharedPreferences prefs27 = Settings2.prefs;
                                    if (prefs27 != null) {
                                        SharedPreferences.Editor edit14 = prefs27.edit();
                                        Intrinsics.checkNotNull(edit14);
                                        // The position and the derived show flag are both written,
                                        // the same pair of keys the deviceCapacityPosition branch
                                        // writes.
                                        edit14.putInt("device_capacity_position", updated.value);
                                        edit14.putBoolean("show_device_capacity", Settings2.capacityMode != deviceCapacityMode);
                                        edit14.apply();
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 1611599415:
                                if (key.equals("showWeather") && boolValue != null) {
                                    Settings2.showWeather = boolValue.booleanValue();
                                    SharedPreferences prefs28 = Settings2.prefs;
                                    if (prefs28 != null) {
                                        HttpUtils.putBooleanPref(prefs28, "show_weather", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 1680436938:
                                // Any non-null string is accepted, the empty string included, and
                                // passed unchanged to Settings2.setCustomGreeting.
                                if (key.equals("customGreeting") && value != null) {
                                    Settings2.setCustomGreeting(value);
                                    applied = true;
                                    break;
                                }
                                break;
                            case 1915989171:
                                if (key.equals("flipClockSecondsStyle") && intOrNull != null) {
                                    // The seconds style is 0 or 1 only, and it is stored under
                                    // flip_clock_seconds_style.
                                    Integer secondsStyle = 0 <= intOrNull.intValue() && intOrNull.intValue() < 2 ? intOrNull : null;
                                    if (secondsStyle != null) {
                                        applied = true;
                                        int intValue9 = secondsStyle.intValue();
                                        if (intValue9 >= 0 && intValue9 < 2) {
                                            Settings2.flipClockSecondsStyle = intValue9;
                                            SharedPreferences prefs29 = Settings2.prefs;
                                            if (prefs29 != null) {
                                                SharedPreferences.Editor edit15 = prefs29.edit();
                                                Intrinsics.checkNotNull(edit15);
                                                edit15.putInt("flip_clock_seconds_style", intValue9);
                                                edit15.apply();
                                                break;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 1925403854:
                                if (key.equals("autoCleanIdle") && boolValue != null) {
                                    Settings2.autoCleanIdle = boolValue.booleanValue();
                                    SharedPreferences prefs30 = Settings2.prefs;
                                    if (prefs30 != null) {
                                        HttpUtils.putBooleanPref(prefs30, "auto_clean_idle", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 1925632059:
                                if (key.equals("plateStyle")) {
                                    // Only styles 0 (plate on) and 2 (plate off) are accepted.
                                    if ((intOrNull == null || intOrNull.intValue() != 0) ? (intOrNull != null && intOrNull.intValue() == 2) : true) {
                                        // Example: 0 stores homePlate true and 2 stores false,
                                        // while 1 or a non-number fails the test above and leaves
                                        // applied false.
                                        Settings2.homePlate = intOrNull != null && intOrNull.intValue() == 0;
                                        SharedPreferences prefs31 = Settings2.prefs;
                                        if (prefs31 != null) {
                                            HttpUtils.putBooleanPref(prefs31, "home_plate", Settings2.homePlate);
                                            applied = true;
                                            break;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                            throw null;
                                        }
                                    }
                                }
                                break;
                            case 1976770037:
                                if (key.equals("showHomeAvatar") && boolValue != null) {
                                    Settings2.showHomeAvatar = boolValue.booleanValue();
                                    SharedPreferences prefs32 = Settings2.prefs;
                                    if (prefs32 != null) {
                                        HttpUtils.putBooleanPref(prefs32, "show_home_avatar", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                            case 1991107928:
                                if (key.equals("localPhotoMinutes") && intOrNull != null) {
                                    // Minutes from -1 to 10080 inclusive pass the range test.
                                    Integer photoMinutes = -1 <= intOrNull.intValue() && intOrNull.intValue() < 10081 ? intOrNull : null;
                                    if (photoMinutes != null) {
                                        int intValue10 = photoMinutes.intValue();
                                        // Any value other than 0 needs at least one local photo.
                                        if (intValue10 != 0) {
                                            Context context4 = WallpaperStore.appContext;
                                            // An empty item list refuses any non-zero value.
                                            if (WallpaperStore.items.isEmpty()) {
                                                break;
                                            }
                                            boolean hasPhoto = false;
                                            Iterator photoIterator = WallpaperStore.items.iterator();
                                            while (photoIterator.hasNext()) {
                                                // Only an item whose action is PhotoCategory.Photo
                                                // counts, so a list holding only other kinds still
                                                // refuses the value.
                                                if (((SetupItem) photoIterator.next()).action == PhotoCategory.Photo) {
                                                    hasPhoto = true;
                                                    break;
                                                }
                                            }
                                            if (!hasPhoto) {
                                                break;
                                            }
                                        }
                                        Context context6 = WallpaperStore.appContext;
                                        // The minutes are stored through WallpaperStore, and then
                                        // the router's cache is cleared with clearCache(true).
                                        // Example: when unlocked, 30 with one photo item saves 30,
                                        // while 30 with no photo item returns (false, false).
                                        WallpaperStore.setPhotoMinutes(intValue10);
                                        liteWebRouter3.activity.clearCache(true);
                                        applied = true;
                                        break;
                                    }
                                }
                                break;
                            case 2108762088:
                                if (key.equals("compactDockCorners") && boolValue != null) {
                                    Settings2.compactDockCorners = boolValue.booleanValue();
                                    SharedPreferences prefs33 = Settings2.prefs;
                                    if (prefs33 != null) {
                                        HttpUtils.putBooleanPref(prefs33, "compact_dock_corners", boolValue.booleanValue());
                                        applied = true;
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                }
                                break;
                        }
                    }
                    // Each accepted key triggers refreshHome once, after its value is stored. The
                    // result is (true, false), because this code is reached only when not blocked.
                    if (applied) {
                        liteWebRouter3.activity.refreshHome();
                        return new Pair(Boolean.TRUE, Boolean.valueOf(blocked));
                    }
                }
                // Reached when blocked, or when the key was unknown or its value refused. Example:
                // unlocked with key dockSize and value 7 returns (false, false).
                return new Pair(Boolean.FALSE, Boolean.valueOf(blocked));
            default:
                LiteWebRouter liteWebRouter4 = (LiteWebRouter) this.owner;
                String appId = (String) this.extra;
                LinkedHashMap params = (LinkedHashMap) this.payload;
                HomeBinder homeBinder2 = liteWebRouter4.activity;
                // The new name comes from the map's name entry, and the app is keyed by extra.
                String rawName = (String) params.get("name");
                homeBinder2.getClass();
                PreferenceStore.INSTANCE.getClass();
                // A blank name removes the custom name; otherwise it is trimmed to 24 characters.
                String trimmed;
                String shortName = null;
                // Example: "  Living Room TV  " becomes "Living Room TV", and a 30-character name
                // keeps its first 24. A name of only spaces trims to empty and is treated as no
                // name.
                if (rawName != null && (trimmed = StringsKt.trim(rawName).toString()) != null) {
                    shortName = StringsKt.take(trimmed, 24);
                    if (!(shortName.length() > 0)) {
                        shortName = null;
                    }
                }
                Map names;
                // No name removes the app's entry from a copy of the stored map, and the map
                // returned by getMap is not modified.
                if (shortName == null) {
                    Map storedNames = PreferenceStore.getMap();
                    LinkedHashMap withoutEntry = new LinkedHashMap(storedNames);
                    withoutEntry.remove(appId);
                    names = MapsKt.optimizeReadOnlyMap(withoutEntry);
                } else {
                    Map storedNames2 = PreferenceStore.getMap();
                    // With no stored names yet, a one-entry singletonMap is used. Otherwise a
                    // LinkedHashMap copy keeps the existing order and adds or replaces this app's
                    // entry.
                    if (storedNames2.isEmpty()) {
                        names = Collections.singletonMap(appId, shortName);
                        Intrinsics.checkNotNullExpressionValue(names, "singletonMap(...)");
                    } else {
                        LinkedHashMap withEntry = new LinkedHashMap(storedNames2);
                        withEntry.put(appId, shortName);
                        names = withEntry;
                    }
                }
                HomeBinder nameStore = PreferenceStore.store;
                // property is the first of PreferenceStore's delegated properties. It is only
                // null-checked here, and the new map is assigned straight to the store's target.
                MutablePropertyReference1Impl property = PreferenceStore.$$delegatedProperties[0];
                Intrinsics.checkNotNullParameter(nameStore, "<this>");
                Intrinsics.checkNotNullParameter(property, "property");
                // The new map is installed before serialising, and the JSON below is read back
                // through PreferenceStore.getMap() after this assignment.
                nameStore.target = names;
                JSONObject json = new JSONObject();
                // Each entry is put into one JSONObject with its key and value as strings.
                Iterator entryIterator = PreferenceStore.getMap().entrySet().iterator();
                try {
                    while (entryIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) entryIterator.next();
                        json.put((String) entry.getKey(), (String) entry.getValue());
                    }
                } catch (JSONException e) {
                    // A JSONException is rethrown unchanged through sneakyThrow, so invoke() needs
                    // no throws clause.
                    throw sneakyThrow(e);
                }
                Context app = PreferenceStore.appContext;
                // PreferenceStore.appContext must be initialised. Otherwise this throws
                // UninitializedPropertyAccessException after the in-memory map was already
                // replaced.
                if (app == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app");
                    throw null;
                }
                // All custom names are saved as a single JSON string under app_names in the
                // private settings file, replacing the previous value.
                SharedPreferences sharedPreferences = app.getSharedPreferences("settings", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                SharedPreferences.Editor settingsEditor = sharedPreferences.edit();
                Intrinsics.checkNotNull(settingsEditor);
                settingsEditor.putString("app_names", json.toString());
                settingsEditor.apply();
                HomeActivity homeActivity4 = (HomeActivity) homeBinder2.target;
                Set<String> hiddenPackages3 = HomeActivity.hiddenPackages;
                // rebuildApps runs last, after the names are both in memory and queued for disk.
                homeActivity4.rebuildApps();
                return Unit.INSTANCE;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this cast is not checked at run time, and the original exception
        // propagates as it is. The method never returns normally; its RuntimeException return type
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
