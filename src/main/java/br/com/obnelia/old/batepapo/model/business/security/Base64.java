package br.com.obnelia.old.batepapo.model.business.security;

/**
 * Base64 for the security ids and tickets, with the flags of android.util.Base64 (DEFAULT wraps
 * lines and ends with a newline; NO_WRAP keeps one line).
 */
public final class Base64 {

    public static final int DEFAULT = android.util.Base64.DEFAULT;
    public static final int NO_PADDING = android.util.Base64.NO_PADDING;
    public static final int NO_WRAP = android.util.Base64.NO_WRAP;
    public static final int CRLF = android.util.Base64.CRLF;
    public static final int URL_SAFE = android.util.Base64.URL_SAFE;

    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
