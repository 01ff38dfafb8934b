package app.launcher

import android.Manifest
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.LiteHomeGuard
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.NetworkInterface
import java.net.URI
import java.security.MessageDigest
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import org.json.JSONObject

var cachedBrightness: Int? = null

@Volatile
var brightnessRetryAt = 0L

@Volatile
var pauseStatus = "not requested"

val scrimAlphas = floatArrayOf(0.12f, 0.04f, 0.22f, 0.50f)
val scrimStops = floatArrayOf(0f, 0.30f, 0.66f, 1f)

private const val TAG = "HaloQuizPause"
private const val MAX_ANNOUNCEMENTS = 20

fun videoHeight(): Float = getContentWidth() * 9 / 16

fun overlayHeight(): Float = videoHeight() + 50f

fun cardTitleSize(): Float {
    val scale = when (AppSettings.dockSize) {
        0 -> 0.9f
        2 -> 1.1f
        else -> 1f
    }
    return scale * 20f
}

fun getCardGap(): Float {
    val columns = AppSettings.homeColumns
    val scale = when (AppSettings.dockSize) {
        0 -> 0.9f
        2 -> 1.1f
        else -> 1f
    }
    return scale * when (columns) {
        4 -> 34f
        6 -> 24f
        else -> 28f
    }
}

fun scaledCardInset(): Float {
    val base = if (AppSettings.compactMode) 9f else 21f
    return (getContentWidth() / ((788f - 28f * 4) / 5 * 1f)).coerceIn(1f, 1.32f) * base
}

fun Context.createTextView(
    u: String,
    ts: Float,
    fs: Int,
    c: Int = -1,
    large: Boolean = false,
    ls: Float = 0f,
): TextView {
    return TextView(this).apply {
        text = u
        setTextColor(c)
        DisplayUtil.setTextSizeScaled(this, ts)
        typeface = DisplayUtil.loadTypeface(if (large) 32f else 14f, fs)
        includeFontPadding = false
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        if (ls != 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) letterSpacing = ls
    }
}

fun addWithTopMargin(parent: LinearLayout, v: View, top: Float = 0f) {
    val params = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT,
    )
    params.topMargin = DisplayUtil.dp(top)
    parent.addView(v, params)
}

fun createCaptionView(context: Context, t: String?) = TextView(context).apply {
    text = t
    setTextColor(0x4DEBEBF5)
    DisplayUtil.setTextSizeScaled(this, 11f)
    typeface = DisplayUtil.loadTypeface(14f, 500)
    maxLines = 3
    ellipsize = TextUtils.TruncateAt.END
    includeFontPadding = false
    setLineSpacing(2f * DisplayUtil.scale, 1f)
}

fun getContentWidth(): Float {
    val columns = AppSettings.homeColumns
    val gap = when (columns) {
        4 -> 34f
        6 -> 24f
        else -> 28f
    }
    return ((788f - gap * 1f * (columns - 1)) / columns) * when (AppSettings.dockSize) {
        0 -> 0.9f
        2 -> 1.1f
        else -> 1f
    }
}

fun isOemSettingsInstalled(context: Context) =
    isPackageInstalled(context, "cn.formovie.fengos.settings") || isPackageInstalled(context, "")

fun getHorizontalPadding(): Float {
    val scale = when (AppSettings.dockSize) {
        0 -> 0.9f
        2 -> 1.1f
        else -> 1f
    }
    return (960f - scale * 788f) / 2f
}

fun isRecentBoot() = SystemClock.elapsedRealtime() < 90_000L

fun recordBootEpoch(context: ContextWrapper) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isRecentBoot() && !hasBootEpochRecorded(context)) {
        context.getSharedPreferences("lite_guard", Context.MODE_PRIVATE).edit()
            .putLong("handled_boot_epoch", System.currentTimeMillis() - SystemClock.elapsedRealtime())
            .apply()
    }
}

fun hasBootEpochRecorded(context: ContextWrapper): Boolean {
    val remembered = context.getSharedPreferences("lite_guard", Context.MODE_PRIVATE).getLong("handled_boot_epoch", 0L)
    if (remembered <= 0L) return false
    val currentEpoch = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    return abs(remembered - currentEpoch) < 15_000L
}

fun Context.createHiddenLabel(): TextView {
    return TextView(this).apply {
        setTextColor(0xFFFFFFFF.toInt())
        DisplayUtil.setTextSizeScaled(this, 15f)
        typeface = DisplayUtil.loadTypeface(14f, 600)
        gravity = Gravity.CENTER_HORIZONTAL

        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
        setShadowLayer(4f * DisplayUtil.scale, 0f, 0f, 0x99000000.toInt())
        visibility = View.INVISIBLE
    }
}

fun getNetworkState(context: Context): NetStatus {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    val info = runCatching { cm.activeNetworkInfo }.getOrNull()
    @Suppress("DEPRECATION")
    return if (info == null || !info.isConnected) {
        NetStatus(IconType.Offline, context.getString(R.string.net_offline), 0f, false)
    } else if (info.type == ConnectivityManager.TYPE_ETHERNET) {
        val label = context.getString(R.string.net_ethernet)
        NetStatus(IconType.Ethernet, label, 1f, isNetworkAvailable(cm))
    } else {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val wifiInfo = runCatching { wm?.connectionInfo }.getOrNull()
        val level = wifiInfo?.let { WifiManager.calculateSignalLevel(it.rssi, 3) / 2f } ?: 1f
        val name = wifiInfo?.ssid?.trim('"')
            ?.takeIf { it.isNotEmpty() && !it.contains("unknown ssid", true) }
            ?: context.getString(R.string.net_wifi)
        NetStatus(IconType.Wifi, name, level, isNetworkAvailable(cm))
    }
}

