package app.core;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;

/**
 * A click whose behavior is fixed at the moment it's wired.
 *
 * One class serves several kinds of click: {@code target} is what gets acted on, {@code payload} is what is
 * needed to act on it, and {@code mode} selects the handler.
 */
public final class ClickDispatcher implements View.OnClickListener {
	/** The kind of click this is. */
	public final int mode;

	/** What gets acted on. Typed loosely and cast at the one point of use. */
	public final KeyEvent.Callback target;

	/** What the click acts with. */
	public final Object payload;

	/**
	 * Any other mode value takes the default branch, which casts target to FocusGrid.
	 */
	private static final int DIALOG_ACTION = 0;
	private static final int TILE_ACTIVATE = 1;
	private static final int BAR_ICON = 2;

	public ClickDispatcher(KeyEvent.Callback target, Object payload, int mode) {
		this.mode = mode;
		this.target = target;
		this.payload = payload;
	}

	@Override public final void onClick(View v) {
		switch (mode) {
			case DIALOG_ACTION -> {
				AlertDialog dialog = (AlertDialog) target;
				DialogHelper.ActionCallback action = (DialogHelper.ActionCallback) payload;
				// The dialog is dismissed before the action runs, so it closes even if the action
				// throws.
				dialog.dismiss();
				action.run();
			}
			case TILE_ACTIVATE -> {
				LauncherBoard board = (LauncherBoard) target;
				LiftView tile = (LiftView) payload;
				board.activate(board.tiles.indexOf(tile), false);
			}
			case BAR_ICON -> {
				LauncherBoard board = (LauncherBoard) target;
				BarItem bar = (BarItem) payload;
				// The bar icon reacts only when idle, visible and revealed; !(p > 0) also rejects
				// NaN.
				if (board.reordering || !board.iconActive
						|| board.iconCovered || board.scrolled
						|| !(board.revealProgress > 0.0F)) return;
				board.cancelPendingPress();
				board.selectedIndex = -1;
				board.selectedItem = bar;
				board.updateSelection(true, false);
				HomeActivity home = board.homeActivity;
				// Read back after updateSelection, so a selection cleared there opens the main
				// screen instead.
				BarItem selected = board.selectedItem;
				if (selected != null && !ScreenTimeManager.isActive()) home.handleShortcut(selected);
				// 6 is the default-argument mask of the Kotlin call
				else HomeActivity.startScreen(home, Screen.Main, false, 6);
			}
			default -> {
				FocusGrid grid = (FocusGrid) target;
				CapsuleView btn = (CapsuleView) payload;

				// Find the row holding the clicked button; only a visible, enabled button reacts.
				ArrayList<ArrayList<CapsuleView>> rowList = grid.rows;
				int r = -1;
				if (btn.getVisibility() == View.VISIBLE && btn.isEnabled()) {
					for (int rr = 0; rr < rowList.size(); rr++) {
						if (rowList.get(rr).contains(btn)) { r = rr; break; }
					}
				}
				// A hidden, disabled or foreign button does nothing, not even cancelling key
				// repeat.
				if (r < 0) return;
				grid.keyRepeat.reset();

				// Move focus to the button, then run its own action.
				if (grid.getFocused() != btn) {
					CapsuleView prev = grid.getFocused();
					if (prev != null) prev.setFocusedLook(false);
				}
				// Row and column change before onFocusMoved runs, so the listener can read the new
				// position.
				grid.row = r;
				grid.column = rowList.get(r).indexOf(btn);
				btn.setFocusedLook(true);
				grid.onFocusMoved.invoke(btn);
				btn.performAction();
			}
		}
	}
}
