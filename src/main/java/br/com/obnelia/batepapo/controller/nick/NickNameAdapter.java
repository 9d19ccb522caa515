/*
 * Lists saved nicknames as rows of row_nick_list and adds one extra last row, from
 * row_nick_bold_list, that shows the create-new-nickname text instead of a user. getCount counts
 * that row, and getView spots it by comparing the position with getCount() - 1, so only the
 * positions below it reach getItem.
 */
package br.com.obnelia.batepapo.controller.nick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

/**
 * Adapter responsible for manage the list of nicknames
 */
public class NickNameAdapter extends ArrayAdapter<LocalUserBean> {

    public NickNameAdapter(Context context) {
        super(context, R.layout.row_nick_list);
    }

    @Override
    public int getCount() {
        // The extra 1 is the create-new row: with 3 stored users this returns 4, positions 0 to 2
        // show nicks and position 3 shows the create-new text.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The last row has no backing item, so it must stay out of getItem, which would be out of
        // range at position getCount() - 1.
        boolean lastPosition = (position == (getCount() - 1));
        LayoutInflater inflater;
        if (convertView == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!lastPosition) {
                convertView = inflater.inflate(R.layout.row_nick_list, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.row_nick_bold_list, parent, false);
            }
        }
        if (!lastPosition) {
            final LocalUserBean user = getItem(position);
            // A recycled CustomTextView is replaced by a freshly inflated plain row, so this row's
            // look does not depend on which kind of row it came from.
            if (convertView instanceof CustomTextView) {
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_nick_list, parent, false);
            }
            CustomTextView nickField = (CustomTextView) convertView;
            String nick = user.getNick();
            nickField.setText(nick);
        } else {
            // Same as above for the create-new row, which is always inflated from the bold layout
            // here.
            if (convertView instanceof CustomTextView) {
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_nick_bold_list, parent, false);
            }
            CustomTextView newNickField = (CustomTextView) convertView;
            newNickField.setText(R.string.create_nick_new_nickname);
        }
        return convertView;
    }
}
