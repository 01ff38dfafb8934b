package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The persisted home layout: the order of the home tiles, the folders and the apps inside them, and
 * the hidden apps. Entries are app keys (AppTile.key) and folder keys ("folder:" + id, see
 * Folder.getFolderKey). An app is in at most one folder, and an app inside a folder has no place of
 * its own in order.
 *
 * Every change is written to the "home_layout" preferences at once and bumps version. Observers
 * are told once per burst of changes: the first change sets dirty and posts TaskRunner kind 5,
 * which clears dirty and runs the observers on the main thread.
 */
public final class FolderLayoutStore {
    public final SharedPreferences prefs;
    public final Handler mainHandler;
    /** Home order, a list of app and folder keys. Keys of apps that are not installed stay in it. */
    public final ArrayList order = new ArrayList();
    /** The folders in creation order; each Folder holds its app keys as apps. */
    public final ArrayList folders = new ArrayList();
    /** Keys of hidden apps. */
    public final LinkedHashSet hidden = new LinkedHashSet();
    /** Function0 callbacks run after a change; guarded by this store's lock. */
    public final ArrayList observers = new ArrayList();
    /** Set while a notification is posted but has not run yet. */
    public boolean dirty;
    /** Raised by every change, so a reader can tell whether the layout moved on since it last looked. */
    public long version;

