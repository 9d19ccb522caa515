package br.com.obnelia.tools.request.model.business;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLCommRequest;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.schemaapplier.UOLSchemaApplier;
import br.com.obnelia.tools.schemaapplier.model.bean.SchemaApplierResponseBean;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Runs UOLCommRequests over HTTP on worker threads. A JSON answer is checked against its applier
 * schema (when one is named), read into the asked type (a String type gets the body as it came),
 * passed through the background listener and handed to the UI listener on the main thread.
 */
public class RequestBO {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Map<String, Integer> sCancelCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static final ObjectMapper sMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UOLCommRequest createRequest(String url, RequestMethod method, String tag, List<KeyValuePair> params) {
        return new UOLCommRequest(url, method, tag, params);
    }

    /**
     * Answers still running for this tag are dropped: their listeners are not called. Requests
     * started later with the tag run as usual.
     */
    public void cancelRequest(String tag) {
        if (tag != null) {
            synchronized (sCancelCounts) {
                sCancelCounts.put(tag, cancelCount(tag) + 1);
            }
        }
    }

    /**
     * @param headers extra headers for this request; may be null.
     */
    public <T> void executeJsonRequest(final UOLCommRequest request, final UIRequestListener<T> uiListener,
                                       final BORequestListener<T> boListener, final Class<T> responseClass,
                                       final String applier, final Map<String, String> headers) {
        final int startCancels = request.getTag() != null ? cancelCount(request.getTag()) : 0;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }

        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    final Response response = execute(request);
                    if (response.mStatus < 200 || response.mStatus >= 300) {
                        result = error(uiListener, response.mStatus,
                                new UOLCommRequestException("HTTP " + response.mStatus + " from " + request.getUrl()));
                    } else {
                        T parsed = parse(response.mBody, responseClass, applier);
                        if (boListener != null) {
                            parsed = boListener.doBackgroundProcessing(parsed, response.mCookies, response.mHeaders);
                        }
                        final T value = parsed;
                        result = new Runnable() {
                            @Override
                            public void run() {
                                if (uiListener != null) {
                                    uiListener.onSuccess(value, response.mCookies, response.mHeaders);
                                }
                            }
                        };
                    }
                } catch (SocketTimeoutException e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            if (uiListener != null) {
                                uiListener.onTimeout();
                            }
                        }
                    };
                } catch (IOException e) {
                    result = error(uiListener, 0, new UOLCommRequestException("Request to " + request.getUrl() + " failed", e));
                } catch (UOLCommRequestException e) {
                    result = error(uiListener, 0, e);
                }

                final Runnable delivery = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getTag() == null || cancelCount(request.getTag()) == startCancels) {
                            delivery.run();
                        }
                    }
                });
            }
        });
    }

    private static int cancelCount(String tag) {
        final Integer count = sCancelCounts.get(tag);
        return count != null ? count : 0;
    }

    private static <T> Runnable error(final UIRequestListener<T> listener, final int status, final UOLCommRequestException exception) {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(status, exception);
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> responseClass, String applier) throws UOLCommRequestException {
        String json = body;
        if (applier != null) {
            final SchemaApplierResponseBean validation = UOLSchemaApplier.validateJsonWithApplierSchemaFile(applier, body, null);
            if (!validation.isValid()) {
                throw new UOLCommRequestException("Answer does not satisfy " + applier + ": " + validation.getMessage());
            }
            json = validation.getJson();
        }
        if (responseClass == null || responseClass == String.class) {
            return (T) json;
        }
        try {
            return sMapper.readValue(json, responseClass);
        } catch (IOException e) {
            throw new UOLCommRequestException("Answer is not a " + responseClass.getSimpleName(), e);
        }
    }

    private static Response execute(UOLCommRequest request) throws IOException {
        final boolean paramsInQuery = request.getMethod() == RequestMethod.GET || request.getMethod() == RequestMethod.DELETE;
        final Uri.Builder query = new Uri.Builder();
        for (KeyValuePair param : request.getParams()) {
            query.appendQueryParameter(param.getKey(), param.getValue() != null ? param.getValue() : "");
        }
        final String encodedParams = query.build().getEncodedQuery();

        String url = request.getUrl();
        if (paramsInQuery && encodedParams != null && !encodedParams.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + encodedParams;
        }

        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(request.getMethod().name());
            connection.setConnectTimeout(request.getRequestTimeout());
            connection.setReadTimeout(request.getRequestTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!paramsInQuery && encodedParams != null && !encodedParams.isEmpty()) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(encodedParams.getBytes(StandardCharsets.UTF_8));
                }
            }

            final Response response = new Response();
            response.mStatus = connection.getResponseCode();
            final InputStream in = response.mStatus >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.mBody = in != null ? read(in) : "";

            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() == null || header.getValue() == null || header.getValue().isEmpty()) {
                    continue;
                }
                response.mHeaders.put(header.getKey(), header.getValue().get(header.getValue().size() - 1));
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) {
                        for (HttpCookie cookie : HttpCookie.parse(value)) {
                            final BasicClientCookie clientCookie = new BasicClientCookie(cookie.getName(), cookie.getValue());
                            clientCookie.setDomain(cookie.getDomain() != null ? cookie.getDomain() : connection.getURL().getHost());
                            clientCookie.setPath(cookie.getPath());
                            response.mCookies.add(clientCookie);
                        }
                    }
                }
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static final class Response {
        int mStatus;
        String mBody;
        final Map<String, String> mHeaders = new HashMap<>();
        final List<Cookie> mCookies = new ArrayList<>();
    }
}
