/*
 * Feeds a chat room's ListView: it holds a locked copy of the incoming messages, gives each row
 * one of ten view types, and inflates and binds a matching layout through a shared ViewHolder.
 * getCount adds one trailing blank row after the messages, so the list always has at least one
 * row. getItemViewType and getView use the same rules to pick a type: sender nick against the
 * local user's nick for chat and emote rows, and BPM room state, or the message's invitation view
 * state, for invitation rows. Click, long-click, accept and refuse listeners are built anew at
 * each bind and reach back into this adapter's fields, notifying the list when state changes.
 * setItems replaces the data but does not notify, so callers must call notifyDataSetChanged
 * afterwards.
 */
package br.com.obnelia.batepapo.controller.room;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.room.IncomingMessageBean;
import br.com.obnelia.batepapo.bean.room.RoomUserBean;
import br.com.obnelia.batepapo.bean.room.bpm.BPMRoomState;
import br.com.obnelia.batepapo.bean.room.bpm.JwtRoom;
import br.com.obnelia.batepapo.bean.room.bpm.Room;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.model.business.bpm.a;
import br.com.obnelia.batepapo.model.business.bpm.f;
import br.com.obnelia.batepapo.model.business.bpm.z;
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.c;
import br.com.obnelia.batepapo.model.business.metrics.tracks.u;
import br.com.obnelia.batepapo.model.business.metrics.tracks.v;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsDrawable;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.view.browser.RotateBrowserActivity;
import br.com.obnelia.batepapo.view.components.banner.LegalBanner;
import br.com.obnelia.batepapo.view.components.customarrow.CustomArrow;
import br.com.obnelia.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.batepapo.view.components.sprite.EmoteView;
import br.com.obnelia.batepapo.view.room.BPMActivity;
import br.com.obnelia.batepapo.view.room.ChatMessageBuilder;
import br.com.obnelia.batepapo.view.room.RoomActivity;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Colours are passed around as resource ids and resolved with ContextCompat.getColor or
 * Resources.getColor where they are drawn.
 */
@SuppressLint("ResourceAsColor")
public class RoomMessageListAdapter extends BaseAdapter {

    /**
     * Log tag used only when a colour resource cannot be found in ViewHolder.setBackgroundColor.
     */
    private static final String TAG = "RoomMessageListAdapter";

    /**
     * 24-hour time pattern for row timestamps, so a message at quarter past two in the afternoon
     * shows as 14:15.
     */
    private static final String DATE_FORMAT = "HH:mm";

    private static final String EMPTY = "";

    /**
     * Put on the blank row under the R.id.blank_box_tag key, apart from the default tag that holds
     * the ViewHolder, so other code can tell the trailing row apart from message rows.
     */
    public static final String TAG_BLANK_BOX = "TYPE_BLANK";

    /**
     * Must stay one more than the highest type constant (TYPE_LEGAL_BANNER is 9), because ListView
     * keeps one recycle pool per type in the range 0 to count minus 1.
     */
    private static final int NUMBER_OF_TYPES = 10;

    /**
     * Returned when no type fits; -1 matches ListView's ignore type, so such rows are never
     * recycled, and getView inflates nothing for them.
     */
    private static final int TYPE_INVALID = -1;

    private static final int TYPE_MESSAGE_LEFT = 0;

    private static final int TYPE_MESSAGE_RIGHT = 1;

    private static final int TYPE_EMOTE_LEFT = 2;

    private static final int TYPE_EMOTE_RIGHT = 3;

    private static final int TYPE_MESSAGE_BOX = 4;

    private static final int TYPE_MESSAGE_BOX_UOL = 5;

    /**
     * Type of the extra row at position mMessages.size(); it never has a message bean, so getView
     * inflates it but binds nothing.
     */
    private static final int TYPE_BLANK_BOX = 6;

    /**
     * Used while the invitation can still be answered, so the row shows accept and refuse buttons.
     */
    private static final int TYPE_BPM_INVITATION = 7;

    /**
     * Used once the invitation has been answered, cancelled, expired or its room opened or closed.
     */
    private static final int TYPE_BPM_INVITATION_FEEDBACK = 8;

    /**
     * Row type for messages whose type is LegalBanner; it is the only type that skips body text
     * and context-menu setup.
     */
    private static final int TYPE_LEGAL_BANNER =  9;

    /**
     * Opens a chat image, or shows a toast when the user has turned off sending and receiving
     * images; it reads the adapter's context, room id, listener and mClicked flag.
     */
    class MessageImageClickListener implements View.OnClickListener {
        private String mUrl;