// True when a VPN transport or a matching tunnel interface is up.
fun isNetworkAvailable(manager: ConnectivityManager): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (runCatching {
                manager.allNetworks.any { network ->
                    val caps = manager.getNetworkCapabilities(network)
                    caps != null && NetworkCompat.isVpnTransport(caps)
                }
            }.getOrDefault(false)
        ) return true
    }

    return try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any {
            it.isUp && (it.name.startsWith("") || it.name.startsWith("ppp"))
        }
    } catch (_: Throwable) {
        false
    }
}

fun isLauncherDefault(context: Context): Boolean {
    return try {
        val r = context.packageManager.resolveActivity(createHomeIntent(), PackageManager.MATCH_DEFAULT_ONLY)
        r?.activityInfo?.packageName == context.packageName
    } catch (_: Throwable) {
        false
    }
}

fun createHomeIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

fun isPackageInstalled(context: Context, packageName: String): Boolean {
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (_: Throwable) {
        false
    }
}

fun getAppVersionName(context: Context): String {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (_: Throwable) {
        ""
    }
}

fun readIntMap(o: JSONObject, name: String): Map<Int, Int> =
    o.optJSONObject(name)?.let { json ->
        json.keys().asSequence().associate { key ->
            key.trim().toInt() to json.getInt(key)
        }
    }.orEmpty()

fun parseDeviceProfile(o: JSONObject): DeviceProfile {
    val hiddenButtons = o.optJSONArray("hidden")?.let { arr -> (0 until arr.length()).map { arr.getInt(it) }.toSet() }
        .orEmpty()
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

fun findMatchingProfile(profilesJson: String, versionMajor: Int, versionMinor: Int): DeviceProfile? {
    val model = Build.MODEL
    val array = JSONObject(profilesJson).getJSONArray("profiles")

    for (index in 0 until array.length()) {
        val item = array.getJSONObject(index)
        val models = item.getJSONArray("models")
        val matchesModel = (0 until models.length()).any { models.getString(it) == model }
        if (!matchesModel) continue

        if (item.has("buildMajorBelow") && versionMajor >= item.getInt("buildMajorBelow")) continue

        if (item.has("buildAtLeast")) {
            // A missing minor part counts as zero.
            val minimum = item.getString("buildAtLeast").split(*charArrayOf()).map { it.toInt() } + listOf(0)
            val minimumMajor = minimum[0]
            val minimumMinor = minimum[1]
            if (versionMajor < minimumMajor || versionMajor == minimumMajor && versionMinor < minimumMinor) continue
        }

        return parseDeviceProfile(item)
    }

    return null
}

fun parseAnnouncements(json: String): List<Announcement> {
    require(json.toByteArray(Charsets.UTF_8).size <= 65_536)
    val root = JSONObject(json)
    require(root.getInt("schema") == 1)
    if (!root.getBoolean("enabled")) return emptyList()
    val array = root.getJSONArray("announcements")
    require(array.length() <= MAX_ANNOUNCEMENTS)
    val parsed = ArrayList<Announcement>()
    var invalid = 0
    for (index in 0 until array.length()) {
        val result = runCatching { parseAnnouncement(array.getJSONObject(index)) }
        if (result.isFailure) invalid++
        val item = result.getOrNull() ?: continue
        require(parsed.none { it.id == item.id })
        parsed.add(item)
    }
    if (invalid != 0 && parsed.isEmpty()) {
        throw IllegalArgumentException("No valid announcement")
    }
    return parsed.sortedWith(compareByDescending<Announcement> { it.important }.thenByDescending { it.startsAt })
}

fun parseAnnouncement(o: JSONObject): Announcement? {
    if (o.has("enabled") && !o.getBoolean("enabled")) return null
    val id = o.getString("")
    require(Pattern.compile("").matcher(id).matches())
    val revision = o.getInt("revision")
    require(revision in 1..1_000_000)
    val title = o.getString("title").trim()
    require(title.length in 1..100)
    val body = o.getString("body").trim()
    require(body.length in 1..6000)
    val kind = o.optString("kind", "info")
    require(kind == "info" || kind == "important")
    require(!(o.has("variants") && !o.isNull("variants") && o.optJSONArray("variants") == null))
    val variants = o.optJSONArray("variants")?.let { arr ->
        (0 until arr.length()).map { index ->
            val variant = arr.getString(index)
            require(variant in setOf("guard", "standard", "lite"))
            variant
        }.toSet()
    } ?: emptySet()
    val minVersion = optVersion(o, "minVersion")
    val maxVersion = optVersion(o, "maxVersion")
    val minCode = optPositiveLong(o, "minCode")
    val maxCode = optPositiveLong(o, "maxCode")
    require(!(minVersion != null && maxVersion != null && compareVersions(minVersion, maxVersion) > 0))
    require(!(minCode != null && maxCode != null && minCode > maxCode))
    val startsAt = optTimestamp(o, "startsAt", 0L)
    val expiresAt = optTimestamp(o, "expiresAt", Long.MAX_VALUE)
    require(startsAt < expiresAt)
    val detailsUrl = o.optString("detailsUrl")
    val allowedDetails = detailsUrl.length <= 2048 && runCatching {
        val uri = URI(detailsUrl)
        if (uri.scheme != "https" || uri.rawUserInfo != null || uri.port !in listOf(-1, 443)) {
            return@runCatching false
        }
        val path = uri.path ?: ""
        if (path.contains('\\')) return@runCatching false
        if (path.split(*charArrayOf()).any { it == "." || it == ".." }) return@runCatching false
        uri.host == "launcher-site.example" || uri.host == "github.com" &&
            (path == "/sample-dev/sample-launcher" || path.startsWith("/sample-dev/sample-launcher/"))
    }.getOrDefault(false)
    return Announcement(
        id,
        revision,
        title,
        body,
        kind == "important",
        variants,
        minVersion,
        maxVersion,
        minCode,
        maxCode,
        startsAt,
        expiresAt,
        if (allowedDetails) detailsUrl else null,
    )
}

fun optPositiveLong(o: JSONObject, name: String): Long? {
    if (o.isNull(name)) return null
    val value = o.getLong(name)
    require(value > 0L)
    return value
}

fun optVersion(o: JSONObject, name: String): String? {
    if (o.isNull(name)) return null
    val value = o.getString(name)
    require(Pattern.compile("").matcher(value).matches())
    return value
}

fun optTimestamp(o: JSONObject, name: String, fallback: Long): Long {
    if (o.isNull(name) || o.optString(name).isEmpty()) return fallback
    val value = o.getString(name)
    require(Pattern.compile("").matcher(value).matches())
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        isLenient = false
        timeZone = TimeZone.getTimeZone("UTC")
    }
    val position = ParsePosition(0)
    val time = format.parse(value, position)?.time
    if (time == null || position.index != value.length) {
        throw IllegalArgumentException("Failed requirement.")
    }
    return time
}

