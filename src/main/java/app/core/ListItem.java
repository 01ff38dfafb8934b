package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

// A full-width list row: optional leading icon or avatar, title, optional
// subtitle, optional trailing caption, optional trailing chevron.
public final class ListItem extends CapsuleView {
    public final TextPaint titlePaint;
    public final TextPaint trailingPaint;
    public final IconResource icon;
    public final boolean destructive;
    public final boolean action;
    public final float minHeight;
    public final boolean chevron;
    public final CircleBitmapDrawer avatarPainter;
    public Bitmap avatar;
    public final String subtitle;
    public String trailing;
    public String text;
    public boolean selected;
    public float iconSize;

    // Bits set in defaults mark arguments left at their default value.
    public ListItem(Context fontContext, IconResource icon, String text, String trailing,
                    boolean destructive, float titleSize, float minHeight, String subtitle, int defaults) {
        super(fontContext);
        if ((defaults & 0x8) != 0) {
            trailing = null;
        }
        if ((defaults & 0x10) != 0) {
            destructive = false;
        }
        if ((defaults & 0x40) != 0) {
            titleSize = 14f;
        }
        if ((defaults & 0x80) != 0) {
            minHeight = 44f;
        }
        if ((defaults & 0x200) != 0) {
            subtitle = null;
        }
        this.icon = icon;
        this.text = text;
        this.trailing = trailing;
        this.destructive = destructive;
        // 0x20 and 0x100 have no parameter of their own. When set, they turn off the action fill
        // and the chevron.
        this.action = (defaults & 0x20) == 0;
        this.minHeight = minHeight;
        this.chevron = (defaults & 0x100) == 0;
        this.subtitle = subtitle;
        this.titlePaint = new TextPaint(UiScaleKt.createPaint(titleSize, 500, 0, 12));
        this.trailingPaint = new TextPaint(UiScaleKt.createPaint(13f, 500, 0, 12));
        // Every row gets a painter, so an avatar can always be drawn.
        this.avatarPainter = new CircleBitmapDrawer();
        this.iconSize = 18f;
    }

    /** Optional leading image shown before the title; takes priority over
     * [icon]. Null clears it back to the regular icon. */
    public final Bitmap getAvatar() { return avatar; }

    /** Leading-icon size, in dp. */
    public final float getIconSize() { return iconSize; }

    /** True while the row draws its selected look. */
    public final boolean getSelectedLook() { return selected; }

    public final String getText() { return text; }

    public final String getTrailing() { return trailing; }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Rounded capsule background (11px). On the panel (controlCenterGlass)
        // the capsule IS the background - no per-tile fill.
        if (getControlCenterGlass()) {
            drawCapsule(canvas, false);
        } else if (getSettingsMaterial()) {
            // Settings material: a rounded fill only on focused, selected or
            // action rows.
            if (getFocusedLook() || selected || action) {
                drawBackground(canvas, 11f * UiScaleKt.scale, selected, false, action);
            }
        } else if (getFocusedLook() || selected || action) {
            // Fill masked to the row's rounded shape.
            int tint = getFocusedLook() ? -657929
                    : selected ? 620756991 : 779647104;
            // Focused takes precedence over selected, and selected over the plain action tint. The
            // mask is cached by size in GlassBitmaps.
            Bitmap mask = GlassBitmaps.maskBitmap(12f * UiScaleKt.scale, getWidth(), getHeight(), 12f * UiScaleKt.scale);
            getTint().drawTinted(canvas, mask, tint);
        }

        boolean fill = getFocusedLook();
        int content = fill ? destructive ? -2686955 : -14869217 : destructive ? -47814 : -1;
        float x = 14f * UiScaleKt.scale;
        Bitmap pic = this.avatar;
        // An avatar wins over the icon: 38dp with a subtitle, otherwise 35dp. An icon with iconRes
        // set is fixed at 20dp, otherwise iconSize is used. No leading item gives 0.
        float leadSize = pic != null
                ? (this.subtitle != null ? 38f : 35f)
                : icon == null ? 0f : icon.iconRes != 0 ? 20f : this.iconSize;
        int leadPx = UiScaleKt.scaled(leadSize);
        if (pic != null) {
            CircleBitmapDrawer cbd = this.avatarPainter;
            // Always set by the constructor.
            if (cbd != null) {
                cbd.drawCircle(canvas, pic, x, (h - leadPx) / 2f, leadPx);
            }
        } else if (icon != null) {
            Bitmap createBitmapWithDefaults = GlyphRenderer.createBitmapWithDefaults(icon, leadPx, content, 0f,
                    this.iconSize == 20f, getResources(), 8);
            canvas.drawBitmap(createBitmapWithDefaults, x, (h - leadPx) / 2f, getBitmapPaint());
        }
        // The title starts after the leading item plus a 12dp gap. At scale 1 with an 18dp icon,
        // that is 14 + 18 + 12 = 44.
        float b = leadPx == 0 ? x : x + leadPx + 12f * UiScaleKt.scale;
        // a2 is the right limit for text. It moves left as the chevron and the trailing caption
        // take space.
        float a2 = w - x;

