package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/** Runnable for two posted actions, selected by {@code kind}. */
public final class ViewTask implements Runnable {

  /**
   * 0 comes from the loader constructor and 1 from the grid one. Fields hold different types per
   * kind, and run() casts them back to match.
   */
  public final int kind;

  public final Object first;
  public final Object second;
  public final View view;
  public final Object imageView;
  public final int index;
  public final Object json;

  public ViewTask(
      int index, Ref.ObjectRef holder, Ref.ObjectRef thumbLoad, ImageHost grid, Object entry, Function1 ok) {
    this.kind = 1;
    this.first = holder;
    this.second = entry;
    this.view = grid;
    // The grid constructor keeps thumbLoad here and ok in json; run() passes them back to
    // ImageHost.completeTask.
    this.imageView = thumbLoad;
    this.index = index;
    this.json = ok;
  }

  public ViewTask(
      BingPanel loader,
      int index,
      Pair bingItem,
      TextView label,
      ImageView image,
      JSONObject json) {
    this.kind = 0;
    this.first = loader;
    this.index = index;
    this.second = bingItem;
    this.view = label;
    this.imageView = image;
    this.json = json;
  }

  public final void run() {
    int k = kind;
    if (k == 0) {
      // Show the loaded Bing picture, or recycle it when a newer load has started.
      BingPanel loader = (BingPanel) first;
      // A newer load changed requestCount, so this picture will never be shown and its bitmap is
      // freed.
      if (loader.requestCount != index) {
        Pair bingItem = (Pair) second;
        if (bingItem != null) {
          Bitmap bm = (Bitmap) bingItem.getFirst();
          if (bm != null) bm.recycle();
        }
        return;
      }
      Pair bingItem = (Pair) second;
      TextView label = (TextView) view;
      ImageView image = (ImageView) imageView;
      JSONObject json = (JSONObject) this.json;

      Context ctx = loader.getContext();
      if (bingItem == null) {
        label.setText(ctx.getString(R.string.halo_saver_bing_offline));
        return;
      }
      image.setImageBitmap((Bitmap) bingItem.getFirst());
      CharSequence credit = (CharSequence) bingItem.getSecond();
      // The JSON "credit" field is shown when StringsKt.isBlank(credit) holds.
      label.setText(
          StringsKt.isBlank(credit)
              ? json.optString("credit")
              : credit);
      LinearLayout row = new LinearLayout(ctx);
      Iterable buttonLabels =
          CollectionsKt.listOf(R.string.bing_apply);
      ArrayList out = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(buttonLabels, 10));
      for (Number label1 : (Iterable<Number>) buttonLabels) {
        String text = ctx.getString(label1.intValue());
        LabelButton button =
            loader.createButton(
                text,
                new ImageLoadAction(image, loader, bingItem, index));
        row.addView(button);
        out.add(button);
      }
      loader.contentLayout.addView(row);
      LabelButton[] ptrs = (LabelButton[]) out.toArray(new LabelButton[0]);
      // The buttons form one focus row below the back button.
      loader.addRow(Arrays.copyOf(ptrs, ptrs.length));
      return;
    }
    // Watchdog: cancel the pending task, then complete with the fallback argument.
    var holder = (Ref.ObjectRef) this.first;
    var task = holder.element;
    ((FutureTask) task).cancel(true);
    ImageHost.completeTask(this.index, holder, (Ref.ObjectRef) this.imageView, (ImageHost) this.view, this.second, (Function1) this.json);
  }
}
