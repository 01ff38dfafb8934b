/*
 * Steps behind Bing wallpaper downloads and saved-item thumbnails, chosen by kind. Kind 0 fetches
 * and decodes the wallpaper for a JSON entry's date and posts the result, or null on any failure,
 * to a ViewTask on the panel's main handler. Kind 1 saves a loaded bitmap to a file and posts a
 * kind 2 task, which commits the file, notifies the panel's listener or shows a toast, then
 * deletes the file and releases the ticket. Kind 3 decodes a tile thumbnail and posts it to a
 * PictureTask. index carries a request or generation number that lets stale work stop early.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import java.io.File;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final int index;
    public final FocusGrid owner;
    public final Object data;
    public final Object extra;
    public final View view;

    public ImageLoadTask(int index, SavedItemsView savedItemsView, TileView tileView, IconItem iconItem, TileView tileView2) {
        this.kind = 3;
        this.index = index;
        this.owner = savedItemsView;
        this.data = tileView;
        this.extra = iconItem;
        this.view = tileView2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BingPanel panel = (BingPanel) this.owner;
                int request = this.index;
                JSONObject json = (JSONObject) this.data;
                TruncatingTextView caption = (TruncatingTextView) this.extra;
                ImageView imageView = (ImageView) this.view;
                // Work is skipped when requestCount has changed since this task was made; nothing
                // is posted in that case.
                if (panel.requestCount == request) {
                    Object result;
                    try {
                        BingWallpaperClient client = BingWallpaperClient.INSTANCE;
                        String date = json.getString("date");
                        Intrinsics.checkNotNullExpressionValue(date, "getString(...)");
                        Pair fetched = client.fetchWallpaper(date);
                        byte[] bytes = (byte[]) fetched.getFirst();
                        String title = (String) fetched.getSecond();
                        Context context = WallpaperStore.appContext;
                        Bitmap bitmap = WallpaperStore.decodeSampledBitmap(bytes);
                        if (bitmap != null) {
                            result = new Pair(bitmap, title);
                        } else {
                            result = null;
                        }
                    } catch (Throwable error) {
                        // Any throwable, such as a JSON or network error, becomes a Result
                        // failure, which the next line turns into null just like an undecodable
                        // image.
                        result = ResultKt.createFailure(error);
                    }
                    Pair loaded = (Pair) (!(result instanceof Result.Failure) ? result : null);
                    panel.mainHandler.post(new ViewTask(panel, request, loaded, caption, imageView, json));
                }
                return;
            }
            case 1: {
                BingPanel panel = (BingPanel) this.owner;
                Pair loaded = (Pair) this.data;
                int request = this.index;
                ImageView imageView = (ImageView) this.view;
                Ticket ticket = (Ticket) this.extra;
                Object result;
                try {
                    Context context = WallpaperStore.appContext;
                    // loaded.getFirst() sits inside the try, so a null pair ends as a null file
                    // rather than an escaping exception. No staleness check happens here; kind 2
                    // makes it on the main handler.
                    result = WallpaperStore.saveBingBitmap((Bitmap) loaded.getFirst());
                } catch (Throwable error) {
                    result = ResultKt.createFailure(error);
                }
                File file = (File) (!(result instanceof Result.Failure) ? result : null);
                panel.mainHandler.post(new ImageLoadTask(panel, request, imageView, file, ticket));
                return;
            }
            case 2: {
                BingPanel panel = (BingPanel) this.owner;
                int request = this.index;
                View imageView = (ImageView) this.view;
                File file = (File) this.data;
                Ticket ticket = (Ticket) this.extra;
                try {
                    // Returning from inside the try still runs the finally block, so a stale
                    // result has its file deleted and its ticket released while the view stays
                    // disabled.
                    if (panel.requestCount != request) {
                        return;
                    }
                    imageView.setEnabled(true);
                    Object committed = null;
                    if (file != null) {
                        Context context = WallpaperStore.appContext;
                        committed = WallpaperStore.commitBingImage(file, ticket);
                    }
                    // A null file and a null commit result both end in the short toast (duration 0
                    // is Toast.LENGTH_SHORT).
                    if (committed != null) {
                        panel.listener.invoke(committed);
                    } else {
                        Toast.makeText(panel.getContext(), R.string.lite_bing_write_failed, 0).show();
                    }
                } finally {
                    // the temporary file and the request are released on every path
                    if (file != null) {
                        file.delete();
                    }
                    Context context = WallpaperStore.appContext;
                    WallpaperStore.releaseRequest(ticket);
                }
                return;
            }
            default: {
                int request = this.index;
                SavedItemsView itemsView = (SavedItemsView) this.owner;
                View tile = (TileView) this.data;
                IconItem item = (IconItem) this.extra;
                TileView target = (TileView) this.view;
                // Runs only if the view has not moved to a newer generation and its executor is
                // not shut down; otherwise the tile gets nothing posted.
                if (request == itemsView.generation && !itemsView.executor.isShutdown()) {
                    Object result;
                    try {
                        if (!itemsView.videoMode) {
                            Context context = WallpaperStore.appContext;
                            // Photo mode finds the first wallpaper store item whose id equals the
                            // icon's id, using a null-safe comparison, and loads it at 384x216. No
                            // match gives a null bitmap.
                            Iterator iterator = ((Iterable) WallpaperStore.items).iterator();
                            Object found;
                            do {
                                if (!iterator.hasNext()) {
                                    found = null;
                                    break;
                                }
                                found = iterator.next();
                            } while (!Intrinsics.areEqual(((SetupItem) found).id, item.id));
                            SetupItem match = (SetupItem) found;
                            if (match != null) {
                                context = WallpaperStore.appContext;
                                result = WallpaperStore.loadBitmap(match, 384, 216, false);
                            } else {
                                result = null;
                            }
                        } else {
                            File poster = item.poster;
                            if (poster != null) {
                                // Video mode uses the poster only when it is an existing regular
                                // file. It first decodes only its dimensions, so the full-size
                                // image is never loaded just to measure it.
                                if (!poster.isFile()) {
                                    poster = null;
                                }
                                if (poster != null) {
                                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                                    bounds.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(poster.getPath(), bounds);
                                    // halve the sample size until the preview fits 512x288
                                    int sampleSize = 1;
                                    // Example: a 1920x1080 poster tries 1 (1920 too wide), then 2
                                    // (960 too wide), then 4, where 480x270 fits, so it decodes at
                                    // a quarter of each side. Zero or negative sizes stop the loop
                                    // at 1.
                                    for (; bounds.outWidth / sampleSize > 512 || bounds.outHeight / sampleSize > 288; sampleSize *= 2) {}
                                    String path = poster.getPath();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = sampleSize;
                                    result = BitmapFactory.decodeFile(path, options);
                                } else {
                                    result = null;
                                }
                            } else {
                                result = null;
                            }
                        }
                    } catch (Throwable error) {
                        result = ResultKt.createFailure(error);
                    }
                    // Failures and missing images alike reach the PictureTask as a null bitmap,
                    // posted on the tile so it runs on that view's UI thread.
                    Bitmap bitmap = (Bitmap) (!(result instanceof Result.Failure) ? result : null);
                    tile.post(new PictureTask(request, itemsView, target, bitmap, 3));
                }
                return;
            }
        }
    }

    public ImageLoadTask(BingPanel bingPanel, int index, ImageView imageView, File file, Ticket ticket) {
        this.kind = 2;
        this.owner = bingPanel;
        this.index = index;
        this.view = imageView;
        this.data = file;
        this.extra = ticket;
    }

    public ImageLoadTask(BingPanel bingPanel, int index, JSONObject json, TruncatingTextView truncatingTextView, ImageView imageView) {
        this.kind = 0;
        this.owner = bingPanel;
        this.index = index;
        this.data = json;
        this.extra = truncatingTextView;
        this.view = imageView;
    }

    public ImageLoadTask(BingPanel bingPanel, Pair pair, int index, ImageView imageView, Ticket ticket) {
        this.kind = 1;
        this.owner = bingPanel;
        this.data = pair;
        this.index = index;
        this.view = imageView;
        this.extra = ticket;
    }
}
