// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (swipe-reveal-layout, not served by the registry): the first child lies behind the second, which a horizontal drag to the right slides away to reveal it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    interface OnOpenChangeListener {
        void onOpenChanged(SwipeRevealLayout layout, boolean open);
    }

    private final int mTouchSlop;
    private boolean mLockDrag;
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private OnOpenChangeListener mOpenChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    public boolean isDragLocked() {
        return mLockDrag;
    }

    public boolean isOpened() {
        return mOpen;
    }

    public void open(boolean animation) {
        setOpen(true, animation);
    }

    public void close(boolean animation) {
        setOpen(false, animation);
    }

    void setOnOpenChangeListener(OnOpenChangeListener listener) {
        mOpenChangeListener = listener;
    }

    private View mainView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private float openOffset() {
        View secondary = secondaryView();
        return secondary != null ? secondary.getWidth() : 0f;
    }

    void setOpen(boolean open, boolean animation) {
        View main = mainView();
        if (main != null) {
            float target = open ? openOffset() : 0f;
            if (animation) {
                main.animate().translationX(target).setDuration(150).start();
            } else {
                main.setTranslationX(target);
            }
        }
        boolean changed = mOpen != open;
        mOpen = open;
        if (changed && mOpenChangeListener != null) {
            mOpenChangeListener.onOpenChanged(this, open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mLockDrag || mainView() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mStartTranslation = mainView().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View main = mainView();
        if (mLockDrag || main == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mStartTranslation = main.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = Math.max(0f, Math.min(openOffset(), mStartTranslation + event.getX() - mDownX));
                main.setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setOpen(main.getTranslationX() > openOffset() / 2f, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
