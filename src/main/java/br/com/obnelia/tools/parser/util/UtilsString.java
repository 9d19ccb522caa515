package br.com.obnelia.tools.parser.util;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Util class created to handle operations related to string. This util already uses third-party methods and operations.
 */
public final class UtilsString {

    /**
     * Locale configured to "pt-BR".
     */
    public static final Locale LOCALE_VALUE = new Locale("pt", "BR");

    /**
     * HTTP start configured to "http://".
     */
    public static final String HTTP_PREFIX = "http://";

    /**
     * HTTPS start configured to "https://".
     */
    public static final String HTTPS_PREFIX = "https://";

    /**
     * FILE start configured to "file://".
     */
    public static final String FILE_PREFIX = "file://";

    /**
     * WS start configured to "ws://".
     */
    public static final String WS_PREFIX = "ws://";

    /**
     * Method that transforms receive list to a string array.
     * @param arrayList Array.
     * @return String representation.
     */
    public static String generateEnumFromStringList(final List<String> arrayList) {
        // Builds a JSON array of quoted strings, for example [a, b] gives ["a","b"], and an empty
        // list gives "[]". Values are inserted unescaped, so they must not contain quotes or
        // backslashes if the result is to be valid JSON.
        final StringBuilder result = new StringBuilder();

        result.append("[");
        final Iterator<String> arrayIterator = arrayList.iterator();

        while (arrayIterator.hasNext()) {
            final String string = arrayIterator.next();
            result.append("\"").append(string).append("\"");

            if (arrayIterator.hasNext()) {
                result.append(",");
            }
        }

        result.append("]");

        return result.toString();
    }

    /**
     * Method that validates a string as url. Check if has not  white spaces and starts with "http://", "https://" or "file://".
     *
     * @param url The string that will be validated.
     * @return        true If the url is valid.
     *                false If the url is not valid.
     */
    public static boolean isUrlValid(final String url) {
        return (!StringUtils.isBlank(url) && (!StringUtils.containsWhitespace(StringUtils.trim(url)))
                && (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX) || url.startsWith(FILE_PREFIX)));
    }

    /**
     * Method that validates a string as ws. Check if has not  white spaces and starts with "ws://".
     *
     * @param url The string that will be validated.
     * @return    true If the url is valid.
     *            false If the url is not valid.
     */
    public static boolean isWsValid(final String url) {
        return (!StringUtils.isBlank(url) && (!StringUtils.containsWhitespace(StringUtils.trim(url)))
                && url.startsWith(WS_PREFIX));
    }

    /**
     * Method that removes special chars from string and replace by blank spaces.
     *
     * @param string The string that will be filtered and modified.
     * @return        The string filtered.
     */
    public static String normalize(final String string) {
        final String normalizeString = removeSpecialChars(string);
        return normalizeString == null ? null
                : normalizeString.replaceAll(HTTP_PREFIX, "").replaceAll(HTTPS_PREFIX, "").replaceAll("[-]", " ")
                .replaceAll("[^a-zA-Z0-9:;,_\\. \\-]", "").replaceAll(" +", " ");
    }

    /**
     * Method that removes special chars from string.
     *
     * @param value The string that will be modified.
     * @return The string without special chars.
     */
    public static String removeSpecialChars(final String value) {
        // Lowercasing uses the pt-BR locale so the result does not depend on the device locale.
        // Only lowercase accented vowels and ç are folded, which covers uppercase input because
        // lowercasing comes first.
        return value == null ? null
                : value.toLowerCase(LOCALE_VALUE).replaceAll("[àáâãä]", "a").replaceAll("[èéêë]", "e")
                        .replaceAll("[ìíîï]", "i").replaceAll("[òóôõö]", "o").replaceAll("[ùúûü]", "u").replaceAll("[ç]", "c");
    }
}
