/*
 * Feeds one page's slice of emoticons to a GridView. Each cell inflates view_emoticons_item, shows
 * the emoticon's drawable and passes a click to the EmoticonClickListener shared by all pages.
 * EmoticonsPagerAdapter builds the slice, and items are identified only by their position in it.
 */
package br.com.obnelia.batepapo.view.emoticon;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.obnelia.batepapo.R;

import java.util.List;

/**
 * Adapter for a list of emoticons, used in the emoticon's PagerAdapter. Displays the contents.
 */

public class EmoticonsGridAdapter extends BaseAdapter {

    private final List<Emoticon> mEmoticonSubList;
    private final EmoticonClickListener mEmoticonClickListener;


    public EmoticonsGridAdapter(List<Emoticon> data, EmoticonClickListener listener) {
        mEmoticonSubList = data;
        mEmoticonClickListener = listener;
    }


    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // The GridView hands back recycled cells, so inflation happens only when none is
        // available. attachToRoot is false because the grid attaches the returned view itself.
        if (rowView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.view_emoticons_item, parent, false);
        }

        final Emoticon emoticonItem = mEmoticonSubList.get(position);
        // The drawable is resolved again on every bind from the resource id, using the parent's
        // context.
        final Drawable drawable = emoticonItem.getDrawable(parent.getContext());
        ImageView imageView = rowView.findViewById(R.id.item);
        imageView.setImageDrawable(drawable);
        // A fresh listener is set on every bind so that a recycled cell reports the emoticon it
        // shows now, not the one it was first created for.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the cell still shows its image, but clicks do nothing.
                if (mEmoticonClickListener != null) {
                    mEmoticonClickListener.emoticonSelected(emoticonItem);
                }
            }
        });
        return rowView;
    }


    @Override
    public int getCount() {
        return mEmoticonSubList.size();
    }


    @Override
    public Emoticon getItem(int position) {
        return mEmoticonSubList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position inside this page's slice, so the same emoticon gets a
        // different id on a different page.
        return position;
    }

}
