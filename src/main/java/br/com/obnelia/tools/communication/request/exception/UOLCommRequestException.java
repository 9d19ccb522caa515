package br.com.obnelia.tools.communication.request.exception;

/**
 * A request that failed: no answer, an error status or an answer that could not be read.
 */
public class UOLCommRequestException extends Exception {

    public UOLCommRequestException(String message) {
        super(message);
    }

    public UOLCommRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
