/*
 * Reads and changes the panel backlight through a vendor binder service reached by reflection on
 * ServiceManager, and falls back to a system setting for reads. findTvSettingBinder asks
 * TvService, over transaction slot 80 or 81, for a sub-service with the expected descriptor and
 * caches the slot that answered. canAdjustBacklight rejects some builds, then probes once: nudge
 * the level one step, read it, undo, read again. Its answer is cached in backlightVerified, which
 * a failed write in setBacklightLevel also sets to false. Writes send a relative delta, not an
 * absolute level.
 */
package app.core

import android.content.Context
import android.os.Build
import android.os.IBinder
import android.os.Parcel
import android.os.UserManager
import android.provider.Settings
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

object PanelBacklight {
    private const val DESCRIPTOR = "mitv.impl.tv.ITvSettingManager"
    val candidateSlots = intArrayOf(80, 81)
    @Volatile var accessorySlot: Int? = null
    /**
     * Null means not decided yet. Once it is true or false, canAdjustBacklight returns it without
     * probing.
     */
    var backlightVerified : Boolean? = null
    /**
     * Lets only one caller probe at a time. A concurrent caller gets false instead of waiting.
     */
    val checkingInProgress = AtomicBoolean(false)

    fun readBacklight(context: Context): Int? {
        // The binder value wins. The setting, which defaults to 50 when absent, is read only when
        // the binder is missing or the query fails.
        queryBacklight(context)?.let { return it }
        return runCatching {
            Settings.System.getInt(context.contentResolver, SETTING_BACKLIGHT, 50)
        }.getOrNull()
    }

    fun setBacklightLevel(context: Context, current: Int, next: Int): Boolean {
        // Both values are clamped first. For example, current 0 and next 105 give target 100 and
        // delta 99, because current counts as 1.
        val target = next.coerceIn(1, 100)
        val delta = target - current.coerceIn(1, 100)
        // A zero delta skips the binder but still writes the setting and returns true.
        if (delta != 0 && !sendBacklightValue(delta)) {
            backlightVerified = false
            return false
        }
        // A refused setting write is only logged. The binder change has already been sent, so the
        // method still reports success.
        runCatching { Settings.System.putInt(context.contentResolver, SETTING_BACKLIGHT, target) }
            .onFailure { Log.d(TAG, "setting write refused: $it") }
        return true
    }

    fun canAdjustBacklight(context: Context): Boolean {
        backlightVerified?.let { return it }
        val characteristics = runCatching {
            val cls = Class.forName("android.os.SystemProperties")
            (cls.getMethod("get", String::class.java).invoke(null, "ro.build.characteristics") as? String)
                .orEmpty()
        }.getOrDefault("")
        // Builds whose characteristics contain stb or mbx are reported as unable to adjust, and
        // that answer is cached.
        if (characteristics.contains("stb") || characteristics.contains("mbx")) {
            backlightVerified = false
            return false
        }
        // A caller that loses the race gets false without caching, so a later call can still
        // probe.
        if (!checkingInProgress.compareAndSet(false, true)) return false
        return try { probeBacklightWrite(context) } finally { checkingInProgress.set(false) }
    }

    // Nudges the backlight one step and back, then checks that both reads followed.
    fun probeBacklightWrite(context: Context): Boolean {
        if (context.dpad().isProtected) return false.also { backlightVerified = false }
        Settings.System.getString(context.contentResolver, SETTING_BACKLIGHT)
            ?: return false.also { backlightVerified = false }
        // The level must settle to a value in 1..100 before probing, otherwise false is cached.
        val before = readStableBacklight(context) ?: return false.also { backlightVerified = false }
        if (before !in 1..100) return false.also { backlightVerified = false }
        // The probe steps toward the middle of the range: from 50 it probes 49, from 30 it probes
        // 31, so it never leaves 1..100.
        val delta = if (before >= 50) -1 else 1
        // Send results are ignored here. A failed send shows up as reads that do not follow.
        sendBacklightValue(delta)
        val probeValue = readStableBacklight(context)
        sendBacklightValue(-delta)
        val restored = readStableBacklight(context)
        // Each read must be within 2 of its expected value. From 60, a probe read of 58 and a
        // restore read of 61 pass, and a null read fails.
        val verified = probeValue?.let { abs(it - (before + delta)) <= BACKLIGHT_READ_TOLERANCE } == true &&
            restored?.let { abs(it - before) <= BACKLIGHT_READ_TOLERANCE } == true
        backlightVerified = verified
        if (!verified) {
            Log.w(TAG, "backlight transactions unverified ($before -> $probeValue -> $restored)")
        }
        return verified
    }

