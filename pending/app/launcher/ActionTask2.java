/*
 * Wraps one of several small UI actions as a Function0 that runs when invoked: kind picks the
 * branch in invoke(), and the three untyped slots are cast to whatever that branch needs. The
 * generic constructor stores its parameters out of order. The typed constructor fixes kind 4 for
 * the avatar-removal dialog. Every kind except 9 returns Unit; kind 9 returns a Boolean. Any
 * throwable, checked or not, leaves invoke() through sneakyThrow.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class ActionTask2 implements Function0 {
    /**
     * Selects the branch in invoke(): values 0 to 9 have their own case, and every other value
     * falls to the default branch, the custom app-name update.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Generic constructor. obj goes to secondArg, obj2 to thirdArg and obj3 to firstArg, so kind 1
     * is built as (HomeActivity, Folder, String name) and reads the name from firstArg.
     */
    public ActionTask2(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.secondArg = obj;
        this.thirdArg = obj2;
        this.firstArg = obj3;
    }

    /**
     * Typed constructor for kind 4: the context, confirm button and profile header land in the
     * slots that case 4 reads.
     */
    public ActionTask2(Context context, PillButton pillButton, ProfileHeaderView profileHeaderView) {
        this.kind = 4;
        this.firstArg = context;
        this.secondArg = pillButton;
        this.thirdArg = profileHeaderView;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    // Toggles between compact and fullscreen announcement layout.
                    AnnouncementOverlay overlay = (AnnouncementOverlay) this.secondArg;
                    TextButton button = (TextButton) this.thirdArg;
                    Context overlayContext = (Context) this.firstArg;
                    // The old value picks the label. With compact false the overlay becomes
                    // compact and the button shows halo_ann_compact; with compact true it shows
                    // halo_ann_fullscreen.
                    boolean compact = overlay.compact;
                    overlay.compact = !compact;
                    String string = overlayContext.getString(!compact ? R.string.halo_ann_compact : R.string.halo_ann_fullscreen);
                    button.setText(string);
                    button.invalidate();
                    // panelLayoutParams() is called after the flag flips, so the panel gets params
                    // for the new mode before Overlays.relayout runs.
                    overlay.panel.setLayoutParams(overlay.panelLayoutParams());
                    Overlays.relayout(overlay, 0, 3);
                    return Unit.INSTANCE;
                }
                case 1: {
                    HomeActivity activity = (HomeActivity) this.secondArg;
                    Folder folder = (Folder) this.thirdArg;
                    String name = (String) this.firstArg;
                    // The dialog closes even when folder is null; only a non-null folder is
                    // renamed and triggers a home refresh.
                    activity.dismissDialog();
                    if (folder != null) {
                        HomeLayout layout = activity.layout;
                        if (layout == null) {
                            // A null layout means the activity's lateinit layout was never set;
                            // this throws UninitializedPropertyAccessException instead of
                            // renaming.
                            Intrinsics.throwUninitializedPropertyAccessException("layout");
                            throw null;
                        }
                        layout.renameItem(folder.id, name);
                        activity.refreshHome();
                    }
                    return Unit.INSTANCE;
                }
                case 2:
                    HomeActivity homeActivity = (HomeActivity) this.secondArg;
                    String str = (String) this.thirdArg;
                    AppEntry appEntry = (AppEntry) this.firstArg;
                    Set set = HomeActivity.settingsPackages;
                    // When requestUninstall returns false, the app's menu screen is pushed again
                    // with its label and package, and a long toast says uninstalling is
                    // unavailable.
                    if (!PackageChecker.requestUninstall(homeActivity, str)) {
                        homeActivity.pushScreen(new MenuScreen(homeActivity, new HomeAction(19, homeActivity), appEntry.label, str, new ActionDispatcher(7, homeActivity)), false);
                        Toast.makeText(homeActivity, R.string.lite_system_uninstall_unavailable, 1).show();
                    }
                    return Unit.INSTANCE;
                case 3:
                    GuideView guideView = (GuideView) this.secondArg;
                    PillButton pillButton = (PillButton) this.thirdArg;
                    Context context = (Context) this.firstArg;
                    // ready is set before the thread starts, so further presses while it stays
                    // true start no second reset thread.
                    if (!guideView.ready) {
                        guideView.ready = true;
                        // The reset work runs on a new named background thread, not on the
                        // caller's thread.
                        new Thread(new UiTask2(pillButton, context, guideView), "HaloLite-QR-reset").start();
                    }
                    return Unit.INSTANCE;
                case 4:
                    Context context2 = (Context) this.firstArg;
                    // Only builds and shows the confirmation. Removal happens in
                    // ConfirmClickListener when the positive button is pressed; the negative
                    // button has no listener and just closes the dialog.
                    new AlertDialog.Builder(context2).setTitle(R.string.profile_avatar_confirm).setNegativeButton(17039360, (DialogInterface.OnClickListener) null).setPositiveButton(R.string.profile_avatar_remove, new ConfirmClickListener(context2, (PillButton) this.secondArg, (ProfileHeaderView) this.thirdArg)).show();
                    return Unit.INSTANCE;
                case 5: {
                    // Remembers the picked saver item as the single photo or video selection.
                    View view = (TileView) this.secondArg;
                    SaverPickerPanel panel = (SaverPickerPanel) this.thirdArg;
                    MediaItem item = (MediaItem) this.firstArg;
                    Context viewContext = view.getContext();
                    boolean videoMode = panel.videoMode;
                    String id = item.id;
                    // videoMode picks the key pair. In video mode the id goes under video_id and
                    // video_single becomes true, and the photo keys are left as they are. apply()
                    // writes in the background.
                    viewContext.getSharedPreferences("local_saver_selection", 0).edit()
                            .putString(videoMode ? "video_id" : "photo_id", id)
                            .putBoolean(videoMode ? "video_single" : "photo_single", true).apply();
                    // getClose() returns a callback that is invoked at once, closing the panel
                    // after the choice is stored.
                    panel.getClose().invoke();
                    return Unit.INSTANCE;
                }
                case 6:
                    Shortcut shortcut = (Shortcut) this.secondArg;
                    SettingsPanel settingsPanel = (SettingsPanel) this.thirdArg;
                    View view2 = (PillButton) this.firstArg;
                    SharedPreferences sharedPreferences = AppSettings.prefs;
                    List list = AppSettings.desktopShortcuts;
                    // Adding is capped at three shortcuts: with three already chosen, picking a
                    // fourth only shows a hint toast. Removing is always allowed because a
                    // contained shortcut skips the cap.
                    if (!list.contains(shortcut) && list.size() >= 3) {
                        Toast.makeText(view2.getContext(), R.string.lite_shortcuts_hint, 0).show();
                    } else {
                        // Toggles membership by building a new list: a present shortcut is
                        // removed, an absent one is appended, and the result goes to
                        // setDesktopShortcuts.
                        AppSettings.setDesktopShortcuts(list.contains(shortcut) ? CollectionsKt.minus(list, shortcut) : CollectionsKt.plus(list, shortcut));
                        // After saving, the change listener runs, then the current category is
                        // saved and the list is redrawn at its current scroll position.
                        settingsPanel.changeListener.invoke();
                        settingsPanel.saveRecentCategory();
                        settingsPanel.refreshKeepingPosition();
                    }
                    return Unit.INSTANCE;
                case 7: {
                    Program program = (Program) this.secondArg;
                    ArrayList tiles = (ArrayList) this.thirdArg;
                    SettingsPanel targetPanel = (SettingsPanel) this.firstArg;
                    String componentName = program.componentName;
                    // Resets the stored icon first, then invalidates every given tile so it
                    // redraws, then passes the component name to the panel's icon listener.
                    IconStore.resetIcon(componentName);
                    Iterator iterator = tiles.iterator();
                    while (iterator.hasNext()) {
                        ((TileView) iterator.next()).invalidate();
                    }
                    targetPanel.iconListener.invoke(componentName);
                    return Unit.INSTANCE;
                }
                case 8: {
                    HaloServer server = (HaloServer) this.secondArg;
                    String id = (String) this.thirdArg;
                    String name = (String) this.firstArg;
                    // Same rename and refresh as kind 1, but keyed by a raw id string, with no
                    // dialog to dismiss and the activity taken from server.homeRef.
                    ValueHolder homeRef = server.homeRef;
                    HomeActivity home = (HomeActivity) homeRef.storage;
                    HomeLayout layout = home.layout;
                    if (layout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("layout");
                        throw null;
                    }
                    layout.renameItem(id, name);
                    home.refreshHome();
                    return Unit.INSTANCE;
                }
                case 9: {
                    File file = (File) this.secondArg;
                    Ticket ticket = (Ticket) this.thirdArg;
                    HaloServer server = (HaloServer) this.firstArg;
                    // importIcon gives a non-null string on success, and only then is homeRef
                    // reset with true. A null from importIcon gives false with no reset.
                    String imported = IconStore.importIcon(file, ticket);
                    String result = null;
                    if (imported != null) {
                        server.homeRef.reset(true);
                        result = imported;
                    }
                    return Boolean.valueOf(result != null);
                }
                default: {
                    // Stores a custom app name (trimmed, at most 24 chars) or clears it when blank.
                    HaloServer server = (HaloServer) this.secondArg;
                    String id = (String) this.thirdArg;
                    LinkedHashMap fields = (LinkedHashMap) this.firstArg;
                    ValueHolder homeRef = server.homeRef;
                    String rawName = (String) fields.get("name");
                    String trimmed;
                    String name;
                    // Examples: "  Movies  " trims to "Movies"; a 30-character name keeps its
                    // first 24 characters; "   " trims to empty, so name becomes null and the
                    // entry is removed.
                    if (rawName == null || (trimmed = StringsKt.trim(rawName).toString()) == null || (name = StringsKt.take(trimmed, 24)).length() <= 0) {
                        name = null;
                    }
                    Map map;
                    if (name == null) {
                        // Removal works on a new copy, so the map from getNames() is not changed.
                        // optimizeReadOnlyMap turns a result with zero or one entries into a
                        // compact read-only map.
                        LinkedHashMap copy = new LinkedHashMap<>(AppNames.getNames());
                        copy.remove(id);
                        map = MapsKt.optimizeReadOnlyMap(copy);
                    } else {
                        Map current = AppNames.getNames();
                        if (current.isEmpty()) {
                            // With no names stored yet, an immutable single-entry map is enough;
                            // otherwise a copy receives the new or replaced entry.
                            map = Collections.singletonMap(id, name);
                        } else {
                            AbstractMap copy = new LinkedHashMap<>(current);
                            copy.put(id, name);
                            map = copy;
                        }
                    }
                    // The in-memory store is replaced first, and the JSON below is then built from
                    // getNames() after that replacement.
                    AppNames.store.storage = map;
                    JSONObject object = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) AppNames.getNames().entrySet()) {
                        object.put((String) entry.getKey(), (String) entry.getValue());
                    }
                    Context app = AppNames.app;
                    if (app == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("app");
                        throw null;
                    }
                    // All names are saved as one JSON string under app_names in the settings
                    // preferences, then home is refreshed so the new label shows.
                    SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
                    editor.putString("app_names", object.toString());
                    editor.apply();
                    ((HomeActivity) homeRef.storage).refreshHome();
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable from a branch, such as a ClassCastException from a wrong argument
            // type, leaves unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException leave invoke() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
