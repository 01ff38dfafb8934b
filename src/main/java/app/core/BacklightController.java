/*
 * Acts as a callback for the control panel. invoke(Object) takes a value and, by mode, either
 * moves the screen backlight one step toward it or writes it straight to the stream volume;
 * invoke(Object, Object) turns a value into its label. The backlight path never jumps to the
 * requested value. It compares it with the current brightness only to pick a direction, then uses
 * exactly one write route: a picture-manager backlight, TclSettings, a panel backlight, or system
 * settings. Some routes that fail move DeviceUtils.nextBacklightCheck a minute ahead, and that
 * field is state shared with DeviceUtils.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import app.halotv.launcher.lite.R;

import java.lang.reflect.Method;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Mode picks the action of invoke(Object); invoke(Object, Object) formats a slider value as its label.
 */
public final class BacklightController implements Function1, Function2 {
    // 0: steps the screen backlight, otherwise sets the music volume
    public final int mode;
    public final ControlCenterPanel panel;

    public BacklightController(int i, ControlCenterPanel controlCenterPanel) {
        this.mode = i;
        this.panel = controlCenterPanel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                View view = this.panel;
                // obj must be an Integer; it is only compared with the current brightness scaled
                // to percent, never written as is.
                int intValue = (Integer) obj;
                Unit unit = Unit.INSTANCE;
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                Context context2 = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                Float currentBrightness = DeviceUtils.getScreenBrightness(context2);
                // A missing brightness reading counts as 0, so any positive request steps up.
                float current = currentBrightness != null ? currentBrightness.floatValue() : 0.0f;
                float percent = 100;
                int currentPercent = Math.round(current * percent);
                int minLevel = 1;
                int down = -1;
                // Only the direction is kept. A request equal to the current percent also counts
                // as a step down: 40 against 40 gives -1.
                int i2 = intValue > currentPercent ? 1 : -1;
                // When isFengosDevice is true, none of the branches run and the call just returns
                // Unit.
                if (!DeviceUtils.isFengosDevice(context)) {
                    PictureManagerProbe pictureManagerProbe = PictureManagerProbe.INSTANCE;
                    Number backlightLevel = pictureManagerProbe.getBacklightLevel(context);
                    Class<Integer> intType = int.class;
                    // A known picture-manager level takes priority over every other write route.
                    if (backlightLevel != null) {
                        // picture manager backlight moves in tenths
                        float tenths = 10;
                        // Example: a level of 0.43 becomes round(4.3) = 4; a step up gives 5,
                        // clamped to 0..10, so level is 0.5.
                        float level = RangesKt.coerceIn(Math.round(backlightLevel.floatValue() * tenths) + (i2 > 0 ? 1 : down), 0, 10) / 10.0f;
                        Object pictureManager = pictureManagerProbe.getPictureManager(context);
                        if (pictureManager != null) {
                            // level is turned back into whole tenths, 0.5 -> 5, which is the value
                            // setCustomBacklight receives.
                            int round = Math.round(RangesKt.coerceIn(level, 0.0f, 1.0f) * tenths);
                            if (intType != null) {
                                try {
                                    // Both methods are looked up by reflection, and the mode call
                                    // runs before the custom value. A missing method just skips
                                    // its step, and any thrown error is swallowed with no retry
                                    // delay.
                                    Method findMethod = PictureManagerProbe.findMethod(pictureManager, "setBacklightMode", intType);
                                    if (findMethod != null) {
                                        findMethod.invoke(pictureManager, 0);
                                    }
                                    Method findMethod2 = PictureManagerProbe.findMethod(pictureManager, "setCustomBacklight", intType);
                                    if (findMethod2 != null) {
                                        findMethod2.invoke(pictureManager, round);
                                    }
                                } catch (Throwable unused) {
                                }
                            }
                        }
                    } else {
                        // Without a picture-manager level the step is taken in percent, starting
                        // from the system screen brightness; a null reading makes the call do
                        // nothing.
                        Float screenBrightness = DeviceUtils.getScreenBrightness(context);
                        if (screenBrightness != null) {
                            int i3 = Math.round(screenBrightness.floatValue() * percent);
                            // other panels move in steps of five percent
                            int clamp = RangesKt.coerceIn((i2 > 0 ? (i3 / 5) + 1 : ((i3 + 4) / 5) - 1) * 5, 1, 100);
                            // When TclSettings is available it is the only write tried, and a
                            // failure is only logged, without delaying later checks.
                            if (TclSettings.isAvailable(context)) {
                                Object result;
                                try {
                                    TclSettings.setBacklight(context, clamp);
                                    result = unit;
                                } catch (Throwable e) {
                                    result = new Result.Failure(e);
                                }
                                Throwable exceptionOrNull = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                                if (exceptionOrNull != null) {
                                    Log.w("AerialBrightness", "setBacklight(" + clamp + ") failed", exceptionOrNull);
                                }
                            } else {
                                ContentResolver contentResolver = context.getContentResolver();
                                // The panel route is taken only when the settings package is
                                // absent, system brightness is unavailable and PanelBacklight
                                // reports it can adjust.
                                if (!DeviceUtils.isPackageInstalled(context, "com.tcl.settings") && !DeviceUtils.isSystemBrightnessAvailable(context) && PanelBacklight.INSTANCE.canAdjustBacklight(context)) {
                                    Object result2;
                                    try {
                                        // The starting level for the panel write is the cached
                                        // value, else a fresh panel read, else the saved
                                        // preference, else the screen-brightness percent. clamp
                                        // was already computed from the screen brightness before
                                        // this.
                                        Integer cached = DeviceUtils.cachedBacklight;
                                        if (cached != null || (cached = PanelBacklight.INSTANCE.readBacklight(context)) != null
                                                || (cached = DeviceUtils.readSavedBacklight(context)) != null) {
                                            i3 = cached;
                                        }
                                        // A refused write becomes an exception, so it reaches the
                                        // failure handling below instead of updating the cache.
                                        if (!PanelBacklight.INSTANCE.setBacklightLevel(context, i3, clamp)) {
                                            throw new IllegalStateException("Panel refused backlight write");
                                        }
                                        // On success the new level is both cached and saved to
                                        // preferences, so the next step starts from it rather than
                                        // from a fresh reading.
                                        DeviceUtils.cachedBacklight = clamp;
                                        context.getSharedPreferences("settings", 0).edit()
                                                .putInt("mitv_backlight", clamp).apply();
                                        result2 = unit;
                                    } catch (Throwable e) {
                                        result2 = new Result.Failure(e);
                                    }
                                    if (result2 instanceof Result.Failure) {
                                        // Any failure here postpones
                                        // DeviceUtils.nextBacklightCheck by 60 000 ms on the
                                        // elapsed-realtime clock, which ignores wall-clock
                                        // changes.
                                        DeviceUtils.nextBacklightCheck = SystemClock.elapsedRealtime() + 60000;
                                    }
                                } else {
                                    Object result3;
                                    try {
                                        // Only one of three writes runs per call: the settings
                                        // package's picture service, else the system brightness
                                        // helpers, else raw Settings.System values. A failure in
                                        // any of them causes the same one-minute delay.
                                        if (DeviceUtils.isPackageInstalled(context, "com.tcl.settings") && TclSettings.getSettingsManager(context) != null) {
                                            Object pictureService = TclSettings.getPictureService(context);
                                            if (pictureService != null) {
                                                // If the picture service is null, nothing is written
                                                // and the call still counts as a success.
                                                pictureService.getClass().getMethod("setGraphicBacklight", intType)
                                                        .invoke(pictureService, RangesKt.coerceIn(clamp, 1, 100));
                                            }
                                        } else if (DeviceUtils.isSystemBrightnessAvailable(context)) {
                                            // The secondary value is written only when it can
                                            // already be read; the main write must report success
                                            // or the step counts as failed.
                                            if (BacklightSettings.getXiaomiBacklight(contentResolver) != null) {
                                                BacklightSettings.setXiaomiBacklight(contentResolver, clamp);
                                            }
                                            if (!BacklightSettings.setBacklight(contentResolver, clamp)) {
                                                throw new IllegalStateException("Check failed.");
                                            }
                                        } else {
                                            // Mode 0 is manual brightness, so automatic brightness
                                            // does not override the absolute value written next.
                                            // Percent maps to 0..255, so 40 -> 40*255/100 = 102.
                                            Settings.System.putInt(contentResolver, "screen_brightness_mode", 0);
                                            int i4 = clamp * 255 / 100;
                                            if (!Settings.System.putInt(contentResolver, "screen_brightness",
                                                    i4 >= 1 ? i4 : minLevel)) {
                                                throw new IllegalStateException("Check failed.");
                                            }
                                        }
                                        result3 = unit;
                                    } catch (Throwable e) {
                                        result3 = new Result.Failure(e);
                                    }
                                    if ((result3 instanceof Result.Failure ? ((Result.Failure) result3).exception : null) != null) {
                                        DeviceUtils.nextBacklightCheck = SystemClock.elapsedRealtime() + 60000;
                                    }
                                    DeviceUtils.getScreenBrightness(context);
                                }
                            }
                        }
                    }
                }
                return unit;
            }
            default:
                // Any non-zero mode writes obj unchanged as the volume of stream 3, with no
                // stepping.
                this.panel.audio.setStreamVolume(3, (Integer) obj, 4);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = (Integer) obj;
        ((Integer) obj2).intValue();
        // 0 gives the muted label; any other value, negatives included, is shown as its digits,
        // e.g. 7 -> "7".
        if (intValue == 0) {
            return HttpUtils.getString(this.panel, R.string.cc_muted, "getString(...)");
        }
        return String.valueOf(intValue);
    }
}
