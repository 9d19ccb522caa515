/*
 * Shows one root theme as a header card (title, room count, icon and colors) above a list of its
 * sub-themes, which RootAndLevelThemeListAdapter loads asynchronously. Display attributes come
 * from XML through onInflate and readAttributes, or from setColors and setGroupId. updateThemeInfo
 * then fills the header views, builds a fresh adapter, starts loading and attaches a footer row.
 * AdapterAsyncTaskListener switches the screen between the loading, data and empty states. Tapping
 * a row replaces a container with a LevelThemeListFragment and pushes this fragment onto
 * NavigationTracker. The instance is retained, so the adapter and scroll position outlive view
 * recreation and are reattached in onStart.
 */
package br.com.obnelia.batepapo.view.themetree;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.themetree.LevelThemeListFragment;
import br.com.obnelia.old.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.old.controller.themetree.NavigationTracker;
import br.com.obnelia.batepapo.old.controller.themetree.RootAndLevelThemeListAdapter;
import br.com.obnelia.batepapo.old.utils.Utils;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.batepapo.old.view.BaseFragment;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.Locale;

public class RootThemeItemFragment extends BaseFragment {

	/**
	 * Serves as the adapter's group id, as the container id passed to the fragment transaction and
	 * as the NavigationTracker key. mapViews replays updateThemeInfo only when this is above zero.
	 */
	private int mGroupId;
	/**
	 * Bean last passed to updateThemeInfo. Because the instance is retained, it is still set when
	 * the view is rebuilt, and mapViews uses it to repopulate the new views.
	 */
	private ThemeNodeBean mThemeNodeBean;

	// view members
	private RelativeLayout mRootThemeLayout;
	private CustomTextView mTitle;
	private CustomTextView mDetailsAbove;
	private CustomTextView mDetailsBelow;
	private CustomTextView mEmptyText;
	private ProgressBar mLoadingProgress;
	private ListView mListView;
	private View mFooterView;

	// adapter
	private RootAndLevelThemeListAdapter mAdapter;

	private LinearLayout mHeader;

