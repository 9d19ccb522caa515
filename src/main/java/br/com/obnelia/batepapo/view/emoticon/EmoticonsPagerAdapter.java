/*
 * Splits the full emoticon list into pages of EmoticonsViewController.NO_OF_EMOTICONS_PER_PAGE
 * items. Each page is a GridView backed by its own EmoticonsGridAdapter, and every page shares one
 * click listener. The inflated page layout itself is the key object that ViewPager keeps for a
 * page, and that key is later used to remove the page.
 */
package br.com.obnelia.batepapo.view.emoticon;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import br.com.obnelia.batepapo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter responsible to create the layout with all emoticons and then display it to the user.
 */

public class EmoticonsPagerAdapter extends PagerAdapter {

    private final List<Emoticon> mEmoticonsList;
    private final EmoticonClickListener mListener;


    public EmoticonsPagerAdapter(List<Emoticon> data, EmoticonClickListener listener) {
        mEmoticonsList = data;
        mListener = listener;
    }


    @Override
    public int getCount() {
        // Rounds up so a partial last page still counts. For example, 35 items / 18 = 1.94, which
        // gives 2 pages. An empty list gives 0 pages.
        return (int) Math.ceil(((double) mEmoticonsList.size()) / ((double) EmoticonsViewController.NO_OF_EMOTICONS_PER_PAGE));
    }


    @Override
    public Object instantiateItem(View collection, int position) {
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(collection.getContext());
        // Inflated with no parent because the page is added to the ViewPager by hand below.
        View layout = inflater.inflate(R.layout.view_emoticons_grid, null);
        GridView gridView = layout.findViewById(R.id.emoticons_grid);
        // Page n starts at n * 18. With 35 items, page 1 covers indices 18 to 34, because the size
        // check stops the loop before index 35, so that page has 17 items.
        final int startIndex = position * EmoticonsViewController.NO_OF_EMOTICONS_PER_PAGE;
        List<Emoticon> subList = new ArrayList<>();
        for(int i = startIndex ; i < startIndex + EmoticonsViewController.NO_OF_EMOTICONS_PER_PAGE
                && i < mEmoticonsList.size() ; i++) {
            subList.add(mEmoticonsList.get(i));
        }
        gridView.setAdapter(new EmoticonsGridAdapter(subList, mListener));
        ((ViewPager) collection).addView(layout);
        // The layout is returned as the page key, which isViewFromObject compares against and
        // destroyItem removes.
        return layout;
    }


    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);

    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
