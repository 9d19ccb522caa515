/*
 * Checked exception holding a message and an optional cause, so callers must handle it.
 */
package br.com.obnelia.old.batepapo;

public class ChatUOLException extends Exception {

	public static final long serialVersionUID = 1L;

	public ChatUOLException(String detailMessage) {
		super(detailMessage);
	}

    public ChatUOLException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
