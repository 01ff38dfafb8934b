/*
 * Runs one control-center step chosen by the opcode fixed at construction, against the
 * ControlCenterPanel it holds. Most opcodes forward a value to a panel callback: navigator takes a
 * Screen, scheduler a BarItem, and homeAction a KidsKind. Others open system settings through
 * ControlCenterPanel.launchIntent with two string resources, or call panel methods directly.
 * Opcodes 11 and 23 are queries returning a current/maximum Pair; every other path returns Unit.
 * Opcodes 12, 13, 14, 24 and any unlisted value all go to the main screen.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import app.halotv.launcher.lite.R;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class StepAction implements Function0 {
    public final int opcode;
    public final ControlCenterPanel panel;

    public StepAction(int i, ControlCenterPanel controlCenterPanel) {
        this.opcode = i;
        this.panel = controlCenterPanel;
    }

    @Override
    public final Object invoke() {
        switch (this.opcode) {
            case 0:
                this.panel.navigator.invoke(Screen.Setup);
                break;
            case 1:
                this.panel.scheduler.invoke(BarItem.Wallpaper);
                break;
            case 2:
                this.panel.scheduler.invoke(BarItem.PhoneSettings);
                break;
            case 3:
                this.panel.homeAction.invoke(KidsKind.Kids);
                break;
            case 4:
                this.panel.homeAction.invoke(KidsKind.Elders);
                break;
            case 5:
                this.panel.navigator.invoke(Screen.Boot);
                break;
            case 6:
                this.panel.navigator.invoke(Screen.Update);
                break;
            case 7:
                this.panel.scheduler.invoke(BarItem.Input);
                break;
            case 8:
                this.panel.scheduler.invoke(BarItem.Network);
                break;
            case 9:
                this.panel.scheduler.invoke(BarItem.Clean);
                break;
            case 10:
                this.panel.scheduler.invoke(BarItem.Power);
                break;
            case 11:
                ControlCenterPanel controlCenterPanel = this.panel;
                Context context = controlCenterPanel.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // Brightness becomes a whole percentage out of 100, and a missing reading counts
                // as 0. For example, 0.456 gives round(45.6) = 46 and Pair(46, 100).
                Float screenBrightness = DeviceUtils.getScreenBrightness(context);
                return new Pair(Integer.valueOf(Math.round((screenBrightness != null ? screenBrightness.floatValue() : 0.0f) * 100)), 100);
            case 12:
                this.panel.navigator.invoke(Screen.Main);
                break;
            case 13:
                this.panel.navigator.invoke(Screen.Main);
                break;
            case 14:
                this.panel.navigator.invoke(Screen.Main);
                break;
            case 15:
                ControlCenterPanel.handleBack(this.panel);
                break;
            case 16:
                // HOME_SETTINGS is used only from API 19. Older devices send StepAction 25 through
                // the panel's dispatcher instead, which shows the consent dialog with the old-home
                // text.
                if (Build.VERSION.SDK_INT >= 19) {
                    ControlCenterPanel controlCenterPanel2 = this.panel;
                    ControlCenterPanel.launchIntent(R.string.cc_setup_home, R.string.halo_setup_default_title, controlCenterPanel2, new Intent("android.settings.HOME_SETTINGS"));
                    break;
                } else {
                    ControlCenterPanel controlCenterPanel3 = this.panel;
                    controlCenterPanel3.dispatcher.invoke(new StepAction(25, controlCenterPanel3));
                }
                // Reached only from the pre-19 branch; the result is Unit either way.
                return Unit.INSTANCE;
            case 17:
                ControlCenterPanel.launchIntent(R.string.guide_access, R.string.cc_setup_guard_where, this.panel, new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                break;
            case 18:
                ControlCenterPanel controlCenterPanel4 = this.panel;
                // Opens this app's own details screen through a package: URI built from its
                // package name.
                ControlCenterPanel.launchIntent(R.string.halo_guard_restricted, R.string.halo_guard_restricted, controlCenterPanel4, new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + controlCenterPanel4.getContext().getPackageName())));
                break;
            case 19:
                ControlCenterPanel.toggleAdvanced(this.panel);
                break;
            case 20:
                ControlCenterPanel.launchIntent(R.string.guide_background, R.string.halo_setup_battery, this.panel, new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                break;
            case 21:
                this.panel.refreshOnlineStatus();
                break;
            case 22:
                // The MIUI autostart screen is only offered when the security center is a system app.
                ControlCenterPanel controlCenterPanel5 = this.panel;
                Context context2 = controlCenterPanel5.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                Object applicationInfo;
                // getApplicationInfo throws when the package is absent. The throwable is wrapped
                // as a failure and then read as null, so no intent is built.
                try {
                    applicationInfo = context2.getPackageManager().getApplicationInfo("com.miui.securitycenter", 0);
                } catch (Throwable th) {
                    applicationInfo = ResultKt.createFailure(th);
                }
                ApplicationInfo applicationInfo2 = (ApplicationInfo) (applicationInfo instanceof Result.Failure ? null : applicationInfo);
                // Bit 1 of flags is ApplicationInfo.FLAG_SYSTEM. When it is clear, or the info is
                // null, launchIntent receives null.
                Intent intent = (applicationInfo2 == null || (applicationInfo2.flags & 1) == 0) ? null : new Intent("miui.intent.action.OP_AUTO_START").setPackage("com.miui.securitycenter");
                ControlCenterPanel.launchIntent(R.string.guide_startup, R.string.guide_startup, controlCenterPanel5, intent);
                break;
            case 23:
                ControlCenterPanel controlCenterPanel7 = this.panel;
                // Stream 3 is AudioManager.STREAM_MUSIC, and the pair holds its current and
                // maximum volume index.
                return new Pair(controlCenterPanel7.audio.getStreamVolume(3), controlCenterPanel7.audio.getStreamMaxVolume(3));
            case 24:
                this.panel.navigator.invoke(Screen.Main);
                break;
            case 25:
                // Fallback target of opcode 16 below API 19: a consent dialog titled with the
                // cc_setup_home string and the guide_old_home text as its body.
                ControlCenterPanel controlCenterPanel9 = this.panel;
                Context context3 = controlCenterPanel9.getContext();
                Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
                String string = this.panel.getContext().getString(R.string.cc_setup_home);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                HomeHelpers.showConsentDialog(context3, string, HttpUtils.getString(controlCenterPanel9, R.string.guide_old_home, "getString(...)"), null, ControlCenterPanel.frostedBitmap(), 24);
                break;
            default:
                this.panel.navigator.invoke(Screen.Main);
                break;
        }
        return Unit.INSTANCE;
    }
}
