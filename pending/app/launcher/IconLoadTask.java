/*
 * Loads app icons for a list of tile and program pairs, renders each into a rounded art tile of a
 * fixed size, caches it and posts a UI update to the owner. The work stops as soon as
 * owner.loadGeneration differs from requestId, so only the newest request keeps producing results.
 */
package app.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Result;

public final class IconLoadTask implements Runnable {
    public final ArrayList items;
    public final int requestId;
    public final SettingsPanel owner;
    public final int width;
    public final int height;

    public IconLoadTask(ArrayList items, int requestId, SettingsPanel owner, int width, int height) {
        this.items = items;
        this.requestId = requestId;
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        ArrayList items = this.items;
        int requestId = this.requestId;
        SettingsPanel owner = this.owner;
        int width = this.width;
        int height = this.height;
        int size = items.size();
        int index = 0;
        while (index < size) {
            Object item = items.get(index);
            index++;
            Pair pair = (Pair) item;
            AppTile tile = (AppTile) pair.getFirst();
            Program app = (Program) pair.getSecond();
            // Checked before each item, so a stale request stops without loading any more icons.
            if (requestId != owner.loadGeneration) {
                break;
            }
            // The program is looked up again by key; the item is skipped if the lookup fails or
            // the key is null.
            Program findProgram = AppIo.findProgram(app.key);
            if (findProgram != null) {
                String key = findProgram.key;
                if (key != null) {
                    String cacheKey = AppIo.cacheKeyFor(key);
                    Object result;
                    try {
                        result = AppIo.loadBitmap(key);
                    } catch (Throwable th) {
                        result = new Result.Failure(th);
                    }
                    // Any load failure becomes a null bitmap, so that item is skipped and the loop
                    // continues.
                    if (result instanceof Result.Failure) {
                        result = null;
                    }
                    Bitmap bm = (Bitmap) result;
                    if (bm != null) {
                        // A newer load may have started while the bitmap was decoding.
                        if (requestId != owner.loadGeneration) {
                            return;
                        }
                        Bitmap createArtTile = TileImages.createArtTile(bm, width, height, 12.0f * DisplayUtil.scale, 0.0f);
                        // Width and height are part of the cache key, e.g. "k:200:120", so each
                        // tile size is cached separately.
                        SettingsPanel.artCache.put(cacheKey + ":" + width + ":" + height, createArtTile);
                        // The tile is updated through owner.post with the finished bitmap instead
                        // of being changed from this task.
                        owner.post(new UiUpdateTask(requestId, owner, tile, createArtTile, 4));
                    }
                }
            }
        }
    }
}
