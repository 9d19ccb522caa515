package br.com.obnelia.old.batepapo.view.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose sectioned adapter's current section header stays drawn at the top while its
 * rows scroll under it; the next header pushes it up.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /** What the list needs from its adapter to pin headers. */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    private PinnedSectionedHeaderAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    private View mCurrentHeader;
    private int mCurrentHeaderViewType;
    private float mHeaderOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mCurrentHeader = null;
        mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /** The list listens to its own scrolling; another listener is called after it. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        int first = firstVisibleItem - getHeaderViewsCount();
        if (mAdapter == null || mAdapter.getCount() == 0 || first < 0 || first >= mAdapter.getCount()) {
            mCurrentHeader = null;
            mHeaderOffset = 0;
            invalidate();
            return;
        }

        int section = mAdapter.getSectionForPosition(first);
        int viewType = mAdapter.getSectionHeaderViewType(section);
        View convertView = viewType == mCurrentHeaderViewType ? mCurrentHeader : null;
        mCurrentHeader = mAdapter.getSectionHeaderView(section, convertView, this);
        mCurrentHeaderViewType = viewType;
        measureHeader(mCurrentHeader);

        // The next section's header, once it reaches the pinned one, pushes it up.
        mHeaderOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            int position = first + i;
            if (position >= mAdapter.getCount()) {
                break;
            }
            if (mAdapter.isSectionHeader(position)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
                    mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void measureHeader(View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params == null) {
            // A header outside any parent still needs params, or a text change on reuse fails.
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(params);
        }
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        header.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mCurrentHeader == null) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), mHeaderOffset);
        canvas.clipRect(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * A click listener told the section and position in section of the clicked row, or the section
     * of a clicked header. Clicks on the list's own header and footer views are not passed on.
     */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
            int position = rawPosition;
            if (listAdapter instanceof HeaderViewListAdapter) {
                position -= ((HeaderViewListAdapter) listAdapter).getHeadersCount();
                listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            }
            if (!(listAdapter instanceof SectionedBaseAdapter)) {
                return;
            }
            SectionedBaseAdapter adapter = (SectionedBaseAdapter) listAdapter;
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            int inSection = adapter.getPositionInSectionForPosition(position);
            if (inSection < 0) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, inSection, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
