/*
 * Builds and drives a full-screen settings screen: a header, a left column of category rows and a
 * scrolling content area, all registered as rows of one focus grid. The constructor chooses
 * wallpaper mode (mode 0 or 3) or general settings mode, lays out the fixed views and calls
 * refresh. refresh clears and rebuilds the category column and the selected category's content.
 * Outside wallpaper mode it also appends one last row of three header items, whose row index is
 * stored in settingsRow. Content builders open a section through addSection, and layoutRows and
 * addCategoryRows fill it. handleKey moves focus between the three areas, and missing wallpaper
 * thumbnails load on a shared single-thread executor whose pending work is cancelled on every
 * rebuild and on detach.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.orchard.tv.lite.HomeActivity;
import app.sequence.ActionHandler;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class SettingsPanel extends RowGridLayout {
	// Wallpaper thumbnails, keyed by artwork key and pixel size
	public static final BitmapCache bitmapCache = new BitmapCache();
	/**
	 * Static, so every panel shares one worker thread and submitted thumbnail loads run one at a
	 * time, in submission order.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));

	/**
	 * Non-null while a picker overlay is shown; handleKey then sends every key to it, and
	 * showPicker refuses to open a second one.
	 */
	public SaverPickerPanel picker;
	/**
	 * In the wallpaper category (0), true means the local photo tile grid is shown instead of the
	 * two entry rows; a Back key-up clears it and rebuilds.
	 */
	public boolean backPending;
	/**
	 * Number of category rows. They occupy grid rows 0 to itemCount - 1, so itemCount is also the
	 * index of the first content row.
	 */
	public int itemCount;
	/**
	 * Incremented by refresh and onDetachedFromWindow, so a generation captured before either call
	 * no longer equals the current one. Declared volatile so these increments are visible to other
	 * threads.
	 */
	public volatile int loadGeneration;
	public Future pendingLoad;
	public TintedLinearLayout currentSection;
	public TextView currentTitle;
	public TextView footerText;
	public final int columnCount;
	public final SettingsCallback homeCallbacks;
	public final ClickAction avatarCallback;
	public final ClickAction recentCallback;
	public final SettingsCallback phoneCallbacks;
	public final ClickAction onlineWallpaperAction;
	public final SettingsCallback avatarCallbacks;
	public final ActionDispatcher dispatcher;
	public final SettingsCallback callbacks;
	public final LinearLayout contentLayout;
	/**
	 * Maps each option button to a Pair of its tag and the section title TextView that was current
	 * when the button was laid out.
	 */
	public final HashMap rowTags;
	/**
	 * Maps each wallpaper tile to its note text, which may be null; cleared on every refresh.
	 */
	public final HashMap noteTexts;
	public final TextView hintText;
	public final LinearLayout navigationList;
	public final SharedPreferences prefs;
	/**
	 * Last category saved to the preferences, or -1 when none was saved yet; used only to skip
	 * writes of an unchanged value.
	 */
	public int recentCategory;
	/**
	 * Grid index of the header row (phone, avatar, recent). It equals the row count before that
	 * row is added, so in wallpaper mode it points one past the last row.
	 */
	public int settingsRow;
	public final IconTextRow phoneItem;
	public final IconTextRow avatarItem;
	public final IconTextRow recentItem;
	public final boolean wallpaperMode;
	public int selectedCategory;
	/**
	 * Category ids in column order, so the index of an id is its grid row. Example: outside
	 * wallpaper mode id 2 sits at row 2 and id 9 at row 5.
	 */
	public Object categoryIds;
	public final int covers;
	public boolean needsDivider;

	public SettingsPanel(HomeActivity context, ClickAction closeAction, int columnCount, SettingsCallback homeCallbacks, ClickAction avatarCallback, ClickAction recentCallback, SettingsCallback phoneCallbacks, ClickAction onlineWallpaperAction, ClickAction profileAction, ClickAction historyAction, SettingsCallback avatarCallbacks, int mode, ActionDispatcher dispatcher, SettingsCallback callbacks) {
		super(context, closeAction);
		this.columnCount = columnCount;
		this.homeCallbacks = homeCallbacks;
		this.avatarCallback = avatarCallback;
		this.recentCallback = recentCallback;
		this.phoneCallbacks = phoneCallbacks;
		this.onlineWallpaperAction = onlineWallpaperAction;
		this.avatarCallbacks = avatarCallbacks;
		this.dispatcher = dispatcher;
		this.callbacks = callbacks;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(1);
		content.setPadding(DisplayUtil.toPixels(12.0f), DisplayUtil.toPixels(12.0f), DisplayUtil.toPixels(12.0f), DisplayUtil.toPixels(24.0f));
		this.contentLayout = content;
		this.rowTags = new HashMap<>();
		this.noteTexts = new HashMap<>();
		TextView hint = LauncherUtils.createCaptionView(context, "");
		int i = 0;
		hint.setSingleLine(false);
		hint.setMaxLines(Integer.MAX_VALUE);
		hint.setEllipsize(null);
		hint.setPadding(DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(7.0f), DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(4.0f));
		this.hintText = hint;
		LinearLayout navigation = new LinearLayout(context);
		navigation.setOrientation(1);
		this.navigationList = navigation;
		// Preference file and key shared with saveRecentCategory.
		this.prefs = context.getSharedPreferences("halo_settings_navigation", 0);
		this.recentCategory = this.prefs.getInt("recent_category", -1);
		this.settingsRow = -1;
		String string = context.getString(app.halotv.launcher.lite.R.string.settings_phone);
		IconTextRow phone = new IconTextRow(context, IconType.Phone, string, null, false, 0.0f, 88);
		phone.setSettingsMaterial(true);
		phone.setContentDescription(context.getString(app.halotv.launcher.lite.R.string.settings_phone));
		// The three header items are built here but are only placed in the header and added to the
		// focus grid outside wallpaper mode.
		phone.setAction(new SettingsPageFactory(this, 7));
		this.phoneItem = phone;
		String string2 = context.getString(app.halotv.launcher.lite.R.string.profile_avatar);
		IconTextRow avatar = new IconTextRow(context, IconType.Avatar, string2, null, false, 0.0f, 88);
		avatar.setSettingsMaterial(true);
		avatar.setContentDescription(avatar.getText());
		avatar.setAction(new SettingsPageFactory(this, 8));
		this.avatarItem = avatar;
		String string3 = context.getString(app.halotv.launcher.lite.R.string.halo_recent);
		IconTextRow recent = new IconTextRow(context, IconType.Calendar, string3, null, false, 0.0f, 88);
		recent.setSettingsMaterial(true);
		recent.setContentDescription(context.getString(app.halotv.launcher.lite.R.string.halo_recent));
		recent.setAction(new ToggleActionListener(this, context, 8));
		this.recentItem = recent;
		boolean wallpaper;
		// Mode 0 (wallpaper) and mode 3 (screensaver) both open the reduced wallpaper category
		// set; any other mode opens the general settings set.
		if (mode != 0 && mode != 3) {
			wallpaper = false;
		} else {
			wallpaper = true;
		}
		this.wallpaperMode = wallpaper;
		// The starting mode doubles as the selected category id; if it is not in the current set,
		// no category row is highlighted and focus falls back to row 0.
		this.selectedCategory = mode;
		this.categoryIds = Collections.emptyList();
		this.covers = DisplayUtil.designHeight;
		setBackgroundDrawable(Theme.createPlaceholder(context));
		if (Build.VERSION.SDK_INT >= 29) {
			ForceDarkHelper.disableForceDark(this);
		}
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(1);
		rootLayout.setPadding(DisplayUtil.toPixels(28.0f), DisplayUtil.toPixels(22.0f), DisplayUtil.toPixels(28.0f), DisplayUtil.toPixels(24.0f));
		addView(rootLayout, new FrameLayout.LayoutParams(-1, -1));
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setGravity(16);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(56.0f));
		lp.bottomMargin = DisplayUtil.toPixels(8.0f);
		rootLayout.addView(headerLayout, lp);
		ImageView logo = new ImageView(context);
		logo.setImageResource(app.halotv.launcher.lite.R.drawable.halo_tv_icon);
		int w = DisplayUtil.toPixels(38.0f);
		LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(w, DisplayUtil.toPixels(38.0f));
		logoLp.rightMargin = DisplayUtil.toPixels(12.0f);
		headerLayout.addView(logo, logoLp);
		TextView titleView = LauncherUtils.createTextView(context, getLocalizedString(wallpaper ? app.halotv.launcher.lite.R.string.lite_wallpaper_saver : app.halotv.launcher.lite.R.string.halo_lite_settings_title), 23.0f, 700, 0, 0.0f, 40);
		headerLayout.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
		if (!wallpaper) {
			// The phone item is at least 132dp wide, and wider when its measured label plus 61dp
			// needs more. Example at one pixel per dp: a 90px label gives max(132, 151) = 151.
			int textWidth = (int) DisplayUtil.createPaint(14.0f, 500, 0, 12).measureText(phoneItem.getText());
			int idealSettingsQuickW = DisplayUtil.toPixels(61.0f) + textWidth;
			int w2 = Math.max(DisplayUtil.toPixels(132.0f), idealSettingsQuickW);
			headerLayout.addView(phoneItem, new LinearLayout.LayoutParams(w2, -2));
			int w3 = DisplayUtil.toPixels(124.0f);
			LinearLayout.LayoutParams avLp = new LinearLayout.LayoutParams(w3, -2);
			avLp.leftMargin = DisplayUtil.toPixels(10.0f);
			headerLayout.addView(avatarItem, avLp);
			int w4 = DisplayUtil.toPixels(132.0f);
			LinearLayout.LayoutParams recLp = new LinearLayout.LayoutParams(w4, -2);
			recLp.leftMargin = DisplayUtil.toPixels(12.0f);
			headerLayout.addView(recentItem, recLp);
		}
		LinearLayout bodyLayout = new LinearLayout(context);
		bodyLayout.setOrientation(0);
		rootLayout.addView(bodyLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
		navigationList.setPadding(0, DisplayUtil.toPixels(10.0f), 0, 0);
		int w5 = DisplayUtil.toPixels(180.0f);
		bodyLayout.addView(navigationList, new LinearLayout.LayoutParams(w5, -1));
		View divider = new View(context);
		// Same divider colour as the in-section dividers drawn by layoutRows.
		divider.setBackgroundColor(1300735429);
		int w6 = DisplayUtil.toPixels(1.0f);
		// Keeps the divider at least one pixel wide on low-density screens, where the 1dp
		// conversion can round to 0.
		int w7 = w6 < 1 ? 1 : w6;
		LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(w7, -1);
		divLp.leftMargin = DisplayUtil.toPixels(10.0f);
		divLp.rightMargin = DisplayUtil.toPixels(9.0f);
		bodyLayout.addView(divider, divLp);
		ScrollContentView scroller = new ScrollContentView(context);
		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(1);
		bodyLayout.addView(rightLayout, new LinearLayout.LayoutParams(0, -1, 1.0f));
		rightLayout.addView(scroller, new LinearLayout.LayoutParams(-1, 0, 1.0f));
		rightLayout.addView(this.hintText, new LinearLayout.LayoutParams(-1, -2));
		scroller.addView(contentLayout, new FrameLayout.LayoutParams(-1, -2));
		setScroller(contentLayout);
		// The visible viewport height is the design height minus 110dp, the space taken by the
		// padding and the header.
		setViewport(DisplayUtil.designHeight - DisplayUtil.toPixels(110.0f));
		scroller.addOnLayoutChangeListener(new ViewportLayoutListener(this));
		setOnFocusMoved(new PanelAction(this, 18));
		// refresh must run before the focus call below, because it fills categoryIds and the grid
		// rows that focusAt looks up.
		refresh();
		int targetColumn = ((List) this.categoryIds).indexOf(this.selectedCategory);
		// Starts on the row of the starting category, or on row 0 when that id is not in the list.
		RowGridLayout.focusAt(this, targetColumn >= 0 ? targetColumn : i, 2);
		// Reset after refresh so the first layoutRows call in a later section draws no leading
		// divider.
		needsDivider = true;
	}

	/**
	 * Picks the screensaver hint in priority order: a videos channel, then an online pictures
	 * channel, then the device's current channel with no follow target, then the time display
	 * setting. It returns null when none applies.
	 */
	public static final String hintFor(SettingsPanel panel, Channel channel) {
		if (channel == Channel.Videos) {
			return panel.getLocalizedString(app.halotv.launcher.lite.R.string.ss_videos_hint);
		}
		if (channel == Channel.OnlinePictures) {
			return panel.getLocalizedString(app.halotv.launcher.lite.R.string.lite_online_saver_hint);
		}
		if (channel == Device.currentChannel() && Device.followTarget == null) {
			return panel.getLocalizedString(app.halotv.launcher.lite.R.string.ss_follow_hint);
		}
		if (DisplaySettings.showTime) {
			return panel.getLocalizedString(app.halotv.launcher.lite.R.string.ss_back_hint);
		}
		return null;
	}

	/**
	 * Opens a section: while content runs, currentSection and currentTitle point at it, so
	 * layoutRows and addCategoryRows calls inside content fill it. Bit 2 of defaults discards any
	 * given title. With defaults 3 a new caption title is created and added below the section;
	 * with 1, as the screensaver page does with hintText, the given view is used and is not added
	 * here.
	 */
	public static void addSection(SettingsPanel panel, TextView titleView, Function0 content, int defaults) {
		if ((defaults & 2) != 0) {
			titleView = null;
		}
		ViewGroup parent = panel.contentLayout;
		TintedLinearLayout section = new TintedLinearLayout(panel.getContext());
		TextView title;
		if (titleView == null) {
			title = LauncherUtils.createCaptionView(panel.getContext(), "");
			title.setMaxLines(2);
			title.setTag(null);
			title.setPadding(DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(7.0f), DisplayUtil.toPixels(16.0f), 0);
			title.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(38.0f)));
		} else {
			title = titleView;
		}
		title.setTag(null);
		// needsDivider is set to true here so the first row group in the section gets no divider
		// above it.
		panel.currentSection = section;
		panel.currentTitle = title;
		panel.needsDivider = true;
		content.invoke();
		// The section is attached only after content has filled it.
		parent.addView(section, new LinearLayout.LayoutParams(-1, -2));
		if (titleView == null) {
			parent.addView(title);
		}
		// Cleared so layoutRows calls made outside a section add nothing.
		panel.currentSection = null;
	}

	/**
	 * Lays out buttons as labelled rows inside the current section and returns without doing
	 * anything when no section is open. It wraps buttons greedily by measured width, puts the
	 * label only on the first row, and registers each non-empty row with the focus grid.
	 */
	public static void layoutRows(SettingsPanel panel, int labelRes, String key, List buttons) {
		ViewGroup section = panel.currentSection;
		if (section != null) {
			if (!panel.needsDivider) {
				View divider = new View(panel.getContext());
				divider.setBackgroundColor(1300735429);
				LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(-1, 1);
				dividerLp.leftMargin = DisplayUtil.toPixels(18.0f);
				dividerLp.rightMargin = DisplayUtil.toPixels(18.0f);
				section.addView(divider, dividerLp);
			}
			panel.needsDivider = false;
			// The row width limit is the design width minus 292dp, floored at 220dp, then minus
			// 138dp for the label and padding, floored at 100dp. Example at one pixel per dp: a
			// width of 960 gives 668 and then 530; a width of 400 gives 220, then 82, raised to
			// 100.
			int available = DisplayUtil.designWidth - DisplayUtil.toPixels(292.0f);
			int minAvailable = DisplayUtil.toPixels(220.0f);
			int maxRowWidth = (available < minAvailable ? minAvailable : available) - DisplayUtil.toPixels(138.0f);
			int minRowWidth = DisplayUtil.toPixels(100.0f);
			if (maxRowWidth < minRowWidth) {
				maxRowWidth = minRowWidth;
			}
			ArrayList rows = new ArrayList<>();
			int rowWidth = 0;
			for (FocusableTileView button : (List<FocusableTileView>) buttons) {
				button.setSettingsMaterial(true);
				// Measured with UNSPECIFIED specs so each button reports its natural width.
				button.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
				int measuredWidth = button.getMeasuredWidth();
				int width = DisplayUtil.toPixels(6.0f) + measuredWidth;
				// A new row starts when the current row is non-empty and the next button plus its
				// 6dp margin would overflow, so a button wider than the limit still gets a row of
				// its own. Example with a limit of 530: widths of 206 each give running totals 206
				// and 412, and the third (618) wraps.
				if (rows.isEmpty() || !((Collection) rows.get(rows.size() - 1)).isEmpty() && rowWidth + width > maxRowWidth) {
					rows.add(new ArrayList());
					rowWidth = 0;
				}
				((List) rows.get(rows.size() - 1)).add(button);
				rowWidth += width;
			}
			// An empty button list still produces one row that shows only the label; it is not
			// added to the focus grid.
			if (rows.isEmpty()) {
				rows.add(new ArrayList());
			}
			for (int index = 0; index < rows.size(); index++) {
				List rowButtons = (List) rows.get(index);
				LinearLayout row = new LinearLayout(panel.getContext());
				row.setOrientation(0);
				row.setGravity(16);
				row.setPadding(DisplayUtil.toPixels(14.0f), 0, DisplayUtil.toPixels(14.0f), 0);
				Context context = panel.getContext();
				String label = index == 0 ? panel.getContext().getString(labelRes) : "";
				TextView labelView = LauncherUtils.createTextView(context, label, 13.0f, 500, 0, 0.0f, 56);
				labelView.setSingleLine(false);
				labelView.setMaxLines(2);
				labelView.setGravity(16);
				row.addView(labelView, new LinearLayout.LayoutParams(DisplayUtil.toPixels(110.0f), -2));
				for (FocusableTileView button : (List<FocusableTileView>) rowButtons) {
					LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(-2, -2);
					buttonLp.leftMargin = DisplayUtil.toPixels(6.0f);
					row.addView(button, buttonLp);
					TextView currentTitle = panel.currentTitle;
					// Tagging needs the section title, so layoutRows must be reached through
					// addSection.
					Objects.requireNonNull(currentTitle);
					panel.rowTags.put(button, new Pair(key, currentTitle));
				}
				section.addView(row, new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(58.0f)));
				if (!rowButtons.isEmpty()) {
					panel.addRow((FocusableTileView[]) rowButtons.toArray(new FocusableTileView[0]));
				}
			}
		}
	}

	@Override
	public final boolean handleKey(KeyEvent keyEvent) {
		RowGridLayout activePicker = this.picker;
		if (activePicker != null) {
			return activePicker.handleKey(keyEvent);
		}
		// Back leaves the local photo grid on key-up only; the key-down falls through to the final
		// return and is swallowed.
		if (this.selectedCategory == 0 && this.backPending && keyEvent.getKeyCode() == 4) {
			if (keyEvent.getAction() == 1) {
				this.backPending = false;
				this.contentLayout.setTranslationY(0.0f);
				refresh();
				// After rebuilding, focus goes to the first content row, which is the local
				// wallpaper entry again.
				RowGridLayout.focusAt(this, this.itemCount, 2);
				return true;
			}
		} else {
			int keyCode = keyEvent.getKeyCode();
			boolean wallpaper = this.wallpaperMode;
			// On the header row, down goes to the selected category's row and up is swallowed.
			// Down from the row just above the header is also swallowed, so the header can be
			// reached only by pressing up from category row 0.
			if (!wallpaper && ((Number) getPosition().getFirst()).intValue() == this.settingsRow) {
				if (keyCode == 20) {
					if (keyEvent.getAction() == 0) {
						RowGridLayout.focusAt(this, ((List) this.categoryIds).indexOf(this.selectedCategory), 2);
						return true;
					}
					return true;
				}
				if (keyCode == 19) {
					return true;
				}
			} else if (((Number) getPosition().getFirst()).intValue() == this.settingsRow - 1 && keyCode == 20) {
				return true;
			}
			// This branch handles every content or header row, and any horizontal key. Right from
			// a category row jumps to the first content row. Left from column 0 of a content row
			// returns to the selected category's row.
			if (((Number) getPosition().getFirst()).intValue() >= this.itemCount || keyCode != 19 && keyCode != 20) {
				if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 22) {
					int row = ((Number) getPosition().getFirst()).intValue();
					int firstContentRow = this.itemCount;
					if (row < firstContentRow) {
						RowGridLayout.focusAt(this, firstContentRow, 2);
						return true;
					}
				}
				if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 21) {
					int firstContentRow = this.itemCount;
					int lastRow = this.settingsRow;
					int row = ((Number) getPosition().getFirst()).intValue();
					if (firstContentRow <= row && row < lastRow && ((Number) getPosition().getSecond()).intValue() == 0) {
						int index = ((List) this.categoryIds).indexOf(this.selectedCategory);
						RowGridLayout.focusAt(this, index >= 0 ? index : 0, 2);
						return true;
					}
				}
				return super.handleKey(keyEvent);
			}
			// Up and down on a category row select the neighbouring category at once rather than
			// only moving focus. Example with 8 categories: down on row 7 targets row 8, is
			// clamped to 7, and selectCategory returns early because the id is unchanged.
			if (keyEvent.getAction() == 0) {
				if (keyCode == 19 && ((Number) getPosition().getFirst()).intValue() == 0) {
					if (!wallpaper) {
						// Only outside wallpaper mode does up from the top category wrap to the
						// header row; in wallpaper mode the key is swallowed.
						RowGridLayout.focusAt(this, this.settingsRow, 2);
						return true;
					}
				} else {
					int step = keyCode == 19 ? -1 : 1;
					int target = ((Number) getPosition().getFirst()).intValue() + step;
					int clamped = Math.min(Math.max(target, 0), this.itemCount - 1);
					selectCategory(((Number) ((List) this.categoryIds).get(clamped)).intValue());
				}
			}
		}
		return true;
	}

	public final int getCovers() {
		return this.covers;
	}

	/**
	 * Rebuilds the whole screen for the current category: it invalidates and cancels any pending
	 * thumbnail load, clears all views, grid rows and tag maps, then rebuilds the category column,
	 * the page content and, last, the header row. Callers must refocus afterwards, because every
	 * grid row is recreated.
	 */
	public final void refresh() {
		this.loadGeneration++;
		Future future = this.pendingLoad;
		if (future != null) {
			future.cancel(false);
		}
		this.contentLayout.removeAllViews();
		this.navigationList.removeAllViews();
		clearRows();
		this.rowTags.clear();
		this.noteTexts.clear();
		this.hintText.setText("");
		// 0 and 8 are View.VISIBLE and View.GONE, so the shared hint line appears only on the
		// screensaver page (id 3).
		this.hintText.setVisibility(this.selectedCategory == 3 ? 0 : 8);
		List categories;
		if (this.wallpaperMode) {
			categories = Arrays.asList(
					new Triple(IconType.Photo, getLocalizedString(app.halotv.launcher.lite.R.string.halo_lite_wallpaper), 0),
					new Triple(IconType.Moon, getLocalizedString(app.halotv.launcher.lite.R.string.wp_screensaver), 3),
					new Triple(IconType.Phone, getLocalizedString(app.halotv.launcher.lite.R.string.phone_upload_media), 10));
		} else {
			categories = Arrays.asList(
					new Triple(IconType.Home, getLocalizedString(app.halotv.launcher.lite.R.string.lite_category_appearance), 7),
					new Triple(IconType.Dock, getLocalizedString(app.halotv.launcher.lite.R.string.lite_category_apps), 1),
					new Triple(IconType.Calendar, getLocalizedString(app.halotv.launcher.lite.R.string.halo_lite_clock_weather), 2),
					new Triple(IconType.Switches, getLocalizedString(app.halotv.launcher.lite.R.string.lite_category_remote), 4),
					new Triple(IconType.Kids, getLocalizedString(app.halotv.launcher.lite.R.string.settings_children), 5),
					new Triple(IconType.Shield, getLocalizedString(app.halotv.launcher.lite.R.string.settings_elders), 9),
					new Triple(IconType.Gear, getLocalizedString(app.halotv.launcher.lite.R.string.halo_cat_performance), 8),
					new Triple(IconType.Info, getLocalizedString(app.halotv.launcher.lite.R.string.halo_notice_title), 6));
		}
		// The third field of each Triple is the category id; collecting them in column order lets
		// indexOf map an id to its grid row.
		ArrayList ids = new ArrayList<>(categories.size());
		Iterator iterator = categories.iterator();
		while (iterator.hasNext()) {
			ids.add(Integer.valueOf(((Number) ((Triple) iterator.next()).getThird()).intValue()));
		}
		this.categoryIds = ids;
		for (Object item : categories) {
			Triple category = (Triple) item;
			IconType iconType = (IconType) category.getFirst();
			String title = (String) category.getSecond();
			int id = ((Number) category.getThird()).intValue();
			// Only the upload entry (id 10) gets the smaller 12.5sp text; 0 means the row's
			// default size.
			boolean compact = id == 10;
			IconTextRow row = new IconTextRow(getContext(), iconType, title, null, false, compact ? 12.5f : 14.0f, 56);
			row.setContentDescription(title);
			row.setSettingsMaterial(true);
			row.setSelectedLook(this.selectedCategory == id);
			row.setAction(new ActionTask2(this, id, 3));
			this.navigationList.addView(row, new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(45.0f)));
			addRow(row);
		}
		this.itemCount = categories.size();
		// The page title uses the selected category's label; if the id is not in the current set,
		// no title is added.
		Triple selected = null;
		for (Object item : categories) {
			if (((Number) ((Triple) item).getThird()).intValue() == this.selectedCategory) {
				selected = (Triple) item;
				break;
			}
		}
		if (selected != null) {
			String string = (String) selected.getSecond();
			TextView titleText = LauncherUtils.createTextView(getContext(), string, 23.0f, 700, 0, 0.0f, 40);
			titleText.setPadding(DisplayUtil.toPixels(2.0f), 0, 0, DisplayUtil.toPixels(15.0f));
			LauncherUtils.addWithTopMargin(this.contentLayout, titleText, 0.0f, 14);
		}
		content:
		{
			if (!this.wallpaperMode) {
				// While settings are locked, the appearance, apps, clock and remote pages (ids 7,
				// 1, 2, 4) show only a notice and an unlock button. The labelled break skips the
				// page switch, but the header row is still added below.
				if (DisplaySettings.isSettingsLocked() && Arrays.asList(7, 1, 2, 4).contains(this.selectedCategory)) {
					PillButton unlock = new PillButton(getContext(), getLocalizedString(app.halotv.launcher.lite.R.string.desktop_unlock_action), new ActionHandler(29), IconType.Shield, false, 32);
					unlock.setAction(new SettingsPageFactory(this, 0));
					TextView lockedText = LauncherUtils.createCaptionView(getContext(), getLocalizedString(app.halotv.launcher.lite.R.string.desktop_locked_settings));
					LauncherUtils.addWithTopMargin(this.contentLayout, lockedText, 12.0f, 6);
					LauncherUtils.addWithTopMargin(this.contentLayout, unlock, 12.0f, 6);
					addRow(unlock);
					break content;
				}
			}
			int category = this.selectedCategory;
			switch (category) {
				case 0: {
					if (!this.backPending) {
						LauncherUtils.addWithTopMargin(this.contentLayout, createHeader(app.halotv.launcher.lite.R.string.wp_wallpaper), 8.0f, 6);
						IconTextRow onlineWallpaperRow = new IconTextRow(getContext(), IconType.Globe, getLocalizedString(app.halotv.launcher.lite.R.string.lite_online_wallpaper), "\u203a", false, 0.0f, 80);
						onlineWallpaperRow.setAction(this.onlineWallpaperAction);
						IconTextRow localWallpaperRow = new IconTextRow(getContext(), IconType.Photo, getLocalizedString(app.halotv.launcher.lite.R.string.lite_local_wallpaper), "\u203a", false, 0.0f, 80);
						localWallpaperRow.setAction(new SettingsPageFactory(this, 1));
						LauncherUtils.addWithTopMargin(this.contentLayout, onlineWallpaperRow, 6.0f, 6);
						addRow(onlineWallpaperRow);
						LauncherUtils.addWithTopMargin(this.contentLayout, localWallpaperRow, 10.0f, 6);
						addRow(localWallpaperRow);
						break;
					}
					IconTextRow backRow = new IconTextRow(getContext(), IconType.ChevronLeft, getLocalizedString(app.halotv.launcher.lite.R.string.lite_local_wallpaper), null, false, 0.0f, 88);
					backRow.setAction(new SettingsPageFactory(this, 2));
					LauncherUtils.addWithTopMargin(this.contentLayout, backRow, 4.0f, 6);
					addRow(backRow);
					// Photo choices come first, led by a synthetic rotate entry when there are at
					// least two photo programs, and built-in programs follow. Programs of any
					// other source are not offered here.
					Object programs = Device.programs;
					ArrayList choices = new ArrayList<>();
					ArrayList photoPrograms = new ArrayList<>();
					for (Object program : (Iterable) programs) {
						if (((Program) program).source == ScreensaverSource.Photo) {
							photoPrograms.add(program);
						}
					}
					if (photoPrograms.size() > 1) {
						String rotateTitle = getLocalizedString(app.halotv.launcher.lite.R.string.wp_photos_rotate);
						choices.add(new Program("photos:rotate", ScreensaverSource.Photo, rotateTitle, null));
					}
					choices.addAll(photoPrograms);
					ArrayList builtinPrograms = new ArrayList<>();
					for (Object program : (Iterable) programs) {
						if (((Program) program).source == ScreensaverSource.Builtin) {
							builtinPrograms.add(program);
						}
					}
					choices.addAll(builtinPrograms);
					ArrayList tiles = new ArrayList<>();
					// Three wallpaper tiles per row
					for (int start = 0; start < choices.size(); start += 3) {
						List chunk = choices.subList(start, Math.min(start + 3, choices.size()));
						LinearLayout previewRow = new LinearLayout(getContext());
						previewRow.setOrientation(0);
						previewRow.setPadding(DisplayUtil.toPixels(5.0f), DisplayUtil.toPixels(5.0f), DisplayUtil.toPixels(5.0f), DisplayUtil.toPixels(5.0f));
						ArrayList rowTiles = new ArrayList<>();
						for (Object entry : chunk) {
							Program program = (Program) entry;
							AppTile tile = new AppTile(getContext(), program.title, 145.0f, 82.0f, new HomeActionTask(4, program));
							tile.setAction(new WallpaperPickAction(program, tiles, this, 7));
							String artworkKey = Device.artworkKey(program.id);
							// The cache key is the artwork key plus the 168x94dp pixel size, the
							// same size later passed to IconLoadTask.
							Bitmap cached = (Bitmap) bitmapCache.get(artworkKey + ":" + DisplayUtil.toPixels(168.0f) + ":" + DisplayUtil.toPixels(94.0f));
							if (cached != null) {
								tile.setPicture(cached);
							}
							LinearLayout.LayoutParams tileLp = new LinearLayout.LayoutParams(-2, -2);
							if (!rowTiles.isEmpty()) {
								tileLp.leftMargin = DisplayUtil.toPixels(8.0f);
							}
							previewRow.addView(tile, tileLp);
							tiles.add(tile);
							rowTiles.add(tile);
							String note;
							if ("daily:latest".equals(program.id)) {
								note = getLocalizedString(app.halotv.launcher.lite.R.string.wp_daily_note);
							} else if ("photos:rotate".equals(program.id)) {
								note = getLocalizedString(app.halotv.launcher.lite.R.string.wp_photos_rotate_note);
							} else {
								ScreensaverSource source = program.source;
								note = source == ScreensaverSource.Photo ? getLocalizedString(app.halotv.launcher.lite.R.string.wp_photo_note)
										: source == ScreensaverSource.Daily ? program.description : null;
							}
							this.noteTexts.put(tile, note);
						}
						this.contentLayout.addView(previewRow);
						addRow((AppTile[]) rowTiles.toArray(new AppTile[0]));
					}
					// footerText holds this caption so code outside refresh can set the note for
					// the tile in focus.
					TextView footer = LauncherUtils.createCaptionView(getContext(), "");
					footer.setMaxLines(2);
					footer.setPadding(DisplayUtil.toPixels(4.0f), DisplayUtil.toPixels(8.0f), 0, 0);
					footer.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(42.0f)));
					this.footerText = footer;
					this.contentLayout.addView(footer);
					Iterator tileIterator = tiles.iterator();
					ListIterator choiceIterator = choices.listIterator(0);
					// Pairs tiles with choices by position and stops at the shorter list; both
					// lists are built from the same loop, so they have equal length.
					ArrayList tilePrograms = new ArrayList<>(Math.min(tiles.size(), choices.size()));
					while (tileIterator.hasNext()) {
						if (!choiceIterator.hasNext()) {
							break;
						}
						Object tile = tileIterator.next();
						Object program = choiceIterator.next();
						tilePrograms.add(new Pair(tile, program));
					}
					ArrayList missingPictures = new ArrayList<>();
					for (Object pair : tilePrograms) {
						if (((AppTile) ((Pair) pair).getFirst()).getPicture() == null) {
							missingPictures.add(pair);
						}
					}
					if (!missingPictures.isEmpty()) {
						int picW = DisplayUtil.toPixels(168.0f);
						int picH = DisplayUtil.toPixels(94.0f);
						// The generation is captured now, so a refresh or detach that happens
						// before the load finishes makes it differ from loadGeneration.
						int generation = this.loadGeneration;
						this.pendingLoad = executor.submit(new IconLoadTask(missingPictures, generation, this, picW, picH));
					}
					Object allPrograms = Device.programs;
					int photoCount;
					if (((Collection) allPrograms).isEmpty()) {
						photoCount = 0;
					} else {
						photoCount = 0;
						for (Object program : (Iterable) allPrograms) {
							// The counting loop stops with an ArithmeticException if the count
							// wraps past Integer.MAX_VALUE.
							if (((Program) program).source == ScreensaverSource.Photo && ++photoCount < 0) {
								throw new ArithmeticException("Count overflow has happened.");
							}
						}
					}
					// The extra section appears only with two or more photo programs, the same
					// rule as the rotate entry above.
					if (photoCount > 1) {
						addSection(this, null, new SettingsPageFactory(this, 3), 3);
					}
					break;
				}
				case 1:
					addSection(this, null, new SettingsPageFactory(this, 4), 3);
					break;
				case 2:
					addSection(this, null, new SettingsPageFactory(this, 5), 3);
					addSection(this, null, new SettingsPageFactory(this, 6), 3);
					break;
				case 3: {
					LauncherUtils.addWithTopMargin(this.contentLayout, createHeader(app.halotv.launcher.lite.R.string.wp_screensaver), 22.0f, 6);
					Channel channelValue = Device.currentChannel();
					// Flag 1 keeps hintText as the section title, so the options fill the section
					// and hintText, already placed under the scroller, is not added again.
					addSection(this, this.hintText, new SaverOptionsProvider(this, channelValue), 1);
					break;
				}
				case 4:
					addSection(this, null, new SettingsPageFactory(this, 10), 3);
					break;
				case 5:
				case 9: {
					// Ids 5 and 9 share one page builder and differ only in the user mode passed
					// to it.
					UserMode userMode = category == 5 ? UserMode.Kids : UserMode.Elders;
					addSection(this, null, new PreferenceUpdater(userMode, this), 3);
					break;
				}
				case 6: {
					// Each Pair is two notice string ids shown side by side as equal-weight cells;
					// every pair forms one focus row.
					List disclaimerPairs = Arrays.asList(
							new Pair(app.halotv.launcher.lite.R.string.halo_notice_body, app.halotv.launcher.lite.R.string.bing_source_notice),
							new Pair(app.halotv.launcher.lite.R.string.halo_free_notice, app.halotv.launcher.lite.R.string.halo_project_links_body));
					for (Object item : disclaimerPairs) {
						Pair disclaimerPair = (Pair) item;
						int firstNotice = ((Number) disclaimerPair.getFirst()).intValue();
						int secondNotice = ((Number) disclaimerPair.getSecond()).intValue();
						LinearLayout legalRow = new LinearLayout(getContext());
						legalRow.setOrientation(0);
						List noticeIds = Arrays.asList(firstNotice, secondNotice);
						ArrayList notices = new ArrayList<>(noticeIds.size());
						for (int index = 0; index < noticeIds.size(); index++) {
							int noticeId = ((Number) noticeIds.get(index)).intValue();
							TextLabelView notice = new TextLabelView(getContext(), getLocalizedString(noticeId));
							LinearLayout.LayoutParams noticeLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
							if (index > 0) {
								noticeLp.leftMargin = DisplayUtil.toPixels(10.0f);
							}
							legalRow.addView(notice, noticeLp);
							notices.add(notice);
						}
						LauncherUtils.addWithTopMargin(this.contentLayout, legalRow, 8.0f, 6);
						addRow((TextLabelView[]) notices.toArray(new TextLabelView[0]));
					}
					break;
				}
				case 7:
					addSection(this, null, new SettingsPageFactory(this, 12), 3);
					break;
				case 8:
					addSection(this, null, new SettingsPageFactory(this, 11), 3);
					break;
				case 10: {
					GuideView uploadGuide = new GuideView(getContext(), Destination.Media, null, null, 26);
					LauncherUtils.addWithTopMargin(this.contentLayout, uploadGuide, 8.0f, 6);
					// Only the guide's reset control joins the focus grid.
					addRow(uploadGuide.getReset());
					break;
				}
				default:
					break;
			}
		}
		// Recorded before the header row is added, so it equals that row's index; in wallpaper
		// mode no row is added and the value is one past the last row.
		this.settingsRow = getRowCount();
		if (!this.wallpaperMode) {
			addRow(this.phoneItem, this.avatarItem, this.recentItem);
		}
	}

	/**
	 * Builds one PillButton per option Pair of value and label, where an Integer label is a string
	 * resource id and anything else is shown through toString. It lays the buttons out through
	 * layoutRows, which needs an open section. When tagFor is given, it then replaces each
	 * button's rowTags entry with tagFor applied to that option's value.
	 */
	public final void addCategoryRows(int labelRes, String key, List options, Object target, Function1 tagFor, Function1 onPicked) {
		ArrayList buttons = new ArrayList<>(options.size());
		Iterator iterator = options.iterator();
		int index;
		while (true) {
			boolean hasNext = iterator.hasNext();
			// index is reset on each pass and is still 0 after the loop, so the tagging loop below
			// starts at the first button.
			index = 0;
			if (!hasNext) {
				break;
			}
			Pair option = (Pair) iterator.next();
			Object value = option.getFirst();
			Object label = option.getSecond();
			String text = label instanceof Integer ? getLocalizedString(((Number) label).intValue()) : label.toString();
			SelectedStateProvider selectedState = new SelectedStateProvider(target, value, 1);
			PillButton button = new PillButton(getContext(), text, selectedState, null, labelRes == app.halotv.launcher.lite.R.string.st_sounds, 8);
			button.setContentDescription(text);
			button.setAction(new OptionClickAction(target, value, onPicked, this, 0));
			buttons.add(button);
		}
		layoutRows(this, labelRes, key, buttons);
		if (tagFor != null) {
			TextView title = this.currentTitle;
			if (title == null) {
				// Reached when no section is open, because layoutRows then did nothing and
				// currentTitle is null.
				throw new IllegalStateException("Required value was null.");
			}
			for (; index < buttons.size(); index++) {
				PillButton button = (PillButton) buttons.get(index);
				Object tag = tagFor.invoke(((Pair) options.get(index)).getFirst());
				this.rowTags.put(button, new Pair(tag, title));
			}
		}
	}

	/**
	 * Persists the selected category only outside wallpaper mode, and writes only when the value
	 * changed since the last save or load. apply() writes to disk in the background.
	 */
	public final void saveRecentCategory() {
		if (!wallpaperMode) {
			int category = selectedCategory;
			if (category != recentCategory) {
				recentCategory = category;
				prefs.edit().putInt("recent_category", selectedCategory).apply();
			}
		}
	}

	/**
	 * Captures the focused row and column before refresh clears the grid, then restores focus to
	 * the same cell in the rebuilt layout.
	 */
	public final void refreshKeepingPosition() {
		Pair position = this.getPosition();
		int first = ((Number) position.getFirst()).intValue();
		int second = ((Number) position.getSecond()).intValue();
		refresh();
		focusCell(first, second);
	}

	@Override
	public final void onDetachedFromWindow() {
		// Bumped and cancelled the same way as in refresh, so a load still queued or running for
		// this panel no longer matches after detach. cancel(false) does not interrupt a task that
		// is already running.
		this.loadGeneration++;
		Future future = this.pendingLoad;
		if (future != null) {
			future.cancel(false);
		}
		this.pendingLoad = null;
		super.onDetachedFromWindow();
	}

	public final TextView createHeader(int res) {
		String string = getContext().getString(res);
		TextView header = LauncherUtils.createTextView(getContext(), string, 15.0f, 600, 0, 0.0f, 56);
		header.setPadding(DisplayUtil.toPixels(4.0f), 0, 0, DisplayUtil.toPixels(10.0f));
		return header;
	}

	/**
	 * Opens the full-size screensaver picker over the panel and focuses its first row. While
	 * picker is non-null, handleKey forwards every key to it and further calls do nothing.
	 */
	public final void showPicker(boolean enabled) {
		if (this.picker != null) {
			return;
		}
		SettingsPageFactory closeAction = new SettingsPageFactory(this, 9);
		SaverPickerPanel pickerPanel = new SaverPickerPanel(getContext(), closeAction, enabled);
		this.picker = pickerPanel;
		addView(pickerPanel, new FrameLayout.LayoutParams(-1, -1));
		RowGridLayout.focusAt(pickerPanel, 0, 3);
	}

	public final String getLocalizedString(int res) {
		String string = getContext().getString(res);
		return string;
	}

	/**
	 * Switching to the same id is ignored, so repeated up or down at the ends of the column does
	 * not rebuild. Any id other than 0 clears backPending, so the wallpaper page reopens on its
	 * entry rows.
	 */
	public final void selectCategory(int category) {
		if (this.selectedCategory == category) {
			return;
		}
		this.selectedCategory = category;
		int i = 0;
		if (category != 0) {
			this.backPending = false;
		}
		View content = this.contentLayout;
		// Stops any running animation of the content area and resets its vertical offset before
		// the rebuild.
		content.animate().cancel();
		content.setTranslationY(0.0f);
		refresh();
		int index = ((List) this.categoryIds).indexOf(category);
		// Falls back to category row 0 when the id is not in the current set.
		RowGridLayout.focusAt(this, index >= 0 ? index : i, 2);
	}
}
