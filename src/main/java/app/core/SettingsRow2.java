package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.View;

// Settings row: a picture with rounded top corners above a caption bar that
// holds the label and a chevron.
public final class SettingsRow2 extends CapsuleView {
    public final String label;
    public final Path backgroundPath;
    public final Path picturePath;
    public final Paint picturePaint;
    public final TextPaint textPaint;
    public final RectF focusRect;
    public Bitmap picture;
    /** Height of the picture area, set in onSizeChanged. */
    public float contentHeight;

    /**
     * Starts in the settings material look. The label also serves as the content description that
     * accessibility services read.
     */
    public SettingsRow2(Context fontContext, String label) {
        super(fontContext);
        this.label = label;
        this.backgroundPath = new Path();
        this.picturePath = new Path();
        this.picturePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.textPaint = new TextPaint(UiScaleKt.createPaint(16f, 600, 0, 12));
        this.focusRect = new RectF();
        setContentDescription(label);
        setSettingsMaterial(true);
    }

    /** The row's picture, if bound. */
    public final Bitmap getPicture() { return picture; }

    /**
     * Stretches the picture to exactly w by contentHeight. For example, a 960x500 bitmap on a
     * 480px row with contentHeight 250 gets scale 0.5 by 0.5. It does nothing until a picture, a
     * shader and a laid-out size all exist, so both setPicture and onSizeChanged call it.
     */
    public final void updateShaderMatrix(int w) {
        Bitmap pic = picture;
        if (pic != null && w > 0 && contentHeight > 0) {
            Shader shader = picturePaint.getShader();
            if (shader != null) {
                Matrix m = new Matrix();
                m.setScale((float) w / pic.getWidth(), contentHeight / pic.getHeight());
                shader.setLocalMatrix(m);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Card fill: white when focused, dark otherwise.
        getBg().setColor(getFocusedLook() ? -1 : -350018004);
        canvas.drawPath(backgroundPath, getBg());
        if (picture != null) {
            canvas.drawPath(picturePath, picturePaint);
        }
        // Label: dark text on a focused (white) card, white text otherwise,
        // centred in the caption bar below the picture.
        int labelColor = getFocusedLook() ? -14869217 : -1;
        textPaint.setColor(labelColor);
        // This is the centre of the caption bar. With height 295 and contentHeight 250, the label
        // is centred on 272.5.
        float textY = (getHeight() + contentHeight) / 2f;
        // 45dp is the 16dp left margin plus the 15dp chevron and its 14dp right margin, so the
        // longest label ends where the chevron starts.
        float maxTextW = getWidth() - 45f * UiScaleKt.scale;
        String label = CapsuleView.ellipsizeText(this.label, textPaint, maxTextW);
        DeviceUtils.drawBidiText(canvas, label, 16f * UiScaleKt.scale, CapsuleView.textBaseline(textPaint, textY), textPaint);
        // Chevron, vertically centred on the label.
        int chevronSize = UiScaleKt.scaled(15f);
        Bitmap chevron = GlyphRenderer.createBitmapWithDefaults(IconResource.ChevronRight, chevronSize, labelColor, 0f, false, null, 56);
        canvas.drawBitmap(chevron,
                getWidth() - 14f * UiScaleKt.scale - (float) chevronSize,
                textY - (float) chevronSize / 2f,
                getBitmapPaint());
        // bg is the same paint used for the card fill, so its style is set back to FILL after the
        // outline.
        if (getFocusedLook()) {
            getBg().setColor(-1);
            getBg().setStyle(Paint.Style.STROKE);
            getBg().setStrokeWidth(3f * UiScaleKt.scale);
            // The 3dp stroke is centred on a rect inset by 1.5dp, so its outer edge meets the view
            // bounds. 11.5dp keeps it concentric with the 13dp card corner.
            float radius = 11.5f * UiScaleKt.scale;
            canvas.drawRoundRect(this.focusRect, radius, radius, getBg());
            getBg().setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Picture at a 1.92:1 aspect ratio plus a 45dp caption bar below it.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width / 1.92f) + UiScaleKt.scaled(45f));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        float radius = 13f * UiScaleKt.scale;
        backgroundPath.reset();
        backgroundPath.addRoundRect(new RectF(0f, 0f, w, h), radius, radius, Path.Direction.CW);
        // Must match the 45dp added in onMeasure, and must be set before updateShaderMatrix below
        // reads it.
        contentHeight = h - UiScaleKt.scaled(45f);
        picturePath.reset();
        // Rounded top corners only - the bottom stays square so the picture
        // meets the caption bar below it flush.
        picturePath.addRoundRect(new RectF(0f, 0f, w, contentHeight),
                new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f}, Path.Direction.CW);
        updateShaderMatrix(w);
        float inset = 1.5f * UiScaleKt.scale;
        this.focusRect.set(inset, inset, w - inset, h - inset);
    }

    /**
     * The shader clamps at the edges. Null removes it, so onDraw skips the picture.
     */
    public final void setPicture(Bitmap bitmap) {
        picture = bitmap;
        picturePaint.setShader(bitmap != null
                ? new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                : null);
        updateShaderMatrix(getWidth());
        invalidate();
    }
}
