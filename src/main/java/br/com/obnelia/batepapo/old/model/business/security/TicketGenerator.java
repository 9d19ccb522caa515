package br.com.obnelia.batepapo.old.model.business.security;

import br.com.obnelia.batepapo.nativewrapper.NativeWrapper;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;
import br.com.obnelia.old.batepapo.model.business.security.Base64;
import br.com.obnelia.old.batepapo.utils.Utils;

public class TicketGenerator {
	/**
	 * Both values must be non-empty Strings, otherwise InvalidParamException is thrown. Note that
	 * a bad id is reported under the key "timestamp".
	 */
	public String getTicket(String id, String nodeId) throws InvalidParamException {
		Utils.validateParam("timestamp", id);
		Utils.validateParam("nodeId", nodeId);
		
		// The native bytes are Base64-encoded with NO_WRAP, so the ticket returned to callers is
		// text.
		return Base64.encodeToString(NativeWrapper.getTicket(id, nodeId), Base64.NO_WRAP);
		
	}

}
