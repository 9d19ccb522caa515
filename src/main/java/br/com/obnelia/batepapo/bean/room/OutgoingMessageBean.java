package br.com.obnelia.batepapo.bean.room;

import android.net.Uri;
import android.support.annotation.NonNull;

import br.com.obnelia.batepapo.model.business.room.k;
import br.com.obnelia.batepapo.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds information about the messages sent to a given {@link RoomBean}.
 */
public class OutgoingMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Template filled by Utils.replaceKeysToParams in getSendMessage. The BPM and sprite flags are
     * appended afterwards and are not part of it.
     */
    private static final String SEND_TEXT_WEBSOCKET_PARAMS = "text=[text]&private=[private]&recipient=[recipient]";
    private final boolean mIsBPMInvite;
    // Message to be sent to the webSocket room (ex: Hi I'm here) not json encoded!
    private String mMessageText;
    // Nick to send message to, or all users
    private String mRecipient = "";
    // Sound field can be null or empty
    private String mSound;
    // false is public, true is private
    private Boolean mPrivate;
    private String mEmoticonImage = null;

    public OutgoingMessageBean() {
        mIsBPMInvite = false;
    }

    public OutgoingMessageBean(boolean isBPMInvite) {
        mIsBPMInvite = isBPMInvite;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public void setMessageText(String texto) {
        this.mMessageText = texto;
    }

    public String getRecipient() {
        return mRecipient;
    }

    public void setRecipient(String nickToSendTo) {
        this.mRecipient = nickToSendTo;
    }

    public String getSound() {
        return mSound;
    }

    public void setSound(String sound) {
        this.mSound = sound;
    }

    public Boolean getPrivate() {
        return mPrivate;
    }

    /**
     * Precondition: mPrivate must be set, because unboxing a null Boolean throws
     * NullPointerException. validate() returns false in that case.
     */
    public String getPrivateText() {

        return mPrivate ? "true" : "false";

    }

    public void setPrivate(Boolean isPrivate) {
        this.mPrivate = isPrivate;
    }

    /**
     * Checks only what getSendMessage needs: the text, the recipient and the privacy flag must all
     * be non-null.
     */
    public boolean validate() {

        // !!!! Sound pode ser vazio ou nulo !!!!
        if ((this.getMessageText() == null) || (this.mRecipient == null)
                || (this.mPrivate == null))
            return false;
        else
            return true;
    }


    /**
     * Gets the emoticon image that may be sent to a property in the room
     *
     * @return the image as string representation.
     * Can be {@code null} if no emoticon was set for this message.
     */
    public String getEmoticonImage() {
        return mEmoticonImage;
    }

    /**
     * Sets the emoticon image to be sent to a conversation room
     *
     * @param emoticon a String representation of an image, most of the time a URL.
     */
    public void setEmoticonImage(String emoticon) {
        mEmoticonImage = emoticon;
    }


    /***
     * Associates the values of this object to the server parameters.<br>
     * Not to be confused with JSONObject. This class will translate the members of this bean
     * to the required HTTP parameters for sending a message.
     * @return a String in the format: <br>text=[text]&private=[private]&recipient=[recipient]</br>
     */
    public String getSendMessage() {

        final HashMap<String, String> replacements = new HashMap<String, String>();

        // @see br.com.obnelia.batepapo.bean.room.OutgoingMessageBean.SEND_TEXT_WEBSOCKET_PARAMS
        // decode key=[VALUE]

        if (getMessageText() != null)
            replacements.put(k.TEXT.getParamName(), Uri.encode(getMessageText()));
        // This runs after the text entry and uses the same key, so an emoticon replaces the typed
        // text in the message.
        if (getEmoticonImage() != null)
            replacements.put(k.TEXT.getParamName(), Uri.encode(getEmoticonImage()));
        if (getPrivateText() != null)
            replacements.put(k.PRIVATE.getParamName(), getPrivateText());
        if (getRecipient() != null)
            replacements.put(k.RECIPIENT.getParamName(), Uri.encode(getRecipient()));

        String encodedMessage = Utils.replaceKeysToParams(replacements, SEND_TEXT_WEBSOCKET_PARAMS);

        // Flags are appended in a fixed order. An invite with an emoticon ends with the BPM flag
        // followed by the sprite flag.
        if (mIsBPMInvite) //BPM invitation
        {
            encodedMessage = getBPMFormatted(encodedMessage);
        }

        if (getEmoticonImage() != null) // emoticon messages get custom formatting
            encodedMessage = getEmoteFormatted(encodedMessage);

        return encodedMessage;
    }

    /**
     * Creates required formatting for a BPM invitation
     *
     * @param encodedMessage original formatted string
     * @return formatted string with the proper ending
     */
    @NonNull
    private String getBPMFormatted(final String encodedMessage) {
        return encodedMessage + "&" + k.BPM.getParamName() + "=true";
    }

    /**
     * Creates required formatting for an emoticon message
     *
     * @param encodedMessage original formatted string
     * @return formatted string with the sprite flag appended
     */
    @NonNull
    private String getEmoteFormatted(final String encodedMessage) {
        return encodedMessage + "&" + k.SPRITE.getParamName() + "=true";
    }
}
