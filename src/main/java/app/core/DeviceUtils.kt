/*
 * Shared helpers for a TV launcher: layout metrics, view and dialog builders, network and boot
 * checks, validation of remote announcements and update links, bitmap decoding and blurring,
 * atomic file writes, colour contrast maths, log redaction, brightness reads, media-key pausing,
 * background process stopping, and thicker drawing of CJK text. The layout functions chain from
 * getCardWidth, which reads column count and dock size from Settings2, into getBackdropHeight,
 * getBannerHeight and getMarginUnit. Decoding runs decodeScaledBitmap through rotateByExif and
 * then blurBitmap, boxBlur and blurPass; parsing runs parseAnnouncements through parseAnnouncement
 * and the opt* readers. The mutable top-level values cachedBacklight, nextBacklightCheck and
 * pauseStatus are shared by every caller in the process.
 */
@file:JvmName("DeviceUtils")

package app.core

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
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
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
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import org.json.JSONObject

// Last backlight level written to the panel; read before asking the panel again.
@JvmField
var cachedBacklight: Int? = null

// Backlight reads are skipped until this elapsed-realtime moment after a failed write.
@JvmField
@Volatile
var nextBacklightCheck = 0L

@Volatile
var pauseStatus = "not requested"

// Black scrim over the wallpaper, top to bottom: alpha at each stop.
val scrimAlphas = floatArrayOf(0.12f, 0.04f, 0.22f, 0.50f)
/**
 * Gradient positions from 0 (top) to 1 (bottom), paired index by index with scrimAlphas in
 * prepareBackdrop. LinearGradient needs the colour and position arrays to be the same length, so
 * both arrays must change together.
 */
val scrimStops = floatArrayOf(0f, 0.30f, 0.66f, 1f)

/**
 * Log tag for the messages sendLegacyMediaKey writes alongside pauseStatus.
 */
private const val TAG = "HaloQuizPause"
/**
 * parseAnnouncements rejects the whole document when its array is longer than this, before any
 * entry is parsed.
 */
private const val MAX_ANNOUNCEMENTS = 20

// Tile sizes are design units (960 x 540 screen); Settings2.getLayoutMode() is the dock size
// (0 small, 1 medium, 2 large) and Settings2.getTextScale() the column count.
fun getBackdropHeight(): Float = getCardWidth() * 9 / 16

/**
 * Backdrop height plus a fixed 50 design units. With five columns and the medium dock the card is
 * 135.2 wide, so the backdrop is 76.05 and the banner 126.05.
 */
fun getBannerHeight(): Float = getBackdropHeight() + 50f

/**
 * A base of 20 design units scaled by dock size gives 18 for small, 20 for medium and 22 for
 * large; any other mode value counts as medium.
 */
fun cornerRadius(): Float {
    val scale = when (Settings2.getLayoutMode()) {
        0 -> 0.9f
        2 -> 1.1f
        else -> 1f
    }
    return scale * 20f
}

/**
 * The gap comes from the column count (4 gives 34, 6 gives 24, anything else 28) times the dock
 * scale, so six columns with a large dock give 26.4. getCardWidth uses the same gap table unscaled
 * and scales its whole result instead.
 */
fun getColumnGap(): Float {
    val columns = Settings2.getTextScale()
    val scale = when (Settings2.getLayoutMode()) {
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

/**
 * The current card width is divided by the five-column medium card width ((788 - 112) / 5 =
 * 135.2), clamped to 1..1.32 and multiplied by the base. For example, four medium columns give a
 * card of 171.5, a ratio of about 1.27 and a unit of about 26.6; six small columns give a ratio
 * under 1, which clamps to 1 and yields 21.
 */
fun getMarginUnit(): Float {
    val base = if (Settings2.compactDockCorners) 9f else 21f
    return (getCardWidth() / ((788f - 28f * 4) / 5 * 1f)).coerceIn(1f, 1.32f) * base
}

/**
 * Builds a single-line text view that ends in an ellipsis. ts is a design-unit size converted by
 * UiScaleKt. fs goes to UiScaleKt.loadTypeface together with 32 when large is set, otherwise 14.
 * The default colour -1 is opaque white.
 */
fun createTextView(
    context: Context,
    u: String?,
    ts: Float,
    fs: Int,
    c: Int = -1,
    large: Boolean = false,
    letterSpacing: Float = 0f,
): TruncatingTextView {
    return TruncatingTextView(context).apply {
        text = u
        setTextColor(c)
        UiScaleKt.setScaledTextSize(this, ts)
        typeface = UiScaleKt.loadTypeface(fs, if (large) 32f else 14f, context)
        includeFontPadding = false
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        // Spacing is set only when it is non-zero and on API 21 or later, because TextView letter
        // spacing first appeared in Lollipop.
        if (letterSpacing != 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) this.letterSpacing = letterSpacing
    }
}

/**
 * The top margin is given in design units and converted to pixels by UiScaleKt.scaled. By default
 * the view fills the parent's width and wraps its height.
 */
fun addViewWithTopMargin(
    parent: LinearLayout,
    v: View,
    width: Int = LinearLayout.LayoutParams.MATCH_PARENT,
    height: Int = LinearLayout.LayoutParams.WRAP_CONTENT,
    top: Float = 0f,
) {
    val params = LinearLayout.LayoutParams(width, height)
    params.topMargin = UiScaleKt.scaled(top)
    parent.addView(v, params)
}

/**
 * Dim caption of up to three lines. Its alpha byte 0x4D (77 of 255) is about 30 percent opacity,
 * and the extra line spacing of 2 design units is scaled like the text size.
 */
fun createSubtitleView(context: Context, t: String?) = TruncatingTextView(context).apply {
    text = t
    setTextColor(0x4DEBEBF5)
    UiScaleKt.setScaledTextSize(this, 11f)
    typeface = UiScaleKt.loadTypeface(500, 14f, context)
    maxLines = 3
    ellipsize = TextUtils.TruncateAt.END
    includeFontPadding = false
    setLineSpacing(2f * UiScaleKt.scale, 1f)
}

/**
 * The row is 788 design units wide at medium size. Subtracting (columns - 1) gaps and dividing by
 * the column count gives the card width, which is then scaled by dock size; for example, six
 * columns on the small dock give (788 - 120) / 6 × 0.9 ≈ 100.2.
 */
fun getCardWidth(): Float {
    val columns = Settings2.getTextScale()
    val gap = when (columns) {
        4 -> 34f
        6 -> 24f
        else -> 28f
    }
    return ((788f - gap * 1f * (columns - 1)) / columns) * when (Settings2.getLayoutMode()) {
        0 -> 0.9f
        2 -> 1.1f
        else -> 1f
    }
}

/**
 * True when either package lookup succeeds. getScreenBrightness returns null on such devices
 * without reading any source.
 */
fun isFengosDevice(context: Context) =
    isPackageInstalled(context, "cn.formovie.fengos.settings") || isPackageInstalled(context, "")

/**
 * Centres the 788-unit row, scaled by dock size, in the 960-unit-wide design screen. Medium gives
 * (960 - 788) / 2 = 86, large gives 46.6 and small gives 125.4.
 */
fun getSideMargin(): Float {
    val scale = when (Settings2.getLayoutMode()) {
        0 -> 0.9f
        2 -> 1.1f
        else -> 1f
    }
    return (960f - scale * 788f) / 2f
}

/**
 * True during the first 90 seconds after boot. elapsedRealtime counts time spent in deep sleep as
 * well.
 */
fun isRecentlyBooted() = SystemClock.elapsedRealtime() < 90_000L

/**
 * Stores the wall-clock moment of this boot (now minus time since boot) so that wasHandledThisBoot
 * can later recognise the same boot. The value is written at most once per boot, only inside the
 * first 90 seconds and only on API 21 or later.
 */
fun recordBootEpoch(context: ContextWrapper) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isRecentlyBooted() && !wasHandledThisBoot(context)) {
        context.getSharedPreferences("lite_guard", Context.MODE_PRIVATE).edit()
            .putLong("handled_boot_epoch", System.currentTimeMillis() - SystemClock.elapsedRealtime())
            .apply()
    }
}

