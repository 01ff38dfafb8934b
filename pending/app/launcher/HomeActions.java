/*
 * Runs home-screen callbacks against a HomeActivity. Depending on the mode, one-argument calls
 * start intents, grant extra time under TimeLimits, gate actions behind verification or a PIN,
 * show toasts, post or debounce main-thread work, open settings screens, select an item, unhide
 * apps, or run Runnables on the refresh executor. Two-argument calls build cached folder tiles,
 * open a tile menu or move a layout entry. An instance holds only the activity and its mode.
 * Shared state lives in TimeLimits, AppSettings, the LayoutStore and the activity's screen stack
 * and caches.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.orchard.tv.lite.HomeActivity;
import app.sequence.TextTransform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callback for the home screen in which mode picks the action that invoke(obj) or
 * invoke(obj, obj2) performs. Each mode expects its own argument types.
 */
public final class HomeActions implements Function1, Function2 {
    /**
     * invoke(obj) has arms for modes 0, 1, 2, 4 and 7 to 15, and casts the argument to Runnable
     * for any other mode. invoke(obj, obj2) has arms for 3 and 5, and treats any other mode as a
     * layout move.
     */
    public final int mode;
    public final HomeActivity activity;

    public HomeActions(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        Object result = Unit.INSTANCE;
        HomeActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                Intent intent = (Intent) obj;
                Intrinsics.checkNotNullParameter(intent, "intent");
                // The result is Boolean true when startActivity returned and false when it threw;
                // the exception is caught, not propagated.
                try {
                    activity.startActivity(intent.addFlags(268435456));
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
                return !(result instanceof Result.Failure);
            case 1:
                int minutes = (Integer) obj;
                long now = System.currentTimeMillis();
                PendingLaunch launch;
                // When the state is not TimeUp, no time is granted, listeners are notified and the
                // activity's pending launch is cleared.
                if (!Intrinsics.areEqual(TimeLimits.stateAt(now), LimitState.TimeUp)) {
                    TimeLimits.notifyChanged();
                    launch = null;
                } else {
                    LimitConfig config = TimeLimits.config;
                    int maxExtensions = config.maxExtensions;
                    int extensionsUsed = TimeLimits.usage.extensionCount;
                    int capMinutes = TimeLimits.extensionCapMinutes;
                    int maxExtensionMinutes = config.maxExtensionMinutes;
                    int untilCutoff = TimeLimits.minutesUntilCutoff(now);
                    long elapsed = TimeLimits.usage.elapsedMillis;
                    long grant;
                    // Extra time is bounded by the request, the caps and the time left before the cutoff.
                    if (maxExtensions > 0 && extensionsUsed >= maxExtensions || minutes <= 0 || maxExtensionMinutes <= 0
                            || (grant = Math.min(Math.min(minutes, Math.min(capMinutes, maxExtensionMinutes)) * 60000L,
                                    untilCutoff > 0 ? untilCutoff * 60000L - elapsed : Long.MAX_VALUE)) < 0L) {
                        grant = 0L;
                    }
                    if (grant != 0L) {
                        UsageState usage = TimeLimits.usage;
                        int count = usage.extensionCount;
                        // The extension count is raised by one but held at Integer.MAX_VALUE so it
                        // cannot wrap.
                        UsageState updated = UsageState.copyWith(usage, 0L, 0L, 0L, 0L, grant,
                                count != Integer.MAX_VALUE ? count + 1 : count, 1);
                        // The grant takes effect only if the updated usage breaks no rule and
                        // commit succeeds. The waiting launch is then taken and cleared, so it is
                        // handed over once.
                        if (LimitRules.findViolation(TimeLimits.config, updated, now) == null
                                && TimeLimits.commit(updated, true)) {
                            TimeLimits.notifyChanged();
                            launch = TimeLimits.pendingLaunch;
                            TimeLimits.pendingLaunch = null;
                        } else {
                            launch = null;
                        }
                    } else {
                        launch = null;
                    }
                }
                // Every branch of mode 1 assigns this, so a refused or failed extension leaves the
                // activity with no pending launch.
                activity.pendingLaunch = launch;
                return result;
            case 2:
                Function0 callback = (Function0) obj;
                Intrinsics.checkNotNullParameter(callback, "right");
                activity.requireVerifyThen(callback);
                return result;
            case 4:
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // The toast uses duration value 1, the long duration.
                Toast.makeText(activity, it, 1).show();
                return result;
            case 7:
                List batch = (List) obj;
                Intrinsics.checkNotNullParameter(batch, "batch");
                // The batch is handed to the main thread through a UiTask rather than handled on
                // the calling thread.
                activity.mainHandler.post(new UiTask(activity, batch, 5));
                return result;
            case 8:
                String it2 = (String) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                Handler handler = activity.mainHandler;
                HomeTask lock2 = activity.layoutInitTask;
                // This is a debounce. Each call cancels the queued layoutInitTask and queues it
                // again 500 ms later, so a burst of calls runs it once. The string argument is
                // ignored.
                handler.removeCallbacks(lock2);
                activity.mainHandler.postDelayed(lock2, 500L);
                return result;
            case 9:
                boolean booleanValue = (Boolean) obj;
                if (booleanValue) {
                    AppSettings.homeLocked = true;
                    SharedPreferences prefs = AppSettings.prefs;
                    // Reading prefs before it is initialized throws instead of writing nothing.
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    Intrinsics.checkNotNull(editor);
                    editor.putBoolean("home_locked", true);
                    editor.apply();
                    activity.refreshTopSettings();
                } else {
                    // Unlocking, unlike locking, requires the PIN first.
                    activity.requirePinThen(new HomeNavTask(activity, 21));
                }
                return result;
            case 10:
                boolean booleanValue2 = (Boolean) obj;
                if (booleanValue2) {
                    // Enabling pushes a PIN creation screen. Disabling first asks for the existing
                    // PIN.
                    PinEntryView pinEntryView = new PinEntryView(activity, new HomeAction(8, activity), AuthStep.Create, new HomeNavTask(activity, 19));
                    activity.pushScreen(pinEntryView, true);
                } else {
                    activity.requirePinThen(new HomeNavTask(activity, 20));
                }
                return result;
            case 11:
                PhoneSection destination = (PhoneSection) obj;
                Intrinsics.checkNotNullParameter(destination, "destination");
                activity.pushScreen(new ProfileHeaderView(activity, new HomeAction(9, activity), destination, new HomeNavTask(activity, 22)), true);
                return result;
            case 12:
                String id = (String) obj;
                Intrinsics.checkNotNullParameter(id, "id");
                AppIo.ensureLoaded();
                AppIo.select(id);
                // The screen is popped before the stack is read, so lastOrNull sees the screen
                // underneath. If that screen is a settings panel, its preview cache is cleared so
                // it redraws with the new selection.
                activity.popScreen();
                activity.requestRefresh();
                Object top = CollectionsKt.lastOrNull(activity.screenStack);
                SettingsPanel panel = top instanceof SettingsPanel ? (SettingsPanel) top : null;
                if (panel != null) {
                    SettingsPanel.previewCache.evictAll();
                    panel.refreshKeepingPosition();
                }
                return result;
            case 13:
                AppEntry app = (AppEntry) obj;
                Intrinsics.checkNotNullParameter(app, "app");
                LayoutStore layoutStore = activity.appLayout;
                if (layoutStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw null;
                }
                layoutStore.unhide(app.key);
                activity.reloadApps();
                activity.popScreen();
                // The hidden-apps menu is reopened with another mode-13 handler while any hidden
                // apps remain, so the user can keep unhiding. It closes after the last one.
                if (!activity.hiddenApps.isEmpty()) {
                    activity.pushScreen(new MenuScreen(activity, new HomeAction(activity, 5), (List) activity.hiddenApps, new HomeActions(activity, 13)), true);
                }
                return result;
            case 14:
                Runnable it3 = (Runnable) obj;
                Intrinsics.checkNotNullParameter(it3, "it");
                activity.refreshExecutor.execute(it3);
                return result;
            case 15:
                Runnable it4 = (Runnable) obj;
                Intrinsics.checkNotNullParameter(it4, "it");
                activity.refreshExecutor.execute(it4);
                return result;
            default:
                Runnable it5 = (Runnable) obj;
                Intrinsics.checkNotNullParameter(it5, "it");
                activity.refreshExecutor.execute(it5);
                return result;
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        HomeActivity activity = this.activity;
        switch (this.mode) {
            case 3:
                Folder folder = (Folder) obj;
                List inside = (List) obj2;
                Intrinsics.checkNotNullParameter(folder, "folder");
                Intrinsics.checkNotNullParameter(inside, "inside");
                // The signature covers at most the first nine entries, the same ones drawn in the
                // collage. Changes beyond the ninth therefore keep the cached tile.
                Iterable preview = CollectionsKt.take(inside, 9);
                String signature = CollectionsKt.joinToString(preview, ",", "", "", -1, "...", new TextTransform(29));
                // iconCache maps a folder id to a pair of signature and finished tile.
                Pair cached = (Pair) activity.iconCache.get(folder.folderId);
                Bitmap folderTile;
                build:
                {
                    if (cached != null) {
                        // A cached tile is reused only while the folder contents are unchanged.
                        if (!Intrinsics.areEqual(cached.getFirst(), signature)) {
                            cached = null;
                        }
                        if (cached != null) {
                            folderTile = (Bitmap) cached.getSecond();
                            break build;
                        }
                    }
                    ArrayList icons = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(preview, 10));
                    for (AppEntry entry : (Iterable<AppEntry>) preview) {
                        icons.add(entry.icon);
                    }
                    // The collage is drawn at the BoundsDetector tile size: a translucent fill
                    // first, then a vertical gradient over it.
                    Bitmap collage = Bitmap.createBitmap(BoundsDetector.tileWidth, BoundsDetector.tileHeight, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(collage, "createBitmap(...)");
                    Canvas canvas = new Canvas(collage);
                    float width = BoundsDetector.tileWidth;
                    float height = BoundsDetector.tileHeight;
                    Paint fillPaint = new Paint();
                    fillPaint.setColor(1090519039);
                    canvas.drawRect(0.0F, 0.0F, width, height, fillPaint);
                    Paint shinePaint = new Paint();
                    shinePaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, BoundsDetector.tileHeight, 587202559, 16777215,
                            Shader.TileMode.CLAMP));
                    canvas.drawRect(0.0F, 0.0F, width, height, shinePaint);
                    // Up to nine 16:9 icons laid out in a centered 3x3 grid.
                    float padding = BoundsDetector.tileHeight * 0.09F;
                    float gap = BoundsDetector.tileHeight * 0.045F;
                    float two = 2;
                    float gaps = two * gap;
                    float cellHeight = (height - two * padding - gaps) / 3.0F;
                    float cellWidth = 16.0F * cellHeight / 9.0F;
                    float left = (BoundsDetector.tileWidth - 3 * cellWidth - gaps) / 2.0F;
                    Paint iconPaint = new Paint(3);
                    Iterator iterator = CollectionsKt.take(icons, 9).iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Bitmap icon = (Bitmap) iterator.next();
                        // Icons are laid out row-major. Index 4 lands in column 1 of row 1.
                        float x = (cellWidth + gap) * (index % 3) + left;
                        float y = (cellHeight + gap) * (index / 3) + padding;
                        canvas.drawBitmap(icon, null, new RectF(x, y, x + cellWidth, y + cellHeight), iconPaint);
                        index++;
                    }
                    int tileWidth = TileGrid.tileWidth();
                    // The framed folder tile is 10% taller than the standard tile height.
                    int tileHeight = Dimens.roundPx(TileMetrics.tileHeight() * 1.1F);
                    float density = Dimens.density;
                    folderTile = TileImages.framedArt(collage, tileWidth, tileHeight, 13.200001F * density, 0.55F * density);
                    // Only the framed copy is cached, so the intermediate collage is recycled at
                    // once.
                    collage.recycle();
                    activity.iconCache.put(folder.folderId, new Pair(signature, folderTile));
                }
                // Mode 3 is the only two-argument mode that returns a value other than Unit: an
                // AppEntry that represents the folder with its tile as the icon.
                return new AppEntry(folder.folderKey(), folder.folderName, new ComponentName("folder", folder.folderId), false, false, folderTile, folder, 64);
            case 5:
                AppEntry app = (AppEntry) obj;
                View tile = (View) obj2;
                Intrinsics.checkNotNullParameter(app, "app");
                Intrinsics.checkNotNullParameter(tile, "tile");
                activity.showTileMenu(app, tile);
                break;
            default:
                String key2 = (String) obj;
                String target = (String) obj2;
                Intrinsics.checkNotNullParameter(key2, "key");
                Intrinsics.checkNotNullParameter(target, "target");
                LayoutStore layoutStore = activity.appLayout;
                if (layoutStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw null;
                }
                // After the move, the apps are reloaded so the grid reflects the new order.
                layoutStore.move(key2, target);
                activity.reloadApps();
                break;
        }
        return Unit.INSTANCE;
    }
}
