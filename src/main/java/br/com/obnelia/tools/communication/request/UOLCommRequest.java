package br.com.obnelia.tools.communication.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: URL, method, tag (for cancelling), parameters (the query of a GET or DELETE,
 * a form body otherwise), headers and timeout.
 */
public class UOLCommRequest {

    public static final int DEFAULT_TIMEOUT_MS = 15000;

    private final String mUrl;
    private final RequestMethod mMethod;
    private final String mTag;
    private final List<KeyValuePair> mParams = new ArrayList<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private int mRequestTimeout = DEFAULT_TIMEOUT_MS;

    public UOLCommRequest(String url, RequestMethod method, String tag, List<KeyValuePair> params) {
        mUrl = url;
        mMethod = method != null ? method : RequestMethod.GET;
        mTag = tag;
        if (params != null) {
            mParams.addAll(params);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestMethod getMethod() {
        return mMethod;
    }

    public String getTag() {
        return mTag;
    }

    public List<KeyValuePair> getParams() {
        return Collections.unmodifiableList(mParams);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public int getRequestTimeout() {
        return mRequestTimeout;
    }

    /** In milliseconds; zero or less keeps the default. */
    public void setRequestTimeout(int requestTimeout) {
        mRequestTimeout = requestTimeout > 0 ? requestTimeout : DEFAULT_TIMEOUT_MS;
    }
}
