package app.core;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A capsule view that keeps its size on focus (focus scale 1) and draws its background with a fixed
 * 10 dp inset.
 */
public final class FocusFrame extends CapsuleView {
	public final float focusScale;

	public FocusFrame(Context context) {
		super(context);
		focusScale = 1.0F;
	}

	@Override public float getFocusScale() { return focusScale; }

	/**
	 * The inset is scaled by screen density, so at density 2 it is 20 px.
	 */
	@Override public final void onDraw(Canvas canvas) { drawBackground(canvas, 10.0F * UiScaleKt.scale, false, true, false); }
}
