/*
 * Draws a pill-shaped label with its text centred over a rounded fill and an outline. setInk
 * derives the fill, outline and text shadow from how bright the text color is. showText and setInk
 * invalidate only when the value changes. onDraw fits the text to the width with a trailing
 * ellipsis, and the view starts out invisible.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.orchard.tv.lite.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

public class PillView
extends View {
    public String text;
    public final TextPaint textPaint;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final RectF bounds;

    public PillView(HomeActivity homeActivity, String string) {
        super(homeActivity);
        this.text = string;
        // Centre alignment makes the x passed at draw time the middle of the text; onDraw passes
        // the middle of the view.
        TextPaint textPaint = new TextPaint(UiScaleKt.createPaint(9.0f, 500, 0, 8));
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint = textPaint;
        this.fillPaint = new Paint(1);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f * UiScaleKt.scale);
        this.strokePaint = paint;
        this.bounds = new RectF();
        // Applies the initial white ink, which also sets the fill, the outline and the shadow.
        this.setInk(-1);
        // 4 is INVISIBLE: the pill keeps its layout space but draws nothing until it is shown.
        this.setVisibility(4);
        if (Build.VERSION.SDK_INT >= 16) {
            PowerUtils.markImportantForAccessibility(this);
        }
    }

    public final void showText(String string) {
        if (!Intrinsics.areEqual(this.text, string)) {
            this.text = string;
            this.invalidate();
        }
    }

    public final int getInk() {
        return this.textPaint.getColor();
    }

    public final void setInk(int n) {
        if (this.textPaint.getColor() == n) {
            return;
        }
        this.textPaint.setColor(n);
        // Light ink gets a dark pill and a shadow, dark ink a light pill.
        boolean bl = ((0.2126 * DeviceUtils.linearChannel(Color.red(n)) + 0.7152 * DeviceUtils.linearChannel(Color.green(n)) + 0.0722 * DeviceUtils.linearChannel(Color.blue(n))) > 0.5 ? 1 : 0) != 0;
        int n2 = bl ? 687865856 : 788529151;
        this.fillPaint.setColor(n2);
        n2 = bl ? 738197503 : 520093696;
        this.strokePaint.setColor(n2);
        if (bl) {
            float f = 3.0f * UiScaleKt.scale;
            float f2 = 1.0f * UiScaleKt.scale;
            this.textPaint.setShadowLayer(f, 0.0f, f2, 1761607680);
        } else {
            this.textPaint.clearShadowLayer();
        }
        this.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Paint paint = this.strokePaint;
        float strokeWidth = paint.getStrokeWidth();
        // Insetting by half the stroke width keeps the whole outline inside the view's bounds.
        float f = strokeWidth / 2.0f;
        float f2 = (float)this.getWidth() - f;
        strokeWidth = (float)this.getHeight() - f;
        RectF rectF = this.bounds;
        rectF.set(f, f, f2, strokeWidth);
        // A corner radius of half the height gives fully round ends. The fill is drawn before the
        // outline so the outline stays on top.
        float f3 = rectF.height() / 2.0f;
        canvas.drawRoundRect(rectF, f3, f3, this.fillPaint);
        canvas.drawRoundRect(rectF, f3, f3, paint);
        f = (float)this.getHeight();
        TextPaint textPaint = this.textPaint;
        // Ascent is negative, so this centres the text vertically. Example: height 20, ascent -9
        // and descent 3 give a baseline of 13.
        float f4 = f - textPaint.ascent() - textPaint.descent();
        f4 /= 2.0f;
        // Leaves 10 scaled units of padding and never passes a negative width to ellipsize.
        f2 = (float)this.getWidth() - 10.0f * UiScaleKt.scale;
        if (f2 < 0.0f) {
            f2 = 0.0f;
        }
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        String string = TextUtils.ellipsize(this.text, this.textPaint, f2, truncateAt).toString();
        float f5 = (float)this.getWidth() / 2.0f;
        DeviceUtils.drawBidiText(canvas, string, f5, f4, this.textPaint);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        Intrinsics.checkNotNullParameter(accessibilityNodeInfo, "info");
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // Accessibility services get the full text, not the ellipsized text drawn on screen.
        accessibilityNodeInfo.setText((CharSequence)this.text);
    }
}
