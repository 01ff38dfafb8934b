/*
 * Full-screen screensaver that shows shuffled pictures with cross-fades and a slow pan, plays a
 * list of videos, or falls back to a flip-digit clock. The constructor picks the content from the
 * SaverMode and SaverPictures, builds the views, and starts the first picture load, the video task
 * or the clock. Loads run on a single-thread executor. showBitmap swaps between two ImageViews and
 * posts the next switch on a main-looper handler. A shared failures counter and the stopped flag
 * decide when to give up and when to discard late results.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public final class SlideshowView extends FrameLayout {
    public final List pictures;
    /**
     * Null when the local saver seconds are zero or less or a single selection is set; otherwise
     * it holds those seconds in milliseconds, so 300 seconds gives 300000.
     */
    public final Long saverTimeoutMs;
    /**
     * How long each picture stays up before the next switch is posted.
     */
    public final long slideDurationMs;
    public final long fadeDurationMs;
    public final boolean showsPictures;
    public final boolean showClock;
    /**
     * Two image slots that take turns being shown; after showBitmap, currentImage indexes the slot
     * now on screen.
     */
    public final ImageView[] imageViews;
    /**
     * Round-robin position shared by pictures and videos. It is taken modulo the list size, so it
     * may grow past the end.
     */
    public int nextIndex;
    public int currentImage;
    /**
     * Counts consecutive load failures. showBitmap resets it to zero when a picture arrives, and
     * video errors count on the same field.
     */
    public int failures;
    public long lastTick;
    /**
     * Non-null once switchToClock has run; several methods treat it as the sign that clock mode is
     * active.
     */
    public FlipDigitView clockView;
    public VideoView videoView;
    /**
     * Shared bitmap that showBitmap skips when it recycles the old bitmap of a reused slot.
     */
    public final Bitmap fallbackBitmap;
    public final ExecutorService executor;
    public final ClockUpdater clockUpdater;
    public final SwitchRunnable loadTimeoutRunnable;
    public MediaPlayer mediaPlayer;
    public ObjectAnimator panAnimator;
    public final Handler handler;
    /**
     * Volatile, so a write on one thread is visible to the others; showBitmap recycles any result
     * that arrives after it is set.
     */
    public volatile boolean stopped;
    public final SwitchRunnable videoLimitRunnable;
    public final TextView clockText;
    public final TextView captionText;
    public final OverlayView overlay;
    /**
     * Holds a List of URI strings; it starts empty and playNextVideo reads it.
     */
    public Object videoUris;

    public SlideshowView(HomeActivity activity, SaverMode category, Bitmap bitmap) {
        super(activity);
        ScreensaverSource builtin = ScreensaverSource.Builtin;
        ScreensaverSource daily = ScreensaverSource.Daily;
        List selection = EmptyList.INSTANCE;
        this.fallbackBitmap = bitmap;
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.clockText = LauncherUtils.createTextView(activity, "", 33.8f, 600, -335544321, 0.05f, 16);
        this.captionText = new TextView(activity);
        this.overlay = new OverlayView(activity);
        int seconds = LauncherUtils.getLocalSaverSeconds(activity, true);
        this.saverTimeoutMs = (seconds <= 0 || LauncherUtils.isSingleSelection(activity, true)) ? null : Long.valueOf(seconds * 1000L);
        this.videoLimitRunnable = new SwitchRunnable(this, 1);
        // Photos mode uses the configured seconds, and every other mode uses 18 s. The fade is
        // half the slide time capped at 2 s, so a 3 s slide fades in 1.5 s and an 18 s slide in 2
        // s.
        this.slideDurationMs = category == SaverMode.Photos ? LauncherUtils.getLocalSaverSeconds(activity, false) * 1000L : 18000L;
        this.fadeDurationMs = Math.min(2000L, this.slideDurationMs / 2);
        this.videoUris = selection;
        // The clock overlay shows only in the two picture modes, and only when the screensaver
        // clock setting is on.
        boolean showsPictures = category == SaverMode.Photos || category == SaverMode.OnlinePictures;
        this.showsPictures = showsPictures;
        this.showClock = AppSettings.screensaverClock && showsPictures;
        // Branches on the ordinal; ordinals other than 0 and 1 leave the selection empty.
        switch (category.ordinal()) {
            case 0: {
                // Prefers Photo pictures, then Daily, then Builtin, taking the first group that is
                // not empty.
                ArrayList candidates = new ArrayList();
                for (Object item : (Iterable) SaverPictures.pictures) {
                    if (((Program) item).source == ScreensaverSource.Photo) {
                        candidates.add(item);
                    }
                }
                if (candidates.isEmpty()) {
                    candidates = new ArrayList();
                    for (Object item : (Iterable) SaverPictures.pictures) {
                        if (((Program) item).source == daily) {
                            candidates.add(item);
                        }
                    }
                }
                // A null device context throws here, in the way an uninitialised Kotlin lateinit
                // property does, before any selection is built.
                Context app = SaverPictures.deviceContext;
                if (app == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app");
                    throw null;
                }
                if (candidates.isEmpty()) {
                    candidates = new ArrayList();
                    for (Object item : (Iterable) SaverPictures.pictures) {
                        if (((Program) item).source == builtin) {
                            candidates.add(item);
                        }
                    }
                }
                // The chosen group passes through LauncherUtils.selectSaved and is then shuffled
                // as a new mutable list.
                selection = CollectionsKt.toMutableList(LauncherUtils.selectSaved(app, false, candidates, new SettingsCallback(24)));
                Collections.shuffle(selection);
                break;
            }
            case 1: {
                // Takes Daily and Online pictures together, falling back to Builtin ones when
                // there are none.
                ArrayList candidates = new ArrayList();
                for (Object item : (Iterable) SaverPictures.pictures) {
                    ScreensaverSource source = ((Program) item).source;
                    if (source == daily || source == ScreensaverSource.Online) {
                        candidates.add(item);
                    }
                }
                if (candidates.isEmpty()) {
                    candidates = new ArrayList();
                    for (Object item : (Iterable) SaverPictures.pictures) {
                        if (((Program) item).source == builtin) {
                            candidates.add(item);
                        }
                    }
                }
                List selectOnlinePick = CollectionsKt.toMutableList(candidates);
                Collections.shuffle(selectOnlinePick);
                SharedPreferences sharedPref = SaverPictures.prefs;
                if (sharedPref == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String lastPicKey = sharedPref.getString("last_online_saver_picture", null);
                // Start with a picture other than the one shown last time.
                Program selectedPic = null;
                for (Object pic : selectOnlinePick) {
                    if (!Intrinsics.areEqual(((Program) pic).key, lastPicKey)) {
                        selectedPic = (Program) pic;
                        break;
                    }
                }
                // When every picture has the last key, the first shuffled picture is used anyway;
                // an empty list leaves the selection empty.
                if (selectedPic != null || (selectedPic = (Program) CollectionsKt.firstOrNull(selectOnlinePick)) != null) {
                    SharedPreferences editPrefs = SaverPictures.prefs;
                    if (editPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The chosen key is stored so that the next construction starts with a
                    // different picture.
                    editPrefs
                            .edit()
                            .putString("last_online_saver_picture", selectedPic.key)
                            .apply();
                    List list = CollectionsKt.listOf(selectedPic);
                    ArrayList picList = new ArrayList();
                    // The chosen picture goes first and the rest follow in shuffled order; any
                    // other entry with the same key is dropped, so that key appears only once.
                    for (Object pic : selectOnlinePick) {
                        if (!Intrinsics.areEqual(((Program) pic).key, selectedPic.key)) {
                            picList.add(pic);
                        }
                    }
                    selection = CollectionsKt.plus(list, picList);
                }
                break;
            }
        }
        this.pictures = selection;
        this.imageViews = new ImageView[2];
        this.loadTimeoutRunnable = new SwitchRunnable(this, 2);
        this.lastTick = Long.MIN_VALUE;
        this.clockUpdater = new ClockUpdater(this, activity);
        setBackgroundColor(-16777216);
        setKeepScreenOn(true);
        TextView textView = this.clockText;
        textView.setShadowLayer(DisplayUtil.scale * 4.0f, 0.0f, 0.0f, 1711276032);
        TextView c = this.captionText;
        c.setTextColor(-335544321);
        DisplayUtil.setTextSizeScaled(c, 19.0f);
        c.setTypeface(DisplayUtil.loadTypeface(32.0f, 600));
        // Tighter letter spacing is applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            NetworkAndTextUtils.tightenLetterSpacing(c);
        }
        c.setMaxLines(2);
        c.setEllipsize(TextUtils.TruncateAt.END);
        c.setMaxWidth(DisplayUtil.toPixels(620.0f));
        c.setIncludeFontPadding(false);
        c.setShadowLayer(4 * DisplayUtil.scale, 0.0f, 0.0f, 1711276032);
        if (this.showsPictures) {
            // An empty picture list goes straight to the clock, and no image views are created.
            if (this.pictures.isEmpty()) {
                switchToClock();
            } else {
                // Both slots start transparent and fill the frame. They are added before the
                // overlays, so the overlays stay on top.
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setAlpha(0.0f);
                    this.imageViews[i] = imageView;
                    addView(imageView, new LayoutParams(-1, -1));
                }
                addOverlayViews();
                // Starts the first picture load on the executor.
                loadNextPicture();
            }
        } else if (category == SaverMode.Videos) {
            // Video mode: each listener receives this view, and a background task on the executor
            // gets the VideoView.
            VideoView videoView = new VideoView(getContext());
            this.videoView = videoView;
            addView(videoView, new LayoutParams(-1, -1, 17));
            addOverlayViews();
            videoView.setOnPreparedListener(new VideoPreparedListener(this, videoView));
            videoView.setOnCompletionListener(new CompletionListener(this));
            videoView.setOnErrorListener(new FilmErrorListener(this));
            this.executor.execute(new CalendarTask(this, videoView, 9));
        } else {
            switchToClock();
        }
        // When switchToClock already ran, it started the clock updater itself; otherwise the
        // updater is started here for the clock overlay.
        if (this.clockView == null) {
            ClockUpdater clockUpdater = this.clockUpdater;
            Handler handler = this.handler;
            handler.removeCallbacks(clockUpdater);
            clockUpdater.run();
        }
    }

    /**
     * Takes a decoded picture, or null when the load failed, and makes it the visible slide.
     * Results that arrive after stop are recycled. A failure retries after 1 s until the count of
     * consecutive failures reaches the number of pictures, and then the view switches to the
     * clock.
     */
    public static final void showBitmap(SlideshowView slideshowView, Bitmap bitmap, Program program) {
        if (slideshowView.stopped) {
            if (bitmap != null) {
                bitmap.recycle();
                return;
            }
            return;
        }
        if (bitmap == null) {
            // With 3 pictures, the first two consecutive failures retry after one second and the
            // third switches to the clock.
            int failureCount = slideshowView.failures + 1;
            slideshowView.failures = failureCount;
            if (failureCount >= slideshowView.pictures.size()) {
                slideshowView.switchToClock();
                return;
            }
            slideshowView.handler.postDelayed(new SwitchRunnable(slideshowView, 0), 1000L);
            return;
        }
        slideshowView.failures = 0;
        ImageView[] imageViewArr = slideshowView.imageViews;
        int i = slideshowView.currentImage;
        ImageView fromView = imageViewArr[i];
        // Flips between slots 0 and 1: the slot that was on screen becomes fromView, and the other
        // slot receives the new bitmap.
        slideshowView.currentImage = 1 - i;
        ImageView toView = imageViewArr[slideshowView.currentImage];
        // If no view was created at that slot, there is nowhere to show the bitmap, so it is
        // freed.
        if (toView == null) {
            bitmap.recycle();
            return;
        }
        // Free the bitmap this view showed before, unless it is the shared fallback.
        Drawable drawable = toView.getDrawable();
        Bitmap oldBitmap = null;
        BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
        if (bitmapDrawable != null) {
            Bitmap bitmap2 = bitmapDrawable.getBitmap();
            if (bitmap2 != null) {
                if (bitmap2 != slideshowView.fallbackBitmap) {
                    oldBitmap = bitmap2;
                }
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
            }
        }
        toView.setImageBitmap(bitmap);
        slideshowView.setCaption(program.source == ScreensaverSource.Daily ? program.title : "");
        boolean hardwareAccelerated = slideshowView.isHardwareAccelerated();
        // Re-adding at index 1 puts the new image above the other slot and below the overlays.
        // With children [img0, img1, overlay] and toView img0, removal gives [img1, overlay], then
        // insertion gives [img1, img0, overlay].
        slideshowView.removeView(toView);
        slideshowView.addView(toView, 1, new LayoutParams(-1, -1));
        if (hardwareAccelerated) {
            // Hardware-accelerated path: a 20 s linear zoom from 1.04 to 1.12 drifts 20 scaled
            // units to a random side while the two slots cross-fade over fadeDurationMs.
            float direction = Random.Default.nextBoolean() ? 1.0f : -1.0f;
            // The previous pan is cancelled before a new one is stored in panAnimator, so the
            // tracked pan does not keep running.
            Animator prevAnimator = slideshowView.panAnimator;
            if (prevAnimator != null) {
                prevAnimator.cancel();
            }
            PropertyValuesHolder scaleXHolder =
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.04f, 1.12f);
            PropertyValuesHolder scaleYHolder =
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.04f, 1.12f);
            float offset = 20.0f * DisplayUtil.scale;
            PropertyValuesHolder translationXHolder =
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -direction * offset, offset * direction);
            ObjectAnimator newTarget = ObjectAnimator.ofPropertyValuesHolder(toView, scaleXHolder,
                    scaleYHolder, translationXHolder);
            newTarget.setDuration(20000L);
            newTarget.setInterpolator(new LinearInterpolator());
            newTarget.start();
            slideshowView.panAnimator = newTarget;
            // Alpha is reset to 0 so the fade starts from transparent even if the slot was left
            // visible.
            toView.setAlpha(0.0f);
            toView.animate().alpha(1.0f).setDuration(slideshowView.fadeDurationMs).start();
            if (fromView != null) {
                ViewPropertyAnimator base = fromView.animate();
                if (base != null) {
                    ViewPropertyAnimator alpha0 = base.alpha(0.0f);
                    if (alpha0 != null) {
                        ViewPropertyAnimator duration = alpha0.setDuration(slideshowView.fadeDurationMs);
                        if (duration != null) {
                            duration.start();
                        }
                    }
                }
            }
        } else {
            // Without hardware acceleration the swap is instant, with no pan or fade.
            toView.setAlpha(1.0f);
            if (fromView != null) {
                fromView.setAlpha(0.0f);
            }
        }
        // A single picture stays on screen, so no further switch is posted.
        if (slideshowView.pictures.size() > 1) {
            slideshowView.handler.postDelayed(new SwitchRunnable(slideshowView, 0), slideshowView.slideDurationMs);
        }
    }

    /**
     * Fades out an existing non-empty caption over 400 ms and passes the new text to
     * CaptionFadeListener. When the text is empty or there is no hardware acceleration, the new
     * text is set at once.
     */
    private final void setCaption(String caption) {
        TextView textView = this.captionText;
        if (textView.isHardwareAccelerated()) {
            CharSequence text = textView.getText();
            if (text != null && text.length() != 0) {
                textView.animate().alpha(0.0f).setDuration(400L).setListener(new CaptionFadeListener(this, caption)).start();
                return;
            }
        }
        textView.setText(caption);
    }

    /**
     * Adds the overlay, the optional clock text and the caption after the content views, so they
     * draw on top; showBitmap's insertion at index 1 depends on this order.
     */
    public final void addOverlayViews() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        addView(this.overlay, layoutParams);
        if (this.showClock) {
            FrameLayout.LayoutParams clockParams = new FrameLayout.LayoutParams(-2, -2, 8388659);
            clockParams.topMargin = DisplayUtil.toPixels(40.0f);
            clockParams.leftMargin = DisplayUtil.toPixels(56.0f);
            addView(this.clockText, clockParams);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388691);
        params.leftMargin = DisplayUtil.toPixels(56.0f);
        params.bottomMargin = DisplayUtil.toPixels(44.0f);
        addView(this.captionText, params);
    }

    /**
     * Ignored once stopped or in clock mode. Otherwise it cancels the load timeout, counts on the
     * shared failures field, and gives up after the third consecutive failure or moves on to the
     * next video.
     */
    public final void onVideoError() {
        if (!this.stopped && this.clockView == null) {
            this.handler.removeCallbacks(this.loadTimeoutRunnable);
            if (++this.failures >= 3) {
                switchToClock();
                return;
            }
            playNextVideo();
        }
    }

    /**
     * Takes the picture at nextIndex modulo the list size, so with 3 pictures nextIndex 4 picks
     * index 1, then advances the index and hands the picture to a background task.
     */
    public final void loadNextPicture() {
        if (this.stopped || this.pictures.isEmpty()) {
            return;
        }
        List fileL = this.pictures;
        Program changedFile = (Program) fileL.get(this.nextIndex % fileL.size());
        this.nextIndex++;
        this.executor.execute(new CalendarTask(this, changedFile, 10));
    }

    /**
     * Does nothing when stopped, when no URIs are set or when there is no VideoView; otherwise it
     * clears the tracked MediaPlayer and the pending video limit and picks the next URI in
     * round-robin order.
     */
    public final void playNextVideo() {
        if (!this.stopped && !((List) this.videoUris).isEmpty()) {
            VideoView video = this.videoView;
            if (video != null) {
                this.mediaPlayer = null;
                this.handler.removeCallbacks(this.videoLimitRunnable);
                List uris = (List) this.videoUris;
                String uri = (String) uris.get(this.nextIndex % uris.size());
                this.nextIndex++;
                setCaption("");
                // The 20 s timeout is re-armed before setVideoURI so that it covers this load.
                this.handler.removeCallbacks(this.loadTimeoutRunnable);
                this.handler.postDelayed(this.loadTimeoutRunnable, 20000L);
                video.setVideoURI(Uri.parse(uri));
            }
        }
    }

    /**
     * Replaces all content with a full-frame FlipDigitView and restarts the clock updater. It
     * returns at once when stopped or already in clock mode, so a second call does nothing.
     */
    public final void switchToClock() {
        if (this.stopped || this.clockView != null) {
            return;
        }
        // Pending load-timeout and video-limit switches are cancelled so they no longer run after
        // the switch.
        this.handler.removeCallbacks(this.loadTimeoutRunnable);
        this.handler.removeCallbacks(this.videoLimitRunnable);
        VideoView video = this.videoView;
        if (video != null) {
            // Listeners are detached before stopPlayback, so the stopped VideoView no longer calls
            // back into this view.
            video.setOnPreparedListener((MediaPlayer.OnPreparedListener) null);
            video.setOnCompletionListener((MediaPlayer.OnCompletionListener) null);
            video.setOnErrorListener((MediaPlayer.OnErrorListener) null);
            video.stopPlayback();
        }
        this.videoView = null;
        Animator animatedObject = this.panAnimator;
        if (animatedObject != null) {
            animatedObject.cancel();
        }
        this.panAnimator = null;
        // Removes the image slots, the video and the overlays; the caption and clock text are not
        // added back.
        removeAllViews();
        Context context = getContext();
        FlipDigitView view = new FlipDigitView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        addView(view, params);
        this.clockView = view;
        Handler handler = this.handler;
        ClockUpdater clockUpdater = this.clockUpdater;
        handler.removeCallbacks(clockUpdater);
        clockUpdater.run();
    }
}
