/*
 * Builds a scaled support screen that can be driven by D-pad, inside a FrameLayout laid out on a
 * fixed 1672 by 941 design grid that onMeasure maps to the real size. render clears the content
 * frame and rebuilds one of four screens from mode and selectedCode: the support home page, the
 * feedback page, the contact page, or one enlarged account code. show and back switch between
 * these screens and restore focus by view tag. Images and other slow work go through runAsync,
 * which pairs each background task with a delayed watchdog in pendingTasks and drops results once
 * cancelPending has advanced generation. Every position and size passes through placeView and
 * scale, so a measure pass must set scale before render draws anything.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class ImageHost extends FrameLayout {
    private static final long IMAGE_LOAD_TIMEOUT_MILLIS = 10_000L;
    public final SupportCodes appInfo;
    public final GlyphSource pageLoader;
    public final SettingsUpdater bitmapSource;
    public final HomeFunctionRef executorHost;
    public final CallbackAdapter navigator;
    public final Executor executor;
    /**
     * Maps each queued background task to its watchdog runnable; completeTask removes a pair
     * before calling back, so only the first caller for a pair reaches the callback.
     */
    public final LinkedHashMap<FutureTask<?>, Runnable> pendingTasks = new LinkedHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * All rendered views live in this child, never directly in the host, so render can wipe a
     * screen with one removeAllViews call.
     */
    public final FrameLayout content = new FrameLayout(getContext());
    /**
     * Shared by addImage, keyed by asset path, and by loadCodeImage, keyed by resource and pixel
     * size, so lookups from both must not collide.
     */
    public final LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();
    public final int textColor = -1;
    public final int secondaryTextColor = -1905672;
    public final int lineColor = -10256482;
    /**
     * Design units to pixels; stays 0 until the first measure, and render returns early while it
     * is not positive.
     */
    public float scale;
    public SupportAction mode = SupportAction.Support;
    public AccountCode selectedCode;
    public String focusTag = "feedback";
    /**
     * Token captured by runAsync; cancelPending increments it, and completeTask skips callbacks
     * whose token no longer matches.
     */
    public int generation;
    public final TaskRunner layoutTask;
    /**
     * True until render has drawn the current size; it also forces a fresh layout pass after a
     * reattach even when the size is unchanged.
     */
    public boolean needsLayout;

    public ImageHost(Context context, SupportCodes appInfo, GlyphSource pageLoader, SettingsUpdater bitmapSource, HomeFunctionRef executorHost, CallbackAdapter navigator) {
        super(context);
        Executor executor2 = AsyncTask.THREAD_POOL_EXECUTOR;
        this.layoutTask = new TaskRunner(8, this);
        this.needsLayout = true;
        this.appInfo = appInfo;
        this.pageLoader = pageLoader;
        this.bitmapSource = bitmapSource;
        this.executorHost = executorHost;
        this.navigator = navigator;
        this.executor = executor2;
        if (Build.VERSION.SDK_INT >= 29) {
            ForceDarkHelper.disableForceDark(this);
        }
        // The host itself never takes focus, so focus falls to the cards created by createCard.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClickable(true);
        setFocusable(false);
        setBackgroundColor(-16777216);
        // Starts at 1x1 centered; onMeasure replaces these params with the scaled design size once
        // real dimensions are known.
        addView(this.content, new FrameLayout.LayoutParams(1, 1, 17));
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        // The search is rooted at this view, and a null result keeps the current focus, so D-pad
        // moves cannot leave the screen from an edge card.
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        return nextFocus == null ? focused : nextFocus;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set after a detach, so reattaching triggers onMeasure and a fresh post of layoutTask.
        if (this.needsLayout) {
            requestLayout();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops a queued layout and invalidates all in-flight loads so no callback touches views
        // of a detached screen.
        this.handler.removeCallbacks(this.layoutTask);
        cancelPending();
        this.needsLayout = true;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the design grid inside the given box while keeping its aspect; for 1920x1080 this
        // gives min(1.1483, 1.1477) = 1.1477, and the content becomes 1919x1080.
        float nextScale = Math.min(MeasureSpec.getSize(widthMeasureSpec) / 1672.0f, MeasureSpec.getSize(heightMeasureSpec) / 941.0f);
        if (nextScale > 0.0f && (this.scale != nextScale || this.needsLayout)) {
            this.scale = nextScale;
            this.content.setLayoutParams(new FrameLayout.LayoutParams(scale(1672), scale(941), 17));
            this.needsLayout = true;
            // Removing before posting keeps at most one layoutTask queued, however many measure
            // passes arrive.
            this.handler.removeCallbacks(this.layoutTask);
            this.handler.post(this.layoutTask);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void render() {
        int titleResId;
        if (this.scale <= 0.0f) {
            return;
        }
        // Advances the generation first so images still loading for the previous screen are not
        // applied to views about to be removed.
        cancelPending();
        this.needsLayout = false;
        // Captured before the rebuild so the same tag can be refocused on the new views at the
        // end.
        String selectedFocusTag = this.focusTag;
        FrameLayout $this$frame = this.content;
        $this$frame.removeAllViews();
        // The author photo is dropped from the cache on every screen except the plain contact
        // page, so each visit to that page loads it again through addImage.
        if (!(this.mode == SupportAction.Contact && this.selectedCode == null)) {
            this.bitmapCache.remove("support/author.jpg");
        }
        if (this.selectedCode != null && this.mode == SupportAction.Contact) {
            titleResId = R.string.support_contact;
        } else {
            // The support home page (Support mode, nothing selected) uses cc_title; the feedback
            // page, the contact page and zoomed codes outside Contact use support_title.
            titleResId = (this.selectedCode != null || this.mode != SupportAction.Support) ? R.string.support_title : R.string.cc_title;
        }
        FrameLayout layout = createCard($this$frame, "header", resolveString(titleResId), 60, 42, 500, 88, true, new CallbackAdapter(this, 24));
        addImage(12, 21, 38, 46, layout, "support/left.png");
        createText(this, layout, resolveString(titleResId), 80, 0, 410, 88, 43, 0, 0, 1792);
        createText(this, $this$frame, "HaloTV", 1444, 48, 178, 84, 47, 0, 0, 1792);
        // Zoom view: one large card for the selected code; clicking it runs CallbackAdapter 26,
        // and back() returns to the page it came from.
        if (this.selectedCode != null) {
            AccountCode code = this.selectedCode;
            FrameLayout layout2 = createCard($this$frame, "zoom-back", code.label, 526, 145, 620, 678, false, new CallbackAdapter(this, 26));
            createText(this, layout2, code.label, 24, 8, 572, 80, 46, 0, 0, 1536);
            loadCodeImage(layout2, code, 60, 89, 500);
            String account = code.account;
            // An empty account string shows the voluntary-support text in its place.
            createText(this, layout2, account.length() == 0 ? resolveString(R.string.support_voluntary) : account, 18, 588, 584, 81, 32, 0, 0, 1664);
        } else if (this.mode == SupportAction.Support) {
            createText(this, $this$frame, resolveString(R.string.support_title), 80, 169, 635, 121, 96, 0, 0, 1792);
            createText(this, $this$frame, resolveString(R.string.support_story), 83, 304, 632, 235, 39, 5, 0, 1408);
            StringBuilder $this$joinToString$iv = new StringBuilder();
            createText(this, $this$frame, $this$joinToString$iv.append("Aster_").append(" · ").append(resolveString(R.string.support_role)).toString(), 83, 550, 635, 62, 32, 0, this.secondaryTextColor, 896);
            createText(this, $this$frame, resolveString(R.string.support_credit), 83, 760, 605, 50, 31, 0, this.secondaryTextColor, 896);
            addDivider(this, $this$frame, 83, 820, 605, -4863270, 16);
            AccountCode code2 = new AccountCode(R.raw.donate_wechat, resolveString(R.string.donate_wechat), "");
            AccountCode alipay = new AccountCode(R.drawable.donate_alipay, resolveString(R.string.donate_alipay), "");
            addCodeCard(this, code2, 749, -12008121);
            addCodeCard(this, alipay, 1182, -14251521);
            createText(this, $this$frame, resolveString(R.string.support_voluntary), 740, 622, 870, 53, 31, 0, this.secondaryTextColor, 640);
            addSupportCard(this, "contact", R.string.support_contact, "user", 739, new FeedbackReportTask(this, 4));
            addSupportCard(this, "feedback", R.string.support_feedback, "message", 1187, new FeedbackReportTask(this, 5));
        } else if (this.mode != SupportAction.Contact) {
            createText(this, $this$frame, resolveString(R.string.support_feedback), 81, 169, 830, 120, 96, 0, 0, 1792);
            createText(this, $this$frame, resolveString(R.string.support_intro), 83, 273, 837, 60, 37, 0, this.secondaryTextColor, 896);
            addDivider(this, $this$frame, 83, 821, 835, 0, 48);
            addBackButton();
            FrameLayout steps = new FrameLayout(getContext());
            placeView($this$frame, steps, 83, 364, 837, 438);
            buildSteps(steps, true);
            FrameLayout magic = new FrameLayout(getContext());
            magic.setBackgroundDrawable(buildButtonBackground(this, false, 7));
            placeView($this$frame, magic, 983, 181, 634, 637);
            createText(this, magic, resolveString(R.string.support_scan), 25, 15, 584, 94, 48, 0, 0, 1536);
            ImageView image = addImageFrame(107, 124, 420, 52, magic, resolveString(R.string.support_scan));
            TextView statusText = createText(this, magic, resolveString(R.string.support_loading), 15, 548, 604, 71, 30, 0, this.secondaryTextColor, 640);
            // The Pair(false, null) is the fallback value that completeTask passes to
            // SupportPageBinder when the task cannot be started.
            runAsync(new Pair(Boolean.FALSE, null), new FeedbackReportTask(this, 3), new SupportPageBinder(this, image, steps, statusText, magic, 1));
        } else {
            createText(this, $this$frame, resolveString(R.string.support_contact), 81, 264, 477, 121, 96, 0, 0, 1792);
            createText(this, $this$frame, resolveString(R.string.support_greeting), 84, 380, 469, 76, 37, 2, 0, 1408);
            addImage(84, 494, 182, 182, $this$frame, "support/author.jpg");
            createText(this, $this$frame, "Aster_", 294, 512, 249, 76, 47, 0, 0, 1792);
            createText(this, $this$frame, resolveString(R.string.support_role), 294, 581, 277, 61, 34, 0, this.secondaryTextColor, 896);
            AccountCode douyin = new AccountCode(R.drawable.lite_contact_douyin, resolveString(R.string.support_douyin), "sample_account");
            AccountCode xhs = new AccountCode(R.drawable.lite_contact_xiaohongshu, resolveString(R.string.support_xhs), "10000000000");
            Iterator iterator = CollectionsKt.listOf(new AccountCode[]{douyin, xhs}).iterator();
            int index = 0;
            while (iterator.hasNext()) {
                AccountCode code3 = (AccountCode) iterator.next();
                // Tags use "code-" plus the resource id, the same tag back() builds to refocus
                // this card after leaving the zoom view.
                FrameLayout layout3 = createCard($this$frame, "code-" + code3.resource, code3.label + " · " + code3.account, index * 433 + 749, 260, 329, 430, false, new ZoomBackAction(1, code3, this));
                createText(this, layout3, code3.label, 12, 11, 305, 77, 43, 0, 0, 1536);
                loadCodeImage(layout3, code3, 40, 94, 249);
                createText(this, layout3, code3.account, 12, 345, 305, 64, 33, 0, this.secondaryTextColor, 640);
                index++;
            }
            addBackButton();
        }
        View focusTarget = $this$frame.findViewWithTag(selectedFocusTag);
        if (focusTarget != null) {
            // If focus cannot be taken yet, a task is posted to the view's queue, so it runs after
            // the current message.
            if (!focusTarget.requestFocus()) {
                focusTarget.post(new HomeTask2(focusTarget, this, 12));
            }
        }
    }

    /**
     * Entry card at y = 689 with an icon, a thin divider, the label and a right arrow; left sets
     * its x position in design units.
     */
    public static final void addSupportCard(ImageHost host, String key, int labelResId, String iconName, int left, Function0 action) {
        FrameLayout card = host.createCard(host.content, key, host.resolveString(labelResId), left, 689, 422, 133, false, action);
        host.addImage(41, 38, 59, 56, card, "support/" + iconName + ".png");
        addDivider(host, card, 125, 39, 2, 0, 32);
        createText(host, card, host.resolveString(labelResId), 146, 8, 205, 115, 46, 0, 0, 1536);
        host.addImage(351, 45, 43, 43, card, "support/right.png");
    }

    public static final void addCodeCard(ImageHost host, AccountCode code, int left, int stripColor) {
        FrameLayout codeLayout = host.createCard(host.content, "code-" + code.resource, code.label, left, 180, 410, 436, false, new ZoomBackAction(0, code, host));
        // Text width is read after createText may have shrunk the font; dividing by 2 * scale
        // turns it into half the label width in design units.
        float labelWidth = createText(host, codeLayout, code.label, 30, 9, 350, 72, 42, 0, 0, 1536).getPaint().measureText(code.label) / (2 * host.scale);
        View labelStrip = new View(host.getContext());
        labelStrip.setBackgroundDrawable(host.roundedBackground(stripColor, 0, 0, 12));
        // Places the 20-unit color strip just left of the centered label: with a half-width of 50
        // units, x = round(205 - 50 - 34) = 121, and it never goes below 9.
        host.placeView(codeLayout, labelStrip, Math.max(9, MathKt.roundToInt(205 - labelWidth - 34)), 35, 20, 20);
        host.loadCodeImage(codeLayout, code, 50, 90, 310);
    }

    public final void back() {
        // Leaving the zoom view keeps the current mode and refocuses the card that opened it;
        // otherwise sub-pages return to Support with focus on their entry card, and Support itself
        // hands control to navigator.
        if (this.selectedCode != null) {
            show(this.mode, "code-" + this.selectedCode.resource);
        } else if (this.mode == SupportAction.Contact) {
            show(SupportAction.Support, "contact");
        } else if (this.mode == SupportAction.Feedback) {
            show(SupportAction.Support, "feedback");
        } else {
            this.navigator.invoke();
        }
    }

    public final void loadCodeImage(FrameLayout $this$loadCodeImage, AccountCode code, int left, int top, int size) {
        ImageView image = addImageFrame(left, top, size, 8, $this$loadCodeImage, code.label);
        // Requested pixel size, limited to 120..720; for size 500 at scale 1.1477 this is 574, and
        // at scale 0.2 it would be 100, raised to 120.
        int bitmapKey = RangesKt.coerceIn(scale(size), 120, 720);
        // The clamped size is part of the key, so the same code rendered at a different scale
        // loads a new bitmap.
        String key = HttpUtils.concat(code.resource, bitmapKey, "code-", "-");
        Bitmap it = this.bitmapCache.get(key);
        if (it != null) {
            applyBitmap(image, it);
        } else {
            // A null fallback means the callback receives null when the load cannot be started.
            runAsync(null, new BackgroundLoader(bitmapKey, code, this), new BitmapLoadCallback(this, key, image, code, size));
        }
    }

    public final void buildSteps(FrameLayout $this$buildSteps, boolean scan) {
        // Clears the frame first so a rebuild replaces steps instead of stacking them.
        $this$buildSteps.removeAllViews();
        int index = 0;
        while (true) {
            if (index >= 3) {
                return;
            }
            // scan selects the scan-and-send texts; false selects the direct-report texts, and the
            // third step shares the send title in both sets.
            if (scan) {
                if (index == 0) {
                    addStep($this$buildSteps, 1, R.string.support_step_scan, R.string.support_step_network);
                } else if (index == 1) {
                    addStep($this$buildSteps, 2, R.string.support_step_copy, R.string.support_step_buttons);
                } else {
                    addStep($this$buildSteps, 3, R.string.support_step_send, R.string.support_step_details);
                }
            } else if (index == 0) {
                addStep($this$buildSteps, 1, R.string.support_direct_title, R.string.support_direct_reason);
            } else if (index == 1) {
                addStep($this$buildSteps, 2, R.string.support_direct_device, R.string.support_direct_fields);
            } else {
                addStep($this$buildSteps, 3, R.string.support_step_send, R.string.support_direct_steps);
            }
            index++;
        }
    }

    public final void addStep(FrameLayout $this$addStep, int index, int titleResId, int bodyResId) {
        // Steps sit 154 units apart, so tops are 0, 154 and 308; the last body ends at 308 + 58 +
        // 62 = 428, inside the 438-unit frame made by render.
        int top = (index - 1) * 154;
        FrameLayout circleLayout = new FrameLayout(getContext());
        circleLayout.setBackgroundDrawable(roundedBackground(1141974340, -7021825, 3, 43));
        placeView($this$addStep, circleLayout, 1, top + 16, 80, 80);
        createText(this, circleLayout, String.valueOf(index), 0, 0, 80, 80, 44, 0, 0, 1536);
        createText(this, $this$addStep, resolveString(titleResId), 115, top, 716, 61, 43, 0, 0, 1792);
        createText(this, $this$addStep, resolveString(bodyResId), 115, top + 58, 722, 62, 31, 2, this.secondaryTextColor, 384);
        // Dividers go only between steps, at 132 units below each of the first two tops.
        if (index < 3) {
            addDivider(this, $this$addStep, 0, top + 132, 835, -13017210, 16);
        }
    }

    public final void show(SupportAction selectedAction, String selectedFocusTag) {
        this.mode = selectedAction;
        // Clearing selectedCode means show always leaves the zoom view before rendering.
        this.selectedCode = null;
        this.focusTag = selectedFocusTag;
        render();
    }

    public final void addBackButton() {
        String label = resolveString(R.string.support_back);
        createText(this, createCard(this.content, "return", label, 64, 833, 350, 61, true, new CallbackAdapter(this, 25)), label, 18, 0, 323, 61, 30, 0, this.secondaryTextColor, 896);
    }

    /**
     * Builds one focusable card: its tag is what render and back use to restore focus, and
     * blocking descendant focus makes the whole card a single D-pad target.
     */
    public final FrameLayout createCard(FrameLayout $this$createCard, String key, String label, int left, int top, int width, int height, boolean strongBorder, Function0 action) {
        FrameLayout tile = new FrameLayout(getContext());
        tile.setTag(key);
        tile.setFocusable(true);
        tile.setFocusableInTouchMode(true);
        tile.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        tile.setContentDescription(label);
        Drawable normalBackground = buildButtonBackground(this, strongBorder, 1);
        tile.setBackgroundDrawable(normalBackground);
        tile.setOnClickListener(new ClickForwarder(action));
        // One counter is shared by the focus listener and the key listener of this tile.
        Ref.IntRef focused = new Ref.IntRef();
        tile.setOnFocusChangeListener(new TileFocusListener(this, key, focused, tile));
        tile.setOnKeyListener(new KeyPressListener(focused));
        placeView($this$createCard, tile, left, top, width, height);
        return tile;
    }

    public final ImageView addImageFrame(int left, int top, int size, int padding, FrameLayout $this$addImageFrame, String label) {
        FrameLayout frame = new FrameLayout(getContext());
        // White rounded frame; the image sits inside it, inset by padding on every side.
        frame.setBackgroundDrawable(roundedBackground(-1, 0, 0, 10));
        placeView($this$addImageFrame, frame, left, top, size, size);
        ImageView image = new ImageView(getContext());
        image.setContentDescription(label);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Inner size is size minus twice padding; with size 500 and padding 8 the image gets 484
        // units.
        placeView(frame, image, padding, padding, size - (padding * 2), size - (padding * 2));
        return image;
    }

    public final void addImage(int left, int top, int width, int height, FrameLayout $this$addImage, String asset) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        placeView($this$addImage, image, left, top, width, height);
        Bitmap cached = this.bitmapCache.get(asset);
        if (cached != null) {
            image.setImageBitmap(cached);
        } else {
            // A miss loads the asset in the background; the null fallback is what the callback
            // gets if the task cannot be started.
            runAsync(null, new DeferredAction(this, asset, 9), new ImageLoadCallback(this, asset, image));
        }
    }

    // Runs task on the executor with a timeout; callback only fires while the generation is unchanged.
    public final void runAsync(Pair arg, Function0 task, Function1 callback) {
        // Captured now, so a result arriving after cancelPending is dropped even if the task still
        // completes.
        int token = this.generation;
        // Both holders are filled before either object runs, so the task and the watchdog can each
        // refer to the other.
        Ref.ObjectRef objectRef = new Ref.ObjectRef();
        Ref.ObjectRef objectRef2 = new Ref.ObjectRef();
        objectRef.element = new FutureTask<>(new SupportImageLoader(task, this, arg, objectRef, objectRef2, token, callback));
        objectRef2.element = new ViewTask(token, objectRef, objectRef2, this, arg, callback);
        this.pendingTasks.put((FutureTask) objectRef.element, (Runnable) objectRef2.element);
        // The watchdog is posted before the task is executed, so it is already queued when the
        // task starts.
        this.handler.postDelayed((Runnable) objectRef2.element, IMAGE_LOAD_TIMEOUT_MILLIS);
        Object result;
        try {
            Executor executor2 = this.executor;
            executor2.execute((FutureTask) objectRef.element);
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // If the executor rejects the task, the entry is completed at once on this thread and the
        // callback gets arg, removing the pair and the watchdog.
        if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
            completeTask(token, objectRef, objectRef2, this, arg, callback);
        }
    }

    public static final void completeTask(int $token, Ref.ObjectRef $f, Ref.ObjectRef $watchdog, ImageHost host, Object arg, Function1 callback) {
        Map<FutureTask<?>, Runnable> pending = host.pendingTasks;
        // remove returns non-null only for the first caller of a pair, so a task and its watchdog
        // can both call here but only one reaches the callback.
        if (pending.remove((FutureTask) $f.element) != null) {
            host.handler.removeCallbacks((Runnable) $watchdog.element);
            if (host.generation == $token) {
                callback.invoke(arg);
            }
        }
    }

    // Bits of defaults pick default values: 0x10 height 2 (else 55), 0x20 line color.
    public static void addDivider(ImageHost host, FrameLayout $this$addDivider, int left, int top, int width, int color, int defaults) {
        // Calls pass 16 or 48, so dividers here are 2 units tall; 48 also swaps color for
        // lineColor.
        int dividerHeight = (defaults & 16) != 0 ? 2 : 55;
        int dividerColor = (defaults & 32) != 0 ? host.lineColor : color;
        View divider = new View(host.getContext());
        divider.setBackgroundColor(dividerColor);
        host.placeView($this$addDivider, divider, left, top, width, dividerHeight);
    }

    // Bits of defaults pick default values: 0x80 regular weight, 0x100 start gravity,
    // 0x200 single line, 0x400 primary text color. Text shrinks until it fits the box.
    public static TextView createText(ImageHost host, FrameLayout $this$createText, String value, int left, int top, int width, int height, int fontSize, int maxLines, int color, int defaults) {
        // A set bit means the default: 1792 gives bold, gravity 19, one line and the primary text
        // color, while 384 gives regular weight, gravity 19, maxLines and the given color.
        boolean bold = (defaults & 128) == 0;
        boolean center = (defaults & 256) == 0;
        // The single-line bit wins over maxLines, which is why some calls pass maxLines 0 together
        // with 512.
        int requestedMaxLines = ((defaults & 512) == 0 ? maxLines : 1);
        int textColor = (defaults & 1024) == 0 ? color : host.textColor;
        TextView textView = new TextView(host.getContext());
        textView.setText(DeviceUtils.applyCjkSpans(value));
        textView.setIncludeFontPadding(false);
        textView.setGravity(center ? 17 : 19);
        textView.setTextColor(textColor);
        Context context = textView.getContext();
        textView.setTypeface(UiScaleKt.loadTypefaceWithDefaults(bold ? 700 : 400, 0.0f, context, 2));
        textView.setMaxLines(requestedMaxLines);
        int availableWidth = Math.max(1, host.scale(width));
        float targetSize = fontSize * host.scale;
        textView.getPaint().setTextSize(targetSize);
        float textSize = targetSize;
        if (requestedMaxLines == 1) {
            float measuredWidth = textView.getPaint().measureText(value);
            // Single line: shrink in one step with a 2% margin; 43 px text measuring 500 px in a
            // 410 px box becomes 43 * 410 / 500 * 0.98 = 34.55 px, and the box height is not
            // checked.
            if (measuredWidth > availableWidth) {
                textSize *= availableWidth / measuredWidth * 0.98f;
            }
        } else if (!fitsLines(textView, value, availableWidth, requestedMaxLines, host, height, targetSize)) {
            // Multi-line: binary search over whole design sizes from 60% of fontSize up to
            // fontSize - 1, keeping the largest that fits; for fontSize 39 the range is 23..38.
            int low = Math.max(1, (int) (fontSize * 0.6f));
            // If no size in the range fits, best stays at the 60% floor and the text may still
            // overflow.
            int best = low;
            int high = fontSize - 1;
            while (low <= high) {
                int mid = (low + high) / 2;
                if (fitsLines(textView, value, availableWidth, requestedMaxLines, host, height, mid * host.scale)) {
                    low = mid + 1;
                    best = mid;
                } else {
                    high = mid - 1;
                }
            }
            textSize = best * host.scale;
        }
        // Unit 0 sets the size in pixels, since textSize is already scaled.
        textView.setTextSize(0, textSize);
        host.placeView($this$createText, textView, left, top, width, height);
        return textView;
    }

    public static final boolean fitsLines(TextView $this$fitsLines, String value, int availableWidth, int requestedMaxLines, ImageHost host, int height, float size) {
        // Changes the paint's size as a side effect; createText overwrites it afterwards with
        // setTextSize.
        $this$fitsLines.getPaint().setTextSize(size);
        StaticLayout layout = new StaticLayout(value, $this$fitsLines.getPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // Fits only if both the line count and the total layout height stay within the scaled box.
        return layout.getLineCount() <= requestedMaxLines && layout.getHeight() <= host.scale(height);
    }

    // Bits of states: 0x2 no focus/pressed states, 0x4 ignore strongBorder.
    public static Drawable buildButtonBackground(ImageHost host, boolean strongBorder, int states) {
        Drawable normal;
        boolean stateful = (states & 2) == 0;
        // createCard passes 1, so for cards strongBorder removes the stroke from the normal state;
        // the 7 used for the scan panel gives a stroked background with no state list.
        boolean borderless = (states & 4) == 0 && strongBorder;
        if (borderless) {
            normal = host.roundedBackground(0, 0, 0, 28);
        } else {
            normal = host.roundedBackground(-871291327, host.lineColor, 2, 28);
        }
        if (!stateful) {
            return normal;
        }
        GradientDrawable[] focusLayers = {host.roundedBackground(1715186175, 0, 0, 28), host.roundedBackground(-15517347, -4985857, 4, 24)};
        LayerDrawable layers = new LayerDrawable(focusLayers);
        int inset = Math.max(1, host.scale(4));
        // Only the inner layer is inset, at least 1 px, so the outer fill shows as a ring around
        // the focused border.
        layers.setLayerInset(1, inset, inset, inset, inset);
        StateListDrawable states2 = new StateListDrawable();
        // Focused and pressed share the highlight; the empty state set last is the fallback, and
        // it must come last because a StateListDrawable uses the first matching entry.
        states2.addState(new int[]{16842908}, layers);
        states2.addState(new int[]{16842919}, layers);
        states2.addState(new int[0], normal);
        return states2;
    }

    public final GradientDrawable roundedBackground(int color, int strokeColor, int strokePx, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius uses the raw float scale, so it is not rounded like sizes from scale().
        drawable.setCornerRadius(radiusDp * this.scale);
        if (strokePx <= 0) {
            return drawable;
        }
        // A positive stroke width never rounds down to 0 px on small scales.
        drawable.setStroke(Math.max(1, scale(strokePx)), strokeColor);
        return drawable;
    }

    public static void applyBitmap(ImageView $this$applyBitmap, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable;
        if (bitmap != null) {
            BitmapDrawable it = new BitmapDrawable($this$applyBitmap.getResources(), bitmap);
            // Filtering off keeps scaled code images sharp instead of smoothing their pixels.
            it.setFilterBitmap(false);
            bitmapDrawable = it;
        } else {
            bitmapDrawable = null;
        }
        // A null bitmap clears the image instead of keeping the previous one.
        $this$applyBitmap.setImageDrawable(bitmapDrawable);
    }

    public final void placeView(FrameLayout $this$placeView, View child, int left, int top, int width, int height) {
        int startX = scale(left);
        int startY = scale(top);
        // The size is the difference of the scaled edges, so adjacent views meet with no rounding
        // gaps: at scale 0.5, left 3 and width 3 give width round(3.0) - round(1.5) = 1 and start
        // at 2.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scale(left + width) - scale(left), scale(top + height) - scale(top));
        // Gravity 51 pins the child to the top-left, so the margins act as absolute offsets.
        lp.gravity = 51;
        lp.leftMargin = startX;
        lp.topMargin = startY;
        $this$placeView.addView(child, lp);
    }

    public final int scale(int dp) {
        // Rounds half up, so at scale 0.5 a value of 3 becomes 2.
        return MathKt.roundToInt(dp * this.scale);
    }

    public final String resolveString(int resId) {
        return getContext().getString(resId);
    }

    public final void cancelPending() {
        this.generation++;
        // The map is only read inside the loop and cleared after it, so it is never changed while
        // being iterated.
        for (Map.Entry<FutureTask<?>, Runnable> entry : this.pendingTasks.entrySet()) {
            FutureTask<?> future = entry.getKey();
            Runnable runnable = entry.getValue();
            this.handler.removeCallbacks(runnable);
            // Interrupts a running load if possible; its watchdog has been removed, and generation
            // already moved, so no callback runs for it.
            future.cancel(true);
        }
        this.pendingTasks.clear();
    }
}
