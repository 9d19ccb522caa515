/*
 * Binds a list of nearby invites to list rows, reusing inflated rows through a ViewHolder stored
 * as each row's tag. setItems replaces the backing list under a lock, and getView reads each item
 * through getItem and restyles the row for group versus single invites and for blocked versus open
 * state. Each holder keeps the invite last bound to it, so its block and accept buttons report
 * that invite to the listener given at construction. setItems does not notify observers itself, so
 * callers refresh the list afterwards.
 */
package br.com.obnelia.batepapo.controller.invite;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.geolocation.NearbyInviteBean;
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of nearby invites.
 */
public class InvitesAdapter extends BaseAdapter {

    /**
     * Opacity of a blocked invite row.
     */
    private static final float OPACITY_VALUE = 0.7F;

    /**
     * Lock object to {@link #mInvites}.
     */
    private final Object mInvitesLock = new Object();

    /**
     * List of invites.
     */
    private final List<NearbyInviteBean> mInvites = new ArrayList<>();

    /**
     * Callback to implement actions.
     */
    private InviteActionsListener mListener;

    /**
     * Reference to the current {@link Context}.
     */
    private final WeakReference<Context> mContext;

    /**
     * Callback to implements actions on invites fragment.
     * 
     */
    public interface InviteActionsListener {

        /**
         * Accept an invite.
         * 
         * @param invite
         *            - Invite.
         */
        void onInviteAccept(final NearbyInviteBean invite);

        /**
         * Block an invite.
         * 
         * @param invite
         *            - Invite.
         */
        void onInviteBlock(final NearbyInviteBean invite);
    }

    /**
     * Constructor.
     *
     * @param listener - Actions callback
     * @param context
     *            - Current context.
     */
    public InvitesAdapter(final InviteActionsListener listener, final Context context) {
        // This single listener receives the clicks from the buttons of every row holder.
        mListener = listener;
        // The context is held weakly so the adapter does not keep it alive; getView dereferences
        // it for each string lookup.
        mContext = new WeakReference<>(context);
    }

    /**
     * Update list of invites.
     * 
     * @param items
     *            - New list.
     */
    public void setItems(final List<NearbyInviteBean> items) {
        synchronized (mInvitesLock) {
            // Clearing and refilling inside the lock keeps readers from seeing a half-replaced
            // list; a null argument leaves the list empty.
            mInvites.clear();
            if (items != null) {
                mInvites.addAll(items);
            }
        }
    }

    @Override
    public int getCount() {
        return mInvites.size();
    }

    @Override
    public Object getItem(final int position) {
        synchronized (mInvites) {
            // A position at or past the end yields null instead of throwing, and getView then
            // returns the row without rebinding it.
            return (position < mInvites.size()) ? mInvites.get(position) : null;
        }
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow list order and change when setItems
        // reorders the invites.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.row_invite, parent, false);
            // Each row gets one holder when it is first inflated, and recycled rows reuse it
            // through the tag.
            convertView.setTag(new ViewHolder(convertView));
        }

        final NearbyInviteBean item = (NearbyInviteBean) getItem(position);
        if (item != null) {
            final ViewHolder vh = (ViewHolder) convertView.getTag();
            // With more than one guest the row shows the group icon and text; otherwise it
            // restores the layout defaults saved in the holder, because a recycled row may still
            // carry group styling.
            if (item.getGuestsCount() > 1) {
                vh.mInviteImage.setImageResource(R.drawable.ic_invite_group);
                vh.mInviteMessage.setText(mContext.get().getString(R.string.invite_group_description));
            } else {
                vh.mInviteImage.setImageDrawable(vh.mDefaultImage);
                vh.mInviteMessage.setText(vh.mDefaultMessage);
            }
            if (item.isBlocked()) {
                // A blocked row fades: 0.7 gives a text alpha of 255 - 178.5 = 76.5, truncated to
                // 76, and an image alpha of 0.3.
                vh.setOpacity(OPACITY_VALUE);
                vh.mBlockButton.setText(mContext.get().getString(R.string.invite_unblock));
                vh.mBlockButton.setBackgroundResource(R.drawable.uol_button_dark_gray_selector);
            } else {
                // Opacity 0 restores full alpha (255, or 1.0 for the image), undoing a fade left
                // on a recycled blocked row.
                vh.setOpacity(0);
                vh.mBlockButton.setText(mContext.get().getString(R.string.invite_block));
                vh.mBlockButton.setBackgroundResource(R.drawable.uol_button_light_gray_selector);
            }
            vh.mNickname.setText(item.getSender());
            // Binding the invite here lets the holder's click listeners report the invite the row
            // currently shows.
            vh.mInvite = item;
        }

