package app.orchard.tv.lite;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

/**
 * Accessibility service that opens the system power dialog (performGlobalAction). instanceRef holds
 * the live instance, or nothing while the service is off.
 */
public final class LitePowerService extends AccessibilityService {
  public static volatile WeakReference<LitePowerService> instanceRef = new WeakReference<LitePowerService>(null);

  /** Cleared only by the same instance, so a late unbind cannot clear a newer one. */
  private void release() {
    if (instanceRef.get() == this) instanceRef = new WeakReference<LitePowerService>(null);
  }

  @Override
  public void onServiceConnected() {
    super.onServiceConnected();
    instanceRef = new WeakReference<LitePowerService>(this);
  }

  @Override
  public void onAccessibilityEvent(AccessibilityEvent event) {
  }

  @Override
  public void onInterrupt() {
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
