/*
 * Sends GET or POST requests through the Apache HTTP client and hands back the status and body
 * stream. createRequest must run first: it builds mRequest, attaches the headers, sets the URI and
 * records its scheme. executeRequest then builds a fresh client with both timeouts taken from its
 * argument, the custom redirect handler and any saved cookie store. It runs mRequest, saves the
 * client's cookie store for the next call and wraps gzip bodies. abortRequest and addHeader act on
 * mRequest, while closeConnection acts on the connection manager made by the last executeRequest.
 */
package br.com.obnelia.tools.communication;

import android.util.Log;

import br.com.obnelia.tools.communication.bean.RequestResponseBean;
import br.com.obnelia.tools.communication.exception.InvalidArgumentException;
import br.com.obnelia.tools.communication.utils.Utils;
import br.com.obnelia.tools.communication.utils.UtilsTrace;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

/** Implementation of Communication Manager to be used on SDK versions lower than 9. */
final class HttpClientCommunicationManager implements CommunicationManager
{
    /**
     * Compared, ignoring case, against the first Content-Encoding header of the response only.
     */
    private static final String CONTENT_ENCODING_GZIP = "gzip";
    private static final String CONTENT_ENCODING_HEADER_KEY = "Content-Encoding";
    private static final String LOCATION_HEADER = "location";
    private static final String TAG = HttpClientCommunicationManager.class.getSimpleName();

    /**
     * Made anew on each executeRequest; closeConnection shuts down only the latest one.
     */
    private ThreadSafeClientConnManager mConnectionManager;
    /**
     * Carries cookies from one executeRequest to the next: it is saved after each executed request
     * and handed to the next client. Otherwise it changes only through setCookie.
     */
    private CookieStore mCookieStore = null;
    /**
     * Scheme of the URL given to the last createRequest whose URL parsed; null until then.
     */
    private String mCurrentScheme = null;

    /**
     * Built by createRequest and reused by every executeRequest until createRequest runs again.
     */
    private HttpRequestBase mRequest;

    /**
     * Replaces the client's default Location handling, so the header value passes through
     * Utils.encodeUrl before it is parsed as a URI.
     */
    private DefaultRedirectHandler mCustomRedirectHandler = new DefaultRedirectHandler()
    {
        @Override
        public java.net.URI getLocationURI(org.apache.http.HttpResponse response, final HttpContext context)
            throws org.apache.http.ProtocolException
        {
            if (response == null)
            {
                throw new IllegalArgumentException("HTTP response may not be null");
            }
            // get the location header to find out where to redirect to
            final org.apache.http.Header locationHeader = response.getFirstHeader(LOCATION_HEADER);
            // A redirect status without a Location header fails the request with a
            // ProtocolException instead of being followed.
            if (locationHeader == null)
            {
                // got a redirect response, but no location header
                throw new org.apache.http.ProtocolException("Received redirect response " + response.getStatusLine() + " but no location header");
            }
            // Only the first Location header is used, and the failure message below reports the
            // text after encodeUrl, not the raw header value.
            final String location = Utils.encodeUrl(locationHeader.getValue());
            try
            {
                return new URI(location);
            }
            catch (final java.net.URISyntaxException ex)
            {
                throw new org.apache.http.ProtocolException("Invalid redirect URI: " + location, ex);
            }
        }
    };

    /** {@inheritDoc} */
    public final HttpClientCommunicationManager createRequest(final RequestHelper.RequestType requestType, final HashMap<String, String> listParams, final HashMap<String, String> headers,
        final String requestURL, final HashMap<String, List<String>> listHashParams) throws InvalidArgumentException
    {
        // Cleared first, so an unsupported method leaves no request from an earlier call behind.
        mRequest = null;
        String url = requestURL;
        List<NameValuePair> nameValuePairs;
        switch (requestType)
        {
            case GET:
                mRequest = new HttpGet();
                // GET carries its parameters in a URL built from both maps, while POST keeps
                // requestURL unchanged.
                url = Utils.buildURL(requestURL, listParams, listHashParams);
                break;
            case POST:
                mRequest = new HttpPost();
                // POST parameters go into a UTF-8 form-encoded body instead of the URL.
                nameValuePairs = configurePostParameters(listParams, listHashParams);
                try
                {
                    final UrlEncodedFormEntity deflatedPost = new UrlEncodedFormEntity(nameValuePairs, CHARSET_TYPE);
                    ((HttpPost) mRequest).setEntity(deflatedPost);
                }
                catch (final UnsupportedEncodingException e)
                {
                    throw new InvalidArgumentException("Invalid parameters hash", e);
                }
                break;

            default:
                throw new InvalidArgumentException("Wrong request method, it should be GET or POST");
        }

        // Runs after mRequest exists, because addHeader drops headers while mRequest is null; null
        // headers add nothing.
        this.addHeaders(headers);
        try
        {
            final URI uri = new URI(url);
            // The scheme is stored only when the URL parses; on failure the previous value stays.
            this.mCurrentScheme = uri.getScheme();
            mRequest.setURI(uri);
        }
        catch (final URISyntaxException e)
        {
            throw new InvalidArgumentException("Invalid URL", e);
        }
        return this;
    }