/**
 * A stored value of zero or less means nothing was ever recorded. Otherwise the boot moment is
 * recomputed and compared: the 15-second tolerance absorbs wall-clock changes between the two
 * computations, so values 10 seconds apart count as the same boot while a reboot lands far outside
 * the window.
 */
fun wasHandledThisBoot(context: ContextWrapper): Boolean {
    val remembered = context.getSharedPreferences("lite_guard", Context.MODE_PRIVATE).getLong("handled_boot_epoch", 0L)
    if (remembered <= 0L) return false
    val currentEpoch = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    return abs(remembered - currentEpoch) < 15_000L
}

/**
 * Centred white tile caption with a soft black shadow (alpha 0x99, about 60 percent). It starts
 * INVISIBLE, so it takes its layout space but is not drawn until a caller shows it.
 */
fun createTileLabel(context: Context): TruncatingTextView {
    return TruncatingTextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt())
        UiScaleKt.setScaledTextSize(this, 15f)
        typeface = UiScaleKt.loadTypeface(600, 14f, context)
        gravity = Gravity.CENTER_HORIZONTAL

        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
        setShadowLayer(4f * UiScaleKt.scale, 0f, 0f, 0x99000000.toInt())
        visibility = View.INVISIBLE
    }
}

/**
 * Returns an icon, a label, a signal level from 0 to 1 and the isNetworkAvailable flag. Offline
 * gives level 0 with the flag false, and Ethernet always gives level 1.
 */
fun getNetworkStatus(context: Context): NetStatus {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    val info = runCatching { cm.activeNetworkInfo }.getOrNull()
    @Suppress("DEPRECATION")
    return if (info == null || !info.isConnected) {
        NetStatus(IconResource.Offline, context.getString(R.string.net_offline), 0f, false)
    } else if (info.type == ConnectivityManager.TYPE_ETHERNET) {
        val label = context.getString(R.string.net_ethernet)
        NetStatus(IconResource.Ethernet, label, 1f, isNetworkAvailable(cm))
    } else {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val wifiInfo = runCatching { wm?.connectionInfo }.getOrNull()
        // calculateSignalLevel with 3 levels returns 0, 1 or 2, and dividing by 2 maps these to 0,
        // 0.5 and 1. When no Wi-Fi info is available the level defaults to full.
        val level = wifiInfo?.let { WifiManager.calculateSignalLevel(it.rssi, 3) / 2f } ?: 1f
        // Surrounding quotes are stripped from the SSID. An empty name, or the platform's
        // unknown-SSID placeholder, falls back to the generic Wi-Fi label.
        val name = wifiInfo?.ssid?.trim('"')
            ?.takeIf { it.isNotEmpty() && !it.contains("unknown ssid", true) }
            ?: context.getString(R.string.net_wifi)
        NetStatus(IconResource.Wifi, name, level, isNetworkAvailable(cm))
    }
}

// True when a VPN transport or a matching tunnel interface is up.
fun isNetworkAvailable(manager: ConnectivityManager): Boolean {
    // On API 21 and later each network's capabilities are checked first. Any exception there
    // counts as false, and control falls through to the interface scan.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (runCatching {
                manager.allNetworks.any { network ->
                    val caps = manager.getNetworkCapabilities(network)
                    caps != null && TypographyUtils.hasVpnTransport(caps)
                }
            }.getOrDefault(false)
        ) return true
    }

    return try {
        // getNetworkInterfaces may return null, which orEmpty turns into an empty list. Only
        // interfaces that are up and whose names match one of the listed prefixes count.
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any {
            it.isUp && (it.name.startsWith("") || it.name.startsWith("ppp"))
        }
    } catch (_: Throwable) {
        false
    }
}

/**
 * True only when the activity the system resolves for the HOME intent belongs to this package. Any
 * exception gives false.
 */
fun isDefaultHome(context: Context): Boolean {
    return try {
        val r = context.packageManager.resolveActivity(createHomeIntent(), PackageManager.MATCH_DEFAULT_ONLY)
        r?.activityInfo?.packageName == context.packageName
    } catch (_: Throwable) {
        false
    }
}

fun createHomeIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

/**
 * getPackageInfo throws when the package is unknown, so any throwable counts as not installed.
 */
fun isPackageInstalled(context: Context, packageName: String): Boolean {
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (_: Throwable) {
        false
    }
}

/**
 * Returns an empty string when versionName is null or the lookup fails.
 */
fun getAppVersionName(context: Context): String {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (_: Throwable) {
        ""
    }
}

/**
 * Validates and parses a remote announcement document. Checks on the whole document throw
 * IllegalArgumentException through require, and a missing or mistyped key throws JSONException.
 * Entries that fail their own checks are only counted, but a duplicate id throws for the whole
 * document.
 */
fun parseAnnouncements(json: String): List<RemoteAnnouncement> {
    // The size limit is measured in UTF-8 bytes, not characters, so 65,536 bytes of multi-byte
    // text holds fewer characters.
    require(json.toByteArray(Charsets.UTF_8).size <= 65_536)
    val root = JSONObject(json)
    require(root.getInt("schema") == 1)
    // A document whose enabled flag is false yields an empty list without its announcements being
    // looked at.
    if (!root.getBoolean("enabled")) return emptyList()
    val array = root.getJSONArray("announcements")
    require(array.length() <= MAX_ANNOUNCEMENTS)
    val parsed = ArrayList<RemoteAnnouncement>()
    var invalid = 0
    for (index in 0 until array.length()) {
        // A null from parseAnnouncement means the entry disabled itself. That is skipped without
        // counting as invalid; only thrown failures increment the count.
        val result = runCatching { parseAnnouncement(array.getJSONObject(index)) }
        if (result.isFailure) invalid++
        val item = result.getOrNull() ?: continue
        // This require sits outside runCatching, so a repeated id throws out of the whole parse
        // instead of dropping one entry.
        require(parsed.none { it.id == item.id })
        parsed.add(item)
    }
    // The call throws only when at least one entry failed and none survived. A document with three
    // entries, one malformed, returns two; a document whose entries are all disabled returns an
    // empty list.
    if (invalid != 0 && parsed.isEmpty()) {
        throw IllegalArgumentException("No valid announcement")
    }
    // Important announcements come first, and within each group the latest startsAt comes first.
    return parsed.sortedWith(compareByDescending<RemoteAnnouncement> { it.important }.thenByDescending { it.startsAt })
}

/**
 * Returns null only for an entry that is explicitly disabled. Every other problem throws through
 * require or JSONException, which parseAnnouncements counts as invalid. title and body are trimmed
 * before their length checks (1..100 and 1..6000), and kind defaults to info.
 */
