package br.com.obnelia.old.batepapo.bean.room;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

/**
 * Bean de dados para informação de token de validação de usuário.
 */
public class CaptchaTokenBean extends AbstractRoomUserValidationInfoBean {

    public static final String LOG_TAG = CaptchaTokenBean.class.getSimpleName();

    public static final long serialVersionUID = -2603650726450638492L;


    /**
     * Converte o JSON do token de captcha em um bean.
     *
     * @param captchaTokenJson JSON com os dados do token.
     * @return O bean com o token de captcha.
     * @throws ParseException se o token de captcha estiver ausente.
     * @throws InvalidParamException se o JSONObject de parâmetro seja null.
     */
    public static CaptchaTokenBean parse(JSONObject captchaTokenJson) throws ParseException, InvalidParamException {
        if (captchaTokenJson == null) {
            throw new InvalidParamException("json object is null");
        }

        CaptchaTokenBean billingBean = new CaptchaTokenBean();

        // Code and timestamp are optional and may stay null; only the token is required.
        billingBean.setCode(UtilsParse.getFieldAsInteger(captchaTokenJson, FIELD_CODE));
        billingBean.setCaptchaToken(UtilsParse.getFieldAsString(captchaTokenJson, FIELD_CAPTCHA_TOKEN));
        billingBean.setTimestamp(UtilsParse.getFieldAsLong(captchaTokenJson, FIELD_TIMESTAMP));

        // A missing token throws ParseException instead of returning null, so callers must handle
        // the exception.
        if (!billingBean.validate()) {
            throw new ParseException("Invalid captcha token");
        }

        return billingBean;

    }

    /**
     * Only the presence of the captcha token decides validity.
     */
    private boolean validate() {
        return getCaptchaToken() != null;
    }

    public static final String FIELD_CODE = "code";

    public static final String FIELD_CAPTCHA_TOKEN = "captchaToken";

    public static final String FIELD_TIMESTAMP = "timestamp";

}
