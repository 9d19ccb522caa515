package br.com.obnelia.tools.communication.utils;

import android.net.Uri;
import android.util.Log;

import br.com.obnelia.tools.communication.exception.InvalidArgumentException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Util class responsible for performing different operations used by communication classes.
 */
public final class Utils {

    private static String TAG = "Utils";

    private static final String OPEN_CURLY_BRACES_URL_ENCODE = "%7B";
    private static final String CLOSE_CURLY_BRACES_URL_ENCODE = "%7D";

    private static final String OPEN_CURLY_BRACES = "{";
    private static final String CLOSE_CURLY_BRACES = "}";

    private static final String SPACE_CHAR_URL_ENCODE = "%20";
    private static final String SPACE_CHAR = " ";

    private Utils() {
        // This class is not instantiable...
    }

    /**
     * Converts a Java inputstream object into an string.
     * @param inputStream The inputstream object to be converted.
     * @return String containing the inputstream data.
     * @throws IOException If it is not possible to used the input stream.
     */
    public static String convertToString(InputStream inputStream) throws IOException {
        // Reads line by line, trims each line and drops blank ones, then joins them with no
        // separator, so line breaks and indentation are lost: "  a \n\n b" becomes "ab".
        String result;
        BufferedReader bufferedReader = null;

        try {
            // InputStreamReader without a charset decodes with the platform default charset.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();

            String read;

            while ((read = bufferedReader.readLine()) != null) {
                read = read.trim();

                if (read != null && read.length() > 0) {
                    sb.append(read);
                }
            }

            result = sb.toString();
        } finally {
            // Close the bufferedreader object.
            if (bufferedReader != null) {
                // Closing the reader also closes the given stream. A failure here is only logged,
                // so an already built result is still returned.
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing buffered reader", e);
                }
            }
        }

        return result;
    }

    /**
     * Checks if the given string is not empty (contains chars).
     * @param value The string to be checked.
     * @return <code>true</code> if the string contains valid chars.
     */
    public static boolean isStringNotEmpty(String value) {
        boolean result = false;

        // Whitespace-only counts as empty, so "   " returns false, as does null.
        if (value != null && value.trim().length() > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Checks if the given string is null or empty (does not contain any valid char).
     * @param value The string to be checked.
     * @return <code>true</code> if the string does not contain valid chars.
     */
    public static boolean isStringEmpty(String value) {
        return !isStringNotEmpty(value);
    }

    /**
     * Builds the given url string using the given parameters.
     * @param url The string url to use as base for building.
     * @param parameters The parameters and values to be used on the url parameters.
     * @param parametersWithManyValues [OPTIONAL] The additional parameters with many values to be
     * included. Use this if need to add parameters with the same name but different values.
     * @return If are set any parameters the resulted url with these parameters added, otherwise
     * the same url given as argument.
     * @throws br.com.obnelia.tools.communication.exception.InvalidArgumentException If an invalid url.
     */
    public static String buildURL(String url, HashMap<String, String> parameters, HashMap<String, List<String>> parametersWithManyValues) throws InvalidArgumentException {
        String result;
        Uri.Builder uriBuilder;

        // Checks the url error state.
        if (isStringEmpty(url)) {
            // Checked before parsing so a blank url fails with InvalidArgumentException instead of
            // reaching Uri.parse.
            throw new InvalidArgumentException("Empty or null url");
        }

        // Build the uri object to handle the url address.
        uriBuilder = Uri.parse(url).buildUpon();

        // Adds the single-valued parameters.
        if (parameters != null && parameters.entrySet() != null) {
            // Single-valued parameters are appended before the multi-valued ones. Within each map
            // the order follows HashMap iteration, which is unspecified.
            for (Map.Entry<String, String> current : parameters.entrySet()) {
                // Entries whose key or value is null, empty or whitespace-only are skipped without
                // error.
                if (current != null && isStringNotEmpty(current.getKey()) && isStringNotEmpty(current.getValue())) {
                    uriBuilder.appendQueryParameter(current.getKey(), current.getValue());
                }
            }
        }

        // Check if need to process input parameters with many values.
        if (parametersWithManyValues != null && parametersWithManyValues.entrySet() != null) {
            for (Map.Entry<String, List<String>> current : parametersWithManyValues.entrySet()) {
                // Only the key and the list are checked. Each value in the list is appended as
                // given, giving one query parameter per value under the same key.
                if (current != null && isStringNotEmpty(current.getKey()) && current.getValue() != null) {
                    for (String currentValue : current.getValue()) {
                        uriBuilder.appendQueryParameter(current.getKey(), currentValue);
                    }
                }
            }
        }

        // Creates the url string.
        result = uriBuilder.toString();

        // Returns the created url string.
        return result;
    }

    /**
     * Encodes a URL using robust transformations. This will encode special chars.
     * @param url The url to be encoded.
     * @return The encoded version of the given url.
     */
    public static String encodeUrl(String url) {
        // Only spaces and curly braces are replaced, and other characters, including %, stay as
        // they are: "a b{c}" becomes "a%20b%7Bc%7D". A null url throws NullPointerException.
        return url.replace(SPACE_CHAR, SPACE_CHAR_URL_ENCODE).replace(OPEN_CURLY_BRACES, OPEN_CURLY_BRACES_URL_ENCODE).replace(CLOSE_CURLY_BRACES, CLOSE_CURLY_BRACES_URL_ENCODE);
    }

}