fun parseAnnouncement(o: JSONObject): RemoteAnnouncement? {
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
    // A variants value that is present and not JSON null must be an array. A string there fails
    // the whole entry, where optJSONArray alone would quietly ignore it.
    require(!(o.has("variants") && !o.isNull("variants") && o.optJSONArray("variants") == null))
    // Variants are limited to guard, standard and lite. Repeats collapse in the set, and a missing
    // list becomes the empty set.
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
    // compareVersions compares dot-separated numbers, so a minimum of 1.10 above a maximum of 1.9
    // is rejected.
    require(!(minVersion != null && maxVersion != null && compareVersions(minVersion, maxVersion) > 0))
    require(!(minCode != null && maxCode != null && minCode > maxCode))
    // A missing start means the start of the epoch and a missing expiry means never, and the
    // window must not be empty: startsAt has to be strictly before expiresAt.
    val startsAt = optTimestamp(o, "startsAt", 0L)
    val expiresAt = optTimestamp(o, "expiresAt", Long.MAX_VALUE)
    require(startsAt < expiresAt)
    val detailsUrl = o.optString("detailsUrl")
    // A link that fails any check, or does not parse, becomes null. The announcement itself stays
    // valid, so a bad link never rejects an entry.
    val allowedDetails = detailsUrl.length <= 2048 && runCatching {
        val uri = URI(detailsUrl)
        // Only https on the default port or 443 is accepted, and no user-info part may be present.
        if (uri.scheme != "https" || uri.rawUserInfo != null || uri.port !in listOf(-1, 443)) {
            return@runCatching false
        }
        val path = uri.path ?: ""
        if (path.contains('\\')) return@runCatching false
        if (path.split(*charArrayOf()).any { it == "." || it == ".." }) return@runCatching false
        // && binds tighter than ||, so the repository path rule applies only to the second host,
        // and the first host is accepted with any path.
        uri.host == "launcher-site.example" || uri.host == "github.com" &&
            (path == "/sample-dev/sample-launcher" || path.startsWith("/sample-dev/sample-launcher/"))
    }.getOrDefault(false)
    return RemoteAnnouncement(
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

/**
 * A missing or JSON-null field gives null. A present value must be greater than zero, otherwise
 * require throws.
 */
fun optPositiveLong(o: JSONObject, name: String): Long? {
    if (o.isNull(name)) return null
    val value = o.getLong(name)
    require(value > 0L)
    return value
}

/**
 * A missing or JSON-null field gives null. A present value must match the version pattern,
 * otherwise require throws.
 */
fun optVersion(o: JSONObject, name: String): String? {
    if (o.isNull(name)) return null
    val value = o.getString(name)
    require(Pattern.compile("").matcher(value).matches())
    return value
}

/**
 * A missing, JSON-null or empty field returns fallback. Otherwise the text must match the pattern
 * and then parse as a strict UTC timestamp of the form yyyy-MM-ddTHH:mm:ssZ.
 */
fun optTimestamp(o: JSONObject, name: String, fallback: Long): Long {
    if (o.isNull(name) || o.optString(name).isEmpty()) return fallback
    val value = o.getString(name)
    require(Pattern.compile("").matcher(value).matches())
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        // With lenient parsing off, an out-of-range field such as month 13 fails instead of
        // rolling over.
        isLenient = false
        timeZone = TimeZone.getTimeZone("UTC")
    }
    val position = ParsePosition(0)
    val time = format.parse(value, position)?.time
    // The parse position must reach the end of the string, so trailing characters after a valid
    // timestamp are rejected. The message matches the one require produces.
    if (time == null || position.index != value.length) {
        throw IllegalArgumentException("Failed requirement.")
    }
    return time
}

/**
 * The first pass reads only the bounds; unreadable bounds return null. The sample is the smallest
 * power of two that fits both edges inside 640 x 360: for 1920 x 1080, a sample of 2 still leaves
 * 960 wide, while 4 gives 480 x 270.
 */
fun decodeSampled(data: ByteArray): Bitmap? {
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
        // RGB_565 uses half the memory of ARGB_8888 and drops alpha.
        inPreferredConfig = Bitmap.Config.RGB_565
    }
    return BitmapFactory.decodeByteArray(data, 0, data.size, decodeOptions)
}

/**
 * Returns a new width x height ARGB_8888 bitmap. The image is centre-cropped, or, for a portrait
 * image with fillGaps set, fitted over a blurred and darkened copy of itself. EXIF orientation is
 * applied, and width and height are swapped for rotations of a quarter turn before the sample size
 * is chosen.
 */
fun decodeScaledBitmap(file: File, width: Int, height: Int, fillGaps: Boolean): Bitmap? {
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
    // Throws IllegalArgumentException when the requested size is not positive.
    require(sourceWidth > 0 && sourceHeight > 0 && width > 0 && height > 0)
    var sample = 1
    // Doubles the sample while the halved image still covers the target. For 4000 x 3000 into 1920
    // x 1080 this stops at 2, because halving again gives 1000, which is under 1920.
    while (sourceWidth / (sample * 2L) >= width && sourceHeight / (sample * 2L) >= height) {
        sample *= 2
    }
    // Decoded pixels are capped at 4,194,304 or twice the target area, whichever is larger.
    val maxDecodedPixels = max(4_194_304L, width.toLong() * height * 2L)

    // Estimates decoded pixels with each edge rounded up after dividing by the sample.
    fun decodedPixelCount(value: Int) =
        ((sourceHeight + value - 1L) / value) * ((sourceWidth + value - 1L) / value)

    // Keeps a very tall image within the cap. Decoding 2000 x 20000 for 1920 x 1080 starts at a
    // sample of 1 (40M pixels) and ends at 4 (500 x 5000 = 2.5M).
    while (decodedPixelCount(sample) > maxDecodedPixels) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    val decoded = BitmapFactory.decodeFile(file.path, options) ?: return null
    // rotateByExif recycles decoded when it creates a rotated copy, so only source is used from
    // here on.
    val source = rotateByExif(decoded, orientation)
    // Portrait fill: the blurred copy is stretched over the whole target and darkened with black
    // at alpha 0x66 (40 percent). The image is then fitted and shrunk by 1.12 so a band of blur
    // shows around it. For 1080 x 1920 into 1920 x 1080 this draws 542 x 964 at (689, 58).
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
        // The source is recycled here; callers only ever get the new bitmap back.
        source.recycle()
        return background
    }
    // Using the larger ratio makes the crop cover the whole target. For 2000 x 1500 into 1920 x
    // 1080 the scale is 0.96, so a 2000 x 1125 region is taken starting 187 pixels down.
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

/**
 * Maps an EXIF orientation to a matrix. Normal or unknown values return the same bitmap untouched.
 * When a new bitmap is made, the input is recycled, so callers must not use it afterwards.
 */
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
    // Bitmap.createBitmap may hand back the same object for an identity transform, which is why
    // only a distinct result causes the input to be recycled.
    if (rotated !== bitmap) bitmap.recycle()
    return rotated
}

/**
 * Always returns a mutable 320 x 180 ARGB_8888 bitmap, whatever the aspect ratio of source. Three
 * radius-7 box passes give a soft, near-Gaussian blur. The source itself is never recycled here.
 */
