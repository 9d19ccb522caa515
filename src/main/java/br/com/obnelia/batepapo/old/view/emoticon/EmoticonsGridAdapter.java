/*
 * Binds one page's emoticons into a grid: each cell shows the emoticon's drawable, and a tap on it
 * reports that emoticon to the shared click listener, if one was given.
 */
package br.com.obnelia.batepapo.old.view.emoticon;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.old.batepapo.view.emoticon.Emoticon;
import br.com.obnelia.old.batepapo.view.emoticon.EmoticonClickListener;

import java.util.List;

public class EmoticonsGridAdapter extends BaseAdapter {

	/**
	 * Holds only the emoticons for this page, in display order, and positions index straight into
	 * it.
	 */
	public final List<Emoticon> mEmoticonSubList;

	public final EmoticonClickListener mEmoticonClickListener;
	
	public EmoticonsGridAdapter(final List<Emoticon> subList, final EmoticonClickListener listener) {
		super();
		this.mEmoticonSubList = subList;
		this.mEmoticonClickListener = listener;
	}

	@Override
	public int getCount() {
		return mEmoticonSubList.size();
	}

	@Override
	public Emoticon getItem(final int position) {
		return mEmoticonSubList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position is used as the id; the items carry no identifier of their own.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View retorno = convertView;

		// Recycled cells arrive through convertView, so only a new cell is inflated, with
		// attachToRoot false because the grid adds it itself.
		if (retorno == null) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			retorno = inflater.inflate(R.layout.view_emoticons_item, parent, false);
		}
		
		final Emoticon emoticonItem = mEmoticonSubList.get(position);
		final Drawable drawable = emoticonItem.getDrawable(parent.getContext());

		final ImageView image = (ImageView) retorno.findViewById(R.id.item);
		image.setImageDrawable(drawable);

		// The listener is set again on every bind, so a recycled cell reports the emoticon it now
		// shows and not the one it first showed.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (mEmoticonClickListener != null) {
					mEmoticonClickListener.emoticonSelected(emoticonItem);
				}
			}
		});
		
		return retorno;
	}

}
