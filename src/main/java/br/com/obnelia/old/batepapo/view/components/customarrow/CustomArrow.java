/*
 * A drawable that fills a single triangle in one colour, pointing left by default or right when
 * reversed. Each draw call rebuilds the path from mWidth, so the public fields can be changed
 * between draws. The triangle is mWidth wide and twice mWidth tall and is placed from the canvas
 * origin, not from the drawable's bounds.
 */
package br.com.obnelia.old.batepapo.view.components.customarrow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public class CustomArrow extends Drawable {

    public Path mPath = null;
    public Paint mPaint = null;
    public int mDrawableColor = 0;
    public int mWidth = 0;
    public boolean mDrawReversed = false;

    public CustomArrow(int drawableColor, boolean drawReversed, int width) {
        mPath = new Path();
        mPaint = new Paint();
        mDrawableColor = drawableColor;
        mDrawReversed = drawReversed;
        mWidth = width;
    }

    /**
     * @param canvas Canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Paint and path are reset on every draw; without the path reset, each call would append
        // another triangle to the previous ones.
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mDrawableColor);
        mPath.reset();
        // Reversed vertices (0,0), (w,w), (0,2w) put the tip on the right; otherwise (w,0), (0,w),
        // (w,2w) put it on the left. For example, width 10 gives a triangle 10 wide and 20 tall.
        if (mDrawReversed == true) {
            mPath.moveTo(0F, 0F);
            mPath.lineTo(mWidth, mWidth);
            mPath.lineTo(0F, mWidth * 2);
        } else {
            mPath.moveTo(mWidth, 0F);
            mPath.lineTo(0F, mWidth);
            mPath.lineTo(mWidth, mWidth * 2);
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * @param alpha int
     */
    @Override
    public void setAlpha(int alpha) {
        // Do nothing
    }

    /**
     * @param cf ColorFilter
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        // Do nothing
    }

    /**
     * @return int
     */
    @Override
    public int getOpacity() {
        return 0;
    }
}