        MessageImageClickListener(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View view) {
            // The preference is read on each click, so changing it takes effect without rebinding
            // rows.
            if (UserSharedPersistence.getEnabledSendReceiveImages(mContext.get())) {
                // mClicked blocks any later open from a row until the next getView call resets it,
                // so a fast double tap opens the image once.
                if (mUrl != null && !mClicked) {
                    if (mOpenInternalRoomActivityListener != null) {
                        mOpenInternalRoomActivityListener.onOpenInternalRoomActivity();
                    }
                    // The listener above is notified even when no room bean is found and the
                    // browser is then not opened.
                    RoomBeanInterface chatBean = d.getInstance().getRoomNodeBean(mRoomId);
                    if (chatBean != null) {
                        v trackMetrics = new v(chatBean.getRootTheme(), chatBean.getSubtheme(), chatBean.getName());
                        RotateBrowserActivity.openBrowserImage(mContext.get(), mUrl, trackMetrics);
                    }
                }
            } else {
                Toast.makeText(mContext.get(), mContext.get().getString(R.string.room_enable_send_receive_images), Toast.LENGTH_SHORT).show();
            }
            // Set on every path, including the toast path, so a blocked tap also counts as a click
            // until the next bind.
            mClicked = true;
        }
    }

    /**
     * Room whose messages are shown; also the key for the room bean, the local user and reports.
     */
    private final String mRoomId;

    /**
     * Held weakly, so the adapter does not keep the activity from being collected; get() returns
     * null after that, and most callers below dereference it without a check.
     */
    private final WeakReference<Context> mContext;

    /**
     * Guards mMessages; setItems and every read of the list in getCount, getItem, getItemViewType
     * and getView synchronize on it.
     */
    private final Object mMessagesLock = new Object();

    /**
     * The adapter's own copy of the messages; positions 0 to size minus 1 map to it, and position
     * size is the blank row.
     */
    private final List<IncomingMessageBean> mMessages = new ArrayList<>();

    private final ChatMessageBuilder mMessageBuilder;

    /**
     * Local user's nick; messages whose sender nick equals it go right. If it stays null,
     * String.equals returns false and every message goes left.
     */
    private String mUserName;

    /**
     * Set by MessageImageClickListener and cleared at the end of each bound row in getView.
     */
    private boolean mClicked;

    private OpenInternalRoomActivityListener mOpenInternalRoomActivityListener;

    /**
     * Null when the room bean was not found at construction; it is passed as is to the legal
     * banner.
     */
    private final u mMetricsTrack;

    /**
     * One-shot request, consumed the next time a legal banner row is bound.
     */
    private boolean mReloadLegalBanner;

