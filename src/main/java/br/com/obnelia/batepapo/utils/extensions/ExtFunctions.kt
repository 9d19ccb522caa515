/*
 * Extension helpers for views: one-call visibility setters, fade-in and fade-out alpha animations,
 * and ImageView image setters that defer the assignment with post above API 21. The fade helpers
 * assign the animation through the view's animation property rather than calling startAnimation.
 */
package br.com.obnelia.batepapo.utils.extensions

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.animationFadeIn(duration: Long = 500) {
    val fadeInAnimation = AlphaAnimation(0f, 1f).apply {
        interpolator = DecelerateInterpolator()
        this.duration = duration
    }
    // Wrapping the single alpha animation in an AnimationSet with shareInterpolator false keeps
    // the decelerate interpolator set on the child.
    animation = AnimationSet(false).apply {
        addAnimation(fadeInAnimation)
    }
}

fun View.animationFadeOut(duration: Long = 300) {
    val fadeOutAnimation = AlphaAnimation(1f, 0f).apply {
        interpolator = AccelerateInterpolator()
        // The offset equals the duration, so the fade waits one duration before running: with the
        // default 300 it starts at 300 ms and ends at 600 ms.
        startOffset = duration
        this.duration = duration
    }
    animation = AnimationSet(false).apply {
        addAnimation(fadeOutAnimation)
    }
}

fun ImageView.setImage(uri: Uri) {
    // Up to API 21 the image is set at once; above it, post queues the call on the view's message
    // queue, so it runs on the UI thread after the current work.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        setImageURI(uri)
    } else {
        post { setImageURI(uri) }
    }
}

fun ImageView.setImage(bitmap: Bitmap) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        setImageBitmap(bitmap)
    } else {
        post { setImageBitmap(bitmap) }
    }
}
