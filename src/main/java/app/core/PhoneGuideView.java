/*
 * Builds a vertical widget showing a QR code, a status line and an optional URL, either as a
 * compact card or as a wider panel that also lists sources. The layout is fixed at construction.
 * After that, the view reacts only to attach, detach and visibility callbacks, all of which go
 * through refreshVisibility. When the view becomes visible on screen it shows the connecting
 * status, and loadQr starts a worker thread. When it is hidden or detached, requestId is bumped,
 * the pending refreshTask is removed from the main-thread handler, and setQr(null, null) releases
 * the bitmap.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PhoneGuideView extends LinearLayout {
    /**
     * Bitmap currently shown in qrView. setQr replaces it and recycles the previous one, and
     * fitQrMatrix sizes the image from its width.
     */
    public Bitmap qrBitmap;
    public final boolean compact;
    public final NavSection mode;
    public final SizeAwareImageView qrView;
    public final TruncatingTextView urlText;
    public final LinearLayout urlBox;
    public final TruncatingTextView statusText;
    /**
     * Last URL given to setQr; loadQr passes it to the next worker.
     */
    public String url;
    /**
     * Mirrors window attachment; refreshVisibility does nothing while it is false.
     */
    public boolean attached;
    /**
     * Last computed on-screen state, so loading starts and stops only when this flips.
     */
    public boolean visible;
    /**
     * Generation counter. Each loadQr increments it and hands the new value to its worker, and
     * hiding or detaching increments it again, so an id held by an earlier worker no longer
     * matches.
     */
    public int requestId;
    /**
     * Main-looper handler; loadQr, hiding and detaching all remove refreshTask from it.
     */
    public final Handler handler;
    public final TaskRunner refreshTask;

    /**
     * Decodes a bit mask for the private constructor. Bit 2 sets compact to false, bit 4 replaces
     * the mode with Settings, and bit 8 drops the supplied layout. For example, i = 0 gives a
     * compact view with the given mode, and i = 14 gives a non-compact Settings panel with the
     * generated source list.
     */
    public PhoneGuideView(Context context, NavSection navSection, LinearLayout linearLayout, int i) {
        this(context, (i & 2) != 0 ? false : true, (i & 4) != 0 ? NavSection.Settings : navSection, (i & 8) != 0 ? null : linearLayout);
    }

    /**
     * Builds the children in one of three shapes: a compact card, a panel embedding the supplied
     * layout, or a panel with the generated list followed by the address block. qrView and
     * statusText are single instances, and Android refuses to add a view that already has a
     * parent. So each branch builds exactly one QR frame and at most one panel.
     */
    private PhoneGuideView(Context context, boolean z, NavSection navSection, LinearLayout linearLayout) {
        super(context);
        this.compact = z;
        this.mode = navSection;
        this.qrView = new SizeAwareImageView(context, this);
        // Created empty and filled by showStatus. Compact mode uses the smaller size and later
        // caps it at two lines instead of three.
        TruncatingTextView createText = DeviceUtils.createTextView(context, "", z ? 10.0f : 11.0f, 500, -1, false, 0.0f);
        createText.setSingleLine(false);
        createText.setMaxLines(3);
        this.urlText = createText;
        LinearLayout createColumn = createColumn();
        // Starts gone; showStatus decides its visibility once a URL or null arrives.
        createColumn.setVisibility(8);
        this.urlBox = createColumn;
        this.statusText = makeLabel(this, R.string.phone_guide_connecting, z ? 10.0f : 12.0f, 4);
        this.handler = new Handler(Looper.getMainLooper());
        this.refreshTask = new TaskRunner(6, this);
        setOrientation(1);
        // Force dark exists only from API 29, so the helper is called only there.
        if (Build.VERSION.SDK_INT >= 29) {
            ForceDarkHelper.disableForceDark(this);
        }
        // Compact card: a centred QR frame 106 scaled units square, the status line, then the URL
        // in its own rounded box. The early return keeps the panel layouts from being added too.
        if (z) {
            setGravity(1);
            setPadding(UiScaleKt.scaled(14.0f), UiScaleKt.scaled(16.0f), UiScaleKt.scaled(14.0f), UiScaleKt.scaled(16.0f));
            setBackgroundDrawable(DeviceUtils.createRoundedBackground(20.0f, -14405819));
            addView(createQrFrame(), new LinearLayout.LayoutParams(UiScaleKt.scaled(106.0f), UiScaleKt.scaled(106.0f)));
            this.statusText.setGravity(17);
            createText.setGravity(17);
            createText.setMaxLines(2);
            createText.setPadding(UiScaleKt.scaled(6.0f), UiScaleKt.scaled(8.0f), UiScaleKt.scaled(6.0f), UiScaleKt.scaled(8.0f));
            createText.setBackgroundDrawable(DeviceUtils.createRoundedBackground(10.0f, -12956574));
            addView(this.statusText, marginParams(8.0f));
            createColumn.addView(createText, new LinearLayout.LayoutParams(-1, -2));
            addView(createColumn, marginParams(10.0f));
            return;
        }
        // A supplied layout replaces the generated list. urlBox is never added here, so URL
        // changes from showStatus are not displayed.
        if (linearLayout != null) {
            addView(createPanel(linearLayout), new LinearLayout.LayoutParams(-1, -2));
            return;
        }
        addView(createPanel(null), new LinearLayout.LayoutParams(-1, -2));
        createColumn.addView(makeLabel(this, R.string.phone_guide_browser_address, 11.0f, 4), new LinearLayout.LayoutParams(-1, -2));
        createColumn.addView(createText, marginParams(4.0f));
        addView(createColumn, marginParams(12.0f));
    }

    // Flag 4 selects the regular weight (else semi-bold), flag 8 white text (else grey).
    public static TruncatingTextView makeLabel(PhoneGuideView phoneGuideView, int i, float f, int flags) {
        return phoneGuideView.makeTextView(f, i, (flags & 4) != 0 ? 500 : 600, (flags & 8) != 0 ? -1 : -4535329);
    }

    public static LinearLayout.LayoutParams marginParams(float f) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = UiScaleKt.scaled(f);
        return layoutParams;
    }

    public final LinearLayout createColumn() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(1);
        return linearLayout;
    }

    /**
     * Lays out a horizontal row with three parts. First, a 164-unit column holding the scan
     * heading, a 148-unit QR frame and statusText. Next, a 1-unit vertical divider. Last, either
     * the given view or a generated column, which takes the remaining width through weight 1.
     * Media mode, or a supplied view, adds padding and a rounded background, in a different colour
     * for Media.
     */
    public final LinearLayout createPanel(View view) {
        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        boolean z = this.mode == NavSection.Media;
        if (z || view != null) {
            linearLayout.setPadding(UiScaleKt.scaled(17.0f), UiScaleKt.scaled(16.0f), UiScaleKt.scaled(17.0f), UiScaleKt.scaled(16.0f));
            linearLayout.setBackgroundDrawable(DeviceUtils.createRoundedBackground(13.0f, z ? -14405819 : -15262424));
        }
        LinearLayout createColumn = createColumn();
        createColumn.setGravity(1);
        TextView makeLabel = makeLabel(this, R.string.phone_guide_scan, 15.0f, 8);
        makeLabel.setGravity(17);
        createColumn.addView(makeLabel, new LinearLayout.LayoutParams(-1, -2));
        FrameLayout createQrFrame = createQrFrame();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiScaleKt.scaled(148.0f), UiScaleKt.scaled(148.0f));
        layoutParams.topMargin = UiScaleKt.scaled(11.0f);
        createColumn.addView(createQrFrame, layoutParams);
        TruncatingTextView truncatingTextView = this.statusText;
        truncatingTextView.setGravity(17);
        createColumn.addView(truncatingTextView, marginParams(11.0f));
        linearLayout.addView(createColumn, new LinearLayout.LayoutParams(UiScaleKt.scaled(164.0f), -2));
        Context context2 = getContext();
        View view2 = new View(context2);
        view2.setBackgroundColor(945778825);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(UiScaleKt.scaled(1.0f), -1);
        layoutParams2.leftMargin = UiScaleKt.scaled(16.0f);
        layoutParams2.rightMargin = UiScaleKt.scaled(16.0f);
        linearLayout.addView(view2, layoutParams2);
        View view3 = view;
        if (view == null) {
            LinearLayout createColumn2 = createColumn();
            createColumn2.addView(makeLabel(this, z ? R.string.phone_guide_upload_heading : R.string.phone_guide_settings_heading, 19.0f, 8), new LinearLayout.LayoutParams(-1, -2));
            if (z) {
                createColumn2.addView(makeLabel(this, R.string.phone_guide_media_lite, 14.0f, 4), marginParams(5.0f));
                createColumn2.addView(makeLabel(this, R.string.phone_guide_upload_return, 14.0f, 4), marginParams(5.0f));
            }
            // Sources are never listed; Media is left out of the upload panel.
            ArrayList sources = new ArrayList();
            Iterator iterator = GuideSource.entries.iterator();
            while (iterator.hasNext()) {
                GuideSource source = (GuideSource) iterator.next();
                if (source != GuideSource.Sources && (!z || source != GuideSource.Media)) {
                    sources.add(source);
                }
            }
            // Sources are shown two per row; for example, five remaining sources give rows of 2, 2
            // and 1.
            List chunked = CollectionsKt.chunked(sources, 2);
            int i = 0;
            for (Object obj : chunked) {
                int i2 = i + 1;
                List list = (List) obj;
                // Separator lines go only between rows, and only outside Media mode.
                if (i > 0 && !z) {
                    Context context3 = getContext();
                    View view4 = new View(context3);
                    view4.setBackgroundColor(945778825);
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(1.0f));
                    layoutParams3.topMargin = UiScaleKt.scaled(4.0f);
                    createColumn2.addView(view4, layoutParams3);
                }
                Context context4 = createColumn2.getContext();
                LinearLayout linearLayout2 = new LinearLayout(context4);
                int i3 = 0;
                for (Object obj2 : list) {
                    int i4 = i3 + 1;
                    GuideSource guideSource = (GuideSource) obj2;
                    Context context5 = getContext();
                    LinearLayout linearLayout3 = new LinearLayout(context5);
                    linearLayout3.setGravity(16);
                    // In Media mode each cell gets its own padded rounded background, and no
                    // description line is added below.
                    if (z) {
                        linearLayout3.setPadding(UiScaleKt.scaled(8.0f), UiScaleKt.scaled(9.0f), UiScaleKt.scaled(8.0f), UiScaleKt.scaled(9.0f));
                        linearLayout3.setBackgroundDrawable(DeviceUtils.createRoundedBackground(8.0f, 1147169663));
                    }
                    ThumbnailView thumbnailView = new ThumbnailView(linearLayout3.getContext(), guideSource.icon, 15.0f, -2762013);
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(UiScaleKt.scaled(15.0f), UiScaleKt.scaled(15.0f));
                    layoutParams4.topMargin = UiScaleKt.scaled(2.0f);
                    linearLayout3.addView(thumbnailView, layoutParams4);
                    LinearLayout createColumn3 = createColumn();
                    int titleColor = (!z || guideSource != GuideSource.Media) ? -1 : -2762013;
                    TruncatingTextView makeTextView = makeTextView(15.0f, guideSource.titleRes, 600, titleColor);
                    createColumn3.addView(makeTextView, new LinearLayout.LayoutParams(-1, -2));
                    if (!z) {
                        // Outside Media mode each cell has a description, and the Media entry
                        // shows the lite text instead of its own.
                        createColumn3.addView(makeLabel(this, guideSource != GuideSource.Media ? guideSource.descRes : R.string.phone_guide_media_lite, 12.0f, 4), marginParams(3.0f));
                    }
                    LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    layoutParams6.leftMargin = UiScaleKt.scaled(7.0f);
                    linearLayout3.addView(createColumn3, layoutParams6);
                    // Cells share the row by equal weight, and the second cell gets a 10-unit left
                    // gap.
                    LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    if (i3 == 1) {
                        layoutParams7.leftMargin = UiScaleKt.scaled(10.0f);
                    }
                    linearLayout2.addView(linearLayout3, layoutParams7);
                    i3 = i4;
                }
                // A lone last item gets an empty weight-1 spacer, so it keeps half the row instead
                // of stretching across it.
                if (list.size() == 1) {
                    linearLayout2.addView(new View(linearLayout2.getContext()), new LinearLayout.LayoutParams(0, 1, 1.0f));
                }
                createColumn2.addView(linearLayout2, marginParams(6.0f));
                i = i2;
            }
            if (!z) {
                createColumn2.addView(makeLabel(this, R.string.phone_guide_available, 12.0f, 4), marginParams(9.0f));
            }
            view3 = createColumn2;
        }
        linearLayout.addView(view3, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return linearLayout;
    }

    /**
     * Loads the string resource into a multi-line label with ellipsizing off, so long text wraps
     * instead of being cut.
     */
    public final TruncatingTextView makeTextView(float f, int i, int i2, int i3) {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        String string = getContext().getString(i);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        TruncatingTextView createText = DeviceUtils.createTextView(context, string, f, i2, i3, false, 0.0f);
        createText.setSingleLine(false);
        createText.setEllipsize(null);
        return createText;
    }

    /**
     * Starts one QR load, but only while visible. It cancels the pending refreshTask, bumps
     * requestId, and starts a named thread with the current url, whether a bitmap is already
     * shown, and the new id. Calls made while hidden do nothing; refreshVisibility calls this
     * again when the view appears.
     */
    public final void loadQr() {
        if (!this.visible) {
            return;
        }
        this.handler.removeCallbacks(this.refreshTask);
        int i = this.requestId + 1;
        this.requestId = i;
        new Thread(new UpdateCheckTask(this, this.url, this.qrBitmap != null, i), "HaloLite-QR").start();
    }

    /**
     * Scales the drawable to a whole multiple of width / 8 and centres it. For example, a
     * 200-pixel bitmap gives 25 and a divisor of 33, and in a 148-pixel view 148 / 33 = 4. So the
     * image is 100 pixels, with 24 pixels on each side. A bitmap narrower than 8 pixels yields
     * size 0, and no matrix is set.
     */
    public final void fitQrMatrix(ImageView view) {
        Bitmap bitmap = this.qrBitmap;
        if (bitmap == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return;
        }
        int width = bitmap.getWidth();
        int min = Math.min(view.getWidth(), view.getHeight());
        int i = width / 8;
        int i3 = i > 0 ? i + 8 : 1;
        // When the view is smaller than one divisor, the size falls back to min * i / (i + 8),
        // with a negative min clamped to 0.
        int i4 = min >= i3 ? (min / i3) * i : ((min >= 0 ? min : 0) * i) / (i + 8);
        if (i4 > 0) {
            // Offsets use integer division before becoming floats, so an odd leftover loses half a
            // pixel.
            float width2 = (view.getWidth() - i4) / 2;
            float height = (view.getHeight() - i4) / 2;
            Matrix matrix = new Matrix();
            // Dividing by the drawable's intrinsic size makes the drawn image exactly i4 pixels,
            // whatever density scaling the drawable applies.
            matrix.setScale((float) i4 / drawable.getIntrinsicWidth(), (float) i4 / drawable.getIntrinsicHeight());
            matrix.postTranslate(width2, height);
            view.setImageMatrix(matrix);
        }
    }

    /**
     * White rounded frame holding qrView. The MATRIX scale type is what lets the matrix from
     * fitQrMatrix take effect.
     */
    public final FrameLayout createQrFrame() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius((this.compact ? 14.0f : 10.0f) * UiScaleKt.scale);
        frameLayout.setBackgroundDrawable(gradientDrawable);
        this.qrView.setScaleType(ImageView.ScaleType.MATRIX);
        SizeAwareImageView sizeAwareImageView = this.qrView;
        sizeAwareImageView.setContentDescription(frameLayout.getContext().getString(R.string.wp_phone_title));
        frameLayout.addView(sizeAwareImageView, new FrameLayout.LayoutParams(-1, -1));
        return frameLayout;
    }

    public final void showStatus(String str, int i) {
        String text;
        String stripPrefix;
        String str2 = getContext().getString(i);
        Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
        TruncatingTextView truncatingTextView2 = this.statusText;
        // Compared first, so an unchanged string is not set again.
        if (!Intrinsics.areEqual(truncatingTextView2.getText().toString(), str2)) {
            truncatingTextView2.setText(str2);
        }
        // In compact mode the same-network message hides the status line; every other case shows
        // it.
        truncatingTextView2.setVisibility((i == R.string.halo_phone_same_network && this.compact) ? 8 : 0);
        String str3 = "";
        if (this.compact) {
            if (str != null && (stripPrefix = StringsKt.removePrefix(str, "http://")) != null) {
                str3 = stripPrefix;
            }
            text = str3;
        } else {
            text = str != null ? str : "";
        }
        TruncatingTextView truncatingTextView3 = this.urlText;
        if (!Intrinsics.areEqual(truncatingTextView3.getText().toString(), text)) {
            truncatingTextView3.setText(text);
        }
        // A null URL hides the box: gone in compact mode, invisible otherwise so the panel keeps
        // its height. Any URL shows it.
        this.urlBox.setVisibility(str == null ? this.compact ? 8 : 4 : 0);
    }

    public final void setQr(String str, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable;
        Bitmap bitmap2 = this.qrBitmap;
        this.qrBitmap = bitmap;
        this.url = str;
        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            // Filtering is off, so scaling samples the bitmap without smoothing and keeps hard
            // pixel edges.
            bitmapDrawable.setFilterBitmap(false);
        } else {
            bitmapDrawable = null;
        }
        this.qrView.setImageDrawable(bitmapDrawable);
        fitQrMatrix(this.qrView);
        // The old bitmap is recycled only after qrView holds the new drawable, so the view is not
        // left pointing at a recycled bitmap.
        if (bitmap2 != null) {
            bitmap2.recycle();
        }
    }

    /**
     * Recomputes whether the view is on screen and acts only on a change; it does nothing until
     * attached.
     */
    public final void refreshVisibility() {
        if (this.attached) {
            boolean z = false;
            // On screen means shown through every ancestor, with the window VISIBLE (0).
            if (isShown() && getWindowVisibility() == 0) {
                z = true;
            }
            if (z != this.visible) {
                this.visible = z;
                if (z) {
                    showStatus(null, R.string.phone_guide_connecting);
                    loadQr();
                    return;
                }
                // Going hidden invalidates any running load through requestId, cancels the refresh
                // and releases the bitmap.
                this.requestId++;
                this.handler.removeCallbacks(this.refreshTask);
                setQr(null, null);
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        refreshVisibility();
    }

    @Override
    public final void onDetachedFromWindow() {
        // State is reset before super, so visible is false and the next attach counts as a change
        // that reloads.
        this.attached = false;
        this.visible = false;
        this.requestId++;
        this.handler.removeCallbacks(this.refreshTask);
        setQr(null, null);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int i) {
        Intrinsics.checkNotNullParameter(changedView, "changedView");
        super.onVisibilityChanged(changedView, i);
        refreshVisibility();
    }

    @Override
    public final void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
        refreshVisibility();
    }
}
