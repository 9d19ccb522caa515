package br.com.obnelia.tools.communication.utils;

import java.net.HttpURLConnection;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Util class responsible for tracking HTTP requests.
 */
public final class UtilsTrace {

    // Debugging variables.
    private static final String LOG_TAG = "UtilsTrace";
    /**
     * Tracking is off and both printRequest overloads have empty bodies, so calling them never
     * writes to the log.
     */
    private static final boolean ENABLE_TRACK_REQUESTS = false;

    /**
     * Private so the class is used only through its static methods.
     */
    private UtilsTrace() {
        // This is an utility class.
    }

    /**
     * Prints the given http request using the android log. Request tracking is disabled, so this
     * method does nothing.
     * @param baseLog The base info that will be printed on the log.
     * @param request The Apache HTTP request object.
     */
    public static void printRequest(String baseLog, HttpRequestBase request) {
    }

    /**
     * Prints the given http request using the android log. Request tracking is disabled, so this
     * method does nothing.
     * @param baseLog The base info that will be printed on the log.
     * @param request The Java HTTP URL Connection object.
     */
    public static void printRequest(String baseLog, HttpURLConnection request) {
    }

}
