/*
 * Accessors for a validation's timestamp, code and captcha token, all boxed so each may be null.
 */
package br.com.obnelia.batepapo.bean.room;

import java.io.Serializable;

public interface IRoomUserValidationInfo extends Serializable {

    Long getTimestamp();

    void setTimestamp(Long timestamp);

    Integer getCode();

    void setCode(Integer code);

    String getCaptchaToken();

    void setCaptchaToken(String captchaToken);
}
