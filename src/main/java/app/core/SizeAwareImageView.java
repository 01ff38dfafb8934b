/*
 * Image view that, after the superclass applies each size change, passes itself to the
 * PhoneGuideView's fitQrMatrix.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;

public final class SizeAwareImageView extends ImageView {
    public final PhoneGuideView listener;

    public SizeAwareImageView(Context context, PhoneGuideView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        PhoneGuideView componentinitializer = this.listener;
        componentinitializer.fitQrMatrix(this);
    }
}
