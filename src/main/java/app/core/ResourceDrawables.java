/*
 * Loads a drawable at density 640 dpi (xxxhdpi), whatever the device's own density.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class ResourceDrawables {
    public static Drawable loadDrawable(Resources resources, int id) {
        return resources.getDrawableForDensity(id, 640);
    }
}
