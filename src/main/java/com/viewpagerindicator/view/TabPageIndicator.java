package com.viewpagerindicator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.R;

/**
 * A TabPageIndicator is a {@link androidx.viewpager.widget.ViewPager} indicator which displays the current page in a horizontal
 * scrolling list. Touching each tab switches immediately to the corresponding page.
 *
 * @see androidx.viewpager.widget.ViewPager
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Weight shared by every equal-size tab. Also the divisor for the divider width, where
	 * dividing by 1 leaves the width unchanged.
	 */
	public static final int LAYOUT_WEIGHT = 1;

	/**
	 * Each value matches an integer of the tabSizeStyle attribute. fromValue returns null when no
	 * constant has the given integer.
	 */
	public enum TabSizeStyle {
		MINSIZE(0), EQUALSIZE(1);

		public final int value;

		TabSizeStyle(final int value) {
			this.value = value;
		}

		public static TabSizeStyle fromValue(final int value) {
			for (TabSizeStyle style : TabSizeStyle.values()) {
				if (style.value == value) {
					return style;
				}
			}
			return null;
		}
	}

	/**
	 * A tab inflated from the tab layout, showing a title and an optional badge.
	 */
	public static class TabView extends LinearLayout {

		public TabPageIndicator mParent;

		public int mIndex;

		@SuppressWarnings("unused")
		public TabView(final Context context, final AttributeSet attrs) {
			super(context, attrs);
		}

		public int getIndex() {
			return mIndex;
		}
		/**
		 * Must run after inflation, because the title and badge views are looked up among this
		 * tab's children. A non-null badge must parse as an integer: "0" hides it and any other
		 * number shows it. A null badge also hides it.
		 */
		public void init(final TabPageIndicator parent, final String title, final String badge, final int index) {
			mParent = parent;
			mIndex = index;

			TextView title_textView = findViewById(R.id.title);
			title_textView.setText(title);

			TextView badge_textView = findViewById(R.id.badge);
			if (badge_textView != null && badge != null) {
				if (Integer.parseInt(badge) == 0) {
					badge_textView.setVisibility(View.GONE);
				} else {
					badge_textView.setVisibility(View.VISIBLE);
				}
				badge_textView.setText(badge);
			} else if (badge_textView != null) {
				badge_textView.setVisibility(View.GONE);
			}
		}

		/**
		 * Equal-size tabs take their width from layout weight, so the cap applies only to other
		 * styles, and only while mMaxTabWidth is positive.
		 */
		@Override
		public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (!mParent.mTabSizeStyle.equals(TabSizeStyle.EQUALSIZE) && mParent.mMaxTabWidth > 0 && getMeasuredWidth() > mParent.mMaxTabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(mParent.mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}
	}

	public final TabSizeStyle mTabSizeStyle;

	public Runnable mTabSelector;

	/**
	 * The tab index is the page position. The pager then reports the page change to
	 * onPageSelected, which moves the selection.
	 */
	public OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(final View view) {
			TabView tabView = (TabView) view;
			mViewPager.setCurrentItem(tabView.getIndex());
		}
	};

	/**
	 * Children alternate tab, divider, tab, so page i is child 2 * i and dividers sit at odd
	 * indices.
	 */
	public LinearLayout mTabLayout;

	public ViewPager mViewPager;

	public ViewPager.OnPageChangeListener mListener;

	/**
	 * Maximum tab width in pixels, where -1 means no cap. addTab sets it for each tab and every
	 * measure pass sets it again.
	 */
	public int mMaxTabWidth;

	public int mSelectedTabIndex;

	public TabPageIndicator(final Context context) {
		this(context, null);
	}

	public TabPageIndicator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		mTabLayout = new LinearLayout(getContext());
		// Keeps one touch stream from reaching two tabs at once.
		mTabLayout.setMotionEventSplittingEnabled(false);
		// A wrap-content width lets the tab row grow past the visible width and scroll.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator);
		mTabSizeStyle = TabSizeStyle.fromValue(attr.getInt(R.styleable.TabPageIndicator_tabSizeStyle,
				getResources().getInteger(R.integer.default_tab_page_indicator_tab_size)));
		attr.recycle();
	}

	/**
	 * Never intercepts, so a touch that starts on a tab stays with the tab instead of becoming a
	 * scroll drag.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		return false;
	}

	/**
	 * Needs mViewPager bound to an adapter that is both a TitleProvider and a PagerAdapter. A
	 * divider follows every tab except the last, which keeps the tab/divider alternation.
	 */
	private void addTab(final String pagetitle, final String badge, final int index) {
		final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Inflated with no parent, so the layout params come from createLayoutParams.
		TabView tabView = (TabView) layoutInflater.inflate(R.layout.vpi__tab_badge, null);
		tabView.init(this, pagetitle, badge, index);
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);

		TitleProvider pageAdapter = (TitleProvider) mViewPager.getAdapter();
		int tabCount = ((PagerAdapter) pageAdapter).getCount();
		final int dividerWidth = getResources().getDimensionPixelSize(R.dimen.default_tab_indicator_divider_width);
		mMaxTabWidth = getWidth(index, tabCount, dividerWidth);

		mTabLayout.addView(tabView, createLayoutParams(mMaxTabWidth, false));
		if (index < tabCount - 1) {
			mTabLayout.addView(layoutInflater.inflate(R.layout.vpi__tab_divider, null),
					createLayoutParams(dividerWidth / LAYOUT_WEIGHT, true));
		}
	}

	/**
	 * Equal-size tabs get zero width plus a weight, so they split the row evenly. Dividers and
	 * min-size tabs get the fixed width passed in.
	 */
	private LinearLayout.LayoutParams createLayoutParams(final int tabWidth, final boolean isDivider) {
		LinearLayout.LayoutParams layoutParams;
		if (mTabSizeStyle.equals(TabSizeStyle.EQUALSIZE) && !isDivider) {
			layoutParams = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.FILL_PARENT, LAYOUT_WEIGHT);
		} else {
			layoutParams = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.FILL_PARENT);
		}
		return layoutParams;
	}

	/**
	 * Splits the visible width, less all dividers, by the tab count capped at four. Only tab 1
	 * gets the rounding remainder. Example: width 1080, 3 tabs, 2px dividers gives (1080 - 4) / 3
	 * = 358.67. Tabs 0 and 2 get 358 and tab 1 gets 360, which fills exactly 1080.
	 */
	private int getWidth(final int index, final int tabCount, final int dividerWidth) {
		final int dividerCount = (tabCount > 1) ? (tabCount - 1) : 0;
		final int dividerDistance = dividerWidth * dividerCount;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int viewWidth = display.getWidth();
		if (mViewPagerWidth > 0 && mViewPagerWidth < display.getWidth()) {
			viewWidth = mViewPagerWidth;
		}
		int surplusCount = 0;
		float averageCount = 0;
		if (tabCount > 3) {
			averageCount = (viewWidth - dividerDistance) / (float) 4;
		} else if (tabCount > 2) {
			averageCount = (viewWidth - dividerDistance) / (float) 3;
		} else if (tabCount > 1) {
			averageCount = (viewWidth - dividerDistance) / (float) 2;
		} else {
			averageCount = (viewWidth - dividerDistance) / (float) 1;
		}
		if (index == 1) {
			final int tabWidth = (int) averageCount;
			surplusCount = viewWidth - (Math.min(tabCount, 4) * tabWidth + dividerDistance);
		}
		return (int) averageCount + surplusCount;
	}

	/**
	 * position is a child index, not a page index. Any pending scroll is dropped, so only the
	 * latest selection scrolls. Posting waits until the tab has been laid out. Example: tab left
	 * 700, width 200, scroll view 1000 gives scrollX 300, which centres the tab.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {

			@Override
			public void run() {
				final int scrollX = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollX, 0);
				// Cleared after running, so attaching again does not repost a finished scroll.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes a scroll that detaching cancelled.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * Fills the viewport only for an exact width. With two or more pages and a bounded width, the
	 * cap is that width divided by the page count capped at four. Example: 1080 over 5 pages gives
	 * 270.
	 */
	@Override
	public void onMeasure(final int mspecWidth, final int mspecHeight) {
		final int specMode = MeasureSpec.getMode(mspecWidth);
		setFillViewport(specMode == MeasureSpec.EXACTLY);

		TitleProvider adapter = null;
		if (mViewPager != null) {
			adapter = (TitleProvider) mViewPager.getAdapter();
		}
		int count = -1;
		if (adapter != null) {
			count = ((PagerAdapter) adapter).getCount();
		}
		if (count > 1 && (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)) {
			if (count > 3) {
				mMaxTabWidth = (int) (MeasureSpec.getSize(mspecWidth) / (float) 4);
			} else if (count > 2) {
				mMaxTabWidth = (int) (MeasureSpec.getSize(mspecWidth) / (float) 3);
			} else {
				mMaxTabWidth = (int) (MeasureSpec.getSize(mspecWidth) / (float) 2);
			}
		} else {
			mMaxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(mspecWidth, mspecHeight);
		final int newWidth = getMeasuredWidth();

		// setCurrentItem throws until a ViewPager is bound, and that exception is ignored here.
		if (specMode == MeasureSpec.EXACTLY && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrolled) position.
			try {
				setCurrentItem(mSelectedTabIndex);
			} catch (IllegalStateException e) {
				//DO NOTHING
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(final int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	/**
	 * Throws IllegalStateException until a ViewPager is bound. Dividers are never selected. An
	 * out-of-range item deselects every child and scrolls nowhere.
	 */
	@Override
	public void setCurrentItem(final int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		int viewIndex = item * 2;
		final int tabCount = mTabLayout.getChildCount();
		for (int iLoop = 0; iLoop < tabCount; iLoop++) {
			final View child = mTabLayout.getChildAt(iLoop);
			final boolean isSelected = (iLoop == viewIndex);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(viewIndex);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * The adapter is checked before anything is stored, so a failed call keeps the previous
	 * binding. Binding replaces any page change listener the pager had.
	 */
	@Override
	public void setViewPager(final ViewPager view) {
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		if (!(adapter instanceof TitleProvider)) {
			throw new IllegalStateException("ViewPager adapter must implement TitleProvider to be used with TitlePageIndicator.");
		}

		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(final ViewPager view, final int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/**
	 * Requires a bound ViewPager. Discards and rebuilds every tab and divider, then reapplies the
	 * stored selection.
	 */
	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		TitleProvider adapter = (TitleProvider) mViewPager.getAdapter();
		final int tabCount = ((PagerAdapter) adapter).getCount();
		for (int iLoop = 0; iLoop < tabCount; iLoop++) {
			addTab(adapter.getTitle(iLoop), adapter.getBadge(iLoop), iLoop);
		}

		if (tabCount > 0 && mSelectedTabIndex >= tabCount) {
			mSelectedTabIndex = tabCount - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * Zero, or a value not less than the display width, means the display width is used.
	 */
	public int mViewPagerWidth;

	/**
	 * Rebuilds the tabs so their widths are recomputed. Requires a bound ViewPager.
	 */
	public void setViewPagerWidth(final int width) {
		mViewPagerWidth = width;
		notifyDataSetChanged();
	}

	public int getSelectIndex() {
		return mSelectedTabIndex;
	}
}
