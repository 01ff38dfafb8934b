/*
 * An accessibility service that records the foreground activity while screen time runs in Kids
 * mode. For a short window after boot, it sends the user back to HomeActivity when a system home
 * launcher appears, at most 3 times. It also consumes HOME key presses by starting HomeActivity
 * when this app is not the default home. The static instance and the listeners are updated on
 * connect and on release.
 */
package app.orchard.tv.lite;

import app.core.KidsKind;
import app.core.DeviceUtils;
import app.core.DirtyFlag;
import app.core.ScreenTimeManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import java.util.LinkedHashSet;
import java.util.List;

public final class LiteHomeGuard extends AccessibilityService {
  /**
   * Set on connect. It is cleared only by the instance that is currently stored.
   */
  public static volatile LiteHomeGuard instance;
  /**
   * Run on connect and on release. A copy of the set is iterated, so a listener may add or remove
   * listeners while it runs.
   */
  public static final LinkedHashSet<Function0> listeners = new LinkedHashSet<Function0>();
  /**
   * Static with launchCount, so the throttle is shared by every service instance in the process
   * and survives a rebind.
   */
  public static long nextLaunchAllowedAt;
  public static int launchCount;

  /**
   * Holds whether the HOME key-down was consumed, so the matching key-up is treated the same way.
   */
  public final DirtyFlag homeKeyState = new DirtyFlag();
  /**
   * Non-null only after a window change in Kids mode while screen time is active.
   */
  public ComponentName lastComponent;
  public boolean guardActive;

  public final void release() {
    // An older service that unbinds after a newer one has connected leaves the newer instance in
    // place.
    if (instance == this) {
      instance = null;
      lastComponent = null;
      for (Function0 listener : CollectionsKt.toList(listeners)) listener.invoke();
    }
  }

  public final boolean launchHomeActivity() {
    try {
      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context.
      // Any throwable gives false.
      startActivity(DeviceUtils.createHomeIntent().setClass(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      return true;
    } catch (Throwable throwable) {
      return false;
    }
  }

  /**
   * Brings HomeActivity to the front from this bound service, which may start activities while the
   * app itself is in the background; false when the start fails.
   */
  public final boolean bringToFront() {
    return launchHomeActivity();
  }

  @Override
  public void onAccessibilityEvent(AccessibilityEvent event) {
    if (event != null && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
      CharSequence pkgChars = event.getPackageName();
      String pkg = pkgChars != null ? pkgChars.toString() : null;
      CharSequence clsChars = event.getClassName();
      String cls = clsChars != null ? clsChars.toString() : null;
      // A class name starting with "." is relative to its package: package "com.x" with class
      // ".Main" becomes "com.x.Main".
      lastComponent = ScreenTimeManager.isActive() && ScreenTimeManager.mode == KidsKind.Kids && pkg != null && cls != null
          ? new ComponentName(pkg, StringsKt.startsWith(cls, ".", false) ? pkg + cls : cls)
          : null;
    }

    // While active, send the user back here from a system home launcher, at most 3 times and 2 s apart.
    if (!guardActive) return;
    // Once the boot window has passed or the boot is already handled, the guard turns itself off
    // until the service connects again.
    if (!DeviceUtils.isRecentlyBooted() || DeviceUtils.wasHandledThisBoot(this)) {
      guardActive = false;
      return;
    }
    if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return;
    CharSequence pkgChars = event.getPackageName();
    if (pkgChars == null) return;
    String pkg = pkgChars.toString();
    CharSequence clsChars = event.getClassName();
    if (clsChars == null) return;
    String cls = clsChars.toString();
    if (cls == null) return;
    if (DeviceUtils.isDefaultHome(this) || pkg.equals(getPackageName())) return;

    boolean isSystemHomeLauncher;
    try {
      String target = StringsKt.startsWith(cls, ".", false) ? pkg + cls : cls;
      // Only home activities of the event's package are queried. A match needs the same package,
      // the fully resolved class and the system-app flag. Any throwable counts as no match.
      List<ResolveInfo> resolved = getPackageManager().queryIntentActivities(DeviceUtils.createHomeIntent().setPackage(pkg), PackageManager.MATCH_DEFAULT_ONLY);
      Intrinsics.checkNotNullExpressionValue(resolved, "queryIntentActivities(...)");
      boolean matchedHome = false;
      if (!resolved.isEmpty()) {
        for (ResolveInfo candidate : resolved) {
          ActivityInfo info = candidate.activityInfo;
          if (Intrinsics.areEqual(info.packageName, pkg) && Intrinsics.areEqual(info.name, target) && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            matchedHome = true;
            break;
          }
        }
      }
      isSystemHomeLauncher = matchedHome;
    } catch (Throwable throwable) {
      isSystemHomeLauncher = false;
    }
    if (!isSystemHomeLauncher) return;

    long now = SystemClock.elapsedRealtime();
    // Example: a launch at 10000 ms sets the next allowed time to 12000 ms, so an event at 11500
    // ms is ignored. Once the count reaches 3, no further launches happen.
    if (launchCount >= 3 || now < nextLaunchAllowedAt) return;
    launchCount += 1;
    nextLaunchAllowedAt = now + 2_000L;
    // The boot is recorded only when the start succeeds, so a failed start leaves the guard free
    // to try again.
    if (launchHomeActivity()) DeviceUtils.recordBootEpoch(this);
  }

  @Override
  public void onInterrupt() {
    lastComponent = null;
  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    DirtyFlag homeKeyState = this.homeKeyState;
    homeKeyState.getClass();
    if (event.getKeyCode() != KeyEvent.KEYCODE_HOME) return false;
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (event.getRepeatCount() == 0) {
        // Only the first key-down decides; repeats return the same result. HOME is consumed only
        // when this app is not the default home and the launch worked.
        homeKeyState.dirty = !DeviceUtils.isDefaultHome(this) && launchHomeActivity();
      }
      return homeKeyState.dirty;
    } else if (event.getAction() == KeyEvent.ACTION_UP) {
      // Key-up returns the key-down's decision and then resets it, so down and up are consumed as
      // a pair.
      boolean wasDirty = homeKeyState.dirty;
      homeKeyState.dirty = false;
      return wasDirty;
    }
    return false;
  }

  @Override
  public void onServiceConnected() {
    super.onServiceConnected();
    // The guard is enabled only inside the recent-boot window and only if this boot has not been
    // handled yet.
    guardActive = DeviceUtils.isRecentlyBooted() && !DeviceUtils.wasHandledThisBoot(this);
    lastComponent = null;
    instance = this;
    ScreenTimeManager.scheduleRefresh();
    // Listeners run after the instance is set, so they see it as non-null.
    for (Function0 listener : CollectionsKt.toList(listeners)) listener.invoke();
  }

  @Override
  public boolean onUnbind(Intent intent) {
    release();
    return super.onUnbind(intent);
  }

  @Override
  public void onDestroy() {
    release();
    super.onDestroy();
  }
}