	// XML attributes
	private ColorStateList mAboveTextColor;
	private String mAboveText;
	private ColorStateList mBelowTextColor;
	private String mBelowText;
	private ColorStateList mTitleColor;
	private String mTitleText;
	private int mIconDrawable;
	private int mParentColor;
	private int mDividerColor;
	/**
	 * Index of the first visible row. It is captured when state is saved and before navigating
	 * away, and onStart hands it to setSelection. Its starting value is -1, set in onCreate.
	 */
	private int mListPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps fields such as mAdapter and mListPosition across configuration changes, so a
		// rebuilt view can reuse the loaded list instead of reloading it.
		setRetainInstance(true);
		// Colors are stored as resource ids, not color values, and are resolved through
		// getResources().getColor wherever they are applied.
		mParentColor = R.color.transparent;
		mDividerColor = R.color.transparent;
		mListPosition = -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xfragment_root_theme_item, container, false);
		mapViews(view);
		updateUiLoading();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mAdapter != null) {
			// The retained adapter belongs to the old ListView, so it is attached again to the
			// newly inflated one and the saved scroll row is restored.
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mListPosition);
		}
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		// Reads the RootThemeItem styleable from the XML tag. readAttributes recycles the array.
		readAttributes(activity.obtainStyledAttributes(attrs, R.styleable.RootThemeItem));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mListView != null) {
			mListPosition = UtilsView.getFirstVisibleItem(mListView);
		}
		super.onSaveInstanceState(outState);
	}

	/*
	 * Called from onInflate or manually.
	 */
	public void readAttributes(TypedArray ta) {
		// Falls back to 0 when the attribute is missing. updateThemeInfo later passes this id to
		// getDrawable.
		mIconDrawable = ta.getResourceId(R.styleable.RootThemeItem_iconDrawable, 0);
		mTitleText = ta.getString(R.styleable.RootThemeItem_titleText);
		mTitleColor = ta.getColorStateList(R.styleable.RootThemeItem_titleColor);
		mAboveText = ta.getString(R.styleable.RootThemeItem_detailsAboveText);
		mAboveTextColor = ta.getColorStateList(R.styleable.RootThemeItem_detailsAboveColor);
		mBelowText = ta.getString(R.styleable.RootThemeItem_detailsBelowText);
		mBelowTextColor = ta.getColorStateList(R.styleable.RootThemeItem_detailsBelowColor);
		// The TypedArray is recycled here, so callers must not use it after this call.
		ta.recycle();
	}

	public void setColors(int parentColor, int dividerColor) {
		this.mParentColor = parentColor;
		this.mDividerColor = dividerColor;
		// Before onCreateView the ids are only stored. mapViews applies them once the layout
		// exists.
		if(mRootThemeLayout != null) {
			mRootThemeLayout.setBackgroundColor(getResources().getColor(parentColor));
		}
	}
	
	public void setGroupId(int groupId) {
		mGroupId = groupId;
	}
	
	/**
	 * Updates root theme UI with bean data.
	 * @param rootThemeBean
	 * @param groupId
	 */
	public void updateThemeInfo(ThemeNodeBean rootThemeBean, int groupId) {
		this.mThemeNodeBean = rootThemeBean;
		if (mThemeNodeBean != null)  {
			if (mThemeNodeBean.getRoomAmount() != null)  {
				// Replaces any XML text with the formatted room count. The adapter also receives
				// this value further down.
				mAboveText = Utils.formatRoomAmount(getActivity(), mThemeNodeBean.getRoomAmount());
				mDetailsAbove.setText(mAboveText);
				if (mAboveTextColor != null)  {
					mDetailsAbove.setTextColor(mAboveTextColor);
				}
			} 
			// Clears the below text so the adapter receives null for it.
			mBelowText = null;
			// TODO check if "toUpperCase()" works fine with any language.
			if (mThemeNodeBean.getName() != null)  {
				Locale locale = new Locale("pt_BR"); 
				mTitleText = mThemeNodeBean.getName().toUpperCase(locale);	
			}
			mTitle.setText(mTitleText);
			if (mTitleColor != null)  {
				mTitle.setTextColor(mTitleColor);
			}
			// With data present, the root card uses the divider color. updateUiNoData uses the
			// parent color instead.
			mRootThemeLayout.setBackgroundColor(getResources().getColor(mDividerColor));	
		} else  {
			// No main theme data found
			updateUiNoData();
		}

		// Builds a new adapter on every call, so the list's state is rebuilt from the fields set
		// above. Views such as mTitle, mDetailsAbove and mListView are used without null checks,
		// so this must run after onCreateView.
		mAdapter = new RootAndLevelThemeListAdapter(getActivity(), groupId, new AdapterAsyncTaskListener());
		// set colors
		mAdapter.setParentColor(mParentColor);
		mAdapter.setDividerColor(mDividerColor);
		// set drawables
		mAdapter.setIconDrawable(getResources().getDrawable(mIconDrawable));
		mAdapter.setAboveTextColor(mAboveTextColor);
		mAdapter.setTitleColor(mTitleColor);
		mAdapter.setBelowTextColor(mBelowTextColor);
		mAdapter.setAboveText(mAboveText);
		mAdapter.setTitleText(mTitleText);
		mAdapter.setBelowText(mBelowText);
		
		// loads the (sub)themes inside this theme.
		if (mThemeNodeBean != null && mThemeNodeBean.getId() != null) {
			mAdapter.loadData(mThemeNodeBean.getId().toString());
		} 
		
		mHeader.setBackgroundColor(getResources().getColor(this.mParentColor));
		mFooterView = View.inflate(getActivity(), R.layout.row_level_theme_list_footer, null);
		mFooterView.setBackgroundColor(getActivity().getResources().getColor(this.mDividerColor));
		// The footer's height starts as inflated. adjustListViewFooterHeight sizes it after data
		// arrives.
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	public RootAndLevelThemeListAdapter getAdapter()  {
		return mAdapter;
	}
	
	private void mapViews(View view)  {
		mRootThemeLayout = view.findViewById(R.id.theme_root);
		mTitle = view.findViewById(R.id.theme_root_theme_title);
		if (mTitle != null)  {
			if (mTitleText != null)  {
				mTitle.setText(mTitleText);
			}
			if (mTitleColor != null)  {
				mTitle.setTextColor(mTitleColor);
			}	
		}
		mDetailsAbove = view.findViewById(R.id.theme_root_details_above);
		if (mDetailsAbove != null)  {
			if (mAboveText != null)  {
				mDetailsAbove.setText(mAboveText);
			}
			if (mAboveTextColor != null)  {
				mDetailsAbove.setTextColor(mAboveTextColor);
			}
		}
		mDetailsBelow = view.findViewById(R.id.theme_root_details_below);
		if (mDetailsBelow != null)  {
			if (mBelowText != null)  {
				mDetailsBelow.setText(mBelowText);
			}
			if (mBelowTextColor != null)  {
				mDetailsBelow.setTextColor(mBelowTextColor);
			}
		}
		mEmptyText = view.findViewById(R.id.level_theme_empty_label);
		mLoadingProgress = view.findViewById(R.id.level_theme_progress);
		mHeader = view.findViewById(R.id.theme_list_header_layout);
		mListView = view.findViewById(R.id.theme_list);
		if (mListView != null)  {
			mListView.setOnItemClickListener(new ListViewClickListener());
			mListView.setOnScrollListener(new ListViewScrollListener());	
		}
		if (mParentColor != 0 && mDividerColor != 0)  {
			setColors(mParentColor, mDividerColor);
		}
		if (mThemeNodeBean != null && mGroupId > 0)  {
			updateThemeInfo(mThemeNodeBean, mGroupId);
		}
	}
	
	/**
	 * Measures every adapter row except the last, without constraints, and subtracts 1 px from
	 * each. For example, 4 rows of 100 px measure rows 0 to 2 and give 3 × 99 = 297.
	 */
	private int getTotalListViewMeasuredHeight(ListView listView)  {
		int totalHeight = 0;
		if (listView != null && listView.getAdapter() != null) {
			ListAdapter adapter = listView.getAdapter();
			for (int i = 0; i < adapter.getCount() - 1; i++) {
				View listItem = adapter.getView(i, null, listView);
				if (listItem != null) {
					listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					totalHeight += listItem.getMeasuredHeight() - 1;
				}
			}
		}
		
		return totalHeight;
	}
	
	private int getFirstItemMeasuredHeight(ListView listView)  {
		if (listView != null)  {
			// Measures row 0 without size constraints. The caller checks first that the adapter
			// has at least one row.
			View listItem = listView.getAdapter().getView(0, null, listView);
			if (listItem != null) {
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				return listItem.getMeasuredHeight();
			}
		}
		return 0;
	}
	
	/**
	 * Pads the list with the footer so the content is at least as tall as the first row plus the
	 * root card. Example: a 100 px first row and a 200 px card give a total of 300. A 297 px list
	 * then gets a 3 px footer, and a list of 300 px or more gets a 0 px footer.
	 */
	private void adjustListViewFooterHeight()  {
		if (mListView != null && mListView.getAdapter() != null && mListView.getAdapter().getCount() > 0)  {
			int listViewHeight = getTotalListViewMeasuredHeight(mListView);
			int firstListItemHeight = getFirstItemMeasuredHeight(mListView);
			// getHeight is 0 until the card has been laid out, which makes the required total
			// smaller.
			int rootThemeHeight = mRootThemeLayout.getHeight();
			int total = firstListItemHeight + rootThemeHeight;
			int footerViewHeight = 0;
			if (listViewHeight < total)  {
				footerViewHeight = total - listViewHeight;
			}	
			if (mFooterView != null)  {
				mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerViewHeight));
			}
		}
	}
	
	private void updateUiLoading()  {
		// Loading state: the progress bar and root card go in the first group, and the list goes
		// in the last group.
		Utils.updateVisibility(new View[] {mLoadingProgress, mRootThemeLayout}, null, new View[] {mListView});
	}
	
	private void updateUiNoData()  {
		mRootThemeLayout.setBackgroundColor(getResources().getColor(mParentColor));
		Utils.updateVisibility(new View[] {mEmptyText}, null, new View[] {mListView, mLoadingProgress});
	}
	
	private void updateUi()  {

		// Loading has finished in every branch, so the progress bar moves to the last group first.
		Utils.updateVisibility(null, null, new View[] {mLoadingProgress});
		
		// Data state needs a bean and at least one loaded row. Otherwise the empty label is shown.
		if(mThemeNodeBean != null 
		   && mAdapter != null 
		   && mAdapter.getCount() > 0)  {
			
			// The above-details line goes in the shown group only when a room count exists,
			// matching the text set in updateThemeInfo.
			if(mThemeNodeBean.getRoomAmount() != null)  {
				Utils.updateVisibility(new View[] {mDetailsAbove}, null, null);
			} else  {
				Utils.updateVisibility(null, null, new View[] {mDetailsAbove});
			}		
			Utils.updateVisibility(new View[] {mListView, mRootThemeLayout}, null, new View[] {mLoadingProgress, mDetailsBelow});
		} else  {
			// No sub themes for inside this theme
			updateUiNoData();
		}
	}
	
	/**
	 * Does nothing if the adapter has not been built. Otherwise it opens the tapped sub-theme,
	 * passing it the parent id and name, the colors, the icon, the group id and the container id.
	 */
	private void performFragmentTransaction(int position, int containerId)  {
		if(mAdapter == null) {
			return;
		}
		Object object = mAdapter.getItem(position);
		if(object != null)  {

			ThemeNodeBean bean = (ThemeNodeBean) object;
			Bundle bundle = new Bundle();
			bundle.putInt("br.com.obnelia.batepapo.EXTRA_PARENT_ID", bean.getId());
			bundle.putString("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", bean.getName());
			bundle.putInt("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", mParentColor);
			bundle.putInt("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", mDividerColor);
			bundle.putBoolean("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", true);
			bundle.putInt("br.com.obnelia.batepapo.EXTRA_ICON", mIconDrawable);
			bundle.putInt("fragmentAndroidId", containerId);
			bundle.putInt("br.com.obnelia.batepapo.EXTRA_GROUP_ID", mGroupId);
			
			Fragment nextFragment = new LevelThemeListFragment();
			nextFragment.setArguments(bundle);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();

			// Animations
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

			// The container being replaced is the id passed in, which the click listener sets to
			// mGroupId.
			transaction.replace(containerId, nextFragment);
			transaction.commit();

			if(mListView != null) {
				// Records the scroll row so it can be restored when the user comes back through
				// onStart.
				mListPosition = UtilsView.getFirstVisibleItem(mListView);
			}
			
			// Registers this fragment under its group id so that navigation can return to it.
			NavigationTracker.getInstance().push(mGroupId, this);
		}
	}
	
	class ListViewClickListener implements AdapterView.OnItemClickListener  {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Footer clicks report a position equal to the adapter count, so the bounds check
			// keeps them from opening a theme.
			if(mAdapter != null && position < mAdapter.getCount()) {
				performFragmentTransaction(position, mGroupId);
			}
		}
	}
	
	class ListViewScrollListener implements AbsListView.OnScrollListener  {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Header background should only be visible when the user has scrolled the ListView.
			if (firstVisibleItem > 0)  {
				Utils.updateVisibility(new View[] {mHeader}, null, null);
			} else {
				Utils.updateVisibility(null, new View[] {mHeader}, null);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
	
	/**
	 * Connects the adapter's loading task to this fragment's loading, data and empty states.
	 */
	class AdapterAsyncTaskListener implements AsyncTaskListener  {

		@Override
		public void onPreExecute() {
			updateUiLoading();
		}

		@Override
		public void onPostExecute(Object object) {
			// Treats null and Boolean false as failure. Any other result, including Boolean true
			// or a non-Boolean object, counts as success.
			if (object != null && (!(object instanceof Boolean) || ((Boolean) object).booleanValue()) ) {
				// The footer is sized before the list is shown, so the layout does not jump once
				// it becomes visible.
				adjustListViewFooterHeight();
				updateUi();
			} else {
				updateUiNoData();
			}
		}

		@Override
		public void onCancelled() {
		}
	}

	/**
	 * Left empty: this fragment defines no reload step.
	 */
	@Override
	public void reload() {
	}

	/**
	 * Left empty: this fragment sends no metrics.
	 */
	@Override
	public void sendMetrics() {
	}
}
