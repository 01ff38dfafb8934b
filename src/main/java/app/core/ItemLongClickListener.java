/*
 * On long press, looks up the tile's index in the board's tiles list and passes it to activate
 * with true, returning true so the press is consumed.
 */
package app.core;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final LauncherBoard object;
    public final LiftView item;

    public ItemLongClickListener(LauncherBoard obj, LiftView item) {
        this.object = obj;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        LiftView tile = this.item;
        LauncherBoard tileadapter = this.object;
        int position = tileadapter.tiles.indexOf(tile);
        tileadapter.activate(position, true);
        return true;
    }
}
