/*
 * Reaches a device-specific picture manager by reflection and reads a backlight level from it,
 * returning null wherever the needed class or methods are absent. The class is resolved lazily
 * through lookup. The manager object, once found, is cached in a volatile field using
 * double-checked locking, so later calls skip reflection. getBacklightLevel proceeds only if the
 * manager has getLaserOverLapOrCL0Mode, then reads getCustomBacklight and maps an integer from 0
 * to 10 onto 0.0 to 1.0.
 */
package app.core;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result.Failure;

import sequences.GlyphSource;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class PictureManagerProbe {
    public static volatile Object cachedInstance;
    public static final PictureManagerProbe INSTANCE = new PictureManagerProbe();
    public static final Lazy lookup = LazyKt.lazy(new GlyphSource(5));

    /**
     * Returns the public method with this name and parameter types on the runtime class of obj. If
     * the lookup throws, for example with NoSuchMethodException, it returns null.
     */
    public static Method findMethod(Object obj, String str, Class... clsArr) {
        Object methodOrNull;
        try {
            methodOrNull = obj.getClass().getMethod(str, Arrays.copyOf(clsArr, clsArr.length));
        } catch (Throwable th) {
            methodOrNull = new Failure(th);
        }
        return (Method) (methodOrNull instanceof Failure ? null : methodOrNull);
    }

    public final Object getPictureManager(Context context) {
        // Fast path without locking. The volatile read sees an instance only after it has been
        // fully assigned.
        Object obj = cachedInstance;
        if (obj != null) {
            return obj;
        }
        synchronized (this) {
            // Checked again under the lock so that two threads racing past the fast path do not
            // both run the reflective lookup.
            Object obj2 = cachedInstance;
            if (obj2 != null) {
                return obj2;
            }
            Class cls = (Class) lookup.getValue();
            if (cls == null) {
                return null;
            }
            Object businessContext;
            try {
                // The static getInstance() is invoked with no receiver. Its result's
                // getPictureManager(Context) is given the application context rather than the
                // caller's context.
                Object invoke = cls.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
                if (invoke == null) {
                    return null;
                }
                Method method = invoke.getClass().getMethod("getPictureManager", Context.class);
                Object[] objArr = {context.getApplicationContext()};
                businessContext = method.invoke(invoke, objArr);
            } catch (Throwable th) {
                businessContext = new Failure(th);
            }
            if (businessContext instanceof Failure) {
                businessContext = null;
            }
            // A failure or a null manager is not cached, so the next call tries the reflective
            // lookup again.
            if (businessContext == null) {
                return null;
            }
            cachedInstance = businessContext;
            return businessContext;
        }
    }

    public final Float getBacklightLevel(Context context) {
        Object pictureManager = getPictureManager(context);
        Float f = null;
        Integer num;
        // getLaserOverLapOrCL0Mode is only checked for presence and is never invoked.
        if (pictureManager != null && findMethod(pictureManager, "getLaserOverLapOrCL0Mode") != null) {
            Object backlight;
            try {
                Method method = findMethod(pictureManager, "getCustomBacklight");
                Object obj;
                if (method != null) {
                    obj = method.invoke(pictureManager, new Object[0]);
                } else {
                    obj = null;
                }
                if (obj instanceof Integer) {
                    backlight = (Integer) obj;
                } else {
                    backlight = null;
                }
            } catch (Throwable th) {
                backlight = new Failure(th);
            }
            num = (Integer) (backlight instanceof Failure ? null : backlight);
            if (num != null) {
                int intValue = num.intValue();
                // Only levels 0..10 are accepted
                if (intValue < 0 || intValue >= 11) {
                    num = null;
                }
            }
        } else {
            num = null;
        }
        // Example: a level of 7 becomes 0.7f. A level of 11, a level of -1, a non-Integer result
        // or a missing method gives null.
        return num != null ? Float.valueOf(num.intValue() / 10.0f) : f;
    }
}
