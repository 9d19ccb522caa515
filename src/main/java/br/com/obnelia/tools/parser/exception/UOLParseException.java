package br.com.obnelia.tools.parser.exception;

public class UOLParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public UOLParseException(String message) {
        super(message);
    }

    public UOLParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
