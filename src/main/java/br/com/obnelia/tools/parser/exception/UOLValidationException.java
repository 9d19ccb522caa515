package br.com.obnelia.tools.parser.exception;

public class UOLValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public UOLValidationException(String message) {
        super(message);
    }

    public UOLValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
