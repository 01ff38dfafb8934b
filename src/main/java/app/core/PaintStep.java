/*
 * Draws one text range on a canvas together with the gap before it, sharing a cursor through the
 * IntRef in flag. invoke(start, end) draws from the cursor to start with the last argument false,
 * then from start to end with it true, and moves the cursor to end. Example: with the cursor at 0,
 * a call (3, 5) draws 0..3 and then 3..5 and leaves the cursor at 5. Calls in ascending order
 * therefore cover the text without gaps.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class PaintStep
implements Function2 {
    public final Ref.IntRef flag;
    public final Paint token;
    public final String command;
    public final Paint.Style x;
    public final float choiceList;
    public final Canvas text;
    public final float length;
    public final float anchor;

    public PaintStep(Ref.IntRef intRef, Paint paint, String string, Paint.Style style, float f, Canvas canvas, float f2, float f3) {
        this.flag = intRef;
        this.token = paint;
        this.command = string;
        this.x = style;
        this.choiceList = f;
        this.text = canvas;
        this.length = f2;
        this.anchor = f3;
    }

    @Override
    public Object invoke(Object object, Object object2) {
        int n = (Integer)object;
        int n2 = ((Integer)object2).intValue();
        int n3 = this.flag.element;
        DeviceUtils.drawTextRun(this.token, this.command, this.x, this.choiceList, this.text, this.length, this.anchor, n3, n, false);
        DeviceUtils.drawTextRun(this.token, this.command, this.x, this.choiceList, this.text, this.length, this.anchor, n, n2, true);
        this.flag.element = n2;
        return Unit.INSTANCE;
    }
}