fun blurBitmap(source: Bitmap): Bitmap {
    val width = 320
    val height = 180
    val scaled = Bitmap.createScaledBitmap(source, width, height, true)
    val pixels = IntArray(width * height)
    scaled.getPixels(pixels, 0, width, 0, 0, width, height)
    boxBlur(pixels, width, height, radius = 7, passes = 3)
    val result = scaled.copy(Bitmap.Config.ARGB_8888, true)
    // createScaledBitmap can return source itself when the size already matches, and copy can in
    // principle return the same object. The intermediate bitmap is recycled only when it is
    // neither of those.
    if (scaled !== source && result !== scaled) scaled.recycle()
    result.setPixels(pixels, 0, width, 0, 0, width, height)
    return result
}

/**
 * Blurs in place. Each pass runs horizontally into scratch and then vertically back into pixels,
 * so the final result always ends up in pixels. A radius or pass count of zero leaves the pixels
 * unchanged.
 */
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

/**
 * Sliding-window box average along each line, with channels summed separately and divided with
 * integer truncation. Out-of-range taps are clamped, which repeats the edge pixels. With radius 7
 * the divisor is 15, and the first output counts pixel 0 eight times plus pixels 1 to 7 once each.
 */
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
    // A stride of 1 walks along a row, and a stride of width walks down a column.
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
            // The window is not advanced after the last output pixel of a line.
            if (index == length - 1) continue
            // Advancing the window drops its leftmost tap and adds the next one, clamped the same
            // way as the initial fill, so every window always holds exactly divisor taps.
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
fun sampleColor(
    src: Bitmap,
    cx: Float,
    cy: Float,
    ox: Float,
    oy: Float
): Int {
    // The channel sums are weighted by alpha, so transparent samples add nothing and pull the
    // result toward black.
    var red = 0
    var green = 0
    var blue = 0

    // j steps along x and i along y, by ox and oy in normalised 0..1 coordinates. Each sample is
    // clamped inside the bitmap.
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

    // 2295 is 9 samples times 255, so a fully opaque grid yields the plain average colour. The
    // returned colour is always opaque.
    return Color.rgb(red / 2295, green / 2295, blue / 2295)
}

// Ids picked on the saver selection page, stored as a string set per kind.
fun getSavedIds(context: Context, video: Boolean): Set<String> =
    context.getSharedPreferences("local_saver_selection", Context.MODE_PRIVATE)
        .getStringSet(if (video) "video_ids" else "photo_ids", null)?.toSet() ?: emptySet()

/**
 * Defaults to false when nothing is stored.
 */
fun isSingleSelection(context: Context, video: Boolean) =
    context.getSharedPreferences("local_saver_selection", Context.MODE_PRIVATE)
        .getBoolean(if (video) "video_single" else "photo_single", false)

/**
 * Photos default to 18 seconds and must lie in 1..3600; videos default to 0 and must lie in
 * 0..3600. A stored value out of range gives the default, so a photo value of 0 reads back as 18.
 */
fun getSavedSeconds(context: Context, video: Boolean): Int {
    val seconds = context.getSharedPreferences("local_saver_selection", Context.MODE_PRIVATE)
        .getInt(if (video) "video_seconds" else "photo_seconds", if (video) 0 else 18)
    val minimum = if (video) 0 else 1
    if (seconds in minimum..3600) return seconds
    return if (video) 0 else 18
}

/**
 * The corner radius is given in design units and scaled. The stroke is at least 1 pixel so the
 * faint white border (alpha 0x18, about 9 percent) still appears at small scales.
 */
fun createRoundedBackground(r: Float, tint: Int): GradientDrawable = GradientDrawable().apply {
    setColor(tint)
    cornerRadius = r * UiScaleKt.scale

    val strokeWidth = UiScaleKt.scaled(0.6f)
    setStroke(if (strokeWidth < 1) 1 else strokeWidth, 0x18FFFFFF)
}

/**
 * Accepts a file between 4 bytes and 32 MiB that starts with the JPEG start marker 0xFFD8 and ends
 * with 0xFFD9, either as its last two bytes or after trailing padding within the last 4098 bytes.
 * A bounds-only decode must then report image/jpeg with both edges in 1..16384. Any I/O error
 * gives false.
 */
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
            // The tail is never longer than the file itself.
            val tailSize = min(size, 4098L).toInt()
            val tail = ByteArray(tailSize)
            input.seek(size - tailSize)
            input.readFully(tail)
            // Skip trailing padding (NUL, CR, space, tab, LF) before the end marker.
            var index = tailSize - 1
            // The scan stops at index 1, so the end marker needs at least one byte before it
            // inside the tail.
            while (index > 0) {
                val value = tail[index].toInt()
                if (value != 0 && value != 13 && value != 32 && value != 9 && value != 10) break
                index--
            }
            index > 0 && tail[index] == 0xD9.toByte() && tail[index - 1] == 0xFF.toByte()
        }
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Bounds are decoded only when the markers passed. Otherwise the && below short-circuits
        // on markerOk.
        if (markerOk) BitmapFactory.decodeFile(file.path, options)
        markerOk && options.outWidth in 1..16_384 && options.outHeight in 1..16_384 &&
            options.outMimeType == "image/jpeg"
    }.getOrDefault(false)
}

// GitHub repositories whose release assets are accepted: the one UpdateManager asks for its latest
// release, and the one the 4.1 allowlist trusted.
private val releaseRepositories = listOf("/example-dev/halo-tv/", "/sample-dev/sample-launcher/")

// An update APK: https on the default port, no user info or fragment, a Lite APK file name, and
// either the mirror (https://updates.example/updates/HaloTV-<v>-lite.apk, built by UpdateManager)
// or a GitHub release asset (https://github.com/<owner>/<repo>/releases/download/<tag>/<file>).
fun isHaloUpdateUrl(url: String): Boolean = runCatching {
    // Any URI syntax error makes runCatching return false.
    val uri = URI(url)
    // The host alternatives are grouped in parentheses, so the scheme, port, user-info, fragment
    // and file-name rules apply to both hosts. isLiteApkName checks only the last path segment.
    uri.scheme == "https" && uri.userInfo == null && uri.port in listOf(-1, 443) && uri.fragment == null &&
        isLiteApkName(uri.path.substringAfterLast('/')) &&
        (uri.host == "updates.example" && uri.path.startsWith("/updates/") ||
            uri.host == "github.com" && releaseRepositories.any { repo ->
                uri.path.startsWith(repo) && uri.path.removePrefix(repo).startsWith("releases/download/")
            })
}.getOrDefault(false)

// A download hop: an update URL, or the GitHub asset hosts its release downloads redirect to.
fun isAllowedDownloadUrl(value: String): Boolean = isHaloUpdateUrl(value) || runCatching {
    // These asset hosts are checked only for scheme, port, user info and fragment; any path or
    // file name is allowed on them.
    URI(value).run {
        scheme == "https" && userInfo == null && port in listOf(-1, 443) && fragment == null &&
            host in setOf("release-assets.githubusercontent.com", "objects.githubusercontent.com")
    }
}.getOrDefault(false)

/**
 * Compares dot-separated parts as numbers, treating a missing or non-numeric part as 0. So 1.10 is
 * greater than 1.9, 2.0 equals 2, and 1.2-beta equals 1.0. The result is only negative, zero or
 * positive.
 */
fun compareVersions(left: String, right: String): Int {
    fun parts(value: String) = value.split('.').map { it.toLongOrNull() ?: 0L }
    val a = parts(left)
    val b = parts(right)
    for (index in 0 until maxOf(a.size, b.size)) {
        val difference = a.getOrElse(index, { 0L }).compareTo(b.getOrElse(index, { 0L }))
        if (difference != 0) return difference
    }
    return 0
}

