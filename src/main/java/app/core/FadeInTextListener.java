/*
 * Animator callback for a screensaver caption. When the caption's current animation ends, it swaps
 * in new text and starts a 600 ms fade back to full opacity.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class FadeInTextListener extends AnimatorListenerAdapter {
    public final SaverView owner;
    public final String text;

    public FadeInTextListener(SaverView saverView, String str) {
        super();
        this.owner = saverView;
        this.text = str;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        SaverView saverView = this.owner;
        // Clearing the listener first keeps the fade-in started below from calling this callback
        // again when it ends, which would repeat the swap.
        saverView.captionView.animate().setListener(null);
        saverView.captionView.setText(this.text);
        saverView.captionView.animate().alpha(1.0f).setStartDelay(0L).setDuration(600L).start();
    }
}
