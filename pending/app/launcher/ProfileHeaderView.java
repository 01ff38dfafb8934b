/*
 * Builds a centered modal card over a full-screen backdrop. The card holds a header with icon,
 * optional avatar and section title, a divider, and a GuideView given the close link and, for the
 * avatar section, a remove link. After construction, whether avatarView is null is the only mode
 * switch. updateAvatar refreshes the image and the remove link's visibility, then calls
 * updateActions, which rebuilds the focus row from the close link plus whichever secondary link is
 * visible.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.sequence.ActionHandler;

import kotlin.jvm.internal.Intrinsics;

/**
 * Modal page for a phone section; the avatar section also shows the avatar
 * and a button to remove it.
 */
public final class ProfileHeaderView extends RowGridLayout {
    public final ActionLink closeButton;
    public final GuideView actionBar;
    public final ImageView avatarView;
    public final IconView iconView;
    public final HomeNavTask listener;
    public final ActionLink removeButton;

    public static final int DEFAULT_MODE = 0;

    public ProfileHeaderView(Context context, HomeAction action, PhoneSection section, HomeNavTask listener) {
        super(context, action);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(section, "section");
        this.listener = listener;
        // Only the Avatar section gets an ImageView, and every later avatar check tests this field
        // for null.
        this.avatarView = section == PhoneSection.Avatar ? new ImageView(context) : null;
        IconView iconView = new IconView(context, avatarView == null ? Glyph.Phone : Glyph.Avatar, 24.0f, -13050113);
        this.iconView = iconView;
        ActionLink close = new ActionLink(context, context.getString(R.string.phone_guide_close), new ActionHandler(22), Glyph.ChevronLeft, false, 32);
        close.setContentDescription(context.getString(R.string.phone_guide_close));
        close.setAction(action);
        this.closeButton = close;

        ActionLink remove = null;
        if (avatarView != null) {
            ActionLink removeLink = new ActionLink(context, context.getString(R.string.profile_avatar_remove), new ActionHandler(22), Glyph.Trash, false, 32);
            removeLink.setContentDescription(context.getString(R.string.profile_avatar_remove));
            removeLink.setAction(new ActionTask2(context, removeLink, this));
            // Starts gone (8); updateAvatar shows it only once an avatar exists and settings are
            // not locked.
            removeLink.setVisibility(8);
            remove = removeLink;
        }
        this.removeButton = remove;

        View backdrop = new View(context);
        backdrop.setBackgroundColor(0x73000000);
        addView(backdrop, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(DisplayUtil.toPixels(23.0f), DisplayUtil.toPixels(21.0f), DisplayUtil.toPixels(23.0f), DisplayUtil.toPixels(21.0f));
        panel.setBackgroundDrawable(Theme.createGradient(DisplayUtil.scale * 20.0f));
        // The avatar card is narrower. Either width is clamped so the card keeps a 40-unit margin
        // inside the design width.
        int maxWidth = avatarView == null ? 690 : 520;
        int panelWidth = DisplayUtil.toPixels(maxWidth);
        int maxPanelWidth = DisplayUtil.designWidth - DisplayUtil.toPixels(40.0f);
        if (panelWidth > maxPanelWidth) {
            panelWidth = maxPanelWidth;
        }
        // Gravity 17 centers the card in this frame, and its height wraps the content.
        addView(panel, new FrameLayout.LayoutParams(panelWidth, -2, 17));

        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setGravity(16);
        headerRow.addView(iconView, new LinearLayout.LayoutParams(DisplayUtil.toPixels(24.0f), DisplayUtil.toPixels(24.0f)));
        if (avatarView != null) {
            avatarView.setContentDescription(context.getString(R.string.profile_avatar));
            headerRow.addView(avatarView, new LinearLayout.LayoutParams(DisplayUtil.toPixels(38.0f), DisplayUtil.toPixels(38.0f)));
        }
        TextView title = LauncherUtils.createTextView(context, context.getString(section.titleRes), 25.0f, 600, 0, 0.0f, 40);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.leftMargin = DisplayUtil.toPixels(12.0f);
        headerRow.addView(title, titleParams);
        panel.addView(headerRow, new LinearLayout.LayoutParams(-1, -2));

        View divider = new View(context);
        divider.setBackgroundColor(0x4D87A5C5);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, DisplayUtil.toPixels(1.0f));
        dividerParams.topMargin = DisplayUtil.toPixels(14.0f);
        dividerParams.bottomMargin = DisplayUtil.toPixels(15.0f);
        panel.addView(divider, dividerParams);

        // The guide view receives the close and remove links. Its reset link stands in as the
        // secondary link outside the avatar section, as read by updateActions.
        GuideView guideView = new GuideView(context, section, close, remove, 2);
        guideView.setOnResetAvailabilityChange(new HomeAction(this));
        this.actionBar = guideView;
        panel.addView(guideView, new LinearLayout.LayoutParams(-1, -2));

        // Avatar mode goes through updateAvatar, which ends by calling updateActions, so both
        // paths build the focus row exactly once.
        if (avatarView != null) {
            updateAvatar();
        } else {
            updateActions();
        }
    }

    public final void updateActions() {
        ActionLink visible;
        // The secondary link is the remove link in avatar mode, otherwise the guide's reset link;
        // it joins the row only while visible (0).
        ActionLink candidate = removeButton;
        if (candidate == null) {
            candidate = actionBar.getReset();
        }
        if (candidate.getVisibility() == 0) {
            visible = candidate;
        } else {
            visible = null;
        }
        // Read before reset() and the re-adding of rows. It is 1 when focus sat on the secondary
        // link and 0 otherwise, and it is passed to select so focus returns to the matching
        // position.
        int wasFocusedOnRemove = visible != null && getFocused() == visible ? 1 : 0;
        reset();
        ActionLink close = closeButton;
        if (visible == null) {
            addRow(close);
        } else {
            addRow(close, visible);
        }
        select(0, wasFocusedOnRemove);
    }

    public final void updateAvatar() {
        ImageView imageView = avatarView;
        if (imageView == null) {
            return;
        }
        Bitmap bitmap = AvatarStore.avatar;
        // The avatar image and the fallback icon are shown exclusively, so exactly one of the two
        // is visible.
        imageView.setVisibility(bitmap != null ? 0 : 8);
        iconView.setVisibility(bitmap == null ? 0 : 8);
        ActionLink remove = removeButton;
        if (remove != null) {
            // Removal is offered only for an existing avatar while settings are unlocked.
            remove.setVisibility((bitmap == null || AppSettings.isSettingsLocked()) ? 8 : 0);
        }
        updateActions();
        if (bitmap == null) {
            imageView.setImageDrawable(null);
            return;
        }
        int size = DisplayUtil.toPixels(38.0f);
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales each axis separately to fill size by size. When size is 38 px, a 76 by 152 bitmap
        // gets factors 0.5 and 0.25, so non-square images are stretched, not cropped.
        matrix.setScale((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        shader.setLocalMatrix(matrix);

        // The oval shape painted with the bitmap shader shows the image clipped to a circle. The
        // intrinsic size lets the ImageView measure it at the avatar size.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.getPaint().setShader(shader);
        drawable.getPaint().setFilterBitmap(true);
        imageView.setImageDrawable(drawable);
    }
}
