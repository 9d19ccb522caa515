/*
 * Turns a JSON object received for a chat room into a typed message, and rejects objects that lack
 * the fields their message class needs. The static parse reads each field through UtilsParse and
 * fills the bean through its setters. It builds the recipient from a bare nick and the sender from
 * a nested object, and gathers the blocked nicks. It then calls validate, which applies rules per
 * MessageType. The blocked-user list is the only state guarded by a lock, shared by the add, clear
 * and get methods. Room id, read flag and invitation view state are never filled by parse and are
 * left for callers to set.
 */
package br.com.obnelia.old.batepapo.bean.room;

import android.text.Html;
import android.util.Log;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomingMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String FIELD_MESSAGE_CLASS = "messageClass";
    public static final String FIELD_RECIPIENT = "recipient";
    public static final String FIELD_SOUND = "sound";
    public static final String FIELD_MIDI = "midi";
    public static final String FIELD_VIDEO = "video";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_IMAGE = "image";
    public static final String FIELD_PRIVATE = "private";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_LINK = "link";
    public static final String FIELD_EMOTICON = "emoticon";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_STYLE = "style";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_EXPLICIT_DATE = "explicitDate";
    public static final String FIELD_SENDER = "sender";
    public static final String FIELD_NICK = "nick";
    /**
     * The blocked nicks are read from the "blacklist" key of the incoming object and stored one by
     * one through addBlockedUser.
     */
    public static final String FIELD_USER_LIST = "blacklist";

    /**
     * parse uses these four constants to turn raw angle brackets in the body into entities before
     * Html.fromHtml runs, so the brackets come back as text instead of being treated as tags.
     */
    public static final String LESS_THAN = "<";
    public static final String GREATER_THAN = ">";
    public static final String LESS_THAN_HTML = "&lt;";
    public static final String GREATER_THAN_HTML = "&gt;";

    private static String TAG = IncomingMessageBean.class.getSimpleName();

    /**
     * Stays null when messageClass is absent or names no constant, which makes validate return
     * false and parse throw.
     */
    private MessageType mMessageType;
    private String mRoomId;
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
    /**
     * Kept as Long rather than long so validate can tell a missing date from a zero one; mPrivate
     * is a Boolean for the same reason.
     */
    private Long mDate = null;
    private String mExplicitDate = null;
    private RoomUserBean mRecipient = null;
    private Boolean mPrivate = null;
    private String mName = null;
    /**
     * Created lazily, so it remains null until addBlockedUser or getBlockedUsers runs; the
     * IgnoreMessage check in validate depends on that null.
     */
    private List<String> mBlockedUsers;
    private boolean mRead;
    /**
     * The lock is a serializable class rather than a plain Object because a non-serializable final
     * field would make serializing this bean fail.
     */
    private final LockUsersBlocker mBlockedUsersLock = new LockUsersBlocker();

    /**
     * Not part of the JSON; it stays null until setInvitationViewState is called.
     */
    private BPMInvitationViewState invitationViewState;
    /**
     * Constant names are matched exactly against the messageClass text by valueOf, so renaming a
     * constant stops that message class from parsing.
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

    public enum BPMInvitationViewState implements Serializable{
        INVITATION_PENDING,
        INVITATION_RESPOND
    }

    /**
     * Builds and validates a bean from one JSON message; throws InvalidParamException for a null
     * object and ParseException when validate rejects the result. Field readers that yield null
     * leave the matching property null.
     */
    public static IncomingMessageBean parse(JSONObject obj) throws ParseException, InvalidParamException {
        if (obj == null) {
            throw new InvalidParamException("json object is null");
        }
        IncomingMessageBean ret = new IncomingMessageBean();
        String messageClass = null;
        try {
            messageClass = UtilsParse.getFieldAsString(obj, FIELD_MESSAGE_CLASS);
            if (messageClass != null) {
                // valueOf is case-sensitive, so "chatMessage" throws IllegalArgumentException; it
                // is logged below, the type stays null, and the final validation fails.
                ret.setMessageType(MessageType.valueOf(messageClass));
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "Invalid room message type: " + messageClass);
        }
        String body = UtilsParse.getFieldAsString(obj, FIELD_BODY);
        if(body != null) {
            // Escape angle brackets so only HTML entities get decoded
            body = body.replaceAll(LESS_THAN, LESS_THAN_HTML).replaceAll(GREATER_THAN, GREATER_THAN_HTML);
            // Existing entities are still decoded. For example, "a<b>&amp;" becomes
            // "a&lt;b&gt;&amp;" and then reads "a<b>&".
            body = Html.fromHtml(body).toString();
        }
        ret.setBody(body);
        ret.setEmoticon(UtilsParse.getFieldAsString(obj, FIELD_EMOTICON));
        ret.setLink(UtilsParse.getFieldAsString(obj, FIELD_LINK));
        ret.setSound(UtilsParse.getFieldAsString(obj, FIELD_SOUND));
        ret.setMidi(UtilsParse.getFieldAsString(obj, FIELD_MIDI));
        ret.setVideo(UtilsParse.getFieldAsString(obj, FIELD_VIDEO));
        ret.setDescription(UtilsParse.getFieldAsString(obj, FIELD_DESCRIPTION));
        ret.setImage(UtilsParse.getFieldAsString(obj, FIELD_IMAGE));
        ret.setStyle(UtilsParse.getFieldAsString(obj, FIELD_STYLE));
        ret.setDate(UtilsParse.getFieldAsLong(obj, FIELD_DATE));
        ret.setExplicitDate(UtilsParse.getFieldAsString(obj, FIELD_EXPLICIT_DATE));
        ret.setPrivate(UtilsParse.getFieldAsBoolean(obj, FIELD_PRIVATE));
        ret.setName(UtilsParse.getFieldAsString(obj, FIELD_NAME));
        // The recipient arrives as a plain nick string, so only the nick of the new RoomUserBean
        // is filled.
        String recipientString = UtilsParse.getFieldAsString(obj, FIELD_RECIPIENT);
        if (recipientString != null) {
            RoomUserBean recipient = new RoomUserBean();
            recipient.setNick(recipientString);
            ret.setRecipient(recipient);
        }
        JSONObject senderObj = UtilsParse.getFieldAsJson(obj, FIELD_SENDER);
        // A sender object without a nick is ignored, leaving mSender null, which fails every type
        // whose rule needs a sender.
        if (senderObj != null && senderObj.has(FIELD_NICK)) {
            ret.setSender(RoomUserBean.parse(senderObj));
        }

        // optJSONArray gives null when the key is missing or holds no array, so the loop is
        // skipped.
        JSONArray userListObj = obj.optJSONArray(FIELD_USER_LIST);
        if (userListObj != null ) {
            for (int i = 0; i < userListObj.length(); i++) {
                try {
                    // A failing item is logged and skipped; the other nicks are still added.
                    String nick = userListObj.getString(i);
                    if(nick != null) {
                        ret.addBlockedUser(nick);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Error on parsing room user item[" + i + "] ", e);
                }
            }
        }
        // Validation runs only after every field is set, since the rules look at several fields
        // together.
        if (ret.validate()) {
            return ret;
        } else {
            throw new ParseException("Invalid incoming message");
        }
    }


    /**
     * Returns true only for types with a case below whose required fields are present;
     * ExclusiveMessage, AnouncementMessage, PrivateInvitationMessage and LegalBanner have no case
     * and always yield false.
     */
    private boolean validate() {
        boolean ret = false;
        if (mMessageType != null) {
            switch (mMessageType) {
                case ChatMessage:
                    // For example, a message with sender, private, date, style and only a body is
                    // valid, while the same message carrying a video value is rejected.
                    if (mSender != null
                            && mPrivate != null
                            && mDate != null
                            && mStyle != null
                            && (mBody != null || mEmoticon != null || mImage != null)
                            && mVideo == null) {
                        ret = true;
                    }
                    break;
                // Sprite and BPM messages share the exact rule used for chat messages.
                case BPSpriteMessage:
                case BPMMessage:
                    if (mSender != null
                            && mPrivate != null
                            && mDate != null
                            && mStyle != null
                            && (mBody != null || mEmoticon != null || mImage != null)
                            && mVideo == null) {
                        ret = true;
                    }
                    break;
                case AcceptMessage:
                    if (mDate != null
                            && mPrivate != null
                            && mRecipient != null) {
                        ret = true;
                    }
                    break;
                // mBlockedUsers is non-null after parse only when at least one nick was added, so
                // an IgnoreMessage whose "blacklist" is empty or missing is rejected.
                case IgnoreMessage:
                    if (mDate != null
                            && mPrivate != null
                            && mRecipient != null
                            && mBlockedUsers != null) {
                        ret = true;
                    }
                    break;
                // Enter and leave notices need only a sender and a body; date, privacy and style
                // may be missing.
                case EnterRoomMessage:
                case LeaveRoomMessage:
                    if (mSender != null
                            && mBody != null) {
                        ret = true;
                    }
                    break;
                case OwnerCloseRoomMessage:
                    if (mBody != null) {
                        ret = true;
                    }
                    break;
            }
        }
        return ret;
    }

    /**
     * Duplicates are kept and no check is made on the nick; the list is created on the first call.
     */
    public void addBlockedUser(String nick) {
        synchronized (mBlockedUsersLock) {
            if (mBlockedUsers == null) {
                mBlockedUsers = new ArrayList<>();
            }
            mBlockedUsers.add(nick);
        }
    }

    /**
     * Empties the existing list but keeps the list object, so mBlockedUsers stays non-null once it
     * has been created.
     */
    public void clearBlockedUsers() {
        synchronized (mBlockedUsersLock) {
            if (mBlockedUsers != null) {
                mBlockedUsers.clear();
            }
        }
    }

    /**
     * Never returns null: it creates an empty list if needed and returns a read-only view of it,
     * which reflects later additions.
     */
    public List<String> getBlockedUsers() {
        synchronized (mBlockedUsersLock) {
            if (mBlockedUsers == null) {
                mBlockedUsers = new ArrayList<>();
            }
            return Collections.unmodifiableList(mBlockedUsers);
        }
    }

    public String getBody() {
        return mBody;
    }

    public Long getDate() {
        return mDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getEmoticon() {
        return mEmoticon;
    }

    public String getExplicitDate() {
        return mExplicitDate;
    }

    public String getImage() {
        return mImage;
    }

    public BPMInvitationViewState getInvitationViewState() {
        return invitationViewState;
    }

    public String getLink() {
        return mLink;
    }

    public MessageType getMessageType() {
        return mMessageType;
    }

    public String getMidi() {
        return mMidi;
    }

    public String getName() {
        return mName;
    }

    public Boolean getPrivate() {
        return mPrivate;
    }

    /**
     * False until setRead is called; parse never sets it.
     */
    public boolean getRead() {
        return mRead;
    }

    public RoomUserBean getRecipient() {
        return mRecipient;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public RoomUserBean getSender() {
        return mSender;
    }

    public String getSound() {
        return mSound;
    }

    public String getStyle() {
        return mStyle;
    }

    public String getVideo() {
        return mVideo;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public void setDate(Long date) {
        this.mDate = date;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setEmoticon(String emoticon) {
        this.mEmoticon = emoticon;
    }

    public void setExplicitDate(String explicitDate) {
        this.mExplicitDate = explicitDate;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public void setInvitationViewState(BPMInvitationViewState invitationViewState) {
        this.invitationViewState = invitationViewState;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public void setMessageType(MessageType messageType) {
        this.mMessageType = messageType;
    }

    public void setMidi(String midi) {
        this.mMidi = midi;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPrivate(Boolean aPrivate) {
        this.mPrivate = aPrivate;
    }

    public void setRead(boolean readed) {
        this.mRead = readed;
    }

    public void setRecipient(RoomUserBean recipient) {
        this.mRecipient = recipient;
    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public void setSender(RoomUserBean sender) {
        this.mSender = sender;
    }

    public void setSound(String sound) {
        this.mSound = sound;
    }

    public void setStyle(String style) {
        this.mStyle = style;
    }

    public void setVideo(String video) {
        this.mVideo = video;
    }

    /**
     * Exists only as a serializable lock object for the blocked-user list.
     */
    private static class LockUsersBlocker implements Serializable {
    }
}
