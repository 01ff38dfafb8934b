package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;

import kotlin.text.StringsKt;

/**
 * Background check whether the APK waiting in the update cache already holds the offered release,
 * started by UpdateManager.schedulePending with kind 1 (the only kind built). The answer goes to
 * the main thread as UpdateCheckTask, which drops it when generation or the fetched info changed
 * in the meantime.
 */
public final class PendingUpdateTask implements Runnable {
  public final ReleaseInfo newer;
  public final Context context;
  public final int generation;
  public final ReleaseInfo fetched;
  public final int kind;

  public PendingUpdateTask(ReleaseInfo newer, Context context, int generation, ReleaseInfo fetched, int kind) {
    this.newer = newer;
    this.context = context;
    this.generation = generation;
    this.fetched = fetched;
    this.kind = kind;
  }

  @Override
  public final void run() {
    ReleaseInfo update = this.newer;
    Context appContext = this.context.getApplicationContext();
    boolean cached;
    // With no offered update, only the presence of a cached APK matters.
    if (update == null) {
      cached = HomeHelpers.pendingUpdateFile(appContext).isFile();
    } else {
      String version = update.version;
      // A null code skips the version-code comparison.
      Long code = update.code;
      boolean matches;
      try {
        File file = HomeHelpers.pendingUpdateFile(appContext);
        matches = false;
        if (file.isFile()) {
          PackageInfo info = appContext.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
          if (info != null) {
            // Before API 28 only the int versionCode exists.
            long versionCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
            String versionName = info.versionName == null ? "" : info.versionName;
            // The name is compared up to its first '-', so "4.3-lite" counts as "4.3".
            if (DeviceUtils.compareVersions(StringsKt.substringBefore(versionName, '-', versionName), version) >= 0
                && (code == null || versionCode >= code)) {
              matches = true;
            }
          }
        }
      } catch (Throwable e) {
        // Any failure reading the archive counts as not cached.
        matches = false;
      }
      cached = matches;
    }
    // Deliver the result on the main thread.
    UpdateManager.mainHandler.post(new UpdateCheckTask(this.generation, this.fetched, cached, update));
  }
}
