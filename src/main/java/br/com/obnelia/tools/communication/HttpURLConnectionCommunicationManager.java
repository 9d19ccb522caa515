/*
 * Sends GET or POST requests through HttpURLConnection and follows 301 and 302 redirects itself.
 * createRequest opens mConnection for the URL, which carries the parameters for GET. It then
 * attaches the headers, builds the POST body into mContentToPost and sets the method.
 * executeRequest must come after it: it applies the timeouts and stored cookie, writes the body,
 * reads the status, and then returns the body stream or throws with the error stream. On a
 * redirect it calls createRequest and itself again on the same instance, so the connection, body,
 * cookie and redirect count are fields shared across that recursion.
 */
package br.com.obnelia.tools.communication;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import br.com.obnelia.tools.communication.RequestHelper.RequestType;
import br.com.obnelia.tools.communication.bean.RequestResponseBean;
import br.com.obnelia.tools.communication.exception.InvalidArgumentException;
import br.com.obnelia.tools.communication.utils.Utils;
import br.com.obnelia.tools.communication.utils.UtilsTrace;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class HttpURLConnectionCommunicationManager implements CommunicationManager
{
    private static final String LOCATION_HEADER = "location";
    /**
     * Matched as a substring of each response header name, so any name containing it counts.
     */
    private static final String RECEIVED_COOKIE_KEY = "Set-Cookie";

    /**
     * The count belongs to each instance. It is reset when every executeRequest call ends.
     */
    private static final int REDIRECT_MAX = 5;
    /**
     * Counts the redirects followed in the current chain; executeRequest stops following once the
     * count reaches REDIRECT_MAX.
     */
    private int mRedirectCount;
    private static final String SEND_COOKIE_KEY = "Cookie";
    private static final String TAG = HttpURLConnectionCommunicationManager.class.getSimpleName();

    private HttpURLConnection mConnection;
    /**
     * POST body built by configureParameters; it survives createRequest calls that pass no
     * parameters.
     */
    private String mContentToPost = null;
    /**
     * Sent as the Cookie request header on each execute; it is replaced only through setCookie and
     * is blanked only while a cross-host redirect runs.
     */
    private String mCookie = null;
    private String mCurrentScheme = null;
    private DataOutputStream mDataOutput;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream;
    /**
     * Values of the last Set-Cookie header seen on a 2xx response; they are kept until a later 2xx
     * response carries one.
     */
    private List<String> mReceivedCookie = null;
    /**
     * Decides, in executeRequest and configureParameters, whether a body is built and written.
     */
    private RequestType mRequestType = null;

    /** {@inheritDoc} */
    public HttpURLConnectionCommunicationManager createRequest(final RequestType requestType, final HashMap<String, String> listParams, final HashMap<String, String> headers,
        final String requestURL, final HashMap<String, List<String>> listHashParams) throws CommunicationException, InvalidArgumentException
    {
        mRequestType = requestType;
        if (requestType == null)
        {
            throw new InvalidArgumentException("Invalid request type");
        }
        URL uri;
        String url = requestURL;
        try
        {
            // Only GET folds the parameter maps into the URL; POST keeps requestURL and sends the
            // maps as a body.
            if (RequestType.GET.equals(requestType))
            {
                url = Utils.buildURL(requestURL, listParams, listHashParams);
            }
            uri = new URL(url);
        }
        catch (final MalformedURLException e)
        {
            Log.e(TAG, "Invalid URL: " + url);
            throw new InvalidArgumentException("Invalid URL: " + url, e);
        }
        // Cleared so that if opening fails, a later executeRequest finds no connection and returns
        // null.
        mConnection = null;
        try
        {
            // The scheme is recorded before the connection opens; a URI parse failure here is
            // wrapped as a CommunicationException, unlike the earlier URL failure, which becomes
            // an InvalidArgumentException.
            mCurrentScheme = new URI(url).getScheme();
            mConnection = (HttpURLConnection) uri.openConnection();
            if (mConnection != null)
            {
                // Headers are set while the connection is still unconnected, since
                // HttpURLConnection rejects request properties after connect.
                this.addHeaders(headers);
                configureParameters(listParams, listHashParams);
                mConnection.setRequestMethod(requestType.name());
                mConnection.setDoInput(true);
                // Output is enabled only for POST, matching executeRequest, which writes a body
                // only then.
                mConnection.setDoOutput(RequestType.POST == mRequestType);
                // On SDK versions above Honeycomb MR2, each request asks the server to close the
                // connection after responding.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
                {
                    mConnection.setRequestProperty("Connection", "close");
                }
            }
        }
        catch (final Exception e)
        {
            Log.e(TAG, "Error creating request");
            throw new CommunicationException("Error creating request. ", e);
        }
        return this;
    }

    /** {@inheritDoc} */
    @TargetApi(9)
    public RequestResponseBean executeRequest(final int timeout) throws CommunicationException, HttpException, EOFException
    {
        RequestResponseBean returnObject = null;
        mInputStream = null;

        // Without a successful createRequest there is no connection, so no request is sent and
        // null is returned.
        if (mConnection != null)
        {
            try
            {
                UtilsTrace.printRequest(TAG, mConnection);
                // Installs a new ACCEPT_ALL CookieManager as the process-wide default on every
                // call, which replaces any default handler set elsewhere.
                final CookieManager cookieManager = new CookieManager();
                CookieHandler.setDefault(cookieManager);
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                // Both the connect and the read timeouts come from the argument.
                mConnection.setConnectTimeout(timeout);
                mConnection.setReadTimeout(timeout);
                // The string from setCookie is sent as given; null sends no Cookie header.
                if (mCookie != null)
                {
                    mConnection.setRequestProperty(SEND_COOKIE_KEY, mCookie);
                }
                // Automatic redirects are off so that the 301 and 302 handling below can apply its
                // limit and host check.
                mConnection.setInstanceFollowRedirects(false);
                mConnection.connect();
                if (RequestType.POST == mRequestType)
                {
                    mOutputStream = mConnection.getOutputStream();
                    mDataOutput = new DataOutputStream(mOutputStream);
                    mDataOutput.writeBytes(mContentToPost);
                }
                int status = 0;
                // If reading the code throws an IOException, it is read once more; a second
                // failure reaches the IOException handler below and becomes a
                // CommunicationException.
                try
                {
                    status = mConnection.getResponseCode();
                }
                catch (final IOException e)
                {
                    status = mConnection.getResponseCode();
                }
                returnObject = new RequestResponseBean();
                returnObject.setStatus(status);
                // Example: 200 or 204 gives 2 and the body is read; 302 gives 3 and goes to the
                // redirect branch; 500 gives 5 and throws.
                if ((status / 100) != 2)
                {
                    // Only 301 and 302 are followed, up to REDIRECT_MAX times per redirect
                    // chain. Other statuses, and redirects past the limit, throw with the
                    // error stream.
                    if (((status == HttpURLConnection.HTTP_MOVED_PERM) || (status == HttpURLConnection.HTTP_MOVED_TEMP)) && (mRedirectCount < REDIRECT_MAX))
                    {
                        RequestType requestType = mRequestType;
                        String location;
                        try
                        {
                            // Counted before following, so with REDIRECT_MAX at 5 a sixth redirect
                            // in one chain throws instead.
                            ++mRedirectCount;
                            final String loc = this.mConnection.getHeaderField(LOCATION_HEADER);
                            final URL previousUrl = this.mConnection.getURL();
                            // A relative Location is resolved against the URL just requested,
                            // after the value goes through Utils.encodeUrl.
                            location = new URL(previousUrl, Utils.encodeUrl(loc)).toString();
                            // Closes the streams and disconnects before this same instance opens
                            // the next connection.
                            this.abortRequest();
                            // Keeps the method but passes no headers or parameters. With null
                            // parameters configureParameters leaves mContentToPost as it was, so a
                            // redirected POST to the same host resends the earlier body.
                            createRequest(requestType, null, null, location, null);
                            // The caller's cookie is saved so that the finally below restores it
                            // after the nested call, even when that call throws.
                            final String cookie = mCookie;
                            // Host names are compared ignoring case. A different host gets neither
                            // body nor cookie: a POST to host A that is redirected to host B is
                            // resent with an empty body.
                            if (!previousUrl.getHost().equalsIgnoreCase(this.mConnection.getURL().getHost()))
                            {
                                mContentToPost = "";
                                mCookie = null;
                            }
                            try
                            {
                                returnObject = executeRequest(timeout);
                            }
                            finally
                            {
                                mCookie = cookie;
                            }
                        }
                        catch (final InvalidArgumentException e)
                        {
                            // A Location that cannot form a valid URL ends the chain with the
                            // redirect's status and no stream.
                            throw new HttpException("HttpResponse error ", returnObject);
                        }
                    }
                    else
                    {
                        // A non-2xx response that is not followed hands its error stream to the
                        // caller inside the exception's bean.
                        mInputStream = mConnection.getErrorStream();
                        returnObject.setStream(mInputStream);
                        throw new HttpException("HttpResponse error ", returnObject);
                    }
                }
                else
                {
                    mInputStream = mConnection.getInputStream();
                    returnObject.setStream(mInputStream);
                    final Map<String, List<String>> headers = mConnection.getHeaderFields();
                    // The null check skips the status-line entry, whose key is null; when several
                    // header names match, the last one iterated wins.
                    for (final String headerKey : headers.keySet())
                    {
                        if ((headerKey != null) && headerKey.contains(RECEIVED_COOKIE_KEY))
                        {
                            this.mReceivedCookie = headers.get(headerKey);
                        }
                    }
                }

            }
            catch (final EOFException e)
            {
                // An EOFException is rethrown unwrapped, unlike other I/O failures.
                Log.e(TAG, "Error executing request (EOF)", e);
                throw e;
            }
            catch (final IOException e)
            {
                // IOException (SocketTimeoutException) is thrown when
                // socket connection times out
                Log.e(TAG, "Error executing request (CONNECT) ", e);
                throw new CommunicationException(e.getMessage(), e);
            }
            finally
            {
                mRedirectCount = 0;
            }
        }
        return returnObject;
    }

    /** {@inheritDoc} */
    public void abortRequest()
    {
        if (mConnection != null)
        {
            // Each stream is closed in its own try, so a failure on one does not stop the others
            // or the disconnect.
            try
            {
                if (mInputStream != null)
                {
                    mInputStream.close();
                }
            }
            catch (final IOException e)
            {
                // CANNOT CLOSE THE STREAM
            }
            try
            {
                if (mDataOutput != null)
                {
                    mDataOutput.close();
                }
            }
            catch (final IOException e)
            {
                // CANNOT CLOSE THE STREAM
            }
            try
            {
                if (mOutputStream != null)
                {
                    mOutputStream.close();
                }
            }
            catch (final IOException e)
            {
                // CANNOT CLOSE THE STREAM
            }
            mConnection.disconnect();
        }
    }

    /** {@inheritDoc} */
    public void closeConnection()
    {
        if (mConnection != null)
        {
            mConnection.disconnect();
        }
    }

    /**
     * Configure the request parameters.
     *
     * @param listParams The parameters.
     * @param listHashParams The parameters.
     * @throws UnsupportedEncodingException On error.
     */
    private void configureParameters(final HashMap<String, String> listParams, final HashMap<String, List<String>> listHashParams) throws UnsupportedEncodingException
    {
        // Without either map nothing is added and mContentToPost keeps its previous value.
        if ((mConnection != null) && ((listParams != null) || (listHashParams != null)))
        {
            final StringBuilder postParams = new StringBuilder();
            boolean firstParam = true;
            // A null listParams is iterated as an empty map, so listHashParams is still read.
            for (final Map.Entry<String, String> param : (listParams != null) ? listParams.entrySet() : Collections.<String, String>emptyMap().entrySet())
            {
                final String key = param.getKey();
                final String value = param.getValue();
                // For GET the loops run but append nothing, so mContentToPost becomes empty
                // whenever a map is given.
                if (RequestType.POST == mRequestType)
                {
                    HttpURLConnectionCommunicationManager.appendPostParam(postParams, key, value, firstParam, mRequestType);
                    firstParam = false;
                }
            }
            if ((listHashParams != null) && (listHashParams.entrySet() != null))
            {
                // Each list value becomes its own pair after the listParams pairs; e.g. {a="x y"}
                // and {t=[1,2]} give a=x+y&t=1&t=2.
                for (final Map.Entry<String, List<String>> listParam : listHashParams.entrySet())
                {
                    for (final String value : listParam.getValue())
                    {
                        final String key = listParam.getKey();
                        if (RequestType.POST == mRequestType)
                        {
                            HttpURLConnectionCommunicationManager.appendPostParam(postParams, key, value, firstParam, mRequestType);
                            firstParam = false;
                        }
                    }
                }
            }
            mContentToPost = postParams.toString();
        }
    }

    /** {@inheritDoc} */
    public HttpURLConnectionCommunicationManager addHeader(final String name, final String value)
    {
        // Null or empty names or values are skipped, as is anything added before createRequest
        // opens a connection.
        if ((mConnection != null) && Utils.isStringNotEmpty(name) && Utils.isStringNotEmpty(value))
        {
            mConnection.addRequestProperty(name, value);
        }
        return this;
    }

    /** {@inheritDoc} */
    public HttpURLConnectionCommunicationManager addHeaders(final HashMap<String, String> headers)
    {
        if ((headers != null) && (headers.entrySet() != null))
        {
            for (final Map.Entry<String, String> param : headers.entrySet())
            {
                this.addHeader(param.getKey(), param.getValue());
            }
        }
        return this;
    }

    /**
     * Writes key=value with '&' before every pair but the first; the key is written as given and
     * only the value is URL-encoded in UTF-8. A null or empty value leaves just "key=".
     */
    private static void appendPostParam(final StringBuilder postParams, final String key, final String value, final boolean firstParam, final RequestType requestType)
        throws UnsupportedEncodingException
    {
        if (!firstParam)
        {
            postParams.append(CommunicationManager.URL_OTHER_PARAMETERS);
        }
        postParams.append(key);
        postParams.append(CommunicationManager.URL_PARAMETER_VALUE);
        if (Utils.isStringNotEmpty(value))
        {
            final String encodedParam = URLEncoder.encode(value, CommunicationManager.CHARSET_TYPE);
            postParams.append(encodedParam);
        }
    }

    /** {@inheritDoc} */
    public Object getCookie(final String cookieKey)
    {
        String cookie = null;
        if (this.mReceivedCookie != null)
        {
            // The last entry that contains cookieKey as a substring wins; the result is null when
            // nothing matches or nothing was received. cookieKey must be non-null once cookies
            // exist, since contains rejects null.
            for (int i = 0; i < this.mReceivedCookie.size(); i++)
            {
                if (this.mReceivedCookie.get(i).contains(cookieKey))
                {
                    cookie = this.mReceivedCookie.get(i);
                }
            }
        }
        return cookie;
    }

    /** {@inheritDoc} */
    public void setCookie(final Object cookie)
    {
        // Objects that are not a String, null included, leave the current cookie unchanged.
        if (cookie instanceof String)
        {
            this.mCookie = (String) cookie;
        }
    }

    /** {@inheritDoc} */
    public String getScheme()
    {
        // Set by createRequest, including the calls made while following redirects.
        return this.mCurrentScheme;
    }
}