/**
 * Case-insensitive. The name needs one of the two prefixes and must end in -lite.apk or
 * -independent_lite.apk, so HaloTV-5.2-lite.apk passes and HaloTV-5.2.apk does not.
 */
fun isLiteApkName(name: String): Boolean {
    val value = name.lowercase(Locale.ROOT)
    val prefixed = value.startsWith("halotv-") || value.startsWith("aerial-universal-")
    return prefixed && (value.endsWith("-lite.apk") || value.endsWith("-independent_lite.apk"))
}

/**
 * Downloads into a .part file in the same directory, syncs it to disk, checks it is a JPEG and
 * renames it over the target, so readers never see a partial image. The 32 MiB cap matches the
 * upper size limit in isValidJpeg. The finally block removes the temporary file on failure and is
 * harmless after a successful rename.
 */
fun downloadBingPhoto(file: File, path: String) {
    val temporary = File.createTempFile("bing-", ".part", file.parentFile)
    try {
        FileOutputStream(temporary).use { output ->
            downloadBingImage(path, 33_554_432, output)
            output.fd.sync()
        }
        if (!isValidJpeg(temporary)) throw IOException("Invalid Bing photo")
        if (!temporary.renameTo(file)) throw IOException("Could not publish Bing photo")
    } finally {
        temporary.delete()
    }
}

/**
 * Streams one image from a fixed host into output, enforcing a byte cap and a 120-second overall
 * limit. Failures throw IOException; output may already hold part of the data by then.
 */
fun downloadBingImage(path: String, maxBytes: Int, output: OutputStream) {
    // The path must start with exactly one slash, because it is appended straight after the fixed
    // host.
    if (!path.startsWith("/") || path.startsWith("//")) {
        throw IOException("Invalid Bing path")
    }
    val connection = with(HttpClient) { "https://cn.bing.com$path".openConnection() }
    try {
        // With redirects off, anything other than a direct 200 response fails. A missing
        // Content-Length (-1) passes the size check here and is limited while streaming instead.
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
        // The length check is skipped for encoded bodies, because the decoded byte count then
        // differs from Content-Length.
        if (connection.contentLength >= 0 && connection.contentEncoding.isNullOrEmpty() &&
            total != connection.contentLength.toLong()
        ) {
            throw IOException("Incomplete Bing response")
        }
    } finally {
        connection.disconnect()
    }
}

/**
 * Writes a temporary file, syncs it and renames it over file, so readers see either the old or the
 * new content. File.createTempFile needs a prefix of at least three characters, so a name like
 * a.json makes it throw. A failed rename throws IllegalStateException and leaves the target
 * unchanged.
 */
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

/**
 * Like writeFileAtomically, except that writer decides whether to publish. If it returns false,
 * the target is left untouched and false is returned. Exceptions from writer propagate after the
 * temporary file is deleted.
 */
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

/**
 * Averages each channel, alpha included, half and half with truncation. Black and white blend to
 * 0xFF7F7F7F, since 127.5 truncates to 127.
 */
fun blendColors(top: Int, bottom: Int): Int {
    fun mix(shift: Int) = mixChannel(top, 0.5f, bottom, 0.5f, shift)
    return (mix(24) shl 24) or (mix(16) shl 16) or (mix(8) shl 8) or mix(0)
}

/**
 * Modes 1 and 2 give fixed dark inks. Mode 3 derives ink from the artwork colour, and any other
 * mode, or a null colour, gives white. The tint is 80 percent white and the shade is 23 percent of
 * the artwork. A candidate must reach a contrast ratio of 4.5 against the artwork; pure black
 * artwork yields tint 0xFFCCCCCC (about 13:1), and white artwork yields the shade (about 11:1).
 */
fun resolveInk(mode: Int, artworkColor: Int?): Int {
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
        // 0.179 is the luminance where contrast with white and with black are equal, so the
        // fallback picks whichever extreme contrasts more.
        artworkContrast < 0.179 -> Color.WHITE
        else -> Color.BLACK
    }
}

/**
 * Writes hue in degrees, then saturation and lightness in the HSL sense: the third value is (max +
 * min) / 2. Alpha is ignored. Pure red gives [0, 1, 0.5]; greys take the equal branch, which also
 * avoids dividing by zero for white.
 */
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
    // Kotlin's % keeps the sign, so hue can come out negative and is wrapped. For magenta, red is
    // matched first, giving -1 × 60 = -60, which wraps to 300.
    hsv[0] = (hue * 60f % 360f).let { if (it < 0f) it + 360f else it }.coerceIn(0f, 360f)
    hsv[1] = saturation.coerceIn(0f, 1f)
    hsv[2] = lightness.coerceIn(0f, 1f)
}

/**
 * Inverse of rgbToHsv. hue / 60 picks the sector; a hue of exactly 360 falls to the else branch
 * with x equal to 0, which yields red again. The result is always opaque.
 */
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

/**
 * Weighted sum of one 8-bit channel from each colour, truncated and not clamped, so the weights
 * must total at most 1 for the result to stay within 0..255.
 */
fun mixChannel(first: Int, a: Float, second: Int, b: Float, shift: Int): Int =
    (((second shr shift and 0xff) * b) + ((first shr shift and 0xff) * a)).toInt()

/**
 * Returns from at amount 0 and to at amount 1. The result is truncated and then clamped to 0..255.
 */
fun lerpChannel(amount: Float, from: Int, to: Int): Int =
    ((to - from) * amount + from).toInt().coerceIn(0, 255)

/**
 * sRGB relative luminance with Rec. 709 weights: 0 for black and 1 for white. resolveInk uses it
 * for its contrast ratios.
 */
fun relativeLuminance(color: Int): Double =
    linearChannel(Color.red(color)) * 0.2126 + linearChannel(Color.green(color)) * 0.7152 +
        linearChannel(Color.blue(color)) * 0.0722

fun linearChannel(channel: Int): Double {
    val value = channel / 255.0
    return if (value <= 0.04045) value / 12.92 else ((value + 0.055) / 1.055).pow(2.4)
}

/**
 * The input is capped at 100,000 characters before any regex runs, and the output at 80,000. URLs
 * are replaced first so later patterns never see their parts. A line with a listed keyword
 * followed by : or = keeps the keyword as written and loses the rest, so Password: x becomes
 * Password=<redacted>.
 */
