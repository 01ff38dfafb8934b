/*
 * Shared opaque light grey, 202 on each channel, used as a tint colour.
 */
package app.core;

import android.graphics.Color;

public abstract class ThemeColors {
	public static final int mutedGrey = Color.rgb(202, 202, 202);
}
