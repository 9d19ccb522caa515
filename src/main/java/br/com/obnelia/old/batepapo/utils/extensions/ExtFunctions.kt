/*
 * Extension helpers for views. The first three switch visibility. The image setters defer the
 * assignment to the view's message queue on newer APIs. The fade helpers attach a one-animation
 * AnimationSet to the view.
 */
package br.com.obnelia.old.batepapo.utils.extensions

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
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun ImageView.setImage(uri: Uri) {
    // At or below Lollipop the image is set at once; above it, post queues the call to run later
    // on the UI thread.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        this.setImageURI(uri)
    } else {
        this.post(object : Runnable {
            override fun run() {
                this@setImage.setImageURI(uri)
            }
        })
    }
}

fun ImageView.setImage(bitmap: Bitmap) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        this.setImageBitmap(bitmap)
    } else {
        this.post(object : Runnable {
            override fun run() {
                this@setImage.setImageBitmap(bitmap)
            }
        })
    }
}

fun View.animationFadeIn(duration: Long = 500) {
    val animation = AlphaAnimation(0f, 1f)
    animation.interpolator = DecelerateInterpolator()
    animation.duration = duration

    // false means the set does not share an interpolator, so each child keeps its own.
    val animationSet = AnimationSet(false)
    animationSet.addAnimation(animation)

    this.animation = animationSet
}

fun View.animationFadeOut(duration: Long = 300) {
    val animation = AlphaAnimation(1f, 0f)
    animation.interpolator = AccelerateInterpolator()
    // The offset equals the duration, so with the default 300 ms the fade waits 300 ms and ends
    // 600 ms after it starts.
    animation.startOffset = duration
    animation.duration = duration

    val animationSet = AnimationSet(false)
    animationSet.addAnimation(animation)

    this.animation = animationSet
}
