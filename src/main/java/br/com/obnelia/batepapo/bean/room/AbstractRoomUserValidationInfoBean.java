package br.com.obnelia.batepapo.bean.room;

import br.com.obnelia.batepapo.bean.BaseBean;

/**
 * Holds the timestamp, code and captcha token shared by room user validation beans; the accessors
 * are final, so subclasses add parsing and checks but cannot change how the values are stored, and
 * every value may be null.
 */
public abstract class AbstractRoomUserValidationInfoBean extends BaseBean implements IRoomUserValidationInfo  {
    private static final long serialVersionUID = -8068625385711410395L;

    private Long mTimestamp;
    private Integer mCode;
    private String mCaptchaToken;

    public final Long getTimestamp() {
        return mTimestamp;
    }

    public final void setTimestamp(final Long timestamp) {
        mTimestamp = timestamp;
    }

    public final Integer getCode() {
        return mCode;
    }

    public final void setCode(final Integer code) {
        mCode = code;
    }

    public final String getCaptchaToken() {
        return mCaptchaToken;
    }

    public final void setCaptchaToken(String captchaToken) {
        this.mCaptchaToken = captchaToken;
    }

}
