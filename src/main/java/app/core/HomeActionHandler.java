/*
 * Serves HomeActivity's callbacks from one class, where the type code chosen at construction
 * selects the work. The two-argument form builds or reuses a folder's cover tile, opens a tile, or
 * moves an app into a folder. The one-argument form handles wallpaper picks, unhiding apps, PIN
 * checks, desktop locking, toasts and debounced refreshes, and hands work to the activity's
 * ioExecutor or main handler. Every branch reads or changes the activity's own fields and methods.
 * Each branch returns Unit except the cover branch, which returns a new AppTile.
 */
package app.core;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * The type code fixed at construction picks the branch: invoke(Object, Object) handles 3 and 6 and sends other codes to
 * its default, while invoke(Object) handles its listed codes and runs the task on ioExecutor for any other.
 */
public final class HomeActionHandler implements Function1, Function2 {
    /**
     * The activity that every branch acts on. The handler keeps no other state besides this and
     * the type code.
     */
    public final HomeActivity activity;
    public final int type;

    public HomeActionHandler(HomeActivity homeActivity, int i) {
        this.type = i;
        this.activity = homeActivity;
    }

    @Override
    public Object invoke(Object second, Object third) {
        Bitmap createBitmap;
        switch (this.type) {
            case 3:
                HomeActivity this$0 = this.activity;
                Folder folder = (Folder) second;
                List inside = (List) third;
                Set<String> set = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(folder, "folder");
                Intrinsics.checkNotNullParameter(inside, "inside");
                // Only the first nine tiles shape the cover, so the cache key is built from those
                // alone. With twelve apps in a folder, a change among the tenth to twelfth leaves
                // the key, and so the cached bitmap, unchanged.
                Iterable covers = CollectionsKt.take(inside, 9);
                String coverKey = CollectionsKt.joinToString(covers, ",", "", "", -1, "...", new ValueFormatter(0));
                String str = folder.id;
                // The cache maps a folder id to a pair: the key the cover was drawn for, and the
                // finished bitmap.
                Pair pair = (Pair) this$0.iconCache.get(str);
                // A cached cover is reused only while the folder's tiles are unchanged
                if (pair != null && !Intrinsics.areEqual(pair.getFirst(), coverKey)) {
                    pair = null;
                }
                if (pair != null) {
                    createBitmap = (Bitmap) pair.getSecond();
                } else {
                    // Collects the bitmap of each covered tile, at most nine. The list is
                    // pre-sized to the covered count.
                    ArrayList tiles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(covers, 10));
                    for (AppTile appTile : (Iterable<AppTile>) covers) {
                        tiles.add(appTile.tile);
                    }
                    DecelerateInterpolator decelerateInterpolator = LauncherBoard.decelerate;
                    int coverWidth = CoverArtGenerator.width;
                    int coverHeight = CoverArtGenerator.height;
                    // The grid is drawn onto a scratch ARGB_8888 canvas at CoverArtGenerator's
                    // fixed size, and tileArt then turns it into the final tile.
                    Bitmap createBitmap2 = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(createBitmap2, "createBitmap(...)");
                    Canvas canvas = new Canvas(createBitmap2);
                    Paint paint = new Paint();
                    paint.setColor(1090519039);
                    // A flat fill goes down first, then a top-to-bottom gradient clamped at its
                    // ends, forming the backdrop behind the thumbnails.
                    canvas.drawRect(0.0f, 0.0f, coverWidth, coverHeight, paint);
                    Paint paint2 = new Paint();
                    paint2.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, CoverArtGenerator.height, 587202559, 16777215, Shader.TileMode.CLAMP));
                    canvas.drawRect(0.0f, 0.0f, CoverArtGenerator.width, CoverArtGenerator.height, paint2);
                    // 3x3 grid of 16:9 thumbnails, centred horizontally
                    float f = CoverArtGenerator.height * 0.09f;
                    // f is the top and bottom margin and f2 the gap between cells. With a height
                    // of 100 and a width of 200: f = 9 and f2 = 4.5. The cell height is (100 - 18
                    // - 9) / 3 ≈ 24.33 and the cell width ≈ 43.26. The left offset f6 = (200 -
                    // 129.78 - 9) / 2 ≈ 30.61.
                    float f2 = CoverArtGenerator.height * 0.045f;
                    float f3 = 2;
                    float f4 = f3 * f2;
                    // Three rows, two gaps and two margins fill the full height. The cell width
                    // follows from the 16:9 ratio, and f6 splits any space left on the sides
                    // equally between left and right.
                    float height = ((CoverArtGenerator.height - (f * f3)) - f4) / 3.0f;
                    float f5 = (height * 16.0f) / 9.0f;
                    float f6 = ((CoverArtGenerator.width - (3 * f5)) - f4) / f3;
                    // Flags 3 combine ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, which smooth the
                    // thumbnails as they are scaled into their cells.
                    Paint paint3 = new Paint(3);
                    int i3 = 0;
                    for (Object obj : CollectionsKt.take(tiles, 9)) {
                        int i4 = i3 + 1;
                        if (i3 < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Bitmap bitmap = (Bitmap) obj;
                        // Tiles fill the grid row by row: index modulo 3 gives the column and
                        // index divided by 3 gives the row. In the example above, index 4 lands in
                        // column 1, row 1, at x ≈ 47.76 + 30.61 = 78.37 and y ≈ 28.83 + 9 = 37.83.
                        // With fewer than nine tiles, the remaining cells show only the backdrop.
                        float f7 = ((f5 + f2) * (i3 % 3)) + f6;
                        float f8 = ((height + f2) * (i3 / 3)) + f;
                        canvas.drawBitmap(bitmap, null, new RectF(f7, f8, f7 + f5, f8 + height), paint3);
                        i3 = i4;
                    }
                    // Builds the final tile from the grid. It is sized by the shared tile size and
                    // a height scaled from the backdrop height, and the last two arguments are
                    // multiplied by UiScaleKt.scale so they follow the UI scale.
                    Bitmap tileArt = GlassBitmaps.tileArt(createBitmap2, TileLoader.tileSize(), UiScaleKt.scaled(DeviceUtils.getBackdropHeight() * 1.1f), 13.200001f * UiScaleKt.scale, 0.55f * UiScaleKt.scale);
                    // Only tileArt's result is kept and cached, so the scratch grid bitmap is
                    // recycled here to free its pixels.
                    createBitmap2.recycle();
                    // Stores the new key together with the bitmap, replacing any stale entry for
                    // this folder id.
                    this$0.iconCache.put(str, new Pair(coverKey, tileArt));
                    createBitmap = tileArt;
                }
                Intrinsics.checkNotNullParameter(createBitmap, "tile");
                // A folder tile gets a synthetic ComponentName, with package "folder" and the
                // folder id as its class, and carries the Folder object itself.
                return new AppTile(folder.getFolderKey(), folder.name, new ComponentName("folder", folder.id), false, false, createBitmap, folder, null, 320);
            case 6:
                HomeActivity this$02 = this.activity;
                // The casts expect an AppTile and its View, in that order. Any other argument
                // types throw ClassCastException.
                AppTile item = (AppTile) second;
                View view = (View) third;
                Set<String> set2 = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(item, "app");
                Intrinsics.checkNotNullParameter(view, "tile");
                this$02.openTile(item, view);
                return Unit.INSTANCE;
            default:
                HomeActivity this$03 = this.activity;
                String key = (String) second;
                String groupKey = (String) third;
                Set<String> set4 = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(groupKey, "target");
                // layout is a late-initialised property. Reaching this branch before it is set
                // throws, and nothing is moved.
                FolderLayoutStore folderLayoutStore = this$03.layout;
                if (folderLayoutStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw null;
                }
                // Moves the app with this key into the folder named by the target key, then
                // rebuilds the app list so the grid shows the new layout.
                folderLayoutStore.moveAppIntoFolder(key, groupKey);
                this$03.rebuildApps();
                return Unit.INSTANCE;
        }
    }

    @Override
    public Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                String id = (String) obj;
                HomeActivity this$0 = this.activity;
                Set<String> set = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(id, "id");
                // The wallpaper list is reloaded before selectItem runs, so the selection is made
                // against the current items.
                WallpaperStore.reloadItems();
                WallpaperStore.selectItem(id);
                // The picker panel is popped before the stack is checked, so lastOrNull sees the
                // panel beneath it. If that panel is the home menu, its cached previews are
                // evicted and reloaded so they show the new wallpaper.
                this$0.popPanel();
                this$0.scheduleWallpaperUpdate();
                Object panel = CollectionsKt.lastOrNull(this$0.panelStack);
                HomeMenuPanel homeMenuPanel = panel instanceof HomeMenuPanel ? (HomeMenuPanel) panel : null;
                if (homeMenuPanel != null) {
                    HomeMenuPanel.bitmapCache.evictAll();
                    homeMenuPanel.cancelPendingLoads();
                    homeMenuPanel.reloadAndReselect();
                }
                return Unit.INSTANCE;
            case 1:
                AppTile app = (AppTile) obj;
                HomeActivity this$02 = this.activity;
                Set<String> set2 = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(app, "app");
                FolderLayoutStore folderLayoutStore = this$02.layout;
                if (folderLayoutStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw null;
                }
                // Unhides the app in the layout store. layout must already be set, as in the
                // folder branch.
                folderLayoutStore.showApp(app.key);
                this$02.rebuildApps();
                this$02.popPanel();
                // hiddenApps is checked only after rebuildApps and popPanel. If entries remain,
                // the panel is reopened with a fresh type 1 handler, so apps can be unhidden one
                // at a time until the list is empty.
                if (!this$02.hiddenApps.isEmpty()) {
                    HomeActivity homeActivity = this$02;
                    this$02.pushPanel(new AppInfoPanel(homeActivity, new CallbackAdapter(this$02, 6), this$02.hiddenApps, new HomeActionHandler(this$02, 1)), true);
                }
                return Unit.INSTANCE;
            case 2:
                Function0 right = (Function0) obj;
                HomeActivity this$03 = this.activity;
                Set<String> set3 = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(right, "right");
                this$03.verifyPin(right);
                return Unit.INSTANCE;
            case 4:
                List batch = (List) obj;
                HomeActivity this$04 = this.activity;
                Set<String> set4 = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(batch, "batch");
                // The batch is handed to the main thread through mainHandler instead of being
                // handled on the calling thread.
                this$04.mainHandler.post(new HomeTask2(this$04, batch, 5));
                return Unit.INSTANCE;
            case 5:
                String it = (String) obj;
                HomeActivity this$05 = this.activity;
                Set<String> set5 = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(it, "it");
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(this$05, it, 1).show();
                return Unit.INSTANCE;
            case 8:
                String it2 = (String) obj;
                HomeActivity this$06 = this.activity;
                Set<String> set6 = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(it2, "it");
                // Debounces refreshes: any pending refresh is cancelled before a new one is posted
                // 500 ms out. A burst of calls therefore produces a single refresh 500 ms after
                // the last call.
                this$06.mainHandler.removeCallbacks(this$06.refreshTask);
                this$06.mainHandler.postDelayed(this$06.refreshTask, 500L);
                return Unit.INSTANCE;
            case 9:
                boolean z = ((Boolean) obj).booleanValue();
                HomeActivity this$07 = this.activity;
                Set<String> set7 = HomeActivity.SETTINGS_PACKAGES;
                // Locking takes effect at once, without any check. Unlocking goes through
                // runIfUnlocked.
                if (z) {
                    Settings2.lockDesktop = true;
                    // prefs is late-initialised, so this branch throws if it is not yet set.
                    // apply() writes home_locked asynchronously, after the in-memory flag has
                    // already changed.
                    SharedPreferences sharedPreferences = Settings2.prefs;
                    if (sharedPreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    Intrinsics.checkNotNull(edit);
                    edit.putBoolean("home_locked", true);
                    edit.apply();
                    this$07.closeTopPanel();
                } else {
                    this$07.runIfUnlocked(new HomeAction3(this$07, 18));
                }
                return Unit.INSTANCE;
            case 10:
                String city = (String) obj;
                HomeActivity this$08 = this.activity;
                Set<String> set8 = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(city, "city");
                // The city is passed to a task that runs on ioExecutor, off the calling thread.
                this$08.ioExecutor.execute(new HomeTask2(city, this$08, 6));
                return Unit.INSTANCE;
            case 11:
                boolean z2 = ((Boolean) obj).booleanValue();
                Set<String> set9 = HomeActivity.SETTINGS_PACKAGES;
                HomeActivity this$09 = this.activity;
                // Turning the lock on opens a PinPad in Create mode, which is told whether a
                // blocking panel is already open. Turning it off goes through runIfUnlocked.
                if (z2) {
                    HomeActivity this$010 = this$09;
                    this$09.pushPanel(new PinPad(this$09, new CallbackAdapter(9, this$010), AuthMode.Create, this$09.hasBlockingPanel(), new HomeAction3(this$010, 16)), true);
                } else {
                    this$09.runIfUnlocked(new HomeAction3(this$09, 17));
                }
                return Unit.INSTANCE;
            case 12:
                // Codes 12 and 13, and any code not listed, all run the given Runnable on
                // ioExecutor.
                Runnable it3 = (Runnable) obj;
                Intrinsics.checkNotNullParameter(it3, "it");
                this.activity.ioExecutor.execute(it3);
                return Unit.INSTANCE;
            case 13:
                Runnable it4 = (Runnable) obj;
                Intrinsics.checkNotNullParameter(it4, "it");
                this.activity.ioExecutor.execute(it4);
                return Unit.INSTANCE;
            default:
                Runnable it5 = (Runnable) obj;
                Intrinsics.checkNotNullParameter(it5, "it");
                this.activity.ioExecutor.execute(it5);
                return Unit.INSTANCE;
        }
    }
}
