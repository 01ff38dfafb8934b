/*
 * Passes the stored text view and metrics to HomeHelpers.styleToggle on each focus change.
 */
package app.core;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

// Restyles the text view whenever its focus changes.
public final class TextFocusListener implements View.OnFocusChangeListener {
    public final TextView text;
    public final DisplayMetrics displayMetrics;

    public TextFocusListener(TextView text, DisplayMetrics displayMetrics) {
        this.text = text;
        this.displayMetrics = displayMetrics;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The callback's View argument is ignored, and both focus gain and loss restyle.
        HomeHelpers.styleToggle(this.text, this.displayMetrics, hasFocus);
    }
}
