package br.com.obnelia.tools.communication;

import br.com.obnelia.tools.communication.bean.RequestResponseBean;
import br.com.obnelia.tools.communication.exception.InvalidArgumentException;

import java.io.EOFException;
import java.util.HashMap;
import java.util.List;

/**
 * Http utility classes.
 */
public interface CommunicationManager
{
    /**
     * Charset used to URL-encode POST parameters and to build form entities in both
     * implementations.
     */
    String CHARSET_TYPE = "UTF-8";

    /**
     * Default ports registered with the http and https schemes by the HttpClient implementation.
     */
    int HTTPS_PORT = 443;

    String HTTPS_PROTOCOL = "https"; //$NON-NLS-1$

    int HTTP_PORT = 80;

    String HTTP_PROTOCOL = "http"; //$NON-NLS-1$

    /**
     * Separator placed before the first query parameter.
     */
    String URL_FIRST_PARAMETER = "?"; //$NON-NLS-1$

    /**
     * Separator between name-value pairs, as in a=1&b=2.
     */
    String URL_OTHER_PARAMETERS = "&"; //$NON-NLS-1$

    /**
     * Separator between a parameter name and its value; in a=1 it sits between a and 1.
     */
    String URL_PARAMETER_VALUE = "="; //$NON-NLS-1$

    /**
     * Aborts an executing request.
     */
    void abortRequest();

    /**
     * Adds the specified header in the header list.
     * @param name The header name.
     * @param value The header value.
     *
     * @return The httpUrlConnection object.
     */
    CommunicationManager addHeader(String name, String value);

    /**
     * Adds the specified headers in the header list.
     * @param headers The header list.
     *
     * @return The httpUrlConnection object.
     */
    CommunicationManager addHeaders(HashMap<String, String> headers);

    /**
     * Closes communication streams and connection.
     */
    void closeConnection();

    /**
     * Build the request.
     *
     * @param requestType The request type (GET or POST).
     * @param params The request hash parms.
     * @param headers The header parameters.
     * @param requestURL The url.
     * @param listParams The request list parms.
     * @throws CommunicationException On error.
     * @throws InvalidArgumentException On error.
     *
     * @return The httpUrlConnection object.
     */
    CommunicationManager createRequest(RequestHelper.RequestType requestType, HashMap<String, String> params, HashMap<String, String> headers, String requestURL, HashMap<String, List<String>> listParams)
        throws CommunicationException, InvalidArgumentException;

    /**
     * Executes the request.
     *
     * @param timeout The request timeout.
     * @throws CommunicationException On error.
     * @throws HttpException On error.
     * @throws EOFException On error.
     *
     * @return The request response.
     */
    RequestResponseBean executeRequest(int timeout)
        throws CommunicationException, HttpException, EOFException;

    /**
     * Get's the cookie received by the service.
     * @param cookieKey The cookie key.
     *
     * @return The cookie.
     */
    Object getCookie(String cookieKey);

    /**
     *  Gets a scheme type (HTTP or HTTPS) .
     *
     * @return The scheme type.
     */
    String getScheme();

    /**
     * Set a cookie to send to the service.
     * @param cookie The cookie.
     */
    void setCookie(Object cookie);
}
