/*
 * Builds a rounded dark row with an info icon followed by a text view that wraps up to a given
 * number of lines and ends in an ellipsis. The boolean switches between centred content, where the
 * text sizes to itself, and left-aligned content, where the text fills the remaining width.
 * setInfoText later loads a string resource into that text view.
 */
package app.core;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

public final class InfoRow extends LinearLayout {
    public final TruncatingTextView infoText;

    public InfoRow(Context context, boolean useTemp, int i) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        TruncatingTextView textViewR = DeviceUtils.createTextView(context, "", 13.0f, 500, -1, false, 0.0f);
        textViewR.setSingleLine(false);
        textViewR.setMaxLines(i);
        textViewR.setEllipsize(TextUtils.TruncateAt.END);
        if (useTemp) {
            textViewR.setGravity(1);
        }
        this.infoText = textViewR;
        // Gravity 17 is CENTER and 16 is CENTER_VERTICAL, so only the centred variant also centres
        // horizontally.
        setGravity(useTemp ? 17 : 16);
        float f = UiScaleKt.scale;
        setPadding(UiScaleKt.scaled(16.0f), UiScaleKt.scaled(7.0f), UiScaleKt.scaled(16.0f), UiScaleKt.scaled(7.0f));
        setBackgroundDrawable(DeviceUtils.createRoundedBackground(12.0f, -15263458));
        addView(new ThumbnailView(context, IconResource.Info, 14.0f, -1712591883), new android.widget.LinearLayout.LayoutParams(UiScaleKt.scaled(14.0f), UiScaleKt.scaled(14.0f)));
        // Centred rows use WRAP_CONTENT (-2) with weight 0; otherwise width 0 with weight 1 makes
        // the text take whatever width the icon leaves.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(useTemp ? -2 : 0, -2, useTemp ? 0.0f : 1.0f);
        layoutParams.leftMargin = UiScaleKt.scaled(11.0f);
        if (useTemp) {
            // The right margin equals the icon width plus the left gap, mirroring the space taken
            // on the left by the icon and its gap.
            layoutParams.rightMargin = UiScaleKt.scaled(14.0f) + layoutParams.leftMargin;
        }
        addView(textViewR, layoutParams);
    }

    // text after the first line break is shown dimmed
    public final void setInfoText(int id) {
        String string = getContext().getString(id);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        SpannableString spannableString = new SpannableString(string);
        int lineBreak = string.indexOf('\n', 0);
        if (lineBreak >= 0) {
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, and the span starts after the break, so for
            // "Title\nMore" only "More" is recoloured.
            spannableString.setSpan(new ForegroundColorSpan(-1712591883), lineBreak + 1, string.length(), 33);
        }
        this.infoText.setText(spannableString);
    }
}