    public FolderLayoutStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = context.getSharedPreferences("home_layout", 0);
        this.mainHandler = new Handler(Looper.getMainLooper());
        load();
    }

    /**
     * Reads the stored layout. A value that does not parse leaves that part empty, so a damaged
     * entry costs the order or the folders but never blocks the home screen.
     */
    private void load() {
        try {
            JSONArray keys = new JSONArray(prefs.getString("order", "[]"));
            for (int i = 0; i < keys.length(); i++) {
                order.add(keys.getString(i));
            }
        } catch (JSONException e) {
            order.clear();
        }
        try {
            JSONArray keys = new JSONArray(prefs.getString("hidden", "[]"));
            for (int i = 0; i < keys.length(); i++) {
                hidden.add(keys.getString(i));
            }
        } catch (JSONException e) {
            hidden.clear();
        }
        try {
            JSONArray list = new JSONArray(prefs.getString("folders", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                JSONArray keys = item.getJSONArray("apps");
                ArrayList apps = new ArrayList();
                for (int j = 0; j < keys.length(); j++) {
                    apps.add(keys.getString(j));
                }
                folders.add(new Folder(item.getString("id"), item.optString("name", ""), apps));
            }
        } catch (JSONException e) {
            folders.clear();
        }
    }

    /** Writes the whole layout to the preferences. */
    public synchronized void save() {
        JSONArray list = new JSONArray();
        try {
            for (Object obj : folders) {
                Folder folder = (Folder) obj;
                list.put(new JSONObject().put("id", folder.id).put("name", folder.name).put("apps", new JSONArray(folder.apps)));
            }
        } catch (JSONException e) {
            // put only throws for non-finite numbers, and nothing here is a number.
            throw new IllegalStateException(e);
        }
        prefs.edit()
                .putString("order", new JSONArray(order).toString())
                .putString("hidden", new JSONArray(hidden).toString())
                .putString("folders", list.toString())
                .apply();
    }

    public synchronized void addObserver(Function0 observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        observers.add(observer);
    }

    /** Stores a change and schedules one notification for however many changes follow it. */
    private void changed() {
        version++;
        save();
        if (!dirty) {
            dirty = true;
            mainHandler.post(new TaskRunner(5, this));
        }
    }

    public synchronized Folder folderById(String id) {
        for (Object obj : folders) {
            Folder folder = (Folder) obj;
            if (folder.id.equals(id)) {
                return folder;
            }
        }
        return null;
    }

    /** The folder that holds the app key, or null when the app sits on the home row or nowhere. */
    public synchronized Folder folderOf(String key) {
        for (Object obj : folders) {
            Folder folder = (Folder) obj;
            if (folder.apps.contains(key)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * The home keys to show for the installed apps in appKeys: the stored order, then apps seen for
     * the first time in LauncherAppFilter's package order. New apps are recorded at the end of the order, so
     * later moves find them. Hidden apps, apps in folders, keys of apps that are not installed and
     * folders with no installed app are left out of the result.
     */
    public synchronized List homeOrder(Collection appKeys) {
        ArrayList<String> added = new ArrayList<>();
        for (Object obj : appKeys) {
            String key = (String) obj;
            if (!order.contains(key) && !hidden.contains(key) && folderOf(key) == null) {
                added.add(key);
            }
        }
        added.sort(LauncherAppFilter.INSTANCE.getPackageOrder());
        order.addAll(added);
        if (!added.isEmpty()) {
            // Recording new apps is not a layout change anyone has to react to.
            save();
        }
        ArrayList result = new ArrayList();
        for (Object obj : order) {
            String key = (String) obj;
            if (hidden.contains(key)) {
                continue;
            }
            if (key.startsWith("folder:")) {
                Folder folder = folderById(key.substring(7));
                if (folder == null) {
                    continue;
                }
                boolean any = false;
                for (Object app : folder.apps) {
                    if (appKeys.contains(app) && !hidden.contains(app)) {
                        any = true;
                        break;
                    }
                }
                if (any) {
                    result.add(key);
                }
            } else if (appKeys.contains(key)) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * Moves key to the place target holds in the home order; the tiles between shift by one. Both
     * must be in the order. Returns whether anything moved.
     */
    public synchronized boolean move(String key, String target) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(target, "target");
        int from = order.indexOf(key);
        int to = order.indexOf(target);
        if (from < 0 || to < 0 || from == to) {
            return false;
        }
        order.remove(from);
        order.add(to, key);
        changed();
        return true;
    }

    /**
     * Moves key to the place target holds inside the folder that contains both of them. Returns
     * false when no folder holds both or the two are the same.
     */
    public synchronized boolean moveAppIntoFolder(String key, String target) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(target, "target");
        Folder folder = folderOf(key);
        if (folder == null) {
            return false;
        }
        ArrayList apps = new ArrayList(folder.apps);
        int from = apps.indexOf(key);
        int to = apps.indexOf(target);
        if (to < 0 || from == to) {
            return false;
        }
        apps.remove(from);
        apps.add(to, key);
        folders.set(folders.indexOf(folder), Folder.copy(folder, null, apps, 2));
        changed();
        return true;
    }

    /**
     * Puts the app into the folder, at its end, taking it out of the home order, any other folder
     * and the hidden set. Returns false when the folder does not exist or already holds the app.
     */
    public synchronized boolean moveToFolder(String key, String folderId) {
        Intrinsics.checkNotNullParameter(key, "key");
        Folder folder = folderById(folderId);
        if (folder == null || folder.apps.contains(key)) {
            return false;
        }
        detach(key);
        // detach may have replaced other folders, never this one, since it did not hold the key.
        ArrayList apps = new ArrayList(folder.apps);
        apps.add(key);
        folders.set(folders.indexOf(folder), Folder.copy(folder, null, apps, 2));
        order.remove(key);
        hidden.remove(key);
        changed();
        return true;
    }

    /**
     * Makes a new folder named name holding only the app; the folder takes the app's place in the
     * home order (the end when the app had none). Returns the new folder's id.
     */
    public synchronized String createFolder(String key, String name) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(name, "name");
        long stamp = System.currentTimeMillis();
        String id = Long.toString(stamp, 36);
        while (folderById(id) != null) {
            stamp++;
            id = Long.toString(stamp, 36);
        }
        detach(key);
        hidden.remove(key);
        ArrayList apps = new ArrayList();
        apps.add(key);
        Folder folder = new Folder(id, name, apps);
        folders.add(folder);
        int at = order.indexOf(key);
        if (at < 0) {
            order.add(folder.getFolderKey());
        } else {
            order.set(at, folder.getFolderKey());
        }
        changed();
        return id;
    }

    /**
     * Takes the app out of its folder and puts it on the home row right after the folder. A folder
     * left empty is removed.
     */
    public synchronized void moveOutOfFolder(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (detach(key)) {
            changed();
        }
    }

    /**
     * Hides the app. An app inside a folder leaves the folder first, so showing it again brings it
     * back next to where the folder stands.
     */
    public synchronized void hideApp(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        boolean moved = detach(key);
        if (hidden.add(key) || moved) {
            changed();
        }
    }

    /** Shows a hidden app again at its old place, or at the end of the home order if it had none. */
    public synchronized void showApp(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        boolean changed = hidden.remove(key);
        if (!order.contains(key) && folderOf(key) == null) {
            order.add(key);
            changed = true;
        }
        if (changed) {
            changed();
        }
    }

    public synchronized void renameFolder(String id, String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Folder folder = folderById(id);
        if (folder == null || name.equals(folder.name)) {
            return;
        }
        folders.set(folders.indexOf(folder), Folder.copy(folder, name, null, 4));
        changed();
    }

    /**
     * Ungroups the folder: its apps return to the home order in folder order, at the place the
     * folder held (the end when it had none).
     */
    public synchronized void removeFolder(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Folder folder = folderById(id);
        if (folder == null) {
            return;
        }
        folders.remove(folder);
        int at = order.indexOf(folder.getFolderKey());
        if (at >= 0) {
            order.remove(at);
        } else {
            at = order.size();
        }
        for (Object app : folder.apps) {
            if (!order.contains(app)) {
                order.add(at, app);
                at++;
            }
        }
        changed();
    }

    /**
     * Takes key out of the folder holding it and places it right after that folder in the home
     * order. A folder left empty disappears from the folders and the order. Returns false when no
     * folder held the key.
     */
    private boolean detach(String key) {
        Folder folder = folderOf(key);
        if (folder == null) {
            return false;
        }
        ArrayList apps = new ArrayList(folder.apps);
        apps.remove(key);
        int index = folders.indexOf(folder);
        String folderKey = folder.getFolderKey();
        int at = order.indexOf(folderKey);
        if (!order.contains(key)) {
            if (at < 0) {
                order.add(key);
            } else {
                order.add(at + 1, key);
            }
        }
        if (apps.isEmpty()) {
            folders.remove(index);
            order.remove(folderKey);
        } else {
            folders.set(index, Folder.copy(folder, null, apps, 2));
        }
        return true;
    }
}