fun redactSensitive(value: String): String {
    val capped = value.take(100_000)
    val withoutUrls = capped.replace(
        Pattern.compile("(?i)https?://[^\\s<>\"']+").toRegex(),
        "<url>",
    )
    // Removes storage paths up to the next whitespace.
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

/**
 * Only 1..100 counts as saved; the default -1 and anything outside the range give null.
 */
fun readSavedBacklight(context: Context): Int? {
    val value = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("mitv_backlight", -1)
    return if (value in 1..100) value else null
}

/**
 * Requires API 17 or later and a non-null setting; an exception while reading counts as
 * unavailable.
 */
fun isSystemBrightnessAvailable(context: Context): Boolean =
    Build.VERSION.SDK_INT >= 17 &&
        runCatching { BacklightSettings.getBacklightSetting(context.contentResolver) }.getOrNull() != null

/**
 * Returns brightness from 0 to 1, or null. Sources are tried in order: the picture-manager probe,
 * the system backlight setting, the panel backlight, then SCREEN_BRIGHTNESS. Reads are skipped
 * during the back-off window set by nextBacklightCheck.
 */
fun getScreenBrightness(context: Context): Float? {
    if (SystemClock.elapsedRealtime() < nextBacklightCheck || isFengosDevice(context)) return null

    PictureManagerProbe.INSTANCE.getBacklightLevel(context)?.let { return it }

    val resolver = context.contentResolver
    if (isSystemBrightnessAvailable(context)) {
        // Without WRITE_SECURE_SETTINGS this branch returns null outright, and the later sources
        // are not tried.
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            BacklightSettings.getBacklightSetting(resolver)?.toIntOrNull()
                ?.let { return it.coerceIn(0, 100).div(100f) }
            // Used when the setting text is missing or not a number.
            return BacklightSettings.getBacklight(resolver).div(100f)
        }
        return null
    }

    // Tries the cached value, then the panel, then the saved preference, then 50, so a device with
    // nothing stored reports 0.5.
    if (!isPackageInstalled(context, "com.tcl.settings") && PanelBacklight.canAdjustBacklight(context)) {
        val value = cachedBacklight
            ?: PanelBacklight.readBacklight(context)
            ?: readSavedBacklight(context)
            ?: 50

        return value.coerceIn(0, 100).div(100f)
    }

    if (!isPackageInstalled(context, "") && !isPackageInstalled(context, "com.mitv.settings")) {
        val manufacturer = Build.MANUFACTURER
        // System brightness is read only on devices not excluded by the package, maker and brand
        // checks. On API 23 and later the app also needs permission to write system settings.
        if (!manufacturer.equals("", true) &&
            !Build.BRAND.equals("Redmi", true) &&
            !isPackageInstalled(context, "") &&
            !isPackageInstalled(context, "com.sony.dtv.configsettings") &&
            !manufacturer.equals("Sony", true) &&
            (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context))
        ) {
            return runCatching {
                // SCREEN_BRIGHTNESS runs from 0 to 255, so the default 128 maps to about 0.502.
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128).div(255f)
            }.getOrNull()
        }
    }

    return null
}

/**
 * Sends a media key straight to the player's single media-button receiver. Returns true when there
 * is nothing to do: no audio is playing, or the package has no receiver. Returns false when the
 * key was sent (its effect is not checked), the receiver is ambiguous, canSend refuses, or there
 * is no AudioManager.
 */
fun sendLegacyMediaKey(context: Context, packageName: String, keyCode: Int, canSend: () -> Boolean): Boolean {
    val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
    if (!audio.isMusicActive) {
        pauseStatus = "legacy: no active audio"
        Log.i(TAG, "legacy: no active audio")
        return true
    }
    val intent = Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(packageName)
        .addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES)
    // Only receivers that are enabled, exported and either unprotected or guarded by a permission
    // this app holds are counted.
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
        // No receiver means true; several receivers mean false, since the target cannot be picked.
        return receivers.isEmpty()
    }
    // canSend is consulted only once a single receiver is known, and a refusal leaves pauseStatus
    // unchanged.
    if (!canSend()) return false
    intent.component = ComponentName(packageName, receivers.single().name)
    val now = SystemClock.uptimeMillis()
    // Sends a press followed by a release with the same timestamps, each as its own copy of the
    // targeted intent.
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

/**
 * Before API 21, or when the query throws, volume counts as adjustable.
 */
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

// Boxes that do not say so in ro.build.characteristics: Rockchip box builds set
// ro.target.product to "box", and many boxes carry "box" in the model name (e.g. MIBOX3).
fun isSetTopBox(context: Context): Boolean =
    getSystemProperty("ro.target.product") == "box" ||
        Build.MODEL.orEmpty().contains("box", ignoreCase = true)

/**
 * Compares each enabled entry, parsed as a ComponentName, with LiteHomeGuard. A null setting gives
 * false.
 */
fun isGuardServiceEnabled(context: Context): Boolean {
    val guard = ComponentName(context, LiteHomeGuard::class.java)
    val setting = Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services")
    return (setting ?: "").split(*charArrayOf()).any { ComponentName.unflattenFromString(it) == guard }
}

/**
 * The boot- and process- prefixes keep the two kinds of id from ever being equal.
 */
fun getBootId(context: Context): String {
    if (Build.VERSION.SDK_INT >= 24) {
        runCatching { BacklightSettings.getBootCount(context.contentResolver) }.getOrNull()
            ?.let { return "boot-$it" }
    }
    // Without a boot counter the id lasts as long as this process.
    return "process-" + InstallIdentity.installId
}

// Size of a full-screen bitmap for a width x height screen. Low-memory devices and small heaps
// get the long edge capped at 1280 (wallpaper) or 1920 (other uses); otherwise it stays within
// 3840 (wallpaper) or 1920.
fun targetSize(context: Context, width: Int, height: Int, wallpaper: Boolean): Pair<Int, Int> {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // A low-RAM device, or a heap class under 192 MB, counts as low memory. A missing
    // ActivityManager counts as 256 MB, and an exception counts as not low.
    val lowMemory = runCatching { manager?.isLowRamDevice == true || (manager?.memoryClass ?: 256) < 192 }
        .getOrDefault(false)
    val maxEdge = when {
        lowMemory -> if (wallpaper) 1280 else 1920
        wallpaper -> 3840
        else -> 1920
    }
    // Dimensions below 1 are raised to 1 before fitting.
    return fitWithin(max(1, width), max(1, height), maxEdge)
}

// Scales width x height down, keeping the aspect ratio, until the long edge is at most maxEdge.
// For example 3840 x 2160 within 1920 gives 1920 x 1080; sizes already inside are returned as is.
fun fitWithin(width: Int, height: Int, maxEdge: Int): Pair<Int, Int> {
    val longEdge = max(width, height)
    if (longEdge <= maxEdge || longEdge <= 0) return Pair(width, height)
    val scale = maxEdge.toFloat() / longEdge
    // The floor of 1 keeps extreme ratios from reaching zero: 10000 x 1 within 1920 gives 1920 x
    // 1.
    return Pair(max(1, (width * scale).roundToInt()), max(1, (height * scale).roundToInt()))
}

/**
 * Deprecated call; on current platforms it lists only the caller's own tasks. Any failure gives an
 * empty list.
 */
@Suppress("DEPRECATION")
fun Context.getRunningTasks2(max: Int): List<ActivityManager.RunningTaskInfo> =
    runCatching { (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningTasks(max) }
        .getOrNull() ?: emptyList()

/**
 * On API 28 and later the current signers are preferred, falling back to the legacy signatures
 * array when they are missing or empty. Each certificate becomes 64 lower-case hex characters of
 * SHA-256. A null PackageInfo, or one without signing data, gives an empty set.
 */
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

/**
 * Reads a system property through the hidden SystemProperties.get by reflection. Any failure gives
 * null.
 */
fun getSystemProperty(key: String): String? {
    return runCatching {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, key) as String
    }.getOrNull()
}

/**
 * On API 18 and later the locale's best date pattern is used, with a space inserted on either side
 * of the full weekday EEEE when it touches a character other than whitespace, an ASCII or
 * full-width comma, or a quote.
 */
