/*
 * Draws a countdown ring into an offscreen bitmap and copies that bitmap to the screen. Each frame
 * it draws a pie wedge starting at twelve o'clock, then a border-colored disc blended with SCREEN,
 * then a default-colored disc blended with MULTIPLY. start() runs a ValueAnimator that grows the
 * wedge's sweep toward 360 degrees and redraws on every update. onSizeChanged must run before
 * drawing, because it creates the bitmap and the bounds that onDraw reads.
 */
package br.com.obnelia.batepapo.view.components.timer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import br.com.obnelia.batepapo.R

import java.util.concurrent.TimeUnit

class TimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, styleAttr: Int = 0)
    : View(context, attrs, styleAttr) {
    /**
     * Fraction of the view width: on a 200 px view the border is 12 px.
     */
    private val borderThicknessSize = .06f // * width
    /**
     * Canvas angles grow clockwise from three o'clock, so 270 degrees points straight up.
     */
    private val angleOf12oClock = 360f * 3/4
    /**
     * Set by the animator's updates; a negative value skips the ring and only the cleared bitmap
     * is drawn.
     */
    private var mCircleSweepAngle: Float = 0.toFloat()

    private var mCircleLineBounds: RectF? = null
    private var mCircleInnerBounds: RectF? = null
    private var mCircleOuterBounds: RectF? = null

    private var mCirclePaint = Paint()
    private var mEraserPaint = Paint()
    private var mBorderPaint = Paint()

    private var mBitmap: Bitmap? = null
    private var mCanvas: Canvas? = null

    private var mTimerAnimator: ValueAnimator? = null

    init {
        mCirclePaint.isAntiAlias = true
        mCirclePaint.color = ContextCompat.getColor(context, R.color.bpm_default_color)
        mEraserPaint.isAntiAlias = true
        mEraserPaint.color = ContextCompat.getColor(context, R.color.bpm_default_color)
        mEraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
        mBorderPaint.isAntiAlias = true
        mBorderPaint.color = ContextCompat.getColor(context, R.color.bpm_timer_color)
        mBorderPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The bitmap is recreated on every size change at the new view size, so the old contents
        // are dropped.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        mBitmap!!.eraseColor(0xFFFFFFFF.toInt())
        mCanvas = Canvas(mBitmap)
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    // Keeps the view square by measuring with the width spec for both dimensions
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        // Wipes the previous frame so an earlier, smaller wedge doesn't show through.
        mCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        if (mCircleSweepAngle >= 0) {
            mCanvas?.drawArc(mCircleOuterBounds, angleOf12oClock, mCircleSweepAngle, true, mCirclePaint)
            mCanvas?.drawOval(mCircleLineBounds, mBorderPaint)
            mCanvas?.drawOval(mCircleInnerBounds, mEraserPaint)
        }
        canvas?.drawBitmap(mBitmap, 0f, 0f, null)
    }

    private fun updateBounds() {
        // For a square 200 px view the thickness is 12, the outer and inner bounds span 12..188,
        // and the line bounds widen back to 0..200.
        val borderThickness = width.toFloat() * borderThicknessSize
        val top = 0f + borderThickness
        val right = width.toFloat() - borderThickness
        val bottom = height.toFloat() - borderThickness
        val left = 0f + borderThickness
        mCircleOuterBounds = RectF(left, top, right, bottom)
        mCircleInnerBounds = RectF(mCircleOuterBounds!!.left, mCircleOuterBounds!!.top,
                mCircleOuterBounds!!.right, mCircleOuterBounds!!.bottom)
        mCircleLineBounds = RectF(mCircleInnerBounds!!.left - borderThickness, mCircleInnerBounds!!.top - borderThickness,
                mCircleInnerBounds!!.right + borderThickness, mCircleInnerBounds!!.bottom + borderThickness)
    }

    /**
     * secsInMillis is the animation length in milliseconds, and maxDuration in seconds sets the
     * starting sweep. With maxDuration 60 and secsInMillis 30000, the total is 59000 ms and 29000
     * ms remain, which truncates to 29 s. That gives 29*360/60 = 174 degrees, animated to 360 over
     * 30 s. If maxDuration is null or secsInMillis is 59000 or more, the sweep starts at 0.
     */
    fun start(secsInMillis: Long, maxDuration: Long?) {
        var sweepAngleRemaining = 0f
        if (maxDuration != null) {
            val speakingTotalDurationInMillis = TimeUnit.SECONDS.toMillis(maxDuration - 1)
            if (speakingTotalDurationInMillis > secsInMillis) {
                sweepAngleRemaining = TimeUnit.MILLISECONDS.toSeconds(speakingTotalDurationInMillis - secsInMillis) *
                        360f / maxDuration
            }
        }

        // Cancels any earlier run so two animators don't keep overwriting mCircleSweepAngle.
        mTimerAnimator?.cancel()
        mTimerAnimator = ValueAnimator.ofFloat(sweepAngleRemaining, 360f)
        mTimerAnimator?.duration = secsInMillis
        mTimerAnimator?.addUpdateListener {
            mCircleSweepAngle = it.animatedValue as Float
            invalidate()
        }
        mTimerAnimator?.start()
        // Redraws at once rather than waiting for the first animation update.
        invalidate()
    }

    companion object {
        const val TAG = "TimerView"
    }
}
