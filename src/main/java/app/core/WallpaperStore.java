/*
 * Manages wallpaper choices: it builds one item list from cached daily images, built-in gradient
 * presets, imported photos and a downloaded Bing image, resolves ids (including the "daily:latest"
 * and "photos:rotate" pseudo ids) to items, and renders the chosen item with a blurred frost
 * layer. State lives in static fields backed by SharedPreferences and the daily and photo
 * directories, which must be assigned before any method runs. Selection changes bump version, and
 * tickets from newRequest capture it, so commitBingImage can drop downloads that finished after
 * the user picked something else. updateWallpaper keys each render by item, file time, Bing
 * revision and size, so an unchanged key skips work and baked PNGs are reused across starts.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import app.halotv.launcher.lite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.Triple;
import org.json.JSONArray;
import org.json.JSONObject;

public final class WallpaperStore {
    public static Context appContext;
    public static SharedPreferences prefs;
    public static File dailyDir;
    public static File photoDir;
    /** Bumped on every selection change; requests issued before a change are stale. */
    public static long version;
    /** Bumped when the Bing image is replaced, so thumbnails loaded before it are not cached. */
    public static volatile long revision;
    /**
     * Read without a lock by newRequest and findItem; written only through selectItem, which also
     * persists it under "selected".
     */
    public static volatile String selectedId = "daily:latest";
    public static SaverMode screensaver;
    public static volatile boolean ready;
    public static final RequestRegistry requestState = new RequestRegistry(0);
    public static volatile List<SetupItem> items = Collections.emptyList();
    /**
     * Stays at Long.MIN_VALUE until updateWallpaper first records the slot it rendered for.
     */
    public static long lastPhotoSlot = Long.MIN_VALUE;
    /**
     * Every access in this class is wrapped in synchronized on this object. Keys are resolved item
     * ids, so "daily:latest" and the concrete daily it points to share one entry.
     */
    public static final MultiTypeLruMap bitmapCache = new MultiTypeLruMap(1);

    /**
     * Decodes an image with its longer edge sampled down to at most 1920 pixels. Only the header is
     * read first, so no pixels are allocated for images that cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(byte[] bytes) {
        // First pass reads only the header into outWidth and outHeight; undecodable bytes leave
        // them non-positive and yield null below.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int width = Math.max(bounds.outWidth, bounds.outHeight);
        if (width <= 0) return null;
        int sample = 1;
        while (width / sample > 1920) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of the default
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Issues a ticket holding a fresh sequence number plus the selection and version seen at this
     * moment. The two fields are read before taking the lock, so a selection change racing this
     * call can land in either side of the ticket.
     */
    public static Ticket newRequest() {
        String selected = selectedId;
        long currentVersion = version;
        synchronized (requestState) {
            // The counter only grows, so the newest ticket always has the highest number and
            // becomes the active one.
            long number = ++requestState.requestCount;
            Ticket request = new Ticket(number, selected, currentVersion);
            requestState.activeRequests = number;
            return request;
        }
    }

    /** Clears [request] as the active one and invalidates it if it is still the newest issued. */
    public static void releaseRequest(Ticket request) {
        synchronized (requestState) {
            // activeRequests is cleared only if it still holds this ticket's number, so releasing
            // an older ticket leaves a newer active one alone.
            Long active = (Long) requestState.activeRequests;
            if (active != null && active == request.number) requestState.activeRequests = null;
            // Bumping the counter past the newest ticket's number means requestCount no longer
            // equals that number after release.
            if (requestState.requestCount == request.number) requestState.requestCount++;
        }
    }

    public static File fileFor(SetupItem item) {
        // Daily and Photo map to "<dir>/<id without prefix>.jpg", for example "photo:k2" to
        // photoDir/k2.jpg; Online always uses the single Bing file; any other action, such as
        // Builtin gradients, has no file and gives null.
        switch (item.action) {
            case Daily: return new File(dailyDir, removePrefix(item.id, "daily:") + ".jpg");
            case Online: return bingFile();
            case Photo: return new File(photoDir, removePrefix(item.id, "photo:") + ".jpg");
            default: return null;
        }
    }

    public static List<SetupItem> getItems() { return items; }

    /**
     * Falls back to FlipClock while no mode has been set.
     */
    public static SaverMode getScreensaver() { return screensaver == null ? SaverMode.FlipClock : screensaver; }

    public static void setScreensaver(SaverMode mode) {
        screensaver = mode;
        prefs.edit().putString("screensaver", mode.key).apply();
    }

    /** Whether the newest entry of the cached daily index started less than a day ago. */
    public static boolean hasRecentDaily() {
        try {
            // Any failure (missing file, bad JSON) reaches the outer catch and reports false.
            String text = readText(new File(dailyDir, "index.json"));
            JSONArray array = new JSONArray(text);
            DateFormat c = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
            // Start stamps are read as UTC minutes, and non-lenient parsing rejects values such as
            // month 13 instead of rolling them over.
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            c.setLenient(false);
            List<Long> captureTimes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                String startValue = entry.optString("start");
                // Only 12-character values can match yyyyMMddHHmm; others and unparsable ones are
                // skipped rather than failing the whole check.
                String sv = startValue.length() == 12 ? startValue : null;
                Long capturedAt = null;
                if (sv != null) {
                    try {
                        Date date = c.parse(sv);
                        capturedAt = date != null ? date.getTime() : null;
                    } catch (Throwable error) {
                        capturedAt = null;
                    }
                }
                if (capturedAt != null) captureTimes.add(capturedAt);
            }
            Long latest = null;
            for (Long capturedAt : captureTimes) {
                if (latest == null || capturedAt > latest) latest = capturedAt;
            }
            // 24 * 60 * 60 * 1000 is 86,400,000 ms and fits in an int. A start stamp in the future
            // also counts as recent because the difference is negative.
            return latest != null && System.currentTimeMillis() - latest < 24 * 60 * 60 * 1000;
        } catch (Throwable error) {
            return false;
        }
    }

    /** Daily index entries (date, title, caption) whose image is on disk; empty if the index is unreadable. */
    public static List loadDailyEntries() {
        try {
            String text = readText(new File(dailyDir, "index.json"));
            JSONArray array = new JSONArray(text);
            List<Triple> cached = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // getString throws when a key is missing, so one incomplete entry makes the method
                // return an empty list.
                cached.add(new Triple(entry.getString("date"), entry.getString("title"), entry.getString("caption")));
            }

            List<Triple> complete = new ArrayList<>();
            for (Triple entry : cached) {
                // Keeps only entries whose "<date>.jpg" exists in dailyDir, so reloadItems never
                // offers a daily that cannot be drawn.
                if (new File(dailyDir, entry.getFirst() + ".jpg").exists()) complete.add(entry);
            }
            return complete;
        } catch (Throwable error) {
            return Collections.emptyList();
        }
    }

    public static SetupItem findItem(String id) {
        // Resolves to the first Daily item in list order; reloadItems puts dailies first, in index
        // order.
        if (id.equals("daily:latest")) {
            SetupItem r = null;
            for (SetupItem item : getItems()) if (item.action == PhotoCategory.Daily) {
                r = item;
                break;
            }

            SetupItem latest = r;
            String overrideId = prefs.getString("daily_override", null);
            // A pinned daily applies only while "daily_anchor" still equals the newest daily's id
            // ("" when there is none). Once a newer daily arrives the anchor no longer matches and
            // the newest wins. An override id that is no longer listed also falls back to the
            // newest.
            if (overrideId != null && Objects.equals(prefs.getString("daily_anchor", null), latest != null && latest.id != null ? latest.id : "")) {
                for (SetupItem item : getItems()) {
                    if (Objects.equals(item.id, overrideId)) {
                        latest = item;
                        break;
                    }
                }
            }

            return latest;
        }
        if (id.equals("photos:rotate")) {
            List<SetupItem> photos = new ArrayList<>();
            for (SetupItem item : getItems()) if (item.action == PhotoCategory.Photo) photos.add(item);
            Collections.sort(photos, new MultiComparator(7));
            // With no photos, rotation shows the latest daily instead.
            if (photos.isEmpty()) return findItem("daily:latest");
            long slot = currentPhotoSlot();
            int offset = prefs.getInt("photo_shuffle_offset", 0);
            // Both slot and the stored offset are non-negative, so the index is in range: with 4
            // photos, slot 10 and offset 3, (10 + 3) % 4 picks index 1.
            int idx = (int) ((slot + offset) % photos.size());
            return photos.get(idx);
        }
        // Plain ids match exactly; unknown ids give null, and id must not be null because of the
        // equals calls above.
        for (SetupItem item : getItems()) if (Objects.equals(item.id, id)) return item;
        return null;
    }

    /** Selecting "daily:latest" also drops any pinned daily override. */
    public static void selectItem(String id) {
        // Incrementing version makes every ticket issued before this call fail the check in
        // commitBingImage.
        version++;
        selectedId = id;
        SharedPreferences.Editor editor = prefs.edit().putString("selected", id);
        if (id.equals("daily:latest")) editor.remove("daily_override").remove("daily_anchor");
        editor.apply();
    }

    /**
     * Sets the photo rotation interval in minutes; 0 leaves rotation and falls back to the photo
     * currently shown. The shuffle offset keeps the current photo on screen after the change.
     */
    public static void setPhotoMinutes(int minutes) {
        // Resolved before anything changes, so it is the item on screen now, including the photo
        // picked by rotation.
        SetupItem current = findItem(selectedId);
        if (minutes == 0) {
            // Leaving rotation pins the photo currently shown, or the latest daily if nothing
            // resolves; a non-rotating selection is left as it is.
            if (selectedId.equals("photos:rotate")) selectItem(current != null && current.id != null ? current.id : "daily:latest");
            return;
        }

        List<SetupItem> photos = new ArrayList<>();
        for (SetupItem item : getItems()) if (item.action == PhotoCategory.Photo) photos.add(item);

        Collections.sort(photos, new MultiComparator(5));
        if (photos.isEmpty()) return;
        // Only -1 or 1 to 10080 minutes (one week) are stored; other values keep the old interval
        // but still switch to rotation below.
        if (minutes == -1 || (1 <= minutes && minutes < 10081)) {
            Settings2.photoMinutes = minutes;
            Settings2.prefs.edit().putInt("photo_minutes", minutes).apply();
        }
        int currentIndex = 0;
        for (int i = 0; i < photos.size(); i++) {
            if (Objects.equals(photos.get(i).id, current != null ? current.id : null)) {
                currentIndex = i;
                break;
            }
        }
        // Uses the slot under the new interval. Java's remainder can be negative, so the next line
        // shifts it into range: 4 photos, current index 1, slot 10 give (1 - 10) % 4 = -1, stored
        // as (4 - 1) % 4 = 3, and findItem then computes (10 + 3) % 4 = 1, the same photo.
        long offset = (currentIndex - currentPhotoSlot()) % photos.size();
        prefs.edit().putInt("photo_shuffle_offset", (int) ((photos.size() + offset) % photos.size())).apply();
        selectItem("photos:rotate");
    }

    public static File bingFile() {
        // The name never changes, so updateWallpaper tells versions apart by file time and the
        // online revision.
        return new File(appContext.getFilesDir(), "bing-current.jpg");
    }

    /** Index of the current rotation slot in local time; always 0 when rotation is off (-1). */
    public static long currentPhotoSlot() {
        if (Settings2.photoMinutes == -1) return 0;
        long now = System.currentTimeMillis();
        // Adds the zone offset so slot boundaries fall on local clock times; with 30-minute
        // rotation, local minute 1000 is slot 33.
        long localMinute = (now + TimeZone.getDefault().getOffset(now)) / 60000;
        int minutes = Settings2.photoMinutes;
        // Intervals below 1 are treated as 1 to avoid dividing by zero.
        return localMinute / (minutes < 1 ? 1 : minutes);
    }

    /** Stores an uploaded image as an oriented JPEG photo and returns its item id, or null if it is no image. */
    public static String importPhoto(FileInputStream input) {
        try {
            // The stream is copied to a temp file because both decoding and EXIF reading need a
            // path and read the data more than once.
            File upload = File.createTempFile("upload", ".bin", appContext.getCacheDir());
            try {
                try (FileOutputStream destination = new FileOutputStream(upload)) {
                    byte[] buffer = new byte[8 * 1024];
                    int read;
                    while ((read = input.read(buffer)) >= 0) {
                        destination.write(buffer, 0, read);
                    }
                }
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(upload.getPath(), bounds);
                // Non-image input gives non-positive bounds and returns null; the finally block
                // still removes the temp file.
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                    return null;
                }

                int orientation = ExifInterface.ORIENTATION_NORMAL;
                try {
                    orientation = new ExifInterface(upload.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (Exception e) {
                    // Unreadable EXIF data: keep the image as stored.
                }
                int longEdge = Math.max(bounds.outWidth, bounds.outHeight);
                int sample = 1;
                while (longEdge / sample > 2560) sample *= 2;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap decoded = BitmapFactory.decodeFile(upload.getPath(), options);
                if (decoded == null) return null;
                Bitmap bitmap = DeviceUtils.rotateByExif(decoded, orientation);
                // The id is the current time in base 36, so ids sort with import time as long as
                // their lengths match.
                String id = Long.toString(System.currentTimeMillis(), 36);
                try (FileOutputStream closeable = new FileOutputStream(new File(photoDir, id + ".jpg"))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, closeable);
                }
                bitmap.recycle();
                synchronized (bitmapCache) {
                    bitmapCache.remove("photos:rotate");
                }
                return "photo:" + id;
            } finally {
                upload.delete();
            }
        } catch (IOException error) {
            // IOExceptions leave unchecked through sneakyThrow, so callers are not forced to catch
            // them.
            throw sneakyThrow(error);
        }
    }

    /**
     * Renders the wallpaper for [previousKey]'s successor, or returns null if the key of the current
     * selection and screen size has not changed. Under memory pressure it retries once at a smaller
     * size without persisting the result.
     */
    public static BitmapEntry updateWallpaper(String previousKey) {
        // Records the rotation slot this render was made for.
        lastPhotoSlot = currentPhotoSlot();
        SetupItem item = findItem(selectedId);
        var target = DeviceUtils.targetSize(appContext, UiScaleKt.designWidth, UiScaleKt.designHeight, true);
        int width = ((Number) target.getFirst()).intValue();
        int height = ((Number) target.getSecond()).intValue();
        String targetKey;
        if (item == null) {
            targetKey = "grad:hills_dusk";
        } else {
            // The Bing file keeps its name, so its revision is appended to force a new key after
            // each replacement.
            String revisionSuffix = item.id.equals("online:bing") ? "@" + prefs.getLong("online_revision", 0L) : "";
            File file = fileFor(item);
            // File.lastModified gives 0 for a missing file, so a photo replaced on disk changes
            // the key and a vanished one is keyed at 0.
            targetKey = item.id + "@" + (file != null ? file.lastModified() : 0L) + revisionSuffix;
        }
        // For example "photo:k2@<mtime>@1920x1080", or "grad:hills_dusk@1920x1080" when nothing
        // resolves. An equal key means the caller already shows this image.
        String key = targetKey + "@" + width + "x" + height;
        if (key.equals(previousKey)) return null;
        try {
            return renderWallpaper(item, key, width, height, true);
        } catch (OutOfMemoryError error) {
            // The retry bound is half the longer edge, capped at 1920 and at least 1; a 3840x2160
            // target gives a bound of 1920.
            var fallbackTarget = DeviceUtils.fitWithin(width, height, Math.max(1, Math.min(1920, Math.max(width, height) / 2)));
            int fallbackWidth = ((Number) fallbackTarget.getFirst()).intValue();
            int fallbackHeight = ((Number) fallbackTarget.getSecond()).intValue();
            // If fitting does not shrink the size, a retry would fail the same way, so the error
            // is rethrown.
            if (fallbackWidth == width && fallbackHeight == height) throw error;
            Log.w("AerialLite", "wallpaper memory pressure; retrying at " + fallbackWidth + "x" + fallbackHeight);
            // The sizes differ here, so the last argument is false and the smaller render is never
            // baked; the key still names the full size.
            return renderWallpaper(item, key, fallbackWidth, fallbackHeight, fallbackWidth == width && fallbackHeight == height);
        }
    }

    public static Bitmap loadBitmap(SetupItem item, int width, int height, boolean fillScreen) {
        // Gradient ids name a preset after "grad:"; an unknown preset gives null.
        if (item.action == PhotoCategory.Builtin) {
            TextEntry preset = WallpaperRenderer.findPreset(removePrefix(item.id, "grad:"));
            if (preset != null) return WallpaperRenderer.renderPreset(preset, width, height);
        } else {
            File file = fileFor(item);
            // Fill cropping applies only to photos, and only when the caller asks for it.
            if (file != null && file.exists()) return DeviceUtils.decodeScaledBitmap(file, width, height, fillScreen && item.action == PhotoCategory.Photo);
        }
        return null;
    }

    /**
     * Builds the display bitmap and its frost layer. With [persistBaked], a bake stored under the same
     * key is reused, and a fresh render is written as backdrop.png and frost.png for the next start.
     */
    public static BitmapEntry renderWallpaper(SetupItem item, String key, int width, int height, boolean persistBaked) {
        File backdrop = new File(appContext.getFilesDir(), "backdrop.png");
        File frost = new File(appContext.getFilesDir(), "frost.png");
        // Reuse requires the stored "baked" key to equal this key and both PNGs to exist, so any
        // change of item, file time, revision or size forces a fresh render.
        if (persistBaked && Objects.equals(prefs.getString("baked", null), key) && backdrop.exists() && frost.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap bg = BitmapFactory.decodeFile(backdrop.getPath(), options);
            if (bg != null) {
                Bitmap r = null;
                try {
                    r = BitmapFactory.decodeFile(frost.getPath());
                    if (r != null) return new BitmapEntry(key, bg, r);
                } finally {
                    // If the frost layer cannot be decoded, the backdrop is freed and a full
                    // render follows.
                    if (r == null) bg.recycle();
                }
            }
        }
        Bitmap source;
        if (item == null || (source = loadBitmap(item, width, height, false)) == null) {
            // Missing items and unreadable files fall back to the hills_dusk preset;
            // requireNonNull throws if that preset is missing.
            TextEntry preset = Objects.requireNonNull(WallpaperRenderer.findPreset("hills_dusk"));
            source = WallpaperRenderer.renderPreset(preset, width, height);
        }
        Bitmap edge = null;
        Bitmap display = null;
        BitmapEntry result;
        try {
            // The frost layer is blurred from the source before prepareBackdrop runs on it; the
            // display copy is taken afterwards.
            edge = DeviceUtils.blurBitmap(source);
            DeviceUtils.prepareBackdrop(source);
            display = source.copy(Bitmap.Config.RGB_565, false);
            if (display == null) throw new OutOfMemoryError("wallpaper display bitmap");
            if (persistBaked) {
                // A failed bake only costs the next start a fresh render.
                try {
                    File backdropPart = new File(backdrop.getPath() + ".part");
                    File frostPart = new File(frost.getPath() + ".part");
                    try {
                        boolean written;
                        // Both images go to ".part" files first, so a half-written PNG never sits
                        // under the real names.
                        try (FileOutputStream output = new FileOutputStream(backdropPart)) {
                            written = source.compress(Bitmap.CompressFormat.PNG, 100, output);
                        }
                        if (!written) throw new IllegalStateException("Check failed.");
                        try (FileOutputStream output = new FileOutputStream(frostPart)) {
                            written = edge.compress(Bitmap.CompressFormat.PNG, 100, output);
                        }
                        if (!written) throw new IllegalStateException("Check failed.");
                        // "baked" is cleared before the renames and set only after both succeed,
                        // so a failure between them leaves no key pointing at a mismatched pair.
                        prefs.edit().remove("baked").apply();
                        if (backdropPart.renameTo(backdrop) && frostPart.renameTo(frost)) {
                            prefs.edit().putString("baked", key).apply();
                        }
                    } finally {
                        // After successful renames these deletes find nothing; after a failure
                        // they remove leftovers.
                        backdropPart.delete();
                        frostPart.delete();
                    }
                } catch (Throwable error) {
                    Log.w("AerialLite", "could not keep the baked backdrop", error);
                }
            }
            result = new BitmapEntry(key, display, edge);
        } finally {
            // The source is always freed because display is a separate copy. The frost layer is
            // freed only when no display was made, since otherwise it is handed to the result.
            source.recycle();
            if (display == null && edge != null) edge.recycle();
        }
        return result;
    }

    /** Writes [bitmap] as a JPEG temp file next to the Bing image; the file is removed on failure. */
    public static File saveBingBitmap(Bitmap bitmap) throws IOException {
        // The temp file sits in the Bing file's directory so the later rename stays within one
        // file system.
        File candidate = File.createTempFile("bing-", ".part", bingFile().getParentFile());
        try {
            // Checked before and after the slow compression so a cancelled download stops early
            // and leaves no file behind.
            if (Thread.currentThread().isInterrupted()) throw new IllegalStateException("Check failed.");
            boolean ok;
            try (FileOutputStream closeable = new FileOutputStream(candidate)) {
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, closeable);
            }
            if (!ok) throw new IllegalStateException("Check failed.");
            if (Thread.currentThread().isInterrupted()) throw new IllegalStateException("Check failed.");
            return candidate;
        } catch (Exception e) {
            candidate.delete();
            throw e;
        }
    }

    /**
     * Moves [workfile] into place as the Bing image if [request] is still current, then selects it.
     * Returns the selected id, or null if the request is stale or the rename failed.
     */
    public static String commitBingImage(File workfile, Ticket request) {
        // The ticket is checked against the current selection and version before renaming; if it
        // fails, the rename is skipped and the work file stays with the caller.
        if (!requestState.matchesTicket(request, selectedId, version) || !workfile.renameTo(bingFile())) return null;
        // Raising revision stops thumbnail loads already in flight from caching the old Bing
        // image.
        revision++;
        synchronized (bitmapCache) {
            bitmapCache.remove("online:bing");
        }
        // The file name stays the same, so the revision tells renders and bakes the image changed.
        SharedPreferences.Editor editor = prefs.edit().remove("baked");
        // Clearing the bake and bumping the revision change the key updateWallpaper computes, so
        // the new image is rendered instead of reusing old PNGs.
        editor.putLong("online_revision", prefs.getLong("online_revision", 0L) + 1L).apply();
        // Rebuilds the list so the Bing item exists before it is selected, which matters for the
        // first download.
        reloadItems();
        selectItem("online:bing");
        return "online:bing";
    }

    public static long getOnlineRevision(String id) {
        if (id.equals("online:bing")) return prefs.getLong("online_revision", 0L);
        return 0;
    }

    /** Resolves [id] to the concrete item id; the Bing image also carries its revision. */
    public static String resolveId(String id) {
        SetupItem item = findItem(id);
        // "daily:latest" resolves to a concrete daily id, and the Bing item becomes, for example,
        // "online:bing@3" at revision 3; unknown ids come back unchanged.
        if (item != null && item.id != null && item.id.equals("online:bing")) return item.id + "@" + getOnlineRevision(item.id);
        return item == null || item.id == null ? id : item.id;
    }

    /** Rebuilds the item list: cached dailies, built-in gradients, own photos and the Bing image. */
    public static void reloadItems() {
        // Preset names use their second field for Chinese locales and the third otherwise.
        boolean zh = Locale.getDefault().getLanguage().equals("zh");

        List<SetupItem> d = new ArrayList<>();
        for (Object entry : loadDailyEntries()) {
            Triple e = (Triple) entry;
            d.add(new SetupItem("daily:" + e.getFirst(), PhotoCategory.Daily, (String) e.getSecond(), (String) e.getThird()));
        }

        List<SetupItem> g = new ArrayList<>();
        for (TextEntry p : (List<TextEntry>) WallpaperRenderer.presets) {
            g.add(new SetupItem("grad:" + p.first, PhotoCategory.Builtin, zh ? p.second : p.third, null));
        }

        List<SetupItem> ph = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable, which is treated as
        // no photos.
        File[] files = photoDir.listFiles(new JpgFileFilter());
        if (files == null) files = new File[0];
        if (files.length > 1) Arrays.sort(files, new MultiComparator(6));
        for (File f : files) {
            String id = removeSuffix(f.getName(), ".jpg");
            ph.add(new SetupItem("photo:" + id, PhotoCategory.Photo, zh ? "我的照片" : "My Photo", null));
        }

        List<SetupItem> b = bingFile().isFile()
                ? Collections.singletonList(new SetupItem("online:bing", PhotoCategory.Online, appContext.getString(R.string.lite_bing_title), null))
                : Collections.<SetupItem>emptyList();
        // The order dailies, gradients, photos, Bing is what findItem relies on when it takes the
        // first Daily.
        List<SetupItem> complete = new ArrayList<>(d);
        complete.addAll(g);
        complete.addAll(ph);
        complete.addAll(b);
        // The finished list replaces the volatile field in one write, so readers see either the
        // old or the new list, never a partial one.
        items = complete;
    }

    /** A 384x216 preview of [id], cached unless the Bing image changed while it was loading. */
    public static Bitmap thumbnail(String id) {
        // Captured before loading so the check below can tell whether the Bing image changed
        // meanwhile.
        long startRevision = revision;
        SetupItem item = findItem(id);
        if (item == null) return null;

        Bitmap cached;
        synchronized (bitmapCache) {
            cached = (Bitmap) bitmapCache.get(item.id);
        }
        if (cached != null) return cached;

        // Loaded outside the lock so slow decoding does not block other cache users.
        Bitmap loaded = loadBitmap(item, 384, 216, false);
        if (loaded == null) return null;
        synchronized (bitmapCache) {
            // A stale thumbnail is still returned, just not cached.
            if (startRevision == revision) bitmapCache.put(item.id, loaded);
        }
        return loaded;
    }

    private static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    private static String removeSuffix(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    private static String readText(File file) throws IOException {
        try (FileInputStream input = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = input.read(buffer)) >= 0) {
                bytes.write(buffer, 0, read);
            }
            // The whole file is buffered and decoded as UTF-8.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler demands no throws
        // clause; the method always throws, and its return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
