/*
 * Covers four background and main-thread jobs for the Bing and screensaver-picker panels in one
 * Runnable, chosen by the kind that each constructor sets. The generic owner, payload, target and
 * view fields are cast back to concrete types per kind. Kinds 0 and 3 load a bitmap and post a UI
 * update. Kind 1 writes a bitmap to a file and posts a kind 2 task, which finishes the save on the
 * main thread. Kinds 0, 1 and 3 turn a thrown error into a null result.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import java.io.File;

import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ImageLoadTask implements Runnable {
    /**
     * Each field's real type depends on kind. For example, payload is a JSONObject for kind 0, a
     * Pair for kind 1, a File for kind 2 and an AppTile for kind 3.
     */
    public final BasePanel owner;
    public final Object payload;
    public final int requestId;
    public final Object target;
    public final View view;
    public final int kind;

    /**
     * Kind 0 fetches the image bytes for a Bing JSON entry and decodes them.
     */
    public ImageLoadTask(BingPanel owner, int requestId, JSONObject payload, TextView target, ImageView view) {
        kind = 0;
        this.owner = owner;
        this.requestId = requestId;
        this.payload = payload;
        this.target = target;
        this.view = view;
    }

    // finishes a save on the main thread
    public ImageLoadTask(BingPanel owner, int requestId, ImageView view, File payload, Ticket target) {
        kind = 2;
        this.owner = owner;
        this.requestId = requestId;
        this.view = view;
        this.payload = payload;
        this.target = target;
    }

    // writes the bitmap to a file in the background
    public ImageLoadTask(BingPanel owner, Pair payload, int requestId, ImageView view, Ticket target) {
        kind = 1;
        this.owner = owner;
        this.payload = payload;
        this.requestId = requestId;
        this.view = view;
        this.target = target;
    }


    /**
     * Kind 3 loads a preview bitmap for one picker tile; requestId is checked against the panel's
     * generation.
     */
    public ImageLoadTask(int requestId, SaverPickerPanel owner, AppTile payload, MediaItem target, AppTile view) {
        kind = 3;
        this.requestId = requestId;
        this.owner = owner;
        this.payload = payload;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BingPanel outerThis = (BingPanel) owner;
                int requestId = this.requestId;
                JSONObject payload = (JSONObject) this.payload;
                TextView target = (TextView) this.target;
                ImageView view = (ImageView) this.view;

                // When requestId no longer matches loadCount, the request is dropped without
                // fetching or posting anything.
                if (outerThis.loadCount == requestId) {
                    Object msg;
                    try {
                        PhotoCache cache = PhotoCache.instance;
                        // The entry's date string is the cache key. The fetched pair carries the
                        // bytes and a source string, which travels on with the bitmap.
                        String key = payload.getString("date");
                        Pair fetched = cache.fetchBytes(key);
                        byte[] bytes = (byte[]) fetched.getFirst();
                        String source = (String) fetched.getSecond();
                        Context ctx = AppIo.deviceContext;
                        Bitmap bitmap = AppIo.decodeBitmap(bytes);
                        if (bitmap != null) {
                            msg = new Pair(bitmap, source);
                        } else {
                            msg = null;
                        }
                    } catch (Throwable error) {
                        msg = new Failure(error);
                    }
                    // Failures and undecodable bytes both reach DeferredAction as a null pair.
                    if (msg instanceof Failure) {
                        msg = null;
                    }
                    outerThis.mainHandler.post(new DeferredAction(outerThis, requestId, (Pair) msg, target, view, payload));
                }
                return;
            }
            case 1: {
                BingPanel outerThis = (BingPanel) owner;
                Pair pair = (Pair) payload;
                int requestId = this.requestId;
                ImageView view = (ImageView) this.view;
                Ticket ticket = (Ticket) this.target;

                Object result;
                try {
                    Context ctx = AppIo.deviceContext;
                    // Only the bitmap half of the pair is written. No loadCount check happens
                    // here; kind 2 does it.
                    result = AppIo.saveBitmap((Bitmap) pair.getFirst());
                } catch (Throwable error) {
                    result = new Failure(error);
                }

                if (result instanceof Failure) {
                    result = null;
                }

                File file = (File) result;
                outerThis.mainHandler.post(new ImageLoadTask(outerThis, requestId, view, file, ticket));
                return;
            }
            case 2: {
                BingPanel outerThis = (BingPanel) this.owner;
                int requestId = this.requestId;
                ImageView view = (ImageView) this.view;
                File file = (File) this.payload;
                Ticket ticket = (Ticket) this.target;

                // The finally block deletes the file and releases the ticket on every path,
                // including the stale return just below. The ticket is therefore released even
                // when the result is dropped.
                try {
                    if (outerThis.loadCount != requestId) {
                        return;
                    }
                    // Re-enabling the view lets ImageRequestJob accept another save request.
                    view.setEnabled(true);
                    Object saved = null;
                    if (file != null) {
                        Context ctx = AppIo.deviceContext;
                        saved = AppIo.saveToGallery(file, ticket);
                    }
                    // A null from saveToGallery, or a missing file, falls through to the
                    // write-failed toast.
                    if (saved != null) {
                        outerThis.navigator.onSaved(saved);
                        return;
                    }
                    Toast.makeText(outerThis.getContext(), R.string.lite_bing_write_failed, 0).show();
                    return;
                } finally {
                    if (file != null) {
                        file.delete();
                    }
                    Context ctx = AppIo.deviceContext;
                    AppIo.releaseTicket(ticket);
                }
            }
            default: {
                int requestId = this.requestId;
                SaverPickerPanel pickerPanel = (SaverPickerPanel) this.owner;
                AppTile sourceTile = (AppTile) this.payload;
                MediaItem item = (MediaItem) this.target;
                AppTile tile = (AppTile) this.view;
                // Results for an older generation, or ones arriving after the executor was shut
                // down, are discarded before any decoding.
                if (requestId != pickerPanel.generation || pickerPanel.executor.isShutdown()) {
                    return;
                }

                Object loaded;
                try {
                    if (!pickerPanel.compact) {
                        Context ctx = AppIo.deviceContext;
                        Iterable list = (Iterable) AppIo.programs;
                        Object match = null;
                        // The first program whose key equals the item id is used. With no match,
                        // the tile gets a null bitmap.
                        for (Object element : list) {
                            if (Intrinsics.areEqual(((Program) element).key, item.id)) {
                                match = element;
                                break;
                            }
                        }
                        Program prog = (Program) match;
                        if (prog != null) {
                            loaded = AppIo.loadProgramBitmap(prog, 384, 216, false);
                        } else {
                            loaded = null;
                        }
                    } else {
                        File iconFile = item.poster;
                        if (iconFile != null) {
                            // A poster path that is not an existing regular file is treated like a
                            // missing one.
                            iconFile = iconFile.isFile() ? iconFile : null;
                            if (iconFile != null) {
                                BitmapFactory.Options info = new BitmapFactory.Options();
                                info.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(iconFile.getPath(), info);
                                int sample;
                                // Doubles the sample size until the scaled image fits within 512
                                // by 288. For example, 1920 by 1080 needs 4, giving 480 by 270.
                                for (sample = 1; info.outWidth / sample > 512 || info.outHeight / sample > 288; sample *= 2) {
                                }
                                String path = iconFile.getPath();
                                BitmapFactory.Options decode = new BitmapFactory.Options();
                                decode.inSampleSize = sample;
                                loaded = BitmapFactory.decodeFile(path, decode);

                            } else {
                                loaded = null;
                            }
                        } else {
                            loaded = null;
                        }
                    }
                } catch (Throwable throwable) {
                    loaded = new Failure(throwable);
                }
                if (loaded instanceof Failure) loaded = null;

                Bitmap bitmap = (Bitmap) loaded;
                // The update is posted through sourceTile, which carries the requestId and the
                // possibly null bitmap to UiUpdateTask.
                sourceTile.post(new UiUpdateTask(requestId, pickerPanel, tile, bitmap, 3));
                return;
            }
        }
    }

}
