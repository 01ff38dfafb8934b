/*
 * Builds the panel that shows a QR code and a link for a phone section, in one of three layouts: a
 * compact "large" card, an avatar card with optional buttons, or a two-column guide (settings or
 * media) with a bottom link row and a hidden reset button. The constructor assembles the view tree
 * once. Attach, detach and visibility callbacks decide when a background QR load runs. requestId,
 * qrText and qrBitmap are the state shared between those callbacks and the load task, and
 * detaching drops the cached bitmap and text.
 */
package app.launcher;

import app.sequence.ActionHandler;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import kotlin.jvm.functions.Function0;

public final class GuideView extends LinearLayout {
    public final PhoneSection destination;
    public final ImageView qrImage;
    public final boolean large;
    public final boolean isAvatar;
    public final FlushTask refreshTask;

    public boolean loading;
    /**
     * Bumped on every new load and on detach or hide, so each load task is handed a number that
     * any later bump makes stale.
     */
    public int requestId;
    /**
     * Passed to each load task together with whether qrBitmap is present, and cleared on detach.
     */
    public String qrText;
    public Bitmap qrBitmap;
    /**
     * Set only between onAttachedToWindow and onDetachedFromWindow, and used to ignore visibility
     * callbacks that arrive while detached.
     */
    public boolean attached;
    public final TextView urlView;
    public final LinearLayout linkWrap;
    public final TextView status;
    public final PillButton reset;
    public Function0 onResetAvailabilityChange;

