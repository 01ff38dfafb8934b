/*
 * Deferred action bound to a key and a control server whose invoke branch is chosen by kind. Kind
 * 0 reports whether any visible home app has badge text equal to the key. Kind 1 ends a parental
 * break if allowed. Kind 2 finds the app entry with that key. Any other kind deletes a stored
 * photo entry and refreshes home.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoTask implements Function0 {
    public final int kind;
    public final ControlServer owner;
    public final String key;

    public PhotoTask(String key, ControlServer owner) {
        // The two-argument constructor always selects the photo-deletion branch.
        kind = 3;
        this.key = key;
        this.owner = owner;
    }

    public PhotoTask(ControlServer owner, String string, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = string;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                boolean visibleOnHome;
                String key = this.key;
                Iterable apps
                        = ((HomeActivity) owner.homeRef.activity).visibleApps;
                if (((Collection) apps).isEmpty()) {
                    visibleOnHome = false;
                } else {
                    Iterator iterator = apps.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            visibleOnHome = false;
                            break;
                        }
                        AppEntry entry = (AppEntry) iterator.next();
                        AppBadge badge = entry.badge;
                        // An app without a badge compares as null, which never equals a non-null
                        // key.
                        Object badgeText = badge != null ? badge.text : null;
                        if (Intrinsics.areEqual(badgeText, key)) {
                            visibleOnHome = true;
                            break;
                        }
                    }
                }
                return visibleOnHome;
            }
            case 1: {
                boolean unblocked = false;
                // With kids mode off, the PIN is not checked; both allowed cases end the break and
                // return true, otherwise false.
                if (!ParentalController.isKidsActive() || owner.checkPin(key)) {
                    ParentalController.endBreak();
                    unblocked = true;
                }
                return unblocked;
            }
            case 2: {
                AppEntry foundIn;
                String key = this.key;

                // Searches visible apps, then every folder's apps, then hidden apps, returning the
                // first entry whose key matches in that order, or null.
                Iterable all = CollectionsKt.plus(CollectionsKt.plus((Collection) ((HomeActivity) owner.homeRef.activity).visibleApps, CollectionsKt.flatten(((Map) ((HomeActivity) owner.homeRef.activity).folderGroups).values())), (List) ((HomeActivity) owner.homeRef.activity).hiddenApps);
                Iterator iterator = all.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        AppEntry entry = (AppEntry) iterator.next();
                        if (Intrinsics.areEqual(entry.key, key)) {
                            foundIn = entry;
                            break;
                        }
                    } else {
                        foundIn = null;
                        break;
                    }
                }
                return foundIn;
            }
            default: {
                String photoKey = key;

                Iterator iterator = Device.entries.iterator();
                Entry found = null;
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    // Only Photo entries match; a same-key entry of another type is ignored.
                    if (Intrinsics.areEqual(entry.key, photoKey) && entry.type == EntryType.Photo) {
                        found = entry;
                        break;
                    }
                }

                // When no photo matches, nothing is deleted or refreshed; Unit is returned either
                // way.
                if (found != null) {
                    File file = Device.photoFile(found);
                    if (file != null)
                        file.delete();
                    PhotoCache cache = Device.cache;
                    // Both cache removals happen while holding the cache's monitor.
                    synchronized (cache) {
                        cache.remove(photoKey);
                        cache.remove("photos:rotate");
                    }

                    Device.refreshIndex();
                    // Deleting the photo keyed by the settings package also clears the
                    // daily:latest state.
                    if (Device.settingsPackage.equals(photoKey))
                        Device.clearFor("daily:latest");

                    owner.homeRef.refresh(true);
                }

                return Unit.INSTANCE;
            }
        }
    }
}
