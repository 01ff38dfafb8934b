/*
 * A full-screen focusable overlay that blocks use for a given LockReason and offers a way out for
 * a parent. The constructor stacks a translucent backdrop under a centred column, fills the column
 * with rebuild(), and runs once a PeriodicTask built with this view. rebuild() clears and
 * regenerates the column on every call. It adds an icon, a title chosen from the reason, and the
 * shared footer text. It then adds either a single parent button or, when parentMode is set,
 * time-grant buttons plus a leave button. Each button row is registered with the FocusGrid through
 * addRow so the remote can move between rows, and Back is swallowed.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.halotv.launcher.lite.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import sequences.GlyphSource;

import java.util.ArrayList;

public final class LockView extends FocusGrid {

    public static final int MODE;
    /**
     * rebuild() reads this flag to choose which buttons to show. Changing it has no visible effect
     * until rebuild() runs again.
     */
    public boolean parentMode;
    public final LockReason lock;
    public final Function1 mapper;
    public final Function0 onLeave;
    public final LinearLayout layout;
    /**
     * Created once and moved into each rebuilt column rather than recreated, so whatever it
     * displays survives a rebuild.
     */
    public final TruncatingTextView footer;
    /**
     * Bound to the main looper. Everything posted to it is dropped in onDetachedFromWindow.
     */
    public final Handler handler;

    public LockView(Context context, LockReason lock, Function1 mapper, Function0 onLeave) {
        super(context, new GlyphSource(10));
        this.lock = lock;
        this.mapper = mapper;
        this.onLeave = onLeave;
        LinearLayout linearLayout = new LinearLayout(context);
        // Orientation 1 is vertical and gravity 1 centres the children horizontally.
        linearLayout.setOrientation(1);
        linearLayout.setGravity(1);
        this.layout = linearLayout;
        this.footer = DeviceUtils.createTextView(context, "", 14.0f, 500, -1712591883, false, 0.0f);
        this.handler = new Handler(Looper.getMainLooper());
        final PeriodicTask sharedSegment = new PeriodicTask(this, 2);
        View view = new View(context);
        view.setBackgroundColor(-620756992);
        // The full-size backdrop is added first so it draws beneath the column.
        addView(view, new FrameLayout.LayoutParams(-1, -1));
        float f = UiScaleKt.scale;
        // Width is 640 scaled units, height -2 wraps the content, and gravity 17 centres the
        // column on screen.
        addView(linearLayout, new FrameLayout.LayoutParams(UiScaleKt.scaled(640.0f), -2, 17));
        // rebuild() fills layout and reattaches footer, so it must run after both fields are
        // assigned above.
        rebuild();
        sharedSegment.run();
    }

    @Override
    public final boolean handleKey(KeyEvent keyEvent) {
        // Back (key code 4) is consumed and does nothing, so the lock cannot be dismissed with it.
        // Every other key goes to the FocusGrid handling.
        return keyEvent.getKeyCode() == 4 ? true : super.handleKey(keyEvent);
    }

    public final LockReason getLock() {
        return this.lock;
    }

    static {
        MODE = 0;
    }

    public final void rebuild() {
        ViewGroup viewGroup = this.layout;
        viewGroup.removeAllViews();
        reset();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        LockReason lockReason = this.lock;
        // A TimestampValue reason, which maps to the break title below, gets the sun icon. Every
        // other reason gets the moon.
        viewGroup.addView(new ThumbnailView(context, lockReason instanceof TimestampValue ? IconResource.Sun : IconResource.Moon, 44.0f, -1));
        int stringRes;
        // The reason is compared by equality with four LockReasonType constants before the
        // TimestampValue type check. Any other reason throws NoWhenBranchMatchedException, so a
        // new kind of reason needs its own branch here.
        if (Intrinsics.areEqual(lockReason, LockReasonType.quiz)) {
            stringRes = R.string.quiz_title;
        } else if (Intrinsics.areEqual(lockReason, LockReasonType.dayUsed)) {
            stringRes = R.string.kids_lock_day;
        } else if (Intrinsics.areEqual(lockReason, LockReasonType.quizLimit)) {
            stringRes = R.string.quiz_daily_limit_used;
        } else if (Intrinsics.areEqual(lockReason, LockReasonType.late)) {
            stringRes = R.string.kids_lock_late;
        } else if (lockReason instanceof TimestampValue) {
            stringRes = R.string.kids_lock_break;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        String string = getContext().getString(stringRes);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        TruncatingTextView titleLabel = DeviceUtils.createTextView(context2, string, 26.0f, 600, -1, true, 0.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        float f = UiScaleKt.scale;
        params.topMargin = UiScaleKt.scaled(18.0f);
        viewGroup.addView(titleLabel, params);
        TruncatingTextView truncatingTextView = this.footer;
        // A view can have only one parent, and addView throws if the footer is still attached to
        // another LinearLayout, so it is detached first.
        ViewParent parent = truncatingTextView.getParent();
        ViewGroup viewGroup2 = null;
        if (parent instanceof LinearLayout) {
            viewGroup2 = (LinearLayout) parent;
        }
        if (viewGroup2 != null) {
            viewGroup2.removeView(truncatingTextView);
        }
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
        params2.topMargin = UiScaleKt.scaled(8.0f);
        viewGroup.addView(truncatingTextView, params2);
        Context context3 = getContext();
        LinearLayout linearLayout = new LinearLayout(context3);
        linearLayout.setOrientation(0);
        // Collects the buttons of one horizontal row in order. addOption uses it to decide
        // spacing, and it later becomes that row's focus entries.
        ArrayList arrayList = new ArrayList();
        // Outside parent mode only the parent button is shown; parent mode offers time grants and leaving
        if (!this.parentMode) {
            String string2 = getContext().getString(R.string.kids_parent);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            TaskStep taskStep = new TaskStep(this, 0);
            addOption(this, linearLayout, arrayList, string2, IconResource.Shield, taskStep);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
            params3.topMargin = UiScaleKt.scaled(30.0f);
            viewGroup.addView(linearLayout, params3);
            addRow((CapsuleView[]) arrayList.toArray(new CapsuleView[0]));
        } else {
            Context context4 = getContext();
            Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
            String string3 = getContext().getString(R.string.kids_grant_title);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            TruncatingTextView grantTitle = DeviceUtils.createTextView(context4, string3, 15.0f, 600, -1, false, 0.0f);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-2, -2);
            params4.topMargin = UiScaleKt.scaled(26.0f);
            viewGroup.addView(grantTitle, params4);
            // The grant buttons for 15, 30 and 60 share one format string. A fourth button covers
            // the whole day, and each button has its own action.
            String string4 = getContext().getString(R.string.kids_grant, 15);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            addOption(this, linearLayout, arrayList, string4, null, new GlyphSource(11));
            String string5 = getContext().getString(R.string.kids_grant, 30);
            Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
            addOption(this, linearLayout, arrayList, string5, null, new GlyphSource(12));
            String string6 = getContext().getString(R.string.kids_grant, 60);
            Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
            addOption(this, linearLayout, arrayList, string6, null, new GlyphSource(13));
            String string7 = getContext().getString(R.string.kids_grant_day);
            Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
            addOption(this, linearLayout, arrayList, string7, null, new GlyphSource(14));
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-2, -2);
            params5.topMargin = UiScaleKt.scaled(12.0f);
            viewGroup.addView(linearLayout, params5);
            addRow((CapsuleView[]) arrayList.toArray(new CapsuleView[0]));
            Context context5 = getContext();
            Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
            // The leave label depends on the global ScreenTimeManager.mode. Kids gets the kids
            // text, and any other mode gets the elders text.
            String string8 = getContext().getString(ScreenTimeManager.mode == KidsKind.Kids ? R.string.cc_kids_leave : R.string.cc_elders_leave);
            Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
            GlyphSource glyphSource = new GlyphSource(15);
            LabelButton labelButton = new LabelButton(context5, string8, glyphSource, null, false, 56);
            labelButton.setAction(this.onLeave);
            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(-2, -2);
            params6.topMargin = UiScaleKt.scaled(10.0f);
            viewGroup.addView(labelButton, params6);
            // The leave button forms its own focus row beneath the grant row.
            addRow(labelButton);
        }
        focusRow$default(this, 0, 3);
    }

    /**
     * Builds a button with the given label, optional icon and action, and appends it to both the
     * visual row and arrayList. Callers must pass the same list for every button of one row and
     * register that list with addRow afterwards.
     */
    public static final void addOption(LockView lockView, LinearLayout linearLayout, ArrayList arrayList, String str, IconResource iconResource, Function0 actionCallback) {
        Context context = lockView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        GlyphSource glyphSource = new GlyphSource(15);
        LabelButton labelButton = new LabelButton(context, str, glyphSource, iconResource, false, 48);
        labelButton.setAction(actionCallback);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        // Every option after the first is spaced from its left neighbour
        if (!arrayList.isEmpty()) {
            float f = UiScaleKt.scale;
            params.leftMargin = UiScaleKt.scaled(10.0f);
        }
        linearLayout.addView(labelButton, params);
        arrayList.add(labelButton);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops every pending callback and message on this handler so nothing posted for the view
        // runs after it leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
