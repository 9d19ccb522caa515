/*
 * Turns one JSON chat event into a serializable message bean and rejects it unless the fields its
 * message class requires are present. parse reads messageClass into MessageType, escapes and
 * HTML-decodes the body, copies the optional string, date and flag fields, builds the recipient
 * from a bare nick and the sender from a nested object, extracts a room JWT from the body of BPM
 * messages and collects the blacklist; validate then applies per-class rules. Accessors are plain
 * except for the blocked-user list, which is created lazily and guarded by a dedicated lock
 * object.
 */
package br.com.obnelia.batepapo.bean.room;

import android.text.Html;
import android.util.Log;

import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.bean.room.bpm.JwtRoom;
import br.com.obnelia.batepapo.bean.room.bpm.Room;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomingMessageBean implements Serializable {
    /**
     * Tag for the log line written when a blacklist entry cannot be read.
     */
    private static String TAG = IncomingMessageBean.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    /**
     * Plain and entity forms of the angle brackets, used to escape the body before it is
     * HTML-decoded.
     */
    private static final String GREATER_THAN = ">";
    private static final String GREATER_THAN_HTML = "&gt;";
    private static final String LESS_THAN = "<";
    private static final String LESS_THAN_HTML = "&lt;";

    /**
     * Key checked on the nested sender object; a sender without it is not parsed at all.
     */
    private static final String FIELD_NICK = "nick";
    private static final String FIELD_SENDER = "sender";
    private static final String FIELD_MESSAGE_CLASS = "messageClass";
    private static final String FIELD_BODY = "body";
    private static final String FIELD_LINK = "link";
    private static final String FIELD_EMOTICON = "emoticon";
    private static final String FIELD_SOUND = "sound";
    private static final String FIELD_MIDI = "midi";
    private static final String FIELD_VIDEO = "video";
    private static final String FIELD_DESCRIPTION = "description";
    private static final String FIELD_IMAGE = "image";
    private static final String FIELD_STYLE = "style";
    private static final String FIELD_DATE = "date";
    private static final String FIELD_EXPLICIT_DATE = "explicitDate";
    private static final String FIELD_RECIPIENT = "recipient";
    private static final String FIELD_PRIVATE = "private";
    private static final String FIELD_NAME = "name";
    /**
     * The JSON key is "blacklist", and its entries fill the blocked-user list.
     */
    private static final String FIELD_USER_LIST = "blacklist";

    //Instance Variables
    private MessageType mMessageType;
    /**
     * Every optional field starts null, meaning absent from the JSON, and validate decides
     * acceptance from which of these are non-null.
     */
    private RoomUserBean mSender = null;
    private String mBody = null;
    private String mLink = null;
    private String mEmoticon = null;
    private String mMidi = null;
    private String mSound = null;
    private String mVideo = null;
    private String mDescription = null;
    private String mImage = null;
    private String mStyle = null;
    private Long mDate = null;
    private String mExplicitDate = null;
    private RoomUserBean mRecipient = null;
    private Boolean mPrivate = null;
    private String mName = null;
    /**
     * Null until the first addBlockedUser or getBlockedUsers call, so an IgnoreMessage passes
     * validation only when at least one blacklist entry was added during parse.
     */
    private List<String> mBlockedUsers;
    /**
     * Dedicated monitor for the blocked-user list; it is a serializable type so the bean itself
     * stays serializable.
     */
    private final LockUsersBlocker mBlockedUsersLock = new LockUsersBlocker();

    private String mRoomId;
    private boolean mRead;

    /**
     * Set to INVITATION_PENDING by parse whenever a JWT is found in a BPM message body, otherwise
     * left null.
     */
    private BPMInvitationViewState invitationViewState;
    private JwtRoom jwtRoom;

    public MessageType getMessageType() {
        return mMessageType;
    }

    public void setMessageType(MessageType messageType) {
        this.mMessageType = messageType;
    }

    public RoomUserBean getSender() {
        return mSender;
    }

    public void setSender(RoomUserBean sender) {
        this.mSender = sender;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public String getEmoticon() {
        return mEmoticon;
    }

    public void setEmoticon(String emoticon) {
        this.mEmoticon = emoticon;
    }

    public String getSound() {
        return mSound;
    }

    public void setSound(String sound) {
        this.mSound = sound;
    }

    public String getMidi() {
        return mMidi;
    }

    public void setMidi(String midi) {
        this.mMidi = midi;
    }

    public String getVideo() {
        return mVideo;
    }

    public void setVideo(String video) {
        this.mVideo = video;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        this.mStyle = style;
    }

    public Long getDate() {
        return mDate;
    }

    public void setDate(Long date) {
        this.mDate = date;
    }

    public void setExplicitDate(String date) {
        this.mExplicitDate = date;
    }

    public String getExplicitDate() {
        return mExplicitDate;
    }

    public RoomUserBean getRecipient() {
        return mRecipient;
    }

    public void setRecipient(RoomUserBean recipient) {
        this.mRecipient = recipient;
    }

    public Boolean getPrivate() {
        return mPrivate;
    }

    public void setPrivate(Boolean aPrivate) {
        this.mPrivate = aPrivate;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Creates the list on first use inside the lock, so concurrent first adds cannot create two
     * lists; duplicates and null are added as given.
     */
    public void addBlockedUser(String user) {
        synchronized (mBlockedUsersLock) {
            if (mBlockedUsers == null) {
                mBlockedUsers = new ArrayList<String>();
            }
            mBlockedUsers.add(user);
        }
    }

    /**
     * Leaves an existing list empty but non-null, so it still counts as present for IgnoreMessage
     * validation.
     */
    public void clearBlockedUsers() {
        synchronized (mBlockedUsersLock) {
            if (mBlockedUsers != null) {
                mBlockedUsers.clear();
            }
        }
    }

    /**
     * Returns a read-only view of the live list, not a copy, so later adds and clears show through
     * it; calling it also creates the list if it was null.
     */
    public List<String> getBlockedUsers() {
        synchronized (mBlockedUsersLock) {
            if (mBlockedUsers == null) {
                mBlockedUsers = new ArrayList<String>();
            }
            return Collections.unmodifiableList(mBlockedUsers);
        }
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public boolean getRead() {
        return mRead;
    }

    public void setRead(boolean mRead) {
        this.mRead = mRead;
    }

    public void setJwtRoom(JwtRoom aJwtRoom) {
        this.jwtRoom = aJwtRoom;
    }

    public JwtRoom getJwtRoom() {
        return this.jwtRoom;
    }

    public void setInvitationViewState(BPMInvitationViewState aInvitationViewState) {
        this.invitationViewState = aInvitationViewState;
    }

    public BPMInvitationViewState getInvitationViewState() {
        return this.invitationViewState;
    }

    /**
     * Steps run in a fixed order: the body is decoded before the JWT is taken from it, and the
     * blacklist is loaded before validate checks it. Returns only a bean that passed validate,
     * otherwise throws.
     */
    public static IncomingMessageBean parse(final JSONObject json) throws ParseException, InvalidParamException {
        if (json == null) {
            throw new InvalidParamException("json object is null");
        }

        final IncomingMessageBean bean = new IncomingMessageBean();

        // An unknown or differently cased messageClass, such as "chatmessage", makes valueOf
        // throw; the exception is swallowed, the type stays null and validate later rejects the
        // message with ParseException.
        try {
            final String messageType = UtilsParse.getFieldAsString(json, FIELD_MESSAGE_CLASS);
            if (messageType != null) {
                bean.setMessageType(MessageType.valueOf(messageType));
            }
        } catch (IllegalArgumentException e) {
            //pass
        }

        String body = UtilsParse.getFieldAsString(json, FIELD_BODY);
        // Escape angle brackets so markup in the body is kept as plain text
        if (null != body) {
            body = body.replaceAll(LESS_THAN, LESS_THAN_HTML)
                    .replaceAll(GREATER_THAN, GREATER_THAN_HTML);
            // fromHtml turns the escaped brackets back into literal characters and also decodes
            // other entities. For example, "a<b>&amp;" ends as the plain text "a<b>&".
            body = Html.fromHtml(body).toString();
        }

        bean.setBody(body);
        bean.setEmoticon(UtilsParse.getFieldAsString(json, FIELD_EMOTICON));
        bean.setLink(UtilsParse.getFieldAsString(json, FIELD_LINK));
        bean.setSound(UtilsParse.getFieldAsString(json, FIELD_SOUND));
        bean.setMidi(UtilsParse.getFieldAsString(json, FIELD_MIDI));
        bean.setVideo(UtilsParse.getFieldAsString(json, FIELD_VIDEO));
        bean.setDescription(UtilsParse.getFieldAsString(json, FIELD_DESCRIPTION));
        bean.setImage(UtilsParse.getFieldAsString(json, FIELD_IMAGE));
        bean.setStyle(UtilsParse.getFieldAsString(json, FIELD_STYLE));
        bean.setDate(UtilsParse.getFieldAsLong(json, FIELD_DATE));
        bean.setExplicitDate(UtilsParse.getFieldAsString(json, FIELD_EXPLICIT_DATE));
        // Boxed result, so a missing flag stays null and fails validation for every class that
        // requires it.
        bean.setPrivate(UtilsParse.getFieldAsBoolean(json, FIELD_PRIVATE));
        bean.setName(UtilsParse.getFieldAsString(json, FIELD_NAME));

        //Recipient
        final String recipientString = UtilsParse.getFieldAsString(json, FIELD_RECIPIENT);
        // The JSON carries the recipient as a bare nick string, so the recipient bean gets only
        // its nick.
        if (recipientString != null) {
            final RoomUserBean recipient = new RoomUserBean();
            recipient.setNick(recipientString);

            bean.setRecipient(recipient);
        }

        //Sender
        final JSONObject senderJson = UtilsParse.getFieldAsJson(json, FIELD_SENDER);
        // A sender object lacking a nick is ignored, leaving the sender null, which fails chat,
        // sprite, BPM, enter and leave messages.
        if (senderJson != null && senderJson.has(FIELD_NICK)) {
            bean.setSender(RoomUserBean.parse(senderJson));
        }

        // BPM messages carry the room JWT in the body
        if (bean.getMessageType() == MessageType.BPMMessage) {
            // Reads the JWT from the already decoded body; if none is found, jwtRoom stays null
            // and validate rejects the BPM message.
            JwtRoom aJwtRoom = Room.Companion.extractJWT(bean.getBody());

            if (null != aJwtRoom) {
                bean.setJwtRoom(aJwtRoom);
                bean.setInvitationViewState(BPMInvitationViewState.INVITATION_PENDING);
            }

        }

        // load users from blacklist
        final JSONArray blackListJSON = json.optJSONArray(FIELD_USER_LIST);
        if (blackListJSON != null) {
            for (int index = 0; index < blackListJSON.length(); index++) {
                try {
                    // An entry that getString rejects is logged and skipped, and parsing continues
                    // with the next index.
                    final String user = blackListJSON.getString(index);
                    if (user != null) {
                        bean.addBlockedUser(user);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Error on parsing room user item[" + index + "] ", e);
                }
            }
        }

        if (!bean.validate()) {
            throw new ParseException("Invalid incoming message");
        }

        return bean;
    }

    /**
     * Accepts a message only if its class is known and the fields that class needs are set;
     * nothing here checks content beyond null.
     */
    private boolean validate() {
        if (this.mMessageType == null) {
            return false;
        }

        switch (this.mMessageType) {
            // Chat and sprite messages need sender, private flag, date, style and at least one of
            // body, emoticon or image, and must not carry a video; for example a message with only
            // an image and a video is rejected.
            case ChatMessage:
            case BPSpriteMessage:
                if (mSender == null ||
                        mPrivate == null ||
                        mDate == null ||
                        mStyle == null ||
                        (mBody == null && mEmoticon == null && mImage == null) ||
                        mVideo != null) {
                    return false;
                } else {
                    break;
                }

            // Same rules as chat messages plus a room JWT extracted from the body.
            case BPMMessage:
                if (mSender == null ||
                        mPrivate == null ||
                        mDate == null ||
                        mStyle == null ||
                        (mBody == null && mEmoticon == null && mImage == null) ||
                        mVideo != null ||
                        jwtRoom == null) {
                    return false;
                } else {
                    break;
                }

            // Only the body is required here.
            case OwnerCloseRoomMessage:
                if (mBody == null) {
                    return false;
                } else {
                    break;
                }

            // Entering and leaving need a sender and a body.
            case EnterRoomMessage:
            case LeaveRoomMessage:
                if (mSender == null ||
                        mBody == null) {
                    return false;
                } else {
                    break;
                }
            // Needs date, private flag, recipient and a non-null blocked-user list; the blocked
            // list is the only difference from AcceptMessage.
            case IgnoreMessage:
                if (mDate == null ||
                        mPrivate == null ||
                        mRecipient == null ||
                        mBlockedUsers == null) {
                    return false;
                } else {
                    break;
                }
            case AcceptMessage:
                if (mDate == null ||
                        mPrivate == null ||
                        mRecipient == null) {
                    return false;
                } else {
                    break;
                }
            // ExclusiveMessage, AnouncementMessage, PrivateInvitationMessage and LegalBanner reach
            // this branch, so parse always throws for those four classes.
            default:
                return false;
        }

        return true;
    }

    /**
     * Has no state; it exists only to be locked on, and its private constructor still lets the
     * enclosing class create it.
     */
    static class LockUsersBlocker implements Serializable {
        private LockUsersBlocker() {
        }
    }
    /**
     * Constant names must match the messageClass string exactly, since parse maps it with valueOf.
     */
    public enum MessageType implements Serializable {
        ChatMessage,
        BPSpriteMessage,
        BPMMessage,
        AcceptMessage,
        IgnoreMessage,
        ExclusiveMessage,
        EnterRoomMessage,
        LeaveRoomMessage,
        OwnerCloseRoomMessage,
        AnouncementMessage,
        PrivateInvitationMessage,
        LegalBanner
    }

    /**
     * parse only ever sets INVITATION_PENDING; the other state can be set only through the setter.
     */
    public enum BPMInvitationViewState  implements Serializable {
        INVITATION_PENDING,
        INVITATION_RESPOND
    }
}
