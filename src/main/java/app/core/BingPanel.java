/*
 * Shows a paged grid of result tiles that the user moves through by focus. The constructor builds
 * the layout and calls load, which shows a loading line and hands a JsonFetchTask to a
 * single-thread executor. showResults turns the JSON object in result into a header, an optional
 * paging row and rows of three tiles, and registers each of these rows with the focus grid.
 * requestCount is bumped before every background task and on detach, and each task is given the
 * value current when it was queued.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.halotv.launcher.lite.R;

import B.KindAction;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BingPanel extends FocusGrid {
    public static final int DEFAULT_PAGE = 0;
    /**
     * Vertical column that holds everything shown; it is also the scroller, so showHeader puts its
     * translation back to 0 on each rebuild.
     */
    public final LinearLayout contentLayout;
    /**
     * One worker thread, so the fetch and the tile task queued by showResults run one at a time in
     * queue order; shutdownNow on detach ends it for good.
     */
    public final ExecutorService executor;
    public final HomeActionHandler listener;
    public final Handler mainHandler;
    /**
     * Zero-based page; the previous button appears only above 0, and load passes the page to the
     * fetch task.
     */
    public int page;
    /**
     * Volatile so a change is seen by any other thread that reads it; the value a task was given
     * matches this field only until the next load, showResults or detach.
     */
    public volatile int requestCount;
    /**
     * Read by showResults; null, a missing items array or an empty one leads to the offline text
     * and a retry button.
     */
    public JSONObject result;
    /**
     * Position of the chosen item on the page, or -1 for none; showResults treats -1 as 0 when
     * placing focus.
     */
    public int selectedIndex;

    public BingPanel(Context context, CallbackAdapter callbackAdapter, HomeActionHandler homeActionHandler) {
        super(context, callbackAdapter);
        Intrinsics.checkNotNullParameter(context, "context");
        this.listener = homeActionHandler;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        float scale = UiScaleKt.scale;
        linearLayout.setPadding(UiScaleKt.scaled(10.0f), UiScaleKt.scaled(6.0f), UiScaleKt.scaled(10.0f), UiScaleKt.scaled(8.0f));
        this.contentLayout = linearLayout;
        this.selectedIndex = -1;
        int defaultValue = DialogStyles.defaultValue;
        setBackgroundDrawable(new ColorDrawable(-16777216));
        ViewGroup scrollContent = new ScrollContent(context);
        // setViewport below gets the same scaled 488 height as this scroll area.
        addView(scrollContent, new FrameLayout.LayoutParams(UiScaleKt.scaled(848.0f), UiScaleKt.scaled(488.0f), 17));
        scrollContent.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
        setScroller(linearLayout);
        setViewport(UiScaleKt.scaled(488.0f));
        // A fetch starts as soon as the panel is built.
        load();
    }

    /**
     * Builds the view through DeviceUtils.createTextView, then allows wrapping to at most two
     * lines.
     */
    public final TruncatingTextView createText(String text, float size, int style) {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        TruncatingTextView textView = DeviceUtils.createTextView(context, text, size, style, -1, false, 0.0f);
        textView.setSingleLine(false);
        textView.setMaxLines(2);
        return textView;
    }

    /**
     * Wraps a LabelButton in a new KindAction(1) style and attaches the given action.
     */
    public final LabelButton createButton(String label, Function0 action) {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        KindAction buttonStyle = new KindAction(1);
        LabelButton labelButton = new LabelButton(context, label, buttonStyle, null, false, 56);
        labelButton.setAction(action);
        return labelButton;
    }

    /**
     * Every rebuild starts here: reset is called, old views are removed and the scroll offset
     * returns to 0 before the title and source lines are added, so load and showResults never
     * stack on an earlier render.
     */
    public final void showHeader() {
        reset();
        final LinearLayout linearLayout = this.contentLayout;
        linearLayout.removeAllViews();
        linearLayout.setTranslationY(0.0f);
        String string = getContext().getString(R.string.lite_bing_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        linearLayout.addView(createText(string, 27.0f, 600));
        String string2 = getContext().getString(R.string.lite_bing_source);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        linearLayout.addView(createText(string2, 12.0f, 500));
    }

    public final void showResults() {
        try {
            showHeader();
            final JSONObject jSONObject = this.result;
            JSONArray optJSONArray = jSONObject != null ? jSONObject.optJSONArray("items") : null;
            if (optJSONArray != null && optJSONArray.length() != 0) {
                // A fresh count for the tile task queued at the end; the final local fixes the
                // value that task gets.
                int i2 = this.requestCount + 1;
                this.requestCount = i2;
                final int i3 = i2;
                final ArrayList arrayList = new ArrayList();
                Context context = getContext();
                ViewGroup linearLayout = new LinearLayout(context);
                ArrayList arrayList2 = new ArrayList();
                if (this.page > 0) {
                    arrayList2.add(createButton("‹  " + getContext().getString(R.string.lite_previous), new PageChangeAction(this, 0)));
                }
                // Nine results per page, shown in rows of three.
                if ((this.page + 1) * 9 < jSONObject.optInt("total")) {
                    arrayList2.add(createButton(getContext().getString(R.string.lite_next) + "  ›", new PageChangeAction(this, 1)));
                }
                // The paging row is added to the layout even with no buttons, but it becomes a
                // focus row only when it has at least one.
                int size = arrayList2.size();
                for (int i = 0; i < size; i++) {
                    linearLayout.addView((CapsuleView) arrayList2.get(i));
                }
                this.contentLayout.addView(linearLayout);
                // Focus row 0 is the paging row only when a button exists; the focus offset
                // computed below relies on this.
                if (!arrayList2.isEmpty()) {
                    CapsuleView[] buttons = (CapsuleView[]) arrayList2.toArray(new CapsuleView[0]);
                    addRow(Arrays.copyOf(buttons, buttons.length));
                }
                // Splits the item indexes into groups of three: 7 items give [0,1,2], [3,4,5],
                // [6], so the last row may be short.
                List rows = CollectionsKt.chunked(RangesKt.until(0, optJSONArray.length()), 3);
                int rowCount = rows.size();
                for (int row = 0; row < rowCount; row++) {
                    Iterable iterable2 = (List) rows.get(row);
                    LinearLayout linearLayout2 = new LinearLayout(getContext());
                    linearLayout2.setGravity(1);
                    ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                    for (Number number : (Iterable<Number>) iterable2) {
                        int index = number.intValue();
                        // getJSONObject throws JSONException when an entry is not an object, and
                        // the outer catch passes it on.
                        final JSONObject item = optJSONArray.getJSONObject(index);
                        Context context2 = getContext();
                        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                        String optString = item.optString("title");
                        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                        KindAction tileStyle = new KindAction(1);
                        CapsuleView tileView = new TileView(context2, optString, 248.0f, 98.0f, tileStyle);
                        // Each tile's action carries the tile's position on the page and its JSON
                        // entry.
                        tileView.setAction(new BackgroundLoader(this, index, item));
                        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                        float scale = UiScaleKt.scale;
                        marginLayoutParams.setMargins(UiScaleKt.scaled(8.0f), UiScaleKt.scaled(6.0f), UiScaleKt.scaled(8.0f), 0);
                        linearLayout2.addView(tileView, marginLayoutParams);
                        // Tile and entry are paired for the task queued once layout is done.
                        arrayList.add(new Pair(tileView, item));
                        arrayList3.add(tileView);
                    }
                    this.contentLayout.addView(linearLayout2);
                    TileView[] tiles = (TileView[]) arrayList3.toArray(new TileView[0]);
                    // Each tile row becomes one focus row, in screen order.
                    addRow(Arrays.copyOf(tiles, tiles.length));
                }
                // The paging row, when present, sits above the tile rows.
                int i5 = !arrayList2.isEmpty() ? 1 : 0;
                int i6 = this.selectedIndex;
                // With a paging row and selectedIndex 4, focus goes to row 1 + 4 / 3 = 2, column 4
                // % 3 = 1; with -1 it lands on row 1, column 0.
                focusCell(i5 + (i6 >= 0 ? i6 : 0) / 3, (i6 >= 0 ? i6 : 0) % 3);
                // Queued only after every view is in place, with the count taken above.
                this.executor.execute(new DispatchTask(arrayList, this, i3, 1));
                return;
            }
            // Reached when result is null or has no items: the header stays, then the offline text
            // and a retry button that becomes the only focus row.
            ViewGroup linearLayout3 = this.contentLayout;
            String string = getContext().getString(R.string.halo_saver_bing_offline);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            linearLayout3.addView(createText(string, 16.0f, 500));
            String string2 = getContext().getString(R.string.lite_retry);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            LabelButton labelButton = createButton(string2, new CallbackAdapter(this));
            this.contentLayout.addView(labelButton);
            addRow(labelButton);
            FocusGrid.focusRow$default(this, 0, 3);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Bumps the count, rebuilds the header with a loading line and queues a JsonFetchTask; page
     * and count are read now, so later changes do not reach that task.
     */
    public final void load() {
        int i = this.requestCount + 1;
        this.requestCount = i;
        final int i2 = i;
        showHeader();
        ViewGroup linearLayout = this.contentLayout;
        String string = getContext().getString(R.string.halo_saver_bing_loading);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        linearLayout.addView(createText(string, 16.0f, 500));
        this.executor.execute(new JsonFetchTask(this, this.page, i2));
    }

    /**
     * Bumping the count leaves every queued or running task with an older value; shutdownNow then
     * drops queued tasks, interrupts the running one and makes later submissions fail.
     */
    @Override
    public final void onDetachedFromWindow() {
        this.requestCount++;
        this.executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