    fun queryBacklight(context: Context): Int? {
        val service = findTvSettingBinder() ?: return null
        return runCatching {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(DESCRIPTOR)
                service.transact(BACKLIGHT_GET_TRANSACTION, data, reply, 0)
                // readException rethrows any exception the service wrote into the reply, before
                // the int is read.
                reply.readException()
                reply.readInt()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }.onFailure {
            Log.w(TAG, "getBacklightStatus failed: $it")
        }.getOrNull()
    }

    fun sendBacklightValue(value: Int): Boolean {
        val service = findTvSettingBinder() ?: run {
            Log.w(TAG, "TvService binder missing")
            return false
        }
        return runCatching {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(DESCRIPTOR)
                data.writeInt(value)
                // transact returning false becomes an exception caught by runCatching, so the
                // method returns false.
                check(service.transact(BACKLIGHT_SET_TRANSACTION, data, reply, 0)) { "Backlight transaction refused" }
                reply.readException()
            } finally {
                reply.recycle()
                data.recycle()
            }
            Log.d(TAG, "setBacklightValue $value")
        }.onFailure {
            Log.w(TAG, "setBacklightValue failed: $it")
        }.isSuccess
    }

    fun findTvSettingBinder(): IBinder? {
        val service = runCatching {
            Class.forName("android.os.ServiceManager")
                .getMethod("getService", String::class.java)
                .invoke(null, "TvService") as? IBinder
        }
            .onFailure { Log.w(TAG, "TvService lookup failed: $it") }
            .getOrNull()
            ?: run {
                Log.w(TAG, "TvService binder missing")
                return null
            }
        // The slot that answered last time is tried first.
        val slots = accessorySlot?.let { cached ->
            listOf(cached) + candidateSlots.filter { it != cached }
        } ?: candidateSlots.asList()
        // A slot whose call throws or returns no binder is skipped, and the next slot is tried.
        slots.forEach { slot ->
            val accessory = service.runCatching {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("mitv.internal.ITvService")
                    data.writeString("TvSettingService")
                    transact(slot, data, reply, 0)
                    reply.readException()
                    reply.readStrongBinder()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
                .onFailure { Log.w(TAG, "accessory lookup ($slot) failed: $it") }
                .getOrNull() ?: return@forEach
            val descriptor = accessory.runCatching { interfaceDescriptor }.getOrNull()
            // Only a binder that reports the expected descriptor is accepted, and its slot is
            // remembered.
            if (descriptor == DESCRIPTOR) {
                accessorySlot = slot
                return accessory
            }
            Log.w(TAG, "getAccessoryService slot $slot returned $descriptor")
        }
        // Clearing the slot makes the next lookup try the candidates in their listed order.
        accessorySlot = null
        return null
    }

    /**
     * Polls up to three times, 30 ms apart, and returns as soon as two consecutive reads agree,
     * otherwise the last read. For example, 40, 42, 42 gives 42, and 40, 41, 43 gives 43.
     */
    fun readStableBacklight(context: Context): Int? {
        var last: Int? = null
        repeat(3) {
            // A failed query returns the previous read, which is null on the first attempt.
            val current = queryBacklight(context) ?: return last
            if (current == last) {
                return current
            }
            last = current
            if (it < 2) runCatching { Thread.sleep(30L) }
        }
        return last
    }

    /** isProtected: the device owner has locked brightness (DISALLOW_CONFIG_BRIGHTNESS, API 28+). */
    class BrightnessPolicy(val isProtected: Boolean)

    /**
     * Below API 28, or if the lookup throws, brightness counts as not restricted.
     */
    private fun Context.dpad(): BrightnessPolicy = BrightnessPolicy(
        Build.VERSION.SDK_INT >= 28 && runCatching {
            (getSystemService(Context.USER_SERVICE) as UserManager)
                .hasUserRestriction(UserManager.DISALLOW_CONFIG_BRIGHTNESS)
        }.getOrDefault(false)
    )

    private const val TAG = "AerialMitvPanel"
    private const val SETTING_BACKLIGHT = "backLightForNormal"
    private const val BACKLIGHT_GET_TRANSACTION = 43
    private const val BACKLIGHT_SET_TRANSACTION = 42
    private const val BACKLIGHT_READ_TOLERANCE = 2
}
