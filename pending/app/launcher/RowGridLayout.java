/*
 * Keeps a grid of focusable tiles in rows and moves a single focus cursor (rowIndex, columnIndex)
 * across it in response to key events, skipping rows with no visible tile. Rows are added with
 * addRow, select places the focus, and handleKey routes keys to moveFocus or the close action.
 * Each focus change clears the old tile's focused look, sets it on the new tile, reports the new
 * tile to onFocusMoved and shifts the scroller's translationY through keepFocusVisible so the tile
 * stays inside the viewport. savedColumns lets a vertical move return to the column last used in a
 * row, and scrolling only happens once setScroller has supplied a view.
 */
package app.launcher;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public abstract class RowGridLayout extends FrameLayout {
    /**
     * Run by handleKey when key 4 is released; also exposed through getClose.
     */
    public final Function0 closeAction;
    /**
     * Focus position as an index into rows and into the current row list; getFocused returns null
     * whenever either is out of range.
     */
    public int columnIndex;
    /**
     * Maps a row index to the column that had focus when focus last left that row vertically;
     * moveFocus restores it only in narrow cases.
     */
    public final HashMap savedColumns;
    /**
     * View whose translationY keepFocusVisible changes; tiles must sit below it in the view tree,
     * and while it is null no scrolling happens.
     */
    public View scroller;
    /**
     * One ArrayList of FocusableTileView per row, in display order; rows may differ in length.
     */
    public final ArrayList rows;
    /**
     * Sees every key first in handleKey; when it reports the key as handled, the grid's own
     * navigation is skipped.
     */
    public final KeyClickTracker keyDispatcher;
    public Function1 onFocusMoved;
    public int rowIndex;
    public final int[] location;
    /**
     * Visible height in pixels that keepFocusVisible keeps the focused tile within.
     */
    public int viewport;

    public RowGridLayout(Context context, Function0 close) {
        super(context);
        closeAction = close;
        rows = new ArrayList<>();
        savedColumns = new HashMap<>();
        keyDispatcher = new KeyClickTracker();
        onFocusMoved = new SettingsCallback(22);
        location = new int[2];
    }

    /**
     * When bit 0 of flags is set the row argument is ignored and row 0 is used; the column is
     * always 0.
     */
    public static void selectDefault(RowGridLayout grid, int row, int flags) {
        grid.select((flags & 1) != 0 ? 0 : row, 0);
    }

    /**
     * Returns the view's horizontal center in window coordinates, e.g. left 200 and width 100 give
     * 250; it overwrites the shared location array on each call.
     */
    public final float centerX(View view) {
        int[] location = this.location;
        view.getLocationInWindow(location);
        float left = location[0];
        return (view.getWidth() / 2.0f) + left;
    }

    /**
     * Scans the current row backwards for the last visible tile (visibility 0) and reports whether
     * focus sits on it; a missing row gives false, and a row with no visible tile yields index -1.
     */
    public final boolean getAtRowEnd() {
        boolean result;
        List row = (List) CollectionsKt.getOrNull(this.rows, this.rowIndex);
        if (row != null) {
            ListIterator it = row.listIterator(row.size());
            int index;
            while (true) {
                if (!it.hasPrevious()) {
                    index = -1;
                    break;
                }
                if (((FocusableTileView) it.previous()).getVisibility() == 0) {
                    index = it.nextIndex();
                    break;
                }
            }
            result = index == this.columnIndex;
            return result;
        }
        result = false;
        return result;
    }

    public final Function0 getClose() {
        return this.closeAction;
    }

    /**
     * Returns null when there are no rows or the stored indices fall outside them, so every caller
     * checks for null before use.
     */
    public final FocusableTileView getFocused() {
        FocusableTileView focusableTileView = null;
        List row = (List) CollectionsKt.getOrNull(this.rows, this.rowIndex);
        if (row != null) {
            focusableTileView = (FocusableTileView) CollectionsKt.getOrNull(row, this.columnIndex);
        }
        return focusableTileView;
    }

    public final Function1 getOnFocusMoved() {
        return this.onFocusMoved;
    }

    public final Pair getPosition() {
        return new Pair(Integer.valueOf(this.rowIndex), Integer.valueOf(this.columnIndex));
    }

    public final int getRowCount() {
        return this.rows.size();
    }

    public final View getScroller() {
        return this.scroller;
    }

    public final int getViewport() {
        return this.viewport;
    }

    /**
     * Each row gets its own copy of the tiles, and each tile's click listener is bound to this
     * grid and that tile.
     */
    public final void addRow(FocusableTileView... controls) {
        this.rows.add(new ArrayList<>(Arrays.asList(controls)));
        for (final FocusableTileView control : controls) {
            control.setOnClickListener(new ClickHandler(this, control, 2));
        }
        switch (controls.length) {
            case 0:
                return;
            case 1:
                CollectionsKt.listOf(controls[0]);
                return;

        }
        new ArrayList<>(Arrays.asList(controls));
    }

    /**
     * Walks the whole view tree below v and turns off clipChildren and clipToPadding on each
     * ViewGroup, letting children draw outside their bounds; plain views are left untouched.
     */
    public final void disableClipRecursive(View v) {
        if (v instanceof ViewGroup) {
            View view = null;
            View view2 = this.scroller;
            // The scroller's parent is recomputed at every level of the recursion; with no
            // scroller set, every ViewGroup loses clipping.
            if ((view2 != null ? view2.getParent() : null) instanceof View) {
                View view3 = this.scroller;
                Object parent = view3 != null ? view3.getParent() : null;
                if (parent instanceof View) {
                    view = (View) parent;
                }
            }
            // The scroller's parent and grandparent keep their clipping
            if (v != view && v != (view != null ? view.getParent() : null)) {
                ViewGroup viewGroup = (ViewGroup) v;
                viewGroup.setClipChildren(false);
                viewGroup.setClipToPadding(false);
            }
            ViewGroup viewGroup2 = (ViewGroup) v;
            int childCount = viewGroup2.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childAt = viewGroup2.getChildAt(index);
                disableClipRecursive(childAt);
            }
        }
    }

    /**
     * Sums getTop from the focused tile up to the scroller to get its offset y2 inside the
     * scroller; if the parent chain never reaches the scroller, nothing moves.
     */
    public final void keepFocusVisible() {
        View view = this.scroller;
        if (view != null) {
            View focused = getFocused();
            if (focused != null) {
                float y2 = 0.0f;
                View v = focused;
                View view2 = null;
                while (v != null && v != view) {
                    y2 += v.getTop();
                    Object parent = v.getParent();
                    v = parent instanceof View ? (View) parent : view2;
                }
                if (v == view) {
                    float focusBottom = focused.getHeight() + y2;
                    float scale = DisplayUtil.scale;
                    float scale2 = DisplayUtil.scale;
                    // The bottom edge gets 38 dp of extra room and both edges keep a 16 dp margin,
                    // scaled by DisplayUtil.scale.
                    float bottom = focusBottom + (38.0f * scale2);
                    float margin = 16.0f * scale;
                    float currentTranslationY = view.getTranslationY();
                    // A tile above the top margin is pulled down to that margin, and one past the
                    // bottom is raised until its padded bottom sits a margin above the viewport's
                    // bottom; otherwise the offset stays. Example with scale 1, viewport 500, y2
                    // 600, height 100 and offset 0: bottom is 738, which exceeds 484, so the
                    // target is -(738 - 500 + 16) = -254.
                    float target = y2 + currentTranslationY < margin ? -(y2 - margin) : currentTranslationY + bottom > ((float) this.viewport) - margin ? -((bottom - ((float) this.viewport)) + margin) : currentTranslationY;
                    // Clamping to 0 keeps the content from ever moving below its resting position;
                    // an unchanged offset returns early with no animation.
                    float min = Math.min(target, 0.0f);
                    if (min == currentTranslationY) {
                        return;
                    }
                    // Animates over 200 ms when hardware accelerated, otherwise jumps straight to
                    // the new offset.
                    if (isHardwareAccelerated()) {
                        view.animate().translationY(min).setDuration(200).start();
                    } else {
                        view.setTranslationY(min);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the key was consumed; a key that reaches the switch and is not 4 or 19 to
     * 22 returns false. Key 4 acts on release and the others on press, yet the other phase of the
     * same key is still reported as consumed.
     */
    public boolean handleKey(KeyEvent event) {
        boolean handled = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Any key other than the center and enter keys resets the tracker
            if (keyCode != 23 && keyCode != 66 && keyCode != 160 && keyCode != 96) {
                this.keyDispatcher.reset();
            }
        }
        // The tracker gets the first chance at each event; only when it declines do the navigation
        // keys below apply.
        if (!this.keyDispatcher.handleKey(event, new HomeActionTask(6, this), null)) {
            switch (event.getKeyCode()) {
                case 4:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        this.closeAction.invoke();
                        break;
                    }
                    break;
                // Keys 19 and 20 move one row up or down through moveFocus.
                case 19:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        moveFocus(-1, 0);
                        break;
                    }
                    break;
                case 20:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        moveFocus(1, 0);
                        break;
                    }
                    break;
                // For keys 21 and 22 the focused tile may consume the step itself through
                // onKeyEvent; only otherwise does the column change.
                case 21:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        FocusableTileView focused = getFocused();
                        if (!(focused != null && focused.onKeyEvent(-1))) {
                            moveFocus(0, -1);
                            break;
                        }
                    }
                    break;
                case 22:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        FocusableTileView focused2 = getFocused();
                        if (!(focused2 != null && focused2.onKeyEvent(1))) {
                            moveFocus(0, 1);
                            break;
                        }
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
        } else {
            handled = true;
        }
        return handled;
    }

    /**
     * A nonzero columnStep takes the horizontal path and rowStep is then ignored; with no focused
     * tile nothing happens, and a move that would leave the grid leaves focus and look unchanged.
     */
    public final void moveFocus(int rowStep, int columnStep) {
        FocusableTileView focused = getFocused();
        if (focused == null) {
            return;
        }
        int targetColumn = 0;
        if (columnStep == 0) {
            int targetRow = this.rowIndex;
            // Skip rows without any visible tile
            while (true) {
                // Steps by rowStep until a row with a visible tile or the grid edge is reached;
                // e.g. from row 1 moving down past an all-hidden row 2 lands on row 3.
                targetRow += rowStep;
                if (targetRow < 0 || targetRow >= this.rows.size()) {
                    break;
                }
                boolean hasVisible = false;
                for (Object tile : (List) this.rows.get(targetRow)) {
                    if (((FocusableTileView) tile).getVisibility() == 0) {
                        hasVisible = true;
                        break;
                    }
                }
                if (hasVisible) {
                    break;
                }
            }
            if (targetRow < 0 || targetRow >= this.rows.size()) {
                return;
            }
            float focusedCenter = centerX(focused);
            focused.setFocusedLook(false);
            // The column of the row being left is saved before rowIndex changes.
            this.savedColumns.put(Integer.valueOf(this.rowIndex), Integer.valueOf(this.columnIndex));
            int lastRow = this.rowIndex;
            this.rowIndex = targetRow;
            Integer savedColumn = (Integer) this.savedColumns.get(Integer.valueOf(targetRow));
            if (savedColumn != null) {
                int saved = savedColumn.intValue();
                List current = (List) this.rows.get(this.rowIndex);
                // A saved column is only restored when coming from a single-tile row
                if (((List) this.rows.get(lastRow)).size() != 1 || saved < 0 || saved >= current.size()
                        || ((FocusableTileView) current.get(saved)).getVisibility() != 0) {
                    savedColumn = null;
                }
            }
            // For example, stepping from a one-tile row into a row last left at column 3 returns
            // to column 3 if that tile is still visible; coming from a wider row, the
            // nearest-center rule applies instead.
            if (savedColumn != null) {
                targetColumn = savedColumn;
            } else {
                // Pick the column whose center is horizontally closest to the previous focus
                Object nearestCol = null;
                // The first index starts the search with an infinite distance when hidden; later
                // columns replace it only when visible and strictly closer, so ties keep the lower
                // index. E.g. a previous center of 300 and centers 100, 280, 320 give distances
                // 200, 20, 20 and pick column 1.
                Iterator iterator = CollectionsKt.getIndices((Collection) this.rows.get(this.rowIndex)).iterator();
                if (iterator.hasNext()) {
                    nearestCol = iterator.next();
                    int col = ((Number) nearestCol).intValue();
                    View first = (View) ((List) this.rows.get(this.rowIndex)).get(col);
                    float distance = first.getVisibility() == 0 ? Math.abs(centerX(first) - focusedCenter) : Float.POSITIVE_INFINITY;
                    while (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        int col2 = ((Number) candidate).intValue();
                        float distance2 = Math.abs(centerX((View) ((List) this.rows.get(this.rowIndex)).get(col2)) - focusedCenter);
                        if (((View) ((List) this.rows.get(this.rowIndex)).get(col2)).getVisibility() == 0
                                && Float.compare(distance, distance2) > 0) {
                            nearestCol = candidate;
                            distance = distance2;
                        }
                    }
                }
                Integer nearest = (Integer) nearestCol;
                if (nearest != null) {
                    targetColumn = nearest;
                }
            }
            this.columnIndex = targetColumn;
        } else {
            // Horizontal moves go by index alone, stopping at the row's ends without checking tile
            // visibility.
            int nextColumn = this.columnIndex + columnStep;
            if (nextColumn < 0 || nextColumn >= ((List) this.rows.get(this.rowIndex)).size()) {
                return;
            }
            focused.setFocusedLook(false);
            this.columnIndex = nextColumn;
        }
        // After either path the new tile gets the focused look, is reported to onFocusMoved, and
        // is scrolled into view.
        FocusableTileView focused2 = getFocused();
        if (focused2 != null) {
            focused2.setFocusedLook(true);
        }
        FocusableTileView focused3 = getFocused();
        if (focused3 != null) {
            this.onFocusMoved.invoke(focused3);
        }
        keepFocusVisible();
    }

    /**
     * The old tile's look is cleared first because getFocused returns null once rows is emptied.
     */
    public final void reset() {
        this.keyDispatcher.reset();
        FocusableTileView focused = getFocused();
        if (focused != null) {
            focused.setFocusedLook(false);
        }
        this.rows.clear();
        this.savedColumns.clear();
        this.columnIndex = 0;
        this.rowIndex = 0;
    }

    /**
     * Clamps row to the existing rows (0 when there are none) and column to the chosen row's
     * length; e.g. select(5, 3) on three rows of two tiles focuses row 2, column 1. Clipping is
     * switched off across the tree on each call.
     */
    public final void select(int row, int column) {
        this.keyDispatcher.reset();
        disableClipRecursive(this);
        FocusableTileView focused = getFocused();
        if (focused != null) {
            focused.setFocusedLook(false);
        }
        int lastRow = this.rows.size() - 1;
        this.rowIndex = RangesKt.coerceIn(row, 0, lastRow < 0 ? 0 : lastRow);
        List currentRow = (List) CollectionsKt.getOrNull(this.rows, this.rowIndex);
        if (currentRow != null) {
            boolean hasVisible = false;
            for (Object tile : currentRow) {
                if (((FocusableTileView) tile).getVisibility() == 0) {
                    hasVisible = true;
                    break;
                }
            }
            if (!hasVisible) {
                // Fall back to the first row that has a visible tile
                Integer firstVisibleRow = null;
                // Rows are checked in order; if none has a visible tile, the clamped row is kept.
                Iterator it2 = CollectionsKt.getIndices(this.rows).iterator();
                while (firstVisibleRow == null && it2.hasNext()) {
                    Object element = it2.next();
                    List rowList = (List) this.rows.get(((Number) element).intValue());
                    for (Object tile : rowList) {
                        if (((FocusableTileView) tile).getVisibility() == 0) {
                            firstVisibleRow = (Integer) element;
                            break;
                        }
                    }
                }
                if (firstVisibleRow != null) {
                    this.rowIndex = firstVisibleRow.intValue();
                }
            }
        }
        List row4 = (List) CollectionsKt.getOrNull(this.rows, this.rowIndex);
        // With no row at all the column bound is 0, so columnIndex ends at 0.
        int lastColumn = (row4 != null ? row4.size() : 1) - 1;
        this.columnIndex = RangesKt.coerceIn(column, 0, lastColumn < 0 ? 0 : lastColumn);
        FocusableTileView focused2 = getFocused();
        if (focused2 != null) {
            focused2.setFocusedLook(true);
        }
        FocusableTileView focused3 = getFocused();
        if (focused3 != null) {
            this.onFocusMoved.invoke(focused3);
        }
        FocusableTileView focused4 = getFocused();
        // keepFocusVisible relies on getTop and getHeight, which only mean something once the tile
        // has a nonzero size.
        if (focused4 != null && focused4.getWidth() > 0 && focused4.getHeight() > 0) {
            keepFocusVisible();
        } else {
            // Not laid out yet; scroll once layout has happened
            post(new ActionRunnable(7, this));
        }
    }

    public final void setOnFocusMoved(Function1 onFocusMoved2) {
        this.onFocusMoved = onFocusMoved2;
    }

    public final void setScroller(View view) {
        this.scroller = view;
    }

    public final void setViewport(int i) {
        this.viewport = i;
    }
}
