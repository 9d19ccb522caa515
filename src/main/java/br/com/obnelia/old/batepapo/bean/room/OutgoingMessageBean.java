/*
 * Holds a message the user is about to send and renders it as the query-style parameter string
 * sent over the websocket. Callers set text, privacy, recipient and optionally an emoticon image;
 * mPrivate must be non-null before getSendMessage runs, which validate checks. getSendMessage
 * URL-encodes the values and passes them with the template to Utils.replaceKeysToParams. It then
 * appends the BPM and sprite flags. The BPM-invite flag is fixed at construction.
 */
package br.com.obnelia.old.batepapo.bean.room;

import android.net.Uri;

import androidx.annotation.NonNull;

import br.com.obnelia.old.batepapo.model.business.room.SendMessageParam;
import br.com.obnelia.old.batepapo.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Message bean to be sent to server.
 *
 */
public class OutgoingMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * getSendMessage passes this template, together with a map keyed by SendMessageParam names, to
     * Utils.replaceKeysToParams.
     */
    public static final String SEND_TEXT_WEBSOCKET_PARAMS = "text=[text]&private=[private]&recipient=[recipient]";

    /**
     * Message text.
     */
    private String mMessageText;
    /**
     * Whether the message is private.
     */
    private Boolean mPrivate;
    /**
     * Message recipient.
     */
    private String mRecipient = "";
    /**
     * Message Sound.
     */
    private String mSound;

    private String mEmoticonImage = null;
    /**
     * Set only by a constructor and never changed, so one bean is either always or never a BPM
     * invite.
     */
    private final boolean mIsBPMInvite;

    public OutgoingMessageBean() {
        this.mIsBPMInvite = false;
    }

    public OutgoingMessageBean(boolean isBPMInvite) {
        this.mIsBPMInvite = isBPMInvite;
    }

    /**
     * Appends "&", the BPM parameter name and "=true" to an already formatted parameter string.
     */
    @NonNull
    private String getBPMFormatted(String paramsString) {
        return paramsString + "&"
                + SendMessageParam.BPM.getParamName() + "=" + "true";
    }

    @NonNull
    private String getEmoteFormatted(String paramsString) {
        return paramsString + "&"
                + SendMessageParam.SPRITE.getParamName() + "=" + "true";
    }

    public String getEmoticonImage() {
        return mEmoticonImage;
    }

    /**
     * Get message text.
     *
     * @return message text
     */
    public String getMessageText() {
        return mMessageText;
    }

    /**
     * Get Private.
     *
     * @return Private
     */
    public Boolean getPrivate() {
        return mPrivate;
    }

    /**
     * Get Private field as String. Compatible with data sending format.
     *
     * @return Private as String
     */
    public String getPrivateText() {
        // Unboxes mPrivate, so a null value throws NullPointerException; setPrivate must have been
        // called with a non-null value first.
        return mPrivate ? "true" : "false";
    }

    /**
     * Get recipient.
     *
     * @return recipient
     */
    public String getRecipient() {
        return mRecipient;
    }

    public String getSendMessage() {
        // Values are stored already encoded with Uri.encode, except the private flag, which is
        // always "true" or "false".
        HashMap<String, String> result = new HashMap<>();

        if(getMessageText()!= null )
            result.put(SendMessageParam.TEXT.getParamName(), Uri.encode(getMessageText()));
        // This uses the same TEXT key as the message text, so when an emoticon image is set it
        // replaces the encoded text.
        if(getEmoticonImage()!= null )
            result.put(SendMessageParam.TEXT.getParamName(), Uri.encode(getEmoticonImage()));
        if(getPrivateText()!= null )
            result.put(SendMessageParam.PRIVATE.getParamName(), getPrivateText());
        // mRecipient defaults to "", so the recipient key is present unless setRecipient was given
        // null.
        if(getRecipient() != null)
            result.put(SendMessageParam.RECIPIENT.getParamName(), Uri.encode(getRecipient()));

        String messageFormatted = Utils
                .replaceKeysToParams(result, SEND_TEXT_WEBSOCKET_PARAMS);

        // The BPM flag is appended before the sprite flag, so a BPM invite with an emoticon ends
        // with the BPM "=true" pair followed by the sprite "=true" pair.
        if (mIsBPMInvite) {
            messageFormatted = getBPMFormatted(messageFormatted);
        }
        if (getEmoticonImage() != null) {
            messageFormatted = getEmoteFormatted(messageFormatted);
        }

        return messageFormatted;
    }

    public String getSound() {
        return mSound;
    }

    public void setEmoticonImage(String emoticonImage) {
        this.mEmoticonImage = emoticonImage;
    }

    public void setMessageText(String messageText) {
        this.mMessageText = messageText;
    }

    public void setPrivate(Boolean privateMessage) {
        this.mPrivate = privateMessage;
    }

    public void setRecipient(String recipient) {
        this.mRecipient = recipient;
    }

    public void setSound(String sound) {
        this.mSound = sound;
    }

    /**
     * The emoticon image is not checked, so a bean with only an emoticon and no text fails; since
     * mRecipient starts as "", only an explicit null recipient fails.
     */
    public boolean validate() {
        return !(getMessageText() == null || mRecipient == null || mPrivate == null);
    }
}
