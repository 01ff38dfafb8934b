/*
 * Builds and drives a full-screen, remote-controlled settings panel in one of three layouts,
 * chosen by the initial section id: the wallpaper and screensaver pages (ids 0 and 3), a photo
 * wallpaper picker (id 12), or the general settings pages. A left column lists the sections, and
 * the right column is rebuilt by rebuildContent each time the selection changes. Every focusable
 * view is registered as a grid row through addRow. The list rows come first, so the index
 * itemCount splits list rows from content rows, and handleKey depends on that split. Wallpaper
 * card and thumbnail pictures load on a shared single background thread. Each load is tagged with
 * loadGeneration, which every rebuild and detach advances.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class HomeMenuPanel extends FocusGrid {
    /**
     * Shared by every panel instance. Thumbnail lookups use the key "resolvedId:width:height" with
     * the scaled tile size, so a picture cached while one panel was open shows at once in the next
     * panel.
     */
    public static final BitmapCache bitmapCache = new BitmapCache();
    /**
     * One worker thread for all panels, so background picture loads run one at a time in the order
     * they were submitted.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(1));
    public final int contentKind;
    public final HomeActionHandler onItemSelected;
    public final HomeAction3 onLeftAction;
    public final HomeAction3 photoKind;
    public final HomeActionHandler onCancelAction;
    public final HomeAction3 onOnlineWallpaper;
    public final HomeAction3 onLocalWallpaper;
    public final HomeActionHandler onFocusChanged;
    public final HomeActionHandler onCloseAction;
    public final HomeFunctionRef onAvatarPick;
    public final HomeAction3 onChanged;
    public final LinearLayout contentLayout;
    /**
     * Maps an option row or option button to a pair of a value and the title view of the section
     * it sits in. addOptionRow and addOptions fill it, and rebuildContent clears it.
     */
    public final HashMap<View, Pair<String, TextView>> itemBindings;
    /**
     * Maps each photo tile to the note shown for it. The note may be null. Only the photo section
     * fills this map, and it is cleared on every rebuild.
     */
    public final HashMap<View, String> itemNotes;
    public final TruncatingTextView statusLabel;
    public final LinearLayout listLayout;
    public final TruncatingTextView titleLabel;
    public final TruncatingTextView headerLabel;
    public final InfoRow summaryView;
    public final InfoRow advisoryView;
    public final Lazy defaultAvatarLazy;
    public final boolean wallpaperMode;
    public final int screenWidth;
    public final boolean photoMode;
    /**
     * Number of left-list rows. Grid rows below this index are section entries; rows at or above
     * it are content.
     */
    public int itemCount;
    /**
     * Section id for each left-list row, in row order. Used to turn a row index into a section and
     * back.
     */
    public List sectionIds;
    /**
     * Collects the On/Off buttons made by createToggleRow so that refreshAvatars can lay them out
     * and redraw them again. Reset to an empty list on every rebuild.
     */
    public Object currentItems;
    public int selectedSection;
    /**
     * Non-null only while an addSection callback runs. addOptionRow attaches rows only when this
     * is set.
     */
    public LinearLayout currentSection;
    public TextView sectionTitle;
    public TruncatingTextView footerText;
    /**
     * While set, handleKey passes every key to this view, and showOverlay will not open a second
     * one.
     */
    public SavedItemsView overlay;
    public Future pendingFuture;
    /**
     * Advanced by cancelPendingLoads, in the same way that loadGeneration is advanced for the main
     * loads.
     */
    public int pendingGeneration;
    public LinkedHashSet pendingLoads;
    public ListItem avatarCard;
    public ListItem previewCard;
    public LabelButton removeAvatarButton;
    /**
     * When set, it takes keys ahead of the overlay and the panel itself.
     */
    public FocusGrid activeChild;

    /**
     * The latest background picture load submitted by rebuildContent. It is cancelled without
     * interruption on the next rebuild or on detach.
     */
    public Future loadFuture;
    // Bumped on every rebuild so stale background loads can tell they are outdated.
    public volatile int loadGeneration;

    /**
     * Stores the callbacks, then builds the fixed frame: an optional header row, a body row with
     * the list column, a gap and the content column, and an optional advisory at the bottom. It
     * then fills the content and sets the first focus.
     */
    public HomeMenuPanel(HomeActivity activity, Function0 onCloseAction, int sectionIndex, HomeActionHandler onItemSelected, HomeAction3 onLeftAction, HomeAction3 photoKind, HomeActionHandler onCancelAction, HomeAction3 onOnlineWallpaper, HomeAction3 onLocalWallpaper, HomeActionHandler doubleClickHandler, HomeAction3 action, HomeActionHandler onFocusChanged, int initialSection, HomeFunctionRef onAvatarPick) {
        super(activity, onCloseAction);
        this.contentKind = sectionIndex;
        this.onItemSelected = onItemSelected;
        this.onLeftAction = onLeftAction;
        this.photoKind = photoKind;
        this.onCancelAction = onCancelAction;
        this.onOnlineWallpaper = onOnlineWallpaper;
        this.onLocalWallpaper = onLocalWallpaper;
        this.onFocusChanged = doubleClickHandler;
        this.onCloseAction = onFocusChanged;
        this.onAvatarPick = onAvatarPick;
        this.onChanged = action;
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(0, 0, 0, UiScaleKt.scaled(24.0f));
        this.contentLayout = linearLayout;
        this.itemBindings = new HashMap();
        this.itemNotes = new HashMap();
        TruncatingTextView statusText = DeviceUtils.createSubtitleView(activity, "");
        statusText.setSingleLine(false);
        statusText.setMaxLines(Integer.MAX_VALUE);
        statusText.setEllipsize(null);
        statusText.setPadding(UiScaleKt.scaled(16.0f), UiScaleKt.scaled(7.0f), UiScaleKt.scaled(16.0f), UiScaleKt.scaled(4.0f));
        this.statusLabel = statusText;
        LinearLayout linearLayout2 = new LinearLayout(activity);
        linearLayout2.setOrientation(1);
        this.listLayout = linearLayout2;
        // Initial ids 0 and 3 select wallpaper mode. This flag is fixed for the panel's lifetime,
        // even though selectSection changes selectedSection later.
        boolean z = initialSection == 0 || initialSection == 3;
        this.wallpaperMode = z;
        // Only wallpaper mode has this large title. It sits in the header row to the right of the
        // page title and shows the selected entry's label.
        this.titleLabel = z ? DeviceUtils.createTextView(activity, "", 23.0f, 700, -1, true, 0.0f) : null;
        // Initial id 12 selects the photo picker, which has no left list at all.
        boolean z2 = initialSection == 12;
        this.photoMode = z2;
        // The header and the summary row exist only in the plain settings mode. In the other two
        // modes they stay null, and the later checks on them skip their layout.
        this.headerLabel = (z || z2) ? null : DeviceUtils.createTextView(activity, "", 25.0f, 700, -1, true, 0.0f);
        this.summaryView = (z || z2) ? null : new InfoRow(activity, false, 3);
        InfoRow infoRow = null;
        // The advisory allows any number of lines and exists only in wallpaper mode.
        // rebuildContent shows it only while section 0 is selected.
        if (z) {
            InfoRow infoRow2 = new InfoRow(activity, true, Integer.MAX_VALUE);
            infoRow2.setInfoText(R.string.wallpaper_dynamic_advisory);
            infoRow = infoRow2;
        }
        this.advisoryView = infoRow;
        // The fallback avatar bitmap is built on the first call to getDefaultAvatar and reused
        // after that.
        this.defaultAvatarLazy = LazyKt.lazy(new SettingsPageBuilder(this, 3));
        this.currentItems = EmptyList.INSTANCE;
        this.selectedSection = initialSection;
        this.sectionIds = EmptyList.INSTANCE;
        this.screenWidth = UiScaleKt.designHeight;
        // Opaque black background behind the whole panel.
        setBackgroundDrawable(new ColorDrawable(-16777216));
        // The force-dark call is only made on API level 29 and later.
        if (Build.VERSION.SDK_INT >= 29) {
            ForceDarkHelper.disableForceDark(this);
        }
        LinearLayout linearLayout3 = new LinearLayout(activity);
        linearLayout3.setOrientation(1);
        // Root column padding. The top is 14 scaled units in settings mode and 22 when a header
        // row is present.
        linearLayout3.setPadding(UiScaleKt.scaled(28.0f), UiScaleKt.scaled((!z && !z2) ? 14.0f : 22.0f), UiScaleKt.scaled(28.0f), UiScaleKt.scaled(24.0f));
        addView(linearLayout3, new FrameLayout.LayoutParams(-1, -1));
        // The list width and the gap follow the mode. The wallpaper values of 208 and 28 are the
        // same ones rebuildContent uses to work out the card height.
        int listWidth = UiScaleKt.scaled(z ? 208.0f : 238.0f);
        int columnGap = UiScaleKt.scaled(z ? 28.0f : 20.0f);
        LinearLayout linearLayout4 = this.contentLayout;
        View view = this.advisoryView;
        // A header row of 64 scaled units exists only in the wallpaper and photo layouts.
        if (z || z2) {
            LinearLayout linearLayout5 = new LinearLayout(activity);
            linearLayout5.setGravity(16);
            linearLayout3.addView(linearLayout5, new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(64.0f)));
            LinearLayout linearLayout6;
            // In wallpaper mode the icon and page title sit in a sub-row exactly as wide as the
            // list column. The title label added next, with a margin of gap plus 3, then starts in
            // line with the content column.
            if (z) {
                linearLayout6 = new LinearLayout(activity);
                linearLayout6.setGravity(16);
                linearLayout5.addView(linearLayout6, new LinearLayout.LayoutParams(listWidth, -2));
            } else {
                linearLayout6 = linearLayout5;
            }
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.halo_tv_icon);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiScaleKt.scaled(37.0f), UiScaleKt.scaled(37.0f));
            layoutParams.rightMargin = UiScaleKt.scaled(13.0f);
            linearLayout6.addView(imageView, layoutParams);
            // Page title: the local photo string in photo mode, and the saver string in wallpaper
            // mode.
            TruncatingTextView pageTitle = DeviceUtils.createTextView(activity, getResourceString(z2 ? R.string.wallpaper_local_photo : R.string.lite_wallpaper_saver), 25.0f, 700, -1, true, 0.0f);
            linearLayout6.addView(pageTitle, new LinearLayout.LayoutParams(0, -2, 1.0f));
            if (this.titleLabel != null) {
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                layoutParams2.leftMargin = UiScaleKt.scaled(3.0f) + columnGap;
                linearLayout5.addView(this.titleLabel, layoutParams2);
            }
        }
        LinearLayout linearLayout7 = new LinearLayout(activity);
        linearLayout7.setOrientation(0);
        linearLayout3.addView(linearLayout7, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // In photo mode neither the list column nor the spacer is added, so the content column
        // takes the full width.
        if (!z2) {
            linearLayout7.addView(this.listLayout, new LinearLayout.LayoutParams(listWidth, -1));
            linearLayout7.addView(new View(activity), new LinearLayout.LayoutParams(columnGap, -1));
        }
        ScrollContent scrollContent = new ScrollContent(activity);
        LinearLayout linearLayout8 = new LinearLayout(activity);
        linearLayout8.setOrientation(1);
        linearLayout7.addView(linearLayout8, new LinearLayout.LayoutParams(0, -1, 1.0f));
        // The header label exists only in settings mode. The extra top padding lines the header up
        // below the root padding.
        if (this.headerLabel != null) {
            linearLayout8.setPadding(0, UiScaleKt.scaled(18.0f), 0, 0);
            this.headerLabel.setPadding(UiScaleKt.scaled(2.0f), 0, 0, 0);
            linearLayout8.addView(this.headerLabel, new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(35.0f)));
        }
        InfoRow infoRow3 = this.summaryView;
        if (infoRow3 != null) {
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(61.0f));
            layoutParams3.bottomMargin = UiScaleKt.scaled(17.0f);
            linearLayout8.addView(infoRow3, layoutParams3);
        }
        // The scroll area takes all height left over. The status label below it stays fixed and
        // does not scroll with the content.
        linearLayout8.addView(scrollContent, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        linearLayout8.addView(this.statusLabel, new LinearLayout.LayoutParams(-1, -2));
        // The advisory is appended to the root column, below the whole body row, with fixed
        // margins above and below.
        if (view != null) {
            view.setMinimumHeight(UiScaleKt.scaled(64.0f));
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams4.topMargin = UiScaleKt.scaled(18.0f);
            layoutParams4.bottomMargin = UiScaleKt.scaled(45.0f);
            linearLayout3.addView(view, layoutParams4);
        }
        scrollContent.addView(linearLayout4, new FrameLayout.LayoutParams(-1, -2));
        // contentLayout is the view the grid scrolls. The visible height is the design height
        // minus 110 scaled units.
        setScroller(linearLayout4);
        setViewport(UiScaleKt.designHeight - UiScaleKt.scaled(110.0f));
        // Keeps the grid's viewport in step with the scroll container whenever its layout changes.
        scrollContent.addOnLayoutChangeListener(new ViewportSyncListener(this));
        setOnFocusMoved(new HomeSettingsHandler(this, 0));
        // Must run before focusCell below, because it creates the rows and sets itemCount and
        // sectionIds, which the focus choice reads.
        rebuildContent();
        Pair pair;
        if (z2) {
            // Focus the first photo tile: rows start after the rotation buttons, three tiles per row.
            Iterator iterator = ((List) WallpaperStore.items).iterator();
            // Index of the first item whose action is Photo in WallpaperStore.items, or -1 when
            // there is none.
            int photoIndex = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    photoIndex = -1;
                    break;
                }
                if (((SetupItem) iterator.next()).action == PhotoCategory.Photo) {
                    break;
                }
                photoIndex++;
            }
            // Only Builtin and Photo items become tiles, in list order, and this is the first
            // Photo, so the Builtin items before it equal its tile position. For example, 4
            // Builtin items before it give row 4/3+1 = 2 and column 4%3 = 1.
            if (photoIndex >= 0) {
                List before = CollectionsKt.take((List) WallpaperStore.items, photoIndex);
                int builtinCount = 0;
                if (!before.isEmpty()) {
                    Iterator iterator1 = before.iterator();
                    while (iterator1.hasNext()) {
                        if (((SetupItem) iterator1.next()).action == PhotoCategory.Builtin && ++builtinCount < 0) {
                            CollectionsKt.throwCountOverflow();
                        }
                    }
                }
                pair = new Pair(builtinCount / 3 + 1, builtinCount % 3);
            } else {
                // With no photo there is no rotation row, so row 0 is already the first tile row.
                pair = new Pair(0, 0);
            }
        } else {
            // Other modes focus the list row of the initial section, or row 0 when that id is not
            // in the list.
            int indexOf = ((List) this.sectionIds).indexOf(this.selectedSection);
            pair = new Pair(indexOf >= 0 ? indexOf : 0, 0);
        }
        focusCell(((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue());
    }

    /**
     * Created through defaultAvatarLazy on first use, so later calls return the same bitmap.
     */
    private final Bitmap getDefaultAvatar() {
        return (Bitmap) this.defaultAvatarLazy.getValue();
    }

    /**
     * Stores the new photo rotation minutes, reports the resulting selected id to onItemSelected,
     * and then rebuilds while keeping focus on the same cell.
     */
    public static final void applySelection(HomeMenuPanel panel, int i) {
        WallpaperStore.setPhotoMinutes(i);
        panel.onItemSelected.invoke(WallpaperStore.selectedId);
        panel.reloadAndReselect();
    }

    /**
     * Returns the hint text for a screensaver mode. Three modes have fixed hints. Otherwise the
     * follow hint is used when mode equals the current screensaver value and no screensaver is
     * stored explicitly. Failing that, the back hint appears only when
     * Settings2.backStartsScreensaver is set, and the result is null otherwise.
     */
    public static final String hintFor(HomeMenuPanel panel, SaverMode mode) {
        if (mode == SaverMode.Videos) {
            return panel.getResourceString(R.string.ss_videos_hint);
        }
        if (mode == SaverMode.OnlinePictures) {
            return panel.getResourceString(R.string.lite_online_saver_hint);
        }
        if (mode == SaverMode.DesktopResume) {
            return panel.getResourceString(R.string.ss_desktop_resume_lite_hint);
        }
        return (mode != WallpaperStore.getScreensaver() || WallpaperStore.screensaver != null) ? !Settings2.backStartsScreensaver ? null : panel.getResourceString(R.string.ss_back_hint) : panel.getResourceString(R.string.ss_follow_hint);
    }

    /**
     * Opens a section, runs the callback that fills it, and then closes it. When bit 2 of the flag
     * value is set, the given title view is dropped and a new two-line subtitle is made and placed
     * under the section. Callers pass flag 3 with null, or flag 1 with statusLabel, which keeps
     * that shared label and adds no title view.
     */
    public static void addSection(HomeMenuPanel panel, TruncatingTextView truncatingTextView, Function0 actionCallback, int i) {
        if ((i & 2) != 0) {
            truncatingTextView = null;
        }
        LinearLayout linearLayout = panel.contentLayout;
        LinearLayout linearLayout2 = new LinearLayout(panel.getContext());
        linearLayout2.setOrientation(1);
        TruncatingTextView truncatingTextView2;
        if (truncatingTextView == null) {
            truncatingTextView2 = DeviceUtils.createSubtitleView(panel.getContext(), "");
            truncatingTextView2.setMaxLines(2);
            truncatingTextView2.setTag(null);
            truncatingTextView2.setPadding(UiScaleKt.scaled(16.0f), UiScaleKt.scaled(7.0f), UiScaleKt.scaled(16.0f), 0);
            truncatingTextView2.setLayoutParams(new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(38.0f)));
        } else {
            truncatingTextView2 = truncatingTextView;
        }
        // The tag is cleared on the shared label too, not only on a new one.
        truncatingTextView2.setTag(null);
        // Exposing the container and title here lets addOptionRow calls inside the callback attach
        // their rows to this section.
        panel.currentSection = linearLayout2;
        panel.sectionTitle = truncatingTextView2;
        actionCallback.invoke();
        // The section is added to the content only after the callback has filled it. A title made
        // here goes directly below it.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
        if (truncatingTextView == null) {
            linearLayout.addView(truncatingTextView2);
        }
        // Closes the section, so addOptionRow calls made outside any section return without doing
        // anything. sectionTitle is left pointing at this section's title.
        panel.currentSection = null;
    }

    /**
     * Adds one settings row that shows the current choice of a group of option buttons. The row is
     * added to the open section and registered as its own grid row. Selecting it runs a
     * MenuBuilder built from the whole list and its buttons.
     */
    public static void addOptionRow(HomeMenuPanel panel, int labelRes, String str, List list) {
        LinearLayout linearLayout = panel.currentSection;
        if (linearLayout == null) {
            return;
        }
        ArrayList buttons = new ArrayList();
        // Only LabelButton elements count as choices. Other elements stay in the list handed to
        // MenuBuilder.
        for (Object element : list) {
            if (element instanceof LabelButton) {
                buttons.add(element);
            }
        }
        // The caption is taken from the first button whose focusState reports true. If none does,
        // the first button is used, and with no buttons the caption is empty.
        LabelButton labelButton2 = null;
        int size = buttons.size();
        for (int index = 0; index < size; index++) {
            LabelButton candidate = (LabelButton) buttons.get(index);
            if ((Boolean) candidate.focusState.invoke()) {
                labelButton2 = candidate;
                break;
            }
        }
        if (labelButton2 == null) {
            labelButton2 = (LabelButton) CollectionsKt.firstOrNull(buttons);
        }
        String caption = labelButton2 == null ? null : labelButton2.getCaption();
        if (caption == null) {
            caption = "";
        }
        Context context = panel.getContext();
        CapsuleView settingsRow = new SettingsRow(context, panel.getResourceString(labelRes), caption, true);
        settingsRow.setAction(new MenuBuilder(list, buttons, panel, labelRes, str));
        // The first row in a section gets no top margin; each later row gets 5.
        DeviceUtils.addViewWithTopMargin(linearLayout, settingsRow, -1, -2, linearLayout.getChildCount() == 0 ? 0.0f : 5.0f);
        HashMap hashMap = panel.itemBindings;
        TextView textView = panel.sectionTitle;
        if (textView == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // Binds the row to the given key and to the title of its section.
        hashMap.put(settingsRow, new Pair(str, textView));
        panel.addRow(settingsRow);
    }

    @Override
    public final boolean handleKey(KeyEvent keyEvent) {
        FocusGrid focusGrid = this.activeChild;
        if (focusGrid != null) {
            return focusGrid.handleKey(keyEvent);
        }
        FocusGrid focusGrid2 = this.overlay;
        if (focusGrid2 != null) {
            return focusGrid2.handleKey(keyEvent);
        }
        int keyCode = keyEvent.getKeyCode();
        // Up or down inside the list switches the section at once, instead of only moving focus.
        // The target row is clamped to the list, so up on row 0 stays on row 0.
        if (((Number) getPosition().getFirst()).intValue() < this.itemCount && (keyCode == 19 || keyCode == 20)) {
            if (keyEvent.getAction() == 0) {
                int delta = keyCode == 19 ? -1 : 1;
                int iClamp = RangesKt.coerceIn(((Number) getPosition().getFirst()).intValue() + delta, 0, this.itemCount - 1);
                int iIntValue2 = ((Number) ((List) this.sectionIds).get(iClamp)).intValue();
                // When the clamped row is already the selected section, for example up at the top
                // of the list, only the focus moves. Otherwise selectSection rebuilds the content
                // and focuses the new list row.
                if (iIntValue2 == this.selectedSection) {
                    FocusGrid.focusRow$default(this, iClamp, 2);
                } else {
                    selectSection(iIntValue2);
                }
            }
        } else if (((Number) getPosition().getFirst()).intValue() < this.itemCount && keyCode == 22) {
            if (keyEvent.getAction() == 0 && getRowCount() > this.itemCount) {
                FocusGrid.focusRow$default(this, this.itemCount, 2);
            }
        } else if (((Number) getPosition().getFirst()).intValue() != this.itemCount || keyCode != 19) {
            // Left from the first column of any content row returns to the list row of the
            // selected section. This rule needs a non-empty list.
            if (this.itemCount > 0 && keyEvent.getAction() == 0 && keyCode == 21 && ((Number) getPosition().getFirst()).intValue() >= this.itemCount && ((Number) getPosition().getSecond()).intValue() == 0) {
                int idx = ((List) this.sectionIds).indexOf(this.selectedSection);
                FocusGrid.focusRow$default(this, idx >= 0 ? idx : 0, 2);
            } else {
                return super.handleKey(keyEvent);
            }
        } else if (keyEvent.getAction() == 0) {
            int idx2 = ((List) this.sectionIds).indexOf(this.selectedSection);
            FocusGrid.focusRow$default(this, idx2 >= 0 ? idx2 : 0, 2);
        }
        // Every branch that reaches this point consumes the event, including key releases the
        // branch did not act on.
        return true;
    }

    public final int getCovers() {
        return this.screenWidth;
    }

    /**
     * Discards all content and focus rows, then builds the left list and the content of
     * selectedSection from scratch. The grid rows are added in order: list entries first, then
     * content rows.
     */
    public final void rebuildContent() {
        // The generation is advanced before cancelling. cancel(false) does not interrupt a load
        // that has already started, so only the generation captured at submit time tells that load
        // apart from the new one.
        this.loadGeneration++;
        Future future = this.loadFuture;
        if (future != null) {
            future.cancel(false);
        }
        this.contentLayout.removeAllViews();
        this.listLayout.removeAllViews();
        // Runs before any addRow call, so the list entries registered next become rows 0 to
        // itemCount-1.
        reset();
        this.itemBindings.clear();
        this.avatarCard = null;
        this.previewCard = null;
        this.removeAvatarButton = null;
        List left = EmptyList.INSTANCE;
        this.currentItems = left;
        this.itemNotes.clear();
        this.statusLabel.setText("");
        // Standard visibility values: 0 shows the view and 8 removes it from layout. The status
        // label is shown only in section 3 and the advisory only in section 0.
        this.statusLabel.setVisibility(this.selectedSection == 3 ? 0 : 8);
        InfoRow infoRow = this.advisoryView;
        if (infoRow != null) {
            infoRow.setVisibility(this.selectedSection == 0 ? 0 : 8);
        }

        // Each entry is an icon, a label and a section id. Photo mode keeps the empty list;
        // wallpaper mode has 3 entries and settings mode has 9.
        if (!this.photoMode) {
            left = this.wallpaperMode ? CollectionsKt.listOf(new Triple[]{new Triple(IconResource.HaloWallpaperScreensaver, getResourceString(R.string.halo_lite_wallpaper), 0), new Triple(IconResource.Moon, getResourceString(R.string.wp_screensaver), 3), new Triple(IconResource.HaloScanSettings, getResourceString(R.string.phone_upload_media), 10)}) : CollectionsKt.listOf(new Triple[]{new Triple(IconResource.Avatar, getResourceString(R.string.profile_section), 13), new Triple(IconResource.HaloScanSettings, getResourceString(R.string.settings_phone), 11), new Triple(IconResource.HaloDesktopAppearance, getResourceString(R.string.lite_category_appearance), 7), new Triple(IconResource.HaloAppsDock, getResourceString(R.string.lite_category_apps), 1), new Triple(IconResource.HaloClockWeather, getResourceString(R.string.settings_category_clock), 2), new Triple(IconResource.HaloRemotePerformance, getResourceString(R.string.halo_cat_remote), 4), new Triple(IconResource.HaloChildMode, getResourceString(R.string.settings_children), 5), new Triple(IconResource.HaloElderMode, getResourceString(R.string.settings_elders), 9), new Triple(IconResource.HaloAbout, getResourceString(R.string.halo_notice_title), 6)});
        }

        InfoRow infoRow2 = this.summaryView;
        if (infoRow2 != null) {
            int section = this.selectedSection;
            // Picks the summary text for the selected section. Any id that is not listed, such as
            // 6, falls through to the about text.
            infoRow2.setInfoText(section == 1 ? R.string.settings_summary_apps : section == 2 ? R.string.settings_summary_clock : section == 4 ? R.string.settings_summary_remote_lite : section == 5 ? R.string.settings_summary_children : section == 7 ? R.string.settings_summary_appearance : section == 9 ? R.string.settings_summary_elders : section == 11 ? R.string.settings_summary_phone_lite : section == 13 ? R.string.settings_summary_profile : R.string.settings_summary_about_lite);
        }
        ArrayList sectionIdList = new ArrayList(CollectionsKt.collectionSizeOrDefault(left, 10));
        Iterator iterator2 = left.iterator();
        while (iterator2.hasNext()) {
            sectionIdList.add(Integer.valueOf(((Number) ((Triple) iterator2.next()).getThird()).intValue()));
        }
        this.sectionIds = sectionIdList;
        // The wallpaper layout's inner width is the design width minus both root paddings (2×28),
        // the list (208), the gap (28) and the space between the two cards (12). It is halved into
        // one card's width and divided by 1.92 to give a card height.
        int cardHeight = (int) ((UiScaleKt.designWidth - UiScaleKt.scaled(28.0f) * 2 - UiScaleKt.scaled(208.0f) - UiScaleKt.scaled(28.0f) - UiScaleKt.scaled(12.0f) + 1) / 2 / 1.92f);
        int available = UiScaleKt.scaled(45.0f) + cardHeight;
        // Height left for gaps after the 42-unit list rows, never below 0. For example, 300
        // available units with 3 entries leave 300 − 126 = 174.
        int spacing = available - UiScaleKt.scaled(42.0f) * left.size();
        if (spacing < 0) {
            spacing = 0;
        }
        int index = 0;
        for (Object obj : left) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Triple triple = (Triple) obj;
            IconResource iconResource = (IconResource) triple.getFirst();
            String str = (String) triple.getSecond();
            int best = ((Number) triple.getThird()).intValue();
            boolean isProfile = best == 13;
            // The profile entry is 61 units tall and the others are 42. The profile entry has no
            // icon and carries a subtitle with a 17-point label. Entry 10 uses 12.5 and the rest
            // use 14.
            float scaleY = isProfile ? 61.0f : 42.0f;
            String subtitle = isProfile ? getResourceString(R.string.profile_section_subtitle) : null;
            Context context = getContext();
            ListItem listItem = new ListItem(context, isProfile ? null : iconResource, str, null, false, isProfile ? 17.0f : best == 10 ? 12.5f : 14.0f, scaleY, subtitle, 24);
            // Screen readers hear the label, followed by the subtitle when there is one, for
            // example "Profile, subtitle".
            String contentDescription = subtitle == null ? str : str + ", " + subtitle;
            listItem.setContentDescription(contentDescription);
            listItem.setSettingsMaterial(true);
            // Selecting an entry runs ActionTask with that entry's section id.
            listItem.setAction(new ActionTask(this, best, 2));
            if (isProfile) {
                Bitmap bmp = HomeHelpers.avatarBitmap;
                // Uses the custom avatar when one is set, and otherwise the lazily built default.
                if (bmp == null) {
                    bmp = getDefaultAvatar();
                }
                listItem.setAvatar(bmp);
                this.avatarCard = listItem;
            }
            int gapAbove;
            if (index == 0) {
                gapAbove = 0;
            } else if (this.wallpaperMode) {
                // Spread the leftover height evenly over the gaps between the entries.
                gapAbove = index * spacing / (left.size() - 1) - (index - 1) * spacing / (left.size() - 1);
            } else if (index == 1) {
                // In settings mode the entry after the profile card gets 11 units; every later
                // entry gets 5.
                gapAbove = UiScaleKt.scaled(11.0f);
            } else {
                gapAbove = UiScaleKt.scaled(5.0f);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(scaleY));
            layoutParams.topMargin = gapAbove;
            this.listLayout.addView(listItem, layoutParams);
            addRow(listItem);
            index = nextIndex;
        }
        // Every list entry has now been added as a row, so this count marks where content rows
        // start.
        this.itemCount = left.size();
        Triple currentPair = null;
        Iterator it2 = left.iterator();
        while (it2.hasNext()) {
            Triple candidate = (Triple) it2.next();
            if (((Number) candidate.getThird()).intValue() == this.selectedSection) {
                currentPair = candidate;
                break;
            }
        }
        // The heading becomes the label of the selected entry: the title label in wallpaper mode,
        // the header otherwise. When no entry matches, as in photo mode, the text is left as it
        // was.
        if (currentPair != null) {
            String label = (String) currentPair.getSecond();
            TruncatingTextView truncatingTextView = this.titleLabel;
            if (truncatingTextView == null) {
                truncatingTextView = this.headerLabel;
            }
            if (truncatingTextView != null) {
                truncatingTextView.setText(label);
            }
        }
        // In settings mode, while Settings2.isLocked() is true, sections 7, 1, 2, 4 and 13 show
        // only a locked message and an unlock button instead of their content.
        if (!this.wallpaperMode && Settings2.isLocked() && CollectionsKt.listOf(new Integer[]{7, 1, 2, 4, 13}).contains(this.selectedSection)) {
            Context context2 = getContext();
            CapsuleView labelButton = new LabelButton(context2, getResourceString(R.string.desktop_unlock_action), new B.KindAction(28), IconResource.Shield, false, 32);
            labelButton.setAction(new SettingsPageBuilder(this, 9));
            Context context3 = getContext();
            DeviceUtils.addViewWithTopMargin(this.contentLayout, DeviceUtils.createSubtitleView(context3, getResourceString(R.string.desktop_locked_settings)), -1, -2, 12.0f);
            DeviceUtils.addViewWithTopMargin(this.contentLayout, labelButton, -1, -2, 12.0f);
            addRow(labelButton);
        } else {
            switch (this.selectedSection) {
                // Online and local wallpaper cards side by side. Both are registered as one grid
                // row with two cells.
                case 0: {
                    Context context4 = getContext();
                    CapsuleView settingsRow2 = new SettingsRow2(context4, getResourceString(R.string.lite_online_wallpaper));
                    settingsRow2.setAction(this.onOnlineWallpaper);
                    Context context5 = getContext();
                    CapsuleView settingsRow22 = new SettingsRow2(context5, getResourceString(R.string.lite_local_wallpaper));
                    settingsRow22.setAction(this.onLocalWallpaper);
                    Context context6 = getContext();
                    LinearLayout linearLayout5 = new LinearLayout(context6);
                    linearLayout5.addView(settingsRow2, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    layoutParams2.leftMargin = UiScaleKt.scaled(12.0f);
                    linearLayout5.addView(settingsRow22, layoutParams2);
                    DeviceUtils.addViewWithTopMargin(this.contentLayout, linearLayout5, -1, -2, 0.0f);
                    addRow(settingsRow2, settingsRow22);
                    // Captured before submitting, so any later rebuild or detach moves
                    // loadGeneration away from the value this load was given.
                    int gen1 = this.loadGeneration;
                    List allPairs = CollectionsKt.listOf(new Pair[]{new Pair(R.drawable.halo_card_wallpaper_online, settingsRow2), new Pair(R.drawable.halo_card_wallpaper_local, settingsRow22)});
                    Resources resources = getResources();
                    // The load receives each drawable resource paired with the card it belongs to.
                    this.loadFuture = backgroundExecutor.submit(new PictureTask(allPairs, this, gen1, resources, 4));
                    break;
                }
                // Sections 1 and 2 each build two sections with their own builders. Flag 3 gives
                // each section its own new title view.
                case 1:
                    addSection(this, null, new SettingsPageBuilder(this, 11), 3);
                    addSection(this, null, new SettingsPageBuilder(this, 12), 3);
                    break;
                case 2:
                    addSection(this, null, new SettingsPageBuilder(this, 0), 3);
                    addSection(this, null, new SettingsPageBuilder(this, 1), 3);
                    break;
                case 3: {
                    SaverMode ss = WallpaperStore.getScreensaver();
                    // Both screensaver sections use the shared status label as their title. Flag 1
                    // keeps that label, so no title views are added and the text appears below the
                    // scroll area.
                    addSection(this, this.statusLabel, new SettingsPageBuilder2(this, ss), 1);
                    addSection(this, this.statusLabel, new SettingsPageBuilder2(ss, this, 1), 1);
                    break;
                }
                case 4:
                    addSection(this, null, new SettingsPageBuilder(this, 2), 3);
                    break;
                case 5:
                case 9: {
                    // Ids 5 and 9 share one builder; only the mode passed to it differs.
                    KidsKind appMode = this.selectedSection == 5 ? KidsKind.Kids : KidsKind.Elders;
                    addSection(this, null, new KidsModeToggleAction(appMode, this), 3);
                    break;
                }
                case 6: {
                    // Builds two rows, each with two text panels from a pair of string resources.
                    // Each row becomes one grid row with two cells, and the second panel gets a
                    // 10-unit left margin.
                    List noticePairs = CollectionsKt.listOf(new Pair[]{new Pair(R.string.halo_notice_body, R.string.bing_source_notice), new Pair(R.string.halo_free_notice, R.string.halo_project_links_body)});
                    for (Object element : noticePairs) {
                        Pair pair2 = (Pair) element;
                        int firstRes = ((Number) pair2.getFirst()).intValue();
                        int secondRes = ((Number) pair2.getSecond()).intValue();
                        Context context10 = getContext();
                        LinearLayout twoColumnRow = new LinearLayout(context10);
                        twoColumnRow.setOrientation(0);
                        List columns = CollectionsKt.listOf(new Integer[]{firstRes, secondRes});
                        ArrayList targetColumns = new ArrayList(CollectionsKt.collectionSizeOrDefault(columns, 10));
                        int columnIndex = 0;
                        for (Object column : columns) {
                            int nextColumn = columnIndex + 1;
                            if (columnIndex < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }
                            int key = ((Number) column).intValue();
                            Context context11 = getContext();
                            LabelView labelView = new LabelView(context11, getResourceString(key));
                            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                            if (columnIndex > 0) {
                                layoutParams3.leftMargin = UiScaleKt.scaled(10.0f);
                            }
                            twoColumnRow.addView(labelView, layoutParams3);
                            targetColumns.add(labelView);
                            columnIndex = nextColumn;
                        }
                        DeviceUtils.addViewWithTopMargin(this.contentLayout, twoColumnRow, -1, -2, 8.0f);
                        LabelView[] labelViews = (LabelView[]) targetColumns.toArray(new LabelView[0]);
                        addRow(Arrays.copyOf(labelViews, labelViews.length));
                    }
                    break;
                }
                case 7:
                    addSection(this, null, new SettingsPageBuilder(this, 4), 3);
                    break;
                case 10:
                case 11: {
                    // The phone guide view is added without any addRow call, so these sections add
                    // no focusable content rows.
                    NavSection section = this.selectedSection == 10 ? NavSection.Media : NavSection.Settings;
                    Context context12 = getContext();
                    DeviceUtils.addViewWithTopMargin(this.contentLayout, new PhoneGuideView(context12, section, null, 10), -1, -2, 8.0f);
                    break;
                }
                case 12: {
                    Collection allItems = (Collection) WallpaperStore.items;
                    boolean hasPhoto = false;
                    // The rotation buttons are shown only when at least one item is a Photo.
                    // Otherwise an unbounded explanatory text takes their place.
                    if (!allItems.isEmpty()) {
                        Iterator iterator3 = allItems.iterator();
                        while (iterator3.hasNext()) {
                            if (((SetupItem) iterator3.next()).action == PhotoCategory.Photo) {
                                hasPhoto = true;
                                break;
                            }
                        }
                    }
                    if (hasPhoto) {
                        // Rotation interval choices; 1440 minutes is the daily option.
                        int minutes = WallpaperStore.selectedId.equals("photos:rotate") ? Settings2.photoMinutes : 0;
                        // For example, 30 minutes marks the custom button and shows "30" in its
                        // label, 1440 belongs to the daily button, and 0 means off.
                        boolean custom = minutes > 0 && minutes != 1440;
                        Context context14 = getContext();
                        LabelButton offButton = new LabelButton(context14, getResourceString(R.string.rotation_off), new ValueCheck(minutes, 2), null, false, 56);
                        offButton.setAction(new SettingsPageBuilder(this, 5));
                        Context context15 = getContext();
                        LabelButton dailyButton = new LabelButton(context15, getResourceString(R.string.rotation_daily), new ValueCheck(minutes, 3), null, false, 56);
                        dailyButton.setAction(new SettingsPageBuilder(this, 6));
                        Context context16 = getContext();
                        LabelButton homeReturnButton = new LabelButton(context16, getResourceString(R.string.rotation_home_return), new ValueCheck(minutes, 4), null, false, 56);
                        homeReturnButton.setAction(new SettingsPageBuilder(this, 7));
                        Context context17 = getContext();
                        String resourceString2 = custom ? getContext().getString(R.string.rotation_custom_value, Integer.valueOf(minutes)) : getResourceString(R.string.rotation_custom);
                        Function0 customCheck = () -> Boolean.valueOf(custom);
                        LabelButton customButton = new LabelButton(context17, resourceString2, customCheck, null, false, 56);
                        customButton.setAction(new SettingsAction2(customButton, this, minutes, 1));
                        List rotationButtons = CollectionsKt.listOf(new LabelButton[]{offButton, dailyButton, homeReturnButton, customButton});
                        Context context18 = getContext();
                        LinearLayout rotationRow = new LinearLayout(context18);
                        for (LabelButton labelButton2 : (List<LabelButton>) rotationButtons) {
                            labelButton2.setContentDescription(labelButton2.getCaption());
                            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
                            layoutParams4.rightMargin = UiScaleKt.scaled(8.0f);
                            rotationRow.addView(labelButton2, layoutParams4);
                        }
                        DeviceUtils.addViewWithTopMargin(this.contentLayout, rotationRow, -1, -2, 10.0f);
                        LabelButton[] rotationArray = (LabelButton[]) rotationButtons.toArray(new LabelButton[0]);
                        // The four rotation buttons form a single grid row, row 0. This is why the
                        // constructor adds one to the tile row.
                        addRow(Arrays.copyOf(rotationArray, rotationArray.length));
                    } else {
                        Context context13 = getContext();
                        TextView textViewCreateSubtitleView = DeviceUtils.createSubtitleView(context13, getResourceString(R.string.wallpaper_empty_photo));
                        textViewCreateSubtitleView.setSingleLine(false);
                        textViewCreateSubtitleView.setMaxLines(Integer.MAX_VALUE);
                        textViewCreateSubtitleView.setEllipsize(null);
                        DeviceUtils.addViewWithTopMargin(this.contentLayout, textViewCreateSubtitleView, -1, -2, 8.0f);
                    }
                    // Only Photo and Builtin items become tiles. They keep their order in the
                    // store, which the constructor's focus calculation relies on.
                    ArrayList visibleItems = new ArrayList();
                    Iterator iterator4 = ((Iterable) WallpaperStore.items).iterator();
                    while (iterator4.hasNext()) {
                        Object element = iterator4.next();
                        PhotoCategory category = ((SetupItem) element).action;
                        if (category == PhotoCategory.Photo || category == PhotoCategory.Builtin) {
                            visibleItems.add(element);
                        }
                    }
                    ArrayList buttons = new ArrayList();
                    // Three tiles per grid row. For example, 7 items give rows of 3, 3 and 1.
                    List chunks = CollectionsKt.chunked(visibleItems, 3);
                    int chunkCount = chunks.size();
                    for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++) {
                        List group = (List) chunks.get(chunkIndex);
                        Context context20 = getContext();
                        LinearLayout peopleRow = new LinearLayout(context20);
                        peopleRow.setOrientation(0);
                        peopleRow.setPadding(UiScaleKt.scaled(5.0f), UiScaleKt.scaled(5.0f), UiScaleKt.scaled(5.0f), UiScaleKt.scaled(5.0f));
                        ArrayList rowHosts = new ArrayList();
                        for (SetupItem wallpaperItem : (Iterable<SetupItem>) group) {
                            Context context21 = getContext();
                            String album = wallpaperItem.title;
                            DeferredActionTask itemBinding = new DeferredActionTask(5, wallpaperItem);
                            TileView thumbnailHost = new TileView(context21, album, 145.0f, 82.0f, itemBinding);
                            thumbnailHost.setAction(new SettingsActionTask(wallpaperItem, buttons, this, 4));
                            LruCache cache = HomeMenuPanel.bitmapCache;
                            String selectionKey = WallpaperStore.resolveId(wallpaperItem.id);
                            // A cached bitmap at the current tile size is shown at once. Tiles
                            // without one stay empty until the background load below fills them.
                            Bitmap bitmap = (Bitmap) cache.get(selectionKey + ":" + UiScaleKt.scaled(168.0f) + ":" + UiScaleKt.scaled(94.0f));
                            if (bitmap != null) {
                                thumbnailHost.setPicture(bitmap);
                            }
                            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-2, -2);
                            if (!rowHosts.isEmpty()) {
                                layoutParams5.leftMargin = UiScaleKt.scaled(8.0f);
                            }
                            peopleRow.addView(thumbnailHost, layoutParams5);
                            buttons.add(thumbnailHost);
                            rowHosts.add(thumbnailHost);
                            HashMap noteMap = this.itemNotes;
                            String note;
                            // The two special ids get fixed notes. Other Photo items share one
                            // note, Daily items use their own summary, and anything else gets
                            // null.
                            if (Intrinsics.areEqual(wallpaperItem.id, "daily:latest")) {
                                note = getResourceString(R.string.wp_daily_note);
                            } else if (Intrinsics.areEqual(wallpaperItem.id, "photos:rotate")) {
                                note = getResourceString(R.string.wp_photos_rotate_note);
                            } else {
                                PhotoCategory category = wallpaperItem.action;
                                note = category == PhotoCategory.Photo ? getResourceString(R.string.wp_photo_note) : category == PhotoCategory.Daily ? wallpaperItem.summary : null;
                            }
                            noteMap.put(thumbnailHost, note);
                        }
                        this.contentLayout.addView(peopleRow);
                        TileView[] hosts = (TileView[]) rowHosts.toArray(new TileView[0]);
                        addRow(Arrays.copyOf(hosts, hosts.length));
                    }
                    Context context22 = getContext();
                    TruncatingTextView footer = DeviceUtils.createSubtitleView(context22, "");
                    footer.setMaxLines(2);
                    footer.setPadding(UiScaleKt.scaled(4.0f), UiScaleKt.scaled(8.0f), 0, 0);
                    footer.setLayoutParams(new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(42.0f)));
                    this.footerText = footer;
                    this.contentLayout.addView(footer);
                    // Tiles were created one per visible item in the same order, so pairing them
                    // by position matches each tile to its item.
                    Iterator buttonIterator = buttons.iterator();
                    Iterator itemIterator = visibleItems.iterator();
                    ArrayList zipped = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(buttons, 10), CollectionsKt.collectionSizeOrDefault(visibleItems, 10)));
                    while (buttonIterator.hasNext() && itemIterator.hasNext()) {
                        zipped.add(new Pair(buttonIterator.next(), itemIterator.next()));
                    }
                    ArrayList pairs = new ArrayList();
                    int zippedSize = zipped.size();
                    for (int pairIndex = 0; pairIndex < zippedSize; pairIndex++) {
                        Object element = zipped.get(pairIndex);
                        if (((TileView) ((Pair) element).getFirst()).getPicture() == null) {
                            pairs.add(element);
                        }
                    }
                    // When every tile already has a cached picture, no background load is started.
                    if (pairs.isEmpty()) {
                        break;
                    }
                    // The load is asked for the same scaled size that is used in the cache key.
                    int sampledWidth = UiScaleKt.scaled(168.0f);
                    int sampledHeight = UiScaleKt.scaled(94.0f);
                    int generation = this.loadGeneration;
                    this.loadFuture = backgroundExecutor.submit(new BitmapLoadTask(pairs, generation, this, sampledWidth, sampledHeight));
                    break;
                }
                // The profile editor. It holds a preview card, avatar and greeting toggles, and a
                // remove-avatar button, all wrapped in a phone guide view for the avatar.
                case 13: {
                    Context context23 = getContext();
                    LinearLayout linearLayout18 = new LinearLayout(context23);
                    linearLayout18.setOrientation(1);
                    Context context24 = getContext();
                    DeviceUtils.addViewWithTopMargin(linearLayout18, DeviceUtils.createTextView(context24, getResourceString(R.string.profile_edit_phone), 19.0f, 600, -1, false, 0.0f), -1, -2, 0.0f);
                    Context context25 = getContext();
                    TextView hintText = DeviceUtils.createTextView(context25, getResourceString(R.string.profile_edit_phone_hint), 13.0f, 500, -1712591883, false, 0.0f);
                    hintText.setSingleLine(false);
                    DeviceUtils.addViewWithTopMargin(linearLayout18, hintText, -1, -2, 5.0f);
                    Context context26 = getContext();
                    ListItem listItem2 = new ListItem(context26, null, "", getResourceString(R.string.profile_preview), false, 16.0f, 54.0f, null, 528);
                    listItem2.setSettingsMaterial(true);
                    listItem2.setContentDescription(getResourceString(R.string.profile_greeting));
                    listItem2.setAction(new DeferredAction(listItem2, this, 6));
                    this.previewCard = listItem2;
                    DeviceUtils.addViewWithTopMargin(linearLayout18, listItem2, -1, -2, 9.0f);
                    addRow(listItem2);
                    // createToggleRow runs as an argument, so its buttons are registered as a grid
                    // row before the row is placed in the layout. The grid order is preview,
                    // avatar toggle, greeting toggle, then remove.
                    DeviceUtils.addViewWithTopMargin(linearLayout18, createToggleRow(R.string.profile_show_avatar, new B.KindAction(26), new HomeFunctionRef(9)), -1, -2, 8.0f);
                    View divider = new View(getContext());
                    divider.setBackgroundColor(945778825);
                    DeviceUtils.addViewWithTopMargin(linearLayout18, divider, -1, UiScaleKt.scaled(1.0f), 5.0f);
                    DeviceUtils.addViewWithTopMargin(linearLayout18, createToggleRow(R.string.profile_show_greeting, new B.KindAction(27), new HomeFunctionRef(10)), -1, -2, 5.0f);
                    Context context27 = getContext();
                    LabelButton removeAvatarButton = new LabelButton(context27, getResourceString(R.string.profile_avatar_remove), new B.KindAction(28), IconResource.Trash, false, 32);
                    removeAvatarButton.setContentDescription(getResourceString(R.string.profile_avatar_remove));
                    removeAvatarButton.setAction(new CallbackAdapter(this));
                    DeviceUtils.addViewWithTopMargin(linearLayout18, removeAvatarButton, -2, -2, 5.0f);
                    addRow(removeAvatarButton);
                    this.removeAvatarButton = removeAvatarButton;
                    Context context28 = getContext();
                    DeviceUtils.addViewWithTopMargin(this.contentLayout, new PhoneGuideView(context28, NavSection.Avatar, linearLayout18, 2), -1, -2, 0.0f);
                    // Fills in the preview card's avatar and text now, and shows the remove button
                    // only if a custom avatar exists.
                    refreshAvatars();
                    break;
                }
                default:
                    break;
            }
        }
        // Unless its content is locked, section 4 gets a second section after the switch, placed
        // after its first one.
        if (this.selectedSection == 4 && (this.wallpaperMode || !Settings2.isLocked())) {
            addSection(this, null, new SettingsPageBuilder(this, 8), 3);
        }
    }

    /**
     * Builds one option button per pair of key and label. A label that is an Integer is read as a
     * string resource; any other label is shown through toString. All buttons go through
     * addOptionRow, so they are attached only while an addSection callback is running.
     */
    public final void addOptions(int labelRes, String str, List list, Object obj, Function1 resultCallback, Function1 resultCallback2) {
        ArrayList buttons = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            Pair pair = (Pair) iterator2.next();
            Object key = pair.getFirst();
            Object label = pair.getSecond();
            String lbl = label instanceof Integer ? getResourceString(((Number) label).intValue()) : label.toString();
            Context context = getContext();
            // Only the sounds option sets this flag on its buttons.
            LabelButton labelButton = new LabelButton(context, lbl, new EqualityCheck(obj, key, 1), null, labelRes == R.string.st_sounds, 8);
            labelButton.setContentDescription(lbl);
            // Selecting a button hands the current value, the button's key and the second callback
            // to RuleApplier.
            labelButton.setAction(new RuleApplier(obj, key, resultCallback2, this, 0));
            buttons.add(labelButton);
        }
        addOptionRow(this, labelRes, str, buttons);
        // When a result callback is given, each button is also bound to the value that callback
        // returns for its key, paired with the section's title.
        if (resultCallback != null) {
            TextView textView = this.sectionTitle;
            if (textView == null) {
                throw new IllegalStateException("Required value was null.");
            }
            // There is exactly one button per list entry, so the same index reaches both the
            // button and its pair.
            int size = buttons.size();
            for (int index = 0; index < size; index++) {
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                LabelButton button = (LabelButton) buttons.get(index);
                Object selection = resultCallback.invoke(((Pair) list.get(index)).getFirst());
                Pair hint = new Pair(selection, textView);
                this.itemBindings.put(button, hint);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        this.loadGeneration++;
        Future future = this.loadFuture;
        if (future != null) {
            future.cancel(false);
        }
        this.loadFuture = null;
        cancelPendingLoads();
        super.onDetachedFromWindow();
    }

    /**
     * Advances pendingGeneration, cancels the pending load without interrupting it, and drops both
     * references. selectSection calls this before switching to section 3.
     */
    public final void cancelPendingLoads() {
        this.pendingGeneration++;
        Future future = this.pendingFuture;
        if (future != null) {
            future.cancel(false);
        }
        this.pendingFuture = null;
        this.pendingLoads = null;
    }

    /**
     * Returns a row with a label and On/Off buttons. The buttons are also registered as one grid
     * row, so the caller must add the returned row in the same order as the other rows.
     */
    public final LinearLayout createToggleRow(int labelRes, Function0 actionCallback, Function1 resultCallback) {
        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(16);
        Context context2 = linearLayout.getContext();
        TextView label = DeviceUtils.createTextView(context2, getResourceString(labelRes), 14.0f, 500, -1, false, 0.0f);
        label.setSingleLine(false);
        linearLayout.addView(label, new LinearLayout.LayoutParams(0, -2, 1.0f));
        List of = CollectionsKt.listOf(new Pair[]{new Pair(Boolean.TRUE, R.string.st_on), new Pair(Boolean.FALSE, R.string.st_off)});
        ArrayList buttons = new ArrayList(CollectionsKt.collectionSizeOrDefault(of, 10));
        for (Pair pair : (Iterable<Pair>) of) {
            boolean key = (Boolean) pair.getFirst();
            int keyRes = ((Number) pair.getSecond()).intValue();
            Context context3 = linearLayout.getContext();
            // Each button gets actionCallback together with its own boolean. Selecting it hands
            // resultCallback that same boolean.
            LabelButton segmentButton = new LabelButton(context3, getResourceString(keyRes), new FlagAction(actionCallback, key, 1), null, false, 40);
            segmentButton.setContentDescription(getResourceString(labelRes) + " " + getResourceString(keyRes));
            segmentButton.setAction(new HomeTask3(resultCallback, key, this));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = UiScaleKt.scaled(6.0f);
            linearLayout.addView(segmentButton, layoutParams);
            buttons.add(segmentButton);
        }
        // Adds these buttons to the ones refreshAvatars redraws. The list is reset on every
        // rebuild.
        this.currentItems = CollectionsKt.plus((Collection) this.currentItems, buttons);
        LabelButton[] segmentButtons = (LabelButton[]) buttons.toArray(new LabelButton[0]);
        addRow(Arrays.copyOf(segmentButtons, segmentButtons.length));
        return linearLayout;
    }

    /**
     * Remembers the focused row and column, rebuilds, and focuses the same coordinates again.
     */
    public final void reloadAndReselect() {
        Pair position = getPosition();
        int iIntValue = ((Number) position.getFirst()).intValue();
        int iIntValue2 = ((Number) position.getSecond()).intValue();
        rebuildContent();
        focusCell(iIntValue, iIntValue2);
    }

    /**
     * Pushes the current avatar and greeting settings into the profile list entry and the preview
     * card. It then redraws the toggle buttons and sets the remove button's visibility.
     */
    public final void refreshAvatars() {
        Bitmap bmp = HomeHelpers.avatarBitmap;
        ListItem listItem = this.avatarCard;
        if (listItem != null) {
            listItem.setAvatar(bmp == null ? getDefaultAvatar() : bmp);
        }
        ListItem listItem2 = this.previewCard;
        if (listItem2 != null) {
            listItem2.setAvatar(Settings2.showHomeAvatar ? bmp == null ? getDefaultAvatar() : bmp : null);
            // With greetings on, shows the custom greeting if enabled, or else the greeting for
            // the current hour of day (Calendar field 11). With greetings off, shows an empty text
            // when the avatar is shown, and the empty-preview message when neither is shown.
            listItem2.setText(Settings2.showHomeGreeting ? Settings2.customGreetingEnabled ? Settings2.customGreeting : getResourceString(DeviceUtils.getGreetingResId(Calendar.getInstance().get(11))) : Settings2.showHomeAvatar ? "" : getResourceString(R.string.profile_preview_empty));
            listItem2.invalidate();
        }
        Iterator iterator = ((Iterable) this.currentItems).iterator();
        while (iterator.hasNext()) {
            View it = (LabelButton) iterator.next();
            it.requestLayout();
            it.invalidate();
        }
        LabelButton labelButton = this.removeAvatarButton;
        if (labelButton != null) {
            // The remove button is visible only while a custom avatar bitmap exists.
            setControlVisible(labelButton, bmp != null);
        }
    }

    /**
     * Opens the saved-items overlay over the whole panel. It does nothing if an overlay is already
     * open.
     */
    public final void showOverlay(boolean z) {
        if (this.overlay != null) {
            return;
        }
        Context context = getContext();
        SettingsPageBuilder settingsPageBuilder = new SettingsPageBuilder(this, 10);
        SavedItemsView savedItemsView = new SavedItemsView(context, settingsPageBuilder, z);
        this.overlay = savedItemsView;
        CapsuleView focused = getFocused();
        if (focused != null) {
            // Clears the focused look on the panel's own cell, so that only the overlay appears
            // focused.
            focused.setFocusedLook(false);
        }
        addView(savedItemsView, new FrameLayout.LayoutParams(-1, -1));
        // Once the overlay is set, handleKey passes every key to it.
        FocusGrid.focusRow$default(savedItemsView, 0, 3);
    }

    public final String getResourceString(int i) {
        return getContext().getString(i);
    }

    /**
     * Switching to the already selected section does nothing. Otherwise it rebuilds the content
     * and focuses the new section's list row, or row 0 if the id is not in the list.
     */
    public final void selectSection(int i) {
        if (this.selectedSection == i) {
            return;
        }
        if (i == 3) {
            cancelPendingLoads();
        }
        this.selectedSection = i;
        LinearLayout linearLayout = this.contentLayout;
        // Stops any running animation of the content and resets its offset, so the rebuilt content
        // starts at its normal position.
        linearLayout.animate().cancel();
        linearLayout.setTranslationY(0.0f);
        rebuildContent();
        int indexOf = ((List) this.sectionIds).indexOf(i);
        FocusGrid.focusRow$default(this, indexOf < 0 ? 0 : indexOf, 2);
    }
}
