/*
 * Shows a lock overlay: a full-size dim backdrop with a 640dp column centred above it. rebuild
 * fills that column with an icon, a title picked from the lock reason, a shared message view and a
 * button row. The row holds either the parent button or, in grant mode, grant options plus a leave
 * button, and each set of buttons is registered as focus items for the grid's key navigation.
 * grantMode is read only inside rebuild, so rebuild must run again after it changes. The back key
 * is always consumed, and pending handler work is cleared when the view leaves its window.
 */
package app.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sequence.ActionHandler;
import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LockScreenView extends RowGridLayout {

    /**
     * Decides both the icon and the title that rebuild shows.
     */
    public final LockReason lock;
    public final Function1 listener;
    public final Function0 leaveAction;
    public final LinearLayout container;
    public final TextView messageView;
    /**
     * Bound to the main looper; everything queued on it is dropped in onDetachedFromWindow.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only consulted by rebuild; setting it has no visible effect until rebuild is called again.
     */
    public boolean grantMode = false;

    public LockScreenView(final Context context, final LockReason lock, final Function1 listener, final Function0 leaveAction) {
        super(context, new ActionHandler(12));
        this.lock = lock;
        this.listener = listener;
        this.leaveAction = leaveAction;
        this.container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        // Created once and re-added on every rebuild, so it is never recreated.
        messageView = LauncherUtils.createTextView(context, "", 14f, 500, -1712591883, 0f, 48);

        final ClockTickTask tick = new ClockTickTask(this, 2);

        // Dim backdrop behind the lock content.
        final View panel = new View(context);
        panel.setBackgroundColor(-620756992);
        addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the backdrop, so the content column is drawn on top of it.
        addView(container, new FrameLayout.LayoutParams(DisplayUtil.toPixels(640f), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rebuild();
        // Runs only after rebuild, so the container already holds its children at that point.
        tick.run();
    }

    /**
     * Appends the new pill to both the row and the list. Every pill except the first gets a 10dp
     * left margin, because the list's emptiness is checked before the add.
     */
    public static final void addOption(final LockScreenView view, final LinearLayout row, final ArrayList<FocusItem> list, final String label, final Glyph glyph, final Function0 cb) {
        final Context context = view.getContext();
        final FocusItem item = new PillButton(context, label, new ActionHandler(17), glyph, false, 48);
        item.setAction(cb);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        if (!list.isEmpty()) {
            layoutParams.leftMargin = DisplayUtil.toPixels(10f);
        }
        row.addView(item, layoutParams);
        list.add(item);
    }

    @Override
    public final boolean handleKey(final KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK: it is always reported as handled and never reaches the grid,
        // while other keys go to RowGridLayout.
        return keyEvent.getKeyCode() == 4 || super.handleKey(keyEvent);
    }

    public final LockReason getLock() {
        return lock;
    }

    public final void rebuild() {
        // Clearing first lets rebuild run repeatedly without stacking duplicate children.
        container.removeAllViews();
        reset();

        final Context context = this.getContext();
        final LockReason lock = this.lock;
        // Any TimedItem lock shows the Sun icon; all others show the Moon.
        final boolean timed = lock instanceof TimedItem;
        final Glyph iconG = timed ? Glyph.Sun : Glyph.Moon;
        container.addView(new IconView(context, iconG, 44f, -1));
        final int titleRes;
        // The four ChoiceKind values are matched first. Any other TimedItem gets the break title,
        // and a lock that is neither throws NoWhenBranchMatchedException.
        if (Intrinsics.areEqual(lock, ChoiceKind.QUIZ)) {
            titleRes = R.string.quiz_title;
        } else if (Intrinsics.areEqual(lock, ChoiceKind.DAY)) {
            titleRes = R.string.kids_lock_day;
        } else if (Intrinsics.areEqual(lock, ChoiceKind.DAILY_LIMIT)) {
            titleRes = R.string.quiz_daily_limit_used;
        } else if (Intrinsics.areEqual(lock, ChoiceKind.LATE)) {
            titleRes = R.string.kids_lock_late;
        } else {
            if (!timed) {
                throw new NoWhenBranchMatchedException();
            }
            titleRes = R.string.kids_lock_break;
        }

        final TextView tv = LauncherUtils.createTextView(getContext(), getContext().getString(titleRes), 26f, 600, 0, 0f, 40);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = DisplayUtil.toPixels(18f);
        container.addView(tv, lp);

        // The message view is reused across rebuilds, so detach it from its old parent first.
        final ViewParent parent = messageView.getParent();
        // Only a LinearLayout parent is detached; re-adding a view that still has a parent would
        // throw IllegalStateException.
        final ViewGroup viewGroup = parent instanceof LinearLayout ? (LinearLayout) parent : null;
        if (viewGroup != null) {
            viewGroup.removeView(messageView);
        }
        final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
        lp2.topMargin = DisplayUtil.toPixels(8f);
        container.addView(messageView, lp2);

        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        final ArrayList<FocusItem> items = new ArrayList<>();
        // The normal lock offers a single parent button, which opens the PanelTask.
        if (!grantMode) {
            final String label = getContext().getString(R.string.kids_parent);
            addOption(this, row, items, label, Glyph.Shield, new PanelTask(this, 0));
            final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
            rowParams.topMargin = DisplayUtil.toPixels(30f);
            container.addView(row, rowParams);
            final FocusItem[] collection = items.toArray(new FocusItem[0]);
            setFocusItems(Arrays.copyOf(collection, collection.length));
        } else {
            // Grant mode: time extension choices, then the leave button.
            final TextView grantTitle = LauncherUtils.createTextView(getContext(), getContext().getString(R.string.kids_grant_title), 15f, 600, 0, 0f, 56);
            final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
            titleParams.topMargin = DisplayUtil.toPixels(26f);
            container.addView(grantTitle, titleParams);
            // The three timed options use the same string formatted with 15, 30 and 60, and the
            // fourth is the whole-day option.
            addOption(this, row, items, getContext().getString(R.string.kids_grant, 15), null, new ActionHandler(13));
            addOption(this, row, items, getContext().getString(R.string.kids_grant, 30), null, new ActionHandler(14));
            addOption(this, row, items, getContext().getString(R.string.kids_grant, 60), null, new ActionHandler(15));
            addOption(this, row, items, getContext().getString(R.string.kids_grant_day), null, new ActionHandler(16));
            final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
            rowParams.topMargin = DisplayUtil.toPixels(12f);
            container.addView(row, rowParams);
            final FocusItem[] collection = items.toArray(new FocusItem[0]);
            setFocusItems(Arrays.copyOf(collection, collection.length));
            // The leave label follows ParentalController.kind: Kids gets the kids text, and any
            // other value the elders text.
            final String leaveLabel = getContext().getString(ParentalController.kind == AgeGroup.Kids ? R.string.cc_kids_leave : R.string.cc_elders_leave);
            final FocusItem leave = new PillButton(getContext(), leaveLabel, new ActionHandler(17), null, false, 56);
            leave.setAction(leaveAction);
            final LinearLayout.LayoutParams leaveParams = new LinearLayout.LayoutParams(-2, -2);
            leaveParams.topMargin = DisplayUtil.toPixels(10f);
            container.addView(leave, leaveParams);
            // Called a second time with only the leave button, after the option row has been
            // registered.
            setFocusItems(leave);
        }
        RowGridLayout.requestFocusAt(this, 0, 3);
    }

    @Override
    public final void onDetachedFromWindow() {
        // A null token removes all callbacks and messages, so none of them run after detachment.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
