/*
 * Click action for a launcher bar entry, holding the bar, the tile and a mode. Mode 0 activates
 * the entry. It finishes reordering, or opens the focused shortcut or the main source page when
 * nothing is selected. Otherwise it opens a badged tile as a folder or launches an unbadged one.
 * Any other mode opens the tile menu anchored to the selected tile's view.
 */
package app.launcher;

import android.view.View;

import app.orchard.tv.lite.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeNavigationAction implements Function0 {
   public final int mode;
   public final LauncherBarView home;
   public final AppEntry tile;

   public HomeNavigationAction(LauncherBarView home, AppEntry tile, int mode) {
      this.mode = mode;
      this.home = home;
      this.tile = tile;
   }

   @Override
   public final Object invoke() {
      switch (this.mode) {
         case 0: {
            LauncherBarView home = this.home;
            boolean reordering = home.reordering;
            HomeActivity host = home.host;
            if (reordering) {
               home.commitReorder();
            } else if (home.selectedIndex == -1) {
               Shortcut pill = home.focusedPill;
               if (pill != null && !ParentalController.isActive()) {
                  host.onShortcut(pill);
               } else {
                  host.showSourcePage(HomeTarget.Main, false);
               }
            } else {
               AppEntry tile = this.tile;
               if ((tile != null ? tile.badge : null) != null) {
                  host.openFolder(tile);
               } else if (tile != null) {
                  host.launchApp(tile, false);
               }
            }

            return Unit.INSTANCE;
         }
         default: {
            LauncherBarView home = this.home;
            int index = home.selectedIndex;
            // Skipped with no selection or while reordering; the index also picks the anchor view
            // from tileViews.
            if (index != -1) {
               AppEntry tile = this.tile;
               if (tile != null && !home.reordering) {
                  HomeActivity host = home.host;
                  Object tileView = home.tileViews.get(index);
                  host.showTileMenu(tile, (View)tileView);
               }
            }

            return Unit.INSTANCE;
         }
      }
   }
}
