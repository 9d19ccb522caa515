/*
 * Exception for security failures, carrying a message and optionally the causing throwable up the
 * ChatUOLException hierarchy.
 */
package br.com.obnelia.batepapo.model.business.security;

import br.com.obnelia.old.batepapo.ChatUOLException;

public class SecurityException extends ChatUOLException {

	private static final long serialVersionUID = 1L;
	
	public SecurityException(final String message) {
		super(message);
	}
	
	public SecurityException(final String message, final Throwable throwable) {
		super(message, throwable);
	}
	
}