    /**
     * Reads the local user's nick and the room bean once here, so later changes to either are not
     * seen by this adapter.
     */
    public RoomMessageListAdapter(final Context context, final String roomId,
                                  final OpenInternalRoomActivityListener openInternalRoomActivityListener) {
        this.mContext = new WeakReference<>(context);
        this.mRoomId = roomId;
        d.getInstance().setLastRoom(roomId);
        this.mMessageBuilder = new ChatMessageBuilder(context);

        this.mOpenInternalRoomActivityListener = openInternalRoomActivityListener;

        // With no local user mUserName stays null, and every chat and emote row is laid out as
        // another user's.
        LocalUserBean user = d.getInstance().getMyUser(this.mRoomId);
        if (user != null) {
            this.mUserName = user.getNick();
        }

        // The fields from the room bean also feed MessageImageClickListener, which builds its own
        // metrics object from a fresh lookup.
        RoomBeanInterface chatBean = d.getInstance().getRoomNodeBean(this.mRoomId);
        if (chatBean != null) {
            this.mMetricsTrack = new u(chatBean.getRootTheme(), chatBean.getSubtheme(), chatBean.getName());
        } else {
            this.mMetricsTrack = null;
        }
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; null
     * clears all messages. Call notifyDataSetChanged afterwards for the ListView to redraw.
     */
    public void setItems(List<IncomingMessageBean> messages) {
        synchronized (mMessagesLock) {
            mMessages.clear();
            if (messages != null) {
                mMessages.addAll(messages);
            }
        }
    }

    /**
     * Only sets the flag; the reload happens when getView next binds a legal banner row.
     */
    public void setReloadLegalBanner() {
        this.mReloadLegalBanner = true;
    }

    @Override
    public int getCount() {
        // The extra 1 is the trailing blank row, so an empty room still has a count of 1.
        synchronized (mMessagesLock) {
            return mMessages.size() + 1;
        }
    }

    /**
     * Returns null for the blank row and for any out-of-range index, never throwing.
     */
    @Override
    public Object getItem(int index) {
        synchronized (mMessagesLock) {
            if (0 <= index && index < mMessages.size()) {
                return mMessages.get(index);
            } else {
                return null;
            }
        }
    }

    /**
     * Ids are plain positions, so they change when messages are inserted before a row.
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * getView calls this with the same rules it uses for binding, so changes to the type rules
     * here must be matched by the inflate switch there.
     */
    @Override
    public int getItemViewType(int position) {
        synchronized (mMessagesLock) {
            // Checked first, so the row just after the last message is always the blank box.
            if (position == mMessages.size()) {
                return TYPE_BLANK_BOX;
            }
            if (0 <= position && position < mMessages.size()) {
                IncomingMessageBean message = mMessages.get(position);
                switch (message.getMessageType()) {
                    // The BPM room's live state wins; the message's own invitation view state is
                    // only a fallback when no room or state fits.
                    case BPMMessage:
                        JwtRoom jwtRoom = message.getJwtRoom();
                        int typeBPMMessage = TYPE_INVALID;
                        if (jwtRoom != null) {
                            String originalNameRoom = jwtRoom.getRoom();
                            if (originalNameRoom != null) {
                                // The room is looked up by the name carried in the JWT, so its
                                // state can change after the message arrived and the row's type
                                // changes with it.
                                Room bpmRoom = z.INSTANCE.ofRoom(originalNameRoom);
                                if (bpmRoom != null) {
                                    switch (bpmRoom.getState()) {
                                        case INVITE_RECEIVED:
                                            typeBPMMessage = TYPE_BPM_INVITATION;
                                            break;
                                        case INVITE_CANCELED:
                                        case INVITE_EXPIRED:
                                        case BPM_ROOM_OPENED:
                                        case BPM_ROOM_CLOSED:
                                            typeBPMMessage = TYPE_BPM_INVITATION_FEEDBACK;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }

                        // Example: no room found and state INVITATION_RESPOND gives
                        // TYPE_BPM_INVITATION_FEEDBACK (8) by falling into the default break; any
                        // other state leaves -1.
                        if (typeBPMMessage == TYPE_INVALID) {
                            switch (message.getInvitationViewState()) {
                                case INVITATION_PENDING:
                                    return TYPE_BPM_INVITATION;
                                case INVITATION_RESPOND:
                                    typeBPMMessage = TYPE_BPM_INVITATION_FEEDBACK;
                                default:
                                    break;
                            }
                        }
                        // Can be TYPE_INVALID (-1) when neither the room nor the invitation state
                        // gives a type.
                        return typeBPMMessage;
                    case ChatMessage:
                        final RoomUserBean sender = message.getSender();
                        // A chat message with no sender breaks out of the switch and ends as
                        // TYPE_INVALID.
                        if (sender != null) {
                            return sender.getNick().equals(mUserName) ? TYPE_MESSAGE_RIGHT : TYPE_MESSAGE_LEFT;
                        }
                        break;
                    case BPSpriteMessage:
                        final RoomUserBean senderEmote = message.getSender();
                        if (senderEmote != null) {
                            return senderEmote.getNick().equals(mUserName) ? TYPE_EMOTE_RIGHT : TYPE_EMOTE_LEFT;
                        }
                        break;
                    // Accept, ignore, enter and leave notices all share the generic box layout;
                    // getView later picks the arrow icon for them.
                    case AcceptMessage:
                        return TYPE_MESSAGE_BOX;
                    case IgnoreMessage:
                        return TYPE_MESSAGE_BOX;
                    case EnterRoomMessage:
                        return TYPE_MESSAGE_BOX;
                    case LeaveRoomMessage:
                        return TYPE_MESSAGE_BOX;
                    // Announcements and owner-closed-room notices share the box layout but get the
                    // UOL icon in getView.
                    case AnouncementMessage:
                        return TYPE_MESSAGE_BOX_UOL;
                    case OwnerCloseRoomMessage:
                        return TYPE_MESSAGE_BOX_UOL;
                    case LegalBanner:
                        return TYPE_LEGAL_BANNER;
                }
            }
            // Reached for a null sender, an index below 0 or a message type not listed above.
            return TYPE_INVALID;
        }
    }

    /**
     * Must match the count of type constants 0 to 9 used by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return NUMBER_OF_TYPES;
    }

    /**
     * Inflates a layout by type when there is no view to recycle, then binds the message: reset
     * colours and photo icon, per-message-type binding, per-row-type extras, and finally body text
     * and context-menu registration.
     */
    @SuppressWarnings("squid:S3776") // complex method
    @Override
    public View getView(int index, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // Read before the lock below, so in theory the list could change between the two; both
        // reads use the same index.
        final int type = getItemViewType(index);

        IncomingMessageBean msg;
        // For the blank row index equals size, so msg stays null and all binding below is skipped.
        synchronized (mMessagesLock) {
            msg = index < mMessages.size() ? mMessages.get(index) : null;
        }

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A recycled convertView always comes from the same type's pool, so its tag is the holder
        // built for that layout.
        if (view == null) {
            switch (type) {
                case TYPE_MESSAGE_RIGHT:
                    view = inflater.inflate(R.layout.row_message_list_right, parent, false);
                    break;
                case TYPE_MESSAGE_LEFT:
                    view = inflater.inflate(R.layout.row_message_list_left, parent, false);
                    break;
                case TYPE_EMOTE_RIGHT:
                    view = inflater.inflate(R.layout.row_emote_list_right, parent, false);
                    break;
                case TYPE_EMOTE_LEFT:
                    view = inflater.inflate(R.layout.row_emote_list_left, parent, false);
                    break;
                case TYPE_MESSAGE_BOX_UOL:
                case TYPE_MESSAGE_BOX:
                    view = inflater.inflate(R.layout.row_message_list_box, parent, false);
                    break;
                case TYPE_BLANK_BOX:
                    view = inflater.inflate(R.layout.row_message_bottom, parent, false);
                    // Only this layout gets the keyed marker tag; setTag(holder) below sets the
                    // default tag and does not overwrite it.
                    view.setTag(R.id.blank_box_tag, TAG_BLANK_BOX);
                    break;
                case TYPE_BPM_INVITATION:
                    view = inflater.inflate(R.layout.row_bpm_invitation_content, parent,
                            false);
                    break;
                case TYPE_BPM_INVITATION_FEEDBACK:
                    view = inflater.inflate(R.layout.row_bpm_invitation_feedback_content, parent,
                            false);
                    break;
                case TYPE_LEGAL_BANNER:
                    view = inflater.inflate(R.layout.row_message_list_legal_banner, parent,
                            false);
                    // Banner setup happens only on inflate; recycled banner rows are refreshed
                    // through mReloadLegalBanner instead.
                    setupLegalBanner(view);
                    break;
            }

            // For TYPE_INVALID no layout is inflated, so view and holder stay null and the method
            // returns null.
            if (view != null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
        } else {
            // Recycled rows keep their old listeners and colours, which is why every bound row is
            // reset before its own binding.
            holder = (ViewHolder) view.getTag();
        }

        // The blank row has no message, and a null holder means no layout, so both skip all
        // binding.
        if (msg != null && holder != null) {
            RoomUserBean sender = msg.getSender();

            final boolean hasImage = msg.getImage() != null;
            // Resets a recycled row to the no-colour background; the chat branch below may then
            // set highlight colours.
            holder.setBackgroundColor(R.color.message_list_no_color, R.color.message_list_selected_no_color, hasImage);

            // The photo icon is reset to gray and switched between normal and blocked icons by the
            // current image preference on every bind.
            if (holder.mPhotoImage != null) {
                holder.mPhotoImage.setColor(ContextCompat.getColor(mContext.get(), R.color.gray_4));

                if (UserSharedPersistence.getEnabledSendReceiveImages(mContext.get())) {
                    holder.mPhotoImage.setImageResource(R.drawable.ic_message_photo);
                } else {
                    holder.mPhotoImage.setImageResource(R.drawable.ic_message_photo_blocked);
                }

                holder.mPhotoImage.drawableStateChanged();
            }

            // Cleared so a recycled row cannot keep the image click listener of the message it
            // showed before.
            if (holder.mMessageBox != null) {
                holder.mMessageBox.setOnClickListener(null);
            }

            switch (msg.getMessageType()) {
                case ChatMessage:
                    // title and date stay null when there is no sender and then show as the text
                    // null inside innerText below.
                    String title = null;
                    String date = null;
                    if (sender != null) {
                        // Own message: colours come from the recipient when they are highlighted;
                        // a private message to nobody gets the default colours.
                        if (sender.getNick().equals(mUserName)) {
                            RoomUserBean recipient = msg.getRecipient();
                            if (recipient != null) {
                                // A recipient that is not highlighted keeps the no-colour reset
                                // done above.
                                if (recipient.isHighlighted()) {
                                    holder.setBackgroundColor(recipient.getListBackgroundColor(),
                                            recipient.getListSelectedBackgroundColor(),
                                            hasImage);


                                    if (holder.mPhotoImage != null) {
                                        holder.mPhotoImage.setColor(ContextCompat.getColor(mContext.get(), R.color.white));
                                        holder.mPhotoImage.drawableStateChanged();
                                    }
                                }
                            } else {
                                holder.setBackgroundColor(R.color.message_list_default_color,
                                        R.color.message_list_default_selected_color,
                                        hasImage);
                            }
                        } else {
                            // Another user's message changes colour only when it is addressed to
                            // the local user; messages to others keep the reset colours.
                            if (msg.getRecipient() != null && msg.getRecipient().getNick().equals(mUserName)) {
                                if (sender.isHighlighted()) {
                                    holder.setBackgroundColor(sender.getListBackgroundColor(),
                                            sender.getListSelectedBackgroundColor(),
                                            hasImage);

                                    if (holder.mPhotoImage != null) {
                                        holder.mPhotoImage.setColor(ContextCompat.getColor(mContext.get(), R.color.white));
                                        holder.mPhotoImage.drawableStateChanged();
                                    }
                                } else {
                                    holder.setBackgroundColor(R.color.message_list_default_color,
                                            R.color.message_list_default_selected_color,
                                            hasImage);
                                }
                            }
                        }
                        // The header's plain text becomes the title inside innerText, which is
                        // used for reports, copy and the options dialog.
                        Spannable messageHeader = mMessageBuilder.getMessageHeader(msg);
                        title = messageHeader.toString();
                        date = Utils.formatDate(DATE_FORMAT, msg.getDate());
                        holder.showTitleMessage(messageHeader);
                        holder.showMessageDate(date);
                    }

                    // Only layouts with both a photo icon and a message box bind image clicks and
                    // the long-click menu.
                    if (holder.mPhotoImage != null && holder.mMessageBox != null) {
                        if (msg.getImage() != null) {
                            holder.mPhotoImage.setVisibility(View.VISIBLE);
                            MessageImageClickListener imageClickListener = new MessageImageClickListener(msg.getImage());
                            holder.mMessageBox.setOnClickListener(imageClickListener);

                            // Example: an image message with text gets the
                            // messages_image_margin_right gap on the icon's right; an image-only
                            // message gets 0, so the icon sits flush.
                            int rightMargin = 0;
                            if (mMessageBuilder.getMessage(msg).length() > 0) {
                                rightMargin = parent.getContext().getResources().
                                        getDimensionPixelSize(R.dimen.messages_image_margin_right);
                            }

                            // The cast requires the photo icon's parent in these layouts to be a
                            // LinearLayout.
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mPhotoImage.getLayoutParams();
                            lp.setMargins(0, 0, rightMargin, 0);
                            holder.mPhotoImage.setLayoutParams(lp);
                        } else {
                            holder.mPhotoImage.setVisibility(View.GONE);
                            holder.mMessageBox.setOnClickListener(null);
                        }

                        // A null sender counts as the local user, so such a message offers no
                        // report on long click.
                        final boolean isSenderOtherUser = sender != null && !sender.getNick().equals(mUserName);
                        final RelativeLayout viewMessageLeft = holder.mMessageRootContainer;
                        final String body = msg.getBody();
                        // Example: date 14:15, title "Ana" and body "hi" give "(14:15) Ana: hi".
                        final String innerText = String.format("(%s) %s: %s", date, title, body);
                        // A new long-click listener is set at each bind, replacing the one from
                        // the recycled row's previous message.
                        holder.mMessageBox.setOnLongClickListener(new MenuLongClickOptions(msg, viewMessageLeft, isSenderOtherUser,
                                innerText, body, sender));

                    }

                    break;

                case BPSpriteMessage:
                    if (sender != null) {
                        // The band is first reset to the default colour, then takes the selected,
                        // not normal, highlight colour of the recipient or sender.
                        holder.emoteBand.setBackgroundColor(ContextCompat.getColor(mContext.get(), R.color.message_list_default_color));
                        if (sender.getNick().equals(mUserName)) {
                            RoomUserBean recipient = msg.getRecipient();
                            if (recipient != null && recipient.isHighlighted()) {
                                holder.emoteBand.setBackgroundColor(ContextCompat.getColor(mContext.get(),
                                        recipient.getListSelectedBackgroundColor()));
                            }
                        } else {
                            if (msg.getRecipient() != null && msg.getRecipient().getNick().equals(mUserName)) {
                                if (sender.isHighlighted()) {
                                    holder.emoteBand.setBackgroundColor(ContextCompat.getColor(mContext.get(),
                                            sender.getListSelectedBackgroundColor()));
                                }
                            }
                        }
                    }

                    holder.showTitleMessage(mMessageBuilder.getMessageHeader(msg));

                    // With no image the recycled emote view keeps whatever sprite it showed
                    // before.
                    if (msg.getImage() != null) {
                        br.com.obnelia.batepapo.model.business.room.emotes.a.INSTANCE.loadSprite(holder.emoteView, msg.getImage());
                    }

                    if (holder.emoteView != null) {
                        holder.emoteView.drawableStateChanged();
                    }
                    break;
                case BPMMessage:
                    final JwtRoom jwtRoom = msg.getJwtRoom();
                    // A BPM message may carry no JwtRoom. In that case the names stay null and
                    // the room-specific binding below is skipped.
                    final String nick = jwtRoom != null ? jwtRoom.getI() : null;
                    final String otherNick = jwtRoom != null ? jwtRoom.getU() : null;

                    // The JWT room name is the key the BPM room is looked up by, as in
                    // getItemViewType.
                    String originalNameRoom = jwtRoom != null ? jwtRoom.getRoom() : null;
                    if (originalNameRoom != null) {
                        final Room bpmRoom = z.INSTANCE.ofRoom(originalNameRoom);
                        if (bpmRoom != null) {
                            // Records the chat room the invitation came from on the BPM room at
                            // every bind.
                            bpmRoom.setOriginalIdRoom(msg.getRoomId());
                            switch (bpmRoom.getState()) {
                                case INVITE_RECEIVED:
                                    if (otherNick != null && holder.bpmInvitationOtherNickTitle != null) {
                                        holder.bpmInvitationOtherNickTitle.setText(otherNick);
                                    }
                                    break;
                                case INVITE_CANCELED:
                                case INVITE_EXPIRED:
                                    if (holder.bpmInvitationFeedbackOtherNickTitle != null) {
                                        holder.bpmInvitationFeedbackOtherNickTitle.setText(mContext.get().
                                                getString(R.string.bpmRefusedOrExpiredInvitation, otherNick));
                                    }

                                    break;
                                case BPM_ROOM_OPENED:
                                case BPM_ROOM_CLOSED:
                                    if (holder.bpmInvitationFeedbackOtherNickTitle != null) {
                                        holder.bpmInvitationFeedbackOtherNickTitle.setText(mContext.get().getString(R.string.bpmAcceptedInvitation, otherNick));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Buttons are wired even when no BPM room is found; jwtRoom is non-null
                        // here because originalNameRoom came from it.
                        if (holder.bpmAcceptButton != null) {
                            // Accept opens the BPM room as GUEST and moves its state to
                            // BPM_ROOM_OPENED, so this row's type becomes the feedback type.
                            holder.bpmAcceptButton.setOnClickListener(clickedView -> {
                                if (bpmRoom != null) {
                                    bpmRoom.setState(BPMRoomState.BPM_ROOM_OPENED);
                                    UOLMetricsTrackerManager.getInstance().sendTrack(new c(c.b.CHAT_FEED,
                                            c.a.INVITE_ACCEPTED_FEED, bpmRoom.getOriginalNameRoom()));
                                }

                                // Marking the message as answered keeps the feedback type even
                                // when the room lookup fails.
                                msg.setInvitationViewState(IncomingMessageBean.BPMInvitationViewState.INVITATION_RESPOND);
                                // notifyDataSetInvalidated makes the list rebuild its rows, so
                                // this row is typed and inflated again as feedback.
                                notifyDataSetInvalidated();

                                // The message body is sent as the extra named by getExtraTokenBPM;
                                // REORDER_TO_FRONT brings an existing BPMActivity forward instead
                                // of stacking a second one.
                                Intent intentAccept = new Intent(mContext.get(), BPMActivity.class);
                                intentAccept.putExtra(a.INSTANCE.getExtraUserType(), f.GUEST);
                                intentAccept.putExtra(a.INSTANCE.getExtraTokenBPM(), msg.getBody());
                                intentAccept.putExtra(a.INSTANCE.getExtraRoom(), jwtRoom.getRoom());
                                intentAccept.putExtra(a.INSTANCE.getExtraNick(), nick);
                                intentAccept.putExtra(a.INSTANCE.getExtraOtherNick(), otherNick);
                                intentAccept.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                mContext.get().startActivity(intentAccept);
                            });
                        }

                        if (holder.bpmRefuseButton != null) {
                            // Refuse mirrors accept but sets INVITE_CANCELED and calls
                            // cancelInviteBPM instead of opening an activity.
                            holder.bpmRefuseButton.setOnClickListener(clickedView -> {
                                if (bpmRoom != null) {
                                    bpmRoom.setState(BPMRoomState.INVITE_CANCELED);
                                    UOLMetricsTrackerManager.getInstance().sendTrack(new c(c.b.CHAT_FEED,
                                            c.a.INVITE_REFUSED_FEED, bpmRoom.getOriginalNameRoom()));
                                }

                                msg.setInvitationViewState(IncomingMessageBean.BPMInvitationViewState.INVITATION_RESPOND);
                                notifyDataSetInvalidated();
                                // Called after the row is invalidated, using the room name from
                                // the JWT, not the looked-up room.
                                d.getInstance().cancelInviteBPM(jwtRoom.getRoom());
                            });
                        }
                    }
            }

            // Second switch on the row type; it covers extras that depend on the layout, not on
            // the message type.
            switch (type) {
                case TYPE_MESSAGE_BOX:
                    ImageView boxIcon = view.findViewById(R.id.message_box_icon);
                    if (boxIcon != null) {
                        boxIcon.setImageResource(R.drawable.ic_arrow);
                    }
                    break;
                case TYPE_MESSAGE_BOX_UOL:
                    boxIcon = view.findViewById(R.id.message_box_icon);
                    if (boxIcon != null) {
                        boxIcon.setImageResource(R.drawable.ic_uol);
                    }
                    break;
                case TYPE_BPM_INVITATION:

                    if (holder.bpmInvitationDate != null) {
                        holder.bpmInvitationDate.setText(Utils.formatDate(DATE_FORMAT, msg.getDate()));
                    }
                    break;
                case TYPE_BPM_INVITATION_FEEDBACK:
                    if (holder.bpmInvitationFeedbackDate != null) {
                        holder.bpmInvitationFeedbackDate.setText(Utils.formatDate(DATE_FORMAT, msg.getDate()));
                    }
                    break;
                case TYPE_LEGAL_BANNER:
                    // The flag is only cleared when a banner view exists, so a request made before
                    // any banner row is bound waits for one.
                    if (mReloadLegalBanner) {
                        LegalBanner legalBanner = view.findViewById(R.id.legal_banner);
                        if (legalBanner != null) {
                            mReloadLegalBanner = false;
                            legalBanner.reloadBanner();
                        }
                    }
                    break;
                default:
                    break;
            }

            // Banner rows have no body text or context menu.
            if (type != TYPE_LEGAL_BANNER) {
                Spannable message = mMessageBuilder.getMessage(msg);
                holder.showBodyMessage(message);

                // A message box is registered for the activity's context menu only while it shows
                // text; a recycled box is unregistered when its new message is empty.
                if (holder.mMessageBox != null && mContext != null && mContext.get() != null) {
                    if (mContext.get() instanceof RoomActivity) {
                        if (message != null && message.length() > 0) {
                            ((RoomActivity) mContext.get()).registerForContextMenu(holder.mMessageBox);
                        } else {
                            ((RoomActivity) mContext.get()).unregisterForContextMenu(holder.mMessageBox);
                        }
                    }
                }
            }

            // Clearing here re-enables image clicks once any row with a message has been bound.
            mClicked = false;
        }

        // Null only for TYPE_INVALID rows.
        return view;
    }

    /**
     * Called once per inflated banner row; the loader listener refreshes the whole list when the
     * banner finishes loading.
     */
    private void setupLegalBanner(View view) {

        LegalBanner legalBanner = view.findViewById(R.id.legal_banner);

        if (legalBanner != null) {
            legalBanner.setLegalBannerType(LegalBanner.LegalBannerType.Chat);
            legalBanner.setProgressResourceId(R.id.legal_banner_progress);
            legalBanner.setMetricsTrack(mMetricsTrack);
            legalBanner.setLegalBannerLoaderListener(new LegalBannerLoaderListener());
            legalBanner.reloadBanner();
        }
    }

    /**
     * The constructor is private but the outer class can still create it, since they share one
     * top-level class.
     */
    class LegalBannerLoaderListener implements LegalBanner.LegalBannerLoaderListener {
        private LegalBannerLoaderListener() {
        }

        @Override
        public void onFinishLegalBannerLoader() {
            // Redraws all rows, so a banner that finished loading is laid out at its new size.
            notifyDataSetChanged();
        }
    }

    /**
     * Builds arrow drawables for rows with an image: the selected colour when pressed, focused or
     * selected, and the normal colour otherwise; colours are resource ids.
     */
    private StateListDrawable createStateListDrawable(Context context, final int normalColor,
                                                      final int selectedColor, boolean isReverse, int strokeWidth) {
        final StateListDrawable background = new StateListDrawable();

        // With no context or resources the drawable has no states and draws nothing.
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                CustomArrow customArrow = new CustomArrow(res.getColor(selectedColor), isReverse, strokeWidth);
                // StateListDrawable uses the first entry whose states match. The "not pressed"
                // entry comes last, so the order of these addState calls determines which colour
                // shows.
                background.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, customArrow);
                background.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, customArrow);
                background.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, customArrow);

                // A second arrow object is needed because each state entry takes its own drawable
                // with its own colour.
                customArrow = new CustomArrow(res.getColor(normalColor), isReverse, strokeWidth);
                background.addState(new int[]{-android.R.attr.state_pressed}, customArrow);
            }
        }

        return background;
    }

    /**
     * One holder type serves every layout; a view missing from a layout leaves its field null, so
     * each use is null-checked.
     */
    final class ViewHolder {
        private final RelativeLayout mMessageRootContainer;
        private final CustomTextView mTitleMessage;
        private final CustomTextView mBodyMessage;
        private final CustomTextView mMessageDate;
        private final FrameLayout mMessageContainer;
        private final RelativeLayout mMessageBox;
        private final ImageView mLeftArrow;
        private final ImageView mRightArrow;
        private final MaskImageView mPhotoImage;
        private final AppCompatButton bpmAcceptButton;
        private final AppCompatButton bpmRefuseButton;
        private final CustomTextView bpmInvitationOtherNickTitle;
        private final CustomTextView bpmInvitationDate;
        private final CustomTextView bpmInvitationFeedbackOtherNickTitle;
        private final CustomTextView bpmInvitationFeedbackDate;
        private EmoteView emoteView;
        private View emoteBand;

        /**
         * Looks every id up once per inflate, so binding in getView needs no further findViewById
         * calls except the box icon and the banner.
         */
        ViewHolder(View view) {
            mMessageRootContainer = view.findViewById(R.id.message_left_root_container);
            mTitleMessage = view.findViewById(R.id.message_title);
            mBodyMessage = view.findViewById(R.id.message_content);
            mMessageDate = view.findViewById(R.id.message_date);
            mMessageContainer = view.findViewById(R.id.message_container);
            mMessageBox = view.findViewById(R.id.message_box);
            mLeftArrow = view.findViewById(R.id.message_left_arrow);
            mRightArrow = view.findViewById(R.id.message_right_arrow);
            mPhotoImage = view.findViewById(R.id.message_image);
            bpmAcceptButton = view.findViewById(R.id.bpmAcceptButton);
            bpmRefuseButton = view.findViewById(R.id.bpmRefuseButton);
            bpmInvitationOtherNickTitle = view.findViewById(R.id.bpmInvitationOtherNickTitle);
            bpmInvitationDate = view.findViewById(R.id.bpmInvitationDate);
            bpmInvitationFeedbackOtherNickTitle = view.findViewById(R.id.bpmInvitationFeedbackOtherNickTitle);
            bpmInvitationFeedbackDate = view.findViewById(R.id.bpmInvitationFeedbackDate);
            emoteView = view.findViewById(R.id.emote_animated);
            emoteBand = view.findViewById(R.id.emote_band);
        }

        /**
         * A null title leaves the previous text, so a recycled row may show an old header when the
         * builder returns null.
         */
        private void showTitleMessage(Spannable title) {
            if (mTitleMessage != null && title != null) {
                mTitleMessage.setText(title);
            }
        }

        /**
         * Unlike the title, a null body clears the text, so recycled rows never show an old body.
         */
        private void showBodyMessage(Spannable content) {
            if (mBodyMessage != null) {
                if (content != null) {
                    mBodyMessage.setText(content);
                } else {
                    mBodyMessage.setText(EMPTY);
                }
            }
        }

        private void showMessageDate(String date) {
            if (mMessageDate != null) {
                mMessageDate.setText(date);
            }
        }

        /**
         * Paints the message container and both arrows with one colour pair; an image row gets
         * state lists so a tap shows the selected colour, others get a plain colour.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void setBackgroundColor(final int normalColor,
                                        final int selectedColor,
                                        final boolean hasImage) {

            // Resolved outside the try block, so a missing colour here is not caught below.
            int normalColorReal = ContextCompat.getColor(mContext.get(), normalColor);

            try {
                if (mMessageContainer != null) {
                    // The container uses the UtilsDrawable helper; the arrows use this adapter's
                    // own createStateListDrawable.
                    if (hasImage) {
                        UtilsDrawable.setBackground(mMessageContainer, UtilsDrawable.createStateListDrawable(mContext.get(), normalColor, selectedColor));
                    } else {
                        mMessageContainer.setBackgroundColor(normalColorReal);
                    }
                }

                // The left arrow is drawn not reversed, the right arrow reversed, both
                // messages_arrow_width pixels wide.
                if (mLeftArrow != null && mContext.get() != null) {
                    if (hasImage) {
                        UtilsDrawable.setBackground(mLeftArrow, createStateListDrawable(mContext.get(), normalColor,
                                selectedColor, false,
                                mContext.get().getResources().
                                        getDimensionPixelSize(R.dimen.messages_arrow_width)));
                    } else {
                        UtilsDrawable.setBackground(mLeftArrow, new CustomArrow(ContextCompat.getColor(mContext.get(), normalColor),
                                false,
                                mContext.get().getResources().
                                        getDimensionPixelSize(R.dimen.messages_arrow_width)));
                    }
                }

                if (mRightArrow != null && mContext.get() != null) {
                    if (hasImage) {
                        UtilsDrawable.setBackground(mRightArrow, createStateListDrawable(mContext.get(), normalColor,
                                selectedColor, true, mContext.get().getResources().
                                        getDimensionPixelSize(R.dimen.messages_arrow_width)));
                    } else {
                        UtilsDrawable.setBackground(mRightArrow, new CustomArrow(ContextCompat.getColor(mContext.get(), normalColor),
                                true,
                                mContext.get().getResources().
                                        getDimensionPixelSize(R.dimen.messages_arrow_width)));
                    }
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "Erro ao definir a cor de background.", e);
            }
        }
    }

    /**
     * Long-click handler for chat rows; it holds the bound message's data so the dialog and report
     * match the row that was pressed.
     */
    class MenuLongClickOptions implements View.OnLongClickListener {
        final IncomingMessageBean message;
        final RelativeLayout viewOfMessage;
        final boolean isSenderOtherUser;
        final String copyMessage;
        final String innerText;
        final RoomUserBean sender;

        MenuLongClickOptions(final IncomingMessageBean message,
                             final RelativeLayout viewOfMessage,
                             final boolean isSenderOtherUser,
                             final String innerText,
                             final String copyMessage,
                             final RoomUserBean sender) {

            this.message = message;
            this.viewOfMessage = viewOfMessage;
            this.isSenderOtherUser = isSenderOtherUser;
            this.innerText = innerText;
            this.copyMessage = copyMessage;
            this.sender = sender;
        }

        @Override
        public boolean onLongClick(View view) {
            // Only another user's message is marked for a report; for the local user's own message
            // any earlier mark is cleared.
            if (isSenderOtherUser) {
                final br.com.obnelia.batepapo.model.business.room.denounce.a report =
                        new br.com.obnelia.batepapo.model.business.room.denounce.a();
                // The report carries a picture of the message view as encoded by
                // generateBase64From, plus the date, the local nick and innerText.
                report.setBase64(UtilsView.generateBase64From(viewOfMessage));
                report.setFullDateTime(message.getExplicitDate());
                report.setUserNick(mUserName);
                report.setInnerText(innerText);

                // Image messages also attach the image address as external content.
                if (message.getImage() != null) {
                    report.setReportExternalContent(message.getImage());
                }

                d.getInstance().markMessageToDenounce(report, mRoomId);
            } else {
                d.getInstance().clearMarkMessageToDenounce();
            }
            // The dialog is shown for both own and other users' messages; isSenderOtherUser tells
            // it whether to offer reporting.
            if (mContext.get() instanceof RoomActivity) {
                ((RoomActivity) mContext.get()).showMessageOptionsDialog(isSenderOtherUser, innerText, copyMessage, sender);
            }
            // Marks the pressed box selected, so rows drawn with state lists show their selected
            // colour.
            view.setSelected(true);
            // Returning true consumes the long click, so the normal click does not fire as well.
            return true;
        }
    }

    /**
     * Notified just before an image is opened from a chat row.
     */
    public interface OpenInternalRoomActivityListener {
        void onOpenInternalRoomActivity();
    }
}
