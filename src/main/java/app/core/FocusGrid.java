/*
 * A focus grid for D-pad navigation: on-screen controls are registered row by row, and
 * up/down/left/right keys move one focused control among them. handleKey turns key events into
 * moveFocus or focusCell calls. Both methods update row and column, switch the focused look from
 * the old control to the new one, report the move through onFocusMoved, and then call
 * keepFocusVisible. keepFocusVisible slides the scroller view so the focused control stays inside
 * the viewport height. Callers must set scroller and viewport before scrolling can work, and must
 * call reset before filling the grid again with addRow.
 */
package app.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public class FocusGrid extends FrameLayout {
    /**
     * Gets first chance at every key event in handleKey. It is reset on any focus change, so a
     * pending hold state never carries over to another control.
     */
    public final CenterKeyHandler keyRepeat;
    public final Function0 close;
    /**
     * One list of CapsuleView per row, in the order addRow was called. Rows may have different
     * lengths, so a column index only means something within its own row.
     */
    public final ArrayList rows;
    /**
     * Maps a row index to the column that was focused when moveFocus last left that row. moveFocus
     * reads it back when returning to that row.
     */
    public final HashMap savedColumns;
    /**
     * Scratch buffer for getLocationInWindow, reused by every centerX call so no array is
     * allocated per measurement.
     */
    public final int[] location;
    /**
     * Current focus position. getFocused resolves it with bounds-safe lookups, so an out-of-range
     * pair yields null instead of throwing.
     */
    public int row;
    public int column;
    public Function1 onFocusMoved;
    /**
     * The view whose translationY keepFocusVisible changes. While it is null, scrolling is
     * skipped.
     */
    public View scroller;
    /**
     * Visible height in pixels that the focused control must fit inside, minus margins, in
     * keepFocusVisible.
     */
    public int viewport;

    public FocusGrid(Context context, Function0 close) {
        super(context);
        this.close = close;
        this.rows = new ArrayList();
        this.savedColumns = new HashMap();
        this.keyRepeat = new CenterKeyHandler();
        this.onFocusMoved = new SettingsUpdater(27);
        this.location = new int[2];
    }

    // Default-argument bridge: bit 1 of mask resets the row to 0; the column is always 0
    public static void focusRow$default(FocusGrid grid, int row, int mask) {
        grid.focusCell((mask & 1) != 0 ? 0 : row, 0);
    }

    /**
     * Returns the horizontal center in window coordinates, so controls in different rows and
     * parents can be compared directly when moveFocus picks the nearest column.
     */
    public final float centerX(View view) {
        int[] iArr = this.location;
        view.getLocationInWindow(iArr);
        return iArr[0] + (view.getWidth() / 2.0f);
    }

    /**
     * Clears the focused look before emptying the rows, so the old control does not keep its
     * highlight after it leaves the grid.
     */
    public final void reset() {
        this.keyRepeat.reset();
        CapsuleView capsuleView = getFocused();
        if (capsuleView != null) {
            capsuleView.setFocusedLook(false);
        }
        this.rows.clear();
        this.savedColumns.clear();
        this.row = 0;
        this.column = 0;
    }

    /**
     * Clamps the target to existing rows and columns, so callers may pass any numbers. For
     * example, with 3 rows a targetRow of 7 becomes 2, and with no rows it becomes 0.
     */
    public final void focusCell(int targetRow, int targetColumn) {
        this.keyRepeat.reset();
        relaxClipping(this);
        CapsuleView prev = getFocused();
        if (prev != null) {
            prev.setFocusedLook(false);
        }
        ArrayList grid = this.rows;
        int maxIndex = grid.size() - 1;
        this.row = RangesKt.coerceIn(targetRow, 0, maxIndex >= 0 ? maxIndex : 0);
        List row = (List) CollectionsKt.getOrNull(grid, this.row);
        if (row != null) {
            boolean rowAlive = false;
            Iterator it = row.iterator();
            while (it.hasNext()) {
                if (((CapsuleView) it.next()).getVisibility() == View.VISIBLE) {
                    rowAlive = true;
                    break;
                }
            }
            // Only the first row with a visible control is chosen, not the one nearest the target.
            // If no row has a visible control, the clamped row is kept.
            if (!rowAlive) {
                // Fall back to the first row that has a visible control
                Integer nearest = null;
                Iterator validRows = CollectionsKt.getIndices(grid).iterator();
                search:
                while (validRows.hasNext()) {
                    int candidate = ((Number) validRows.next()).intValue();
                    List r = (List) grid.get(candidate);
                    if (r.isEmpty()) {
                        continue;
                    }
                    Iterator itv = r.iterator();
                    while (itv.hasNext()) {
                        if (((CapsuleView) itv.next()).getVisibility() == View.VISIBLE) {
                            nearest = candidate;
                            break search;
                        }
                    }
                }
                if (nearest != null) {
                    this.row = nearest;
                }
            }
        }
        List row2 = (List) CollectionsKt.getOrNull(grid, this.row);
        // A missing row counts as size 1, which forces column 0 and lets getFocused return null
        // instead of failing.
        int size = row2 != null ? row2.size() : 1;
        this.column = RangesKt.coerceIn(targetColumn, 0, (size - 1) >= 0 ? size - 1 : 0);
        CapsuleView capsuleView = getFocused();
        if (capsuleView != null) {
            capsuleView.setFocusedLook(true);
        }
        CapsuleView capsuleView2 = getFocused();
        if (capsuleView2 != null) {
            this.onFocusMoved.invoke(capsuleView2);
        }
        CapsuleView capsuleView3 = getFocused();
        // A control with zero width or height has not been laid out, so its position cannot be
        // measured yet. The scroll work is handed to a posted task instead.
        if (capsuleView3 != null && capsuleView3.getWidth() > 0 && capsuleView3.getHeight() > 0) {
            keepFocusVisible();
        } else {
            post(new TaskRunner(7, this));
        }
    }

    /**
     * Sums getTop up the parent chain to get the control's top relative to the scroller. If the
     * chain ends without reaching the scroller, it does nothing. Example at scale 1, viewport 600:
     * top 700, height 50, translation 0 gives bottom 750. Since 750+38 > 584, dy = -(788-600+16) =
     * -204, which puts bottom plus padding exactly at 584.
     */
    public final void keepFocusVisible() {
        View stopper = this.scroller;
        if (stopper == null) {
            return;
        }
        View focused = getFocused();
        if (focused == null) {
            return;
        }
        float dy = 0.0f;
        View v = focused;
        float y = 0.0f;
        while (true) {
            if (v == null || v == stopper) {
                break;
            }
            y += v.getTop();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        if (v != stopper) {
            return;
        }
        float bottom = y + focused.getHeight();
        float margin = UiScaleKt.scale * 16.0f;
        float pad = UiScaleKt.scale * 38.0f;
        float currentTy = stopper.getTranslationY();
        if (y + currentTy < margin) {
            dy = -(y - margin);
        } else if (bottom + pad + currentTy > this.viewport - margin) {
            dy = -((bottom + pad) - this.viewport + margin);
        } else {
            dy = currentTy;
        }
        // Translation is capped at 0, so content is never pushed below its natural position when
        // the focused control is near the top.
        if (dy > 0.0f) {
            dy = 0.0f;
        }
        if (dy == currentTy) {
            return;
        }
        // Animates over 200 ms when hardware acceleration is available; otherwise it jumps
        // straight to the new offset.
        if (isHardwareAccelerated()) {
            stopper.animate().translationY(dy).setDuration(200L).start();
        } else {
            stopper.setTranslationY(dy);
        }
    }

    /**
     * A nonzero columnStep moves within the current row and ignores rowStep. Otherwise rowStep
     * moves between rows. In both cases, running past an edge returns without changing focus.
     */
    public final void moveFocus(int rowStep, int columnStep) {
        CapsuleView focused = getFocused();
        if (focused == null) {
            return;
        }
        ArrayList grid = this.rows;
        if (columnStep != 0) {
            int nc = this.column + columnStep;
            if (nc < 0) {
                return;
            }
            List list = (List) grid.get(this.row);
            if (nc >= list.size()) {
                return;
            }
            focused.setFocusedLook(false);
            this.column = nc;
        } else {
            // Keeps stepping in the same direction past rows with no visible control, so hidden
            // rows are skipped in one key press.
            int nr = this.row;
            while (true) {
                boolean hasAlive = false;
                nr += rowStep;
                if (nr < 0) {
                    return;
                }
                if (nr >= grid.size()) {
                    return;
                }
                List target = (List) CollectionsKt.getOrNull(grid, nr);
                boolean rowAlive = target != null;
                if (rowAlive) {
                    if (!target.isEmpty()) {
                        Iterator it = target.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (((CapsuleView) it.next()).getVisibility() == View.VISIBLE) {
                                    hasAlive = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    rowAlive = hasAlive;
                }
                if (rowAlive) {
                    break;
                }
            }
            float xc = centerX(focused);
            int nc;
            focused.setFocusedLook(false);
            // Saves the column being left, so a later move back to this row can restore it.
            this.savedColumns.put(Integer.valueOf(this.row), Integer.valueOf(this.column));
            int previousRow = this.row;
            this.row = nr;
            Integer saved = (Integer) this.savedColumns.get(Integer.valueOf(nr));
            if (saved != null) {
                int sc = saved;
                // A remembered column is only reused when leaving a single-control row
                List src = (List) grid.get(previousRow);
                boolean savedUsable = src.size() == 1;
                if (savedUsable) {
                    List q = (List) grid.get(this.row);
                    savedUsable = sc < 0 || sc >= q.size() ? false : ((CapsuleView) ((List) grid.get(this.row)).get(sc)).getVisibility() == View.VISIBLE;
                }
                nc = savedUsable ? sc : -1;
            } else {
                nc = -1;
            }

            // Invisible controls are never chosen over visible ones, and ties keep the earlier
            // column. Example: old center 300, row centers 100, 280 and 500 give distances 200, 20
            // and 200, so column 1 is chosen.
            if (nc == -1) {
                // Pick the control whose horizontal center is closest to the old one
                Iterator cols = CollectionsKt.getIndices((Collection) grid.get(this.row)).iterator();
                if (!cols.hasNext()) {
                    nc = 0;
                } else {
                    nc = ((Number) cols.next()).intValue();
                    if (cols.hasNext()) {
                        float bd = ((View) ((List) grid.get(this.row)).get(nc)).getVisibility() == View.VISIBLE ? Math.abs(centerX((View) ((List) grid.get(this.row)).get(nc)) - xc) : Float.POSITIVE_INFINITY;
                        do {
                            int cand = ((Number) cols.next()).intValue();
                            float dist = Math.abs(centerX((View) ((List) grid.get(this.row)).get(cand)) - xc);
                            if (((View) ((List) grid.get(this.row)).get(cand)).getVisibility() != View.VISIBLE || Float.compare(bd, dist) <= 0) {
                                cand = nc;
                            } else {
                                bd = dist;
                            }
                            nc = cand;
                        } while (cols.hasNext());
                    }
                }
            }
            this.column = nc;
        }
        CapsuleView capsuleView = getFocused();
        if (capsuleView != null) {
            capsuleView.setFocusedLook(true);
        }
        CapsuleView capsuleView2 = getFocused();
        if (capsuleView2 != null) {
            this.onFocusMoved.invoke(capsuleView2);
        }
        keepFocusVisible();
    }

    /**
     * Returns true when the event is used. Unhandled keys return false so the caller can pass them
     * on.
     */
    public boolean handleKey(KeyEvent event) {
        if (event.getAction() == 0) {
            int k = event.getKeyCode();
            // Any key press other than the center/enter/select keys clears the key handler's hold
            // state before it sees the event.
            if (!(k == 23 || k == 66 || k == 160 || k == 96)) {
                this.keyRepeat.reset();
            }
        }
        if (this.keyRepeat.handleKey(event, new DeferredActionTask(7, this), null)) {
            return true;
        }
        // Back is used on both press and release, but close runs only on release, so one press
        // closes once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != 1) {
                return true;
            }
            this.close.invoke();
            return true;
        }
        int keyCode = event.getKeyCode();
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.getAction() != 0) {
                        return true;
                    }
                    CapsuleView focused = getFocused();
                    boolean stop;
                    // The focused control may use left/right itself through onKey returning true.
                    // Only when it doesn't does focus move to the neighboring column.
                    if (focused != null && focused.onKey(-1)) {
                        stop = true;
                    } else {
                        stop = false;
                    }
                    if (!stop) {
                        moveFocus(0, -1);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.getAction() != 0) {
                        return true;
                    }
                    CapsuleView focused2 = getFocused();
                    boolean stop2;
                    if (focused2 != null && focused2.onKey(1)) {
                        stop2 = true;
                    } else {
                        stop2 = false;
                    }
                    if (!stop2) {
                        moveFocus(0, 1);
                    }
                    return true;
                default:
                    return false;
            }
        }
        // Up and down act only on key press, so one press moves one row. Release events are still
        // reported as used.
        if (event.getAction() != 0) {
            return true;
        }
        moveFocus(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1, 0);
        return true;
    }

    /**
     * True when the column is the last visible control of its row. A row with none visible gives
     * -1, which never equals a column index.
     */
    public final boolean getAtRowEnd() {
        List r = (List) CollectionsKt.getOrNull(this.rows, this.row);
        if (r == null) {
            return false;
        }
        // Index of the last visible control, or -1 when none is visible
        int max = r.size() - 1;
        while (max >= 0 && ((CapsuleView) r.get(max)).getVisibility() != View.VISIBLE) {
            max--;
        }
        return max == this.column;
    }

    public final Function0 getClose() {
        return this.close;
    }

    public final CapsuleView getFocused() {
        List r = (List) CollectionsKt.getOrNull(this.rows, this.row);
        if (r != null) {
            return (CapsuleView) CollectionsKt.getOrNull(r, this.column);
        }
        return null;
    }

    public final Function1 getOnFocusMoved() {
        return this.onFocusMoved;
    }

    public final Pair getPosition() {
        return new Pair(this.row, this.column);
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
     * Every control's click goes through a ClickDispatcher tied to this grid and that control.
     */
    public final void addRow(CapsuleView... controls) {
        ArrayList row = new ArrayList(ArraysKt.asList(controls));
        this.rows.add(row);
        for (CapsuleView control : controls) {
            control.setOnClickListener(new ClickDispatcher(this, control, 3));
        }
        switch (controls.length) {
            case 0:
                break;
            case 1:
                CollectionsKt.listOf(controls[0]);
                break;

            default:
                new ArrayList(ArraysKt.asList(controls));
                break;
        }
    }

    /**
     * Hidden controls use GONE, so they take no layout space. If the focused control is hidden,
     * focus moves to the first later row with a visible control, or else to the nearest earlier
     * one, at column 0 of that row. If there is no such row, focus stays where it is.
     */
    public final void setControlVisible(CapsuleView control, boolean visible) {
        control.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible || getFocused() != control) {
            return;
        }
        ArrayList grid = this.rows;
        // First later row with a visible control, else the last earlier one
        Integer alive = null;
        Iterator later = CollectionsKt.getIndices(grid).iterator();
        while (later.hasNext()) {
            int r = ((Number) later.next()).intValue();
            if (r <= this.row) {
                continue;
            }
            List q = (List) grid.get(r);
            if (q.isEmpty()) {
                continue;
            }
            Iterator it = q.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (((CapsuleView) it.next()).getVisibility() == View.VISIBLE) {
                    alive = r;
                    break;
                }
            }
            if (alive != null) {
                break;
            }
        }
        if (alive == null) {
            Integer found = null;
            Iterator earlier = CollectionsKt.getIndices(grid).iterator();
            while (earlier.hasNext()) {
                int r = ((Number) earlier.next()).intValue();
                if (r >= this.row) {
                    continue;
                }
                List q = (List) grid.get(r);
                if (q.isEmpty()) {
                    continue;
                }
                Iterator it = q.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (((CapsuleView) it.next()).getVisibility() == View.VISIBLE) {
                        found = r;
                        break;
                    }
                }
            }
            alive = found;
        }
        Integer target = alive;
        if (target != null) {
            // A mask of 2 leaves the found row unchanged, while the column is still 0.
            focusRow$default(this, target, 2);
        }
    }

    /**
     * Recursively turns off child and padding clipping on every ViewGroup below the given view, so
     * children may draw outside their bounds. The scroller's parent and grandparent are skipped,
     * but the walk still goes down into them.
     */
    public final void relaxClipping(View view) {
        if (view instanceof ViewGroup) {
            View stopper = this.scroller;
            Object parent = stopper != null ? stopper.getParent() : null;
            View container = parent instanceof View ? (View) parent : null;
            // The scroller's parent and grandparent keep their clipping
            if (view != container && view != (container != null ? container.getParent() : null)) {
                ViewGroup vg = (ViewGroup) view;
                vg.setClipChildren(false);
                vg.setClipToPadding(false);
            }
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                relaxClipping(child);
            }
        }
    }

    public final void setOnFocusMoved(Function1 onFocusMoved) {
        this.onFocusMoved = onFocusMoved;
    }

    public final void setScroller(View view) {
        this.scroller = view;
    }

    public final void setViewport(int viewport) {
        this.viewport = viewport;
    }
}
