/*
 * Background worker over a list of (TileView, SetupItem) pairs. For each pair it looks the item up
 * in WallpaperStore, fetches the thumbnail, renders tile art at the given span, stores the art in
 * HomeMenuPanel's static bitmapCache and posts a PictureTask to the panel. The panel's
 * loadGeneration is the shared cancel signal: the generation captured at construction is compared
 * against it before each item and again before caching.
 */
package app.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import kotlin.Pair;
import kotlin.Result;

// 逐条在后台取壁纸缩略图，裁成格子尺寸写入缓存，再投递回面板；loadGeneration 变了就停。取图失败或没有缩略图的格子跳过。
public final class BitmapLoadTask implements Runnable {
    public final ArrayList<Pair> targets;
    public final int thisGeneration;
    public final HomeMenuPanel panel;
    public final int spanX;
    public final int spanY;

    public BitmapLoadTask(ArrayList<Pair> arrayList, int i, HomeMenuPanel homeMenuPanel, int i2, int i3) {
        this.targets = arrayList;
        this.thisGeneration = i;
        this.panel = homeMenuPanel;
        this.spanX = i2;
        this.spanY = i3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        for (Pair pair : this.targets) {
            TileView tileViewComponent1 = (TileView) pair.getFirst();
            SetupItem target = (SetupItem) pair.getSecond();
            // Checked at the top of every item, so a newer load stops the remaining items of this
            // list, not only the current one.
            if (this.thisGeneration != this.panel.loadGeneration) {
                return;
            }
            SetupItem item = WallpaperStore.findItem(target.id);
            if (item != null) {
                String str = item.id;
                if (str != null) {
                    String strResolveId = WallpaperStore.resolveId(str);
                    Object obj;
                    // A throw from thumbnail is wrapped and then turned into null, so a failing
                    // item skips only its own tile and the loop goes on.
                    try {
                        obj = WallpaperStore.thumbnail(str);
                    } catch (Throwable th) {
                        obj = new Result.Failure(th);
                    }
                    if (obj instanceof Result.Failure) {
                        obj = null;
                    }
                    Bitmap bitmap = (Bitmap) obj;
                    if (bitmap != null) {
                        int i = this.thisGeneration;
                        HomeMenuPanel homeMenuPanel = this.panel;
                        int i2 = this.spanX;
                        int i3 = this.spanY;
                        // Rechecked after the thumbnail fetch, so art for a load that went stale
                        // during the fetch is neither cached nor posted.
                        if (i != homeMenuPanel.loadGeneration) {
                            return;
                        }
                        Bitmap bitmapTileArt = GlassBitmaps.tileArt(bitmap, i2, i3, 12.0f * UiScaleKt.scale, 0.0f);
                        // The key is the resolved id plus the span, for example id x at span 2 by
                        // 1 gives x:2:1, so one picture shown at two tile sizes has two entries;
                        // the fetch itself uses the raw id.
                        HomeMenuPanel.bitmapCache.put(strResolveId + ':' + i2 + ':' + i3, bitmapTileArt);
                        homeMenuPanel.post(new PictureTask(i, homeMenuPanel, tileViewComponent1, bitmapTileArt, 5));
                    }
                }
            }
        }
    }
}