    public GuideView(Context context, PhoneSection section, PillButton primary, PillButton secondary, int flags) {
        super(context);
        // The bits of flags mark which optional arguments fall back to their defaults.
        boolean bl;
        // Example: flags 6 sets bits 2 and 4, so large is false and the destination becomes
        // Settings, while both buttons keep the passed values; flags 0 keeps every argument and
        // gives a large view.
        if ((flags & 2) != 0) {
            bl = false;
        } else {
            bl = true;
        }
        PhoneSection target = (flags & 4) != 0 ? PhoneSection.Settings : section;
        PillButton primaryButton = (flags & 8) != 0 ? null : primary;
        PillButton secondaryButton = (flags & 0x10) != 0 ? null : secondary;
        this.large = bl;
        this.destination = target;
        this.isAvatar = this.destination == PhoneSection.Avatar;
        this.qrImage = new ImageView(context);
        // Only large views use the 10f size; the link may wrap to three lines here, which the
        // large branch later trims to two.
        TextView url = LauncherUtils.createTextView(context, "", bl ? 10.0f : 11.0f, 500, 0, 0.0f, 56);
        url.setSingleLine(false);
        url.setMaxLines(3);
        if (!bl) {
            url.setTypeface(Typeface.MONOSPACE);
        }
        this.urlView = url;
        LinearLayout wrap = this.newColumn();
        // Starts hidden in every layout; the constructor never shows it.
        wrap.setVisibility(View.GONE);
        this.linkWrap = wrap;
        this.status = newText(this, R.string.wp_phone_offline, bl ? 10.0f : 12.0f, 4);
        String rotateLabel = context.getString(R.string.phone_rotate_link);
        PillButton rotate = new PillButton(context, rotateLabel, new ActionHandler(20), Glyph.Globe, false, 32);
        rotate.setContentDescription(context.getString(R.string.phone_rotate_link));
        // Starts hidden, and only the guide layout adds it to the tree; the large and avatar
        // layouts never place it.
        rotate.setVisibility(View.GONE);
        rotate.setAction(new ActionTask2(this, rotate, context, 3));
        this.reset = rotate;
        this.onResetAvailabilityChange = new ActionHandler(21);
        this.refreshTask = new FlushTask(this, 0);
        this.setOrientation(1);
        if (Build.VERSION.SDK_INT >= 29) {
            ForceDarkHelper.disableForceDark(this);
        }
        // The large layout is only the QR frame, the status and the link, with no buttons;
        // returning here skips the avatar and guide layouts.
        if (this.large) {
            this.setGravity(1);
            float scale = DisplayUtil.scale;
            this.setPadding(DisplayUtil.toPixels(14.0f), DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(14.0f), DisplayUtil.toPixels(16.0f));
            this.setBackgroundDrawable(LauncherUtils.roundedBackground(20.0f, -14994347));
            FrameLayout frame = this.newQrFrame();
            this.addView(frame, new LinearLayout.LayoutParams(DisplayUtil.toPixels(96.0f), DisplayUtil.toPixels(96.0f)));
            this.status.setGravity(17);
            this.urlView.setGravity(17);
            this.urlView.setMaxLines(2);
            this.urlView.setPadding(DisplayUtil.toPixels(6.0f), DisplayUtil.toPixels(8.0f), DisplayUtil.toPixels(6.0f), DisplayUtil.toPixels(8.0f));
            this.urlView.setBackgroundDrawable(LauncherUtils.roundedBackground(10.0f, -12956574));
            this.addView(this.status, GuideView.topGapParams(8.0f));
            this.linkWrap.addView(this.urlView, new LinearLayout.LayoutParams(-1, -2));
            this.addView(this.linkWrap, GuideView.topGapParams(10.0f));
            return;
        }
        // Avatar cards place the QR beside three text lines plus the status. A button row is added
        // even when both buttons are null, in which case it is empty.
        if (this.isAvatar) {
            LinearLayout card = new LinearLayout(this.getContext());
            card.setGravity(16);
            float scale = DisplayUtil.scale;
            card.setPadding(DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(16.0f));
            card.setBackgroundDrawable(LauncherUtils.roundedBackground(13.0f, -14994347));
            FrameLayout frame = this.newQrFrame();
            card.addView(frame, new LinearLayout.LayoutParams(DisplayUtil.toPixels(130.0f), DisplayUtil.toPixels(130.0f)));
            LinearLayout column = this.newColumn();
            column.addView(newText(this, this.destination.hintRes, 15.0f, 8), new LinearLayout.LayoutParams(-1, -2));
            column.addView(newText(this, R.string.phone_avatar_effect, 13.0f, 4), GuideView.topGapParams(8.0f));
            column.addView(newText(this, R.string.phone_avatar_position, 13.0f, 4), GuideView.topGapParams(8.0f));
            column.addView(this.status, GuideView.topGapParams(8.0f));
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            columnParams.leftMargin = DisplayUtil.toPixels(18.0f);
            card.addView(column, columnParams);
            this.addView(card, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(16);
            if (primaryButton != null) {
                buttons.addView(primaryButton);
            }
            if (secondaryButton != null) {
                buttons.addView(secondaryButton, GuideView.leftGapParams());
            }
            this.addView(buttons, GuideView.topGapParams(14.0f));
            return;
        }
        // Guide layout, used for every non-large, non-avatar destination; the padding and card
        // background are applied only for Media.
        LinearLayout card = new LinearLayout(this.getContext());
        boolean media = this.destination == PhoneSection.Media;
        if (media) {
            card.setPadding(DisplayUtil.toPixels(17.0f), DisplayUtil.toPixels(16.0f), DisplayUtil.toPixels(17.0f), DisplayUtil.toPixels(16.0f));
            card.setBackgroundDrawable(LauncherUtils.roundedBackground(13.0f, -14994347));
        }
        LinearLayout qrColumn = this.newColumn();
        qrColumn.setGravity(1);
        TextView scanText = newText(this, R.string.phone_guide_scan, 15.0f, 8);
        scanText.setGravity(17);
        qrColumn.addView(scanText, new LinearLayout.LayoutParams(-1, -2));
        FrameLayout frame = this.newQrFrame();
        float scale = DisplayUtil.scale;
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(DisplayUtil.toPixels(138.0f), DisplayUtil.toPixels(138.0f));
        frameParams.topMargin = DisplayUtil.toPixels(11.0f);
        qrColumn.addView(frame, frameParams);
        this.status.setGravity(17);
        qrColumn.addView(this.status, GuideView.topGapParams(11.0f));
        card.addView(qrColumn, new LinearLayout.LayoutParams(DisplayUtil.toPixels(164.0f), -2));
        View divider = new View(this.getContext());
        divider.setBackgroundColor(1300735429);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DisplayUtil.toPixels(1.0f), -1);
        dividerParams.leftMargin = DisplayUtil.toPixels(16.0f);
        dividerParams.rightMargin = DisplayUtil.toPixels(16.0f);
        card.addView(divider, dividerParams);
        LinearLayout guideColumn = this.newColumn();
        guideColumn.addView(newText(this, media ? R.string.phone_guide_upload_heading : R.string.phone_guide_settings_heading, 19.0f, 8), new LinearLayout.LayoutParams(-1, -2));
        ArrayList<Object> items = new ArrayList<>();
        // Every GuideItem except Sources is listed, in enum order.
        Iterator iterator = GuideItem.entries.iterator();
        while (iterator.hasNext()) {
            Object entry = iterator.next();
            if ((GuideItem) entry == GuideItem.Sources) continue;
            items.add(entry);
        }
        // Guide items are laid out two per row.
        ArrayList rows = (ArrayList) CollectionsKt.chunked(items, 2);
        int rowCount = rows.size();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            List row = (List) rows.get(rowIndex);
            // A thin divider goes before every row except the first.
            if (rowIndex > 0) {
                View rowDivider = new View(this.getContext());
                rowDivider.setBackgroundColor(1300735429);
                LinearLayout.LayoutParams rowDividerParams = new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(1.0f));
                rowDividerParams.topMargin = DisplayUtil.toPixels(4.0f);
                guideColumn.addView(rowDivider, rowDividerParams);
            }
            LinearLayout rowLayout = new LinearLayout(guideColumn.getContext());
            int itemIndex = 0;
            for (Object entry : row) {
                GuideItem item = (GuideItem) entry;
                LinearLayout itemLayout = new LinearLayout(this.getContext());
                Context iconContext = itemLayout.getContext();
                IconView icon = new IconView(iconContext, item.icon, 15.0f, -13050113);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtil.toPixels(15.0f), DisplayUtil.toPixels(15.0f));
                iconParams.topMargin = DisplayUtil.toPixels(2.0f);
                itemLayout.addView(icon, iconParams);
                LinearLayout textColumn = this.newColumn();
                GuideItem mediaItem = GuideItem.Media;
                // The Media item's title gets the accent colour only on the media page; every
                // other title uses -1.
                int titleColor = media && item == mediaItem ? -13050113 : -1;
                textColumn.addView(this.createTextView(15.0f, item.title, 600, titleColor), new LinearLayout.LayoutParams(-1, -2));
                // The Media item always shows the phone_guide_media_lite text instead of its own
                // hint, on both pages.
                textColumn.addView(GuideView.newText(this, item == mediaItem ? R.string.phone_guide_media_lite : item.hint, 12.0f, 4), GuideView.topGapParams(3.0f));
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                textParams.leftMargin = DisplayUtil.toPixels(7.0f);
                itemLayout.addView(textColumn, textParams);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                // Only the second item in a row gets a left margin, which sets the gap between the
                // two halves.
                if (itemIndex == 1) {
                    layoutParams.leftMargin = DisplayUtil.toPixels(10.0f);
                }
                rowLayout.addView(itemLayout, layoutParams);
                ++itemIndex;
            }
            // With an odd item count the last row holds one item, so an empty spacer with equal
            // weight keeps that item at half width; for example, five items give rows of 2, 2 and
            // 1.
            if (row.size() == 1) {
                rowLayout.addView(new View(rowLayout.getContext()), new LinearLayout.LayoutParams(0, 1, 1.0f));
            }
            guideColumn.addView(rowLayout, GuideView.topGapParams(6.0f));
        }
        guideColumn.addView(newText(this, media ? R.string.phone_guide_upload_return : R.string.phone_guide_available, 12.0f, 4), GuideView.topGapParams(9.0f));
        card.addView(guideColumn, new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.addView(card, new LinearLayout.LayoutParams(-1, -2));
        this.linkWrap.addView(newText(this, R.string.phone_guide_browser_address, 11.0f, 4), new LinearLayout.LayoutParams(-1, -2));
        this.linkWrap.addView(this.urlView, GuideView.topGapParams(4.0f));
        LinearLayout bottomRow = new LinearLayout(context);
        bottomRow.setGravity(16);
        bottomRow.addView(this.linkWrap, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The secondary button is never placed in this layout; only the primary one and the reset
        // button follow the link.
        if (primaryButton != null) {
            bottomRow.addView(primaryButton, GuideView.leftGapParams());
        }
        bottomRow.addView(this.reset, GuideView.leftGapParams());
        this.addView(bottomRow, GuideView.topGapParams(12.0f));
    }

    /**
     * Vertical LinearLayout used for every stacked column in the three layouts.
     */
    public final LinearLayout newColumn() {
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(1);
        return linearLayout;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // Loads only when the view and all its ancestors are visible; otherwise
        // onVisibilityChanged starts the load once it is shown.
        if (this.isShown()) {
            this.startQrLoad();
        }
    }

    /**
     * Turns off single line and ellipsizing so guide texts wrap in full rather than being cut off.
     */
    public final TextView createTextView(float f, int n, int n2, int n3) {
        Context context = this.getContext();
        String string = this.getContext().getString(n);
        TextView view = LauncherUtils.createTextView(context, string, f, n2, n3, 0.0f, 48);
        view.setSingleLine(false);
        view.setEllipsize(null);
        return view;
    }

    @Override
    public final void onDetachedFromWindow() {
        this.attached = false;
        // Invalidates any load still in flight before the bitmap it might deliver to is released.
        ++this.requestId;
        this.removeCallbacks(this.refreshTask);
        // The image is cleared before recycling, so the ImageView is never left drawing a recycled
        // bitmap.
        this.qrImage.setImageDrawable(null);
        Bitmap bitmap = this.qrBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.qrBitmap = null;
        this.qrText = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(View view, int n) {
        super.onVisibilityChanged(view, n);
        // Visibility callbacks can arrive before attach or after detach; those are ignored, and
        // onAttachedToWindow covers the first load.
        if (!this.attached) return;
        if (this.isShown()) {
            this.startQrLoad();
            return;
        }
        // Hiding bumps the id and drops the pending refresh but keeps the bitmap, so showing the
        // view again can start from the cached image.
        ++this.requestId;
        this.removeCallbacks(this.refreshTask);
    }

    public final void startQrLoad() {
        // Any queued refresh is removed first, so only the load started here is pending.
        this.removeCallbacks(this.refreshTask);
        int n = ++this.requestId;
        String string = this.qrText;
        boolean bl = this.qrBitmap != null;
        // Runs on its own thread and is handed the cached text, whether a bitmap exists, and this
        // call's id.
        new Thread(new ImageLoadTask2(this, string, bl, n), "HaloLite-QR").start();
    }

    public final FrameLayout newQrFrame() {
        FrameLayout frameLayout = new FrameLayout(this.getContext());
        float f = DisplayUtil.scale;
        boolean bl = this.large;
        // Large views use a smaller padding (10f) but a larger corner radius (14f) than the other
        // layouts (14f and 10f).
        int n = DisplayUtil.toPixels(bl ? 10.0f : 14.0f);
        frameLayout.setPadding(n, n, n, n);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-1);
        drawable.setCornerRadius((bl ? 14.0f : 10.0f) * DisplayUtil.scale);
        frameLayout.setBackgroundDrawable(drawable);
        ImageView imageView = this.qrImage;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription(frameLayout.getContext().getString(R.string.wp_phone_title));
        // The single qrImage is added to whichever frame is built, so each layout calls this only
        // once.
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        return frameLayout;
    }

    public static LinearLayout.LayoutParams topGapParams(float f) {
        // Full width, wrap-content height, with the given top margin converted from dp by
        // DisplayUtil.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        float scale = DisplayUtil.scale;
        layoutParams.topMargin = DisplayUtil.toPixels(f);
        return layoutParams;
    }

    public static TextView newText(GuideView guideView, int n, float f, int n2) {
        // Bit 4 picks weight 500, otherwise 600; bit 8 picks colour -1, otherwise the muted
        // colour. For example, 4 gives 500 with the muted colour, and 8 gives 600 with -1.
        int n3 = (n2 & 4) != 0 ? 500 : 600;
        n2 = (n2 & 8) != 0 ? -1 : -4535329;
        return guideView.createTextView(f, n, n3, n2);
    }

    public static LinearLayout.LayoutParams leftGapParams() {
        // Wraps both dimensions and adds a 10 dp left margin, so buttons sit to the right of what
        // comes before them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        float f = DisplayUtil.scale;
        layoutParams.leftMargin = DisplayUtil.toPixels(10.0f);
        return layoutParams;
    }

    public final PillButton getReset() {
        return this.reset;
    }

    public final Function0 getOnResetAvailabilityChange() {
        return this.onResetAvailabilityChange;
    }

    public final void setOnResetAvailabilityChange(Function0 listener) {
        this.onResetAvailabilityChange = listener;
    }
}
