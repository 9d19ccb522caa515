/*
 * Wraps a platform SeekBar, inflated from a layout inside a ConstraintLayout, so XML can set its
 * max, starting progress and visual type through custom attributes. The constructor reads those
 * attributes once, applies the drawables for the type and then pushes max and progress into the
 * inner bar. After that, progress and max read and write the inner bar directly, and change events
 * reach callers only through setOnSeekBarChangeListener.
 */
package br.com.obnelia.batepapo.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import br.com.obnelia.batepapo.R

class BPSeekBar : ConstraintLayout {

    /**
     * Assigned in the constructor from the inflated layout, and every public member goes through
     * it, so the layout must contain bp_seekbar.
     */
    private var seekBarView: SeekBar

    private var progressState = 0
    private var maxState = 100
    var progress: Int
        get() = seekBarView.progress
        set(value) {seekBarView.progress = value}
    var max: Int
        get() = seekBarView.max
        set(value) {seekBarView.max = value}
    private var seekBarType = 0
    /**
     * Property initializers run after the super call, so the view's context is already set when
     * these drawables load.
     */
    private val fixedBackground = ContextCompat.getDrawable(context, R.drawable.bp_seekbar_fixed_background)
    private val elevatedBackground = ContextCompat.getDrawable(context, R.drawable.bp_seekbar_elevated_background)
    private val fixedThumb = ContextCompat.getDrawable(context, R.drawable.bp_seekbar_thumb)
    private val elevatedThumb = ContextCompat.getDrawable(context, R.drawable.bp_seekbar_thumb)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyle : Int) :
            super(context, attrs, defStyle) {

        ViewGroup.inflate(context, R.layout.layout_bp_seekbar, this)

        seekBarView = findViewById(R.id.bp_seekbar)

        // styleable indices: 0 = max, 1 = starting progress, 2 = type
        val array = context.obtainStyledAttributes(attrs, R.styleable.BPSeekBar)
        progressState = array.getInt(R.styleable.BPSeekBar_seekBarProgress, 0)
        maxState = array.getInt(R.styleable.BPSeekBar_seekBarMax, 100)
        seekBarType = array.getInt(R.styleable.BPSeekBar_seekBarType, TYPE_ELEVATED)
        array.recycle()

        setSeekBarStyle()
        // Max first, so a starting progress above the default max of 100 is not clamped.
        max = maxState
        progress = progressState
    }

    fun setOnSeekBarChangeListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener?) {
        seekBarView.setOnSeekBarChangeListener(onSeekBarChangeListener)
    }

    private fun setSeekBarStyle() {
        // A type value other than TYPE_ELEVATED or TYPE_FIXED leaves the drawables from the
        // inflated layout unchanged.
        if (seekBarType == TYPE_ELEVATED) {
            seekBarView.thumb = elevatedThumb
            seekBarView.progressDrawable = elevatedBackground
        } else if (seekBarType == TYPE_FIXED) {
            seekBarView.thumb = fixedThumb
            seekBarView.progressDrawable = fixedBackground
        }
    }

    companion object {
        const val TYPE_ELEVATED = 0
        const val TYPE_FIXED = 1
    }
}
