/*
 * Holds the values an invite creation request needs: guest ids, sender, ticket, captcha token and
 * captcha text, a color, and whether to use the user's image.
 */
package br.com.obnelia.batepapo.controller.geolocation;

import java.util.ArrayList;
import java.util.List;

public class NearbyCreateInviteInputParams {
    /**
     * Stays null until the first addGuestId call creates it; duplicates and insertion order are
     * kept as added.
     */
    private List<String> mGuestIds;
    private String mSenderId;
    private String mTicket;
    private String mCaptchaToken;
    private String mCaptchaText;
    private String mColor;
    private boolean mUseUserImage;

    public List<String> getGuestIds() {
        return mGuestIds;
    }

    public void addGuestId(String guestIds) {

        if (mGuestIds == null ) {
            mGuestIds = new ArrayList<String>();
        }
        mGuestIds.add(guestIds);
    }

    /**
     * Appends every element of the given list; passing null makes addAll throw
     * NullPointerException.
     */
    public void addGuestId(List<String> guestIds) {

        if (mGuestIds == null ) {
            mGuestIds = new ArrayList<String>();
        }
        mGuestIds.addAll(guestIds);
    }

    public String getSenderId() {
        return mSenderId;
    }
    public void setSenderId(String senderId) {
        this.mSenderId = senderId;
    }
    public String getCaptchaToken() {
        return mCaptchaToken;
    }
    public void setCaptchaToken(String captchaToken) {
        this.mCaptchaToken = captchaToken;
    }
    public String getCaptchaText() {
        return mCaptchaText;
    }
    public void setCaptchaText(String captchaText) {
        this.mCaptchaText = captchaText;
    }
    public String getTicket() {
        return mTicket;
    }
    public void setTicket(String ticket) {
        this.mTicket = ticket;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    public boolean isUseUserImage() {
        return mUseUserImage;
    }

    /**
     * Returns the same flag as isUseUserImage, but as the string "true" or "false".
     */
    public String getUseUserImage() {
        return String.valueOf(mUseUserImage);
    }

    public void setUseUserImage(boolean useUserImage) {
        this.mUseUserImage = useUserImage;
    }
}
