/*
 * Builds a geolocation session holder from a JSON object by reading the "geoSessionId" field with
 * UtilsParse and rejecting the result when no id comes back.
 */
package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * GeoSessionBean contém informação mínima para iniciar uma sessão de geolocalização
 */
public class GeoSessionBean implements Serializable {
    public static final String FIELD_SESSION_ID = "geoSessionId";
    public static final long serialVersionUID = 1L;

    public String mSessionId = null;

    /**
     * A null object throws InvalidParamException; if the id read back is null it throws
     * ParseException, so a returned bean never carries a null session id.
     */
    public static GeoSessionBean parse(final JSONObject json) throws ParseException, InvalidParamException {
        if (json == null)
            throw new InvalidParamException("json object is null");
        final GeoSessionBean session = new GeoSessionBean();
        session.setSessionId(UtilsParse.getFieldAsString(json, FIELD_SESSION_ID));
        if (!session.validate())
            throw new ParseException("Invalid session");
        return session;
    }

    private boolean validate() {
        return this.getSessionId() != null;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(final String sessionId) {
        this.mSessionId = sessionId;
    }
}
