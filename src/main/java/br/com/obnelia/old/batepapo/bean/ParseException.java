package br.com.obnelia.old.batepapo.bean;

import br.com.obnelia.old.batepapo.ChatUOLException;

/**
 * Data received from a service could not be read into a bean.
 */
public class ParseException extends ChatUOLException {

    private static final long serialVersionUID = 1L;

    public ParseException(String detailMessage) {
        super(detailMessage);
    }

    public ParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
