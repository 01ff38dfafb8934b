/*
 * Builds three kinds of screens on top of RowGridLayout, one per constructor. The first is a
 * scrolling notice screen with text paragraphs and pill buttons. The second is a per-package menu
 * with info text, uninstall, details and settings rows. The third is a small corner panel listing
 * hidden apps. Each constructor registers its rows with addRow in on-screen order and ends with
 * RowGridLayout.select at index 0, so every row must be added before that call. addMenuItem both
 * places a row in a column and registers it.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;
import app.sequence.ActionHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MenuScreen extends RowGridLayout {

    public static final int DEFAULT_MODE = 0;

    /**
     * closeAction goes both to the superclass and to the final close button. announceAction is
     * wired only into the announcement pill, which exists only while an announcement is pending.
     */
    public MenuScreen(Context context, final Function0 closeAction, final Function0 announceAction) {
        super(context, closeAction);
        Intrinsics.checkNotNullParameter(context, "context");
        setBackgroundColor(-14865862);
        // Force dark exists only from API 29 on, so the helper is called only there.
        if (Build.VERSION.SDK_INT >= 29) {
            ForceDarkHelper.disableForceDark(this);
        }
        final AutoSizeLayout outer = new AutoSizeLayout(context);
        outer.setOrientation(1);
        outer.setPadding(
                DisplayUtil.toPixels(14.0f),
                DisplayUtil.toPixels(12.0f),
                DisplayUtil.toPixels(14.0f),
                DisplayUtil.toPixels(18.0f)
        );
        // The content view is 884dp wide and 40dp shorter than the design height, centered by
        // gravity 17. outer is its child with wrap-content height, so it can grow taller than the
        // viewport.
        ViewGroup viewportScroll = new ScrollContentView(context);
        int viewportWidth = DisplayUtil.toPixels(884.0f);
        int viewportHeight = DisplayUtil.designHeight - DisplayUtil.toPixels(40.0f);
        addView(viewportScroll, new FrameLayout.LayoutParams(viewportWidth, viewportHeight, 17));
        viewportScroll.addView(outer, new FrameLayout.LayoutParams(-1, -2));
        setScroller(outer);
        // This viewport height matches the content view's height computed above, so the two values
        // must change together.
        setViewport(DisplayUtil.designHeight - DisplayUtil.toPixels(40.0f));
        String string = context.getString(R.string.halo_notice_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        TextView createTextView = LauncherUtils.createTextView(context, string, 24.0f, 600, -1, 0.0f, 48);
        // Turning off single-line mode and ellipsizing lets the title wrap instead of being cut
        // off.
        createTextView.setSingleLine(false);
        createTextView.setEllipsize(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = DisplayUtil.toPixels(0.0f);
        outer.addView(createTextView, layoutParams);
        // Each of the four body strings becomes its own TextLabelView. It is added to outer's
        // items list, then to the column with an 8dp gap, then to the row list.
        Iterator it = CollectionsKt.listOf(new Integer[]{
                R.string.halo_notice_body,
                R.string.halo_free_notice,
                R.string.bing_source_notice,
                R.string.halo_project_links_body,
        }).iterator();
        while (it.hasNext()) {
            String string2 = context.getString(((Number) it.next()).intValue());
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            TextLabelView textLabelViewAddView = new TextLabelView(context, string2);
            outer.items.add(textLabelViewAddView);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            float f = (float) DisplayUtil.scale;
            layoutParams2.topMargin = DisplayUtil.toPixels(8.0f);
            outer.addView(textLabelViewAddView, layoutParams2);
            addRow(textLabelViewAddView);
        }
        SharedPreferences prefs2 = Announcements.prefs;
        // The pill is added only when nextAnnouncement returns an entry. The close button is
        // therefore row 4 or row 5, counting from 0.
        if (Announcements.nextAnnouncement() != null) {
            String string3 = context.getString(R.string.halo_ann_entry);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            ActionHandler pillAction = new ActionHandler(4);
            PillButton pillButton = new PillButton(context, string3, pillAction, Glyph.Info, false, 48);
            pillButton.setAction(announceAction);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
            float f2 = (float) DisplayUtil.scale;
            layoutParams3.topMargin = DisplayUtil.toPixels(12.0f);
            outer.addView(pillButton, layoutParams3);
            addRow(pillButton);
        }
        String string4 = context.getString(R.string.halo_notice_close);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        ActionHandler pillAction2 = new ActionHandler(4);
        // The close button is always added last, and it runs closeAction.
        PillButton pillButton2 = new PillButton(context, string4, pillAction2, null, false, 56);
        pillButton2.setAction(closeAction);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
        float f3 = (float) DisplayUtil.scale;
        layoutParams4.topMargin = DisplayUtil.toPixels(16.0f);
        outer.addView(pillButton2, layoutParams4);
        addRow(pillButton2);
        RowGridLayout.select(this, 0, 3);
    }

    /**
     * Creates an icon row, gives it the action, adds it to the column with a 12dp top gap and
     * registers it on menuScreen. The order of calls fixes both its position on screen and its row
     * order.
     */
    public static final void addMenuItem(Context context, LinearLayout linearLayout, MenuScreen menuScreen, Glyph glyph, String str, boolean z, Function0 actionCallback) {
        IconTextRow iconTextRow = new IconTextRow(context, glyph, str, null, z, 0.0f, 104);
        iconTextRow.setAction(actionCallback);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        float f = (float) DisplayUtil.scale;
        layoutParams.topMargin = DisplayUtil.toPixels(12.0f);
        linearLayout.addView(iconTextRow, layoutParams);
        menuScreen.addRow(iconTextRow);
    }

    /**
     * Menu for package str2, shown under the name str: a back row, a text block, an uninstall row
     * only for found non-system packages, and then the details and system settings rows.
     */
    public MenuScreen(Context context, final Function0 closeAction, String str, final String str2, final Function1 callback) {
        super(context, closeAction);
        Intrinsics.checkNotNullParameter(str, "name");
        View viewPlugin = new View(context);
        viewPlugin.setBackgroundColor(1929379840);
        addView(viewPlugin, new FrameLayout.LayoutParams(-1, -1));
        BackdropView backdropView = new BackdropView(context, 24.0f);
        float f = (float) DisplayUtil.scale;
        // The panel is 64dp shorter than the design height but never shorter than 200dp. A
        // computed 150px at scale 1.0 becomes 200px.
        int viewportHeight = DisplayUtil.designHeight - DisplayUtil.toPixels(64.0f);
        int minViewportHeight = DisplayUtil.toPixels(200.0f);
        if (viewportHeight < minViewportHeight) {
            viewportHeight = minViewportHeight;
        }
        int viewportWidth = DisplayUtil.toPixels(560.0f);
        addView(backdropView, new FrameLayout.LayoutParams(viewportWidth, viewportHeight, 17));
        ViewGroup viewportScroll = new ScrollContentView(context);
        backdropView.addView(viewportScroll, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(
                DisplayUtil.toPixels(24.0f),
                DisplayUtil.toPixels(20.0f),
                DisplayUtil.toPixels(24.0f),
                DisplayUtil.toPixels(20.0f)
        );
        viewportScroll.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
        setScroller(linearLayout);
        setViewport(viewportHeight);
        String string = context.getString(R.string.menu_info);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        addMenuItem(context, linearLayout, this, Glyph.ChevronLeft, string, false, closeAction);
        PackageInfo packageInfo;
        // Any failure in the lookup leaves packageInfo null, which hides both the version and the
        // uninstall row.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(str2, 0);
        } catch (Throwable th) {
            packageInfo = null;
        }
        ApplicationInfo applicationInfo = null;
        if (packageInfo != null) {
            applicationInfo = packageInfo.applicationInfo;
        }
        // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, so z is true only for a package that was
        // found and is not a system app.
        boolean z = (applicationInfo == null || (applicationInfo.flags & 1) != 0) ? false : true;
        String string2 = z ? context.getString(R.string.lite_system_app_info_hint) : "";
        Intrinsics.checkNotNull(string2);
        String str3 = packageInfo != null ? packageInfo.versionName : null;
        if (str3 == null) {
            str3 = "";
        }
        // Name, package, version and hint are kept only when non-empty, and are joined with blank
        // lines. Name "X" and package "a.b", with no version and no hint, give "X\n\na.b".
        ArrayList nonEmptyLines = new ArrayList();
        for (Object line : CollectionsKt.listOf(new String[]{str, str2, str3, string2})) {
            if (((String) line).length() > 0) {
                nonEmptyLines.add(line);
            }
        }
        TextView createTextView = LauncherUtils.createTextView(context, CollectionsKt.joinToString(nonEmptyLines, "\n\n", "", "", -1, "...", null), 17.0f, 400, -1, 0.0f, 48);
        createTextView.setSingleLine(false);
        createTextView.setEllipsize(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        float f2 = (float) DisplayUtil.scale;
        layoutParams.topMargin = DisplayUtil.toPixels(18.0f);
        linearLayout.addView(createTextView, layoutParams);
        // Uninstall is offered only when z is true, so the number of rows and the position of the
        // details row depend on the lookup.
        if (z) {
            String string3 = context.getString(R.string.menu_uninstall);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            PackageCheckTask packageCheckTask = new PackageCheckTask(str2, context, callback);
            addMenuItem(context, linearLayout, this, Glyph.Trash, string3, true, packageCheckTask);
        }
        String string4 = context.getString(R.string.lite_system_app_details);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        // This PackageCheckTask constructor takes the same three values as the uninstall one, but
        // in a different order.
        PackageCheckTask packageCheckTask2 = new PackageCheckTask(callback, context, str2);
        addMenuItem(context, linearLayout, this, Glyph.Info, string4, false, packageCheckTask2);
        String string5 = context.getString(R.string.cc_system_settings);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        SubmitAction submitAction = new SubmitAction(callback, context);
        addMenuItem(context, linearLayout, this, Glyph.Gear, string5, false, submitAction);
        RowGridLayout.select(this, 0, 3);
    }

    /**
     * Hidden-apps panel: a full-size tinted backdrop, then a 320dp card anchored top-end by
     * gravity 8388661 with a 24dp top margin and a 32dp right margin, holding a title, a hint and
     * one row per hidden app.
     */
    public MenuScreen(final HomeActivity activity, final HomeAction homeAction, List<AppEntry> list, final HomeActions homeActions) {
        super(activity, homeAction);
        Intrinsics.checkNotNullParameter(list, "apps");
        View viewPlugin = new View(activity);
        viewPlugin.setBackgroundColor(1929379840);
        addView(viewPlugin, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout frameLayout = new FrameLayout(activity);
        int i = Theme.surfaceColor;
        float f = (float) DisplayUtil.scale;
        frameLayout.setBackgroundDrawable(Theme.createGradient(22.0f * ((float) DisplayUtil.scale)));
        int i2 = DisplayUtil.toPixels(320.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(i2, -2, 8388661);
        layoutParams.topMargin = DisplayUtil.toPixels(24.0f);
        layoutParams.rightMargin = DisplayUtil.toPixels(32.0f);
        addView(frameLayout, layoutParams);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(
                DisplayUtil.toPixels(8.0f),
                DisplayUtil.toPixels(16.0f),
                DisplayUtil.toPixels(8.0f),
                DisplayUtil.toPixels(12.0f)
        );
        frameLayout.addView(linearLayout);
        String string = activity.getString(R.string.hidden_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        TextView createTextView = LauncherUtils.createTextView(activity, string, 19.0f, 600, 0, 0.0f, 40);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.leftMargin = DisplayUtil.toPixels(14.0f);
        linearLayout.addView(createTextView, layoutParams2);
        // An empty list swaps the hint for the empty-state text. The title and that text are then
        // the only content, and no rows are registered before select.
        String string2 = activity.getString(list.isEmpty() ? R.string.hidden_empty : R.string.hidden_hint);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        TextView createTextView2 = LauncherUtils.createTextView(activity, string2, 13.0f, 500, -1712591883, 0.0f, 48);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.leftMargin = DisplayUtil.toPixels(14.0f);
        layoutParams3.topMargin = DisplayUtil.toPixels(6.0f);
        layoutParams3.bottomMargin = DisplayUtil.toPixels(8.0f);
        linearLayout.addView(createTextView2, layoutParams3);
        // Only the first nine entries are shown, so a list of twelve apps gives nine rows and the
        // other three are not reachable here.
        for (AppEntry appEntry : (List<AppEntry>) CollectionsKt.take(list, 9)) {
            String strLabel = appEntry.label;
            Glyph glyph = Glyph.EyeSlash;
            IconTextRow iconTextRow = new IconTextRow(activity, glyph, strLabel, null, false, 0.0f, 120);
            iconTextRow.setAction(new SubmitAction(homeActions, appEntry, 2));
            linearLayout.addView(iconTextRow);
            addRow(iconTextRow);
        }
        RowGridLayout.select(this, 0, 3);
    }
}
