/*
 * Renders a small, darkened, blurred image of the right-hand strip of the home screen from the
 * wallpaper and the tiles overlapping it. It then posts a HomeTask carrying that image to the
 * activity's main handler. Nothing happens once the activity is destroyed.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.orchard.tv.lite.HomeActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import java.util.ArrayList;

public final class WallpaperRenderTask implements Runnable {
	public final HomeActivity activity;
	public final float width;
	public final float height;
	public final Bitmap background;
	public final ArrayList glyphs;
	public final float fadeProgress;
	public final ControlCenterPanel callback;
	
	public WallpaperRenderTask(HomeActivity homeActivity, float f, float f2, Bitmap bitmap, ArrayList arrayList, float f3, ControlCenterPanel fragmentLike) {
		this.activity = homeActivity;
		this.width = f;
		this.height = f2;
		this.background = bitmap;
		this.glyphs = arrayList;
		this.fadeProgress = f3;
		this.callback = fragmentLike;
	}
	
	@Override
	public final void run() {
		HomeActivity homeActivity = this.activity;
		float f = this.width;
		float f2 = this.height;
		Bitmap bitmap = this.background;
		ArrayList list = this.glyphs;
		float f3 = this.fadeProgress;
		ControlCenterPanel callback = this.callback;
		if (homeActivity.destroyed) {
			return;
		}
		// Only the strip at the right edge is captured
		float visibleWidth = 534.0f * f3;
		// The strip is 534 units wide scaled by f3 and capped at the full width; the fade zone
		// inside it is 406 scaled units, capped at the strip.
		if (visibleWidth > f) {
			visibleWidth = f;
		}
		float leftEdge = f - visibleWidth;
		float rightEdge = leftEdge + visibleWidth;
		float fadeWidth = 406.0f * f3;
		if (fadeWidth > visibleWidth) {
			fadeWidth = visibleWidth;
		}
		float fadeStart = rightEdge - fadeWidth;
		// The capture keeps the strip's proportion of a 320-pixel full width, with a minimum of 1
		// column. Width 1920 and f3 = 1 give round(320 × 534 / 1920) = 89 columns by 180 rows.
		int t = MathKt.roundToInt(320 * visibleWidth / f);
		if (t < 1) {
			t = 1;
		}
		float[] fArr = new float[180];
		Bitmap capture = Bitmap.createBitmap(t, 180, Bitmap.Config.ARGB_8888);
		Intrinsics.checkNotNullExpressionValue(capture, "createBitmap(...)");
		capture.eraseColor(Color.rgb(23, 33, 45));
		Canvas captureDrawer = new Canvas(capture);
		float captureWidth = t;
		float captureHeight = 180;
		// Scaling and then translating by -leftEdge maps screen coordinates onto the capture, so
		// the background and tiles are drawn at their screen rectangles.
		captureDrawer.scale(captureWidth / visibleWidth, captureHeight / f2);
		captureDrawer.translate(-leftEdge, 0.0f);
		Paint imagePaint = new Paint(2);
		if (bitmap != null) {
			captureDrawer.drawBitmap(bitmap, null, new RectF(0.0f, 0.0f, f, f2), imagePaint);
		}
		int size = list.size();
		int index = 0;
		while (index < size) {
			Object item = list.get(index);
			index++;
			Tile artwork = (Tile) item;
			RectF rect = artwork.bounds;
			float alpha = artwork.opacity;
			if (!(rect.right <= leftEdge) && !(rect.left >= rightEdge) && !(rect.bottom <= 0.0f) && !(rect.top >= f2)) {
				imagePaint.setAlpha(MathKt.roundToInt(150 * alpha));
				captureDrawer.drawBitmap(artwork.art, null, rect, imagePaint);
				// For tiles reaching into the fade zone, each capture row keeps its strongest
				// coverage. edgeDist is 0 within the tile's vertical span and grows above or below
				// it, so the smootherstep input falls from 1 to 0 over 26 scaled units.
				if (rect.right > fadeStart && rect.left < rightEdge) {
					for (int capY = 0; capY < 180; capY++) {
						float y = (capY + 0.5f) * f2 / captureHeight;
						float edgeDist = Math.max(rect.top - y, Math.max(y - rect.bottom, 0.0f));
						float smootherstep = DeviceUtils.smootherstep(1.0f - edgeDist / (26.0f * f3));
						fArr[capY] = Math.max(fArr[capY], smootherstep * alpha);
					}
				}
			}
		}
		int pixelCount = t * 180;
		int[] pixels = new int[pixelCount];
		capture.getPixels(pixels, 0, t, 0, 0, t, 180);
		DeviceUtils.boxBlur(pixels, t, 180, 8, 3);
		float fadeOffset = visibleWidth - fadeWidth;
		float fadeEnd = 104.0f * f3 + fadeOffset;
		int baseAlphaMax = bitmap == null ? 190 : 208;
		float visualTop = bitmap == null ? 230.0f : 248.0f;
		float[] fArr2 = new float[t];
		float[] fArr3 = new float[t];
		for (int i4 = 0; i4 < t; i4++) {
			float x = (i4 + 0.5f) * visibleWidth / captureWidth;
			// Base alpha rises with x toward baseAlphaMax over fadeEnd. The column mask measures x
			// from the start of the fade zone in scaled units, shifted by 12 and divided by 64.
			fArr2[i4] = DeviceUtils.smootherstep(x / fadeEnd) * baseAlphaMax;
			fArr3[i4] = DeviceUtils.smootherstep(((x - fadeOffset) / f3 + 12.0f) / 64.0f);
		}
		for (int i5 = 0; i5 < pixelCount; i5++) {
			int tintColor = pixels[i5];
			int column = i5 % t;
			float fadeMask = fArr[i5 / t] * fArr3[column];
			float baseAlpha = fArr2[column];
			// Alpha moves from the column's base alpha toward visualTop by the product of the row
			// and column masks. Colour keeps 46% of each blurred channel plus offsets, so white
			// becomes (126, 131, 136).
			float f19 = (visualTop - baseAlpha) * fadeMask + baseAlpha;
			int r1 = Color.red(tintColor);
			int r2 = Color.green(tintColor);
			int r0 = Color.blue(tintColor);
			pixels[i5] = Color.argb(MathKt.roundToInt(f19), (r1 * 46) / 100 + 9, (r2 * 46) / 100 + 14, (r0 * 46) / 100 + 19);
		}
		capture.setPixels(pixels, 0, t, 0, 0, t, 180);
		homeActivity.mainHandler.post(new HomeTask(homeActivity, callback, capture, 2));
	}
}
