package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Request work of the phone page's routes (LiteWebRouter) that no other app.core class holds. */
public final class WebRouterSupport {
    private WebRouterSupport() {
    }

    // ---- weather place ----

    /** True while the weather follows a place typed on the TV or the phone. */
    public static boolean isPlaceChosen() {
        synchronized (HomeHelpers.stateLock) {
            return HomeHelpers.prefs != null && HomeHelpers.prefs.getString("place", null) != null;
        }
    }

    /** Forgets the chosen place and its reading, so no fixed city is used any more. */
    public static void useAutomaticPlace() {
        synchronized (HomeHelpers.stateLock) {
            if (HomeHelpers.prefs == null) {
                return;
            }
            HomeHelpers.prefs.edit().remove("place").remove("latitude").remove("longitude").remove("fetched_at").apply();
            HomeHelpers.locationRevision++;
            HomeHelpers.weatherSnapshot = null;
            HomeHelpers.weatherPlace = null;
            HomeHelpers.refreshBackoffActive = false;
            HomeHelpers.refreshBackoffStep = 0;
        }
    }

    /** The focus style with this key; an unknown key keeps the current one. */
    public static VisualTheme focusStyleFor(String key) {
        for (VisualTheme theme : VisualTheme.values()) {
            if (theme.key.equals(key)) {
                return theme;
            }
        }
        return Settings2.contrastMode;
    }

    // ---- parent questions ----

    /** A question-bank form must declare its length: 1 byte to 1 MiB, like the other form posts. */
    public static boolean acceptsLength(String contentLength) {
        Long length = contentLength != null ? StringsKt.toLongOrNull(contentLength) : null;
        return length != null && length > 0L && length <= 1048576L;
    }

    /**
     * Reads or replaces the parent question banks that the quiz draws from (prefs
     * "halo_parent_questions_v1": enabled, banks, selected). Form fields "banks" (a JSON array of
     * {name, questions}), "selected" and "enabled" ("0"/"1") each replace the stored value; a
     * bank whose questions do not parse rejects the whole form with {error: "invalid"}.
     */
    public static JSONObject questionsJson(Context context, Map params) throws JSONException {
        synchronized (HomeHelpers.INSTANCE) {
            SharedPreferences prefs = context.getSharedPreferences("halo_parent_questions_v1", 0);
            JSONArray banks = new JSONArray(prefs.getString("banks", "[]"));
            int selected = prefs.getInt("selected", 0);
            boolean enabled = prefs.getBoolean("enabled", false);
            boolean changed = false;
            String banksText = (String) params.get("banks");
            if (banksText != null) {
                try {
                    banks = new JSONArray(banksText);
                    for (int i = 0; i < banks.length(); i++) {
                        HomeHelpers.parseQuestions(banks.getJSONObject(i).getJSONArray("questions"));
                    }
                } catch (JSONException | IllegalArgumentException malformed) {
                    return new JSONObject().put("error", "invalid");
                }
                changed = true;
            }
            String selectedText = (String) params.get("selected");
            if (selectedText != null) {
                Integer index = StringsKt.toIntOrNull(selectedText.trim());
                if (index == null || index < 0 || (index >= banks.length() && banks.length() > 0)) {
                    return new JSONObject().put("error", "invalid");
                }
                selected = index;
                changed = true;
            }
            String enabledText = (String) params.get("enabled");
            if (enabledText != null) {
                enabled = enabledText.equals("1");
                changed = true;
            }
            if (selected >= banks.length()) {
                selected = 0;
            }
            if (changed) {
                prefs.edit().putString("banks", banks.toString()).putInt("selected", selected).putBoolean("enabled", enabled).apply();
            }
            return new JSONObject().put("saved", changed).put("enabled", enabled).put("selected", selected).put("banks", banks);
        }
    }

    // ---- update uploaded from the phone ----

    /**
     * Stores an APK body of the declared length as the pending update. Returns "ready", or why
     * not: "invalid_size", "busy", "no_space", "transfer_failed" or a checkUpdatePackage status.
     */
    public static String receiveUpdate(Context context, InputStream input, long length) {
        // The same 64 MiB cap as an online download.
        if (length <= 0L || length > 67108864L) {
            return "invalid_size";
        }
        synchronized (HomeHelpers.INSTANCE) {
            if (HomeHelpers.receivingUpload) {
                return "busy";
            }
            HomeHelpers.receivingUpload = true;
        }
        File dir = new File(context.getCacheDir(), "halo-update");
        dir.mkdirs();
        File part = new File(dir, "upload.part");
        try {
            StatFs stat = new StatFs(dir.getPath());
            long available = Build.VERSION.SDK_INT >= 18 ? stat.getAvailableBytes() : stat.getBlockSize() * (long) stat.getAvailableBlocks();
            // 8 MiB of headroom beyond the package, as for a download.
            if (available < length + 8388608L) {
                return "no_space";
            }
            long remaining = length;
            try (FileOutputStream output = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                while (remaining > 0L) {
                    int read = input.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (read < 0) {
                        return "transfer_failed";
                    }
                    output.write(buffer, 0, read);
                    remaining -= read;
                }
            }
            String status = HomeHelpers.checkUpdatePackage(context, part, null, null);
            if (!status.equals("ready")) {
                return status;
            }
            return part.renameTo(HomeHelpers.pendingUpdateFile(context)) ? "ready" : "transfer_failed";
        } catch (IOException | RuntimeException failed) {
            return "transfer_failed";
        } finally {
            part.delete();
            synchronized (HomeHelpers.INSTANCE) {
                HomeHelpers.receivingUpload = false;
            }
        }
    }

    // ---- diagnostics ----

    /** The short diagnostics answer: screen size and the status lines, with private data masked. */
    public static JSONObject diagnosticsSummary(String screen, String status) throws JSONException {
        return new JSONObject().put("screen", screen).put("status", DeviceUtils.redactSensitive(status));
    }
}
