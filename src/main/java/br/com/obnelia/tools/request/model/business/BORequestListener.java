package br.com.obnelia.tools.request.model.business;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Work on a parsed answer, on the request's worker thread, before the UI listener gets it; what it
 * returns is what the UI listener receives.
 */
public interface BORequestListener<T> {

    T doBackgroundProcessing(T response, List<Cookie> cookies, Map<String, String> headers);
}