fun decodeSmallBitmap(data: ByteArray): Bitmap? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeByteArray(data, 0, data.size, options)
    val width = options.outWidth
    val height = options.outHeight
    val sample = if (width > 0 && height > 0) {
        generateSequence(1) { it * 2 }
            .first { width / it <= 640 && height / it <= 360 }
    } else return null
    val decodeOptions = BitmapFactory.Options().apply {
        inSampleSize = sample
        inPreferredConfig = Bitmap.Config.RGB_565
    }
    return BitmapFactory.decodeByteArray(data, 0, data.size, decodeOptions)
}

fun decodeScaledThumbnail(file: File, width: Int, height: Int, fillGaps: Boolean): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    val orientation = try {
        ExifInterface(file.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
    } catch (_: Exception) {
        ExifInterface.ORIENTATION_NORMAL
    }
    val rotated = orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
            orientation == ExifInterface.ORIENTATION_ROTATE_270 ||
            orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
            orientation == ExifInterface.ORIENTATION_TRANSVERSE
    val sourceWidth = if (rotated) bounds.outHeight else bounds.outWidth
    val sourceHeight = if (rotated) bounds.outWidth else bounds.outHeight
    require(sourceWidth > 0 && sourceHeight > 0 && width > 0 && height > 0)
    var sample = 1
    while (sourceWidth / (sample * 2L) >= width && sourceHeight / (sample * 2L) >= height) {
        sample *= 2
    }
    val maxDecodedPixels = max(4_194_304L, width.toLong() * height * 2L)

    fun decodedPixelCount(value: Int) =
        ((sourceHeight + value - 1L) / value) * ((sourceWidth + value - 1L) / value)

    while (decodedPixelCount(sample) > maxDecodedPixels) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    val decoded = BitmapFactory.decodeFile(file.path, options) ?: return null
    val source = rotateByExif(decoded, orientation)
    if (fillGaps && source.height > source.width) {
        val background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(background)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val blurred = blurBitmap(source)
        canvas.drawBitmap(blurred, null, Rect(0, 0, width, height), paint)
        blurred.recycle()
        canvas.drawColor(0x66000000)
        val fitScale = min(width.toFloat() / source.width, height.toFloat() / source.height) / 1.12f
        val drawW = (source.width * fitScale).roundToInt()
        val drawH = (source.height * fitScale).roundToInt()
        val drawX = (width - drawW) / 2
        val drawY = (height - drawH) / 2
        canvas.drawBitmap(source, null, Rect(drawX, drawY, drawX + drawW, drawY + drawH), paint)
        source.recycle()
        return background
    }
    val scale = max(width.toFloat() / source.width, height.toFloat() / source.height)
    val cropW = (width / scale).roundToInt().coerceAtMost(source.width)
    val cropH = (height / scale).roundToInt().coerceAtMost(source.height)
    val cropX = (source.width - cropW) / 2
    val cropY = (source.height - cropH) / 2
    val cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(cropped)
    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    canvas.drawBitmap(source, Rect(cropX, cropY, cropX + cropW, cropY + cropH), Rect(0, 0, width, height), paint)
    source.recycle()
    return cropped
}

