/*
 * Runs one of several posted jobs, picked by kind, using four untyped slots whose meaning depends
 * on kind. Kinds 0 and 3 and the default deliver a loaded thumbnail to a ThumbnailItem, but only
 * when the generation they were created with still matches the owner's current counter. Kind 1
 * checks whether a cached APK satisfies an offered update and posts the result to the main handler
 * as a QrLoader. Kind 2 installs a QR bitmap and updates the related views and visibility in a
 * GuideView, then schedules that view's next refresh.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import app.halotv.launcher.lite.R;

import java.io.File;
import java.util.Objects;

import kotlin.text.StringsKt;

/** Runnable for several posted UI updates, selected by {@code kind}. */
public final class UiUpdateTask implements Runnable {

  /**
   * 0 to 3 pick the named branches, and any other value takes the default branch.
   */
  public final int kind;

  /**
   * Each slot is cast in run according to kind, so an object of the wrong type throws
   * ClassCastException there.
   */
  public final Object target;
  public final Object payload;
  public final int generation;
  public final Object picture;

  /**
   * Used for the thumbnail kinds. The target is later cast to ThumbnailLoader, SaverPickerPanel or
   * SettingsPanel depending on kind.
   */
  public UiUpdateTask(int generation, RowGridLayout target, ThumbnailItem payload, Bitmap picture, int kind) {
    this.kind = kind;
    this.generation = generation;
    this.target = target;
    this.payload = payload;
    this.picture = picture;
  }

  public final void run() {
    switch (kind) {
      case 0:
        // ThumbnailLoader: deliver the loaded picture only if the grid generation is unchanged.
        if (this.generation == ((ThumbnailLoader) this.target).loadCount) {
          ((ThumbnailItem) this.payload).setPicture((Bitmap) this.picture);
        } else {
          Bitmap stale = (Bitmap) this.picture;
          if (stale != null) stale.recycle();
        }
        return;
      case 1:
        UpdateInfo update = (UpdateInfo) this.target;
        Context context = (Context) this.payload;
        int requestId = this.generation;
        UpdateInfo old = (UpdateInfo) this.picture;
        // Check whether the cached APK is at least the offered version.
        boolean cached;
        // With no offer, the result only says whether any APK file is cached.
        if (update == null) {
          cached = AvatarStore.isApkCached(context.getApplicationContext());
        } else {
          Context appContext = context.getApplicationContext();
          String version = update.version;
          Long code = update.code;
          boolean matches;
          try {
            File file = AvatarStore.getApkFile(appContext);
            matches = false;
            if (AvatarStore.isApkCached(appContext)) {
              PackageInfo info =
                  appContext.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
              if (info != null) {
                // getLongVersionCode exists from API 28. Older releases read the int versionCode
                // field.
                long versionCode =
                    Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
                String versionName = info.versionName;
                // A null versionName compares as "", after StringsKt.substringBefore with '-'.
                if (Versions.compare(StringsKt.substringBefore(versionName == null ? "" : versionName, '-', versionName == null ? "" : versionName), version) >= 0
                    && (code == null || versionCode >= code)) {
                  matches = true;
                }
              }
            }
          } catch (Throwable e) {
            // Any failure while reading the archive counts as not cached.
            matches = false;
          }
          cached = matches;
        }
        // Deliver the result on the main thread.
        UpdateChecker.mainHandler.post(new QrLoader(requestId, old, cached, update));
        return;
      case 2:
        GuideView guide = (GuideView) this.target;
        int qrRequestId = this.generation;
        Bitmap bitmap = (Bitmap) this.picture;
        String qrText = (String) this.payload;
        boolean attached = guide.attached;
        View view = guide.resetButton;
        // Only install the bitmap of the current request while the guide is shown; otherwise
        // recycle it.
        if (!attached || !guide.isShown() || qrRequestId != guide.requestId) {
          if (bitmap != null) bitmap.recycle();
          return;
        }
        // When the text is unchanged and a bitmap is already installed, the old bitmap stays in
        // place.
        boolean reuse = Objects.equals(qrText, guide.qrText);
        // Keep the installed bitmap when the same text is already shown.
        if (!reuse || guide.qrBitmap == null) {
          Bitmap previous = guide.qrBitmap;
          guide.qrBitmap = bitmap;
          guide.qrText = qrText;
          ImageView imageView = guide.qrImage;
          BitmapDrawable drawable;
          if (bitmap != null) {
            drawable = new BitmapDrawable(guide.getResources(), bitmap);
            // Turning filtering off keeps the QR modules sharp when scaled.
            drawable.setFilterBitmap(false);
          } else {
            drawable = null;
          }
          imageView.setImageDrawable(drawable);
          // The old bitmap is recycled only after the ImageView has switched to the new drawable,
          // so the view never draws a recycled bitmap.
          if (previous != null) previous.recycle();
        }
        // Offline when there is no text or no bitmap is installed. The notice is GONE (8) only
        // when online in large or avatar mode.
        boolean offline = qrText == null || guide.qrBitmap == null;
        guide.offlineText.setText(offline ? R.string.wp_phone_offline : R.string.halo_phone_same_network);
        guide.offlineText.setVisibility(
            !offline && (guide.large || guide.isAvatar) ? 8 : 0);
        String urlDisplay;
        if (guide.large) {
          urlDisplay = qrText == null ? null : StringsKt.removePrefix(qrText, "http://");
          if (urlDisplay == null) urlDisplay = "";
        } else {
          urlDisplay = qrText != null ? qrText : "";
        }
        guide.urlView.setText(urlDisplay);
        // Without text, the URL row is GONE (8) in large mode and INVISIBLE (4) otherwise, so it
        // still keeps its space.
        guide.urlRow.setVisibility(qrText != null ? 0 : guide.large ? 8 : 4);
        // The reset button shows only with text and outside large and avatar modes. The callback
        // runs only when the visibility actually changes.
        int want = (qrText == null || guide.large || guide.isAvatar) ? 8 : 0;
        if (view.getVisibility() != want) {
          view.setVisibility(want);
          guide.onResetAvailabilityChange.invoke();
        }
        // Schedule the next refresh.
        guide.postDelayed(guide.refreshRunnable, 5000L);
        return;
      case 3:
        // Kind 3 also drops the result once the panel's executor has been shut down.
        if (this.generation == ((SaverPickerPanel) this.target).generation
            && !((SaverPickerPanel) this.target).executor.isShutdown()) {
          ((ThumbnailItem) this.payload).setPicture((Bitmap) this.picture);
        } else {
          Bitmap stale = (Bitmap) this.picture;
          if (stale != null) stale.recycle();
        }
        return;
      default:
        // The default branch compares the generation against SettingsPanel.loadGeneration.
        if (this.generation == ((SettingsPanel) this.target).loadGeneration) {
          ((ThumbnailItem) this.payload).setPicture((Bitmap) this.picture);
        }
        return;
    }
  }

  /**
   * Kind 1 task: the requestId and the previous offer are passed on unchanged to the QrLoader
   * posted from run.
   */
  public UiUpdateTask(UpdateInfo update, Context context, int requestId, UpdateInfo previous) {
    this.kind = 1;
    this.target = update;
    this.payload = context;
    this.generation = requestId;
    this.picture = previous;
  }

  /**
   * Kind 2 task: the requestId is compared with guide.requestId before anything is installed.
   */
  public UiUpdateTask(GuideView guide, int requestId, Bitmap bitmap, String text) {
    this.kind = 2;
    this.target = guide;
    this.generation = requestId;
    this.picture = bitmap;
    this.payload = text;
  }
}
