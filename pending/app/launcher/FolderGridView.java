/*
 * Shows one folder's apps as a grid of tiles with a label under each. The tiles and labels sit in
 * a container that scrolls vertically to keep the selected row on screen. setApps rebuilds the
 * tiles and labels from the app list and restores the selection. updateLayout then scales the
 * selected tile, places the labels and scrolls the container, and handleKey calls it after each
 * D-pad selection change. The apps, tiles and labels lists share one index, which selectedIndex
 * points into; while moving is set, arrow keys pass entry keys to onMove instead, and Back ends
 * the move.
 */
package app.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/** Grid overlay for browsing the apps inside a single folder. */
public final class FolderGridView extends RowGridLayout {
    public static Pair sharedValue;
    public final String folderId;
    /**
     * True while the selected tile is held for moving; it changes how arrow and Back keys act and
     * shows the hint.
     */
    public boolean moving;
    public final ActionDispatcher navigator;
    public final HomeActions onLaunch;
    public final HomeActions onMove;
    public final FrameLayout container;
    public List<AppEntry> apps;
    /**
     * One tile and one label per entry of apps, in the same order, always rebuilt together in
     * setApps.
     */
    public final ArrayList<EntryView> tiles = new ArrayList<>();
    public final ArrayList<TextView> labels = new ArrayList<>();
    public final TextView hintView;
    public final KeyClickTracker keyState = new KeyClickTracker();
    /**
     * Index into apps, kept within the list by setApps; it is 0 for an empty list, where getOrNull
     * then gives null.
     */
    public int selectedIndex;

    public FolderGridView(HomeActivity host, HomeAction close, String folderId, String title,
                   List<AppEntry> apps, ActionDispatcher navigator,
                   HomeActions onLaunch, HomeActions onMove) {
        super(host, close);
        this.folderId = folderId;
        this.navigator = navigator;
        this.onLaunch = onLaunch;
        this.onMove = onMove;
        // Starts empty so the setApps call below finds no previous selection to keep.
        this.apps = EmptyList.INSTANCE;
        this.hintView = new TextView(host);

        addView(new IndicatorView(host, 0), new FrameLayout.LayoutParams(-1, -1));
        container = new FrameLayout(host);
        // Lets tiles scaled up to 1.1 draw past the container's bounds.
        container.setClipChildren(false);
        addView(container, new FrameLayout.LayoutParams(-1, -1));

        TextView titleView = LauncherUtils.createTextView(host, title, 26.0f, 600, 0, -0.015f, 8);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(DisplayUtil.toPixels(788.0f), -2);
        titleParams.leftMargin = DisplayUtil.toPixels(86.0f);
        titleParams.topMargin = DisplayUtil.toPixels(56.0f);
        container.addView(titleView, titleParams);

        // Shown while a tile is held for moving.
        hintView.setTextColor(-1);
        DisplayUtil.setTextSizeScaled(hintView, 15.0f);
        hintView.setTypeface(DisplayUtil.loadTypeface(14.0f, 500));
        hintView.setText(host.getString(R.string.move_hint));
        hintView.setShadowLayer(4.0f * DisplayUtil.scale, 0.0f, 0.0f, -1728053248);
        hintView.setVisibility(View.INVISIBLE);
        // Gravity 81 is BOTTOM | CENTER_HORIZONTAL, so the hint sits centred near the bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 81);
        params.bottomMargin = DisplayUtil.toPixels(28.0f);
        addView(hintView, params);

        setApps(apps);
        // Without hardware acceleration the grid shows at once at full opacity and scale;
        // otherwise it starts transparent at 94% scale and the posted runnable runs later on the
        // UI thread.
        if (isHardwareAccelerated()) {
            setAlpha(0.0f);
            container.setScaleX(0.94f);
            container.setScaleY(0.94f);
            post(new ActionRunnable(2, this));
        }
    }

    /**
     * Design units, which callers multiply by DisplayUtil.scale; with 5 columns, index 7 is in row
     * 1, giving the overlay height plus 123.
     */
    public static float rowTop(int index) {
        return LauncherUtils.getOverlayHeight() * (index / AppSettings.getHomeColumns()) + 123.0f;
    }