fun rotateByExif(bitmap: Bitmap, orientation: Int): Bitmap {
    val matrix = Matrix()
    when (orientation) {
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
        ExifInterface.ORIENTATION_TRANSPOSE -> {
            matrix.setRotate(90f)
            matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
        ExifInterface.ORIENTATION_TRANSVERSE -> {
            matrix.setRotate(-90f)
            matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
        else -> return bitmap
    }
    val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    if (rotated !== bitmap) bitmap.recycle()
    return rotated
}

fun blurBitmap(source: Bitmap): Bitmap {
    val width = 320
    val height = 180
    val scaled = Bitmap.createScaledBitmap(source, width, height, true)
    val pixels = IntArray(width * height)
    scaled.getPixels(pixels, 0, width, 0, 0, width, height)
    boxBlur(pixels, width, height, radius = 7, passes = 3)
    val result = scaled.copy(Bitmap.Config.ARGB_8888, true)
    if (scaled !== source && result !== scaled) scaled.recycle()
    result.setPixels(pixels, 0, width, 0, 0, width, height)
    return result
}

fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int, passes: Int) {
    require(width > 0 && height > 0 && width.toLong() * height == pixels.size.toLong())
    require(radius in 0..1024 && passes >= 0)
    if (radius == 0 || passes == 0) return
    val scratch = IntArray(pixels.size)
    repeat(passes) {
        blurPass(pixels, scratch, width, height, radius, horizontal = true)
        blurPass(scratch, pixels, width, height, radius, horizontal = false)
    }
}

fun blurPass(
    source: IntArray,
    destination: IntArray,
    width: Int,
    height: Int,
    radius: Int,
    horizontal: Boolean,
) {
    val lines = if (horizontal) height else width
    val length = if (horizontal) width else height
    val stride = if (horizontal) 1 else width
    val divisor = radius * 2 + 1
    repeat(lines) { line ->
        val base = if (horizontal) line * width else line
        var alpha = 0
        var red = 0
        var green = 0
        var blue = 0
        for (offset in -radius..radius) {
            val pixel = source[base + offset.coerceIn(0, length - 1) * stride]
            alpha += pixel ushr 24
            red += pixel ushr 16 and 0xff
            green += pixel ushr 8 and 0xff
            blue += pixel and 0xff
        }
        for (index in 0 until length) {
            destination[base + index * stride] = (alpha / divisor shl 24) or
                    (red / divisor shl 16) or
                    (green / divisor shl 8) or
                    blue / divisor
            if (index == length - 1) continue
            val remove = source[base + (index - radius).coerceIn(0, length - 1) * stride]
            val add = source[base + (index + radius + 1).coerceIn(0, length - 1) * stride]
            alpha += (add ushr 24) - (remove ushr 24)
            red += (add ushr 16 and 0xff) - (remove ushr 16 and 0xff)
            green += (add ushr 8 and 0xff) - (remove ushr 8 and 0xff)
            blue += (add and 0xff) - (remove and 0xff)
        }
    }
}

// Averages a 3x3 grid of samples around (cx, cy), weighting each channel by alpha.
fun sampleAverageColor(
    src: Bitmap,
    cx: Float,
    cy: Float,
    ox: Float,
    oy: Float
): Int {
    var red = 0
    var green = 0
    var blue = 0

    for (j in -1 until 2) {
        for (i in -1 until 2) {
            val sx = j * ox + cx
            val sy = i * oy + cy
            val color = src.getPixel(
                (sx.coerceIn(0f, 1f) * (src.width - 1)).toInt(),
                (sy.coerceIn(0f, 1f) * (src.height - 1)).toInt(),
            )
            val alpha = Color.alpha(color)
            red += Color.red(color) * alpha
            green += Color.green(color) * alpha
            blue += Color.blue(color) * alpha
        }
    }

    return Color.rgb(red / 2295, green / 2295, blue / 2295)
}

fun <T> selectSaved(context: Context, video: Boolean, all: List<T>, idOf: (T) -> Any?): List<T> {
    val single = isSingleSelection(context, video)
    val saved = context.getSharedPreferences("local_saver_selection", Context.MODE_PRIVATE)
        .getString(if (video) "video_id" else "photo_id", null)
    if (!single) return all
    return listOfNotNull(all.firstOrNull { idOf(it) == saved } ?: all.firstOrNull())
}

fun isSingleSelection(context: Context, video: Boolean) =
    context.getSharedPreferences("local_saver_selection", Context.MODE_PRIVATE)
        .getBoolean(if (video) "video_single" else "photo_single", false)

fun getSaverDurationSeconds(context: Context, video: Boolean): Int {
    val seconds = context.getSharedPreferences("local_saver_selection", Context.MODE_PRIVATE)
        .getInt(if (video) "video_seconds" else "photo_seconds", if (video) 0 else 18)
    val minimum = if (video) 0 else 1
    if (seconds in minimum..3600) return seconds
    return if (video) 0 else 18
}

fun roundedBackground(r: Float, tint: Int): GradientDrawable = GradientDrawable().apply {
    setColor(tint)
    cornerRadius = r * DisplayUtil.scale

    val strokeWidth = DisplayUtil.dp(0.6f)
    setStroke(if (strokeWidth < 1) 1 else strokeWidth, 0x18FFFFFF)
}

fun isValidJpeg(file: File): Boolean {
    if (!file.isFile) return false
    val length = file.length()
    if (length < 4 || length > 33_554_432L) return false
    return runCatching {
        val markerOk = RandomAccessFile(file, "").use { input ->
            if (input.readUnsignedShort() != 0xFFD8) return@use false
            val size = input.length()
            input.seek(size - 2)
            if (input.readUnsignedShort() == 0xFFD9) return@use true
            val tailSize = min(size, 4098L).toInt()
            val tail = ByteArray(tailSize)
            input.seek(size - tailSize)
            input.readFully(tail)
            // Skip trailing padding (NUL, CR, space, tab, LF) before the end marker.
            var index = tailSize - 1
            while (index > 0) {
                val value = tail[index].toInt()
                if (value != 0 && value != 13 && value != 32 && value != 9 && value != 10) break
                index--
            }
            index > 0 && tail[index] == 0xD9.toByte() && tail[index - 1] == 0xFF.toByte()
        }
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (markerOk) BitmapFactory.decodeFile(file.path, options)
        markerOk && options.outWidth in 1..16_384 && options.outHeight in 1..16_384 &&
            options.outMimeType == "image/jpeg"
    }.getOrDefault(false)
}

fun isTrustedUpdateUrl(url: String): Boolean = runCatching {
    val uri = URI(url)
    uri.scheme == "https" && uri.userInfo == null && uri.port in listOf(-1, 443) && uri.fragment == null &&
        isLiteApkName(uri.path.substringAfterLast('/')) &&
        (uri.host == "launcher-site.example" && uri.path.startsWith("/updates/") ||
            uri.host == "github.com" && uri.path.startsWith("/sample-dev/sample-launcher/releases/download/"))
}.getOrDefault(false)

fun isTrustedDownloadUrl(value: String): Boolean = isTrustedUpdateUrl(value) || runCatching {
    URI(value).run {
        scheme == "https" && userInfo == null && port in listOf(-1, 443) && fragment == null &&
            host in setOf("release-assets.githubusercontent.com", "objects.githubusercontent.com")
    }
}.getOrDefault(false)

fun compareVersions(left: String, right: String): Int {
    fun parts(value: String) = value.split(*charArrayOf()).map { it.toLongOrNull() ?: 0L }
    val a = parts(left)
    val b = parts(right)
    for (index in 0 until maxOf(a.size, b.size)) {
        val difference = a.getOrElse(index, { 0L }).compareTo(b.getOrElse(index, { 0L }))
        if (difference != 0) return difference
    }
    return 0
}

fun compareVersionStrings(left: String, right: String): Int {
    fun parts(value: String) = value.split(*charArrayOf()).map { it.toLongOrNull() ?: 0L }
    val a = parts(left)
    val b = parts(right)
    for (index in 0 until maxOf(a.size, b.size)) {
        val difference = a.getOrElse(index, { 0L }).compareTo(b.getOrElse(index, { 0L }))
        if (difference != 0) return difference
    }
    return 0
}

fun isLiteApkName(name: String): Boolean {
    val value = name.lowercase(Locale.ROOT)
    val prefixed = value.startsWith("halotv-") || value.startsWith("aerial-universal-")
    return prefixed && (value.endsWith("-lite.apk") || value.endsWith("-independent_lite.apk"))
}

fun getDeviceProfile(context: Context): DeviceProfile {
    var cache = DeviceProfile.cache
    if (cache == null) {
        val preferences = context.getSharedPreferences("system", Context.MODE_PRIVATE)
        val stored = preferences.getString("device_profile", null)?.let {
            runCatching { parseDeviceProfile(JSONObject(it)) }.getOrNull()
        }
        cache = if (stored != null) {
            Pair(stored, ProfileSource.ThisTv)
        } else {
            val parsed = runCatching {
                val assets = context.assets.open("devices.json").bufferedReader().use { it.readText() }
                val display = Build.DISPLAY
                val major = display.substringBefore('.').toIntOrNull() ?: 0
                val minor = display.split(*charArrayOf()).getOrNull(1)?.toIntOrNull() ?: 0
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

fun downloadBingPhoto(file: File, path: String) {
    val temporary = File.createTempFile("bing-", ".part", file.parentFile)
    try {
        FileOutputStream(temporary).use { output ->
            streamBingPhoto(path, 33_554_432, output)
            output.fd.sync()
        }
        if (!isValidJpeg(temporary)) throw IOException("Invalid Bing photo")
        if (!temporary.renameTo(file)) throw IOException("Could not publish Bing photo")
    } finally {
        temporary.delete()
    }
}

fun streamBingPhoto(path: String, maxBytes: Int, output: OutputStream) {
    if (!path.startsWith("/") || path.startsWith("//")) {
        throw IOException("Invalid Bing path")
    }
    val connection = HttpConnections.open("https://cn.bing.com$path")
    try {
        connection.instanceFollowRedirects = false
        if (connection.responseCode != 200 || connection.contentLength > maxBytes) {
            throw IOException("Invalid Bing response")
        }
        val startedAt = SystemClock.elapsedRealtime()
        var total = 0L
        connection.inputStream.use { input ->
            val buffer = ByteArray(16384)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                total += read
                if (total > maxBytes || SystemClock.elapsedRealtime() - startedAt > 120_000L) {
                    throw IOException("Bing download limit exceeded")
                }
                output.write(buffer, 0, read)
            }
        }
        if (connection.contentLength >= 0 && connection.contentEncoding.isNullOrEmpty() &&
            total != connection.contentLength.toLong()
        ) {
            throw IOException("Incomplete Bing response")
        }
    } finally {
        connection.disconnect()
    }
}

fun writeFileAtomically(file: File, data: ByteArray) {
    val temporary = File.createTempFile(file.name.substringBeforeLast('.'), ".part", file.parentFile)
    try {
        FileOutputStream(temporary).use { output ->
            output.write(data)
            output.fd.sync()
        }
        check(temporary.renameTo(file)) { "Could not publish ${file.name}" }
    } finally {
        temporary.delete()
    }
}

fun writeFileAtomicallyIf(file: File, writer: (OutputStream) -> Boolean): Boolean {
    val temporary = File.createTempFile(file.name.substringBeforeLast('.'), ".part", file.parentFile)
    try {
        val written = FileOutputStream(temporary).use { output ->
            val result = writer(output)
            if (result) output.fd.sync()
            result
        }
        if (!written) return false
        check(temporary.renameTo(file)) { "Could not publish ${file.name}" }
        return true
    } finally {
        temporary.delete()
    }
}

fun blendColors(top: Int, bottom: Int): Int {
    fun mix(shift: Int) = mixChannel(top, 0.5f, bottom, 0.5f, shift)
    return (mix(24) shl 24) or (mix(16) shl 16) or (mix(8) shl 8) or mix(0)
}

fun pickContrastColor(mode: Int, artworkColor: Int?): Int {
    if (mode == 1) return 0xFF252A30.toInt()
    if (mode == 2) return 0xFF000000.toInt()
    if (mode != 3 || artworkColor == null) return Color.WHITE

    val tint = Color.rgb(
        lerpChannel(0.2f, 255, Color.red(artworkColor)),
        lerpChannel(0.2f, 255, Color.green(artworkColor)),
        lerpChannel(0.2f, 255, Color.blue(artworkColor)),
    )
    val shade = Color.rgb(
        lerpChannel(0.23f, 0, Color.red(artworkColor)),
        lerpChannel(0.23f, 0, Color.green(artworkColor)),
        lerpChannel(0.23f, 0, Color.blue(artworkColor)),
    )
    val artworkContrast = relativeLuminance(artworkColor)
    val tintRatio = (relativeLuminance(tint) + 0.05) / (artworkContrast + 0.05)
    val shadeRatio = (artworkContrast + 0.05) / (relativeLuminance(shade) + 0.05)
    return when {
        tintRatio >= 4.5 && tintRatio >= shadeRatio -> tint
        shadeRatio >= 4.5 -> shade
        artworkContrast < 0.179 -> Color.WHITE
        else -> Color.BLACK
    }
}

fun rgbToHsv(color: Int, hsv: FloatArray) {
    val red = (color shr 16 and 0xff) / 255f
    val green = (color shr 8 and 0xff) / 255f
    val blue = (color and 0xff) / 255f
    val high = max(red, max(green, blue))
    val low = min(red, min(green, blue))
    val delta = high - low
    val lightness = (high + low) / 2f
    val hue: Float
    val saturation: Float
    if (high == low) {
        hue = 0f
        saturation = 0f
    } else {
        hue = when (high) {
            red -> (green - blue) / delta % 6
            green -> (blue - red) / delta + 2
            else -> (red - green) / delta + 4
        }
        saturation = delta / (1f - abs(2f * lightness - 1f))
    }
    hsv[0] = (hue * 60f % 360f).let { if (it < 0f) it + 360f else it }.coerceIn(0f, 360f)
    hsv[1] = saturation.coerceIn(0f, 1f)
    hsv[2] = lightness.coerceIn(0f, 1f)
}

fun hsvToRgb(hsv: FloatArray): Int {
    val hue = hsv[0]
    val saturation = hsv[1]
    val lightness = hsv[2]
    val chroma = (1f - abs(2 * lightness - 1f)) * saturation
    val min = lightness - 0.5f * chroma
    val x = (1f - abs(hue / 60f % 2f - 1f)) * chroma
    val (red, green, blue) = when (hue.toInt() / 60) {
        0 -> Triple(chroma, x, 0f)
        1 -> Triple(x, chroma, 0f)
        2 -> Triple(0f, chroma, x)
        3 -> Triple(0f, x, chroma)
        4 -> Triple(x, 0f, chroma)
        else -> Triple(chroma, 0f, x)
    }
    return Color.rgb(
        ((red + min) * 255f).roundToInt().coerceIn(0, 255),
        ((green + min) * 255f).roundToInt().coerceIn(0, 255),
        ((blue + min) * 255f).roundToInt().coerceIn(0, 255),
    )
}

fun mixChannel(first: Int, a: Float, second: Int, b: Float, shift: Int): Int =
    (((second shr shift and 0xff) * b) + ((first shr shift and 0xff) * a)).toInt()

fun lerpChannel(amount: Float, from: Int, to: Int): Int =
    ((to - from) * amount + from).toInt().coerceIn(0, 255)

fun relativeLuminance(color: Int): Double =
    linearChannel(Color.red(color)) * 0.2126 + linearChannel(Color.green(color)) * 0.7152 +
        linearChannel(Color.blue(color)) * 0.0722

fun linearChannel(channel: Int): Double {
    val value = channel / 255.0
    return if (value <= 0.04045) value / 12.92 else ((value + 0.055) / 1.055).pow(2.4)
}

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

    return app.takeIf {
        it.component.packageName != context.packageName && it.component.packageName in allowedPackages
    }
}

fun redactSensitive(value: String): String {
    val capped = value.take(100_000)
    val withoutUrls = capped.replace(
        Pattern.compile("(?i)https?://[^\\s<>\"']+").toRegex(),
        "<url>",
    )
    val withoutPaths = withoutUrls.replace(
        Pattern.compile("(?i)(?:/storage/|/sdcard/|/data/user/)[^\\s]+").toRegex(),
        "<private-path>",
    )
    val stripped = withoutPaths.replace(
        Pattern.compile("").toRegex(),
        "",
    )
    val withoutMacs = stripped.replace(
        Pattern.compile("").toRegex(),
        "<mac>",
    )
    val strippedAgain = withoutMacs.replace(
        Pattern.compile("").toRegex(),
        "",
    )
    val withoutEmails = strippedAgain.replace(
        Pattern.compile("").toRegex(),
        "<email>",
    )
    return withoutEmails.replace(
        Pattern.compile(
            "(?im)\\b(authorization|proxy-authorization|cookie|set-cookie|password|passwd|api[_-]?key|token|secret|session|pin|ssid)[ \\t]*[:=][ \\t]*[^\\r\\n]*",
        ).toRegex(),
        "$1=<redacted>",
    ).take(80_000)
}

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

fun getMitvBacklight(context: Context): Int? {
    val value = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("mitv_backlight", -1)
    return if (value in 1..100) value else null
}

fun usesSecureBrightness(context: Context): Boolean =
    Build.VERSION.SDK_INT >= 17 && !getDeviceProfile(context).ignoresPictureBacklight &&
        runCatching { BacklightSettings.brightnessSetting(context.contentResolver) }.getOrNull() != null

fun getScreenBrightness(context: Context): Float? {
    if (SystemClock.elapsedRealtime() < brightnessRetryAt || isOemSettingsInstalled(context)) return null

    BacklightController.brightnessForMiuiModes(context)?.let { return it.toFloat() }

    if (MiTvBacklight.isRootAvailable(context)) {
        val percent = MiTvBacklight.currentPercent(context)
            ?: context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getInt("tcl_ms901_backlight", 50)
        return percent.coerceIn(0, 100).div(100f)
    }

    val resolver = context.contentResolver
    if (isPackageInstalled(context, "")) {
        MiTvBacklight.readCallBacklight(context)?.let { return it.toInt() / 100f }
    }

    if (usesSecureBrightness(context)) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            BacklightSettings.secureBrightnessPercent(resolver)?.toIntOrNull()
                ?.let { return it.coerceIn(0, 100).div(100f) }
            return BacklightSettings.systemBrightnessMax(resolver).div(100f)
        }
        return null
    }

    if (ScreenPanel.isConfiguredEnabled(context)) {
        val value = cachedBrightness
            ?: ScreenPanel.readBrightnessPercent(context)
            ?: getMitvBacklight(context)
            ?: 50

        return value.div(100f)
    }

    if (!isPackageInstalled(context, "") && !isPackageInstalled(context, "com.mitv.settings")) {
        val manufacturer = Build.MANUFACTURER
        if (!manufacturer.equals("", true) &&
            !Build.BRAND.equals("Redmi", true) &&
            !isPackageInstalled(context, "") &&
            !isPackageInstalled(context, "com.sony.dtv.configsettings") &&
            !manufacturer.equals("Sony", true) &&
            !getDeviceProfile(context).ignoresScreenBrightness &&
            (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context))
        ) {
            return runCatching {
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128).div(255f)
            }.getOrNull()
        }
    }

    return null
}

