/*
 * Text set through setText(CharSequence, BufferType) goes through DeviceUtils.applyCjkSpans first
 * when it is not null; null passes on unchanged.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TruncatingTextView extends TextView {
    public TruncatingTextView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // android.widget.TextView
    public final void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text != null ? DeviceUtils.applyCjkSpans(text) : null, type);
    }
}
