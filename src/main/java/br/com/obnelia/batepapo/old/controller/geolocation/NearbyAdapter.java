/*
 * Backs a sectioned list of nearby users: each SearchGeoBean becomes a section whose range sets
 * the header text and whose users become rows. setItems swaps the whole SearchGeoUserList under
 * mSearchBeanLock, and the count and item getters read it under the same lock, giving 0 or null
 * when it is absent or an index is past the end. Row and header views are recycled through holders
 * stored as view tags. Each row's ItemClick flips the checked flag on the bean itself, so
 * getSelectedIds reads the selection from the beans rather than from the views.
 */
package br.com.obnelia.batepapo.old.controller.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.geo.SearchGeoBean;
import br.com.obnelia.batepapo.model.bean.geo.SearchGeoUserBean;
import br.com.obnelia.batepapo.model.bean.geo.SearchGeoUserList;
import br.com.obnelia.old.batepapo.view.pinnedheaderlistview.SectionedBaseAdapter;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to populate the list with users nearby.
 * <p/>
 * ArrayList<SearchGeoBean>
 * SearchGeoBean.Items = ArrayList<SearchGeoUserBean>
 */
public class NearbyAdapter extends SectionedBaseAdapter {

    /**
     * Guards reads and replacement of searchGeoUserList so the section and item getters see either
     * the old list or the new one.
     */
    public final Object mSearchBeanLock = new Object();

    public SearchGeoUserList searchGeoUserList;
    public OnCheckedChangeListener mCheckedChangeListener;

    /**
     * The reference is swapped under the lock, and only then is notifyDataSetChanged called, so
     * the redraw reads the new list.
     */
    public void setItems(final SearchGeoUserList searchGeoUserList) {

        synchronized (mSearchBeanLock) {
            // Set data into adapter
            this.searchGeoUserList = searchGeoUserList;
        }

        // Alert changes
        notifyDataSetChanged();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        this.mCheckedChangeListener = l;
    }

    /**
     * Walks every section and collects the ids of checked users, skipping null sections, null user
     * lists and null users. The result is empty when no list has been set.
     */
    public List<String> getSelectedIds() {
        List<String> selectedIds = new ArrayList<String>();

        if (this.searchGeoUserList != null) {
            for (final SearchGeoBean section : this.searchGeoUserList) {
                if (section != null && section.getUserList()!=null) {
                    for (final SearchGeoUserBean item : section.getUserList()) {
                        if (item != null && item.isChecked()) {
                            selectedIds.add(item.getId());
                        }
                    }
                }
            }
        }

        return selectedIds;
    }

    @Override
    public int getSectionCount() {

        synchronized (mSearchBeanLock) {
            return (searchGeoUserList != null) ? searchGeoUserList.size() : 0;
        }
    }

    @Override
    public int getCountForSection(final int section) {

        synchronized (mSearchBeanLock) {
            // Only the upper bound is checked, so a section index past the end gives 0 rows
            // instead of an exception.
            return (searchGeoUserList != null && section < searchGeoUserList.size())
                    ? searchGeoUserList.get(section).getUserList().size()
                    : 0;
        }
    }

    @Override
    public Object getItem(final int section, final int position) {

        synchronized (mSearchBeanLock) {

            // Checks both indices against the current list, so a click or redraw that points at a
            // stale position gets null.
            if (searchGeoUserList != null && section < searchGeoUserList.size()
                    && position < searchGeoUserList.get(section).getUserList().size()) {
                return searchGeoUserList.get(section).getUserList().get(position);
            }

            return null;
        }
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        UserViewHolder userViewHolder;

        // A fresh row gets a new UserViewHolder stored as its tag. A recycled row reuses its
        // holder, and with it the same ItemClick, which setPosition then re-points to this row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_geolocalized, parent, false);
            userViewHolder = new UserViewHolder(convertView);
            convertView.setTag(userViewHolder);
        } else {
            userViewHolder = (UserViewHolder) convertView.getTag();
        }

        SearchGeoUserBean item = (SearchGeoUserBean) getItem(section, position);

        // When the item is null, nothing is bound, and a recycled row keeps its earlier nickname,
        // check state and click position.
        if (item != null) {
            userViewHolder.getNickname().setText(item.getNick());
            userViewHolder.getUserCheck().setChecked(item.isChecked());
            userViewHolder.getItemClick().setPosition(section, position);
        }

