/*
 * Fills the screen with a screensaver chosen by SaverMode: a still bitmap, crossfading photos,
 * videos, or a flip clock as fallback. The constructor reads timing settings, builds the photo
 * playlist and creates the child views for the mode. loadNextPhoto queues a HomeTask2 per item on
 * a single-thread executor, onImageLoaded swaps each bitmap into the hidden slot and posts the
 * next load, and every timer runs on a main-looper Handler. Repeated failures end in showFallback,
 * which stops media and replaces all children with a FlipClockView; the released flag makes the
 * playback and loading methods ignore late results.
 */
package app.core;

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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public final class SaverView extends FrameLayout {

    /**
     * True once the current video has started and its advance timer is armed; it stops
     * onVideoStarted from running twice per video and is cleared by playNextVideo.
     */
    public boolean timerRunning;
    /**
     * playNextVideo and showFallback clear it; onVideoStarted does nothing while it is null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Shared cursor for both the video URLs and the photo playlist, always taken modulo the list
     * size, e.g. 7 on a 3-item list selects index 1.
     */
    public int videoIndex;
    /**
     * Consecutive failures, reset on success: photos fall back once failures reach the playlist
     * size, videos on the third.
     */
    public int failCount;
    /**
     * Volatile because it is read on paths fed by the executor; when true, the playback and
     * loading methods return early and late bitmaps are recycled.
     */
    public volatile boolean released;
    public FlipClockView fallbackView;
    /**
     * Index 0 or 1 of the slot being shown; onImageLoaded flips it to 1 - activeSlot before
     * filling the other slot.
     */
    public int activeSlot;
    public ObjectAnimator kenBurnsAnimator;
    public final SaverMode mode;
    /**
     * Supplied by the caller and shown in DesktopResume mode; never recycled here.
     */
    public final Bitmap fallbackBitmap;
    public final ExecutorService executor;
    public final Handler handler;
    public final TruncatingTextView clockView;
    public final TruncatingTextView captionView;
    public final DecorativeView overlayView;
    /**
     * Delay before advancing to the next video; null disables advancing by timer.
     */
    public final Long timeoutMs;
    public final DispatchRunnable advanceTask;
    public final long intervalMs;
    public final long fadeMs;
    /**
     * Video URLs, starting as an empty list; playNextVideo casts each entry to String.
     */
    public Object items;
    public final boolean photoMode;
    public final boolean showClock;
    /**
     * Photo items in play order, set once by the constructor.
     */
    public final List playlist;
    /**
     * Two stacked image slots that alternate, so one can fade out while the other fades in.
     */
    public final ImageView[] slots;
    public final DispatchRunnable videoTimeoutTask;
    public long lastTickTime;
    public final ClockUpdater refreshTask;
    public ImageView firstImageView;
    public VideoView videoView;
    public int lastVideoIndex;
    public final PeriodicTask retryTask;

    public SaverView(HomeActivity activity, SaverMode saverMode, Bitmap bitmap) {
        super(activity);
        this.mode = saverMode;
        this.fallbackBitmap = bitmap;
        ExecutorService service = Executors.newSingleThreadExecutor();
        this.executor = service;
        this.handler = new Handler(Looper.getMainLooper());
        this.clockView = DeviceUtils.createTextView(activity, "", 33.8f, 600, -335544321, false, 0.05f);
        this.captionView = new TruncatingTextView(activity);
        this.overlayView = new DecorativeView(activity);
        // Video timeout: none when the saved seconds are 0 or less, or when single selection has
        // at most one saved id; otherwise seconds × 1000, so 30 gives 30000 ms.
        int defaultSeconds = DeviceUtils.getSavedSeconds(activity, true);
        Integer valueOf = Integer.valueOf(defaultSeconds);
        if (defaultSeconds <= 0 || DeviceUtils.isSingleSelection(activity, true) && DeviceUtils.getSavedIds(activity, true).size() <= 1) {
            valueOf = null;
        }
        this.timeoutMs = valueOf != null ? Long.valueOf(valueOf.intValue() * 1000L) : null;
        this.advanceTask = new DispatchRunnable(this, 1);
        // Photos use their own saved seconds; other modes read photo_seconds from online_saver,
        // accepting 1 to 3600 and otherwise using 18, so 0 or 5000 both give 18000 ms.
        if (saverMode == SaverMode.Photos) {
            this.intervalMs = (long) DeviceUtils.getSavedSeconds(activity, false) * 1000L;
        } else {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("online_saver", 0);
            Integer valueOf2 = null;
            int intValue = sharedPreferences.getInt("photo_seconds", 18);
            if (1 <= intValue && intValue < 3601) {
                valueOf2 = Integer.valueOf(intValue);
            }
            this.intervalMs = ((long) (valueOf2 != null ? valueOf2.intValue() : 18)) * 1000L;
        }
        // The fade lasts half the interval, capped at 2 s: 18000 gives 2000 and 3000 gives 1500.
        this.fadeMs = Math.min(2000L, this.intervalMs / 2);
        List selectedItems = EmptyList.INSTANCE;
        this.items = selectedItems;
        this.photoMode = saverMode == SaverMode.Photos || saverMode == SaverMode.OnlinePictures;
        // The clock shows only with the setting on, and only over photos or DesktopResume.
        this.showClock = Settings2.screensaverClock && (this.photoMode || saverMode == SaverMode.DesktopResume);
        int ordinal = saverMode.ordinal();
        // Ordinal 0 builds a shuffled photo list, ordinal 1 a daily/online list, and any other
        // ordinal keeps the empty list.
        if (ordinal != 0) {
            if (ordinal == 1) {
                // Daily and online pictures, shuffled, starting with one other than the last shown
                List arrayList = new ArrayList();
                Iterator it = ((Iterable) WallpaperStore.items).iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    SetupItem setupItem = (SetupItem) element;
                    if (setupItem.action == PhotoCategory.Daily || setupItem.action == PhotoCategory.Online) {
                        arrayList.add(element);
                    }
                }
                List dailyList = arrayList;
                // With no daily or online items, built-in pictures are used instead.
                if (dailyList.isEmpty()) {
                    List arrayList2 = new ArrayList();
                    Iterator it2 = ((Iterable) WallpaperStore.items).iterator();
                    while (it2.hasNext()) {
                        Object element2 = it2.next();
                        SetupItem setupItem = (SetupItem) element2;
                        if (setupItem.action == PhotoCategory.Builtin) {
                            arrayList2.add(element2);
                        }
                    }
                    dailyList = arrayList2;
                }
                List shuffledList = CollectionsKt.toMutableList(dailyList);
                Collections.shuffle(shuffledList);
                SharedPreferences prefs = WallpaperStore.prefs;
                String lastPickedId = prefs.getString("last_online_saver_picture", null);
                SetupItem chosenSetupItem = null;
                // Pick the first shuffled item whose id differs from the last one shown; if all
                // match, e.g. a single item, take the first anyway.
                for (int index = 0; index < shuffledList.size(); index++) {
                    SetupItem candidate = (SetupItem) shuffledList.get(index);
                    if (!Intrinsics.areEqual(candidate.id, lastPickedId)) {
                        chosenSetupItem = candidate;
                        break;
                    }
                }
                if (chosenSetupItem == null) {
                    chosenSetupItem = (SetupItem) CollectionsKt.firstOrNull(shuffledList);
                }
                if (chosenSetupItem != null) {
                    SharedPreferences prefs2 = WallpaperStore.prefs;
                    // Saving the id lets the next start avoid repeating it; the chosen item leads
                    // and every item with another id follows, so same-id duplicates drop out.
                    prefs2.edit().putString("last_online_saver_picture", chosenSetupItem.id).apply();
                    List singleItemList = CollectionsKt.listOf(chosenSetupItem);
                    List remainingList = new ArrayList();
                    for (Object element7 : shuffledList) {
                        SetupItem setupItem = (SetupItem) element7;
                        if (!Intrinsics.areEqual(setupItem.id, chosenSetupItem.id)) {
                            remainingList.add(element7);
                        }
                    }
                    selectedItems = CollectionsKt.plus(singleItemList, remainingList);
                }
            }
        } else {
            // Photo items first, then Daily, then Builtin, whichever is the first non-empty list.
            List arrayList3 = new ArrayList();
            Iterator it4 = ((Iterable) WallpaperStore.items).iterator();
            while (it4.hasNext()) {
                Object element9 = it4.next();
                SetupItem setupItem = (SetupItem) element9;
                if (setupItem.action == PhotoCategory.Photo) {
                    arrayList3.add(element9);
                }
            }
            if (arrayList3.isEmpty()) {
                List arrayList4 = new ArrayList();
                Iterator it5 = ((Iterable) WallpaperStore.items).iterator();
                while (it5.hasNext()) {
                    Object element12 = it5.next();
                    SetupItem setupItem = (SetupItem) element12;
                    if (setupItem.action == PhotoCategory.Daily) {
                        arrayList4.add(element12);
                    }
                }
                arrayList3 = arrayList4;
            }
            Context context3 = WallpaperStore.appContext;
            List photoList = arrayList3;
            if (photoList.isEmpty()) {
                List arrayList5 = new ArrayList();
                Iterator it6 = ((Iterable) WallpaperStore.items).iterator();
                while (it6.hasNext()) {
                    Object element15 = it6.next();
                    SetupItem setupItem = (SetupItem) element15;
                    if (setupItem.action == PhotoCategory.Builtin) {
                        arrayList5.add(element15);
                    }
                }
                photoList = arrayList5;
            }
            boolean isSingleSelected = DeviceUtils.isSingleSelection(context3, false);
            Set savedIds = DeviceUtils.getSavedIds(context3, false);
            // Single selection keeps only saved ids. If none match, the unfiltered list goes
            // through CollectionsKt.take instead of using the empty result.
            if (isSingleSelected) {
                List filteredList2 = new ArrayList();
                for (Object element16 : photoList) {
                    SetupItem setupItem = (SetupItem) element16;
                    if (savedIds.contains(setupItem.id)) {
                        filteredList2.add(element16);
                    }
                }
                photoList = !filteredList2.isEmpty() ? filteredList2 : CollectionsKt.take(photoList, 1);
            }
            // toMutableList copies, so shuffling never reorders WallpaperStore.items.
            selectedItems = CollectionsKt.toMutableList(photoList);
            Collections.shuffle(selectedItems);
        }
        this.playlist = selectedItems;
        this.slots = new ImageView[2];
        this.videoTimeoutTask = new DispatchRunnable(this, 2);
        this.lastTickTime = Long.MIN_VALUE;
        this.refreshTask = new ClockUpdater(this, activity);
        setBackgroundColor(-16777216);
        setKeepScreenOn(true);
        TruncatingTextView clock = this.clockView;
        // The shadow radius scales with UiScaleKt.scale, keeping the glow proportional across
        // screens.
        clock.setShadowLayer(UiScaleKt.scale * 4.0f, 0.0f, 0.0f, 1711276032);
        TruncatingTextView caption = this.captionView;
        caption.setTextColor(-335544321);
        UiScaleKt.setScaledTextSize(caption, 19.0f);
        caption.setTypeface(UiScaleKt.loadTypefaceWithDefaults(600, 32.0f, null, 4));
        // Letter spacing is applied only on API 21 and up.
        if (Build.VERSION.SDK_INT >= 21) {
            TypographyUtils.tightLetterSpacing(caption);
        }
        // At most two lines, cut with an ellipsis and bounded to 620 scaled units.
        caption.setMaxLines(2);
        caption.setEllipsize(TextUtils.TruncateAt.END);
        caption.setMaxWidth(UiScaleKt.scaled(620.0f));
        caption.setIncludeFontPadding(false);
        caption.setShadowLayer(4.0f * UiScaleKt.scale, 0.0f, 0.0f, 1711276032);

        SaverMode currentMode = this.mode;
        // DesktopResume shows the caller's bitmap; photo modes need a non-empty playlist or fall
        // back; Videos set up a VideoView; any other mode goes straight to the clock.
        if (currentMode == SaverMode.DesktopResume) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            this.firstImageView = imageView;
            imageView.setImageBitmap(this.fallbackBitmap);
            addOverlays();
        } else if (this.photoMode) {
            if (this.playlist.isEmpty()) {
                showFallback();
            } else {
                ImageView[] slotViews = this.slots;
                for (int index = 0; index < 2; index++) {
                    ImageView imageView2 = new ImageView(getContext());
                    imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Slots start invisible, so nothing shows until the first photo fades in.
                    imageView2.setAlpha(0.0f);
                    slotViews[index] = imageView2;
                    addView(imageView2, new FrameLayout.LayoutParams(-1, -1));
                }
                addOverlays();
                loadNextPhoto();
            }
        } else if (currentMode == SaverMode.Videos) {
            VideoView videoView = new VideoView(getContext());
            this.videoView = videoView;
            // Gravity 17 is Gravity.CENTER, so a video smaller than the view stays centered.
            addView(videoView, new FrameLayout.LayoutParams(-1, -1, 17));
            addOverlays();
            // Listeners are attached before any URI is set, so no prepare, completion or error
            // event is missed.
            videoView.setOnPreparedListener(new VideoPreparedListener(this, videoView));
            videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
            videoView.setOnErrorListener(new FilmErrorListener(this));
            // Queued on the executor instead of run on the main thread.
            executor.execute(new HomeTask2(this, videoView, 10));
        } else {
            showFallback();
        }

        // showFallback already started the clock refresh; otherwise it starts here, with any
        // pending post removed first so only one remains queued.
        if (this.fallbackView == null) {
            ClockUpdater refreshTask = this.refreshTask;
            handler.removeCallbacks(refreshTask);
            refreshTask.run();
        }
        this.lastVideoIndex = -1;
        this.retryTask = new PeriodicTask(this, 4);
    }

    /**
     * Resets per-video state, cancels pending retry and advance posts, picks the next URL
     * round-robin and arms a 20 s start timeout before setting the URI.
     */
    public final void playNextVideo() {
        if (this.released || ((List) this.items).isEmpty()) {
            return;
        }
        final VideoView vw = this.videoView;
        if (vw == null) return;

        // Clearing mediaPlayer and timerRunning makes onVideoStarted wait for the new video.
        mediaPlayer = null;
        timerRunning = false;
        lastVideoIndex = -1;
        handler.removeCallbacks(this.retryTask);
        handler.removeCallbacks(this.advanceTask);
        List list = (List) this.items;
        Object item = list.get(this.videoIndex % list.size());
        this.videoIndex++;
        String url = (String) item;
        setCaption("");
        handler.removeCallbacks(this.videoTimeoutTask);
        // Cancelled by onVideoStarted, onVideoFailed or showFallback; otherwise videoTimeoutTask
        // runs after 20 s.
        handler.postDelayed(this.videoTimeoutTask, 20000L);
        vw.setVideoURI(Uri.parse(url));
    }

    /**
     * On success this resets failCount and cancels the start timeout and retry. The advance timer
     * is armed once per video, and only with a timeout and more than one URL.
     */
    public final void onVideoStarted() {
        if (this.timerRunning || this.released || this.mediaPlayer == null) {
            return;
        }
        this.timerRunning = true;
        this.failCount = 0;
        handler.removeCallbacks(videoTimeoutTask);
        handler.removeCallbacks(retryTask);
        Long timeout = this.timeoutMs;
        if (timeout != null) {
            if (((List) this.items).size() <= 1) {
                timeout = null;
            }
            if (timeout != null) {
                long delay = timeout;
                handler.postDelayed(this.advanceTask, delay);
            }
        }
    }

    /**
     * Fades existing text out over 400 ms and hands the new text to FadeInTextListener; without
     * hardware acceleration, or with empty text, the text is set at once.
     */
    private final void setCaption(String text) {
        TruncatingTextView view = this.captionView;
        boolean shouldAnimate = view.isHardwareAccelerated() && view.getText() != null && ((CharSequence) view.getText()).length() != 0;
        if (!shouldAnimate) {
            view.setText(text);
        } else {
            view.animate().alpha(0.0f).setDuration(400L).setListener(new FadeInTextListener(this, text)).start();
        }
    }

    public final void loadNextPhoto() {
        // Does nothing once released or with no photos, so the modulo below never divides by zero.
        if (this.released || this.playlist.isEmpty()) {
            return;
        }
        List playlist = this.playlist;
        Object item = playlist.get(this.videoIndex % playlist.size());
        this.videoIndex++;
        // Loading runs on the single-thread executor, so loads never overlap.
        HomeTask2 task = new HomeTask2(this, (SetupItem) item, 11);
        executor.execute(task);
    }

    public final void addOverlays() {
        // The overlay fills the view; the clock sits top-start and the caption bottom-start with
        // scaled margins. They are added after the media views, so they draw above them.
        int width = -1;
        int height = -1;
        FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(width, height);
        addView(this.overlayView, params0);
        if (this.showClock) {
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-2, -2, 8388659);
            params1.topMargin = UiScaleKt.scaled(40.0f);
            params1.leftMargin = UiScaleKt.scaled(56.0f);
            addView(this.clockView, params1);
        }
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(-2, -2, 8388691);
        params3.leftMargin = UiScaleKt.scaled(56.0f);
        params3.bottomMargin = UiScaleKt.scaled(44.0f);
        addView(this.captionView, params3);
    }

    /**
     * Takes a loaded bitmap, or null when loading failed, and shows it in the hidden slot.
     */
    public static void onImageLoaded(SaverView saverView, Bitmap bitmapLoaded, SetupItem item) {
        if (saverView.released) {
            // After release nothing displays it, so the bitmap is recycled at once.
            if (bitmapLoaded != null) {
                bitmapLoaded.recycle();
            }
            return;
        }
        if (bitmapLoaded == null) {
            // Retry with the next item after 1 s until failures reach the playlist size, e.g. 3
            // misses on 3 items, then show the clock.
            saverView.failCount += 1;
            if (saverView.failCount >= saverView.playlist.size()) {
                saverView.showFallback();
            } else {
                saverView.handler.postDelayed(new DispatchRunnable(saverView, 0), 1000L);
            }
            return;
        }
        saverView.failCount = 0;
        ImageView[] slots = saverView.slots;
        // Swap slots: the shown slot becomes currentView and the other receives the new bitmap.
        final ImageView currentView = slots[saverView.activeSlot];
        saverView.activeSlot = 1 - saverView.activeSlot;
        final ImageView newView = slots[saverView.activeSlot];
        // Slots stay null when the constructor created none; the bitmap is then dropped.
        if (newView == null) {
            bitmapLoaded.recycle();
            return;
        }

        // Recycle old image if it wasn't the initial fallback
        Drawable oldDrawable = newView.getDrawable();
        BitmapDrawable bitmapDrawable = (oldDrawable instanceof BitmapDrawable) ? (BitmapDrawable) oldDrawable : null;
        if (bitmapDrawable != null) {
            Bitmap oldBitmap = bitmapDrawable.getBitmap();
            // The caller's fallback bitmap is never recycled here.
            if (oldBitmap != null && oldBitmap != saverView.fallbackBitmap) {
                oldBitmap.recycle();
            }
        }

        newView.setImageBitmap(bitmapLoaded);
        // Only Daily items get a caption; others clear it.
        saverView.setCaption(item.action == PhotoCategory.Daily ? item.title : "");

        boolean isHardware = saverView.isHardwareAccelerated();
        // Re-adding at index 1 puts the new slot above the other slot but below the overlays added
        // later.
        saverView.removeView(newView);
        saverView.addView(newView, 1, new FrameLayout.LayoutParams(-1, -1));

        if (isHardware) {
            // Ken Burns effect
            boolean direction = Random.Default.nextBoolean();
            float sign = direction ? 1.0f : -1.0f;
            Animator animator = saverView.kenBurnsAnimator;
            // Cancel the old pan so only the incoming slot animates.
            if (animator != null) animator.cancel();
            // Zoom from 1.04 to 1.12 while panning from -offset to +offset over 20 s; at scale 2
            // the pan runs from -40 to 40 px, mirrored when sign is -1.
            float offset = 20.0f * UiScaleKt.scale;
            Animator newAnimator = ObjectAnimator.ofPropertyValuesHolder(newView,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.04f, 1.12f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.04f, 1.12f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -sign * offset, offset * sign)
            );
            newAnimator.setDuration(20000L);
            newAnimator.setInterpolator(new LinearInterpolator());
            newAnimator.start();
            saverView.kenBurnsAnimator = (ObjectAnimator) newAnimator;

            // Fade out old, fade in new
            newView.setAlpha(0.0f);
            newView.animate().alpha(1.0f).setDuration(saverView.fadeMs).start();
            if (currentView != null) {
                currentView.animate().alpha(0.0f).setDuration(saverView.fadeMs).start();
            }
        } else {
            // Without hardware acceleration the swap is instant.
            newView.setAlpha(1.0f);
            if (currentView != null) {
                currentView.setAlpha(0.0f);
            }
        }

        // Schedule next photo
        if (saverView.playlist.size() > 1) {
            saverView.handler.postDelayed(new DispatchRunnable(saverView, 0), saverView.intervalMs);
        }
    }

    /**
     * Ignored after release or fallback. The third failure since the last successful start shows
     * the clock; earlier ones skip to the next URL.
     */
    public final void onVideoFailed() {
        if (this.released || this.fallbackView != null) return;
        handler.removeCallbacks(videoTimeoutTask);
        failCount += 1;
        if (failCount >= 3) {
            showFallback();
        } else {
            playNextVideo();
        }
    }

    public final void showFallback() {
        // Runs once: fallbackView, set below, makes later calls return. Timers are cancelled
        // first.
        if (this.released || this.fallbackView != null) return;
        handler.removeCallbacks(videoTimeoutTask);
        handler.removeCallbacks(retryTask);
        mediaPlayer = null;
        handler.removeCallbacks(advanceTask);

        VideoView vw = this.videoView;
        if (vw != null) {
            // Listeners are cleared before stopPlayback so stopping cannot feed back into
            // onVideoFailed or the completion handler.
            vw.setOnPreparedListener(null);
            vw.setOnCompletionListener(null);
            vw.setOnErrorListener(null);
            vw.stopPlayback();
        }
        this.videoView = null;

        Animator animator = this.kenBurnsAnimator;
        if (animator != null) animator.cancel();
        this.kenBurnsAnimator = null;

        // Every child, media slots and overlays included, is replaced by the flip clock.
        this.removeAllViews();
        Context context = this.getContext();
        FlipClockView clock = new FlipClockView(context);
        this.addView(clock, new FrameLayout.LayoutParams(-1, -1));
        this.fallbackView = clock;

        Handler handler = this.handler;
        ClockUpdater refreshTask = this.refreshTask;
        // Restart the clock refresh, removing any pending post so only one stays queued.
        handler.removeCallbacks(refreshTask);
        refreshTask.run();
    }

}
