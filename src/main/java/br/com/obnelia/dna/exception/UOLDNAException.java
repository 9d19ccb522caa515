package br.com.obnelia.dna.exception;

/**
 * A custom exception used to identify this library exceptions.
 */
public class UOLDNAException extends Exception {

    /**
     * Instantiates a new Dna exception.
     *
     * @param message the message
     */
    public UOLDNAException(String message) {
        // Use when there is no underlying exception to wrap.
        super(message);
    }

    /**
     * Instantiates a new Dna exception.
     *
     * @param message the message
     * @param cause   the cause
     */
    public UOLDNAException(String message, Throwable cause) {
        // Keeps the original exception as the cause so its stack trace is reported too.
        super(message, cause);
    }

}
