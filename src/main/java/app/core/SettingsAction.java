/*
 * Runs one control-panel command when invoked, chosen by actionId. Actions 0, 2 and 3 do nothing
 * themselves: they build a new SettingsAction with id 4, 5 or 6 and hand it to panel.dispatcher,
 * and id 6 lands in the default branch. Actions 1, 4 and 5 open an input source, picture settings
 * or system settings and close the panel on success. The default branch opens accessibility
 * settings. Each launch step catches its own throwable into a Result.Failure value, so a failing
 * option falls through to the next option or to a toast instead of propagating.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class SettingsAction implements Function0 {
    /**
     * Selects the switch branch in invoke; every id outside 0 to 5 takes the default
     * accessibility-settings branch.
     */
    public final int actionId;
    public final ListItem item;
    public final ControlCenterPanel panel;

    /**
     * Both constructors set the same three fields and differ only in parameter order; invoke uses
     * the (item, panel, id) form for the follow-up actions.
     */
    public SettingsAction(ControlCenterPanel panel, ListItem item, int actionId) {
        this.actionId = actionId;
        this.panel = panel;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        int actionId = this.actionId;
        Unit unit = Unit.INSTANCE;
        ControlCenterPanel panel = this.panel;
        ListItem item = this.item;
        switch (actionId) {
            case 0: {
                panel.dispatcher.invoke(new SettingsAction(item, panel, 4));
                return unit;
            }
            case 1: {
                Context context = item.getContext();
                // On success the panel closes; when no input source could be opened,
                // panel.bootAction runs instead.
                if (AppUtilsKt.openInputSource(context)) {
                    panel.getClose().invoke();
                } else {
                    panel.bootAction.invoke();
                }
                return unit;
            }
            case 2: {
                panel.dispatcher.invoke(new SettingsAction(item, panel, 5));
                return unit;
            }
            case 3: {
                // While ScreenTimeManager reports active, the request is dropped silently.
                if (!ScreenTimeManager.isActive()) {
                    panel.dispatcher.invoke(new SettingsAction(item, panel, 6));
                }
                return unit;
            }
            case 4: {
                Context context = item.getContext();
                // The component is explicit, so the broadcast can reach only that one receiver
                // class.
                Intent backlightIntent = new Intent("com.xiaomi.mitv.settings.BACKLIGHT_POPUP")
                        .setComponent(new ComponentName("com.xiaomi.mitv.settings",
                        "com.xiaomi.mitv.settings.SettingsBroadcastReceiver"));
                List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(backlightIntent, 0);
                boolean opened;
                done: {
                    tryTcl: {
                        // Xiaomi: broadcast the backlight popup when an exported receiver exists
                        if (!receivers.isEmpty()) {
                            Iterator<ResolveInfo> iterator = receivers.iterator();
                            // Advances to the first exported receiver; if there is none, control
                            // jumps to the TCL attempt and the broadcast is never sent.
                            do {
                                if (!iterator.hasNext()) {
                                    break tryTcl;
                                }
                            } while (!iterator.next().activityInfo.exported);
                            Object result;
                            try {
                                context.sendBroadcast(backlightIntent);
                                result = unit;
                            } catch (Throwable e) {
                                result = ResultKt.createFailure(e);
                            }
                            // A broadcast that did not throw counts as opened and skips both later
                            // fallbacks.
                            if (!(result instanceof Result.Failure)) {
                                opened = true;
                                break done;
                            }
                        }
                    }
                    // TCL: show the settings window service when its package is installed
                    Object packageInfo;
                    try {
                        // getPackageInfo throws NameNotFoundException when the package is absent;
                        // that becomes a Failure and skips the TCL service.
                        packageInfo = context.getPackageManager().getPackageInfo("com.tcl.settings", 0);
                    } catch (Throwable e) {
                        packageInfo = ResultKt.createFailure(e);
                    }
                    if (!(packageInfo instanceof Result.Failure)) {
                        Intent tclIntent = new Intent("com.tcl.settings.SHOW_WINDOW").setPackage("com.tcl.settings")
                                .putExtra("Type", "Settings").putExtra("flag", "1");
                        Object service;
                        try {
                            service = context.startService(tclIntent);
                        } catch (Throwable e) {
                            service = ResultKt.createFailure(e);
                        }
                        // startService returns the started component, or null when no such service
                        // exists; both a throw and a null fall through to the activity list.
                        if ((service instanceof Result.Failure ? null : service) != null) {
                            opened = true;
                            break done;
                        }
                    }
                    // Otherwise open the first resolvable picture or display settings activity
                    PackageManager packageManager = context.getPackageManager();
                    Object found = null;
                    // Candidates are tried in order, first the vendor picture-and-sound activity
                    // and then the standard display settings; the first one that resolveActivity
                    // matches wins.
                    Iterator iterator = CollectionsKt.listOf(new Intent[]{new Intent("android.intent.action.MAIN")
                            .setComponent(new ComponentName("com.tianci.setting",
                            "com.tianci.setting.activity.PictureSoundSetting")),
                            new Intent("android.settings.DISPLAY_SETTINGS")}).iterator();
                    while (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        Intent intent = (Intent) candidate;
                        Object resolved;
                        try {
                            resolved = packageManager.resolveActivity(intent, 0);
                        } catch (Throwable e) {
                            resolved = ResultKt.createFailure(e);
                        }
                        if (resolved instanceof Result.Failure) {
                            resolved = null;
                        }
                        if (resolved != null) {
                            found = candidate;
                            break;
                        }
                    }
                    Intent settingsIntent = (Intent) found;
                    // If neither candidate resolves, display settings is still attempted; a
                    // failing startActivity leaves opened false, so the toast below shows.
                    Intent target = settingsIntent == null ? new Intent("android.settings.DISPLAY_SETTINGS") : settingsIntent;
                    Object started;
                    try {
                        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which is required to start an
                        // activity from a non-activity context.
                        context.startActivity(target.addFlags(0x10000000));
                        started = unit;
                    } catch (Throwable e) {
                        started = ResultKt.createFailure(e);
                    }
                    opened = !(started instanceof Result.Failure);
                }
                if (opened) {
                    panel.getClose().invoke();
                } else {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(item.getContext(), R.string.halo_picture_unavailable_remote, 1).show();
                }
                return unit;
            }
            case 5: {
                Context context = item.getContext();
                // Follows the same close-or-toast pattern as picture settings, with the
                // system-settings message.
                if (AppUtilsKt.openSettings(context)) {
                    panel.getClose().invoke();
                } else {
                    Toast.makeText(item.getContext(), R.string.lite_system_settings_unavailable, 1).show();
                }
                return unit;
            }
            default: {
                if (!ScreenTimeManager.isActive()) {
                    Object result;
                    try {
                        // Launched through panel.settingsLauncher rather than startActivity; only
                        // an exception from that call leads to the toast.
                        panel.settingsLauncher.invoke(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                        result = unit;
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
                        Toast.makeText(item.getContext(), R.string.halo_power_unavailable, 1).show();
                    }
                }
                return unit;
            }
        }
    }

    public SettingsAction(ListItem item, ControlCenterPanel panel, int actionId) {
        this.actionId = actionId;
        this.item = item;
        this.panel = panel;
    }
}