        return convertView;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        // The holder is stored under the nearby_range_tag key rather than the plain tag, and is
        // read back with that same key below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.header_user_geolocalized, null);
            RangeViewHolder viewHolder = new RangeViewHolder();
            viewHolder.setRange((TextView) convertView.findViewById(R.id.header_range));
            convertView.setTag(R.id.nearby_range_tag, viewHolder);
        }

        // Try fill range value
        synchronized (mSearchBeanLock) {
            if (searchGeoUserList != null && section < searchGeoUserList.size()) {

                // The range is truncated to an int and then integer-divided by 1000; for example,
                // 2500.9 becomes 2500 and then 2, and any range under 1000 gives 0.
                int value = ((int) searchGeoUserList.get(section).getRangeMax()) / 1000;
                RangeViewHolder viewHolder = (RangeViewHolder) convertView.getTag(R.id.nearby_range_tag);

                // Users without a token get the nearby_users_list_header text, and users with a
                // token get the for_normal_user variant; both are formatted with the same value.
                if(!AppSingleton.Companion.getInstance().hasToken()) {
                    viewHolder.getRange().setText(convertView.getContext().getString(R.string.nearby_users_list_header, value));
                } else {
                    viewHolder.getRange().setText(convertView.getContext().getString(R.string.nearby_users_list_header_for_normal_user, value));
                }
            }
        }

        return convertView;
    }


    /**
     * Item click implementation. Toggles the selection of the clicked user.
     */
    public class ItemClick implements View.OnClickListener {

        /**
         * The section and position are held here and updated by setPosition every time the row is
         * bound, because this same instance stays with a recycled row.
         */
        public CheckBox mCheckBox;
        public int mSection;
        public int mPosition;

        public ItemClick(CheckBox checkBox) {
            mCheckBox = checkBox;
        }

        @Override
        public void onClick(View v) {

            // The item is looked up at click time from the stored indices, then the bean's flag is
            // toggled and copied to the checkbox, so the view and getSelectedIds stay in agreement
            // without rebinding.
            final SearchGeoUserBean geoUserBean = (SearchGeoUserBean) getItem(mSection, mPosition);

            if (geoUserBean != null) {
                geoUserBean.setChecked(!geoUserBean.isChecked());
                mCheckBox.setChecked(geoUserBean.isChecked());
            }

            // Alert listener
            if (mCheckedChangeListener != null) {
                mCheckedChangeListener.onCheckedChanged();
            }

        }

        public void setPosition(final int section, final int position) {
            mSection = section;
            mPosition = position;
        }

    }

    /**
     * User view holder.
     */
    public final class UserViewHolder {

        /**
         * Field with user nickname.
         */
        public CustomTextView mNickname;

        /**
         * Click handler of the row.
         */
        public ItemClick mItemClick;

        /**
         * Check to select user.
         */
        public CheckBox mUserCheck;

        /**
         * Constructor.
         */
        public UserViewHolder(View rootView) {
            this.mNickname = (CustomTextView) rootView.findViewById(R.id.user_nickname);
            this.mUserCheck = (CheckBox) rootView.findViewById(R.id.user_selected_checkbox);

            // The whole row is the click target. The checkbox is handed to ItemClick so that a
            // click can update it directly.
            this.mItemClick = new ItemClick(this.mUserCheck);
            rootView.setOnClickListener(this.mItemClick);
        }

        public CustomTextView getNickname() {
            return mNickname;
        }

        public ItemClick getItemClick() {
            return mItemClick;
        }

        public CheckBox getUserCheck() {
            return mUserCheck;
        }
    }

    /**
     * Range View Holder.
     */
    public final class RangeViewHolder {

        /**
         * Field with range value.
         */
        public TextView mRange;

        /**
         * Constructor.
         */
        private RangeViewHolder() {
        }

        public TextView getRange() {
            return mRange;
        }

        public void setRange(TextView range) {
            this.mRange = range;
        }

    }

    /**
     * On change listener.
     */
    public interface OnCheckedChangeListener {
        /**
         * Called after every row click, so a screen can re-read getSelectedIds.
         */
        void onCheckedChanged();
    }

}