fun sendLegacyMediaKey(context: Context, packageName: String, keyCode: Int, canSend: () -> Boolean): Boolean {
    val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
    if (!audio.isMusicActive) {
        pauseStatus = "legacy: no active audio"
        Log.i(TAG, "legacy: no active audio")
        return true
    }
    val intent = Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(packageName)
        .addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES)
    val receivers = context.packageManager.queryBroadcastReceivers(intent, 0)
        .mapNotNull { it.activityInfo }
        .filter { info ->
            info.packageName == packageName && info.enabled && info.exported &&
                (info.permission == null ||
                    context.packageManager.checkPermission(info.permission, context.packageName) ==
                    PackageManager.PERMISSION_GRANTED)
        }
    if (receivers.size != 1) {
        pauseStatus = "legacy: no unique accessible media receiver"
        Log.i(TAG, "legacy: no unique accessible media receiver")
        return receivers.isEmpty()
    }
    if (!canSend()) return false
    intent.component = ComponentName(packageName, receivers.single().name)
    val now = SystemClock.uptimeMillis()
    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
        context.sendBroadcast(
            Intent(intent).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(now, now, action, keyCode, 0)),
        )
    }
    val message = "legacy: targeted " +
        (if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) "stop" else "pause") + " sent; playback unobserved"
    pauseStatus = message
    Log.i(TAG, message)
    return false
}

