/*
 * Builds a room user validation bean from a JSON response that carries a captcha token, along with
 * an optional code and timestamp.
 */
package br.com.obnelia.batepapo.bean.room;

import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

public class CaptchaTokenBean extends AbstractRoomUserValidationInfoBean {
    private static final long serialVersionUID = -2603650726450638492L;

    private static final String FIELD_CODE = "code";
    private static final String FIELD_CAPTCHA_TOKEN = "captchaToken";
    private static final String FIELD_TIMESTAMP = "timestamp";
    private static final String LOG_TAG = CaptchaTokenBean.class.getSimpleName();

    /**
     * A null object throws InvalidParamException; a parsed object without a captchaToken throws
     * ParseException, while a missing code or timestamp just stays null.
     */
    public static CaptchaTokenBean parse(final JSONObject json) throws ParseException, InvalidParamException {
        if (json == null) {
            throw new InvalidParamException("json object is null");
        }

        final CaptchaTokenBean bean = new CaptchaTokenBean();

        bean.setCode(UtilsParse.getFieldAsInteger(json, FIELD_CODE));
        bean.setCaptchaToken(UtilsParse.getFieldAsString(json, FIELD_CAPTCHA_TOKEN));
        bean.setTimestamp(UtilsParse.getFieldAsLong(json, FIELD_TIMESTAMP));

        if (!bean.validate()) {
            throw new ParseException("Invalid captcha token");
        }

        return bean;
    }

    /**
     * Only the token is required, so an object holding only code and timestamp is rejected.
     */
    private boolean validate() {
        if (this.getCaptchaToken() == null) {
            return false;
        }

        return true;
    }

}
