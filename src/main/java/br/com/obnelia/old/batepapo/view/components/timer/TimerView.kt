/*
 * Draws a circular timer into a private bitmap and then copies that bitmap onto the view's canvas.
 * onSizeChanged builds the bitmap, its canvas and the three rectangles, so nothing shows until the
 * view is sized. start runs a ValueAnimator whose frames store the sweep angle and invalidate.
 * onDraw repaints the bitmap from that angle on each pass.
 */
package br.com.obnelia.old.batepapo.view.components.timer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import br.com.obnelia.old.batepapo.R

import java.util.concurrent.TimeUnit

class TimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mCirclePaint = Paint()
    private var mEraserPaint = Paint()
    private var mBorderPaint = Paint()

    /**
     * Fraction of the width used both as the circle's inset and as the ring's thickness; a 200 px
     * width gives 12 px.
     */
    private val borderThicknessSize = 0.06f
    /**
     * Android arc angles start at 3 o'clock and grow clockwise, so 270 degrees is the top.
     */
    private val angleOf12oClock = 270f

    private var mCircleOuterBounds: RectF? = null
    private var mCircleInnerBounds: RectF? = null
    private var mCircleLineBounds: RectF? = null

    private var mCircleSweepAngle: Float = 0f

    private var mBitmap: Bitmap? = null
    private var mCanvas: Canvas? = null
    private var mTimerAnimator: ValueAnimator? = null

    init {
        with(mCirclePaint) {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.bpm_default_color)
        }

        with(mEraserPaint) {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.bpm_default_color)
            xfermode =
                PorterDuffXfermode(PorterDuff.Mode.MULTIPLY) // Force no transparency
        }

        with(mBorderPaint) {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.bpm_timer_color)
            xfermode =
                PorterDuffXfermode(PorterDuff.Mode.SCREEN) // Force no transparency
        }
    }

    /**
     * For a 200 px square view the outer and inner rectangles are both (12, 12, 188, 188), and the
     * ring rectangle widens them by 12 px per side to (0, 0, 200, 200); the vertical insets also
     * come from the width, which equals the height only because onMeasure makes the view square.
     */
    private fun updateBounds() {
        val leftCircleBounds = 0 + width * borderThicknessSize
        val rightCircleBounds = width - width * borderThicknessSize
        val bottomCircleBounds = height - width * borderThicknessSize

        mCircleOuterBounds = RectF(
            leftCircleBounds,
            leftCircleBounds,
            rightCircleBounds,
            bottomCircleBounds
        )

        mCircleInnerBounds = RectF(
            mCircleOuterBounds!!.left,
            mCircleOuterBounds!!.top,
            mCircleOuterBounds!!.right,
            mCircleOuterBounds!!.bottom
        )

        val leftBorderBounds = mCircleInnerBounds!!.left - width * borderThicknessSize
        val topBorderBounds = mCircleInnerBounds!!.top - width * borderThicknessSize
        val rightBorderBounds = mCircleInnerBounds!!.right + width * borderThicknessSize
        val bottomBorderBounds = mCircleInnerBounds!!.bottom + width * borderThicknessSize

        mCircleLineBounds = RectF(
            leftBorderBounds,
            topBorderBounds,
            rightBorderBounds,
            bottomBorderBounds
        )
    }

    override fun onDraw(canvas: Canvas?) {
        // Clears the previous frame from the bitmap, including the white fill set in
        // onSizeChanged, so each pass starts from transparent pixels.
        mCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // The rectangles stay null until the first onSizeChanged, so nothing is painted into the
        // bitmap before layout.
        if (mCircleOuterBounds != null && mCircleLineBounds != null && mCircleInnerBounds != null && mCircleSweepAngle >= 0) {
            mCanvas?.drawArc(
                mCircleOuterBounds!!,
                angleOf12oClock,
                mCircleSweepAngle,
                true,
                mCirclePaint
            )
            // The ring is painted after the wedge and the inner oval after the ring, so each later
            // shape covers what lies beneath it.
            mCanvas?.drawOval(mCircleLineBounds!!, mBorderPaint)
            mCanvas?.drawOval(mCircleInnerBounds!!, mEraserPaint)
        }

        if (mBitmap != null) {
            canvas?.drawBitmap(mBitmap!!, 0f, 0f, null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //Set the view to a perfect square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Each size change replaces the bitmap and its canvas with ones matching the new
        // dimensions.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        mBitmap?.apply {
            eraseColor(Color.WHITE)
            mCanvas = Canvas(this)
        }
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    fun start(secsInMillis: Long, maxDuration: Long?) {
        var startValue = 0f

        // Start the sweep at the part of the maximum duration that has already elapsed
        maxDuration?.let {
            // Example: maxDuration 60 and secsInMillis 30000 give 59000 ms and 29 whole seconds
            // elapsed, so the start angle is 29 * 360 / 60 = 174 degrees, swept to 360 over 30 s.
            // With no maxDuration, or with secsInMillis at or above that limit, the sweep starts
            // at 0.
            val maximumCountDown = TimeUnit.SECONDS.toMillis(it - 1)
            if (maximumCountDown > secsInMillis) {
                startValue = TimeUnit.MILLISECONDS.toSeconds(maximumCountDown - secsInMillis) * 360f / it
            }
        }

        // Cancelling the running animator keeps two animators from writing the angle at once.
        mTimerAnimator?.cancel()
        mTimerAnimator = ValueAnimator.ofFloat(startValue, 360f)
        mTimerAnimator?.duration = secsInMillis
        mTimerAnimator?.addUpdateListener { animator ->
            mCircleSweepAngle = animator.animatedValue as Float
            invalidate()
        }
        mTimerAnimator?.start()

        invalidate()
    }

    companion object {
        const val TAG = "TimerView"
    }

}