fun isVolumeAdjustable(context: Context): Boolean {
    val fixed = if (Build.VERSION.SDK_INT >= 21) {
        runCatching {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isVolumeFixed
        }.getOrDefault(false)
    } else {
        false
    }
    return !fixed
}

fun isHomeGuardEnabled(context: Context): Boolean {
    val guard = ComponentName(context, LiteHomeGuard::class.java)
    val setting = Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services")
    return (setting ?: "").split(*charArrayOf()).any { ComponentName.unflattenFromString(it) == guard }
}

fun getBootId(context: Context): String {
    if (Build.VERSION.SDK_INT >= 24) {
        runCatching { BacklightSettings.bootCount(context.contentResolver) }.getOrNull()
            ?.let { return "boot-$it" }
    }
    return BootIdentity.fallbackId
}

@Suppress("DEPRECATION")
fun Context.getRunningTasks2(max: Int): List<ActivityManager.RunningTaskInfo> =
    runCatching { (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningTasks(max) }
        .getOrNull() ?: emptyList()

fun getSignatureSha256Set(pi: PackageInfo?): Set<String> {
    @Suppress("DEPRECATION")
    val signatures = if (Build.VERSION.SDK_INT >= 28) {
        runCatching { pi?.signingInfo?.apkContentsSigners }.getOrNull()
            ?.takeIf { it.isNotEmpty() }
    } else {
        null
    } ?: pi?.signatures

    return signatures?.map { signature ->
        MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
            .joinToString(separator = "", prefix = "", postfix = "") { "%02x".format(it) }
    }?.toSet().orEmpty()
}

fun getSystemProperty(key: String): String? {
    return runCatching {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, key) as String
    }.getOrNull()
}