        TextPaint textPaint = this.titlePaint;
        textPaint.setColor(content);
        // Caption colour for the trailing text, chevron and subtitle.
        int trailingColor = fill ? -870507233 : -1712591883;
        TextPaint trailingPaint = this.trailingPaint;
        trailingPaint.setColor(trailingColor);

        if (this.chevron) {
            int size = UiScaleKt.scaled(13f);
            a2 -= size;
            Bitmap chevronBitmap = GlyphRenderer.createBitmapWithDefaults(IconResource.ChevronRight, size,
                    trailingPaint.getColor(), 0f, false, null, 56);
            canvas.drawBitmap(chevronBitmap, a2, (h - size) / 2f, getBitmapPaint());
            // Leaves a 9dp gap between the chevron and the trailing caption.
            a2 -= 9f * UiScaleKt.scale;
        }
        String str = this.trailing;
        if (str != null) {
            // Cap the trailing caption's width; chevron rows also limit it to
            // 45% of the space left beside the title.
            float tMax = this.chevron
                    ? Math.min(200f * UiScaleKt.scale, (a2 - b) * 0.45f)
                    : 200f * UiScaleKt.scale;
            // Example at scale 1: with 300px between the title start and a2, a chevron row caps
            // the caption at min(200, 135) = 135.
            str = CapsuleView.ellipsizeText(str, trailingPaint, tMax);
            float measureText = a2 - trailingPaint.measureText(str);
            DeviceUtils.drawBidiText(canvas, str, measureText, CapsuleView.textBaseline(trailingPaint, h / 2f), trailingPaint);
            // Keeps a 12dp gap between the caption and the title.
            a2 = measureText - 12f * UiScaleKt.scale;
        }
        float f = h / 2f;
        // With a subtitle, the title rises 8dp and the subtitle sits 11dp below the centre, using
        // the title's width.
        float f2 = this.subtitle == null ? 0f : 8f * UiScaleKt.scale;
        String str2 = this.text;
        float f3 = a2 - b;
        DeviceUtils.drawBidiText(canvas, CapsuleView.ellipsizeText(str2, titlePaint, f3), b, CapsuleView.textBaseline(titlePaint, f - f2), titlePaint);
        String str3 = this.subtitle;
        if (str3 != null) {
            DeviceUtils.drawBidiText(canvas, CapsuleView.ellipsizeText(str3, trailingPaint, f3), b, CapsuleView.textBaseline(trailingPaint, f + (11f * UiScaleKt.scale)), trailingPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Control center rows are always 50dp tall; minHeight applies only elsewhere.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), UiScaleKt.scaled(getControlCenterGlass() ? 50f : this.minHeight));
    }

    /** Sets the leading image; clearing it also drops the painter's shader. */
    public final void setAvatar(Bitmap avatar) {
        // Passing the same bitmap again causes no redraw.
        if (this.avatar == avatar) return;
        this.avatar = avatar;
        if (avatar == null) {
            CircleBitmapDrawer cbd = this.avatarPainter;
            if (cbd != null) {
                cbd.bitmap = null;
                // Clearing the shader drops the painter's reference to the old bitmap.
                cbd.paint.setShader(null);
            }
        }
        invalidate();
    }

    /** Leading-icon size in DP (defaults to 18). */
    public final void setIconSize(float sizeDp) {
        this.iconSize = sizeDp;
    }

    /** Draws this row with the selected look. */
    public final void setSelectedLook(boolean value) {
        this.selected = value;
        invalidate();
    }

    public final void setText(String str) {
        this.text = str;
    }

    public final void setTrailing(String str) {
        this.trailing = str;
    }
}
