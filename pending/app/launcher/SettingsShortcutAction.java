/*
 * Runs one quick-settings shortcut, chosen by mode, from a SettingsPanel inside a
 * QuickSettingsOverlay, and returns Unit so it can serve as a callback. Modes 0, 3 and 4 hand a
 * follow-up action (modes 6, 5 and 7) to the overlay's runAfterClose. The other modes open a page,
 * a system screen or a settings app directly. Both constructors store the same three values and
 * differ only in argument order.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingsShortcutAction implements Function0 {
    public final int mode;
    public final SettingsPanel panel;
    public final QuickSettingsOverlay overlay;

    public SettingsShortcutAction(QuickSettingsOverlay overlay, SettingsPanel panel, int mode) {
        this.mode = mode;
        this.overlay = overlay;
        this.panel = panel;
    }

    public SettingsShortcutAction(SettingsPanel panel, QuickSettingsOverlay overlay, int mode) {
        this.mode = mode;
        this.panel = panel;
        this.overlay = overlay;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0: {
                overlay.runAfterClose.invoke(new SettingsShortcutAction(panel, overlay, 6));
                return unit;
            }
            case 1: {
                Context context = panel.getContext();
                // The color page stays closed while Prefs reports the context as locked; nothing
                // else happens in that case.
                if (!Prefs.isLocked(context)) {
                    overlay.openPage.invoke(SettingsPage.Color);
                }
                return unit;
            }
            case 2: {
                Context context = panel.getContext();
                // When the vendor settings do not open, the overlay's own fallback runs instead of
                // the overlay closing.
                if (SystemSettings.openVendorSettings(context)) {
                    overlay.getClose().invoke();
                } else {
                    overlay.onFallback.invoke();
                }
                return unit;
            }
            case 3: {
                overlay.runAfterClose.invoke(new SettingsShortcutAction(panel, overlay, 5));
                return unit;
            }
            case 4: {
                // Mode 4 and the default branch both do nothing while PowerService is running.
                if (!PowerService.isRunning()) {
                    overlay.runAfterClose.invoke(new SettingsShortcutAction(panel, overlay, 7));
                }
                return unit;
            }
            case 5: {
                Context context = panel.getContext();
                // The overlay closes only on success; a failure leaves it open and shows a long
                // toast.
                if (SystemSettings.openSystemSettings(context)) {
                    overlay.getClose().invoke();
                } else {
                    Toast.makeText(panel.getContext(), R.string.lite_system_settings_unavailable, Toast.LENGTH_LONG).show();
                }
                return unit;
            }
            case 6: {
                // Try the vendor picture settings entry points, then fall back to display settings
                Context context = panel.getContext();
                Intent intent = new Intent("com.xiaomi.mitv.settings.BACKLIGHT_POPUP")
                        .setComponent(new ComponentName("com.xiaomi.mitv.settings",
                                "com.xiaomi.mitv.settings.SettingsBroadcastReceiver"));
                boolean opened = false;
                // The broadcast is sent only when at least one resolved receiver is exported, and
                // it counts as opened unless sending throws; an empty receiver list skips this
                // route.
                List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
                boolean exported = false;
                for (ResolveInfo info : receivers) {
                    if (info.activityInfo.exported) {
                        exported = true;
                        break;
                    }
                }
                if (exported) {
                    try {
                        context.sendBroadcast(intent);
                        opened = true;
                    } catch (Throwable e) {
                        opened = false;
                    }
                }
                if (!opened) {
                    boolean tclInstalled;
                    try {
                        // getPackageInfo throws when the package is absent, which marks this
                        // second route as unavailable.
                        context.getPackageManager().getPackageInfo("com.tcl.settings", 0);
                        tclInstalled = true;
                    } catch (Throwable e) {
                        tclInstalled = false;
                    }
                    if (tclInstalled) {
                        Intent tclIntent = new Intent("com.tcl.settings.SHOW_WINDOW").setPackage("com.tcl.settings")
                                .putExtra("Type", "Settings").putExtra("flag", "1");
                        try {
                            // startService returns null when no service matched, so only a
                            // non-null component counts as opened.
                            opened = context.startService(tclIntent) != null;
                        } catch (Throwable e) {
                            opened = false;
                        }
                    }
                }
                if (!opened) {
                    PackageManager packageManager = context.getPackageManager();
                    Intent[] candidates = new Intent[]{new Intent("android.intent.action.MAIN")
                            .setComponent(new ComponentName("com.tianci.setting",
                                    "com.tianci.setting.activity.PictureSoundSetting")),
                            new Intent("android.settings.DISPLAY_SETTINGS")};
                    Intent target = null;
                    // Candidates are tried in order and the first that resolves to an activity is
                    // used; when neither resolves, the display settings intent is started anyway,
                    // and any exception leaves opened false.
                    for (Intent candidate : candidates) {
                        ResolveInfo resolved;
                        try {
                            resolved = packageManager.resolveActivity(candidate, 0);
                        } catch (Throwable e) {
                            resolved = null;
                        }
                        if (resolved != null) {
                            target = candidate;
                            break;
                        }
                    }
                    if (target == null) {
                        target = new Intent("android.settings.DISPLAY_SETTINGS");
                    }
                    try {
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the panel's
                        // context is not an activity.
                        context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        opened = true;
                    } catch (Throwable e) {
                        opened = false;
                    }
                }
                // When no route opened, the overlay stays open and no message is shown.
                if (opened) {
                    overlay.getClose().invoke();
                }
                return unit;
            }
            default: {
                if (!PowerService.isRunning()) {
                    boolean failed;
                    try {
                        // Any exception from launching the accessibility settings becomes a long
                        // toast instead of propagating to the caller.
                        overlay.intentLauncher.invoke(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                        failed = false;
                    } catch (Throwable e) {
                        failed = true;
                    }
                    if (failed) {
                        Toast.makeText(panel.getContext(), R.string.halo_power_unavailable, Toast.LENGTH_LONG).show();
                    }
                }
                return unit;
            }
        }
    }
}
