/*
 * Runs one of two tap behaviours for a launcher board, chosen by the opcode fixed at construction.
 * Opcode 0 is the main activation: it finishes a move, opens a bar shortcut or the main screen
 * when selectedIndex is -1, or opens the captured tile as a folder or an app. Any other opcode
 * opens the captured tile through the activity along with the board's view at the selected index.
 * Both paths read the board's reordering flag and selectedIndex when invoked, not when built, and
 * return Unit.
 */
package app.core;

import android.view.View;

import app.orchard.tv.lite.HomeActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HomeTapAction implements Function0 {
    public final int opcode;
    public final LauncherBoard board;
    public final AppTile tile;

    public HomeTapAction(LauncherBoard launcherBoard, AppTile appTile, int i) {
        this.opcode = i;
        this.board = launcherBoard;
        this.tile = appTile;
    }

    @Override
    public final Object invoke() {
        switch (this.opcode) {
            case 0:
                LauncherBoard launcherBoard = this.board;
                boolean z = launcherBoard.reordering;
                HomeActivity homeActivity = launcherBoard.homeActivity;
                // While reordering, a tap only commits the move, and no app or shortcut opens.
                if (z) {
                    launcherBoard.commitMove();
                } else if (launcherBoard.selectedIndex == -1) {
                    BarItem barItem = launcherBoard.selectedItem;
                    // A shortcut runs only when one is selected and ScreenTimeManager reports
                    // inactive. If either check fails, the main screen opens instead.
                    if (barItem != null && !ScreenTimeManager.isActive()) {
                        homeActivity.handleShortcut(barItem);
                    } else {
                        homeActivity.getClass();
                        HomeActivity.startScreen(homeActivity, Screen.Main, false, 6);
                    }
                } else {
                    AppTile appTile = this.tile;
                    // A tile with a shortcut opens as a folder, a plain tile launches as an app,
                    // and a null tile does nothing.
                    if ((appTile != null ? appTile.shortcut : null) != null) {
                        homeActivity.openFolder(appTile);
                    } else if (appTile != null) {
                        homeActivity.getClass();
                        homeActivity.launchApp(appTile, false);
                    }
                }
                return Unit.INSTANCE;
            default:
                LauncherBoard launcherBoard2 = this.board;
                int i = launcherBoard2.selectedIndex;
                if (i != -1) {
                    AppTile appTile2 = this.tile;
                    if (appTile2 != null && !launcherBoard2.reordering) {
                        HomeActivity homeActivity2 = launcherBoard2.homeActivity;
                        // The view is looked up by selectedIndex, not by the tile, so the index
                        // must lie within tiles.
                        Object obj = launcherBoard2.tiles.get(i);
                        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                        homeActivity2.openAppFromTile(appTile2, (View) obj);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
