package com.viewpagerindicator.view;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a bound ViewPager is current, and passes the pager's page
 * events on to one listener of the caller.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
