/*
 * Checked exception with a detail message and an optional cause; callers must catch or declare it.
 */
package br.com.obnelia.old.batepapo;

public class CaptchaAudioPlayerException extends Exception {

	public static final long serialVersionUID = 1L;

	public CaptchaAudioPlayerException(String detailMessage) {
		super(detailMessage);
	}

    public CaptchaAudioPlayerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
