package br.com.obnelia.tools.request.model.business;

import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Result of a request, on the main thread.
 */
public interface UIRequestListener<T> {

    void onSuccess(T response, List<Cookie> cookies, Map<String, String> headers);

    /** statusCode is the HTTP status, or 0 when no answer came. */
    void onError(int statusCode, UOLCommRequestException exception);

    void onTimeout();
}
