/*
 * Draws a filled triangular arrow in one color at the canvas origin, mWidth wide and twice as
 * tall. The reversed flag picks whether the tip points right or left.
 */
package br.com.obnelia.batepapo.view.components.customarrow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public class CustomArrow extends Drawable {

    private Path mPath = null;
    private Paint mPaint = null;
    private int mDrawableColor = 0;
    private int mWidth = 0;
    private boolean mDrawReversed = false;

    public CustomArrow(int drawableColor, boolean drawReversed, int width) {
        mPath = new Path ();
        mPaint = new Paint ();
        mDrawableColor = drawableColor;
        mDrawReversed = drawReversed;
        mWidth = width;
    }

    @Override
    public void draw(Canvas canvas) {
        // The paint and path are reused and reset on every draw, so nothing from the previous
        // frame carries over.
        mPaint.reset ();
        mPaint.setStyle (Paint.Style.FILL);
        mPaint.setColor (mDrawableColor);
        mPath.reset ();
        if (mDrawReversed) {
            // Reversed puts the tip at (mWidth, mWidth) on the right. With mWidth 10 the vertices
            // are (0,0), (10,10) and (0,20).
            mPath.moveTo (0, 0);
            mPath.lineTo (mWidth, mWidth);
            mPath.lineTo (0, mWidth * 2);
        } else {
            // Normal puts the tip at (0, mWidth) on the left. With mWidth 10 the vertices are
            // (10,0), (0,10) and (10,20).
            mPath.moveTo (mWidth, 0);
            mPath.lineTo (0, mWidth);
            mPath.lineTo (mWidth, mWidth * 2);
        }
        mPath.close ();
        canvas.drawPath (mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
