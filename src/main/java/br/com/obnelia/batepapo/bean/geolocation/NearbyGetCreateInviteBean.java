/*
 * Parses the reply to a nearby-invite creation request into the inherited code, captcha token and
 * timestamp fields, then accepts it only when a captcha token was read. A null argument raises
 * InvalidParamException and a missing token raises ParseException.
 */
package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.bean.room.AbstractRoomUserValidationInfoBean;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

public class NearbyGetCreateInviteBean extends AbstractRoomUserValidationInfoBean {

    private static final long serialVersionUID = -6294894175119606393L;

    private static final String FIELD_CODE = "code";
    private static final String FIELD_CAPTCHA_TOKEN = "captchaToken";
    private static final String FIELD_TIMESTAMP = "timestamp";

    /**
     * Only the captcha token is required; a missing code or timestamp does not fail validation.
     */
    private boolean isValid() {
        if (getCaptchaToken() == null) {
            return false;
        }
        return true;
    }

    public static NearbyGetCreateInviteBean parse(JSONObject jsonObject) throws ParseException, InvalidParamException {
        if (jsonObject == null) {
            throw new InvalidParamException("json object is null");
        }

        final NearbyGetCreateInviteBean nearbyGetCreateInviteBean = new NearbyGetCreateInviteBean();
        // The three fields are read independently, so their order does not matter, but all must
        // run before isValid.
        nearbyGetCreateInviteBean.setCode(UtilsParse.getFieldAsInteger(jsonObject, FIELD_CODE));
        nearbyGetCreateInviteBean.setCaptchaToken(UtilsParse.getFieldAsString(jsonObject, FIELD_CAPTCHA_TOKEN));
        nearbyGetCreateInviteBean.setTimestamp(UtilsParse.getFieldAsLong(jsonObject, FIELD_TIMESTAMP));

        if (!nearbyGetCreateInviteBean.isValid()) {
            throw new ParseException("Invalid invite data");
        } else {
            return nearbyGetCreateInviteBean;
        }

    }
}
