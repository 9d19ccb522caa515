/*
 * Feeds a list of invitations into rows that show the sender's nick, an icon and description
 * chosen by guest count, and a block/unblock button whose label, background and the row's opacity
 * follow the invite's blocked state. setItems replaces the backing list under a lock, and getItem
 * reads it under the same lock. Each inflated view gets one ViewHolder, stored as its tag. The
 * holder keeps the invite currently bound to it, so its two buttons report that invite to the
 * InviteActionsListener given at construction.
 */
package br.com.obnelia.batepapo.old.controller.invite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.geo.InvitationBean;
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InvitesAdapter extends BaseAdapter {

    /**
     * Fraction of transparency applied to blocked rows; setOpacity turns it into alpha values.
     */
    public static final float OPACITY_VALUE = 0.7f;
    /**
     * Guards mInvites for setItems and getItem.
     */
    public final Object mInvitesLock = new Object();
    public final List<InvitationBean> mInvites = new ArrayList<>();

    public InviteActionsListener mListener;
    /**
     * Held weakly so the adapter does not by itself keep the Context reachable; getView reads its
     * strings through it.
     */
    public final WeakReference<Context> mContext;

    public InvitesAdapter(InviteActionsListener mListener, Context context) {
        this.mListener = mListener;
        mContext = new WeakReference<>(context);
    }

    @Override
    public int getCount() {
        return mInvites.size();
    }

    @Override
    public Object getItem(int position) {
        synchronized (mInvitesLock) {
            // Positions past the end yield null, which getView treats as a row to return without
            // rebinding.
            return (position < mInvites.size()) ? mInvites.get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different invite once setItems
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // Only fresh views are inflated and given a holder; recycled views already carry their
        // holder as the tag.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.row_invite, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        }

        InvitationBean invite = (InvitationBean) getItem(position);
        if (invite != null) {
            holder = (ViewHolder) rowView.getTag();
            // The group icon and description are set only when more than one guest is invited;
            // otherwise the row's original icon and description are restored.
            if (invite.getGuestsCount() > 1) {
                holder.mInviteImage.setImageResource(R.drawable.ic_invite_group);
                holder.mInviteMessage.setText(mContext.get().getString(R.string.invite_group_description));
            } else {
                holder.mInviteImage.setImageDrawable(holder.mDefaultImage);
                holder.mInviteMessage.setText(holder.mDefaultMessage);
            }
            // Blocked invites fade the row and offer unblocking; others render fully opaque and
            // offer blocking.
            if (invite.isBlocked()) {
                holder.setOpacity(OPACITY_VALUE);
                holder.mBlockButton.setText(mContext.get().getString(R.string.invite_unblock));
                holder.mBlockButton.setBackgroundResource(R.drawable.uol_button_dark_gray_selector);
            } else {
                holder.setOpacity(0f);
                holder.mBlockButton.setText(mContext.get().getString(R.string.invite_block));
                holder.mBlockButton.setBackgroundResource(R.drawable.uol_button_light_gray_selector);
            }
            holder.mNickname.setText(invite.getSender());
            // Bound last so the holder's button listeners act on the invite now shown in this row.
            holder.mInvite = invite;
        }
        return rowView;
    }

    public final class ViewHolder {

        /**
         * Full alpha on the 0–255 scale taken by ColorStateList.withAlpha.
         */
        public static final int MAX_OPACITY_VALUE = 255;
        public ImageView mInviteImage;
        public CustomTextView mNickname;
        public CustomTextView mInviteMessage;
        public InvitationBean mInvite;
        /**
         * Captured from the freshly inflated layout before any binding, so single-guest rows can
         * be reset after a recycled view showed a group invite.
         */
        private final Drawable mDefaultImage;
        private final CharSequence mDefaultMessage;

        public UOLButton mBlockButton;
        public UOLButton mAcceptButton;

        public ViewHolder(View view) {
            mNickname = view.findViewById(R.id.invite_row_nickname);
            mInviteMessage = view.findViewById(R.id.invite_row_action_description);
            mInviteImage = view.findViewById(R.id.invite_row_image);
            mDefaultImage = mInviteImage.getDrawable();
            mDefaultMessage = mInviteMessage.getText();

            mBlockButton = view.findViewById(R.id.invite_row_block_unblock);
            // The lambdas read mInvite when clicked, not when registered, so rebinding the holder
            // retargets both buttons.
            mBlockButton.setOnClickListener(v -> mListener.onInviteBlock(mInvite));

            mAcceptButton = view.findViewById(R.id.invite_row_accept);
            mAcceptButton.setOnClickListener(v -> mListener.onInviteAccept(mInvite));
        }

        /**
         * Text alpha is 255 - 255*value, truncated: for 0.7 that is 255 - 178.5 = 76.5, giving 76,
         * while 0 gives 255. Results outside 0–255 fall back to full opacity. The image gets the
         * same fade as a float alpha, 1 - value, e.g. 0.3.
         */
        public void setOpacity(final float value) {
            int opacity = (int) (MAX_OPACITY_VALUE - (MAX_OPACITY_VALUE * value));
            if (opacity < 0 || opacity > MAX_OPACITY_VALUE) {
                opacity = MAX_OPACITY_VALUE;
            }

            if (mNickname != null) {
                mNickname.setTextColor(mNickname.getTextColors().withAlpha(opacity));
            }
            if (mInviteMessage != null) {
                mInviteMessage.setTextColor(mInviteMessage.getTextColors().withAlpha(opacity));
            }
            if (mInviteImage != null) {
                mInviteImage.setAlpha(1 - value);
            }
        }
    }

    public void setItems(List<InvitationBean> invites) {
        synchronized (mInvitesLock) {
            // Clearing first means a null argument leaves the adapter empty. The method notifies
            // no observers, so callers must tell the list to redraw.
            mInvites.clear();

            if (invites != null) {
                mInvites.addAll(invites);
            }
        }
    }

    public interface InviteActionsListener {
        void onInviteBlock(InvitationBean invite);
        void onInviteAccept(InvitationBean invite);
    }
}
