/*
 * Adapts a room's chat messages to a ListView, turning each ChatMessageBean into one of twelve row
 * layouts: left or right text and emote bubbles, notice boxes, BPM invitations and their outcomes,
 * legal and ad banners, ad messages, and a blank footer after the last message. getItemViewType
 * picks the layout from the message type, from the sender's nick compared with the local user's
 * nick and, for invitations, from the live room state in SignalingManager. getView inflates or
 * recycles a row, caches its widgets in a ViewHolder, and binds colors, text, images and click,
 * long-click and swipe handlers. The message list is shared state guarded by one lock and replaced
 * as a whole by setItems. Taps go to the two listener interfaces, ChatManager, metrics tracks or
 * new activities.
 */
package br.com.obnelia.batepapo.old.controller.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState;
import br.com.obnelia.batepapo.model.bean.bpm.JwtRoom;
import br.com.obnelia.batepapo.model.bean.bpm.Room;
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.bean.room.RoomBean;
import br.com.obnelia.batepapo.model.bean.room.message.BPMInvitationViewState;
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean;
import br.com.obnelia.batepapo.model.bean.room.message.MediaBean;
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean;
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager;
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomAdvertisingMessageTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomBannerTopActionTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomDenunciationUserMetricsTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomImageMetricsTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMInviteMetricsTrack;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.model.business.room.emotes.EmotesManager;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.batepapo.old.view.browser.RotateBrowserActivity;
import br.com.obnelia.batepapo.old.view.components.banner.LegalBanner;
import br.com.obnelia.batepapo.old.view.components.sprite.EmoteView;
import br.com.obnelia.batepapo.old.view.room.BPMActivity;
import br.com.obnelia.batepapo.old.view.room.ChatMessageBuilder;
import br.com.obnelia.batepapo.old.view.room.OpenImageLink;
import br.com.obnelia.batepapo.old.view.room.RoomActivity;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.old.batepapo.utils.Utils;
import br.com.obnelia.old.batepapo.utils.UtilsDrawable;
import br.com.obnelia.old.batepapo.view.components.customarrow.CustomArrow;
import br.com.obnelia.old.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RoomMessageListAdapter extends BaseAdapter {

    public static final String TAG = RoomMessageListAdapter.class.getSimpleName();

    /**
     * Pattern for every time shown in rows and in the long-press text: 24-hour hour and minute, so
     * a message sent at 2:05 PM shows as 14:05.
     */
    public static final String DATE_FORMAT = "HH:mm";
    /**
     * Written into the body view when the builder returns no message, so a recycled row does not
     * keep the previous row's text.
     */
    public static final String EMPTY = "";
    /**
     * Stored under the R.id.blank_box_tag key on the footer row, so the footer can be told apart
     * from message rows without touching the ViewHolder in the default tag.
     */
    public static final String TAG_BLANK_BOX = "TYPE_BLANK";

    /**
     * ListView keeps one recycle pool per view type and needs every type below this count, so a
     * new TYPE_ constant must be numbered 12 and this count raised with it.
     */
    public static final int NUMBER_OF_TYPES = 12;
    public static final int TYPE_MESSAGE_LEFT = 0;
    public static final int TYPE_MESSAGE_RIGHT = 1;
    public static final int TYPE_EMOTE_LEFT = 2;
    public static final int TYPE_EMOTE_RIGHT = 3;
    public static final int TYPE_MESSAGE_BOX = 4;
    public static final int TYPE_MESSAGE_BOX_UOL = 5;
    public static final int TYPE_BLANK_BOX = 6;
    public static final int TYPE_BPM_INVITATION = 7;
    public static final int TYPE_BPM_INVITATION_FEEDBACK = 8;
    public static final int TYPE_LEGAL_BANNER = 9;
    public static final int TYPE_ADS_BANNER = 10;
    public static final int TYPE_ADS_MESSAGE = 11;

    /**
     * Equal to AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView never recycles these rows; getView
     * inflates nothing for them and returns an empty placeholder View.
     */
    public static final int TYPE_INVALID = -1;

    /**
     * Local user's nick in this room, read once in the constructor. Every "own message" test
     * compares the sender's nick with it; if it stays null, equals(null) is false and every
     * message is drawn on the left.
     */
    public String mUserName;
    /**
     * Blocks repeated image taps: MessageImageClickListener sets it after opening an image,
     * openLinkImageOnBrowser ignores taps while it is set, and the end of each bound getView
     * clears it.
     */
    public boolean mClicked;
    /**
     * Set by setReloadLegalBanner and cleared by the first legal banner row bound afterwards, so
     * the banner reloads once per request and not on every scroll.
     */
    public boolean mReloadLegalBanner;

    public final String mRoomId;
    public final ChatMessageBuilder mMessageBuilder;
    /**
     * Every read and write of mMessages synchronizes on this object, because setItems can replace
     * the list while ListView queries count, items and types.
     */
    public final Object mMessagesLock = new Object();
    /**
     * Messages in display order; position i in the list is row i, and the row after the last
     * message is the blank footer.
     */
    public final List<ChatMessageBean> mMessages = new ArrayList<>();
    /**
     * Metrics track handed to the legal banner; null when ChatManager has no node for the room
     * when the adapter is built.
     */
    public final RoomDenunciationUserMetricsTrack mMetricsTrack;
    /**
     * Remembers the open or closed swipe state of each row by a string key, so the state follows
     * the message and not the recycled view.
     */
    public final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public OpenInternalRoomActivityListener mOpenInternalRoomActivityListener;
    public MessageSwipeOptionListener mMessageSwipeOptionListener;

    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * context is collected.
     */
    public final WeakReference<Context> mContext;

    /**
     * Builds the adapter for one room: records the room in ChatManager, creates the message
     * builder, and takes the local nick and the legal banner metrics from ChatManager's current
     * data for the room.
     */
    public RoomMessageListAdapter(Context context, String roomId,
                                  OpenInternalRoomActivityListener OpenInternalRoomActivityListener,
                                  MessageSwipeOptionListener messageSwipeOptionListener) {
        mContext = new WeakReference<>(context);
        mRoomId = roomId;
        // Marks this room as ChatManager's last room when the adapter is built.
        ChatManager.getInstance().setLastRoom(mRoomId);
        mMessageBuilder = new ChatMessageBuilder(context);

        mOpenInternalRoomActivityListener = OpenInternalRoomActivityListener;
        this.mMessageSwipeOptionListener = messageSwipeOptionListener;

        // A null user leaves mUserName null, so every message is then classed as from another
        // user.
        LocalUserBean user = ChatManager.getInstance().getMyUser(mRoomId);
        if (user != null) {
            mUserName = user.getNick();
        }

        NodeBean nodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId);
        if (nodeBean != null) {
            mMetricsTrack = new RoomDenunciationUserMetricsTrack(nodeBean.getRootTheme(),
                    nodeBean.getSubTheme(), nodeBean.getName());
        } else {
            mMetricsTrack = null;
        }
        // Opening one swipe row closes any other open one, so at most one block action shows at a
        // time.
        viewBinderHelper.setOpenOnlyOne(true);
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at twelve; see NUMBER_OF_TYPES for the rule on adding types.
        return NUMBER_OF_TYPES;
    }

    @Override
    public int getCount() {
        synchronized (mMessagesLock) {
            return (mMessages.size() + 1); // +1 - BLANK BOX
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (mMessagesLock) {
            if ((0 <= position) && (position < mMessages.size())) {
                return mMessages.get(position);
            }

            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        synchronized (mMessagesLock) {
            int typeToReturn = TYPE_INVALID;
            if (position == mMessages.size()) { // TYPE_BLANK_BOX
                typeToReturn = TYPE_BLANK_BOX;
            } else if ((position >= 0) && (position < mMessages.size())) {
                ChatMessageBean messageBean = mMessages.get(position);
                switch (messageBean.getMessageType()) {

                    case ChatMessage: {
                        RoomUserBean roomUserBean = messageBean.getSender();

                        if (roomUserBean != null) {
                            typeToReturn = TYPE_MESSAGE_LEFT;
                            // Own messages use the right-hand layout; any other nick, including
                            // when mUserName is null, stays on the left.
                            if (roomUserBean.getNick().equals(mUserName)) {
                                typeToReturn = TYPE_MESSAGE_RIGHT;
                            }
                        }
                        break;
                    }

                    case BPSpriteMessage: {
                        RoomUserBean roomUserBean = messageBean.getSender();

                        if (roomUserBean != null) {
                            typeToReturn = TYPE_EMOTE_LEFT;
                            if (roomUserBean.getNick().equals(mUserName)) {
                                typeToReturn = TYPE_EMOTE_RIGHT;
                            }
                        }
                        break;
                    }

                    // Accept, ignore, enter and leave notices share the plain notice box; getView
                    // later gives it the arrow icon.
                    case AcceptMessage:
                    case IgnoreMessage:
                    case EnterRoomMessage:
                    case LeaveRoomMessage:
                        typeToReturn = TYPE_MESSAGE_BOX;
                        break;

                    // Announcements and owner-closed notices use the same box layout as
                    // TYPE_MESSAGE_BOX, with a different icon set in getView.
                    case AnouncementMessage:
                    case OwnerCloseRoomMessage:
                        typeToReturn = TYPE_MESSAGE_BOX_UOL;
                        break;

                    case LegalBanner:
                        typeToReturn = TYPE_LEGAL_BANNER;
                        break;

                    case BPMMessage:
                        // Classified by the current room state first
                        JwtRoom jwtRoom = messageBean.getJwtRoom();
                        if (jwtRoom != null && jwtRoom.getRoom() != null) {
                            // Looks up the live room from the message's room token.
                            // INVITE_RECEIVED gives the invitation row with buttons; the four end
                            // states give the outcome row; any other state leaves TYPE_INVALID so
                            // the check below decides.
                            Room room = SignalingManager.INSTANCE.ofRoom(jwtRoom.getRoom());
                            if (room != null) {
                                switch (room.getState()) {
                                    case INVITE_RECEIVED:
                                        typeToReturn = TYPE_BPM_INVITATION;
                                        break;
                                    case INVITE_EXPIRED:
                                    case INVITE_CANCELED:
                                    case BPM_ROOM_OPENED:
                                    case BPM_ROOM_CLOSED:
                                        typeToReturn = TYPE_BPM_INVITATION_FEEDBACK;
                                        break;
                                }
                            }
                        }

                        // Falls back to the invitation view state of the message
                        if (typeToReturn == TYPE_INVALID) {
                            BPMInvitationViewState viewState = messageBean.getInvitationViewState();
                            // No stored view state means the outcome row, so an unknown invitation
                            // never shows active buttons.
                            if (viewState == null) {
                                typeToReturn = TYPE_BPM_INVITATION_FEEDBACK;
                            } else {
                                switch (viewState) {
                                    case INVITATION_PENDING:
                                        typeToReturn = TYPE_BPM_INVITATION;
                                        break;
                                    case INVITATION_RESPOND:
                                        typeToReturn = TYPE_BPM_INVITATION_FEEDBACK;
                                        break;
                                }
                            }
                        }
                        break;

                    case AdsBanner:
                        typeToReturn = TYPE_ADS_BANNER;
                        break;

                    case AdMessage:
                        typeToReturn = TYPE_ADS_MESSAGE;
                        break;
                }
            }

            return typeToReturn;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type and bean are read in separate locked blocks; for the footer the bean stays null, so
        // only the blank layout is inflated.
        int type = getItemViewType(position);

        ChatMessageBean messageBean = null;
        synchronized (mMessagesLock) {
            if (position < mMessages.size()) {
                messageBean = mMessages.get(position);
            }
        }

        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = convertView;

        // ListView passes a convertView of the same view type only, so a recycled row already has
        // the right layout and a ViewHolder in its tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_MESSAGE_LEFT:
                    rowView = inflater.inflate(R.layout.row_message_list_left, parent, false);
                    break;

                case TYPE_MESSAGE_RIGHT:
                    rowView = inflater.inflate(R.layout.row_message_list_right, parent, false);
                    break;

                case TYPE_EMOTE_LEFT:
                    rowView = inflater.inflate(R.layout.row_emote_list_left, parent, false);
                    break;

                case TYPE_EMOTE_RIGHT:
                    rowView = inflater.inflate(R.layout.row_emote_list_right, parent, false);
                    break;

                case TYPE_MESSAGE_BOX:
                case TYPE_MESSAGE_BOX_UOL:
                    rowView = inflater.inflate(R.layout.row_message_list_box, parent, false);
                    break;

                case TYPE_BLANK_BOX:
                    rowView = inflater.inflate(R.layout.row_message_bottom, parent, false);
                    // Keyed tag, so the default tag can still hold the ViewHolder set below.
                    rowView.setTag(R.id.blank_box_tag, TAG_BLANK_BOX);
                    break;

                case TYPE_BPM_INVITATION:
                    rowView = inflater.inflate(R.layout.row_bpm_invitation_content, parent, false);
                    break;

                case TYPE_BPM_INVITATION_FEEDBACK:
                    rowView = inflater.inflate(R.layout.row_bpm_invitation_feedback_content, parent, false);
                    break;

                case TYPE_LEGAL_BANNER:
                    rowView = inflater.inflate(R.layout.row_message_list_legal_banner, parent, false);
                    // Runs once per inflated legal banner row; later binds of a recycled banner
                    // reload it only when mReloadLegalBanner is set.
                    setupLegalBanner(rowView);
                    break;

                case TYPE_ADS_BANNER:
                    rowView = inflater.inflate(R.layout.ads_module_banner, parent, false);
                    break;

                case TYPE_ADS_MESSAGE:
                    rowView = inflater.inflate(R.layout.row_message_list_ad, parent, false);
                    break;
            }

            // rowView stays null only for TYPE_INVALID, which then gets no holder and is replaced
            // by a placeholder at the end.
            if (rowView != null) {
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);
            } else {
                holder = null;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs only for rows with a message; the footer and TYPE_INVALID rows skip it.
        if (messageBean != null && holder != null) {

            RoomUserBean sender = messageBean.getSender();
            boolean hasImage = (messageBean.getImage() != null);
            // Every bind starts from the transparent colors, so a recycled row does not keep a
            // highlight from the message it showed before.
            holder.setBackgroundColor(R.color.message_list_no_color, R.color.message_list_selected_no_color, hasImage);

            if (holder.mPhotoImage != null) {
                // Resets the photo mask to gray; highlighted rows below switch it to white.
                holder.mPhotoImage.setColor(ContextCompat.getColor(mContext.get(), R.color.gray_4));
            }

            if (holder.mMessageBox != null) {
                // Clears a click handler left on a recycled row; the branches below add a new one
                // where needed.
                holder.mMessageBox.setOnClickListener(null);
            }

            switch (messageBean.getMessageType()) {
                case ChatMessage: {
                    final ChatMessageBean finalMessage = messageBean;
                    String header;
                    String date;
                    if (sender != null) {
                        // For the local user's own message, the recipient object is fetched again
                        // from the room's user list on each bind, and the highlight follows the
                        // recipient.
                        if (sender.getNick().equals(mUserName)) {
                            RoomBean roomBean = ChatManager.getInstance().getRoomBean(mRoomId);
                            if (roomBean != null) {
                                messageBean.setRecipientObj(roomBean.getUser(messageBean.getRecipient()));
                            }

                            RoomUserBean recipientBean = messageBean.getRecipientObj();
                            if (recipientBean != null) {
                                // A recipient that is found but not highlighted keeps the
                                // transparent colors set at the start of the bind.
                                if (recipientBean.isHighlighted()) {
                                    holder.setBackgroundColor(recipientBean.getListBackgroundColor(),
                                            recipientBean.getListSelectedBackgroundColor(), hasImage);
                                    if (holder.mPhotoImage != null) {
                                        holder.mPhotoImage.setColor(ContextCompat.getColor(mContext.get(), R.color.white));
                                        holder.mPhotoImage.drawableStateChanged();
                                    }
                                }
                            } else {
                                // A recipient that cannot be found gets the default colors.
                                holder.setBackgroundColor(R.color.message_list_default_color,
                                        R.color.message_list_default_selected_color, hasImage);
                            }
                        } else {
                            // Swipe state is keyed by the message date followed by the sender's
                            // string form; closeLayout below must build the same key, or the row
                            // stays open after blocking.
                            viewBinderHelper.bind(holder.swipeRevealLayout,
                                    String.valueOf(messageBean.getDate()) + messageBean.getSender());
                            // Swiping is disabled for image messages
                            holder.swipeRevealLayout.setLockDrag(messageBean.getImage() != null);
                            // Blocking passes the image URL for image messages and the text body
                            // otherwise, then closes the swiped row.
                            holder.swipeBlockMessageContainer.setOnClickListener(v -> {
                                if (finalMessage.getImage() != null) {
                                    mMessageSwipeOptionListener.onMessageBlocked(finalMessage.getImage());
                                } else {
                                    mMessageSwipeOptionListener.onMessageBlocked(finalMessage.getBody());
                                }
                                viewBinderHelper.closeLayout(String.valueOf(finalMessage.getDate()) + finalMessage.getSender());
                            });

                            // Messages from others that are addressed to the local user are
                            // highlighted by the sender's colors, or get the default colors when
                            // the sender is not highlighted; messages to others keep the
                            // transparent colors.
                            if (messageBean.getRecipient() != null && messageBean.getRecipient().equals(mUserName)) {
                                RoomBean roomBean = ChatManager.getInstance().getRoomBean(mRoomId);
                                if (roomBean != null) {
                                    messageBean.setRecipientObj(roomBean.getUser(messageBean.getRecipient()));
                                }

                                if (sender.isHighlighted()) {
                                    holder.setBackgroundColor(sender.getListBackgroundColor(),
                                            sender.getListSelectedBackgroundColor(), hasImage);
                                    if (holder.mPhotoImage != null) {
                                        holder.mPhotoImage.setColor(ContextCompat.getColor(mContext.get(), R.color.white));
                                        holder.mPhotoImage.drawableStateChanged();
                                    }
                                } else {
                                    holder.setBackgroundColor(R.color.message_list_default_color,
                                            R.color.message_list_default_selected_color, hasImage);
                                }
                            }
                        }

                        // Header and date are kept as plain strings so the long-press text below
                        // can reuse them.
                        Spannable messageHeader = mMessageBuilder.getMessageHeader(messageBean);
                        header = messageHeader.toString();
                        date = Utils.formatDate(DATE_FORMAT, messageBean.getDate());
                        holder.showTitleMessage(messageHeader);
                        holder.showMessageDate(date);
                    } else {
                        date = null;
                        header = null;
                    }

                    if ((holder.mPhotoImage != null) && (holder.mMessageBox != null)) {
                        // The image area shows only when the message has both an image and a media
                        // list; otherwise it is hidden and tapping the bubble does nothing.
                        if ((messageBean.getImage() != null) && (messageBean.getMediaList() != null)) {
                            holder.mPhotoImage.setVisibility(View.VISIBLE);

                            // With one media item a tap opens the message image directly.
                            if (messageBean.getMediaList().size() == 1) {

                                MessageImageClickListener clickImageListener = new MessageImageClickListener(messageBean.getImage());
                                holder.mMessageBox.setOnClickListener(clickImageListener);

                            } else {

                                // With several media items a tap sends the original content URL of
                                // each to the bottom sheet; choosing one calls
                                // openLinkImageOnBrowser.
                                List<String> imageList = new ArrayList<>();
                                for (MediaBean mediaBean : messageBean.getMediaList()) {
                                    imageList.add(mediaBean.getOriginalContentURL());
                                }

                                holder.mMessageBox.setOnClickListener(view ->
                                        mOpenInternalRoomActivityListener.openBottomSheetList(imageList, this::openLinkImageOnBrowser));
                            }

                        } else {
                            holder.mPhotoImage.setVisibility(View.GONE);
                            holder.mMessageBox.setOnClickListener(null);
                        }

                        // Long press opens the message options dialog
                        final boolean isSenderOtherUser = (sender != null) &&
                                !sender.getNick().equals(mUserName);
                        // Root container of the bubble, captured so a long press can snapshot it
                        // for a report.
                        final RelativeLayout mMessageRootContainer = holder.mMessageRootContainer;
                        String body = messageBean.getBody();

                        // The body as shown in the view wins over the raw body for both the copied
                        // text and the report text.
                        if (messageBean.getBodyAtView() != null) {
                            body = messageBean.getBodyAtView();
                        }

                        final String copyMessage = body;
                        // Report text in the form "(date) header: body"; with date 09:30, header H
                        // and body hi it reads "(09:30) H: hi".
                        final String innerText = String.format("(%s) %s: %s", date, header, body);
                        final RoomUserBean senderMessage = sender;
                        holder.mMessageBox.setOnLongClickListener(new MenuLongClickOptions(finalMessage, mMessageRootContainer,
                                isSenderOtherUser, innerText, copyMessage, senderMessage));

                    }
                    break;
                }
                case BPSpriteMessage:
                    if (sender != null) {
                        // The emote band starts with the default color on each bind and switches
                        // to a highlight color only under the same own-message and addressed-to-me
                        // rules used for text messages.
                        holder.emoteBand.setBackgroundColor(ContextCompat.getColor(mContext.get(), R.color.message_list_default_color));
                        if (sender.getNick().equals(mUserName)) {
                            RoomBean roomBean = ChatManager.getInstance().getRoomBean(mRoomId);
                            if (roomBean != null) {
                                messageBean.setRecipientObj(roomBean.getUser(messageBean.getRecipient()));
                            }

                            RoomUserBean recipientBean = messageBean.getRecipientObj();
                            // Emote rows use the selected color of the highlighted user, not the
                            // list background color used for text rows.
                            if (recipientBean != null && recipientBean.isHighlighted()) {
                                holder.emoteBand.setBackgroundColor(ContextCompat.getColor(mContext.get(), recipientBean.getListSelectedBackgroundColor()));
                            }
                        } else if (messageBean.getRecipient() != null && messageBean.getRecipient().equals(mUserName)) {
                            if (sender.isHighlighted()) {
                                holder.emoteBand.setBackgroundColor(ContextCompat.getColor(mContext.get(), sender.getListSelectedBackgroundColor()));
                            }
                        }
                    }
                    holder.showTitleMessage(mMessageBuilder.getMessageHeader(messageBean));
                    if (messageBean.getImage() != null) {
                        // The sprite is loaded only when the message has an image; otherwise the
                        // emote view keeps what it last showed.
                        EmotesManager.INSTANCE.loadSprite(holder.emoteView, messageBean.getImage());
                    }
                    if (holder.emoteView != null) {
                        holder.emoteView.drawableStateChanged();
                    }
                    break;

                case AdMessage:
                    // The flag tells the builder whether the ad has no image, letting it build the
                    // header for text-only ads.
                    Spannable contentHeader = mMessageBuilder.getAdsMessageHeader(messageBean, (messageBean.getImage() == null));
                    contentHeader.toString();
                    String content = Utils.formatDate(DATE_FORMAT, messageBean.getDate());
                    holder.showTitleMessage(contentHeader);
                    holder.showMessageDate(content);
                    if (messageBean.getImage() != null) {
                        holder.mAdImage.setVisibility(View.VISIBLE);
                        // Picasso loads the ad image asynchronously into the view.
                        Picasso.get().load(messageBean.getImage()).into(holder.mAdImage);
                    } else {
                        holder.mAdImage.setVisibility(View.GONE);
                    }
                    final String link = messageBean.getLink();
                    // Captured for the metrics track sent on tap.
                    final String nick = messageBean.getSender().getNick();
                    if (link != null) {
                        // A tap sends the advertising metric first and then asks the system to
                        // open the link; a bad link or a missing handler throws inside the try and
                        // the tap does nothing further.
                        holder.mMessageBox.setOnClickListener(v -> {
                            UOLMetricsTrackerManager.getInstance().sendTrack(new RoomAdvertisingMessageTrack(nick));
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link));
                                v.getContext().startActivity(intent);
                            } catch (Exception e) {
                                //nothing to do.
                            }
                        });
                    }

                    break;
                case BPMMessage: {
                    // Without a room token nothing is bound; getItemViewType has already picked
                    // the layout from the stored view state.
                    JwtRoom jwtRoom = messageBean.getJwtRoom();
                    if (jwtRoom == null) {
                        break;
                    }
                    // The token's i value becomes the local nick extra and its u value the other
                    // user's nick in the texts and the intent.
                    String identifier = jwtRoom.getI();
                    String userName = jwtRoom.getU();

                    if (jwtRoom.getRoom() != null) {
                        Room room = SignalingManager.INSTANCE.ofRoom(jwtRoom.getRoom());

                        if (room != null) {
                            // Records the chat room this invitation arrived in on the shared room
                            // object.
                            room.setOriginalIdRoom(messageBean.getRoomId());
                            switch (room.getState()) {
                                case INVITE_RECEIVED:
                                    // Holder fields exist only in the layout that has them, so
                                    // each one is null-checked before use.
                                    if (userName != null && holder.bpmInvitationOtherNickTitle != null) {
                                        holder.bpmInvitationOtherNickTitle.setText(userName);

                                        if (sender != null && sender.isVip()) {
                                            Drawable drawable = ContextCompat.getDrawable(mContext.get(), R.drawable.ic_crown);
                                            holder.bpmInvitationOtherNickTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                        } else {
                                            // Clears a crown left by a recycled row when the
                                            // sender is not VIP.
                                            holder.bpmInvitationOtherNickTitle.setCompoundDrawables(null, null, null, null);
                                        }
                                    }
                                    break;
                                case BPM_ROOM_OPENED:
                                case BPM_ROOM_CLOSED:
                                    if (holder.bpmInvitationFeedbackOtherNickTitle != null) {
                                        holder.bpmInvitationFeedbackOtherNickTitle.setText(mContext.get().getString(R.string.bpmAcceptedInvitation, userName));
                                    }
                                    break;
                                case INVITE_EXPIRED:
                                case INVITE_CANCELED:
                                    if (holder.bpmInvitationFeedbackOtherNickTitle != null) {
                                        holder.bpmInvitationFeedbackOtherNickTitle.setText(mContext.get().getString(R.string.bpmRefusedOrExpiredInvitation, userName));
                                    }
                                    break;
                            }
                        } else {
                            // A token whose room is not known to SignalingManager is shown as
                            // refused or expired.
                            if (holder.bpmInvitationFeedbackOtherNickTitle != null) {
                                holder.bpmInvitationFeedbackOtherNickTitle.setText(mContext.get().getString(R.string.bpmRefusedOrExpiredInvitation, userName));
                            }
                        }

                        // Accepting marks the room opened, sends the accept metric, marks the
                        // message as answered and invalidates the list, so this row is rebuilt as
                        // an outcome row before the call screen opens.
                        if (holder.bpmAcceptButton != null) {
                            final Room finalRoom = room;
                            final ChatMessageBean finalMessage = messageBean;
                            holder.bpmAcceptButton.setOnClickListener(v -> {
                                if (finalRoom != null) {
                                    finalRoom.setState(BPMRoomState.BPM_ROOM_OPENED);
                                    UOLMetricsTrackerManager.getInstance().sendTrack(new BPMInviteMetricsTrack(BPMInviteMetricsTrack.InviteScreen.CHAT_FEED, BPMInviteMetricsTrack.InviteAction.INVITE_ACCEPTED_FEED, finalRoom.getOriginalNameRoom()));
                                }

                                finalMessage.setInvitationViewState(BPMInvitationViewState.INVITATION_RESPOND);
                                notifyDataSetInvalidated();

                                // Opens the call screen as guest, passing the message body as the
                                // token together with the room, the local nick from the token and
                                // the other user's nick.
                                Intent intent = new Intent(mContext.get(), BPMActivity.class);
                                intent.putExtra(BPMConstants.INSTANCE.getExtraUserType(), BPMUserType.GUEST);
                                intent.putExtra(BPMConstants.INSTANCE.getExtraTokenBPM(), finalMessage.getBody());
                                intent.putExtra(BPMConstants.INSTANCE.getExtraRoom(), jwtRoom.getRoom());
                                intent.putExtra(BPMConstants.INSTANCE.getExtraNick(), identifier);
                                intent.putExtra(BPMConstants.INSTANCE.getExtraOtherNick(), userName);
                                // Brings an existing instance of the call screen to the front
                                // instead of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                mContext.get().startActivity(intent);
                            });
                        }

                        if (holder.bpmRefuseButton != null) {
                            final Room finalRoom = room;
                            final ChatMessageBean finalMessage = messageBean;
                            // Refusing marks the room canceled, sends the refuse metric, marks the
                            // message as answered, invalidates the list and asks ChatManager to
                            // cancel the invite.
                            holder.bpmRefuseButton.setOnClickListener((View v) -> {
                                if (finalRoom != null) {
                                    finalRoom.setState(BPMRoomState.INVITE_CANCELED);
                                    UOLMetricsTrackerManager.getInstance().sendTrack(new BPMInviteMetricsTrack(BPMInviteMetricsTrack.InviteScreen.CHAT_FEED, BPMInviteMetricsTrack.InviteAction.INVITE_REFUSED_FEED, finalRoom.getOriginalNameRoom()));
                                }

                                finalMessage.setInvitationViewState(BPMInvitationViewState.INVITATION_RESPOND);
                                notifyDataSetInvalidated();

                                ChatManager.getInstance().cancelInviteBPM(jwtRoom.getRoom());
                            });
                        }
                    }
                    break;
                }
            }

            // Second pass by row type: work that depends on the chosen layout rather than on the
            // message content.
            switch (type) {
                case TYPE_ADS_BANNER:
                    UOLAds adsView = rowView.findViewById(R.id.ads_module_banner_ads_view);
                    // The ad view gets the banner metric as its click action, the "chat" tag, and
                    // a refresh on each bind, which happens as the row scrolls into view.
                    adsView.setClickListener(RoomMessageListAdapter::sendBannerTopActionTrack);
                    adsView.updateAdsTag("chat");
                    adsView.updateOnScroll();
                    break;

                case TYPE_LEGAL_BANNER:
                    // Reloads only when setReloadLegalBanner asked for it, then clears the flag so
                    // later binds leave the loaded banner alone.
                    if (mReloadLegalBanner) {
                        LegalBanner legalBanner = rowView.findViewById(R.id.legal_banner);
                        if (legalBanner != null) {
                            mReloadLegalBanner = false;
                            legalBanner.setLegalBannerType(LegalBanner.LegalBannerType.Chat);
                            legalBanner.setBackgroundResource(R.drawable.legalbanner_alpha_selector);
                            legalBanner.reloadBanner();
                        }
                    }
                    break;

                case TYPE_BPM_INVITATION:
                    if (holder.bpmInvitationDate != null) {
                        // The invitation row shows only the time of the message in DATE_FORMAT.
                        holder.bpmInvitationDate.setText(Utils.formatDate(DATE_FORMAT, Long.valueOf(messageBean.getDate())));
                    }
                    break;

                case TYPE_BPM_INVITATION_FEEDBACK:
                    if (holder.bpmInvitationFeedbackDate != null) {
                        holder.bpmInvitationFeedbackDate.setText(Utils.formatDate(DATE_FORMAT, Long.valueOf(messageBean.getDate())));
                    }
                    break;

                case TYPE_MESSAGE_BOX:
                    ImageView imageBox = rowView.findViewById(R.id.message_box_icon);
                    if (imageBox != null) {
                        // Plain notices get the arrow icon; announcements and room-closed notices
                        // below share the layout but get another icon.
                        imageBox.setImageResource(R.drawable.ic_arrow);
                    }
                    break;

                case TYPE_MESSAGE_BOX_UOL:
                    ImageView imageBoxUol = rowView.findViewById(R.id.message_box_icon);
                    if (imageBoxUol != null) {
                        imageBoxUol.setImageResource(R.drawable.ic_uol);
                    }
                    break;
            }

            // Every row type except the legal banner shows the built body; a null message clears
            // the body through showBodyMessage.
            if (type != TYPE_LEGAL_BANNER) {
                Spannable message = mMessageBuilder.getMessage(messageBean);
                holder.showBodyMessage(message);
                // In a RoomActivity the bubble is registered for a context menu only when the body
                // has text, and unregistered otherwise, so a recycled row does not keep a stale
                // registration.
                if (holder.mMessageBox != null && mContext != null && mContext.get() != null && mContext.get() instanceof RoomActivity) {
                    if (message != null && message.length() > 0) {
                        ((RoomActivity) mContext.get()).registerForContextMenu(holder.mMessageBox);
                    } else {
                        ((RoomActivity) mContext.get()).unregisterForContextMenu(holder.mMessageBox);
                    }
                }
            }

            // Clears the tap lock, so an image tap is accepted again after any row is bound.
            mClicked = false;
        }

        // Reached only for TYPE_INVALID rows; returns an empty view so ListView always gets a
        // non-null row.
        if (rowView == null) {
            UOLLog.e(TAG, "Ocorreu um crash aqui. Verificar se o bean esta com tipo e conteudo corretos");
            rowView = new View(parent.getContext());
        }

        return rowView;
    }

    /**
     * Replaces all messages under the lock; null leaves the list empty with only the footer. It
     * does not notify the list, so callers must call notifyDataSetChanged for the rows to redraw.
     */
    public void setItems(List<ChatMessageBean> beans) {
        synchronized (mMessagesLock) {
            mMessages.clear();

            if (beans != null) {
                mMessages.addAll(beans);
            }
        }
    }

    /**
     * Opens an image link in the in-app image browser. With images turned off in the user settings
     * it shows a toast instead. A null URL, or a tap while mClicked is set, is ignored; when the
     * room has no node the listener is still told but no browser opens.
     */
    private void openLinkImageOnBrowser(String url) {

        if (UserSharedPersistence.getEnabledSendReceiveImages()) {
            if (url != null && !mClicked) {
                if (mOpenInternalRoomActivityListener != null) {
                    mOpenInternalRoomActivityListener.onOpenInternalRoomActivity();
                }

                NodeBean nodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId);

                if (nodeBean != null) {
                    RoomImageMetricsTrack imageMetricsTrack = new RoomImageMetricsTrack(nodeBean.getRootTheme(), nodeBean.getSubTheme(), nodeBean.getName());
                    RotateBrowserActivity.openBrowserImage(mContext.get(), url, imageMetricsTrack);
                }
            }
        } else {
            Toast.makeText(mContext.get(), mContext.get().getString(R.string.room_enable_send_receive_images), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds an arrow drawable that switches color with the view state. With a null context or
     * resources it returns an empty StateListDrawable, which draws nothing.
     */
    private StateListDrawable createStateListDrawable(Context context, int normalColorID, int selectedColorID, boolean inverted, int size) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Drawable normal = new CustomArrow(resources.getColor(normalColorID), inverted, size);
                Drawable selected = new CustomArrow(resources.getColor(selectedColorID), inverted, size);
                // StateListDrawable uses the first matching entry, so the three enabled states
                // come before the not-pressed entry: an enabled, focused but not pressed arrow
                // matches the second entry and shows the selected color.
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, selected);
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, selected);
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, selected);
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
            }
        }

        return stateListDrawable;
    }

    private void setupLegalBanner(View retView) {
        // Sets up a freshly inflated banner once: chat type, progress view, metrics track (null
        // when the room had no node), a loader listener that refreshes the list, and a first load.
        LegalBanner legalBanner = retView.findViewById(R.id.legal_banner);
        if (legalBanner != null) {
            legalBanner.setLegalBannerType(LegalBanner.LegalBannerType.Chat);
            legalBanner.setProgressResourceId(R.id.legal_banner_progress);
            legalBanner.setMetricsTrack(mMetricsTrack);
            legalBanner.setLegalBannerLoaderListener(new LegalBannerLoaderListener());
            legalBanner.reloadBanner();
        }
    }

    /**
     * Asks the next bind of a legal banner row to reload it.
     */
    public void setReloadLegalBanner() {
        mReloadLegalBanner = true;
    }

    /**
     * Returns null as Void, so it fits a callback type that expects a value; used as the ad
     * banner's click action.
     */
    public static Void sendBannerTopActionTrack() {
        UOLMetricsTrackerManager.getInstance().sendTrack(new RoomBannerTopActionTrack());
        return null;
    }

    /**
     * When a legal banner finishes loading, refreshes the whole list so the banner row is measured
     * and drawn again.
     */
    public class LegalBannerLoaderListener implements LegalBanner.LegalBannerLoaderListener {
        /**
         * Private, so only the adapter creates it.
         */
        private LegalBannerLoaderListener() {
        }

        @Override
        public void onFinishLegalBannerLoader() {
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the widgets of one row. Every id is looked up whatever the layout, so a field is null
     * when its layout lacks that id, and the bind code checks most fields before use.
     */
    public final class ViewHolder {

        /**
         * Swipe container and the block action behind it, used only for messages from other users.
         */
        public SwipeRevealLayout swipeRevealLayout;
        public RelativeLayout swipeBlockMessageContainer;

        public final RelativeLayout mMessageRootContainer;
        public final CustomTextView mTitleMessage;
        public final CustomTextView mBodyMessage;
        public final CustomTextView mMessageDate;
        public final FrameLayout mMessageContainer;
        public final RelativeLayout mMessageBox;
        public final ImageView mLeftArrow;
        public final ImageView mRightArrow;
        public final MaskImageView mPhotoImage;
        public final ImageView mAdImage;

        public final AppCompatButton bpmAcceptButton;
        public final AppCompatButton bpmRefuseButton;
        public final CustomTextView bpmInvitationOtherNickTitle;
        public final CustomTextView bpmInvitationDate;
        public final CustomTextView bpmInvitationFeedbackOtherNickTitle;
        public final CustomTextView bpmInvitationFeedbackDate;

        //Animated Emotes
        public EmoteView emoteView;
        /**
         * Band behind the emote, colored for own or addressed messages.
         */
        public View emoteBand;

        public ViewHolder(View view) {
            mMessageRootContainer = view.findViewById(R.id.message_left_root_container);
            mTitleMessage = view.findViewById(R.id.message_title);
            mBodyMessage = view.findViewById(R.id.message_content);
            mMessageDate = view.findViewById(R.id.message_date);
            mMessageContainer = view.findViewById(R.id.message_container);
            mMessageBox = view.findViewById(R.id.message_box);
            mLeftArrow = view.findViewById(R.id.message_left_arrow);
            mRightArrow = view.findViewById(R.id.message_right_arrow);
            mPhotoImage = view.findViewById(R.id.message_image);
            mAdImage = view.findViewById(R.id.message_ad_image);

            bpmAcceptButton = view.findViewById(R.id.bpmAcceptButton);
            bpmRefuseButton = view.findViewById(R.id.bpmRefuseButton);
            bpmInvitationOtherNickTitle = view.findViewById(R.id.bpmInvitationOtherNickTitle);
            bpmInvitationDate = view.findViewById(R.id.bpmInvitationDate);
            bpmInvitationFeedbackOtherNickTitle = view.findViewById(R.id.bpmInvitationFeedbackOtherNickTitle);
            bpmInvitationFeedbackDate = view.findViewById(R.id.bpmInvitationFeedbackDate);

            //Animated Emotes
            emoteView = view.findViewById(R.id.emote_animated);
            emoteBand = view.findViewById(R.id.emote_band);

            swipeRevealLayout = view.findViewById(R.id.swipe_reveal);
            swipeBlockMessageContainer = view.findViewById(R.id.swipe_block_message_container);
        }

        /**
         * Colors the bubble and both arrows. Rows with an image get state lists that show the
         * selected color while pressed, focused or selected, because the bubble is tappable; other
         * rows get a flat normal color.
         */
        private void setBackgroundColor(int normalColorID, int selectedColorID, boolean hasImage) {
            // Resolves the normal color once for the flat container background; the state-list
            // paths resolve their colors themselves.
            int concreteNormalColor = ContextCompat.getColor((mContext.get()), normalColorID);
            try {
                if (mMessageContainer != null) {
                    if (hasImage) { // Draw State List Effect
                        Drawable stateListContainer = UtilsDrawable.createStateListDrawable(mContext.get(), normalColorID, selectedColorID);
                        UtilsDrawable.setBackground(mMessageContainer, stateListContainer);
                    } else {
                        mMessageContainer.setBackgroundColor(concreteNormalColor);
                    }
                }


                // Left arrows are drawn not inverted and right arrows inverted, both sized by the
                // messages_arrow_width dimension.
                if (mLeftArrow != null && mContext.get() != null) {
                    if (hasImage) { // Draw State List Effect
                        Drawable stateListLeftArrow = createStateListDrawable(mContext.get(),
                                normalColorID, selectedColorID, false,
                                mContext.get().getResources().getDimensionPixelSize(R.dimen.messages_arrow_width));
                        UtilsDrawable.setBackground(mLeftArrow, stateListLeftArrow);
                    } else {
                        Drawable normalLeftArrow = new CustomArrow(ContextCompat.getColor(mContext.get(), normalColorID),
                                false, mContext.get().getResources().getDimensionPixelSize(R.dimen.messages_arrow_width));
                        UtilsDrawable.setBackground(mLeftArrow, normalLeftArrow);
                    }
                }

                if (mRightArrow != null && mContext.get() != null) {
                    if (hasImage) { // Draw State List Effect
                        Drawable stateListRightArrow = createStateListDrawable(mContext.get(),
                                normalColorID, selectedColorID, true,
                                mContext.get().getResources().getDimensionPixelSize(R.dimen.messages_arrow_width));
                        UtilsDrawable.setBackground(mRightArrow, stateListRightArrow);
                    } else {
                        Drawable normalRightArrow = new CustomArrow(ContextCompat.getColor(mContext.get(), normalColorID),
                                true, mContext.get().getResources().getDimensionPixelSize(R.dimen.messages_arrow_width));
                        UtilsDrawable.setBackground(mRightArrow, normalRightArrow);
                    }
                }
            } catch (Resources.NotFoundException e) {
                // A missing color or dimension resource is logged and the remaining views keep
                // their previous look.
                Log.e(TAG, "Erro ao definir a cor de background.", e);
            }
        }

        /**
         * A null message clears the body with EMPTY rather than leaving the recycled text.
         */
        private void showBodyMessage(Spannable message) {
            if (mBodyMessage != null) {
                if (message != null) {
                    mBodyMessage.setText(message);
                } else {
                    mBodyMessage.setText(EMPTY);
                }
            }
        }

        /**
         * Sets the date as given, so a null value clears the view.
         */
        private void showMessageDate(String message) {
            if (mMessageDate != null) {
                mMessageDate.setText(message);
            }
        }

        /**
         * A null header leaves the previous title in place.
         */
        private void showTitleMessage(Spannable message) {
            if (mTitleMessage != null && message != null) {
                mTitleMessage.setText(message);
            }
        }

    }

    /**
     * Opens one image URL on tap, then sets mClicked so further taps are ignored until the next
     * bind.
     */
    public class MessageImageClickListener implements View.OnClickListener {

        public String mUrl;

        public MessageImageClickListener(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View view) {
            // Opens first and sets the flag afterwards, so the check inside openLinkImageOnBrowser
            // still passes on this tap.
            openLinkImageOnBrowser(mUrl);
            mClicked = true;
        }
    }

    /**
     * Implemented by the room screen: the first method is called before an image opens, the second
     * shows a list of image URLs and calls back with the chosen one.
     */
    public interface OpenInternalRoomActivityListener {
        void onOpenInternalRoomActivity();
        void openBottomSheetList(List<String> listImage, OpenImageLink openImageLink);
    }

    /**
     * Receives the image URL or text body of a message the user blocked by swiping.
     */
    public interface MessageSwipeOptionListener {
        void onMessageBlocked(String content);
    }

    /**
     * Long-press handler for text bubbles: prepares or clears a report for ChatManager and shows
     * the message options dialog.
     */
    public class MenuLongClickOptions implements View.OnLongClickListener {
        public final ChatMessageBean message;
        public final RelativeLayout viewOfMessage;
        public final boolean isSenderOtherUser;
        public final String innerText;
        public final String copyMessage;
        public final RoomUserBean sender;

        public MenuLongClickOptions(ChatMessageBean message, RelativeLayout viewOfMessage,
                                    boolean isSenderOtherUser, String innerText, String copyMessage, RoomUserBean sender) {
            this.message = message;
            this.viewOfMessage = viewOfMessage;
            this.isSenderOtherUser = isSenderOtherUser;
            this.innerText = innerText;
            this.copyMessage = copyMessage;
            this.sender = sender;
        }

        @Override
        public boolean onLongClick(View view) {
            // For another user's message it builds a report holding a base64 snapshot of the
            // bubble, the explicit date, mUserName, the "(date) header: body" text and, for
            // images, the image URL, and marks it in ChatManager for this room.
            if(isSenderOtherUser){
                DenounceMessageDataBean messageToDenounce = new DenounceMessageDataBean();
                messageToDenounce.setBase64(UtilsView.generateBase64FromCanvas(viewOfMessage));
                messageToDenounce.setFullDateTime(message.getExplicitDate());
                messageToDenounce.setUserNick(mUserName);
                messageToDenounce.setInnerText(innerText);
                if(message.getImage() != null){
                    messageToDenounce.setReportExternalContent(message.getImage());
                }
                ChatManager.getInstance().markMessageToDenounce(messageToDenounce, mRoomId);
            } else {
                // For the local user's own message it clears any report marked earlier, so the
                // dialog cannot report an old message.
                ChatManager.getInstance().clearMarkMessageToDenounce();
            }
            // The dialog opens only when the context is a RoomActivity; the report is marked
            // either way.
            if(mContext.get() instanceof RoomActivity){
                ((RoomActivity) mContext.get()).showMessageOptionsDialog(isSenderOtherUser, innerText,
                        copyMessage, sender);
            }
            // Marks the pressed view selected, so image rows keep their selected color while the
            // dialog is open.
            view.setSelected(true);

            // Returning true consumes the long press, so no click fires when the finger lifts.
            return true;
        }
    }




}
