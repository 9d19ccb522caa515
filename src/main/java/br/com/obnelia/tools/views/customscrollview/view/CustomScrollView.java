package br.com.obnelia.tools.views.customscrollview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import br.com.obnelia.tools.views.customscrollview.model.business.OnScrollChangedCustomScrollViewListener;

/**
 * This class represents the Custom Scroll View.
 */
public class CustomScrollView extends ScrollView {

    /** The scroll view listener. */
    public OnScrollChangedCustomScrollViewListener mScrollViewListener;
    /** The movement through the axis X. */
    public float mXDistance;
    /** The movement through the axis Y. */
    public float mYDistance;
    /** The last postion in the axis X. */
    public float mLastX;
    /** The last postion in the axis Y. */
    public float mLastY;

    /** The default distance. */
    public static final float DEFAULT_DISTANCE = 0.0f;

    /**
     * Instantiates a new Custom Scroll View.
     *
     * @param context the context.
     * @param attrs   the attributes.
     */
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Custom Scroll View.
     *
     * @param context the context.
     * @param attrs the attributes.
     * @param defStyle the definitions of the style.
     */
    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Null means this method takes no side, and the decision is left to ScrollView's own
        // interception logic.
        Boolean result = null;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from zero, so distances from an earlier touch never tip the
                // horizontal test.
                mXDistance = DEFAULT_DISTANCE;
                mYDistance = DEFAULT_DISTANCE;
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float currentX = ev.getX();
                final float currentY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion counts in full: moving right
                // 10 and then left 10 gives an X distance of 20, not 0.
                mXDistance += Math.abs(currentX - mLastX);
                mYDistance += Math.abs(currentY - mLastY);
                mLastX = currentX;
                mLastY = currentY;
                // Mostly horizontal movement: let the children handle the touch.
                if (mXDistance > mYDistance) {
                    result = false;
                }
        }
        // ACTION_DOWN also reaches super, so ScrollView records the gesture start even when a
        // later move is left to the children.
        return result == null? super.onInterceptTouchEvent(ev) : result;
    }

    /**
     * Call this method when you received the a notification when the scroll was changed.
     * Forward the event to the Custom Scroll View Listener.
     *
     * @param scrollViewX the x position of the scroll view.
     * @param scrollViewY the y position of the scroll view.
     * @param oldX the x position of the last scroll view.
     * @param oldY the y position of the last scroll view.
     */
    @Override
    public void onScrollChanged(final int scrollViewX, final int scrollViewY, final int oldX, final int oldY) {
        // The ScrollView's own handling runs before the listener is told; with no listener set,
        // the event is only handled by the ScrollView.
        super.onScrollChanged(scrollViewX, scrollViewY, oldX, oldY);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, scrollViewX, scrollViewY, oldX, oldY);
        }
    }

    /**
     * Sets the Custom Scroll View Listener to receive all notifications about scroll change.
     *
     * @param scrollViewListener The Custom Scroll View Listener.
     */
    public void setOnScrollChangedScrollViewListener(final OnScrollChangedCustomScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }
}
