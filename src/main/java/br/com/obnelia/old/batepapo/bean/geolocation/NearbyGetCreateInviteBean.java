/*
 * Parses an invite-creation reply from JSON into fields inherited from
 * AbstractRoomUserValidationInfoBean: an integer code, a captcha token and a timestamp, each read
 * through UtilsParse by its key name.
 */
package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.bean.room.AbstractRoomUserValidationInfoBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

public class NearbyGetCreateInviteBean extends AbstractRoomUserValidationInfoBean {
    public static final String FIELD_CAPTCHA_TOKEN = "captchaToken";
    public static final String FIELD_CODE = "code";
    public static final String FIELD_TIMESTAMP = "timestamp";
    public static final long serialVersionUID = -6294894175119606393L;

    private boolean isValid() {
        return this.getCaptchaToken() != null;
    }

    /**
     * A null object throws InvalidParamException before anything is read. All three fields are
     * stored before the check, but only the captcha token is checked: if it is null,
     * ParseException is thrown, while code and timestamp are kept as UtilsParse returned them.
     */
    public static NearbyGetCreateInviteBean parse(final JSONObject json) throws ParseException, InvalidParamException {
        if (json == null)
            throw new InvalidParamException("json object is null");
        final NearbyGetCreateInviteBean inviteGuests = new NearbyGetCreateInviteBean();
        inviteGuests.setCode(UtilsParse.getFieldAsInteger(json, FIELD_CODE));
        inviteGuests.setCaptchaToken(UtilsParse.getFieldAsString(json, FIELD_CAPTCHA_TOKEN));
        inviteGuests.setTimestamp(UtilsParse.getFieldAsLong(json, FIELD_TIMESTAMP));
        if (!inviteGuests.isValid())
            throw new ParseException("Invalid invite data");
        return inviteGuests;
    }
}