fun formatDate(
    timestamp: Long,
): String {
    val locale = Locale.getDefault()
    val pattern = if (Build.VERSION.SDK_INT >= 18) {
        DateFormats.getBestDatePattern(locale)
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

/**
 * System mode reads the platform 12/24 setting and uses 12-hour time only when it is exactly 12. A
 * missing value or an error means 24-hour time.
 */
fun formatTime(context: Context, i: Long): String {
    val twelveHour = when (Settings2.clockHours) {
        ClockHours.System -> runCatching {
            Settings.System.getString(context.contentResolver, Settings.System.TIME_12_24)
        }.getOrNull() == "12"
        ClockHours.H24 -> false
        ClockHours.H12 -> true
    }
    val pattern = if (twelveHour) "" else ""

    val timeFormat = SimpleDateFormat(pattern, Locale.getDefault())
    return timeFormat.format(Date(i))
}

// Hours 5-11 are morning, 12-16 afternoon, 17-21 evening, and 22-4 night.
fun getGreetingResId(hour: Int): Int =
    if (5 <= hour && hour < 12) R.string.home_good_morning
    else if (12 <= hour && hour < 17) R.string.home_good_afternoon
    else if (17 <= hour && hour < 22) R.string.home_good_evening
    else R.string.home_good_night

/**
 * Turns line breaks into spaces, trims, keeps 120 chars and drops a trailing high surrogate so an
 * emoji cut at the limit is removed whole, leaving 119 chars.
 */
fun truncateSafely(value: String) =
    value.replace('\n', ' ').replace('\r', ' ').trim().take(120).dropLastWhile { it.isHighSurrogate() }

// values are (id, label resource) pairs; picking one passes its id and closes the dialog.
fun showOptionsDialog(
    context: Context,
    title: Int,
    values: List<Pair<Int, Int>>,
    current: Int,
    callback: (Any) -> Unit,
) {
    // -1 when current is not among the ids, so no row is checked and focus starts on the first
    // row.
    val checked = values.indexOfFirst { it.first == current }
    val dialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setSingleChoiceItems(
            values.map { context.getString(it.second) }.toTypedArray(),
            checked,
            DialogClickHandler(callback, ArrayList(values), 2),
        )
        .setNegativeButton(android.R.string.cancel, null)
        .show()
    dialog.listView.requestFocus()
    dialog.listView.setSelection(checked.takeIf { it >= 0 } ?: 0)
}

/**
 * Offers 1 to 10 with 0 (no limit) last, and treats -1 as 3. Tapping only records the choice;
 * callback runs on OK with the last tapped value. A current value outside the list (say 15) checks
 * nothing and returns unchanged on OK.
 */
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

// Offers the whole numbers 1..max and passes the picked one. For example the pass count is picked
// from 1 up to the question count.
fun showNumberPickerDialog(context: Context, title: Int, max: Int, current: Int, callback: (Int) -> Unit) {
    // A max below 1 counts as 1, and current is clamped into the range so one row is always
    // checked.
    val values = ArrayList((1..max(1, max)).toList())
    val selected = Ref.IntRef().apply { element = current.coerceIn(1, max(1, max)) }
    AlertDialog.Builder(context)
        .setTitle(title)
        .setSingleChoiceItems(
            values.map { it.toString() }.toTypedArray(),
            values.indexOf(selected.element),
            DialogClickHandler(selected, values, 3),
        )
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, DialogClickHandler(callback, selected, 4))
        .show()
}

// A one-line text field seeded with current and capped at maxLength characters. The raw text
// goes to callback on OK or on the keyboard's done key; selectAll selects the seed when shown.
fun showTextInputDialog(
    title: Int,
    hint: Int,
    maxLength: Int,
    context: Context,
    current: String,
    callback: (String) -> Unit,
    selectAll: Boolean,
) {
    val editText = EditText(context)
    editText.setSingleLine(true)
    editText.setTextColor(-1)
    editText.setHintTextColor(-5260080)
    editText.setHint(hint)
    // 6 is EditorInfo.IME_ACTION_DONE, which gives the keyboard a done key handled by
    // EditorDoneListener.
    editText.imeOptions = 6
    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    editText.setText(current)
    // Places the cursor after the seeded text.
    editText.setSelection(editText.length())
    // 24 dp of side padding, half of that at the top and none at the bottom.
    val padding = (24 * context.resources.displayMetrics.density).toInt()
    val layout = FrameLayout(context)
    layout.setPadding(padding, padding / 2, padding, 0)
    layout.addView(editText, FrameLayout.LayoutParams(-1, -2))
    val dialog = AlertDialog.Builder(context).setTitle(title)
        .setView(layout).setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, DialogClickHandler(callback, editText, 0)).create()
    editText.setOnEditorActionListener(EditorDoneListener(callback, editText, dialog))
    dialog.setOnShowListener(InputDialogShowListener(dialog, 200, editText, selectAll))
    dialog.show()
}

/**
 * Zero or a negative limit shows the no-limit label; any other value is formatted as a count.
 */
fun formatDailyLimit(context: Context, limit: Int): String =
    if (limit <= 0) {
        context.getString(R.string.kids_no_limit)
    } else {
        context.getString(R.string.quiz_daily_limit_count, limit)
    }

/**
 * Passes the minutes-range message through. The default maximum of 1440 is one day in minutes.
 */
fun showMinutesRangeDialog(
    currentMinutes: Int,
    maxMinutes: Int = 1440,
    context: Context,
    title: String,
    onSelected: (Int) -> Unit,
    zeroIsDisabled: Boolean,
) {
    showTimeOrMinutesDialog(
        currentMinutes,
        maxMinutes,
        R.string.kids_minutes_range,
        context,
        title,
        onSelected,
        zeroIsDisabled,
    )
}

// zeroIsDisabled asks for a time of day (minutes after midnight) instead of a count; a count must
// be 1..maxMinutes, and rangeMessage (formatted with the maximum) is shown otherwise.
fun showTimeOrMinutesDialog(
    currentMinutes: Int,
    maxMinutes: Int,
    rangeMessage: Int,
    context: Context,
    title: String,
    onSelected: (Int) -> Unit,
    zeroIsDisabled: Boolean,
) {
    if (zeroIsDisabled) {
        // A current value outside 1..1439, midnight included, opens the picker at 20:00 (1200
        // minutes). The picker uses 24-hour mode.
        val defaultMinutes = currentMinutes.takeIf { it in 1 until 1440 } ?: 20 * 60
        TimePickerDialog(
            context,
            MinutesPickerListener(onSelected, context),
            defaultMinutes / 60,
            defaultMinutes % 60,
            true,
        ).apply { setTitle(title) }.show()
        return
    }
    val input = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        // A current value of zero or less seeds 30. The text is selected so typing replaces it.
        setText((if (currentMinutes <= 0) 30 else currentMinutes).toString())
        selectAll()
    }
    val dialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setView(input)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, null)
        .create()
    dialog.setOnShowListener(DialogShowListener(maxMinutes, rangeMessage, dialog, context, input, onSelected))
    dialog.show()
}

