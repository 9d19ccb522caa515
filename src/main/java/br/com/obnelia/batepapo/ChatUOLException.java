/*
 * Checked exception holding a message, with an optional cause kept for exception chaining.
 */
package br.com.obnelia.batepapo;

public class ChatUOLException extends Exception {
	private static final long serialVersionUID = 1L;

	public ChatUOLException(String message) {
		super(message);
	}

	public ChatUOLException(String message, Throwable cause) {
		super(message, cause);
	}
}
