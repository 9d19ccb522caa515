/*
 * Spinner adapter over saved users that shows each user's nick plus one extra row at the end for
 * creating a new nickname. getCount adds that row, getView treats the last position as it, and
 * drop-down rows use the same getView.
 */
package br.com.obnelia.old.batepapo.controller.nick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import br.com.obnelia.old.batepapo.R;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;

/**
 * Adapter to show saved nicknames into a Spinner
 */
public class NickNameAdapter extends ArrayAdapter<LocalUserBean> {

	public NickNameAdapter(final Context context) {
		super(context, R.layout.row_nick_list);
	}

	@Override
	public int getCount() {
		// add one more item because of the last item "Create a Nickname".
		return super.getCount() + 1;
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final @NonNull ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	@Override
	public @NonNull View getView(final int position, View convertView, final @NonNull ViewGroup parent) {

		// Example: with three saved users getCount is 4, so positions 0 to 2 show nicks and
		// position 3 shows the create text; getItem is never called for position 3.
		final boolean isLastPosition = position == getCount() - 1;

		if (convertView == null) {
			// Inflated without attaching to the parent; a recycled view is reused as it is.
			convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_nick_list, parent, false);
		}

		if (!isLastPosition) {
			final LocalUserBean item = getItem(position);

			if (item != null) {
				// Text is set only when the row view is a checked text view; otherwise the
				// inflated view is returned unchanged.
				if (convertView instanceof AppCompatCheckedTextView) {
					((AppCompatCheckedTextView) convertView).setText(item.getNick());
				}
			}

		} else {
			if (convertView instanceof AppCompatCheckedTextView) {
				((AppCompatCheckedTextView) convertView).setText(R.string.create_nick_new_nickname);
			}
		}

		return convertView;

	}

}
