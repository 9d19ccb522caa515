/*
 * Animates a view by moving one padding edge, the top for UP and DOWN or the left for LEFT and
 * RIGHT, away from its starting value by a pixel offset over the animation's run. The constructor
 * records the starting padding and gives the offset its sign from the direction.
 * applyTransformation then sets the padding on each frame from the interpolated time.
 */
package br.com.obnelia.batepapo.view.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * ScrollAnimation .
 *
 */
public class ScrollAnimation extends Animation {

    /**
     * TAG.
     */
    private static final String LOG_TAG = "ScrollAnimation";
    /**
     * Current View.
     */
    private View mView = null;
    /**
     * Pixels scroll offset.
     */
    private int mOffset = 0;
    /**
     * Initial View padding position, taken from the padding of the moving edge.
     */
    private int mInitialPos = 0;
    /**
     * Vertical scroll flag.
     */
    private boolean mVertical = true;

    /**
     * Constructor.
     *
     * @param view   Current view
     * @param offset Pixels scroll offset
     * @param amount Scroll direction
     */
    public ScrollAnimation(View view, int offset, ScrollDirection amount) {
        this.mView = view;
        this.mOffset = offset;
        // Horizontal directions move the left padding and vertical ones the top padding, so the
        // starting value is read from that edge once, here; later padding changes are not seen.
        this.mInitialPos = (amount == ScrollDirection.LEFT || amount == ScrollDirection.RIGHT)
                ? mView.getPaddingLeft() : mView.getPaddingTop();
        // UP and LEFT negate the offset so the padding shrinks. For example, an offset of 100 with
        // UP becomes -100.
        if (amount == ScrollDirection.UP || amount == ScrollDirection.LEFT) {
            this.mOffset *= -1;
        }

        if (amount == ScrollDirection.LEFT || amount == ScrollDirection.RIGHT) {
            this.mVertical = false;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        if (mView == null) {
            return;
        }

        // With mOffset -100 and interpolatedTime 0.5 this gives -50, and a starting top padding of
        // 20 becomes -30. The int cast truncates toward zero.
        int currentPos = (int) (interpolatedTime * mOffset);

        int left, top;
        if (mVertical) {
            left = mView.getPaddingLeft();
            top = currentPos + mInitialPos;
        } else {
            top = mView.getPaddingTop();
            left = currentPos + mInitialPos;
        }

        // The other three edges are re-read from the view on every frame, so only the moving edge
        // changes.
        mView.setPadding(left, top, mView.getPaddingRight(), mView.getPaddingBottom());

        super.applyTransformation(interpolatedTime, transformation);
    }

    public enum ScrollDirection {
        /**
         * UP.
         */
        UP,
        /**
         * DOWN.
         */
        DOWN,
        /**
         * LEFT.
         */
        LEFT,
        /**
         * RIGHT.
         */
        RIGHT
    }

}
