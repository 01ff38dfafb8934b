/*
 * Runs when the caption's fade-out ends. It swaps in the new text and fades the caption back in
 * over 600 ms with no start delay.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TextFadeListener extends AnimatorListenerAdapter {
   public final SlideshowView screen;

   public final String text;

   public TextFadeListener(SlideshowView screen, String text) {
      super();
      this.screen = screen;
      this.text = text;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      // The view's animator keeps its listener across animations, so clearing it first stops the
      // fade-in from calling this again.
      screen.captionView.animate().setListener(null);
      screen.captionView.setText(this.text);
      screen.captionView.animate()
         .alpha(1.0F)
         .setStartDelay(0L)
         .setDuration(600L)
         .start();
   }

}
