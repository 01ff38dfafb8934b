/*
 * Finds a logo on a colored plate inside a row-major ARGB pixel array of the given width, and
 * returns its bounds as fractions of that width. invoke asks BoundsDetector for the plate, shrinks
 * it, and keeps pixels that differ from the plate's expected vertical gradient between the start
 * and end colors. With no plate the result is null. With no differing pixel the plate bounds are
 * returned instead.
 */
package app.launcher;

import android.graphics.Rect;
import android.graphics.RectF;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class LogoBoundsFinder extends FunctionReferenceImpl implements Function2 {
    public final int $colorEnd;
    public final int $colorStart;

    public LogoBoundsFinder(int i, int i2) {
        super(2, Intrinsics.Kotlin.class, "logoOnPlate", "plate$logoOnPlate(II[II)Landroid/graphics/RectF;", 0);
        this.$colorStart = i;
        this.$colorEnd = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        int[] iArr = (int[]) obj;
        int iIntValue = ((Number) obj2).intValue();
        Intrinsics.checkNotNullParameter(iArr, "p0");
        Rect rectFindBounds = BoundsDetector.findBounds(iArr, iIntValue);
        if (rectFindBounds == null) {
            return null;
        }
        // Insets every side by 8% of the plate width, rounded, so a plate 100 pixels wide loses 8
        // pixels on each side.
        int iRoundToInt = MathKt.roundToInt(rectFindBounds.width() * 0.08f);
        Rect rect = new Rect(rectFindBounds.left + iRoundToInt, rectFindBounds.top + iRoundToInt, rectFindBounds.right - iRoundToInt, rectFindBounds.bottom - iRoundToInt);
        int iMin = Integer.MAX_VALUE;
        int iMax = -1;
        int iMin2 = iMin;
        int iMax2 = -1;
        for (int i = rect.top; i < rect.bottom; i++) {
            int i2 = rect.left;
            int i3 = rect.right;
            while (i2 < i3) {
                int i4 = (i * iIntValue) + i2;
                int i5 = iArr[i4];
                // Only pixels with alpha above 200 are tested. The expected color mixes each
                // channel with weight f for the end color, where f is the row's position down the
                // plate; halfway down, f is 0.5. A pixel more than 72 away from that color widens
                // the logo box.
                if ((i5 >>> 24) > 200) {
                    float f = ((float) ((i4 / iIntValue) - rectFindBounds.top)) / rectFindBounds.height();
                    float f2 = 1.0f - f;
                    int i6 = this.$colorStart;
                    int i7 = this.$colorEnd;
                    if (BoundsDetector.colorDistance(i5, LauncherUtils.mixChannel(i6, f2, i7, f, 24) << 24 | LauncherUtils.mixChannel(i6, f2, i7, f, 16) << 16 | LauncherUtils.mixChannel(i6, f2, i7, f, 8) << 8 | LauncherUtils.mixChannel(i6, f2, i7, f, 0)) > 72) {
                        iMin2 = Math.min(iMin2, i2);
                        iMax = Math.max(iMax, i2);
                        iMin = Math.min(iMin, i);
                        iMax2 = Math.max(iMax2, i);
                    }
                }
                i2++;
            }
        }
        // iMax, the largest logo x, stays -1 when no pixel qualified. Both axes are divided by the
        // width, and the right and bottom edges get +1, so one pixel at x 10 of width 100 spans
        // 0.10 to 0.11.
        RectF rectF = iMax < 0 ? null : new RectF(iMin2 / (float) iIntValue, iMin / (float) iIntValue, (iMax + 1) / (float) iIntValue, (iMax2 + 1) / (float) iIntValue);
        return rectF == null ? new RectF(rectFindBounds.left / (float) iIntValue, rectFindBounds.top / (float) iIntValue, rectFindBounds.right / (float) iIntValue, rectFindBounds.bottom / (float) iIntValue) : rectF;
    }
}
