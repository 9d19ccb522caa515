/*
 * Checked exception that carries a message and, through its second constructor, an underlying
 * cause.
 */
package br.com.obnelia.batepapo;

public class CaptchaAudioPlayerException extends Exception {
	private static final long serialVersionUID = 1L;

	public CaptchaAudioPlayerException(String message) {
		super(message);
	}

	public CaptchaAudioPlayerException(String message, Throwable cause) {
		super(message, cause);
	}
}