fun formatDate(
    timestamp: Long,
): String {
    val locale = Locale.getDefault()
    val pattern = if (Build.VERSION.SDK_INT >= 18) {
        LocaleDateFormats.bestDatePattern(locale)
            .replace("(?<=[^\\s,\uff0c'])EEEE".toRegex(), " EEEE")
            .replace("EEEE(?=[^\\s,\uff0c'])".toRegex(), "EEEE ")
    } else {
        when (locale.language) {
            "" -> ""
            else -> ""
        }
    }

    return SimpleDateFormat(pattern, locale).format(Date(timestamp))
}

fun Context.formatTime(i: Long): String {
    val twelveHour = when (AppSettings.clockHours) {
        ClockHours.Auto -> runCatching {
            Settings.System.getString(contentResolver, Settings.System.TIME_12_24)
        }.getOrNull() == "12"
        ClockHours.Hours24 -> false
        ClockHours.Hours12 -> true
    }
    val pattern = if (twelveHour) "" else ""

    val timeFormat = SimpleDateFormat(pattern, Locale.getDefault())
    return timeFormat.format(Date(i))
}

fun truncateForLog(value: String) =
    value.replace('\n', ' ').replace('\r', ' ').trim().take(120).dropLastWhile { it.isHighSurrogate() }

