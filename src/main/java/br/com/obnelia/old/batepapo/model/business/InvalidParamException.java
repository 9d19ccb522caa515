/*
 * Signals an invalid argument with a message and an optional cause; the character-count and
 * pattern exceptions extend it.
 */
package br.com.obnelia.old.batepapo.model.business;

import br.com.obnelia.old.batepapo.ChatUOLException;

/**
 * Exception thrown when a parameter is invalid
 */
public class InvalidParamException extends ChatUOLException {
	public static final long serialVersionUID = 1L;

	public InvalidParamException(final String string) {
		super(string);
	}

	public InvalidParamException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

}
