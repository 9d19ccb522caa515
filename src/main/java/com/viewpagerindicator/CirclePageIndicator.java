package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.view.PageIndicator;

/**
 * A row of circles, one per page of the bound ViewPager, centred in the view; the filled circle
 * follows the current page and slides between circles while the pager scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    public final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float mRadius;

    public ViewPager mViewPager;

    public ViewPager.OnPageChangeListener mListener;

    public int mCurrentPage;

    public float mPageOffset;

    public CirclePageIndicator(final Context context) {
        this(context, null);
    }

    public CirclePageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mRadius = getResources().getDimension(R.dimen.default_circle_indicator_radius);
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(ContextCompat.getColor(context, R.color.default_circle_indicator_page_color));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(getResources().getDimension(R.dimen.default_circle_indicator_stroke_width));
        mPaintStroke.setColor(ContextCompat.getColor(context, R.color.default_circle_indicator_stroke_color));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(ContextCompat.getColor(context, R.color.default_circle_indicator_fill_color));
    }

    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        // Circles are three radii apart, centre to centre, and the row is centred horizontally
        // and vertically within the padding.
        final float spacing = mRadius * 3;
        final float rowWidth = (count - 1) * spacing;
        final int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final float firstX = getPaddingLeft() + contentWidth / 2f - rowWidth / 2f;
        final float y = getPaddingTop() + contentHeight / 2f;

        final float pageRadius = mPaintStroke.getStrokeWidth() > 0 ? mRadius - mPaintStroke.getStrokeWidth() / 2f : mRadius;
        for (int i = 0; i < count; i++) {
            final float x = firstX + i * spacing;
            canvas.drawCircle(x, y, pageRadius, mPaintPage);
            if (mPaintStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(x, y, pageRadius, mPaintStroke);
            }
        }

        final float fillX = firstX + (mCurrentPage + mPageOffset) * spacing;
        canvas.drawCircle(fillX, y, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int count = getPageCount();
        final int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(count - 1, 0) * mRadius + 1);
        final int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Throws IllegalStateException when the pager has no adapter yet. Listens to the pager
     * alongside any other listener it has.
     */
    @Override
    public void setViewPager(final ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(final ViewPager view, final int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /** Throws IllegalStateException until a ViewPager is bound. */
    @Override
    public void setCurrentItem(final int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