inline fun showSingleChoiceDialog(
    context: Context,
    title: Int,
    values: List<Pair<Int, Int>>,
    current: Int,
    crossinline callback: (Any) -> Unit,
) {
    val checked = values.indexOfFirst { it.first == current }
    val dialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setSingleChoiceItems(
            values.map { context.getString(it.second) }.toTypedArray(),
            checked,
        ) { _, which -> callback(values[which].first) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
    dialog.listView.requestFocus()
    dialog.listView.setSelection(checked.takeIf { it >= 0 } ?: 0)
}

fun showDailyLimitDialog(context: Context, currentLimit: Int, callback: (Int) -> Unit) {
    val limits = (1..10).toList() + 0
    var selected = if (currentLimit == -1) 3 else currentLimit
    AlertDialog.Builder(context)
        .setTitle(R.string.quiz_daily_limit)
        .setSingleChoiceItems(
            limits.map { formatDailyLimit(context, it) }.toTypedArray(),
            limits.indexOf(selected),
        ) { _, which -> selected = limits[which] }
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ -> callback(selected) }
        .show()
}

fun formatDailyLimit(context: Context, limit: Int): String =
    if (limit <= 0) {
        context.getString(R.string.kids_no_limit)
    } else {
        context.getString(R.string.quiz_daily_limit_count, limit)
    }

fun showMinutesDialog(
    context: Context,
    title: String,
    currentMinutes: Int,
    zeroIsDisabled: Boolean,
    maxMinutes: Int = 1440,
    onSelected: (Int) -> Unit,
) {
    showTimeOrMinutesDialog(
        context,
        title,
        currentMinutes,
        zeroIsDisabled,
        maxMinutes,
        R.string.kids_minutes_range,
        onSelected,
    )
}

fun showTimeOrMinutesDialog(
    context: Context,
    title: String,
    currentMinutes: Int,
    zeroIsDisabled: Boolean,
    maxMinutes: Int,
    rangeMessage: Int,
    onSelected: (Int) -> Unit,
) {
    if (zeroIsDisabled) {
        val defaultMinutes = currentMinutes.takeIf { it in 1 until 1440 } ?: 20 * 60
        TimePickerDialog(
            context,
            { _, hour, minute -> onSelected(hour * 60 + minute) },
            defaultMinutes / 60,
            defaultMinutes % 60,
            true,
        ).apply { setTitle(title) }.show()
        return
    }
    val input = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        setText((if (currentMinutes <= 0) 30 else currentMinutes).toString())
        selectAll()
    }
    val dialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setView(input)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, null)
        .create()
    dialog.setOnShowListener {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val minutes = input.text.toString().toIntOrNull()
            if (minutes != null && minutes in 1..maxMinutes) {
                dialog.dismiss()
                onSelected(minutes)
            } else {
                Toast.makeText(context, rangeMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }
    dialog.show()
}

fun normalizeBackgroundMemory(context: Context): CleanupResult {
    if (Build.VERSION.SDK_INT >= 34) {
        return CleanupResult(CleanupStatus.Unsupported, 0, 0L)
    }
    return runCatching {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val vpnActive = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivity.allNetworks.any { network ->
                val caps = connectivity.getNetworkCapabilities(network)
                caps != null && NetworkCompat.isVpnTransport(caps)
            }
        } else {
            connectivity.allNetworkInfo.orEmpty().any { it.type == ConnectivityManager.TYPE_VPN && it.isConnected } ||
                Collections.list(NetworkInterface.getNetworkInterfaces()).any {
                    it.isUp && (it.name.startsWith("") || it.name.startsWith("ppp") || it.name.startsWith("ipsec"))
                }
        }
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (vpnActive || audio.isMusicActive) {
            return CleanupResult(CleanupStatus.Protected, 0, 0L)
        }

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageManager = context.packageManager
        val protected = LinkedHashSet(
            packageManager.queryIntentServices(Intent("android.net.VpnService"), 0)
                .mapNotNull { it.serviceInfo?.packageName },
        )
        Settings.Secure.getString(context.contentResolver, "default_input_method")
            ?.let { protected.add(it.substringBefore('/')) }
        for (setting in listOf("enabled_accessibility_services", "enabled_notification_listeners")) {
            val value = Settings.Secure.getString(context.contentResolver, setting) ?: ""
            protected.addAll(
                value.split(*charArrayOf())
                    .mapNotNull { ComponentName.unflattenFromString(it)?.packageName }
                    .toSet(),
            )
        }
        packageManager.resolveActivity(createHomeIntent(), 0)?.activityInfo?.packageName?.let { protected.add(it) }

        val processes = activityManager.runningAppProcesses ?: emptyList()
        val foreground = processes
            .filter { it.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND }
            .flatMap { it.pkgList.orEmpty().asList() }
            .toSet()
        val background = processes
            .filter { it.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND }
            .flatMap { it.pkgList.orEmpty().asList() }
            .toSet()
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        val availableMemory = memory.availMem

        val killed = background.count { pkg ->
            if (pkg == context.packageName || pkg in protected || pkg in foreground) return@count false
            val app = runCatching { packageManager.getApplicationInfo(pkg, 0) }.getOrNull()
            if (app != null && app.uid != context.applicationInfo.uid &&
                app.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
            ) {
                runCatching { activityManager.killBackgroundProcesses(pkg) }.isSuccess
            } else {
                false
            }
        }

        CleanupResult(CleanupStatus.Done, killed, availableMemory)
    }.getOrElse { CleanupResult(CleanupStatus.Failed, 0, 0L) }
}
