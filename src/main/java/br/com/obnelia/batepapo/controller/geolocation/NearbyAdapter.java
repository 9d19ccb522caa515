/*
 * Feeds a sectioned list of nearby users: each section is one search range, sorted when set, and
 * each row is a checkable user item. setItems replaces the shared search bean under
 * mSearchBeanLock and refreshes the list. The count, item and header methods read the bean under
 * the same lock and return zero or null for sections or rows past the end. Tapping a row flips the
 * item's checked flag in the bean itself, so getSelectedIds later collects the ids of every
 * checked user across all ranges.
 */
package br.com.obnelia.batepapo.controller.geolocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.geolocation.NearbyUserBean;
import br.com.obnelia.batepapo.bean.geolocation.NearbyUserSearchBean;
import br.com.obnelia.batepapo.bean.geolocation.NearbyUserSearchRangeBean;
import br.com.obnelia.batepapo.controller.CheckItemBean;
import br.com.obnelia.batepapo.view.pinnedheaderlistview.SectionedBaseAdapter;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NearbyAdapter extends SectionedBaseAdapter {
    /** Lista de usuários organizadas por range. */
    private NearbyUserSearchBean mNearbyUserSearchBean;
    /**
     * Guards replacement of mNearbyUserSearchBean against the reads done while building the list.
     */
    private final Object mSearchBeanLock = new Object();

    /** Listener que receberá um callback através de alterações do item selecionado. */
    private OnCheckedChangeListener mCheckedChangeListener;
    /**
     * Called on every row tap that ItemClick handles.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int section, int position) {
        // Returns the CheckItemBean at that row, or null when the bean, the range list or the user
        // list is missing or the index is beyond its size.
        synchronized (mSearchBeanLock) {
            if (mNearbyUserSearchBean != null) {
                List<NearbyUserSearchRangeBean> ranges = mNearbyUserSearchBean.getSearchRanges();
                if (ranges != null && section < ranges.size()) {
                    List<CheckItemBean<NearbyUserBean>> users = ranges.get(section).getUserList();
                    if (users != null && position < users.size()) {
                        return users.get(position);
                    }
                }
            }
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int getSectionCount() {
        // One section per search range; zero before setItems or when the ranges are null.
        synchronized (mSearchBeanLock) {
            if (mNearbyUserSearchBean != null) {
                List<NearbyUserSearchRangeBean> ranges = mNearbyUserSearchBean.getSearchRanges();
                if (ranges != null) {
                    return ranges.size();    
                }
            }
            
            return 0;
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getCountForSection(int section) {
        // Row count of one range; 0 when the range or its user list is absent.
        synchronized (mSearchBeanLock) {
            if (mNearbyUserSearchBean != null) {
                List<NearbyUserSearchRangeBean> ranges = mNearbyUserSearchBean.getSearchRanges();
                if (ranges != null && section < ranges.size()) {
                    List<CheckItemBean<NearbyUserBean>> users = ranges.get(section).getUserList();
                    if (users != null) {
                        return users.size();
                    }
                }
            }
            return 0;
        }
    }

    /** {@inheritDoc} */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused; the UserViewHolder in the tag carries the views and
        // the row's click handler.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.row_user_geolocalized, parent, false);
            convertView.setTag(new UserViewHolder(convertView));
        }
        UserViewHolder holder = (UserViewHolder) convertView.getTag();
        // getItem may return null for a stale position, in which case the row's text and checkbox
        // are left unchanged.
        final CheckItemBean<NearbyUserBean> item = (CheckItemBean<NearbyUserBean>) this.getItem(section, position);
        if (item != null) {
            holder.getNickname().setText(item.getBean().getNickname());
            holder.getUserCheck().setChecked(item.isChecked());
            // A recycled row keeps its old ItemClick, so the position must be rebound on every
            // bind, or a tap would toggle the user previously shown there.
            holder.getItemClick().setPosition(section, position);
        }
        
        return convertView;
    }

    /** {@inheritDoc} */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Header views keep their holder under R.id.nearby_range_tag instead of the plain tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.header_user_geolocalized, null);
            RangeViewHolder rangeViewHolder = new RangeViewHolder();
            rangeViewHolder.setRange((TextView) convertView.findViewById(R.id.header_range));
            convertView.setTag(R.id.nearby_range_tag, rangeViewHolder);
        }

        synchronized (mSearchBeanLock) {
            if (mNearbyUserSearchBean != null) {
                List<NearbyUserSearchRangeBean> ranges = mNearbyUserSearchBean.getSearchRanges();
                if (ranges != null && section < ranges.size()) {
                    // The range's maximum is divided by 1000 with integer division before
                    // formatting; for example, 2500 becomes 2 and 999 becomes 0.
                    int max = ranges.get(section).getMaxRange().intValue() / 1000;

                    RangeViewHolder rangeHolder = (RangeViewHolder) convertView.getTag(R.id.nearby_range_tag);
                    rangeHolder.getRange().setText(
                        convertView.getContext().getString(R.string.nearby_users_list_header, max));
                }
            }
        }

        return convertView;
    }
    
    /**
     * Atualiza a lista de usuários.
     *
     * @param nearbyUserSearchList bean com os dados atualizados.
     */
    public void setItems(NearbyUserSearchBean nearbyUserSearchList) {
        // The range list is sorted in place by its natural order, so section indexes follow that
        // order from here on.
        synchronized (mSearchBeanLock) {
            mNearbyUserSearchBean = nearbyUserSearchList;

            if (mNearbyUserSearchBean != null && mNearbyUserSearchBean.getSearchRanges() != null) {
                Collections.sort(mNearbyUserSearchBean.getSearchRanges());
            }
        }

        // Runs after the lock is released and makes the list query counts and views again.
        notifyDataSetChanged();
    }
    
    /**
     * Recupera a lista de ids dos usuários selecionados.
     *
     * @return lista de ids dos usuários.
     */
    public List<String> getSelectedIds() {
        // Returns an empty list, never null, when nothing is selected; null ranges, items, beans
        // and ids are skipped.
        List<String> userIds = new ArrayList<String>();
        
        if (mNearbyUserSearchBean != null && mNearbyUserSearchBean.getSearchRanges() != null)  {
            for (NearbyUserSearchRangeBean range : mNearbyUserSearchBean.getSearchRanges()) {
                 if (range != null && range.getUserList() != null) {
                     
                   for  (CheckItemBean<NearbyUserBean> checkItem : range.getUserList()) {
                       if (checkItem != null && checkItem.isChecked() 
                    		   && checkItem.getBean() != null && checkItem.getBean().getUserId() != null) {
                           
                           userIds.add(checkItem.getBean().getUserId());
                       }
                   }
                 }
            }
        }
        
        return userIds;
    }

    /**
     * Per-row click handler that remembers which section and row it currently stands for and flips
     * that user's selection.
     */
    class ItemClick implements View.OnClickListener {

        private int mSection;
        private int mPosition;
        private CheckBox mCheckBox;

        public ItemClick(CheckBox checkbox) {
            mCheckBox = checkbox;
        }

        public void setPosition(int section, int position) {
            mSection = section;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The item is looked up again at click time, so a tap after setItems acts on whatever
            // now sits at that section and position.
            final CheckItemBean<NearbyUserBean> item = (CheckItemBean<NearbyUserBean>) NearbyAdapter.this.getItem(
                    mSection, mPosition);
            if (item != null) {
                // Updates the bean first, then mirrors the new state on the checkbox, keeping the
                // two in step.
                item.setChecked(!item.isChecked());
                mCheckBox.setChecked(item.isChecked());
            }

            // The listener is called even when no item was found at that position.
            if (mCheckedChangeListener != null) {
                mCheckedChangeListener.onCheckedChanged();
            }
        }
    }

    /**
     * Listener a ser alterdo para notificar as alterações no item selecionado.
     *
     */
    public interface OnCheckedChangeListener {

        /** Disparado quando houver uma alteração que o item foi checado. */
        void onCheckedChanged();
    }

    /**
     * Estrutura que armazena os dados de cada header.
     *
     */
    final class RangeViewHolder {
        /** TextView do range do header. */
        private TextView mRange;

        /**
         * Only the enclosing adapter creates header holders.
         */
        private RangeViewHolder() {}

        /**
         * @return the mRange
         */
        public final TextView getRange() {
            return mRange;
        }

        /**
         * @param range the mRange to set
         */
        public final void setRange(TextView range) {
            this.mRange = range;
        }
    }

    /**
     * Estrutura que armazena os dados de cada usuário.
     *
     */
    public final class UserViewHolder {
        /** Texto contendo o nickname. */
        private CustomTextView mNickname = null;
        /** Checkbox com a opção de selecionar o usuário. */
        private CheckBox mUserCheck = null;
        /** Evento de clique do item da lista. */
        private ItemClick mItemClick = null;

        /**
         * Contrutor default.
         *
         * @param view View com a visualização dos dados do item.
         */
        public UserViewHolder(View view) {
            // The click handler is attached to the whole row view, so tapping anywhere on the row
            // goes through ItemClick.
            mNickname = (CustomTextView) view.findViewById(R.id.user_nickname);
            mUserCheck = (CheckBox) view.findViewById(R.id.user_selected_checkbox);
            mItemClick = new ItemClick(mUserCheck);
            view.setOnClickListener(mItemClick);
        }

        /**
         * @return the mNickname
         */
        public final CustomTextView getNickname() {
            return mNickname;
        }

        /**
         * @return the mUserCheck
         */
        public final CheckBox getUserCheck() {
            return mUserCheck;
        }

        public final ItemClick getItemClick() {
            return mItemClick;
        }
    }
}
