/*
 * Paged picker of saved items shown as three-column tile rows, six items per page, with an
 * optional row of previous and next buttons. The selected ids are read from preferences per mode.
 * Work is queued on one background thread: an initial load task, then one image load per tile.
 * Every rebuild or detach increments the volatile generation. Each image task captures the
 * generation that was current when it was queued, so results from older rebuilds can be told
 * apart. Detaching shuts the executor down.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;

public final class SavedItemsView extends FocusGrid {
    public static final int FIRST_PAGE = 0;
    public int page;
    /**
     * Volatile because executor tasks read it off the UI thread to compare against the generation
     * they captured.
     */
    public volatile int generation;
    public final boolean videoMode;
    public final ExecutorService executor;
    public final LinearLayout layout;
    public Object items;
    public Set selectedIds;
    public final TruncatingTextView countLabel;

    public SavedItemsView(Context context, SettingsPageBuilder settingsPageBuilder, boolean videoMode) {
        super(context, settingsPageBuilder);
        this.videoMode = videoMode;
        // A single thread runs image loads one at a time, in the order the tiles are queued.
        executor = Executors.newSingleThreadExecutor();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(UiScaleKt.scaled(20.0f), UiScaleKt.scaled(14.0f), UiScaleKt.scaled(20.0f), UiScaleKt.scaled(20.0f));
        layout = linearLayout;
        items = EmptyList.INSTANCE;
        // The two modes keep their selections under different keys of the same preference file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("local_saver_selection", 0);
        String str = videoMode ? "video_ids" : "photo_ids";
        Set selected = EmptySet.INSTANCE;
        // The set key wins when present. A null set keeps the default EmptySet.INSTANCE.
        if (sharedPreferences.contains(str)) {
            Set<String> stringSet = sharedPreferences.getStringSet(str, selected);
            if (stringSet != null) {
                selected = stringSet;
            }
            // Copying into a new set detaches it from the instance getStringSet returned.
            selected = CollectionsKt.toSet(selected);
        } else {
            // Older versions stored a single selected id.
            String singleId = sharedPreferences.getString(videoMode ? "video_id" : "photo_id", null);
            if (singleId != null) {
                selected = SetsKt.setOf(singleId);
            }
        }
        selectedIds = selected;
        countLabel = DeviceUtils.createTextView(context, "", 15.0f, 500, -1, false, 0.0f);
        setBackgroundDrawable(new ColorDrawable(-16777216));
        addView(linearLayout, new FrameLayout.LayoutParams(UiScaleKt.scaled(740.0f), -2, 17));
        String title = context.getString(R.string.halo_saver_pick);
        linearLayout.addView(DeviceUtils.createTextView(context, title, 22.0f, 600, -1, false, 0.0f));
        // The initial task runs on the same executor, so image loads queued afterwards run after
        // it.
        executor.execute(new HomeTask2(this, context, 8));
    }

    public final void rebuild() {
        generation++;
        // The local copy captured here is handed to each image task. A later rebuild or detach
        // changes the field, which marks those tasks as stale.
        int generation = this.generation;
        // reset clears the focus rows from the previous build before new ones are added with
        // addRow.
        reset();
        layout.removeAllViews();
        layout.addView(DeviceUtils.createTextView(getContext(), getContext().getString(R.string.halo_saver_pick), 22.0f, 600, -1, false, 0.0f));
        if (!((Collection) items).isEmpty()) {
            updateSelectedCount();
            layout.addView(countLabel);
        }
        if (((List) items).isEmpty()) {
            layout.addView(DeviceUtils.createTextView(getContext(), getContext().getString(R.string.halo_saver_empty), 14.0f, 400, -1, false, 0.0f));
        }
        // Pages are six items split into rows of three. For 14 items on page 1, the list drops 6,
        // takes 6 and chunks into [6,7,8] and [9,10,11]. Page 2 keeps items 12 and 13 as one short
        // row.
        List rows = CollectionsKt.chunked(CollectionsKt.take(CollectionsKt.drop((List) items, page * 6), 6), 3);
        int size1 = rows.size();
        int index1 = 0;
        while (index1 < size1) {
            Object obj = rows.get(index1++);
            Iterable row = (List) obj;
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            ArrayList buttons = new ArrayList(CollectionsKt.collectionSizeOrDefault(row, 10));
            Iterator iterator = row.iterator();
            while (iterator.hasNext()) {
                IconItem item = (IconItem) iterator.next();
                TileView tileView = new TileView(getContext(), item.name, 218.0f, 112.0f, new DeferredAction(this, item, 4));
                tileView.setContentDescription(item.name);
                tileView.setSelected(selectedIds.contains(item.id));
                // The tile's action receives the tile itself, so it can change the tile's selected
                // state.
                tileView.setAction(new SettingsActionTask(this, item, tileView, 2));
                LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(-2, -2);
                tileParams.rightMargin = UiScaleKt.scaled(10.0f);
                linearLayout.addView(tileView, tileParams);
                // The tile is passed twice, matching the task's two tile parameters.
                executor.execute(new ImageLoadTask(generation, this, tileView, item, tileView));
                buttons.add(tileView);
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = UiScaleKt.scaled(10.0f);
            layout.addView(linearLayout, rowParams);
            TileView[] tiles = (TileView[]) buttons.toArray(new TileView[0]);
            addRow(Arrays.copyOf(tiles, tiles.length));
        }
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        ArrayList buttons = new ArrayList();
        if (page > 0) {
            CapsuleView previous = new LabelButton(getContext(),
                "‹", new B.KindAction(21), null, false,
                56);
            previous.setAction(new Stepper(this, 0));
            buttons.add(previous);
        }
        // A next button appears only while items remain past this page. With 14 items, page 1
        // checks 12 < 14 and shows it, while page 2 checks 18 < 14 and does not.
        if ((page + 1) * 6 < ((List) items).size()) {
            CapsuleView next = new LabelButton(getContext(),
                "›",
                new B.KindAction(21),
                null, false,
                56);
            next.setAction(new Stepper(this, 1));
            buttons.add(next);
        }
        for (Object button : buttons) {
            linearLayout2.addView((CapsuleView) button);
        }
        layout.addView(linearLayout2);
        // The focus row is added only when it has buttons, so no empty row is created.
        if (!buttons.isEmpty()) {
            CapsuleView[] navigation = (CapsuleView[]) buttons.toArray(new CapsuleView[0]);
            addRow(Arrays.copyOf(navigation, navigation.length));
        }
        FocusGrid.focusRow$default(this, 0, 3);
    }

    public final void updateSelectedCount() {
        Object current = items;
        int count;
        // Counts only the loaded items whose id is selected. Stored ids that match no item are
        // ignored: items a, b, c with selection {b, x} give 1.
        if (current != null && ((Collection) current).isEmpty()) {
            count = 0;
        } else {
            Iterator iterator = ((Iterable) current).iterator();
            count = 0;
            while (iterator.hasNext()) {
                IconItem item = (IconItem) iterator.next();
                // A negative value means the int count overflowed past Integer.MAX_VALUE, and an
                // exception is thrown.
                if (selectedIds.contains(item.id) && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        countLabel.setText(getContext().getString(R.string.halo_saver_selected_count, Integer.valueOf(count)));
    }

    @Override
    public final void onDetachedFromWindow() {
        // Incrementing first makes any task still queued or running see a stale generation.
        // shutdownNow interrupts the running task and drops the queued ones, and the executor
        // cannot accept work afterwards.
        generation++;
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }
}
