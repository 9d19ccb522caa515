/*
 * Parses the geolocation session reply, taking the string under "geoSessionId" as the session id.
 * parse throws InvalidParamException for a null object and ParseException when no id could be
 * read.
 */
package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class maps session information received from geolocation extension
 * The root element is 'geoSessionId'
 */
public class GeoSessionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String FIELD_SESSION_ID = "geoSessionId";

	// field of json object
	private String mSessionId = null;

	public String getSessionId() {
		return this.mSessionId;
	}

	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}

	public static GeoSessionBean parse(JSONObject json) throws ParseException, InvalidParamException {
		if (null == json)
			throw new InvalidParamException("json object is null");
		GeoSessionBean bean = new GeoSessionBean();
		String sessionId = UtilsParse.getFieldAsString(json, FIELD_SESSION_ID);
		bean.setSessionId(sessionId);

		// Only a null id is rejected; any non-null string, even an empty one, passes.
		if (!bean.validate())
			throw new ParseException("Invalid session");
		return bean;
	}

	private boolean validate() {
		if (getSessionId() == null)
			return false;

		return true;
	}
}
