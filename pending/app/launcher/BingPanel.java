/*
 * Shows pages of image entries from a JSON document as tiles, three to a row, inside a fixed-size
 * scrolling card. load clears the content, shows a loading label and hands the current page and a
 * fresh token to a PageLoadTask on a single background thread. renderGrid rebuilds from json:
 * previous/next buttons, tile rows and a background TileTask, or an offline message with a retry
 * button. Every rebuild starts with showHeader, and loadCount is the generation shared with the
 * background tasks.
 */
package app.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.sequence.ActionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Bing image wallpapers as 3-across cards. */
public final class BingPanel extends RowGridLayout {
    public static final int INITIAL_PAGE = 0;

    /** Load generation; bumped on every load, grid build and detach, and handed to the background tasks. */
    public volatile int loadCount;
    /** Current page index. */
    public int page;
    /**
     * Last fetched page; renderGrid reads its items array and total count, and a null value or
     * empty items array leads to the offline state.
     */
    public JSONObject json;
    public final HomeActions navigator;
    public final Handler mainHandler;
    /**
     * A single thread, so page loads and tile tasks run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService executor;
    public final LinearLayout contentLayout;
    /** Index of the tile to focus after a rebuild; negative means the first one. */
    public int focusIndex;

    public BingPanel(Context context, HomeAction close, HomeActions navigator) {
        super(context, close);
        this.navigator = navigator;
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(
                DisplayUtil.toPixels(10.0F),
                DisplayUtil.toPixels(6.0F),
                DisplayUtil.toPixels(10.0F),
                DisplayUtil.toPixels(8.0F));
        contentLayout = layout;
        focusIndex = -1;
        setBackgroundDrawable(Theme.createPlaceholder(context));
        ScrollContentView card = new ScrollContentView(context);
        // The card is 848 by 488 units converted by DisplayUtil.toPixels and centered; the
        // viewport set below uses the same 488 height.
        addView(card, new FrameLayout.LayoutParams(
                DisplayUtil.toPixels(848.0F), DisplayUtil.toPixels(488.0F), Gravity.CENTER));
        card.addView(
                contentLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setScroller(contentLayout);
        setViewport(DisplayUtil.toPixels(488.0F));

        // Runs last, so the content layout, handler and executor all exist before the first load
        // starts.
        load();
    }

    public final PillButton createButton(String text, Function0 action) {
        PillButton button = new PillButton(getContext(), text, new ActionHandler(2), null, false, 56);
        button.setAction(action);
        return button;
    }

    public final TextView createLabel(String text, float size, int weight) {
        TextView view = ViewFactory.createTextView(getContext(), text, size, weight, 0, 0.0F, 56);
        // Lets long titles wrap to a second line instead of being cut off after one.
        view.setSingleLine(false);
        view.setMaxLines(2);
        return view;
    }

    public final void load() {
        this.loadCount++;
        // The token taken after the bump identifies this load; any later load, grid build or
        // detach moves loadCount past it.
        int token = this.loadCount;
        showHeader();
        contentLayout.addView(
                createLabel(getContext().getString(R.string.halo_saver_bing_loading), 16.0F, 500));

        // The page is read here on the calling thread, so the task works on the page that was
        // current when it was submitted.
        int archivePage = page;
        executor.execute(new PageLoadTask(this, archivePage, token));
    }

    public final void renderGrid() {
        try {
            showHeader();
            JSONObject json = this.json;
            JSONArray items = json != null ? json.optJSONArray("items") : null;
            if (items != null && items.length() != 0) {
                // A fresh generation for this grid, which the TileTask below receives.
                this.loadCount++;
                int token = this.loadCount;
                ArrayList<Pair<FocusableTileView, JSONObject>> overlays = new ArrayList<>();

                LinearLayout paginationRow = new LinearLayout(getContext());
                ArrayList<FocusableTileView> navButtons = new ArrayList<>();
                if (page > 0) {
                    navButtons.add(createButton("‹  " + getContext().getString(R.string.lite_previous), new PageAction(this, 0)));
                }
                // Each page holds nine items: on page 0 with a total of 20, 9 < 20 shows Next; on
                // page 2, 27 < 20 fails and Next is hidden.
                if ((page + 1) * 9 < json.optInt("total")) {
                    navButtons.add(createButton(getContext().getString(R.string.lite_next) + "  ›", new PageAction(this, 1)));
                }
                for (FocusableTileView button : navButtons) {
                    paginationRow.addView(button);
                }
                // The pagination row is added to the layout even when it has no buttons, but it is
                // registered as a focus row only when it has some.
                contentLayout.addView(paginationRow);
                if (!navButtons.isEmpty()) {
                    addRow(navButtons.toArray(new FocusableTileView[0]));
                }

                // Splits the item indices into groups of three: seven items give [0,1,2], [3,4,5]
                // and [6].
                List<List<Integer>> rows = CollectionsKt.chunked(RangesKt.until(0, items.length()), 3);
                for (List<Integer> rowIndices : rows) {
                    LinearLayout linearRow = new LinearLayout(getContext());
                    linearRow.setGravity(Gravity.CENTER_HORIZONTAL);
                    ArrayList<AppTile> tiles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rowIndices, 10));
                    for (int index : rowIndices) {
                        JSONObject entry = items.getJSONObject(index);
                        AppTile tile = new AppTile(
                                getContext(), entry.optString("title"),
                                248.0F, 98.0F, new ActionHandler(2));
                        tile.setAction(new ItemAction(this, index, entry));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(DisplayUtil.toPixels(8.0F), DisplayUtil.toPixels(6.0F), DisplayUtil.toPixels(8.0F), 0);
                        linearRow.addView(tile, lp);
                        // Pairs each tile with its JSON entry for the background TileTask.
                        overlays.add(new Pair<>(tile, entry));
                        tiles.add(tile);
                    }
                    contentLayout.addView(linearRow);
                    addRow(tiles.toArray(new AppTile[0]));
                }
                // Navigation row first (if any), then the grid rows.
                int safeIndex = focusIndex < 0 ? 0 : focusIndex;
                // Shifts the row by one when a navigation row was registered first. For example,
                // focusIndex 4 with Next shown selects row 2, column 1, and a negative focusIndex
                // selects the first tile.
                select(
                        safeIndex / 3 + (!navButtons.isEmpty() ? 1 : 0),
                        safeIndex % 3);

                executor.execute(new TileTask(overlays, this, token, 2));
                return;
            }
            contentLayout.addView(
                    createLabel(getContext().getString(R.string.halo_saver_bing_offline), 16.0F, 500));
            // A HomeAction built from a BingPanel has kind 1, so pressing retry calls load again.
            PillButton retry = createButton(getContext().getString(R.string.lite_retry), new HomeAction(this));
            contentLayout.addView(retry);
            addRow(retry);
            RowGridLayout.selectWithDefaults(this, 0, 3);
        } catch (JSONException e) {
            // A JSONException from getJSONObject leaves this method unchecked through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    public final void showHeader() {
        // Each rebuild starts from an empty grid and empty content, with the title and source
        // labels on top.
        reset();
        contentLayout.removeAllViews();
        // Clears any vertical translation, so the rebuilt content starts unshifted.
        contentLayout.setTranslationY(0.0F);
        contentLayout.addView(
                createLabel(getContext().getString(R.string.lite_bing_title), 27.0F, 600));
        contentLayout.addView(
                createLabel(getContext().getString(R.string.lite_bing_source), 12.0F, 500));
    }

    @Override
    public final void onDetachedFromWindow() {
        loadCount++;   // any in-flight load for this panel is now void
        // shutdownNow interrupts a task that is running and drops any queued tasks.
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