// Asks the system to stop background processes of ordinary apps, sparing the keyboard, VPN,
// accessibility and notification services, the home app and everything in the foreground. Nothing
// is stopped while a VPN is up or audio plays (Protected).
fun checkProtectedState(context: Context): SyncResult {
    // On API 34 and later the call returns Unsupported without doing anything else.
    if (Build.VERSION.SDK_INT >= 34) {
        return SyncResult(ResultCode.Unsupported, 0, 0L)
    }
    // Any exception inside, for example a missing system service, turns into Failed with zero
    // counts.
    return runCatching {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val vpnActive = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivity.allNetworks.any { network ->
                val caps = connectivity.getNetworkCapabilities(network)
                caps != null && TypographyUtils.hasVpnTransport(caps)
            }
        } else {
            // Before API 21 a VPN is detected from legacy network info or from interfaces that are
            // up and carry one of the tunnel prefixes.
            connectivity.allNetworkInfo.orEmpty().any { it.type == ConnectivityManager.TYPE_VPN && it.isConnected } ||
                Collections.list(NetworkInterface.getNetworkInterfaces()).any {
                    it.isUp && (it.name.startsWith("") || it.name.startsWith("ppp") || it.name.startsWith("ipsec"))
                }
        }
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (vpnActive || audio.isMusicActive) {
            return SyncResult(ResultCode.Protected, 0, 0L)
        }

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageManager = context.packageManager
        val protected = LinkedHashSet(
            packageManager.queryIntentServices(Intent("android.net.VpnService"), 0)
                .mapNotNull { it.serviceInfo?.packageName },
        )
        // The default input method is stored as a flattened component, and the text before the
        // slash is its package.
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
        // Importance below BACKGROUND counts as foreground. A package found in both sets is
        // spared, because foreground wins in the check below.
        val foreground = processes
            .filter { it.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND }
            .flatMap { it.pkgList.orEmpty().asList() }
            .toSet()
        val background = processes
            .filter { it.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND }
            .flatMap { it.pkgList.orEmpty().asList() }
            .toSet()
        // Memory is read before any kill, so the reported figure reflects the state before
        // processes were stopped.
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        val availableMemory = memory.availMem

        // Counts calls that did not throw, not processes that actually ended. This app, packages
        // sharing its uid, and system or updated system apps are always skipped.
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

        SyncResult(ResultCode.Done, killed, availableMemory)
    }.getOrElse { SyncResult(ResultCode.Failed, 0, 0L) }
}

// Ken Perlin's smootherstep, 6x^5 - 15x^4 + 10x^3, with x clamped to 0..1.
fun smootherstep(x: Float): Float {
    val t = x.coerceIn(0f, 1f)
    // Horner form of the polynomial: x = 0.5 gives 0.125 × 4 = 0.5, and x = 0.25 gives about
    // 0.104.
    return t * t * t * (t * (t * 6f - 15f) + 10f)
}

// Darkens a wallpaper in place with the black scrim given by scrimAlphas at scrimStops, so the
// header and dock stay readable. The bitmap must be mutable.
fun prepareBackdrop(bitmap: Bitmap) {
    // Immutable or empty bitmaps are left as they are without any error.
    if (!bitmap.isMutable || bitmap.width <= 0 || bitmap.height <= 0) return
    // Pure black colours with alpha only: 0.12 becomes 31 (0x1F000000) and 0.50 rounds to 128
    // (0x80000000).
    val colors = IntArray(scrimAlphas.size) { index -> ((scrimAlphas[index] * 255f).roundToInt() shl 24) }
    val paint = Paint()
    paint.shader = LinearGradient(0f, 0f, 0f, bitmap.height.toFloat(), colors, scrimStops, Shader.TileMode.CLAMP)
    Canvas(bitmap).drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
}

// Han, kana, hangul and bopomofo letters plus CJK punctuation and full-width forms.
fun isCjk(codePoint: Int): Boolean {
    // Character.UnicodeScript.of throws for values that are not valid code points; those count as
    // non-CJK.
    val script = runCatching { Character.UnicodeScript.of(codePoint) }.getOrNull()
    if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA ||
        script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL ||
        script == Character.UnicodeScript.BOPOMOFO
    ) return true
    val block = Character.UnicodeBlock.of(codePoint)
    return block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
        block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
}

// Calls action(start, end) for each maximal run of CJK characters, in order.
inline fun forEachCjkRun(text: CharSequence, action: (Int, Int) -> Unit) {
    var index = 0
    var runStart = -1
    while (index < text.length) {
        // Steps by whole code points, so a supplementary ideograph is one step, while start and
        // end are UTF-16 char offsets.
        val codePoint = Character.codePointAt(text, index)
        if (isCjk(codePoint)) {
            if (runStart < 0) runStart = index
        } else if (runStart >= 0) {
            action(runStart, index)
            runStart = -1
        }
        index += Character.charCount(codePoint)
    }
    if (runStart >= 0) action(runStart, text.length)
}

// CJK glyphs of the UI fonts look thinner than Latin ones at the same weight, so CJK runs are
// thickened with OutlineSpan. Text without CJK is returned unchanged.
fun applyCjkSpans(text: CharSequence): CharSequence {
    var spannable: SpannableString? = null
    forEachCjkRun(text) { start, end ->
        val target = spannable ?: SpannableString(text).also { spannable = it }
        target.setSpan(OutlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable ?: text
}

// Canvas counterpart of applyCjkSpans: draws text at (x, y) honouring the paint's alignment, with
// CJK runs filled and stroked by 2.5% of the text size. The paint is left as it was.
fun drawBidiText(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint) {
    var hasCjk = false
    // This first scan only detects whether any CJK run exists.
    forEachCjkRun(text) { _, _ -> hasCjk = true }
    if (!hasCjk) {
        canvas.drawText(text, x, y, paint)
        return
    }
    val style = paint.style
    val strokeWidth = paint.strokeWidth
    val align = paint.textAlign
    // The left edge comes from the full text width, so runs drawn left-aligned land where the
    // aligned text would have started.
    val width = paint.measureText(text)
    val left = when (align) {
        Paint.Align.CENTER -> x - width / 2f
        Paint.Align.RIGHT -> x - width
        else -> x
    }
    paint.textAlign = Paint.Align.LEFT
    try {
        // drawnTo holds the char offset up to which text has been drawn; the final call starts
        // from it.
        val drawnTo = Ref.IntRef()
        val step = PaintStep(drawnTo, paint, text, style, strokeWidth, canvas, left, y)
        forEachCjkRun(text) { start, end -> step.invoke(start, end) }
        // Draws whatever follows the last CJK run in the paint's own style.
        drawTextRun(paint, text, style, strokeWidth, canvas, left, y, drawnTo.element, text.length, false)
    } finally {
        // Style, stroke width and alignment are restored even if drawing throws.
        paint.style = style
        paint.strokeWidth = strokeWidth
        paint.textAlign = align
    }
}

// Draws text[start, end) of a line that starts at x; cjk selects the thickened style, otherwise
// the paint's own style and stroke width are restored. Shaping sees the text before the run.
fun drawTextRun(
    paint: Paint,
    text: String,
    style: Paint.Style,
    strokeWidth: Float,
    canvas: Canvas,
    x: Float,
    y: Float,
    start: Int,
    end: Int,
    cjk: Boolean,
) {
    // An empty or reversed range draws nothing.
    if (start >= end) return
    if (cjk) {
        paint.style = Paint.Style.FILL_AND_STROKE
        // The stroke is 2.5 percent of the text size, for example 1 px at a 40 px size.
        paint.strokeWidth = paint.textSize * 0.025f
    } else {
        paint.style = style
        paint.strokeWidth = strokeWidth
    }
    // From API 23 the run is placed using its offset from TextRunUtils.measureRun and drawn
    // through TextRunUtils.drawTextRun with a context that ends at end. Older versions place it
    // after the measured width of text[0, start) and draw it with plain drawText.
    if (Build.VERSION.SDK_INT >= 23) {
        val offset = TextRunUtils.measureRun(paint, text, end, end, start)
        TextRunUtils.drawTextRun(canvas, text, start, end, end, x + offset, y, paint)
    } else {
        canvas.drawText(text, start, end, x + paint.measureText(text, 0, start), y, paint)
    }
}
