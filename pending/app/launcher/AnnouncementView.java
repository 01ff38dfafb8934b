/*
 * Builds a focusable announcement dialog over a full-size tinted view: a centered card holding a
 * progress label, the title, a read hint, the scrollable body and a row of three buttons. Focus
 * moves between two rows, the body and the buttons, and handleKey pages the body with the up and
 * down keys before letting focus leave it. The later button dismisses the notice, the acknowledge
 * button marks it read, and the back key also dismisses it.
 */
package app.launcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;
import app.sequence.ActionHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class AnnouncementView extends RowGridLayout {
    /**
     * Announcement on show; the button actions reach it through getNotice.
     */
    public final RemoteAnnouncement notice;
    public final BackdropView backdrop;
    public final ScrollbarTextView content;
    /**
     * Selects the larger card size in cardLayoutParams; it is read only when those params are
     * built.
     */
    public boolean fullscreen;
    public static final int DEFAULT_MODE = 0;

    public AnnouncementView(HomeActivity homeActivity, RemoteAnnouncement remoteAnnouncement, HomeNavTask homeNavTask) {
        super(homeActivity, homeNavTask);
        this.notice = remoteAnnouncement;
        ScrollbarTextView scrollbarTextView = new ScrollbarTextView(homeActivity, remoteAnnouncement.body);
        this.content = scrollbarTextView;
        BackdropView backdropView = new BackdropView(homeActivity, 24.0f);
        this.backdrop = backdropView;
        View view = new View(homeActivity);
        view.setBackgroundColor(1694498816);
        addView(view, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams cardParams = cardLayoutParams();
        float f = DisplayUtil.density;
        addView(backdropView, cardParams);
        LinearLayout linearLayout = new LinearLayout(homeActivity);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(DisplayUtil.dp(22.0f), DisplayUtil.dp(20.0f), DisplayUtil.dp(22.0f), DisplayUtil.dp(20.0f));
        backdropView.addView(linearLayout, new FrameLayout.LayoutParams(-1, -1));
        // Starts empty; ProgressLabelUpdater fills it whenever the body reports scroll progress.
        TextView createTextView = LauncherUtils.createTextView(homeActivity, "", 13.0f, 500, -1712591883, 0.0f, 48);
        linearLayout.addView(createTextView);
        scrollbarTextView.setOnProgress(new ProgressLabelUpdater(homeActivity, createTextView, 0));
        TextView titleView = LauncherUtils.createTextView(homeActivity, remoteAnnouncement.title, 25.0f, 600, 0, 0.0f, 56);
        titleView.setSingleLine(false);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = DisplayUtil.dp(10.0f);
        linearLayout.addView(titleView, layoutParams);
        String string = homeActivity.getString(R.string.halo_ann_read_hint);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        TextView hintView = LauncherUtils.createTextView(homeActivity, string, 13.0f, 400, -1712591883, 0.0f, 48);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-1, -2);
        hintParams.topMargin = DisplayUtil.dp(8.0f);
        linearLayout.addView(hintView, hintParams);
        // Zero height with weight 1 gives the body whatever vertical space the other children
        // leave.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        contentParams.topMargin = DisplayUtil.dp(10.0f);
        linearLayout.addView(scrollbarTextView, contentParams);
        addRow(scrollbarTextView);
        LinearLayout buttonRow = new LinearLayout(homeActivity);
        buttonRow.setOrientation(0);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(-1, -2);
        buttonRowParams.topMargin = DisplayUtil.dp(10.0f);
        linearLayout.addView(buttonRow, buttonRowParams);
        // The fullscreen button is made with a placeholder action and then given ActionTask2,
        // which needs the button itself as an argument.
        FocusableTileView createButton = createButton(homeActivity, buttonRow, R.string.halo_ann_fullscreen, new ActionHandler(1));
        createButton.setAction(new ActionTask2(this, createButton, homeActivity, 0));
        // Row 1 holds the buttons in screen order: fullscreen, later (NoticeAckAction mode 0) and
        // acknowledge (mode 1); row 0 is the body alone.
        addRow(createButton, createButton(homeActivity, buttonRow, R.string.halo_ann_later, new NoticeAckAction(this, homeNavTask, 0)), createButton(homeActivity, buttonRow, R.string.halo_ann_ack, new NoticeAckAction(this, homeNavTask, 1)));
        RowGridLayout.focusRow(this, 0, 3);
    }

    /**
     * Adds a labelled IconTextRow with the info glyph to the given row; width 0 with weight 1
     * makes the buttons share the row width equally, with 6dp after each.
     */
    public static final IconTextRow createButton(Context context, LinearLayout linearLayout, int i, Function0 action) {
        String string = context.getString(i);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        IconTextRow iconTextRow = new IconTextRow(context, Glyph.Info, string, null, false, 0.0f, 88);
        iconTextRow.setAction(action);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        float f = DisplayUtil.density;
        layoutParams.rightMargin = DisplayUtil.dp(6.0f);
        linearLayout.addView(iconTextRow, layoutParams);
        return iconTextRow;
    }

    @Override
    public final boolean handleKey(KeyEvent keyEvent) {
        int i;
        ScrollbarTextView scrollbarTextView = this.content;
        // Paging applies only on key down while the body has focus; key codes 19 and 20 are up and
        // down, giving direction -1 or +1.
        if (getFocused() == scrollbarTextView && keyEvent.getAction() == 0) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode != 19) {
                i = keyCode != 20 ? 0 : 1;
            } else {
                i = -1;
            }
            if (i != 0) {
                // Page by the visible height, at least 24dp
                int step = (scrollbarTextView.getHeight() - (scrollbarTextView.padding * 2)) - DisplayUtil.dp(24.0f);
                float f = DisplayUtil.density;
                int d = DisplayUtil.dp(24.0f);
                if (step < d) {
                    step = d;
                }
                // The target is clamped to 0 through the body's maximum offset. Example with
                // dp(24) = 48px: height 600 and padding 20 give step 600 - 40 - 48 = 512; from
                // offset 100, up gives -412, clamped to 0, a change, so the key is consumed.
                int target = scrollbarTextView.offset + (i * step);
                int min = RangesKt.coerceIn(target, 0, scrollbarTextView.getMaxOffset$lite_release());
                if (min != scrollbarTextView.offset) {
                    scrollbarTextView.offset = min;
                    scrollbarTextView.invalidate();
                    scrollbarTextView.notifyProgress();
                    return true;
                } else if (keyEvent.getRepeatCount() > 0) {
                    return true;
                }
            }
            // The right key (22) from the body jumps focus to the button row.
            if (keyEvent.getKeyCode() == 22) {
                RowGridLayout.focusRow(this, 1, 2);
                return true;
            }
        }
        // Back on key up dismisses the notice, and the event still goes on to the base class.
        if (keyEvent.getKeyCode() == 4 && keyEvent.getAction() == 1) {
            Announcements.dismiss(this.notice);
        }
        return super.handleKey(keyEvent);
    }

    public final RemoteAnnouncement getNotice() {
        return this.notice;
    }

    /**
     * Width is the screen width less 48dp, capped at 900dp in fullscreen or 760dp otherwise, at
     * least 1px; height is the screen height less 52dp or 92dp, at least 200dp; gravity 17 centers
     * it. Example where dp(n) is n px on a 1920x1080 screen, not fullscreen: width min(1872, 760)
     * = 760, height 1080 - 92 = 988.
     */
    public final FrameLayout.LayoutParams cardLayoutParams() {
        float f = DisplayUtil.density;
        int d = Math.min(DisplayUtil.screenWidth - DisplayUtil.dp(48.0f), DisplayUtil.dp(this.fullscreen ? 900.0f : 760.0f));
        if (d < 1) {
            d = 1;
        }
        int height = DisplayUtil.screenHeight - DisplayUtil.dp(this.fullscreen ? 52.0f : 92.0f);
        int minHeight = DisplayUtil.dp(200.0f);
        if (height >= minHeight) {
            minHeight = height;
        }
        return new FrameLayout.LayoutParams(d, minHeight, 17);
    }
}
