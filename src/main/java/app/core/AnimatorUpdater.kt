/*
 * Copies each animated float into the view's flipProgress and invalidates the view so the next
 * draw uses it.
 */
package app.core

import android.animation.ValueAnimator

internal class AnimatorUpdater(private val view: FlipClockView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        view.flipProgress = it.getAnimatedValue() as Float
        view.invalidate()
    }
}
