/*
 * Supplies the tutorial pager with its pages. A fixed list of image, title and description
 * resource ids is built once in the constructor, and a new TutorialPageFragment is made for each
 * position the pager asks for. getTitle exposes the title id so the tutorial screen can report the
 * visible page.
 */
package br.com.obnelia.tutorial.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.obnelia.tutorial.R;
import br.com.obnelia.tutorial.view.TutorialPageFragment;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends FragmentPagerAdapter {

    private final List<PageItem> mPageItems = new ArrayList<>();

    public TutorialAdapter(FragmentManager fm) {
        super(fm);
        init();
    }

    @Override
    public Fragment getItem(int position) {
        PageItem pageItem = this.mPageItems.get(position);
        return TutorialPageFragment.newInstance(pageItem.image, pageItem.title, pageItem.description);
    }

    @Override
    public int getCount() {
        return this.mPageItems.size();
    }

    public int getTitle(int position) {
        return this.mPageItems.get(position).title;
    }

    /**
     * The three arrays are parallel, so index i of each describes page i; the loop count of 3 must
     * match their length.
     */
    private void init() {
        int[] images = new int[]{R.drawable.ic_tutorial_1, R.drawable.ic_tutorial_2, R.drawable.ic_tutorial_3};
        int[] titles = new int[]{R.string.tutorial_title_1, R.string.tutorial_title_2, R.string.tutorial_title_3};
        int[] description = new int[]{R.string.tutorial_description_1, R.string.tutorial_description_2, R.string.tutorial_description_3};

        for (int i = 0; i < 3; i++) {
            this.mPageItems.add(new PageItem(images[i], titles[i], description[i]));
        }
    }

    /**
     * Holds resource ids only; the text and image are resolved by the page fragment.
     */
    static class PageItem {

        int image;
        int title;
        int description;

        PageItem(int image, int title, int description) {
            this.image = image;
            this.title = title;
            this.description = description;
        }

    }

}
