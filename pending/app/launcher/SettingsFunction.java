/*
 * Serves a HomePanel's settings: the one-argument invoke applies a value and the two-argument
 * invoke formats one for display. Brightness changes only when isOemSettingsInstalled is false. It
 * uses a reflective backlight manager when BacklightController reads a level. Otherwise it steps a
 * 0–100 percentage by 5 and writes it through the first usable backend: TimeUtils, a panel writer,
 * secure picture settings, the system brightness setting, or a TV picture service. Failed writes
 * on most backends push LauncherUtils.brightnessRetryAt a minute ahead.
 */
package app.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import app.halotv.launcher.lite.R;

import java.lang.reflect.Method;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Kind 0 steps screen brightness, and any other kind sets media volume. invoke(Object, Object)
 * turns a level into its label.
 */
public final class SettingsFunction implements Function2, Function1 {
    /**
     * 0 for brightness, anything else for volume, in both invoke methods.
     */
    public final int kind;
    public final HomePanel panel;

    public SettingsFunction(HomePanel homePanel, int i) {
        this.kind = i;
        this.panel = homePanel;
    }

    @Override // Function1
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                int intValue = (Integer) arg;
                Unit unit = Unit.INSTANCE;
                HomePanel homePanel = this.panel;
                Context context = homePanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                Context context2 = homePanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                Float screenBrightness = LauncherUtils.getScreenBrightness(context2);
                float floatValue = screenBrightness != null ? screenBrightness.floatValue() : 0.0f;
                // arg sets only the direction, never the level. If the current brightness is 0.42,
                // it becomes 42: arg 43 steps up, while 42 or less steps down. A null brightness
                // counts as 0, so any positive arg steps up.
                int direction = intValue > Math.round(floatValue * 100) ? 1 : -1;
                if (!LauncherUtils.isOemSettingsInstalled(context)) {
                    BacklightController backlightController = BacklightController.INSTANCE;
                    Number level = backlightController.readLevel(context);
                    if (level != null) {
                        float f = 10.0f;
                        // The manager level is handled in tenths: 0.57 rounds to 6, a step up
                        // gives 7, clamped to 0..10, so step is 0.7.
                        float step = RangesKt.coerceIn(Math.round(level.floatValue() * f) + (direction > 0 ? 1 : -1), 0, 10) / 10.0f;
                        Object manager = backlightController.getManager(context);
                        if (manager != null) {
                            // Converts back to tenths, so 0.7 becomes 7 for setCustomBacklight.
                            int value = Math.round(RangesKt.coerceIn(step, 0.0f, 1.0f) * f);
                            Class cls = Integer.TYPE;
                            try {
                                // Both setters are found by name with one int parameter, and a
                                // missing one is skipped. Mode 0 is written before the level, and
                                // any reflection failure is swallowed.
                                Method modeSetter = BacklightController.findMethod(manager, "setBacklightMode", cls);
                                if (modeSetter != null) {
                                    modeSetter.invoke(manager, 0);
                                }
                                Method levelSetter = BacklightController.findMethod(manager, "setCustomBacklight", cls);
                                if (levelSetter != null) {
                                    levelSetter.invoke(manager, value);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    } else {
                        Float screenBrightness2 = LauncherUtils.getScreenBrightness(context);
                        if (screenBrightness2 != null) {
                            int current = Math.round(screenBrightness2.floatValue() * 100);
                            // Step by 5 in the requested direction.
                            int target = RangesKt.coerceIn((direction > 0 ? current / 5 + 1 : (current + 4) / 5 - 1) * 5, 1, 100);
                            if (TimeUtils.hasBacklightControl(context)) {
                                try {
                                    TimeUtils.setBacklight(context, target);
                                } catch (Throwable th) {
                                    // This path only logs a warning and leaves brightnessRetryAt
                                    // unchanged.
                                    Throwable error = new Result.Failure(th).exception;
                                    if (error != null) {
                                        Log.w("AerialBrightness", "setBacklight(" + target + ") failed", error);
                                    }
                                }
                            } else {
                                ContentResolver contentResolver = context.getContentResolver();
                                // The panel writer is used only when com.tcl.settings is absent,
                                // secure brightness is off and ScreenPanel reports support.
                                if (!LauncherUtils.isPackageInstalled(context, "com.tcl.settings") && !LauncherUtils.usesSecureBrightness(context) && ScreenPanel.isSupported(context)) {
                                    Object result;
                                    try {
                                        // The level passed as current is, in order, the cached
                                        // value, ScreenPanel.readLevel, getMitvBacklight, and
                                        // finally the percentage computed above; the target is
                                        // still the stepped percentage.
                                        Integer num = LauncherUtils.cachedBrightness;
                                        if (num == null) {
                                            num = ScreenPanel.readLevel(context);
                                        }
                                        if (num == null) {
                                            num = LauncherUtils.getMitvBacklight(context);
                                        }
                                        if (num != null) {
                                            current = num.intValue();
                                        }
                                        // On success the target is cached and stored as
                                        // mitv_backlight in the settings preferences. A refused
                                        // write throws, so it ends in the Failure branch.
                                        if (ScreenPanel.writeBacklight(context, current, target)) {
                                            LauncherUtils.cachedBrightness = Integer.valueOf(target);
                                            context.getSharedPreferences("settings", 0).edit().putInt("mitv_backlight", target).apply();
                                            result = unit;
                                        } else {
                                            throw new IllegalStateException("Panel refused backlight write");
                                        }
                                    } catch (Throwable th2) {
                                        result = new Result.Failure(th2);
                                    }
                                    if (result instanceof Result.Failure) {
                                        // Retries wait 60000 ms on the elapsedRealtime clock.
                                        LauncherUtils.brightnessRetryAt = SystemClock.elapsedRealtime() + 60000;
                                    }
                                } else {
                                    Object result;
                                    try {
                                        // The settings-provider branch runs unless
                                        // com.tcl.settings is installed and findTvService finds a
                                        // service. In that case the picture service gets
                                        // setGraphicBacklight by reflection, with the target
                                        // clamped to 1..100.
                                        if (!LauncherUtils.isPackageInstalled(context, "com.tcl.settings") || TimeUtils.findTvService(context) == null) {
                                            if (LauncherUtils.usesSecureBrightness(context)) {
                                                // The Xiaomi value is written only if it can be
                                                // read, but the picture backlight write must succeed
                                                // or the attempt counts as failed.
                                                if (BacklightSettings.getXiaomiBacklight(contentResolver) != null) {
                                                    BacklightSettings.setXiaomiBacklight(contentResolver, target);
                                                }
                                                if (!BacklightSettings.setPictureBacklight(contentResolver, target)) {
                                                    throw new IllegalStateException("Check failed.");
                                                }
                                            } else {
                                                Settings.System.putInt(contentResolver, "screen_brightness_mode", 0);
                                                // Maps the percentage onto the 0..255 system scale
                                                // with integer division: target 40 gives 102 and
                                                // target 1 gives 2.
                                                int i = (target * 255) / 100;
                                                if (!Settings.System.putInt(contentResolver, "screen_brightness", i >= 1 ? i : 1)) {
                                                    throw new IllegalStateException("Check failed.");
                                                }
                                            }
                                            result = unit;
                                        } else {
                                            Object pictureService = TimeUtils.getPictureService(context);
                                            if (pictureService != null) {
                                                pictureService.getClass().getMethod("setGraphicBacklight", Integer.TYPE).invoke(pictureService, Integer.valueOf(RangesKt.coerceIn(target, 1, 100)));
                                            }
                                            result = unit;
                                        }
                                    } catch (Throwable th3) {
                                        result = new Result.Failure(th3);
                                    }
                                    // Same one-minute retry delay as the panel branch.
                                    if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
                                        LauncherUtils.brightnessRetryAt = SystemClock.elapsedRealtime() + 60000;
                                    }
                                    // Reads brightness again after the write; the value returned
                                    // is not used here.
                                    LauncherUtils.getScreenBrightness(context);
                                }
                            }
                        }
                    }
                }
                return unit;
            default:
                int volume = (Integer) arg;
                // Stream 3 is STREAM_MUSIC and flag 4 is FLAG_PLAY_SOUND, so no volume UI is
                // requested. arg goes to setStreamVolume as is.
                this.panel.audioManager.setStreamVolume(3, volume, 4);
                return Unit.INSTANCE;
        }
    }

    @Override // Function2
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                int intValue = (Integer) first;
                ((Integer) second).intValue();
                // Both kinds format the same way: 0 gives the muted string, and any other value
                // gives its decimal text, so 35 becomes "35".
                if (intValue == 0) {
                    String string = this.panel.getContext().getString(R.string.cc_muted);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    return string;
                }
                return String.valueOf(intValue);
            default:
                int intValue2 = (Integer) first;
                ((Integer) second).intValue();
                if (intValue2 == 0) {
                    String string2 = this.panel.getContext().getString(R.string.cc_muted);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    return string2;
                }
                return String.valueOf(intValue2);
        }
    }
}
