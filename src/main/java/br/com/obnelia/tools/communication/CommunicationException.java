package br.com.obnelia.tools.communication;

/** Exception thrown by the Communication Manager. */
public class CommunicationException extends Exception
{
    /**
     * Kept fixed so serialized instances stay compatible; change it only if the serialized form
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /** @param details The exception information. */
    public CommunicationException(String details)
    {
        super(details);
    }

    /**
     * Message and cause are both left null.
     */
    public CommunicationException()
    {
        super();
    }

    /**
     * @param details The exception information.
     * @param cause The Exception cause.
     */
    public CommunicationException(String details, Throwable cause)
    {
        super(details, cause);
    }

    /** @param cause The Exception cause. */
    public CommunicationException(Throwable cause)
    {
        super(cause);
    }
}
