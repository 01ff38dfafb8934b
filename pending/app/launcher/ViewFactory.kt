/*
 * Builds a device profile (hidden buttons, label overrides, integer maps, brightness flags) from
 * JSON and picks one in a fixed order: a profile stored in preferences, then a bundled
 * devices.json entry matched by model and build version, then an empty default. getDeviceProfile
 * keeps the chosen profile in DeviceProfile.cache, so later calls reuse it without reading again.
 * Separate helpers narrow a list to a saved media item, report the foreground app among allowed
 * packages, and build a redacted evidence JSON.
 */
package app.launcher

// The functions of the 4.1 ViewFactory.kt that app.core DeviceUtils.kt (moved from it) has no use for.

import android.content.Context
import android.os.Build
import app.orchard.tv.lite.LiteHomeGuard
import org.json.JSONObject

/**
 * Keys are trimmed and parsed as Int, so a non-numeric key throws NumberFormatException; keys that
 * become equal after trimming keep the last value. A missing entry gives an empty map.
 */
fun readIntMap(o: JSONObject, name: String): Map<Int, Int> =
    o.optJSONObject(name)?.let { json ->
        json.keys().asSequence().associate { key ->
            key.trim().toInt() to json.getInt(key)
        }
    }.orEmpty()

fun parseDeviceProfile(o: JSONObject): DeviceProfile {
    // Entries are read with getInt, so a non-integer throws JSONException; repeated numbers
    // collapse into one set entry.
    val hiddenButtons = o.optJSONArray("hidden")?.let { arr -> (0 until arr.length()).map { arr.getInt(it) }.toSet() }
        .orEmpty()
    // Label keys are parsed the same way as readIntMap keys, and each label is cut to 24
    // characters.
    val labelOverrides = o.optJSONObject("labels")?.let { json ->
        json.keys().asSequence().associate { key ->
            key.trim().toInt() to json.getString(key).take(24)
        }
    }.orEmpty()
    val buttonXOffsets = readIntMap(o, "")
    val xiaomiFallbackSources = readIntMap(o, "xiaomiFallbackSources")
    val ignoresPictureBacklight = o.optBoolean("ignoresPictureBacklight", false)
    // Read but not used by this build.
    o.optInt("bootStockMs", 0).coerceIn(0, 45_000)
    val ignoresScreenBrightness = o.optBoolean("ignoresScreenBrightness", false)
    o.optBoolean("filterHomeAlways", false)
    o.optBoolean("neverFilterKeys", false)
    o.optBoolean("localVideoTexture", false)
    return DeviceProfile(
        hiddenButtons,
        labelOverrides,
        buttonXOffsets,
        xiaomiFallbackSources,
        ignoresPictureBacklight,
        ignoresScreenBrightness,
    )
}

/**
 * Returns the first profile in array order whose models list contains Build.MODEL exactly and
 * whose version bounds pass, or null. A missing "profiles" or "models" array throws, which
 * getDeviceProfile catches.
 */
fun findMatchingProfile(profilesJson: String, versionMajor: Int, versionMinor: Int): DeviceProfile? {
    val model = Build.MODEL
    val array = JSONObject(profilesJson).getJSONArray("profiles")

    for (index in 0 until array.length()) {
        val item = array.getJSONObject(index)
        val models = item.getJSONArray("models")
        val matchesModel = (0 until models.length()).any { models.getString(it) == model }
        if (!matchesModel) continue

        // buildMajorBelow is an exclusive upper bound: with 5, major 4 passes and major 5 is
        // skipped.
        if (item.has("buildMajorBelow") && versionMajor >= item.getInt("buildMajorBelow")) continue

        if (item.has("buildAtLeast")) {
            // A missing minor part counts as zero.
            val minimum = item.getString("buildAtLeast").split('.').map { it.toInt() } + listOf(0)
            val minimumMajor = minimum[0]
            val minimumMinor = minimum[1]
            // With buildAtLeast "4.2", version 4.1 is skipped while 4.2 and 5.0 pass; a
            // non-numeric part throws NumberFormatException.
            if (versionMajor < minimumMajor || versionMajor == minimumMajor && versionMinor < minimumMinor) continue
        }

        return parseDeviceProfile(item)
    }

    return null
}

/**
 * With single selection off, the list comes back unchanged. With it on, the result is the item
 * whose id equals the stored id, else the first item, else an empty list.
 */
fun <T> selectSaved(context: Context, video: Boolean, all: List<T>, idOf: (T) -> Any?): List<T> {
    val single = isSingleSelection(context, video)
    val saved = context.getSharedPreferences("local_saver_selection", Context.MODE_PRIVATE)
        .getString(if (video) "video_id" else "photo_id", null)
    if (!single) return all
    return listOfNotNull(all.firstOrNull { idOf(it) == saved } ?: all.firstOrNull())
}

fun getDeviceProfile(context: Context): DeviceProfile {
    var cache = DeviceProfile.cache
    if (cache == null) {
        val preferences = context.getSharedPreferences("system", Context.MODE_PRIVATE)
        val stored = preferences.getString("device_profile", null)?.let {
            // A stored profile that fails to parse counts as absent, so the bundled asset is tried
            // next.
            runCatching { parseDeviceProfile(JSONObject(it)) }.getOrNull()
        }
        cache = if (stored != null) {
            Pair(stored, ProfileSource.ThisTv)
        } else {
            val parsed = runCatching {
                val assets = context.assets.open("devices.json").bufferedReader().use { it.readText() }
                val display = Build.DISPLAY
                // A DISPLAY of "4.1.7" gives major 4 and minor 1; a missing or non-numeric part
                // becomes 0.
                val major = display.substringBefore('.').toIntOrNull() ?: 0
                val minor = display.split('.').getOrNull(1)?.toIntOrNull() ?: 0
                findMatchingProfile(assets, major, minor)
            }.getOrNull()
            if (parsed != null) {
                Pair(parsed, ProfileSource.BuiltIn)
            } else {
                Pair(
                    DeviceProfile(emptySet(), emptyMap(), emptyMap(), emptyMap(), false, false),
                    ProfileSource.None,
                )
            }
        }
        DeviceProfile.cache = cache
    }
    return cache.first
}

/**
 * Below Lollipop the top running task supplies component and task id; otherwise the component
 * comes from LiteHomeGuard and is used only if its activity info resolves.
 */
fun getForegroundApp(context: Context, allowedPackages: Set<String>): ForegroundApp? {
    val app = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        val task = context.getRunningTasks2(1).firstOrNull() ?: return null
        ForegroundApp(task.topActivity ?: return null, task.id)
    } else {
        val component = LiteHomeGuard.instance?.currentComponent
        if (component == null || component.packageName !in allowedPackages) return null

        runCatching {
            context.packageManager.getActivityInfo(component, 0)
        }.getOrNull() ?: return null

        ForegroundApp(component, null)
    }

    // Rejects this app's own package and, on the task path too, any package not in
    // allowedPackages.
    return app.takeIf {
        it.component.packageName != context.packageName && it.component.packageName in allowedPackages
    }
}

/**
 * The model is redacted, stripped of control characters and capped at 80 characters; screen and
 * health are joined on separate lines before redaction.
 */
fun buildEvidenceJson(screen: String, health: String): JSONObject = JSONObject()
    .put(
        "model",
        redactSensitive(Build.MODEL.orEmpty())
            .filterNot(Char::isISOControl)
            .take(80),
    )
    .put("android", "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
    .put("version", redactSensitive("4.1"))
    .put("edition", redactSensitive("Lite"))
    .put("evidence", redactSensitive("Screen: $screen\n$health"))
