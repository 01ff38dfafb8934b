/*
 * Toggles one app's key in a kids mode's allowed-package list and saves the result. invoke()
 * builds a new list, installs it as the live list only when the panel's mode is the active one,
 * and writes it to preferences under that mode's key. It then asks the panel to refresh without
 * losing its position. Nothing happens while the dock config is locked, unless force is set.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AllowedListSaver implements Function0 {
    public final boolean force;
    public final int insertPosition;
    public final List items;
    public final AppTile app;
    public final KidsSettingsPanel owner;

    public AllowedListSaver(boolean force, int position, List items, AppTile app, KidsSettingsPanel owner) {
        this.force = force;
        this.insertPosition = position;
        this.items = items;
        this.app = app;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        String str = app.key;

        if (force || !ScreenTimeManager.dockConfig.locked) {
            // A non-negative position removes the key and a negative one (for example -1) appends
            // it. Either way minus/plus return a new list, so items itself is left as it was.
            ArrayList packages = insertPosition >= 0 ? (ArrayList) CollectionsKt.minus(items, str) : (ArrayList) CollectionsKt.plus(items, str);
            KidsKind boundMode = owner.kind;
            
            // Only the active mode's in-memory list is replaced; a list for any other mode is just
            // persisted.
            if (ScreenTimeManager.mode == boundMode) {
                ScreenTimeManager.allowedPackages = packages;
            }

            SharedPreferences prefs = ScreenTimeManager.prefs;
            
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            SharedPreferences.Editor editor = prefs.edit();
            // Stored as one newline-joined string under "allowed_" plus the mode key. A limit of
            // -1 means no truncation, so the "..." marker never appears.
            editor.putString("allowed_".concat(boundMode.key), CollectionsKt.joinToString(packages, "\n", "", "", -1, "...", null));
            editor.apply();
            owner.refreshKeepingPosition();
        }

        return Unit.INSTANCE;
    }
}