        return convertView;
    }

    /**
     * View holder to this adapter.
     * 
     */
    public final class ViewHolder {

        /**
         * Max opacity.
         */
        private static final int MAX_OPACITY_VALUE = 255;
        /**
         * User nickname.
         */
        private CustomTextView mNickname;

        /**
         * Invite message.
         */
        private CustomTextView mInviteMessage;

        /**
         * Invite image.
         */
        private ImageView mInviteImage;

        /**
         * Invite image and message as inflated from the layout.
         */
        private Drawable mDefaultImage;
        /**
         * Both are captured once from the freshly inflated layout, before any binding, so
         * single-guest rows can be restored after reuse.
         */
        private CharSequence mDefaultMessage;

        /**
         * Block/unblock invite button.
         */
        private UOLButton mBlockButton;

        /**
         * Send accept invite.
         */
        private UOLButton mAcceptButton;

        /**
         * Reference to nearby user invite.
         */
        private NearbyInviteBean mInvite;

        /**
         * Constructor.
         * 
         * @param view
         *            - View.
         */
        public ViewHolder(final View view) {
            mNickname = (CustomTextView) view.findViewById(R.id.invite_row_nickname);
            mInviteMessage = (CustomTextView) view.findViewById(R.id.invite_row_action_description);
            mInviteImage = (ImageView) view.findViewById(R.id.invite_row_image);
            mDefaultImage = mInviteImage.getDrawable();
            mDefaultMessage = mInviteMessage.getText();
            mBlockButton = (UOLButton) view.findViewById(R.id.invite_row_block_unblock);
            // Listeners are created once per holder and read mInvite at click time, so they follow
            // every rebinding of the row.
            mBlockButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    mListener.onInviteBlock(mInvite);
                }
            });

            mAcceptButton = (UOLButton) view.findViewById(R.id.invite_row_accept);
            mAcceptButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    mListener.onInviteAccept(mInvite);
                }
            });
        }

        /**
         * Sets the row opacity.
         * 
         * @param opacity
         *            - New opacity.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public final void setOpacity(final float opacity) {
            // Converts a fade fraction into an alpha of 0 to 255: 0 gives 255 (opaque) and 1 gives
            // 0.
            int opacityValue = (int) (MAX_OPACITY_VALUE - (opacity * MAX_OPACITY_VALUE));
            // An opacity below 0 or above 1 produces an out-of-range value, which falls back to
            // fully opaque 255.
            opacityValue = ((opacityValue < 0) || (opacityValue > MAX_OPACITY_VALUE)) ? MAX_OPACITY_VALUE
                : opacityValue;
            if (mNickname != null) {
                mNickname.setTextColor(mNickname.getTextColors().withAlpha(opacityValue));
            }

            if (mInviteMessage != null) {
                mInviteMessage.setTextColor(mInviteMessage.getTextColors().withAlpha(opacityValue));
            }
            if (mInviteImage != null) {
                // Before Honeycomb the image takes an integer alpha from 0 to 255; later versions
                // use the float view alpha, 1 - opacity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    mInviteImage.setAlpha(opacityValue);
                } else {
                    mInviteImage.setAlpha((1.0F - opacity));
                }
            }
        }
    }
}
