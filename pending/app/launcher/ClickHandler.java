/*
 * Handles clicks for three kinds of host view, chosen by the action code. Code 0 opens the
 * launcher bar app whose entry was clicked. Code 1 focuses a shortcut pill in the bar and hands it
 * to the home activity. Any other code treats the host as a RowGridLayout, moves grid focus to the
 * clicked tile and runs that tile's action. The host and item types must match the code, or the
 * casts throw.
 */
package app.launcher;

import android.view.View;
import android.widget.FrameLayout;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final FrameLayout host;
    public final Object item;

    public ClickHandler(FrameLayout host, Object item, int action) {
        this.action = action;
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                LauncherBarView launcherBarView = (LauncherBarView) this.host;
                // indexOf returns -1 if the entry is no longer in appViews. false marks a plain
                // click, while the long-click handler passes true.
                launcherBarView.openApp(launcherBarView.appViews.indexOf((EntryView) this.item), false);
                return;
            }
            case 1: {
                LauncherBarView launcherBarView = (LauncherBarView) this.host;
                Shortcut shortcut = (Shortcut) this.item;
                // Ignores the click while the bar is expanded, its icon is inactive or covered,
                // items are being reordered, or clickableAlpha is not above zero. NaN also counts
                // as not above zero.
                if (launcherBarView.expanded || !launcherBarView.iconActive || launcherBarView.iconCovered || launcherBarView.reordering || !(launcherBarView.clickableAlpha > 0.0f)) {
                    return;
                }
                // Drops any app selection, setting selectedIndex to -1, and makes the pill the
                // focused item before the views are refreshed.
                launcherBarView.clearSelection();
                launcherBarView.selectedIndex = -1;
                launcherBarView.focusedPill = shortcut;
                launcherBarView.updateViews(true, false);
                HomeActivity homeActivity = launcherBarView.host;
                Shortcut focusedPill = launcherBarView.focusedPill;
                // focusedPill is read again after updateViews. If it is null, or if parental
                // control is active, the Main source page opens instead of the shortcut.
                if (focusedPill == null || ParentalController.isActive()) {
                    homeActivity.showSourcePage(HomeTarget.Main, false);
                    return;
                } else {
                    homeActivity.onShortcut(focusedPill);
                    return;
                }
            }
            default: {
                RowGridLayout rowGridLayout = (RowGridLayout) this.host;
                FocusableTileView focusableTileView = (FocusableTileView) this.item;
                ArrayList rows = rowGridLayout.rows;
                // Visibility 0 is View.VISIBLE, so hidden or disabled tiles ignore clicks.
                if (focusableTileView.getVisibility() == 0 && focusableTileView.isEnabled()) {
                    Iterator it = rows.iterator();
                    int row;
                    int position = 0;
                    // Finds the index of the row that holds the tile, or -1 if none does. Example:
                    // with rows [[a, b], [c]], clicking c gives row 1.
                    while (true) {
                        if (!it.hasNext()) {
                            row = -1;
                            break;
                        }
                        if (((List) it.next()).contains(focusableTileView)) {
                            row = position;
                            break;
                        }
                        position++;
                    }
                    if (row < 0) {
                        return;
                    }
                    // Resets the key dispatcher and removes the focused look from the previous
                    // tile, if a different one was focused, before focus moves.
                    rowGridLayout.keyDispatcher.reset();
                    if (rowGridLayout.getFocused() != focusableTileView) {
                        FocusableTileView focused = rowGridLayout.getFocused();
                        if (focused != null) {
                            focused.setFocusedLook(false);
                        }
                    }
                    rowGridLayout.rowIndex = row;
                    // The column is the tile's index within its row, so c in the example above
                    // gets column 0.
                    rowGridLayout.columnIndex = ((List) rows.get(row)).indexOf(focusableTileView);
                    focusableTileView.setFocusedLook(true);
                    // The focus-moved callback runs before the tile's own action.
                    rowGridLayout.onFocusMoved.accept(focusableTileView);
                    focusableTileView.runAction();
                    return;
                }
                return;
            }
        }
    }
}
