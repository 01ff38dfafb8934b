/*
 * Runs one home-screen job against the activity, picked by the kind value fixed at construction.
 * Most branches call straight into HomeActivity: popping or pushing screens, opening settings
 * pages, refreshing the launcher bar, clock and weather, or posting a HomeTask to the main
 * handler. The network branch gathers candidate settings intents in a HomeCoordinator, then
 * chooses between popToHome and a toast. Some branches change parental or AppSettings state before
 * they refresh, so those writes come first. Branches that read homeView, appLayout or
 * AppSettings.prefs throw if those properties are still uninitialized.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.widget.Toast;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Home navigation job chosen by kind, and every branch acts on home. Kind 0 returns a Typeface or
 * null; all other kinds return Unit.
 */
public final class HomeNavTask implements Function0 {
    /**
     * Picks the branch of invoke, and because it is final, one task object always does the same
     * job.
     */
    public final int kind;
    /**
     * The activity every branch acts on, and also the Context used for toasts, assets and package
     * queries.
     */
    public final HomeActivity home;

    /**
     * Always uses kind 0, and the clock view argument is not kept.
     */
    public HomeNavTask(HomeClockView homeClockView, HomeActivity homeActivity) {
        this.kind = 0;
        this.home = homeActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj;
        switch (this.kind) {
            // Each invoke reads the asset again, and nothing in this class caches the Typeface.
            case 0:
                try {
                    // A missing or unreadable font is caught and turned into null, so callers must
                    // handle a null Typeface.
                    obj = Typeface.createFromAsset(this.home.getAssets(), "outfit.ttf");
                } catch (Throwable th) {
                    // Result.Failure only marks the failure here. The throwable is dropped and is
                    // neither logged nor rethrown.
                    obj = new Result.Failure(th);
                }
                return (Typeface) (obj instanceof Result.Failure ? null : obj);
            case 1:
                HomeActivity homeActivity = this.home;
                Set set = HomeActivity.settingsPackages;
                Context context = ParentalController.appContext;
                // While hard parental mode is active, the network action is skipped entirely.
                if (!ParentalController.isHardActive()) {
                    List list = PackageChecker.knownPackages;
                    LauncherBarView launcherBarView = homeActivity.homeView;
                    // A null homeView makes the helper throw an uninitialized-property error, and
                    // the throw null after it is never reached.
                    if (launcherBarView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("home");
                        throw null;
                    }
                    // Ethernet state is read up front because it decides below whether the
                    // ethernet settings intent joins the list.
                    boolean ethernet = launcherBarView.getEthernet();
                    // When this package is installed, the candidate search below is skipped.
                    if (PackageChecker.isInstalled(homeActivity, "com.letv.action.network")) {
                        // This is the only action on this path. No intent is queued or checked.
                        homeActivity.popToHome();
                    } else {
                        // Candidate intents accumulate in storage, which the resolve check at the
                        // end reads.
                        HomeCoordinator homeCoordinator = new HomeCoordinator(9);
                        ArrayList arrayList = (ArrayList) homeCoordinator.storage;
                        Intent[] intentArr;
                        // The network settings intent is added only when both components are
                        // accessible. Otherwise an empty array adds nothing.
                        if (TclSettingsProbe.isAccessible(homeActivity, TclSettingsProbe.settingsComponent)) {
                            ComponentName componentName = TclSettingsProbe.networkSettingsComponent;
                            if (TclSettingsProbe.isAccessible(homeActivity, componentName)) {
                                Intent networkIntent = new Intent("android.intent.action.NETWORKSETTINGS").setComponent(componentName);
                                Intrinsics.checkNotNullExpressionValue(networkIntent, "setComponent(...)");
                                intentArr = new Intent[]{networkIntent};
                            } else {
                                intentArr = new Intent[0];
                            }
                        } else {
                            intentArr = new Intent[0];
                        }
                        homeCoordinator.enqueueAll(intentArr);
                        // Unlike the plain candidates later on, this intent is resolved first and
                        // added only if the resolved activity is usable.
                        Intent component = new Intent("android.settings.NETWORK_SETTINGS").setComponent(new ComponentName("com.android.tv.settings", "com.hisense.systemsettings.MainActivity"));
                        Intrinsics.checkNotNullExpressionValue(component, "setComponent(...)");
                        Object obj2;
                        try {
                            // A resolve failure counts as no match. The intent is kept only when
                            // the activity is exported and enabled and its application is enabled.
                            ResolveInfo resolveInfo = homeActivity.getPackageManager().resolveActivity(component, 0);
                            obj2 = resolveInfo != null ? resolveInfo.activityInfo : null;
                        } catch (Throwable th) {
                            obj2 = new Result.Failure(th);
                        }
                        ActivityInfo activityInfo2 = (ActivityInfo) (obj2 instanceof Result.Failure ? null : obj2);
                        // listOfNotNull turns a rejected intent into an empty list that adds
                        // nothing. toArray only adapts the list to the array parameter of
                        // enqueueAll.
                        homeCoordinator.enqueueAll(CollectionsKt.listOfNotNull((activityInfo2 == null || !activityInfo2.exported || !activityInfo2.enabled || !activityInfo2.applicationInfo.enabled) ? null : component).toArray(new Intent[0]));
                        // This intent targets a package rather than a component, so any activity
                        // in that package that handles the action can match it.
                        Intent package2 = new Intent("com.xiaomi.mitv.settings.ETHERNET_SETTINGS").setPackage("com.xiaomi.mitv.settings");
                        // This candidate is included only when the bar reports an ethernet
                        // connection.
                        homeCoordinator.enqueueAll(CollectionsKt.listOfNotNull(ethernet ? package2 : null).toArray(new Intent[0]));
                        Intent component2 = new Intent("com.xiaomi.mitv.settings.WIFI_SETTINGS").setComponent(new ComponentName("com.xiaomi.mitv.settings", "com.xiaomi.mitv.settings.wifi.MitvWifiActivity"));
                        Intrinsics.checkNotNullExpressionValue(component2, "setComponent(...)");
                        // This and the following candidates are added unconditionally, in this
                        // order. Whether any of them resolve is left to the check at the end.
                        homeCoordinator.enqueue(component2);
                        Intent component3 = new Intent("android.intent.action.MAIN").setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.connectivity.NetworkActivity"));
                        Intrinsics.checkNotNullExpressionValue(component3, "setComponent(...)");
                        homeCoordinator.enqueue(component3);
                        // These two standard platform actions have no component or package, so
                        // they match whatever activity on the device declares them.
                        homeCoordinator.enqueue(new Intent("android.settings.WIFI_SETTINGS"));
                        homeCoordinator.enqueue(new Intent("android.settings.WIRELESS_SETTINGS"));
                        Intent component4 = new Intent("com.pptv.intent.action.WIFI_ACTIVITY").setComponent(new ComponentName("com.pptv.setting", "com.pptv.setting.wifi.WifiWorkActivity"));
                        Intrinsics.checkNotNullExpressionValue(component4, "setComponent(...)");
                        homeCoordinator.enqueue(component4);
                        Intent package3 = new Intent("android.intent.action.WIFISETTING").setPackage("com.tcl.settings");
                        Intrinsics.checkNotNullExpressionValue(package3, "setPackage(...)");
                        homeCoordinator.enqueue(package3);
                        // The toast appears only when no candidate resolves and network access is
                        // also absent. If either check passes, popToHome runs instead.
                        if (!PackageChecker.anyActivityResolves(homeActivity, CollectionsKt.listOf(arrayList.toArray(new Intent[arrayList.size()]))) && !PackageChecker.hasNetworkAccess(homeActivity)) {
                            // Duration 1 is Toast.LENGTH_LONG.
                            Toast.makeText(homeActivity, R.string.lite_system_network_unavailable, 1).show();
                        } else {
                            homeActivity.popToHome();
                        }
                    }
                }
                // The hard parental path and the installed-package path also reach this return.
                return Unit.INSTANCE;
            case 2:
                HomeActivity homeActivity2 = this.home;
                Set set2 = HomeActivity.settingsPackages;
                Context context2 = ParentalController.appContext;
                // In kids mode, leaving needs verification first; otherwise the break ends at
                // once.
                if (ParentalController.isKidsActive()) {
                    // The leave work is handed over as a command instead of running now, and
                    // endBreak is not called on this path.
                    homeActivity2.requireVerifyThen(new LeaveModeCommand(homeActivity2));
                } else {
                    ParentalController.endBreak();
                    homeActivity2.popToHome();
                }
                return Unit.INSTANCE;
            case 3:
                HomeActivity homeActivity3 = this.home;
                Set set3 = HomeActivity.settingsPackages;
                // Cases 3 to 5 differ only in the page index passed to openSettings.
                homeActivity3.openSettings(7);
                // Branches that break share the Unit return at the end.
                break;
            case 4:
                HomeActivity homeActivity4 = this.home;
                Set set4 = HomeActivity.settingsPackages;
                homeActivity4.openSettings(0);
                break;
            case 5:
                HomeActivity homeActivity5 = this.home;
                Set set5 = HomeActivity.settingsPackages;
                homeActivity5.openSettings(3);
                break;
            case 6:
                HomeActivity homeActivity6 = this.home;
                Set set6 = HomeActivity.settingsPackages;
                // The overlay gets two callbacks bound to this activity, and each one picks its
                // job by the number passed with it.
                homeActivity6.pushScreen(new KidsOverlayView(homeActivity6, new HomeAction(16, homeActivity6), new HomeStep(6, homeActivity6)), true);
                break;
            case 7:
                HomeActivity homeActivity7 = this.home;
                Set set7 = HomeActivity.settingsPackages;
                // This is the same MenuScreen as case 15, but with callback kinds 17 and 18
                // instead of 12 and 13.
                homeActivity7.pushScreen(new MenuScreen(homeActivity7, new HomeAction(17, homeActivity7), new HomeAction(18, homeActivity7)), true);
                break;
            case 8:
                HomeActivity homeActivity8 = this.home;
                LauncherBarView launcherBarView2 = homeActivity8.homeView;
                if (launcherBarView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw null;
                }
                // The bar refreshes before clock and weather. Case 12 does the same and then also
                // checks the wallpaper.
                launcherBarView2.refresh();
                homeActivity8.refreshClockWeather();
                break;
            case 9:
                HomeActivity homeActivity9 = this.home;
                Set set8 = HomeActivity.settingsPackages;
                SharedPreferences prefs = AppSettings.prefs;
                // lastMessage is cleared in memory only, and the preferences edit below touches
                // boot_app alone.
                AppSettings.lastMessage = null;
                SharedPreferences prefs2 = AppSettings.prefs;
                if (prefs2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor edit = prefs2.edit();
                Intrinsics.checkNotNull(edit);
                // Putting null for a key in SharedPreferences removes it, so the stored boot app
                // is cleared along with lastMessage above.
                edit.putString("boot_app", null);
                edit.apply();
                homeActivity9.showSourcePage(HomeTarget.Main, false);
                break;
            case 10:
                HomeActivity homeActivity10 = this.home;
                Set set9 = HomeActivity.settingsPackages;
                // Only reports that inputs are unavailable, without changing any state.
                Toast.makeText(homeActivity10, R.string.lite_inputs_unavailable, 1).show();
                break;
            case 11:
                HomeActivity homeActivity11 = this.home;
                Set set10 = HomeActivity.settingsPackages;
                // popToHome runs before showSourcePage here, while case 9 shows the same page
                // without popping.
                homeActivity11.popToHome();
                homeActivity11.showSourcePage(HomeTarget.Main, false);
                break;
            case 12:
                HomeActivity homeActivity12 = this.home;
                LauncherBarView launcherBarView3 = homeActivity12.homeView;
                if (launcherBarView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw null;
                }
                launcherBarView3.refresh();
                homeActivity12.refreshClockWeather();
                homeActivity12.checkWallpaperChange();
                break;
            case 13:
                HomeActivity homeActivity13 = this.home;
                Set set11 = HomeActivity.settingsPackages;
                // The HomeAction with kind 10 is reached only through requireUnlockThen, so
                // whether it runs depends on that unlock step.
                homeActivity13.requireUnlockThen(new HomeAction(10, homeActivity13));
                break;
            case 14:
                HomeActivity homeActivity14 = this.home;
                Set set12 = HomeActivity.settingsPackages;
                // The panel's second callback is a HomeActions, which takes its arguments in the
                // reverse order of HomeAction.
                homeActivity14.pushScreen(new BingPanel(homeActivity14, new HomeAction(11, homeActivity14), new HomeActions(homeActivity14, 12)), true);
                break;
            case 15:
                HomeActivity homeActivity15 = this.home;
                Set set13 = HomeActivity.settingsPackages;
                homeActivity15.pushScreen(new MenuScreen(homeActivity15, new HomeAction(12, homeActivity15), new HomeAction(13, homeActivity15)), true);
                break;
            case 16:
                HomeActivity homeActivity16 = this.home;
                Set set14 = HomeActivity.settingsPackages;
                // Pushed screens are popped first, so the screensaver starts from the home screen.
                homeActivity16.popToHome();
                homeActivity16.showScreensaver();
                break;
            case 17:
                HomeActivity homeActivity17 = this.home;
                // Reloads only while the activity is alive, apps are already loaded and the layout
                // version has changed. An empty app list means nothing is reloaded.
                if (!homeActivity17.destroyed && !((Collection) homeActivity17.allApps).isEmpty()) {
                    long j = homeActivity17.layoutVersion;
                    LayoutStore layoutStore = homeActivity17.appLayout;
                    // appLayout is read only after the alive and non-empty tests pass, so an
                    // uninitialized layout throws only in that case.
                    if (layoutStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("layout");
                        throw null;
                    }
                    if (j != layoutStore.version) {
                        homeActivity17.reloadApps();
                    }
                }
                // Returns directly instead of breaking, which gives the same Unit result.
                return Unit.INSTANCE;
            case 18:
                HomeActivity homeActivity18 = this.home;
                Set set15 = HomeActivity.settingsPackages;
                // Cases 18 and 19 both pop the top screen first and differ only in what they
                // refresh next: idle timers here, top settings in case 19.
                homeActivity18.popScreen();
                homeActivity18.resetIdleTimers();
                break;
            case 19:
                HomeActivity homeActivity19 = this.home;
                Set set16 = HomeActivity.settingsPackages;
                homeActivity19.popScreen();
                homeActivity19.refreshTopSettings();
                break;
            case 20:
                HomeActivity homeActivity20 = this.home;
                Set set17 = HomeActivity.settingsPackages;
                SharedPreferences prefs3 = AppSettings.prefs;
                // setPin runs for every age group, and only the disable step below depends on the
                // group.
                AppSettings.setPin(null, false);
                Context context3 = ParentalController.appContext;
                // Clearing the pin disables parental control only for the Kids age group.
                if (ParentalController.kind == AgeGroup.Kids) {
                    ParentalController.setEnabled(false);
                }
                // Top settings refresh last, so they reflect both the pin change and any parental
                // change.
                homeActivity20.refreshTopSettings();
                break;
            case 21:
                HomeActivity homeActivity21 = this.home;
                Set set18 = HomeActivity.settingsPackages;
                SharedPreferences prefs4 = AppSettings.prefs;
                AppSettings.settingsLocked = false;
                SharedPreferences prefs5 = AppSettings.prefs;
                if (prefs5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor edit2 = prefs5.edit();
                Intrinsics.checkNotNull(edit2);
                // Written alongside the field so the stored and in-memory values match.
                edit2.putBoolean("home_locked", false);
                edit2.apply();
                homeActivity21.refreshTopSettings();
                break;
            case 22:
                // Only the bar refreshes here, and clock and weather stay as they are, unlike in
                // cases 8 and 12.
                LauncherBarView launcherBarView4 = this.home.homeView;
                if (launcherBarView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("home");
                    throw null;
                }
                launcherBarView4.refresh();
                break;
            case 23:
                HomeActivity homeActivity22 = this.home;
                // Posting queues the task as a separate message on the main handler's thread
                // rather than running it inside this call.
                homeActivity22.mainHandler.post(new HomeTask(homeActivity22, 18));
                break;
            case 24:
                HomeActivity homeActivity23 = this.home;
                // Cases 23, 24 and the default each post a HomeTask and differ only in the number
                // given to it.
                homeActivity23.mainHandler.post(new HomeTask(homeActivity23, 19));
                break;
            default:
                HomeActivity homeActivity24 = this.home;
                // Any kind not listed above, negative values included, lands here and posts
                // HomeTask 20.
                homeActivity24.mainHandler.post(new HomeTask(homeActivity24, 20));
                break;
        }
        // Shared exit for every case that breaks.
        return Unit.INSTANCE;
    }

    /**
     * Any kind above 24 runs the default branch.
     */
    public HomeNavTask(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.home = homeActivity;
    }
}
