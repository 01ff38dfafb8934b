/*
 * Thin left-to-right wrappers over Canvas.drawTextRun and Paint.getRunAdvance whose context always
 * starts at offset 0.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class TextRunUtils {
    public static final void drawTextRun(Canvas canvas, String lineText, int startOffset, int endOffset, int contextEnd, float x, float y, Paint paint) {
        canvas.drawTextRun(lineText, startOffset, endOffset, 0, contextEnd, x, y, false, paint);
    }

    /**
     * Advance from offset 0 up to offset, for run [0, length) and context [0, start).
     */
    public static final float measureRun(Paint paint, String line, int length, int start, int offset) {
        return paint.getRunAdvance(line, 0, length, 0, start, false, offset);
    }
}
