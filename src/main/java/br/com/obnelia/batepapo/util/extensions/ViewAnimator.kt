/*
 * Animates a view's height to a target over 300 ms and converts pixels to dp.
 */
package br.com.obnelia.batepapo.util.extensions

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

fun View.setHeightAnimated(newHeight: Int) {
    ValueAnimator.ofInt(this.layoutParams.height, newHeight)
            .setDuration(300)
            .apply {
                addUpdateListener { valueAnimator ->
                    layoutParams.height = valueAnimator.animatedValue as Int
                    requestLayout()
                }
            }
            .let {
                AnimatorSet().apply {
                    // The set passes its interpolator to the animator it plays, so the height
                    // eases in and out.
                    interpolator = AccelerateDecelerateInterpolator()
                    play(it)
                }.start()
            }
}

/** Converts this pixel size to density-independent pixels (dp) of the current display. */
fun Int.getDp(): Int = (this / android.content.res.Resources.getSystem().displayMetrics.density).toInt()
