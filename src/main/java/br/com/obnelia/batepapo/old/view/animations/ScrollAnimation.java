/*
 * Animates a view by changing its top or left padding instead of transforming it. The constructor
 * records the starting padding on the direction's axis and gives the offset a sign. Each frame
 * then sets that padding to the start value plus the offset scaled by the interpolated time, and
 * keeps the other three paddings.
 */
package br.com.obnelia.batepapo.old.view.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScrollAnimation extends Animation {

    public static final String LOG_TAG = ScrollAnimation.class.getSimpleName();

    public static enum ScrollDirection {
        UP, DOWN, LEFT, RIGHT
    }

    public View mView;
    public int mOffset;
    public int mInitialPos;
    public boolean mVertical = true;

    public ScrollAnimation(View view, int offset, ScrollDirection scrollDirection) {
        super();

        mView = view;
        mOffset = offset;
        // Horizontal directions start from the left padding and vertical ones from the top
        // padding.
        mInitialPos = (scrollDirection == ScrollDirection.LEFT || scrollDirection == ScrollDirection.RIGHT)
                ? mView.getPaddingLeft() : mView.getPaddingTop();

        // UP and LEFT make the padding shrink. Example: offset 40 UP with top padding 100 ends at
        // 60.
        if (scrollDirection == ScrollDirection.UP || scrollDirection == ScrollDirection.LEFT) {
            mOffset *= -1;
        }

        if (scrollDirection == ScrollDirection.LEFT || scrollDirection == ScrollDirection.RIGHT) {
            mVertical = false;
        }
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        if (mView == null) return;

        // The cast truncates toward zero. With offset -40 at time 0.5, pad is -20, and at time
        // 0.51 it is -20 rather than -20.4.
        final int pad = (int) (mOffset * interpolatedTime);
        int padX, padY;
        if (mVertical) {
            padX = mView.getPaddingLeft();
            padY = mInitialPos + pad;
        } else {
            padX = mInitialPos + pad;
            padY = mView.getPaddingTop();
        }
        // Padding on the other axis is reread every frame, so outside changes to it are kept.
        mView.setPadding(padX, padY, mView.getPaddingRight(), mView.getPaddingBottom());

        super.applyTransformation(interpolatedTime, transformation);
    }

}
