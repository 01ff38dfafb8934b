package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

/** Runnable for several posted UI updates, selected by {@code kind}. */
public final class PictureTask implements Runnable {

  /**
   * 2 comes from its own constructor, 4 from the card constructor. 0, 3, 5 and any other value
   * come from the picture constructor, and each casts target to a different owner type.
   */
  public final int kind;

  public final Object target;
  public final Object payload;
  public final int generation;
  public final Object picture;

  public PictureTask(int generation, FocusGrid target, TileView payload, Bitmap picture, int kind) {
    this.kind = kind;
    this.generation = generation;
    this.target = target;
    this.payload = payload;
    this.picture = picture;
  }

  public final void run() {
    switch (kind) {
      case 0:
        // BingPanel: deliver the loaded picture only if the request count is unchanged.
        if (this.generation == ((BingPanel) this.target).requestCount) {
          ((TileView) this.payload).setPicture((Bitmap) this.picture);
        } else {
          Bitmap stale = (Bitmap) this.picture;
          if (stale != null) stale.recycle();
        }
        return;
      case 2:
        PhoneGuideView guide = (PhoneGuideView) this.target;
        int qrRequestId = this.generation;
        Bitmap bitmap = (Bitmap) this.picture;
        String qrText = (String) this.payload;
        // Only install the bitmap of the current request while the guide is shown; otherwise
        // recycle it.
        if (!guide.attached || !guide.visible || qrRequestId != guide.requestId) {
          if (bitmap != null) bitmap.recycle();
          return;
        }
        boolean reuse = Objects.equals(qrText, guide.url);
        // Keep the installed bitmap when the same text is already shown. setQr recycles the
        // previous bitmap only after the view switched drawables.
        if (!reuse || guide.qrBitmap == null) {
          guide.setQr(qrText, bitmap);
        }
        boolean offline = qrText == null || guide.qrBitmap == null;
        guide.showStatus(qrText, offline ? R.string.wp_phone_offline : R.string.halo_phone_same_network);
        // Schedule the next refresh.
        guide.handler.postDelayed(guide.refreshTask, 5000L);
        return;
      case 3:
        // A shut-down executor also discards the picture.
        if (this.generation == ((SavedItemsView) this.target).generation
            && !((SavedItemsView) this.target).executor.isShutdown()) {
          ((TileView) this.payload).setPicture((Bitmap) this.picture);
        } else {
          Bitmap stale = (Bitmap) this.picture;
          if (stale != null) stale.recycle();
        }
        return;
      case 4: {
        // Runs on HomeMenuPanel.backgroundExecutor: decodes the wallpaper card pictures (drawable
        // resource -> card), caching them in the panel's bitmap cache, and hands the list to the
        // main thread (DispatchTask kind 5), which applies it only while the generation holds.
        HomeMenuPanel panel = (HomeMenuPanel) this.target;
        Resources resources = (Resources) this.picture;
        ArrayList<Pair> loaded = new ArrayList<>();
        for (Pair pair : (List<Pair>) this.payload) {
          if (this.generation != panel.loadGeneration) return;
          int res = ((Number) pair.getFirst()).intValue();
          String key = "card:" + res;
          Bitmap card = HomeMenuPanel.bitmapCache.get(key);
          if (card == null) {
            try {
              card = BitmapFactory.decodeResource(resources, res);
            } catch (Throwable e) {
              // A card that cannot be decoded keeps no picture.
              card = null;
            }
            if (card != null) HomeMenuPanel.bitmapCache.put(key, card);
          }
          if (card != null) loaded.add(new Pair((SettingsRow2) pair.getSecond(), card));
        }
        if (this.generation == panel.loadGeneration) {
          panel.post(new DispatchTask(this.generation, panel, loaded, 5));
        }
        return;
      }
      default:
        if (this.generation == ((HomeMenuPanel) this.target).loadGeneration) {
          ((TileView) this.payload).setPicture((Bitmap) this.picture);
        }
        return;
    }
  }

  public PictureTask(List pairs, HomeMenuPanel panel, int generation, Resources resources, int kind) {
    this.kind = kind;
    this.target = panel;
    this.payload = pairs;
    this.generation = generation;
    this.picture = resources;
  }

  public PictureTask(PhoneGuideView guide, int requestId, Bitmap bitmap, String text) {
    this.kind = 2;
    this.target = guide;
    this.generation = requestId;
    this.picture = bitmap;
    this.payload = text;
  }
}
