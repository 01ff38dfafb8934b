/*
 * Builds modal overlays on top of FocusGrid, each laid over a full-screen translucent black scrim
 * and closed through the callback handed to the FocusGrid constructor. Each constructor builds its
 * own view tree, and tappable rows are ListItem views. A row becomes focus-navigable only once it
 * has been added both to its layout and to the grid through addRow. The info panel and the
 * hidden-apps list request the grid's default focus only after all their rows are registered. The
 * phone guide registers no rows and requests no focus.
 */
package app.core;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static app.core.UiScaleKt.scaled;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Modal panels: the per-app info panel (label, package, version, hint and
 * Uninstall / Details / System settings rows), the phone guide and the
 * hidden-apps list. */
public final class AppInfoPanel extends FocusGrid {

    /**
     * Shows one package: label is displayed as passed, while version and removability come from
     * the PackageManager; _dismissAfterPopKey is given to the task behind each action row.
     */
    public AppInfoPanel(Context ctx, Function0 _closeOverlayEtc, String label, String pkg, Function1 _dismissAfterPopKey) {
        super(ctx, _closeOverlayEtc);

        View scrim = new View(ctx);
        scrim.setBackgroundColor(0x73000000);
        addView(scrim, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // Viewport height: screen height less 64 design px, but at least 200 design px.
        final int W = scaled(560);
        // For example, if scaled(64) is 64 and designHeight is 540, H is 476; with designHeight
        // 250 the difference 186 is under scaled(200) = 200, so H becomes 200.
        final int H = Math.max(UiScaleKt.designHeight - scaled(64), scaled(200));

        // The frame gets the fixed W x H size, centred, and the scrolling content fills it.
        RoundedBitmapFrame clipHolder = new RoundedBitmapFrame(ctx, 24f);
        FrameLayout.LayoutParams layer = new FrameLayout.LayoutParams(W, H, Gravity.CENTER);
        addView(clipHolder, layer);

        ScrollContent innerk = new ScrollContent(ctx);
        clipHolder.addView(innerk, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        LinearLayout panel = new LinearLayout(ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(scaled(24), scaled(20), scaled(24), scaled(20));
        innerk.addView(panel, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // Hands FocusGrid the content column and the same H the frame was sized with, so the
        // viewport matches the visible area.
        setScroller(panel);
        setViewport(H);

        // The back row is registered first, so it precedes every action row in the grid; it simply
        // runs the close callback.
        addRow(ctx, panel, this, IconResource.ChevronLeft, ctx.getString(R.string.menu_info), false, _closeOverlayEtc);

        Object packageInfo;
        // A lookup failure, such as an uninstalled package, is kept as a Result.Failure rather than
        // thrown.
        try {
            // Flags 0 request no optional PackageInfo fields; only versionName and applicationInfo
            // are read below.
            packageInfo = ctx.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Throwable e) {
            packageInfo = ResultKt.createFailure(e);
        }
        // After a failed lookup info is null, so removable is false and versionName is empty; only
        // label and pkg are then shown, followed by the Details and Settings rows.
        PackageInfo info = (PackageInfo) (packageInfo instanceof Result.Failure ? null : packageInfo);
        ApplicationInfo applicationInfo = info != null ? info.applicationInfo : null;
        // Only apps without FLAG_SYSTEM get the hint and the Uninstall row.
        boolean removable = applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        // PackageInfo.versionName may be null, and it is normalised to "" so the empty-line filter
        // below drops it.
        String versionName = info != null && info.versionName != null ? info.versionName : "";
        String hint = removable ? ctx.getString(R.string.lite_system_app_info_hint) : "";
        hint = Objects.requireNonNull(hint);
        // Non-empty lines only, separated by blank lines.
        ArrayList<String> lines = new ArrayList<>();
        // Example: label "Clock", pkg "a.b", versionName "2.1" and an empty hint give the text
        // "Clock\n\na.b\n\n2.1".
        for (Object line : CollectionsKt.listOf(new String[]{label, pkg, versionName, hint})) {
            if (((String) line).length() > 0) {
                lines.add((String) line);
            }
        }
        // A limit of -1 means joinToString never truncates, so the "..." marker is never added.
        TextView other = DeviceUtils.createTextView(ctx, CollectionsKt.joinToString(lines, "\n\n", "", "", -1, "...", null), 17f, 400, -1, false, 0.0f);
        // Multi-line without ellipsis, so the whole text is kept and long content is reached by
        // scrolling the panel.
        other.setSingleLine(false);
        other.setEllipsize(null);
        LinearLayout.LayoutParams preset = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        preset.topMargin = scaled(18f);
        panel.addView(other, preset);

        // Row order is back, Uninstall (only if removable), Details, Settings, so the grid index
        // of Details depends on removability.
        if (removable) {
            addRow(ctx, panel, this, IconResource.Trash, ctx.getString(R.string.menu_uninstall), true, new PackageLaunchTask(pkg, ctx, _dismissAfterPopKey));
        }
        // The argument order (function, context, package) selects a different PackageLaunchTask
        // constructor from the one the Uninstall row uses.
        addRow(ctx, panel, this, IconResource.Info, ctx.getString(R.string.lite_system_app_details), false, new PackageLaunchTask(_dismissAfterPopKey, ctx, pkg));
        addRow(ctx, panel, this, IconResource.Gear, ctx.getString(R.string.cc_system_settings), false, new DeferredAction(_dismissAfterPopKey, ctx));

        // Requested after every row is registered, so the default focus can land on any of them.
        FocusGrid.focusRow$default(this, 0, 3);
    }

    /**
     * Builds one action row with a 12 design px top gap, appends it to panel for display, then
     * registers it on the grid through FocusGrid's instance addRow; without that second step the
     * row is visible but cannot be reached by focus.
     */
    public static final void addRow(Context ctx, LinearLayout panel, AppInfoPanel appInfoPanel, IconResource icon, String text, boolean danger, Function0 callback) {
        ListItem row = new ListItem(ctx, icon, text, null, danger, 0, 0, null, 1000);
        row.setAction(callback);
        LinearLayout.LayoutParams logger = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        logger.topMargin = scaled(12f);
        panel.addView(row, logger);
        appInfoPanel.addRow(row);
    }

    /**
     * Phone guide: a header with a phone icon and title, a 1 px divider, then a PhoneGuideView.
     * Its height wraps its content and nothing in it is registered for focus.
     */
    public AppInfoPanel(final HomeActivity activity, CallbackAdapter _closeOverlayEtc) {
        super(activity, _closeOverlayEtc);
        View scrim = new View(activity);
        scrim.setBackgroundColor(0x73000000);
        addView(scrim, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        LinearLayout inner = new LinearLayout(activity);
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setPadding(scaled(23f), scaled(21f), scaled(23f), scaled(21f));
        RoundedBitmapFrame photoPanel = new RoundedBitmapFrame(activity, 20f);
        photoPanel.addView(inner, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        // 690 design px, but no wider than the screen less 40 design px.
        int panelW = scaled(690);
        // Example: with scaled returning its argument and designWidth 640, the limit is 600, which
        // is below 690, so the panel is 600 wide.
        panelW = panelW <= UiScaleKt.designWidth - scaled(40) ? panelW : UiScaleKt.designWidth - scaled(40);
        addView(photoPanel, new FrameLayout.LayoutParams(panelW, WRAP_CONTENT, Gravity.CENTER));

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        IconResource phone = IconResource.Phone;
        ThumbnailView phoneIcon = new ThumbnailView(activity, phone, 24f, 0xFFD5DAE3);
        header.addView(phoneIcon, new LinearLayout.LayoutParams(scaled(24), scaled(24)));
        TextView phoneH = DeviceUtils.createTextView(activity, activity.getString(R.string.settings_phone), 25f, 600, -1, true, 0.0f);

        LinearLayout.LayoutParams tL = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tL.leftMargin = scaled(12f);
        header.addView(phoneH, tL);
        inner.addView(header, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        View divider = new View(activity);
        divider.setBackgroundColor(0x385F7089);

        LinearLayout.LayoutParams divP = new LinearLayout.LayoutParams(MATCH_PARENT, scaled(1f));
        divP.topMargin = scaled(14f);
        divP.bottomMargin = scaled(15f);
        inner.addView(divider, divP);

        inner.addView(new PhoneGuideView(activity, null, null, 14), new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    /**
     * Hidden-apps sheet anchored to the top-right corner, 320 design px wide; hidden gives the
     * tiles in the order they are listed.
     */
    public AppInfoPanel(final HomeActivity activity, CallbackAdapter _closeOverlayEtc, final List<AppTile> hidden, final HomeActionHandler renderer) {
        super(activity, _closeOverlayEtc);

        View scrim = new View(activity);
        scrim.setBackgroundColor(0x73000000);
        addView(scrim, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        FrameLayout sheet = new FrameLayout(activity);
        sheet.setBackgroundDrawable(DialogStyles.roundedDrawable(22f * UiScaleKt.scale, null));
        FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(scaled(320), WRAP_CONTENT, Gravity.END | Gravity.TOP);
        sParams.topMargin = scaled(24f);
        sParams.rightMargin = scaled(32f);
        addView(sheet, sParams);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(scaled(8), scaled(16), scaled(8), scaled(12));
        sheet.addView(box);

        TextView title = DeviceUtils.createTextView(activity, activity.getString(R.string.hidden_title), 19f, 600, -1, true, 0.0f);

        LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        tparams.leftMargin = scaled(14f);
        box.addView(title, tparams);

        // An empty list shows the empty-state string in place of the usual hint, and no rows
        // follow it.
        TextView hint = DeviceUtils.createTextView(activity, activity.getString(hidden.isEmpty() ? R.string.hidden_empty : R.string.hidden_hint), 13f, 500, -1712591883, false, 0.0f);

        LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        hparams.leftMargin = scaled(14f);
        hparams.topMargin = scaled(6f);
        hparams.bottomMargin = scaled(8f);
        box.addView(hint, hparams);

        // At most nine hidden apps are listed.
        int max = 9;
        // take keeps the list order, so the first nine entries of hidden are the ones shown.
        for (final AppTile hr : (List<AppTile>) CollectionsKt.take(hidden, max)) {
            ListItem item = new ListItem(activity, IconResource.EyeSlash, hr.label, null, false, 0, 0, null, 1016);
            // Each row's action pairs the renderer with that row's own tile, captured per
            // iteration.
            item.setAction(new DeferredAction(renderer, hr, 2));
            box.addView(item);
            addRow(item);
        }

        // With an empty hidden list no rows exist at this point, so this request has nothing to
        // focus.
        FocusGrid.focusRow$default(this, 0, 3);
    }
}
