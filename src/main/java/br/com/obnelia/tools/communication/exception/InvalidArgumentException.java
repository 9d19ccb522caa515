package br.com.obnelia.tools.communication.exception;

/** Exception thrown by the Communication Manager when a request is given an invalid argument. */
public class InvalidArgumentException extends Exception
{
    private static final long serialVersionUID = 1L;

    /** @param details The exception information. */
    public InvalidArgumentException(String details)
    {
        super(details);
    }

    /**
     * @param details The exception information.
     * @param cause The Exception cause.
     */
    public InvalidArgumentException(String details, Throwable cause)
    {
        super(details, cause);
    }
}
