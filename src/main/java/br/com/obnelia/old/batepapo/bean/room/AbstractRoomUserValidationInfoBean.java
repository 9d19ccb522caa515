/*
 * Holds the server code, captcha token and timestamp shared by the room user validation beans. The
 * accessors are final, so subclasses such as a parser fill these fields only through the setters
 * and cannot change how they are read.
 */
package br.com.obnelia.old.batepapo.bean.room;

import br.com.obnelia.old.batepapo.bean.BaseBean;

public abstract class AbstractRoomUserValidationInfoBean extends BaseBean implements IRoomUserValidationInfo {

    public static final long serialVersionUID = -8068625385711410395L;
    public Integer mCode;
    public String mCaptchaToken;
    public Long mTimestamp;

    @Override
    public final String getCaptchaToken() {
        return mCaptchaToken;
    }

    @Override
    public final Integer getCode() {
        return mCode;
    }

    @Override
    public final Long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public final void setCaptchaToken(String captchaToken) {
        mCaptchaToken = captchaToken;
    }

    @Override
    public final void setCode(Integer code) {
        mCode = code;
    }

    @Override
    public final void setTimestamp(Long timestamp) {
        mTimestamp = timestamp;
    }

}