    /** {@inheritDoc} */
    public final RequestResponseBean executeRequest(final int timeout) throws CommunicationException, HttpException
    {
        RequestResponseBean returnObjectBean;

        InputStream is = null;
        StatusLine status;
        try
        {
            UtilsTrace.printRequest(TAG, mRequest);
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

            // A new scheme registry on each call maps http to port 80 with plain sockets and https
            // to port 443 with the default SSL socket factory.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme(HTTP_PROTOCOL, PlainSocketFactory.getSocketFactory(), HTTP_PORT));
            schemeRegistry.register(new Scheme(HTTPS_PROTOCOL, socketFactory, HTTPS_PORT));

            final BasicHttpParams params = new BasicHttpParams();
            // Both the connect timeout and the read timeout come from the argument.
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            // Each call gets its own connection manager and client, so only the cookie store
            // carries over between calls.
            mConnectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
            final DefaultHttpClient httpClient = new DefaultHttpClient(mConnectionManager, params);

            httpClient.setRedirectHandler(mCustomRedirectHandler);

            // Without a stored cookie store, the client's own store is used and then saved below.
            if (mCookieStore != null)
            {
                httpClient.setCookieStore(mCookieStore);
            }
            final HttpResponse response = httpClient.execute(mRequest);
            // Saved before the status check, so cookies from error responses are kept too.
            mCookieStore = httpClient.getCookieStore();
            status = response.getStatusLine();
            // A response without an entity leaves the stream null in the returned bean.
            if (response.getEntity() != null)
            {
                is = response.getEntity().getContent();
                final Header contentEncoding = response.getFirstHeader(CONTENT_ENCODING_HEADER_KEY);
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(CONTENT_ENCODING_GZIP))
                {
                    is = new GZIPInputStream(is);
                }
            }
            returnObjectBean = new RequestResponseBean();
            returnObjectBean.setStatus(status.getStatusCode());
            returnObjectBean.setStream(is);

            // Integer division keeps only the status class: 204 gives 2 and passes, while 302
            // gives 3 and 404 gives 4, and both throw. The HttpException carries the bean with its
            // status and stream, so the caller can still read the error body.
            if (status.getStatusCode() / 100 != 2)
            {
                throw new HttpException("HttpResponse error ", returnObjectBean);
            }

        }
        catch (final IOException e)
        {
            // IOException (SocketTimeoutException) is thrown when socket connection times out
            Log.e(TAG, "Communication exception "); //$NON-NLS-1$
            // Timeouts and other I/O failures, including those from execute and from opening the
            // gzip stream, become a CommunicationException with the original as the cause.
            throw new CommunicationException(e.getMessage(), e);
        }
        return returnObjectBean;
    }

    /** {@inheritDoc} */
    public final void abortRequest()
    {
        // Before any createRequest there is no request to abort.
        if (mRequest != null)
        {
            mRequest.abort();
        }
    }

    /** {@inheritDoc} */
    public final HttpClientCommunicationManager addHeader(final String name, final String value)
    {
        // Null or empty names or values are skipped silently, as is any header added before
        // createRequest.
        if ((mRequest != null) && Utils.isStringNotEmpty(name) && Utils.isStringNotEmpty(value))
        {
            mRequest.addHeader(name, value);
        }
        return this;
    }

    /** {@inheritDoc} */
    public final HttpClientCommunicationManager addHeaders(final HashMap<String, String> headers)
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

    /** {@inheritDoc} */
    public final void closeConnection()
    {
        if (mConnectionManager != null)
        {
            mConnectionManager.shutdown();
        }
    }

    /**
     * Add the parameters to the POST.
     * @param listParams The parameters.
     * @param listHashParams The parameters.
     *
     * @return The name-value pairs to post.
     */
    private List<NameValuePair> configurePostParameters(final HashMap<String, String> listParams, final HashMap<String, List<String>> listHashParams)
    {
        // Each list value becomes its own pair under the same key, so tag=[a,b] posts tag=a and
        // tag=b. listHashParams is read even when listParams is null.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (listParams != null)
        {
            for (final Map.Entry<String, String> param : listParams.entrySet())
            {
                final String key = param.getKey();
                final String value = param.getValue();

                params.add(new BasicNameValuePair(key, value));
            }
        }
        // Example: listParams {a=1} and listHashParams {t=[x,y]} give the pairs a=1, t=x, t=y, in
        // that order across the two maps, with key order inside each map set by the HashMap. An
        // empty list adds no pair.
        if ((listHashParams != null) && (listHashParams.entrySet() != null))
        {
            for (final Map.Entry<String, List<String>> listParam : listHashParams.entrySet())
            {
                for (final String value : listParam.getValue())
                {
                    params.add(new BasicNameValuePair(listParam.getKey(), value));
                }
            }
        }
        return params;
    }

    /** {@inheritDoc} */
    public final Object getCookie(final String cookieKey)
    {
        // Returns the whole cookie store and ignores cookieKey; it is null until a request
        // completes or setCookie stores one.
        return mCookieStore;
    }

    /** {@inheritDoc} */
    public final void setCookie(final Object cookie)
    {
        // Objects that are not a CookieStore, null included, are ignored and the current store
        // stays.
        if (cookie instanceof CookieStore)
        {
            this.mCookieStore = (CookieStore) cookie;
        }
    }

    /** {@inheritDoc} */
    public final String getScheme()
    {
        // Null before the first createRequest whose URL parsed.
        return this.mCurrentScheme;
    }

}
