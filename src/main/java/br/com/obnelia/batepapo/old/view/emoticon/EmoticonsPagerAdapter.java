/*
 * Splits the full emoticon list into pages of 18 for a ViewPager. Each page inflates a grid layout
 * and gets its own grid adapter over a slice of the list, and all pages share one click listener.
 * Pages are added to the pager when they are created and removed when they are destroyed.
 */
package br.com.obnelia.batepapo.old.view.emoticon;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.old.batepapo.view.emoticon.Emoticon;
import br.com.obnelia.old.batepapo.view.emoticon.EmoticonClickListener;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsPagerAdapter extends PagerAdapter {

	private static final int NO_OF_EMOTICONS_PER_PAGE = 18;

	public final List<Emoticon> mEmoticonsList;

	public final EmoticonClickListener mListener;

	public EmoticonsPagerAdapter(final List<Emoticon> emoticons, final EmoticonClickListener listener) {
		super();
		this.mEmoticonsList = emoticons;
		this.mListener = listener;
	}

	@Override
	public void destroyItem(final View container, final int position, final Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still counts: 35 emoticons give 35 / 18 = 1.94, so 2
		// pages, and an empty list gives 0.
		return (int) Math.ceil((double) mEmoticonsList.size() 
				/ (double) NO_OF_EMOTICONS_PER_PAGE);
	}

	@Override
	public Object instantiateItem(final View container, final int position) {
		final LayoutInflater inflater = LayoutInflater.from(container.getContext());
		final View view = inflater.inflate(R.layout.view_emoticons_grid, null);

		final int start = position * NO_OF_EMOTICONS_PER_PAGE;

		// Create a sub-list of the emoticons to show per page
		final List<Emoticon> subList = new ArrayList<>();

		// The slice stops at the page end or the list end, whichever comes first, so with 35 items
		// page 1 covers indices 18 to 34, which is 17 emoticons.
		for (int i = start; i < (start + NO_OF_EMOTICONS_PER_PAGE) && i < mEmoticonsList.size(); i++) {
			subList.add(mEmoticonsList.get(i));
		}

		final GridView gridView = (GridView) view.findViewById(R.id.emoticons_grid);
		gridView.setAdapter(new EmoticonsGridAdapter(subList, mListener));

		((ViewPager) container).addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// Identity works because instantiateItem returns the page view itself as the page's key.
		return view == object;
	}

}
