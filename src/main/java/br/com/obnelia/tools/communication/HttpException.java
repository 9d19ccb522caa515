package br.com.obnelia.tools.communication;

import br.com.obnelia.tools.communication.bean.RequestResponseBean;

/** Exception thrown by the Http implementation. */
public class HttpException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Null when the constructor received no bean.
     */
    private RequestResponseBean mRequestResponse = null;

    /**
     * Constructor.
     * @param message The error message string.
     * @param requestResponse The request response.
     */
    public HttpException(final String message, final RequestResponseBean requestResponse)
    {
        super(message);
        this.mRequestResponse = requestResponse;
    }

    /** @return the requestResponse */
    public RequestResponseBean getRequestResponse()
    {
        // Never returns null. An empty bean is created on first access when none was passed in.
        if (this.mRequestResponse == null)
        {
            this.mRequestResponse = new RequestResponseBean();
        }
        return this.mRequestResponse;
    }

}