    @Override
    public final boolean handleKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int i = event.getKeyCode();
            // On key down, any key other than a confirm key resets the tracker, dropping a partly
            // tracked confirm press.
            if (i != KeyEvent.KEYCODE_DPAD_CENTER && i != KeyEvent.KEYCODE_ENTER
                    && i != KeyEvent.KEYCODE_NUMPAD_ENTER && i != KeyEvent.KEYCODE_BUTTON_A) {
                keyState.reset();
            }
        }
        AppEntry selectedApp = (AppEntry) CollectionsKt.getOrNull(apps, selectedIndex);
        // The tracker gets two tasks bound to the selected app, which is null for an empty list;
        // if it consumes the event, handling ends and true is returned.
        if (!keyState.handleKey(event, new ToggleTask(0, selectedApp, this),
                                new ToggleTask(1, selectedApp, this))) {
            int i = event.getKeyCode();
            if (i != KeyEvent.KEYCODE_BACK) {
                if (i != KeyEvent.KEYCODE_MENU) {
                    int columns = AppSettings.getHomeColumns();
                    int newIndex = event.getKeyCode();
                    switch (newIndex) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            newIndex = selectedIndex;
                            // Up does nothing on the first row.
                            if (newIndex >= columns) newIndex -= columns;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            newIndex = selectedIndex;
                            // With 5 columns and 12 apps, index 3 goes to 8; from 8 there is no
                            // tile below (13), but row 1 is above the last row 2, so it jumps to
                            // 11; from 11 nothing changes.
                            if (newIndex + columns < apps.size()) newIndex += columns;
                            else if (newIndex / columns < (apps.size() - 1) / columns)
                                newIndex = apps.size() - 1;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            newIndex = selectedIndex;
                            if (newIndex % columns != 0) newIndex--;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            newIndex = selectedIndex;
                            // Right stops at the end of a row and at the last app.
                            if (newIndex % columns != columns - 1 && newIndex != apps.size() - 1)
                                newIndex++;
                            break;
                        // Keys other than arrows, Back and Menu return false, leaving the event
                        // unconsumed.
                        default:
                            return false;
                    }
                    // Only key down with a real change acts; key up and blocked moves fall through
                    // to return true, so arrow keys are always consumed.
                    if (event.getAction() == 0 && newIndex != selectedIndex) {
                        if (moving) {
                            // While moving, the keys of the selected and target entries go to
                            // onMove, and selectedIndex stays unchanged here; when a reordered
                            // list reaches setApps, the selection follows the entry by key.
                            if (selectedApp != null) {
                                String fromKey = selectedApp.key;
                                String toKey = apps.get(newIndex).key;
                                onMove.handlePair(fromKey, toKey);
                                return true;
                            }
                        }
                        selectedIndex = newIndex;
                        updateLayout(true);
                        return true;
                    }
                } else if (event.getAction() == 1 && !moving && selectedApp != null) {
                    onLaunch.handlePair(selectedApp, tiles.get(selectedIndex));
                    return true;
                }
            } else if (event.getAction() == 1) {
                if (moving) {
                    moving = false;
                    updateLayout(true);
                    return true;
                }
                getClose().invoke();
            }
        }
        return true;
    }

    public final String getFolderId() {
        return folderId;
    }

    public final void updateLayout(boolean animate) {
        boolean shadow = false;
        // Shadows and animations are used only when animate is requested and the view is hardware
        // accelerated; otherwise values are set directly.
        if (animate) {
            shadow = isHardwareAccelerated();
        }
        boolean ring = AppSettings.getFocusStyle() == FocusStyle.HighContrast;

        int i = 0;
        for (EntryView tile : tiles) {
            boolean lifted = i == selectedIndex;
            tile.setLifted(lifted);
            tile.setRing(ring);
            tile.setShadow(shadow);
            tile.setMoving(lifted && moving);

            float scale = lifted ? 1.1f : 1.0f;
            if (shadow) {
                tile.animate().scaleX(scale).scaleY(scale).setDuration(160L).start();
            } else {
                tile.setScaleX(scale);
                tile.setScaleY(scale);
            }

            TextView label = labels.get(i);
            // Other labels show only in the always-visible name style; the lifted one hides while moving.
            boolean hidden = lifted ? moving : AppSettings.getAppNameStyle() != 1;
            label.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            label.setAlpha(lifted ? 1.0f : 0.7f);

            // The label sits 10 below the video area. For the lifted tile it drops by a further
            // half of the 10% growth from the 1.1 scale, plus 8.8 when the high-contrast ring is
            // drawn.
            float labelY = LauncherUtils.getVideoHeight()
                    + 10.0f
                    + (lifted ? (LauncherUtils.getVideoHeight() * 0.100000024f) / 2
                               + (ring ? 8.8f : 0.0f)
                               : 0.0f);
            float x = 86.0f + (i % AppSettings.getHomeColumns())
                    * (LauncherUtils.getColumnGap() + LauncherUtils.getContentWidth());
            float centerX = x + LauncherUtils.getContentWidth() / 2;
            // Centres the label by taking the column centre in pixels minus half the label's pixel
            // width.
            label.setTranslationX(centerX * DisplayUtil.scale - label.getLayoutParams().width / 2.0f);
            label.setTranslationY((rowTop(i) + labelY) * DisplayUtil.scale);
            i++;
        }

        hintView.setVisibility(moving ? View.VISIBLE : View.INVISIBLE);

        // Scroll needed so the selected row's bottom plus a 24 margin fits the visible height
        // (designHeight divided by scale). With rowTop 500, overlay height 200 and visible height
        // 540 it is 184, so the container shifts up by 184. Negative values clamp to 0, so rows
        // that already fit never shift the container down.
        float targetY = rowTop(selectedIndex)
                + LauncherUtils.getOverlayHeight()
                + 24.0f
                - DisplayUtil.designHeight / DisplayUtil.scale;
        if (targetY < 0.0f) targetY = 0.0f;
        float offsetY = -targetY;
        if (shadow) {
            container.animate().translationY(offsetY * DisplayUtil.scale).setDuration(220L).start();
        } else {
            container.setTranslationY(offsetY * DisplayUtil.scale);
        }
    }

    /** Swaps the displayed app list, attempting to keep the currently selected entry where applicable. */
    public final void setApps(List<AppEntry> newApps) {
        // Reset first so key tracking for the old list does not carry over to the new one.
        keyState.reset();
        // Keeps the selected entry's key so the selection can follow that entry after a reorder.
        AppEntry previousSelection = (AppEntry) CollectionsKt.getOrNull(apps, selectedIndex);
        String previousKey = previousSelection == null ? null : previousSelection.key;

        // Old views must leave the container before the lists are cleared, or they would stay on
        // screen untracked.
        Iterator<EntryView> tileIterator = tiles.iterator();
        while (tileIterator.hasNext()) {
            container.removeView(tileIterator.next());
        }
        Iterator<TextView> labelIterator = labels.iterator();
        while (labelIterator.hasNext()) {
            container.removeView(labelIterator.next());
        }
        tiles.clear();
        labels.clear();
        apps = newApps;

        int i = 0;
        for (AppEntry entry : newApps) {
            int index = i++;
            EntryView tile = new EntryView(getContext());
            tile.setEntry(entry);
            // Tiles are 72 larger than the content in each dimension and are shifted by -36 below,
            // leaving a 36 margin around the content box.
            int size = DisplayUtil.toPixels(LauncherUtils.getContentWidth() + 72.0f);
            int videoHeight = DisplayUtil.toPixels(LauncherUtils.getVideoHeight() + 72.0f);
            container.addView(tile, new FrameLayout.LayoutParams(size, videoHeight));
            tile.setFocusable(false);
            // The listeners capture this index and entry; setApps rebuilds them on every list
            // change.
            tile.setOnClickListener(new AppClickListener(index, entry, this));
            tile.setOnLongClickListener(new ItemLongClickListener(this, index, entry, tile));

            float x = 86.0f + (index % AppSettings.getHomeColumns())
                    * (LauncherUtils.getColumnGap() + LauncherUtils.getContentWidth());
            tile.setTranslationX((x - 36.0f) * DisplayUtil.scale);
            tile.setTranslationY((rowTop(index) - 36.0f) * DisplayUtil.scale);

            TextView label = LauncherUtils.createHiddenLabel(getContext());
            label.setText(entry.label);
            int labelWidth = DisplayUtil.toPixels(LauncherUtils.getContentWidth() + 36.0f);
            int labelHeight = DisplayUtil.toPixels(24.0f);
            container.addView(label, new FrameLayout.LayoutParams(labelWidth, labelHeight));
            tiles.add(tile);
            labels.add(label);
        }

        // Chooses the first entry with the previous key; otherwise the old index clamped to 0 to
        // size-1, or 0 when empty. For example, an old index of 9 with no match in a 4-entry list
        // gives 3.
        int match = -1;
        for (int j = 0; j < newApps.size(); j++) {
            if (Intrinsics.areEqual(newApps.get(j).key, previousKey)) {
                match = j;
                break;
            }
        }
        Integer firstMatch = match >= 0 ? match : null;
        selectedIndex = firstMatch != null
                ? firstMatch
                : RangesKt.coerceIn(selectedIndex, 0, newApps.isEmpty() ? 0 : newApps.size() - 1);
        // Places everything without animation.
        updateLayout(false);
    }
}
